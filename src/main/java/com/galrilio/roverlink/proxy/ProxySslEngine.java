package com.galrilio.roverlink.proxy;

import com.galrilio.roverlink.roverlink.GatewayRoute;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;

/**
 * The ProxySslEngine accepts the local SSL connection on its server socket and pipes
 * the data read from it through the proxy engine.
 */

public class ProxySslEngine extends ProxyEngine {

    final ServerSocket serverSocket;

    ProxySslEngine(Socket inputSocket, ServerSocket serverSocket, Socket outputSocket,
                   URI uri, GatewayRoute route, String scheme, String host, int port) {
        super(inputSocket, outputSocket, uri, route, scheme, host, port);
        this.serverSocket = serverSocket;
    }

    @Override
    public void run() {
        try {
            Socket socket = serverSocket.accept();
            pipe(socket.getInputStream(), socket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace(System.err);
        } finally {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace(System.err);
            }
        }
    }
}
