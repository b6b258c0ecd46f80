/*
 * Provides two helpers for text views: one flips a field between masked and plain text and swaps
 * its eye icon, the other forwards each finished text change to a single-method callback.
 */
package com.dornemex.neighbour.improve.common.collection;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * EditText 工具类
 */
public class EditTextUtils {

    /**
     * 通过 transformation 切换密码是否可见
     *
     * @param v target input view
     * @param icon target icon
     * @param iconRes icon resource array
     */
    public static void togglePasswordVisibility(TextView v, ImageView icon, int [] iconRes) {
        TransformationMethod transformationMethod = v.getTransformationMethod();
        // Compares with the shared PasswordTransformationMethod instance; any other method,
        // including none, counts as visible and gets masked.
        if (PasswordTransformationMethod.getInstance().equals(transformationMethod)) {
            // 密码可视
            v.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // iconRes[0] marks the visible state and iconRes[1] the masked state, so the array
            // needs at least two entries.
            icon.setImageResource(iconRes[0]);
        } else {
            // 不可见
            v.setTransformationMethod(PasswordTransformationMethod.getInstance());
            icon.setImageResource(iconRes[1]);
        }
        // 光标移动最后一个字符
        if (v instanceof EditText && !TextUtils.isEmpty(v.getText())) {
            // Runs only for a non-empty EditText, so setSelection receives a valid end index.
            EditText eText = (EditText) v;
            eText.setSelection(v.getText().length());
        }
    }

    /**
     * 监听输入内容变化
     * @param editText target view
     * @param callback not null callback
     */
    public static void addTextWatcher(EditText editText, TextChangedCallback callback) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged forwards; a null callback throws here on the first edit,
                // and each call adds another watcher, so calling twice fires the callback twice.
                callback.onChanged(s.toString());
            }
        });
    }

    @FunctionalInterface
    public interface TextChangedCallback {
        /**
         * 输入的内容改变时回调
         *
         * @param string 输入的内容
         */
        void onChanged(String string);
    }
}
