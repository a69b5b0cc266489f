package com.pelrara.sync.traveler.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

  @Test
  public void addressListGoesToPunycodeDomainsKeepingQuotedCommas() {
    String out = EmailAddresses.INSTANCE.toPunyAddressList("\"Doe, J\" <j@bücher.example>, k@y.example");

    assertEquals("\"Doe, J\" <j@xn--bcher-kva.example>, k@y.example", out);
    assertEquals("j@bücher.example", EmailAddresses.INSTANCE.toUnicodeAddressList("j@xn--bcher-kva.example"));
  }

  @Test
  public void settingIsLockedOnlyWhenInTheMergedLockedList() {
    SharedPreferences prefs = ApplicationProvider.<Context>getApplicationContext()
        .getSharedPreferences("locks", Context.MODE_PRIVATE);
    prefs.edit().putString(Preferences.SERVER_LOCKED_SETTINGS_LIST, "mail.enable")
        .putString(Preferences.LOCKED_SETTINGS_LIST, "contacts.enable:tasks.enable").commit();

    assertTrue(Preferences.isPreferenceLocked(prefs, "tasks.enable"));
    assertFalse(Preferences.isPreferenceLocked(prefs, "mail.enable"));
    assertFalse(Preferences.isPreferenceLocked(prefs, "tasks"));
  }

  @Test
  public void plainTextAmpersandBeforeSpaceOrLineEndKeepsTheSpaceAndTheBreak() {
    assertEquals("Tom<!-- -->&amp; Jerry<br/>A<!-- -->&amp;<br/>B",
        Utilities.convertSpecialCharactersInPlaintextToHTML("Tom& Jerry\nA&\nB"));
  }
}
