package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import app.crypto.AppCrypto;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.traveler.android.common.ExternalMemoryNotAvailable;
import com.pelrara.sync.traveler.android.common.MinStorageNotAvailable;
import com.pelrara.sync.traveler.android.common.TravelerPasswordNeededActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.launch.TravelerPasswordExpiredActivity;
import com.pelrara.sync.traveler.mail.DisabledMailActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The gate screens a registered app shows when Mail is opened and a launch check fails. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = com.pelrara.android.common.storage.PasswordNeededActivityTest.ManagedDialogs.class)
public class AppGatesTest {
  private final SyncOnItsOwn app = new SyncOnItsOwn();

  @After
  public void tearDown() throws Exception {
    DeviceAdmin.noTprOnWipe = false;
    app.stop();
  }

  private Activity openMail(Application context) throws Exception {
    return open(new Intent(context, LotusMail.class));
  }

  /** Opens a launcher; the first run's progress dialog, long gone, is no longer taken for one still showing. */
  private static Activity open(Intent launcher) throws Exception {
    ShadowDialog.reset();
    return LaunchApp.start(launcher, null, null, null);
  }

  /** With an app password whose idle time has run out, three wrong entries wipe the app's data. */
  @Test
  public void wrongAppPasswordsWipeTheApp() throws Exception {
    Application context = app.registered();
    AppCrypto.getInstance().changeSecret("app-Pass1");
    EncryptedSharedPreferences.getInstance().edit().putString("devPAppLevelPw", "1")
        .putInt("devPappLevelPwWipeCount", 3)
        .putLong("devPAppLevelPwLastTimestamp", System.currentTimeMillis() - 3_600_000L).commit();
    DeviceAdmin.noTprOnWipe = true;
    Activity prompt = openMail(context);
    assertEquals(TravelerPasswordNeededActivity.class, prompt.getClass());
    for (int i = 0; i < 3 && !prompt.isFinishing(); i++) {
      AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
      if (dialog.findViewById(R.id.password_input) == null) {
        // after the second failure the new-password dialog shows over the prompt: the user cancels it
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream()
            .filter(d -> d.isShowing() && d.findViewById(R.id.password_input) != null).reduce((a, b) -> b).get();
      }
      ((EditText) dialog.findViewById(R.id.password_input)).setText("wrong");
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(prompt.isFinishing());
    app.await(() -> !EncryptedSharedPreferences.getInstance().contains("devPAppLevelPw"));
    assertFalse(Utilities.isRegistered());
    assertFalse(EncryptedSharedPreferences.getInstance().contains("devPappLevelPwWipeCount"));
    for (String db : context.databaseList()) {
      assertFalse(db, com.pelrara.android.common.storage.db.DatabaseFileUtil.INSTANCE.isAppDatabaseFile(db));
    }
  }

  /**
   * With an app password and its idle time, Mail left for longer than that asks for the password when opened again,
   * and a wrong password is answered as not correct.
   */
  @Test
  public void appPasswordAskedAgainAfterTheIdleTime() throws Exception {
    Application context = app.registered();
    AppCrypto.getInstance().changeSecret("app-Pass1");
    EncryptedSharedPreferences.getInstance().edit().putString("devPAppLevelPw", "1").putString("devPAppLevelPwTimeout", "15").commit();
    org.robolectric.Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
        "com.pelrara.sync.traveler.resources.AndroidContextProvider");
    shadowOf(context.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new android.content.ComponentName(context, DeviceAdmin.class));
    while (shadowOf(context).getNextStartedActivity() != null) { }
    Activity mail = com.pelrara.sync.traveler.mail.MailData.follow(LotusMail.class, null); // below What's New, shown once
    assertEquals(com.pelrara.sync.traveler.mail.SinglePaneMailActivity.class, mail.getClass());
    // the user leaves the app, for longer than the idle time
    androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(mail);
    long left = EncryptedSharedPreferences.getInstance().getLong("devPAppLevelPwLastTimestamp", -1L);
    assertTrue(left > 0);
    EncryptedSharedPreferences.getInstance().edit().putLong("devPAppLevelPwLastTimestamp", left - 16 * 60_000L).commit();
    Activity prompt = openMail(context);
    assertEquals(TravelerPasswordNeededActivity.class, prompt.getClass());
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.password_input)).setText("wrong");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("The password is not correct.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
  }

  /** The server's password policy is on and the device password has expired: the expiry screen asks for a new one. */
  @Test
  public void expiredPasswordShowsTheExpiryScreen() throws Exception {
    Application context = app.registered();
    EncryptedSharedPreferences.getInstance().edit().putString("devPpwEnable", "1").commit();
    android.content.ComponentName admin = new android.content.ComponentName(context, DeviceAdmin.class);
    org.robolectric.shadows.ShadowDevicePolicyManager policies = shadowOf(context.getSystemService(DevicePolicyManager.class));
    policies.setActiveAdmin(admin);
    policies.setPasswordExpiration(admin, System.currentTimeMillis() - 60_000L);
    Activity screen = openMail(context);
    assertEquals(TravelerPasswordExpiredActivity.class, screen.getClass());
    // the system's screen for a new device password
    android.content.pm.ResolveInfo settings = new android.content.pm.ResolveInfo();
    settings.activityInfo = new android.content.pm.ActivityInfo();
    settings.activityInfo.packageName = "com.android.settings";
    settings.activityInfo.name = "ChooseLockGeneric";
    shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD), settings);
    screen.findViewById(ResourceIds.setPasswordButton).performClick();
    assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(screen).getNextStartedActivity().getAction());
    assertTrue(screen.isFinishing());
  }

  /** Too little free storage: Mail opens the minimum-storage screen. */
  @Test
  public void lowStorageShowsTheMinimumStorageScreen() throws Exception {
    Application context = app.registered();
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000, 10, 10);
    Activity screen = openMail(context);
    assertEquals(MinStorageNotAvailable.class, screen.getClass());
    assertFalse(screen.isFinishing());
  }

  /** The external-memory screen stays while external storage is missing and closes with OK once it is back. */
  @Test
  public void externalMemoryScreenClosesOnceStorageIsMounted() {
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
    org.robolectric.android.controller.ActivityController<ExternalMemoryNotAvailable> screen =
        org.robolectric.Robolectric.buildActivity(ExternalMemoryNotAvailable.class).setup();
    assertFalse(screen.get().isFinishing());
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    screen.pause().stop().restart().start();
    assertTrue(screen.get().isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
  }

  /** The server's profile requires a device-management app and none manages the device: Mail shows the block. */
  @Test
  public void mamRequiredBlocksMail() throws Exception {
    java.nio.file.Path data = SyncedApp.dataCopy();
    java.nio.file.Path profile = data.resolve("profile.xml");
    java.nio.file.Files.write(profile, new String(java.nio.file.Files.readAllBytes(profile), "UTF-8").replace("</profiledocument>",
        "<item name='devPmamRequired'><text>1</text></item>\n</profiledocument>").getBytes("UTF-8"));
    // the app is signed, as every installed app is: its own calls into its MDM service are trusted
    Application context = androidx.test.core.app.ApplicationProvider.getApplicationContext();
    android.content.pm.Signature signature = new android.content.pm.Signature(new byte[] {1, 2, 3, 4});
    shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
        new android.content.pm.Signature[] {signature};
    shadowOf(context.getPackageManager()).setNameForUid(android.os.Binder.getCallingUid(), context.getPackageName());
    app.registered(new stubs.server.SyncServer(data));
    Activity screen = openMail(context);
    assertEquals(DisabledMailActivity.class, screen.getClass());
    String text = ((TextView) screen.findViewById(android.R.id.text1)).getText().toString();
    assertTrue(text, text.contains(context.getString(com.pelrara.android.common.R.string.mam_required_message, context.getString(R.string.app_name))));
  }

  /** To Do is switched off: its launcher shows the disabled screen with the To Do name. */
  @Test
  public void disabledToDoShowsItsScreen() throws Exception {
    Application context = app.registered();
    EncryptedSharedPreferences.getInstance().edit().putBoolean("tasks.enable", false).commit();
    Activity screen = open(new Intent(context, com.pelrara.sync.traveler.todo.LotusToDo.class));
    assertEquals(com.pelrara.sync.traveler.todo.DisabledToDoActivity.class, screen.getClass());
    assertEquals(context.getString(R.string.default_message_format, context.getString(R.string.todo_app_name)),
        ((TextView) screen.findViewById(android.R.id.text1)).getText().toString());
  }
}
