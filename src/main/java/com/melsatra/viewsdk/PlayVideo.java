/*
 * Buffers incoming raw video frames and decodes them on a worker thread onto a SurfaceHolder's
 * surface. updateImageVideo pushes frame bytes into a bounded queue, startRun creates that queue
 * and the worker, and stopRun clears isRunning so the worker leaves its loop and cleans up.
 * DongConfiguration.mVideoWareDecode picks the decoder: either a VideoCodec built by the worker,
 * which hands RGB frames back through onRGBColors for getPicture, or a MediaCodecUtil created once
 * the surface exists.
 */
package com.melsatra.viewsdk;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.code.ffmpeglib.VideoCodec;
import com.melsatra.configuration.DongConfiguration;
import com.melsatra.jnisdk.InfoMediaData;
import com.melsatra.util.AudioParse;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

public class PlayVideo implements VideoCodec.VideoCodecCallback {
    public volatile ArrayBlockingQueue<byte[]> mVideoBuffer;
    private volatile boolean isRunning;
    private String TAG= PlayVideo.class.getSimpleName();
    private boolean mIsAdd=true;
    private final int mBufferQueueSize=20;//20帧
    private SurfaceHolder mHolder;
    private surfaceListener mSurfaceListener;
    MediaCodecUtil mVideoUtil;
    VideoCodec mVideoCodec;
    private byte[] mRGBColors;
    private int mBMWidth;
    private int mBMHeight;

    public PlayVideo(SurfaceHolder holder,boolean isMedia) {
        mHolder=holder;
        mSurfaceListener = new surfaceListener();
        mHolder.addCallback(mSurfaceListener);
    }

    // 逐帧显示视频
    public void updateImageVideo(InfoMediaData mediaData, String devName, int deviceTypecode, int position) {
        try {
            // Once a frame is dropped, mIsAdd stays false until a frame with nSubSeq 0 arrives.
            // For example, if sub-sequence 3 comes before startRun, then 4 after startRun is still
            // dropped, and queuing resumes with the next 0.
            if (mediaData.nSubSeq == 0) {
                mIsAdd = true;
            }
            if (mVideoBuffer!=null&&mIsAdd&&isRunning) {
                // Drops the oldest frame to make room, so under load the queue keeps the newest 20
                // frames.
                if (mVideoBuffer.size() >= mBufferQueueSize) {
                    mVideoBuffer.poll();//移除队列最前面的帧
                }
                if(mediaData.pRawData!=null){
                    mVideoBuffer.add(mediaData.pRawData);
                }
            } else {
                mIsAdd = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getAVIWidth() {
        return mBMWidth;
    }

    public int getAVIHeight(){
        return mBMHeight;
    }

    /**
     * Only the VideoCodec path yields a picture. The stored RGB frame is consumed, so a second
     * call before the next onRGBColors returns null. RGB_565 takes two bytes per pixel, so a
     * 640x480 frame needs 614400 bytes.
     */
    public Bitmap getPicture() {
        Bitmap bmp =null;
        if(DongConfiguration.mVideoWareDecode){
            if (mVideoCodec != null && mRGBColors != null) {
                ByteBuffer buffer = ByteBuffer.wrap(mRGBColors);
                bmp = Bitmap.createBitmap(mBMWidth, mBMHeight, Bitmap.Config.RGB_565);
                bmp.copyPixelsFromBuffer(buffer);
            }
            mRGBColors =null;
        }
        return bmp;
    }

    public void startRun() {
        isRunning = true;
        // A new queue is made on each start; a worker from an earlier start compares mVideoBuffer
        // with its own queue and exits once this assignment replaces it.
        mVideoBuffer = new ArrayBlockingQueue<>(mBufferQueueSize);
        new Thread(new PlayVideoRun()).start();
    }

    public void stopRun() {
        isRunning = false;
        // Only detaches and drops the codec; the worker still holds it locally and releases it
        // after its loop ends.
        if(DongConfiguration.mVideoWareDecode){
            if (mVideoCodec != null) {
                mVideoCodec.setCallback(null);
                mVideoCodec = null;
            }
        }
    }

    private class PlayVideoRun implements Runnable {
        //00 00 01 <码流Id> 标识该包数据为一个PES包数据; 0xe0视频，0xC0音频
        byte[] oldBytes = AudioParse.hex16StringToHex16Byte("00 00 01 e0");
        byte[] newBytes = AudioParse.hex16StringToHex16Byte("00 00 00 e0");
        /**
         * Captured when startRun builds the worker, right after the queue is assigned.
         */
        private final ArrayBlockingQueue<byte[]> mQueue = mVideoBuffer;
        @Override
        public void run() {
            VideoCodec codec = null;
            if(DongConfiguration.mVideoWareDecode){
                codec = new VideoCodec(mHolder.getSurface());
                codec.setCallback(PlayVideo.this);
                mVideoCodec = codec;
            }
            while (isRunning && mVideoBuffer == mQueue) {
                byte[] takeVideo;
                if (mQueue != null && !mQueue.isEmpty()) {
                    try {
                        takeVideo = mQueue.poll();
                    } catch (Exception e) {
                        e.printStackTrace();
                        takeVideo = null;
                    }
                } else {
                    continue;
                }
                if(takeVideo!=null){
                    if(DongConfiguration.mVideoWareDecode){
                        // The VideoCodec path receives the data after replaceBytes swaps oldBytes
                        // for newBytes, while the MediaCodecUtil path gets it unchanged.
                        byte[] bytes =AudioParse.replaceBytes(takeVideo, oldBytes, newBytes);
                        if(codec!=null){
                            codec.decodeStream(bytes, bytes.length);
                        }
                    } else {
                        // Null until the surface is created, so frames taken before then are
                        // discarded.
                        if (mVideoUtil != null) {
                            mVideoUtil.decodeStream(takeVideo, takeVideo.length);
                            mBMWidth = mVideoUtil.getVideoWidth();
                            mBMHeight = mVideoUtil.getVideoHeight();
                        }
                    }
                }
            }
            // Cleanup clears mVideoCodec and mVideoBuffer only if they still point at this
            // worker's own objects, so a newer start's codec and queue are left alone.
            if(DongConfiguration.mVideoWareDecode) {
                if (codec != null) {
                    codec.release();
                    if (mVideoCodec == codec) {
                        mVideoCodec =null;
                    }
                }
                mRGBColors =null;
            }
            if (mQueue != null) {
                mQueue.clear();
                if (mVideoBuffer == mQueue) {
                    mVideoBuffer = null;
                }
            }
        }
    }

    private class surfaceListener implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // MediaCodecUtil is needed only when the VideoCodec path is off, and it is bound to
            // the holder as soon as the surface exists.
            if(!DongConfiguration.mVideoWareDecode) {
                mVideoUtil = new MediaCodecUtil();
                mVideoUtil.setSurfaceView(mHolder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            if(mVideoUtil!=null){
                mVideoUtil.stopCodec();
                mVideoUtil =null;
            }
            mHolder.removeCallback(mSurfaceListener);
            mHolder =null;
            mSurfaceListener =null;
        }
    }

    @Override
    public void onRGBColors(byte[] bytes, int width, int height) {
        // Overwrites any frame getPicture has not yet taken; the width and height also feed
        // getAVIWidth and getAVIHeight.
        mRGBColors =bytes;
        mBMWidth=width;
        mBMHeight=height;
    }

    @Override
    public void onRGBColorsH264(int[] ints, int w, int h) {

    }
}
