/*
 * Wraps the first X509TrustManager that the default TrustManagerFactory offers for the platform
 * key store. All three checks are forwarded to it unchanged, so every certificate decision is the
 * platform's own. That manager is looked up once in the constructor and kept in a final field.
 */
package com.dornemex.neighbour.wechat.net.sourceforge.simcpux;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust manager handed to OkHttp beside the platform's TLS socket factory: it checks server
 * certificates against the platform's trusted authorities.
 */
public class SslTrustManager implements X509TrustManager {

    private final X509TrustManager platform;

    public SslTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's system CA store.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            platform = found;
        } catch (Exception e) {
            // Any failure while building the factory becomes an unchecked exception, so no
            // instance exists without its platform manager.
            throw new IllegalStateException("No platform trust manager", e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A CertificateException from the platform passes straight through, and the TLS handshake
        // then fails.
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
