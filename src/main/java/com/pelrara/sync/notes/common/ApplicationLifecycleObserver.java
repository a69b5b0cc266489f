package com.pelrara.sync.notes.common;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.widgets.LotusWidget;

/**
 * Verse has different requirements for whether we are in the foreground versus
 * background.  This class uses the Lifecycle components to detect these cases
 * and set the app accordingly.
 */
public final class ApplicationLifecycleObserver implements LifecycleObserver {

    /**
     * Pause, not stop, counts as leaving the foreground, and each resume sets the flag back.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void movedToBackground() {
        AppLogger.Companion.O("Verse Application has transitioned to the background");
        // This runs before r(false), while the value from the last resume's r(true) still holds.
        LotusWidget.a.h(LoggableApplication.Companion.getAppContext());
        LoggableApplication.Companion.r(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void movedToForeground() {
        AppLogger.Companion.O("Verse Application has transitioned to the foreground");
        LoggableApplication.Companion.r(true);
    }

}
