/*
 * Gates wallet actions on the pay password. checkPayPwdSet returns true only when
 * WalletManager.walletInfo.setPwd is non-zero; otherwise it starts a setup flow and returns false.
 * verifyPhoneForPwd starts a password operation after phone verification. Both choose their flow
 * by walletInfo.channelType: 1 goes to the web page through PayPwdSetupHelper, and any other value
 * opens CheckCodeActivity with a from code.
 */
package com.dornemex.neighbour.improve.wallet;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.neighbour.improve.common.WalletManager;
import com.dornemex.neighbour.improve.mine.view.CheckCodeActivity;
import com.xh.lib.utils.ToastUtils;

/**
 * @description 钱包密码防护工具类
 *  1.支付密码设置防护
 */
public class WalletPwdGuard {

    /**
     * 检查支付密码是否设置
     */
    public static boolean checkPayPwdSet(Activity context, Runnable doOnSubscribe, Runnable doOnFinally) {
        if (WalletManager.walletInfo.setPwd == 0) {
            if (WalletManager.walletInfo.channelType == 1) {
                // Type 1 requests the setup page. doOnFinally runs once that request ends, not
                // when the user finishes on the page.
                PayPwdSetupHelper.jumpToPayPwdSetup(context, 1, doOnSubscribe, () -> {
                    runOnSetPwdDone(doOnFinally);
                });
            } else {
                // 跳转短信验证页面先要设置密码
                ToastUtils.show("请先设置交易密码");
                Intent intent = new Intent(context, CheckCodeActivity.class);
                // from 4 marks the set-password case. The phone extra is added only when bankInfo
                // is present.
                intent.putExtra("from", 4);
                if (WalletManager.bankInfo != null) {
                    intent.putExtra("phone", WalletManager.bankInfo.getPhone());
                }
                context.startActivity(intent);
                // No request is made on this path, so doOnFinally runs right after the activity
                // starts and doOnSubscribe never runs.
                if (doOnFinally != null) {
                    doOnFinally.run();
                }
            }
            return false;
        }
        return true;
    }

    private static void runOnSetPwdDone(Runnable doOnFinally) {
        if (doOnFinally != null){
            doOnFinally.run();
        }
    }

    /**
     * 验证手机后操作密码
     * @param context 上下文
     * @param phone 手机号
     * @param doOnSubscribe call on subscribe
     * @param doOnFinally call on finally
     */
    public static void verifyPhoneForPwd(Activity context, String phone, Runnable doOnSubscribe, Runnable doOnFinally) {
        if (WalletManager.walletInfo.channelType == 1) {
            // Type 3 is the web-page form of this operation. The SMS path below sends from 3 with
            // the given phone and runs neither callback.
            PayPwdSetupHelper.jumpToPayPwdSetup(context, 3, doOnSubscribe, () -> {
                runOnCheckDone(doOnFinally);
            });
        } else {
            // 跳转短信验证页面
            Intent intent = new Intent(context, CheckCodeActivity.class);
            intent.putExtra("from", 3);
            intent.putExtra("phone", phone);
            context.startActivity(intent);
        }
    }

    private static void runOnCheckDone(Runnable doOnFinally) {
        if (doOnFinally != null){
            doOnFinally.run();
        }
    }
}
