/*
 * Camera screen that takes a photo or records a video with JCameraView, hands the result back over
 * EventBus and closes. The launching intent supplies mode, passed straight to setFeatures, and
 * from, copied into each event so the receiver can match the result to its request. A photo is
 * saved as a compressed PNG; for a video the first frame is saved the same way as a thumbnail and
 * posted together with the video's path. No presenter is used.
 */
package com.dornemex.neighbour.improve.circle.view;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import butterknife.BindView;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.circle.event.ImageEvent;
import com.dornemex.neighbour.improve.circle.event.VideoEvent;
import com.dornemex.neighbour.improve.util.ImageUtils;
import com.dornemex.neighbour.improve.util.PathUtils;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class TakePhotoOrVideoActvity extends BaseActivity {
    @BindView(R.id.jcameraview)
    JCameraView jCameraView;

    /**
     * Values offered for the "mode" extra; mode falls back to 0 when the extra is absent.
     */
    public static int MODE_PICTURE = 1;
    public static int MODE_VIDEO = 2;
    public static int MODE_BOTH = 3;
    private int mode;
    private int from;

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_take_photo_or_video;
    }

    @Override
    protected void initBundleData() {
        mode = getIntent().getIntExtra("mode", 0);
        // Falls back to -1 when absent and is used here only to be copied into events.
        from = getIntent().getIntExtra("from", -1);
    }

    @Override
    protected void initView() {
        //设置视频保存路径
        String videoPath = PathUtils.getCacheSubDir("video");
        // Videos go to the cache "video" subdirectory, while photos and thumbnails go under the
        // files "record" subdirectory.
        jCameraView.setSaveVideoPath(videoPath);
        jCameraView.setFeatures(mode);
        jCameraView.setMediaQuality(1600 * 1000);
        jCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //错误监听
                Log.i("CJT", "open camera error");
                showMessage("无法打开摄像头,请授予摄像权限");
            }

            @Override
            public void AudioPermissionError() {
                Log.i("CJT", "AudioPermissionError");
                showMessage("无法录制,请授予录音权限");
            }
        });
//JCameraView监听
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                Log.i("JCameraView", "bitmap = " + bitmap.getWidth());
                // The file is named by capture time down to the second and written at quality 50.
                String picSavePath = PathUtils.getFilesSubDir("record") + File.separatorChar
                        + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                        + ".png";
                ImageUtils.compressBitmapToFile(bitmap, picSavePath, 50);
                EventBus.getDefault().post(new ImageEvent(from, picSavePath));
                finish();
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                Log.i("CJT", "videoPath = " + url);
                String picSavePath = PathUtils.getFilesSubDir("record") + File.separatorChar
                        + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                        + ".png";
                ImageUtils.compressBitmapToFile(firstFrame, picSavePath, 50);
                EventBus.getDefault().post(new VideoEvent(from, "file://" + picSavePath, url));
                finish();
            }
        });
//左边按钮点击事件
        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                // The left button closes the screen without posting any event.
                finish();
            }
        });
//右边按钮点击事件
        jCameraView.setRightClickListener(new ClickListener() {
            @Override
            public void onClick() {
                Toast.makeText(TakePhotoOrVideoActvity.this, "Right", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
