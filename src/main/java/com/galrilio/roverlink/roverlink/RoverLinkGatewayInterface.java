package com.galrilio.roverlink.roverlink;

import a.a.a.b.q;
import a.a.a.c.a.b_2;
import a.a.a.h.b.i;
import a.a.a.n.d;
import a.a.a.s;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Encapsulates the info about a gateway and site, including the negotiated URI.
 */
public class RoverLinkGatewayInterface implements Serializable {

    /**
     * Only consulted for PROXY decisions; when null, no URI is ever classed as PROXY.
     */
    protected PolicyContent policyContent;
  public enum RequestStrategy {
    UNKNOWN, GATEWAY, PROXY, PROVISIONING, NONROVER;
  }

  protected q credentials;
  protected X509Certificate certificate;
  protected URI relayUri;
  protected URI directUri;
  /**
   * Transient fields are not serialized and the constructor does not run on deserialization.
   * activeUri is rebuilt by getActiveUri, and localAuthority stays null until
   * refreshLocalAuthority is called.
   */
  protected transient volatile URI activeUri;
  protected String gatewayLocator;
  protected String gwid;
  protected String title;
  protected String iconUrl;
  protected String organization;
  protected boolean enabled = true;
  private transient String localAuthority;
  private transient volatile Date lastDirectFailure = null;
  private transient byte[] cachedBytes = null;
  private transient String cachedValue = null;

  public RoverLinkGatewayInterface() {
    refreshLocalAuthority();
  }

  /**
   * An unparseable locator leaves localAuthority at its previous value.
   */
  public void refreshLocalAuthority() {
    try {
      localAuthority = new URI(RoverLink.getInstance().getGatewayLocator()).getAuthority();
    } catch (URISyntaxException e) {
    }
  }

  @Override
  public String toString() {
    return String.format(
        "RoverLinkGatewayInterface (title=%s, org=%s, relayUri=%s, directUri=%s, gatewayLocator=%s, gwid=%s",
        title, organization, relayUri, directUri, gatewayLocator, gwid);
  }

  public String getCachedValue() {
    return cachedValue;
  }

  public void applySiteInfo(SiteInfo si) {
    gwid = si.getGwid();
    title = si.getTitle();
    organization = si.getOrganization();
    this.relayUri = si.getRelayUri();
    this.directUri = si.getDirectUri();
    this.iconUrl = si.getIcon();
    // Relay is preferred at first; the direct URI is used only after verifyDirectUri succeeds.
    activeUri = (relayUri != null) ? relayUri : directUri;
    scheduleDirectCheck();
    certificate = si.getCertificate();
    String error = si.getError();
    if (error != null)
      RLLog.error("Error loading site info: " + error);
  }

  /**
   * Returns explicit port if there is one, otherwise
   * default port as a function of protocol, otherwise -1.
   */
  private static int getPortFor(URI uri) {
    int port = uri.getPort();
    if (port == -1) {
      String protocol = uri.getScheme();
      if (protocol.equals("http")) {
        port = 80;
      } else if (protocol.equals("https")) {
        port = 443;
      }
    }
    return port;
  }

  /**
   * Return the way this gateway should handle requests to the specified URI.
   * The requestStrategy will be
   * <dl>
   * <dt>GATEWAY</dt>
   * <dd>if the URI matches this gateway's URI</dd>
   * <dt>PROXY</dt>
   * <dd>if the URI matches an object on the gateway</dd>
   * <dt>PROVISIONING</dt>
   * <dd>if the URI matches the gateway locator (i.e. points at the management console)</dd>
   * <dt>NONROVER</dt>
   * <dd>if the URI has no association with this Rover gateway</dd>
   * <dt>UNKNOWN</dt>
   * <dd>if gateway information is not available to answer the question</dd>
   * </dl>
   *
   * @param uri The URI
   * @return The URI access strategy.
   */
  public RequestStrategy getRequestStrategy(URI uri) {
    int uriPort = getPortFor(uri);
    String uriHost = uri.getHost();
    RequestStrategy requestStrategy;
    // A gateway URI without an explicit port matches any port on the same host. Gateway checks run
    // before the policy check, so a gateway host is never classed as PROXY.
    if (directUri != null && (directUri.getPort() == -1 || directUri.getPort() == uriPort) && directUri.getHost().equals(uriHost)) {
      requestStrategy = RequestStrategy.GATEWAY;
    } else if (relayUri != null && (relayUri.getPort() == -1 || relayUri.getPort() == uriPort) && relayUri.getHost().equals(uriHost)) {
      requestStrategy = RequestStrategy.GATEWAY;
    } else if (policyContent != null && policyContent.isAllowed(uri)) {
      requestStrategy = RequestStrategy.PROXY;
    } else if (uri.getAuthority().equals(localAuthority)) {
      requestStrategy = RequestStrategy.PROVISIONING;
    } else {
      // A null gwid means no site info has been applied yet.
      if (gwid == null) {
        requestStrategy = RequestStrategy.UNKNOWN;
      } else {
        requestStrategy = RequestStrategy.NONROVER;
      }
    }
    return requestStrategy;
  }

  protected void scheduleDirectCheck() {
    // 5 * 60 * 1000 = 300000 ms. Checks requested within this time after a failed direct check are
    // skipped.
    long ms = 5 * 60 * 1000; // 5 minutes
    if (lastDirectFailure != null) {
      Date now = new Date();
      long diff = now.getTime() - lastDirectFailure.getTime();
      if (diff < ms) {
        return; // ignore the schedule request (avoid long connect timeouts)
      }
    }
    // A check only makes sense when both URIs exist. Each call starts a new Timer thread and runs
    // the check after 400 ms.
    if (directUri != null && relayUri != null) {
      lastDirectFailure = null;
      final Timer timer = new Timer();
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          try {
            verifyDirectUri();
          } finally {
            timer.cancel();
          }
        }
      }, 400);
    }
  }

  private void verifyDirectUri() {
    try {
      final b_2 directGwc =
              new b_2(directUri.resolve("/gateway"));
      i client = new i();
      s rsp = client.a(directGwc);
      d.a(rsp.b());
    } catch (Exception e) {
      // Any failure falls back to relay and stamps lastDirectFailure, which holds off rechecks for
      // five minutes.
      activeUri = relayUri;
      lastDirectFailure = new Date();
      RLLog.info("Direct URI not available, current URI is " + activeUri);
      RLLog.exception(e);
      return;
    }
    activeUri = directUri;
    RLLog.info("Setting to direct URI " + activeUri + " after verification.");
  }

  public X509Certificate getCertificate() {
    return certificate;
  }

  /**
   * Rebuilt lazily, for example after deserialization cleared the transient field.
   */
  public URI getActiveUri() {
    if (activeUri == null)
      activeUri = (relayUri != null) ? relayUri : directUri;
    return activeUri;
  }

  public q getCredentials() {
    return credentials;
  }

  public void setCredentials(q credentials) {
    this.credentials = credentials;
  }
    public String getTitle() { return title; }

}
