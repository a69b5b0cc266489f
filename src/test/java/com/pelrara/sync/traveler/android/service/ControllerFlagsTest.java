package com.pelrara.sync.traveler.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.prefs.EncryptedSharedPreferences;

import com.pelrara.sync.client.StoreTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A controller's first request covers the apps the user enabled, and any pending slow sync. */
@RunWith(RobolectricTestRunner.class)
public class ControllerFlagsTest {

  @After
  public void resetSingletons() throws Exception {
    StoreTestSupport.reset();
  }

  @Test
  public void enabledAppsAreRequestedAsAScheduledSync() {
    EncryptedSharedPreferences.getInstance().edit()
        .putBoolean("mail.enable", true).putBoolean("calendar.enable", true).putInt("slowSyncType", 2).commit();
    ControllerFlags flags = new ControllerFlags();
    assertTrue(flags.syncEmail && flags.syncCalendar);
    assertFalse(flags.syncContacts || flags.syncTodos);
    assertEquals(5, flags.syncOriginator);
    assertEquals(2, flags.syncSlow);
  }

  @Test
  public void nothingEnabledRequestsNothing() {
    ControllerFlags flags = new ControllerFlags();
    assertFalse(flags.syncEmail || flags.syncCalendar || flags.syncContacts || flags.syncTodos);
    assertEquals(0, flags.syncOriginator);
  }
}
