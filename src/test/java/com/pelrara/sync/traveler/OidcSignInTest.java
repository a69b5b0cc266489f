package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import androidx.test.core.app.ApplicationProvider;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.android.common.oidc.AuthStateStore;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class OidcSignInTest {
  private final SSLSocketFactory systemTrust = HttpsURLConnection.getDefaultSSLSocketFactory();

  @Before
  @After
  public void resetSingletons() throws Exception {
    com.pelrara.sync.client.StoreTestSupport.reset();
    AuthStateStore.getSessions().clear();
    LaunchApp.browser = null;
    HttpsURLConnection.setDefaultSSLSocketFactory(systemTrust);
  }

  /**
   * The server takes no password and names its identity provider: from the first-run screen the
   * app finds the provider, the user signs in there in the browser, and the app registers with the
   * server on the provider's token and shows the status screen.
   */
  @Test
  public void firstRunSignsInThroughTheIdentityProviderAndRegisters() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    server.useOidc();
    try {
      deviceTrustsAndBrowses(server);
      LaunchApp.browser = page -> signIn(page, "jdoe", "passw0rd");
      Activity screen = LaunchApp.registerWith(server, port);
      assertEquals(StatusActivity.class, screen.getClass());
      assertTrue(EncryptedSharedPreferences.getInstance().getBoolean("registered", false));
      assertTrue(EncryptedSharedPreferences.getInstance().getBoolean("com.pelrara.android.common.HttpClient.using_oidc_auth", false));
    } finally {
      server.stop();
    }
  }

  /** The device trusts the provider's certificate (its CA is the system's) and has a browser. */
  static void deviceTrustsAndBrowses(SyncServer server) throws Exception {
    KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
    trusted.load(null, null);
    trusted.setCertificateEntry("provider", server.certificate());
    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    factory.init(trusted);
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(null, factory.getTrustManagers(), null);
    HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

    PackageManager pm = ApplicationProvider.getApplicationContext().getPackageManager();
    PackageInfo browser = new PackageInfo();
    browser.packageName = "org.example.browser";
    browser.signatures = new Signature[] {new Signature(new byte[] {1})};
    shadowOf(pm).installPackage(browser);
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = browser.packageName;
    info.activityInfo.name = "Browser";
    info.filter = new IntentFilter(Intent.ACTION_VIEW);
    info.filter.addCategory(Intent.CATEGORY_BROWSABLE);
    info.filter.addDataScheme("http");
    info.filter.addDataScheme("https");
    shadowOf(pm).addResolveInfoForIntent(
        new Intent(Intent.ACTION_VIEW, Uri.fromParts("http", "", null)).addCategory(Intent.CATEGORY_BROWSABLE), info);
  }

  /** The user fills in the provider's sign-in form; returns where the provider sends the browser. */
  private static Uri signIn(Uri page, String user, String password) {
    return signIn(page, user, password, form -> { });
  }

  /** As above; the answer is handed to seen before its redirect is followed. */
  static Uri signIn(Uri page, String user, String password, java.util.function.Consumer<HttpsURLConnection> seen) {
    try {
      HttpsURLConnection form = (HttpsURLConnection) new URL(page.toString()).openConnection();
      form.setInstanceFollowRedirects(false);
      form.setDoOutput(true);
      try (OutputStream out = form.getOutputStream()) {
        out.write(("username=" + user + "&password=" + password).getBytes(StandardCharsets.UTF_8));
      }
      assertEquals(302, form.getResponseCode());
      seen.accept(form);
      return Uri.parse(form.getHeaderField("Location"));
    } catch (java.io.IOException e) {
      throw new AssertionError(e);
    }
  }
}
