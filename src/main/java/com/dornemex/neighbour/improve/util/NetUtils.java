package com.dornemex.neighbour.improve.util;

import android.net.Uri;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Host lookups for the developer panel of the login screen, which shows the addresses the current
 * server name resolves to.
 */
public class NetUtils {

    /**
     * The host of a URL, e.g. "www.neighbour.example" for "https://www.neighbour.example/a".
     */
    public static String extractHost(String url) {
        return Uri.parse(url).getHost();
    }

    /**
     * Every address the host resolves to, as text. Blocks on the name service, so call it off the
     * main thread.
     */
    public static String[] resolveIpAddresses(String host) throws UnknownHostException {
        InetAddress[] addresses = InetAddress.getAllByName(host);
        String[] ips = new String[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            ips[i] = addresses[i].getHostAddress();
        }
        return ips;
    }
}
