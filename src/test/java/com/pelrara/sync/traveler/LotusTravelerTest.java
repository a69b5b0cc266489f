package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelrara.sync.traveler.android.launch.LaunchSequenceActivity;
import com.pelrara.sync.traveler.android.launch.LaunchSequenceItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LotusTravelerTest {

    @Test
    public void freshInstallStartsTheFirstRunSequence() {
        LotusTraveler launcher = Robolectric.buildActivity(LotusTraveler.class).setup().get();
        assertTrue(launcher.isFinishing());

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LaunchSequenceActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<LaunchSequenceItem> items =
                started.getParcelableArrayListExtra("com.pelrara.android.common.launch.launchSequence.sequenceItems");
        List<String> screens = new ArrayList<>();
        for (LaunchSequenceItem item : items) {
            screens.add(item.intent.getComponent().getClassName());
        }
        // the licence comes first; crypto is not active yet, so there is no security step
        assertEquals(List.of(LicenseAgreement.class.getName(), InitialConfigurationActivity.class.getName(),
                ConfigurationActivity.class.getName(), StatusActivity.class.getName()), screens);

        // a declined licence or initial configuration stops the sequence; the configuration ends it
        assertTrue(items.get(0).handler.onActivityResult(0, Activity.RESULT_CANCELED, null));
        assertFalse(items.get(0).handler.onActivityResult(0, Activity.RESULT_OK, null));
        assertTrue(items.get(1).handler.onActivityResult(1, Activity.RESULT_CANCELED, null));
        assertFalse(items.get(1).handler.onActivityResult(1, Activity.RESULT_OK, null));
        assertTrue(items.get(2).handler.onActivityResult(2, Activity.RESULT_OK, null));
    }
}
