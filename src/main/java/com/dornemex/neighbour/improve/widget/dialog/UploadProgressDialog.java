/*
 * A cancelable dialog showing a message and a circular progress bar for an upload. Every
 * constructor first inflates the layout and finds both views, so the message constructors and the
 * setters can use them at once.
 */
package com.dornemex.neighbour.improve.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.dornemex.neighbour.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class UploadProgressDialog extends Dialog {

    private TextView messageText ;

    private CircularProgressBar progressBar;

    public UploadProgressDialog(@NonNull Context context) {
        super(context, R.style.progress_style);
        setCancelable(true);
        setContentView(R.layout.layout_upload);
        messageText = findViewById(R.id.dialog_loading_text);
        progressBar = findViewById(R.id.video_progress);
    }

    public UploadProgressDialog(@NonNull Context context,@StringRes int messageRes) {
        this(context);
        messageText.setText(messageRes);
    }

    public UploadProgressDialog(@NonNull Context context,String message){
        this(context);
        // Null or empty text is ignored, which leaves the layout's default message.
        if (!TextUtils.isEmpty(message)){
            messageText.setText(message);
        }
    }

    /**
     * Uses the same empty check as the constructor, so an empty message keeps the current text.
     */
    public final void setMessage(String message){
        if (!TextUtils.isEmpty(message)){
            messageText.setText(message);
        }
    }

    public void setProgress(int progress){
        // The value goes to the progress bar unchanged, with no clamping here.
        progressBar.setProgress(progress);
    }

    /**
     * dismiss and show are final, so subclasses cannot change how the dialog shows and hides.
     */
    @Override
    public final void dismiss() {
        super.dismiss();
    }

    @Override
    public final void show() {
        super.show();
    }

    /**
     * 是否可以取消
     */
    public void setDismissible(boolean dismissible){
        // Passes straight to setCancelable, which the constructor set to true.
        setCancelable(dismissible);
    }
}
