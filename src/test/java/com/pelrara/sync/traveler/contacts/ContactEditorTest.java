package com.pelrara.sync.traveler.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.todo.AppUnderTest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContactEditorTest {

  @After
  public void reset() throws Exception {
    AppUnderTest.reset();
  }

  /** Edit on a contact's details opens the editor; a changed name is saved to the store and pended for sync. */
  @Test
  public void editedContactIsSavedAndPended() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncContact(2101, "N:Doe;Jane;;;\r\nFN:Jane Doe\r\n");
    ContactsDatabase db = ContactsDatabase.getInstance(ApplicationProvider.getApplicationContext());
    Activity list = AppUnderTest.launch(ContactsLauncherActivity.class, new Intent());
    ListView listView = list.findViewById(android.R.id.list);
    AppUnderTest.await(() -> listView.getCount() > listView.getHeaderViewsCount());
    int last = listView.getCount() - 1;
    listView.performItemClick(listView.getChildAt(listView.getChildCount() - 1), last, listView.getItemIdAtPosition(last));
    Activity details = AppUnderTest.launch(ContactDetailsActivity.class,
        shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());
    assertEquals(0, db.getRecordsDirty().size());
    shadowOf(details).clickMenuItem(ResourceIds.getPublicValue);
    Intent edit = shadowOf(details).getNextStartedActivityForResult().intent;
    ActivityController<ContactEditorActivity> editor = Robolectric.buildActivity(ContactEditorActivity.class, edit).setup();
    ((EditText) editor.get().findViewById(R.id.family_name)).setText("Smith");
    shadowOf(editor.get()).clickMenuItem(R.id.menu_save);
    editor.pause();
    Contact saved = db.getContact(db.getContactIdFromLuid("2101"));
    assertEquals("Smith", saved.family_name);
    assertEquals(1, db.getRecordsDirty().size());
  }

  /** The list's add button opens an empty editor; the contact typed there is added to the store and pended for sync. */
  @Test
  public void newContactIsAddedAndPended() throws Exception {
    AppUnderTest.configured();
    Activity list = AppUnderTest.launch(ContactsLauncherActivity.class, new Intent());
    list.findViewById(R.id.fab_button).performClick();
    Intent create = shadowOf(list).getNextStartedActivity();
    ActivityController<ContactEditorActivity> editor = Robolectric.buildActivity(ContactEditorActivity.class, create).setup();
    ((EditText) editor.get().findViewById(R.id.given_name)).setText("Ann");
    ((EditText) editor.get().findViewById(R.id.family_name)).setText("Lee");
    ((EditText) editor.get().findViewById(R.id.email_edit)).setText("ann.lee@example.com");
    shadowOf(editor.get()).clickMenuItem(R.id.menu_save);
    editor.pause();
    ContactsDatabase db = ContactsDatabase.getInstance(editor.get());
    Contact added = db.getContactFromEmailAddressAndDisplayName("ann.lee@example.com", "Ann Lee");
    assertEquals("Lee", added.family_name);
    assertEquals(1, db.getRecordsDirty().size());
  }

  /** A contact saved with no name is stored under its company, and one with nothing at all under "(No name)". */
  @Test
  public void contactWithoutNameIsStoredUnderAnotherField() throws Exception {
    AppUnderTest.configured();
    ContactsDatabase db = ContactsDatabase.getInstance(ApplicationProvider.getApplicationContext());
    Contact company = new Contact();
    company.organization = "Acme";
    db.add(company);
    db.add(new Contact());
    assertEquals("Acme", db.getContactFromDisplayName("Acme").organization);
    assertEquals("(No name)", db.getContactFromDisplayName("(No name)").family_name);
  }

  /** Another app's "add to contacts" (ACTION_INSERT with a phone) opens this editor with the phone filled in; the saved contact keeps it. */
  @Test
  public void insertFromAnotherAppKeepsItsPhone() throws Exception {
    AppUnderTest.configured();
    Intent insert = new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.dir/contact").putExtra("phone", "+1 555 0100");
    android.content.pm.ResolveInfo handler = ApplicationProvider.getApplicationContext().getPackageManager().resolveActivity(insert, 0);
    assertEquals(ContactEditorActivity.class.getName(), handler.activityInfo.name);
    ActivityController<ContactEditorActivity> editor = Robolectric.buildActivity(ContactEditorActivity.class, insert).setup();
    ((EditText) editor.get().findViewById(R.id.given_name)).setText("Max");
    ((EditText) editor.get().findViewById(R.id.family_name)).setText("Roe");
    shadowOf(editor.get()).clickMenuItem(R.id.menu_save);
    editor.pause();
    ContactsDatabase db = ContactsDatabase.getInstance(editor.get());
    assertEquals(java.util.List.of("+1 555 0100"), java.util.Arrays.stream(db.getContactFromDisplayName("Max Roe").phone)
        .filter(java.util.Objects::nonNull).collect(java.util.stream.Collectors.toList()));
  }
}
