/*
 * A full-height bottom sheet that asks the user to accept the privacy terms. It lists three
 * permissions with their purposes in a RecyclerView. A hint text contains two bracketed titles
 * that open the user agreement and privacy policy pages through ACTION_VIEW intents. The exit and
 * accept buttons each run their optional action and then dismiss the dialog. Back presses and
 * outside taps cannot cancel it. The Builder stores the two actions and hands them to the dialog
 * after constructing it.
 */
package com.dornemex.neighbour.improve.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.bean.PermissionBean;

import java.util.ArrayList;
import java.util.List;

public class PrivacyDialog extends BottomSheetDialog {

    @BindView(R.id.rv_permission)
    RecyclerView mRvPermission;
    @BindView(R.id.tv_privacy_hint)
    TextView mTvPrivacyHint;
    /**
     * Run when exit or accept is tapped. Either may stay null, in which case the tap only
     * dismisses.
     */
    private Runnable exitAction;
    private Runnable acceptAction;

    public PrivacyDialog(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_privacy);
        // design_bottom_sheet is the container the material BottomSheetDialog wraps the content
        // in. It is null-checked before its behavior is changed.
        FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(android.R.color.transparent);
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            // The sheet is not hideable and its peek height is the full screen height, so it opens
            // fully expanded and cannot be swiped away.
            behavior.setHideable(false);
            behavior.setPeekHeight(getContext().getResources().getDisplayMetrics().heightPixels);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        // Binding must come after setContentView because the bound views live in that layout.
        // ButterKnife then fills mRvPermission and mTvPrivacyHint and wires both buttons.
        ButterKnife.bind(this);
        mRvPermission.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the permission list once, at creation. Each row shows an icon
        // loaded by resource id, a title and a description.
        BaseQuickAdapter<PermissionBean, BaseViewHolder> adapter = new BaseQuickAdapter<PermissionBean, BaseViewHolder>(R.layout.item_privacy_permission, getPermissions()) {
            @Override
            protected void convert(BaseViewHolder holder, PermissionBean item) {
                bindPermission(holder, item);
            }

            protected void bindPermission(BaseViewHolder holder, PermissionBean item) {
                Glide.with(mContext)
                        .load(item.resID)
                        .into((ImageView) holder.getView(R.id.iv_permission));
                holder.setText(R.id.tv_permission_name, item.title);
                holder.setText(R.id.tv_permission_desc, item.desc);
            }
        };
        mRvPermission.setAdapter(adapter);
        // Plain text and two link spans are appended in reading order. The builder keeps each
        // appended span at its shifted position.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("同时阅读并同意我们的");
        builder.append(createLinkSpan("《用户协议》", () -> openUserAgreement()));
        builder.append("与");
        builder.append(createLinkSpan("《隐私政策》", () -> openPrivacyPolicy()));
        builder.append("，了解您的用户权益及相关使用数据的处理方法。");
        // Without LinkMovementMethod, taps would not reach the ClickableSpan onClick handlers.
        mTvPrivacyHint.setMovementMethod(LinkMovementMethod.getInstance());
        mTvPrivacyHint.setText(builder);
    }
    private void openUserAgreement() {
        Uri uri = Uri.parse("https://www.app-host.example/privacy/61e4d440edc9100052aa921e");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getContext().startActivity(intent);
    }

    private void openPrivacyPolicy() {
        Uri uri = Uri.parse("https://www.app-host.example/privacy/61e4d41e7334a200604cb8f1");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getContext().startActivity(intent);
    }

    /**
     * Colors the whole text and makes it clickable over the same range, 0 to length. For example,
     * a six-character title gets both spans on 0 to 6.
     */
    private SpannableString createLinkSpan(String s, Runnable action) {
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.green)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }
        }, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Builds a new list of three entries on each call, in display order.
     */
    private List<PermissionBean> getPermissions() {
        ArrayList<PermissionBean> permissionBeans = new ArrayList<>();
        permissionBeans.add(new PermissionBean("读取存储文件","用于上传附件,上传图片等功能"));

        permissionBeans.add(new PermissionBean("拍摄照片","用于扫码拍照等功能"));

        permissionBeans.add(new PermissionBean("录制音频","用于可视对讲,通话功能"));
        return permissionBeans;
    }

    /**
     * Both buttons share this handler. The view id picks which action runs, and the dialog
     * dismisses after that action.
     */
    @OnClick({R.id.btn_exit, R.id.btn_accept})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_exit:
                if (exitAction != null) {
                    exitAction.run();
                }
                dismiss();
                break;
            case R.id.btn_accept:
                if (acceptAction != null) {
                    acceptAction.run();
                }
                dismiss();
                break;
        }
    }

    public void setExitAction(Runnable exitAction) {
        this.exitAction = exitAction;
    }

    public void setAcceptAction(Runnable acceptAction) {
        this.acceptAction = acceptAction;
    }

    /**
     * Holds the actions until build. Null actions are allowed.
     */
    public static class Builder {

        private Runnable exitAction;
        private Runnable acceptAction;

        public Builder withExitAction(Runnable action) {
            this.exitAction = action;
            return this;
        }

        public Builder withAcceptAction(Runnable action) {
            this.acceptAction = action;
            return this;
        }

        /**
         * The actions are set after construction, which is enough because they are read only on
         * click.
         */
        public PrivacyDialog build(Context context) {
            PrivacyDialog privacyDialog = new PrivacyDialog(context);
            privacyDialog.setExitAction(exitAction);
            privacyDialog.setAcceptAction(acceptAction);
            return privacyDialog;
        }
    }
}
