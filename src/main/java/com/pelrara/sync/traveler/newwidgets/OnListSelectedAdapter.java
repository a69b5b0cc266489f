/*
 * Two-argument function object that forwards a list id and account UUID from the to-do
 * configuration composable to its GlanceToDoConfigActivity. invoke casts both arguments to String,
 * and either one being null fails its non-null check before completeTodoSelection runs.
 */
package com.pelrara.sync.traveler.newwidgets;

import lang.Unit;

import functions.Function2;

import internal.FunctionReferenceImpl;
import internal.Intrinsics;

final class OnListSelectedAdapter extends FunctionReferenceImpl implements Function2 {
    OnListSelectedAdapter(Object target) {
        super(2, target, GlanceToDoConfigActivity.class, "onListSelected", "onListSelected(Ljava/lang/String;Ljava/lang/String;)V", 0);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        onListSelected((String) p1, (String) p2);
        return Unit.INSTANCE;
    }

    public final void onListSelected(String listId, String uuid) {
        Intrinsics.checkNotNullParameter(listId, "p0");
        Intrinsics.checkNotNullParameter(uuid, "p1");
        GlanceToDoConfigActivity.completeTodoSelection((GlanceToDoConfigActivity) this.receiver, listId, uuid);
    }
}
