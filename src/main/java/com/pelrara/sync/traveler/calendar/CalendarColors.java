package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.notes.common.LoggableApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Events imported from the device's own calendars: the list of those calendars and their colours,
 * opening and loading an imported event, and removing the records the app keeps there.
 */
public class CalendarColors {

    private static CalendarColors instance;

    /** One calendar of the device, as offered in the imported-calendars setting. */
    public static class CalendarInfo {
        public int id;
        public String name;
        public int color;
        public boolean isDefault;
    }

    private final Map<Integer, Integer> colors = new HashMap<>();
    private Set<Integer> lastSeenIds;

    public static synchronized CalendarColors getInstance() {
        if (instance == null) {
            instance = new CalendarColors();
        }
        return instance;
    }

    public static CalendarColors instance() {
        return getInstance();
    }

    /** The device's visible calendars; the primary ones are the default selection. */
    public ArrayList<CalendarInfo> getCalendarList(Context context) {
        ArrayList<CalendarInfo> list = new ArrayList<>();
        String[] projection = {CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.CALENDAR_COLOR, CalendarContract.Calendars.IS_PRIMARY};
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection,
                CalendarContract.Calendars.VISIBLE + "=?", new String[]{"1"}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                CalendarInfo info = new CalendarInfo();
                info.id = cursor.getInt(0);
                info.name = cursor.getString(1);
                info.color = cursor.getInt(2);
                info.isDefault = cursor.getInt(3) == 1;
                list.add(info);
            }
        } catch (RuntimeException e) {
            // No calendar provider or no READ_CALENDAR permission: no calendars to offer.
            AppLogger.trace(e);
        }
        synchronized (colors) {
            colors.clear();
            for (CalendarInfo info : list) {
                colors.put(info.id, info.color);
            }
        }
        return list;
    }

    /** True when the device's calendars changed since the last look, so a stored selection may name gone ones. */
    public boolean shouldRefreshSelection(Context context, SharedPreferences preferences) {
        Set<Integer> ids = new HashSet<>();
        for (CalendarInfo info : getCalendarList(context)) {
            ids.add(info.id);
        }
        boolean changed = !ids.equals(lastSeenIds);
        lastSeenIds = ids;
        return changed;
    }

    /** Calendar id to colour of the device's calendars, listed now. */
    public Map<Long, Integer> getColors() {
        getCalendarList(LoggableApplication.Companion.getContext());
        synchronized (colors) {
            Map<Long, Integer> byId = new HashMap<>();
            for (Map.Entry<Integer, Integer> entry : colors.entrySet()) {
                byId.put(entry.getKey().longValue(), entry.getValue());
            }
            return byId;
        }
    }

    /** The colour an imported event is drawn in: its calendar's colour, made opaque. */
    public int getCalendarColor(int color) {
        return 0xFF000000 | color;
    }

    /** Opens an imported event in the device's calendar app at the given occurrence. */
    public void openImportedEvent(Context context, long eventId, long beginTime) {
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            AppLogger.trace(e);
        }
    }

    /** Reads an imported event from the device's calendar, or null when it is gone. */
    public CalendarEvent loadEvent(Context context, long eventId, long beginTime) {
        String[] projection = {CalendarContract.Events.TITLE, CalendarContract.Events.EVENT_LOCATION,
                CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                CalendarContract.Events.ALL_DAY, CalendarContract.Events.DURATION};
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            CalendarEvent event = new CalendarEvent(eventId, eventId, null);
            event.subject = cursor.getString(0);
            event.location = cursor.getString(1);
            event.description = cursor.getString(2);
            long start = cursor.getLong(3);
            long end = cursor.isNull(4) ? start + parseDuration(cursor.getString(6)) : cursor.getLong(4);
            // A repeating event is shown at the occurrence asked for, with its own length.
            event.startTime = beginTime > 0 ? beginTime : start;
            event.endTime = end > start ? event.startTime + (end - start) : event.startTime;
            event.allDay = cursor.getInt(5) == 1;
            event.setEventType(CalendarEvent.EventType.Imported);
            return event;
        } catch (RuntimeException e) {
            AppLogger.trace(e);
            return null;
        }
    }

    /** Length in milliseconds of a calendar duration such as "PT1H" or "P1D", or 0 when absent. */
    private static long parseDuration(String duration) {
        if (duration == null) {
            return 0;
        }
        long total = 0;
        long n = 0;
        int sign = 1;
        for (char c : duration.toCharArray()) {
            if (c == '-') {
                sign = -1;
            } else if (Character.isDigit(c)) {
                n = n * 10 + (c - '0');
            } else {
                switch (c) {
                    case 'W': total += n * 7L * 86400000L; break;
                    case 'D': total += n * 86400000L; break;
                    case 'H': total += n * 3600000L; break;
                    case 'M': total += n * 60000L; break;
                    case 'S': total += n * 1000L; break;
                    default: break;
                }
                n = 0;
            }
        }
        return sign * total;
    }

    /** Removes the calendars the app keeps in the device's calendar provider under its own account type. */
    public void removeRecords(Context context) {
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, context.getPackageName())
                .build();
        try {
            context.getContentResolver().delete(uri, CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                    new String[]{context.getPackageName()});
        } catch (RuntimeException e) {
            AppLogger.trace(e);
        }
    }
}
