package com.pelrara.sync.traveler.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import accounts.AccountsManager;
import app.crypto.AppCrypto;

import com.pelrara.sync.client.StoreTestSupport;
import com.pelrara.sync.client.ToDo;
import com.pelrara.sync.client.ToDoStore;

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
    assertTrue(AppCrypto.getInstance().isActive() || active.await(60, TimeUnit.SECONDS));
    ToDo toDo = new ToDo(app);
    toDo.name = "Buy milk";
    ToDoStore.instance(app).addToDo(toDo);

    // The host places the widget; configuration binds it to the account and the "All" list.
    shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true);
    assertTrue(AppWidgetManager.getInstance(app).bindAppWidgetIdIfAllowed(7,
        new ComponentName(app, ToDoWidget.ToDoWidget2x2.class)));
    String uuid = AccountsManager.INSTANCE.getCurrentAccount().getUuid();
    AccountsManager.INSTANCE.bindWidget(uuid, 7);
    LotusWidget.helper.scheduleWidgetPref(7, "targetList", "-2");

    // The provider's update reaches the widget service through its work queue.
    // Robolectric's host applies the widget's views on the updating thread, which needs a looper.
    ToDoWidget.WidgetService service = Robolectric.buildService(ToDoWidget.WidgetService.class).create().get();
    Thread work = new Thread(new ThreadGroup(uuid), () -> {
      Looper.prepare();
      service.handleIntent(new Intent(app, ToDoWidget.WidgetService.class)
          .putExtra("callAction", "onUpdate").putExtra("callAppWidgetIds", new int[] {7}));
    });
    work.start();
    work.join(60_000);
    assertNotNull(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(7));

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
}
