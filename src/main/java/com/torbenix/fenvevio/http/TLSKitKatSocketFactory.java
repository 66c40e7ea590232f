/*
 * SSLSocketFactory wrapper that HttpClient uses on API 19 and below. Each socket-creating method
 * delegates to the wrapped factory. enableTLSOnSocket then restricts an SSLSocket to TLSv1.1 and
 * TLSv1.2 when the socket reports support for either one. Cipher suite queries pass straight
 * through, and non-SSL sockets come back unchanged.
 */
package com.torbenix.fenvevio.http;

import com.torbenix.fenvevio.utils.LogUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A socket factory for TLS support on 4.4.
 */
public class TLSKitKatSocketFactory extends SSLSocketFactory {

    private static final String TLS_v1_1 = "TLSv1.1";
    private static final String TLS_v1_2 = "TLSv1.2";
    /**
     * In HttpClient this is the socket factory of the custom SSLContext.
     */
    private SSLSocketFactory internalSSLSocketFactory;


    public TLSKitKatSocketFactory(SSLSocketFactory internalSSLSocketFactory) {
        this.internalSSLSocketFactory = internalSSLSocketFactory;
    }

    private static Socket enableTLSOnSocket(Socket socket) {
        if (socket != null && (socket instanceof SSLSocket)) {
            // The enabled list is replaced, not extended, so older protocols such as TLSv1 are
            // turned off on these sockets. If neither version is supported, the socket keeps its
            // default protocols.
            if (isTLSServerEnabled((SSLSocket) socket)) {
                ((SSLSocket) socket).setEnabledProtocols(new String[]{
                        TLS_v1_1, TLS_v1_2});
            }
        }
        return socket;
    }

    /**
     * @return true if the server use TLS, determined by the server supported protocols, otherwise false.
     */
    private static boolean isTLSServerEnabled(SSLSocket socket) {
        // These are the protocols this client socket supports, read before any handshake takes
        // place; a single match of TLSv1.1 or TLSv1.2 is enough.
        String[] supportedProtocols = socket.getSupportedProtocols();
        boolean isTLSServerEnabled = false;

        for (String protocol : supportedProtocols) {

            LogUtil.i("server supported protocols: " + protocol);

            if (protocol.equals(TLS_v1_1) || protocol.equals(TLS_v1_2)) {

                isTLSServerEnabled = true;
                break;

            }

        }

        return isTLSServerEnabled;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return enableTLSOnSocket(this.internalSSLSocketFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return enableTLSOnSocket(this.internalSSLSocketFactory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLSOnSocket(this.internalSSLSocketFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTLSOnSocket(this.internalSSLSocketFactory.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // The layered variant wraps an already connected socket and gets the same protocol setting
        // as the others.
        return enableTLSOnSocket(this.internalSSLSocketFactory.createSocket(s, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return this.internalSSLSocketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return this.internalSSLSocketFactory.getSupportedCipherSuites();
    }


}
