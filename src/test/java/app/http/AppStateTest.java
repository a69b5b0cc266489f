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
