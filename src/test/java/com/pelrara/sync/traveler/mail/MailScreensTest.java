package com.pelrara.sync.traveler.mail;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.traveler.LotusMail;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailScreensTest {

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
}
