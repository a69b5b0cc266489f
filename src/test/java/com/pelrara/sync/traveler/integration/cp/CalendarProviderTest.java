package com.pelrara.sync.traveler.integration.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.CalendarStore;

import com.pelrara.sync.client.StoreTestSupport;
import integration.CalendarWidgetContract;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.crypto.AppCrypto;
import app.prefs.EncryptedSharedPreferences;

/** Another app reads the agenda through the calendar widget provider's contract URI. */
@RunWith(RobolectricTestRunner.class)
public class CalendarProviderTest {
  private Context app;
  private CalendarEvent event;

  @Before
  public void setUp() throws Exception {
    app = ApplicationProvider.getApplicationContext();
    CountDownLatch active = new CountDownLatch(1);
    AppCrypto.getInstance().addListener((current, previous) -> {
      if (current == AppCrypto.State.ACTIVE) active.countDown();
    });
    AppCrypto.getInstance().updateSecret("s3cret-Pass", false);
    // crypto hands out its states in turn: once ACTIVE reaches this listener, the preferences have taken in the reset before it, which would drop what is written now
    assertTrue(active.await(60, TimeUnit.SECONDS));
    EncryptedSharedPreferences.getInstance().edit().putString("account.username", "jdoe").commit();
    long now = System.currentTimeMillis();
    event = new CalendarEvent(-1, now, "dev_" + now);
    event.subject = "Design review";
    event.startTime = now + 3_600_000L;
    event.endTime = now + 7_200_000L;
    event.alarm = new com.pelrara.android.common.integration.CalendarAlarm(0, 0, 0, null);
    assertTrue(CalendarStore.instance(app).addCalendarEvent(event));
  }

  @After
  public void tearDown() throws Exception {
    StoreTestSupport.reset();
  }

  @Test
  public void registeredUserReadsTheAgenda() {
    Cursor cursor = app.getContentResolver().query(
        CalendarWidgetContract.calendarUri.buildUpon().appendQueryParameter("username", "jdoe").build(),
        null, null, null, null);
    String summary = null;
    while (cursor.moveToNext()) {
      if (cursor.getLong(cursor.getColumnIndexOrThrow("syncid")) == event.getSyncId()) {
        summary = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
      }
    }
    assertEquals("Design review", summary); // the store keeps it as written
    cursor.close();
  }

  @Test
  public void otherUserGetsNothing() {
    assertNull(app.getContentResolver().query(
        CalendarWidgetContract.calendarUri.buildUpon().appendQueryParameter("username", "mallory").build(),
        null, null, null, null));
  }
}
