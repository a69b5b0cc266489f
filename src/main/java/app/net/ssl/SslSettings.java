package app.net.ssl;

import android.content.Context;

import app.http.AppState;

import java.net.Socket;
import java.security.Principal;

/**
 * SSLSettings stores the configuration of this http client.
 */
public class SslSettings {
    private final Context context;
    private CertPrompt certValidator;
    private ClientCertCallback clientCertCallback;
    private boolean verificationEnabled;

    public SslSettings(Context context) {
        this.context = context;
        verificationEnabled = true;
    }

    /**
     * Performs server certificate trust check.
     *
     * @param info Server certificate information
     * @return <code>true</code> if certificate should be trusted by client.
     */
    public boolean checkTrusted(ServerCertInfo info) {
        CertPrompt prompt = getValidator();
        // Fall back to the validator provided by AppState
        if (prompt == null) {
            prompt = AppState.getInstance().getCertPrompt();
        }

        return (prompt != null) && prompt.shouldAccept(info, context);
    }

    /**
     * Notifies that an error occurred.
     *
     * @param e The exception
     */
    public void notifyError(Exception e) {
        ClientCertCallback cb = getCallback();
        if (cb != null) {
            cb.onError(e);
        }
    }

    /**
     * Find client certificate alias for client auth.
     *
     * @param keyTypes acceptable key type(s), ordered with most-preferred key type first
     * @param issuers  the list of acceptable CA issuer subject names,
     *                 or null if it does not matter which issuers are used
     * @param socket   the socket to be used for this connection.
     * @return certificate alias or null if not found.
     */
    public String chooseAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
        String clientAlias = null;
        ClientCertCallback cb = getCallback();
        if (cb != null) {
            clientAlias = cb.chooseClientAlias(keyTypes, issuers, socket);
        }

        if (clientAlias == null) {
            // No alias was chosen, let AppState know
            AppState.getInstance().markCertificateMissing();
        }

        return clientAlias;
    }

    public CertPrompt getValidator() {
        return certValidator;
    }

    public ClientCertCallback getCallback() {
        return clientCertCallback;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Notifies the callback if the port is one of its client certificate ports.
     */
    public void notifyPort(int port) {
        ClientCertCallback cb = getCallback();
        if (cb != null) {
            int[] certificatePorts = cb.getClientCertPorts();
            for (int certificatePort : certificatePorts) {
                if (certificatePort == port) {
                    cb.onPortSelected(certificatePort);
                }
            }
        }
    }

    public boolean isVerificationEnabled() {
        return verificationEnabled;
    }

    public void setValidator(CertPrompt certValidator) {
        this.certValidator = certValidator;
    }

    public void setCallback(ClientCertCallback clientCertCallback) {
        this.clientCertCallback = clientCertCallback;    }

    public void setVerificationEnabled(boolean verificationEnabled) {
        this.verificationEnabled = verificationEnabled;
    }
}
