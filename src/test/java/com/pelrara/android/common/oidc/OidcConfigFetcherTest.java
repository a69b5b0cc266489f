package com.pelrara.android.common.oidc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OidcConfigFetcherTest {

  /** The provider the server names in its Bearer challenge gives the discovery document's address. */
  @Test
  public void challengeNamesTheDiscoveryDocument() {
    Uri uri = OidcConfigFetcher.INSTANCE.parseAuthorizationUri(
        "Bearer realm=\"traveler\", authorization_uri=\"https://idp.example.com/auth/protocol/oidc/auth\"");
    assertEquals("https://idp.example.com/auth/protocol/oidc/.well-known/openid-configuration", uri.toString());
    assertNull(OidcConfigFetcher.INSTANCE.parseAuthorizationUri("Basic realm=\"traveler\""));
  }

  /** A bare server address gets the server's own provider path; a provider path gets the document appended. */
  @Test
  public void generatedDiscoveryAddress() {
    assertEquals("https://mail.example.com/auth/protocol/oidc/.well-known/openid-configuration",
        OidcConfigFetcher.INSTANCE.generateServiceConfigurationUri(Uri.parse("https://mail.example.com")).toString());
    assertEquals("https://mail.example.com/auth/protocol/oidc/.well-known/openid-configuration",
        OidcConfigFetcher.INSTANCE.generateServiceConfigurationUri(Uri.parse("https://mail.example.com/auth/protocol/oidc")).toString());
    assertEquals("https://mail.example.com/traveler",
        OidcConfigFetcher.INSTANCE.generateServiceConfigurationUri(Uri.parse("https://mail.example.com/traveler")).toString());
  }
}
