package com.melsatra.configuration;

import com.melsatra.dongsdk.DeviceInfo;
import com.melsatra.jnisdk.InfoUser;

/**
 * Stand-in for the intercom SDK's shared settings (com.melsatra.configuration.DongConfiguration, a
 * native SDK not served by any registry): static fields the app and the SDK's media classes
 * (com.melsatra.viewsdk) read and write. Defaults: hardware video decoding (MediaCodecUtil), echo
 * cancellation allowed, platform type 0 (audio encoded in the format the door station sends).
 */
public class DongConfiguration {
    /** The door station of the current call. */
    public static DeviceInfo mDeviceInfo;
    /** The logged-in intercom account. */
    public static InfoUser mUserInfo;
    /** Set when the phone's microphone audio is to be sent to the door station. */
    public static boolean mSendAudio;
    /** The intercom platform type; 2 always sends G.711 mu-law. */
    public static int mPltType;
    /** True decodes video in software (ffmpeg VideoCodec), false with MediaCodec. */
    public static boolean mVideoWareDecode;
    /** True keeps the acoustic echo canceller off. */
    public static boolean mStopAcousticEchoCanceler;
}
