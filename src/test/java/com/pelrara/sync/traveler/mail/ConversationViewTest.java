package com.pelrara.sync.traveler.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.pelrara.sync.traveler.LotusMail;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The conversation view, on mail synced from the stand-in server after the first run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationViewTest {
  private stubs.server.SyncServer server;

  @After
  public void reset() throws Exception {
    if (server != null) {
      server.stop();
      com.pelrara.sync.traveler.SyncedApp.reset();
    }
    MailData.reset();
  }

  /** The server threads mail: a conversation synced from it opens from the inbox as its mails under its subject. */
  @Test
  public void conversationShowsItsMails() throws Exception {
    java.nio.file.Path data = com.pelrara.sync.traveler.SyncedApp.dataCopy();
    java.nio.file.Path profile = data.resolve("profile.xml");
    java.nio.file.Files.write(profile, new String(java.nio.file.Files.readAllBytes(profile), "UTF-8")
        .replace("'tsConversations'><text>0", "'tsConversations'><text>1").getBytes("UTF-8"));
    String[][] pair = {{"5", "Ben Okafor <ben.okafor@example.com>", "Offsite agenda", "14 Dec 2026 12:00:00", "Shall we start at nine?"},
        {"6", "Carla Ruiz <carla.ruiz@example.com>", "Re: Offsite agenda", "14 Dec 2026 23:00:00", "Nine works for me."}};
    java.nio.file.Path inbox = data.resolve("seed/jdoe/mail/Inbox");
    for (String[] mail : pair) {
      java.nio.file.Files.write(inbox.resolve(mail[0] + ".eml"), ("From: " + mail[1] + "\nTo: Jane Doe <jane.doe@example.com>\nSubject: "
          + mail[2] + "\nDate: Mon, " + mail[3] + " +0000\nMessage-ID: <offsite-" + mail[0]
          + "@example.com>\nMIME-Version: 1.0\nContent-Type: text/plain; charset=utf-8\nContent-Transfer-Encoding: 7bit\n\n" + mail[4] + "\n").getBytes("UTF-8"));
    }
    // a server that threads mail names each mail's conversation; the pair shares one
    try (java.util.stream.Stream<java.nio.file.Path> mails = java.nio.file.Files.walk(data.resolve("seed/jdoe/mail"))) {
      for (java.nio.file.Path mail : (Iterable<java.nio.file.Path>) mails.filter(java.nio.file.Files::isRegularFile)::iterator) {
        String name = mail.getFileName().toString().matches("[56]\\.eml") ? "offsite" : mail.toString().hashCode() + "";
        java.nio.file.Files.write(mail, ("X-IBM-CONVERSATION: " + name + "\n" + new String(java.nio.file.Files.readAllBytes(mail), "UTF-8"))
            .getBytes("UTF-8"));
      }
    }
    server = new stubs.server.SyncServer(data);
    org.robolectric.Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
        "com.pelrara.sync.traveler.resources.AndroidContextProvider");
    com.pelrara.sync.traveler.SyncedApp.firstRunAndSync(server, server.start(0));
    // the first run's screens are behind; the mail screens start afresh
    while (shadowOf(androidx.test.core.app.ApplicationProvider.<android.app.Application>getApplicationContext()).getNextStartedActivity() != null) {}
    Activity shown = MailData.open(MailData.follow(LotusMail.class, null), "Re: Offsite agenda");
    List<String> texts = MailData.texts(shown);
    for (int i = 0; i < 600 && !(texts.contains("2 messages") && texts.contains("Shall we start at nine?") && texts.contains("Nine works for me.")); i++) {
      Thread.sleep(100); // the screen posts its work with delays: the clock moves on with the wait
      shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      texts = MailData.texts(shown);
    }
    assertTrue(texts.toString(), texts.contains("2 messages"));
    assertEquals("[Re: Offsite agenda, Carla Ruiz, Nine works for me., Ben Okafor, Shall we start at nine?]",
        texts.subList(texts.indexOf("Re: Offsite agenda"), texts.size()).toString());
  }
}
