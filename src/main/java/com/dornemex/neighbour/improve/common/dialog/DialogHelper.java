/*
 * Shows a blocking error alert carrying a numeric code, after dismissing any progress dialog
 * passed in.
 */
package com.dornemex.neighbour.improve.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.melsatra.jnisdk.InfoDevice;
import com.dornemex.neighbour.R;

import java.util.ArrayList;

public class DialogHelper {

    public static void showErrorDialog(final Context context, ProgressDialog progressDialog, int errorCode) {
        // A null progressDialog is allowed and simply skipped.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Any exception while building or showing the alert is printed and swallowed, so callers
        // never see it; errorCode 42 appears as 42 inside the closing parentheses of the message.
        try {
            // Back press does not close the alert; only the positive button, which has no
            // listener, dismisses it.
            new AlertDialog.Builder(context).setTitle("提示")
                    .setIcon(android.R.drawable.ic_dialog_alert).setMessage("发生错误(错误码:" + errorCode + ")")
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.common_confirm), null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDeviceList(final Context context, final Activity activity, final ArrayList<InfoDevice> devices, boolean cancelable) {
    }
}
