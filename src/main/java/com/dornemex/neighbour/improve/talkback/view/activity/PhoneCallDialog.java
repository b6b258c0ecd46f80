/*
 * Shows the same answer/refuse layout as a floating window dialog that needs no activity, and
 * reports the user's choice to a caller-supplied listener. create builds the dialog on the
 * application context, stores the device ID and listener, and picks the window type by Android
 * version; the caller then shows the returned dialog. Each button calls the matching listener
 * method, if one is set, and then dismisses the dialog.
 */
package com.dornemex.neighbour.improve.talkback.view.activity;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.widget.dialog.BaseWindowDialog;

public class PhoneCallDialog extends BaseWindowDialog {

    /**
     * Null when no listener is set; clicks then only dismiss the dialog.
     */
    private CallActionListener listener;
    private String mDeviceID;
    /**
     * The dialog is built on the application context, so it can be shown without an activity. Apps
     * cannot use TYPE_TOAST from Android O on, so TYPE_APPLICATION_OVERLAY is chosen there.
     */
    public static PhoneCallDialog create(Context context,String deviceID,CallActionListener listener){
        PhoneCallDialog dialog = new PhoneCallDialog(context.getApplicationContext());
        dialog.setDeviceID(deviceID);
        dialog.setListener(listener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
        return dialog;
    }

    private void setListener(CallActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks run before dismiss, while the dialog is still showing.
     */
    public interface CallActionListener{
        void onAccept();
        void onRefuse();
    }

    public PhoneCallDialog(Context context) {
        super(context, R.style.PhoneCallDialog);
        setContentView(R.layout.dialog_phone);
        setMatchParent();
        // Binding must follow setContentView, because it looks up the buttons in the layout just
        // set.
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }



    @OnClick({R.id.tv_accept, R.id.tv_refuse})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_accept:
                if(listener!=null){
                    listener.onAccept();
                }
                dismiss();
                break;
            case R.id.tv_refuse:
                if(listener!=null){
                    listener.onRefuse();
                }
                dismiss();
                break;
        }
    }
    /**
     * Keeps the device ID given to create.
     */
    private void setDeviceID(String id){
        mDeviceID = id;
    }




}
