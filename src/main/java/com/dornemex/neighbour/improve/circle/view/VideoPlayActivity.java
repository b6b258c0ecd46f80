/*
 * Plays one video full screen. The launching intent supplies the video address, a cover image, and
 * whether to show a title bar with a delete icon. initView decides between local and remote by the
 * address prefix, shows the cover with Glide and calls startPlayback, which creates or resets the
 * shared MediaPlayer on a new thread and prepares it. A local video starts once it is prepared; a
 * remote one starts only when buffering reaches 100 percent, with the circle view showing progress
 * until then. Touching the video or pressing delete calls finish, and finish releases the player
 * through stopVideo.
 */
package com.dornemex.neighbour.improve.circle.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.circle.event.ClearImagesEvent;
import com.dornemex.neighbour.improve.widget.LoadingCircleView;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频播放
 */

public class VideoPlayActivity extends BaseActivity {

    @BindView(R.id.llTop)
    LinearLayout llTop;
    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.ivFirstFrame)
    ImageView ivFirstFrame;
    @BindView(R.id.vProgress)
    LoadingCircleView vProgress;

    /**
     * Created by startPlayback and set back to null by stopVideo; the prepared and buffering
     * listeners check it for null before starting playback.
     */
    private MediaPlayer mMediaPlayer;
    private String videoUrl;
    private boolean showTitle;
    /**
     * Set in initView before startPlayback runs, because the prepared and buffering listeners
     * choose their branch by it.
     */
    private boolean isLocalVideo;
    private String coverImageUrl;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initBundleData() {
        // A missing "showTitle" extra gives false, so the title bar stays hidden by default.
        showTitle = getIntent().getBooleanExtra("showTitle", false);
        coverImageUrl = getIntent().getStringExtra("videoImage");
        videoUrl = getIntent().getStringExtra("videoUrl");
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        if (showTitle) {
            llTop.setVisibility(View.VISIBLE);
            mTitleTv.setText("上传视频");
            mRightIv.setVisibility(View.VISIBLE);
            mRightIv.setImageResource(R.drawable.icon_delete);
        } else {
            llTop.setVisibility(View.GONE);
        }
        // An address starting with "http" (which includes "https") counts as remote; a file path
        // or a null address counts as local.
        if (videoUrl != null && videoUrl.startsWith("http")) {
            isLocalVideo = false;
        } else {
            isLocalVideo = true;
        }
        // The cover stays visible until playback starts, when the prepared or buffering listener
        // hides it.
        Glide.with(this).load(coverImageUrl).into(ivFirstFrame);
        startPlayback();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Every touch event closes the screen, so in practice the first one does.
        videoView.setOnTouchListener((view, motionEvent) -> onVideoTouched(view, motionEvent));
        mRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before finish, so subscribers receive it while this screen
                // is still open.
                EventBus.getDefault().post(new ClearImagesEvent());
                finish();
            }
        });
    }

    private boolean onVideoTouched(View view, MotionEvent motionEvent) {
        finish();
        // Returning true marks the touch as handled.
        return true;
    }

    /**
     * Setup runs on a new thread because prepare() blocks until the source is ready. On a repeat
     * call the existing player is reset to the idle state, which setDataSource requires, rather
     * than replaced.
     */
    public void startPlayback() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mMediaPlayer == null) {
                        mMediaPlayer = new MediaPlayer();
                    } else {
                        mMediaPlayer.reset();
                    }
                    mMediaPlayer.setDataSource(videoUrl);
                    mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            updateVideoViewSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
                        }
                    });
                    // Only local videos start here; for a remote video this callback does nothing,
                    // and playback waits for the buffering listener.
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            if (isLocalVideo && mMediaPlayer != null && videoView != null && videoView.getHolder() != null) {
                                vProgress.setVisibility(View.GONE);
                                ivFirstFrame.setVisibility(View.GONE);
                                // The VideoView surface is attached only now, just before start.
                                mMediaPlayer.setSurface(videoView.getHolder().getSurface());
                                mMediaPlayer.start();
                            }
                        }
                    });
                    mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {
                            // Buffering reports are ignored for local files.
                            if (!isLocalVideo) {
                                if (vProgress != null) {
                                    // percent runs from 0 to 100 and fills the circle; at 100 the
                                    // circle and cover are hidden and playback starts.
                                    vProgress.setProgress(percent, true);
                                    if (percent == 100) {
                                        vProgress.setVisibility(View.GONE);
                                        ivFirstFrame.setVisibility(View.GONE);
                                        if (mMediaPlayer != null && videoView != null && videoView.getHolder() != null) {
                                            mMediaPlayer.setSurface(videoView.getHolder().getSurface());
                                            mMediaPlayer.start();
                                        }
                                    }
                                }
                            }
                        }
                    });
                    // Looping is set before prepare, so the video repeats without being restarted.
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        if (!isFinishing()) {
                            vProgress.setVisibility(View.GONE);
                            showMessage("视频加载失败");
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * Only a video wider than it is tall resizes the view, to full width with a height of
     * videoHeight / videoWidth × view width. For example, a 1920×1080 video in a 1080-pixel-wide
     * view gives 0.5625 × 1080 = 607 pixels (truncated), centered. Square and portrait videos keep
     * the layout's size. The float parameters keep the ratio from being cut to zero by integer
     * division.
     */
    private void updateVideoViewSize(float videoWidth, float videoHeight) {
        if (videoWidth > videoHeight) {
            int height = (int) ((videoHeight / videoWidth) * videoView.getWidth());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.CENTER;
            videoView.setLayoutParams(params);
        }
    }

    /**
     * A playing player is stopped; any player, also one still preparing or buffering, is released.
     */
    public void stopVideo() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            // Clearing the field makes the next startPlayback build a new player, and the
            // listeners' null checks then skip the released one.
            mMediaPlayer = null;
        }
    }


    @Override
    public void finish() {
        // Both the touch handler and the delete button route through here, so each way of closing
        // releases the player. The (0, 0) transition turns off the exit animation.
        super.finish();
        stopVideo();
        overridePendingTransition(0, 0);
    }

}
