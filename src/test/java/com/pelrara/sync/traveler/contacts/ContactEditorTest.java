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

  /** A contact saved from the editor with only a company, no name, is stored under the company. */
  @Test
  public void contactWithoutNameIsStoredUnderItsCompany() throws Exception {
    AppUnderTest.configured();
    Activity list = AppUnderTest.launch(ContactsLauncherActivity.class, new Intent());
    list.findViewById(R.id.fab_button).performClick();
    ActivityController<ContactEditorActivity> editor = Robolectric.buildActivity(ContactEditorActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    editor.get().findViewById(ResourceIds.organizationToggle).performClick(); // shows the company rows
    ((EditText) editor.get().findViewById(ResourceIds.organization)).setText("Acme");
    shadowOf(editor.get()).clickMenuItem(R.id.menu_save);
    editor.pause();
    assertEquals("Acme", ContactsDatabase.getInstance(editor.get()).getContactFromDisplayName("Acme").organization);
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

  /** Another app's edit of a contact this app exported (ACTION_EDIT on its raw contact) opens this editor on it; the change is saved. */
  @Test
  public void editFromAnotherAppChangesThatContact() throws Exception {
    AppUnderTest.configured();
    ContactsDatabase db = ContactsDatabase.getInstance(ApplicationProvider.getApplicationContext());
    Contact exported = new Contact();
    exported.given_name = "Kim";
    exported.family_name = "Lo";
    exported.androidRowId = 42; // its raw contact in the device's Contacts, as the export leaves it
    db.add(exported);
    Intent edit = new Intent(Intent.ACTION_EDIT).setDataAndType(
        android.net.Uri.parse("content://com.android.contacts/raw_contacts/42"), "vnd.android.cursor.item/raw_contact");
    android.content.pm.ResolveInfo handler = ApplicationProvider.getApplicationContext().getPackageManager().resolveActivity(edit, 0);
    assertEquals(ContactEditorActivity.class.getName(), handler.activityInfo.name);
    ActivityController<ContactEditorActivity> editor = Robolectric.buildActivity(ContactEditorActivity.class, edit).setup();
    EditText family = editor.get().findViewById(R.id.family_name);
    assertEquals("Lo", family.getText().toString());
    family.setText("Low");
    shadowOf(editor.get()).clickMenuItem(R.id.menu_save);
    editor.pause();
    assertEquals("Low", db.getContact(db.getContactIdFromAndroidRawId(42)).family_name);
  }

  /** Choose photo on the editor's picture opens the system's photo picker; the picked image is saved with the contact. */
  @Test
  public void photoChosenInThePickerIsSaved() throws Exception {
    AppUnderTest.configured();
    PickedPhotos.file = new java.io.File(ApplicationProvider.getApplicationContext().getCacheDir(), "picked.jpg");
    try (java.io.OutputStream out = new java.io.FileOutputStream(PickedPhotos.file)) {
      android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
    }
    Robolectric.setupContentProvider(PickedPhotos.class, "media");
    onTheDevice(new Intent("android.provider.action.PICK_IMAGES"), "com.example.photos.Picker"); // the system's photo picker
    ActivityController<ContactEditorActivity> editor = newContactEditor("Una", "una@example.com");
    Intent pick = photoChoice(editor.get(), 0, "android.provider.action.PICK_IMAGES"); // Choose photo
    shadowOf(editor.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/picker/0/1")));
    shadowOf(editor.get()).clickMenuItem(R.id.menu_save);
    editor.pause();
    org.junit.Assert.assertNotNull(ContactsDatabase.getInstance(editor.get()).getContactFromDisplayName("Una").photo);
  }

  /** The device's photo picker: a picked image's content URI answers the image's file in its "_data" column. */
  public static class PickedPhotos extends android.content.ContentProvider {
    static java.io.File file;

    @Override public boolean onCreate() { return true; }
    @Override public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
      android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[] {"_data"});
      rows.addRow(new Object[] {file.getPath()});
      return rows;
    }
    @Override public String getType(android.net.Uri uri) { return "image/jpeg"; }
    @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
    @Override public int delete(android.net.Uri uri, String where, String[] args) { return 0; }
    @Override public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) { return 0; }
  }

  /** Take photo on the editor's picture: the camera writes through the app's FileProvider, and the saved contact keeps the photo. */
  @Test
  public void photoTakenWithTheCameraIsSaved() throws Exception {
    AppUnderTest.configured();
    Intent capture = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
    onTheDevice(capture, "com.example.camera.Capture"); // a camera app
    ActivityController<ContactEditorActivity> editor = newContactEditor("Ivy", "ivy@example.com"); // the saved photo goes to the avatar cache under the address
    Intent shot = photoChoice(editor.get(), 1, capture.getAction()); // Take photo
    android.net.Uri output = shot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
    assertEquals("com.pelrara.sync.traveler.fileprovider", output.getAuthority());
    try (java.io.OutputStream out = editor.get().getContentResolver().openOutputStream(output)) {
      android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
    }
    shadowOf(editor.get()).receiveResult(shot, Activity.RESULT_OK, null);
    shadowOf(editor.get()).clickMenuItem(R.id.menu_save);
    editor.pause();
    org.junit.Assert.assertNotNull(ContactsDatabase.getInstance(editor.get()).getContactFromDisplayName("Ivy").photo);
  }

  /** Remove on the picture of a stored contact that has no mail address takes the photo off; Save stores the contact without it. */
  @Test
  public void storedPhotoRemovedFromContactWithoutAddressIsSaved() throws Exception {
    AppUnderTest.configured();
    ContactsDatabase db = ContactsDatabase.getInstance(ApplicationProvider.getApplicationContext());
    Contact stored = new Contact();
    stored.given_name = "Pat";
    stored.family_name = "Ng";
    stored.androidRowId = 43;
    java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
    android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
    stored.photo = jpeg.toByteArray();
    db.add(stored);
    Intent edit = new Intent(Intent.ACTION_EDIT).setDataAndType(
        android.net.Uri.parse("content://com.android.contacts/raw_contacts/43"), "vnd.android.cursor.item/raw_contact");
    ActivityController<ContactEditorActivity> editor = Robolectric.buildActivity(ContactEditorActivity.class, edit).setup();
    tapPhotoRow(editor.get(), 2); // Remove; before: NoSuchElementException, the contact has no address
    shadowOf(editor.get()).clickMenuItem(R.id.menu_save);
    editor.pause(); // before: IndexOutOfBoundsException keying the avatar cache by the first address
    org.junit.Assert.assertNull(db.getContact(db.getContactIdFromAndroidRawId(43)).photo);
  }

  /** An app on the device that handles the intent with the named activity. */
  private static void onTheDevice(Intent intent, String activity) {
    android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
    app.activityInfo = new android.content.pm.ActivityInfo();
    app.activityInfo.name = activity;
    app.activityInfo.packageName = activity.substring(0, activity.lastIndexOf('.'));
    shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).addResolveInfoForIntent(intent, app);
  }

  /** The list's add button, and a name and mail address typed into the editor it opens. */
  private static ActivityController<ContactEditorActivity> newContactEditor(String name, String address) throws Exception {
    Activity list = AppUnderTest.launch(ContactsLauncherActivity.class, new Intent());
    list.findViewById(R.id.fab_button).performClick();
    ActivityController<ContactEditorActivity> editor = Robolectric.buildActivity(ContactEditorActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    ((EditText) editor.get().findViewById(R.id.given_name)).setText(name);
    ((EditText) editor.get().findViewById(R.id.email_edit)).setText(address);
    return editor;
  }

  /** Taps the editor's picture and that row of its popup; returns the intent it started for a result with that action. */
  private static Intent photoChoice(Activity editor, int row, String action) throws Exception {
    tapPhotoRow(editor, row);
    org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
    while (!action.equals(started.intent.getAction())) { // the list's start of the editor comes first
      started = shadowOf(editor).getNextStartedActivityForResult();
    }
    return started.intent;
  }

  /** Taps the editor's picture and that row of its popup. */
  private static void tapPhotoRow(Activity editor, int row) throws Exception {
    editor.findViewById(ResourceIds.contactThumbnail).performClick();
    AppUnderTest.idle();
    java.util.List<android.view.View> windows = org.robolectric.util.ReflectionHelpers.getField(
        org.robolectric.util.ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews");
    ListView choices = listIn(windows.get(windows.size() - 1)); // the popup's
    choices.performItemClick(choices.getChildAt(row), row, choices.getItemIdAtPosition(row));
  }

  private static ListView listIn(android.view.View view) {
    for (int i = 0; view instanceof android.view.ViewGroup && !(view instanceof ListView) && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
      ListView list = listIn(((android.view.ViewGroup) view).getChildAt(i));
      if (list != null) return list;
    }
    return view instanceof ListView ? (ListView) view : null;
  }
}
