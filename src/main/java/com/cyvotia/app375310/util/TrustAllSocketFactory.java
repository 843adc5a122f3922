/*
 * Apache HttpClient SSLSocketFactory whose sockets come from its own TLS SSLContext, initialised
 * with TrustAllManager. Hostname checks still go through the verifier inherited from the base
 * class.
 */
package com.cyvotia.app375310.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory {
    private SSLContext sslContext = null;

    public TrustAllSocketFactory(KeyStore truststore)
    	throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
    	UnrecoverableKeyException
    {
    	// The base constructor must run first; it sets up the inherited state, including the
    	// verifier that getHostnameVerifier returns.
    	super(truststore);
	    
    	sslContext = SSLContext.getInstance("TLS");
    	// Null key managers mean no client certificate is offered, and a null SecureRandom selects
    	// the default source.
    	sslContext.init(null, new TrustManager[] { new TrustAllManager(this) }, null);
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
    	// Layers TLS over an already connected socket, such as one through a proxy; autoClose
    	// decides whether closing the TLS socket also closes the underlying one.
    	SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    	// Throws if host doesn't match the names in the server's certificate, so a mismatched
    	// socket is not returned.
    	getHostnameVerifier().verify(host, sslSocket);
    	return sslSocket;
    }

    @Override
    public final Socket createSocket() throws IOException {
    	// Returns an unconnected socket that HttpClient connects later.
    	return sslContext.getSocketFactory().createSocket();
    }
}
