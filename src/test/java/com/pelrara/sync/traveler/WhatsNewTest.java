package com.pelrara.sync.traveler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.core.app.ActivityScenario;
import app.whatsnew.DeviceType;
import app.whatsnew.LaunchFilter;
import app.whatsnew.WhatsNewStore;
import com.pelrara.sync.traveler.android.common.Utilities;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhatsNewTest {

  @Rule
  public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

  /** The first mail launch after first run shows What's New for mail; Skip records it as shown, so it does not come again. */
  @Test
  public void mailLaunchShowsWhatsNewOnce() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    try {
      Activity status = LaunchApp.registerWith(server, port);
      while (shadowOf(status).getNextStartedActivity() != null) {}
      Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
          "com.pelrara.sync.traveler.resources.AndroidContextProvider");
      // the device has free storage, which the mail screens check
      org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 50000, 50000);
      Intent next = new Intent(status, LotusMail.class);
      for (int i = 0; i < 10 && next != null && !next.getComponent().getClassName().equals(WhatsNewActivity.class.getName()); i++) {
        Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(status).getNextStartedActivity();
      }
      try (ActivityScenario<Activity> whatsNew = ActivityScenario.launch(next)) {
        FindersKt.onNodeWithText(compose, "What's new", false, false, false).assertExists(null);
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "Skip", false, false, false));
        compose.waitForIdle();
      }
      assertFalse(WhatsNewStore.INSTANCE.hasEligible(DeviceType.ALL, Utilities.getServerVersion(), LaunchFilter.MAIL));
      assertTrue(WhatsNewStore.INSTANCE.hasEligible(DeviceType.ALL, Utilities.getServerVersion(), LaunchFilter.CALENDAR));
    } finally {
      server.stop();
    }
  }
}
