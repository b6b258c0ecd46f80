/*
 * A confirmation screen shown before changing the phone number. It displays the stored login phone
 * and has a button that opens ModifyPhoneActivity for a result. When that screen returns
 * RESULT_OK, this one passes RESULT_OK on to its own caller and finishes, so a successful change
 * closes both screens. Any other result leaves this screen open.
 */
package com.dornemex.neighbour.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

/**
 * 此类是：修改手机号提示页
 */
public class ModifyPhoneTipsActivity extends BaseActivity {

    /**
     * 初始化界面
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
    }

    /**
     * Bundle数据（无）
     */
    @Override
    protected void initBundleData() {

    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        mTitleTv.setText(R.string.user_safe_center_modify_phone_hint);
    }

    /**
     * 绑定控件，提交
     */
    private void bindViews() {
        ((TextView) findViewById(R.id.tv_modify_phone)).setText(PreferenceStore.getLoginPhone(this));
        // The request code 34 is matched again in onActivityResult.
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ModifyPhoneTipsActivity.this, ModifyPhoneActivity.class);
                startActivityForResult(intent, 34);
            }
        });
    }

    /**
     * 回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled change returns here without RESULT_OK, so the user stays on this screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 34:
                // RESULT_OK is passed up before finishing, so whatever opened this screen also
                // learns the number was changed.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * 获取presenter
     *
     * @return null
     */
    @Override
    protected IPresenter getPresenter() {
        // No presenter is used, so null is returned.
        return null;
    }

    /**
     *
     * @return 视图id
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_modify_phone_tips;
    }

    /**
     * 初始化数据无
     */
    @Override
    protected void initData() {

    }

    /**
     * 监听（无）
     */
    @Override
    protected void initListener() {

    }
}
