/*
 * Keeps one OidcLauncher per active account UUID in a static concurrent map;
 * Companion.getForActiveUuid creates each launcher on first request. As an AuthenticationHandler,
 * it supplies an OidcSessionHandler as its session handler. Its start method shows an auth
 * notification when the app is not active in the foreground. launchOidcLogin reads the client ID
 * from encrypted preferences and opens the OIDC activity with the current auth state, but only
 * when that state is an OidcSessionHandler; otherwise it only logs.
 */
package com.pelrara.sync.notes.common;

import accounts.AccountsManager;

import auth.AuthenticationHandler;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.oidc.OIDCActivity;
import com.pelrara.android.common.oidc.OidcAuthHandler;
import com.pelrara.sync.traveler.android.common.AuthLockoutDialog;
import com.pelrara.sync.traveler.android.service.Settings;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.prefs.EncryptedSharedPreferences;

/**
 * Handles Launching the OIDC web authentication screens with a session for each account
 * See [AuthenticationHandler]
 *
 */
public final class OidcLauncher extends AuthenticationHandler {

  /**
   * Maps each account UUID string to its launcher. computeIfAbsent is atomic per key, so
   * concurrent callers for one UUID get the same instance.
   */
  private static final ConcurrentHashMap instances = new ConcurrentHashMap();

  public static ConcurrentHashMap getInstances() {
    return instances;
  }

  public static final int $stable = 8;

  public static final Companion Companion = new Companion(null);

  private boolean launched;

  @Override
  protected void start() {
    if (!LoggableApplication.Companion.isActiveInForeground())
      AuthLockoutDialog.instance.showAuthNotification(LoggableApplication.Companion.getContext(), EncryptedSharedPreferences.Companion.getInstance());
  }

  @Override
  protected OidcSessionHandler createSessionHandler() {
    return new OidcSessionHandler();
  }

  public final boolean isLaunched() {
    return this.launched;
  }

  public final void setLaunched(boolean launched) {
    this.launched = launched;
  }

  public final void launchOidcLogin() {
    EncryptedSharedPreferences companion = EncryptedSharedPreferences.Companion.getInstance();
    String resolvedClientId = "your-oidc-client-id";
    // The fallback is passed as getString's default and is also used if getString returns null, so
    // clientID is never null.
    String clientId = companion.getString("oidcClientID", "your-oidc-client-id");
    if (clientId != null)
      resolvedClientId = clientId;
    String clientID = resolvedClientId;
    AppLogger.Companion.traceMessage("OIDC: Launching OIDC login with client ID: " + clientID);
    OidcAuthHandler authState = getAuthState();
    // With the instanceof check, an auth state of any other type is treated like a missing one:
    // the log branch runs instead of a ClassCastException.
    boolean isSessionHandler = authState instanceof OidcSessionHandler;
    OidcAuthHandler sessionAuthState = null;
    if (isSessionHandler) {
      sessionAuthState = (OidcAuthHandler) authState;
    }
    OidcSessionHandler authHandler = (OidcSessionHandler) sessionAuthState;
    if (authHandler != null) {
      // The label shown is the display name for the active UUID, the same key that selects the
      // launcher.
      OIDCActivity.Launcher.launch(LoggableApplication.Companion.getContext(), authHandler, clientID, AccountsManager.INSTANCE.getDisplayName(Settings.INSTANCE.getActiveUUID()));
    } else {
      AppLogger.Companion.traceMessage("Not launching authentication web page because the OIDCCallback is null");
    }
  }

  public static final class Companion {

    /**
     * Ignores its marker argument and delegates to the private constructor.
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {}

    /**
     * The key is only checked for null; each account gets a new launcher that holds no per-key
     * data.
     */
    private static final OidcLauncher createInstance(String it) {
      Intrinsics.checkNotNullParameter(it, "it");
      return new OidcLauncher();
    }

    private static final OidcLauncher invokeFactory(Function1 factory, Object key) {
      return (OidcLauncher) factory.invoke(key);
    }

    public final OidcLauncher getForActiveUuid() {
      ConcurrentHashMap map = OidcLauncher.getInstances();
      String activeUUID = Settings.INSTANCE.getActiveUUID();
      Function1 factory = given -> createInstance((String) given);
      // ConcurrentHashMap rejects null keys, so a null active UUID throws NullPointerException
      // here.
      Object instance = map.computeIfAbsent(activeUUID, key -> invokeFactory(factory, key));
      Intrinsics.checkNotNullExpressionValue(instance, "computeIfAbsent(...)");
      return (OidcLauncher) instance;
    }

  }
}
