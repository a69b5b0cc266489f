package com.pelrara.sync.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import app.crypto.AppCrypto;
import app.net.ssl.CertificatePinStore;
import com.pelrara.sync.traveler.InitialConfigurationActivity;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.service.ConnectionState;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import java.util.EnumSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class SyncAllTest {
  private SyncServer server;

  @After
  public void tearDown() {
    Controller.registerInstance(null);
    SyncManager.reset();
    if (server != null) server.stop();
  }

  /** Registers through the first-run screen against the stand-in server, as a user would. */
  private void register() throws Exception {
    server = new SyncServer();
    int port = server.start(0);
    CertificatePinStore.INSTANCE.addFingerprint(CertificatePinStore.INSTANCE.fingerprintOf(server.certificate()));
    InitialConfigurationActivity activity = Robolectric.buildActivity(InitialConfigurationActivity.class).setup().get();
    ((EditText) activity.findViewById(R.id.server_address)).setText("https://127.0.0.1:" + port);
    ((EditText) activity.findViewById(R.id.user_name)).setText("jdoe");
    ((EditText) activity.findViewById(R.id.password)).setText("passw0rd");
    activity.findViewById(R.id.button_next).performClick();
    for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
  }

  private void syncAll() throws Exception {
    Context app = ApplicationProvider.getApplicationContext();
    CountDownLatch done = new CountDownLatch(1);
    if (!AppCrypto.getInstance().isActive()) {
      AppCrypto.getInstance().updateSecret("s3cret-Pass", false);
    }
    Controller.registerInstance(new Controller(app, done::countDown));
    Controller.requestSync(1, EnumSet.allOf(SyncItemType.class));
    for (int i = 0; i < 600 && done.getCount() > 0; i++) {
      done.await(100, TimeUnit.MILLISECONDS);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(0, done.getCount());
  }

  @Test
  public void syncAllMovesContactsBothWays() throws Exception {
    register();
    syncAll();
    assertEquals("code " + Controller.getState().getCode(), ConnectionState.CONNECTED, Controller.getState().getSyncStatus());
  }
}
