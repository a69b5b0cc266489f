package com.pelrara.sync.traveler.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.traveler.LotusMail;
import com.pelrara.sync.traveler.ResourceIds;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.mail.smime.SMIMEEnvelopedGenerator;
import org.bouncycastle.mail.smime.SMIMESignedGenerator;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SmimeReadTest {
  @Rule
  public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

  private MailSyncTest sync;

  @After
  public void reset() throws Exception {
    if (sync != null) sync.tearDown();
    MailData.reset();
    SmimeData.reset();
  }

  /** A mail Bob signed and encrypted for Ann, as sync adds it to the inbox. */
  private static void encryptedMail(long luid, SmimeData from, SmimeData to, String subject, String body) throws Exception {
    stored(luid, smimeMail(from, to, subject, body));
  }

  /** The MIME text of a mail signed by one person and encrypted for the other, or only signed where that is null. */
  private static String smimeMail(SmimeData from, SmimeData to, String subject, String body) throws Exception {
    MimeBodyPart part = new MimeBodyPart();
    part.setText(body, "UTF-8");
    SMIMESignedGenerator signer = new SMIMESignedGenerator();
    signer.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", from.keys.getPrivate(), from.cert));
    signer.addCertificates(new JcaCertStore(List.of(from.cert)));
    MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()));
    mail.addHeader("Received", "from mx.example.com; " + new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).format(new Date()));
    mail.setFrom(from.email);
    mail.setRecipients(jakarta.mail.Message.RecipientType.TO, to == null ? "ann@example.com" : to.email);
    mail.setSubject(subject);
    if (to == null) {
      mail.setContent(signer.generate(part));
      mail.saveChanges();
    } else {
      MimeBodyPart signed = new MimeBodyPart();
      signed.setContent(signer.generate(part));
      SMIMEEnvelopedGenerator envelope = new SMIMEEnvelopedGenerator();
      envelope.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(to.cert));
      MimeBodyPart encrypted = envelope.generate(signed, new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).build());
      mail.setContent(encrypted.getContent(), encrypted.getContentType());
      mail.saveChanges();
      mail.setHeader("Content-Transfer-Encoding", encrypted.getHeader("Content-Transfer-Encoding")[0]);
    }
    ByteArrayOutputStream text = new ByteArrayOutputStream();
    mail.writeTo(text);
    return text.toString("UTF-8");
  }

  /** The mail added to the inbox as sync adds it. */
  private static void stored(long luid, String mime) throws Exception {
    Item item = new Item(385953797);
    item.setMimeType("message/rfc822");
    item.setSourceURI(Long.toString(luid));
    item.targetParent = Long.toString(EmailStore.instance().queryFolderIdByRole("Inbox"));
    item.setData(mime.getBytes("UTF-8"));
    EmailStore.instance().addItem(item);
    EmailStore.instance().flushNotify();
  }

  /** The status line of the shown mail once it says what the stored status is. */
  static TextView status(Activity shown, String expected) throws InterruptedException {
    TextView status = null;
    for (int i = 0; i < 600 && (status == null || !expected.contentEquals(status.getText())); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
      status = shown.findViewById(ResourceIds.senderDate);
    }
    return status;
  }

  /** An encrypted, signed mail opens decrypted; its status says so and a tap shows the signer and decryption details. */
  @Test
  public void encryptedMailOpensDecryptedWithItsStatus() throws Exception {
    MailData.register();
    SmimeData.smimeServer();
    SmimeData ann = new SmimeData("Ann Example", "ann@example.com");
    SmimeData bob = new SmimeData("Bob Example", "bob@example.com");
    ann.useAsOwn();
    encryptedMail(201, bob, ann, "Contract", "Signed and sealed.");
    assertTrue(EmailStore.instance().getMailByLuid(201).getBody().contains("Signed and sealed."));

    Activity shown = MailData.open(MailData.follow(LotusMail.class, null), "Contract");
    TextView status = status(shown, "Signed and encrypted");
    assertEquals("Signed and encrypted", status.getText().toString());
    shown.findViewById(ResourceIds.senderDivider).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
    String message = shadowOf(details).getMessage().toString();
    assertTrue(message, message.contains("bob@example.com") && message.contains("ann@example.com") && message.contains("AES-128"));
  }

  /** The first signed mail opened shows the S/MIME coach mark; once closed it does not come back. */
  @Test
  public void coachMarkShowsOnce() throws Exception {
    MailData.register();
    SmimeData.smimeServer();
    SmimeData ann = new SmimeData("Ann Example", "ann@example.com");
    ann.useAsOwn();
    encryptedMail(202, new SmimeData("Bob Example", "bob@example.com"), ann, "Contract", "Signed and sealed.");

    Activity shown = MailData.open(MailData.follow(LotusMail.class, null), "Contract");
    status(shown, "Signed and encrypted");
    androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "S/MIME", false, false, false).assertExists(null);
    androidx.compose.ui.test.ActionsKt.performClick(androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Close", false, false, false));
    compose.waitForIdle();
    androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "S/MIME", false, false, false).assertDoesNotExist();

    shown = MailData.open(MailData.follow(LotusMail.class, null), "Contract");
    status(shown, "Signed and encrypted");
    assertEquals(android.view.View.GONE, shown.findViewById(ResourceIds.coachmarkComposeView).getVisibility());
  }

  /** A mail that came before the user's certificate is kept encrypted; the decryption run after the import opens it. */
  @Test
  public void mailKeptEncryptedUntilTheCertificateComes() throws Exception {
    MailData.register();
    SmimeData.smimeServer();
    androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(androidx.test.core.app.ApplicationProvider.getApplicationContext());
    SmimeData ann = new SmimeData("Ann Example", "ann@example.com");
    encryptedMail(203, new SmimeData("Bob Example", "bob@example.com"), ann, "Contract", "Signed and sealed.");
    assertTrue(MailUtilities.INSTANCE.isAnUnDecryptedSmimeEmail(203));

    ann.useAsOwn();
    com.pelrara.sync.client.room.EmailDecryptionWorker.Companion.enqueueDecryption();
    for (int i = 0; i < 600 && MailUtilities.INSTANCE.isAnUnDecryptedSmimeEmail(203); i++) {
      Thread.sleep(100);
    }
    assertTrue(!MailUtilities.INSTANCE.isAnUnDecryptedSmimeEmail(203));
    assertTrue(EmailStore.instance().getMailByLuid(203).getBody().contains("Signed and sealed."));
  }

  /**
   * A signed mail waiting in the inbox of a server with S/MIME on (it came without a Received header): after the first
   * run and Sync all it opens with its signature shown good, checked at the time the server delivered it.
   */
  @Test
  public void signedMailFromTheServerShowsSigned() throws Exception {
    java.nio.file.Path data = com.pelrara.sync.traveler.SyncedApp.dataCopy(), profile = data.resolve("profile.xml");
    java.nio.file.Files.writeString(profile, java.nio.file.Files.readString(profile).replace("tsSMIME'><text>0", "tsSMIME'><text>1"));
    java.nio.file.Files.writeString(data.resolve("seed/jdoe/mail/Inbox/5.eml"),
        smimeMail(new SmimeData("Bob Example", "bob@example.com"), null, "Contract", "Signed and sealed.").replaceFirst("Received:.*\r\n", ""));
    sync = new MailSyncTest();
    sync.register(new stubs.server.SyncServer(data));
    assertEquals(com.pelrara.sync.traveler.android.service.ConnectionState.CONNECTED, sync.syncAll());
    Activity shown = MailData.open(MailData.follow(LotusMail.class, null), "Contract");
    assertEquals("Signed", status(shown, "Signed").getText().toString());
  }

  /** A signed mail altered on its way opens with its signature shown as a problem. */
  @Test
  public void alteredSignedMailShowsASignatureProblem() throws Exception {
    MailData.register();
    SmimeData.smimeServer();
    String mime = smimeMail(new SmimeData("Bob Example", "bob@example.com"), null, "Contract", "Signed and sealed.");
    stored(204, mime.replace("Signed and sealed.", "Signed and altered."));

    Activity shown = MailData.open(MailData.follow(LotusMail.class, null), "Contract");
    assertEquals("Signature problem", status(shown, "Signature problem").getText().toString());
  }
}
