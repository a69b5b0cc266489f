package com.pelrara.sync.traveler.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.traveler.LotusMail;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailScreensTest {

  @After
  public void reset() {
    MailData.reset();
  }

  /** LotusMail opens the inbox, which lists the mails that sync put in the store. */
  @Test
  public void inboxListsSyncedMail() throws Exception {
    MailData.register();
    long inbox = EmailStore.instance().queryFolderIdByRole("Inbox");
    MailData.mail(101, inbox, "Ann Lee <ann@example.com>", "Quarterly report", "Numbers attached.");
    Activity screen = MailData.follow(LotusMail.class, null);
    List<String> texts = MailData.textsWith(screen, "Quarterly report");
    assertTrue(texts.toString(), texts.contains("Quarterly report"));
  }

  /** The inbox's compose button opens Compose; send waits for a recipient, then puts the mail in the outbox. */
  @Test
  public void composedMailGoesToOutbox() throws Exception {
    MailData.register();
    Activity screen = MailData.follow(LotusMail.class, null);
    screen.findViewById(com.pelrara.sync.traveler.ResourceIds.fabButton).performClick();
    Activity compose = MailData.follow(screen);
    android.widget.Button send = compose.findViewById(com.pelrara.sync.traveler.R.id.send_button);
    assertTrue(!send.isEnabled());
    ((android.widget.EditText) compose.findViewById(com.pelrara.sync.traveler.R.id.edit_text_to)).setText("ann@example.com");
    assertTrue(send.isEnabled());
    ((android.widget.EditText) compose.findViewById(com.pelrara.sync.traveler.R.id.edit_text_subject)).setText("Agenda");
    ((android.widget.EditText) compose.findViewById(com.pelrara.sync.traveler.R.id.edit_text_body)).setText("See you at ten.");
    send.performClick();
    org.robolectric.shadows.ShadowLooper.idleMainLooper();
    for (int i = 0; i < 50 && !compose.isFinishing(); i++) {
      Thread.sleep(100);
      org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
    assertTrue(compose.isFinishing());
    android.database.Cursor mails = EmailStore.instance().getMailCursor(EmailStore.instance().getOutboxFolder(), null);
    assertTrue(mails.moveToFirst());
    long luid = mails.getLong(mails.getColumnIndexOrThrow(com.pelrara.sync.client.Email.ET_LUID));
    assertEquals("Agenda", EmailStore.instance().queryEmailSubject(luid));
    assertEquals(1, mails.getCount());
  }

  /** A folder synced from the server opens from its id on the launch intent and lists only its mail. */
  @Test
  public void userFolderListsItsMail() throws Exception {
    MailData.register();
    long projects = MailData.folder("Projects", "Custom");
    MailData.mail(105, projects, "Ed Fox <ed@example.com>", "Roadmap draft", "First cut.");
    MailData.mail(106, EmailStore.instance().queryFolderIdByRole("Inbox"), "Flo Gray <flo@example.com>", "Hello", "Hi.");
    android.content.Intent intent = new android.content.Intent()
        .putExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId", projects);
    Activity screen = MailData.follow(LotusMail.class, intent);
    List<String> texts = MailData.textsWith(screen, "Roadmap draft");
    assertTrue(texts.toString(), texts.contains("Projects") && texts.contains("Roadmap draft"));
    assertTrue(texts.toString(), !texts.contains("Hello"));
  }

  /** With mail turned off, LotusMail shows the mail-disabled screen instead of the folders. */
  @Test
  public void disabledMailShowsDisabledScreen() throws Exception {
    MailData.register();
    app.prefs.EncryptedSharedPreferences.Companion.getInstance().edit().putBoolean("mail.enable", false).commit();
    Activity screen = MailData.follow(LotusMail.class, null);
    assertEquals(DisabledMailActivity.class, screen.getClass());
  }
}
