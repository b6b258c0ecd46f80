/*
 * Lets the user pick images from every local image folder into a selection list passed in through
 * the intent, capped at a maximum count, and hands that list back as the activity result. onCreate
 * reads the extras and calls loadAlbum, which merges all folder images into one grid and gives the
 * grid adapter the selectedImages list; bindSelection then wires the check callback, which adds to
 * or removes from that list and refreshes the confirm button's label and style. Confirm compresses
 * each selected image's path before returning the list, and the title bar's right text opens a
 * read-only preview of the current selection.
 */
package com.dornemex.neighbour.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.custom_view.media.image.picker.album.local.grid.ImageFolder;
import com.dornemex.neighbour.custom_view.media.image.picker.album.local.grid.ImageGridAdapter;
import com.dornemex.neighbour.custom_view.media.image.picker.album.local.grid.ImageRepository;
import com.dornemex.neighbour.model.ImageItem;
import com.dornemex.neighbour.utils.ImageUtils2;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivityV3 extends BaseActivity {
    /**
     * Read from the "imageItemList" extra; the same list object goes to the grid adapter, the
     * preview screen and the result intent. The caller must supply it, since loadAlbum calls
     * size() on it straight away.
     */
    private ArrayList<ImageItem> selectedImages;
    /**
     * Selection cap, 9 unless the "max_size" extra says otherwise; used both for the limit check
     * and as the denominator of the "(n/max)" label.
     */
    private int maxSize = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before loadAlbum because the grid, the label and the limit check all
        // depend on them.
        selectedImages = (ArrayList<ImageItem>) getIntent().getSerializableExtra("imageItemList");
        maxSize = getIntent().getIntExtra("max_size",9);
        loadAlbum();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("预览");
        mRightTv.setOnClickListener(new PreviewClickListener());
    }

    private void loadAlbum() {
      ImageRepository repository = ImageRepository.getInstance();
      repository.init(getApplicationContext());
      // The repository is initialised with the application context just before loading. Folder
      // images are appended in folder order, so a grid position indexes directly into images.
      List<ImageFolder> imageFolders = repository.loadFolders(false);
      //表示全部的图片
      final ArrayList<ImageItem> images = new ArrayList<>();
      for (int i = 0; i < imageFolders.size(); i++) {
          images.addAll(imageFolders.get(i).images);
      }

      final GridView gridView = (GridView) findViewById(R.id.myGrid);
      final ImageGridAdapter adapter = new ImageGridAdapter(this,images,selectedImages);

      gridView.setAdapter(adapter);
      gridView.setEmptyView((TextView) findViewById(R.id.tv_empty));

      final Button confirmBtn = (Button) findViewById(R.id.ok_button);
      // With 2 of 9 picked, the label reads the finish text followed by "(2/9)".
      confirmBtn.setText(getString(R.string.finish) + "(" + selectedImages.size() + "/" + maxSize + ")");
      bindSelection(adapter,confirmBtn,images);
    }

    private void bindSelection(final ImageGridAdapter adapter,final Button confirmBtn,final ArrayList<ImageItem> images) {
        adapter.setOnItemListener(new ImageGridAdapter.GridItemListener() {
            @Override
            public void onItemCheck(ToggleButton buttonCheck, int position, boolean selected, ImageView maskView) {
                // At or above the cap a tap never adds anything: the toggle and mask are reset,
                // and if the tapped image was already selected it is removed instead, so at 9/9 a
                // deselect still works and drops the count to 8/9. Only a tap on an unselected
                // image shows the limit message.
                if (selectedImages.size()>=maxSize){
                    buttonCheck.setChecked(false);
                    maskView.setVisibility(View.GONE);

                    if (!removeSelected(images.get(position),confirmBtn)){
                        Toast.makeText(AlbumActivityV3.this, getString(R.string.only_choose_num),
                                Toast.LENGTH_SHORT).show();
                    }

                    return;
                }

                // selected is the toggle's new state. Add and remove use the ImageItem at the
                // tapped position, so removal depends on ImageItem equality.
                if (selected){
                    maskView.setVisibility(View.VISIBLE);
                    selectedImages.add(images.get(position));
                    confirmBtn.setText(getString(R.string.finish) + "(" +selectedImages.size()+"/"+maxSize + ")");
                }else{
                    selectedImages.remove(images.get(position));
                    maskView.setVisibility(View.GONE);
                    confirmBtn.setText(getString(R.string.finish)+"("+selectedImages.size()+"/"+maxSize+")");
                }
                // Restyles after every change, e.g. going from 1 selection to 0 greys the button
                // out and makes it unclickable.
                updateConfirmButton(selectedImages,confirmBtn);
            }
        });

        confirmBtn.setOnClickListener(new ConfirmClickListener());
        // This runs after setOnClickListener, which makes a view clickable again, so the initial
        // style still wins: an empty incoming list starts with a button that ignores taps.
        updateConfirmButton(selectedImages,confirmBtn);
    }

    /**
     * Returns whether the item was in the selection. When it was, this also rewrites the label and
     * style, so the caller only has to handle the false case.
     */
    private boolean removeSelected(ImageItem item,Button btn){
        if (selectedImages.contains(item)){
            selectedImages.remove(item);
            btn.setText(getString(R.string.finish) + "(" + selectedImages.size() + "/" + maxSize + ")");
            updateConfirmButton(selectedImages,btn);
            return true;
        }else{
            return false;
        }
    }

    /**
     * With at least one item, the text colour comes from the theme's main_color attribute,
     * resolved on each call. Otherwise the button is light grey and not clickable.
     */
    private void updateConfirmButton(ArrayList<ImageItem> items,Button btn){

        if (items.size() > 0) {
            btn.setPressed(true);
            btn.setClickable(true);
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.main_color, typedValue, true);
            btn.setTextColor(typedValue.data);
            btn.setBackgroundResource(R.drawable.corners_green_stroke_bg);
        } else {
            btn.setPressed(false);
            btn.setClickable(false);
            btn.setTextColor(getResources().getColor(R.color.light_gray));
            btn.setBackgroundResource(R.drawable.corners_light_gray_stroke_bg);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.plugin_camera_album;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    private class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);

            Intent intent = new Intent();
            // Each selected item's path is replaced in place by the path that compressImage
            // returns, before the list is put into the result. This work runs synchronously inside
            // the click handler.
            for (ImageItem item:selectedImages){
                item.setImagePath(ImageUtils2.compressImage(item.imagePath));
            }
            intent.putExtra("imageItemList", selectedImages);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private class PreviewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Does nothing while the selection is empty. canModify false hides the gallery's
            // delete and send controls. The preview is started with startActivity, so any result
            // it sets is not received here.
            if (selectedImages.size() > 0) {
                Intent intent = new Intent();
                intent.setClass(AlbumActivityV3.this, GalleryActivityV3.class);
                intent.putExtra("imageItemList", selectedImages);
                intent.putExtra("canModify",false);
                intent.putExtra("max_size",maxSize);
                startActivity(intent);
            }
        }
    }
}
