package com.pelrara.sync.traveler.todo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import app.crypto.AppCrypto;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.contacts.ContactsProvider;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

/** The app as the first run leaves it (unlocked, registered, features on), and its launchers followed. */
public final class AppUnderTest {

  /** The SyncML Add command's item type, as the sync sources' endUpdate switch on it. */
  private static final int ADD = 385953797;

  private AppUnderTest() {}

  /** Unlocks the storage and marks the account registered with contacts and to-dos enabled. */
  public static void configured() throws Exception {
    reset(); // singletons another test class left behind
    CountDownLatch active = new CountDownLatch(1);
    AppCrypto.getInstance().addListener((current, previous) -> {
      if (current == AppCrypto.State.ACTIVE) active.countDown();
    });
    AppCrypto.getInstance().updateSecret("s3cret-Pass", false);
    assertTrue(active.await(60, TimeUnit.SECONDS));
    EncryptedSharedPreferences.Companion.getInstance().edit().putBoolean("registered", true)
        .putBoolean("tasks.enable", true).putBoolean("contacts.enable", true).commit();
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
    Utilities.initStorage(ApplicationProvider.getApplicationContext());
  }

  /** Stores a to-do as the to-do sync source does with a server's add: a multipart item holding a VTODO. */
  public static void syncTodo(long syncId, String vtodo) {
    Item item = new Item(ADD);
    item.setSourceURI(Long.toString(syncId));
    item.setData("Content-Type: multipart/mixed; boundary=\"b1\"\r\n\r\n--b1\r\nContent-Type: text/calendar\r\n\r\n"
        + "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VTODO\r\n" + vtodo + "END:VTODO\r\nEND:VCALENDAR\r\n--b1--\r\n");
    assertTrue(ToDoStore.instance(ApplicationProvider.getApplicationContext()).addToDoItem(item));
  }

  /** Stores a contact as the contacts sync source does with a server's add: a vCard 4 item. */
  public static void syncContact(long luid, String vcard) {
    Item item = new Item(ADD);
    item.setSourceURI(Long.toString(luid));
    item.setData("BEGIN:VCARD\r\nVERSION:4.0\r\n" + vcard + "END:VCARD\r\n");
    assertTrue(ContactsDatabase.getInstance(ApplicationProvider.getApplicationContext()).add(item));
  }

  /** Starts the launcher and each activity started after it; returns the last one. */
  public static Activity launch(Class<? extends Activity> launcher, Intent intent) throws Exception {
    Application app = ApplicationProvider.getApplicationContext();
    intent.setClass(app, launcher);
    Activity current = null;
    for (int i = 0; intent != null && i < 10; i++) {
      Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      current = Robolectric.buildActivity(cls, intent).setup().get();
      idle();
      intent = shadowOf(app).getNextStartedActivity();
    }
    return current;
  }

  /** Runs the main looper, and the frames (layout passes) of the next 100 ms. */
  public static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
  }

  /** Waits for the app's background threads: idles the main looper until the condition holds (60 s at most). */
  public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
      Thread.sleep(100);
      idle();
    }
  }

  /** Clears the crypto, preference and store singletons for the next test. */
  public static void reset() throws Exception {
    AppCrypto.access$getInstances$p().clear();
    clear(EncryptedSharedPreferences.class, "instances");
    clear(ContactsDatabase.class, "instanceMap");
    clear(ContactsProvider.class, "INSTANCES");
    clear(ToDoStore.class, "instanceMap");
  }

  private static void clear(Class<?> holder, String mapField) throws Exception {
    Field instances = holder.getDeclaredField(mapField);
    instances.setAccessible(true);
    ((Map<?, ?>) instances.get(null)).clear();
  }
}
