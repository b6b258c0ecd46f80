/*
 * A bottom sheet that records audio to an AAC file in an audio cache subdirectory while a wave
 * line animates with the recorder's volume. onCreateDialog inflates the layout and creates the
 * views, the output file and the recorder. onStart expands the sheet and asks for RECORD_AUDIO,
 * and recording and the animation start only when a granted result arrives. The finish button
 * stops the recorder, gives the file path to the listener and dismisses the dialog. onDestroy
 * stops the recorder and releases the wave view.
 */
package com.dornemex.neighbour.improve.widget.dialog;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.util.AudioRecorder;
import com.dornemex.neighbour.improve.util.PathUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.concurrent.TimeUnit;

import jaygoo.widget.wlv.WaveLineView;

/**
 * 录音对话框
 */

public class AudioRecorderDialog extends BottomSheetDialogFragment {
    private WaveLineView waveView;
    private View finishButton;
    private RxPermissions permissions;

    private AudioRecorder recorder;
    private RecordFinishListener finishListener;
    private File outputFile;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogBg);
        // Keeps the screen on for as long as the recording dialog is shown.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_recorder, null);
        dialog.setContentView(dialogView);
        bindViews(dialogView);
        return dialog;
    }

    private void bindViews(View dialogView) {
        waveView = dialogView.findViewById(R.id.waveLineView);
        finishButton = dialogView.findViewById(R.id.btn_record_finish);
        finishButton.setOnClickListener(this::onFinishClicked);
        permissions = new RxPermissions(this);

        File cacheDir = new File(PathUtils.getCacheSubDir("audio"));
        // The millisecond prefix gives each dialog its own file, for example 12345 gives
        // "12345temp.aac".
        outputFile = new File(cacheDir, System.currentTimeMillis() + "temp.aac");
        recorder = new AudioRecorder(outputFile);
        // Volume updates drive the wave animation through onVolumeChanged.
        recorder.setVolumeListener(this::onVolumeChanged);
    }

    private void onFinishClicked(View view) {
        recorder.stopRecord();
        if(finishListener != null){
            if(outputFile != null){
                // The duration argument is passed as 0, so the listener gets only the path.
                finishListener.onFinish(outputFile.getAbsolutePath(),0);
            }
        }
        dismiss();

    }

    private void onVolumeChanged(int volume) {
        waveView.setVolume(volume);
    }

    @Override
    public void onStart() {
        super.onStart();
        // design_bottom_sheet is the Material bottom sheet container; clearing its background lets
        // the layout's own background show.
        FrameLayout bottomSheet = (FrameLayout) getDialog().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(android.R.color.transparent);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setHideable(false);
            // A peek height equal to the screen height, the expanded state and setHideable(false)
            // make the sheet open fully and keep it from being dragged closed.
            behavior.setPeekHeight(getContext().getResources().getDisplayMetrics().heightPixels);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        // requestEachCombined emits one combined Permission, and debounce delivers it only after
        // one second with no further emission; this subscription is made again on every onStart.
        permissions.requestEachCombined(Manifest.permission.RECORD_AUDIO)
                .debounce(1, TimeUnit.SECONDS)
                .subscribe(this::onPermissionResult);
    }

    private void onPermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
            waveView.startAnim();
            recorder.startRecord();
        } else {
            // A refusal only shows a toast; the dialog stays open and does not record.
            Toast.makeText(getContext(), "请授予录音权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        waveView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        waveView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After a finish click this is the second stopRecord call, since onFinishClicked has
        // already stopped the recorder.
        recorder.stopRecord();
        waveView.release();
    }

    public void setOnFinishListener(RecordFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface RecordFinishListener{
        void onFinish(String aacPath, int durationSeconds);
    }
}
