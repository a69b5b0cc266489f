package com.pelrara.sync.traveler.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.pelrara.sync.client.StoreTestSupport;
import java.util.EnumSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.crypto.AppCrypto;
import app.prefs.EncryptedSharedPreferences;

@RunWith(RobolectricTestRunner.class)
public class ControllerTest {

  @After
  public void tearDown() throws Exception {
    Controller.registerInstance(null);
    StoreTestSupport.reset();
  }

  /** "Sync all" without a running controller starts ControllerService for a manual sync. */
  @Test
  public void requestSyncStartsControllerService() {
    Application app = ApplicationProvider.getApplicationContext();
    Controller.requestSync(1, EnumSet.allOf(SyncItemType.class));
    Intent started = shadowOf(app).getNextStartedService();
    assertNotNull(started);
    assertEquals("com.pelrara.sync.traveler.android.service.ControllerService", started.getComponent().getClassName());
    assertEquals(1, started.getIntExtra("syncOriginator", -1));
  }

  /**
   * A controller started for the service runs the requested sync, broadcasts StatusUpdate,
   * and when the session fails sets the ControllerWait alarm and tells its listener it is done.
   */
  @Test
  public void failedSessionBroadcastsStatusSchedulesRetryAndCompletes() throws Exception {
    Context app = ApplicationProvider.getApplicationContext();
    CountDownLatch active = new CountDownLatch(1);
    AppCrypto.getInstance().addListener((current, previous) -> {
      if (current == AppCrypto.State.ACTIVE) active.countDown();
    });
    AppCrypto.getInstance().updateSecret("s3cret-Pass", false);
    assertTrue(active.await(60, TimeUnit.SECONDS));
    EncryptedSharedPreferences.getInstance().edit().putBoolean("mail.enable", true).commit();
    AtomicInteger updates = new AtomicInteger();
    LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        updates.incrementAndGet();
      }
    }, new IntentFilter("com.pelrara.sync.traveler.android.service.StatusUpdate"));
    CountDownLatch done = new CountDownLatch(1);
    CompletionListener listener = done::countDown;

    Controller.startControllerInternal(app, listener, 1, null);
    assertTrue(done.await(60, TimeUnit.SECONDS));
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(updates.get() >= 2);
    assertEquals(ConnectionState.ERROR, Controller.getState().getSyncStatus());
    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    Intent retry = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
    assertEquals("com.pelrara.sync.traveler.android.service.ControllerWait", retry.getAction());
  }
}
