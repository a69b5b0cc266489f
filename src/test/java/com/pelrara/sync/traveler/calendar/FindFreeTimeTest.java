package com.pelrara.sync.traveler.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.AssertionsKt;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import org.junit.Rule;
import java.util.List;
import java.util.Set;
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
  /** The repository's data version before the editor's lookup: it moves on once the lookup's answer is applied in full. */
  private int version;

  public FindFreeTimeTest() throws Exception {
    server = new SyncServer();
  }

  @After
  public void tearDown() throws Exception {
    server.stop();
    AvailabilityRepository.INSTANCE.reset();
    CalendarFixture.reset();
  }

  @Rule
  public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

  private static final long BUSY = Instant.parse("2026-12-15T14:00:00Z").toEpochMilli();

  /**
   * A meeting in the editor asks the server for its required attendee's free time; the answer
   * marks the attendee busy during the event of the server's calendar store (14:00-15:00 UTC).
   */
  @Test
  public void editorLoadsAttendeeFreeTime() throws Exception {
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(openMeeting())) {
      awaitAvailability();
    }
    List<?> slots = AvailabilityRepository.INSTANCE.getAvailabilityMap().get("jane.doe@example.com");
    int at = (int) ((BUSY - AvailabilityRepository.INSTANCE.getWindowStart()) / 900_000L);
    assertEquals(7 * 96, slots.size());
    assertEquals(List.of(0, 1, 1, 1, 1, 0), slots.subList(at - 1, at + 5));
  }

  /** The editor's time span opens the find-free-time screen, whose timeline shows that hour as busy. */
  @Test
  public void freeTimeScreenShowsBusyHour() throws Exception {
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(openMeeting())) {
      awaitAvailability();
      ActionsKt.performClick(FindersKt.onNodeWithTag(compose, "selectedTime", false));
      compose.waitForIdle();
      LocalTime busy = LocalTime.ofInstant(Instant.ofEpochMilli(BUSY), ZoneId.systemDefault());
      AssertionsKt.assertIsSelected(FindersKt.onNodeWithTag(compose, "fifteenMinSlot_" + busy.minusMinutes(15), true));
      AssertionsKt.assertIsNotSelected(FindersKt.onNodeWithTag(compose, "fifteenMinSlot_" + busy, true));
      AssertionsKt.assertIsNotSelected(FindersKt.onNodeWithTag(compose, "fifteenMinSlot_" + busy.plusMinutes(45), true));
      AssertionsKt.assertIsSelected(FindersKt.onNodeWithTag(compose, "fifteenMinSlot_" + busy.plusMinutes(60), true));
    }
  }

  /** The find-free-time screen opens its timeline at the meeting's proposed start (five hours before the busy hour), not at midnight. */
  @Test
  public void freeTimeScreenOpensAtProposedTime() throws Exception {
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(openMeeting())) {
      ActionsKt.performClick(FindersKt.onNodeWithTag(compose, "selectedTime", false));
      compose.waitForIdle();
      LocalTime start = LocalTime.ofInstant(Instant.ofEpochMilli(BUSY - 5 * 3_600_000L), ZoneId.systemDefault());
      AssertionsKt.assertIsDisplayed(FindersKt.onNodeWithTag(compose, "fifteenMinSlot_" + start, true));
      AssertionsKt.assertIsNotDisplayed(FindersKt.onNodeWithTag(compose, "fifteenMinSlot_" + LocalTime.MIDNIGHT, true));
    }
  }

  /**
   * The server's answer writes jane.doe's address in its own letter case, the editor's attendee lowercased: her busy
   * hour still shows in the attendee list and in the free check.
   */
  @Test
  public void attendeeAddressInOtherCaseStillBusy() {
    AvailabilityRepository.INSTANCE.applyAvailability("Recipient=Jane.Doe@example.com FreeBusy=" + "0".repeat(16) + "1111"
        + "0".repeat(76) + "\n", BUSY - 4 * 3_600_000L, List.of("jane.doe@example.com"));
    AvailabilityRepository.INSTANCE.setSelectedAttendees(Set.of(new AvailabilityRepository.InviteeData("Jane Doe", "jane.doe@example.com")));
    assertFalse(AvailabilityRepository.INSTANCE.buildAttendeeAvailability(BUSY, 3_600_000L).get(0).isAvailable());
    assertFalse(AvailabilityRepository.INSTANCE.isSlotFree(16));
  }

  /** A window ending an hour into a day: that day shows its first hour free and nothing past the window's end. */
  @Test
  public void dayHoldingWindowEndShowsUpToIt() {
    long day = LocalDate.of(2026, 12, 15).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    AvailabilityRepository.INSTANCE.applyAvailability("Recipient=jane.doe@example.com FreeBusy=" + "0".repeat(100) + "\n", day, List.of("jane.doe@example.com"));
    AvailabilityRepository.INSTANCE.setSelectedAttendees(Set.of(new AvailabilityRepository.InviteeData("Jane Doe", "jane.doe@example.com")));
    assertEquals(List.of(true, true, true, true, false),
        AvailabilityRepository.INSTANCE.buildAvailability(day + 86_400_000L).getDailyAvailability().subList(0, 5));
  }

  /** A window from 14:00 today, with the time now past noon: the free hours found start at the window's start, not at the next hour before it. */
  @Test
  public void freeSlotsOfWindowLaterTodayStartAtIt() {
    java.util.TimeZone zone = java.util.TimeZone.getDefault();
    // a zone where it is now between 12:00 and 13:00
    java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour())));
    try {
      long window = LocalDate.now().atTime(14, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
      AvailabilityRepository.INSTANCE.applyAvailability("Recipient=jane.doe@example.com FreeBusy=" + "0".repeat(16) + "\n", window, List.of("jane.doe@example.com"));
      assertEquals(window, AvailabilityRepository.INSTANCE.findFreeSlots(3_600_000L, window).getFirst().get(0).getStart().toEpochMilliseconds());
    } finally {
      java.util.TimeZone.setDefault(zone);
    }
  }

  /** A twenty-minute meeting at the window's start: jane.doe, busy from its fifteenth minute, is not available. */
  @Test
  public void meetingEndingInBusySlotIsNotAvailable() {
    AvailabilityRepository.INSTANCE.applyAvailability("Recipient=jane.doe@example.com FreeBusy=01" + "0".repeat(94) + "\n", BUSY, List.of("jane.doe@example.com"));
    AvailabilityRepository.INSTANCE.setSelectedAttendees(Set.of(new AvailabilityRepository.InviteeData("Jane Doe", "jane.doe@example.com")));
    assertFalse(AvailabilityRepository.INSTANCE.buildAttendeeAvailability(BUSY, 1_200_000L).get(0).isAvailable());
  }

  /** The editor for a meeting with jane.doe as required attendee, five hours before she is busy, pointed at the server as rroe. */
  private Intent openMeeting() throws Exception {
    CalendarFixture.register();
    int port = server.start(0);
    CertificatePinStore.INSTANCE.addFingerprint(CertificatePinStore.INSTANCE.fingerprintOf(server.certificate()));
    EncryptedSharedPreferences.Companion.getInstance().edit().putString("server.url", "127.0.0.1")
        .putInt("server.https.port", port).putString("account.username", "rroe").commit();
    PasswordCrypto.putEncryptedPref(CalendarFixture.context(), "account.password", "secret");
    version = AvailabilityRepository.INSTANCE.getDataVersionFlow().getValue();
    return new Intent(CalendarFixture.context(), EventEditorComposableActivity.class)
        .putExtra("com.pelrara.sync.traveler.eventEditor.eventType", CalendarEvent.EventType.Meeting.ordinal())
        .putExtra("com.pelrara.sync.traveler.eventEditor.startTime", BUSY - 5 * 3_600_000L)
        .putExtra("com.pelrara.sync.traveler.eventEditor.required", "jane.doe@example.com");
  }

  /** Until the answer is applied: the map is set first, its window start and data version after it. */
  private void awaitAvailability() throws InterruptedException {
    for (int i = 0; i < 600 && !(AvailabilityRepository.INSTANCE.getDataVersionFlow().getValue() > version
        && AvailabilityRepository.INSTANCE.getAvailabilityMap().containsKey("jane.doe@example.com")); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }
}
