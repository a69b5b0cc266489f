package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.pelrara.sync.traveler.android.launch.LicenseAgreementCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseAgreementTest {

    @Test
    public void licenceNotYetAcceptedShowsItsGateUntilAccepted() {
        Context context = ApplicationProvider.getApplicationContext();
        assertFalse(LicenseAgreementCheck.INSTANCE.isSatisfied(context));

        LicenseAgreement gate = Robolectric.buildActivity(LicenseAgreement.class).setup().get();
        assertFalse(gate.isFinishing());
        String text = ((TextView) gate.findViewById(R.id.license_text)).getText().toString();
        assertTrue(text.startsWith("LICENSE AGREEMENT"));

        gate.findViewById(R.id.agree_button).performClick();
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
        assertTrue(LicenseAgreementCheck.INSTANCE.isSatisfied(context));

        // once accepted, the gate passes on its own
        assertTrue(Robolectric.buildActivity(LicenseAgreement.class).setup().get().isFinishing());
    }

    @Test
    public void declinedLicenceCancelsAndKeepsTheCheckFailing() {
        LicenseAgreement gate = Robolectric.buildActivity(LicenseAgreement.class).setup().get();
        gate.findViewById(R.id.disagree_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gate).getResultCode());
        assertFalse(LicenseAgreementCheck.INSTANCE.isSatisfied(ApplicationProvider.getApplicationContext()));
    }
}
