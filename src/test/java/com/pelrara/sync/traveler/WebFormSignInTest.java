package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.webkit.CookieManager;
import app.prefs.EncryptedSharedPreferences;
import java.net.CookiePolicy;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class WebFormSignInTest {
  private final SSLSocketFactory systemTrust = HttpsURLConnection.getDefaultSSLSocketFactory();

  @Before
  @After
  public void resetSingletons() throws Exception {
    com.pelrara.sync.client.StoreTestSupport.reset();
    LaunchApp.browser = null;
    HttpsURLConnection.setDefaultSSLSocketFactory(systemTrust);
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
      OidcSignInTest.deviceTrustsAndBrowses(server);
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
      return OidcSignInTest.signIn(page.buildUpon().encodedPath(action.group(1)).clearQuery().build(), user, password, form -> {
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

}
