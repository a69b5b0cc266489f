package com.pelrara.sync.traveler.newwidgets;

import androidx.glance.appwidget.GlanceAppWidgetReceiver;

import app.glance.CalendarGlanceWidget;
import app.layout.BaseGlanceWidget;

/**
 * Glance receiver for the calendar widget. One CalendarGlanceWidget instance serves every update
 * this receiver handles.
 */
public class GlanceCalendarWidgetReceiver extends GlanceAppWidgetReceiver {
    public static final int widgetFlags = BaseGlanceWidget.widgetFlags;
    private final BaseGlanceWidget widget = new CalendarGlanceWidget();

    @Override
    public BaseGlanceWidget getGlanceAppWidget() {
        return this.widget;
    }
}
