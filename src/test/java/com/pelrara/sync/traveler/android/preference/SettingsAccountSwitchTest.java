package com.pelrara.sync.traveler.android.preference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import accounts.AccountData;
import accounts.AccountsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsAccountSwitchTest {

  @Rule
  public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

  @After
  public void tearDown() {
    for (Object account : AccountsManager.INSTANCE.getAccountCopies()) {
      AccountsManager.INSTANCE.removeAccount(((AccountData) account).getUuid());
    }
  }

  /** Tapping the other account in the settings header makes it current and opens settings again for it. */
  @Test
  public void tappingAnotherAccountSwitchesToIt() {
    Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
        "com.pelrara.sync.traveler.resources.AndroidContextProvider");
    AccountsManager.INSTANCE.addAccount(new AccountData("Ann", "ann@example.com", 0, 1000L, "avatar_1", "uuid-a", 7, true));
    AccountsManager.INSTANCE.addAccount(new AccountData("Bob", "bob@example.com", 0, 2000L, "avatar_2", "uuid-b", 7, false));
    try (ActivityScenario<SettingsActivity> settings = ActivityScenario.launch(SettingsActivity.class)) {
      androidx.compose.ui.test.ActionsKt.performClick(FindersKt.onNodeWithContentDescription(compose, "Expand list", false, false, false));
      androidx.compose.ui.test.ActionsKt.performClick(FindersKt.onNodeWithText(compose, "bob@example.com", false, false, false));
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals("uuid-b", AccountsManager.INSTANCE.getCurrentUser());
      Application app = ApplicationProvider.getApplicationContext();
      Intent started = shadowOf(app).getNextStartedActivity();
      assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    }
  }
}
