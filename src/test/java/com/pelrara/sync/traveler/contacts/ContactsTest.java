package com.pelrara.sync.traveler.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.app.AlertDialog;
import android.content.DialogInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.traveler.ResourceIds;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import com.pelrara.sync.traveler.R;
import androidx.test.core.app.ApplicationProvider;
import com.pelrara.sync.traveler.LaunchAppAccess;
import com.pelrara.sync.traveler.todo.AppUnderTest;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.syncml4j.Item;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
  private stubs.server.SyncServer server;

  @After
  public void reset() throws Exception {
    if (server != null) server.stop();
    com.pelrara.sync.traveler.SyncedApp.reset();
    AppUnderTest.reset();
  }

  /** Contacts the sync stored show by name, under their letters, in the list the launcher opens. */
  @Test
  public void syncedContactsShowInTheList() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncContact(2001, "N:Doe;Jane;;;\r\nFN:Jane Doe\r\nEMAIL;TYPE=work:jane.doe@example.com\r\n");
    AppUnderTest.syncContact(2002, "N:Roe;Richard;;;\r\nFN:Richard Roe\r\nTEL;TYPE=work:+1 555 0110\r\n");
    Activity screen = AppUnderTest.launch(ContactsLauncherActivity.class, new Intent());
    assertEquals(ContactsActivity.class, screen.getClass());
    AppUnderTest.await(() -> LaunchAppAccess.texts(screen.getWindow().getDecorView()).contains("Richard Roe"));
    List<String> texts = LaunchAppAccess.texts(screen.getWindow().getDecorView());
    assertTrue(texts.toString(), texts.containsAll(List.of("J", "Jane Doe", "R", "Richard Roe")));
  }

  /** The list the launcher opens is titled Contacts, its search box shows its hint, and a search with no hits shows the empty list's text. */
  @Test
  public void listShowsItsTitleHintAndNoHitsText() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncContact(2012, "N:Doe;Jane;;;\r\nFN:Jane Doe\r\n");
    Activity screen = AppUnderTest.launch(ContactsLauncherActivity.class, new Intent());
    AppUnderTest.await(() -> LaunchAppAccess.texts(screen.getWindow().getDecorView()).contains("Jane Doe"));
    List<String> texts = LaunchAppAccess.texts(screen.getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains("Contacts") && !texts.contains("Loading…"));
    EditText search = screen.findViewById(R.id.res_search_box);
    assertEquals("Search contacts", String.valueOf(search.getHint()));
    search.setText("Xq");
    android.widget.TextView empty = screen.findViewById(android.R.id.empty);
    AppUnderTest.await(empty::isShown);
    // the search hint while the box has focus, else the prompt
    assertEquals(search.hasFocus() ? "Search contacts" : "Type a name to search", empty.getText().toString());
  }

  /** A contact's details show "Contact information" once over its phone, mail and address, each row's action icon beside it with its word; a group's header shows its name across the screen. */
  @Test
  public void detailRowsAndGroupHeaderReadAcross() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncContact(2013, "N:Lee;Ann;;;\r\nFN:Ann Lee\r\nEMAIL;TYPE=INTERNET:ann.lee@example.com\r\n"
        + "TEL;TYPE=WORK:+1 555 0120\r\nADR;TYPE=WORK:;;1 Main St;Springfield;;12345;USA\r\n");
    AppUnderTest.syncContact(2014, "KIND:group\r\nFN:Harbour Project\r\nMEMBER:Ann Lee\r\nX-LOOKUP-MEMBER-INTERNET:Ann Lee;ann.lee@example.com\r\n");
    Activity screen = openLastContact(ApplicationProvider.getApplicationContext());
    AppUnderTest.await(() -> LaunchAppAccess.texts(screen.getWindow().getDecorView()).contains("ann.lee@example.com"));
    List<String> texts = LaunchAppAccess.texts(screen.getWindow().getDecorView());
    assertEquals(texts.toString(), 1, texts.stream().filter("Contact information"::equals).count());
    ListView rows = detailRows(screen);
    android.view.View phone = rows.getChildAt(0), value = phone.findViewById(ResourceIds.detailValue), icon = phone.findViewById(ResourceIds.detailRightIcon);
    assertEquals("+1 555 0120", ((android.widget.TextView) value).getText().toString());
    int[] at = new int[2], iconAt = new int[2];
    value.getLocationOnScreen(at);
    icon.getLocationOnScreen(iconAt);
    assertTrue("icon beside the number", iconAt[0] > at[0] && iconAt[1] < at[1] + value.getHeight());
    assertEquals("Send text message", String.valueOf(icon.getContentDescription())); // what its tap does
    int id = ContactsDatabase.getInstance(screen).getContactIdFromLuid("2014");
    Activity group = AppUnderTest.launch(GroupDetailsActivity.class,
        new Intent().putExtra("ContactIdObject", new ContactsProvider.ContactId(1, id, null, false, true)));
    AppUnderTest.await(() -> LaunchAppAccess.texts(group.getWindow().getDecorView()).contains("Ann Lee"));
    android.view.View name = group.findViewById(R.id.group_name);
    assertEquals("Harbour Project", ((android.widget.TextView) name).getText().toString());
    assertTrue(name.getWidth() + " of " + group.getWindow().getDecorView().getWidth(),
        name.getWidth() > group.getWindow().getDecorView().getWidth() / 2);
  }

  /** With contacts turned off by the server's policy the launcher ends on the disabled screen. */
  @Test
  public void policyOffShowsDisabledScreen() throws Exception {
    AppUnderTest.configured();
    app.prefs.EncryptedSharedPreferences.Companion.getInstance().edit().putBoolean("contacts.enable", false).commit();
    Activity screen = AppUnderTest.launch(ContactsLauncherActivity.class, new Intent());
    assertEquals(com.pelrara.sync.traveler.DisabledContactActivity.class, screen.getClass());
    assertEquals("Contacts is not available.", ((android.widget.TextView) screen.findViewById(android.R.id.text1)).getText().toString());
  }

  /** Text typed in the search box narrows the list to the contacts whose names match. */
  @Test
  public void searchNarrowsTheList() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncContact(2004, "N:Doe;Jane;;;\r\nFN:Jane Doe\r\n");
    AppUnderTest.syncContact(2005, "N:Roe;Richard;;;\r\nFN:Richard Roe\r\n");
    Activity screen = AppUnderTest.launch(ContactsLauncherActivity.class, new Intent());
    AppUnderTest.await(() -> LaunchAppAccess.texts(screen.getWindow().getDecorView()).contains("Jane Doe"));
    ((EditText) screen.findViewById(R.id.res_search_box)).setText("Ric");
    AppUnderTest.await(() -> !LaunchAppAccess.texts(screen.getWindow().getDecorView()).contains("Jane Doe"));
    List<String> texts = LaunchAppAccess.texts(screen.getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains("Richard Roe") && !texts.contains("Jane Doe"));
  }

  /** Tapping a contact opens its details: the name, then its phone number and mail address. */
  @Test
  public void tappedContactOpensDetails() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncContact(2003, "N:Lee;Ann;;;\r\nFN:Ann Lee\r\nEMAIL;TYPE=INTERNET:ann.lee@example.com\r\nTEL;TYPE=WORK:+1 555 0120\r\n");
    Activity list = AppUnderTest.launch(ContactsLauncherActivity.class, new Intent());
    ListView listView = list.findViewById(android.R.id.list);
    AppUnderTest.await(() -> listView.getCount() > listView.getHeaderViewsCount());
    int last = listView.getCount() - 1;
    listView.performItemClick(listView.getChildAt(listView.getChildCount() - 1), last, listView.getItemIdAtPosition(last));
    Intent details = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
    assertEquals(ContactDetailsActivity.class.getName(), details.getComponent().getClassName());
    Activity screen = AppUnderTest.launch(ContactDetailsActivity.class, details);
    AppUnderTest.await(() -> LaunchAppAccess.texts(screen.getWindow().getDecorView()).contains("ann.lee@example.com"));
    List<String> texts = LaunchAppAccess.texts(screen.getWindow().getDecorView());
    assertTrue(texts.toString(), texts.containsAll(List.of("Ann Lee", "+1 555 0120", "ann.lee@example.com")));
  }

  /** vCard types are case-insensitive: TYPE=work files the phone and mail address as work ones, as TYPE=WORK does. */
  @Test
  public void lowerCaseTypesAreRead() {
    Item item = new Item(0);
    item.setTargetURI("1");
    item.setData("BEGIN:VCARD\r\nVERSION:4.0\r\nFN:Ann Lee\r\nEMAIL;TYPE=work:ann@example.com\r\n"
        + "TEL;TYPE=work:+1 555 0120\r\nEND:VCARD\r\n");
    Contact contact = new Contact(item);
    assertEquals("ann@example.com", contact.email[Contact.EMAIL_WORK]);
    assertEquals("+1 555 0120", contact.phone[Contact.PHONE_WORK]);
  }

  /** Delete on a long-pressed contact asks first, then drops the contact from the list and pends the delete for sync. */
  @Test
  public void deletedContactLeavesTheListAndIsPended() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncContact(2006, "N:Doe;Jane;;;\r\nFN:Jane Doe\r\n");
    Activity screen = AppUnderTest.launch(ContactsLauncherActivity.class, new Intent());
    ListView listView = screen.findViewById(android.R.id.list);
    AppUnderTest.await(() -> LaunchAppAccess.texts(screen.getWindow().getDecorView()).contains("Jane Doe"));
    int last = listView.getCount() - 1;
    listView.getOnItemLongClickListener().onItemLongClick(listView, listView.getChildAt(listView.getChildCount() - 1), last, 0);
    for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
      java.util.List<Fragment> all = new java.util.ArrayList<>(f.getChildFragmentManager().getFragments());
      all.add(f);
      for (Fragment lookup : all) {
        if (lookup instanceof ContactLookupFragment) lookup.onContextItemSelected(new RoboMenuItem(ResourceIds.getLong)); // Delete
      }
    }
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppUnderTest.await(() -> !LaunchAppAccess.texts(screen.getWindow().getDecorView()).contains("Jane Doe"));
    assertTrue(!LaunchAppAccess.texts(screen.getWindow().getDecorView()).contains("Jane Doe"));
    assertEquals(1, ContactsDatabase.getInstance(screen).getRecordsDirty().size());
  }

  /** A search the local contacts can't answer goes on to the server's directory, and the person found there is listed. */
  @Test
  public void searchFindsPeopleInTheServerDirectory() throws Exception {
    stubs.server.SyncServer server = new stubs.server.SyncServer();
    try {
      com.pelrara.sync.traveler.LaunchApp.registerWith(server, server.start(0));
      while (shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity() != null) { } // the first run's
      Activity screen = AppUnderTest.launch(ContactsLauncherActivity.class, new Intent());
      ((EditText) screen.findViewById(R.id.res_search_box)).setText("Brown");
      AppUnderTest.await(() -> LaunchAppAccess.texts(screen.getWindow().getDecorView()).contains("Bob Brown"));
      assertTrue(LaunchAppAccess.texts(screen.getWindow().getDecorView()).toString(),
          LaunchAppAccess.texts(screen.getWindow().getDecorView()).contains("Bob Brown"));
    } finally {
      com.pelrara.sync.traveler.android.service.Controller.registerInstance(null);
      server.stop();
    }
  }

  /** Tapping the phone, mail and address rows of a contact's details fires a call, a Compose to it and a map query. */
  @Test
  public void detailRowsCallMapAndMail() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncContact(2007, "N:Lee;Ann;;;\r\nFN:Ann Lee\r\nEMAIL;TYPE=INTERNET:ann.lee@example.com\r\n"
        + "TEL;TYPE=WORK:+1 555 0120\r\nADR;TYPE=WORK:;;1 Main St;Springfield;;12345;USA\r\n");
    Application app = ApplicationProvider.getApplicationContext();
    shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
    handles(app, Intent.ACTION_CALL, "tel"); // the device's dialer
    handles(app, Intent.ACTION_VIEW, "geo"); // and a maps app
    Activity screen = openLastContact(app);
    AppUnderTest.await(() -> LaunchAppAccess.texts(screen.getWindow().getDecorView()).contains("ann.lee@example.com"));
    ListView rows = detailRows(screen);
    List<String> fired = new java.util.ArrayList<>();
    for (int row = 0; row < rows.getAdapter().getCount(); row++) {
      android.view.View action = rows.getAdapter().getView(row, null, rows).findViewById(ResourceIds.detailAction);
      if (action.hasOnClickListeners()) {
        action.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        fired.add(started == null ? null : started.getAction() + " " + started.getData());
      }
    }
    assertEquals(3, fired.size());
    assertEquals("android.intent.action.CALL tel:+1 555 0120", fired.get(0));
    assertEquals("android.intent.action.SENDTO mailto:\"Ann Lee\" <ann.lee@example.com>", fired.get(1));
    assertTrue(fired.get(2), fired.get(2).startsWith("android.intent.action.VIEW geo:0,0?q=1 Main St"));
  }

  /** An address with a unit number ("#4") is mapped whole, from the address row's map icon and from its long-press Map. */
  @Test
  public void addressWithUnitNumberIsMappedWhole() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncContact(2013, "N:Lee;Ann;;;\r\nFN:Ann Lee\r\nADR;TYPE=WORK:;;1 Main St #4;Springfield;;12345;USA\r\n");
    Application app = ApplicationProvider.getApplicationContext();
    handles(app, Intent.ACTION_VIEW, "geo"); // a maps app
    Activity screen = openLastContact(app);
    AppUnderTest.await(() -> LaunchAppAccess.texts(screen.getWindow().getDecorView()).toString().contains("Main St"));
    ListView rows = detailRows(screen);
    int address = -1;
    for (int row = 0; row < rows.getAdapter().getCount(); row++) {
      Object value = ((java.util.Map) rows.getAdapter().getItem(row)).get("value");
      if (value != null && value.toString().contains("Main St")) address = row;
    }
    rows.getAdapter().getView(address, null, rows).findViewById(ResourceIds.detailAction).performClick();
    android.net.Uri fromIcon = shadowOf(app).getNextStartedActivity().getData();
    final int position = address;
    ContactDetailsFragment details = null;
    for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
      for (Fragment child : f.getChildFragmentManager().getFragments()) {
        if (child instanceof ContactDetailsFragment) details = (ContactDetailsFragment) child;
      }
    }
    details.onContextItemSelected(new RoboMenuItem(BaseContactListFragment.ITEM_ID_4) {
      @Override public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
        return new android.widget.AdapterView.AdapterContextMenuInfo(null, position, 0);
      }
    });
    android.net.Uri fromMenu = shadowOf(app).getNextStartedActivity().getData();
    for (android.net.Uri geo : new android.net.Uri[] {fromIcon, fromMenu}) {
      assertEquals(geo.toString(), null, geo.getFragment());
      assertTrue(geo.toString(), geo.getSchemeSpecificPart().replace('+', ' ').contains("1 Main St #4"));
    }
  }

  /** The icon at the end of a contact's phone row starts a text message to that number (a tap on the row itself calls);
   *  the one at the end of a mail row looks the address up in the contacts search. */
  @Test
  public void rowIconsTextThePhoneAndLookUpTheAddress() throws Exception {
    AppUnderTest.configured();
    app.prefs.EncryptedSharedPreferences.Companion.getInstance().edit().putBoolean("mail.enable", true).commit(); // the app's mail on
    AppUnderTest.syncContact(2011, "N:Lee;Ann;;;\r\nFN:Ann Lee\r\nTEL;TYPE=CELL:+1 555 0130\r\nEMAIL;TYPE=INTERNET:ann.lee@example.com\r\n");
    Application app = ApplicationProvider.getApplicationContext();
    handles(app, Intent.ACTION_SENDTO, "sms"); // the device's messaging app
    Activity screen = openLastContact(app);
    AppUnderTest.await(() -> LaunchAppAccess.texts(screen.getWindow().getDecorView()).contains("+1 555 0130"));
    ListView rows = detailRows(screen);
    List<Intent> started = new java.util.ArrayList<>();
    for (int row = 0; row < rows.getAdapter().getCount(); row++) {
      android.view.View icon = rows.getAdapter().getView(row, null, rows).findViewById(ResourceIds.detailRightIcon);
      if (icon.getVisibility() == android.view.View.VISIBLE) {
        icon.performClick();
        started.add(shadowOf(app).getNextStartedActivity());
      }
    }
    assertEquals(2, started.size());
    Intent text = started.get(0), lookup = started.get(1);
    assertEquals(Intent.ACTION_SENDTO + " sms:+1 555 0130",
        text.getAction() + " " + text.getData().getScheme() + ":" + text.getData().getSchemeSpecificPart());
    assertEquals(Intent.ACTION_SEARCH + " ann.lee@example.com", lookup.getAction() + " " + lookup.getStringExtra(android.app.SearchManager.QUERY));
    assertEquals(ContactsActivity.class.getName(), lookup.getComponent().getClassName());
    Activity search = AppUnderTest.launch(ContactsActivity.class, lookup);
    AppUnderTest.await(() -> LaunchAppAccess.texts(search.getWindow().getDecorView()).contains("Ann Lee"));
  }

  /** The rows of the details tab of a contact's screen. */
  private static ListView detailRows(Activity screen) {
    for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
      for (Fragment child : f.getChildFragmentManager().getFragments()) {
        if (child instanceof ContactDetailsFragment) return ((ContactDetailsFragment) child).getListView();
      }
    }
    return null;
  }

  /** Opens the contacts list and taps its last contact; returns the details screen it opens. */
  private static Activity openLastContact(Application app) throws Exception {
    Activity list = AppUnderTest.launch(ContactsLauncherActivity.class, new Intent());
    ListView listView = list.findViewById(android.R.id.list);
    AppUnderTest.await(() -> listView.getCount() > listView.getHeaderViewsCount());
    int last = listView.getCount() - 1;
    listView.performItemClick(listView.getChildAt(listView.getChildCount() - 1), last, listView.getItemIdAtPosition(last));
    return AppUnderTest.launch(ContactDetailsActivity.class, shadowOf(app).getNextStartedActivity());
  }

  private static void handles(Application app, String action, String scheme) throws Exception {
    android.content.ComponentName handler = new android.content.ComponentName("com.example." + scheme, "Handler");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
    android.content.IntentFilter filter = new android.content.IntentFilter(action);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataScheme(scheme);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
  }

  /** Where the server keeps favorites, a contact made a favorite shows in the Favorites grid, the first tab. */
  @Test
  public void favoriteShowsInTheFavoritesGrid() throws Exception {
    AppUnderTest.configured();
    app.prefs.EncryptedSharedPreferences.Companion.getInstance().edit().putString("tsFavorites", "1").commit();
    AppUnderTest.syncContact(2008, "N:Poe;Edna;;;\r\nFN:Edna Poe\r\nEMAIL;TYPE=INTERNET:edna.poe@example.com\r\n");
    AppUnderTest.syncContact(2009, "N:Roe;Richard;;;\r\nFN:Richard Roe\r\n");
    ContactsDatabase db = ContactsDatabase.getInstance(ApplicationProvider.getApplicationContext());
    com.pelrara.sync.client.FavoritesManager.instance().addFavorite(db.getContactIdFromLuid("2008"));
    Activity screen = AppUnderTest.launch(ContactsLauncherActivity.class, new Intent());
    ((android.widget.TabHost) screen.findViewById(ResourceIds.contactsTabHost)).setCurrentTab(0); // Favorites
    AppUnderTest.idle();
    android.view.View grid = screen.findViewById(ResourceIds.resLowM4);
    AppUnderTest.await(() -> LaunchAppAccess.texts(grid).contains("Edna Poe"));
    List<String> texts = LaunchAppAccess.texts(grid);
    assertTrue(texts.toString(), texts.contains("Edna Poe") && !texts.contains("Richard Roe"));
  }

  /** The Emails tab of a contact's details lists the mail the sync stored from that contact, and not another's. */
  @Test
  public void emailsTabListsMailFromTheContact() throws Exception {
    AppUnderTest.configured();
    app.prefs.EncryptedSharedPreferences.Companion.getInstance().edit().putBoolean("mail.enable", true).commit();
    AppUnderTest.syncContact(2010, "N:Lee;Ann;;;\r\nFN:Ann Lee\r\nEMAIL;TYPE=INTERNET:ann.lee@example.com\r\n");
    Item folder = new Item(385953797); // the server's Inbox, and two mails in it, as the sync adds them
    folder.setMimeType("application/vnd.omads-folder+xml");
    folder.meta = new com.pelrara.sync.syncml4j.WbxmlProperty(205070);
    folder.meta.label = "selected";
    folder.setData("<Folder><name>Inbox</name><modified>20261214T100000Z</modified><role>Inbox</role></Folder>".getBytes());
    long inbox = com.pelrara.sync.client.EmailStore.instance().addFolder(folder);
    String[][] mails = {{"Ann Lee <ann.lee@example.com>", "Lunch on Friday"}, {"Bob Stone <bob@example.com>", "Printer jam"}};
    for (int i = 0; i < mails.length; i++) {
      Item mail = new Item(385953797);
      mail.setMimeType("message/rfc822");
      mail.setSourceURI(Long.toString(3001 + i));
      mail.targetParent = Long.toString(inbox);
      mail.setData(("From: " + mails[i][0] + "\r\nTo: jdoe@example.com\r\nSubject: " + mails[i][1] + "\r\nDate: Mon, 14 Dec 2026 10:00:00 +0000\r\n"
          + "Message-ID: <" + (3001 + i) + "@example.com>\r\nContent-Type: text/plain\r\nContent-Transfer-Encoding: 7bit\r\n\r\nHi\r\n").getBytes());
      com.pelrara.sync.client.EmailStore.instance().addItem(mail);
    }
    com.pelrara.sync.client.EmailStore.instance().flushNotify();
    Application app = ApplicationProvider.getApplicationContext();
    Activity screen = openLastContact(app);
    for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
      if (f instanceof ContactDetailFragment) ((ContactDetailFragment) f).setCurrentTab(1); // Emails
    }
    AppUnderTest.await(() -> LaunchAppAccess.texts(screen.getWindow().getDecorView()).contains("Lunch on Friday"));
    List<String> texts = LaunchAppAccess.texts(screen.getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains("Lunch on Friday") && !texts.contains("Printer jam"));
  }

  /** After the first run and Sync all, a mail tapped in Ben Okafor's Emails tab shows on his screen; the floating button, New mail on the tab, is Reply over the mail and answers it, and Back returns to his mails. */
  @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
  public void mailFromTheEmailsTabShowsAndReplies() throws Exception {
    server = new stubs.server.SyncServer();
    org.robolectric.Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
        "com.pelrara.sync.traveler.resources.AndroidContextProvider"); // the mail view's resources, as the process start gives them
    Activity status = com.pelrara.sync.traveler.SyncedApp.firstRunAndSync(server, server.start(0));
    while (shadowOf(status.getApplication()).getNextStartedActivity() != null) { } // what the first run started
    Activity list = AppUnderTest.launch(ContactsLauncherActivity.class, new Intent());
    ListView people = list.findViewById(android.R.id.list);
    AppUnderTest.await(() -> LaunchAppAccess.texts(people).contains("Ben Okafor"));
    int row = 0;
    while (!LaunchAppAccess.texts(people.getChildAt(row)).contains("Ben Okafor")) row++;
    int ben = people.getFirstVisiblePosition() + row;
    people.performItemClick(people.getChildAt(row), ben, people.getItemIdAtPosition(ben));
    Activity screen = AppUnderTest.launch(ContactDetailsActivity.class, shadowOf(list).getNextStartedActivity());
    ContactDetailFragment contact = (ContactDetailFragment) ((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(0);
    contact.setCurrentTab(1); // Emails
    AppUnderTest.await(() -> LaunchAppAccess.texts(screen.getWindow().getDecorView()).contains("Lunch on Friday?"));
    ListView mails = contact.mailFragment.getListView();
    assertEquals(1, mails.getCount()); // his one mail, not Carla Ruiz's
    assertEquals("New mail", String.valueOf(screen.findViewById(ResourceIds.fabButton).getContentDescription())); // the floating button's word, in its image
    mails.performItemClick(mails.getChildAt(0), 0, mails.getItemIdAtPosition(0)); // before: No view found for id main_panel
    android.webkit.WebView body = com.pelrara.sync.traveler.mail.MailData.shownBody(screen);
    assertTrue(body.isShown() && shadowOf(body).getLastLoadDataWithBaseURL().data.contains("the new place on the corner"));
    android.view.View reply = screen.findViewById(ResourceIds.fabButton);
    assertTrue(reply.isShown() && "Reply".contentEquals(reply.getContentDescription()));
    reply.performClick();
    Intent replying = shadowOf(screen).getNextStartedActivity();
    assertEquals("com.pelrara.sync.traveler.ComposeEmail.reply", replying.getAction()); // no Cc on his mail; before: reply_to_all
    Activity answer = AppUnderTest.launch(com.pelrara.sync.traveler.mail.Compose.class, replying);
    assertEquals("Re: Lunch on Friday?", ((android.widget.TextView) answer.findViewById(R.id.edit_text_subject)).getText().toString());
    screen.onBackPressed();
    AppUnderTest.idle();
    assertTrue(!body.isShown() && contact.isVisible() && mails.isShown());
  }
}
