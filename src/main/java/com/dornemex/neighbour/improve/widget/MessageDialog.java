/*
 * Shows a message dialog 300 dp wide, built from one of two layouts: one with a cancel button and
 * an arrow icon that can be hidden, or one with only a confirm button. The three- and
 * four-argument constructors pick the layout and cache the message view and buttons. The setters
 * then fill in the text and listeners. The two-argument constructor inflates nothing, so the
 * setters need one of the other constructors. setCancelButton needs the layout with a cancel
 * button, because cancelButton is only assigned there.
 */
package com.dornemex.neighbour.improve.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.utils.DensityUtils;

public class MessageDialog extends Dialog {

    private Button sureButton, cancelButton;
    private TextView messageView;
    /**
     * Used by the inflater and the dp conversion in inflateContent, and set only by the
     * constructors that inflate content.
     */
    private Context context;

    public MessageDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);


    }

    public MessageDialog(@NonNull Context context, @StyleRes int theme,boolean hasNegative) {
        super(context, theme);
        this.context = context;
        inflateContent(hasNegative,false);
    }

    public MessageDialog(@NonNull Context context, @StyleRes int theme,boolean hasNegative,boolean isNeedArrow) {
        super(context, theme);
        this.context = context;
        inflateContent(hasNegative,isNeedArrow);
    }


    /**
     * hasNegative picks the layout and which views get looked up. isNeedArrow only matters when
     * hasNegative is true, because only that branch touches the arrow icon.
     */
    private void inflateContent(boolean hasNegative,boolean isNeedArrow){
        View content;
        if (hasNegative){
            content = LayoutInflater.from(context).inflate(R.layout.view_custom_dialog_has_negative, null);
            messageView = content.findViewById(R.id.tv_message);
            cancelButton = content.findViewById(R.id.btn_select_time_cancel);
            ImageView iv_arrow=content.findViewById(R.id.mImgView_icon);
            if(isNeedArrow)
            {
                iv_arrow.setVisibility(View.VISIBLE);
            }
            else
            {
                iv_arrow.setVisibility(View.GONE);
            }
        }
        else {
            content = LayoutInflater.from(context).inflate(R.layout.view_custom_dialog_no_negative, null);
            messageView = content.findViewById(R.id.tv_message);
        }
        sureButton = content.findViewById(R.id.btn_select_time_sure);
        // The width is 300 dp converted to pixels for the screen density, and the height wraps the
        // content.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context,300), RelativeLayout.LayoutParams.WRAP_CONTENT);
        setContentView(content,layoutParams);
    }


    public void setMessage(String message){
        messageView.setText(message);
    }

    public void setMessageWithGravity(int gravity, String message){
        messageView.setGravity(gravity);
        messageView.setText(message);
    }

    public void setSureButton(CharSequence label,View.OnClickListener listener){
        sureButton.setText(label);
        sureButton.setOnClickListener(listener);
    }

    public void setCancelButton(CharSequence label,View.OnClickListener listener){
        cancelButton.setText(label);
        cancelButton.setOnClickListener(listener);
    }


}
