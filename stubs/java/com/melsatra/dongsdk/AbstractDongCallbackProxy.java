package com.melsatra.dongsdk;

import com.melsatra.jnisdk.InfoUser;

/**
 * Stand-in for the intercom SDK's callback bases (com.melsatra.dongsdk.AbstractDongCallbackProxy, a
 * native SDK not served by any registry). The app extends the nested classes and overrides what it
 * handles; every method here does nothing and answers 0. DongSDKProxy calls them on the main
 * thread.
 */
public abstract class AbstractDongCallbackProxy {

    /** Account events: login, login errors, a login elsewhere and an incoming call. */
    public static class DongAccountCallbackImp {
        public int onAuthenticate(InfoUser tInfo) {
            return 0;
        }

        public int onUserError(int nErrNo) {
            return 0;
        }

        public int onLoginOtherPlace(String ip) {
            return 0;
        }

        /** A door station calls the logged-in account; nTime is when the call came in (ms). */
        public int onCall(int nDwDeviceID, long nTime) {
            return 0;
        }
    }

    /** Events of one door station's session: connection, playback errors and traffic. */
    public static class DongDeviceCallbackImp {
        public int onAuthenticate(int nDwDeviceID) {
            return 0;
        }

        public int onConnect(int nDwDeviceID) {
            return 0;
        }

        public int onViewError(int nErrNo) {
            return 0;
        }

        public int onTrafficStatistics(float fUpload, float fDownload) {
            return 0;
        }

        public int onPlayError(int nReason, String username) {
            return 0;
        }
    }

    /** Answers to device commands: the door was opened. */
    public static class DongDeviceSettingCallbackImp {
        public int onOpenDoor(int nType) {
            return 0;
        }
    }
}
