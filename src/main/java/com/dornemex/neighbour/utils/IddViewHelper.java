/*
 * Turns a TextView into an international dialling code picker. Clicking it opens
 * IDD_Dialling_CodeActivity for a result. The returned code is shown as the text and stored in the
 * tag with a trailing "-". getIddCode reads that tag back and returns empty when nothing was
 * picked or when the tag is the default hint plus "-".
 */
package com.dornemex.neighbour.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.ui.IDD_Dialling_CodeActivity;

/**
 * 点击IDD 国码调整
 */

public class IddViewHelper {

    public void bindIddClick(Activity activity, TextView textView) {//点击国际电话前缀
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity,
                        IDD_Dialling_CodeActivity.class);
                // Request code 24 must match the activity's onActivityResult handling, which
                // passes the result Intent to applyIddResult.
                activity.startActivityForResult(intent, 24);
            }
        });
    }


    public void applyIddResult(Intent data, TextView textView) {
        String shortNumber = (String) data.getSerializableExtra("shortNumber");
        String cn_name = (String) data.getSerializableExtra("cnName");
        // For example, "86" is shown as the text while the tag holds "86-", and getIddCode returns
        // that dash-suffixed form.
        textView.setTag(shortNumber + "-");
        textView.setText(shortNumber);
    }

    public static String getIddCode(Activity activity, TextView textView) {
        String iddCode = (String) textView.getTag();
        if (StringChecker.isNull(iddCode)) {
            return "";
        }
        String defStr = activity.getString(R.string.default_idd_dialling_code_hint) + "-";
        if (iddCode.equals(defStr)) {
            return "";
        }
        return iddCode;
    }
}
