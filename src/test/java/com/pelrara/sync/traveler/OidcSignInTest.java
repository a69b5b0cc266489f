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
import android.webkit.CookieManager;
import androidx.test.core.app.ApplicationProvider;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.android.common.oidc.AuthStateStore;
import java.io.OutputStream;
import java.net.CookiePolicy;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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

  /**
   * The server signs users in through its web form: the first-run screen opens the form, the user
   * signs in there, and the app registers with the session cookie the form gave and shows the
   * status screen.
   */
  @Test
  public void firstRunSignsInThroughTheServersWebFormAndRegisters() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    server.useLoginForm();
    try {
      deviceTrustsAndBrowses(server);
      LaunchApp.browser = page -> signInOnForm(page, "jdoe", "passw0rd");
      Activity screen = LaunchApp.registerWith(server, port);
      assertEquals(StatusActivity.class, screen.getClass());
      assertTrue(EncryptedSharedPreferences.getInstance().getBoolean("registered", false));
    } finally {
      server.stop();
    }
  }

  /**
   * The web view's part: shows the page with its cookies (a 401 that holds the form), posts the
   * form, and keeps the cookies of the answer as a browser does (an expired one ends the cookie of
   * its name); returns where the answer sends the view.
   */
  private static Uri signInOnForm(Uri page, String user, String password) {
    CookieManager cookies = CookieManager.getInstance();
    try {
      HttpsURLConnection shown = (HttpsURLConnection) new URL(page.toString()).openConnection();
      shown.setRequestProperty("Cookie", cookies.getCookie(page.toString()));
      assertEquals(401, shown.getResponseCode());
      Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(new String(shown.getErrorStream().readAllBytes(), StandardCharsets.UTF_8));
      assertTrue(action.find());
      return signIn(page.buildUpon().encodedPath(action.group(1)).clearQuery().build(), user, password, form -> {
        URI at = URI.create(page.toString());
        java.net.CookieManager jar = new java.net.CookieManager(null, CookiePolicy.ACCEPT_ALL);
        try {
          jar.put(at, Map.of("Set-Cookie", java.util.Arrays.asList(cookies.getCookie(page.toString()).split("; "))));
          jar.put(at, form.getHeaderFields());
        } catch (java.io.IOException e) {
          throw new AssertionError(e);
        }
        cookies.removeAllCookies(null);
        jar.getCookieStore().get(at).forEach(cookie -> cookies.setCookie(page.toString(), cookie.toString()));
      });
    } catch (java.io.IOException e) {
      throw new AssertionError(e);
    }
  }

  /** The device trusts the provider's certificate (its CA is the system's) and has a browser. */
  private static void deviceTrustsAndBrowses(SyncServer server) throws Exception {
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
  private static Uri signIn(Uri page, String user, String password, java.util.function.Consumer<HttpsURLConnection> seen) {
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
