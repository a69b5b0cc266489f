/*
 * Glance receiver for the calendar widget. It hands the framework one CalendarGlanceWidget
 * instance, created with the receiver and returned on every call.
 */
package com.pelrara.sync.traveler.newwidgets;

import androidx.glance.appwidget.GlanceAppWidgetReceiver;

import app.glance.CalendarGlanceWidget;
import androidx.glance.appwidget.GlanceAppWidget;

public class GlanceCalendarWidgetReceiver extends GlanceAppWidgetReceiver {
    public static final int widgetFlags = GlanceAppWidget.$stable;
    private final GlanceAppWidget widget = new CalendarGlanceWidget();

    @Override
    public GlanceAppWidget getGlanceAppWidget() {
        return this.widget;
    }
}
