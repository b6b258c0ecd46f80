/*
 * A screen for changing the logged-in user's phone number. The number is the dialling code shown
 * in iddDiallingCodeTv followed by the trimmed digits typed by the user. The send button shows a
 * captcha dialog and then requests an SMS code for that number. The submit button sends the number
 * and the SMS code together with the stored customer id. Both requests first fetch a key through
 * CaptchaDialog.fetchWithCache, RSA-encrypt their fields with it, and run on SwitchSchedulers. A
 * successful change ends the session: it sets RESULT_OK, broadcasts a finish signal to the main
 * tab screen, opens LoginActivity, clears stored preferences and finishes.
 */
package com.dornemex.neighbour.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.login.auth.CaptchaDialog;
import com.dornemex.neighbour.improve.login.view.LoginActivity;
import com.dornemex.neighbour.improve.widget.dialog.LoadingDialog;
import com.dornemex.neighbour.utils.CodeCountdownTimer;
import com.dornemex.neighbour.utils.IddViewHelper;
import com.dornemex.neighbour.utils.KeyboardUtils;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.RsaUtils;
import com.orhanobut.logger.Logger;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;
import com.xh.lib.vp.IPresenter;

import io.reactivex.ObservableSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类是：修改手机号
 */
public class ModifyPhoneActivity extends BaseActivity {
    /** 手机号电话代码 */
    private TextView iddDiallingCodeTv;
    /** 发送验证码Btn */
    private TextView sendCodeBtn;
    /** 加载框 */
    private LoadingDialog loadingDialog;

    /**
     * 创建页面
     * 数据绑定，事件监听
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        // This is assigned after bindViews, which is fine because the click listeners read the
        // field only when clicked.
        iddDiallingCodeTv = (TextView) findViewById(R.id.tv_idd_dialling_code);
        new IddViewHelper().bindIddClick(this, iddDiallingCodeTv);
    }

    /**
     * 初始化页面
     */
    @Override
    protected void initView() {
        mTitleTv.setText("更改手机号");
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        loadingDialog = new LoadingDialog(this);
        EditText phone = (EditText) findViewById(R.id.et_mobile);
        EditText registerCode = (EditText) findViewById(R.id.et_register_code);
        sendCodeBtn = (TextView) findViewById(R.id.btn_get_regester_code);
        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Despite its name, url holds the full phone number. If nothing was typed and the
                // code part ends with "-", the whole string ends with "-" and is rejected below.
                String url = IddViewHelper.getIddCode(ModifyPhoneActivity.this, iddDiallingCodeTv) + phone.getText().toString().trim();
                if (url.equals("") || url.endsWith("-")) {
                    Toast.makeText(ModifyPhoneActivity.this, getString(R.string.can_not_null_header) + getString(R.string.user_safe_center_modify_phone_new_hint), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The button is disabled inside showImageCodeDialog. It is enabled again only by
                // the SMS request callbacks.
                showImageCodeDialog(v, url);
            }

        });

