package com.pelrara.sync.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import androidx.test.core.app.ApplicationProvider;
import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.traveler.android.service.Settings;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class ContactsStoreTest {
  private static final int ADD = 385953797, REPLACE = 385953824, DELETE = 386281488;

  /** The device's Contacts provider: it keeps what it is given and numbers the rows. */
  public static class DeviceContacts extends ContentProvider {
    static final List<String> calls = new ArrayList<>();

    @Override public boolean onCreate() { return true; }
    @Override public Uri insert(Uri uri, ContentValues values) {
      calls.add("insert " + uri.getPath() + " " + values);
      return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), calls.size());
    }
    @Override public int delete(Uri uri, String selection, String[] args) {
      calls.add("delete " + uri.getPath() + " " + selection);
      return 1;
    }
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    @Override public String getType(Uri uri) { return null; }
  }

  @After
  public void tearDown() throws Exception {
    ContactsDatabase.getInstance(ApplicationProvider.getApplicationContext()).release();
    ContactsStore.instanceMap.clear();
    Settings.INSTANCE.setUserID(null);
    StoreTestSupport.reset();
  }

  private static Item item(int command, String uri, String vcard) {
    Item item = new Item(command);
    item.setSourceURI(uri);
    item.setTargetURI(uri);
    item.setData(vcard);
    return item;
  }

  /**
   * Sync's contacts data source hands the server's add, replace and delete to the store; its
   * listeners hear each, and the contact is exported to the device's Contacts and removed again.
   */
  @Test
  public void contactFromSyncIsStoredExportedAndDeleted() throws Exception {
    StoreTestSupport.unlock();
    Application app = ApplicationProvider.getApplicationContext();
    Settings.INSTANCE.setUserID("ann");
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
    Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
    SyncManager.getInstance(); // sync runs under it (it picks the storage the stores check)
    ContactsDSSource source = new ContactsDSSource(app, "contacts");
    ContactsDatabase store = ContactsDatabase.getInstance(app);
    List<Integer> heard = new ArrayList<>();
    store.registerListener((what, data) -> heard.add(what));

    Item add = item(ADD, "9", "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Stone;Bob;;;\r\nFN:Bob Stone\r\n"
        + "EMAIL;INTERNET;WORK:bob@example.com\r\nEND:VCARD\r\n");
    source.endUpdate(null, add);
    assertEquals(201, add.getStatus());
    int id = store.getContactIdFromLuid("9");
    assertEquals("Bob Stone", store.getContact(id).display_name);
    assertTrue(String.join("\n", DeviceContacts.calls).contains("insert /raw_contacts sourceid=9"));
    assertTrue(String.join("\n", DeviceContacts.calls).contains("data2=Bob data3=Stone"));

    Item replace = item(REPLACE, "9", "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Stone;Robert;;;\r\nFN:Robert Stone\r\nEND:VCARD\r\n");
    source.endUpdate(null, replace);
    assertEquals(200, replace.getStatus());
    assertEquals("Robert Stone", store.getContact(id).display_name);
    assertTrue(String.join("\n", DeviceContacts.calls).contains("raw_contact_id=2 data2=Robert"));

    source.endUpdate(null, item(DELETE, "9", null));
    assertNull(store.getContact(id));
    assertTrue(DeviceContacts.calls.get(DeviceContacts.calls.size() - 1).startsWith("delete /raw_contacts _id=2"));
    assertTrue(heard.size() >= 3);
  }
}
