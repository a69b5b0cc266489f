package com.galrilio.roverlink.roverlink;

import a.a.a.b.q;
import a.a.a.c.a.b_2;
import a.a.a.c.f;
import a.a.a.n_2;
import a.a.a.s;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Retrieves the SiteInfo for a gateway locator or access code.
 */

public class SiteInfoReader extends AsyncTask {
  public static String TAG = "SiteInfoReader";

  @Override
  protected Object doInBackground(Object... params) {
    // The raw varargs array may be an Object[], so its String arguments are copied into a
    // String[]. The returned Intent goes to onPostExecute.
    return readSiteInfo(Arrays.copyOf(params, params.length, String[].class));
  }

  @Override
  protected void onPostExecute(Object result) {
    handleResult((Intent) result);
  }

  /**
   * Attempts to access site info associated with the specified gateway locator a series of different ways, until it succeeds,
   * or it runs out of possible ways.
   */
  protected Intent readSiteInfo(String... params) {
    // Expects at least three parameters, in the order locator, username, password.
    String gatewayLocator = params[0];
    String username = params[1];
    String password = params[2];
    String error = null;
    q creds;

    // This Intent will be delivered to our result handler.
    Intent result = new Intent();
    result.putExtra("gatewayLocator", gatewayLocator);
    result.putExtra("username", username);
    result.putExtra("password", password);

    try {
      SiteInfo si;
      try {
        // first try with no credentials, so that we will know if gatewayLocator is asking for authentication
        si = fetchSiteInfo(gatewayLocator, null, false);
      } catch (RLException e) {
        // After a 401 the retry result goes on to register a gateway interface and make the
        // proxied fetch.
        if (e.getCode() == 401) {
          // gateway asked for authentication, so we need to try again with credentials
          creds = new q(username, password);
          si = fetchSiteInfo(gatewayLocator, creds, false);
        } else {
          throw e;
        }
      }
      if (si != null) {
        // Create a gateway interface for this site, so that the proxy server can route requests properly.
        RoverLinkGatewayInterface gi = new RoverLinkGatewayInterface();
        gi.applySiteInfo(si);
        gi.setCredentials(new q(username, password));
        List<RoverLinkGatewayInterface> rlgis = new ArrayList<RoverLinkGatewayInterface>(1);
        rlgis.add(gi);
        // getRoute reads this list, so the interface is registered before the proxied fetch below.
        RoverLink.getInstance().setGatewayInterfaces(rlgis);
        // This second, proxied result replaces the unauthenticated one.
        si = fetchSiteInfo(gatewayLocator, new q(username, password), true);
        result.putExtra("siteInfo", si);
        return result;
      }
    } catch (RLException e) {
      error = e.toString();
    } catch (IllegalStateException e) {
      error = e.toString();
    } catch (IOException e) {
      error = e.toString();
    }

    if (error != null) {
      result.putExtra("error", error);
    }
    return result;
  }

  /**
   * This is the callback routine that receives ("handles") the result from the SiteInfo retrieval.
   */
  protected void handleResult(Intent result) {
    Log.d(TAG, "SiteInfo reader result: " + result.toString());
  }

  /**
   * Read the specified site info.
   */
  private SiteInfo fetchSiteInfo(String gatewayLocator, q creds, boolean throughProxy)
      throws RLException, IOException, f {
    RLHttpClient client = new RLHttpClient();
    client.settings.a(true);
    if (creds != null)
      client.setCredentials(creds);
    RLLog.debug("Retrieving gateway site info");
    String base = RoverLink.getInstance().getGatewayLocator();

    // Build the site info request.

    String siteinfoUri;
    // The locator must be non-empty. A leading digit marks an access code: "1234" becomes base +
    // "/siteinfo/1234". Otherwise "X" and "X/" both become "X/siteinfo".
    if (Character.isDigit(gatewayLocator.charAt(0))) {
      // an access code
      siteinfoUri = base + "/siteinfo/" + gatewayLocator;
    } else {
      // gateway locator
      siteinfoUri = gatewayLocator + (gatewayLocator.endsWith("/") ? "" : "/") + "siteinfo";
    }

    b_2 siteinfoReq = new b_2(siteinfoUri);
    // optional -- route through the local proxy engine (the Rover MicroProxy):
    if (throughProxy) {
      // Uses RoverLink's host and port, which is -1 if no port has been set yet.
      siteinfoReq.f().a("http.route.default-proxy", new n_2(RoverLink.getHost(), RoverLink.getPort(), "http"));
    }

    s rsp = client.execute(siteinfoReq);
    int statusCode = rsp.a().b();
    // A 401 here drives the credential retry in readSiteInfo. Codes 200 through 298 are accepted;
    // anything else not listed throws with the status line.
    switch (statusCode) {
      case 404:
        // access code wasn't recognized
        throw new RLException("Access code was not recognized", statusCode);
      case 401:
      case 403:
        // username and/or password were wrong
        throw new RLException("Username and/or password were not accepted", statusCode);
      default:
        if (statusCode < 200 || statusCode >= 299)
          throw new RLException(rsp.a().toString(), statusCode);
    }

    String contentType = rsp.b().d().d();
    // "type; charset=UTF-8" becomes "type", so parameters do not affect the comparison.
    String parts[] = contentType.split(";");
    contentType = parts[0].trim();
    if (!contentType.equals(SiteInfo.contentType))
      throw new RLException("Unexpected Content-Type " + contentType);

    // Parse problems do not throw here; callers see them through SiteInfo.getError.
    return new SiteInfo(rsp.b().f());
  }
}
