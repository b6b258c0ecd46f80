/*
 * Binds a home-screen list in which each SectionBean row is drawn with one of thirteen layouts
 * picked by its view type, and wires up what tapping each part of a row does. convert hands every
 * row to renderSection. renderSection switches on the view type, fills the row's views and builds
 * nested adapters for horizontal lists, banners, a notice flipper and a paged menu. Most click
 * handlers first run a login check, then open a web page, an app page, an activity or a WeChat
 * mini program. The three notice fields are shared state: the flipper's change listener writes
 * them and the notice row's click handler reads them. updateUnpaidBillStatus lets callers change a
 * bill row's status and redraw the list.
 */
package com.dornemex.neighbour.main.home.view.adapter;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.abelhu.pagerlayout.DotPageIndicator;
import com.abelhu.pagerlayout.PagerLayoutManager;
import com.abelhu.pagerlayout.PagerSnapHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.circle.view.CircleIndexActivity;
import com.dornemex.neighbour.improve.common.AppStore;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.utils.TimeUtils;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.util.SubscribeHelper;
import com.dornemex.neighbour.improve.login.LoginHelper;
import com.dornemex.neighbour.improve.widget.HorizontalRecyclerView;
import com.dornemex.neighbour.main.home.bean.BaseNoticeBean;
import com.dornemex.neighbour.main.home.bean.CircleItemBean;
import com.dornemex.neighbour.main.home.bean.CommonJump;
import com.dornemex.neighbour.main.home.bean.IndexActivityItemBean;
import com.dornemex.neighbour.main.home.bean.SectionBean;
import com.dornemex.neighbour.main.home.bean.SectionItemBean;
import com.dornemex.neighbour.main.home.navigation.CommonJumper;
import com.dornemex.neighbour.main.home.view.Widget13SettingActivity;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xh.lib.utils.Utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class IndexRvAdapter extends BaseMultiItemQuickAdapter<SectionBean, BaseViewHolder> {

    /**
     * Id of the notice the flipper is showing now. It is set only by updateNoticeItem, and the
     * type-2 click handler opens nothing while it is null or empty.
     */
    private String noticeId;
    /**
     * Type of the current notice. The type-2 click handler maps 0, 1 and 2 to three detail page
     * paths; any other value opens nothing.
     */
    private int noticeType;
    /**
     * Position of the current notice in the type-2 list. One instance serves every type-2 row this
     * adapter binds, so the last flipper to report a change decides which notice a tap opens.
     */
    private int noticeIndex;

    /**
     * 同一容器中绑定不同类型item数据集
     */
    public IndexRvAdapter() {
        // Starts with no data, since rows are supplied later through the base adapter's data
        // methods. Each addItemType call below maps a view type number to the layout inflated for
        // rows of that type.
        super(null);
        addItemType(1, R.layout.item_index_widget_1);
        addItemType(2, R.layout.item_index_widget_2);
        addItemType(3, R.layout.item_index_widget_3);
        addItemType(4, R.layout.item_index_widget_4);
        addItemType(5, R.layout.item_index_widget_5);
        addItemType(6, R.layout.item_index_widget_6);
        addItemType(7, R.layout.item_index_widget_7);
        addItemType(8, R.layout.item_index_widget_8);
        addItemType(9, R.layout.item_index_widget_9);
        addItemType(10, R.layout.item_index_widget_10);
        addItemType(11, R.layout.item_index_widget_11);
        addItemType(12, R.layout.item_index_widget_12);
        addItemType(13, R.layout.item_index_widget_13);
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionBean item) {
        // Each bind delegates to renderSection, which does all the per-type work.
        renderSection(helper, item);
    }

    /**
     * Builds nested adapters and listeners from scratch on every bind, so a recycled holder always
     * gets handlers that capture the current section. Any exception thrown anywhere in the switch
     * ends up in the outer catch and is only logged. Binding then stops partway, and views set
     * earlier in this call keep their new values.
     */
    protected void renderSection(final BaseViewHolder helper, final SectionBean section) {
        try {

            // Created on every call because a RecyclerView needs its own layout manager instance.
            // The horizontal cases set its orientation before attaching it. Cases 12 and 13 make
            // their own managers instead.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            switch (helper.getItemViewType()) {
                case 1:
                {
                    final HorizontalRecyclerView horizontalRv = helper.getView(R.id.horizontalRv);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    horizontalRv.setLayoutManager(layoutManager);

                    IndexPropertyServiceAdapter indexPropertyServiceAdapter = new IndexPropertyServiceAdapter(mContext, section.getSectionDetailVoList());
                    horizontalRv.setAdapter(indexPropertyServiceAdapter);
                    indexPropertyServiceAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // When the login check returns true the tap is dropped. The same guard
                            // starts most click handlers in this method.
                            if (LoginHelper.checkLoginOrRedirect(mContext))
                                return;
                            List<SectionItemBean> list = section.getSectionDetailVoList();
                            SectionItemBean bean = list.get(position);
                            String h5URL = bean.getH5URL();
                            // Runs before the URL check, so it fires with the item's name even
                            // when the item has no URL.
                            SubscribeHelper.fetchData(bean.getSectionDetailName());
                            if (!TextUtils.isEmpty(h5URL)) {
                                // A URL starting with "http" opens as an external web page with
                                // the access token put into it by CommonJumper. Any other
                                // non-empty value is treated as an in-app page route. An empty URL
                                // opens nothing.
                                if (h5URL.startsWith("http")) {
                                    WebPageLauncher.openWebPage(mContext, CommonJumper.replaceAccessToken(h5URL), "", "1");
                                } else {
                                    WebPageLauncher.openAppPage(mContext, h5URL);
                                }
                            }
                        }
                    });
                    break;
                }
                case 2:
                    /*物业通知*/
                    try {
                        // Falls back to a default section title when the server sends an empty or
                        // null name.
                        String sectionName = !StringUtils.isEmptyOrNull(section.getSectionName()) ? section.getSectionName() : "物业通知";
                        helper.setText(R.id.tvTypeName, sectionName);
                        final List list = section.getSectionDetailVoList();
                        // With no notices, renderSection returns at once. The flipper, its adapter
                        // and the row click listener are then left as an earlier bind set them.
                        if (ListUtils.isEmpty(list))
                            return;
                        AdapterViewFlipper avfNoticeTitle = helper.getView(R.id.avf_notice_title);
                        avfNoticeTitle.showNext();
                        avfNoticeTitle.setInAnimation((ObjectAnimator) AnimatorInflater.loadAnimator(mContext, R.animator.flipper_in));
                        avfNoticeTitle.setOutAnimation((ObjectAnimator) AnimatorInflater.loadAnimator(mContext, R.animator.flipper_out));
                        NoticeFlipperAdapter noticeFlipperAdapter = new NoticeFlipperAdapter(list);
                        // The flipper reports each newly shown position here. updateNoticeItem
                        // copies that notice's index, type and id into the fields the click
                        // handler below reads.
                        noticeFlipperAdapter.setChangeListener((position) -> updateNoticeItem(list, position));
                        avfNoticeTitle.setAdapter(noticeFlipperAdapter);
                        noticeFlipperAdapter.notifyDataSetChanged();

                        helper.setOnClickListener(R.id.rlItem, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (LoginHelper.checkLoginOrRedirect(mContext))
                                    return;


                                // Picks the notice the flipper last reported, not one captured at
                                // bind time. The list must hold NoticeListBean items or this cast
                                // throws.
                                BaseNoticeBean.NoticeListBean noticeListBean = (BaseNoticeBean.NoticeListBean) list.get(noticeIndex);
                                // Notices whose URL contains this survey host open a WeChat mini
                                // program instead of a web page. Every other notice falls through
                                // to the id and type routing below.
                                if (!TextUtils.isEmpty(noticeListBean.url) && noticeListBean.url.contains("wj.qq.com")) {
                                    try {
                                        URL url = new URL(noticeListBean.url);
                                        String path = url.getPath();
                                        // The path begins with "/", so the first element of the
                                        // split is empty. For a path "/a/b/c" the parts are ["",
                                        // "a", "b", "c"], making split[2] "b" and split[3] "c". A
                                        // path with fewer than three segments throws here, and the
                                        // catch below logs it.
                                        String[] split = path.split("/");

                                        // Builds the mini program page path from the second and
                                        // third path segments and adds the logged-in customer id
                                        // as the userid parameter.
                                        String launchMiniParams = String.format("pages/survey/index?sid=%s&hash=%s&userid=%s", split[2], split[3], PreferenceStore.getLoginCustomerId(mContext));

                                        Logger.d("onClick,path:" + launchMiniParams);
                                        // 通过WXAPIFactory工厂，获取IWXAPI的实例
                                        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "wx0000000000000000");

                                        // 启动小程序
                                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                        req.userName = "gh_000000000000"; // 填小程序原始id
                                        req.path = launchMiniParams;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                        //可选打开 开发版，体验版和正式版
                                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                                        api.sendReq(req);
                                    } catch (Exception e) {
                                        Logger.e(e, "跳转腾迅问卷");
                                    }


                                    // Returns after the survey branch even when launching failed,
                                    // so a survey notice never falls through to the page routing
                                    // below.
                                    return;
                                }

                                // noticeId stays null until the flipper reports a position, so a
                                // tap before then does nothing.
                                if (StringUtils.isEmptyOrNull(noticeId))
                                    return;

                                // Every detail URL is base URL plus mobile path plus "?" plus the
                                // access token parameter, followed by a route. Only the route
                                // segment differs by notice type.
                                if (noticeType == 0) {
                                    WebPageLauncher.openPage(mContext, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/home/detail/1/" + noticeId);
                                } else if (noticeType == 1) {
                                    WebPageLauncher.openPage(mContext, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/user/service/detail/" + noticeId);

                                } else if (noticeType == 2) {
                                    WebPageLauncher.openPage(mContext, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/home/question/detail/" + noticeId);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Failures inside this notice case are logged here and never reach the
                        // outer handler, so the break below still runs.
                        Log.e("出错了", e.toString());
                        e.printStackTrace();
                    }


                    break;
                case 3:
                    /*活动 列表*/
                    helper.setText(R.id.tvTypeName, section.getSectionName());

                    HorizontalRecyclerView horizontalRv = helper.getView(R.id.horizontalRv);
                    List<IndexActivityItemBean> resultList = section.getSectionDetailVoList();
                    // An empty activity list hides the horizontal list and skips the adapter
                    // setup. A non-empty list makes it visible again, which matters because a
                    // recycled holder may still carry GONE from an earlier row.
                    if (resultList.size() == 0) {
                        horizontalRv.setVisibility(View.GONE);
                        break;
                    } else {
                        horizontalRv.setVisibility(View.VISIBLE);
                    }

                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    horizontalRv.setLayoutManager(layoutManager);

                    final IndexNewActivityAdapter indexNewActivityAdapter = new IndexNewActivityAdapter(resultList);

                    horizontalRv.setAdapter(indexNewActivityAdapter);
                    indexNewActivityAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (LoginHelper.checkLoginOrRedirect(mContext))
                                return;
                            // Reads the section's list again at click time, then opens that
                            // activity's detail page by its id.
                            List<IndexActivityItemBean> list = section.getSectionDetailVoList();
                            IndexActivityItemBean item = list.get(position);
                            WebPageLauncher.openPage(mContext, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) + "/home/activity/detail/" + item.getId());
                        }
                    });
                    break;
                case 4:
                    // Tapping anywhere on the row opens the circle index screen, whatever the
                    // section data holds.
                    helper.setOnClickListener(R.id.llItem, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (LoginHelper.checkLoginOrRedirect(mContext))
                                return;
                            mContext.startActivity(new Intent(mContext, CircleIndexActivity.class));
                        }
                    });
                    helper.setText(R.id.tvTypeName, section.getSectionName());
                    final List<CircleItemBean> circleList = section.getSectionDetailVoList();
                    // Only the first element of the circle list is read here and again for the
                    // post count further down. The code expects the list to hold at least one
                    // entry.
                    final List<String> userIcon = circleList.get(0).getUserIcon();
                    // With no user icons the empty-state block is shown and the header block
                    // hidden. Otherwise the opposite pair is shown.
                    if (StringUtils.isListEmpty(userIcon)) {
                        helper.setVisible(R.id.rlNoCircle, true);
                        helper.setVisible(R.id.rlHasCircle, false);
                    } else {
                        helper.setVisible(R.id.rlNoCircle, false);
                        helper.setVisible(R.id.rlHasCircle, true);
                        // Five avatar slots in fixed order. Icons fill them from the first slot,
                        // and the user icon list must not exceed five, because index i is read
                        // from this list for each icon.
                        List<View> viewList = new ArrayList<>();
                        viewList.add(helper.getView(R.id.ivHeader1));
                        viewList.add(helper.getView(R.id.ivHeader2));
                        viewList.add(helper.getView(R.id.ivHeader3));
                        viewList.add(helper.getView(R.id.ivHeader4));
                        viewList.add(helper.getView(R.id.ivHeader5));

                        if (ListUtils.isEmpty(userIcon)) {
                            for (int i = 0; i < viewList.size(); i++) {
                                ImageView ivItem = (ImageView) viewList.get(i);
                                ivItem.setVisibility(View.GONE);
                            }

                        } else {
                            for (int i = 0; i < userIcon.size(); i++) {
                                ImageView ivItem = (ImageView) viewList.get(i);
                                ivItem.setVisibility(View.VISIBLE);
                                Glide.with(mContext).load(userIcon.get(i)).placeholder(R.drawable.ic_portrait).circleCrop().into(ivItem);
                            }
                            // Hides the slots the icons did not fill. For example, three icons
                            // leave slots 3 and 4 hidden. This keeps a recycled holder from
                            // showing an avatar left over from an earlier row.
                            if (viewList.size() > userIcon.size()) {
                                for (int j = userIcon.size(); j < viewList.size(); j++) {
                                    ImageView ivItem = (ImageView) viewList.get(j);
                                    ivItem.setVisibility(View.GONE);
                                }

                            }

                        }

                        TextView tvDesc = helper.getView(R.id.tvDesc);
                        // The post count from the first circle entry is formatted into a string
                        // resource, and the result is parsed as HTML so the text can carry markup.
                        tvDesc.setText(Html.fromHtml(mContext.getResources().getString(R.string.index_post_updates, circleList.get(0).getCount())));
                    }

                    break;
                case 5:
                    helper.setText(R.id.tvTypeName, section.getSectionName());
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    HorizontalRecyclerView horizontalRv5 = helper.getView(R.id.horizontalRv);
                    horizontalRv5.setLayoutManager(layoutManager);
                    Widget5ListAdapter indexNewActivityAdapter5 = new Widget5ListAdapter(section.getSectionDetailVoList());
                    horizontalRv5.setAdapter(indexNewActivityAdapter5);
                    indexNewActivityAdapter5.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (LoginHelper.checkLoginOrRedirect(mContext))
                                return;
                            List<SectionItemBean> list = section.getSectionDetailVoList();
                            SectionItemBean bean = list.get(position);
                            // Each item click hands the tapped SectionItemBean to CommonJumper,
                            // which decides where it goes.
                            CommonJumper.jump(mContext, bean);
                        }
                    });

                    break;
                case 6:
                    //六个图片
                case 7:
                    //三个图片

                case 9:
                    //四个图片

                case 10:
                    //两个图片
                {
                    // Cases 6, 7, 9 and 10 share this block and differ only in how many image
                    // views they collect. Type 10 gets two views, 7 three, 9 four and 6 six.
                    helper.setText(R.id.tvTypeName, section.getSectionName());


                    final List<ImageView> imgList = new ArrayList<>();
                    imgList.add(helper.getView(R.id.ivImage1));
                    imgList.add(helper.getView(R.id.ivImage2));
                    if (helper.getItemViewType() == 6)
                    {
                        imgList.add(helper.getView(R.id.ivImage3));
                        imgList.add(helper.getView(R.id.ivImage4));
                        imgList.add(helper.getView(R.id.ivImage5));
                        imgList.add(helper.getView(R.id.ivImage6));
                    }

                    if (helper.getItemViewType() == 7)
                    {
                        imgList.add(helper.getView(R.id.ivImage3));
                    }

                    if (helper.getItemViewType() == 9)
                    {
                        imgList.add(helper.getView(R.id.ivImage3));
                        imgList.add(helper.getView(R.id.ivImage4));
                    }

                    List<SectionItemBean> sectionDetailVoList = section.getSectionDetailVoList();
                    // Item i fills image view i, so the detail list must not be longer than the
                    // collected view list. Each view is set visible first, because a recycled
                    // holder may have hidden it.
                    for (int i = 0; i < sectionDetailVoList.size(); i++) {
                        final SectionItemBean item = sectionDetailVoList.get(i);
                        imgList.get(i).setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(item.getIconUrl()).transform(new RoundedCorners(6)).into(imgList.get(i));
                        // Captured per iteration so each image's listener jumps to its own item
                        // rather than to one shared variable.
                        final SectionItemBean detailItem = sectionDetailVoList.get(i);
                        imgList.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (LoginHelper.checkLoginOrRedirect(mContext))
                                    return;
                                CommonJumper.jump(mContext, detailItem);
                            }
                        });
                    }
                    // Hides views beyond the item count. For a type-6 row with four items, views 4
                    // and 5 are hidden.
                    hideExtraImages(imgList, sectionDetailVoList == null ? 0 : sectionDetailVoList.size());

                }
                break;

                case 8:
                    /*首页 banner*/
                    helper.setText(R.id.tvTypeName, section.getSectionName());
                    final List<SectionItemBean> bannerList = new ArrayList<>();
                    List<SectionItemBean> widget8List = new ArrayList<>();

                    // Splits the section's items into two lists: those with isBanner equal to 1 go
                    // to the banner, and all others go to the icon grid below it. Order within
                    // each list follows the section's order.
                    for (SectionItemBean item : (List<SectionItemBean>) section.getSectionDetailVoList()) {
                        if (item.getIsBanner() == 1) {
                            bannerList.add(item);
                        } else {
                            widget8List.add(item);
                        }
                    }
                    BGABanner bgaBanner = helper.getView(R.id.bgaBanner);
                    if (bannerList.size() == 0) {
                        bgaBanner.setVisibility(View.GONE);
                    } else {
                        bgaBanner.setVisibility(View.VISIBLE);
                        // A single banner image is not auto-played; two or more rotate on their
                        // own.
                        if (bannerList.size() == 1) {
                            bgaBanner.setAutoPlayAble(false);
                        } else {
                            bgaBanner.setAutoPlayAble(true);
                        }
                        // Each banner page's image is loaded by loadBannerImage.
                        bgaBanner.setAdapter((BGABanner.Adapter<ImageView, SectionItemBean>) this::loadBannerImage);
                        bgaBanner.setData(bannerList, null);

                        bgaBanner.setDelegate(new BGABanner.Delegate() {
                            @Override
                            public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
                                if (LoginHelper.checkLoginOrRedirect(mContext))
                                    return;
                                // The banner position indexes bannerList, the filtered list, not
                                // the section's full list.
                                SectionItemBean bean = bannerList.get(position);
                                CommonJumper.jump(mContext, bean);
                            }
                        });
                    }
                    /*首页 宫格图标*/
                    HorizontalRecyclerView horizontalRv8 = helper.getView(R.id.horizontalRv);
                    // No grid items hides the grid. No click listener is set on the grid adapter
                    // in this method.
                    if (widget8List.size() == 0) {
                        horizontalRv8.setVisibility(View.GONE);

                    } else {
                        horizontalRv8.setVisibility(View.VISIBLE);
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        horizontalRv8.setLayoutManager(layoutManager);
                        Widget8InnerRvAdapter widget8InnerRvAdapter = new Widget8InnerRvAdapter(mContext, widget8List);

                        horizontalRv8.setAdapter(widget8InnerRvAdapter);

                    }


                    break;
                case 11:
                    //此为待缴费
                {

                    // Only the first element is used, so the list must hold at least one
                    // UnPaidBillBean. updateUnpaidBillStatus changes the status of this same first
                    // element.
                    BaseNoticeBean.UnPaidBillBean list = ((List<BaseNoticeBean.UnPaidBillBean>) section.getSectionDetailVoList()).get(0);
                    final BaseNoticeBean.UnPaidBillBean unpaidBill = list;

                    // Status 1 shows bill information; any other status shows the pending-review
                    // text. Within status 1 the prepayment check comes first. When both
                    // AppStore.preBill settings equal 1.0, the prepaid total is shown even if
                    // unpaid bills exist. After that, an unpaid count above zero shows the amount
                    // and count, and otherwise the no-bill text is shown.
                    if (unpaidBill.status == 1) {
                        if (AppStore.preBill != null && AppStore.preBill.getWjHomeBillSet().doubleValue() == 1.0 && AppStore.preBill.getPremoneySet().doubleValue() == 1.0) {//预缴
                            helper.setText(R.id.tv_notice_title, "¥" + AppStore.preBill.getPreTotalAmount());
                            helper.setText(R.id.tv_notice_desc, mContext.getResources().getString(R.string.index_charge_pre_fee));
                        } else if (unpaidBill.getUnpaidBillNum() > 0) {//有待缴费
                            helper.setText(R.id.tv_notice_title, String.format(mContext.getString(R.string.index_bill_pay_money), unpaidBill.getUnpaidBillMoney()));
                            helper.setText(R.id.tv_notice_desc, String.format(mContext.getString(R.string.index_should_pay_bill), unpaidBill.getUnpaidBillNum()));
                        } else {//无待缴费
                            helper.setText(R.id.tv_notice_title, mContext.getResources().getString(R.string.index_no_pay_bill));
                            helper.setText(R.id.tv_notice_desc, mContext.getResources().getString(R.string.index_show_pay_bill));
                        }
                    } else {
                        helper.setText(R.id.tv_notice_title, mContext.getResources().getString(R.string.index_show_bill_not_audit));
                        helper.setText(R.id.tv_notice_desc, mContext.getResources().getString(R.string.index_show_to_audit));
                    }
                    helper.setOnClickListener(R.id.rlItem, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (LoginHelper.checkLoginOrRedirect(mContext))
                                return;

                            // Repeats the bind-time branch order exactly, so the page a tap opens
                            // matches the text shown. It reads status and AppStore.preBill again
                            // at click time, so a later status change is taken into account here
                            // even before the row is redrawn.
                            if (unpaidBill.status == 1) {
                                if (AppStore.preBill != null && AppStore.preBill.getWjHomeBillSet().doubleValue() == 1.0 && AppStore.preBill.getPremoneySet().doubleValue() == 1.0) {//预缴
                                    WebPageLauncher.openPage(mContext, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) +
                                            "/user/advance");
                                } else if (unpaidBill.getUnpaidBillNum() > 0) {//有待缴费
                                    WebPageLauncher.openPage(mContext, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) +
                                            "/user/bill");
                                } else {//无待缴费
                                    WebPageLauncher.openPage(mContext, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) +
                                            "/user/myBill");
                                }
                            } else {//待审核
                                WebPageLauncher.openPage(mContext, AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) +
                                        "/account/review");
                            }
                        }
                    });
                    break;
                }
                case 12:
                    //物业通知
                {
                    // The view-more button opens the full notice list page without a login check.
                    helper.getView(R.id.btn_view_more).setOnClickListener((v) -> openMoreNotices(v));
                    helper.setText(R.id.tv_header_title, section.getSectionName());
                    final List<SectionItemBean> notifications = section.getSectionDetailVoList();
                    // With an empty list renderSection returns here. The header title is already
                    // set, but the nested RecyclerView keeps whatever adapter an earlier bind gave
                    // it.
                    if (ListUtils.isEmpty(notifications)) {
                        return;
                    }
                    // Each row shows the notice's title, its creation time formatted by TimeUtils
                    // and its thumbnail.
                    BaseQuickAdapter<SectionItemBean, BaseViewHolder> itemAdapter = new BaseQuickAdapter<SectionItemBean, BaseViewHolder>(R.layout.item_widget_12_child, notifications) {

                        @Override
                        protected void convert(BaseViewHolder helper, SectionItemBean item) {
                            bindNoticeItem(helper, item);
                        }

                        protected void bindNoticeItem(BaseViewHolder holder, SectionItemBean item) {
                            holder.setText(R.id.tv_title, item.getTitle());
                            String createTime = item.getCreateTime();
                            String formatTime = TimeUtils.formatTime(createTime);
                            holder.setText(R.id.tv_time, formatTime);
                            ImageView ivDot = holder.getView(R.id.iv_notification);
                            Glide.with(mContext).load(item.getThumbUrl()).into(ivDot);
                        }
                    };
                    // Item taps open the notice detail for that position, with no login check.
                    itemAdapter.setOnRecyclerViewItemClickListener((value, position) -> {
                        openNoticeDetail(notifications, value, position);
                    });

                    RecyclerView recyclerView = helper.getView(R.id.rv_notification);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    recyclerView.setAdapter(itemAdapter);
                }
                break;
                case 13: {
                    //菜单
                    RecyclerView recyclerView = helper.getView(R.id.rv_menu);
                    FrameLayout indicatorContainer = helper.getView(R.id.container_indicator);
                    DotPageIndicator pageIndicator = new DotPageIndicator(mContext);
                    // The indicator is rebuilt on every bind. Clearing the container first stops
                    // indicators from stacking when a holder is recycled.
                    pageIndicator.setPadding(Utils.dip2px(2.0F), 0, 0, 0);
                    indicatorContainer.removeAllViews();
                    indicatorContainer.addView(pageIndicator);
                    // The row height comes from the screen width. Assuming Utils.getWidth returns
                    // 1080, columnW is 270. With four or more menu items it becomes 540 and the
                    // page dots are shown; with fewer it stays 270 and the dots are hidden.
                    int columnW = Utils.getWidth() / 4;
                    if (ListUtils.getSize(section.getSectionDetailVoList()) >= 4) {
                        columnW = columnW * 2;
                        pageIndicator.setVisibility(View.VISIBLE);
                    } else {
                        pageIndicator.setVisibility(View.GONE);
                    }
                    ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = columnW;
                    recyclerView.setLayoutParams(lp);
                    // Pages of four items, with singlePageSize passed as the layout manager's size
                    // function.
                    recyclerView.setLayoutManager(new PagerLayoutManager(4, IndexRvAdapter::singlePageSize));
                    // Clears any fling listener before attaching a new snap helper.
                    // attachToRecyclerView throws IllegalStateException when a fling listener is
                    // already set, which would happen on every re-bind of a recycled holder.
                    recyclerView.setOnFlingListener(null);
                    new PagerSnapHelper().attachToRecyclerView(recyclerView);
                    pageIndicator.attachToRecyclerView(recyclerView);

                    helper.setText(R.id.tv_header_title, section.getSectionName());
                    final List<SectionItemBean> menuList = section.getSectionDetailVoList();
                    if (ListUtils.isEmpty(menuList)) {
                        return;
                    }
                    // When the section enables common settings, a "常用设置" entry is appended to the
                    // list returned by the section. The name check keeps this to one entry
                    // whenever that list already holds it.
                    if (section.getEnableComSetting() == 1) {
                        boolean hasSetting = false;
                        for (SectionItemBean itemBean : menuList) {
                            if ("常用设置".equals(itemBean.getSectionDetailName())) {
                                hasSetting = true;
                                break;
                            }
                        }
                        if (!hasSetting) {
                            SectionItemBean itemBean = new SectionItemBean();
                            itemBean.setSectionDetailName("常用设置");
                            menuList.add(itemBean);
                        }
                    }
                    BaseQuickAdapter<SectionItemBean, BaseViewHolder> itemAdapter = new BaseQuickAdapter<SectionItemBean, BaseViewHolder>(R.layout.item_index_widget_13_child, menuList) {

                        @Override
                        protected void convert(BaseViewHolder helper, SectionItemBean item) {
                            bindMenuItem(helper, item);
                        }

                        protected void bindMenuItem(BaseViewHolder holder, SectionItemBean item) {
                            holder.setText(R.id.tv_menu_name, item.getSectionDetailName());
                            ImageView ivIcon = holder.getView(R.id.iv_menu_icon);

                            // The "常用设置" entry uses a bundled icon. URLs starting with "http" load
                            // as they are. Any other icon value is treated as a path and prefixed
                            // with the base URL. The last two fall back to a default icon while
                            // loading and on error.
                            if ("常用设置".equals(item.getSectionDetailName())) {
                                Glide.with(mContext).load(R.drawable.ic_menu_setting).into(ivIcon);
                            } else if (item.getIconUrl() != null && item.getIconUrl().startsWith("http")) {
                                Glide.with(mContext).load(item.getIconUrl()).placeholder(R.drawable.icon_default_menu).error(R.drawable.icon_default_menu).into(ivIcon);

                            } else {
                                Glide.with(mContext).load(AppConstants.getBaseUrl() + item.getIconUrl()).placeholder(R.drawable.icon_default_menu).error(R.drawable.icon_default_menu).into(ivIcon);

                            }
                        }
                    };
                    // Menu taps go to onMenuItemClick with the same list the adapter shows, so
                    // positions line up with the appended settings entry.
                    itemAdapter.setOnRecyclerViewItemClickListener((value, position) -> onMenuItemClick(menuList, section, value, position));
                    recyclerView.setAdapter(itemAdapter);
                }
                break;


                default:
                    break;
            }
        } catch (Exception e) {
            // Logs any failure from binding so one bad section does not crash the list.
            Logger.e(e, "首页列表");

        }

    }

    /**
     * Called by the notice flipper's change listener. It copies the shown notice's position, type
     * and id into the shared fields, which the type-2 click handler reads later.
     */
    private void updateNoticeItem(List list, int position) {
        noticeIndex = position;
        BaseNoticeBean.NoticeListBean noticeBean = (BaseNoticeBean.NoticeListBean) list.get(position);
        noticeType = noticeBean.getType();
        noticeId = noticeBean.getId();
    }


    /**
     * Used as the banner's image adapter: center-crops each image and rounds its corners with
     * radius 6.
     */
    private void loadBannerImage(BGABanner banner, ImageView itemView, SectionItemBean model, int position) {
        Glide.with(mContext).load(model.getIconUrl()).transform(new CenterCrop(), new RoundedCorners(6)).into(itemView);
    }

    private void openMoreNotices(View value) {
        // Opens the in-app notice list route.
        WebPageLauncher.openAppPage(mContext, "#/home/msg/noticeList");
    }

    /**
     * 通知详情
     */
    private void openNoticeDetail(List<SectionItemBean> notifications, View value, int position) {
        // Looks up the tapped notice by adapter position and opens its detail route by id.
        SectionItemBean noticeItem = notifications.get(position);
        WebPageLauncher.openAppPage(mContext, "#/home/detail/1/" + noticeItem.getId());
    }

    /**
     * Passed to PagerLayoutManager alongside the page size of 4, and returns 1 for any item count.
     */
    private static Integer singlePageSize(Integer itemCount) {
        return 1;
    }

    /**
     * 菜单项点击
     *
     * @param position 点击项下标
     */
    private void onMenuItemClick(List<SectionItemBean> menuList, SectionBean sectionBean, View value, int position) {
        // The "常用设置" entry opens the settings screen with the section id and the whole menu list.
        // Any other entry is cast to CommonJump and jumped to, so menu items other than that entry
        // must be CommonJump instances.
        SectionItemBean commonJump = menuList.get(position);
        if ("常用设置".equals(commonJump.getSectionDetailName())) {
            Widget13SettingActivity.launch(mContext, sectionBean.getSectionId(), menuList);
        } else {
            CommonJumper.jump(mContext, (CommonJump) menuList.get(position));
        }

    }

    /**
     * @param num     有几张图片
     */
    private void hideExtraImages(List<ImageView> imgList, int num) {
        // Hides each view from index num to the end. When num is equal to or larger than the view
        // count, nothing changes.
        if (imgList.size() > num) {
            for (int h = num; h < imgList.size(); h++) {
                ImageView ivItem = (ImageView) imgList.get(h);
                ivItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新待缴费状态
     *
     * @param status 为 1 时显示账单信息，其他值显示待审核
     */
    public void updateUnpaidBillStatus(int status) {
        // Only the first section with view type 11 and a non-null list is changed. The status goes
        // onto its first bill, and the whole list is redrawn so the bill row rebinds with the new
        // text.
        for (SectionBean bean : getData()) {
            if (bean.getSectionType() == 11 && bean.getSectionDetailVoList() != null) {
                BaseNoticeBean.UnPaidBillBean unpaidBill = ((List<BaseNoticeBean.UnPaidBillBean>) bean.getSectionDetailVoList()).get(0);
                unpaidBill.status = status;
                notifyDataSetChanged();
                break;
            }
        }
    }
}
