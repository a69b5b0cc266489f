package app.calendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import java.util.HashMap;
import java.util.Map;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.json.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Toggles set by the user outlast the initialization values and are kept in toggle.json. */
@RunWith(RobolectricTestRunner.class)
public class FeatureToggleTest {

  @Test
  public void userChoiceWinsOverInitializationAndIsStored() throws Exception {
    AppEnvironment.AppUtils.initialize(ApplicationProvider.getApplicationContext(), text -> { }, () -> 1, () -> false);
    Map<String, Boolean> defaults = new HashMap<>();
    defaults.put("Find Free Time", false);
    defaults.put("What's New", true);
    FeatureToggle toggles = FeatureToggle.instance;
    toggles.initialize(defaults);
    toggles.setEnabled("Find Free Time", true);
    toggles.initialize(defaults);
    assertTrue(toggles.isEnabled("Find Free Time"));
    assertFalse(toggles.isEnabled("Unknown"));

    String stored = AppEnvironment.AppUtils.readEncryptedFile(AppEnvironment.AppUtils.getFilesDirPath() + "/toggle.json");
    java.util.List<?> reloaded = (java.util.List<?>) Json.Default.decodeFromString(
        new ArrayListSerializer(FeatureToggle.Toggle.Companion.serializer()), stored);
    assertTrue(reloaded.contains(new FeatureToggle.Toggle("Find Free Time", true)));
    assertTrue(reloaded.contains(new FeatureToggle.Toggle("What's New", true)));
  }
}
