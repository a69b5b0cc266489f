package com.pelrara.sync.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import com.pelrara.sync.traveler.DeviceAdmin;
import app.todo.query.TodoQueries;
import com.pelrara.sync.traveler.todo.AppUnderTest;
import com.pelrara.sync.traveler.todo.LotusToDo;
import com.pelrara.sync.traveler.todo.TodoDetailsActivity;
import com.pelrara.sync.traveler.LaunchAppAccess;
import static org.junit.Assert.assertTrue;
import accounts.AccountsManager;
import androidx.test.core.app.ApplicationProvider;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.traveler.android.service.DeclarativeBroadcastReceiver;
import com.pelrara.sync.traveler.android.service.Settings;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import com.pelrara.sync.traveler.todo.ExpiredTodoAlarmsActivity;

@RunWith(RobolectricTestRunner.class)
public class TodoAlarmTest {

  @After
  public void tearDown() throws Exception {
    ToDoStore store = ToDoStore.instance(ApplicationProvider.getApplicationContext());
    ToDoStore.waitForRescheduleAlarmsThread(); // the boot's rescheduling of the alarms
    store.release();
    AccountsManager.INSTANCE.removeAccount(Settings.INSTANCE.getActiveUUID());
    StoreTestSupport.reset();
    AppUnderTest.reset();
  }

