package com.pelrara.sync.client;

import static org.junit.Assert.assertTrue;

import accounts.AccountData;
import accounts.AccountsManager;
import android.os.Environment;
import app.crypto.AppCrypto;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.client.room.SmimeRoomDatabase;
import com.pelrara.sync.traveler.android.service.Settings;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowStatFs;

/** Unlocks the app's crypto as after the user's password, and resets it between tests. */
public final class StoreTestSupport {
  private StoreTestSupport() {}

  static void unlock() throws Exception {
    EncryptedSharedPreferences.Companion.getInstance();
    CountDownLatch active = new CountDownLatch(1);
    AppCrypto.getInstance().addListener((current, previous) -> {
      if (current == AppCrypto.State.ACTIVE) active.countDown();
    });
    AppCrypto.getInstance().updateSecret("s3cret-Pass", false);
    assertTrue(active.await(60, TimeUnit.SECONDS));
  }

  /** As after first run: registered, with an account of the active uuid and free storage. */
  static void registerWithAccount() {
    EncryptedSharedPreferences.Companion.getInstance().edit().putBoolean("registered", true).commit();
    AccountsManager.INSTANCE.addAccount(new AccountData("Ann", "ann@example.com", 0, 1000L, "avatar_1", Settings.INSTANCE.getActiveUUID(), 0, true));
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
  }

  /** Lets a controller's loop end: it reads the settings and accounts once more after its last sync. */
  public static void awaitController() throws InterruptedException {
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if ("Controller".equals(thread.getName())) thread.join(60_000);
    }
  }

  /**
   * Lets the attendee-availability refresh that an event editor started last end, running the main looper it hands the
   * attendees to. The editor starts one on Dispatchers.IO 100 ms after each change of its attendees or times, and one
   * can still be pending when its test ends; run after the reset, it reads the preferences without their secret, and
   * its CryptoException, caught by kotlinx-coroutines-test, fails the next test as UncaughtExceptionsBeforeTest.
   */
  static void awaitAvailabilityRefresh() throws Exception {
    Field field = app.freebusy.AvailabilityRepository.class.getDeclaredField("refreshJob");
    field.setAccessible(true);
    kotlinx.coroutines.Job seen = null;
    for (int i = 0; i < 30; i++) {
      kotlinx.coroutines.Job job = (kotlinx.coroutines.Job) field.get(null);
      if (job == null || job == seen) return; // none, or ended and no newer one for a while
      seen = job.isActive() ? null : job;
      Thread.sleep(300);
      org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
  }

  /**
   * After the controller's loop, the last availability refresh and the preference changes still being handed out,
   * forgets the sync state, crypto, preferences, HTTP state, S/MIME database and tracked notifications that outlive a
   * test in their statics (the next test's wait for its own sync would take the last one's state for it).
   */
  public static void reset() throws Exception {
    awaitController();
    awaitAvailabilityRefresh();
    Field instances = EncryptedSharedPreferences.class.getDeclaredField("instances");
    instances.setAccessible(true);
    // the preference-change thread finishes with the test's last writes before their preferences go
    for (Object prefs : ((Map<?, ?>) instances.get(null)).values()) ((EncryptedSharedPreferences) prefs).waitForPending(60_000);
    forgetControllerStates();
    AppCrypto.access$getInstances$p().clear();
    ((Map<?, ?>) instances.get(null)).clear();
    Field databases = SmimeRoomDatabase.class.getDeclaredField("instances");
    databases.setAccessible(true);
    ((Map<?, ?>) databases.get(null)).clear();
    Field state = app.http.AppState.class.getDeclaredField("instance");
    state.setAccessible(true);
    state.set(null, null);
    forgetNotifications();
  }

  /** Forgets the states the controller keeps in memory for each account, as a new process has none. */
  public static void forgetControllerStates() throws Exception {
    Field states = com.pelrara.sync.traveler.android.service.Controller.class.getDeclaredField("lastStates");
    states.setAccessible(true);
    ((Map<?, ?>) states.get(null)).clear();
  }

  /**
   * Forgets the notifications TravelerNotificationManager tracks and the summary ids it gave each account, as a new
   * process has none (the next test's mails have this one's luids, and a cancel by luid would find this one's id).
   */
  public static void forgetNotifications() throws Exception {
    for (Field field : TravelerNotificationManager.class.getDeclaredFields()) {
      if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
      field.setAccessible(true);
      Object value = field.get(null);
      if (value instanceof Map) ((Map<?, ?>) value).clear();
      if (value instanceof android.util.SparseArray) ((android.util.SparseArray<?>) value).clear();
    }
  }
}
