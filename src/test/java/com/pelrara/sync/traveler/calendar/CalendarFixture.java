package com.pelrara.sync.traveler.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import app.crypto.AppCrypto;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.client.StoreTestSupport;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.traveler.LaunchApp;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

/** A registered app with events stored the way calendar sync stores them, and the calendar launcher. */
final class CalendarFixture {

  static Context context() {
    return ApplicationProvider.getApplicationContext();
  }

  /** The state a finished first run leaves: storage chosen, the local secret set, registered. */
  static void register() throws InterruptedException {
    // the process start creates the manifest's providers; Robolectric leaves that to the test
    Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
        "com.pelrara.sync.traveler.resources.AndroidContextProvider");
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
    if (accounts.AccountsManager.INSTANCE.getCurrentUser().length() == 0) { // the first account, as DatabaseMigrator adds it
      accounts.AccountsManager.INSTANCE.addAccount(new accounts.AccountData(null, null, 0, 0L, null, null, 0, false, 255, null));
    }
    com.pelrara.sync.client.SyncManager.getInstance(); // selects internal storage, as sync does
    EncryptedSharedPreferences.Companion.getInstance();
    CountDownLatch active = new CountDownLatch(1);
    AppCrypto.getInstance().addListener((current, previous) -> {
      if (current == AppCrypto.State.ACTIVE) active.countDown();
    });
    AppCrypto.getInstance().updateSecret("s3cret-Pass", false);
    // crypto hands out its states in turn: once ACTIVE reaches this listener, the preferences have taken in the reset before it, which would drop what is written now
    active.await(60, TimeUnit.SECONDS);
    EncryptedSharedPreferences.Companion.getInstance().edit().putBoolean("calendar.enable", true).putBoolean("registered", true).commit();
  }

  /** An iCalendar of one hour-long event, days from now at 10:00 UTC. */
  static String event(String summary, int days) {
    java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyyMMdd'T'10'0000Z'");
    utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
    String day = utc.format(new java.util.Date(System.currentTimeMillis() + days * 86_400_000L));
    return "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:" + summary.hashCode() + "\r\nSUMMARY:" + summary
        + "\r\nDTSTART:" + day + "\r\nDTEND:" + day.replace("T10", "T11") + "\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";
  }

  /** Drops the singletons a test leaves: the calendar store, crypto, preferences and sync manager. */
  static void reset() throws Exception {
    CalendarStore.instance(context()).release();
    StoreTestSupport.reset();
    com.pelrara.sync.client.SyncManager.reset();
  }

  /** Stores one event as a synced SyncML item with its iCalendar data. */
  static boolean addEvent(long syncId, String ical) {
    Item item = new Item(0);
    item.setSourceURI(Long.toString(syncId));
    item.setData(ical);
    CalendarStore store = CalendarStore.instance(context());
    boolean ok = store.addCalendarItem(item);
    store.flushNotify();
    return ok;
  }

  /** Starts the calendar launcher and follows the activities it starts to the first calendar screen. */
  static Activity launch(Intent intent) throws Exception {
    Class<? extends Activity> cls = LotusCalendar.class;
    while (shadowOf((android.app.Application) context()).getNextStartedActivity() != null) { } // those a first run started before
    for (int i = 0; i < 5; i++) {
      Activity current = Robolectric.buildActivity(cls, intent).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      if (i > 0 && cls.getPackage() == LotusCalendar.class.getPackage()) {
        return current;
      }
      intent = shadowOf((android.app.Application) context()).getNextStartedActivity();
      cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }
    return null;
  }

  /** Taps the agenda's row that shows the text and opens the event view it starts. */
  static Activity openRow(Activity agenda, String text) {
    android.widget.ListView list = agenda.findViewById(android.R.id.list);
    for (int child = 0; child < list.getChildCount(); child++) {
      if (LaunchApp.visibleTexts(list.getChildAt(child)).contains(text)) {
        int row = list.getFirstVisiblePosition() + child;
        list.performItemClick(list.getChildAt(child), row, list.getItemIdAtPosition(row));
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
    return Robolectric.buildActivity(EventViewActivity.class, shadowOf(agenda).getNextStartedActivity()).setup().get();
  }

  /** Runs the main looper, delayed tasks included, until the screen shows the text (or 5 s pass). */
  static String await(Activity activity, String text) throws InterruptedException {
    for (int i = 0; i < 600 && !texts(activity).contains(text); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }
    return texts(activity);
  }

  /** The texts shown on the screen, in order. */
  static String texts(Activity activity) {
    return String.join("|", LaunchApp.visibleTexts(activity.getWindow().getDecorView()));
  }
}
