/*
 * Captures 8 kHz mono 16-bit PCM from the microphone through one shared recorder instance and
 * turns it into encoded frames on a background thread. addCallback starts the AudioRecord and the
 * capture thread; each pass reads a frame, runs WebRtc near-end processing if present, applies
 * mAudioGain, encodes by platform type or the static mAudioType, and queues a copy in the static
 * bounded queue mRecodeAudio, dropping the oldest frame when it is full. deleteCallback stops
 * capture under the object lock the loop also holds, releases the AudioRecord and clears the
 * singleton, so getInstance must be called again before recording restarts.
 */
package com.melsatra.viewsdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.app.WebRtcApm_App;
import com.code.ffmpeglib.AudioCodec;
import com.codec.g711.CodecG711;
import com.codec.g711.acodec.G711UCodec;
import com.melsatra.configuration.DongConfiguration;
import com.melsatra.util.AudioParse;
import com.melsatra.util.LogUtils;

import java.util.concurrent.ArrayBlockingQueue;

public class AudioRecorder {
    private AudioCodec mAudioCodec = new AudioCodec();
    private CodecG711 mCodecG711 = new CodecG711();
    private G711UCodec mCodecG711U = new G711UCodec();

    private static AudioRecorder mInstance;
    /**
     * Encoded frames, bounded at mBufferQueueSize; startRecord replaces it with a new queue each
     * time.
     */
    public static ArrayBlockingQueue<byte[]> mRecodeAudio;
    /**
     * Static, set by PlayAudio.updateAudio from the incoming media format: 0 selects gsmEncode, 2
     * g711EncodeA, 3 the G711U codec, 4 raw amplified PCM; other values leave mEncodeData as it
     * was.
     */
    public static int mAudioType;
    private AudioRecord mAudioRecord;
    private volatile boolean isRecording;
    private byte[] mAudioData;
    private byte[] mAfAudioData;
    /**
     * 320 bytes of 16-bit mono PCM is 160 samples, 20 ms at 8000 Hz; every read, gain step and
     * encode works on one such frame.
     */
    private static int AUDIO_DATA_SIZE = 320;
    private int mBufferQueueSize;
    private int mAudioGain = 1;
    //音频编码结果的存放容器
    private byte[] mEncodeData;
    private int mSessionID;
    /**
     * One byte per 16-bit sample, 160 for a 320-byte frame; the G711U path and raw mode replace
     * this array with the one they produce.
     */
    private static int G711_ENCODE_DATA_SIZE = AUDIO_DATA_SIZE / 2;

