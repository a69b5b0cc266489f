package com.pelrara.sync.traveler.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import app.prefs.EncryptedSharedPreferences;
import com.elvatra.CkEmail;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.traveler.LotusMail;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.android.service.ConnectionState;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmimeSendTest {

  private MailSyncTest sync;

  @After
  public void reset() throws Exception {
    if (sync != null) sync.tearDown();
    MailData.reset();
    SmimeData.reset();
  }

  /** Compose opened from the inbox, with Sign and Encrypt chosen in its options. */
  private static Activity compose(String to, String subject, String body) throws Exception {
    return compose(to, subject, body, 1, 2);
  }

  /** Compose opened from the inbox, with the options at these places (1 Encrypt, 2 Sign) chosen. */
  private static Activity compose(String to, String subject, String body, int... options) throws Exception {
    Activity screen = MailData.follow(LotusMail.class, null);
    screen.findViewById(ResourceIds.fabButton).performClick();
    Activity compose = MailData.follow(screen);
    ((EditText) compose.findViewById(R.id.edit_text_to)).setText(to);
    ((EditText) compose.findViewById(R.id.edit_text_subject)).setText(subject);
    ((EditText) compose.findViewById(R.id.edit_text_body)).setText(body);
    compose.onOptionsItemSelected(new RoboMenuItem(6));
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    for (int option : options) {
      dialog.getListView().performItemClick(null, option, option);
    }
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    compose.findViewById(R.id.send_button).performClick();
    ShadowLooper.idleMainLooper();
    return compose;
  }

  /** A signed and encrypted mail to a contact with a certificate goes to the outbox as S/MIME that the contact can open. */
  @Test
  public void signedEncryptedMailGoesToOutboxAsSmime() throws Exception {
    MailData.register();
    SmimeData.smimeServer();
    SmimeData ann = new SmimeData("Ann Example", "ann@example.com");
    SmimeData bob = new SmimeData("Bob Example", "bob@example.com");
    ann.useAsOwn();
    bob.importPublic();

    Activity compose = compose("bob@example.com", "Contract", "Signed and sealed.");
    assertTrue(compose.isFinishing());
    android.database.Cursor mails = EmailStore.instance().getMailCursor(EmailStore.instance().getOutboxFolder(), null);
    assertTrue(mails.moveToFirst());
    long luid = mails.getLong(mails.getColumnIndexOrThrow(Email.ET_LUID));
    String mime = MailUtilities.INSTANCE.generateSmimeContent(EmailStore.instance().getMailByLuid(luid));
    assertTrue(mime, mime.contains("application/pkcs7-mime"));

    CkEmail opened = new CkEmail();
    opened.AddPfxSourceData(bob.p12(), "pw");
    assertTrue(opened.SetFromMimeText(mime));
    assertTrue(opened.get_Decrypted());
    assertTrue(opened.get_ReceivedSigned() && opened.get_SignaturesValid());
    assertEquals("Contract", opened.subject());
    assertTrue(opened.getHtmlBody(), opened.getHtmlBody().contains("Signed and sealed."));
  }

  /** A mail only signed needs no certificate of its recipient: the outbox holds it signed, readable by anyone. */
  @Test
  public void signedOnlyMailGoesToOutboxSigned() throws Exception {
    MailData.register();
    SmimeData.smimeServer();
    new SmimeData("Ann Example", "ann@example.com").useAsOwn();

    assertTrue(compose("carl@example.com", "Contract", "Signed and sealed.", 2).isFinishing());
    android.database.Cursor mails = EmailStore.instance().getMailCursor(EmailStore.instance().getOutboxFolder(), null);
    assertTrue(mails.moveToFirst());
    String mime = MailUtilities.INSTANCE.generateSmimeContent(EmailStore.instance().getMailByLuid(mails.getLong(mails.getColumnIndexOrThrow(Email.ET_LUID))));
    assertTrue(mime, mime.contains("multipart/signed"));
    CkEmail opened = new CkEmail();
    assertTrue(opened.SetFromMimeText(mime));
    assertTrue(opened.get_ReceivedSigned() && opened.get_SignaturesValid() && !opened.get_ReceivedEncrypted());
    assertTrue(opened.getHtmlBody(), opened.getHtmlBody().contains("Signed and sealed."));
  }

  /** A recipient with no certificate is named in a warning before anything is sent. */
  @Test
  public void recipientWithoutCertificateIsNamedFirst() throws Exception {
    MailData.register();
    SmimeData.smimeServer();
    new SmimeData("Ann Example", "ann@example.com").useAsOwn();

    Activity compose = compose("carl@example.com", "Contract", "Signed and sealed.");
    assertTrue(!compose.isFinishing());
    AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(org.robolectric.Shadows.shadowOf(warning).getMessage().toString().contains("carl@example.com"));
  }

  /** Jane signs and encrypts a mail to herself; sent through the server and synced back, it opens decrypted and verified. */
  @Test
  public void signedEncryptedMailComesBackThroughTheServer() throws Exception {
    sync = new MailSyncTest();
    sync.register();
    EncryptedSharedPreferences.Companion.getInstance().edit().putString("defaultMessageEncryptionType", "2")
        .putString("tsSMIME", "1").putString("tsMailEncrypt", "1") // the stand-in server's profile leaves S/MIME and encryption off
        .putBoolean("encryptpw", false).commit();
    new SmimeData("Jane Doe", "jane.doe@example.com").useAsOwn();
    assertEquals(ConnectionState.CONNECTED, sync.syncAll());

    assertTrue(compose("jane.doe@example.com", "Contract", "Signed and sealed.").isFinishing());
    // the send starts a sync of its own: whether it or the first of these sends the mail, the second brings the copy back
    assertEquals(ConnectionState.CONNECTED, sync.syncAll());
    assertEquals(ConnectionState.CONNECTED, sync.syncAll());
    Activity shown = MailData.open(MailData.follow(LotusMail.class, null), "Contract");
    assertEquals("Signed and encrypted", SmimeReadTest.status(shown, "Signed and encrypted").getText().toString());
    String body = org.robolectric.Shadows.shadowOf(MailData.shownBody(shown)).getLastLoadDataWithBaseURL().data;
    assertTrue(body, body.contains(">Signed and sealed.<") && !body.contains("&lt;")); // the HTML compose wrote, shown as HTML
  }
}
