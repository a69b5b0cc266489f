package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.client.StoreTestSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstRunTest {

  @Before
  @After
  public void resetSingletons() throws Exception {
    StoreTestSupport.reset();
  }

  /**
   * From the launcher: the licence is accepted, server, user and password are typed on the
   * first-run screen, the sync choices are confirmed and the permissions allowed; the app registers
   * with the stand-in server and shows the status screen with the user's address.
   */
  @Test
  public void launcherRegistersAndShowsTheStatusScreen() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    try {
      Activity screen = LaunchApp.registerWith(server, port);
      assertEquals(StatusActivity.class, screen.getClass());
      assertTrue(EncryptedSharedPreferences.getInstance().getBoolean("registered", false));
      assertTrue(LaunchApp.visibleTexts(screen.getWindow().getDecorView()).contains("jane.doe@example.com"));
    } finally {
      server.stop();
    }
  }
}
