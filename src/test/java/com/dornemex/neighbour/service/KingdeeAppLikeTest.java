/*
 * Checks that the application Robolectric builds from the manifest is KingdeeAppLike, and that
 * KingdeeAppLike, AppEngine and GuoSimApplication all hand out that one instance, with a request
 * queue ready. It also checks that a line logged through LogUtils is written to a file under the
 * external files directory.
 */
package com.dornemex.neighbour.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dornemex.neighbour.testsupport.BackendRule;
import com.example.yyj.guosim.ble.GuoSimApplication;
import com.xh.lib.AppEngine;
import com.xh.lib.utils.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class KingdeeAppLikeTest {

    @Test
    public void manifestApplicationIsHandedToEveryHolder() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof KingdeeAppLike);
        assertSame(app, KingdeeAppLike.getContext());
        assertSame(app, AppEngine.getApplication());
        assertSame(app, GuoSimApplication.getInstance());
        assertNotNull(GuoSimApplication.getRequestQueue());
    }

    @Test
    public void loggedLineReachesTheLogFile() throws Exception {
        LogUtils.i("log line for the disk");
        File log = new File(AppEngine.getApplication().getExternalFilesDir(null), "logger/logs_0.txt");
        String[] text = {""};
        try {
            // The line may reach the file only later, so this polls. The array lets the lambda
            // keep the last content read, and a timeout is caught so that the assert below reports
            // that content.
            BackendRule.idleUntil(() -> (text[0] = read(log)).contains("log line for the disk"), 5000);
        } catch (AssertionError notYet) {
            // the assertion below fails with what the file holds
        }
        assertTrue(text[0], text[0].contains("log line for the disk"));
    }

    private static String read(File log) {
        try {
            // A file that does not exist yet reads as empty, so polling continues. The IOException
            // is wrapped because a BooleanSupplier cannot throw checked exceptions.
            return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
