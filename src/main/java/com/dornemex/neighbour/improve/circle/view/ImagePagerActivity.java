/*
 * Shows a post's pictures in a ViewPager. startImagePagerActivity packs the URL list, the start
 * position and the thumbnail size into the Intent. initBundleData reads them back, and initView
 * attaches the adapter, moves to the start page and shows the indicator. Each page is an ImageView
 * that ImageAdapter builds when the pager asks for it and removes when the pager drops it.
 */
package com.dornemex.neighbour.improve.circle.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dornemex.neighbour.R;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over a post's big pictures, opened at the tapped one. It shows "n/total"
 * under the pictures, and a tap on a picture closes it. While a picture loads, a grey box with
 * the proportions of the tapped thumbnail stands in for it.
 */
public class ImagePagerActivity extends BaseActivity {

    /**
     * These extra keys are shared by startImagePagerActivity, which writes them, and
     * initBundleData, which reads them.
     */
    private static final String INTENT_IMAGE_URLS = "imageUrls";
    private static final String INTENT_POSITION = "position";
    private static final String INTENT_IMAGE_SIZE = "imageSize";

    private ArrayList<String> imageUrls;
    private int startPosition;
    private ImageSize imageSize;
    private ViewPager viewPager;
    private TextView tvIndicator;

    /**
     * Opens the pager on imageUrls at position; imageSize is the measured size of the tapped
     * thumbnail.
     */
    public static void startImagePagerActivity(Context context, List<String> imageUrls, int position,
                                               ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // putStringArrayListExtra needs an ArrayList, so the caller's list, which may be any List,
        // is copied into one.
        intent.putStringArrayListExtra(INTENT_IMAGE_URLS, new ArrayList<>(imageUrls));
        intent.putExtra(INTENT_POSITION, position);
        // ImageSize is Serializable, so it can travel in the Intent. A null size is allowed:
        // instantiateItem then leaves the placeholder without a size.
        intent.putExtra(INTENT_IMAGE_SIZE, imageSize);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_image_pager;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected void initBundleData() {
        imageUrls = getIntent().getStringArrayListExtra(INTENT_IMAGE_URLS);
        // With no position extra, the pager opens on the first picture.
        startPosition = getIntent().getIntExtra(INTENT_POSITION, 0);
        imageSize = (ImageSize) getIntent().getSerializableExtra(INTENT_IMAGE_SIZE);
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.pager);
        tvIndicator = findViewById(R.id.tvIndicator);
        viewPager.setAdapter(new ImageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // When the start page is 0 it is already current, so no page-change callback arrives for
        // it. The explicit call below sets the indicator in every case.
        viewPager.setCurrentItem(startPosition);
        showIndicator(startPosition);
    }

    @Override
    protected void initData() {

    }

    private void showIndicator(int position) {
        // The indicator counts from 1: position 2 of five pictures shows "3/5".
        tvIndicator.setText((position + 1) + "/" + imageUrls.size());
    }

    /**
     * One full-screen ImageView per picture.
     */
    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so comparing identity is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> finish());
            // Each page gets its own drawable, so setting a size on one page does not affect
            // another. The size gives FIT_CENTER proportions to scale: a 300x200 thumbnail gives a
            // grey 3:2 box.
            GradientDrawable placeholder = new GradientDrawable();
            placeholder.setColor(Color.DKGRAY);
            if (imageSize != null) {
                placeholder.setSize(imageSize.width, imageSize.height);
            }
            // Glide is tied to this activity, so unfinished loads stop when the activity is
            // destroyed.
            Glide.with(ImagePagerActivity.this).load(imageUrls.get(position)).placeholder(placeholder).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object passed in is the view returned by instantiateItem, so it can be removed
            // directly.
            container.removeView((View) object);
        }
    }

    /**
     * Width and height in pixels of a thumbnail.
     */
    public static class ImageSize implements Serializable {
        /**
         * Read by instantiateItem through the outer class, to size the placeholder.
         */
        private final int width;
        private final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
