package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import app.prefs.EncryptedSharedPreferences;
import stubs.server.SyncServer;
import com.pelrara.sync.client.StoreTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InitialConfigurationActivityTest {

  @After
  public void tearDown() throws Exception {
    StoreTestSupport.reset();
  }

  /** A fresh install's first-run screen holds the server, user name and password fields. */
  @Test
  public void freshInstallShowsServerUserAndPassword() {
    Activity screen = Robolectric.buildActivity(InitialConfigurationActivity.class).setup().get();
    assertEquals(InitialConfigurationActivity.class, screen.getClass());
    for (int id : new int[] {R.id.server_address, R.id.user_name, R.id.password, R.id.button_next}) {
      assertTrue(screen.findViewById(id).isShown());
    }
  }

  /** An empty server address gives the screen's bad-address error and no probe. */
  @Test
  public void emptyServerGivesBadAddressError() {
    InitialConfigurationActivity activity =
        Robolectric.buildActivity(InitialConfigurationActivity.class).setup().get();
    ((EditText) activity.findViewById(R.id.user_name)).setText("jdoe");
    ((EditText) activity.findViewById(R.id.password)).setText("secret");
    ((EditText) activity.findViewById(R.id.server_address)).setText("");
    activity.findViewById(R.id.button_next).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(activity.getString(R.string.error_bad_server_name_format),
        shadowOf(dialog).getMessage().toString());
    assertFalse(activity.isFinishing());
  }

  /** A traveler.setup: link fills server, user name and password. */
  @Test
  public void setupLinkFillsFields() {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("traveler.setup:https://jdoe:secret@mail.example.com/traveler"));
    Activity activity = Robolectric.buildActivity(InitialConfigurationActivity.class, intent).setup().get();
    assertEquals("https://mail.example.com/traveler", text(activity, R.id.server_address));
    assertEquals("jdoe", text(activity, R.id.user_name));
    assertEquals("secret", text(activity, R.id.password));
  }

  /** A setup link's user and password come URL-encoded: "p%2Bss%25" is the password "p+ss%". */
  @Test
  public void setupLinkDecodesEncodedPasswordOnce() {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("traveler.setup:https://jdoe:p%2Bss%25@mail.example.com/traveler"));
    Activity activity = Robolectric.buildActivity(InitialConfigurationActivity.class, intent).setup().get();
    assertEquals("jdoe", text(activity, R.id.user_name));
    assertEquals("p+ss%", text(activity, R.id.password));
  }

  /** The stand-in server answers the getStatus probe: the server and account are saved and the step ends OK. */
  @Test
  public void reachableServerIsSaved() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    try {
      LaunchApp.trust(server);
      InitialConfigurationActivity activity =
          Robolectric.buildActivity(InitialConfigurationActivity.class).setup().get();
      ((EditText) activity.findViewById(R.id.server_address)).setText("https://127.0.0.1:" + port);
      ((EditText) activity.findViewById(R.id.user_name)).setText("jdoe");
      ((EditText) activity.findViewById(R.id.password)).setText("passw0rd");
      activity.findViewById(R.id.button_next).performClick();
      for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
      }
      assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
      assertEquals("127.0.0.1", EncryptedSharedPreferences.getInstance().getString("server.url", null));
      assertEquals(port, EncryptedSharedPreferences.getInstance().getInt("server.https.port", 0));
    } finally {
      server.stop();
    }
  }

  /** Server, user name and password from managed configuration connect without a tap. */
  @Test
  public void managedSetupConnectsAtOnce() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    try {
      LaunchApp.trust(server);
      EncryptedSharedPreferences.getInstance().edit().putString("MDM.Server", "https://127.0.0.1:" + port)
          .putString("MDM.Userid", "jdoe").putString("MDM.Password", "passw0rd").commit();
      InitialConfigurationActivity activity =
          Robolectric.buildActivity(InitialConfigurationActivity.class).setup().get();
      for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
      }
      assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    } finally {
      server.stop();
    }
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }
}
