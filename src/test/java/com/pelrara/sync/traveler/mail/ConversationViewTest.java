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

/** The mail reader (a conversation, an invitation), on mail synced from the stand-in server after the first run. */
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

  /**
   * The server threads mail: a conversation synced from it is one row of the inbox, which opens as its mails under its
   * subject; Move all moves both.
   */
  @Test
  public void conversationShowsItsMailsAndMovesAsOne() throws Exception {
    syncOffsiteConversation();
    // the inbox lists the conversation once, as its newest mail with the count of its mails
    Activity screen = MailData.follow(LotusMail.class, null);
    MailData.textsWith(screen, "Re: Offsite agenda");
    android.widget.ListView list = screen.findViewById(android.R.id.list);
    List<String> row = MailData.texts(list.getChildAt(list.getHeaderViewsCount()));
    assertTrue(row.toString(), row.contains("Re: Offsite agenda") && row.contains("2"));
    assertTrue(MailData.texts(screen).toString(), !MailData.texts(screen).contains("Offsite agenda"));
    Activity shown = MailData.open(screen, "Re: Offsite agenda");
    List<String> texts = MailData.texts(shown);
    for (int i = 0; i < 600 && !(texts.contains("2 messages") && texts.contains("Shall we start at nine?") && texts.contains("Nine works for me.")); i++) {
      Thread.sleep(100); // the screen posts its work with delays: the clock moves on with the wait
      shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      texts = MailData.texts(shown);
    }
    assertTrue(texts.toString(), texts.contains("2 messages"));
    // each mail: its sender, the date the server delivered it (its Received header), its text
    List<String> thread = texts.subList(texts.indexOf("Re: Offsite agenda"), texts.indexOf("Re: Offsite agenda") + 7);
    assertEquals("[Re: Offsite agenda, Carla Ruiz, Nine works for me., Ben Okafor, Shall we start at nine?]",
        java.util.Arrays.asList(thread.get(0), thread.get(1), thread.get(3), thread.get(4), thread.get(6)).toString());
    // a Sync all that brings a new mail while the conversation shows: its end tells the mail store's listeners that all
    // changed (no mail id), and the conversation stays
    server.put("jdoe", com.pelrara.sync.client.SyncManager.PIM_MAIL, "message/rfc822", "From: Ann Lee <ann@example.com>\r\n"
        + "Subject: Lunch\r\nMessage-ID: <lunch@example.com>\r\nContent-Type: text/plain\r\n\r\nNoon?\r\n");
    for (stubs.server.SyncMl.Record record : server.items("jdoe", com.pelrara.sync.client.SyncManager.PIM_MAIL)) {
      if (record.parent == null) record.parent = "1"; // delivered to the inbox
    }
    assertEquals(com.pelrara.sync.traveler.android.service.ConnectionState.CONNECTED, new MailSyncTest().syncAll());
    assertTrue(MailData.texts(shown).toString(), MailData.texts(shown).contains("2 messages") && !shown.isFinishing());
    // Move all to folder, from the conversation's menu, takes both its mails to the folder picked
    MailMessageFragment conversation = (MailMessageFragment) ((androidx.fragment.app.FragmentActivity) shown)
        .getSupportFragmentManager().findFragmentById(com.pelrara.sync.traveler.ResourceIds.contentContainer);
    List<Long> mails = com.pelrara.sync.client.EmailStore.instance().getEmailLuidsInConversation(conversation.luid, true, false);
    conversation.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.pelrara.sync.traveler.ResourceIds.menuMoveAllToFolder));
    shadowOf(android.os.Looper.getMainLooper()).idle();
    long projects = MailScreensTest.pickFolder(shown, "Projects");
    for (int i = 0; i < 600 && !folders(mails).equals(java.util.Collections.singleton(projects)); i++) {
      Thread.sleep(100);
    }
    assertEquals(2, mails.size());
    assertEquals(java.util.Collections.singleton(projects), folders(mails));
  }

  /** In a conversation, a mail tapped open is read: its overflow menu offers Mark unread (not Mark read), which makes it unread again. */
  @Test
  public void overflowMarksAReadMailUnread() throws Exception {
    syncOffsiteConversation();
    Activity shown = MailData.open(MailData.follow(LotusMail.class, null), "Re: Offsite agenda");
    for (int i = 0; i < 600 && !MailData.texts(shown).contains("Shall we start at nine?"); i++) {
      Thread.sleep(100); // the screen posts its work with delays: the clock moves on with the wait
      shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }
    MailMessageFragment conversation = (MailMessageFragment) ((androidx.fragment.app.FragmentActivity) shown)
        .getSupportFragmentManager().findFragmentById(com.pelrara.sync.traveler.ResourceIds.contentContainer);
    long ben = -1;
    for (long luid : com.pelrara.sync.client.EmailStore.instance().getEmailLuidsInConversation(conversation.luid, true, false)) {
      ben = com.pelrara.sync.client.EmailStore.instance().getMailByLuid(luid).getFrom().contains("Ben Okafor") ? luid : ben;
    }
    // a tap on Ben's mail in the conversation opens it, which reads it
    android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) shown.findViewById(
        com.pelrara.sync.traveler.ResourceIds.mailContentContainer)).getChildAt(0);
    android.view.View row = null;
    for (int i = 0; i < list.getChildCount(); i++) {
      row = MailData.texts(list.getChildAt(i)).contains("Ben Okafor") ? list.getChildAt(i) : row;
    }
    row.performClick();
    for (int i = 0; i < 600 && com.pelrara.sync.client.EmailStore.instance().getMailByLuid(ben).isUnread(); i++) {
      Thread.sleep(100);
      shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    assertTrue(!com.pelrara.sync.client.EmailStore.instance().getMailByLuid(ben).isUnread());
    // its overflow button pops up the mail's menu
    for (int i = 0; i < list.getChildCount(); i++) {
      row = MailData.texts(list.getChildAt(i)).contains("Ben Okafor") ? list.getChildAt(i) : row;
    }
    row.findViewById(com.pelrara.sync.traveler.ResourceIds.statusIcon).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    android.widget.ListView menu = (android.widget.ListView) shadowOf(shown.getApplication()).getLatestPopupWindow().getContentView();
    List<String> entries = new java.util.ArrayList<>();
    for (int i = 0; i < menu.getAdapter().getCount(); i++) {
      entries.add(String.valueOf(((android.view.MenuItem) menu.getAdapter().getItem(i)).getTitle()));
    }
    assertTrue(entries.toString(), entries.contains("Mark unread") && !entries.contains("Mark read"));
    menu.performItemClick(null, entries.indexOf("Mark unread"), 0);
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertTrue(com.pelrara.sync.client.EmailStore.instance().getMailByLuid(ben).isUnread());
  }

  /** A conversation's earlier mail opened by its id, while a newer mail is listed above the conversation, shows the conversation. */
  @Test
  public void earlierMailOfAConversationOpensTheConversation() throws Exception {
    syncOffsiteConversation();
    server.put("jdoe", com.pelrara.sync.client.SyncManager.PIM_MAIL, "message/rfc822", "From: Ann Lee <ann@example.com>\r\n"
        + "Subject: Lunch\r\nMessage-ID: <lunch@example.com>\r\nX-IBM-CONVERSATION: lunch\r\nContent-Type: text/plain\r\n\r\nNoon?\r\n");
    for (stubs.server.SyncMl.Record record : server.items("jdoe", com.pelrara.sync.client.SyncManager.PIM_MAIL)) {
      if (record.parent == null) record.parent = "1"; // delivered to the inbox, where it is listed first
    }
    assertEquals(com.pelrara.sync.traveler.android.service.ConnectionState.CONNECTED, new MailSyncTest().syncAll());
    com.pelrara.sync.client.EmailStore store = com.pelrara.sync.client.EmailStore.instance();
    long inbox = store.queryFolderIdByRole("Inbox");
    long carla = store.findFirstEmailInConversationAndFolder("offsite", inbox);
    long ben = -1;
    for (long luid : store.getEmailLuidsInConversation(carla, true, false)) {
      ben = luid != carla ? luid : ben;
    }
    Activity shown = MailData.follow(SinglePaneMailActivity.class, new android.content.Intent()
        .putExtra("com.pelrara.sync.clientemail_luid", ben).putExtra("com.pelrara.sync.clientfolder_luid", inbox));
    for (int i = 0; i < 300 && !MailData.texts(shown).contains("2 messages"); i++) {
      Thread.sleep(100);
      shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }
    assertTrue(MailData.texts(shown).toString(), MailData.texts(shown).contains("2 messages"));
  }

  private static java.util.Set<Long> folders(List<Long> mails) {
    java.util.Set<Long> folders = new java.util.HashSet<>();
    for (long luid : mails) {
      folders.add(com.pelrara.sync.client.EmailStore.instance().getMailByLuid(luid).getFolder());
    }
    return folders;
  }

  /** An invitation the server sends as a notice mail opens from the inbox as its notice: the subject, the time, the organizer's name. */
  @Test
  public void invitationMailShowsTheMeeting() throws Exception {
    stubs.server.SyncServer server = new stubs.server.SyncServer();
    java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyyMMdd'T'10'0000Z'");
    utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
    String day = utc.format(new java.util.Date(System.currentTimeMillis() + 2 * 86_400_000L));
    String ics = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nMETHOD:REQUEST\r\nBEGIN:VEVENT\r\nUID:budget-talk\r\nSUMMARY:Budget talk\r\nDTSTART:" + day
        + "\r\nDTEND:" + day.replace("T10", "T11") + "\r\nRELATED-TO:budget-talk\r\nX-IBM-NOTICETYPE:INVITATION\r\nX-IBM-STATUSTYPE:NEEDS-ACTION\r\n"
        + "ORGANIZER;CN=Richard Roe:mailto:richard.roe@example.com\r\nATTENDEE;RSVP=TRUE;PARTSTAT=NEEDS-ACTION:mailto:jane.doe@example.com\r\n"
        + "END:VEVENT\r\nEND:VCALENDAR\r\n";
    server.putNotice("jdoe", ics, "From: Richard Roe <richard.roe@example.com>\r\nTo: Jane Doe <jane.doe@example.com>\r\nSubject: Invitation: Budget talk\r\n"
        + "Date: Mon, 14 Dec 2026 09:15:00 +0000\r\nMIME-Version: 1.0\r\nContent-Type: multipart/alternative; boundary=b1\r\n\r\n--b1\r\n"
        + "Content-Type: text/plain; charset=utf-8\r\n\r\nPlease come.\r\n--b1\r\nContent-Type: text/calendar; method=REQUEST\r\n\r\n" + ics + "--b1--\r\n");
    firstRunAndSync(server);
    Activity screen = MailData.follow(LotusMail.class, null);
    MailData.textsWith(screen, "Invitation: Budget talk");
    android.widget.ListView list = screen.findViewById(android.R.id.list);
    int row = list.getHeaderViewsCount();
    while (!MailData.texts(list.getChildAt(row)).contains("Invitation: Budget talk")) {
      row++;
    }
    list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    Activity shown = MailData.follow(screen);
    List<String> texts = MailData.texts(shown);
    for (int i = 0; i < 600 && !texts.contains("Richard Roe"); i++) {
      Thread.sleep(100);
      shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      texts = MailData.texts(shown);
    }
    assertTrue(texts.toString(), texts.contains("Notice") && texts.contains("Invitation: Budget talk") && texts.contains("Richard Roe"));
  }

  /** The server threads mail: the pair of Offsite agenda mails, one conversation, synced to the app after its first run. */
  private void syncOffsiteConversation() throws Exception {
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
    firstRunAndSync(new stubs.server.SyncServer(data));
  }

  /** The first run against the server and a Sync all; the mail screens then start afresh, the device administrator active. */
  private void firstRunAndSync(stubs.server.SyncServer server) throws Exception {
    this.server = server;
    org.robolectric.Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
        "com.pelrara.sync.traveler.resources.AndroidContextProvider");
    com.pelrara.sync.traveler.SyncedApp.firstRunAndSync(server, server.start(0));
    // a later test's first run finds the administrator asked for already, and leaves it to the test
    android.content.Context context = androidx.test.core.app.ApplicationProvider.getApplicationContext();
    shadowOf(context.getSystemService(android.app.admin.DevicePolicyManager.class)).setActiveAdmin(
        new android.content.ComponentName(context, com.pelrara.sync.traveler.DeviceAdmin.class));
    while (shadowOf(androidx.test.core.app.ApplicationProvider.<android.app.Application>getApplicationContext()).getNextStartedActivity() != null) {}
  }
}
