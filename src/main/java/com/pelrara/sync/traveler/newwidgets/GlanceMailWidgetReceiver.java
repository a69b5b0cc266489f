package com.pelrara.sync.traveler.newwidgets;

import androidx.glance.appwidget.GlanceAppWidgetReceiver;

import app.glance.MailGlanceWidget;
import androidx.glance.appwidget.GlanceAppWidget;

/**
 * Glance receiver for the mail widget. One MailGlanceWidget instance serves every update this
 * receiver handles.
 */
public class GlanceMailWidgetReceiver extends GlanceAppWidgetReceiver {
    public static final int widgetFlags = GlanceAppWidget.$stable;
    private final GlanceAppWidget widget = new MailGlanceWidget();

    @Override
    public GlanceAppWidget getGlanceAppWidget() {
        return this.widget;
    }
}
