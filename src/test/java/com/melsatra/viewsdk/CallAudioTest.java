package com.melsatra.viewsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dornemex.neighbour.testsupport.BackendRule;
import com.melsatra.jnisdk.InfoMediaData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The call's audio: the phone's microphone goes out as G.711 frames, frames coming in are played. */
@RunWith(RobolectricTestRunner.class)
public class CallAudioTest {

    private final List<byte[]> played = new CopyOnWriteArrayList<>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played.add(data.clone());

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    @Test
    public void voiceSurvivesTheMuLawRoundTrip() throws Exception {
        // 20 ms of a tone as 16-bit little-endian PCM, which the microphone hears over and over.
        short[] voice = new short[160];
        byte[] pcm = new byte[320];
        for (int i = 0; i < voice.length; i++) {
            voice[i] = (short) (12000 * Math.sin(2 * Math.PI * 3 * i / voice.length) + 3000);
            pcm[2 * i] = (byte) voice[i];
            pcm[2 * i + 1] = (byte) (voice[i] >> 8);
        }
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                System.arraycopy(pcm, 0, audioData, offset, size);
                return size;
            }
        });
        ShadowAudioTrack.addAudioDataListener(speaker);

        PlayAudio audio = new PlayAudio();
        audio.startRun();
        try {
            audio.openPhoneSound();
            // A µ-law frame from the door station sets the format both ways.
            InfoMediaData frame = new InfoMediaData();
            frame.nMediaFormat = 3;
            audio.updateAudio(frame);
            audio.openPhoneMic();
            BackendRule.idleUntil(() -> AudioRecorder.mRecodeAudio != null && !AudioRecorder.mRecodeAudio.isEmpty(), 5000);
            byte[] sent = AudioRecorder.mRecodeAudio.poll();
            assertEquals(160, sent.length);

            // The door station plays it back: two frames are buffered before playing starts.
            frame.pRawData = sent;
            audio.updateAudio(frame);
            audio.updateAudio(frame);
            BackendRule.idleUntil(() -> !played.isEmpty(), 5000);

            // Closing the mic releases its recorder; opening it again records anew.
            audio.closePhoneMic();
            AudioRecorder.mRecodeAudio.clear();
            audio.openPhoneMic();
            BackendRule.idleUntil(() -> !AudioRecorder.mRecodeAudio.isEmpty(), 5000);
        } finally {
            audio.closePhoneMic();
            audio.stopRun();
        }

        byte[] heard = played.get(0);
        assertEquals(320, heard.length);
        for (int i = 0; i < voice.length; i++) {
            short sample = (short) ((heard[2 * i] & 0xFF) | (heard[2 * i + 1] << 8));
            // µ-law keeps about five significant bits: an error within 1/16 of the level.
            assertTrue(i + ": " + voice[i] + " came back as " + sample,
                    Math.abs(sample - voice[i]) <= Math.abs(voice[i]) / 16 + 16);
        }
    }
}
