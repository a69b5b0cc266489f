package com.pelrara.sync.traveler.todo;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.android.common.ResultCallback;

/**
 * Hosts the to-do editor: creates, or edits the to-do the intent's extras name. TodoDetailsActivity
 * reuses it with the details fragment, container and layout instead.
 */
public class TodoEditorActivity extends BaseTodoActivity implements ToDoEditorFragment.ToDoEditorHost {
    @Override
    protected Fragment getDefaultFragment() {
        return new ToDoEditorFragment();
    }

    @Override
    protected int getContainerId() {
        return ResourceIds.todoEditorContainer;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.todoEditorLayout;
    }

    /** The editor asks for a file to attach: the system's picker answers. */
    @Override
    public void requestActivityResult(int requestCode, Bundle extras, ResultCallback callback) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResultWithListener(intent, requestCode, callback);
    }
}
