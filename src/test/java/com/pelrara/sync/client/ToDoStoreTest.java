package com.pelrara.sync.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import androidx.test.core.app.ApplicationProvider;
import com.pelrara.sync.syncml4j.Item;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class ToDoStoreTest {
  private static final int ADD = 385953797, REPLACE = 385953824, DELETE = 386281488;

  @After
  public void tearDown() throws Exception {
    ToDoStore.instance(ApplicationProvider.getApplicationContext()).release();
    StoreTestSupport.reset();
  }

  /** Sync hands a to-do over as a MIME multipart: its calendar part and any attachments. */
  private static Item item(int command, String uri, String vtodo) {
    Item item = new Item(command);
    item.setSourceURI(uri);
    item.setTargetURI(uri);
    if (vtodo != null) {
      item.setData("Content-Type: multipart/mixed; boundary=b1\r\n\r\n--b1\r\nContent-Type: text/calendar\r\n\r\n"
          + "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VTODO\r\nUID:td8\r\n" + vtodo + "END:VTODO\r\nEND:VCALENDAR\r\n--b1--\r\n");
    }
    return item;
  }

  /**
   * Sync's to-do data source hands the server's add, completion (a replace) and delete to the
   * store; its listeners hear each.
   */
  @Test
  public void todoFromSyncIsStoredCompletedAndDeleted() throws Exception {
    StoreTestSupport.unlock();
    Context app = ApplicationProvider.getApplicationContext();
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
    SyncManager.getInstance(); // sync runs under it (it picks the storage the stores check)
    ToDoDSSource source = new ToDoDSSource(app, "todo");
    ToDoStore store = ToDoStore.instance(app);
    List<Integer> heard = new ArrayList<>();
    store.registerListener((what, data) -> heard.add(what));

    Item add = item(ADD, "8", "SUMMARY:Buy stamps\r\nDESCRIPTION:Ten of them\r\n");
    source.endUpdate(null, add);
    assertEquals(201, add.getStatus());
    ToDo todo = store.retrieveItem(8, null);
    assertEquals("Buy stamps", todo.name);
    assertNull(todo.completeDate);

    source.endUpdate(null, item(REPLACE, "8", "SUMMARY:Buy stamps\r\nSTATUS:COMPLETED\r\nCOMPLETED:20261201T100000Z\r\n"));
    assertNotNull(store.retrieveItem(8, null).completeDate);

    Item delete = item(DELETE, "8", null);
    source.endUpdate(null, delete);
    assertEquals(200, delete.getStatus());
    assertNull(store.retrieveItem(8, null));
    assertTrue(heard.containsAll(List.of(1, 2, 3)));
  }

  /** An iCalendar priority of 2 (RFC 5545: 1-4 high) is read back as High, not as no priority. */
  @Test
  public void priorityTwoFromSyncReadsAsHigh() throws Exception {
    StoreTestSupport.unlock();
    Context app = ApplicationProvider.getApplicationContext();
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
    SyncManager.getInstance();
    ToDoDSSource source = new ToDoDSSource(app, "todo");
    source.endUpdate(null, item(ADD, "8", "SUMMARY:Call back\r\nPRIORITY:2\r\n"));
    assertEquals(ToDoPriority.High, ToDoStore.instance(app).retrieveItem(8, null).priority);
  }

  /** A to-do whose attachment part names its file but gives no size is still stored. */
  @Test
  public void todoWithAttachmentWithoutSizeIsStored() throws Exception {
    StoreTestSupport.unlock();
    Context app = ApplicationProvider.getApplicationContext();
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
    SyncManager.getInstance();
    Item add = item(ADD, "8", "SUMMARY:Sign form\r\n");
    add.setData(add.getData().replace("--b1--", "--b1\r\nContent-Type: application/pdf\r\n"
        + "Content-Disposition: attachment; filename=\"form.pdf\"\r\n\r\n\r\n--b1--"));
    new ToDoDSSource(app, "todo").endUpdate(null, add);
    assertEquals(201, add.getStatus());
    assertEquals("Sign form", ToDoStore.instance(app).retrieveItem(8, null).name);
  }
}
