package com.pelrara.sync.traveler.android.preference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsForceShowTest {

  /** On a tablet, settings opened with FORCE_SHOW but no section title open the selected section's screen. */
  @Test
  @Config(qualifiers = "xlarge")
  public void forceShowWithoutTitleOpensTheSelectedSection() {
    Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
        "com.pelrara.sync.traveler.resources.AndroidContextProvider");
    Application app = ApplicationProvider.getApplicationContext();
    Intent intent = new Intent(app, SettingsActivity.class).setAction("FORCE_SHOW");
    try (ActivityScenario<SettingsActivity> settings = ActivityScenario.launch(intent)) {
      Intent started = shadowOf(app).getNextStartedActivity();
      assertEquals(TravelerPreferences.class.getName(), started.getComponent().getClassName());
    }
  }
}
