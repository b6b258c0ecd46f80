/*
 * Binds album pictures to grid cells. getView reuses a recycled cell or inflates a new one, loads
 * the picture file with Glide, and sets the check button and mask from the selected list. A tap
 * then goes to the GridItemListener, which updates that list and the mask.
 */
package com.dornemex.neighbour.custom_view.media.image.picker.album.local.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.model.ImageItem;

import java.io.File;
import java.util.List;

/**
 * Album grid: each cell shows a picture with a check button, and a mask over the pictures in the
 * selection. A tap on the check button is reported to the listener, which keeps the selection.
 */
public class ImageGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<ImageItem> images;
    /**
     * Kept as given, not copied, so changes the owner makes show on the next getView. May be null,
     * which getView treats as nothing selected.
     */
    private final List<ImageItem> selectedImages;
    private GridItemListener itemListener;

    public ImageGridAdapter(Context context, List<ImageItem> images, List<ImageItem> selectedImages) {
        this.context = context;
        this.images = images;
        this.selectedImages = selectedImages;
    }

    public void setOnItemListener(GridItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; a recycled cell keeps its old state until every
        // view below is set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album_grid_image, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.iv_album_image);
        final ToggleButton checkButton = convertView.findViewById(R.id.tb_album_check);
        final ImageView maskView = convertView.findViewById(R.id.iv_album_mask);
        ImageItem item = images.get(position);
        // Glide ties the request to imageView, so reusing the cell replaces the previous picture's
        // load.
        Glide.with(context).load(new File(item.imagePath)).into(imageView);
        // List.contains uses ImageItem's equals, so a different object that is equal still counts
        // as selected.
        boolean selected = selectedImages != null && selectedImages.contains(item);
        checkButton.setChecked(selected);
        maskView.setVisibility(selected ? View.VISIBLE : View.GONE);
        // Set again on every bind, so a recycled cell reports its current position, not the one it
        // showed before. A ToggleButton flips its state before the click listener runs, so
        // isChecked() is already the new state.
        checkButton.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onItemCheck(checkButton, position, checkButton.isChecked(), maskView);
            }
        });
        return convertView;
    }

    public interface GridItemListener {
        /**
         * selected is the button's new state; the listener sets the mask to match.
         */
        void onItemCheck(ToggleButton buttonCheck, int position, boolean selected, ImageView maskView);
    }
}
