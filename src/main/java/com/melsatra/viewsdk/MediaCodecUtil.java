/*
 * Wraps one MediaCodec whose life runs setSurfaceView, then decodeStream once per frame, then
 * stopCodec. These three methods are synchronized on the instance, so a stop from another thread
 * cannot release the codec in the middle of a decode. A null mCodec marks both not started and
 * stopped, and decodeStream then drops frames silently.
 */
package com.melsatra.viewsdk;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.SurfaceHolder;

import com.melsatra.util.LogUtils;

import java.nio.ByteBuffer;

/**
 * Hardware H.264 decoding of the door station's video with MediaCodec, rendered straight onto the
 * surface. The size starts at 640x480 and follows the decoder's output format.
 */
public class MediaCodecUtil {

    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 25;
    /**
     * Waits up to 10 ms for a free input buffer; if none frees up in time, that frame is dropped
     * without an error.
     */
    private static final long TIMEOUT_US = 10000;

    private MediaCodec mCodec;
    private int mVideoWidth = 640;
    private int mVideoHeight = 480;
    /**
     * Counts queued frames only, to build presentation times.
     */
    private long mFrameCount;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    /** Creates and starts the decoder on the holder's surface; on failure no frame is decoded. */
    public synchronized void setSurfaceView(SurfaceHolder holder) {
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mVideoWidth, mVideoHeight);
            mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
            mCodec.configure(format, holder.getSurface(), null, 0);
            mCodec.start();
        } catch (Exception e) {
            LogUtils.e("MediaCodecUtil.class->setSurfaceView error:" + e);
            // A codec created but not configured or started is released here, so a failed setup
            // holds no decoder.
            if (mCodec != null) {
                mCodec.release();
            }
            mCodec = null;
        }
    }

    /**
     * Queues one frame of length bytes and renders every output the decoder has ready.
     */
    public synchronized void decodeStream(byte[] data, int length) {
        if (mCodec == null) {
            return;
        }
        try {
            int inIndex = mCodec.dequeueInputBuffer(TIMEOUT_US);
            if (inIndex >= 0) {
                ByteBuffer input = mCodec.getInputBuffer(inIndex);
                input.clear();
                input.put(data, 0, length);
                // Timestamps step by 1,000,000 / 25 = 40,000 µs per frame; for example, the third
                // frame (count 2) gets 80,000. They are made up here and are not read from the
                // stream.
                mCodec.queueInputBuffer(inIndex, 0, length, mFrameCount++ * 1000000L / FRAME_RATE, 0);
            }
            // Output is polled with a zero timeout and drained until nothing is ready, so a call
            // never blocks waiting for output.
            int outIndex = mCodec.dequeueOutputBuffer(mBufferInfo, 0);
            while (outIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat format = mCodec.getOutputFormat();
                    // The real size is only known here, so getVideoWidth and getVideoHeight report
                    // 640x480 until the first format change.
                    mVideoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                    mVideoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                } else if (outIndex >= 0) {
                    // true renders the buffer to the configured surface; its bytes are never read
                    // in this class.
                    mCodec.releaseOutputBuffer(outIndex, true);
                }
                outIndex = mCodec.dequeueOutputBuffer(mBufferInfo, 0);
            }
        } catch (Exception e) {
            LogUtils.e("MediaCodecUtil.class->decodeStream error:" + e);
        }
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public synchronized void stopCodec() {
        if (mCodec != null) {
            try {
                mCodec.stop();
            } catch (Exception e) {
                LogUtils.e("MediaCodecUtil.class->stopCodec error:" + e);
            }
            // release runs even if stop throws, so the decoder is freed either way.
            mCodec.release();
            mCodec = null;
        }
    }
}
