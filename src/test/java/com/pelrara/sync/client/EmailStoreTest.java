package com.pelrara.sync.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;
import app.smime.SmimeSignature;
import app.smime.SmimeSignatureStatus;
import com.pelrara.sync.client.room.CertificateEntityDao;
import com.pelrara.sync.client.room.SmimeRoomDatabase;
import com.pelrara.sync.syncml4j.Item;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import com.pelrara.sync.syncml4j.WbxmlProperty;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailStoreTest {
  private static final int ADD = 385953797, REPLACE = 385953824, DELETE = 386281488;

  @After
  public void tearDown() throws Exception {
    EmailStore.instance().release();
    StoreTestSupport.reset();
  }

  private static Item item(int command, String uri) {
    Item item = new Item(command);
    item.setSourceURI(uri);
    item.setTargetURI(uri);
    return item;
  }

  /**
   * Sync's mail data source hands the server's add, read mark and delete to the store; its listeners
   * hear each, and a deleted mail's S/MIME status is cleared from the S/MIME database.
   */
  @Test
  public void mailFromSyncIsStoredMarkedReadAndDeleted() throws Exception {
    StoreTestSupport.unlock();
    EmailDSSource source = new EmailDSSource(ApplicationProvider.getApplicationContext(), "mail");
    EmailStore store = EmailStore.instance();
    List<Integer> heard = new ArrayList<>();
    store.registerListener((what, data) -> heard.add(what));

    Item add = item(ADD, "42");
    add.sourceParent = "1";
    add.setMimeType("message/rfc822");
    add.setData("From: Ann <ann@example.com>\r\nTo: bob@example.com\r\nSubject: Lunch\r\n"
        + "Message-ID: <1@example.com>\r\nContent-Type: text/plain\r\nContent-Transfer-Encoding: 7bit\r\n\r\nAt noon?\r\n");
    add.meta.label = "unread";
    source.endUpdate(null, add);
    assertEquals(201, add.getStatus());
    Email mail = store.getMailByLuid(42);
    assertEquals("Lunch", mail.getSubject());
    assertTrue(mail.isUnread());

    Item read = item(REPLACE, "42");
    read.meta = new WbxmlProperty(205070);
    read.meta.label = "read";
    source.endUpdate(null, read);
    assertFalse(store.getMailByLuid(42).isUnread());

    // The mail's S/MIME signature status goes with it.
    CertificateEntityDao signatures = SmimeRoomDatabase.Companion.getDatabase().getCertificateRecordDao();
    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (scope, c) -> signatures.insertCertificateEntity(new SmimeSignature(42, SmimeSignatureStatus.VALID, 1), c));
    source.endUpdate(null, item(DELETE, "42"));
    assertNull(store.getMailByLuid(42));
    for (int i = 0; i < 600 && BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (scope, c) -> signatures.findCertificateEntity(42, c)) != null; i++) {
      Thread.sleep(100);
    }
    assertNull(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> signatures.findCertificateEntity(42, c)));
    assertTrue(heard.size() >= 3);
  }
}
