package com.pelrara.sync.traveler.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.test.core.app.ActivityScenario;
import app.crypto.PasswordCrypto;
import app.freebusy.AvailabilityRepository;
import app.net.ssl.CertificatePinStore;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.client.CalendarEvent;
import java.time.Instant;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindFreeTimeTest {

  private final SyncServer server;

  public FindFreeTimeTest() throws Exception {
    server = new SyncServer();
  }

  @After
  public void tearDown() throws Exception {
    server.stop();
    AvailabilityRepository.INSTANCE.reset();
    CalendarFixture.reset();
  }

  /**
   * A meeting in the editor asks the server for its required attendee's free time; the answer
   * marks the attendee busy during the event of the server's calendar store (14:00-15:00 UTC).
   */
  @Test
  public void editorLoadsAttendeeFreeTime() throws Exception {
    CalendarFixture.register();
    int port = server.start(0);
    CertificatePinStore.INSTANCE.addFingerprint(CertificatePinStore.INSTANCE.fingerprintOf(server.certificate()));
    EncryptedSharedPreferences.Companion.getInstance().edit().putString("server.url", "127.0.0.1")
        .putInt("server.https.port", port).putString("account.username", "rroe").commit();
    PasswordCrypto.putEncryptedPref(CalendarFixture.context(), "account.password", "secret");

    long busy = Instant.parse("2026-12-15T14:00:00Z").toEpochMilli();
    Intent open = new Intent(CalendarFixture.context(), EventEditorComposableActivity.class)
        .putExtra("com.pelrara.sync.traveler.eventEditor.eventType", CalendarEvent.EventType.Meeting.ordinal())
        .putExtra("com.pelrara.sync.traveler.eventEditor.startTime", busy - 5 * 3_600_000L)
        .putExtra("com.pelrara.sync.traveler.eventEditor.required", "jane.doe@example.com");
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(open)) {
      for (int i = 0; i < 600 && !AvailabilityRepository.INSTANCE.getAvailabilityMap().containsKey("jane.doe@example.com"); i++) {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
      }
    }
    List<?> slots = AvailabilityRepository.INSTANCE.getAvailabilityMap().get("jane.doe@example.com");
    int at = (int) ((busy - AvailabilityRepository.INSTANCE.getWindowStart()) / 900_000L);
    assertEquals(7 * 96, slots.size());
    assertEquals(List.of(0, 1, 1, 1, 1, 0), slots.subList(at - 1, at + 5));
  }
}
