package com.pelrara.sync.traveler.newwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.glance.GlanceId;
import androidx.glance.appwidget.GlanceAppWidgetManager;
import androidx.glance.appwidget.state.GlanceAppWidgetStateKt;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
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

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Configuring a placed Glance to-do widget assigns it to the picked account: GlanceWidgetUpdater writes its
 * state, owned by that account, into the widget's encrypted state file, and the widget shows the to-dos.
 */
@RunWith(RobolectricTestRunner.class)
public class GlanceToDoStateTest {
  private ToDo buyMilk;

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
    // the picked account, registered, with to-dos on, as its first run leaves it
    AccountsManager.INSTANCE.addAccount(new AccountData("Ann", "ann@example.com", 0, 1000L, "avatar_1", "uuid-a", 0, true));
    AccountsManager.INSTANCE.setCurrentUser("uuid-a");
    AppUnderTest.configured();
    Context app = ApplicationProvider.getApplicationContext();
    configuredWithToDo(app, 15); // an id of its own: Glance keeps a widget's session across tests
    WidgetView.waitForText(app, 15, "Buy milk");

    Activity details = AppUnderTest.launch(LotusToDo.class, WidgetView.tapListRow(app, 15, "Buy milk"));
    assertEquals(TodoDetailsActivity.class, details.getClass());
    assertTrue(LaunchApp.visibleTexts(details.getWindow().getDecorView()).contains("Buy milk"));
  }

  /**
   * Ticking a to-do's checkbox on the widget completes the to-do: the host sends the list's template with the
   * checkbox's fill-in intent, Glance's trampoline hands it to its callback receiver, and the callback's work runs.
   */
  @Test
  public void checkboxTappedOnWidgetCompletesTheToDo() throws Exception {
    Context app = ApplicationProvider.getApplicationContext();
    configuredWithToDo(app, 16);
    WidgetView.waitForText(app, 16, "Buy milk");

    Intent tap = WidgetView.tapListView(app, 16, "Incomplete");
    Robolectric.buildActivity(Class.forName(tap.getComponent().getClassName()).asSubclass(Activity.class), tap).setup();
    List<WorkInfo> work = List.of();
    for (int i = 0; i < 600 && (work.isEmpty() || !work.get(0).getState().isFinished()); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the trampoline's broadcast, the work's start
      Thread.sleep(100);
      work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("ToggleTodoCompletion_" + buyMilk.getSyncId()).get();
    }
    assertEquals(WorkInfo.State.SUCCEEDED, work.get(0).getState()); // the store's update, the sync's signal, the refresh
    assertNotNull(ToDo.retrieveToDo(app, buyMilk.getSyncId()).completeDate);
  }

  /**
   * An account, the placed widget and a to-do "Buy milk"; as the configuration screen does once the account is picked,
   * the widget is assigned to it and refreshed. Returns the widget's Glance id.
   */
  private GlanceId configuredWithToDo(Context app, int appWidgetId) throws Exception {
    HostKeyStore.install();
    AccountsManager.INSTANCE.addAccount(new AccountData("Ann", "ann@example.com", 0, 1000L, "avatar_1", "uuid-a", 0, true));
    AccountsManager.INSTANCE.setCurrentUser("uuid-a"); // the app's start adds a first account too
    // the app's lock and its keys are the account's: the secret is set for the picked one
    CountDownLatch active = new CountDownLatch(1);
    AppCrypto.getInstance().addListener((current, previous) -> {
      if (current == AppCrypto.State.ACTIVE) active.countDown();
    });
    boolean unlocked = AppCrypto.getInstance().isActive(); // then the secret only changes: no new state
    AppCrypto.getInstance().updateSecret("s3cret-Pass", false);
    // crypto hands out its states in turn: once ACTIVE reaches this listener, the preferences have taken in the reset before it, which would drop what is written now
    assertTrue(unlocked || active.await(60, TimeUnit.SECONDS));
    // The host places the widget and tells its receiver, which records it as a Glance to-do widget.
    WidgetView.place(app, GlanceToDoWidgetReceiver.class, appWidgetId);
    // WorkManager runs its work on threads of its own, as on a device. With the synchronous test executors the
    // checkbox's worker ran inside WorkManager's serial task executor, holding its lock, while it waited for the widget
    // refresh, whose question to WorkManager (is Glance's session running?) needs that lock: both hung, and so did
    // every later refresh, behind Glance's session lock.
    WorkManagerTestInitHelper.initializeTestWorkManager(app, WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
    app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, GlanceToDoWidgetReceiver.class)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {appWidgetId}));
    buyMilk = new ToDo(app);
    buyMilk.name = "Buy milk";
    ToDoStore.instance(app).addToDo(buyMilk);

    // As the configuration screen does once an account is picked: the widget is assigned to it.
    GlanceId id = new GlanceAppWidgetManager(app).getGlanceIdBy(appWidgetId);
    Job refresh = GlanceWidgetUpdater.INSTANCE.startWidgetRefresh(id);
    for (int i = 0; i < 600 && !refresh.isCompleted(); i++) Thread.sleep(100);
    assertTrue(refresh.isCompleted());
    return id;
  }
}
