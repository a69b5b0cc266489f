package com.pelrara.sync.traveler.todo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.android.common.ResultCallback;

public class TodoDetailsActivity extends TodoEditorActivity implements TodoDetailsFragment.DetailsHost {
    @Override
    protected Fragment getDefaultFragment() {
        return new TodoDetailsFragment();
    }

    @Override
    public void openEditor(int requestCode, Bundle args, ResultCallback callback) {
        TodoListUtils.startTodoEditor(this, requestCode, args, callback);
    }

    @Override
    protected int getContainerId() {
        return ResourceIds.todoDetailsContainer;
    }

    @Override
    protected void onCreateGranted(Bundle savedInstanceState) {
        super.onCreateGranted(savedInstanceState);
        // Applied after the base setup has run, with only the middle sync menu flag turned on.
        setSyncMenuEnabled(false, true, false);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.todoDetailsLayout;
    }
}
