/*
 * Opens the pay-password setup page in two stages: jumpToPayPwdSetup asks the API for a pay URL, a
 * parameter string and a request signature. openPwdHtml then fills a bundled HTML template with
 * them, writes the result to the cache directory and opens that local file in the in-app web page.
 * The caller's doOnSubscribe and doOnFinally runnables bracket the network request, for example to
 * show and hide a loading state. Requests in flight are tracked in one static list shared by every
 * call, which disposeAll empties.
 */
package com.dornemex.neighbour.improve.wallet;

import android.content.Context;
import android.widget.Toast;

import com.dornemex.neighbour.improve.common.bean.PayPwdManageBean;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.util.ImageUtils;
import com.dornemex.neighbour.improve.util.PathUtils;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * @description 支付密码设置的功能助手类
 */
public class PayPwdSetupHelper {

    /**
     * Static, so it spans all calls and all callers. An entry is added when a request subscribes
     * and removed again when it fails or completes, which leaves only requests still running for
     * disposeAll.
     */
    private static LinkedList<Disposable> disposables = new LinkedList<>();

    /**
     * 跳转到支付密码设置页面
     * @param context 上下文
     * @param type 操作类型
     * @param doOnSubscribe call on subscribe
     * @param doOnFinally call on finally
     */
    public static void jumpToPayPwdSetup(Context context, int type, Runnable doOnSubscribe, Runnable doOnFinally) {
        // 请求支付URL、参数和签名，根据URL和参数,生成临时的HTML文件,并跳转
        String accessToken = PreferenceStore.getAccessToken(context);
        // type is passed straight from the caller. Within this code WalletPwdGuard passes 1 when
        // no password is set yet and 3 after phone verification.
        Map<String, String> params = new HashMap<>();
        params.put("type", "" + type);
        // Success and failure return to the same address: the base URL, the current access token
        // as a query parameter and the #/user/pwdResult fragment.
        params.put("returnSuccessUrl", AppConstants.getBaseUrl() + "/mobile?access_token=" + accessToken + "#/user/pwdResult");
        params.put("returnFailureUrl", AppConstants.getBaseUrl() + "/mobile?access_token=" + accessToken + "#/user/pwdResult");
        // The request runs on an IO thread. Every callback below, including the success handler
        // that uses the Context, is delivered on the main thread.
        ApiClient.getApi().getPayPwdManageUrl(params)
                 .subscribeOn(Schedulers.io())
                 .doOnSubscribe(disposable -> {
                     if (doOnSubscribe != null) {
                         doOnSubscribe.run();
                     }
                 })
                 .subscribeOn(AndroidSchedulers.mainThread())
                 .observeOn(AndroidSchedulers.mainThread())
                 .doFinally(() -> {
                     // doFinally fires after success, failure or disposal alike, so the caller's
                     // end hook runs on every path.
                     if (doOnFinally != null) {
                         doOnFinally.run();
                     }
                 })
                 .subscribe(new ApiObserver() {
                     @Override
                     protected void onSuccess(Object o) {
                         // A null body still reaches openPayPwdPage, which then shows the error
                         // toast instead of opening a page.
                         PayPwdManageBean bean = (PayPwdManageBean) o;
                         openPayPwdPage(bean);
                     }

                     @Override
                     public void onSubscribe(Disposable d) {
                         super.onSubscribe(d);
                         disposables.add(disposable);
                     }

                     protected void openPayPwdPage(PayPwdManageBean bean) {
                         if (bean != null) {
                             String payUrl = bean.payUrl;
                             String params = bean.params;
                             String reqSign = bean.reqSign;

                             // Because the file name is fixed, each call overwrites the previous
                             // temporary page in the cache directory.
                             PayPwdSetupHelper.openPwdHtml(payUrl, params, reqSign, "hs_pwd.html", context);
                         } else {
                             Toast.makeText(context, "跳转开户设置密码出错", Toast.LENGTH_SHORT).show();
                         }
                     }

                     @Override
                     public void onFailure(int errCode, String msg) {
                         super.onFailure(errCode, msg);
                         disposables.remove(disposable);
                         Toast.makeText(context, "跳转开户设置密码出错," + msg, Toast.LENGTH_SHORT).show();
                     }

                     @Override
                     public void onComplete() {
                         super.onComplete();
                         disposables.remove(disposable);
                     }
                 });
    }

    public static void openPwdHtml(String payUrl, String params, String reqSign, String fileName, Context context) {
        try {
            InputStream open = context.getAssets().open("hs_pwd_template.html");
            String htmlContent = ImageUtils.readStreamToString(open);
            // String.format fills the template's format specifiers by position, in the order
            // payUrl, params, reqSign, so the template must expect them in that order.
            htmlContent = String.format(htmlContent, payUrl, params, reqSign);

            // 创建临时文件
            String filePath = PathUtils.getCacheDirPath() + File.separator + fileName;
            ImageUtils.writeFile(filePath, htmlContent);
            String url = "file:" + filePath;
            Logger.d("跳转的本地路径:" + url);
            WebPageLauncher.openPageWithBack(context, url, true);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e, "跳转开户设置密码出错");
        }
    }

    /**
     * Disposes entries and then removes them all. Null and already disposed entries are skipped.
     */
    public static void disposeAll() {
        if (disposables != null) {
            for (Disposable disposable : disposables) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            // The list is cleared after the loop rather than item by item inside it, because
            // changing the LinkedList during the for-each would throw
            // ConcurrentModificationException.
            disposables.clear();
        }
    }
}
