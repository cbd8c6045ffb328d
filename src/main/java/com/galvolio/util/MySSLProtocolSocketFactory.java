/*
 * Apache HttpClient SSL socket factory that makes its sockets from its own SSLContext, whose trust
 * managers come from the given truststore. A layered socket is created over an existing
 * connection, and its host name is checked with the inherited hostname verifier. If that check
 * fails, the socket is closed before the exception is passed on, so the caller never gets the
 * socket.
 */
package com.galvolio.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MySSLProtocolSocketFactory extends SSLSocketFactory {
    SSLContext sslContext;

    public MySSLProtocolSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        // The context is built with no key managers and a default random source, so no client
        // certificate is offered.
        sslContext = SSLContext.getInstance("SSL");
        // 使用给定的信任库校验证书，为null时使用系统默认信任库
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        try {
            getHostnameVerifier().verify(host, sslSocket);
        } catch (IOException e) {
            sslSocket.close();
            throw e;
        }
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket from the same SSLContext; no hostname check is made on
        // this path.
        return sslContext.getSocketFactory().createSocket();
    }

}
