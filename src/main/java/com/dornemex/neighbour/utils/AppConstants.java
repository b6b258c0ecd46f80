package com.dornemex.neighbour.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The community server's addresses. Each environment of the developer switch on the login screen
 * has a placeholder host; the Java system property {@code neighbour.base_url} (for example
 * "http://127.0.0.1:41234"), read on every call, overrides the host of any environment. Base URLs
 * carry no trailing slash: callers append paths that start with "/".
 */
public class AppConstants {

    public static final String BASE_URL_PROPERTY = "neighbour.base_url";

    /** In the order LoginActivity stores them as KEY_NET_TYPE, 0 to 5. */
    public enum ServerEnv {
        SIT("https://sit.neighbour.example"),
        ALPHA("https://alpha.neighbour.example"),
        NEWENV("https://new.neighbour.example"),
        GRAY("https://gray.neighbour.example"),
        RELEASE("https://www.neighbour.example"),
        TAG("https://tag.neighbour.example");

        final String baseUrl;

        ServerEnv(String baseUrl) {
            this.baseUrl = baseUrl;
        }
    }

    public static ServerEnv currentEnv = ServerEnv.RELEASE;

    public static String getBaseUrl() {
        String setting = System.getProperty(BASE_URL_PROPERTY);
        if (TextUtils.isEmpty(setting)) {
            return currentEnv.baseUrl;
        }
        return setting.endsWith("/") ? setting.substring(0, setting.length() - 1) : setting;
    }

    /** The H5 pages' entry, appended to the base URL and followed by "?" and the token. */
    public static String getMobilePath() {
        return "/mobile";
    }

    /** The cookie domain of the H5 pages: the base URL's host. */
    public static String getDomainSuffix() {
        return Uri.parse(getBaseUrl()).getHost();
    }

    /** The H5 route of a notice's detail page, followed by the notice id. */
    public static String getHomeDetailPath() {
        return "/home/detail/1/";
    }
}
