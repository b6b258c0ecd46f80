package com.dornemex.neighbour.wechat.net.sourceforge.simcpux;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The https socket factory of HttpHelper's Apache clients: the platform's TLS with its trusted
 * authorities and host name checks.
 */
public class SslSocketFactoryHolder {

    public static SSLSocketFactory getSocketFactory() {
        return SSLSocketFactory.getSocketFactory();
    }
}
