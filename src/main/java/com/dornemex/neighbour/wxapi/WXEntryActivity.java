/*
 * Receives the callbacks that WeChat's open SDK delivers to the app and turns them into in-app
 * broadcasts. onCreate and onNewIntent hand the current intent to IWXAPI.handleIntent, which calls
 * onResp. onResp broadcasts pay results and successful login or bind codes to this package, logs
 * mini-program returns, and then finishes. onActivityResult broadcasts to the main tab screen when
 * request code 5 comes back with RESULT_OK.
 */
package com.dornemex.neighbour.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //利用WXAPIFactory创建IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        //接收到分享以及登录的intent传递handleIntent方法
        try {
            // A false result means the SDK did not handle the intent, so the activity closes at
            // once.
            boolean result = wxApi.handleIntent(getIntent(), this);
            if (!result) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent, so handleIntent sees this delivery and
        // not the one that started the activity.
        setIntent(intent);
        try {
            boolean result = wxApi.handleIntent(getIntent(), this);
            if (!result) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {

    }

    //app发送消息给微信，处理返回消息的回调

    /**
     * handleIntent(getIntent(),this)回调到该方法，支付结果以及登录或绑定成功后的code通过broadCast传递出去。
     *
     * @param baseResp 微信相应对象；
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Every path through onResp ends in finish, so the activity lives for only one response.
        if (baseResp == null) {
            finish();
            return;
        }
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent();
            intent.setAction("target.for.wechat.pay.result");
            intent.setPackage(getPackageName());
            // errCode goes out as a string, so 0 becomes "0", and setPackage keeps the broadcast
            // inside this app.
            intent.putExtra("payResult", String.valueOf(baseResp.errCode));
            sendBroadcast(intent);
        }
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData = launchMiniProResp.extMsg; //对应JsApi navigateBackApplication中的extraData字段数据
            Logger.d("onResp   ---   " + extraData);
            Logger.d("onResp   ---   errStr：" + baseResp.errStr + " --- errCode： " + baseResp.errCode + " --- transaction： " + baseResp.transaction
                    + " --- openId：" + baseResp.openId + " --- extMsg：" + launchMiniProResp.extMsg);
        } else {
            // Only responses whose transaction is tagged for login or bind, and not share, are
            // cast to SendAuth.Resp (a pay answer carries none). The code is broadcast only when
            // errCode is 0.
            if (baseResp.transaction != null && !baseResp.transaction.contains("wechat_share")
                    && (baseResp.transaction.contains("wechat_login") || baseResp.transaction.contains("wechat_bind"))) {
                SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                // Any nonzero errCode sends nothing, so listeners only ever receive a usable code.
                if (authResp.errCode == 0) {
                    Intent intent = new Intent();
                    intent.setAction("target.for.wechat.wx.entry.activity");
                    intent.setPackage(getPackageName());
                    intent.putExtra("authResp.code", authResp.code);
                    sendBroadcast(intent);
                }
            }
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only request code 5 is acted on, and unlike the broadcasts in onResp this one sets no
        // package.
        if (requestCode == 5) {
            Intent intent = new Intent();
            intent.setAction("target.for.main.tab.activity");
            sendBroadcast(intent);
            finish();
        }
    }
}