    public AudioRecorder() {
        mAudioData = new byte[AUDIO_DATA_SIZE];
        mAfAudioData = new byte[AUDIO_DATA_SIZE];
        mEncodeData = new byte[G711_ENCODE_DATA_SIZE];
        //队列个数
        mBufferQueueSize = 20;
        //计算最小缓冲区
        int minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        //初始化AudioRecord
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
        //判断是否能够激活通信
        LogUtils.i("AudioRecorder.class->VOICE_COMMUNICATION state:"+mAudioRecord.getState());
        // If the VOICE_COMMUNICATION source did not initialize, that object is released and
        // rebuilt on DEFAULT with the same format.
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED){
            //无法激活则使用其他
            mAudioRecord.release();
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                    8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    minBufferSize);
        }
        // PlayAudio attaches its echo canceller and AudioTrack to this session id.
        mSessionID = mAudioRecord.getAudioSessionId();
        LogUtils.e("AudioRecorder.class--->>>construct AudioRecord getMinBufferSize:"+minBufferSize+",mAudioRecord.getState():"+
                mAudioRecord.getState()+",sessionId:"+mSessionID);
    }

    void setAudioType(int type) {
        mAudioType = type;
    }

    void setAudioGain(int gain) {
        mAudioGain = gain;
    }

    public int getSessionID() {
        return mSessionID;
    }

    /**
     * The lock is taken only while no instance exists; since releaseAudioRecord and stopRecord
     * clear mInstance, the next call builds a new recorder with a new AudioRecord and session id.
     */
    public static AudioRecorder getInstance() {
        LogUtils.i("AudioRecorder.clazz--->>>getInstance:" + mInstance);
        if (mInstance == null) {
            synchronized (AudioRecorder.class) {
                if (mInstance == null) {
                    mInstance = new AudioRecorder();
                }
            }
        }
        return mInstance;
    }

    public void addCallback() {
        startRecord();
    }

    public void deleteCallback() {
        stopRecord();
    }

    public void releaseAudioRecord() {
        // Cleared before taking the lock so the capture loop exits at its next check instead of
        // reading again.
        isRecording = false;
        synchronized (this) {
            if (mAudioRecord != null) {
                if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    mAudioRecord.release();
                }
            }
            mInstance = null;
        }
    }

    private void startRecord() {
        // Ignored while already recording or when no microphone could be initialized, so a second
        // call never starts a second capture thread.
        if (isRecording||mAudioRecord.getState()==AudioRecord.STATE_UNINITIALIZED) {
            LogUtils.e("AudioRecorder.clazz--->>>startRecord AudioRecord.STATE_INITIALIZED we can not startRecording!!!!!!!!!!!");
            return;
        }
        Log.i("GTAudioRecorder", "sessionId:"+mAudioRecord.getAudioSessionId()+"  startRecord()");
        // Set before the thread starts, since the loop exits at once while it is false; the queue
        // is also created first so the first frame has somewhere to go.
        isRecording = true;
        mAudioCodec.open();
        mRecodeAudio = new ArrayBlockingQueue<byte[]>(mBufferQueueSize);

        mAudioRecord.startRecording();
        new Thread(new RecordRunnable()).start();
    }

    private void stopRecord() {
        if (!isRecording || mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            return;
        }
        // Clearing the flag first lets the capture thread leave its loop. The lock taken after it
        // keeps that loop from using the fields released below.
        isRecording = false;
        synchronized (this) {
            Log.i("GTAudioRecorder", "sessionId:"+ mAudioRecord.getAudioSessionId()+"  stopRecord()");
            if (mAudioCodec != null) {
                mAudioCodec.close();
                mAudioCodec = null;
            }
            // Codec and buffer fields are nulled so any late pass of the loop skips them through
            // its null checks; this instance cannot record again, and getInstance returns a fresh
            // one.
            if (mCodecG711 != null) {
                mCodecG711 = null;
            }
            if (mCodecG711U != null) {
                mCodecG711U = null;
            }
            if (mAudioRecord != null) {
                mAudioRecord.stop();
                mAudioRecord.release();
                mInstance = null;
                mAudioRecord = null;
            }
            if (mAudioData != null) {
                mAudioData = null;
            }
            if (mEncodeData != null) {
                mEncodeData = null;
            }
        }
    }

    private class RecordRunnable implements Runnable {
        @Override
        public void run() {
            while (isRecording) {
                // Each frame is handled wholly under the object lock, and the flag is rechecked
                // inside because stopRecord may have cleared it while this thread waited.
                synchronized (AudioRecorder.this) {
                    if (!isRecording) {
                        break;
                    }
                    if (mAudioRecord != null && mAudioData != null) {
                        mAudioRecord.read(mAudioData, 0, AUDIO_DATA_SIZE);
                    }
                    // Echo processing works in place on the raw captured frame, before gain, with
                    // the capture tick updated first.
                    if (WebRtcApm_App.mWebRtc != null && mAudioData != null) {
                        WebRtcApm_App.mWebRtc.updateCapturedTick();
                        WebRtcApm_App.mWebRtc.processNearStream(mAudioData, 0);
                    }
                    if (mAudioData != null) {
                        AudioParse.amplifyPcmData(mAudioData, mAudioData.length, mAfAudioData, mAudioGain);
                    }

                    Log.i("AudioRecorder","mAudioType:"+mAudioType+",mAudioCodeC:"+String.valueOf(mAudioCodec));
                    // Platform type 2 uses the G711U codec whatever mAudioType holds.
                    if (DongConfiguration.mPltType == 2) {
                        if (mCodecG711U != null) {
                            mEncodeData = mCodecG711U.fromPCM(mAfAudioData);
                        }
                    } else {
                        if (mAudioType == 0) {
                            if (mAudioCodec != null) {
                                //编码
                                mAudioCodec.gsmEncode(mAfAudioData, mEncodeData, 1);
                            }
                        } else if (mAudioType == 2) {
                            if (mCodecG711 != null) {
                                mCodecG711.g711EncodeA(mAfAudioData, mAfAudioData.length, mEncodeData);
                            }
                        } else if (mAudioType == 3) {
                            if (mCodecG711U != null) {
                                mEncodeData = mCodecG711U.fromPCM(mAfAudioData);
                            }
                        } else if (mAudioType == 4) {
                            // Raw mode makes mEncodeData the same array as mAfAudioData, which the
                            // next frame overwrites; the clone below keeps each queued frame
                            // separate.
                            mEncodeData = mAfAudioData;
                        }
                    }

                    if (mRecodeAudio != null) {
                        try {
                            // Dropping the oldest frame first keeps add from throwing
                            // IllegalStateException on a full queue; anything thrown here is
                            // logged and that frame lost.
                            if (mRecodeAudio.size() >= mBufferQueueSize) {
                                mRecodeAudio.poll();
                            }
                            if (mEncodeData != null) {
                                mRecodeAudio.add(mEncodeData.clone());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
