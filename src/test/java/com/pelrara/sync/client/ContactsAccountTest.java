package com.pelrara.sync.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import com.pelrara.sync.traveler.AuthenticatorService;
import com.pelrara.sync.traveler.android.service.Settings;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsAccountTest {

  @After
  public void tearDown() throws Exception {
    ContactsStore.instanceMap.clear();
    Settings.INSTANCE.setUserID(null);
    StoreTestSupport.reset();
  }

  /**
   * Opening the contacts store sets up the user's account of the app's type, whose authenticator
   * the manifest's AuthenticatorService hands to the system.
   */
  @Test
  public void contactsStoreSetsUpTheSyncAccount() throws Exception {
    StoreTestSupport.unlock();
    Context app = ApplicationProvider.getApplicationContext();
    Settings.INSTANCE.setUserID("ann");
    ContactsStore.instance(app);
    assertArrayEquals(new Account[] {new Account("ann", "com.pelrara.sync.notes")},
        AccountManager.get(app).getAccountsByType("com.pelrara.sync.notes"));

    Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT);
    assertNotNull(Robolectric.buildService(AuthenticatorService.class, bind).create().get().onBind(bind));
  }
}
