package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.core.app.ActivityScenario;
import com.pelrara.android.common.ui.app.AboutAppActivity;
import com.pelrara.sync.client.StoreTestSupport;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.FeatureToggleActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.SyncServer;

/** What About leads to beyond its own rows: the licence viewer and the hidden feature toggles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutExtrasTest {

  @Rule
  public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

  @Before
  @After
  public void resetSingletons() throws Exception {
    StoreTestSupport.reset();
  }

  /** About's "View license agreement" opens the licence viewer, which shows the licence text. */
  @Test
  public void viewLicenseAgreementShowsTheLicence() throws Exception {
    Activity about = about();
    tap(about.getWindow().getDecorView(), "View license agreement");
    Intent viewer = shadowOf(about).getNextStartedActivity();
    try (ActivityScenario<Activity> screen = ActivityScenario.launch(viewer)) {
      FindersKt.onNodeWithText(compose, "License agreement", false, false, false).assertExists(null);
      FindersKt.onNodeWithText(compose, "LICENSE AGREEMENT", false, false, false).assertExists(null);
    }
  }

  /** Five taps on About's build line open the feature toggles; a tapped row turns its feature over. */
  @Test
  public void featureTogglesFromAboutTurnAFeatureOver() throws Exception {
    Activity about = about();
    View build = about.findViewById(app.resources.IdRes.buildText);
    for (int i = 0; i < 5; i++) {
      build.performClick();
    }
    Intent toggles = shadowOf(about).getNextStartedActivity();
    assertEquals(FeatureToggleActivity.class.getName(), toggles.getComponent().getClassName());
    Activity screen = Robolectric.buildActivity(FeatureToggleActivity.class, toggles).setup().get();
    boolean before = FeatureFlags.INSTANCE.isSyncOnlineMeetingsEnabled();
    tap(screen.findViewById(ResourceIds.featureToggleList), "Sync Online Meetings");
    assertNotEquals(before, FeatureFlags.INSTANCE.isSyncOnlineMeetingsEnabled());
  }

  /** From the launcher through first run to the status screen, then its drawer's About. */
  private static Activity about() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    try {
      Activity status = LaunchApp.registerWith(server, port);
      while (shadowOf(status).getNextStartedActivity() != null) {}
      tap(status.findViewById(R.id.navigation_right_drawer), "About");
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
      Activity about = Robolectric.buildActivity(AboutAppActivity.class, shadowOf(status).getNextStartedActivity()).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      return about;
    } finally {
      server.stop();
    }
  }

  /** Taps the list row, or else the innermost shown view, under the given one whose texts hold the text. */
  private static void tap(View view, String text) {
    if (view instanceof android.view.ViewGroup && !(view.getParent() instanceof ListView)) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        if (LaunchApp.visibleTexts(group.getChildAt(i)).contains(text)) {
          tap(group.getChildAt(i), text);
          return;
        }
      }
    }
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }
}
