package com.pelrara.sync.traveler.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.StoreTestSupport;
import com.pelrara.sync.client.SyncManager;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.traveler.LaunchApp;
import com.pelrara.sync.traveler.LotusMail;
import com.pelrara.sync.traveler.android.service.ConnectionState;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailSyncTest {
  private SyncServer server;
  private com.pelrara.sync.traveler.android.service.CompletionListener listener;

  @After
  public void tearDown() throws Exception {
    StoreTestSupport.awaitController();
    Controller.registerInstance(null);
    SyncManager.reset();
    if (server != null) server.stop();
    MailData.reset();
    StoreTestSupport.reset();
  }

  /** The first run against the stand-in server, as a user goes through it. */
  void register() throws Exception {
    register(new SyncServer());
  }

  /** The first run against the given stand-in server. */
  void register(SyncServer standIn) throws Exception {
    // the process start creates the manifest's providers; Robolectric leaves that to the test
    org.robolectric.Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
        "com.pelrara.sync.traveler.resources.AndroidContextProvider");
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
    server = standIn;
    LaunchApp.registerWith(server, server.start(0));
    // the device administrator the first run activated (a later test's first run finds it asked for already)
    android.content.Context context = ApplicationProvider.getApplicationContext();
    shadowOf(context.getSystemService(android.app.admin.DevicePolicyManager.class)).setActiveAdmin(
        new android.content.ComponentName(context, com.pelrara.sync.traveler.DeviceAdmin.class));
    // the first run's screens are behind; the mail screens start afresh
    while (shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getNextStartedActivity() != null) {}
  }

  /** Sync all, as the status screen asks the controller for it; returns the state it ends in. */
  ConnectionState syncAll() throws Exception {
    CountDownLatch done = new CountDownLatch(1);
    listener = done::countDown; // the controller holds its listeners weakly
    Controller.registerInstance(new Controller(ApplicationProvider.getApplicationContext(), listener));
    Controller.requestSync(1, EnumSet.allOf(SyncItemType.class));
    for (int i = 0; i < 600 && done.getCount() > 0; i++) {
      done.await(100, TimeUnit.MILLISECONDS);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // 32: a sync the app started itself (the send signals one) still runs; ask again once it is over
    if (Controller.getState().getSyncStatus() == ConnectionState.ERROR && Controller.getState().getCode() == 32) {
      Thread.sleep(500);
      return syncAll();
    }
    return Controller.getState().getSyncStatus();
  }

  /**
   * Sync all brings the server's mail: the inbox lists it, a mail opens with its body (this one has no
   * Content-Transfer-Encoding header, so its body is 7bit), a user folder lists its own.
   */
  @Test
  public void syncedMailShowsInInboxAndFolder() throws Exception {
    register();
    assertEquals(ConnectionState.CONNECTED, syncAll());
    Activity shown = MailData.open(MailData.follow(LotusMail.class, null), "Lunch on Friday?");
    android.webkit.WebView body = MailData.shownBody(shown);
    List<String> texts = MailData.textsWith(shown, "Ben Okafor");
    assertTrue(texts.toString(), texts.contains("Lunch on Friday?") && texts.contains("Ben Okafor"));
    assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("the new place on the corner"));
    long projects = EmailStore.instance().getFolderFromName("Projects").getId();
    Activity folder = MailData.follow(LotusMail.class,
        new android.content.Intent().putExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId", projects));
    texts = MailData.textsWith(folder, "Roadmap for the new year");
    assertTrue(texts.toString(), texts.contains("Roadmap for the new year") && !texts.contains("Lunch on Friday?"));
  }

  /** A mail read and a mail deleted in the app: the next sync marks the one read on the server and moves the other to its trash. */
  @Test
  public void readAndDeleteReachServer() throws Exception {
    register();
    assertEquals(ConnectionState.CONNECTED, syncAll());
    stubs.server.SyncMl.Record lunch = serverMail("Lunch on Friday?");
    stubs.server.SyncMl.Record travel = serverMail("Travel plans for March");
    EmailStore.instance().setReadStatus(Long.parseLong(lunch.guid), false, true);
    EmailStore.instance().markEmailAsDeleted(Long.parseLong(travel.guid), false);
    assertEquals(ConnectionState.CONNECTED, syncAll());
    assertTrue(lunch.read && !"5".equals(lunch.parent));
    assertTrue(travel.deleted || "5".equals(travel.parent));
    assertTrue(!serverMail("Roadmap for the new year").read);
  }

  /** A mail composed in the app waits in the outbox; the next sync sends it: filed in Sent, delivered to a user of the server. */
  @Test
  public void composedMailIsSentBySync() throws Exception {
    Activity compose = composeToRichard("Budget sign-off");
    ((android.widget.EditText) compose.findViewById(com.pelrara.sync.traveler.R.id.edit_text_body)).setText("Approved as discussed.");
    send(compose);
    assertEquals(ConnectionState.CONNECTED, syncAll());
    assertEquals("4", serverMail("Budget sign-off").parent); // the sender's Sent folder
    boolean delivered = false;
    for (stubs.server.SyncMl.Record record : server.items("rroe", SyncManager.PIM_MAIL)) {
      delivered |= "1".equals(record.parent) && record.data.contains("Approved as discussed.");
    }
    assertTrue(delivered);
    EmailStore.instance().openDatabases();
    assertEquals(0, EmailStore.instance().getMailCursor(EmailStore.instance().getOutboxFolder(), null).getCount());
    assertEquals(1, EmailStore.instance().getMailCursor(EmailStore.instance().getSentFolder(), null).getCount());
  }

  /**
   * A swipe's Delete on an inbox row: the snackbar says what happened, with Undo; the row leaves the list while the
   * screen stays open, and the next syncs move the mail to the server's trash.
   */
  @Test
  public void swipeDeleteLeavesTheListAndReachesServer() throws Exception {
    register();
    assertEquals(ConnectionState.CONNECTED, syncAll());
    Activity screen = MailData.follow(LotusMail.class, null);
    MailData.textsWith(screen, "Lunch on Friday?");
    MailData.swipeAction(screen, "Lunch on Friday?", com.pelrara.sync.traveler.android.common.FeatureChecks.delete);
    long lunch = Long.parseLong(serverMail("Lunch on Friday?").guid);
    android.widget.TextView undo = null;
    for (int i = 0; i < 600 && (undo == null || !EmailStore.instance().getAllDeletedMailIDs().contains(lunch)); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
      undo = screen.findViewById(com.google.android.material.R.id.snackbar_action);
    }
    android.widget.TextView said = screen.findViewById(com.google.android.material.R.id.snackbar_text);
    assertEquals("1 mail deleted", said.getText().toString());
    assertEquals("Undo", undo.getText().toString());
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    List<String> texts = MailData.texts(screen);
    assertTrue(texts.toString(), !texts.contains("Lunch on Friday?") && texts.contains("Travel plans for March"));
    assertEquals(ConnectionState.CONNECTED, syncAll());
    assertEquals(ConnectionState.CONNECTED, syncAll());
    stubs.server.SyncMl.Record record = serverMail("Lunch on Friday?");
    assertTrue(record.deleted || "5".equals(record.parent));
  }

  /**
   * Mark read, Mark unread and Move to folder from the action bar of a mail selected in the inbox: each of the first two
   * is offered as the mail's state asks, and the list shows each change while the screen stays open.
   */
  @Test
  public void selectedMailMarkedAndMovedWhileListed() throws Exception {
    register();
    assertEquals(ConnectionState.CONNECTED, syncAll());
    Activity screen = MailData.follow(LotusMail.class, null);
    MailData.textsWith(screen, "Lunch on Friday?");
    android.view.Menu menu = MailData.select(screen, "Lunch on Friday?");
    int read = com.pelrara.sync.traveler.android.common.FeatureChecks.markRead, unread = com.pelrara.sync.traveler.android.common.FeatureChecks.markUnread;
    assertTrue(menu.findItem(read).isVisible() && !menu.findItem(unread).isVisible());
    menu.performIdentifierAction(read, 0);
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    assertTrue(!subjectBold(screen, "Lunch on Friday?") && subjectBold(screen, "Travel plans for March"));
    menu = MailData.select(screen, "Lunch on Friday?");
    assertTrue(!menu.findItem(read).isVisible() && menu.findItem(unread).isVisible());
    menu.performIdentifierAction(unread, 0);
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    assertTrue(subjectBold(screen, "Lunch on Friday?"));
    MailData.select(screen, "Lunch on Friday?").performIdentifierAction(com.pelrara.sync.traveler.android.common.FeatureChecks.moveToFolder, 0);
    shadowOf(Looper.getMainLooper()).idle();
    long projects = MailScreensTest.pickFolder(screen, "Projects");
    for (int i = 0; i < 600 && EmailStore.instance().getMailByLuid(Long.parseLong(serverMail("Lunch on Friday?").guid)).getFolder() != projects; i++) {
      Thread.sleep(100);
    }
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    List<String> texts = MailData.texts(screen);
    assertTrue(texts.toString(), !texts.contains("Lunch on Friday?") && texts.contains("Travel plans for March"));
  }

  /** Whether the list's row with this subject shows it in bold, as an unread mail's. */
  private static boolean subjectBold(Activity screen, String subject) {
    android.widget.ListView list = screen.findViewById(android.R.id.list);
    for (int i = 0; i < list.getChildCount(); i++) {
      android.widget.TextView shown = list.getChildAt(i).findViewById(com.pelrara.sync.traveler.ResourceIds.toggleLabel);
      if (shown != null && subject.equals(shown.getText().toString())) return shown.getTypeface().isBold();
    }
    throw new AssertionError(subject);
  }

  /**
   * A mail marked needs-action from the inbox's selection is listed on the action-items screen: titled Action items,
   * its list and rows light under their dark text, its floating button showing the word of its action.
   */
  @Test
  public void markedMailListedOnTheActionItemsScreen() throws Exception {
    register();
    assertEquals(ConnectionState.CONNECTED, syncAll());
    Activity screen = MailData.follow(LotusMail.class, null);
    MailData.textsWith(screen, "Lunch on Friday?");
    MailData.select(screen, "Lunch on Friday?").performIdentifierAction(com.pelrara.sync.traveler.android.common.FeatureChecks.markNeedsAction, 0);
    shadowOf(Looper.getMainLooper()).idle();
    ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
    shadowOf(Looper.getMainLooper()).idle();
    Activity actions = MailData.follow(com.pelrara.sync.traveler.LotusActions.class, null);
    List<String> texts = MailData.textsWith(actions, "Lunch on Friday?");
    assertTrue(texts.toString(), texts.contains("Action items") && !texts.contains("Sent"));
    android.view.View button = actions.findViewById(com.pelrara.sync.traveler.ResourceIds.fabButton);
    assertTrue(button.isShown() && "New mail".contentEquals(button.getContentDescription())); // the word in its image, compose_icon
    android.widget.ListView list = com.pelrara.sync.traveler.mail.content.NeedsActionItemsProvider.instance.createTabFragment(actions)
        .getView().findViewById(android.R.id.list);
    android.view.View row = null;
    for (int i = 0; i < list.getChildCount(); i++) {
      row = MailData.texts(list.getChildAt(i)).contains("Lunch on Friday?") ? list.getChildAt(i) : row;
    }
    assertTrue(light(list) && light(row));
  }

  /** Whether the view's background is a light colour, under which the rows' dark text reads. */
  private static boolean light(android.view.View view) {
    int color = ((android.graphics.drawable.GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    return android.graphics.Color.luminance(color) > 0.6f;
  }

  /** A folder made in the app and a mail moved into it: the next sync makes the folder on the server and files the mail there. */
  @Test
  public void createdFolderAndMovedMailReachServer() throws Exception {
    register();
    assertEquals(ConnectionState.CONNECTED, syncAll());
    stubs.server.SyncMl.Record lunch = serverMail("Lunch on Friday?");
    long invoices = EmailStore.instance().createFolder("Invoices", -1L).getId(); // as CreateFolderDialog does
    EmailStore.instance().moveEmailToFolder(Long.parseLong(lunch.guid), invoices); // as the folder picker does
    assertEquals(ConnectionState.CONNECTED, syncAll());
    stubs.server.SyncMl.Record folder = null;
    for (stubs.server.SyncMl.Record record : server.items("jdoe", SyncManager.PIM_MAIL)) {
      if (record.data != null && record.data.contains("<name>Invoices</name>")) folder = record;
    }
    assertTrue(folder != null && "-1".equals(folder.parent));
    assertEquals(folder.guid, lunch.parent);
  }

  /** A mail the server cut to the device's size shows the note and "Download the rest"; the tap fetches the whole text by sync. */
  @Test
  public void cutShortMailIsDownloadedWhole() throws Exception {
    register();
    assertEquals(ConnectionState.CONNECTED, syncAll());
    Activity shown = openMail("Notes from the quarterly review");
    android.webkit.WebView body = MailData.shownBody(shown);
    List<String> texts = MailData.texts(shown);
    assertTrue(texts.toString(), texts.contains("This message is truncated") && texts.contains("Download the rest"));
    assertTrue(!shadowOf(body).getLastLoadDataWithBaseURL().data.contains("see you at the budget meeting"));
    shown.findViewById(com.pelrara.sync.traveler.R.id.res_download_truncated_button).performClick();
    for (int i = 0; i < 600 && !(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("see you at the budget meeting")
        && !MailData.texts(shown).contains("This message is truncated")); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("see you at the budget meeting"));
    assertTrue(!MailData.texts(shown).contains("This message is truncated"));
  }

  /** A synced mail's floating button is Reply: a tap opens Compose as a reply to that mail. */
  @Test
  public void shownMailsFloatingButtonReplies() throws Exception {
    register();
    assertEquals(ConnectionState.CONNECTED, syncAll());
    Activity shown = openMail("Lunch on Friday?");
    MailData.shownBody(shown);
    android.view.View button = shown.findViewById(com.pelrara.sync.traveler.ResourceIds.fabButton);
    assertTrue(String.valueOf(button.getContentDescription()), button.isShown() && "Reply".contentEquals(button.getContentDescription())); // the word in its image, reply_icon
    button.performClick();
    Activity reply = MailData.follow(shown);
    assertEquals("com.pelrara.sync.traveler.ComposeEmail.reply", reply.getIntent().getAction());
    assertEquals("Re: Lunch on Friday?", MailData.field(reply, com.pelrara.sync.traveler.R.id.edit_text_subject));
  }

  /** A short plain mail comes whole: it opens without the truncation note and "Download the rest". */
  @Test
  public void shortMailShowsNoDownloadOfTheRest() throws Exception {
    register();
    deliverMail("Parking permits", "Ann Lee <ann@example.com>", "The new parking permits are ready at the front desk today.");
    assertEquals(ConnectionState.CONNECTED, syncAll());
    Activity shown = openMail("Parking permits");
    MailData.shownBody(shown);
    List<String> texts = MailData.texts(shown);
    assertTrue(texts.toString(), texts.contains("Parking permits") && !texts.contains("This message is truncated")
        && !texts.contains("Download the rest"));
  }

  /** A file attached to a synced mail stays on the server until a tap on its row downloads it; Save puts it in Downloads. */
  @Test
  public void attachedFileIsDownloadedAndSaved() throws Exception {
    register();
    assertEquals(ConnectionState.CONNECTED, syncAll());
    Activity shown = openMail("Minutes of the planning meeting");
    MailData.shownBody(shown);
    assertTrue(MailData.textsWith(shown, "minutes.txt").contains("minutes.txt"));
    ((android.view.ViewGroup) shown.findViewById(com.pelrara.sync.traveler.ResourceIds.attachmentsList)).getChildAt(0).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) shown).getSupportFragmentManager();
    ((android.app.AlertDialog) ((androidx.fragment.app.DialogFragment) fragments.findFragmentByTag("dialog")).getDialog())
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    for (int i = 0; i < 600 && !(fragments.findFragmentByTag("dialog") instanceof app.attachment.AttachmentPreviewDialog); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    ((androidx.fragment.app.DialogFragment) fragments.findFragmentByTag("dialog")).getDialog()
        .findViewById(com.pelrara.sync.traveler.ResourceIds.saveAttachmentButton).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    java.io.File saved = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
        android.os.Environment.DIRECTORY_DOWNLOADS), "minutes.txt");
    assertTrue(new String(java.nio.file.Files.readAllBytes(saved.toPath()), java.nio.charset.StandardCharsets.UTF_8)
        .contains("code freeze on 1 March"));
    // the downloaded file, as another app reads it through the attachment provider
    com.pelrara.sync.client.OutOfLineAttachment attachment = EmailStore.instance()
        .getAttachmentData(Long.parseLong(serverMail("Minutes of the planning meeting").guid)).get(0);
    try (java.io.InputStream in = ApplicationProvider.getApplicationContext().getContentResolver()
        .openInputStream(com.pelrara.sync.client.AttachmentProvider.getContentUri(attachment))) {
      assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("code freeze on 1 March"));
    }
  }

  /**
   * Forward of a mail with an attached file: while the file is not downloaded, Compose says only the downloaded
   * attachments are attached; once its row has downloaded it, the forward carries it to the recipient.
   */
  @Test
  public void forwardCarriesTheDownloadedAttachment() throws Exception {
    register();
    assertEquals(ConnectionState.CONNECTED, syncAll());
    Activity shown = openMail("Minutes of the planning meeting");
    MailData.shownBody(shown);
    assertTrue(!MailData.texts(forward(shown)).contains("minutes.txt"));
    assertEquals("Only the downloaded attachments were attached.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

    shown = openMail("Minutes of the planning meeting");
    MailData.shownBody(shown);
    ((android.view.ViewGroup) shown.findViewById(com.pelrara.sync.traveler.ResourceIds.attachmentsList)).getChildAt(0).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) shown).getSupportFragmentManager();
    ((android.app.AlertDialog) ((androidx.fragment.app.DialogFragment) fragments.findFragmentByTag("dialog")).getDialog())
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    for (int i = 0; i < 600 && !(fragments.findFragmentByTag("dialog") instanceof app.attachment.AttachmentPreviewDialog); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    ((androidx.fragment.app.DialogFragment) fragments.findFragmentByTag("dialog")).dismiss();
    Activity forward = forward(shown);
    assertTrue(MailData.texts(forward).contains("minutes.txt"));
    ((android.widget.EditText) forward.findViewById(com.pelrara.sync.traveler.R.id.edit_text_to)).setText("richard.roe@example.com");
    send(forward);
    assertEquals(ConnectionState.CONNECTED, syncAll());
    // the file's first 27 bytes, "Planning meeting, 11 Decemb", as base64
    String base64 = java.util.Base64.getEncoder().encodeToString("Planning meeting, 11 Decemb".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    boolean delivered = false;
    for (stubs.server.SyncMl.Record record : server.items("rroe", SyncManager.PIM_MAIL)) {
      delivered |= record.data.contains("Subject: Fw: Minutes") && record.data.replace("\r\n", "").contains(base64);
    }
    assertTrue(delivered);
  }

  /** Forward in the shown mail's menu: the Compose screen it opens. */
  private static Activity forward(Activity shown) throws Exception {
    ((androidx.fragment.app.FragmentActivity) shown).getSupportFragmentManager().findFragmentById(com.pelrara.sync.traveler.ResourceIds.contentContainer)
        .onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.pelrara.sync.traveler.ResourceIds.menu_forward));
    return MailData.follow(shown);
  }

  /** A file picked with Compose's Attach goes with the sent mail: the recipient's copy on the server holds it. */
  @Test
  public void attachedFileGoesWithSentMail() throws Exception {
    Activity compose = composeToRichard("Floor plan");
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a device with storage
    java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "plan.txt");
    java.nio.file.Files.write(file.toPath(), "Room 4.12 is ours from January.".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    compose.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1)); // Attach
    android.content.Intent pick;
    do { // the started activities before it (Compose itself) come first
      pick = shadowOf(compose).getNextStartedActivityForResult().intent;
    } while (!pick.getComponent().getClassName().equals(com.pelrara.android.common.FileBrowser.class.getName()));
    Activity browser = org.robolectric.Robolectric.buildActivity(com.pelrara.android.common.FileBrowser.class, pick).setup().get();
    android.widget.GridView grid = browser.findViewById(com.pelrara.sync.traveler.R.id.fileGrid);
    int position = java.util.Arrays.asList(file.getParentFile().listFiles()).indexOf(file);
    grid.performItemClick(null, position, position);
    shadowOf(compose).receiveResult(pick, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
    assertTrue(MailData.texts(compose).contains("plan.txt"));
    send(compose);
    assertEquals(ConnectionState.CONNECTED, syncAll());
    String base64 = java.util.Base64.getEncoder().encodeToString("Room 4.12 is ours from January.".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    boolean delivered = false;
    for (stubs.server.SyncMl.Record record : server.items("rroe", SyncManager.PIM_MAIL)) {
      delivered |= record.data.contains("Subject: Floor plan") && record.data.contains("plan.txt") && record.data.replace("\r\n", "").contains(base64);
    }
    assertTrue(delivered);
  }

  /** Preview, from the long press on a file in Compose's Attach browser, hands the file to a viewer as the app's content URI, readable; on a device with no viewer for it, a notice shows and the browser stays. */
  @Test
  public void previewedFileGoesToViewerAsContentUri() throws Exception {
    Activity compose = composeToRichard("Floor plan");
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "plan.txt");
    java.nio.file.Files.write(file.toPath(), "Room 4.12 is ours from January.".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    compose.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1)); // Attach
    android.content.Intent pick;
    do {
      pick = shadowOf(compose).getNextStartedActivityForResult().intent;
    } while (!pick.getComponent().getClassName().equals(com.pelrara.android.common.FileBrowser.class.getName()));
    Activity browser = org.robolectric.Robolectric.buildActivity(com.pelrara.android.common.FileBrowser.class, pick).setup().get();
    android.widget.GridView grid = browser.findViewById(com.pelrara.sync.traveler.R.id.fileGrid);
    int position = java.util.Arrays.asList(file.getParentFile().listFiles()).indexOf(file);
    grid.showContextMenuForChild(grid.getChildAt(position)); // the long press
    ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // Preview
    android.content.Intent view = shadowOf(browser).getNextStartedActivity();
    assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());
    assertEquals("content://com.pelrara.sync.traveler.fileprovider/external/plan.txt", view.getDataString());
    assertTrue((view.getFlags() & android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true); // no app handles the file
    grid.showContextMenuForChild(grid.getChildAt(position));
    ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
    assertEquals("No app was found to open this attachment.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
  }

  /**
   * A mail that reaches the server's inbox after the first sync: the next sync notifies it on the account's own mail
   * channel, and a tap on the notification opens that mail, whose viewing clears the notification.
   */
  @Test
  public void newMailIsNotifiedAndItsTapOpensIt() throws Exception {
    register();
    assertEquals(ConnectionState.CONNECTED, syncAll());
    deliverMail("Budget figures");
    assertEquals(ConnectionState.CONNECTED, syncAll());
    android.app.Notification shown = notification("Budget figures").getNotification();
    assertTrue(shown.getChannelId().matches(".*\\.mail\\d+")); // the account's own mail channel
    assertEquals(com.pelrara.sync.client.TravelerNotificationManager.INSTANCE.getCHANNEL_ID_MAIL(), shown.getChannelId());
    assertEquals("Ann Lee", shadowOf(shown).getContentTitle().toString());
    Activity opened = MailData.follow(LotusMail.class, shadowOf(shown.contentIntent).getSavedIntent());
    assertTrue(shadowOf(MailData.shownBody(opened)).getLastLoadDataWithBaseURL().data.contains("Numbers attached."));
    assertEquals(null, notification("Budget figures"));
  }

  /**
   * Where the server keeps favorites and Anna Miller is one, the user ticks "Notify only of mail from important people"
   * in Settings → Application settings: then a new mail from someone else is not notified, and one from Anna is.
   */
  @Test
  public void onlyMailFromImportantPeopleIsNotifiedOnceTicked() throws Exception {
    java.nio.file.Path data = com.pelrara.sync.traveler.SyncedApp.dataCopy(), profile = data.resolve("profile.xml");
    java.nio.file.Files.writeString(profile, java.nio.file.Files.readString(profile)
        .replace("tsFavorites'><text>0", "tsFavorites'><text>1"));
    register(new SyncServer(data));
    assertEquals(ConnectionState.CONNECTED, syncAll());
    com.pelrara.sync.client.ContactsDatabase contacts = com.pelrara.sync.client.ContactsDatabase.getInstance(ApplicationProvider.getApplicationContext());
    com.pelrara.sync.client.FavoritesManager.instance().addFavorite(contacts.getContactFromDisplayName("Anna Miller").contactId);

    // Settings → Application settings, as the settings screen opens it
    Activity prefs = org.robolectric.Robolectric.buildActivity(com.pelrara.sync.traveler.android.preference.TravelerPreferences.class,
        new android.content.Intent(ApplicationProvider.getApplicationContext(), com.pelrara.sync.traveler.android.preference.TravelerPreferences.class)
            .setAction("FORCE_SHOW").putExtra("preferenceScreenToShow", "Application settings")).setup().get();
    android.app.Fragment screen = org.robolectric.util.ReflectionHelpers.getField(prefs, "currentFragment");
    android.widget.ListView list = screen.getView().findViewById(android.R.id.list);
    for (int i = 0; i < list.getCount(); i++) {
      if (list.getItemAtPosition(i) instanceof android.preference.Preference
          && "Notify only of mail from important people".equals(String.valueOf(((android.preference.Preference) list.getItemAtPosition(i)).getTitle()))) {
        list.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, list.getWidth(), list.getHeight());
        list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("1", app.prefs.EncryptedSharedPreferences.Companion.getInstance().getString("devPmail.showOnlyImportantPeopleNotifications", "0"));

    deliverMail("Printer jam", "Bob Stone <bob@example.com>");
    deliverMail("Quarterly plan", "Anna Miller <anna.miller@example.com>");
    assertEquals(ConnectionState.CONNECTED, syncAll());
    assertEquals(null, notification("Printer jam"));
    assertTrue(notification("Quarterly plan") != null);
  }

  /**
   * The process restarts after a sync, and then the server's push brings a new mail: the push's sync is not taken for
   * the account's first one (whose mails are not notified), so the mail is notified.
   */
  @Test
  public void newMailAfterARestartIsNotified() throws Exception {
    register();
    assertEquals(ConnectionState.CONNECTED, syncAll());
    // the restart: the controller and the states it kept in memory are gone
    restartController();
    deliverMail("Budget figures");
    // x-ibm-push: type byte, then tag 9 (uuid) with a two-byte length
    String uuid = com.pelrara.sync.traveler.android.service.Settings.INSTANCE.getActiveUUID();
    android.os.Bundle bundle = new android.os.Bundle();
    bundle.putString("from", "sender");
    bundle.putString("x-ibm-push", "\u0002\u0009\u0000" + (char) uuid.length() + uuid);
    org.robolectric.Robolectric.buildService(com.pelrara.sync.traveler.android.service.MyFcmListenerService.class).create().get()
        .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(bundle));
    for (int i = 0; i < 600 && !Controller.getState().getSyncStatus().toString().matches("CONNECTED|ERROR"); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(ConnectionState.CONNECTED, Controller.getState().getSyncStatus());
    assertTrue(notification("Budget figures") != null);
  }

  /**
   * The mail notifications still shown when the process restarts keep their ids: a new mail after the restart is
   * notified beside them, not under the id of the first of them, which it would replace.
   */
  @Test
  public void mailNotifiedBeforeARestartStaysBesideANewOne() throws Exception {
    register();
    assertEquals(ConnectionState.CONNECTED, syncAll());
    deliverMail("Budget figures");
    assertEquals(ConnectionState.CONNECTED, syncAll());
    java.util.Set<String> shown = shownMails();
    // the restart: the controller, the notification manager's ids and tracking and the received mails are as a new
    // process has them; the shown notifications stay, and the application starts again
    restartController();
    StoreTestSupport.forgetNotifications();
    TravelerNotificationManager.INSTANCE.getEmailNotificationId().set(100001);
    TravelerNotificationManager.INSTANCE.getEmailNotificationSummaryId().set(10001);
    for (Long luid : EmailStore.instance().getReceivedEmails()) EmailStore.instance().removeReceivedEmailLuid(luid);
    ApplicationProvider.<android.app.Application>getApplicationContext().onCreate();
    deliverMail("Parking permits");
    assertEquals(ConnectionState.CONNECTED, syncAll());
    assertTrue(notification("Parking permits") != null);
    assertTrue(shownMails().containsAll(shown));
  }

  /**
   * A needs-action notification still shown when the process restarts: its mail is not taken for a received mail, which
   * the next new-mail notification would list.
   */
  @Test
  public void actionNotificationShownAtRestartIsNoReceivedMail() throws Exception {
    android.content.Context context = ApplicationProvider.getApplicationContext();
    android.os.Bundle extras = new android.os.Bundle();
    extras.putLong("com.pelrara.sync.clientemail_luid", 7);
    context.getSystemService(android.app.NotificationManager.class).notify(400002,
        new androidx.core.app.NotificationCompat.Builder(context, TravelerNotificationManager.INSTANCE.getCHANNEL_ID_ACTIONS())
            .setSmallIcon(android.R.drawable.ic_dialog_info).addExtras(extras).build());
    TravelerNotificationManager.INSTANCE.manageNotificationIdOnAppRestart();
    assertFalse(EmailStore.instance().getReceivedEmails().contains(7L));
    assertTrue(EmailStore.instance().getNeedsActionEmailLuids().contains(7L));
  }

  /** A mail from Ann Lee with this subject reaches the server's inbox. */
  private void deliverMail(String subject) {
    deliverMail(subject, "Ann Lee <ann@example.com>");
  }

  private void deliverMail(String subject, String from) {
    deliverMail(subject, from, "Numbers attached.");
  }

  private void deliverMail(String subject, String from, String body) {
    server.put("jdoe", SyncManager.PIM_MAIL, "message/rfc822", "From: " + from + "\r\nTo: jdoe@example.com\r\n"
        + "Subject: " + subject + "\r\nDate: " + new java.text.SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", java.util.Locale.US).format(new java.util.Date())
        + "\r\nMessage-ID: <" + subject.replace(' ', '-') + "@example.com>\r\nMIME-Version: 1.0\r\nContent-Type: text/plain; charset=utf-8\r\n"
        + "Content-Transfer-Encoding: 7bit\r\n\r\n" + body + "\r\n");
    for (stubs.server.SyncMl.Record record : server.items("jdoe", SyncManager.PIM_MAIL)) {
      if (record.parent == null) record.parent = "1"; // delivered to the inbox
    }
  }

  /** As after the process restarted: the controller and the states it kept in memory are gone. */
  private static void restartController() throws Exception {
    StoreTestSupport.awaitController();
    Controller.registerInstance(null);
    StoreTestSupport.forgetControllerStates();
  }

  /** The notification of the mail with this subject (the mail's own, not its group's), or null. */
  private static android.service.notification.StatusBarNotification notification(String subject) {
    for (java.util.Map.Entry<String, android.service.notification.StatusBarNotification> shown : mailNotifications().entrySet()) {
      if (shown.getKey().contains(subject)) return shown.getValue();
    }
    return null;
  }

  /** The texts of the mails' own notifications shown (not their group's). */
  private static java.util.Set<String> shownMails() {
    return mailNotifications().keySet();
  }

  /** The mails' own notifications shown (not their group's), by their text. */
  private static java.util.Map<String, android.service.notification.StatusBarNotification> mailNotifications() {
    java.util.Map<String, android.service.notification.StatusBarNotification> shown = new java.util.LinkedHashMap<>();
    for (android.service.notification.StatusBarNotification posted : ApplicationProvider.getApplicationContext().getSystemService(android.app.NotificationManager.class).getActiveNotifications()) {
      if ((posted.getNotification().flags & android.app.Notification.FLAG_GROUP_SUMMARY) == 0) {
        shown.putIfAbsent(String.valueOf(posted.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT)), posted);
      }
    }
    return shown;
  }

  /** Opens the inbox's mail with this subject, as a tap on its row does. */
  /** After the first run and a sync: Compose, opened from the inbox, addressed to Richard Roe with this subject. */
  private Activity composeToRichard(String subject) throws Exception {
    register();
    assertEquals(ConnectionState.CONNECTED, syncAll());
    Activity screen = MailData.follow(LotusMail.class, null);
    screen.findViewById(com.pelrara.sync.traveler.ResourceIds.fabButton).performClick();
    Activity compose = MailData.follow(screen);
    ((android.widget.EditText) compose.findViewById(com.pelrara.sync.traveler.R.id.edit_text_to)).setText("richard.roe@example.com");
    ((android.widget.EditText) compose.findViewById(com.pelrara.sync.traveler.R.id.edit_text_subject)).setText(subject);
    return compose;
  }

  /** Taps Send and waits for Compose to close. */
  private static void send(Activity compose) throws InterruptedException {
    compose.findViewById(com.pelrara.sync.traveler.R.id.send_button).performClick();
    for (int i = 0; i < 600 && !compose.isFinishing(); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private Activity openMail(String subject) throws Exception {
    Activity screen = MailData.follow(LotusMail.class, null);
    MailData.textsWith(screen, subject);
    android.widget.ListView list = screen.findViewById(android.R.id.list);
    for (int row = 0; row < list.getChildCount(); row++) {
      if (MailData.texts(list.getChildAt(row)).contains(subject)) {
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        return MailData.follow(screen);
      }
    }
    throw new AssertionError(subject);
  }

  private stubs.server.SyncMl.Record serverMail(String subject) {
    for (stubs.server.SyncMl.Record record : server.items("jdoe", SyncManager.PIM_MAIL)) {
      if (record.data.contains("Subject: " + subject + "\r\n")) return record;
    }
    throw new AssertionError(subject);
  }
}
