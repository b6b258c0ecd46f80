/*
 * Plays remote audio and controls the local microphone for a voice session. updateAudio pushes
 * incoming frames into the static bounded queue mAudioBuffer and records their format, which also
 * picks the recorder's encoder; the thread started by startRun polls frames, decodes them by
 * mAudioType, feeds WebRtc's far stream when present, applies mPlayAudioGain and writes 8 kHz mono
 * 16-bit PCM to a voice-call AudioTrack. Unless echo cancelling is disabled, the track shares the
 * recorder's audio session so DealWithAudio can attach to it. stopRun ends the thread and releases
 * the recorder, track and codecs, holding the same object lock the thread takes while writing.
 */
package com.melsatra.viewsdk;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

import com.app.WebRtcApm_App;
import com.code.ffmpeglib.AudioCodec;
import com.codec.g711.CodecG711;
import com.codec.g711.acodec.G711UCodec;
import com.melsatra.configuration.DongConfiguration;
import com.melsatra.jnisdk.InfoMediaData;
import com.melsatra.util.AudioParse;
import com.melsatra.util.LogUtils;

import java.util.concurrent.ArrayBlockingQueue;

public class PlayAudio {

    private AudioCodec mAudioCodec = new AudioCodec();
    private CodecG711 mCodecG711 = new CodecG711();
    private G711UCodec mCodecG711U = new G711UCodec();
    private byte[] mAudioData;
    private byte[] mAfAudioData;
    private AudioTrack mAudioTrack;
    private volatile boolean isRunning;
    private int mBufferQueueSize;
    private int mPlayAudioGain;
    private int mAudioType;
    private AudioRecorder mAudioRecorder;
    /**
     * Static so updateAudio and the playback thread share it; startRun creates it and the thread
     * drops it on exit.
     */
    public static ArrayBlockingQueue<byte[]> mAudioBuffer;
    private DealWithAudio mDWA;

