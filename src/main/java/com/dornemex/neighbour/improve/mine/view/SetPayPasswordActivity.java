/*
 * Runs a two-step entry of a six-digit payment password. The first full entry is stored and the
 * field cleared for a repeat. A matching repeat goes to SmsCodePresenter.sendSmsCode, while a
 * mismatch restarts at the first step. onTextChanged drives both steps by scheduling the next one
 * on a Handler 200 ms after the sixth digit. When onSmsSent arrives, it sets the wallet and
 * preference flags, posts a PayPasswordSetEvent and shows a result dialog that cannot be
 * cancelled.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.util.PreferenceHelper;
import com.dornemex.neighbour.improve.mine.contract.SmsCodeContract;
import com.dornemex.neighbour.improve.mine.event.PayPasswordSetEvent;
import com.dornemex.neighbour.improve.mine.presenter.SmsCodePresenter;
import com.dornemex.neighbour.improve.widget.PasswordEditText;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

import org.greenrobot.eventbus.EventBus;

public class SetPayPasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener, SmsCodeContract.View2 {

    @BindView(R.id.tvTag)
    TextView tvTag;

    @BindView(R.id.etPassword)
    PasswordEditText etPassword;

    @BindView(R.id.tvTips)
    TextView tvTips;

    /**
     * The first entry, saved by startConfirmStep and compared by confirmPassword.
     */
    private String password;
    /**
     * False while taking the first entry and true while taking the repeat; it selects which step
     * onTextChanged schedules.
     */
    private boolean confirmStep;
    private PayPasswordHandler handler = new PayPasswordHandler();
    /**
     * The value of the from extra, or 0 when it is absent. showResultDialog chooses a message only
     * for 3 or 4.
     */
    private int fromType;

    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    /**
     * Returns a new presenter on each call. confirmPassword casts mPresenter to SmsCodePresenter,
     * so an override must return that type or a subclass.
     */
    protected SmsCodePresenter createPresenter(){
        return new SmsCodePresenter(this);
    }

    @Override
    protected void initBundleData() {

        fromType = getIntent().getIntExtra("from",0);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_set_pay_password;
    }

    @Override
    protected void initView() {

        mTitleTv.setText(getResources().getString(R.string.set_pay_password));
        tvTag.setText(getResources().getString(R.string.set_six_digit_pay_password));
    }

    @Override
    protected void initListener() {
        etPassword.addTextChangedListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit drops a step still pending from an earlier edit.
        handler.removeCallbacksAndMessages(null);
        String text = s.toString();
        if (confirmStep) {
            // Fires only when the edit starts at index 5 and leaves six or more characters. For
            // example, typing the sixth digit gives start 5 and length 6. Deleting that digit
            // gives length 5, so it only cancels the pending step.
            if (start >= 5 && text.length() >= 6) {
                // The text is copied when the callback is posted.
                handler.postDelayed(() -> confirmPassword(text), 200);
            }
        } else {
            // start is never negative, so in the first step every edit, including a clearing
            // setText, wipes the tip.
            if (start >= 0) {
                tvTips.setText("");
            }
            if (start >= 5 && text.length() >= 6) {
                handler.postDelayed(() -> startConfirmStep(text), 200);
            }
        }
    }

    /**
     * 确认密码
     */
    private void confirmPassword(CharSequence s) {
        if (s.toString().equals(password)) {//密码一致
            showProgressDialog();
            ((SmsCodePresenter) mPresenter).sendSmsCode(password);
        } else {//密码不一致
            // confirmStep is reset before the field is cleared so that the callback from
            // setText("") takes the first-step branch. The mismatch tip is set afterwards because
            // that callback empties tvTips.
            confirmStep = false;
            mTitleTv.setText(getResources().getString(R.string.set_pay_password));
            tvTag.setText(getResources().getString(R.string.set_six_digit_pay_password));
            etPassword.setText("");
            tvTips.setText(getResources().getString(R.string.password_do_not_match));
        }
    }

    /**
     * 开启确认密码
     */
    private void startConfirmStep(CharSequence s) {
        // The flag is set before setText("") so the resulting empty-text callback is handled as
        // the confirm step, where it schedules nothing.
        confirmStep = true;
        password = s.toString();
        mTitleTv.setText(getResources().getString(R.string.confirm_pay_password));
        tvTag.setText(getResources().getString(R.string.confirm_input_again));
        etPassword.setText("");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onSmsSent() {
        // walletInfo may not be loaded yet; the preference below records the status regardless.
        if (WalletManager.walletInfo != null){
            WalletManager.walletInfo.setPwd = 1;
        }
        // The key is the login phone followed by setPayPwdStatus, so the flag is kept per phone
        // number.
        PreferenceHelper.putInt(PreferenceStore.getLoginPhone(this)+"setPayPwdStatus",1);
        EventBus.getDefault().post(new PayPasswordSetEvent());
        showResultDialog();
    }

    private void showResultDialog() {
        Dialog dialog = new Dialog(this, R.style.round_corner_mask_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_open_card_result, null);
        //操作按钮
        TextView tvAction = view.findViewById(R.id.tvAction);
        tvAction.setOnClickListener(this);
        tvAction.setText(getResources().getString(R.string.back));
        //结果提示，3 为修改、4 为设置
        TextView tvResult = view.findViewById(R.id.tvResult);
        // Any other fromType, such as the default 0, leaves the result text as the layout gives
        // it.
        if (fromType == 3) {
            tvResult.setText(getResources().getString(R.string.modify_success));
        }else if (fromType == 4) {
            tvResult.setText(getResources().getString(R.string.setup_success));
        }

        tvResult.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.iv_open_card_success, 0, 0);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        tvMessage.setVisibility(View.VISIBLE);
        tvMessage.setText(getString(R.string.do_not_disclose_pay_password));
        //操作dialog
        dialog.setContentView(view,
                new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(this) - 300,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // The dialog's width is the screen width less 300 pixels. Back presses and outside touches
        // do not dismiss it, so the user leaves through tvAction, which finishes the activity in
        // onClick.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvAction) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any step still scheduled so that confirmPassword or startConfirmStep cannot run
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * A Handler on the thread that creates the activity. This class uses it only through
     * postDelayed and removeCallbacksAndMessages.
     */
    static class PayPasswordHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
