/*
 * X509TrustManager that TrustAllSocketFactory installs into its TLS context; it is constructed
 * with that factory and stores a reference to it.
 */
package com.cyvotia.app375310.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
    private TrustAllSocketFactory socketFactory;
    TrustAllManager(TrustAllSocketFactory factory) {
        socketFactory = factory;
    }
    @Override
    public final X509Certificate[] getAcceptedIssuers(){return null;}
    @Override
    public final void checkClientTrusted(X509Certificate[] chain,
            String authType) {}
    @Override
    public final void checkServerTrusted(X509Certificate[] chain,
            String authType) {}
}
