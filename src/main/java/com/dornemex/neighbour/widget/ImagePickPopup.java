/*
 * Shows the same camera, album and cancel popup as the add-photo layout, but hands every action to
 * MediaPickHelper and makes no permission checks of its own. The constructor stores the host
 * activity, the dim-target flag, the image list and the crop flag, then inflates the view and
 * binds the buttons with the pick count and camera path. Showing dims the chosen window to half
 * opacity, and every dismissal sets it back to full opacity.
 */
package com.dornemex.neighbour.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.model.ImageItem;
import com.dornemex.neighbour.utils.MediaPickHelper;
import com.dornemex.neighbour.utils.ScreenUtils;

import java.util.ArrayList;

public class ImagePickPopup extends PopupWindow {
    private boolean useParentWindow = false;
    private View contentView;
    private Activity mActivity;
    /**
     * Never null: the constructor replaces a null argument with an empty list before it can reach
     * openGallery.
     */
    private ArrayList<ImageItem> imageList;
    /**
     * Passed unchanged to both MediaPickHelper calls.
     */
    private boolean cropEnabled;

    /**
     * pickNum and path are not kept as fields; bindButtons captures them in the listeners, so they
     * stay fixed for this popup's lifetime.
     */
    public ImagePickPopup(Activity activity, boolean parentWindow, int pickNum, ArrayList<ImageItem> images, boolean crop, String path) {
        super(activity);
        mActivity = activity;
        useParentWindow = parentWindow;
        imageList = images==null?new ArrayList<ImageItem>():images;
        cropEnabled = crop;
        setupViews(pickNum, path);
    }

    private void setupViews(int num, String path) {
        contentView = createContentView();
        setContentView(contentView);

        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        bindButtons(num, path);
    }

    /**
     * Dims mActivity, or its parent when useParentWindow is set, to half opacity; dismiss restores
     * 1.0 on the same window.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        ScreenUtils screenUtils = new ScreenUtils();
        if (useParentWindow) {
            screenUtils.backgroundAlpha(mActivity.getParent(), 0.5f);
        } else {
            screenUtils.backgroundAlpha(mActivity, 0.5f);
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        ScreenUtils screenUtils = new ScreenUtils();
        if (useParentWindow) {
            screenUtils.backgroundAlpha(mActivity.getParent(), 1f);
        } else {
            screenUtils.backgroundAlpha(mActivity, 1f);
        }
        super.dismiss();
    }

    private View createContentView() {
        // Reuses the add-photo layout, so that layout must keep the btn_camera, btn_album and
        // btn_cancel ids.
        return mActivity.getLayoutInflater().inflate(R.layout.popup_add_photo, null);
    }

    private void bindButtons(final int pickNum, final String path) {
        contentView.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action dismisses first, which lifts the dim before MediaPickHelper opens
                // the next screen.
                dismiss();
                new MediaPickHelper().openCamera(mActivity, cropEnabled, path);
            }
        });

        contentView.findViewById(R.id.btn_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new MediaPickHelper().openGallery(mActivity, cropEnabled, pickNum, imageList);
            }
        });

        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private Intent createPickIntent() {
        Intent picIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        picIntent.setType("image/*");
        return picIntent;
    }
}
