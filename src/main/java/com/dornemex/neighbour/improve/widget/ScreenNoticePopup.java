/*
 * Popup that shows one screen notice, laid out from popup_screen_notice_version: a title, an HTML
 * body, a checkbox and two buttons. Showing it passes 0.5f to ScreenUtils.backgroundAlpha for the
 * activity, or for its parent activity when useParent is set. Dismissing passes 1f only when
 * restoreAlpha is set. Both buttons can record the notice id through
 * AppVersionUtils.setScreenNoticePassed, the wait button only when the checkbox is ticked. The
 * update button also opens a web page for the notice before closing.
 */
package com.dornemex.neighbour.improve.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.model.NoticeListEntity;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.AppVersionUtils;
import com.dornemex.neighbour.utils.DensityUtils;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.dornemex.neighbour.utils.WebPageLauncher;

public class ScreenNoticePopup extends PopupWindow {
    private View contentView;

    private Activity mActivity;

    //是否修改父Activity的透明度
    private boolean useParentActivity = false;

    //是否需要恢复Activity的透明度
    private boolean restoreAlpha = true;

    /**
     * The constructor builds and binds the whole view at once, so data must be non-null and carry
     * a title, an HTML body and an id.
     */
    public ScreenNoticePopup(Activity activity, boolean useParent,
                             boolean restoreAlpha, NoticeListEntity.ScreenNoticeEntity data) {
        super(activity);
        mActivity = activity;
        useParentActivity = useParent;
        this.restoreAlpha = restoreAlpha;
        initView(data);
    }

    private void initView(NoticeListEntity.ScreenNoticeEntity data) {
        contentView = inflateContentView();
        setContentView(contentView);
        // A background plus outside-touchable lets a tap outside the popup close it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with INPUT_METHOD_NEEDED and ADJUST_RESIZE, so the popup can take keyboard
        // input and be resized when the soft keyboard shows.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View contentLayout = contentView.findViewById(R.id.lyt_content);
        adjustLayoutSize(contentLayout);

        bindData(data);

    }

    private void adjustLayoutSize(View layoutChild) {
        ScreenUtils screenUtils = new ScreenUtils();
        // Example: if DensityUtils.dpToPx(mActivity, 36) returns 108 on a 1080 px wide screen, the
        // margin is 216, the width 864 and the height 864 * 5 / 4 = 1080, a 4:5 box.
        int margin_40 = DensityUtils.dpToPx(mActivity, 36) * 2;
        int layoutWidth = ScreenUtils.getScreenWidth(mActivity) - margin_40;
        int layoutHeight = layoutWidth * 5 / 4;

        // LinearLayout.LayoutParams assumes the parent of lyt_content is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
        layoutChild.setLayoutParams(layoutParams);

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        ScreenUtils screenUtils = new ScreenUtils();
        if (useParentActivity) {
            // With useParentActivity the alpha goes to getParent(), the activity hosting this one,
            // instead of mActivity.
            screenUtils.backgroundAlpha(mActivity.getParent(), 0.5f);
        } else {
            screenUtils.backgroundAlpha(mActivity, 0.5f);
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        ScreenUtils screenUtils = new ScreenUtils();
        // When restoreAlpha is false, neither branch runs and the alpha set in showAtLocation
        // stays after dismissal.
        if (useParentActivity && restoreAlpha) {
            screenUtils.backgroundAlpha(mActivity.getParent(), 1f);
        } else if (restoreAlpha) {
            screenUtils.backgroundAlpha(mActivity, 1f);
        }
        super.dismiss();
    }

    private View inflateContentView() {
        return mActivity.getLayoutInflater().inflate(R.layout.popup_screen_notice_version, null);
    }

    private void bindData(NoticeListEntity.ScreenNoticeEntity data) {

        TextView screenTitle = (TextView) contentView.findViewById(R.id.tv_title);
        TextView screenDesc = (TextView) contentView.findViewById(R.id.tv_desc);
        CheckBox doPassThisVersion = (CheckBox) contentView.findViewById(R.id.cb_do_pass_this_version);
        View btnCancel = contentView.findViewById(R.id.btn_wait_a_minute);
        View btnUpdate = contentView.findViewById(R.id.btn_do_update_app);
        final View lytParent = contentView.findViewById(R.id.lyt_parent);

        // Swallow clicks on the popup body
        lytParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        screenTitle.setTextColor(mActivity.getResources().getColor(R.color.blue));
        screenTitle.setText(data.screenTitle);

        // screenContext is parsed as HTML, so markup in the notice shows as styled text.
        Spanned dataSpanned = Html.fromHtml(data.screenContext);
        screenDesc.setText(dataSpanned);

        final NoticeListEntity.ScreenNoticeEntity currentData = data;

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking the checkbox is the only way the wait button marks the notice as passed;
                // otherwise it just closes.
                if (doPassThisVersion.isChecked()) {
                    AppVersionUtils.setScreenNoticePassed(mActivity, currentData.id);
                }
                dismiss();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update button marks the notice passed unconditionally, ignoring the
                // checkbox.
                AppVersionUtils.setScreenNoticePassed(mActivity, currentData.id);
                // Built as base URL + mobile path + "?" + access-token parameter + home detail
                // path + notice id. The getters' results are joined as-is, with no separators
                // added here.
                String url = AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mActivity) + AppConstants.getHomeDetailPath() + currentData.id;
                WebPageLauncher.openPage(mActivity, url);
                dismiss();
            }
        });


    }


}
