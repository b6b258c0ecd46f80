package com.melsatra.jnisdk;

/**
 * Stand-in for the intercom SDK's media frame (com.melsatra.jnisdk.InfoMediaData, a native SDK not
 * served by any registry): one video or audio frame as it comes from a door station. The app's
 * PlayVideo reads nSubSeq (0 starts a frame sequence) and pRawData; PlayAudio reads pRawData and
 * nMediaFormat (0 GSM, 2 G.711 A-law, 3 G.711 mu-law, 4 PCM).
 */
public class InfoMediaData {
    public int nMediaFormat;
    public int nSubSeq;
    public byte[] pRawData;
}
