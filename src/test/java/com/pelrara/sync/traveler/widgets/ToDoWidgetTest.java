package com.pelrara.sync.traveler.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.test.core.app.ApplicationProvider;

import accounts.AccountData;
import accounts.AccountsManager;

import com.pelrara.sync.client.StoreTestSupport;
import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.LaunchApp;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.newwidgets.WidgetView;
import com.pelrara.sync.traveler.todo.AppUnderTest;
import com.pelrara.sync.traveler.todo.LotusToDo;
import com.pelrara.sync.traveler.todo.TodoDetailsActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A placed legacy To Do widget lists the to-dos of its list, read through the to-do widget provider. */
@RunWith(RobolectricTestRunner.class)
public class ToDoWidgetTest {

  @After
  public void tearDown() throws Exception {
    ToDoStore.waitForRescheduleAlarmsThread();
    AccountsManager.INSTANCE.removeAccount("uuid-a");
    AccountsManager.INSTANCE.removeDeletedAccount("uuid-a");
    StoreTestSupport.reset();
  }

  /** A widget placed from the launcher gets its list through its configuration: account, then the list picked. */
  @Test
  public void placedWidgetListsTheToDosOfThePickedList() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncTodo(42, "UID:t42\r\nSUMMARY:Buy milk\r\n");
    Application app = ApplicationProvider.getApplicationContext();
    shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true);
    assertTrue(AppWidgetManager.getInstance(app).bindAppWidgetIdIfAllowed(7, new ComponentName(app, ToDoWidget.ToDoWidget2x2.class)));

    // the host starts the widget's configure activity; with one account it goes on to the list picker
    Activity config = Robolectric.buildActivity(ToDoWidget.TodoInitialConfigActivity.class,
        new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get();
    Intent pick = shadowOf(app).getNextStartedActivity();
    Activity picker = Robolectric.buildActivity(TodoWidgetConfiguration.class, pick).setup().get();
    AppUnderTest.idle();
    ListView lists = ((ListFragment) ((FragmentActivity) picker).getSupportFragmentManager()
        .findFragmentById(ResourceIds.fragmentContainer)).getListView();
    int all = 0;
    while (!app.getString(TravelerResourceIds.allTodosLabel).equals(((ToDoList) lists.getAdapter().getItem(all)).getName(app))) all++;
    lists.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
    lists.layout(0, 0, 480, 1600);
    lists.performItemClick(lists.getChildAt(all), all, all);
    shadowOf(config).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
    assertEquals(7, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

    TodayWidgetTest.runUpdate(app, ToDoWidget.WidgetService.class, 7);
    RemoteViews row = WidgetView.hostRow(Robolectric.buildService(ToDoWidget.ToDoViewsService.class).create().get(),
        new Intent(app, ToDoWidget.ToDoViewsService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7), 0);
    ArrayList<View> found = new ArrayList<>();
    row.apply(app, new FrameLayout(app)).findViewsWithText(found, "Buy milk", View.FIND_VIEWS_WITH_TEXT);
    assertEquals(1, found.size());
  }

  /** Tapping a row of the placed widget opens that to-do's details in the app. */
  @Test
  public void tappedRowOpensTheToDo() throws Exception {
    AppUnderTest.configured(); // unlocked and registered, with to-dos on, as the first run leaves the app
    AppUnderTest.syncTodo(41, "UID:t41\r\nSUMMARY:File report\r\n");
    Application app = ApplicationProvider.getApplicationContext();
    placeAndUpdate(app, 7);

    RemoteViews row = WidgetView.hostRow(Robolectric.buildService(ToDoWidget.ToDoViewsService.class).create().get(),
        new Intent(app, ToDoWidget.ToDoViewsService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7), 0);
    WidgetView.tapRow(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(7).findViewById(ViewIds.todoListView), row);
    Activity details = AppUnderTest.launch(LotusToDo.class, shadowOf(app).getNextStartedActivity());
    assertEquals(TodoDetailsActivity.class, details.getClass());
    assertTrue(LaunchApp.visibleTexts(details.getWindow().getDecorView()).contains("File report"));
  }

  /** With a second account, the placed widget's configuration lists both accounts; the one tapped is the widget's, and its list is picked next. */
  @Test
  public void configurationBindsTheWidgetToThePickedAccount() throws Exception {
    AppUnderTest.configured();
    AccountsManager.INSTANCE.addAccount(new AccountData("Ann", "ann@example.com", 0, 1000L, "avatar_1", "uuid-a", 0, true));
    Application app = ApplicationProvider.getApplicationContext();
    shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true);
    assertTrue(AppWidgetManager.getInstance(app).bindAppWidgetIdIfAllowed(17, new ComponentName(app, ToDoWidget.ToDoWidget2x2.class)));

    Activity config = Robolectric.buildActivity(ToDoWidget.TodoInitialConfigActivity.class,
        new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 17)).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ListView accounts = ((ListFragment) ((FragmentActivity) config).getSupportFragmentManager()
        .findFragmentById(ResourceIds.fragmentContainer)).getListView();
    int ann = 0;
    while (!"Ann".equals(accounts.getAdapter().getItem(ann))) ann++;
    accounts.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    accounts.layout(0, 0, 480, 800);
    accounts.performItemClick(accounts.getChildAt(ann), ann, ann);

    assertEquals("uuid-a", AccountsManager.INSTANCE.getWidgetUuid(17));
    Intent pick = shadowOf(app).getNextStartedActivity();
    assertEquals(TodoWidgetConfiguration.class.getName(), pick.getComponent().getClassName());
    assertEquals(17, pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
  }

  /**
   * The host places a widget under {@code id}; configuration binds it to the account and the "All" list; the provider's
   * update reaches the widget service through its work queue.
   */
  private static void placeAndUpdate(Context app, int id) throws InterruptedException {
    shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true);
    assertTrue(AppWidgetManager.getInstance(app).bindAppWidgetIdIfAllowed(id,
        new ComponentName(app, ToDoWidget.ToDoWidget2x2.class)));
    String uuid = AccountsManager.INSTANCE.getCurrentAccount().getUuid();
    AccountsManager.INSTANCE.bindWidget(uuid, id);
    LotusWidget.helper.scheduleWidgetPref(id, "targetList", "-2");
    TodayWidgetTest.runUpdate(app, ToDoWidget.WidgetService.class, id);
    assertNotNull(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id));
  }
}
