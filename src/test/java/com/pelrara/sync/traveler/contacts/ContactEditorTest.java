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
    com.pelrara.sync.client.StoreTestSupport.reset();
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

  /** Take photo on the editor's picture: the camera writes through the app's FileProvider, and the saved contact keeps the photo. */
  @Test
  public void photoTakenWithTheCameraIsSaved() throws Exception {
    AppUnderTest.configured();
    android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo(); // a camera app on the device
    camera.activityInfo = new android.content.pm.ActivityInfo();
    camera.activityInfo.packageName = "com.example.camera";
    camera.activityInfo.name = "com.example.camera.Capture";
    Intent capture = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
    shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).addResolveInfoForIntent(capture, camera);
    Activity list = AppUnderTest.launch(ContactsLauncherActivity.class, new Intent());
    list.findViewById(R.id.fab_button).performClick();
    ActivityController<ContactEditorActivity> editor = Robolectric.buildActivity(ContactEditorActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    ((EditText) editor.get().findViewById(R.id.given_name)).setText("Ivy");
    ((EditText) editor.get().findViewById(R.id.email_edit)).setText("ivy@example.com"); // the saved photo goes to the avatar cache under it
    editor.get().findViewById(ResourceIds.contactThumbnail).performClick();
    AppUnderTest.idle();
    java.util.List<android.view.View> windows = org.robolectric.util.ReflectionHelpers.getField(
        org.robolectric.util.ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews");
    ListView choices = listIn(windows.get(windows.size() - 1)); // the popup's
    choices.performItemClick(choices.getChildAt(1), 1, choices.getItemIdAtPosition(1)); // Take photo
    org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(editor.get()).getNextStartedActivityForResult();
    while (!capture.getAction().equals(shot.intent.getAction())) { // the list's start of the editor comes first
      shot = shadowOf(editor.get()).getNextStartedActivityForResult();
    }
    android.net.Uri output = shot.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
    assertEquals("com.pelrara.sync.traveler.fileprovider", output.getAuthority());
    try (java.io.OutputStream out = editor.get().getContentResolver().openOutputStream(output)) {
      android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
    }
    shadowOf(editor.get()).receiveResult(shot.intent, Activity.RESULT_OK, null);
    shadowOf(editor.get()).clickMenuItem(R.id.menu_save);
    editor.pause();
    org.junit.Assert.assertNotNull(ContactsDatabase.getInstance(editor.get()).getContactFromDisplayName("Ivy").photo);
  }

  private static ListView listIn(android.view.View view) {
    for (int i = 0; view instanceof android.view.ViewGroup && !(view instanceof ListView) && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
      ListView list = listIn(((android.view.ViewGroup) view).getChildAt(i));
      if (list != null) return list;
    }
    return view instanceof ListView ? (ListView) view : null;
  }
}
