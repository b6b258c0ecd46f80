/*
 * Robolectric tests of FileDetailActivity, opened through its show() from a plain caller activity.
 * The screen downloads a document from the server into the pdf files directory and reports the
 * result in its hint text. Its open button either starts a viewer intent or asks for the download
 * first. runPosted idles the main looper after each test, so work posted by the download runs
 * before the rule closes the screens.
 */
package com.dornemex.neighbour.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.MineEndpoints;
import com.dornemex.neighbour.improve.util.PathUtils;
import com.dornemex.neighbour.testsupport.BackendRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileDetailActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void runPosted() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pdfIsDownloadedAndOpened() throws Exception {
        byte[] pdf = "%PDF-1.4\n1 0 obj<<>>endobj\ntrailer<<>>\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        // The server serves this content under /docs/ by its name.
        backend.area(MineEndpoints.class).documents.put("bill-2024.pdf", pdf);
        FileDetailActivity detail = open(backend.server().baseUrl() + "/docs/bill-2024.pdf");
        File saved = new File(PathUtils.getFilesSubDir("pdf"), "bill-2024.pdf");
        // The download finishes asynchronously, so this waits for the hint that names the saved
        // path.
        BackendRule.idleUntil(() -> text(detail, R.id.tv_download_hint).equals("文件下载完成,保存在" + saved.getAbsolutePath()), 5000);
        assertEquals("bill-2024.pdf", text(detail, R.id.tv_file_name));
        assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));

        detail.findViewById(R.id.btn_open).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        // The viewer gets a content URI from the app's file provider with read permission granted,
        // so it can read the saved file.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("com.dornemex.neighbour.fileProvider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** A failed download says so, also where an earlier download had saved the file. */
    @Test
    public void missingDocumentCannotBeOpened() throws Exception {
        // A file of the same name is left from an earlier download. The server has no such
        // document, so the download fails, and the last assert shows that the old file was
        // removed.
        Files.write(new File(PathUtils.getFilesSubDir("pdf"), "gone.pdf").toPath(), "%PDF-1.4".getBytes(StandardCharsets.US_ASCII));
        FileDetailActivity detail = open(backend.server().baseUrl() + "/docs/gone.pdf");
        // The button is enabled again when the download ends; checking for the request as well
        // keeps the wait from passing before the download has started.
        BackendRule.idleUntil(() -> detail.findViewById(R.id.btn_download).isEnabled()
                && backend.server().calls.contains("GET /docs/gone.pdf"), 5000);
        assertEquals("文件下载失败", text(detail, R.id.tv_download_hint));
        detail.findViewById(R.id.btn_open).performClick();
        assertEquals("请先下载文件", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(PathUtils.getFilesSubDir("pdf"), "gone.pdf").exists());
    }

    private FileDetailActivity open(String url) {
        Activity caller = backend.open(Activity.class).get();
        FileDetailActivity.show(caller, url);
        // The intent that show() started is passed on, so the screen gets the same extras as a
        // real start.
        return backend.open(FileDetailActivity.class, shadowOf(caller).getNextStartedActivity()).get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
