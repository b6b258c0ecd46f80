/*
 * Pages through images passed in the "imageItemList" extra and, in modify mode, lets the user
 * delete pages and send the remaining list back as the result. setupViewPager inflates one page
 * per item, loading a remote URL with Glide or decoding a local path, and hands the pages to
 * PhotoPagerAdapter. The page-change listener keeps currentPosition and the "n/total" title up to
 * date. Delete removes the item and its page at currentPosition from both parallel lists, resets
 * the adapter and sends the "data.broadcast.action" broadcast; deleting the only image clears the
 * list and returns it straight away. With canModify false, delete, send and the bottom bar are
 * hidden, leaving a read-only viewer.
 */
package com.dornemex.neighbour.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.model.ImageItem;
import com.dornemex.neighbour.ui.view.PhotoView;
import com.dornemex.neighbour.ui.view.ViewPagerFixed;
import com.dornemex.neighbour.utils.BitmapUtil2;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

import java.util.ArrayList;

/**
 * 图片浏览界面
 */
public class GalleryActivityV3 extends BaseActivity {
    /**
     * The label denominator is fixed at 9, whatever extras the caller sends.
     */
    private static final int MAX_COUNT = 9;
    /**
     * Index of the shown page, updated by onPageSelected; delete removes at this index from both
     * imageData and views.
     */
    private int currentPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViewPager();
    }

    public void setupViewPager() {
        final ArrayList<ImageItem> imageData = (ArrayList<ImageItem>) getIntent()
                .getSerializableExtra("imageItemList");

        // Without images nothing below runs, so the buttons, title and pager keep their layout
        // defaults.
        if (imageData==null||imageData.size() == 0)
            return;

        final Button sendButton = findViewById(R.id.send_button);
        mRightTv.setText(R.string.btn_delete);
        mRightTv.setVisibility(View.VISIBLE);

        // canModify defaults to true, so callers that omit it get the editable mode; the album
        // preview passes false.
        if (!getIntent().getBooleanExtra("canModify",true)){
            sendButton.setVisibility(View.GONE);
            mRightTv.setVisibility(View.GONE);
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        }else{
            findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        }

        updateSendButton(sendButton,imageData);

        final ArrayList<View> views = new ArrayList<>();
        for (final ImageItem item : imageData){
            View contentView = View.inflate(this, R.layout.item_gallery, null);
            
            // A non-empty imgUrl selects the remote path; a null imgUrl also lands there, because
            // "".equals(null) is false. Local files are decoded synchronously, so their
            // placeholder is hidden right away.
            if (!"".equals(item.getImgUrl())){
                loadImage(item.getImgUrl(),contentView);
            } else {
                String url = item.getImagePath();
                PhotoView contentImage = contentView.findViewById(R.id.pv_content);
                contentImage.setBackgroundColor(Color.BLACK);
                contentImage.setImageBitmap(new BitmapUtil2().decodeFile(url, 256 * 1024));
                contentImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                contentView.findViewById(R.id.lyt_default_load).setVisibility(View.GONE);
            }
            views.add(contentView);
        }

        final PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(views);

        final ViewPagerFixed viewPager = findViewById(R.id.vp_content);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Fires only when the page changes, so starting on page 0 leaves currentPosition
                // at its initial 0, which already matches.
                currentPosition = arg0;
                mTitleTv.setText((arg0+1)+"/"+imageData.size());
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.padding));

        // The start page comes from the "ID" extra, default 0. The title uses ID as given, while
        // the pager only moves when ID is within range.
        int ID = getIntent().getIntExtra("ID", 0);

        mTitleTv.setText((ID + 1) + "/" + views.size());

        if (ID < imageData.size()) {
            viewPager.setCurrentItem(ID);
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the list after any deletions made on this screen.
                intent.putExtra("imageItemList",imageData);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With one page left, delete empties the list and finishes at once. The title,
                // label and broadcast lines after this block still run.
                if (views.size() == 1) {
                    imageData.clear();
                    Intent intent = new Intent();
                    intent.putExtra("imageItemList", imageData);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Item and page are removed at the same index so the two lists stay aligned.
                    // setViews refreshes the adapter's cached size, and POSITION_NONE makes
                    // notifyDataSetChanged rebuild every page.
                    imageData.remove(currentPosition);
                    viewPager.removeAllViews();
                    views.remove(currentPosition);
                    pagerAdapter.setViews(views);
                    sendButton.setText(getString(R.string.finish) + "("
                            + imageData.size() + "/" + MAX_COUNT + ")");
                    pagerAdapter.notifyDataSetChanged();
                }

                mTitleTv.setText((viewPager.getCurrentItem() + 1) + "/" + views.size());
                
                sendButton.setText(getString(R.string.finish)+"("+imageData.size()+"/"+MAX_COUNT+")");

                // Sent after every delete, including the one that empties the list.
                Intent intent = new Intent("data.broadcast.action");
                sendBroadcast(intent);
            }

        });
    }

    private void loadImage(String imgUrl,View inflateView){

        final View mLytDefaultLoad = inflateView.findViewById(R.id.lyt_default_load);
        mLytDefaultLoad.setVisibility(View.VISIBLE);

        final PhotoView picView = inflateView.findViewById(R.id.pv_content);
        picView.setBackgroundColor(Color.BLACK);
        picView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // The placeholder is hidden on both success and failure. Returning false lets Glide set
        // the image or the error drawable itself.
        Glide.with(this).load(imgUrl).error(R.drawable.ic_launcher).
                listener(new RequestListener(){


            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // The listener is a raw RequestListener, so the resource arrives as Object and is
                // cast to Drawable here.
                return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                mLytDefaultLoad.setVisibility(View.GONE);
                return false;
            }

            public boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                mLytDefaultLoad.setVisibility(View.GONE);
                return false;
            }

        }).into(picView);
    }

    /**
     * The label is only rewritten when images remain; an empty list just greys out the button and
     * makes it unclickable.
     */
    public void updateSendButton(Button sendButton,ArrayList<ImageItem> imageData){
        if (imageData.size() > 0) {
            sendButton.setText(getString(R.string.finish) + "(" + imageData.size() + "/" + MAX_COUNT + ")");
            sendButton.setPressed(true);
            sendButton.setClickable(true);

            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.main_color, typedValue, true);
            sendButton.setTextColor(typedValue.data);
            sendButton.setBackgroundResource(R.drawable.corners_green_stroke_bg);
        } else {
            sendButton.setPressed(false);
            sendButton.setClickable(false);
            sendButton.setTextColor(getResources().getColor(R.color.light_gray));
            sendButton.setBackgroundResource(R.drawable.corners_light_gray_stroke_bg);
        }

    }

    class PhotoPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;
        /**
         * getCount returns this cached value, so changes to the list reach the pager only through
         * setViews, which the delete handler calls before notifyDataSetChanged.
         */
        private int size;

        public PhotoPagerAdapter(ArrayList<View> viewList) {
            this.views = viewList;
            size = viewList == null ? 0 : viewList.size();
        }

        public void setViews(ArrayList<View> viewList) {
            this.views = viewList;
            size = viewList == null ? 0 : viewList.size();
        }

        @Override
        public int getCount() {

            return size;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity works because instantiateItem returns the page view itself as the key.
            return arg0 == arg1;
        }

        /**
         * Positions are reduced modulo size, e.g. position 4 with 3 pages maps to page 1.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPagerFixed) arg0).removeView(views.get(arg1 % size));

        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            // Each page is inserted at child index 0. An exception from addView, such as for a
            // view that still has a parent, is ignored, and the same view is still returned.
            try {
                ((ViewPagerFixed) arg0).addView(views.get(arg1 % size), 0);
            } catch (Exception e) {
            }

            return views.get(arg1 % size);
        }

        @Override
        public int getItemPosition(Object object) {
            // Treating every page as gone forces the pager to re-instantiate all pages after a
            // delete instead of reusing stale positions.
            return POSITION_NONE;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.plugin_camera_gallery;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }
}
