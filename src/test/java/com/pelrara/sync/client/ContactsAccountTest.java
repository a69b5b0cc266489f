package com.pelrara.sync.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import androidx.test.core.app.ApplicationProvider;
import com.pelrara.sync.traveler.AuthenticatorService;
import com.pelrara.sync.traveler.SyncAccountAuthenticator;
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

  /**
   * Add account in the system's settings asks the authenticator with no token type and no
   * required features; the user's account is added and named in the answer.
   */
  @Test
  public void addAccountWithoutTokenTypeOrFeaturesAddsTheUsersAccount() throws Exception {
    StoreTestSupport.unlock();
    Context app = ApplicationProvider.getApplicationContext();
    Settings.INSTANCE.setUserID("ann");
    Parcel parcel = Parcel.obtain();
    parcel.writeStrongBinder(null);
    parcel.setDataPosition(0);
    Bundle answer = new SyncAccountAuthenticator(app).addAccount(
        AccountAuthenticatorResponse.CREATOR.createFromParcel(parcel), "com.pelrara.sync.notes", null, null, new Bundle());
    parcel.recycle();
    assertEquals("ann", answer.getString(AccountManager.KEY_ACCOUNT_NAME));
    assertArrayEquals(new Account[] {new Account("ann", "com.pelrara.sync.notes")},
        AccountManager.get(app).getAccountsByType("com.pelrara.sync.notes"));
  }
}
