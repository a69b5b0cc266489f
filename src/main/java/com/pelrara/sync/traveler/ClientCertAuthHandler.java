/*
 * Answers the network layer's client certificate callbacks and drives the shared ClientCertManager
 * state from them. chooseClientAlias records the server's request details on the
 * ClientCertPrompter and returns the manager's current alias. onPortSelected and onError decide
 * whether the manager retries or cancels. One handler is cached per default UUID, and each holds
 * the application context and the ClientCertManager instance taken when it is built.
 */
package com.pelrara.sync.traveler;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.security.KeyChainException;

import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.service.Controller;

import app.net.ssl.ClientCertCallback;
import app.http.SyncStatus;

import kotlin.text.StringsKt;

import java.net.HttpURLConnection;
import java.net.Socket;
import java.security.Principal;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLHandshakeException;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ClientCertAuthHandler implements ClientCertCallback {
    public static final Factory Companion = new Factory(null);
    /**
     * getClientCertPorts returns this array itself, so a caller that writes to it changes it for
     * every later call.
     */
    private static final int[] HANDLED_STATUS_CODES = new int[]{200, 401, 407, 403, 599};
    private static final ConcurrentHashMap instances = new ConcurrentHashMap();
    private final Context context;
    private final ClientCertManager connectionState;

    public static final class Factory {
        private Factory() {
        }

        private static ClientCertAuthHandler create(String uuid) {
            Intrinsics.checkNotNullParameter(uuid, "uuid");
            return new ClientCertAuthHandler(LoggableApplication.Companion.getContext(), null);
        }

        private static ClientCertAuthHandler resolveInstance(Function1 function, Object key) {
            return (ClientCertAuthHandler) function.invoke(key);
        }

        public final ClientCertAuthHandler getInstance() {
            ConcurrentHashMap instanceMap = ClientCertAuthHandler.getInstances();
            Object uuid = LotusApplication.Companion.getInstance().getDefaultUuid();
            Function1 factory = given -> create((String) given);
            Object instance = instanceMap.computeIfAbsent(uuid, key -> resolveInstance(factory, key));
            return (ClientCertAuthHandler) instance;
        }

        public Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public ClientCertAuthHandler(Context context, DefaultConstructorMarker $constructor_marker) {
        this(context);
    }

    private ClientCertAuthHandler(Context context) {
        this.context = context;
        // Fetched once at construction; the handler keeps using this instance afterwards.
        this.connectionState = ClientCertManager.Companion.getInstance();
    }

    public static final ConcurrentHashMap getInstances() {
        return instances;
    }

    @Override
    public int[] getClientCertPorts() {
        return HANDLED_STATUS_CODES;
    }

    @Override
    public void onPortSelected(int statusCode) {
        // The preference defaults to false when it is unset. Only 200 with cert_only_auth on
        // cancels. Every other value, including 200 with the preference off, retries.
        if (statusCode == HttpURLConnection.HTTP_OK && EncryptedSharedPreferences.Companion.getInstance().getBoolean("com.pelrara.android.common.HttpClient.cert_only_auth", false)) {
            AppLogger.Companion.traceMessage("treating a good Connection as an error, because cert only auth is in place");
            this.connectionState.cancel();
            return;
        }
        this.connectionState.retry();
    }

    @Override
    public void onError(Exception ex) {
        Intrinsics.checkNotNullParameter(ex, "ex");
        if (ex instanceof SSLHandshakeException) {
            // Counted before the blocked check below, so handshake failures are recorded even when
            // the keystore is locked.
            ThrottleGate.instance.recordAttempt();
        }
        if (AliasKeyHolder.Factory.forActiveUser().isBlocked()) {
            AppLogger.Companion.traceMessage("Ignoring handshake Exception since keystore is locked");
            // Returns before entry2, so neither an entry trace nor an exit trace is written in
            // this case.
            return;
        }
        String message = ex.getMessage();
        // A null message becomes an empty string, which matches none of the text checks, so only a
        // KeyChainException can then cancel.
        String lowerCase;
        if (message != null) {
            lowerCase = message.toLowerCase(Locale.ROOT);
        } else {
            lowerCase = "";
        }
        AppLogger.Companion logger = AppLogger.Companion;
        logger.entry2();
        // Cancels on a KeyChainException, on a message exactly equal to handshake failed, or on
        // one containing ssl handshake terminated. A message containing closed by peer counts only
        // while the manager is in REQUESTED or ERROR. Matching is done on the lowercased text, so
        // SSL Handshake Terminated also matches. Anything else leaves the manager unchanged.
        if (ex instanceof KeyChainException || Intrinsics.areEqual(lowerCase, "handshake failed") || StringsKt.contains(lowerCase, "ssl handshake terminated", false) || ((connectionState.getState() == ClientCertManager.Status.REQUESTED || connectionState.getState() == ClientCertManager.Status.ERROR) && StringsKt.contains(lowerCase, "closed by peer", false))) {
            logger.traceMessage("CBA: got ssl exception matching cert required signature");
            connectionState.cancel();
        }
        logger.exit2();
    }

    @Override
    public String chooseClientAlias(String[] keyType, Principal[] principals, Socket socket) {
        Intrinsics.checkNotNullParameter(keyType, "keyType");
        AppLogger.Companion logger = AppLogger.Companion;
        logger.trace2("CBA: network layer is asking for client cert alias. Current state is: %s", this.connectionState.getState());
        ClientCertPrompter prompter = ClientCertPrompter.getInstance();
        prompter.setKeyTypes(keyType);
        prompter.setIssuers(principals);
        // Without a socket, the prompter's host and port are not updated by this call.
        if (socket != null) {
            prompter.setHost(socket.getInetAddress().getHostName());
            prompter.setPort(socket.getPort());
        }
        // The alias comes from the manager's state, not from the key types or issuers just
        // recorded.
        return this.connectionState.getStateAlias();
    }

    public final void refreshCertificateState() {
        // The stored status is reset to 0 before the controller is signalled to post the
        // configuration, so the run it starts begins from that status.
        SyncStatus.INSTANCE.setStatus(EncryptedSharedPreferences.Companion.getInstance(), 0);
        Controller.Companion.signalConfigAsync(false, true);
    }
}
