/*
 * Asks the launcher to pin a widget of the requested type, then finishes at once. The type extra
 * picks both the widget provider and the coach mark to record as engaged. It is also forwarded
 * through the pin callback to PlaceGlanceWidgetSuccessReceiver, which starts the matching
 * configuration screen.
 */
package com.pelrara.sync.traveler.newwidgets;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.pelrara.sync.traveler.widgets.MailWidget;

import app.coachmark.CoachMarkStore;
import app.coachmark.CoachMarkType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PlaceGlanceWidgetActivity extends Activity {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String widgetType = getIntent().getStringExtra("extra_widget_type");
        if (widgetType == null) {
            // A missing type is treated as mail, the same default PlaceGlanceWidgetSuccessReceiver
            // uses.
            widgetType = "mail";
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        ComponentName provider = Intrinsics.areEqual(widgetType, "calendar") ? new ComponentName(this, (Class<?>) GlanceCalendarWidgetReceiver.class) : Intrinsics.areEqual(widgetType, "todo") ? new ComponentName(this, (Class<?>) GlanceToDoWidgetReceiver.class) : new ComponentName(this, (Class<?>) MailWidget.MailWidget2x2.class);
        Intent intent = new Intent(this, (Class<?>) PlaceGlanceWidgetSuccessReceiver.class);
        // The type travels with the callback so the receiver can choose the configuration activity
        // that matches the provider picked here.
        intent.putExtra("extra_widget_type", widgetType);
        // Mutable because the launcher adds the placed widget's id to the callback. With request
        // code 0 every call matches the same PendingIntent, so a newer request replaces the type
        // extra of an earlier pending one.
        PendingIntent successActivity = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        CoachMarkType placedType = Intrinsics.areEqual(widgetType, "calendar") ? CoachMarkType.CALENDAR_WIDGET : Intrinsics.areEqual(widgetType, "todo") ? CoachMarkType.TODO_WIDGET : CoachMarkType.MAIL_WIDGET;
        // Recorded as engaged when the request is made, whether or not the user goes on to accept
        // the pin.
        CoachMarkStore.INSTANCE.markEngaged(placedType);
        // On launchers that do not support pinning, no callback is delivered, so no configuration
        // screen follows.
        manager.requestPinAppWidget(provider, null, successActivity);
        // Finishing right away leaves the launcher's pin dialog in front instead of this activity.
        finish();
    }
}
