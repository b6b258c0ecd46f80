// Stand-in for the Baidu OCR UI library's CameraActivity (not served here). Plain stand-in: the
// camera is a device this machine lacks, so the screen takes no picture and at once finishes with
// RESULT_CANCELED and no result Intent. The extra names and content types are the ones the
// callers put in the starting Intent.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
