/*
 * Creates TLS sockets for HTTPS connections that reach a server by an address HTTPDNS resolved.
 * Only the layered createSocket, which wraps an already connected plain socket, adds a server
 * name: it takes the connection's Host header, or the host it was given when the header is unset,
 * and sets that as the socket's only SNI name before returning the socket. Every other method
 * passes straight to the platform's default factory, which also builds the wrapped socket.
 */
package com.vivo.httpdns.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS sockets for a connection made to an address that HTTPDNS resolved: the handshake names the original
 * host (the connection's Host header) rather than the address, so the server can pick its certificate.
 */
public class TlsSniSocketFactory extends SSLSocketFactory {

    private final HttpsURLConnection connection;
    /**
     * Captured once when the factory is built, so a later change to the default factory does not
     * reach this one.
     */
    private final SSLSocketFactory delegate = HttpsURLConnection.getDefaultSSLSocketFactory();

    public TlsSniSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public Socket createSocket(Socket plainSocket, String host, int port, boolean autoClose) throws IOException {
        String peerHost = connection.getRequestProperty("Host");
        if (peerHost == null || peerHost.isEmpty()) {
            peerHost = host;
        }
        SSLSocket socket = (SSLSocket) delegate.createSocket(plainSocket, peerHost, port, autoClose);
        SSLParameters parameters = socket.getSSLParameters();
        parameters.setServerNames(Collections.singletonList(new SNIHostName(peerHost)));
        // Set before the socket is returned, so the parameters are in force before the first read
        // or write starts the handshake.
        socket.setSSLParameters(parameters);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
}
