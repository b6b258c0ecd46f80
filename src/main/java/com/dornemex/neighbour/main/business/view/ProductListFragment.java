/*
 * Shows products for one first-level type, filtered by an optional second-level type picked from a
 * horizontal strip or a drop-down grid popup. The parent calls setTypeData, which rebuilds both
 * type lists with a leading 全部 entry, wires the strip and the popup, and asks ProductPresenterImpl
 * to load products; the presenter answers through showProducts or onCommonRequestFail. typeLevel,
 * firstTypeId and secondTypeId are shared state: level 1 loads by firstTypeId and level 2 by
 * secondTypeId, and strip clicks, popup clicks and refreshPageData all rebuild the request from
 * them. selectType needs both adapters, which setTypeData creates in order: strip first, then
 * popup.
 */
package com.dornemex.neighbour.main.business.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.model.EmptyModelTry;
import com.dornemex.neighbour.improve.login.LoginHelper;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.widget.SpacingItemDecoration;
import com.dornemex.neighbour.main.business.adapter.HorizontalSecondTypeAdapter;
import com.dornemex.neighbour.main.business.adapter.ProductListRecyclerViewAdapter;
import com.dornemex.neighbour.main.business.adapter.ProductSecondTypeGridAdapter;
import com.dornemex.neighbour.main.business.bean.Product;
import com.dornemex.neighbour.main.business.bean.ProductType;
import com.dornemex.neighbour.main.business.contract.BusinessContract;
import com.dornemex.neighbour.main.business.presenter.ProductPresenterImpl;
import com.dornemex.neighbour.utils.AppConstants;
import com.dornemex.neighbour.utils.DensityUtils;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.dornemex.neighbour.utils.WebPageLauncher;
import com.xh.lib.gui.BaseFragment;
import com.xh.lib.theme.ThemeUtils;
import com.xh.lib.vp.IPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：产品列表通过类型显示的Fragment
 */

