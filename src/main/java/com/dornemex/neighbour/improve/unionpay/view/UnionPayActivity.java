/*
 * Shows a payment screen whose two buttons each start a UnionPayHelper.OrderInfoTask with a pay
 * type: 1001 for the WeChat button and 1002 for the Ali button. getContentViewId, initView and
 * initData are hooks for BaseActivity. In initData the pay plugin is initialised and phone-state
 * and storage permissions are requested. A ButterKnife binding routes both button clicks to
 * onViewClicked, and permission results come back through onRequestPermissionsResult.
 */
package com.dornemex.neighbour.improve.unionpay.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.unionpay.UnionPayHelper;
import com.dornemex.neighbour.improve.util.PermissionUtils;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

public class UnionPayActivity extends BaseActivity {
    public static void launch(Context context) {
        Intent intent = new Intent(context, UnionPayActivity.class);
        context.startActivity(intent);
    }

    /**
     * Requested in initData and checked again when results arrive, so both calls use the same two
     * permissions.
     */
    final String[] permissions = new String[] {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected int getContentViewId() {
        return R.layout.activity_union_pay;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        setTitle("支付");
    }

    @Override
    protected void initData() {
        UnifyPayPlugin.getInstance(this).initialize("YOUR_WECHAT_APP_ID");
        // 2005 is the request code handed to the permission request.
        PermissionUtils.requestPermissions(this, permissions, 2005, new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    @OnClick({R.id.btn_ali_pay, R.id.btn_wx_pay})
    public void onViewClicked(View view) {
        // Each button id starts exactly one pay type; any other id matches no case and does
        // nothing.
        switch (view.getId()) {
            case R.id.btn_ali_pay:
                startAliPay();
                break;
            case R.id.btn_wx_pay:
                startWxPay();
                break;
        }
    }

    /**
     * A new task is built on every click, and its pay type is set before execute so the task has
     * it when it runs.
     */
    private void startWxPay() {
        UnionPayHelper.OrderInfoTask orderInfoTask = new UnionPayHelper.OrderInfoTask(this);
        orderInfoTask.setPayType(1001);
        orderInfoTask.execute();
    }

    private void startAliPay() {
        UnionPayHelper.OrderInfoTask orderInfoTask = new UnionPayHelper.OrderInfoTask(this);
        orderInfoTask.setPayType(1002);
        orderInfoTask.execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The super call comes first so the base class still receives the result before
        // PermissionUtils handles it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(this, this.permissions, grantResults, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onShowRationale() {
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }
}
