/*
 * Shows a full-width popup that holds a list of action buttons for a web view, dimming the
 * activity while it is open. The constructor inflates the layout, sets window flags, wires the
 * dismiss area, and passes the list view, web view, entries and this popup to H5ButtonAdapter.
 */
package com.dornemex.neighbour.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.model.H5ButtonEntity;
import com.dornemex.neighbour.ui.picker.H5ButtonAdapter;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

public class H5MorePopup extends PopupWindow {
    private View contentView;
    private Activity mActivity;

    public H5MorePopup(Activity activity, WebView webView, ArrayList<H5ButtonEntity> h5ButtonEntities) {
        super(activity);
        mActivity = activity;
        setupViews(webView,h5ButtonEntities);
    }

    private void setupViews(WebView webView, ArrayList<H5ButtonEntity> h5ButtonEntities) {
        contentView = createContentView();
        setContentView(contentView);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Tapping the lyt_dismiss area goes through the overridden dismiss, which restores full
        // opacity.
        contentView.findViewById(R.id.lyt_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        showMoreList(webView, h5ButtonEntities);
    }

    /**
     * Only this one-argument show form dims the activity to half opacity; dismiss always sets it
     * back to 1.0.
     */
    @Override
    public void showAsDropDown(View anchor) {
        new ScreenUtils().backgroundAlpha(mActivity,0.5f);
        super.showAsDropDown(anchor);
    }

    @Override
    public void dismiss() {
        new ScreenUtils().backgroundAlpha(mActivity,1f);
        super.dismiss();
    }

    private View createContentView() {
        return mActivity.getLayoutInflater().inflate(R.layout.popup_h5_more_list,null);
    }

    private void showMoreList(WebView webView, ArrayList<H5ButtonEntity> h5ButtonEntities) {
        ListView listView = contentView.findViewById(R.id.lst_default_list);
        // The adapter is built but not stored here, so any binding to the ListView happens in its
        // constructor; it also receives this popup.
        new H5ButtonAdapter(listView, mActivity, webView, h5ButtonEntities, H5MorePopup.this);
    }

}
