// Stand-in for the native WebRTC audio processing module (com.app, not served here). Plain
// stand-in: the native library is not here, so no instance is ever made and mWebRtc stays null;
// the methods do no processing.
package com.app;

public class WebRtcApm_App {
    public static WebRtcApm_App mWebRtc;

    public void processFarStream(byte[] data, int offset) {
    }

    public void processNearStream(byte[] data, int offset) {
    }

    public void updateCapturedTick() {
    }

    public void updateRenderedTick() {
    }
}
