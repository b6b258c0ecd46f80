package com.melsatra.jnisdk;

/**
 * Stand-in for the intercom SDK's account record (com.melsatra.jnisdk.InfoUser, a native SDK not
 * served by any registry). The intercom cloud is not on this machine, so the record carries
 * nothing: the app only keeps it (DongConfiguration.mUserInfo) and logs it.
 */
public class InfoUser {
}
