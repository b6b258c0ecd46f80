/*
 * Runs a continuous camera barcode scan and returns the first decoded text to the caller through
 * setResult, under both "code" and "result", and under "imgPath" a saved JPEG path when the
 * dealCutScreen extra is true. The start helpers launch it for a result with request code 1112.
 * onCreate wraps the bound barcode view in a CaptureManager, and the lifecycle overrides forward
 * resume, pause, destroy and state saving to it whenever it exists. A light button toggles the
 * camera torch.
 */
package com.dornemex.neighbour.main.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.Intents;
import com.jaeger.library.StatusBarUtil;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.utils.ImageUtils2;
import com.orhanobut.logger.Logger;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

import java.util.List;

/**
 * 二维码扫描界面
 */
public class ScanCodeActivity extends BaseActivity {

    @BindView(R.id.barcode_view)
    CompoundBarcodeView mBarcodeView;
    @BindView(R.id.iv_light)
    ImageView mIvLight;

    private CaptureManager capture;
    private boolean torchOn;
    private boolean cutScreen;//是否截屏

    /**
     * Same as startWithCutScreen with cutScreen set to true.
     */
    public static void start(Activity activity) {
        startWithCutScreen(activity, true);
    }

    /**
     * @param cutScreen 是否需要截屏
     */
    public static void startWithCutScreen(Activity activity, boolean cutScreen) {
        Intent intent = new Intent(activity, ScanCodeActivity.class);
        intent.putExtra("dealCutScreen", cutScreen);
        activity.startActivityForResult(intent, 1112);
    }

    /**
     * Sends no dealCutScreen extra, so barcodeCallback reads false and returns no image path for
     * scans started here.
     */
    public static void startFromFragment(Fragment fragment) {
        Context context = fragment.getContext();

        Intent intent = new Intent(context, ScanCodeActivity.class);
        fragment.startActivityForResult(intent, 1112);
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;//摄像头内容-白色字体
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_scan_code;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected void initBundleData() {
        if (getIntent() != null) {
            // When the extra is absent, cutScreen defaults to true here.
            cutScreen = getIntent().getBooleanExtra("dealCutScreen", true);
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTranslucent(this);
        initScanner(savedInstanceState);
    }

    private void initScanner(Bundle savedInstanceState) {
        // Scanning is wired only when the camera feature is reported; otherwise capture stays
        // null, which the lifecycle overrides check for. The light button's visibility is set in
        // both cases.
        if (isCameraAvailable(this)) {
            mBarcodeView.decodeContinuous(barcodeCallback);
            mBarcodeView.setStatusText("请将二维码放在取景器内");//设置底部的提示信息

            // returnResult is routed into barcodeCallback, so results from both the CaptureManager
            // and decodeContinuous end in the same handler.
            capture = new CaptureManager(this, mBarcodeView) {
                @Override
                protected void returnResult(BarcodeResult rawResult) {
                    barcodeCallback.barcodeResult(rawResult);
                }
            };

            // A fresh intent carries the scan options for initializeFromIntent, so the launching
            // intent's extras do not configure the capture.
            Intent intent = new Intent();
            intent.putExtra(Intents.Scan.BEEP_ENABLED, true); // 在成功或错误结果上播放通知声音
            intent.putExtra(Intents.Scan.BARCODE_IMAGE_ENABLED, true); // 显示生成条码位图或缩略图.
            intent.putExtra(Intents.Scan.ORIENTATION_LOCKED, true);

            capture.initializeFromIntent(intent, savedInstanceState);
            capture.decode();
        } else {
            Toast.makeText(this, "该设备不支持扫码！", Toast.LENGTH_SHORT).show();
            mBarcodeView.setVisibility(View.GONE);//隐藏摄像头控件
        }
        mIvLight.setVisibility(hasFlash() ? View.VISIBLE : View.GONE);//设置是否显示闪光灯
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Every result finishes the activity. Non-null text is returned in the launching intent
     * itself, so the caller also gets back any extras it sent. Null text only shows a message and
     * finishes without setting a result.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result.getText() != null) {
                vibrate();//震动提示

                Logger.d("扫码结果：" + result.getText());

                Intent intent = getIntent();
                intent.putExtra("code", result.getText()); //扫码结果
                intent.putExtra("result", result.getText()); //扫码结果
                // Here a missing dealCutScreen extra means false, so the bitmap is saved only when
                // the caller explicitly asked for it.
                if (getIntent() != null && getIntent().getBooleanExtra("dealCutScreen", false)) {
                    intent.putExtra("imgPath", ImageUtils2.saveBitmapAsJpg(result.getBitmap()));
                }
                setResult(RESULT_OK, intent);
            } else {
                showMessage("什么也没有扫到!");
                Logger.d("什么也没有扫到!");
            }
            finish();

        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // capture is null when no camera was found, so each lifecycle override forwards only when
        // it exists.
        if (capture != null) {
            capture.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (capture != null) {
            capture.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (capture != null) {
            capture.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (capture != null) {
            capture.onSaveInstanceState(outState);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the key first; when it reports the key handled, the default
        // activity handling is skipped.
        return mBarcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Whether the device has a camera. True if it does, false otherwise.
     *
     * @param context Context used to get the PackageManager
     * @return True if the device has a camera.
     */
    private boolean isCameraAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }


    /**
     * 判断设备是否支持闪关灯
     */
    private boolean hasFlash() {
        PackageManager pm = getApplicationContext().getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * 震动效果，持续200毫秒
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

    @OnClick({R.id.iv_light})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_light) {
            // torchOn records the last command sent to the barcode view; each tap sends the
            // opposite command and swaps the icon.
            if (torchOn) {
                mBarcodeView.setTorchOff();
                torchOn = false;
                mIvLight.setImageResource(R.drawable.ic_light_on);
            } else {
                mBarcodeView.setTorchOn();
                mIvLight.setImageResource(R.drawable.ic_light_off);
                torchOn = true;
            }
        }
    }

}
