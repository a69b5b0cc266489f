package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * List fragment base: each lifecycle step runs its handle* step first, then the subclass hook
 * of that step (whose default hands on to the next name the subclasses use for it).
 */
public abstract class BaseListFragment extends ListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return handleCreateView(inflater, container, savedInstanceState);
    }

    public View handleCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onListReady();
    }

    public void onListReady() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        handleActivityCreated(savedInstanceState);
        onActivityReady(savedInstanceState);
    }

    public void handleActivityCreated(Bundle savedInstanceState) {
    }

    public void onActivityReady(Bundle savedInstanceState) {
        onListActivityCreated(savedInstanceState);
    }

    public void onListActivityCreated(Bundle savedInstanceState) {
        onListViewCreated(savedInstanceState);
    }

    public void onListViewCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        onStart2();
    }

    public void onStart2() {
    }

    @Override
    public void onResume() {
        super.onResume();
        handleResume();
        onResume4();
    }

    public void handleResume() {
    }

    public void onResume4() {
    }

    @Override
    public void onStop() {
        onStop3();
        super.onStop();
    }

    public void onStop3() {
    }

    @Override
    public void onDestroyView() {
        handleDestroyView();
        onListDestroyed();
        super.onDestroyView();
    }

    public void handleDestroyView() {
    }

    public void onListDestroyed() {
    }

    /**
     * What the fragment needs before it can be shown; subclasses add to the list.
     */
    public List getExtraListItems() {
        return new ArrayList();
    }
}
