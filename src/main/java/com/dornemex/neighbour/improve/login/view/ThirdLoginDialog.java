/*
 * Bottom sheet offering two third-party login choices and a cancel option. The constructor
 * inflates dialog_third_login and binds its click handler with ButterKnife. Each of the three
 * options closes the sheet, and the two login options first report the choice to the LoginListener
 * given through setListener.
 */
package com.dornemex.neighbour.improve.login.view;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dornemex.neighbour.R;

public class ThirdLoginDialog extends BottomSheetDialog {

    public ThirdLoginDialog(Context context) {
        super(context);
        init();
    }

    /**
     * setContentView must run before ButterKnife.bind, because binding looks the clicked ids up in
     * the inflated layout and throws if they are absent.
     */
    private void init() {
        setContentView(R.layout.dialog_third_login);
        ButterKnife.bind(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private LoginListener listener;

    @OnClick({R.id.tv_login_wechat,R.id.tv_login_qq, R.id.tv_login_cacel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_login_cacel:
                dismiss();
                break;
            case R.id.tv_login_wechat:
                // The listener is optional; without one, a login choice only closes the sheet.
                if (listener != null) {
                    listener.onWechatLogin();
                }
                dismiss();
                break;
            case R.id.tv_login_qq:
                if (listener != null) {
                    listener.onQqLogin();
                }
                dismiss();
                break;
        }
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public interface LoginListener {
        void onWechatLogin();

        void onQqLogin();
    }
}
