/*
 * Contract for drawer entries that build their own row view and report whether they match the
 * given arguments.
 */
package com.pelrara.sync.traveler.android.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface DrawerItem2 {
    View getView(Context context, View view, ViewGroup viewGroup, Object... args);

    boolean matches(Object... args);
}
