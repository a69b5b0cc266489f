package com.pelrara.sync.traveler.mail;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.pelrara.android.common.ui.view.FragmentTabAdapter;

/**
 * A tab of the action-items screen (needs action, waiting for): its tab spec and the fragment it shows.
 */
public interface ActionItemsTabProvider extends FragmentTabAdapter.TabSpecFactory {
    Fragment createTabFragment(Context ctx);
}
