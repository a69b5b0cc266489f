package com.pelrara.sync.traveler.newwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;

import androidx.glance.GlanceId;
import androidx.glance.appwidget.GlanceAppWidgetManager;
import androidx.glance.appwidget.state.GlanceAppWidgetStateKt;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.pelrara.sync.client.ToDo;
import com.pelrara.sync.client.ToDoStore;

import accounts.AccountData;
import accounts.AccountsManager;
import app.crypto.AppCrypto;
import app.glance.GlanceToDoItem;
import app.glance.GlanceToDoState;
import app.glance.GlanceToDoStateHolder;
import app.glance.GlanceWidgetUpdater;

import com.pelrara.sync.traveler.widgets.ToDoWidget;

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
 * Configuring a placed to-do widget assigns it to the picked account: GlanceWidgetUpdater writes its
 * state, owned by that account, into the widget's encrypted state file.
 */
@RunWith(RobolectricTestRunner.class)
public class GlanceToDoStateTest {

  @After
  public void tearDown() throws Exception {
    ToDoStore.waitForRescheduleAlarmsThread();
    AccountsManager.INSTANCE.removeAccount("uuid-a");
    AccountsManager.INSTANCE.removeDeletedAccount("uuid-a");
    AppCrypto.access$getInstances$p().clear();
  }

  @Test
  public void configuredWidgetBelongsToThePickedAccount() throws Exception {
    HostKeyStore.install();
    Context app = ApplicationProvider.getApplicationContext();
    CountDownLatch active = new CountDownLatch(1);
    AppCrypto.getInstance().addListener((current, previous) -> {
      if (current == AppCrypto.State.ACTIVE) active.countDown();
    });
    AppCrypto.getInstance().updateSecret("s3cret-Pass", false);
    assertTrue(AppCrypto.getInstance().isActive() || active.await(60, TimeUnit.SECONDS));
    AccountsManager.INSTANCE.addAccount(new AccountData("Ann", "ann@example.com", 0, 1000L, "avatar_1", "uuid-a", 0, true));
    AccountsManager.INSTANCE.setCurrentUser("uuid-a"); // the app's start adds a first account too
    AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
    provider.provider = new ComponentName(app, ToDoWidget.ToDoWidget2x2.class);
    shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(provider);
    shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true);
    AppWidgetManager.getInstance(app).bindAppWidgetIdIfAllowed(7, provider.provider);

    WorkManagerTestInitHelper.initializeTestWorkManager(app);
    ToDo toDo = new ToDo(app);
    toDo.name = "Buy milk";
    ToDoStore.instance(app).addToDo(toDo);

    // As the configuration screen does once an account is picked: the widget is assigned to it.
    GlanceId id = new GlanceAppWidgetManager(app).getGlanceIdBy(7);
    Job refresh = GlanceWidgetUpdater.INSTANCE.startWidgetRefresh(id);
    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> refresh.join(cont));
    GlanceToDoState state = (GlanceToDoState) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (scope, cont) -> GlanceAppWidgetStateKt.getAppWidgetState(app, GlanceToDoStateHolder.instance, id, cont));
    assertEquals("uuid-a", state.getUuid());
    assertEquals("Buy milk", ((GlanceToDoItem) state.getItems().get(0)).getSubject());
  }
}
