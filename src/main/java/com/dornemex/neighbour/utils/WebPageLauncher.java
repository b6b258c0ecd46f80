package com.dornemex.neighbour.utils;

/**
 * Opens H5 pages in the app's web container, under the name most screens use: the launcher is
 * {@link UserSession}'s (openPage, openWebPage, openPageWithBack, openAppPage,
 * getAccessTokenParam), which hands the URL to the container as the "targetUrl" extra with
 * "name", "isThird", "showBack" and "isFinish".
 */
public class WebPageLauncher extends UserSession {
}
