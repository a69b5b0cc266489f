package com.pelrara.sync.traveler.todo;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.todo.query.TodoSearchFragment;

import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.ResultCallback;

public class SearchTodosActivity extends BaseTodoActivity implements TodoListFragment.TodoListHost {

    @Override
    public void openTodoEditor(long itemId, Long startTime, boolean applyFade) {
        // Opens the details screen, keyed by syncId, even though the method is named for the
        // editor; the start date is added only when present.
        Intent details = new Intent(this, TodoDetailsActivity.class).putExtra("com.pelrara.sync.traveler.todo.syncId", itemId);
        if (startTime != null) {
            details.putExtra("com.pelrara.sync.traveler.todo.startDate", startTime);
        }
        startActivity(details);
    }

    @Override
    protected Fragment getDefaultFragment() {
        Fragment fragment = new TodoSearchFragment();
        Bundle args = new Bundle();
        args.putString("com.pelrara.sync.traveler.todo.tabTag", "search");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void applyFilterArguments(Bundle args) {
        startActivity(new Intent(this, TodoEditorActivity.class));
    }

    @Override
    public void openEditor(int requestCode, Bundle args, ResultCallback callback) {
        TodoListUtils.startTodoEditor(this, requestCode, args, callback);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.searchTodosLayout;
    }

    @Override
    protected void onCreateGranted(Bundle savedInstanceState) {
        super.onCreateGranted(savedInstanceState);
        // Must come after super, which enables all three sync menu options, so that they end up
        // off here.
        setSyncMenuEnabled(false, false, false);
        setTitle(getString(TravelerResourceIds.titleWithSubtitle, getString(TravelerResourceIds.todoTitle), getString(TravelerResourceIds.searchTitle)));
    }
}
