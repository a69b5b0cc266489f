package com.pelrara.sync.traveler.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
  public void reset() throws Exception {
    MailData.reset();
    com.pelrara.sync.client.StoreTestSupport.reset();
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
    for (int i = 0; i < 600 && !compose.isFinishing(); i++) {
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

  /** Deleting a mail from the inbox's context menu marks it deleted for the next sync; the snackbar's undo restores it. */
  @Test
  public void deletedMailComesBackWithUndo() throws Exception {
    MailData.register();
    MailData.mail(109, EmailStore.instance().queryFolderIdByRole("Inbox"), "Ivy Jax <ivy@example.com>", "Old notice", "Gone soon.");
    Activity screen = MailData.follow(LotusMail.class, null);
    MailData.textsWith(screen, "Old notice");
    android.widget.ListView list = screen.findViewById(android.R.id.list);
    int row = list.getHeaderViewsCount();
    android.widget.AdapterView.AdapterContextMenuInfo info =
        new android.widget.AdapterView.AdapterContextMenuInfo(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    androidx.fragment.app.Fragment fragment = ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager()
        .findFragmentById(com.pelrara.sync.traveler.ResourceIds.contentContainer);
    fragment.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(com.pelrara.sync.traveler.android.common.FeatureChecks.delete) {
      @Override
      public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
        return info;
      }
    });
    for (int i = 0; i < 600 && !EmailStore.instance().getAllDeletedMailIDs().contains(109L); i++) {
      Thread.sleep(100);
    }
    assertTrue(EmailStore.instance().getAllDeletedMailIDs().contains(109L));
    org.robolectric.shadows.ShadowLooper.idleMainLooper();
    screen.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
    assertTrue(!EmailStore.instance().getAllDeletedMailIDs().contains(109L));
  }

  /** The folder menu's create-folder dialog makes a subscribed folder that goes to the server with the next sync. */
  @Test
  public void createFolderFromMenu() throws Exception {
    MailData.register();
    Activity screen = MailData.follow(LotusMail.class, null);
    androidx.fragment.app.Fragment fragment = ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager()
        .findFragmentById(com.pelrara.sync.traveler.ResourceIds.contentContainer);
    fragment.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.pelrara.sync.traveler.android.common.FeatureChecks.createFolder));
    org.robolectric.shadows.ShadowLooper.idleMainLooper();
    android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    ((android.widget.EditText) dialog.findViewById(com.pelrara.sync.traveler.ResourceIds.containerNameInput)).setText("Invoices");
    dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    org.robolectric.shadows.ShadowLooper.idleMainLooper();
    com.pelrara.sync.client.Folder folder = EmailStore.instance().getFolderFromName("Invoices");
    assertTrue(folder != null && folder.getSelected());
  }

  /** With mail turned off, LotusMail shows the mail-disabled screen instead of the folders. */
  @Test
  public void disabledMailShowsDisabledScreen() throws Exception {
    MailData.register();
    app.prefs.EncryptedSharedPreferences.Companion.getInstance().edit().putBoolean("mail.enable", false).commit();
    Activity screen = MailData.follow(LotusMail.class, null);
    assertEquals(DisabledMailActivity.class, screen.getClass());
  }

  /** A tap on a listed mail opens it: its subject, sender and body show. */
  @Test
  public void tappedMailOpens() throws Exception {
    MailData.register();
    MailData.mail(111, EmailStore.instance().queryFolderIdByRole("Inbox"), "Kim Lo <kim@example.com>", "Lunch plans", "Noon at the usual place.");
    Activity shown = MailData.open(MailData.follow(LotusMail.class, null), "Lunch plans");
    android.webkit.WebView body = MailData.shownBody(shown);
    List<String> texts = MailData.textsWith(shown, "Kim Lo");
    assertTrue(texts.toString(), texts.contains("Lunch plans") && texts.contains("Kim Lo"));
    assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Noon at the usual place."));
  }

  /** Reply from a shown mail opens Compose addressed to its sender, with the subject answered. */
  @Test
  public void replyFromShownMail() throws Exception {
    MailData.register();
    MailData.mail(112, EmailStore.instance().queryFolderIdByRole("Inbox"), "Lu Ma <lu@example.com>", "Budget", "Please check.");
    Activity shown = MailData.open(MailData.follow(LotusMail.class, null), "Budget");
    MailData.shownBody(shown);
    ((androidx.fragment.app.FragmentActivity) shown).getSupportFragmentManager()
        .findFragmentById(com.pelrara.sync.traveler.ResourceIds.contentContainer)
        .onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.pelrara.sync.traveler.ResourceIds.menu_reply));
    Activity compose = MailData.follow(shown);
    assertEquals(Compose.class, compose.getClass());
    String to = ((android.widget.EditText) compose.findViewById(com.pelrara.sync.traveler.R.id.edit_text_to)).getText().toString();
    String subject = ((android.widget.EditText) compose.findViewById(com.pelrara.sync.traveler.R.id.edit_text_subject)).getText().toString();
    assertTrue(to, to.contains("lu@example.com"));
    assertEquals("Re: Budget", subject);
  }

  /** Print from a shown mail: without a print service a toast says so; with one, the mail's page goes to the PrintManager. */
  @Test
  public void printShownMail() throws Exception {
    MailData.register();
    MailData.mail(113, EmailStore.instance().queryFolderIdByRole("Inbox"), "Mo Ng <mo@example.com>", "Invoice 42", "Total due: 10.");
    Activity shown = MailData.open(MailData.follow(LotusMail.class, null), "Invoice 42");
    MailData.shownBody(shown);
    androidx.fragment.app.Fragment fragment = ((androidx.fragment.app.FragmentActivity) shown).getSupportFragmentManager()
        .findFragmentById(com.pelrara.sync.traveler.ResourceIds.contentContainer);
    org.robolectric.fakes.RoboMenuItem print = new org.robolectric.fakes.RoboMenuItem(com.pelrara.sync.traveler.ResourceIds.menu_copy_text);
    fragment.onOptionsItemSelected(print);
    assertEquals(shown.getString(com.pelrara.sync.traveler.TravelerResourceIds.noPrintService),
        org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    android.content.pm.ResolveInfo service = new android.content.pm.ResolveInfo();
    service.serviceInfo = new android.content.pm.ServiceInfo();
    service.serviceInfo.packageName = "com.example.print";
    service.serviceInfo.name = "PrintService";
    shadowOf(shown.getPackageManager()).addResolveInfoForIntent(new android.content.Intent("android.printservice.PrintService"), service);
    fragment.onOptionsItemSelected(print);
    java.lang.reflect.Field field = EmailPrinter.class.getDeclaredField("printWebView");
    field.setAccessible(true);
    android.webkit.WebView page = (android.webkit.WebView) field.get(null);
    String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
    assertTrue(html, html.contains("Invoice 42") && html.contains("Total due: 10."));
    shadowOf(page).getWebViewClient().onPageFinished(page, null);
    assertEquals(null, field.get(null));
  }

  /** The inbox's search finds the synced mails whose subject or sender holds the typed text, and only those; a tap on one
   *  opens it, and Back returns to the results. */
  @Test
  public void searchFindsMail() throws Exception {
    MailData.register();
    long inbox = EmailStore.instance().queryFolderIdByRole("Inbox");
    MailData.mail(114, inbox, "Pat Quinn <pat@example.com>", "Offsite venue", "Booked.");
    MailData.mail(115, inbox, "Rae Sun <rae@example.com>", "Printer jam", "Again.");
    Activity screen = MailData.follow(LotusMail.class, null);
    MailData.textsWith(screen, "Printer jam");
    screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.pelrara.sync.traveler.ResourceIds.searchMenuItem));
    shadowOf(android.os.Looper.getMainLooper()).idle();
    ((android.widget.EditText) screen.findViewById(com.pelrara.sync.traveler.R.id.search_field)).setText("offsite");
    List<String> texts = MailData.textsWith(screen, "Offsite venue");
    assertTrue(texts.toString(), texts.contains("Offsite venue") && !texts.contains("Printer jam"));
    Activity shown = MailData.open(screen, "Offsite venue");
    assertTrue(shadowOf(MailData.shownBody(shown)).getLastLoadDataWithBaseURL().data.contains("Booked."));
    shown.onBackPressed();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    texts = MailData.textsWith(shown, "offsite");
    assertTrue(texts.toString(), texts.contains("offsite") && texts.contains("Offsite venue") && !texts.contains("Printer jam"));
  }

  /** The rename dialog from a subfolder's row in its folder's list renames it in the store, the new name to go to the server. */
  @Test
  public void renameFolderFromMenu() throws Exception {
    MailData.register();
    long projects = MailData.folder("Projects", "Custom");
    long receipts = EmailStore.instance().createFolder("Receipts", projects).getId();
    Activity screen = MailData.follow(LotusMail.class,
        new android.content.Intent().putExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId", projects));
    MailData.textsWith(screen, "Receipts");
    android.widget.ListView list = screen.findViewById(android.R.id.list);
    int row = 0;
    java.util.List<Object> items = new java.util.ArrayList<>();
    for (int i = 0; i < list.getCount(); i++) {
      items.add(list.getItemAtPosition(i));
      if (list.getItemAtPosition(i) instanceof com.pelrara.sync.client.Folder
          && ((com.pelrara.sync.client.Folder) list.getItemAtPosition(i)).getId() == receipts) {
        row = i;
      }
    }
    assertTrue(items.toString(), row > 0);
    android.widget.AdapterView.AdapterContextMenuInfo info =
        new android.widget.AdapterView.AdapterContextMenuInfo(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager()
        .findFragmentById(com.pelrara.sync.traveler.ResourceIds.contentContainer)
        .onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(com.pelrara.sync.traveler.android.common.FeatureChecks.renameFolder) {
          @Override
          public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
            return info;
          }
        });
    org.robolectric.shadows.ShadowLooper.idleMainLooper();
    android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    android.widget.EditText name = dialog.findViewById(com.pelrara.sync.traveler.ResourceIds.containerNameInput);
    assertEquals("Receipts", name.getText().toString());
    name.setText("Archive 2026");
    dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    org.robolectric.shadows.ShadowLooper.idleMainLooper();
    assertEquals("Archive 2026", EmailStore.instance().queryFolderWithID(receipts).getName());
  }

  /** A mail marked needs-action from the inbox's context menu is listed on LotusActions' Needs action tab. */
  @Test
  public void markedMailListedInActionItems() throws Exception {
    MailData.register();
    app.prefs.EncryptedSharedPreferences.Companion.getInstance().edit().putString("tsNeedsAction", "1").commit();
    MailData.mail(116, EmailStore.instance().queryFolderIdByRole("Inbox"), "Tom Wu <tom@example.com>", "Sign the form", "By Friday.");
    Activity screen = MailData.follow(LotusMail.class, null);
    MailData.textsWith(screen, "Sign the form");
    MailData.contextItem(screen, screen.findViewById(android.R.id.list), com.pelrara.sync.traveler.android.common.FeatureChecks.markNeedsAction);
    android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    dialog.getListView().performItemClick(null, 0, 0);
    shadowOf(android.os.Looper.getMainLooper()).idle();
    Activity actions = MailData.follow(com.pelrara.sync.traveler.LotusActions.class, null);
    assertEquals(ActionItemsActivity.class, actions.getClass());
    List<String> texts = MailData.textsWith(actions, "Sign the form");
    assertTrue(texts.toString(), texts.contains("Sign the form"));
    android.widget.TabHost tabs = actions.findViewById(android.R.id.tabhost);
    assertEquals("Needs action", org.robolectric.shadow.api.Shadow.<org.robolectric.shadows.ShadowTabHost.ShadowTabSpec>extract(
        shadowOf(tabs).getCurrentTabSpec()).getIndicatorLabel());
  }

  /** A sent mail marked from the Sent folder waits for a reply: the waiting-for notification's launcher opens its tab listing it. */
  @Test
  public void markedSentMailWaitsFor() throws Exception {
    MailData.register();
    app.prefs.EncryptedSharedPreferences.Companion.getInstance().edit().putString("tsNeedsAction", "1").commit();
    long sent = EmailStore.instance().queryFolderIdByRole("Sent");
    MailData.mail(117, sent, "Jane Doe <jdoe@example.com>", "Quote request", "Please quote.");
    Activity screen = MailData.follow(LotusMail.class,
        new android.content.Intent().putExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId", sent));
    MailData.textsWith(screen, "Quote request");
    MailData.contextItem(screen, screen.findViewById(android.R.id.list), com.pelrara.sync.traveler.android.common.FeatureChecks.markNeedsAction);
    ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
    shadowOf(android.os.Looper.getMainLooper()).idle();
    Activity actions = MailData.follow(com.pelrara.sync.traveler.LotusActionsWaitingFor.class,
        new android.content.Intent().putExtra("extraId", "launchWaitingFor"));
    List<String> texts = MailData.textsWith(actions, "Quote request");
    assertTrue(texts.toString(), texts.contains("Quote request"));
    android.widget.TabHost tabs = actions.findViewById(android.R.id.tabhost);
    assertEquals("Waiting for", org.robolectric.shadow.api.Shadow.<org.robolectric.shadows.ShadowTabHost.ShadowTabSpec>extract(
        shadowOf(tabs).getCurrentTabSpec()).getIndicatorLabel());
  }

  /** Mark done on a needs-action mail in LotusActions' list clears its mark (to go to the server) and takes it off the list. */
  @Test
  public void doneActionItemLeavesTheList() throws Exception {
    Activity actions = actionsWithNeedsAction(136);
    androidx.fragment.app.Fragment needsAction = com.pelrara.sync.traveler.mail.content.NeedsActionItemsProvider.instance.createTabFragment(actions);
    android.widget.ListView list = needsAction.getView().findViewById(android.R.id.list);
    int row = rowWith(list, "Sign the form");
    android.widget.AdapterView.AdapterContextMenuInfo info =
        new android.widget.AdapterView.AdapterContextMenuInfo(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    needsAction.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(com.pelrara.sync.traveler.android.common.FeatureChecks.markDone) {
      @Override
      public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
        return info;
      }
    });
    List<String> texts = MailData.texts(actions);
    for (int i = 0; i < 600 && (EmailStore.instance().getMailByLuid(136).needsAction() || texts.contains("Sign the form")); i++) {
      Thread.sleep(100);
      shadowOf(android.os.Looper.getMainLooper()).idle();
      texts = MailData.texts(actions);
    }
    assertTrue(!EmailStore.instance().getMailByLuid(136).needsAction());
    assertTrue(texts.toString(), !texts.contains("Sign the form"));
  }

  /** A tap on a needs-action mail in LotusActions' list shows the mail in place of the tabs. */
  @Test
  public void tappedActionItemOpensItsMail() throws Exception {
    Activity actions = actionsWithNeedsAction(137);
    android.widget.ListView list = com.pelrara.sync.traveler.mail.content.NeedsActionItemsProvider.instance.createTabFragment(actions)
        .getView().findViewById(android.R.id.list);
    int row = rowWith(list, "Sign the form");
    list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    Activity shown = MailData.follow(actions);
    assertTrue(shadowOf(MailData.shownBody(shown)).getLastLoadDataWithBaseURL().data.contains("By Friday."));
    assertTrue(!shown.findViewById(android.R.id.tabhost).isShown());
  }

  /** After the first run, with the server's needs-action on: LotusActions over an inbox mail "Sign the form" marked needs action. */
  private static Activity actionsWithNeedsAction(long luid) throws Exception {
    MailData.register();
    app.prefs.EncryptedSharedPreferences.Companion.getInstance().edit().putString("tsNeedsAction", "1").commit();
    MailData.mail(luid, EmailStore.instance().queryFolderIdByRole("Inbox"), "Tom Wu <tom@example.com>", "Sign the form", "By Friday.");
    EmailStore.instance().setActionState(EmailStore.instance().getMailByLuid(luid), 2, -1L, null);
    Activity actions = MailData.follow(com.pelrara.sync.traveler.LotusActions.class, null);
    MailData.textsWith(actions, "Sign the form");
    return actions;
  }

  /** The position of the first shown row of the list with the text. */
  private static int rowWith(android.widget.ListView list, String text) {
    int row = 0;
    while (!MailData.texts(list.getChildAt(row)).contains(text)) {
      row++;
    }
    return row;
  }

  /** Move to folder from a mail's context menu: the picker lists the folders; the mail picked goes to the chosen one. */
  @Test
  public void mailMovedToPickedFolder() throws Exception {
    MailData.register();
    long projects = MailData.folder("Projects", "Custom");
    MailData.mail(118, EmailStore.instance().queryFolderIdByRole("Inbox"), "Val Xu <val@example.com>", "Kickoff notes", "Attached.");
    Activity screen = MailData.follow(LotusMail.class, null);
    MailData.textsWith(screen, "Kickoff notes");
    MailData.contextItem(screen, screen.findViewById(android.R.id.list), com.pelrara.sync.traveler.android.common.FeatureChecks.moveToFolder);
    pickFolder(screen, "Projects");
    android.widget.TextView moved = null; // the move's thread posts its snackbar after the move
    for (int i = 0; i < 600 && (moved == null || EmailStore.instance().getMailByLuid(118).getFolder() != projects); i++) {
      Thread.sleep(100);
      shadowOf(android.os.Looper.getMainLooper()).idle();
      moved = screen.findViewById(com.google.android.material.R.id.snackbar_text);
    }
    assertEquals(projects, EmailStore.instance().getMailByLuid(118).getFolder());
    assertEquals("1 mail moved to Projects", moved.getText().toString());
  }

  /** Move to folder from a shown mail's menu: the picker lists the folders; the mail goes to the one picked. */
  @Test
  public void shownMailMovedToPickedFolder() throws Exception {
    MailData.register();
    long projects = MailData.folder("Projects", "Custom");
    MailData.mail(130, EmailStore.instance().queryFolderIdByRole("Inbox"), "Ola Ng <ola@example.com>", "Site visit", "Tuesday.");
    Activity shown = MailData.open(MailData.follow(LotusMail.class, null), "Site visit");
    MailData.shownBody(shown);
    ((androidx.fragment.app.FragmentActivity) shown).getSupportFragmentManager()
        .findFragmentById(com.pelrara.sync.traveler.ResourceIds.contentContainer)
        .onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.pelrara.sync.traveler.ResourceIds.menuMove));
    shadowOf(android.os.Looper.getMainLooper()).idle();
    pickFolder(shown, "Projects");
    for (int i = 0; i < 600 && EmailStore.instance().getMailByLuid(130).getFolder() != projects; i++) {
      Thread.sleep(100);
    }
    assertEquals(projects, EmailStore.instance().getMailByLuid(130).getFolder());
  }

  /** Taps the named folder's row in the shown move picker once its folders are listed; returns the folder's id. */
  static long pickFolder(Activity screen, String folder) throws InterruptedException {
    androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment)
        ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("dialog");
    android.widget.ListView list = picker.getDialog().findViewById(android.R.id.list);
    int row = 0;
    for (int i = 0; i < 600 && list.getCount() < 2; i++) {
      Thread.sleep(100);
      shadowOf(android.os.Looper.getMainLooper()).idle();
    }
    while (!(list.getItemAtPosition(row) instanceof com.pelrara.sync.client.Folder)
        || !((com.pelrara.sync.client.Folder) list.getItemAtPosition(row)).getName().equals(folder)) {
      row++;
    }
    list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    return ((com.pelrara.sync.client.Folder) list.getItemAtPosition(row)).getId();
  }

  /** A synced mail with an attached file shows the file's row under the mail; a tap offers to download it. */
  @Test
  public void shownMailListsItsAttachment() throws Exception {
    MailData.register();
    MailData.mail(119, EmailStore.instance().queryFolderIdByRole("Inbox"), "Wes Yu <wes@example.com>", "Minutes", (CharSequence)
        ("MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=b1\r\n\r\n--b1\r\n"
        + "Content-Type: text/plain; charset=utf-8\r\n\r\nMinutes attached.\r\n--b1\r\n"
        + "Content-Type: text/plain\r\nContent-ID: <att1>\r\nContent-Disposition: attachment; filename=\"minutes.txt\"; size=2048\r\n\r\n"
        + "\r\n--b1--\r\n"));
    Activity shown = MailData.open(MailData.follow(LotusMail.class, null), "Minutes");
    MailData.shownBody(shown);
    List<String> texts = MailData.textsWith(shown, "minutes.txt");
    assertTrue(texts.toString(), texts.contains("minutes.txt"));
    ((android.view.ViewGroup) shown.findViewById(com.pelrara.sync.traveler.ResourceIds.attachmentsList)).getChildAt(0).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertEquals(app.attachment.AttachmentDownloadConfirmDialog.class,
        ((androidx.fragment.app.FragmentActivity) shown).getSupportFragmentManager().findFragmentByTag("dialog").getClass());
  }

  /** An encrypted mail's attachment, tapped, Yes, then the Notes password typed and OK: the download starts, its progress
   *  dialog shown; the download failing (no server here), the user sees "Download of minutes.txt failed." and the progress
   *  dialog goes. Before: OK ran the download from the detached confirmation, without a screen: a NullPointerException, no
   *  progress dialog; and the failure message, its string wanting a second argument the dialog does not pass, crashed the
   *  app with a MissingFormatArgumentException instead of showing. */
  @Test
  public void encryptedMailAttachmentDownloadsAfterThePassword() throws Exception {
    MailData.register();
    MailData.mail(161, EmailStore.instance().queryFolderIdByRole("Inbox"), "Wes Yu <wes@example.com>", "Minutes", (CharSequence)
        ("X-IBM-ENCRYPTED: 1\r\nMIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=b1\r\n\r\n--b1\r\n"
        + "Content-Type: text/plain; charset=utf-8\r\n\r\nMinutes attached.\r\n--b1\r\n"
        + "Content-Type: text/plain\r\nContent-ID: <att1>\r\nContent-Disposition: attachment; filename=\"minutes.txt\"; size=2048\r\n\r\n"
        + "\r\n--b1--\r\n"));
    Activity shown = MailData.open(MailData.follow(LotusMail.class, null), "Minutes");
    MailData.shownBody(shown);
    MailData.textsWith(shown, "minutes.txt");
    ((android.view.ViewGroup) shown.findViewById(com.pelrara.sync.traveler.ResourceIds.attachmentsList)).getChildAt(0).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) shown).getSupportFragmentManager();
    ((android.app.AlertDialog) ((androidx.fragment.app.DialogFragment) fragments.findFragmentByTag("dialog")).getDialog())
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    android.app.AlertDialog prompt = (android.app.AlertDialog) ((androidx.fragment.app.DialogFragment) fragments.findFragmentByTag("dialog")).getDialog();
    ((android.widget.EditText) prompt.findViewById(com.pelrara.sync.traveler.ResourceIds.passwordField)).setText("notes pw");
    shadowOf(android.os.Looper.getMainLooper()).idle();
    prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    assertTrue(String.valueOf(progress), progress instanceof android.app.ProgressDialog);
    for (int i = 0; i < 600 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) {
      Thread.sleep(100);
      shadowOf(android.os.Looper.getMainLooper()).idle();
    }
    assertEquals("Download of minutes.txt failed.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    assertTrue(!progress.isShowing());
  }

  /** A long mail whose base64 text part is marked inline, as many mailers mark the body, shows its text. */
  @Test
  public void longInlineBase64TextPartIsShownAsTheBody() throws Exception {
    MailData.register();
    String text = "Agenda for the offsite.\r\n" + "Travel and rooms are booked for everyone on the team.\r\n".repeat(1500);
    MailData.mail(141, EmailStore.instance().queryFolderIdByRole("Inbox"), "Ann Lee <ann@example.com>", "Offsite", (CharSequence)
        ("MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=b1\r\n\r\n--b1\r\n"
        + "Content-Type: text/plain; charset=utf-8\r\nContent-Transfer-Encoding: base64\r\nContent-Disposition: inline\r\n\r\n"
        + java.util.Base64.getMimeEncoder().encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)) + "\r\n--b1--\r\n"));
    Activity shown = MailData.open(MailData.follow(LotusMail.class, null), "Offsite");
    String body = shadowOf(MailData.shownBody(shown)).getLastLoadDataWithBaseURL().data;
    assertTrue(body.length() > 200 ? body.substring(0, 200) : body, body.contains("Agenda for the offsite."));
  }

  /** A downloaded attachment's row opens its dialog: Open offers the file to the apps that view it, Share to those that take it. */
  @Test
  public void downloadedAttachmentOpensAndShares() throws Exception {
    MailData.register();
    MailData.mail(135, EmailStore.instance().queryFolderIdByRole("Inbox"), "Wes Yu <wes@example.com>", "Minutes", (CharSequence)
        ("MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=b1\r\n\r\n--b1\r\n"
        + "Content-Type: text/plain; charset=utf-8\r\n\r\nMinutes attached.\r\n--b1\r\n"
        + "Content-Type: text/plain\r\nContent-ID: <att1>\r\nContent-Disposition: attachment; filename=\"minutes.txt\"; size=13\r\n\r\n"
        + "\r\n--b1--\r\n"));
    com.pelrara.sync.client.OutOfLineAttachment attachment = EmailStore.instance().getAttachmentData(135).get(0);
    String path = com.pelrara.sync.client.AttachmentHandler.getLocalPath(androidx.test.core.app.ApplicationProvider.getApplicationContext(), attachment.getId());
    new java.io.File(path).getParentFile().mkdirs();
    java.nio.file.Files.write(java.nio.file.Paths.get(path), "Done by noon.".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    attachment.setStoredPath(path); // what the download records once the file is in
    android.content.ComponentName viewer = new android.content.ComponentName("com.example.viewer", "com.example.viewer.TextViewer");
    android.content.IntentFilter filter = new android.content.IntentFilter(android.content.Intent.ACTION_VIEW);
    filter.addAction(android.content.Intent.ACTION_SEND);
    filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
    filter.addDataType("text/plain");
    android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    Activity shown = MailData.open(MailData.follow(LotusMail.class, null), "Minutes");
    MailData.shownBody(shown);
    MailData.textsWith(shown, "minutes.txt");
    int[] buttons = {com.pelrara.sync.traveler.ResourceIds.openAttachmentButton, com.pelrara.sync.traveler.ResourceIds.shareAttachmentButton};
    String[] actions = {android.content.Intent.ACTION_VIEW, android.content.Intent.ACTION_SEND};
    for (int i = 0; i < buttons.length; i++) {
      ((android.view.ViewGroup) shown.findViewById(com.pelrara.sync.traveler.ResourceIds.attachmentsList)).getChildAt(0).performClick();
      shadowOf(android.os.Looper.getMainLooper()).idle();
      ((androidx.fragment.app.DialogFragment) ((androidx.fragment.app.FragmentActivity) shown).getSupportFragmentManager().findFragmentByTag("dialog"))
          .getDialog().findViewById(buttons[i]).performClick();
      shadowOf(android.os.Looper.getMainLooper()).idle();
      android.content.Intent chooser = shadowOf(app).getNextStartedActivity();
      android.content.Intent offered = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
      assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.getAction());
      assertEquals(actions[i], offered.getAction());
      assertEquals(com.pelrara.sync.client.AttachmentProvider.getContentUri(attachment), offered.getData());
    }
  }

  /** A traveler mailto URI given to LotusMail opens Compose addressed and titled as the URI says. */
  @Test
  public void mailtoUriOpensCompose() throws Exception {
    MailData.register();
    Activity compose = MailData.follow(LotusMail.class, new android.content.Intent(android.content.Intent.ACTION_VIEW,
        android.net.Uri.parse("ibmverse://com.ibm.lotus.traveler/mailto?to=ann@example.com&subject=Lunch")));
    assertEquals(Compose.class, compose.getClass());
    String to = ((android.widget.EditText) compose.findViewById(com.pelrara.sync.traveler.R.id.edit_text_to)).getText().toString();
    assertTrue(to, to.contains("ann@example.com"));
    assertEquals("Lunch", ((android.widget.EditText) compose.findViewById(com.pelrara.sync.traveler.R.id.edit_text_subject)).getText().toString());
  }

  /** Reply-all and forward from a shown mail: Compose is addressed to the sender and the other recipients, or to no one,
   *  the subject prefixed and the original quoted; the sent reply carries the original as its quoted body. The floating
   *  button of a mail to several people is Reply all. */
  @Test
  public void replyAllAndForwardFromShownMail() throws Exception {
    MailData.register();
    MailData.mail(121, EmailStore.instance().queryFolderIdByRole("Inbox"), "Lu Ma <lu@example.com>", "Budget", (CharSequence)
        "Cc: Bo Ray <bo@example.com>\r\nContent-Type: text/html; charset=utf-8\r\nContent-Transfer-Encoding: 7bit\r\n\r\n<p>Please check.</p>\r\n");
    Activity shown = MailData.open(MailData.follow(LotusMail.class, null), "Budget");
    MailData.shownBody(shown);
    androidx.fragment.app.Fragment view = ((androidx.fragment.app.FragmentActivity) shown).getSupportFragmentManager()
        .findFragmentById(com.pelrara.sync.traveler.ResourceIds.contentContainer);
    view.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.pelrara.sync.traveler.ResourceIds.menu_forward));
    Activity forward = MailData.follow(shown);
    assertEquals("", MailData.field(forward, com.pelrara.sync.traveler.R.id.edit_text_to));
    assertEquals("Fw: Budget", MailData.field(forward, com.pelrara.sync.traveler.R.id.edit_text_subject));
    android.webkit.WebView quoted = forward.findViewById(com.pelrara.sync.traveler.R.id.quoted_text_content);
    assertTrue(shadowOf(quoted).getLastLoadDataWithBaseURL().data.contains("Please check."));
    android.view.View button = shown.findViewById(com.pelrara.sync.traveler.ResourceIds.fabButton);
    assertEquals("Reply all", String.valueOf(button.getContentDescription())); // the floating button too answers all of them
    button.performClick();
    assertEquals("com.pelrara.sync.traveler.ComposeEmail.reply_to_all", shadowOf(shown.getApplication()).getNextStartedActivity().getAction());
    view.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.pelrara.sync.traveler.ResourceIds.menu_reply_all));
    Activity reply = MailData.follow(shown);
    String to = MailData.field(reply, com.pelrara.sync.traveler.R.id.edit_text_to);
    String cc = MailData.field(reply, com.pelrara.sync.traveler.R.id.edit_text_cc);
    assertTrue(to + " / " + cc, to.contains("lu@example.com") && cc.contains("bo@example.com") && !cc.contains("lu@example.com"));
    assertEquals("Re: Budget", MailData.field(reply, com.pelrara.sync.traveler.R.id.edit_text_subject));
    reply.findViewById(com.pelrara.sync.traveler.R.id.send_button).performClick();
    for (int i = 0; i < 600 && !reply.isFinishing(); i++) {
      Thread.sleep(100);
      org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
    android.database.Cursor mails = EmailStore.instance().getMailCursor(EmailStore.instance().getOutboxFolder(), null);
    assertTrue(mails.moveToFirst());
    com.pelrara.sync.client.Email sent = EmailStore.instance().getMailByLuid(mails.getLong(mails.getColumnIndexOrThrow(com.pelrara.sync.client.Email.ET_LUID)));
    assertTrue(String.valueOf(sent.getReplyBody()), sent.getReplyBody().contains("Please check."));
  }

  /** A reply with attachments, as the mail list starts it, goes out with the original mail quoted and linked as answered. */
  @Test
  public void replyWithAttachmentsCarriesTheOriginal() throws Exception {
    MailData.register();
    MailData.mail(121, EmailStore.instance().queryFolderIdByRole("Inbox"), "Lu Ma <lu@example.com>", "Budget", "Please check.");
    Activity reply = MailData.follow(Compose.class, new android.content.Intent("com.pelrara.sync.traveler.ComposeEmail.reply_w_attachments")
        .putExtra("com.pelrara.sync.clientemail_luid", 121L));
    assertEquals("Re: Budget", MailData.field(reply, com.pelrara.sync.traveler.R.id.edit_text_subject));
    reply.findViewById(com.pelrara.sync.traveler.R.id.send_button).performClick();
    for (int i = 0; i < 600 && !reply.isFinishing(); i++) {
      Thread.sleep(100);
      org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
    assertTrue(reply.isFinishing());
    android.database.Cursor mails = EmailStore.instance().getMailCursor(EmailStore.instance().getOutboxFolder(), null);
    assertTrue(mails.moveToFirst());
    com.pelrara.sync.client.Email sent = EmailStore.instance().getMailByLuid(mails.getLong(mails.getColumnIndexOrThrow(com.pelrara.sync.client.Email.ET_LUID)));
    assertTrue(String.valueOf(sent.getReplyBody()), String.valueOf(sent.getReplyBody()).contains("Please check."));
    assertEquals(121L, sent.getInReplyTo());
  }

  /** The drawer lists the mail folders; a tap on Sent lists the sent mail in place of the inbox's. */
  @Test
  public void drawerOpensSentFolder() throws Exception {
    MailData.register();
    MailData.mail(122, EmailStore.instance().queryFolderIdByRole("Sent"), "Jane Doe <jdoe@example.com>", "Trip notes", "Sent.");
    MailData.mail(123, EmailStore.instance().queryFolderIdByRole("Inbox"), "Flo Gray <flo@example.com>", "Hello", "Hi.");
    Activity screen = MailData.follow(LotusMail.class, null);
    MailData.textsWith(screen, "Hello");
    android.widget.ListView drawer = screen.findViewById(com.pelrara.sync.traveler.R.id.navigation_right_drawer);
    List<String> labels = new java.util.ArrayList<>();
    int sent = -1;
    for (int i = 0; i < drawer.getCount(); i++) {
      Object item = drawer.getItemAtPosition(i);
      if (item instanceof com.pelrara.sync.traveler.android.common.DrawerItem) {
        labels.add(String.valueOf(((com.pelrara.sync.traveler.android.common.DrawerItem) item).getLabel()));
        sent = "Sent".equals(labels.get(labels.size() - 1)) ? i : sent;
      }
    }
    assertTrue(labels.toString(), labels.containsAll(java.util.Arrays.asList("Inbox", "Drafts", "Outbox", "Sent")));
    drawer.performItemClick(drawer.getChildAt(sent), sent, drawer.getItemIdAtPosition(sent));
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250)); // the drawer closes first
    List<String> texts = MailData.textsWith(screen, "Trip notes");
    assertTrue(texts.toString(), texts.contains("Trip notes") && !texts.contains("Hello"));
  }

  /** The drawer's All folders row lists the user's folders; a tap on one lists its mail. */
  @Test
  public void drawerListsAllFolders() throws Exception {
    MailData.register();
    long projects = MailData.folder("Projects", "Custom");
    MailData.mail(138, projects, "Ed Fox <ed@example.com>", "Roadmap draft", "First cut.");
    MailData.mail(139, EmailStore.instance().queryFolderIdByRole("Inbox"), "Flo Gray <flo@example.com>", "Hello", "Hi.");
    Activity screen = MailData.follow(LotusMail.class, null);
    MailData.textsWith(screen, "Hello");
    android.widget.ListView drawer = screen.findViewById(com.pelrara.sync.traveler.R.id.navigation_right_drawer);
    int all = 0;
    while (!(drawer.getItemAtPosition(all) instanceof com.pelrara.sync.traveler.android.common.DrawerItem)
        || !"All folders".equals(String.valueOf(((com.pelrara.sync.traveler.android.common.DrawerItem) drawer.getItemAtPosition(all)).getLabel()))) {
      all++;
    }
    drawer.performItemClick(drawer.getChildAt(all), all, drawer.getItemIdAtPosition(all));
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250)); // the drawer closes first
    List<String> texts = MailData.textsWith(screen, "Projects");
    assertTrue(texts.toString(), texts.contains("Folders") && texts.contains("Projects") && !texts.contains("Hello"));
    assertTrue(MailData.open(screen, "Projects") == screen);
    texts = MailData.textsWith(screen, "Roadmap draft");
    assertTrue(texts.toString(), texts.contains("Roadmap draft"));
  }

  /** The menu's filter opens the filter bar, its Unread toggle on: only the unread mail stays listed. */
  @Test
  public void filterBarShowsOnlyUnread() throws Exception {
    MailData.register();
    long inbox = EmailStore.instance().queryFolderIdByRole("Inbox");
    MailData.mail(124, inbox, "Ada Bo <ada@example.com>", "Read already", "Seen.");
    MailData.mail(125, inbox, "Cy Dee <cy@example.com>", "Still new", "Unseen.");
    EmailStore.instance().setReadStatus(124, false);
    Activity screen = MailData.follow(LotusMail.class, null);
    MailData.textsWith(screen, "Read already");
    ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager()
        .findFragmentById(com.pelrara.sync.traveler.ResourceIds.contentContainer)
        .onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.pelrara.sync.traveler.ResourceIds.menuFilter));
    List<String> texts = MailData.texts(screen);
    for (int i = 0; i < 600 && !(texts.contains("Still new") && !texts.contains("Read already")); i++) {
      Thread.sleep(100);
      shadowOf(android.os.Looper.getMainLooper()).idle();
      texts = MailData.texts(screen);
    }
    assertTrue(texts.toString(), texts.contains("Still new") && !texts.contains("Read already"));
    android.widget.ToggleButton unread = screen.findViewById(com.pelrara.sync.traveler.ResourceIds.filterUnread);
    assertTrue(texts.toString(), unread.isShown() && unread.isChecked() && texts.contains("Unread"));
  }

  /** A traveler URI naming a folder opens LotusMail on that folder's mail. */
  @Test
  public void folderUriOpensThatFolder() throws Exception {
    MailData.register();
    MailData.mail(126, EmailStore.instance().queryFolderIdByRole("Sent"), "Jane Doe <jdoe@example.com>", "Status update", "Sent.");
    MailData.mail(127, EmailStore.instance().queryFolderIdByRole("Inbox"), "Flo Gray <flo@example.com>", "Hello", "Hi.");
    Activity screen = MailData.follow(LotusMail.class, new android.content.Intent(android.content.Intent.ACTION_VIEW,
        android.net.Uri.parse("ibmverse://com.ibm.lotus.traveler/mail?folder=sent")));
    List<String> texts = MailData.textsWith(screen, "Status update");
    assertTrue(texts.toString(), texts.contains("Status update") && !texts.contains("Hello"));
  }

  /** The traveler URI for the folders opens the list of the user's folders, not the inbox. */
  @Test
  public void foldersUriListsUserFolders() throws Exception {
    MailData.register();
    MailData.folder("Projects", "Custom");
    MailData.mail(132, EmailStore.instance().queryFolderIdByRole("Inbox"), "Flo Gray <flo@example.com>", "Hello", "Hi.");
    Activity screen = MailData.follow(LotusMail.class, new android.content.Intent(android.content.Intent.ACTION_VIEW,
        android.net.Uri.parse("ibmverse://com.ibm.lotus.traveler/mail?folder=folders")));
    List<String> texts = MailData.textsWith(screen, "Projects");
    assertTrue(texts.toString(), texts.contains("Folders") && texts.contains("Projects") && !texts.contains("Hello"));
  }

  /** A traveler URI naming a mail opens that mail. */
  @Test
  public void mailIdUriOpensThatMail() throws Exception {
    MailData.register();
    MailData.mail(133, EmailStore.instance().queryFolderIdByRole("Inbox"), "Kim Lo <kim@example.com>", "Parking", "Level 2 is closed.");
    MailData.mail(134, EmailStore.instance().queryFolderIdByRole("Inbox"), "Flo Gray <flo@example.com>", "Hello", "Hi.");
    Activity shown = MailData.follow(LotusMail.class, new android.content.Intent(android.content.Intent.ACTION_VIEW,
        android.net.Uri.parse("ibmverse://com.ibm.lotus.traveler/mail?id=133")));
    assertTrue(shadowOf(MailData.shownBody(shown)).getLastLoadDataWithBaseURL().data.contains("Level 2 is closed."));
    assertTrue(MailData.texts(shown).toString(), MailData.texts(shown).contains("Kim Lo"));
  }

  /** A swipe across an inbox row shows its actions; its Delete marks the mail deleted, with undo offered. */
  @Test
  public void swipeDeletesMail() throws Exception {
    MailData.register();
    MailData.mail(128, EmailStore.instance().queryFolderIdByRole("Inbox"), "Gil Ho <gil@example.com>", "Swipe me", "Bye.");
    Activity screen = MailData.follow(LotusMail.class, null);
    MailData.textsWith(screen, "Swipe me");
    MailData.swipeAction(screen, "Swipe me", com.pelrara.sync.traveler.android.common.FeatureChecks.delete);
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    android.view.View undo = null;
    for (int i = 0; i < 600 && (undo == null || !EmailStore.instance().getAllDeletedMailIDs().contains(128L)); i++) {
      Thread.sleep(100);
      shadowOf(android.os.Looper.getMainLooper()).idle();
      undo = screen.findViewById(com.google.android.material.R.id.snackbar_action);
    }
    assertTrue(EmailStore.instance().getAllDeletedMailIDs().contains(128L));
    assertTrue(undo != null && undo.isShown());
  }

  /** A shown mail with remote images says they are not shown; Show images lets the body load them. */
  @Test
  public void remoteImagesShownOnRequest() throws Exception {
    MailData.register();
    MailData.mail(129, EmailStore.instance().queryFolderIdByRole("Inbox"), "Ida Ko <ida@example.com>", "Logo ideas", (CharSequence)
        "Content-Type: text/html; charset=utf-8\r\nContent-Transfer-Encoding: 7bit\r\n\r\n<p>See <img src=\"https://example.com/logo.png\"></p>\r\n");
    Activity shown = MailData.open(MailData.follow(LotusMail.class, null), "Logo ideas");
    android.webkit.WebView body = MailData.shownBody(shown);
    assertTrue(body.getSettings().getBlockNetworkImage());
    List<String> texts = MailData.textsWith(shown, "Remote images are not shown.");
    assertTrue(texts.toString(), texts.contains("Remote images are not shown."));
    shown.findViewById(com.pelrara.sync.traveler.ResourceIds.bodySeparator).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertTrue(!body.getSettings().getBlockNetworkImage() && !MailData.texts(shown).contains("Remote images are not shown."));
  }

  /** Two mails checked in the inbox's rows are deleted at once from the selection's action bar; undo brings both back. */
  @Test
  public void checkedMailsDeletedWithUndo() throws Exception {
    MailData.register();
    long inbox = EmailStore.instance().queryFolderIdByRole("Inbox");
    MailData.mail(121, inbox, "Ann Lee <ann@example.com>", "First note", "One.");
    MailData.mail(122, inbox, "Bo Chan <bo@example.com>", "Second note", "Two.");
    Activity screen = MailData.follow(LotusMail.class, null);
    MailData.textsWith(screen, "Second note");
    android.widget.ListView list = screen.findViewById(android.R.id.list);
    for (int row = list.getHeaderViewsCount(); row < list.getHeaderViewsCount() + 2; row++) {
      list.getChildAt(row).findViewById(com.pelrara.sync.traveler.ResourceIds.selectBox).performClick();
      shadowOf(android.os.Looper.getMainLooper()).idle();
    }
    screen.findViewById(com.pelrara.sync.traveler.android.common.FeatureChecks.delete).performClick();
    android.view.View undo = null; // the deletion's thread posts its snackbar after the deletion
    for (int i = 0; i < 600 && (undo == null || !EmailStore.instance().getAllDeletedMailIDs().containsAll(List.of(121L, 122L))); i++) {
      Thread.sleep(100);
      shadowOf(android.os.Looper.getMainLooper()).idle();
      undo = screen.findViewById(com.google.android.material.R.id.snackbar_action);
    }
    assertTrue(EmailStore.instance().getAllDeletedMailIDs().containsAll(List.of(121L, 122L)));
    undo.performClick();
    assertTrue(!EmailStore.instance().getAllDeletedMailIDs().contains(121L));
    assertTrue(!EmailStore.instance().getAllDeletedMailIDs().contains(122L));
  }

  /** Delete from a subfolder's row in its folder's list asks first; OK takes the folder off the list, its deletion to go to the server. */
  @Test
  public void deleteFolderFromMenu() throws Exception {
    MailData.register();
    long projects = MailData.folder("Projects", "Custom");
    EmailStore.instance().createFolder("Receipts", projects);
    Activity screen = MailData.follow(LotusMail.class,
        new android.content.Intent().putExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId", projects));
    MailData.textsWith(screen, "Receipts");
    MailData.contextItem(screen, screen.findViewById(android.R.id.list), com.pelrara.sync.traveler.android.common.FeatureChecks.deleteFolder);
    ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    List<String> texts = MailData.texts(screen);
    for (int i = 0; i < 600 && texts.contains("Receipts"); i++) {
      Thread.sleep(100);
      shadowOf(android.os.Looper.getMainLooper()).idle();
      texts = MailData.texts(screen);
    }
    assertTrue(texts.toString(), !texts.contains("Receipts") && texts.contains("Projects"));
  }

  /** Unsubscribe from a subfolder's row in its folder's list turns its subscription off in the store. */
  @Test
  public void unsubscribeFolderFromMenu() throws Exception {
    MailData.register();
    long projects = MailData.folder("Projects", "Custom");
    long receipts = EmailStore.instance().createFolder("Receipts", projects).getId();
    Activity screen = MailData.follow(LotusMail.class,
        new android.content.Intent().putExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId", projects));
    MailData.textsWith(screen, "Receipts");
    MailData.contextItem(screen, screen.findViewById(android.R.id.list), com.pelrara.sync.traveler.android.common.FeatureChecks.unsubscribe);
    for (int i = 0; i < 600 && EmailStore.instance().queryFolderWithID(receipts).getSelected(); i++) {
      Thread.sleep(100);
      shadowOf(android.os.Looper.getMainLooper()).idle();
    }
    assertTrue(!EmailStore.instance().queryFolderWithID(receipts).getSelected());
  }

  /** A signature that comes with the server's config shows in a new mail's body on Compose. */
  @Test
  public void newMailCarriesServerSignature() throws Exception {
    MailData.register();
    Activity compose = composeWithServerConfig("<item name='devPsignatureText'><text>Jane Doe, Sales</text></item>");
    assertEquals("\n\nJane Doe, Sales", MailData.field(compose, com.pelrara.sync.traveler.R.id.edit_text_body));
  }

  /** With the server's external-domain check on, sending to an address outside the company's domains shows the warning first. */
  @Test
  public void outsideRecipientShowsWarning() throws Exception {
    MailData.register();
    Activity compose = composeWithServerConfig("<item name='devPExternalDomain'><text>1</text></item>"
        + "<item name='devPExternalDomainExclude'><textlist><text>example.com</text></textlist></item>");
    ((android.widget.EditText) compose.findViewById(com.pelrara.sync.traveler.R.id.edit_text_to)).setText("ann@example.com, kai@outside.org");
    compose.findViewById(com.pelrara.sync.traveler.R.id.send_button).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    Activity warning = MailData.follow(compose);
    assertEquals(com.pelrara.sync.traveler.ExternalRecipientVerificationActivity.class, warning.getClass());
    List<String> texts = MailData.texts(warning);
    assertTrue(texts.toString(), texts.contains("Verify external domains") && texts.contains("kai@outside.org")
        && !texts.contains("ann@example.com"));
  }

  /** A server whose config turns mail encryption off leaves Encrypt and Sign out of a new mail's options. */
  @Test
  public void serverWithoutEncryptionLeavesItOutOfOptions() throws Exception {
    MailData.register();
    Activity compose = composeWithServerConfig("<item name='tsMailEncrypt'><text>0</text></item>");
    compose.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(6));
    android.widget.ListAdapter options = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().getAdapter();
    assertEquals(1, options.getCount());
    assertEquals("High importance", options.getItem(0).toString());
  }

  /** Save as draft files a new mail in Drafts; a tap on it there opens it in Compose again. */
  @Test
  public void savedDraftReopensInCompose() throws Exception {
    MailData.register();
    Activity screen = MailData.follow(LotusMail.class, null);
    screen.findViewById(com.pelrara.sync.traveler.ResourceIds.fabButton).performClick();
    Activity compose = MailData.follow(screen);
    ((android.widget.EditText) compose.findViewById(com.pelrara.sync.traveler.R.id.edit_text_to)).setText("ann@example.com");
    ((android.widget.EditText) compose.findViewById(com.pelrara.sync.traveler.R.id.edit_text_subject)).setText("Plan B");
    compose.findViewById(com.pelrara.sync.traveler.R.id.save_as_draft).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    Activity drafts = MailData.follow(LotusMail.class, new android.content.Intent(android.content.Intent.ACTION_VIEW,
        android.net.Uri.parse("ibmverse://com.ibm.lotus.traveler/mail?folder=drafts")));
    Activity reopened = MailData.open(drafts, "Plan B");
    assertEquals(Compose.class, reopened.getClass());
    assertEquals("Plan B", MailData.field(reopened, com.pelrara.sync.traveler.R.id.edit_text_subject));
    assertEquals("ann@example.com", MailData.field(reopened, com.pelrara.sync.traveler.R.id.edit_text_to).trim().replaceAll(",$", ""));
  }

  /** On a tablet LotusMail opens the two-pane screen: a tapped mail shows beside the list, in the same screen. */
  @Test
  @org.robolectric.annotation.Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
  public void tabletShowsMailBesideTheList() throws Exception {
    MailData.register();
    MailData.mail(130, EmailStore.instance().queryFolderIdByRole("Inbox"), "Kim Lo <kim@example.com>", "Side by side", "Both panes.");
    Activity screen = MailData.follow(LotusMail.class, null);
    assertEquals(DualPaneMailActivity.class, screen.getClass());
    Activity shown = MailData.open(screen, "Side by side");
    assertEquals(screen, shown);
    assertTrue(screen.findViewById(com.pelrara.sync.traveler.ResourceIds.listPane).isShown()
        && screen.findViewById(com.pelrara.sync.traveler.ResourceIds.contentSheetPane).isShown());
    assertTrue(shadowOf(MailData.shownBody(shown)).getLastLoadDataWithBaseURL().data.contains("Both panes."));
    assertTrue(MailData.texts(shown).toString(), MailData.texts(shown).contains("Kim Lo"));
    screen.findViewById(com.pelrara.sync.traveler.ResourceIds.fabButton).performClick();
    assertEquals(Compose.class, MailData.follow(screen).getClass());
  }

  /** On a tablet the header's search button opens the search over all folders, which finds the mail with the typed text. */
  @Test
  @org.robolectric.annotation.Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
  public void tabletSearchFindsMail() throws Exception {
    MailData.register();
    long inbox = EmailStore.instance().queryFolderIdByRole("Inbox");
    MailData.mail(140, inbox, "Pat Quinn <pat@example.com>", "Offsite venue", "Booked.");
    MailData.mail(141, inbox, "Rae Sun <rae@example.com>", "Printer jam", "Again.");
    Activity screen = MailData.follow(LotusMail.class, null);
    MailData.textsWith(screen, "Printer jam");
    screen.findViewById(com.pelrara.sync.traveler.ResourceIds.allFoldersButton).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    ((android.widget.EditText) screen.findViewById(com.pelrara.sync.traveler.R.id.search_field)).setText("offsite");
    List<String> texts = MailData.textsWith(screen, "Offsite venue");
    assertTrue(texts.toString(), texts.contains("Offsite venue") && !texts.contains("Printer jam"));
  }

  /** A deleted mail is listed in Trash; opened there, its Restore takes it out of the trash, with undo offered. */
  @Test
  public void trashedMailRestored() throws Exception {
    MailData.register();
    MailData.mail(131, EmailStore.instance().queryFolderIdByRole("Inbox"), "Uma Vo <uma@example.com>", "Wrong bin", "Keep me.");
    EmailStore.instance().markEmailAsDeleted(131, false);
    Activity shown = MailData.open(MailData.follow(LotusMail.class, new android.content.Intent(android.content.Intent.ACTION_VIEW,
        android.net.Uri.parse("ibmverse://com.ibm.lotus.traveler/mail?folder=trash"))), "Wrong bin");
    MailData.shownBody(shown);
    ((androidx.fragment.app.FragmentActivity) shown).getSupportFragmentManager()
        .findFragmentById(com.pelrara.sync.traveler.ResourceIds.contentContainer)
        .onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.pelrara.sync.traveler.ResourceIds.menu_restore));
    for (int i = 0; i < 600 && EmailStore.instance().getAllDeletedMailIDs().contains(131L); i++) {
      Thread.sleep(100);
      shadowOf(android.os.Looper.getMainLooper()).idle();
    }
    assertTrue(!EmailStore.instance().getAllDeletedMailIDs().contains(131L));
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertTrue(shown.findViewById(com.google.android.material.R.id.snackbar_action).isShown());
  }

  /** A shown mail, the inbox's only one, that a store update (change 110) brings back marked deleted, as when it was
   *  deleted elsewhere, leaves the screen: the list shows again. Before: the update was dropped and the deleted mail stayed shown. */
  @Test
  public void shownMailDeletedByAnUpdateLeavesTheScreen() throws Exception {
    MailData.register();
    MailData.mail(160, EmailStore.instance().queryFolderIdByRole("Inbox"), "Ivy Ko <ivy@example.com>", "Old news", "Gone soon.");
    Activity shown = MailData.open(MailData.follow(LotusMail.class, null), "Old news");
    MailData.shownBody(shown);
    assertTrue(words(shown.getWindow().getDecorView()).contains("Reply"));
    com.pelrara.sync.client.Email update = EmailStore.instance().getMailByLuid(160);
    update.setDeleted(true);
    EmailStore.instance().replaceEmail(update, true);
    shadowOf(android.os.Looper.getMainLooper()).idle();
    List<String> words = words(shown.getWindow().getDecorView());
    assertTrue(words.toString(), words.contains("New mail") && !words.contains("Reply"));
  }

  /** A shown mail's actions and buttons say what they do: the toolbar's Move to folder and Delete, the bottom bar's
   *  Previous mail and Next mail, the floating button's Reply; back on the list, the button's New mail again. */
  @Test
  public void shownMailActionsAndButtonsHaveWords() throws Exception {
    MailData.register();
    long inbox = EmailStore.instance().queryFolderIdByRole("Inbox");
    MailData.mail(150, inbox, "Ann Lee <ann@example.com>", "First note", "One.");
    MailData.mail(151, inbox, "Bo Chan <bo@example.com>", "Second note", "Two.");
    MailData.mail(152, inbox, "Cy Dunn <cy@example.com>", "Third note", "Three.");
    Activity screen = MailData.follow(LotusMail.class, null);
    MailData.textsWith(screen, "Third note");
    android.widget.ListView list = screen.findViewById(android.R.id.list);
    int row = list.getHeaderViewsCount() + 1; // the middle mail: both of its neighbours are a tap away
    list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    Activity shown = MailData.follow(screen);
    MailData.shownBody(shown);
    List<String> words = words(shown.getWindow().getDecorView());
    assertTrue(words.toString(), words.containsAll(List.of("Move to folder", "Delete", "Previous mail", "Next mail", "Reply")));
    shown.onBackPressed();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    words = words(shown.getWindow().getDecorView());
    assertTrue(words.toString(), words.contains("New mail") && !words.contains("Reply"));
  }

  /** An outbox mail's body, prepared for a mail view whose screen holds no folder (yet): it is prepared, no NullPointerException. */
  @Test
  public void outboxMailBodyPreparedWithNoFolder() throws Exception {
    MailData.register();
    MailData.mail(171, EmailStore.instance().queryFolderIdByRole("Outbox"), "Jane Doe <jdoe@example.com>", "Pending", "Goes at the next sync.");
    final com.pelrara.sync.client.Email mail = EmailStore.instance().getMailByLuid(171);
    ThreadItemCallbacks noFolder = new ThreadItemCallbacks() {
      public void setProvider(boolean addCommentBar, EmailDetailView provider) {}
      public void setExpanded(boolean expanded) {}
      public void setChecked(boolean mailChecked) {}
      public com.pelrara.sync.client.Folder getFolder() { return null; }
      public com.pelrara.sync.client.Email getEmail() { return mail; }
      public void refresh() {}
    };
    new MailViewProvider(noFolder, null, org.robolectric.Robolectric.buildActivity(Activity.class).setup().get(), false, false)
        .prepareBody(mail, true);
  }

  /** The word of each shown action and button: its text, or where it shows none, its description. */
  private static List<String> words(android.view.View view) {
    List<String> words = new java.util.ArrayList<>();
    if (view.isShown() && (view instanceof android.widget.Button || view instanceof android.widget.ImageView
        || view instanceof androidx.appcompat.view.menu.ActionMenuItemView)) {
      CharSequence text = view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText() : null;
      words.add(String.valueOf(text != null && text.length() > 0 ? text : view.getContentDescription()));
    }
    for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
      words.addAll(words(((android.view.ViewGroup) view).getChildAt(i)));
    }
    return words;
  }

  /** The server's config with the given items, as the app takes it in; then the inbox's compose button opens Compose. */
  static Activity composeWithServerConfig(String items) throws Exception {
    new com.pelrara.sync.traveler.android.common.Configuration(new com.pelrara.sync.traveler.android.common.ConnectionSettings()).processXMLToDevice(
        "<profiledocument name='devprofile'><item name='tsServerVer'><text>12.0.2.0</text></item>"
        + "<item name='devPuserName'><text>Jane Doe</text></item>" + items + "</profiledocument>");
    Activity screen = MailData.follow(LotusMail.class, null);
    screen.findViewById(com.pelrara.sync.traveler.ResourceIds.fabButton).performClick();
    return MailData.follow(screen);
  }
}
