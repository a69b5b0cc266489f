package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import com.pelrara.sync.traveler.android.launch.LicenseAgreementCheck;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseAgreementTest {

  /** On a first run the licence gate shows the bundled licence text until the user accepts it. */
  @Test
  public void licenceGateShowsTheTextAndAcceptingSatisfiesTheCheck() {
    LicenseAgreement gate = Robolectric.buildActivity(LicenseAgreement.class).setup().get();
    assertFalse(LicenseAgreementCheck.INSTANCE.isSatisfied(gate));
    assertFalse(gate.isFinishing());
    assertTrue(((TextView) gate.findViewById(R.id.license_text)).getText().toString().startsWith("LICENSE AGREEMENT"));

    gate.findViewById(R.id.agree_button).performClick();
    assertTrue(gate.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
    assertTrue(LicenseAgreementCheck.INSTANCE.isSatisfied(gate));
  }
}
