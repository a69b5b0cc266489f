package com.pelrara.sync.traveler;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelrara.sync.traveler.android.common.ExpandableFabMenu;
import com.pelrara.sync.traveler.android.common.SearchCapable;
import com.pelrara.sync.traveler.android.common.TravelerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's content fragments. Each lifecycle step is handed to a hook that subclasses
 * override; the subclasses name the same step in several ways, so each hook's default hands on
 * to the next name of that step, and an override that calls super keeps the rest of the chain.
 */
public abstract class TravelerFragment extends Fragment implements SearchCapable {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate3(savedInstanceState);
        setHasOptionsMenu(optionsMenuEnabled);
    }

    public void onCreate3(Bundle savedInstanceState) {
        doCreate(savedInstanceState);
    }

    public void doCreate(Bundle savedInstanceState) {
        onFragmentCreated(savedInstanceState);
    }

    public void onFragmentCreated(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView3(inflater, container, savedInstanceState);
    }

    public View onCreateView3(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView2(inflater, container, savedInstanceState);
    }

    public View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return doCreateView(inflater, container, savedInstanceState);
    }

    public View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onActivityCreated2(savedInstanceState);
    }

    public void onActivityCreated2(Bundle savedInstanceState) {
        doActivityCreated(savedInstanceState);
    }

    public void doActivityCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        onStart3();
    }

    public void onStart3() {
        doStart();
    }

    public void doStart() {
        onFragmentShown();
    }

    public void onFragmentShown() {
    }

    @Override
    public void onResume() {
        super.onResume();
        onResume3();
    }

    public void onResume3() {
        onResume2();
    }

    public void onResume2() {
        onResumeFragment();
    }

    public void onResumeFragment() {
        doResume();
    }

    public void doResume() {
        onFragmentResumed();
    }

    public void onFragmentResumed() {
    }

    @Override
    public void onPause() {
        onPause3();
        super.onPause();
    }

    public void onPause3() {
        onPause2();
    }

    public void onPause2() {
        onPauseFragment();
    }

    public void onPauseFragment() {
        doPause();
    }

    public void doPause() {
    }

    @Override
    public void onStop() {
        onStop3();
        super.onStop();
    }

    public void onStop3() {
        onStop2();
    }

    public void onStop2() {
        doStop();
    }

    public void doStop() {
    }

    @Override
    public void onDestroyView() {
        onDestroyContentView();
        super.onDestroyView();
    }

    public void onDestroyContentView() {
        onDestroyView2();
    }

    public void onDestroyView2() {
        doDestroyView();
    }

    public void doDestroyView() {
    }

    @Override
    public void onDestroy() {
        onDestroy3();
        super.onDestroy();
    }

    public void onDestroy3() {
    }

    /**
     * Back handling: the host calls this when back is pressed while this fragment is shown.
     */
    public void onViewReady() {
    }

    /**
     * What the fragment needs before it can be shown; subclasses add to the list.
     */
    public List getRequiredPermissions() {
        return getRequirements();
    }

    public List getRequirements() {
        return getChecks();
    }

    public List getChecks() {
        return getAdditionalItems();
    }

    public List getAdditionalItems() {
        return new ArrayList();
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public void restoreState(Bundle savedState) {
    }

    /**
     * Reloads what the fragment shows; the hosts call it when the data behind it changed.
     */
    public void refreshContent() {
    }

    /**
     * The host's floating action menu, or null while detached or when the host has none.
     */
    public ExpandableFabMenu getFloatingActions() {
        Activity activity = getActivity();
        return activity instanceof TravelerActivity ? ((TravelerActivity) activity).getFragmentHelper() : null;
    }

    public void hideFloatingActions() {
        ExpandableFabMenu menu = getFloatingActions();
        if (menu != null) {
            menu.close();
        }
    }

    /**
     * Asks the host to rebuild its floating actions; does nothing while detached.
     */
    protected void notifyActivityUpdate() {
        Activity activity = getActivity();
        if (activity instanceof TravelerActivity) {
            ((TravelerActivity) activity).clearFragmentHelper();
        }
    }

    /**
     * Asks the host to refresh its navigation; does nothing while detached.
     */
    protected void notifyActivityRefresh() {
        Activity activity = getActivity();
        if (activity instanceof TravelerActivity) {
            ((TravelerActivity) activity).refreshNavigation();
        }
    }

    /**
     * Whether the fragment takes part in the options menu; subclasses clear it in their create
     * step to stay out.
     */
    protected boolean optionsMenuEnabled = true;
}
