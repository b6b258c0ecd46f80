/*
 * Runs the shopping tab: a horizontal two-entry type strip above a two-page ViewPager
 * (recommendations at 0, product types at 1), plus a cart icon with a count badge. Strip clicks
 * and EventBus events switch pages, and page changes then mark the matching strip entry as
 * selected. The cart count is read from preferences in initData, refreshed from the cart presenter
 * on each resume, and bumped locally after a successful add; every change goes through
 * updateCartCount. An add-to-cart event either opens a spec dialog or calls the presenter directly
 * and flies a small icon from the tapped item to the badge. EventBus registration in
 * initBundleData is paired with unregistration in onDestroy.
 */
package com.dornemex.neighbour.main.business;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.model.EmptyModelFor;
import com.dornemex.neighbour.improve.common.model.EmptyModelTry;
import com.dornemex.neighbour.improve.util.PreferenceHelper;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.util.SubscribeHelper;
import com.dornemex.neighbour.improve.login.LoginHelper;
import com.dornemex.neighbour.improve.widget.SpacingItemDecoration;
import com.dornemex.neighbour.main.business.adapter.BusinessTopTypeAdapter;
import com.dornemex.neighbour.main.business.bean.AddCartResult;
import com.dornemex.neighbour.main.business.bean.BusinessTopType;
import com.dornemex.neighbour.main.business.bean.SpecResp;
import com.dornemex.neighbour.main.business.contract.BusinessContract;
import com.dornemex.neighbour.main.business.event.ProductBadgeHolder;
import com.dornemex.neighbour.main.business.event.ProductCategory;
import com.dornemex.neighbour.main.business.event.ProductShelfQuery;
import com.dornemex.neighbour.main.business.event.ProductTag;
import com.dornemex.neighbour.main.business.presenter.CartPresenterImpl;
import com.dornemex.neighbour.main.business.view.BusinessSearchActivity;
import com.dornemex.neighbour.main.business.view.ProductTypeFragment;
import com.dornemex.neighbour.main.business.view.RecomendFragmentV2;
import com.dornemex.neighbour.main.business.view.SpecDialog;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.DensityUtils;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.xh.lib.gui.BaseFragment;
import com.xh.lib.utils.ToastUtils;
import com.xh.lib.vp.IPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusinessFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnRecyclerViewItemClickListener, BusinessContract.CartView {

    /**
     * The two pager pages; productTypeFragment also receives pending type ids from ProductTag
     * events.
     */
    RecomendFragmentV2 recomendFragment;
    ProductTypeFragment productTypeFragment;
    @BindView(R.id.tvSearch)
    protected TextView tvSearch;
    @BindView(R.id.ivCart)
    protected ImageView ivCart;
    @BindView(R.id.tvCartCount)
    TextView tvCartCount;
    @BindView(R.id.rvTopType)
    protected RecyclerView rvTopType;
    @BindView(R.id.viewPager)
    protected ViewPager viewPager;
    /**
     * Replaced by a new instance on each EmptyModelTry event, so the click listener has to be
     * attached again at that point.
     */
    private BusinessTopTypeAdapter topTypeAdapter;
    private List<BusinessTopType> topTypes;
    /**
     * Pixel nudge set in initData. It is the flying icon's horizontal start inset and a correction
     * in both flight distances.
     */
    private int offset;
    /**
     * Width and height in pixels of the flying icon.
     */
    private int cartIconSize;
    /**
     * Holds icons whose flight has started and not yet ended.
     */
    private List<View> cartAnimViews = new ArrayList<>();
    /**
     * Length in milliseconds of the whole flight set, applied to both of its translations.
     */
    private int duration = 400;
    private int cartCount = 0;
    /**
     * Becomes true the first time page 1 is selected and is never reset. It decides how a
     * ProductTag reaches the type page.
     */
    private boolean productTypeVisited = false;

    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    /**
     * Protected factory, so a subclass can supply its own CartPresenterImpl. This fragment is
     * passed in as the CartView that receives its results.
     */
    protected CartPresenterImpl createPresenter() {
        return new CartPresenterImpl(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_business, parent, false);
    }

    @Override
    protected void initBundleData() {
        // The @Subscribe handlers below receive events only while this registration is in place.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        initTopTypeList();
        // Page order must match the order of topTypes (recommend, then type), because strip
        // positions and pager positions are used interchangeably.
        List<Fragment> fragments = new ArrayList<>();

        recomendFragment = new RecomendFragmentV2();
        fragments.add(recomendFragment);
        productTypeFragment = new ProductTypeFragment();
        fragments.add(productTypeFragment);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments));
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // The strip position is used directly as the page index. The highlight is updated
        // afterwards by PageChangeListener.onPageSelected, not here.
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void initListener() {
        // Needs topTypeAdapter, which is built in initTopTypeList.
        topTypeAdapter.setOnRecyclerViewItemClickListener(this);
        ivCart.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    protected void initData() {
        offset = DensityUtils.dip2px(getContext(), 10);
        cartIconSize = DensityUtils.dip2px(getContext(), 10);
        // Shows the cached total right away, before the presenter's answer to loadCartCount
        // arrives.
        cartCount = PreferenceHelper.getCartTotalCount(getContext());
        updateCartCount(cartCount);
    }

    private void initTopTypeList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTopType.setLayoutManager(layoutManager);
        // Without this check, setting the view up again would stack another spacing decoration and
        // double the gaps.
        if (rvTopType.getItemDecorationCount() == 0) {
            int spacing = DensityUtils.dip2px(mContext, 20);
            rvTopType.addItemDecoration(new SpacingItemDecoration(spacing, 0));
        }
        loadTopTypes();
        topTypeAdapter = new BusinessTopTypeAdapter(topTypes);
        rvTopType.setAdapter(topTypeAdapter);
    }

    private void loadTopTypes() {
        topTypes = new ArrayList<>();
        BusinessTopType recomend = new BusinessTopType();
        recomend.setTypeName(getResources().getString(R.string.recomend));
        // Starts selected to match the pager's initial page 0.
        recomend.setSelected(true);
        topTypes.add(recomend);

        BusinessTopType type = new BusinessTopType();
        type.setTypeName(getResources().getString(R.string.type));
        type.setSelected(false);
        topTypes.add(type);
    }

    @Override
    public void showCartCount(int count) {
        // The presenter's count overwrites both the local counter and the preference cache, so
        // later local increments start from it.
        cartCount = count;
        PreferenceHelper.setCartTotalCount(getContext(), count);
        updateCartCount(count);
    }

    @Override
    public void showAddCartResult(AddCartResult result) {
        // The message is shown whenever it is non-empty, whether or not the add succeeded.
        if (!StringUtils.isEmptyOrNull(result.getCheckMsg())) {
            ToastUtils.showMessage(result.getCheckMsg());
        }
        // 添加成功则更新客户端的购物车数量
        if (result.getCheckStatus() == 1) {
            // Only checkStatus 1 counts as success, and the counter goes up by one whatever
            // quantity was sent. For example, adding quantity 3 through the spec dialog shows +1
            // until the next loadCartCount replaces the count.
            cartCount += 1;
            PreferenceHelper.setCartTotalCount(getContext(), cartCount);
            updateCartCount(cartCount);
            ToastUtils.showMessage(getResources().getString(R.string.add_cart_success));
        }
    }

    private void updateCartCount(int count) {
        // A count of zero or below hides the badge but keeps its layout space. For example, 0
        // hides it and 5 shows "5".
        if (count > 0) {
            tvCartCount.setVisibility(View.VISIBLE);
            tvCartCount.setText(count + "");
        } else {
            tvCartCount.setVisibility(View.INVISIBLE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyModelFor event) {
        // Re-reads the cached count and returns to the recommendations page.
        cartCount = PreferenceHelper.getCartTotalCount(getContext());
        updateCartCount(cartCount);
        viewPager.setCurrentItem(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProductBadgeHolder holder) {
        viewPager.setCurrentItem(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ProductTag tag) {
        // If page 1 has been selected before, the type id goes out as a ProductCategory event 300
        // ms after the switch. Otherwise it is stored with setPendingTypeId before the switch.
        if (productTypeVisited) {
            viewPager.setCurrentItem(1);
            // A no-argument Handler uses the current thread's looper, which is the main thread
            // here because of ThreadMode.MAIN.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new ProductCategory(tag.getValue()));
                }
            }, 300);
        } else {
            productTypeFragment.setPendingTypeId(tag.getValue());
            viewPager.setCurrentItem(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyModelTry event) {
        // Returns early when the fragment has no context.
        if (getContext() == null) {
            return;
        }
        // Rebuilds the adapter on the same topTypes list, so the current selection flags carry
        // over.
        topTypeAdapter = new BusinessTopTypeAdapter(topTypes);
        rvTopType.setAdapter(topTypeAdapter);
        topTypeAdapter.setOnRecyclerViewItemClickListener(this);
    }

    // 加入购物车并播放动画
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProductShelfQuery productShelfQuery) {
        // 选择多规格
        if (!TextUtils.isEmpty(productShelfQuery.getProductID())) {
            // With a product id, nothing is added and no animation plays until the dialog reports
            // a spec and quantity.
            SpecDialog specDialog = new SpecDialog(getContext(), productShelfQuery.getProductID());
            specDialog.setSpecSelectListener((specBean, shoppingQty) -> addToCartWithSpec(productShelfQuery, specBean, shoppingQty));
            specDialog.show();
            return;
        }
        ((CartPresenterImpl) mPresenter).addToCart(productShelfQuery.getProductShelfId(), 1);
        // Without coordinates, one unit has still been requested, but no flight is shown.
        if (productShelfQuery.getIndexes() == null || 0 == productShelfQuery.getIndexes().length) {
            return;
        }
        // loc[0] and loc[1] are the start x and y, compared below against the badge's window
        // location.
        int[] loc = productShelfQuery.getIndexes();
        final ImageView imgView = new ImageView(getContext());
        imgView.setImageResource(R.drawable.bg_cart_count);
        // A full-screen transparent layer is added to the decor view so the icon can travel over
        // all other content. Its margins then place the icon.
        ViewGroup parentView = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setId(Integer.MAX_VALUE);
        linearLayout.setBackgroundResource(android.R.color.transparent);
        parentView.addView(linearLayout);
        linearLayout.addView(imgView);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cartIconSize, cartIconSize);
        // The start is the tapped point shifted right by offset.
        params.leftMargin = loc[0] + offset;
        params.topMargin = loc[1];
        imgView.setLayoutParams(params);
        int[] loc1 = new int[2];
        tvCartCount.getLocationInWindow(loc1);

        // Example with offset 30, loc (100,800) and badge at (900,100): xDistance is 800 and
        // yDistance is -730. The X move of 770 takes left from 130 to 900, and top goes from 800
        // to 70, which is offset above the badge.
        int xDistance = loc1[0] - loc[0];
        int yDistance = loc1[1] - loc[1] - offset;

        // Accelerating X combined with linear Y bends the path into a curve.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, xDistance - offset, 0, 0);
        translateAnimationX.setInterpolator(new AccelerateInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, yDistance);
        translateAnimationY.setInterpolator(new LinearInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        // Passing false lets each child keep its own interpolator, while setDuration on the set
        // applies to both.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationX);
        set.addAnimation(translateAnimationY);
        set.setDuration(duration);
        imgView.startAnimation(set);
        // Attached right after startAnimation; the animation only runs on later frames, so the
        // start callback still arrives.
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                cartAnimViews.add(imgView);
                imgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cartAnimViews.remove(imgView);
                imgView.setVisibility(View.GONE);
                // The removal is posted rather than done inside the callback, and each add removes
                // its own layer, so layers do not pile up.
                parentView.post(() -> parentView.removeView(linearLayout));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    // 按所选规格加入购物车
    private void addToCartWithSpec(ProductShelfQuery productShelfQuery, SpecResp.SpecBean specBean, int shoppingQty) {
        ((CartPresenterImpl) mPresenter).addToCart(specBean != null ? specBean.productShelfId : productShelfQuery.getProductShelfId(), shoppingQty);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initBundleData.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        if (view == ivCart) {
            // A true result ends the click without opening the cart.
            if (LoginHelper.checkLoginOrRedirect(getContext())) {
                return;
            }
            SubscribeHelper.fetchData("打开购物车");
            // The URL is the base URL plus the mobile path, then "?" with the access-token
            // parameter, then "/commerce/shoppingCar" appended after that query.
            WebPageLauncher.openPage(getContext(),
                    AppConstants.getBaseUrl() + AppConstants.getMobilePath() + "?" + WebPageLauncher.getAccessTokenParam(mContext) +
                            "/commerce/shoppingCar");
        } else if (view == tvSearch) {
            SubscribeHelper.fetchData("搜索商品");
            startActivity(new Intent(getContext(), BusinessSearchActivity.class));
            // Zero for both animations removes the transition when search opens.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CartPresenterImpl) mPresenter).loadCartCount();
    }

    @Override
    public void onCommonRequestFail(String reason) {

    }

    /**
     * Serves a fixed list, with the position used directly as the list index.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Sets the flag that onEventMainThread(ProductTag) checks.
            if (position == 1) {
                productTypeVisited = true;
            }
            // Exactly one entry ends up selected, the one whose index equals the page. The whole
            // strip is then redrawn.
            for (int i = 0; i < topTypeAdapter.getData().size(); i++) {
                topTypeAdapter.getData().get(i).setSelected(i == position ? true : false);
            }
            topTypeAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