        findViewById(R.id.btn_do_find_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String regesterCodeStr = registerCode.getText().toString().trim();
                String url = IddViewHelper.getIddCode(ModifyPhoneActivity.this, iddDiallingCodeTv) + phone.getText().toString().trim();
                if (url.equals("") || url.endsWith("-")) {
                    Toast.makeText(ModifyPhoneActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (regesterCodeStr.equals("")) {
                    Toast.makeText(ModifyPhoneActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                KeyboardUtils.hideKeyboard(v);
                // The customer id comes from stored login preferences, not from the form.
                submitPhoneChange(v, PreferenceStore.getLoginCustomerId(ModifyPhoneActivity.this), url, regesterCodeStr);
            }
        });

    }

    /**
     * 提交手机号更改申请
     *
     * @param v
     * @param customer_id 租客编码
     * @param mobile      手机号
     * @param idcode      验证码
     */
    private void submitPhoneChange(View v, String customer_id, String mobile, String idcode) {
        // The loading dialog and the disabled button block a second submit while the request is
        // running. Both onSuccess and onFailure undo them.
        loadingDialog.show();
        v.setClickable(false);
        // The key must arrive before the request can be built, so the change call is chained after
        // it with flatMap.
        CaptchaDialog.fetchWithCache()
                .flatMap(key -> buildPhoneChangeRequest(mobile, idcode, customer_id, key))
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object t) {
                        loadingDialog.dismiss();
                        v.setClickable(true);

                        Toast.makeText(ModifyPhoneActivity.this, getString(R.string.user_safe_center_modify_phone_reset_success), Toast.LENGTH_SHORT).show();

                        // ModifyPhoneTipsActivity waits for RESULT_OK on its request code 34, and
                        // then finishes itself as well.
                        setResult(RESULT_OK);

                        // 通知MainTabActivity结束
                        ModifyPhoneActivity.this.sendBroadcast(new Intent("target.for.main.tab.activity.finish.key"));

                        // 重新跳转到登录界面
                        Intent intent = new Intent();
                        intent.setClass(ModifyPhoneActivity.this, LoginActivity.class);
                        startActivity(intent);

                        // 清空保存的数据
                        PreferenceStore.clear(ModifyPhoneActivity.this);
                        PreferenceStore.setGesturePassword(ModifyPhoneActivity.this, "");
                        PreferenceStore.setXgToken(ModifyPhoneActivity.this, "");
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        loadingDialog.dismiss();
                        v.setClickable(true);
                        showMsg(msg);
                    }
                });
    }

    /**
     * Only the mobile number and the code are encrypted; the customer id is sent as is. An
     * exception thrown here becomes an error on the RxJava stream.
     */
    private static ObservableSource buildPhoneChangeRequest(String mobile, String idcode, String customer_id, String key) throws Exception {
        String phone = RsaUtils.encryptWithKeyString(key, mobile);
        String code = RsaUtils.encryptWithKeyString(key, idcode);

        return ApiClient.getApi().changePhone(phone, code, customer_id);
    }

    /**
     * 显示图形验证码对话框
     *
     * @param v        发验证码btn
     * @param mobile, 手机号
     */
    private void showImageCodeDialog(View v, String mobile) {

        v.setClickable(false);
        CaptchaDialog.showCaptchaDialog(this,
                captchaRequest -> {
                    // The captcha result arrives as a JSON string and is passed on as imgStr.
                    requestSmsCode(mobile, v, captchaRequest);
                });

    }


    /**
     * 发验证码接口，也是提交思路一样
     *
     * @param mobile 手机号
     * @param v      限制手动点击
     * @param imgStr 图形验证码
     */
    private void requestSmsCode(String mobile, View v, String imgStr) {
        CaptchaDialog.fetchWithCache()
                .flatMap(key -> buildSmsCodeRequest(mobile, imgStr, key))
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onSuccess(Object t) {

                        showMsg("发送成功");
                        KeyboardUtils.hideKeyboard(v);
                        // The countdown runs for 60 seconds in one-second ticks. It casts v to
                        // Button, so the send control must be a Button in the layout even though
                        // the field is typed TextView.
                        new CodeCountdownTimer(60 * 1000, 1000, (Button) v, ModifyPhoneActivity.this, getString(R.string.get_register_code))
                                .start();

                        v.setClickable(true);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        v.setClickable(true);
                        showMsg(msg);
                    }
                });
    }

    private static ObservableSource buildSmsCodeRequest(String mobile, String imgStr, String key) throws Exception {
        String phone = RsaUtils.encryptWithKeyString(key, mobile);

        // The captcha JSON is split in two. Its "ticket" value is removed and sent on its own, and
        // the rest is serialized and encrypted as randstr. For example, {"ticket":"t","x":"y"}
        // gives ticket "t" and scene {"x":"y"}. If no ticket key is present, ticket stays null.
        String ticket = null;

        try {
            JSONObject object = new JSONObject(imgStr);
            ticket = (String) object.remove("ticket");
            Logger.d("ticket:" + ticket);
            String scene = object.toString();
            String randstr = RsaUtils.encryptWithKeyString(key, scene);
            String zero = "3";
            String service = "3";
            return ApiClient.getApi().sendVerifyCode(phone, zero, randstr, service, ticket);
        } catch (JSONException e) {
            Logger.e(e, "图形验证码");
        }
        // This is reached only when imgStr cannot be parsed as JSON.
        return null;
    }

    /**
     * Activity回调函数
     *
     * @param requestCode 用于区分Activity的请求
     * @param resultCode  结果码，用于区分请求结果
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from the picker are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 24 is the request code under which the dialling code picker returns its choice.
            case 24: {
                new IddViewHelper().applyIddResult(data, iddDiallingCodeTv);
            }
            break;
            default:
                break;
        }
    }

    /**
     *
     * @return 视图id
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_modify_phone;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

    }

    /**
     * 获取presenter
     *
     * @return
     */
    @Override
    protected IPresenter getPresenter() {
        // The screen has no presenter.
        return null;
    }
}
