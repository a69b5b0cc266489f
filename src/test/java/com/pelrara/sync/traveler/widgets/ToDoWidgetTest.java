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
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.test.core.app.ApplicationProvider;

import accounts.AccountData;
import accounts.AccountsManager;
import app.crypto.AppCrypto;

import com.pelrara.sync.client.StoreTestSupport;
import com.pelrara.sync.client.ToDo;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.LaunchApp;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.newwidgets.WidgetView;
import com.pelrara.sync.traveler.todo.AppUnderTest;
import com.pelrara.sync.traveler.todo.LotusToDo;
import com.pelrara.sync.traveler.todo.TodoDetailsActivity;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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

  @Test
  public void placedWidgetListsTheToDos() throws Exception {
    Context app = ApplicationProvider.getApplicationContext();
    CountDownLatch active = new CountDownLatch(1);
    AppCrypto.getInstance().addListener((current, previous) -> {
      if (current == AppCrypto.State.ACTIVE) active.countDown();
    });
    AppCrypto.getInstance().updateSecret("s3cret-Pass", false);
    // crypto hands out its states in turn: once ACTIVE reaches this listener, the preferences have taken in the reset before it, which would drop what is written now
    assertTrue(active.await(60, TimeUnit.SECONDS));
    ToDo toDo = new ToDo(app);
    toDo.name = "Buy milk";
    ToDoStore.instance(app).addToDo(toDo);

    placeAndUpdate(app, 7);

    // The host binds the list's RemoteViewsService and asks its factory for the rows.
    RemoteViewsService views = Robolectric.buildService(ToDoWidget.ToDoViewsService.class).create().get();
    RemoteViewsService.RemoteViewsFactory factory = views.onGetViewFactory(
        new Intent(app, ToDoWidget.ToDoViewsService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
    factory.onCreate();
    factory.onDataSetChanged();
    assertEquals(1, factory.getCount());
    View row = factory.getViewAt(0).apply(app, new FrameLayout(app));
    ArrayList<View> found = new ArrayList<>();
    row.findViewsWithText(found, "Buy milk", View.FIND_VIEWS_WITH_TEXT);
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

  /** With a second account, the placed widget's configuration lists both accounts; the one tapped is the widget's. */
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
    assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
    assertEquals(17, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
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
