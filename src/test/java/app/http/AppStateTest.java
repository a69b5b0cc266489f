package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import app.http2.OkHttpConnector;
import app.net.ssl.AuthenticationException;
import app.net.ssl.CertificatePinStore;
import com.pelrara.sync.client.StoreTestSupport;
import java.net.URI;
import javax.net.ssl.SSLHandshakeException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class AppStateTest {
  private SyncServer server;
  private String statusUrl;
  private AppState state;

  @Before
  public void startServer() throws Exception {
    server = new SyncServer();
    int port = server.start(0);
    statusUrl = "https://127.0.0.1:" + port + "/traveler?action=getStatus&deviceId=test-device";
    state = AppState.getInstance(ApplicationProvider.getApplicationContext());
  }

  @After
  public void stop() throws Exception {
    state.shutdown();
    server.stop();
    OkHttpConnector.cookieHandlers.clear();
    AppComponents.INSTANCE.reset();
    StoreTestSupport.reset();
  }

  private void pinServerCertificate() throws Exception {
    CertificatePinStore pins = CertificatePinStore.INSTANCE;
    pins.addFingerprint(pins.fingerprintOf(server.certificate()));
  }

  private HttpResponse getStatus(String user, String password) throws Exception {
    state.setCredentials(new URI(statusUrl), user, password);
    return state.execute(HttpRequest.get(statusUrl).addHeader("Accept", "text/plain"));
  }

  @Test
  public void getStatusWithTheRightCredentialsIsPlainText() throws Exception {
    pinServerCertificate();
    try (HttpResponse response = getStatus("jdoe", "passw0rd")) {
      assertEquals(200, response.code());
      assertTrue(response.contentType().startsWith("text/plain"));
      assertFalse(response.bodyString().isEmpty());
    }
    assertFalse(state.isAuthenticationLockout());
  }

  @Test
  public void wrongPasswordGets401ThenLocksTheClientOut() throws Exception {
    pinServerCertificate();
    try (HttpResponse response = getStatus("jdoe", "wrong")) {
      assertEquals(401, response.code());
    }
    assertTrue(state.isAuthenticationLockout());
    assertEquals(1, SyncStatus.getStatus(state.getPreferences())); // where the app's screens look for it
    assertThrows(AuthenticationException.class, () -> getStatus("jdoe", "passw0rd"));
  }

  /** A 407 without a Proxy-Authenticate challenge counts as a 401: authentication is marked required and the next request signs in afresh. */
  @Test
  public void proxyAuthWithoutChallengeIsTreatedAs401() {
    okhttp3.Request request = new okhttp3.Request.Builder().url(statusUrl).build();
    HttpResponse response = new app.http2.HttpResponse(new okhttp3.Response.Builder().request(request)
        .protocol(okhttp3.Protocol.HTTP_1_1).code(407).message("Proxy Authentication Required").build());
    new app.http.auth.AuthStatusInterceptor(state).onResponse(response, new app.http2.RequestAttributes());
    assertEquals(401, response.code());
    assertTrue("the 407 taken as 401 leaves no auth refresh for the next request", state.hasPendingAuthReset());
  }

  @Test
  public void serverTextErrorKeepsStatusAndText() throws Exception {
    pinServerCertificate();
    String url = statusUrl.replace("getStatus", "noSuchAction");
    state.setCredentials(new URI(url), "jdoe", "passw0rd");
    try (HttpResponse response = state.execute(HttpRequest.get(url).addHeader("Accept", "text/plain"))) {
      assertEquals(501, response.code());
      assertTrue(response.bodyString().contains("noSuchAction"));
    }
  }

  @Test
  public void unpinnedSelfSignedCertificateIsRefused() {
    assertThrows(SSLHandshakeException.class, () -> getStatus("jdoe", "passw0rd"));
  }
}
