package com.pelrara.sync.traveler.todo;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

/**
 * A tab of the to-do screen: its tag, its tab indicator, the fragment it shows and its title.
 */
public interface TodoTabProvider extends Parcelable {
    String getTabTag();

    TabHost.TabSpec createTabSpec(TabHost host, Activity activity);

    Fragment createFragment(Context context);

    String getTitle(Context context);
}
