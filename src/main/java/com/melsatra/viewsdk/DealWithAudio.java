package com.melsatra.viewsdk;

import android.media.audiofx.AcousticEchoCanceler;

/**
 * The platform's acoustic echo canceller on the microphone's audio session, so the door station's
 * voice played on the speaker is not sent back to it.
 */
public class DealWithAudio {

    private AcousticEchoCanceler mCanceler;

    public static boolean isDeviceSupportAEC() {
        return AcousticEchoCanceler.isAvailable();
    }

    /**
     * Attaches an enabled echo canceller to the audio session; a second call keeps the first one.
     */
    public void initAEC(int audioSession) {
        if (mCanceler != null) {
            return;
        }
        mCanceler = AcousticEchoCanceler.create(audioSession);
        if (mCanceler != null) {
            mCanceler.setEnabled(true);
        }
    }

    public void release() {
        if (mCanceler != null) {
            mCanceler.setEnabled(false);
            mCanceler.release();
            mCanceler = null;
        }
    }
}
