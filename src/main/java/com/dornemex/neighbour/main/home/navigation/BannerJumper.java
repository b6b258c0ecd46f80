/*
 * Turns a banner's type into a navigation action. Depending on the type it opens an in-app route
 * or a web page through WebPageLauncher, posts two delayed EventBus events, or fetches
 * mini-program info and launches it through the WeChat SDK. Each case reads a different id field
 * of the bean: id, targetID, billID or productShelfId. Absolute http links pass through
 * CommonJumper.replaceAccessToken before they open. Type values outside 0 to 7 fall to the default
 * case and do nothing.
 */
package com.dornemex.neighbour.main.home.navigation;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dornemex.neighbour.improve.util.ParseUtils;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.main.business.event.ProductBadgeHolder;
import com.dornemex.neighbour.main.business.event.ProductTag;
import com.dornemex.neighbour.main.home.bean.BannerBean;
import com.dornemex.neighbour.main.home.bean.MiniProgramInfo;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class BannerJumper {
    public static void handleBannerJump(final Context context, BannerBean bean) {
        String targetID = bean.targetID;
        String url = bean.url;
        // The type arrives as a string; it is parsed once here, and the switch picks the route by
        // the resulting int.
        int intType = ParseUtils.toInt(bean.type);
        switch (intType) {
            case 0:
                WebPageLauncher.openAppPage(context, "/home/detail/0/" + bean.id);
                break;
            case 1:
                if (!TextUtils.isEmpty(url)) {
                    // Absolute http or https URLs open as web pages after the {access_token}
                    // placeholder is filled. Any other non-empty value, e.g. "/home/detail/5", is
                    // treated as an in-app route.
                    if (url.startsWith("http")) {
                        WebPageLauncher.openWebPage(context, CommonJumper.replaceAccessToken(url), "", "1");
                    } else {
                        WebPageLauncher.openAppPage(context, url);
                    }
                }
                break;
            case 2:
                WebPageLauncher.openAppPage(context, "/home/activity/detail/"
                        + targetID);
                break;
            case 3:
                // 商圈活动详情
                WebPageLauncher.openAppPage(context, "/commerce/activity/detail/" +
                        bean.billID);
                break;
            case 4:
                // 商品详情
                WebPageLauncher.openAppPage(context,
                        "/commerce/product/detail/" + bean.productShelfId);
                break;
            case 5:
                // The Handler is tied to the calling thread's Looper, so this must run on a thread
                // that has one. The badge event fires at 300 ms and the tag event carrying
                // targetID at 400 ms, so subscribers see them in that order.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new ProductBadgeHolder());
                    }
                }, 300);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new ProductTag(bean.targetID));
                    }
                }, 400);
                break;
            case 6:
                WebPageLauncher.openAppPage(context, "/commerce/eshop/detail/" + targetID);
                break;
            case 7:
                // The launch is asynchronous: the WeChat request is sent only after the info for
                // targetID arrives, because the loader invokes the callback only from its success
                // path.
                MiniProgramLoader loader = new MiniProgramLoader();
                loader.loadMiniProgram(targetID, new MiniProgramLoader.MiniProgramCallback(){

                    @Override
                    public void onMiniProgramLoaded(MiniProgramInfo info) {
                        IWXAPI api = WXAPIFactory.createWXAPI(context,
                                "YOUR_WECHAT_APP_ID");

                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = info.getAppID();
                        // A null or empty api address becomes an empty path string, so the request
                        // never carries a null path.
                        if (!StringUtils.isEmptyOrNull(info.getApiAddress())){
                            req.path = info.getApiAddress();
                        } else {
                            req.path = "";
                        }
                        // Always targets the release build of the mini program.
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

                        api.sendReq(req);
                    }
                });
                break;
            default:
                break;
        }
    }
}
