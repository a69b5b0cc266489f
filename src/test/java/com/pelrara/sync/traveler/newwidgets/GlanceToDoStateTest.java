package com.pelrara.sync.traveler.newwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import androidx.glance.GlanceId;
import androidx.glance.appwidget.GlanceAppWidgetManager;
import androidx.glance.appwidget.state.GlanceAppWidgetStateKt;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.pelrara.sync.client.ToDo;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.LaunchApp;
import com.pelrara.sync.traveler.todo.AppUnderTest;
import com.pelrara.sync.traveler.todo.LotusToDo;
import com.pelrara.sync.traveler.todo.TodoDetailsActivity;

import accounts.AccountData;
import accounts.AccountsManager;
import app.crypto.AppCrypto;
import app.glance.GlanceToDoState;
import app.glance.GlanceToDoStateHolder;
import app.glance.GlanceWidgetUpdater;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Configuring a placed Glance to-do widget assigns it to the picked account: GlanceWidgetUpdater writes its
 * state, owned by that account, into the widget's encrypted state file, and the widget shows the to-dos.
 */
@RunWith(RobolectricTestRunner.class)
public class GlanceToDoStateTest {

  @After
  public void tearDown() throws Exception {
    ToDoStore.waitForRescheduleAlarmsThread();
    AccountsManager.INSTANCE.removeAccount("uuid-a");
    AccountsManager.INSTANCE.removeDeletedAccount("uuid-a");
    AppUnderTest.reset(); // the crypto, preference and store singletons
  }

  @Test
  public void configuredWidgetBelongsToThePickedAccountAndShowsItsToDos() throws Exception {
    Context app = ApplicationProvider.getApplicationContext();
    GlanceId id = configuredWithToDo(app, 7);
    GlanceToDoState state = (GlanceToDoState) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (scope, cont) -> GlanceAppWidgetStateKt.getAppWidgetState(app, GlanceToDoStateHolder.instance, id, cont));
    assertEquals("uuid-a", state.getUuid());
    assertTrue(WidgetView.waitForText(app, 7, "Buy milk").contains("All to-dos"));

    // A to-do the next sync brings shows once the widgets are refreshed.
    ToDo next = new ToDo(app);
    next.name = "Call plumber";
    ToDoStore.instance(app).addToDo(next);
    GlanceWidgetUpdater.INSTANCE.startWidgetRefresh();
    List<String> shown = WidgetView.waitForText(app, 7, "Call plumber");
    assertTrue(shown.toString(), shown.contains("Buy milk"));
  }

  /** Tapping a to-do on the widget opens that to-do's details in the app. */
  @Test
  public void tappedToDoOpensIt() throws Exception {
    AppUnderTest.configured(); // registered, with to-dos on, as the first run leaves the app
    Context app = ApplicationProvider.getApplicationContext();
    configuredWithToDo(app, 15); // an id of its own: Glance keeps a widget's session across tests
    WidgetView.waitForText(app, 15, "Buy milk");

    Activity details = AppUnderTest.launch(LotusToDo.class, WidgetView.tapListRow(app, 15, "Buy milk"));
    assertEquals(TodoDetailsActivity.class, details.getClass());
    assertTrue(LaunchApp.visibleTexts(details.getWindow().getDecorView()).contains("Buy milk"));
  }

  /**
   * An account, the placed widget and a to-do "Buy milk"; as the configuration screen does once the account is picked,
   * the widget is assigned to it and refreshed. Returns the widget's Glance id.
   */
  private static GlanceId configuredWithToDo(Context app, int appWidgetId) throws Exception {
    HostKeyStore.install();
    CountDownLatch active = new CountDownLatch(1);
    AppCrypto.getInstance().addListener((current, previous) -> {
      if (current == AppCrypto.State.ACTIVE) active.countDown();
    });
    boolean unlocked = AppCrypto.getInstance().isActive(); // then the secret only changes: no new state
    AppCrypto.getInstance().updateSecret("s3cret-Pass", false);
    // crypto hands out its states in turn: once ACTIVE reaches this listener, the preferences have taken in the reset before it, which would drop what is written now
    assertTrue(unlocked || active.await(60, TimeUnit.SECONDS));
    AccountsManager.INSTANCE.addAccount(new AccountData("Ann", "ann@example.com", 0, 1000L, "avatar_1", "uuid-a", 0, true));
    AccountsManager.INSTANCE.setCurrentUser("uuid-a"); // the app's start adds a first account too
    // The host places the widget and tells its receiver, which records it as a Glance to-do widget.
    WidgetView.place(app, GlanceToDoWidgetReceiver.class, appWidgetId);
    WorkManagerTestInitHelper.initializeTestWorkManager(app);
    app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, GlanceToDoWidgetReceiver.class)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {appWidgetId}));
    ToDo toDo = new ToDo(app);
    toDo.name = "Buy milk";
    ToDoStore.instance(app).addToDo(toDo);

    // As the configuration screen does once an account is picked: the widget is assigned to it.
    GlanceId id = new GlanceAppWidgetManager(app).getGlanceIdBy(appWidgetId);
    Job refresh = GlanceWidgetUpdater.INSTANCE.startWidgetRefresh(id);
    for (int i = 0; i < 600 && !refresh.isCompleted(); i++) Thread.sleep(100);
    assertTrue(refresh.isCompleted());
    return id;
  }
}
