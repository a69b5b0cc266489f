package com.pelrara.sync.traveler.todo;

import androidx.fragment.app.Fragment;

import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;

/**
 * Hosts the to-do editor: creates, or edits the to-do the intent's extras name. TodoDetailsActivity
 * reuses it with the details fragment, container and layout instead.
 */
public class TodoEditorActivity extends BaseTodoActivity {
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
}
