package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import com.google.firebase.messaging.RemoteMessage;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.client.StoreTestSupport;
import com.pelrara.sync.traveler.android.service.ConnectionState;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.MyFcmListenerService;
import com.pelrara.sync.traveler.android.service.PushMessage;
import com.pelrara.sync.traveler.android.service.Settings;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushSyncTest {
  private SyncServer server;

  @After
  public void tearDown() throws Exception {
    Controller.registerInstance(null);
    if (server != null) server.stop();
    StoreTestSupport.reset();
  }

  /**
   * After the first run the server pushes an FCM data message naming the account: the app syncs
   * and the server's contact reaches it.
   */
  @Test
  public void pushMessageStartsASync() throws Exception {
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
    server = new SyncServer();
    int port = server.start(0);
    Activity screen = LaunchApp.registerWith(server, port);
    android.app.Application app = screen.getApplication();
    ContactsDatabase contacts = ContactsDatabase.getInstance(app);
    assertTrue(contacts.openDatabases());
    assertNull(contacts.getContactFromDisplayName("Anna Miller"));

    // x-ibm-push: type byte, then tag 9 (uuid) with a two-byte length
    String uuid = Settings.INSTANCE.getActiveUUID();
    Bundle bundle = new Bundle();
    bundle.putString("from", "sender");
    bundle.putString("x-ibm-push", "\u0002\u0009\u0000" + (char) uuid.length() + uuid);
    Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(bundle));

    for (int i = 0; i < 600 && !Controller.getState().getSyncStatus().toString().matches("CONNECTED|ERROR"); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(ConnectionState.CONNECTED, Controller.getState().getSyncStatus());
    assertNotNull(contacts.getContactFromDisplayName("Anna Miller"));
    contacts.closeDatabases();
  }

  /**
   * A push payload with an entry whose tag this client does not handle (tag 10, two value bytes)
   * before the uuid entry: the unknown entry is passed over whole, and the uuid is still read.
   */
  @Test
  public void unknownPushEntryIsSkippedWithItsValue() {
    byte[] data = {2, 10, 0, 2, 0, 5, 9, 0, 3, 'a', 'b', 'c'};
    PushMessage message = PushMessage.Companion.parse(data, data.length);
    assertNotNull(message);
    assertEquals("abc", message.getUuid());
  }
}
