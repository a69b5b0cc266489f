package com.pelrara.sync.traveler.integration.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import app.db.FavoritesContract;

import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.client.FavoritesManager;
import com.pelrara.sync.traveler.SyncedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.SyncServer;

/** Another app reads the user's favorite contacts, as the contacts store keeps them, through the favorites provider. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoritesProviderTest {
  private SyncServer server;

  @After
  public void tearDown() throws Exception {
    if (server != null) server.stop();
    SyncedApp.reset();
  }

  @Test
  public void syncedFavoriteReachesTheOtherApp() throws Exception {
    server = new SyncServer();
    Activity status = SyncedApp.firstRunAndSync(server, server.start(0));
    ContactsDatabase contacts = ContactsDatabase.getInstance(status);
    assertTrue(contacts.openDatabases());
    FavoritesManager.instance().addFavorite(contacts.getContactFromDisplayName("Anna Miller").contactId);

    Cursor cursor = status.getContentResolver().query(FavoritesContract.FAVORITES_URI.buildUpon()
        .appendPath("1").appendQueryParameter("username", "jdoe").build(), null, null, null, null);
    assertTrue(cursor.moveToNext());
    assertEquals("Anna Miller", cursor.getString(cursor.getColumnIndexOrThrow("display_name")));
    cursor.close();
  }

  /** The other app reads the favorite's name column as text, not as an empty (null) column. */
  @Test
  public void favoriteNameColumnIsText() throws Exception {
    server = new SyncServer();
    Activity status = SyncedApp.firstRunAndSync(server, server.start(0));
    ContactsDatabase contacts = ContactsDatabase.getInstance(status);
    assertTrue(contacts.openDatabases());
    FavoritesManager.instance().addFavorite(contacts.getContactFromDisplayName("Anna Miller").contactId);

    Cursor cursor = status.getContentResolver().query(FavoritesContract.FAVORITES_URI.buildUpon()
        .appendPath("1").appendQueryParameter("username", "jdoe").build(), null, null, null, null);
    assertTrue(cursor.moveToNext());
    assertEquals(Cursor.FIELD_TYPE_STRING, cursor.getType(cursor.getColumnIndexOrThrow("display_name")));
    cursor.close();
  }
}