  /** A synced to-do's alarm is set in AlarmManager and, when it fires, shows a to-do notification. */
  @Test
  public void syncedTodoAlarmFiresAsNotification() throws Exception {
    StoreTestSupport.unlock();
    Context app = ApplicationProvider.getApplicationContext();
    StoreTestSupport.registerWithAccount();
    SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
    utc.setTimeZone(TimeZone.getTimeZone("UTC"));
    // Its alarm, 15 minutes before it is due, is due in 15 s (a past alarm is not set; storing takes seconds on a busy machine).
    long due = (System.currentTimeMillis() / 1000 + 15 * 60 + 15) * 1000;
    Item add = new Item(385953797);
    add.setSourceURI("7");
    add.setMimeType("text/calendar");
    // Sync hands a to-do over as a MIME multipart: its calendar part and any attachments.
    add.setData("Content-Type: multipart/mixed; boundary=b1\r\n\r\n--b1\r\nContent-Type: text/calendar\r\n\r\n"
        + "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VTODO\r\nUID:td7\r\nSUMMARY:Call Bob\r\n"
        + "DUE:" + utc.format(new Date(due)) + "\r\n"
        + "BEGIN:VALARM\r\nACTION:DISPLAY\r\nTRIGGER;VALUE=DATE-TIME:" + utc.format(new Date(due - 15 * 60000)) + "\r\n"
        + "END:VALARM\r\nEND:VTODO\r\nEND:VCALENDAR\r\n--b1--\r\n");
    SyncManager.getInstance(); // sync runs under it (it picks the storage the stores check)
    new ToDoDSSource(app, "todo").endUpdate(null, add);
    assertEquals(201, add.getStatus());

    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
    assertNotNull(alarm);
    assertEquals(due - 15 * 60000, alarm.triggerAtTime);
    Intent fired = shadowOf(alarm.operation).getSavedIntent();
    Thread.sleep(Math.max(0, alarm.triggerAtTime + 1000 - System.currentTimeMillis()));
    new DeclarativeBroadcastReceiver().onReceive(app, fired);
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    for (int i = 0; i < 600 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    Notification shown = shadowOf(notifications).getAllNotifications().get(0);
    assertEquals("Call Bob", shadowOf(shown).getContentTitle().toString());
    // on the account's own channel
    assertEquals("com.pelrara.sync.traveler.todo" + AccountsManager.INSTANCE.getOrAssignIndex(Settings.INSTANCE.getActiveUUID()), shown.getChannelId());
  }

  /** An alarm that passed while the device was off shows after boot; tapping it opens the to-do and clears it. */
  @Test
  public void alarmExpiredWhileOffNotifiesAfterBoot() throws Exception {
    Context app = ApplicationProvider.getApplicationContext();
    AppUnderTest.configured();
    StoreTestSupport.registerWithAccount();
    SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
    utc.setTimeZone(TimeZone.getTimeZone("UTC"));
    long alarm = (System.currentTimeMillis() / 1000 + 15) * 1000; // a past alarm is not set: storing takes seconds on a busy machine
    AppUnderTest.syncTodo(1101, "UID:td1101\r\nSUMMARY:Pay taxes\r\nDUE:" + utc.format(new Date(alarm + 15 * 60000))
        + "\r\nBEGIN:VALARM\r\nACTION:DISPLAY\r\nTRIGGER;VALUE=DATE-TIME:" + utc.format(new Date(alarm)) + "\r\nEND:VALARM\r\n");
    AppUnderTest.await(() -> System.currentTimeMillis() > alarm + 1000); // the device is off when it is due
    new DeclarativeBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    AppUnderTest.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
    Notification shown = shadowOf(notifications).getAllNotifications().get(0);
    assertEquals("Pay taxes", shadowOf(shown).getContentTitle().toString());
    // as after first run, the app is a device admin (else the launch after boot asks for it first)
    shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
        .setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
    Activity details = AppUnderTest.launch(LotusToDo.class, shadowOf(shown.contentIntent).getSavedIntent());
    assertEquals(TodoDetailsActivity.class, details.getClass());
    assertTrue(LaunchAppAccess.texts(details.getWindow().getDecorView()).contains("Pay taxes"));
    assertEquals(0, TodoQueries.queryAlarmsDue(app, 3).getCount()); // its expired alarm is dismissed
  }

  /** In the older notification style two expired alarms share one notification; it opens the expired alarms list, whose row opens that to-do. */
  @Test
  public void expiredAlarmsListOpensTheTodo() throws Exception {
    Context app = ApplicationProvider.getApplicationContext();
    AppUnderTest.configured();
    StoreTestSupport.registerWithAccount();
    com.pelrara.android.common.LotusApplication.getSharedPreferences().edit()
        .putString("dark_enable_todo_alarm_notifications_new_style", "0").commit();
    SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
    utc.setTimeZone(TimeZone.getTimeZone("UTC"));
    long alarm = (System.currentTimeMillis() / 1000 + 15) * 1000; // a past alarm is not set: storing takes seconds on a busy machine
    String[] names = {"Pay taxes", "Renew visa"};
    for (int i = 0; i < 2; i++) {
      AppUnderTest.syncTodo(1111 + i, "UID:td" + (1111 + i) + "\r\nSUMMARY:" + names[i] + "\r\nDUE:" + utc.format(new Date(alarm + 15 * 60000))
          + "\r\nBEGIN:VALARM\r\nACTION:DISPLAY\r\nTRIGGER;VALUE=DATE-TIME:" + utc.format(new Date(alarm)) + "\r\nEND:VALARM\r\n");
    }
    AppUnderTest.await(() -> System.currentTimeMillis() > alarm + 1000); // the device is off when they are due
    new DeclarativeBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // each expired alarm updates the notification in turn: the first one's opens its to-do, the second's the list
    java.util.function.Supplier<Intent> opens = () -> shadowOf(notifications).getAllNotifications().isEmpty() ? null
        : shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
    AppUnderTest.await(() -> TodoQueries.queryAlarmsDue(app, 3).getCount() == 2 && opens.get() != null
        && ExpiredTodoAlarmsActivity.class.getName().equals(opens.get().getComponent().getClassName()));
    assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
        .setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
    Intent open = opens.get();
    assertEquals(ExpiredTodoAlarmsActivity.class.getName(), open.getComponent().getClassName());
    AppUnderTest.launch(ExpiredTodoAlarmsActivity.class, open);
    android.widget.ListView rows = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
    assertEquals(2, rows.getCount());
    int at = LaunchAppAccess.texts(rows.getChildAt(0)).contains("Renew visa") ? 0 : 1;
    assertTrue(LaunchAppAccess.texts(rows.getChildAt(at)).contains("Renew visa"));
    rows.performItemClick(rows.getChildAt(at), at, rows.getItemIdAtPosition(at));
    Intent opened = shadowOf((android.app.Application) app).getNextStartedActivity();
    assertEquals(LotusToDo.class.getName(), opened.getComponent().getClassName());
    assertEquals(1112, opened.getLongExtra("com.pelrara.sync.traveler.todo.syncId", -1));
  }

  /** In the expired alarms list, dismissing its only alarm with the row's icon closes the list. */
  @Test
  public void dismissingTheLastExpiredAlarmClosesTheList() throws Exception {
    Context app = ApplicationProvider.getApplicationContext();
    AppUnderTest.configured();
    StoreTestSupport.registerWithAccount();
    SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
    utc.setTimeZone(TimeZone.getTimeZone("UTC"));
    long alarm = (System.currentTimeMillis() / 1000 + 15) * 1000; // a past alarm is not set: storing takes seconds on a busy machine
    AppUnderTest.syncTodo(1121, "UID:td1121\r\nSUMMARY:Pay taxes\r\nDUE:" + utc.format(new Date(alarm + 15 * 60000))
        + "\r\nBEGIN:VALARM\r\nACTION:DISPLAY\r\nTRIGGER;VALUE=DATE-TIME:" + utc.format(new Date(alarm)) + "\r\nEND:VALARM\r\n");
    AppUnderTest.await(() -> System.currentTimeMillis() > alarm + 1000); // the device is off when it is due
    new DeclarativeBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
    AppUnderTest.await(() -> TodoQueries.queryAlarmsDue(app, 3).getCount() == 1);
    shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
        .setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
    AppUnderTest.launch(ExpiredTodoAlarmsActivity.class, new Intent());
    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
    android.widget.ListView rows = dialog.findViewById(android.R.id.list);
    assertEquals(1, rows.getCount());
    rows.getChildAt(0).findViewById(com.pelrara.sync.traveler.ViewIds.itemIcon).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the list hears of the store's change after 200 ms
    assertFalse(dialog.isShowing());
  }
}
