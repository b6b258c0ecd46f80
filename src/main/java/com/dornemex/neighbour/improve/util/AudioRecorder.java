package com.dornemex.neighbour.improve.util;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Records the microphone to an AAC file with MediaRecorder and, while recording, reports the
 * loudness ten times a second as a volume from 0 to 100.
 */
public class AudioRecorder {

    private static final long VOLUME_INTERVAL_MS = 100;

    private final File outputFile;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder mediaRecorder;
    private VolumeListener volumeListener;

    private final Runnable volumePoller = new Runnable() {
        @Override
        public void run() {
            if (mediaRecorder == null) {
                return;
            }
            // getMaxAmplitude is 0..32767; scaled to 0..100.
            int volume = mediaRecorder.getMaxAmplitude() * 100 / 32767;
            if (volumeListener != null) {
                volumeListener.onVolumeChanged(volume);
            }
            handler.postDelayed(this, VOLUME_INTERVAL_MS);
        }
    };

    public AudioRecorder(File outputFile) {
        this.outputFile = outputFile;
    }

    public void setVolumeListener(VolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    /**
     * Starts recording into the output file, creating its folder; does nothing while recording.
     */
    public void startRecord() {
        if (mediaRecorder != null) {
            return;
        }
        File dir = outputFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            handler.post(volumePoller);
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Ends the recording and closes the file; safe to call more than once.
     */
    public void stopRecord() {
        handler.removeCallbacks(volumePoller);
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop fails when nothing was recorded yet.
            e.printStackTrace();
        }
        mediaRecorder.release();
        mediaRecorder = null;
    }

    public interface VolumeListener {
        void onVolumeChanged(int volume);
    }
}
