package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.pelrara.sync.client.StoreTestSupport;
import com.pelrara.sync.traveler.android.service.ConnectionState;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.ControllerService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusSyncAllTest {
  private SyncServer server;

  @After
  public void tearDown() throws Exception {
    Controller.registerInstance(null);
    if (server != null) server.stop();
    StoreTestSupport.reset();
  }

  /**
   * After the first run the user taps Sync all on the status screen: the server's contact reaches
   * the app and the status row shows Connected.
   */
  @Test
  public void syncAllFromTheStatusScreen() throws Exception {
    Activity screen = firstRunThenSyncAll(null);
    assertEquals(ConnectionState.CONNECTED, Controller.getState().getSyncStatus());
    assertTrue(LaunchApp.visibleTexts(screen.getWindow().getDecorView()).contains("Connected"));
    com.pelrara.sync.client.ContactsDatabase contacts = com.pelrara.sync.client.ContactsDatabase.getInstance(screen.getApplication());
    assertTrue(contacts.openDatabases());
    assertTrue(contacts.getContactFromDisplayName("Anna Miller") != null);
    contacts.closeDatabases();
  }

  /**
   * Replace data → Contacts → Replace → Yes after a contact was added on the server: the app's contacts are replaced by
   * all the server holds, the two synced before and the new one.
   */
  @Test
  public void replaceDataRefillsContactsFromTheServer() throws Exception {
    Activity screen = firstRunThenSyncAll(null);
    server.put("jdoe", com.pelrara.sync.client.SyncManager.PIM_CONTACTS, "text/x-vcard",
        "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Diaz;Carla;;;\r\nFN:Carla Diaz\r\nEND:VCARD\r\n");
    assertTrue(shadowOf(screen).clickMenuItem(6));
    shadowOf(Looper.getMainLooper()).idle();
    android.app.AlertDialog replace = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    replace.getListView().performItemClick(null, 1, 1); // Contacts
    replace.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    com.pelrara.sync.client.ContactsDatabase contacts = com.pelrara.sync.client.ContactsDatabase.getInstance(screen.getApplication());
    assertTrue(contacts.openDatabases());
    for (int i = 0; i < 600 && !(contacts.getContactFromDisplayName("Carla Diaz") != null
        && Controller.getState().getSyncStatus() == ConnectionState.CONNECTED); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    for (String name : new String[] {"Anna Miller", "Ben Okafor", "Carla Diaz"}) {
      assertTrue(name, contacts.getContactFromDisplayName(name) != null);
    }
    contacts.closeDatabases();
  }

  /** The server refuses the sync with a text/plain message: the status row shows the server's words after its own. */
  @Test
  public void serverErrorMessageIsShown() throws Exception {
    String text = "Syncing is paused for maintenance until 10:00 UTC.";
    Activity screen = firstRunThenSyncAll(text);
    assertEquals(ConnectionState.ERROR, Controller.getState().getSyncStatus());
    assertEquals(503, Controller.getState().getCode());
    assertTrue(LaunchApp.visibleTexts(screen.getWindow().getDecorView()).contains("The server is unavailable (503).\n" + text));
  }

  /**
   * The password was changed on the server: Sync all ends in the sign-in prompt, and with the new
   * password typed in the next sync completes and the lockout is over.
   */
  @Test
  public void wrongPasswordPromptsAndTheRightOneSyncs() throws Exception {
    android.app.AlertDialog prompt = signInPromptAfterPasswordChange();
    assertEquals(401, Controller.getState().getCode());
    prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    android.app.AlertDialog password = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Enter your password", shadowOf(password).getTitle().toString());
    ((android.widget.EditText) shadowOf(password).getView()).setText("n3w-passw0rd");
    password.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    for (int i = 0; i < 600 && Controller.getState().getSyncStatus() != ConnectionState.CONNECTED; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(ConnectionState.CONNECTED, Controller.getState().getSyncStatus());
    // signing in again ends the lockout, which held back every request of the app's shared client
    assertFalse(app.http.AppState.getInstance().isAuthenticationLockout());
  }

  /** The sign-in prompt goes away when the device goes offline, as the app's connectivity receiver hears of it. */
  @Test
  public void signInPromptGoesAwayWhenOffline() throws Exception {
    android.app.AlertDialog prompt = signInPromptAfterPasswordChange();
    android.content.Context context = prompt.getContext().getApplicationContext();
    android.net.ConnectivityManager connectivity = context.getSystemService(android.net.ConnectivityManager.class);
    shadowOf(connectivity).setActiveNetworkInfo(null);
    context.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(prompt.isShowing());
  }

  /** The first run, then the password changed on the server and Sync all: the sign-in prompt that shows. */
  private android.app.AlertDialog signInPromptAfterPasswordChange() throws Exception {
    Activity screen = firstRun();
    server.store().setPassword("jdoe", "n3w-passw0rd");
    assertTrue(shadowOf(screen).clickMenuItem(ResourceIds.menu_sync_now));
    for (int i = 0; i < 600; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
      android.app.AlertDialog latest = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
      if (latest != null && latest.isShowing() && "Sign in required".contentEquals(shadowOf(latest).getTitle())) return latest;
    }
    throw new AssertionError("no sign-in prompt");
  }

  /** Troubleshooting on the status screen, a note and Send: the report reaches the server. */
  @Test
  public void problemReportReachesServer() throws Exception {
    android.content.Context context = androidx.test.core.app.ApplicationProvider.getApplicationContext();
    androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(context,
        new androidx.work.Configuration.Builder().setExecutor(new androidx.work.testing.SynchronousExecutor()).build());
    Activity screen = firstRun();
    assertTrue(shadowOf(screen).clickMenuItem(401)); // More > Troubleshooting
    android.content.Intent started = shadowOf(screen).getNextStartedActivity();
    assertEquals(com.pelrara.sync.traveler.problemreporter.ProblemReporter.class.getName(), started.getComponent().getClassName());
    Activity reporter = org.robolectric.Robolectric.buildActivity(com.pelrara.sync.traveler.problemreporter.ProblemReporter.class, started).setup().get();
    ((android.widget.EditText) reporter.findViewById(ResourceIds.message_text)).setText("Mail does not arrive");
    reporter.findViewById(ResourceIds.send_button).performClick();
    androidx.work.WorkInfo work = androidx.work.WorkManager.getInstance(context).getWorkInfosForUniqueWork("ProblemReporterWorker").get().get(0);
    androidx.work.testing.WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(work.getId());
    // the worker uploads the report in chunks and is done once the last is taken
    androidx.work.WorkManager works = androidx.work.WorkManager.getInstance(context);
    for (int i = 0; i < 600 && !works.getWorkInfoById(work.getId()).get().getState().isFinished(); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    StringBuilder report = new StringBuilder();
    for (byte[] zip : server.uploads().values()) {
      java.util.zip.ZipInputStream entries = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zip));
      while (entries.getNextEntry() != null) report.append(new String(entries.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
    }
    assertTrue(report.toString().contains("Mail does not arrive"));
  }

  /** The first run against the stand-in server, then Sync all on the status screen (the server answering errorText with 503 if given). */
  private Activity firstRunThenSyncAll(String errorText) throws Exception {
    Activity screen = firstRun();
    if (errorText != null) server.failSync(503, errorText);
    assertTrue(shadowOf(screen).clickMenuItem(ResourceIds.menu_sync_now));
    String shown = errorText != null ? "The server is unavailable (503).\n" + errorText : "Connected";
    for (int i = 0; i < 600 && !LaunchApp.visibleTexts(screen.getWindow().getDecorView()).contains(shown); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
      // the screen loads each status broadcast on a thread pool, so an older load can land last; the next
      // broadcast (any later change of the controller's) loads it again
      if (i % 50 == 49) Controller.broadcastStatus(screen);
    }
    return screen;
  }

  /** The first run against the stand-in server, up to the status screen. */
  private Activity firstRun() throws Exception {
    // a device with room for its data (Robolectric reports no free blocks otherwise)
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
    server = new SyncServer();
    int port = server.start(0);
    Activity screen = LaunchApp.registerWith(server, port);
    assertEquals(StatusActivity.class, screen.getClass());
    // the system runs the controller service the app started on its way here
    android.app.Application app = screen.getApplication();
    for (android.content.Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
      if (started.getComponent() != null && started.getComponent().getClassName().equals(ControllerService.class.getName())) {
        org.robolectric.Robolectric.buildService(ControllerService.class, started).create().startCommand(0, 1);
      }
    }
    return screen;
  }
}
