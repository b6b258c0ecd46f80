/*
 * initView binds the hint and page container before initData starts the download; the downloader's
 * finish callback then hands the file to showPages, which renders each page into a bitmap shown by
 * its own ImageView. The hint stays visible from download start until every page has rendered. Its
 * text reports an empty address, a missing file or a render failure instead.
 */
package com.dornemex.neighbour.pdf.com.example.viewonlinepdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.util.PathUtils;
import com.dornemex.neighbour.utils.FileDownloader;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

import java.io.File;

/**
 * PDF preview for the H5 pages' "previewPDF" call: downloads the file named by the "targetUrl"
 * extra into the files "pdf" folder, then draws its pages one under the other, screen wide.
 * A file that did not arrive or can't be read leaves a hint instead of pages.
 */
public class OnlinePdfActivity extends BaseActivity {

    private LinearLayout pageContainer;

    private TextView hintView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_online_pdf;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        setTitle("文件预览");
        pageContainer = findViewById(R.id.ll_pdf_pages);
        hintView = findViewById(R.id.tv_pdf_hint);
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("targetUrl");
        if (TextUtils.isEmpty(url)) {
            hintView.setText("文件地址为空");
            return;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name != null) {
            // File.getName keeps only the text after the last '/', so a decoded segment such as
            // "x/y.pdf" becomes "y.pdf" and the file lands directly in the pdf folder.
            name = new File(name).getName();
        }
        // An empty name, "." or ".." would name a folder rather than a file, so these fall back to
        // preview.pdf.
        boolean badName = TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name);
        final File pdfFile = new File(PathUtils.getFilesSubDir("pdf"), badName ? "preview.pdf" : name);
        FileDownloader.getInstance().downloadFile(url, pdfFile, new FileDownloader.DownloadListener() {
            @Override
            public void onStart() {
                hintView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onFinish() {
                // onFinish carries no success flag, so showPages judges the result by the file
                // itself.
                showPages(pdfFile);
            }
        });
    }

    private void showPages(File pdfFile) {
        if (!pdfFile.exists() || pdfFile.length() == 0) {
            hintView.setText("文件下载失败");
            return;
        }
        // Clears earlier pages so a repeated call does not stack them.
        pageContainer.removeAllViews();
        int width = ScreenUtils.getScreenWidth(this);
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Height keeps the page's aspect ratio; multiplying before dividing keeps integer
                // precision, e.g. width 1080 and a 612x792 page give 1080*792/612 = 1397.
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                // Without the white fill, page areas with no background would stay transparent.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows one open page at a time, so each page is closed before the
                // next openPage.
                page.close();
                ImageView pageView = new ImageView(this);
                pageView.setAdjustViewBounds(true);
                pageView.setImageBitmap(bitmap);
                pageContainer.addView(pageView);
            }
            // Reached only when every page rendered.
            hintView.setVisibility(View.GONE);
        } catch (Exception e) {
            // Any failure, such as a file that is not a PDF, keeps pages already added and shows
            // this hint.
            hintView.setText("无法打开文件");
        }
    }
}
