package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.pelrara.android.common.ui.app.AboutAppActivity;
import com.pelrara.sync.client.StoreTestSupport;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutScreenTest {

  @Before
  @After
  public void resetSingletons() throws Exception {
    StoreTestSupport.reset();
  }

  /**
   * The status screen's drawer, opened with its action bar button, opens About, which shows the version, the server
   * version and the licence link.
   */
  @Test
  public void aboutFromStatusDrawer() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    try {
      Activity screen = LaunchApp.registerWith(server, port);
      while (shadowOf(screen).getNextStartedActivity() != null) {}
      assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
      android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
      for (int i = 0; i < 20; i++) { // the drawer slides in as the screen draws its frames
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        screen.getWindow().getDecorView().draw(frame);
      }
      ListView drawer = screen.findViewById(R.id.navigation_right_drawer);
      assertTrue(((DrawerLayout) screen.findViewById(R.id.drawer_layout)).isDrawerOpen(drawer));
      for (int i = 0; i < drawer.getChildCount(); i++) {
        if (LaunchApp.visibleTexts(drawer.getChildAt(i)).contains("About")) {
          drawer.getChildAt(i).performClick();
        }
      }
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
      Intent about = shadowOf(screen).getNextStartedActivity();
      assertEquals(AboutAppActivity.class.getName(), about.getComponent().getClassName());

      Activity aboutScreen = Robolectric.buildActivity(AboutAppActivity.class, about).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      List<String> texts = LaunchApp.visibleTexts(aboutScreen.getWindow().getDecorView());
      assertTrue(texts.toString(), !aboutScreen.isFinishing()
          && texts.containsAll(List.of("Version 1.0.0", "Server version: 12.0.2.0", "View license agreement")));
    } finally {
      server.stop();
    }
  }
}
