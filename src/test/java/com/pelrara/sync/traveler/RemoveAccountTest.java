package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import accounts.AccountsManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.core.app.ActivityScenario;
import com.pelrara.sync.traveler.android.preference.SettingsActivity;
import com.pelrara.sync.traveler.android.preference.TravelerPreferences;
import java.security.Permission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoveAccountTest {

  @Rule
  public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

  /**
   * With a second account added, Account settings' Remove account asks whether to remove it and, confirmed, removes the current account,
   * makes the first one current again and reopens Settings before the app exits (the exit is refused here).
   */
  @Test
  public void removeAccountFallsBackToTheOtherAccount() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    SecurityManager before = System.getSecurityManager();
    try {
      Activity status = LaunchApp.registerWith(server, port);
      String first = AccountsManager.INSTANCE.getCurrentUser();
      while (shadowOf(status).getNextStartedActivity() != null) {}
      Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
          "com.pelrara.sync.traveler.resources.AndroidContextProvider");
      Activity prefs;
      try (ActivityScenario<SettingsActivity> settings = ActivityScenario.launch(new Intent(status, SettingsActivity.class))) {
        ActionsKt.performClick(FindersKt.onNodeWithContentDescription(compose, "Expand list", false, false, false));
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "Add account", false, false, false));
        compose.waitForIdle();
      }
      String second = AccountsManager.INSTANCE.getCurrentUser();
      // the new account's own first run, which the app's relaunch for it starts
      Intent relaunch = shadowOf(status).getNextStartedActivity();
      LaunchApp.trust(server);
      status = LaunchApp.start(relaunch, "https://127.0.0.1:" + port, "rroe", "secret");
      while (shadowOf(status).getNextStartedActivity() != null) {}
      try (ActivityScenario<SettingsActivity> settings = ActivityScenario.launch(new Intent(status, SettingsActivity.class))) {
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "Account settings", false, false, false));
        prefs = Robolectric.buildActivity(TravelerPreferences.class, shadowOf(status).getNextStartedActivity()).setup().get();
      }
      tapRow(prefs, "Remove account");
      AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
      assertEquals("Remove this account and its data from this device?", shadowOf(prompt).getMessage().toString());
      System.setSecurityManager(new SecurityManager() {
        @Override public void checkPermission(Permission perm) {}
        @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
      });
      try {
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fail("the app should exit after the removal");
      } catch (IllegalStateException exitRefused) {
        // the exit, on the account's thread, is refused, so that thread hands back no result
      }
      assertEquals(1, AccountsManager.INSTANCE.getAccountCopies().size());
      assertEquals(first, AccountsManager.INSTANCE.getCurrentUser());
      assertTrue(((java.util.Collection<?>) AccountsManager.INSTANCE.getDeletedAccounts()).contains(second));
      assertEquals(SettingsActivity.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());
    } finally {
      System.setSecurityManager(before);
      server.stop();
    }
  }

  private static void tapRow(Activity prefs, String title) {
    android.app.Fragment screen = org.robolectric.util.ReflectionHelpers.getField(prefs, "currentFragment");
    ListView list = screen.getView().findViewById(android.R.id.list);
    for (int i = 0; i < list.getChildCount(); i++) {
      if (LaunchApp.visibleTexts(list.getChildAt(i)).contains(title)) {
        list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }
}
