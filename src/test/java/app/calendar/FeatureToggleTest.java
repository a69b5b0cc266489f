package app.calendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrara.sync.traveler.android.common.FeatureFlags;

import java.util.List;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.json.Json;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start registers its toggles; a user's choice outlasts the next start and is kept in toggle.json. */
@RunWith(RobolectricTestRunner.class)
public class FeatureToggleTest {

  @After
  public void restoreToggle() {
    FeatureToggle.instance.setEnabled("Find Free Time", true);
  }

  @Test
  public void userChoiceOutlastsTheNextStartAndIsStored() throws Exception {
    assertTrue(FeatureFlags.INSTANCE.isFindFreeTimeEnabled());
    FeatureToggle.instance.setEnabled("Find Free Time", false);
    FeatureToggle.instance.initialize(FeatureFlags.INSTANCE.getFeatures());
    assertFalse(FeatureFlags.INSTANCE.isFindFreeTimeEnabled());

    String stored = AppEnvironment.AppUtils.readEncryptedFile(AppEnvironment.AppUtils.getFilesDirPath() + "/toggle.json");
    List<?> reloaded = (List<?>) Json.Default.decodeFromString(
        new ArrayListSerializer(FeatureToggle.Toggle.Companion.serializer()), stored);
    assertTrue(reloaded.contains(new FeatureToggle.Toggle("Find Free Time", false)));
    assertTrue(reloaded.contains(new FeatureToggle.Toggle("What's New", true)));
  }
}
