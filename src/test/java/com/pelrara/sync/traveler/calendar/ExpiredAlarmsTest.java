package com.pelrara.sync.traveler.calendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.pelrara.sync.traveler.android.service.DeclarativeBroadcastReceiver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpiredAlarmsTest {

  @org.junit.After
  public void tearDown() throws Exception {
    CalendarFixture.reset();
  }

  /** Two synced events' alarms fire; the expired alarms list shows both. */
  @Test
  public void firedAlarmsAreListed() throws Exception {
    CalendarFixture.register();
    Context app = CalendarFixture.context();
    java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", java.util.Locale.US);
    utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
    long start = (System.currentTimeMillis() / 1000 + 15 * 60 + 15) * 1000; // its alarm, 15 minutes before, is due in 15 s (a past one is not set)
    for (String summary : new String[] {"Planning", "Retro"}) {
      assertTrue(CalendarFixture.addEvent(summary.length(), "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:" + summary + "\r\nSUMMARY:" + summary
          + "\r\nDTSTART:" + utc.format(new java.util.Date(start)) + "\r\nDTEND:" + utc.format(new java.util.Date(start + 3600000)) + "\r\n"
          + "BEGIN:VALARM\r\nACTION:DISPLAY\r\nTRIGGER:-PT15M\r\nEND:VALARM\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n"));
    }
    Thread.sleep(Math.max(0, start - 15 * 60000 + 500 - System.currentTimeMillis()));
    for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
      new DeclarativeBroadcastReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
    }
    shadowOf(Looper.getMainLooper()).idle();
    // Past a single alarm, the calendar alarm notification opens this list (CalendarNotification, Notifications).
    Intent open = new Intent(app, ExpiredCalendarAlarmsActivity.class);
    Activity screen = Robolectric.buildActivity(ExpiredCalendarAlarmsActivity.class, open).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(String.join("|", com.pelrara.sync.traveler.LaunchApp.visibleTexts(dialog.getWindow().getDecorView())).contains("Planning"));
    assertTrue(String.join("|", com.pelrara.sync.traveler.LaunchApp.visibleTexts(dialog.getWindow().getDecorView())).contains("Retro"));
  }

  /** One event's alarm fires; dismissing its row in the expired alarms list leaves nothing to show, so the list closes. */
  @Test
  public void dismissingTheLastAlarmClosesTheList() throws Exception {
    CalendarFixture.register();
    Context app = CalendarFixture.context();
    java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", java.util.Locale.US);
    utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
    long start = (System.currentTimeMillis() / 1000 + 15 * 60 + 15) * 1000; // its alarm, 15 minutes before, is due in 15 s (a past one is not set)
    assertTrue(CalendarFixture.addEvent(1, "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:Planning\r\nSUMMARY:Planning"
        + "\r\nDTSTART:" + utc.format(new java.util.Date(start)) + "\r\nDTEND:" + utc.format(new java.util.Date(start + 3600000)) + "\r\n"
        + "BEGIN:VALARM\r\nACTION:DISPLAY\r\nTRIGGER:-PT15M\r\nEND:VALARM\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n"));
    Thread.sleep(Math.max(0, start - 15 * 60000 + 500 - System.currentTimeMillis()));
    for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
      new DeclarativeBroadcastReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
    }
    shadowOf(Looper.getMainLooper()).idle();
    Robolectric.buildActivity(ExpiredCalendarAlarmsActivity.class, new Intent(app, ExpiredCalendarAlarmsActivity.class)).setup();
    shadowOf(Looper.getMainLooper()).idle();
    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
    android.widget.ListView list = dialog.findViewById(android.R.id.list);
    list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
        android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
    list.layout(0, 0, 1080, list.getMeasuredHeight());
    assertTrue(String.join("|", com.pelrara.sync.traveler.LaunchApp.visibleTexts(list)).contains("Planning"));
    list.getChildAt(0).findViewById(com.pelrara.sync.traveler.ResourceIds.dismissAlarmButton).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
  }

  /**
   * Planning's alarm goes off and is left shown; the device goes off, and Retro's alarm passes meanwhile. After the
   * boot each is notified once: Planning's again, Retro's as it expires.
   */
  @Test
  public void expiredAlarmsAreNotifiedAgainAfterBoot() throws Exception {
    CalendarFixture.register();
    Context app = CalendarFixture.context();
    java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", java.util.Locale.US);
    utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
    long alarm = (System.currentTimeMillis() / 1000 + 3) * 1000; // both alarms are due in 3 s, and so set
    for (int minutes = 1; minutes <= 2; minutes++) {
      String summary = minutes == 1 ? "Retro" : "Planning"; // Retro starts first
      assertTrue(CalendarFixture.addEvent(minutes, "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:" + summary + "\r\nSUMMARY:" + summary
          + "\r\nDTSTART:" + utc.format(new java.util.Date(alarm + minutes * 60000)) + "\r\nDTEND:" + utc.format(new java.util.Date(alarm + 3600000))
          + "\r\nBEGIN:VALARM\r\nACTION:DISPLAY\r\nTRIGGER:-PT" + minutes + "M\r\nEND:VALARM\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n"));
    }
    Thread.sleep(Math.max(0, alarm + 500 - System.currentTimeMillis()));
    for (ShadowAlarmManager.ScheduledAlarm set : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
      Intent fired = shadowOf(set.operation).getSavedIntent();
      if ("Planning".equals(fired.getStringExtra("com.pelrara.sync.client.summary"))) new DeclarativeBroadcastReceiver().onReceive(app, fired);
    }
    shadowOf(Looper.getMainLooper()).idle();
    android.app.NotificationManager notifications = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    assertTrue(titles(notifications).equals("Planning|"));
    notifications.cancelAll(); // the device goes off
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    String shown = "";
    for (int i = 0; i < 100 && shown.split("\\|").length < 2; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
      shown = titles(notifications);
    }
    Thread.sleep(500); // a notification more would come now
    shadowOf(Looper.getMainLooper()).idle();
    shown = titles(notifications);
    assertTrue(shown, shown.equals("Planning|Retro|") || shown.equals("Retro|Planning|"));
  }

  private static String titles(android.app.NotificationManager notifications) {
    String titles = "";
    for (android.app.Notification n : shadowOf(notifications).getAllNotifications()) {
      titles += n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + "|";
    }
    return titles;
  }
}
