package com.pelrara.sync.traveler.android.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import androidx.test.core.app.ApplicationProvider;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchSequenceActivityTest {

    // the steps of the launcher's first-run sequence
    private static final String INITIAL = "com.pelrara.sync.traveler.InitialConfigurationActivity";
    private static final String CONFIG = "com.pelrara.sync.traveler.ConfigurationActivity";
    private static final String STATUS = "com.pelrara.sync.traveler.StatusActivity";
    private static final String SECURITY = "com.pelrara.sync.traveler.android.common.SecurityNeededActivity";

    private static Intent screen(String cls) {
        return new Intent().setClassName(ApplicationProvider.getApplicationContext(), cls);
    }

    private static LaunchSequenceActivity run(LaunchSequenceItem... items) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), LaunchSequenceActivity.class).putParcelableArrayListExtra(
                "com.pelrara.android.common.launch.launchSequence.sequenceItems", new ArrayList<>(Arrays.asList(items)));
        return Robolectric.buildActivity(LaunchSequenceActivity.class, intent).setup().get();
    }

    private static ShadowActivity.IntentForResult next(Activity activity, String expected, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(expected, started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    @Test
    public void runsItemsInOrderPassingExtrasAndSkipsAfterResultTwo() {
        LaunchSequenceActivity activity = run(new LaunchSequenceItem(screen(SECURITY)),
                new LaunchSequenceItem(screen(INITIAL)),
                new LaunchSequenceItem(screen(CONFIG)),
                new LaunchSequenceItem(screen(STATUS)));

        ShadowActivity.IntentForResult first = next(activity, SECURITY, 0);
        shadowOf(activity).receiveResult(first.intent, Activity.RESULT_OK, new Intent().putExtra("server", "s1"));
        ShadowActivity.IntentForResult second = next(activity, INITIAL, 1);
        assertEquals("s1", second.intent.getStringExtra("server"));

        // result code 2 skips the third item
        shadowOf(activity).receiveResult(second.intent, 2, null);
        ShadowActivity.IntentForResult fourth = next(activity, STATUS, 3);

        shadowOf(activity).receiveResult(fourth.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void handlerHaltsTheSequenceOnTheResultItStopsOn() {
        // as the launcher adds the initial configuration: any result but OK ends the sequence
        LaunchSequenceActivity activity = run(new LaunchSequenceItem(screen(INITIAL), false, true, true),
                new LaunchSequenceItem(screen(CONFIG)));

        ShadowActivity.IntentForResult first = next(activity, INITIAL, 0);
        shadowOf(activity).receiveResult(first.intent, Activity.RESULT_CANCELED, null);

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void unmetConditionSkipsItsItemOrHaltsWhenTheHandlerSays() {
        ForceShowActivityCheck never = new ForceShowActivityCheck(LaunchSequenceActivity.class);
        LaunchSequenceActivity skipping = run(
                new LaunchSequenceItem(Collections.singletonList(never), screen(SECURITY)),
                new LaunchSequenceItem(screen(INITIAL)));
        next(skipping, INITIAL, 1);

        LaunchSequenceActivity halting = run(
                new LaunchSequenceItem(Collections.singletonList(never), screen(SECURITY), false, false, true),
                new LaunchSequenceItem(screen(INITIAL)));
        assertTrue(halting.isFinishing());
        assertNull(shadowOf(halting).getNextStartedActivityForResult());
    }

    @Test
    public void itemSurvivesAParcelAndItsUnmetPreferenceHaltsWithTheSummary() {
        // on a fresh install "registered" is unset, so the condition is not met
        LaunchSequenceItem item = new LaunchSequenceItem(
                Collections.singletonList(new ActivityPreferenceCheck("registered", true, LaunchSequenceActivity.class)),
                screen(STATUS), false, true, true);
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        LaunchSequenceItem copy = LaunchSequenceItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(STATUS, copy.intent.getComponent().getClassName());
        assertEquals("registered", ((ActivityPreferenceCheck) copy.conditions.get(0)).getKey());
        assertTrue(((DefaultLaunchActivityHandler) copy.handler).launchWhenUnmet);

        LaunchSequenceActivity activity = run(copy);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("Setting registered is null; true is required.", ShadowToast.getTextOfLatestToast());
    }
}