public class ProductListFragment extends BaseFragment
        implements BaseQuickAdapter.OnRecyclerViewItemClickListener, BusinessContract.ProductListView {

    /**
     * Shown in place of the horizontal strip while the popup is open; togglePopup and the popup's
     * dismiss override swap the two.
     */
    @BindView(R.id.tvAllTpye)
    TextView tvAllTpye;
    @BindView(R.id.rvSecondType)
    RecyclerView rvSecondHorizoltalType;
    @BindView(R.id.rvProduct)
    protected RecyclerView rvProduct;
    /**
     * Arrow that toggles the popup; its icon switches between ic_down and ic_up with the popup
     * state.
     */
    @BindView(R.id.ivMoreSecondType)
    ImageView ivMoreSecondType;

    private HorizontalSecondTypeAdapter horizontalTypeAdapter;
    private ProductListRecyclerViewAdapter productAdapter;
    /**
     * Replaced by a new window on each setTypeData call through initTypePopup; togglePopup expects
     * it to exist.
     */
    private PopupWindow typePopupWindow;
    private ProductSecondTypeGridAdapter gridTypeAdapter;
    private String firstTypeId;
    /**
     * Request key for level 2; it keeps its old value while typeLevel is 1, where it is not used.
     */
    private String secondTypeId;
    /**
     * Popup grid data: the 全部 entry followed by the same ProductType objects held in
     * horizontalTypeList, so a selection flag set through one list also shows in the other.
     */
    private List<ProductType> secondTypeList;
    private int typeLevel = 1;//筛选层级
    private List<ProductType> horizontalTypeList;

    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_product_list_by_type, null);
    }

    @Override
    protected void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSecondHorizoltalType.setLayoutManager(manager);
        int middleSpacing = DensityUtils.dip2px(mContext, 15);
        rvSecondHorizoltalType.addItemDecoration(new SpacingItemDecoration(middleSpacing, 0));


        rvProduct.setLayoutManager(new LinearLayoutManager(mContext));
        productAdapter = new ProductListRecyclerViewAdapter(getContext());
        productAdapter.setOnRecyclerViewItemClickListener(this);
        rvProduct.setAdapter(productAdapter);
        // Inflated against rvProduct without attaching it, so it gets RecyclerView layout params;
        // the adapter shows it while the product list is empty.
        View emptyView = LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_empty_default_product, rvProduct, false);
        productAdapter.setEmptyView(emptyView);
    }

    private void initTypePopup() {
        //设置contentView
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_product_second_type, null);
        // Tapping the mask view around the grid closes the popup.
        contentView.findViewById(R.id.maskView).setOnClickListener(this::dismissPopup);
        RecyclerView rv = contentView.findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(mContext, 3));
        int spacing = DensityUtils.dip2px(mContext, 15);
        rv.addItemDecoration(new SpacingItemDecoration(spacing, spacing));
        gridTypeAdapter = new ProductSecondTypeGridAdapter(secondTypeList);
        rv.setAdapter(gridTypeAdapter);
        gridTypeAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                String productTypeId = gridTypeAdapter.getData().get(position).getProductTypeId();
                selectType(productTypeId);
                // Position 0 is always the 全部 entry because setTypeData inserts it first, so
                // picking it falls back to loading the whole first-level type.
                if (position == 0) {
                    typeLevel = 1;
                } else {
                    typeLevel = 2;
                }

                // Set for position 0 as well, where it becomes "-1"; the level-1 request below
                // uses firstTypeId instead.
                secondTypeId = gridTypeAdapter.getData().get(position).getProductTypeId();
                ((ProductPresenterImpl) mPresenter).loadProducts(typeLevel, typeLevel == 1 ? firstTypeId : secondTypeId);
                typePopupWindow.dismiss();
            }
        });
        //设置PopupWindow的View
        int popWidth = ScreenUtils.getScreenWidth(mContext)
                - DensityUtils.dip2px(mContext, 91);
        typePopupWindow = new PopupWindow(contentView,
                popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, false) {
            // Overridden so every way of closing the popup (mask tap, outside touch, back key,
            // grid pick) restores the strip and the down arrow, not only togglePopup.
            @Override
            public void dismiss() {
                super.dismiss();
                tvAllTpye.setVisibility(View.GONE);
                rvSecondHorizoltalType.setVisibility(View.VISIBLE);
                ivMoreSecondType.setImageResource(R.drawable.ic_down);
            }
        };

        // A background drawable is set so that touches outside the popup can dismiss it.
        typePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置弹出窗体外部可点击
        typePopupWindow.setOutsideTouchable(true);
        // Focusable so the popup takes key events and the back key closes it.
        typePopupWindow.setFocusable(true);


    }

    private void dismissPopup(View view) {
        typePopupWindow.dismiss();
    }


    /**
     * Nothing is loaded here; loading starts when the parent calls setTypeData.
     */
    @Override
    protected void initData() {

    }


    @Override
    protected void initListener() {
        ivMoreSecondType.setOnClickListener(this::togglePopup);
    }


    private void togglePopup(View view) {
        // Skips the toggle once the hosting activity is finishing.
        if (getActivity().isFinishing()) {
            return;
        }

        // These view changes repeat what the dismiss override does; the else branch does the
        // reverse: strip hidden, 全部 label shown, arrow up.
        if (typePopupWindow.isShowing()) {
            tvAllTpye.setVisibility(View.GONE);
            rvSecondHorizoltalType.setVisibility(View.VISIBLE);
            ivMoreSecondType.setImageResource(R.drawable.ic_down);
            typePopupWindow.dismiss();
        } else {
            tvAllTpye.setVisibility(View.VISIBLE);
            rvSecondHorizoltalType.setVisibility(View.GONE);
            ivMoreSecondType.setImageResource(R.drawable.ic_up);
            // Drops down directly below the arrow with no offset.
            typePopupWindow.showAsDropDown(view, 0, 0);
        }
    }

    @Override
    protected void initBundleData() {
        // Registered here and unregistered in onDestroy, so EmptyModelTry events reach onEvent
        // during the fragment's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected ProductPresenterImpl createPresenter() {
        return new ProductPresenterImpl(this);
    }


    /**
     * Runs on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyModelTry model) {

        ThemeUtils.setTheme(getActivity());
        initHorizontalTypeAdapter();
    }


    /**
     * Builds a fresh strip adapter over horizontalTypeList and attaches it, replacing any earlier
     * one.
     */
    private void initHorizontalTypeAdapter() {

        horizontalTypeAdapter = new HorizontalSecondTypeAdapter(horizontalTypeList);

        horizontalTypeAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String productTypeId = horizontalTypeAdapter.getData().get(position).getProductTypeId();
                selectType(productTypeId);
                // Unlike the popup, the strip leaves secondTypeId unchanged when 全部 is picked and
                // only updates it for real second-level entries.
                if (position == 0) {
                    typeLevel = 1;
                } else {
                    typeLevel = 2;
                    secondTypeId = horizontalTypeAdapter.getData().get(position).getProductTypeId();

                }
                ((ProductPresenterImpl) mPresenter).loadProducts(typeLevel, typeLevel == 1 ? firstTypeId : secondTypeId);
            }
        });
        rvSecondHorizoltalType.setAdapter(horizontalTypeAdapter);
    }

    /**
     * Called by the parent when a first-level type is chosen: data holds its second-level types
     * and type2ID is the one to preselect, or null for 全部. With data [A, B] and type2ID equal to
     * B's id, the strip becomes [全部, A, B] with B selected, typeLevel becomes 2, and products load
     * by B's id; with null, 全部 stays selected and products load by firstTypeId.
     */
    public void setTypeData(String firstTypeId, List<ProductType> data, String type2ID) {
        ProductType allType = new ProductType();
        allType.setProductTypeName("全部");
        allType.setProductTypeId("-1");
        allType.setSelected(true);

        horizontalTypeList = new ArrayList<>();
        horizontalTypeList.add(allType);
        List<ProductType> mData = new ArrayList<>();
        if (!StringUtils.isListEmpty(data)) {

            for (ProductType pt : data) {
                // Each entry needs a non-null type id; a null type2ID matches no entry.
                if (pt.getProductTypeId().equals(type2ID)) {
                    pt.setSelected(true);
                } else {
                    pt.setSelected(false);
                }
                mData.add(pt);
                horizontalTypeList.add(pt);
            }
        }
        // The strip adapter has to exist before selectType runs below.
        initHorizontalTypeAdapter();

        // Inserted after the loop so the grid also starts with the same 全部 object as the strip.
        mData.add(0, allType);
        this.secondTypeList = mData;
        // A new popup replaces the previous one each time the type data changes.
        initTypePopup();
        this.firstTypeId = firstTypeId;
        // Stops any fling on the product list before its data is replaced.
        rvProduct.stopScroll();
        if (type2ID == null) {
            typeLevel = 1;
        } else {
            typeLevel = 2;
            secondTypeId = type2ID;
            // Moves the selection from 全部 to type2ID in both lists.
            selectType(secondTypeId);
        }
        ((ProductPresenterImpl) mPresenter).loadProducts(typeLevel, typeLevel == 1 ? this.firstTypeId : secondTypeId);
    }


    /**
     * 同步横向列表和弹窗列表中的选中状态
     */
    private void selectType(String productTypeId) {
        // Exactly one entry stays selected when productTypeId is in the list; an unknown id clears
        // every selection.
        for (int i = 0; i < horizontalTypeAdapter.getData().size(); i++) {
            ProductType pt = horizontalTypeAdapter.getData().get(i);
            pt.setSelected(pt.getProductTypeId().equals(productTypeId) ? true : false);
        }
        horizontalTypeAdapter.notifyDataSetChanged();

        for (int i1 = 0; i1 < gridTypeAdapter.getData().size(); i1++) {

            ProductType productType = gridTypeAdapter.getData().get(i1);
            productType.setSelected(productType.getProductTypeId().equals(productTypeId) ? true : false);

        }
        gridTypeAdapter.notifyDataSetChanged();
    }


    @Override
    protected void refreshPageData() {

        // Repeats the last request using the shared type state.
        showLoading();
        ((ProductPresenterImpl) mPresenter).loadProducts(typeLevel, typeLevel == 1 ? firstTypeId : secondTypeId);
    }

    @Override
    public void showProducts(List<Product> products) {
        hideLoading();
        // Replaces the whole list; an empty result shows the empty view set in initView.
        productAdapter.setNewData(products);
    }


    @Override
    public void onItemClick(View view, int position) {

        // A true result from checkLoginOrRedirect ends the click, so the detail page opens only on
        // false.
        if (LoginHelper.checkLoginOrRedirect(mContext)) {
            return;
        }
        Product product = productAdapter.getData().get(position);
        String baseUrl = AppConstants.getBaseUrl();
        String token = PreferenceStore.getAccessToken(getActivity());
        String projectID = PreferenceStore.getLoginProjectId(getActivity());
        // Detail URL: the base URL, then the token and project id as query parameters, then a
        // fragment route ending in the product's getPrdtShelftId value.
        String url = baseUrl + "/mobile?access_token=" + token + "&projectId=" + projectID
                + "#/commerce/product/detail/" + product.getPrdtShelftId();

        WebPageLauncher.openPage(getActivity(), url);
    }

    @Override
    public void onCommonRequestFail(String errorMsg) {
        // Any failed request shows the network error view.
        showNetErrorView();
    }


}