    public PlayAudio() {
        mAudioData = new byte[320];
        mAfAudioData = new byte[320];
        mBufferQueueSize = 20;
        mPlayAudioGain = 1;
        mAudioType = 0;
        mAudioRecorder = AudioRecorder.getInstance();
        // When AEC is not disabled in configuration the track below joins the recorder's session
        // even if the device lacks AEC support; DealWithAudio is attached only when both hold.
        boolean canLoadAEC = !DongConfiguration.mStopAcousticEchoCanceler;
        if (canLoadAEC && DealWithAudio.isDeviceSupportAEC()) {
            mDWA = new DealWithAudio();
            mDWA.initAEC(mAudioRecorder.getSessionID());
        }
        int minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Error codes are only logged; the AudioTrack is still built and may stay uninitialized,
        // in which case the playback thread's state check skips every write.
        if (minBufferSize == AudioTrack.ERROR_BAD_VALUE){
            LogUtils.e("PlayAudio.class->construct 无效的音频参数");
        } else if (minBufferSize == AudioTrack.ERROR){
            LogUtils.e("PlayAudio.class->construct 不能够查询音频输出的性能");
        }else {
            Log.i("PlayAudio", "AudioTrack的音频缓冲区的最小尺寸(与本机硬件有关)：" + minBufferSize);
        }
        // Session id 0 lets the framework allocate a new session, keeping playback apart from the
        // microphone's.
        mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM, (canLoadAEC) ? mAudioRecorder.getSessionID() : 0);
    }

    /**
     * Microphone gain goes to the recorder; playback gain stays here for the playback thread.
     */
    public void setAudioGain(int gain) {
        if (mAudioRecorder != null) {
            mAudioRecorder.setAudioGain(gain);
        }
    }

    public void setPlayAudioGain(int gain) {
        mPlayAudioGain = gain;
    }



    public void openPhoneMic() {
        // After stopRun mAudioRecorder is null, so this does nothing for the rest of this object's
        // life.
        if (mAudioRecorder != null) {
            // Closing the mic releases the recorder, so opening it again takes the current one.
            mAudioRecorder = AudioRecorder.getInstance();
            mAudioRecorder.addCallback();
        }
    }

    public void closePhoneMic() {
        if (mAudioRecorder != null) {
            mAudioRecorder.deleteCallback();
        }
    }

    public void openPhoneSound() {
        // Opens the decoder and starts the track; a failure, such as play on an uninitialized
        // track, is logged and the object stays usable.
        try {
            if (mAudioCodec != null) {
                mAudioCodec.open();
            }
            if (mAudioTrack != null) {
                mAudioTrack.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("PlayAudio.class->|||||openPhoneSound error!!!!!!!");
        }
    }

    public void closePhoneSound() {
        if (mAudioCodec != null) {
            mAudioCodec.close();
        }
        if (mAudioTrack != null) {
            if (mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                // pause comes first because flush only discards queued data on a paused or stopped
                // track; the codec is closed but kept, so openPhoneSound can reopen it.
                if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    try {
                        mAudioTrack.pause();
                        mAudioTrack.flush();
                        mAudioTrack.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("PlayAudio.class->|||||closePhoneSound error!!!!!!!");
                    }
                }
            }
        }
    }

    public void releaseAudio() {
        if (mAudioTrack != null) {
            if (mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                try {
                    if (mAudioTrack != null) {
                        mAudioTrack.flush();
                        mAudioTrack.release();
                        // With the field null, the playback thread's check skips writes instead of
                        // touching the released track.
                        mAudioTrack = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("PlayAudio.class->releaseAudio error:"+e.toString());
                }
            }
        }
    }

    public void releaseTheEchoCancellation() {
        if (Build.VERSION.SDK_INT > 15) {
            if (mDWA != null) {
                mDWA.release();
            }
        }
    }

    public void startRun() {
        isRunning = true;
        // The queue must exist before PlayAudioRun is built, because that object records it in
        // mQueue at construction.
        mAudioBuffer = new ArrayBlockingQueue<byte[]>(mBufferQueueSize);
        new Thread(new PlayAudioRun()).start();
    }

    public void stopRun() {
        // The flag stops the playback loop; the recorder is released and dropped, so later mic
        // calls do nothing.
        isRunning = false;
        if (mAudioRecorder != null) {
            mAudioRecorder.releaseAudioRecord();
            mAudioRecorder = null;
        }
        Log.i("PlayAudio","mAudioTrack:"+mAudioTrack);
        // The playback thread holds this lock while writing, so the track is never released
        // mid-write.
        synchronized (this) {
            if (mAudioTrack != null) {
                Log.i("PlayAudio","mAudioTrack pause");
                mAudioTrack.pause();
                mAudioTrack.flush();
                Log.i("PlayAudio","mAudioTrack stop");
                mAudioTrack.stop();
                Log.i("PlayAudio","mAudioTrack release");
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }
        // Nulling the codecs makes any frame still being handled skip decoding.
        if (mAudioCodec != null) {
            mAudioCodec.close();
            mAudioCodec = null;
        }
        if (mCodecG711 != null) {
            mCodecG711 = null;
        }
        if (mCodecG711U != null) {
            mCodecG711U = null;
        }
    }

    public void updateAudio(InfoMediaData info) {
        if (mAudioBuffer != null){
            try {
                // The oldest frame is dropped at capacity so add does not throw; the incoming
                // array is queued as is, not copied.
                if (mAudioBuffer.size() >= mBufferQueueSize) {
                    mAudioBuffer.poll();
                }

                if (info.pRawData != null) {
                    mAudioBuffer.add(info.pRawData);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // The format is global, not per frame: it also sets the recorder's encoder, and frames
        // already queued are decoded with whatever mAudioType holds when they are polled.
        if (mAudioRecorder != null) {
            mAudioRecorder.setAudioType(info.nMediaFormat);
        }
        mAudioType = info.nMediaFormat;
    }

    private class PlayAudioRun implements Runnable {
        /**
         * Captured when startRun builds this runnable, so the exit code can tell whether startRun
         * has since installed a newer queue.
         */
        private final ArrayBlockingQueue<byte[]> mQueue = mAudioBuffer;

        @Override
        public void run() {
            while (isRunning) {
                //至少缓存两帧后再处理
                if (mAudioBuffer != null && mAudioBuffer.size() >= 2) {
                    byte[] data = null;
                    try {
                        data = mAudioBuffer.poll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (data != null) {
                        // Types 0 and 2 decode into the 320-byte mAudioData; types 3 and 4 replace
                        // mAudioData with the decoded or incoming array, so the write length below
                        // follows that frame's size.
                        if (mAudioType == 0) {
                            if (mAudioCodec != null) {
                                mAudioCodec.gsmDecode(data, mAudioData, 1);
                            }
                        } else if (mAudioType == 2) {
                            if (mCodecG711 != null) {
                                mCodecG711.g711DecodeA(data, data.length, mAudioData);
                            }
                        } else if (mAudioType == 3) {
                            if (mCodecG711U != null) {
                                mAudioData = mCodecG711U.toPCM(data);
                            }
                        } else if (mAudioType == 4) {
                            mAudioData = data;
                        }
                        synchronized (PlayAudio.this) {
                            try {
                                if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                                    // The decoded frame goes to WebRtc as the far-end reference
                                    // before gain, and the rendered tick is updated after the
                                    // write, matching the recorder's near-end order.
                                    if (WebRtcApm_App.mWebRtc != null) {
                                        WebRtcApm_App.mWebRtc.processFarStream(mAudioData, 0);
                                        //写入
                                        AudioParse.amplifyPcmData(mAudioData, mAudioData.length, mAfAudioData, mPlayAudioGain);
                                        Log.i("PlayAudio","amplifyPcmData->audioGain:"+mPlayAudioGain);
                                        mAudioTrack.write(mAfAudioData, 0, mAudioData.length);
                                        WebRtcApm_App.mWebRtc.updateRenderedTick();
                                    } else {
                                        AudioParse.amplifyPcmData(mAudioData, mAudioData.length, mAfAudioData, mPlayAudioGain);
                                        mAudioTrack.write(mAfAudioData, 0, mAudioData.length);
                                    }
                                }else{
                                    Log.i("PlayAudio","mAudioTrack is play error");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // When the thread ends it clears and drops the static queue if it is still the one
            // this run started with, so updateAudio queues nothing until startRun runs again.
            if (mAudioBuffer != null && mAudioBuffer == mQueue) {
                mAudioBuffer.clear();
                mAudioBuffer = null;
            }
        }
    }
}
