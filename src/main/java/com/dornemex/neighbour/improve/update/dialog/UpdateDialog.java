/*
 * Shows an app-update prompt built from a VersionBean and carries out the user's choice. The
 * constructor fills in the title and description, and it hides the close row and ignore link when
 * the update is forced. The update button passes apkDownLoadUrl to UpdateManager.downloadApk and
 * swaps the option row for a progress bar until the listener reports success or failure. A failure
 * also reveals the browser link, which opens downloadUrl or falls back to apkDownLoadUrl. Ignoring
 * stores the version in preferences under "ignored_version" and closes the dialog.
 */
package com.dornemex.neighbour.improve.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.update.bean.VersionBean;
import com.dornemex.neighbour.improve.update.download.UpdateManager;
import com.dornemex.neighbour.improve.util.PrefsUtils;
import com.dornemex.neighbour.widget.NumberProgressBar;

import java.io.File;

public class UpdateDialog extends Dialog {


    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_update_info)
    TextView mTvUpdateInfo;
    @BindView(R.id.npb)
    NumberProgressBar mNpb;

    @BindView(R.id.line)
    View mLine;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.ll_close)
    LinearLayout mLlClose;
    @BindView(R.id.btn_ok)
    Button mBtnUpdate;
    @BindView(R.id.tv_browser)
    TextView mTvBrowser;
    @BindView(R.id.tv_ignore)
    TextView mTvIgnore;
    @BindView(R.id.ll_options)
    View mLlOptions;

    private VersionBean versionBean;

    public UpdateDialog(Context context, VersionBean versionBean) {
        super(context, R.style.UpdateAppDialog);
        this.versionBean = versionBean;
        setContentView(R.layout.dialog_update);
        // The layout must be set before binding, because ButterKnife looks the views up in the
        // dialog's window.
        ButterKnife.bind(this);

        // Neither outside touches nor back can close the dialog, so only the close and ignore
        // controls dismiss it, and a forced update hides both of their containers.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The progress bar stays hidden until a download starts.
        mNpb.setVisibility(View.GONE);
        // For version 2.1.0 the title reads 是否升级到2.1.0版本？; a null version is printed as "null".
        mTvTitle.setText(String.format("是否升级到%s版本？", versionBean.version));
        mTvUpdateInfo.setText(versionBean.description);

        if(versionBean.constraint) { // 如果是强制升级
            // 不显示取消
            mLlClose.setVisibility(View.GONE);
            mTvIgnore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // setCancelable(false) makes the base Dialog ignore back, so this override leaves the
        // dialog open.
        super.onBackPressed();
    }

    @OnClick({R.id.iv_close, R.id.btn_ok, R.id.tv_browser, R.id.tv_ignore})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_ok:
                // 升级操作
                mBtnUpdate.setText("下载中");
                // Disabling the button and hiding the options keeps a second download from
                // starting while one runs.
                mBtnUpdate.setEnabled(false);
                mBtnUpdate.setTextColor(getContext().getResources().getColor(R.color.color_item_title_9));
                mNpb.setVisibility(View.VISIBLE);
                mLlOptions.setVisibility(View.GONE);
                // Progress restarts at zero, so a retry after a failure does not show the old
                // value.
                mNpb.setProgress(0);
                UpdateManager.downloadApk(versionBean.apkDownLoadUrl, new UpdateManager.DownloadListener() {
                    @Override
                    public void onProgress(int progress) {
                        mNpb.setProgress(progress);
                    }

                    @Override
                    public void onDownloadSuccess(File apkFile) {
                        // Success and failure both return the button, options and bar to their
                        // state before the download; only failure also shows the browser link and
                        // a toast.
                        mBtnUpdate.setText("升级");
                        mBtnUpdate.setEnabled(true);
                        mBtnUpdate.setTextColor(getContext().getResources().getColor(R.color.white));
                        mLlOptions.setVisibility(View.VISIBLE);
                        mNpb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onDownloadFailed() {
                        mBtnUpdate.setText("升级");
                        mBtnUpdate.setEnabled(true);
                        mBtnUpdate.setTextColor(getContext().getResources().getColor(R.color.white));
                        mLlOptions.setVisibility(View.VISIBLE);
                        mNpb.setVisibility(View.GONE);
                        mTvBrowser.setVisibility(View.VISIBLE);

                        Toast.makeText(getContext(), "下载失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.tv_browser:
                // 浏览器下载
                try {
                    // TextUtils.isEmpty treats null and "" alike, so a missing downloadUrl falls
                    // back to the APK link.
                    Uri uri = Uri.parse(TextUtils.isEmpty(versionBean.downloadUrl) ? versionBean.apkDownLoadUrl : versionBean.downloadUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                } catch(Exception e) {
                    Toast.makeText(getContext(), "跳转浏览器异常,请扫码下载", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                break;
            case R.id.tv_ignore:
                // 记录版本，忽略此版本
                PrefsUtils.putString("ignored_version", versionBean.version);
                dismiss();
                break;
            default:
                break;
        }
    }
}
