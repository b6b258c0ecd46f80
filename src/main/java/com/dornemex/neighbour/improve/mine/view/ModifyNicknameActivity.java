/*
 * Lets the user edit the nickname stored in preferences and save it through the server. The text
 * field starts with the saved nickname, and its clear icon appears only while there is text.
 * Tapping "完成" checks that the field is not empty, then calls updateNickname. updateNickname runs
 * ServerApi.updateNickName on a new thread and passes the outcome back through a Handler. On
 * success it saves the nickname locally, posts an EventBus event and closes the screen.
 */
package com.dornemex.neighbour.improve.mine.view;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.api.ServerApi;
import com.dornemex.neighbour.improve.login.contract2.LoginContractPresenter;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.model.BaseEntity;
import com.dornemex.neighbour.utils.OperationResult;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.utils.ToastUtils;
import com.xh.lib.vp.IPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改昵称界面
 */
public class ModifyNicknameActivity extends BaseActivity{

    @BindView(R.id.top)
    View vTop;
    @BindView(R.id.etNickname)
    EditText etNickname;
    @BindView(R.id.ivClear)
    ImageView ivClear;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_modify_nickname;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        // mTitleTv and mRightTv come from BaseActivity. The right text view is used here as the
        // confirm button.
        mTitleTv.setText("修改昵称");
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("完成");
        mRightTv.setTextColor(getResources().getColor(R.color.color_item_title_3));
        String nickName = PreferenceStore.getLoginNickName(this);
        // An empty saved nickname leaves the field blank, so the clear icon starts in its layout
        // default state.
        if(!StringUtils.isEmptyOrNull(nickName)){
            etNickname.setText(nickName);
        }
    }

    @Override
    protected void initListener() {
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Any non-empty text shows the clear icon, and empty text hides it. The second
                // condition is always true when it is reached.
                if(text.length()>0){
                    ivClear.setVisibility(View.VISIBLE);
                }else if(text.length()<=0){
                    ivClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivClear.setOnClickListener(this::onClearClick);
        mRightTv.setOnClickListener(this::onConfirmClick);
    }

    private void onClearClick(View v) {
        // Setting empty text also triggers onTextChanged, which hides the icon. The explicit hide
        // below gives the same result.
        etNickname.setText("");
        ivClear.setVisibility(View.INVISIBLE);
    }

    private void onConfirmClick(View v) {
        String nickname = etNickname.getText().toString();
        // An empty nickname only shows a toast and sends no request.
        if(!StringUtils.isEmptyOrNull(nickname)) {
            updateNickname(nickname);
        } else {
            ToastUtils.showMessage("昵称不能为空！");
        }
    }

    public void updateNickname(String nickName) {
        showProgressDialog();
        // A Handler made with no Looper uses the calling thread's looper. Clicks call this method
        // on the main thread, so handleMessage can update the UI.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                hideProgressDialog();
                OperationResult result = new OperationResult();
                // Code 0 means a network failure. Code 2 carries an OperationResult whose data is
                // a ResultEntity.
                switch (msg.what) {
                    case 0:
                        Toast.makeText(ModifyNicknameActivity.this, getString(R.string.net_error_hint), Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        result = (OperationResult) msg.obj;
                        BaseEntity.ResultEntity re = (BaseEntity.ResultEntity) result.data;
                        // Success is the string "true" in any letter case. Any other value shows
                        // the server's message, and the screen stays open.
                        if(re.success.equalsIgnoreCase("true")) {
                            PreferenceStore.setLoginNickName(ModifyNicknameActivity.this, nickName);
                            Toast.makeText(ModifyNicknameActivity.this, getString(R.string.SUCCESS_NEED_FILTER_TIPS), Toast.LENGTH_SHORT).show();
                            // A LoginContractPresenter is posted on the default EventBus after the
                            // new nickname is saved, before the screen closes.
                            EventBus.getDefault().post(new LoginContractPresenter());
                            finish();
                        } else {
                            Toast.makeText(ModifyNicknameActivity.this, re.msg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

            }
        };

        new Thread() {
            @Override
            public void run() {

                // A new Message has what set to 0, so an exception thrown before it is set still
                // reaches the handler as the network-error case.
                Message msg = new Message();
                try {

                    ServerApi sapi = new ServerApi(ModifyNicknameActivity.this);
                    OperationResult or = sapi.updateNickName(nickName);
                    // Only status 2 forwards the result. Any other status becomes code 0.
                    if (or.status == 2) {
                        msg.obj = or;
                        msg.what = or.status;
                    } else {
                        msg.what = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendMessage(msg);
            }

        }.start();
    }

    @Override
    protected void initData() {

    }

}
