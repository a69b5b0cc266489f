package com.pelrara.android.common.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.pelrara.android.common.storage.PasswordCheck;
import com.pelrara.android.common.storage.PasswordNeededActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CheckedActivityTest {

    /** A screen gated by the app password check, as the app's screens list their checks. */
    public static class GatedScreen extends CheckedActivity {
        boolean granted;

        @Override
        public List loadChecks(Context context) {
            List checks = super.loadChecks(context);
            checks.add(PasswordCheck.INSTANCE);
            return checks;
        }

        @Override
        protected void onCreateGranted(Bundle state) {
            granted = true;
        }
    }

    @Test
    public void failingCheckShowsItsGateAndACancelledGateClosesTheScreen() {
        // on a fresh install the app secret is not initialised, so the password check fails
        GatedScreen screen = Robolectric.buildActivity(GatedScreen.class).setup().get();
        assertFalse(screen.granted);

        ShadowActivity.IntentForResult gate = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PasswordNeededActivity.class.getName(), gate.intent.getComponent().getClassName());
        assertEquals(100, gate.requestCode);
        assertFalse(gate.intent.getBooleanExtra(ErrorActivity.EXTRA_ALLOW_BACK, true));

        shadowOf(screen).receiveResult(gate.intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
    }
}
