/*
 * Function object that forwards a selected account UUID from the calendar configuration composable
 * to its GlanceCalendarConfigActivity. The constructor records the activity as the receiver with
 * one argument. invoke casts that argument to String and rejects null before calling
 * completeCalendarSelection.
 */
package com.pelrara.sync.traveler.newwidgets;

import lang.Unit;

import functions.ConfigBlock;

import internal.FunctionReferenceImpl;
import internal.Intrinsics;

final class OnAccountSelectedAdapter extends FunctionReferenceImpl implements ConfigBlock {
    OnAccountSelectedAdapter(Object target) {
        super(1, target, GlanceCalendarConfigActivity.class, "onAccountSelected", "onAccountSelected(Ljava/lang/String;)V", 0);
    }

    @Override
    public Object invoke(Object p1) {
        onAccountSelected((String) p1);
        return Unit.INSTANCE;
    }

    public final void onAccountSelected(String p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        GlanceCalendarConfigActivity.completeCalendarSelection((GlanceCalendarConfigActivity) this.receiver, p0);
    }
}
