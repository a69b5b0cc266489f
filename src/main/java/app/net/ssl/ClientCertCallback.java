package app.net.ssl;

import java.net.Socket;
import java.security.Principal;

public interface ClientCertCallback {
    /**
     * Returns the port numbers used during SSL client authentication.
     */
    int[] getClientCertPorts();

    /**
     * Notifies that the given port is one of the client certificate ports.
     *
     * @param port  Port number
     */
    void onPortSelected(int port);

    /**
     * Notifies that an exception has occurred.
     */
    void onError(Exception e);

    /**
     * Chooses an alias to send to server for client auth.
     *
     * @param keyTypes   key algorithms
     * @param issuers    acceptable CA issuer names or "null" if it does not matter
     * @param socket     socket information
     * @return alias or <code>null</code> if no matching alias was found.
     */
    String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket);
}
