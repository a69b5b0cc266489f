package com.pelrara.sync.traveler.calendar;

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
}
