package com.pelrara.sync.traveler.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import com.pelrara.android.common.ui.view.ChipFlowLayout;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.traveler.ResourceIds;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.traveler.LaunchAppAccess;
import com.pelrara.sync.traveler.todo.AppUnderTest;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactGroupsTest {

  private stubs.server.SyncServer server;

  @After
  public void reset() throws Exception {
    if (server != null) server.stop();
    com.pelrara.sync.traveler.SyncedApp.reset();
    AppUnderTest.reset();
  }

  /** A synced group shows in the contacts list; tapping it opens the group with its members. */
  @Test
  public void tappedGroupShowsItsMembers() throws Exception {
    AppUnderTest.configured();
    EncryptedSharedPreferences.Companion.getInstance().edit().putString("tsContactsGroups", "1").commit(); // a server with groups
    AppUnderTest.syncContact(2201, "N:Doe;Jane;;;\r\nFN:Jane Doe\r\nEMAIL;TYPE=work:jane.doe@example.com\r\n");
    AppUnderTest.syncContact(2202, "KIND:group\r\nFN:Team\r\nMEMBER:Jane Doe\r\n"
        + "X-LOOKUP-MEMBER-INTERNET:Jane Doe;jane.doe@example.com\r\n");
    Activity list = AppUnderTest.launch(ContactsLauncherActivity.class, new Intent());
    ListView listView = list.findViewById(android.R.id.list);
    AppUnderTest.await(() -> LaunchAppAccess.texts(list.getWindow().getDecorView()).contains("Team"));
    int last = listView.getCount() - 1;
    listView.performItemClick(listView.getChildAt(listView.getChildCount() - 1), last, listView.getItemIdAtPosition(last));
    Intent details = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
    assertEquals(GroupDetailsActivity.class.getName(), details.getComponent().getClassName());
    Activity screen = AppUnderTest.launch(GroupDetailsActivity.class, details);
    AppUnderTest.await(() -> LaunchAppAccess.texts(screen.getWindow().getDecorView()).contains("Jane Doe"));
    List<String> texts = LaunchAppAccess.texts(screen.getWindow().getDecorView());
    assertTrue(texts.toString(), texts.containsAll(List.of("Team", "Jane Doe")));
  }

  /** Adding a member through the group's add button keeps it in the group and pends it for sync. */
  @Test
  public void addedMemberIsKeptAndPended() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncContact(2203, "KIND:group\r\nFN:Team\r\n");
    ContactsDatabase db = ContactsDatabase.getInstance(ApplicationProvider.getApplicationContext());
    int id = db.getContactIdFromLuid("2203");
    Intent intent = new Intent().putExtra("ContactIdObject", new ContactsProvider.ContactId(1, id, null, false, true));
    Activity details = AppUnderTest.launch(GroupDetailsActivity.class, intent);
    details.findViewById(ResourceIds.fabButton).performClick(); // the group's add-members button
    Activity screen = AppUnderTest.launch(AddGroupMembersActivity.class,
        shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());
    ((ChipFlowLayout) screen.findViewById(ResourceIds.membersChipLayout)).getTextInputChip().setText("ann.lee@example.com");
    shadowOf(screen).clickMenuItem(ResourceIds.menuDone);
    AppUnderTest.idle();
    Contact group = db.getContact(id);
    assertTrue(group.members.toString(), group.members.containsKey("ann.lee@example.com"));
    assertTrue(group.getDirtyTime() > 0);
    assertTrue(screen.isFinishing());
  }

  /** New event on the screen of a group with members opens the event editor with the group as its required attendee. */
  @Test
  public void newEventFromGroupInvitesTheGroup() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncContact(2206, "KIND:group\r\nFN:Team\r\nMEMBER:Jane Doe\r\nX-LOOKUP-MEMBER-INTERNET:Jane Doe;jane.doe@example.com\r\n");
    int id = ContactsDatabase.getInstance(ApplicationProvider.getApplicationContext()).getContactIdFromLuid("2206");
    Activity details = AppUnderTest.launch(GroupDetailsActivity.class,
        new Intent().putExtra("ContactIdObject", new ContactsProvider.ContactId(1, id, null, false, true)));
    assertTrue(shadowOf(details).getOptionsMenu().findItem(Menu.FIRST + 2).isVisible()); // New event
    shadowOf(details).clickMenuItem(Menu.FIRST + 2);
    Intent start = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
    assertEquals(com.pelrara.sync.traveler.calendar.EventEditorComposableActivity.class.getName(), start.getComponent().getClassName());
    try (androidx.test.core.app.ActivityScenario<Activity> editor = androidx.test.core.app.ActivityScenario.launch(start)) {
      assertEquals("Team", com.pelrara.sync.traveler.calendar.EventEditorComposableActivity.sharedViewModel.getRequiredAttendees());
    }
  }

  /** Edit group on the group's screen opens the editor; the new name is saved and the group pended for sync. */
  @Test
  public void renamedGroupIsSavedAndPended() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncContact(2204, "KIND:group\r\nFN:Team\r\n");
    ContactsDatabase db = ContactsDatabase.getInstance(ApplicationProvider.getApplicationContext());
    int id = db.getContactIdFromLuid("2204");
    Intent intent = new Intent().putExtra("ContactIdObject", new ContactsProvider.ContactId(1, id, null, false, true));
    Activity details = AppUnderTest.launch(GroupDetailsActivity.class, intent);
    shadowOf(details).clickMenuItem(Menu.FIRST + 3); // Edit group
    Activity editor = AppUnderTest.launch(GroupEditorActivity.class,
        shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());
    ((EditText) editor.findViewById(ResourceIds.groupNameEdit)).setText("Crew");
    shadowOf(editor).clickMenuItem(ResourceIds.menuSave);
    AppUnderTest.idle();
    Contact group = db.getContact(id);
    assertEquals("Crew", group.display_name);
    assertTrue(group.getDirtyTime() > 0);
    assertTrue(editor.isFinishing());
  }

  /** New group from the list's add menu: a member, Next, a name, Save; the group is stored with its member and pended. */
  @Test
  public void newGroupWithMemberIsAddedAndPended() throws Exception {
    AppUnderTest.configured();
    EncryptedSharedPreferences.Companion.getInstance().edit().putString("tsContactsGroups", "1").commit();
    Activity list = AppUnderTest.launch(ContactsLauncherActivity.class, new Intent());
    list.findViewById(ResourceIds.fabButton).performClick(); // opens the add menu
    AppUnderTest.idle();
    int[] fab = new int[2], item = new int[2];
    list.findViewById(ResourceIds.fabButton).getLocationOnScreen(fab);
    list.findViewById(ResourceIds.fabItem0).getLocationOnScreen(item);
    // on the button's column above it (before: at the left of fab_layout, wider than the screen)
    assertTrue(item[0] + "," + item[1] + " " + fab[0] + "," + fab[1], item[0] > fab[0] && item[0] < fab[0] + 56 && item[1] < fab[1] - 40);
    list.findViewById(ResourceIds.fabItem0).performClick(); // New group
    Activity members = AppUnderTest.launch(AddGroupMembersActivity.class, shadowOf(list).getNextStartedActivity());
    ((ChipFlowLayout) members.findViewById(ResourceIds.membersChipLayout)).getTextInputChip().setText("ann.lee@example.com");
    shadowOf(members).clickMenuItem(ResourceIds.menuNext);
    Activity editor = AppUnderTest.launch(GroupEditorActivity.class,
        shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());
    ((EditText) editor.findViewById(ResourceIds.groupNameEdit)).setText("Crew");
    shadowOf(editor).clickMenuItem(ResourceIds.menuSave);
    AppUnderTest.idle();
    ContactsDatabase db = ContactsDatabase.getInstance(editor);
    Contact group = db.getContactFromDisplayName("Crew");
    assertTrue(group.isGroup);
    assertTrue(group.members.toString(), group.members.containsKey("ann.lee@example.com"));
    assertEquals(1, db.getRecordsDirty().size());
  }

  /** With a server that keeps groups in vCard 2, a group made with one member and given another on its screen reaches the server as a group with both. */
  @Test
  public void newGroupReachesTheServerWithItsMembers() throws Exception {
    java.nio.file.Path data = com.pelrara.sync.traveler.SyncedApp.dataCopy(), profile = data.resolve("profile.xml");
    java.nio.file.Files.writeString(profile, java.nio.file.Files.readString(profile)
        .replace("'tsContactsGroups'><text>0", "'tsContactsGroups'><text>1")); // groups on, vCard 4 off
    server = new stubs.server.SyncServer(data);
    Activity status = com.pelrara.sync.traveler.SyncedApp.firstRunAndSync(server, server.start(0));
    while (shadowOf(status.getApplication()).getNextStartedActivity() != null) { } // what the first run started
    Activity list = AppUnderTest.launch(ContactsLauncherActivity.class, new Intent());
    AppUnderTest.await(() -> list.findViewById(ResourceIds.fabButton).isShown());
    assertTrue(list.findViewById(ResourceIds.fabButton).isShown()); // once the list has loaded (before: never shown)
    list.findViewById(ResourceIds.fabButton).performClick();
    list.findViewById(ResourceIds.fabItem0).performClick(); // New group
    Activity members = AppUnderTest.launch(AddGroupMembersActivity.class, shadowOf(list).getNextStartedActivity());
    ((ChipFlowLayout) members.findViewById(ResourceIds.membersChipLayout)).getTextInputChip().setText("ann.lee@example.com");
    shadowOf(members).clickMenuItem(ResourceIds.menuNext);
    Activity editor = AppUnderTest.launch(GroupEditorActivity.class,
        shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());
    ((EditText) editor.findViewById(ResourceIds.groupNameEdit)).setText("Harbour Project");
    shadowOf(editor).clickMenuItem(ResourceIds.menuSave);
    AppUnderTest.idle();
    int id = ContactsDatabase.getInstance(editor).getContactFromDisplayName("Harbour Project").contactId;
    Activity details = AppUnderTest.launch(GroupDetailsActivity.class,
        new Intent().putExtra("ContactIdObject", new ContactsProvider.ContactId(1, id, null, false, true)));
    details.findViewById(ResourceIds.fabButton).performClick(); // the group's add-members button
    Activity more = AppUnderTest.launch(AddGroupMembersActivity.class,
        shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());
    ((ChipFlowLayout) more.findViewById(ResourceIds.membersChipLayout)).getTextInputChip().setText("bob.stone@example.com");
    shadowOf(more).clickMenuItem(ResourceIds.menuDone);
    java.util.function.Supplier<String> onServer = () -> server.items("jdoe", com.pelrara.sync.client.SyncManager.PIM_CONTACTS).stream()
        .map(r -> r.data).filter(d -> d.contains("FN:Harbour Project")).findFirst().orElse("");
    AppUnderTest.await(() -> onServer.get().contains("bob.stone@example.com"));
    String card = onServer.get();
    assertTrue(card, card.contains("KIND:group") && card.contains("MEMBER:ann.lee@example.com")
        && card.contains("MEMBER:bob.stone@example.com"));
  }
}
