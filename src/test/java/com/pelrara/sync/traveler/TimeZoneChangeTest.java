package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.pelrara.sync.traveler.android.common.Utilities;
import java.util.Map;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.ServerStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeZoneChangeTest {
  private final SyncOnItsOwn app = new SyncOnItsOwn();
  private final TimeZone zone = TimeZone.getDefault();

  @After
  public void tearDown() throws Exception {
    TimeZone.setDefault(zone);
    app.stop();
  }

  /** The device moves to another time zone: the controller it starts tells the server the new zone. */
  @Test
  public void newTimeZoneReachesTheServer() throws Exception {
    Application context = app.registered();
    while (shadowOf(context).getNextStartedService() != null) { }
    String moved = "Asia/Tokyo".equals(zone.getID()) ? "America/Chicago" : "Asia/Tokyo";

    TimeZone.setDefault(TimeZone.getTimeZone(moved));
    context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", moved));
    app.runStartedService();
    ServerStore store = app.server.store();
    ServerStore.Device device = store.findDevice(store.find("jdoe"), Utilities.getDeviceId(context));
    app.await(() -> moved.equals(store.postedConfig(device).get("devPandtz")));
    assertEquals(moved, store.postedConfig(device).get("devPandtz"));
  }
}
