/*
 * Base for updaters that write into a RemoteViews; the two-argument update passes NON_WIDGET as
 * the widget id when used outside a widget.
 */
package com.pelrara.sync.traveler.widgets;

import android.content.Context;
import android.widget.RemoteViews;

public abstract class WidgetUpdater {
    public static int NON_WIDGET = 1;

    boolean isWidget = true;

    public WidgetUpdater() {
    }

    public void update(final Context context, final RemoteViews remoteViews) {
        update(context, NON_WIDGET, remoteViews);
    }

    public WidgetUpdater(boolean isWidget) {
        this.isWidget = isWidget;
    }

    public abstract void update(final Context context, final int appWidgetId, final RemoteViews remoteViews);
}
