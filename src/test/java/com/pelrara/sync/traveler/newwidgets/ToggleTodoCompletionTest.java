package com.pelrara.sync.traveler.newwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.pelrara.sync.client.StoreTestSupport;
import com.pelrara.sync.client.ToDo;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.android.service.Settings;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.crypto.AppCrypto;

/** Ticking a to-do's checkbox in the Glance to-do widget completes it in the store. */
@RunWith(RobolectricTestRunner.class)
public class ToggleTodoCompletionTest {

  @After
  public void tearDown() throws Exception {
    ToDoStore.waitForRescheduleAlarmsThread();
    StoreTestSupport.reset();
  }

  @Test
  public void checkboxCompletesTheToDo() throws Exception {
    Context app = ApplicationProvider.getApplicationContext();
    CountDownLatch active = new CountDownLatch(1);
    AppCrypto.getInstance().addListener((current, previous) -> {
      if (current == AppCrypto.State.ACTIVE) active.countDown();
    });
    AppCrypto.getInstance().updateSecret("s3cret-Pass", false);
    // crypto hands out its states in turn: once ACTIVE reaches this listener, the preferences have taken in the reset before it, which would drop what is written now
    assertTrue(active.await(60, TimeUnit.SECONDS));
    WorkManagerTestInitHelper.initializeTestWorkManager(app,
        new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    ToDo toDo = new ToDo(app);
    toDo.name = "Buy milk";
    ToDoStore.instance(app).addToDo(toDo);
    assertNull(ToDo.retrieveToDo(app, toDo.getSyncId()).completeDate);

    String uuid = String.valueOf(Settings.INSTANCE.getActiveUUID());
    new ToggleTodoCompletionActionCallback().onAction(app,
        null,
        ToggleTodoCompletionActionCallback.companion.buildInputData(toDo.getSyncId(), null, false, uuid),
        new Continuation<Object>() {
          @Override public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
          @Override public void resumeWith(Object result) { }
        });

    WorkInfo work = WorkManager.getInstance(app)
        .getWorkInfosForUniqueWork("ToggleTodoCompletion_" + toDo.getSyncId()).get().get(0);
    assertEquals(WorkInfo.State.SUCCEEDED, work.getState());
    assertNotNull(ToDo.retrieveToDo(app, toDo.getSyncId()).completeDate);
  }
}
