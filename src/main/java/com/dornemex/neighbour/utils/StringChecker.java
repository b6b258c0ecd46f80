/*
 * Has two roles. Static helpers treat placeholder strings as empty and format numeric strings to a
 * fixed number of decimals. An instance is a TextWatcher that cuts its EditText back to a maximum
 * length. The watcher reads and rewrites the bound EditText rather than the CharSequence it is
 * handed, and only onTextChanged does any work.
 */
package com.dornemex.neighbour.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * @包名 com.dornemex.neighbour.utils
 * @备注 EditText输入监听
 */
public class StringChecker implements TextWatcher {

    private int maxLength = 0;
    private Context context;
    private String msg;
    private EditText editText = null;

    /**
     * "null"、空串和"{}"都视为空
     */
    public static boolean isNull(String str){
        // The literal's equals accepts null, so a null input returns true whatever the order of
        // the checks.
        return "null".equals(str)||str==null||"".equals(str)||"{}".equals(str);
    }

    /**
     * DecimalFormat rounds HALF_EVEN by default, so "2.25" gives "2.2" and "2.35" gives "2.4".
     * Empty-like input gives "0.0", and non-numeric text throws NumberFormatException.
     */
    public static String formatOneDecimal(String number){
        DecimalFormat df1 = new DecimalFormat("0.0");
        return !isNull(number)?df1.format(new BigDecimal(number)):"0.0";
    }

    public static String formatTwoDecimals(String number){
        DecimalFormat df2 = new DecimalFormat("0.00");
        return !isNull(number)?df2.format(new BigDecimal(number)):"0.00";
    }

    public static String formatThreeDecimals(String number){
        DecimalFormat df3 = new DecimalFormat("0.000");
        return !isNull(number)?df3.format(new BigDecimal(number)):"0.000";
    }

    /**
     * With no context or message, trimming happens without a toast.
     */
    public StringChecker(int maxLength, EditText editText) {
        this.maxLength = maxLength;
        this.editText = editText;
    }

    public StringChecker(int maxLength,EditText editText, Context context,String msg) {
        this.maxLength = maxLength;
        this.editText = editText;
        this.context = context;
        this.msg=msg;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = editText.getText();
        int len = editable.length();
        // Example: with maxLength 10, 12 chars and the cursor at the end, the text becomes the
        // first 10 chars and the cursor position 12 is clamped to 10.
        if (len > maxLength) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            String newStr = str.substring(0, maxLength);
            // If this watcher is attached to the same EditText, setText fires it again. The new
            // length then equals maxLength, so the nested call does nothing.
            editText.setText(newStr);
            // setText replaces the Editable, so it is fetched again before the cursor is placed.
            editable = editText.getText();
            int newLen = editable.length();
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            Selection.setSelection(editable, selEndIndex);
            // A null or empty-like msg skips the toast; context is used only here.
            if(!isNull(msg)){
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
