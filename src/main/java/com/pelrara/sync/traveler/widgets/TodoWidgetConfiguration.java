package com.pelrara.sync.traveler.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.launch.CheckedActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.ThreadGroupExecutor;
import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.todo.LotusToDo;
import com.pelrara.sync.traveler.todo.TodoListsFragment;
import com.pelrara.sync.traveler.todo.content.WidgetConfigTodoListsProvider;
import com.pelrara.sync.traveler.todo.ToDoUtilities;

import accounts.AccountsManager;

import kotlin.Unit;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TodoWidgetConfiguration extends CheckedActivity implements TodoListsFragment.Host {
   /**
    * Reads the "appWidgetId" extra, the key AppWidgetManager uses; yields 0 when there is no
    * intent or no extra.
    */
   private final int getAppWidgetId() {
      int appWidgetId = 0;
      Intent intent = this.getIntent();
      if(intent != null) {
         appWidgetId = intent.getIntExtra("appWidgetId", 0);
      }

      return appWidgetId;
   }

   private final Fragment createFragment(String widgetUuid) {
      Bundle bundle = new Bundle();
      // The bundle uses the activity's class loader so the parcelable provider class can be
      // resolved when it is read back.
      bundle.setClassLoader(this.getClassLoader());
      bundle.putParcelable("com.pelrara.sync.traveler.todo.filteredListProvider", new WidgetConfigTodoListsProvider(widgetUuid));
      TodoListsFragment fragment = new TodoListsFragment();
      fragment.setArguments(bundle);
      return fragment;
   }

   @Override
   public void onAddList() {
   }

   @Override
   public void showList(ToDoList list) {
    int appWidgetId = this.getAppWidgetId();
    LotusWidget.LotusWidgetHelper prefs = LotusWidget.helper;
    // The choice is stored before the result is set and the activity finishes, so the update sent
    // at the end sees the new preference.
    prefs.scheduleWidgetPref(appWidgetId, "targetList", ToDoUtilities.formatListId(list));
    AppLogger.Companion logger = AppLogger.Companion;
    String message = "Configured To Do widget %d with list %s";
    
    // Logs the list's display name, or null when no list was passed.
    logger.logFormat(message, appWidgetId, list==null ? null : list.getName(this));
    
    Intent resultIntent = new Intent();
    Intent intent = this.getIntent();
    if(intent != null) {
       Bundle extras = intent.getExtras();
       if(extras != null) {
          resultIntent.putExtras(extras);
       }
    }

    // The list id is null when no list was given. The original extras are copied so the widget
    // id goes back to the caller.
    resultIntent.putExtra("com.pelrara.sync.traveler.todo.listId", list==null ? null : list.id);
    this.setResult(RESULT_OK, resultIntent);
    this.finish();
    // The application context is used because this activity has already been told to finish.
    Context context = this.getApplicationContext();
    Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
    prefs.sendWidgetUpdate(context, appWidgetId);
   }

   @Override
   public List loadChecks(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // The to-do checks are appended to the list that super returned, so that list must be
      // modifiable.
      List checks = super.loadChecks(context);
      ActivityCheck[] todoChecks = LotusToDo.checks;
      Collections.addAll(checks, Arrays.copyOf(todoChecks, todoChecks.length));
      Intrinsics.checkNotNull(checks);
      return checks;
   }

   @Override
   protected void onCreateGranted(Bundle savedInstanceState) {
      // A missing uuid falls back to the empty string for both the provider and the thread group.
      String widgetUuid = AccountsManager.INSTANCE.getWidgetUuid(this.getAppWidgetId());
      String uuid = "";
      if (widgetUuid != null) {
         uuid = widgetUuid;
      }
      // Built outside the group so the lambda can capture it and merge the intent extras into its
      // arguments.
      final Fragment fragment = this.createFragment(uuid);

    ThreadGroupExecutor.instance.runInGroup(uuid, () -> {
        super.onCreateGranted(savedInstanceState);
        // Leaving before a list is picked reports cancellation.
        this.setResult(RESULT_CANCELED);
        // Only a widget that has no list assigned yet is configured.
        if (!Intrinsics.areEqual("", ToDoWidget.WidgetService.Companion.getTargetList(TodoWidgetConfiguration.this.getAppWidgetId()))) {
            // The RESULT_CANCELED set above stays in force, so the caller sees this as a
            // cancellation.
            TodoWidgetConfiguration.this.finish();
            return Unit.INSTANCE;
        } else {
            TodoWidgetConfiguration.this.setContentView(LayoutIds.widgetConfigActivity);
            TodoWidgetConfiguration.this.setTitle(R.string.choose_which_list);
            Intent intent = TodoWidgetConfiguration.this.getIntent();
            if (intent != null) {
                Bundle extraArgs = intent.getExtras();
                if (extraArgs != null) {
                    // putAll lays the intent extras over the provider bundle, so an extra with the
                    // provider's key would replace it.
                    Bundle args = fragment.getArguments();
                    Bundle listArgs = args != null ? args : new Bundle();
                    listArgs.putAll(extraArgs);
                    fragment.setArguments(listArgs);
                }
            }

            FragmentTransaction transaction = TodoWidgetConfiguration.this.getSupportFragmentManager().beginTransaction();

            Intrinsics.checkNotNullExpressionValue(transaction, "beginTransaction(...)");

            // This runs after setContentView, so the fragmentContainer from widgetConfigActivity
            // exists when the fragment is placed.
            transaction.replace(ResourceIds.fragmentContainer, fragment);
            transaction.commit();
            return Unit.INSTANCE;
        }
    });
   }
}
