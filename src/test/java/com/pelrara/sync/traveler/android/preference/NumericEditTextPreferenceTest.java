package com.pelrara.sync.traveler.android.preference;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.sync.client.StoreTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumericEditTextPreferenceTest {

  @After
  public void resetSingletons() throws Exception {
    StoreTestSupport.reset();
  }

  /** Confirming the port field emptied, or with a number too large for an int, keeps the stored port. */
  @Test
  public void emptyOrTooLargeNumberKeepsTheStoredValue() {
    LotusApplication.getSharedPreferences().edit().putInt("server.https.port", 443).commit();
    NumericEditTextPreference port = new NumericEditTextPreference(ApplicationProvider.getApplicationContext(),
        Robolectric.buildAttributeSet().build());
    port.setKey("server.https.port");
    for (String typed : new String[] {"", "99999999999"}) {
      port.getEditText().setText(typed);
      port.onDialogClosed(true);
      assertEquals(443, LotusApplication.getSharedPreferences().getInt("server.https.port", 0));
    }
  }
}
