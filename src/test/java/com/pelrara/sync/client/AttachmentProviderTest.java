package com.pelrara.sync.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import androidx.test.core.app.ApplicationProvider;
import com.pelrara.sync.syncml4j.Item;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttachmentProviderTest {

  @After
  public void tearDown() throws Exception {
    EmailStore.instance().release();
    StoreTestSupport.reset();
  }

  /** A synced mail's attachment, once downloaded, is served to other apps by the attachment provider. */
  @Test
  public void syncedAttachmentIsListedAndServedOnceDownloaded() throws Exception {
    StoreTestSupport.unlock();
    EmailDSSource source = new EmailDSSource(ApplicationProvider.getApplicationContext(), "mail");
    Item add = new Item(385953797);
    add.setSourceURI("7");
    add.sourceParent = "1";
    add.setMimeType("message/rfc822");
    add.setData("From: ann@example.com\r\nSubject: Notes\r\nContent-Type: multipart/mixed; boundary=XX\r\n\r\n"
        + "--XX\r\nContent-Type: text/plain\r\nContent-Transfer-Encoding: 7bit\r\n\r\nSee attached.\r\n"
        + "--XX\r\nContent-Type: text/plain\r\nContent-ID: <att1>\r\n"
        + "Content-Disposition: attachment; filename=\"notes.txt\"; size=5\r\n\r\nx\r\n"
        + "--XX--\r\n");
    source.endUpdate(null, add);
    assertEquals(201, add.getStatus());

    EmailStore store = EmailStore.instance();
    List<OutOfLineAttachment> attachments = store.getAttachmentData(7);
    assertEquals(1, attachments.size());
    OutOfLineAttachment attachment = attachments.get(0);
    assertEquals("notes.txt", attachment.getFileName());
    // What AttachmentHandler writes and records when the download has ended.
    String path = AttachmentHandler.getLocalPath(ApplicationProvider.getApplicationContext(), attachment.getId());
    new File(path).getParentFile().mkdirs();
    AttachmentOutputStream out = new AttachmentOutputStream(path);
    out.write("hello".getBytes(StandardCharsets.UTF_8));
    out.close();
    attachment.setStoredPath(path);

    ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();
    Uri uri = AttachmentProvider.getContentUri(attachment);
    try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
      assertTrue(cursor.moveToFirst());
      assertEquals("notes.txt", cursor.getString(cursor.getColumnIndex("_display_name")));
    }
    try (InputStream in = resolver.openInputStream(uri)) {
      assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
  }

  /** A link to an attachment that no stored mail holds (its mail gone) gives the other app an empty answer. */
  @Test
  public void unknownAttachmentGivesAnEmptyAnswer() throws Exception {
    StoreTestSupport.unlock();
    ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();
    Uri uri = Uri.parse(AttachmentProvider.BASE_CONTENT_URI_STRING + "/7/1/notes.txt");
    try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
      assertEquals(0, cursor.getCount());
    }
  }
}
