package com.pelrara.sync.traveler.todo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelrara.android.common.CommonUtil;

/**
 * Entry of the to-do screens that LotusToDo launches: tablets get the paned layout (lists, to-dos
 * and details side by side), phones the tabbed one. The extras (such as autoSelectListId) go
 * along unchanged.
 */
public class TodosActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent todos = new Intent(getIntent());
        todos.setClass(this, CommonUtil.isTablet(this) ? PanedTodosActivity.class : TabbedTodosActivity.class);
        startActivity(todos);
        finish();
    }
}
