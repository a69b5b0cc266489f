package com.pelrara.sync.traveler.newwidgets;

import androidx.glance.appwidget.GlanceAppWidgetReceiver;

import app.glance.MailGlanceWidget;
import app.layout.BaseGlanceWidget;

/**
 * Glance receiver for the mail widget. One MailGlanceWidget instance serves every update this
 * receiver handles.
 */
public class GlanceMailWidgetReceiver extends GlanceAppWidgetReceiver {
    public static final int widgetFlags = BaseGlanceWidget.widgetFlags;
    private final BaseGlanceWidget widget = new MailGlanceWidget();

    @Override
    public BaseGlanceWidget getGlanceAppWidget() {
        return this.widget;
    }
}
