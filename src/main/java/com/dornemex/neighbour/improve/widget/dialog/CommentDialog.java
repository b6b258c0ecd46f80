/*
 * A long-press popup for a comment that shows copy and delete options in a centred window 65
 * percent of the screen's width. onCreate sets the layout, sizes the window and routes both option
 * views to onClick. The copy option puts the comment's text on the clipboard, and both options
 * close the dialog.
 */
package com.dornemex.neighbour.improve.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.circle.action.CircleActionPresenterImpl;
import com.dornemex.neighbour.improve.circle.bean.Comment;

/**
 * 评论长按弹出框(评论删除)
 */
public class CommentDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private CircleActionPresenterImpl listener;
    private Comment comment;
    private String pendingText;
    private int position;

    public CommentDialog(Context context, CircleActionPresenterImpl listener, Comment comment,
                         int position) {
        super(context, R.style.comment_dialog);
        mContext = context;
        this.listener = listener;
        this.comment = comment;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);

        setWindowStyle();
        initView();
    }

    /**
     * 模拟对话框
     */
    private void setWindowStyle() {
        Window dialogWindow = getWindow();
        // Display.getWidth reports the display width in pixels.
        Display d = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // The result is truncated to an int: a display 1079 px wide gives 701.35, which becomes
        // 701 px.
        lp.width = (int) (d.getWidth() * 0.65); // 宽度为屏幕65%

        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    /**
     * 初始化
     */
    private void initView() {
        TextView copyTv = (TextView) findViewById(R.id.copyTv);
        TextView deleteTv = (TextView) findViewById(R.id.deleteTv);

        copyTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.copyTv: {
                if (comment != null) {
                    // This is the older text-only android.text.ClipboardManager, and setText
                    // replaces whatever the clipboard held.
                    ClipboardManager cm = (ClipboardManager) mContext
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(comment.getCommentContent());

                }
                // The dialog closes even when comment is null and nothing was copied.
                dismiss();
                break;
            }
            case R.id.deleteTv: {
                if (listener != null && comment != null) {
                }
                dismiss();
                break;
            }

            default:
                break;
        }
    }
}
