/*
 * Reacts to app lifecycle events. On pause it logs, starts a widget refresh, asks the widget
 * helper to refresh with the application context, and then clears the application's foreground
 * flag. On resume it logs and sets the flag again.
 */
package com.pelrara.sync.notes.common;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.widgets.LotusWidget;

import app.glance.GlanceWidgetUpdater;

public final class AppLifecycleObserver implements LifecycleObserver {

  @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
  public final void movedToBackground() {
    AppLogger.Companion.traceMessage("Verse Application has transitioned to the background");
    GlanceWidgetUpdater.INSTANCE.startWidgetRefresh();
    LotusWidget.helper.refreshWidgets(LoggableApplication.Companion.getContext());
    LoggableApplication.Companion.setApplicationInForeground(false);
  }

  @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
  public final void movedToForeground() {
    AppLogger.Companion.traceMessage("Verse Application has transitioned to the foreground");
    LoggableApplication.Companion.setApplicationInForeground(true);
  }
}
