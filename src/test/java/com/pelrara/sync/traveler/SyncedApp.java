package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import com.pelrara.sync.client.StoreTestSupport;
import com.pelrara.sync.traveler.android.service.ConnectionState;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.ControllerService;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.stream.Stream;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;
import stubs.server.SyncServer;

/** The app after its first run against the stand-in server and a Sync all from the status screen. */
public final class SyncedApp {
  private SyncedApp() {}

  /**
   * In the last {@code seconds} of the device's day, waits for the next day: for a test that takes "today" at its start
   * and has the app take it later.
   */
  public static void sameDayFor(int seconds) throws InterruptedException {
    java.time.LocalDateTime now = java.time.LocalDateTime.now();
    long left = java.time.Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay()).toMillis();
    if (left < seconds * 1000L) Thread.sleep(left + 1000);
  }

  /** A stand-in server whose user jdoe has the seeded data, with one event starting in an hour as her only meeting. */
  public static SyncServer serverWithEventInAnHour(String summary) throws Exception {
    return serverWithEvents(3_600_000L, summary);
  }

  /**
   * A stand-in server whose user jdoe has the seeded data, with half-hour events starting {@code startsIn} ms from now
   * and a minute apart as her only meetings.
   */
  public static SyncServer serverWithEvents(long startsIn, String... summaries) throws Exception {
    Path data = dataCopy();
    SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmm'00Z'");
    utc.setTimeZone(TimeZone.getTimeZone("UTC"));
    StringBuilder ics = new StringBuilder("BEGIN:VCALENDAR\nVERSION:2.0\n");
    for (int i = 0; i < summaries.length; i++) {
      long start = System.currentTimeMillis() + startsIn + i * 60_000L;
      ics.append("BEGIN:VEVENT\nUID:event-").append(i).append("\nDTSTAMP:20261201T090000Z\nDTSTART:")
          .append(utc.format(new Date(start))).append("\nDTEND:").append(utc.format(new Date(start + 1_800_000L)))
          .append("\nSUMMARY:").append(summaries[i]).append("\nEND:VEVENT\n");
    }
    // in place of the seed's meetings, which by the time of day could come first
    Files.write(data.resolve("seed/jdoe/calendar.ics"), ics.append("END:VCALENDAR\n").toString().getBytes());
    return new SyncServer(data);
  }

  /** Goes through first run as jdoe, then taps Sync all on the status screen and waits until connected. */
  public static Activity firstRunAndSync(SyncServer server, int port) throws Exception {
    Activity screen = firstRunAndSyncAll(server, port);
    assertEquals(ConnectionState.CONNECTED, Controller.getState().getSyncStatus());
    return screen;
  }

  /** As {@link #firstRunAndSync}, waiting only until the sync has ended, connected or in error. */
  public static Activity firstRunAndSyncAll(SyncServer server, int port) throws Exception {
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
    Activity screen = LaunchApp.registerWith(server, port);
    for (Intent started; (started = shadowOf(screen.getApplication()).getNextStartedService()) != null; ) {
      if (started.getComponent() != null && started.getComponent().getClassName().equals(ControllerService.class.getName())) {
        Robolectric.buildService(ControllerService.class, started).create().startCommand(0, 1);
      }
    }
    assertTrue(shadowOf(screen).clickMenuItem(ResourceIds.menu_sync_now));
    for (int i = 0; i < 600 && !Controller.getState().getSyncStatus().toString().matches("CONNECTED|ERROR"); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return screen;
  }

  public static void reset() throws Exception {
    StoreTestSupport.awaitController(); // the controller's loop ends before its instance goes
    Controller.registerInstance(null);
    StoreTestSupport.reset();
  }

  /** A copy of the stand-in server's data folder (users, profile, directory, seed) for a test to change. */
  public static Path dataCopy() throws java.io.IOException {
    Path data = Files.createTempDirectory("stand-in");
    Path seed = Paths.get("stubs", "stubs", "server", "data");
    try (Stream<Path> files = Files.walk(seed)) {
      for (Path file : (Iterable<Path>) files::iterator) {
        Path copy = data.resolve(seed.relativize(file).toString());
        if (Files.isDirectory(file)) Files.createDirectories(copy);
        else Files.copy(file, copy);
      }
    }
    return data;
  }
}
