/*
 * Routes a tapped home-section item by its section detail type. The destinations are H5 pages
 * built from the base URL, the mobile path and the access-token parameter; in-app detail pages for
 * activities, products and shops; delayed EventBus events; or WeChat mini-program launches. jump
 * casts the incoming CommonJump to SectionItemBean, so callers must pass that concrete type. Most
 * detail cases first record the visit through SubscribeHelper.fetchData. replaceAccessToken is
 * also called by BannerJumper to fill the {access_token} placeholder in absolute URLs.
 */
package com.dornemex.neighbour.main.home.navigation;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dornemex.neighbour.improve.mine.event.EmptyStubNew;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.util.SubscribeHelper;
import com.dornemex.neighbour.main.business.event.ProductBadgeHolder;
import com.dornemex.neighbour.main.business.event.ProductTag;
import com.dornemex.neighbour.main.home.bean.CommonJump;
import com.dornemex.neighbour.main.home.bean.MiniProgramInfo;
import com.dornemex.neighbour.main.home.bean.SectionItemBean;
import com.dornemex.neighbour.service.KingdeeAppLike;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class CommonJumper {
    public static void jump(final Context context, CommonJump bean) {
        SectionItemBean data = (SectionItemBean) bean;
        String h5URL = data.getH5URL();
        String realWebUrl;
        int detailType = data.getSectionDetailType();
        /*
        ----------------------------------以下是通用的跳转处理----------------------------------
         */
        String productShelfId;
        // Product detail (type 4) takes its id from productShelfId. Every other type stores
        // targetID under the same variable, so cases 2, 3, 6 and 7 actually use the target id.
        if (detailType == 4) {
            productShelfId = data.getProductShelfId();
        } else {
            productShelfId = data.getTargetID();
        }
        switch (detailType) {
            case 1://需跳转H5
                if (TextUtils.isEmpty(h5URL)) {
                    break;
                }
                // A leading '#' marks a fragment route: the '#' is dropped and the rest is
                // appended after the token parameter. For example, "#/home" becomes base + mobile
                // path + "?" + token param + "/home".
                if (h5URL.startsWith("#")) {
                    realWebUrl = AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher
                            .getAccessTokenParam(context) + h5URL.substring(1);
                    WebPageLauncher.openPage(context, realWebUrl);
                } else {
                    // Absolute http links open as web pages with the token placeholder filled.
                    // Other relative values are appended unchanged after the token parameter on
                    // the mobile path URL.
                    if (h5URL.startsWith("http")) {
                        WebPageLauncher.openWebPage(context, replaceAccessToken(h5URL), "", "1");
                    } else {
                        realWebUrl = AppConstants.getBaseUrl() + AppConstants.getMobilePath()
                                + "?" + WebPageLauncher.getAccessTokenParam(context) + h5URL;
                        WebPageLauncher.openPage(context, realWebUrl);
                    }
                }
                break;
            case 2://商圈活动
                // Records the visit under its category label before opening the page; cases 3, 4
                // and 6 repeat this pattern with their own labels and routes.
                SubscribeHelper.fetchData("商圈活动");
                realWebUrl = AppConstants.getBaseUrl() + AppConstants.getMobilePath()
                        + "?" + WebPageLauncher.getAccessTokenParam(context)
                        + "/commerce/activity/detail/" + productShelfId;
                WebPageLauncher.openPage(context, realWebUrl);
                break;
            case 3://首页活动
                SubscribeHelper.fetchData("首页活动");
                realWebUrl = AppConstants.getBaseUrl() + AppConstants.getMobilePath()
                        + "?" + WebPageLauncher.getAccessTokenParam(context)
                        + "/home/activity/detail/" + productShelfId;
                WebPageLauncher.openPage(context, realWebUrl);
                break;
            case 4://商品详情
                SubscribeHelper.fetchData("浏览商品");
                realWebUrl = AppConstants.getBaseUrl() + AppConstants.getMobilePath()
                        + "?" + WebPageLauncher.getAccessTokenParam(context)
                        + "/commerce/product/detail/" + productShelfId;
                WebPageLauncher.openPage(context, realWebUrl);
                break;
            case 5:
                // EmptyStubNew is posted at once. The badge and tag events are then both scheduled
                // 300 ms later on this thread's Looper. Messages with equal delays on the same
                // Handler run in posting order, so the badge event still comes before the tag
                // event.
                EventBus.getDefault().post(new EmptyStubNew());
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
                        EventBus.getDefault().post(new ProductTag(data.getTargetID()));
                    }
                }, 300);
                break;
            case 6://店铺详情
                SubscribeHelper.fetchData("浏览店铺");
                realWebUrl = AppConstants.getBaseUrl() + AppConstants.getMobilePath()
                        + "?" + WebPageLauncher.getAccessTokenParam(context)
                        + "/commerce/eshop/detail/" + productShelfId;
                WebPageLauncher.openPage(context, realWebUrl);
                break;
            case 7:// 打开其他小程序

                // Same asynchronous lookup as in BannerJumper, keyed by the target id; the WeChat
                // request is sent only after the info loads successfully.
                MiniProgramLoader loader = new MiniProgramLoader();
                loader.loadMiniProgram(productShelfId, new MiniProgramLoader.MiniProgramCallback(){

                    @Override
                    public void onMiniProgramLoaded(MiniProgramInfo info) {
                        IWXAPI api = WXAPIFactory.createWXAPI(context,
                                "YOUR_WECHAT_APP_ID");

                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = info.getAppID();
                        if (!StringUtils.isEmptyOrNull(info.getApiAddress())){
                            req.path = info.getApiAddress();
                        } else {
                            req.path = "";
                        }
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

                        api.sendReq(req);
                    }
                });
                break;
            case 8:

                // With a target app id, the item launches that mini program directly and uses
                // h5URL as its path. Without one, it falls back to an H5 page whose route is h5URL
                // appended after the token parameter.
                if (!TextUtils.isEmpty(data.getTargetAppId())) {
                    IWXAPI api = WXAPIFactory.createWXAPI(context,
                            "YOUR_WECHAT_APP_ID");

                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = data.getTargetAppId();
                    req.path = h5URL;
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

                    api.sendReq(req);
                } else {
                    realWebUrl = AppConstants.getBaseUrl() + AppConstants.getMobilePath()
                            + "?" + WebPageLauncher.getAccessTokenParam(context) + h5URL;
                    WebPageLauncher.openPage(context, realWebUrl);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for null or empty input. Otherwise every literal "{access_token}" is replaced
     * with the token stored under the application context. For example, "a?t={access_token}" with
     * token "abc" gives "a?t=abc", and URLs without the placeholder come back unchanged.
     */
    public static String replaceAccessToken(String url){
        if (TextUtils.isEmpty(url)){
            return null;
        }

        Context context = KingdeeAppLike.getContext();
        return url.replace("{access_token}", PreferenceStore.getAccessToken(context));
    }
}
