/*
 * Handles the launcher's callback after a widget pin and opens the matching configuration activity
 * for the placed widget. The type extra set by PlaceGlanceWidgetActivity selects a WidgetConfig
 * that pairs the provider class with its configuration activity. A missing or unknown type falls
 * back to mail. The widget id is handed on together with the current user as the UUID extra.
 */
package com.pelrara.sync.traveler.newwidgets;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.widgets.MailWidget;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.Intrinsics;

import accounts.AccountsManager;

import app.glance.WidgetConfig;

public final class PlaceGlanceWidgetSuccessReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String widgetType = intent.getStringExtra("extra_widget_type");
        // Null becomes mail, and any other unmatched string also lands on the mail pairing below.
        String spec = widgetType == null ? "mail" : widgetType;
        WidgetConfig config = Intrinsics.areEqual(spec, "calendar") ? new WidgetConfig(GlanceCalendarWidgetReceiver.class, GlanceCalendarConfigActivity.class) : Intrinsics.areEqual(spec, "todo") ? new WidgetConfig(GlanceToDoWidgetReceiver.class, GlanceToDoConfigActivity.class) : new WidgetConfig(MailWidget.MailWidget2x2.class, GlanceMailConfigActivity.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Provider ids are looked up even when the callback carries an id. They are used only as
        // the fallback.
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, config.getComponentClass()));
        // The launcher names the placed widget. Without its id, the first reported id of the
        // provider is the one configured; with no widgets for the provider, nothing starts.
        Integer firstOrNull = intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID) ? Integer.valueOf(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
                : ids != null ? ArraysKt.firstOrNull(ids) : null;
        // Example: a callback id of 17 wins over a provider list of [12, 17]. Without the extra,
        // 12 would be configured.
        if (firstOrNull != null) {
            int widgetId = firstOrNull.intValue();
            Intent configIntent = new Intent(context, config.getConfigActivityClass());
            // Required to start an activity from a receiver context.
            configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The key "appWidgetId" is the value of AppWidgetManager.EXTRA_APPWIDGET_ID, where the
            // configuration activities expect the widget id.
            configIntent.putExtra("appWidgetId", widgetId);
            // Always the current user, so the calendar screen skips its picker whenever this value
            // is non-empty.
            configIntent.putExtra(Settings.UUID_EXTRA, AccountsManager.INSTANCE.getCurrentUser());
            context.startActivity(configIntent);
        }
    }
}
