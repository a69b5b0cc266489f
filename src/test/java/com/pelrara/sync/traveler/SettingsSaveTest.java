package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.core.app.ActivityScenario;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.traveler.android.preference.SettingsActivity;
import com.pelrara.sync.traveler.android.preference.TravelerPreferences;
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
public class SettingsSaveTest {

  @Rule
  public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

  /**
   * After the first run, Settings → Device settings: the peak-hours sync choice is stored as a
   * number, and a peak start time picked on the time picker is what the status screen's peak check reads.
   */
  @Test
  public void deviceSettingsSaveThePeakSchedule() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    try {
      StatusActivity status = (StatusActivity) LaunchApp.registerWith(server, port);
      while (shadowOf(status).getNextStartedActivity() != null) {}
      Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
          "com.pelrara.sync.traveler.resources.AndroidContextProvider");
      Activity prefs;
      try (ActivityScenario<SettingsActivity> settings = ActivityScenario.launch(new Intent(status, SettingsActivity.class))) {
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "Device settings", false, false, false));
        prefs = Robolectric.buildActivity(TravelerPreferences.class, shadowOf(status).getNextStartedActivity()).setup().get();
      }
      row(prefs, "During peak hours");
      AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
      choices.getListView().performItemClick(null, 3, 3);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(4, EncryptedSharedPreferences.getInstance().getInt("devPPeakOperationType", 1));

      row(prefs, "Peak start time");
      Intent picker = shadowOf(prefs).getNextStartedActivity();
      try (ActivityScenario<Activity> time = ActivityScenario.launchActivityForResult(picker)) {
        ActionsKt.performClick(FindersKt.onNodeWithContentDescription(compose, "keyboardIcon", false, true, false));
        androidx.compose.ui.test.SemanticsNodeInteractionCollection fields =
            compose.onAllNodes(androidx.compose.ui.test.FiltersKt.hasSetTextAction(), false);
        androidx.compose.ui.test.TextActionsKt.performTextReplacement(fields.get(0), "9");
        androidx.compose.ui.test.TextActionsKt.performTextReplacement(fields.get(1), "30");
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "OK", false, false, false));
        shadowOf(prefs).receiveResult(picker, time.getResult().getResultCode(), time.getResult().getResultData());
      }
      assertEquals(570, EncryptedSharedPreferences.getInstance().getInt("devPPeakStartTime", 480));
      java.util.Calendar quarterPastNine = java.util.Calendar.getInstance();
      quarterPastNine.set(java.util.Calendar.HOUR_OF_DAY, 9);
      quarterPastNine.set(java.util.Calendar.MINUTE, 15);
      assertTrue(status.isPeakTime(quarterPastNine.getTimeInMillis()));
    } finally {
      server.stop();
    }
  }

  /** Taps the settings row with the given title. */
  private static void row(Activity prefs, String title) {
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
