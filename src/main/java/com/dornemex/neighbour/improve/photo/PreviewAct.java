/*
 * Activity that loads one image, given by the "url" intent extra, into an ImageView with Glide and
 * shows a progress bar until it arrives. Once the image is ready, a PhotoViewAttacher is attached
 * to the view, and a tap on the photo or the view closes the screen. The top-bar right button
 * returns RESULT_OK before closing. The overridden finish applies a scale-out animation that
 * matches the scale-in set in onCreate.
 */
package com.dornemex.neighbour.improve.photo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dornemex.neighbour.R;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

public class PreviewAct extends BaseActivity implements View.OnClickListener,
                PhotoViewAttacher.OnPhotoTapListener, PhotoViewAttacher.OnViewTapListener{
    private String imageUrl;

    private RelativeLayout topBar;
    private ImageView photoView;
    private TextView titleView;
    private ImageView rightButton;

    private PhotoViewAttacher photoAttacher;
    private ProgressBar loadingBar;

    private boolean showRight;

    @Override
    protected int getContentViewId() {
        return R.layout.act_preview;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected void initBundleData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry animation is applied right after super.onCreate; 0 means the outgoing activity
        // gets no animation.
        overridePendingTransition(R.anim.anim_scale_show, 0);
        imageUrl = getIntent().getStringExtra("url");
        showRight = getIntent().getBooleanExtra("showRight", false);
        // rightButton is used here, so initView must already have assigned it.
        rightButton.setOnClickListener(this);
        // Both callbacks return false, so Glide still sets the drawable on photoView itself.
        Glide.with(this).load(imageUrl).listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return showPhoto((Drawable) resource, model, target, dataSource, isFirstResource);
            }

            // The attacher is created only after the image is ready, so the tap-to-close listeners
            // exist only once loading succeeds; on failure the progress bar stays visible.
            public boolean showPhoto(Drawable value, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                loadingBar.setVisibility(View.GONE);
                photoAttacher = new PhotoViewAttacher(photoView);
                photoAttacher.setOnPhotoTapListener(PreviewAct.this);
                photoAttacher.setOnViewTapListener(PreviewAct.this);
                return false;
            }
        }).into(photoView);
    }

    @Override
    protected void initView() {
        photoView = (ImageView) findViewById(R.id.iv_photo);
        topBar = findViewById(R.id.top);
        titleView = topBar.findViewById(R.id.tv_common_top_center);
        rightButton = topBar.findViewById(R.id.btn_common_top_right);
        // The right button starts hidden.
        rightButton.setVisibility(View.GONE);
        titleView.setText("图片预览");
        loadingBar = findViewById(R.id.loading);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onPhotoTap(View view, float v, float v1) {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the top-right button is handled; it returns RESULT_OK to the caller before closing.
        if (view.getId() == R.id.btn_common_top_right) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onViewTap(View view, float v, float v1) {
        finish();
    }

    public void goBack(View view){
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_scale_dismiss);
    }
}
