package com.pelrara.sync.traveler.calendar;

import android.content.Context;
import android.text.format.DateUtils;

import app.calendar.InviteHtml;

import com.pelrara.sync.client.CalendarEvent;

/**
 * The HTML of an event that a forwarded mail carries: the event's subject, place, time, rooms,
 * categories and description laid out by {@link InviteHtml}.
 */
public class EventHtmlBuilder extends InviteHtml {

    public EventHtmlBuilder(CalendarEvent event, Context context) {
        setTitle(event.getSubject(context));
        setLocation(valueOf(event.location));
        setRoom(valueOf(event.rooms));
        setCategory(valueOf(event.categories));
        setDescription(valueOf(event.description));
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR;
        if (event.allDay) {
            setStartDate(DateUtils.formatDateRange(context, event.startTime, event.endTime, flags | DateUtils.FORMAT_UTC));
        } else {
            setStartDate(DateUtils.formatDateRange(context, event.startTime, event.endTime, flags));
            setTime(DateUtils.formatDateRange(context, event.startTime, event.endTime, DateUtils.FORMAT_SHOW_TIME));
        }
    }

    /** The event as HTML, laid out for the given language's text direction. */
    public String buildHtml(Object language) {
        return toHtml(language);
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
