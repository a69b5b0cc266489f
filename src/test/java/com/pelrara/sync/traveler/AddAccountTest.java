package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import accounts.AccountsManager;
import android.app.Activity;
import android.content.Intent;
import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.core.app.ActivityScenario;
import com.pelrara.sync.traveler.android.preference.SettingsActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddAccountTest {

  @Rule
  public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

  /**
   * Settings' Add account, on a server that allows several accounts, adds one, makes it current and
   * starts the app for it: the new account goes through its own first run to its own status screen,
   * and switching back in settings brings the first account's status screen again.
   */
  @Test
  public void addAccountFromSettingsStartsTheAppForIt() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    try {
      Activity status = LaunchApp.registerWith(server, port);
      String first = AccountsManager.INSTANCE.getCurrentUser();
      while (shadowOf(status).getNextStartedActivity() != null) {}
      Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
          "com.pelrara.sync.traveler.resources.AndroidContextProvider");
      try (ActivityScenario<SettingsActivity> settings = ActivityScenario.launch(new Intent(status, SettingsActivity.class))) {
        ActionsKt.performClick(FindersKt.onNodeWithContentDescription(compose, "Expand list", false, false, false));
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "Add account", false, false, false));
        compose.waitForIdle();
      }
      assertEquals(2, AccountsManager.INSTANCE.getAccountCopies().size());
      assertNotEquals(first, AccountsManager.INSTANCE.getCurrentUser());
      Intent relaunch = shadowOf(status).getNextStartedActivity();
      assertEquals(LotusTraveler.class.getName(), relaunch.getComponent().getClassName());
      // the new account's own first run (its user accepts the server's certificate for it too)
      LaunchApp.trust(server);
      Activity second = LaunchApp.start(relaunch, "https://127.0.0.1:" + port, "rroe", "secret");
      assertEquals(StatusActivity.class, second.getClass());
      assertTrue(LaunchApp.visibleTexts(second.getWindow().getDecorView()).contains("rroe@example.com"));
      // switching back in settings' accounts header brings the first account's status screen
      try (ActivityScenario<SettingsActivity> settings = ActivityScenario.launch(new Intent(second, SettingsActivity.class))) {
        ActionsKt.performClick(FindersKt.onNodeWithContentDescription(compose, "Expand list", false, false, false));
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "jane.doe@example.com", false, false, false));
        compose.waitForIdle();
      }
      assertEquals(first, AccountsManager.INSTANCE.getCurrentUser());
      Activity back = LaunchApp.start("https://127.0.0.1:" + port, null, null);
      assertEquals(StatusActivity.class, back.getClass());
      List<String> texts = LaunchApp.visibleTexts(back.getWindow().getDecorView());
      assertTrue(texts.contains("jane.doe@example.com"));
      assertFalse(texts.contains("rroe@example.com"));
    } finally {
      server.stop();
    }
  }
}
