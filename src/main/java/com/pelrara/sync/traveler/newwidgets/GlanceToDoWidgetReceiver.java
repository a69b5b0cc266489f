package com.pelrara.sync.traveler.newwidgets;

import androidx.glance.appwidget.GlanceAppWidgetReceiver;

import app.glance.ToDoGlanceWidget;
import app.layout.BaseGlanceWidget;

public class GlanceToDoWidgetReceiver extends GlanceAppWidgetReceiver {
    public static final int widgetFlags = BaseGlanceWidget.widgetFlags;
    private final BaseGlanceWidget widget = new ToDoGlanceWidget();

    @Override
    public BaseGlanceWidget getGlanceAppWidget() {
        return this.widget;
    }
}
