package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.widget.ListView;
import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.test.core.app.ActivityScenario;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.traveler.android.service.ConnectionState;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.preference.SettingsActivity;
import com.pelrara.sync.traveler.android.preference.TravelerPreferences;
import com.pelrara.sync.traveler.calendar.LotusCalendar;
import com.pelrara.sync.traveler.mail.MailData;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsSaveTest {

  @Rule
  public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

  /**
   * After the first run, Settings → Device settings: the peak-hours sync choice is stored as a
   * number, and a peak start time picked on the time picker is what the status screen's peak check reads.
   */
  @Test
  public void deviceSettingsSaveThePeakSchedule() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    try {
      StatusActivity status = (StatusActivity) LaunchApp.registerWith(server, port);
      while (shadowOf(status).getNextStartedActivity() != null) {}
      Activity prefs = openSection(status, "Device settings");
      row(prefs, "During peak hours");
      AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
      choices.getListView().performItemClick(null, 3, 3);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(4, EncryptedSharedPreferences.getInstance().getInt("devPPeakOperationType", 1));

      row(prefs, "Peak start time");
      Intent picker = shadowOf(prefs).getNextStartedActivity();
      try (ActivityScenario<Activity> time = ActivityScenario.launchActivityForResult(picker)) {
        ActionsKt.performClick(FindersKt.onNodeWithContentDescription(compose, "keyboardIcon", false, true, false));
        androidx.compose.ui.test.SemanticsNodeInteractionCollection fields =
            compose.onAllNodes(androidx.compose.ui.test.FiltersKt.hasSetTextAction(), false);
        androidx.compose.ui.test.TextActionsKt.performTextReplacement(fields.get(0), "9");
        androidx.compose.ui.test.TextActionsKt.performTextReplacement(fields.get(1), "30");
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "OK", false, false, false));
        shadowOf(prefs).receiveResult(picker, time.getResult().getResultCode(), time.getResult().getResultData());
      }
      assertEquals(570, EncryptedSharedPreferences.getInstance().getInt("devPPeakStartTime", 480));
      java.util.Calendar quarterPastNine = java.util.Calendar.getInstance();
      quarterPastNine.set(java.util.Calendar.HOUR_OF_DAY, 9);
      quarterPastNine.set(java.util.Calendar.MINUTE, 15);
      assertFalse(status.isPeakTime(quarterPastNine.getTimeInMillis()));
    } finally {
      server.stop();
    }
  }

  /**
   * After the first run, Settings → Application settings: a notification row opens the system page of its own
   * channel, and the theme picked there is the night mode the app applies. Unsaved, "Show subjects in notifications"
   * is ticked, as new-mail notifications show subjects then; unticked, it saves "0".
   */
  @Test
  public void applicationSettingsApplyTheThemeAndOpenTheChannels() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    try {
      StatusActivity status = (StatusActivity) LaunchApp.registerWith(server, port);
      while (shadowOf(status).getNextStartedActivity() != null) {}
      Activity prefs = openSection(status, "Application settings");
      row(prefs, "Notification settings");
      Intent channel = shadowOf(prefs).getNextStartedActivity();
      assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.getAction());
      assertEquals(TravelerNotificationManager.INSTANCE.getCHANNEL_ID_MAIL(), channel.getStringExtra(Settings.EXTRA_CHANNEL_ID));

      android.preference.PreferenceFragment screen = org.robolectric.util.ReflectionHelpers.getField(prefs, "currentFragment");
      assertTrue(((android.preference.CheckBoxPreference) screen.findPreference("devPmail.showSubjectsInNotifications")).isChecked());
      row(prefs, "Show subjects in notifications");
      assertEquals("0", EncryptedSharedPreferences.getInstance().getString("devPmail.showSubjectsInNotifications", "1"));

      row(prefs, "Theme");
      ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(EncryptedSharedPreferences.getInstance().waitForPending(5000));
      assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    } finally {
      server.stop();
    }
  }

  /**
   * After the first run, Settings → Application settings → Remote images → Always show: a mail with a remote image
   * then opens with its images loaded and no "not shown" notice.
   */
  @Test
  public void remoteImagesSetToAlwaysShowLoadThemInMail() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    try {
      StatusActivity status = (StatusActivity) LaunchApp.registerWith(server, port);
      while (shadowOf(status).getNextStartedActivity() != null) {}
      Activity prefs = openSection(status, "Application settings");
      row(prefs, "Remote images");
      ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
      shadowOf(Looper.getMainLooper()).idle();

      MailData.mail(129, EmailStore.instance().queryFolderIdByRole("Inbox"), "Ida Ko <ida@example.com>", "Logo ideas",
          "Content-Type: text/html; charset=utf-8\r\nContent-Transfer-Encoding: 7bit\r\n\r\n<p>See <img src=\"https://example.com/logo.png\"></p>\r\n");
      Activity shown = MailData.open(launch(LotusMail.class), "Logo ideas");
      android.webkit.WebView body = MailData.shownBody(shown);
      assertFalse(body.getSettings().getBlockNetworkImage());
      assertFalse(MailData.texts(shown).contains("Remote images are not shown."));
      // closed, so that a later test's theme change does not recreate it (Robolectric's WebView has no dark mode)
      androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(shown);
    } finally {
      server.stop();
    }
  }

  /**
   * After the first run and sync (contacts on, their device copies allowed), Settings → Application settings: Copy
   * contacts to the device, turned off, takes the app's contacts out of the device's contact store; Show device
   * calendars, turned on, makes the calendar list the device's own meeting beside the server's after the next Sync all.
   */
  @Test
  public void deviceContactsAndCalendarsFollowTheirSettings() throws Exception {
    Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
    SyncServer server = new SyncServer();
    try {
      Activity status = SyncedApp.firstRunAndSync(server, server.start(0));
      while (shadowOf(status).getNextStartedActivity() != null) {}
      DeviceContacts contacts = Robolectric.setupContentProvider(DeviceContacts.class, android.provider.ContactsContract.AUTHORITY);
      Activity prefs = openSection(status, "Application settings");
      row(prefs, "Copy contacts to the device");
      for (int i = 0; i < 100 && contacts.deleted == null; i++) {
        Thread.sleep(50);
      }
      assertEquals("com.pelrara.sync.notes", contacts.deleted.getQueryParameter(android.provider.ContactsContract.RawContacts.ACCOUNT_TYPE));

      row(prefs, "Show device calendars");
      assertTrue(shadowOf(status).clickMenuItem(ResourceIds.menu_sync_now));
      Activity calendar = launch(LotusCalendar.class);
      java.util.List<String> texts = agendaTexts(calendar);
      for (int i = 0; i < 300 && !texts.contains("Dentist"); i++) {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        texts = agendaTexts(calendar);
      }
      assertTrue(texts.toString(), texts.contains("Dentist"));
    } finally {
      server.stop();
    }
  }

  /**
   * The password was changed on the server; after a sync the user types the new one into Account
   * settings: the HTTP client takes it at once, and the next Sync all, which the server answers
   * only with the new password, brings the contact added there.
   */
  @Test
  public void passwordChangedInSettingsIsTheOneTheNextSyncSends() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    try {
      StatusActivity status = (StatusActivity) SyncedApp.firstRunAndSync(server, port);
      server.store().setPassword("jdoe", "n3w-passw0rd");
      server.put("jdoe", com.pelrara.sync.client.SyncManager.PIM_CONTACTS, "text/x-vcard",
          "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Diaz;Carla;;;\r\nFN:Carla Diaz\r\nEND:VCARD\r\n");
      Activity prefs = openSection(status, "Account settings");
      row(prefs, "Password");
      AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
      ((android.widget.EditText) dialog.findViewById(android.R.id.edit)).setText("n3w-passw0rd");
      dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
      for (int i = 0; i < 600 && !"n3w-passw0rd".equals(app.crypto.PasswordCrypto.decryptPassword(EncryptedSharedPreferences.getInstance()
          .getString("com.pelrara.android.common.HttpClient.password", null))); i++) {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
      }
      assertEquals("n3w-passw0rd", app.http.AppState.create().getPassword());

      com.pelrara.sync.client.ContactsDatabase contacts = com.pelrara.sync.client.ContactsDatabase.getInstance(status);
      assertTrue(contacts.openDatabases());
      assertTrue(shadowOf(status).clickMenuItem(ResourceIds.menu_sync_now));
      for (int i = 0; i < 600 && Controller.getState().getSyncStatus() != ConnectionState.ERROR
          && (contacts.getContactFromDisplayName("Carla Diaz") == null || Controller.getState().getSyncStatus() != ConnectionState.CONNECTED); i++) {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
      }
      assertTrue(contacts.getContactFromDisplayName("Carla Diaz") != null);
      assertEquals(ConnectionState.CONNECTED, Controller.getState().getSyncStatus());
      contacts.closeDatabases();
    } finally {
      server.stop();
    }
  }

  /**
   * Settings → Application settings → Out of office: "I am out of the office" ticked and the screen closed, the next
   * Sync all posts the state to the server, and the app then tells the user that out of office is on.
   */
  @Test
  public void outOfOfficeSetInSettingsReachesTheServer() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    try {
      StatusActivity status = (StatusActivity) SyncedApp.firstRunAndSync(server, port);
      while (shadowOf(status).getNextStartedActivity() != null) {}
      Activity prefs = openSection(status, "Application settings");
      row(prefs, "Out of office");
      android.app.Dialog ooo = ShadowDialog.getLatestDialog();
      tap(ooo.findViewById(android.R.id.list), "I am out of the office");
      ooo.dismiss();
      for (int i = 0; i < 100 && !EncryptedSharedPreferences.getInstance().getBoolean("devPoooState", false); i++) {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
      }
      assertTrue(EncryptedSharedPreferences.getInstance().getBoolean("devPoooState", false));
      shadowOf(Looper.getMainLooper()).idle(); // the preferences tell their listeners on the main thread

      assertTrue(shadowOf(status).clickMenuItem(ResourceIds.menu_sync_now));
      stubs.server.ServerStore store = server.store();
      stubs.server.ServerStore.Device device = store.findDevice(store.find("jdoe"),
          com.pelrara.sync.traveler.android.common.Utilities.getDeviceId(status));
      for (int i = 0; i < 600 && !"1".equals(store.postedConfig(device).get("devPoooState")); i++) {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
      }
      assertEquals("1", store.postedConfig(device).get("devPoooState"));
      // once the server has taken it, the new state is told once
      for (int i = 0; i < 100 && !"Out of office is on".equals(ShadowToast.getTextOfLatestToast()); i++) {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
      }
      assertEquals("Out of office is on", ShadowToast.getTextOfLatestToast());
      assertFalse(EncryptedSharedPreferences.getInstance().getBoolean("OOOStateChanged", true));
    } finally {
      server.stop();
    }
  }

  /**
   * With two online meetings synced, Settings → Application settings: the second picked as Default online meeting and
   * adding it to new meetings ticked, a new event's editor opens with that meeting.
   */
  @Test
  public void defaultOnlineMeetingIsTheOneNewEventsGet() throws Exception {
    java.nio.file.Path data = SyncedApp.dataCopy();
    java.nio.file.Path profile = data.resolve("profile.xml"), calendar = data.resolve("seed/jdoe/calendar.ics");
    java.nio.file.Files.writeString(profile, java.nio.file.Files.readString(profile)
        .replace("tsCalendarSyncOnlineMeetings'><text>0", "tsCalendarSyncOnlineMeetings'><text>1"));
    for (String[] meeting : new String[][] {{"1", "Weekly room", "room/42"}, {"2", "Team call", "call/7"}}) {
      java.nio.file.Files.writeString(calendar, "BEGIN:VCALENDAR\nVERSION:2.0\nBEGIN:VEVENT\nUID:meeting-" + meeting[0]
          + "\nX-IBM-FORM:STMeeting\nX-IBM-OLMEETING-TYPE:1\nX-IBM-OLMEETING-NAME:" + meeting[1]
          + "\nX-IBM-OLMEETING-URL:https://meet.example.com/" + meeting[2] + "\nEND:VEVENT\nEND:VCALENDAR\n",
          java.nio.file.StandardOpenOption.APPEND);
    }
    SyncServer server = new SyncServer(data);
    try {
      Activity status = SyncedApp.firstRunAndSync(server, server.start(0));
      while (shadowOf(status).getNextStartedActivity() != null) {}
      Activity prefs = openSection(status, "Application settings");
      row(prefs, "Default online meeting");
      ListView meetings = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
      assertEquals("Team call", String.valueOf(meetings.getItemAtPosition(1))); // the second: with no default a new event gets the first
      meetings.performItemClick(null, 1, 1);
      shadowOf(Looper.getMainLooper()).idle();
      row(prefs, "Add the default online meeting to new meetings");

      try (ActivityScenario<Activity> editor = ActivityScenario.launch(new Intent(status,
          com.pelrara.sync.traveler.calendar.EventEditorComposableActivity.class)
          .putExtra("com.pelrara.sync.traveler.eventEditor.eventEditor.", System.currentTimeMillis()))) {
        compose.waitForIdle();
        FindersKt.onNodeWithText(compose, "https://meet.example.com/call/7", false, false, false).assertExists(null);
      }
    } finally {
      server.stop();
    }
  }

  /** Settings → Logging, level Off: the app's logger stops writing its trace at once. */
  @Test
  public void loggingLevelChangedInSettingsApplies() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    try {
      StatusActivity status = (StatusActivity) LaunchApp.registerWith(server, port);
      while (shadowOf(status).getNextStartedActivity() != null) {}
      com.pelrara.android.common.logging.AppLogger logger = com.pelrara.android.common.logging.AppLogger.getInstance();
      assertTrue(logger.isEnabled());
      Activity prefs = openSection(status, "Logging");
      row(prefs, "Logging level");
      ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals("1", EncryptedSharedPreferences.getInstance().getString("devPlogL", null));
      for (int i = 0; i < 600 && logger.isEnabled(); i++) {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle(); // the preferences tell their listeners on the main thread
      }
      assertFalse(logger.isEnabled());
    } finally {
      server.stop();
    }
  }

  /** The device's contact store, which Robolectric lacks: it keeps the address of the last delete. */
  public static class DeviceContacts extends android.content.ContentProvider {
    volatile android.net.Uri deleted;

    @Override public boolean onCreate() { return true; }
    @Override public String getType(android.net.Uri uri) { return null; }
    @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
    @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
    @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }

    @Override
    public int delete(android.net.Uri uri, String selection, String[] args) {
      deleted = uri;
      return 1;
    }
  }

  /** The device's calendar store, which Robolectric lacks: one calendar with one meeting in an hour. */
  public static class DeviceCalendar extends android.content.ContentProvider {
    @Override public boolean onCreate() { return true; }
    @Override public String getType(android.net.Uri uri) { return null; }
    @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
    @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }

    @Override
    public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
      android.database.MatrixCursor rows = new android.database.MatrixCursor(projection);
      long start = System.currentTimeMillis() + 3_600_000L;
      java.util.Map<String, Object> row = new java.util.HashMap<>();
      row.put(CalendarContract.Calendars._ID, 1);
      row.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Personal");
      row.put(CalendarContract.Calendars.CALENDAR_COLOR, 0x3366CC);
      row.put(CalendarContract.Calendars.IS_PRIMARY, 1);
      if (uri.getPath().startsWith("/instances")) {
        row.put(CalendarContract.Instances.EVENT_ID, 7);
        row.put(CalendarContract.Instances.BEGIN, start);
        row.put(CalendarContract.Instances.END, start + 1_800_000L);
        row.put(CalendarContract.Instances.ALL_DAY, 0);
        row.put(CalendarContract.Instances.TITLE, "Dentist");
        row.put(CalendarContract.Instances.AVAILABILITY, 0);
        row.put(CalendarContract.Instances.CALENDAR_ID, 1);
      }
      Object[] values = new Object[projection.length];
      for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
      rows.addRow(values);
      return rows;
    }
  }

  @After
  public void tearDown() throws Exception {
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    com.pelrara.sync.client.CalendarStore.instance(androidx.test.core.app.ApplicationProvider.getApplicationContext()).release();
    com.pelrara.sync.client.ContactsDatabase.getInstance(androidx.test.core.app.ApplicationProvider.getApplicationContext()).release();
    SyncedApp.reset();
    com.pelrara.sync.client.SyncManager.reset();
  }

  /**
   * The texts of all the agenda's rows, shown or not: the list opens on the first row not yet over, and a refresh keeps it
   * on the row it showed, so an entry that came in above that row (one in an hour, before today's next) lies off-screen.
   */
  private static java.util.List<String> agendaTexts(Activity calendar) {
    android.widget.ListView list = calendar.findViewById(android.R.id.list);
    java.util.List<String> texts = new java.util.ArrayList<>();
    for (int i = 0; i < list.getCount(); i++) {
      texts.addAll(LaunchApp.visibleTexts(list.getAdapter().getView(i, null, list)));
    }
    return texts;
  }

  /** Opens the settings section with the given title from the status screen's Settings. */
  private Activity openSection(Activity status, String title) {
    Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
        "com.pelrara.sync.traveler.resources.AndroidContextProvider");
    try (ActivityScenario<SettingsActivity> settings = ActivityScenario.launch(new Intent(status, SettingsActivity.class))) {
      // scrolled to first: below the accounts header (with its Add account row) the last sections lie outside the window
      ActionsKt.performClick(ActionsKt.performScrollTo(FindersKt.onNodeWithText(compose, title, false, false, false)));
      return Robolectric.buildActivity(TravelerPreferences.class, shadowOf(status).getNextStartedActivity()).setup().get();
    }
  }

  /** Opens an app from its launcher, the device having room and the app being its administrator, as the server asks. */
  private static Activity launch(Class<? extends Activity> launcher) throws Exception {
    android.content.Context context = androidx.test.core.app.ApplicationProvider.getApplicationContext();
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
    shadowOf(context.getSystemService(android.app.admin.DevicePolicyManager.class))
        .setActiveAdmin(new android.content.ComponentName(context, DeviceAdmin.class));
    return MailData.follow(launcher, null);
  }

  /** Scrolls to the first settings row with the given title and taps it. */
  private static void row(Activity prefs, String title) {
    android.app.Fragment screen = org.robolectric.util.ReflectionHelpers.getField(prefs, "currentFragment");
    tap(screen.getView().findViewById(android.R.id.list), title);
  }

  /** Scrolls the list of settings to the first row with the given title and taps it. */
  private static void tap(ListView list, String title) {
    for (int i = 0; i < list.getCount(); i++) {
      Object item = list.getItemAtPosition(i);
      if (item instanceof Preference && title.equals(String.valueOf(((Preference) item).getTitle()))) {
        list.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, list.getWidth(), list.getHeight());
        list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
        break;
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }
}
