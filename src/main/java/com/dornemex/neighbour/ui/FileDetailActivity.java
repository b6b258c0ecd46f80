/*
 * Shows one remote file, named by the last segment of its URL, downloads it into the "pdf" files
 * subdirectory, and lets the user open the saved copy as a PDF or share it. show() starts the
 * activity with the URL extra. initView derives mFileName from that URL, and initData starts a
 * download at once, so initView has to run first. The download button's enabled state serves as
 * the in-progress flag: onStart disables it, onFinish re-enables it, and the share and download
 * handlers check it. Open and share both reach the file through a FileProvider URI whose authority
 * is the package name plus ".fileProvider".
 */
package com.dornemex.neighbour.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.util.PathUtils;
import com.dornemex.neighbour.utils.FileDownloader;
import com.orhanobut.logger.Logger;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

import java.io.File;

public class FileDetailActivity extends BaseActivity {
    @BindView(R.id.tv_file_name)
    TextView mTvFileName;
    @BindView(R.id.tv_download_hint)
    TextView mTvDownloadHint;
    @BindView(R.id.pb_download_file)
    ProgressBar mPbDownloadFile;
    @BindView(R.id.btn_download)
    Button mBtnDownload;

    /**
     * Text after the last '/' of the URL; a URL ending in "/docs/a.pdf" gives "a.pdf". It is also
     * the local file name, so URLs with the same last segment share one local file.
     */
    private String mFileName;

    private String downloadUrl;

    public static void show(Context context,String downloadUrl){
        Intent intent = new Intent(context, FileDetailActivity.class);
        intent.putExtra("downloadUrl",downloadUrl);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_file_detail;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
         // The extra must be present. lastIndexOf returns -1 when there is no '/', and then the
         // whole URL becomes the name.
         downloadUrl = getIntent().getStringExtra("downloadUrl");
         int index = downloadUrl.lastIndexOf("/");
         mFileName = downloadUrl.substring(index+1);
         mTvFileName.setText(mFileName);
         // A 0–100 scale, matching onProgress, which multiplies the fraction by 100.
         mPbDownloadFile.setMax(100);
         setTitle("文件详情");
    }

    @Override
    protected void initData() {
        download();
    }

    @OnClick({R.id.btn_download, R.id.btn_open,R.id.tv_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_more:
                File file = new File(PathUtils.getFilesSubDir("pdf")+File.separatorChar+mFileName);
                // A zero-length file or one still being downloaded counts as not downloaded.
                if (!mBtnDownload.isEnabled()) {
                    showMessage("正在下载中");
                    break;
                }
                if (!file.exists() || file.length() == 0) {
                    showMessage("请先下载文件");
                    break;
                }

                // The authority must match a provider declared for this package. The same path
                // built in download() is used here, so share finds the file that download() wrote.
                Uri shareUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileProvider", file);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);

                intent.setDataAndType(shareUri,"application/pdf");
                // The share is an ACTION_SEND carrying the content URI both as data and as
                // EXTRA_STREAM, typed as a PDF.
                intent.putExtra(Intent.EXTRA_STREAM,shareUri);

                // The activity query runs first, so the chooser only appears when at least one app
                // can take the share.
                if (ListUtils.isEmpty(getPackageManager().queryIntentActivities(intent, 0))) {
                    showMessage("没有可以分享的应用");
                } else {
                    startActivity(Intent.createChooser(intent, "选择分享应用"));
                }
                break;
            case R.id.btn_download:
                // Starts another download into the same file; the enabled check keeps a second
                // download from starting while one is running.
                if (mBtnDownload.isEnabled()) {
                    download();
                } else {
                    showMessage("正在下载中");
                }
                break;
            case R.id.btn_open:
                File pdfFile = new File(PathUtils.getFilesSubDir("pdf")+File.separatorChar+mFileName);
                if (!pdfFile.exists() || pdfFile.length() == 0) {
                    showMessage("请先下载文件");
                } else {
                    try {
                        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileProvider", pdfFile);
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);

                        // The read grant lets the viewing app open the content URI without its own
                        // access to app files.
                        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        pdfIntent.setDataAndType(uri,
                                "application/pdf");
                        startActivity(pdfIntent);

                    } catch (ActivityNotFoundException e) {
                        showMessage("无法打开此类型文件");
                        Logger.e("activity no found", e);
                    } catch (Exception e) {
                        showMessage("无法打开文件");
                        Logger.e("打开文件", e);
                    }
                }
                break;
        }
    }

    private void download(){
        // The same path that the open and share branches check, so a finished download is what
        // they find.
        File destFile = new File(PathUtils.getFilesSubDir("pdf")+ File.separatorChar+mFileName);
        FileDownloader.getInstance().downloadFile(downloadUrl, destFile, new FileDownloader.DownloadListener() {
            @Override
            public void onStart() {
                mPbDownloadFile.setProgress(0);
                mBtnDownload.setEnabled(false);
            }

            private void updateProgress(float progress) {
                mPbDownloadFile.setProgress((int) (progress * 100));
            }

            @Override
            public void onProgress(float progress) {
                // Posting to the progress bar moves the update onto the UI thread. The fraction is
                // scaled, so 0.37 becomes 37.
                mPbDownloadFile.post(() -> updateProgress(progress));
            }

            @Override
            public void onFinish() {
                // Re-enabled before the result is checked, so a retry or a share is possible after
                // both success and failure.
                mBtnDownload.setEnabled(true);
                // A failed download deletes its file, and onFinish runs all the same.
                if (!destFile.exists() || destFile.length() == 0) {
                    mTvDownloadHint.setText("文件下载失败");
                    return;
                }
                mPbDownloadFile.setProgress(100);
                mTvDownloadHint.setText(String.format("文件下载完成,保存在%s",destFile.getAbsolutePath()));
                Toast.makeText(FileDetailActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
