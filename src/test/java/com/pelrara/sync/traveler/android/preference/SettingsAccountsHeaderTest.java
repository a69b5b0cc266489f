package com.pelrara.sync.traveler.android.preference;

import accounts.AccountData;
import accounts.AccountsManager;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.core.app.ActivityScenario;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The settings screen's Compose accounts header reads its texts from the default strings file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsAccountsHeaderTest {

  @Rule
  public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

  @After
  public void tearDown() {
    for (Object account : AccountsManager.INSTANCE.getAccountCopies()) {
      AccountsManager.INSTANCE.removeAccount(((AccountData) account).getUuid());
    }
  }

  /** With two accounts the header's row can expand: its indicator carries the expansion description. */
  @Test
  public void headerShowsExpansionIndicatorText() {
    // the process start creates the manifest's providers; Robolectric leaves that to the test
    Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
        "com.pelrara.sync.traveler.resources.AndroidContextProvider");
    AccountsManager.INSTANCE.addAccount(new AccountData("Ann", "ann@example.com", 0, 1000L, "avatar_1", "uuid-a", 7, true));
    AccountsManager.INSTANCE.addAccount(new AccountData("Bob", "bob@example.com", 0, 2000L, "avatar_2", "uuid-b", 7, false));
    try (ActivityScenario<SettingsActivity> settings = ActivityScenario.launch(SettingsActivity.class)) {
      androidx.compose.ui.test.FindersKt.onNodeWithContentDescription(compose, "Expand list", false, false, false)
          .assertExists(null);
    }
  }
}
