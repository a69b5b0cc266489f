/*
 * Two-argument function object that forwards a folder id and account UUID from the mail
 * configuration composable to its GlanceMailConfigActivity. invoke unboxes the first argument
 * through Number into a long and casts the second to String. A null UUID fails the non-null check
 * before completeMailSelection runs.
 */
package com.pelrara.sync.traveler.newwidgets;

import lang.Unit;

import functions.Function2;

import internal.FunctionReferenceImpl;
import internal.Intrinsics;

final class OnFolderSelectedAdapter extends FunctionReferenceImpl implements Function2 {
    OnFolderSelectedAdapter(Object target) {
        super(2, target, GlanceMailConfigActivity.class, "onFolderSelected", "onFolderSelected(JLjava/lang/String;)V", 0);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        onFolderSelected(((Number) p1).longValue(), (String) p2);
        return Unit.INSTANCE;
    }

    public final void onFolderSelected(long folderId, String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "p1");
        GlanceMailConfigActivity.completeMailSelection((GlanceMailConfigActivity) this.receiver, folderId, uuid);
    }
}
