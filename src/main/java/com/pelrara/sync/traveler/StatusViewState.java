/*
 * Mutable state holder tied to one StatusActivity. The activity is fixed at construction, while
 * the controller state, progress message and error start null and are replaced through setters.
 */
package com.pelrara.sync.traveler;

import com.pelrara.sync.traveler.android.common.StatusMessage;
import com.pelrara.sync.traveler.android.service.ControllerState;

import kotlin.jvm.internal.Intrinsics;

public final class StatusViewState {
    private final StatusActivity activity;
    private ControllerState controllerState;
    private Exception error;
    private StatusMessage progress;

    public StatusViewState(StatusActivity statusActivity) {
        // Throws at construction if statusActivity is null, so getActivity never returns null.
        Intrinsics.checkNotNullParameter(statusActivity, "statusActivity");
        this.activity = statusActivity;
    }

    public final ControllerState getControllerState() {
        return this.controllerState;
    }

    public final StatusActivity getActivity() {
        return this.activity;
    }

    public final StatusMessage getProgress() {
        return this.progress;
    }

    public final void setControllerState(ControllerState controllerState) {
        this.controllerState = controllerState;
    }

    public final void setError(Exception exc) {
        this.error = exc;
    }

    public final void setProgress(StatusMessage statusMessage) {
        this.progress = statusMessage;
    }
}
