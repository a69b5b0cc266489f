/*
 * Base class for an OIDC authorization-code flow bound to an OIDCActivity. handleAuthResponse
 * takes the redirect intent and either routes an error to onAuthException or reports the
 * authorization response and then exchanges its code for tokens. The token callback disposes the
 * service, calls onTokenSuccess and then checks the stored AuthState: a non-empty access token
 * leads to onAuthStateReady, and anything else finishes the activity with an error. Subclasses
 * supply start and the four hooks. finishWithResult ends the activity with an OK or CANCELED
 * result that carries success and message extras.
 */
package com.pelrara.android.common.oidc;

import android.app.Activity;
import android.content.Intent;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

public abstract class OidcAuthHandler {
   protected abstract void onAuthException(AuthorizationException exception, OIDCActivity oidcActivity);

   protected abstract void onAuthorizationResponse(AuthorizationResponse response, OIDCActivity oidcActivity);

   protected abstract void onTokenSuccess(TokenResponse token, OIDCActivity oidcActivity);

   protected abstract void onAuthStateReady(AuthState authState, OIDCActivity oidcActivity);

   public abstract void start();

   /**
    * With a null activity, nothing happens.
    */
   protected void finishWithResult(OIDCActivity oidcActivity, boolean success, String message) {
      if (oidcActivity != null) {
         Intent resultIntent = new Intent();
         resultIntent.putExtra("success", success);
         resultIntent.putExtra("message", message);
         oidcActivity.setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, resultIntent);
         oidcActivity.finish();
      }
   }

   protected void finishWithError(String message, OIDCActivity oidcActivity) {
      this.finishWithResult(oidcActivity, false, message);
   }

   /**
    * Passes the exception to onAuthException without finishing the activity, so ending the flow is
    * left to that hook.
    */
   protected void handleAuthError(AuthorizationException authException, OIDCActivity oidcActivity) {
      this.onAuthException(authException, oidcActivity);
   }

   /**
    * Checks in order: a null intent, then an AuthorizationException carried by the intent, then a
    * parsable AuthorizationResponse. Only the last case reaches the token exchange, and only after
    * onAuthorizationResponse has run.
    */
   public final void handleAuthResponse(Intent response, OIDCActivity oidcActivity) {
      if (response == null) {
         this.finishWithError("Invalid authentication response", oidcActivity);
      } else {
         AuthorizationException authException = AuthorizationException.fromIntent(response);
         if (authException != null) {
            this.handleAuthError(authException, oidcActivity);
         } else {
            AuthorizationResponse authResponse = AuthorizationResponse.fromIntent(response);
            if (authResponse == null) {
               this.finishWithError("Invalid authorization response", oidcActivity);
            } else {
               this.onAuthorizationResponse(authResponse, oidcActivity);
               this.performTokenExchange(authResponse, oidcActivity);
            }
         }
      }
   }

   /**
    * A new service is created for each exchange and disposed in the callback before the result is
    * handled, so it is released whether the request succeeds or fails.
    */
   private final void performTokenExchange(AuthorizationResponse response, OIDCActivity oidcActivity) {
      AuthorizationService authService = this.createAuthService(oidcActivity);
      TokenRequest tokenRequest = response.createTokenExchangeRequest();
      authService.performTokenRequest(tokenRequest, (tokenResponse, ex) -> {
         authService.dispose();
         this.handleTokenResult(tokenResponse, ex, oidcActivity);
      });
   }

   protected void handleTokenResult(TokenResponse tokenResponse, AuthorizationException exception, OIDCActivity oidcActivity) {
      // A null response ends the flow with a fixed message; the details in exception are not
      // passed on.
      if (tokenResponse == null) {
         this.finishWithError("Failed to exchange authorization code for tokens", oidcActivity);
      } else {
         this.onTokenSuccess(tokenResponse, oidcActivity);
         // The access token is read from the shared AuthStateStore, not from tokenResponse. The
         // check therefore passes only if the store already holds a token, for example after
         // onTokenSuccess has recorded the response with updateWithTokenResponse.
         AuthState authState = this.getAuthState();
         CharSequence accessToken = authState.getAccessToken();

         if (accessToken != null && accessToken.length() != 0) {
            this.onAuthStateReady(authState, oidcActivity);
         } else {
            this.finishWithError("Failed to obtain access token", oidcActivity);
         }
      }
   }

   protected AuthState getAuthState() {
      return AuthStateStore.Companion.getInstance().getAuthState();
   }

   /**
    * Built on the activity passed through handleAuthResponse; performTokenExchange disposes it
    * once the token request completes.
    */
   protected AuthorizationService createAuthService(OIDCActivity oidcActivity) {
      return new AuthorizationService(oidcActivity);
   }
}
