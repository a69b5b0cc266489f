package com.pelrara.sync.traveler.newwidgets;

import androidx.glance.appwidget.GlanceAppWidgetReceiver;

import app.glance.ToDoGlanceWidget;
import androidx.glance.appwidget.GlanceAppWidget;

public class GlanceToDoWidgetReceiver extends GlanceAppWidgetReceiver {
    public static final int widgetFlags = GlanceAppWidget.$stable;
    private final GlanceAppWidget widget = new ToDoGlanceWidget();

    @Override
    public GlanceAppWidget getGlanceAppWidget() {
        return this.widget;
    }
}
