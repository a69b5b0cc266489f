package com.pelrara.sync.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import accounts.AccountsManager;
import com.pelrara.sync.traveler.android.service.Settings;
import androidx.test.core.app.ApplicationProvider;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.traveler.android.service.DeclarativeBroadcastReceiver;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class CalendarAlarmTest {

  @After
  public void tearDown() throws Exception {
    CalendarStore.instance(ApplicationProvider.getApplicationContext()).release();
    AccountsManager.INSTANCE.removeAccount(Settings.INSTANCE.getActiveUUID());
    StoreTestSupport.reset();
  }

  /** The server's event as sync hands it over: an hour long, its alarm 15 minutes before the start. */
  private static Item event(int command, long start) {
    SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
    utc.setTimeZone(TimeZone.getTimeZone("UTC"));
    Item item = new Item(command);
    item.setSourceURI("6");
    item.setTargetURI("6");
    item.setMimeType("text/calendar");
    item.setData("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:ev6\r\nSUMMARY:Review\r\n"
        + "DTSTART:" + utc.format(new Date(start)) + "\r\nDTEND:" + utc.format(new Date(start + 3600000)) + "\r\n"
        + "BEGIN:VALARM\r\nACTION:DISPLAY\r\nTRIGGER:-PT15M\r\nEND:VALARM\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
    return item;
  }

  /** The server moves a synced event a day on: the store keeps the new time and its alarm moves; the server deletes it: both go. */
  @Test
  public void eventMovedThenDeletedByServerTakesItsAlarmAlong() throws Exception {
    StoreTestSupport.unlock();
    Context app = ApplicationProvider.getApplicationContext();
    StoreTestSupport.registerWithAccount();
    SyncManager.getInstance(); // sync runs under it (it picks the storage the stores check)
    CalendarDSSource source = new CalendarDSSource(app, "calendar");
    long start = (System.currentTimeMillis() / 1000 + 3600) * 1000, day = 86_400_000L;
    source.endUpdate(null, event(385953797, start));
    source.endUpdate(null, event(385953824, start + day));
    assertEquals(start + day, CalendarStore.instance(app).retrieveItem(6, null).getStartTime());
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    assertEquals(1, alarms.getScheduledAlarms().size());
    assertEquals(start + day - 15 * 60000, alarms.getNextScheduledAlarm().triggerAtTime);

    Item delete = new Item(386281488);
    delete.setSourceURI("6");
    delete.setTargetURI("6");
    source.endUpdate(null, delete);
    assertEquals(200, delete.getStatus());
    assertNull(CalendarStore.instance(app).retrieveItem(6, null));
    assertTrue(alarms.getScheduledAlarms().isEmpty());
  }

  /** A synced event's alarm is set in AlarmManager and, when it fires, shows a calendar notification. */
  @Test
  public void syncedEventAlarmFiresAsNotification() throws Exception {
    StoreTestSupport.unlock();
    Context app = ApplicationProvider.getApplicationContext();
    StoreTestSupport.registerWithAccount();
    SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
    utc.setTimeZone(TimeZone.getTimeZone("UTC"));
    // Its alarm, 15 minutes before the start, is due in 15 s (a past alarm is not set; storing takes seconds on a busy machine).
    long start = (System.currentTimeMillis() / 1000 + 15 * 60 + 15) * 1000;
    Item add = new Item(385953797);
    add.setSourceURI("5");
    add.setMimeType("text/calendar");
    add.setData("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:ev5\r\nSUMMARY:Planning\r\n"
        + "DTSTART:" + utc.format(new Date(start)) + "\r\nDTEND:" + utc.format(new Date(start + 3600000)) + "\r\n"
        + "BEGIN:VALARM\r\nACTION:DISPLAY\r\nTRIGGER:-PT15M\r\nEND:VALARM\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
    SyncManager.getInstance(); // sync runs under it (it picks the storage the stores check)
    new CalendarDSSource(app, "calendar").endUpdate(null, add);
    assertEquals(201, add.getStatus());

    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
    assertNotNull(alarm);
    assertEquals(start - 15 * 60000, alarm.triggerAtTime);
    Intent fired = shadowOf(alarm.operation).getSavedIntent();
    // The alarm fires when its time has come.
    Thread.sleep(Math.max(0, alarm.triggerAtTime + 1000 - System.currentTimeMillis()));
    new DeclarativeBroadcastReceiver().onReceive(app, fired);
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // The receiver hands the alarm to the account's thread group.
    for (int i = 0; i < 600 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    Notification shown = shadowOf(notifications).getAllNotifications().get(0);
    assertEquals("Planning", shadowOf(shown).getContentTitle().toString());
    // on the account's own channel
    assertEquals("com.pelrara.sync.traveler.calendar" + AccountsManager.INSTANCE.getOrAssignIndex(Settings.INSTANCE.getActiveUUID()), shown.getChannelId());
  }

  /** A calendar alarm and then a to-do alarm show: clearing the calendar's notification still reports the event type. */
  @Test
  public void calendarAlarmClearKeepsEventTypeBesideTodoAlarm() throws Exception {
    StoreTestSupport.unlock();
    Context app = ApplicationProvider.getApplicationContext();
    StoreTestSupport.registerWithAccount();
    Notifications shown = new Notifications(app);
    shown.notifyNewCalendarAlarm(1, 6, System.currentTimeMillis(), "Review", true);
    shown.notifyNewTodoAlarm(1, 7, null, "Call Bob", true);
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification calendar = shadowOf(notifications).getNotification(com.pelrara.sync.traveler.R.string.notify_calendar_alarm_line_2);
    assertEquals(VCalUtilities.ITEMTYPE_EVENT,
        shadowOf(calendar.deleteIntent).getSavedIntent().getIntExtra(VCalUtilities.EXTRA_ITEMTYPE, 0));
  }

  /** A calendar database of version 7 upgrades keeping its events, which gain the availability and attachments columns. */
  @Test
  public void version7DatabaseUpgradesWithAllColumns() throws Exception {
    StoreTestSupport.unlock();
    Context app = ApplicationProvider.getApplicationContext();
    android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("v7cal"), null);
    old.execSQL("create table events (_id integer primary key, syncid integer not null, uid text not null, ghosted integer, hidden integer default 0, meetingUnid text)");
    old.execSQL("insert into events (syncid, uid) values (1, 'ev1')");
    old.setVersion(7);
    old.close();
    android.database.Cursor events = new CalendarDbHelper(CalendarStore.instance(app), app, "v7cal").getWritableDatabase()
        .rawQuery("select uid, availability, calendarAttachments from events", null);
    assertTrue(events.moveToFirst());
    assertEquals("ev1", events.getString(0));
    events.close();
  }
}
