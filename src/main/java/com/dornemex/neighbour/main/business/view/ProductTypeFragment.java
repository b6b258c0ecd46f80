/*
 * Shows the first-level product types in a vertical list and hosts a ProductListFragment child
 * that lists products for the selected type. TypePresenterImpl loads the types on initData,
 * pull-to-refresh, and EmptyModelFor and login events. showProductTypes marks the first type,
 * rebuilds the adapter, and passes that type's second-level list to the child through setTypeData.
 * selectedIndex tracks the highlighted row so that a click or selectTypeById clears the old flag
 * before setting the new one. An id given before the types arrive waits in pendingTypeId, and
 * ProductCategory events switch by a first- or second-level id.
 */
package com.dornemex.neighbour.main.business.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.model.EmptyModelFor;
import com.dornemex.neighbour.improve.common.model.EmptyModelTry;
import com.dornemex.neighbour.improve.login.contract2.LoginContractView;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.main.business.adapter.ProductFirstTypeAdapter;
import com.dornemex.neighbour.main.business.bean.ProductType;
import com.dornemex.neighbour.main.business.contract.BusinessContract;
import com.dornemex.neighbour.main.business.event.ProductCategory;
import com.dornemex.neighbour.main.business.presenter.TypePresenterImpl;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.xh.lib.gui.BaseFragment;
import com.xh.lib.vp.IPresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：商品类型选择Fragment
 */
public class ProductTypeFragment extends BaseFragment
        implements BaseQuickAdapter.OnRecyclerViewItemClickListener, BusinessContract.ProductTypeView {
    @BindView(R.id.rvType)
    protected RecyclerView rvType;
    @BindView(R.id.llContent)
    LinearLayout llContent;
    @BindView(R.id.llTypeEmpty)
    LinearLayout llTypeEmpty;

    /**
     * Child fragment added in initView; each type selection calls its setTypeData.
     */
    ProductListFragment productListFragment;
    /**
     * Indexed with the adapter's positions when passing a type's data to the child.
     */
    private List<ProductType> types;
    private ProductFirstTypeAdapter firstTypeAdapter;
    /**
     * Id waiting for the type list; showProductTypes uses it once and then clears it.
     */
    private String pendingTypeId;
    /**
     * Row currently marked selected; reset to 0 on each reload to match showProductTypes selecting
     * the first row.
     */
    private int selectedIndex = 0;

    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_business_type, null);
    }

    @Override
    protected void initView() {
        // Each container gets at least the full screen height, so the empty state and the list
        // fill the page even when there are few types.
        int screenHeigh = ScreenUtils.getScreenHeight(getActivity());
        llTypeEmpty.setMinimumHeight(screenHeigh);
        llContent.setMinimumHeight(screenHeigh);
        rvType.setMinimumHeight(screenHeigh);
        rvType.setLayoutManager(new LinearLayoutManager(mContext));

        // The child is created on each initView call and filled later by showProductTypes.
        addProductListFragment();

        // Pull-to-refresh reloads the types; load-more is turned off.
        smartRefresh.setOnRefreshListener(this::onRefresh);
        smartRefresh.setEnableLoadMore(false);

    }

    private void onRefresh(RefreshLayout refreshLayout) {
        initData();
    }

    /**
     * 添加商品列表子Fragment
     */
    public void addProductListFragment() {

        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        productListFragment = new ProductListFragment();
        transaction.add(R.id.flProductList, productListFragment);
        transaction.commit();
    }

    @Override
    protected void initData() {
        // Reset because showProductTypes selects the first type of the new list.
        selectedIndex = 0;
        ((TypePresenterImpl) mPresenter).loadProductTypes();
    }

    protected TypePresenterImpl createPresenter() {
        return new TypePresenterImpl(this);
    }

    @Override
    protected void initBundleData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void showProductTypes(List<ProductType> productTypes) {
        // Ends the refresh animation whether or not any types came back.
        finishRefresh();
        types = productTypes;

        if (!StringUtils.isListEmpty(productTypes)) {
            llContent.setVisibility(View.VISIBLE);
            llTypeEmpty.setVisibility(View.GONE);
            // Row 0 is preselected, and its second-level types go to the child with 全部 selected.
            types.get(0).setSelected(true);
            productListFragment.setTypeData(types.get(0).getProductTypeId(),
                    types.get(0).getProductTypeLevelTwoVoList(), null);

        } else {
            llContent.setVisibility(View.GONE);
            llTypeEmpty.setVisibility(View.VISIBLE);
        }
        // The adapter is rebuilt on every load, even an empty one, so old rows disappear.
        firstTypeAdapter = new ProductFirstTypeAdapter(mContext, productTypes);
        firstTypeAdapter.setOnRecyclerViewItemClickListener(this);
        rvType.setAdapter(firstTypeAdapter);
        // Copied and cleared before use, so the pending id is applied only once.
        if (pendingTypeId != null) {
            String pendingId = pendingTypeId;
            pendingTypeId = null;
            selectTypeById(pendingId);
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyModelTry model) {
        // Ignored while the fragment is not attached to a context.
        if (getContext() == null) {
            return;
        }
        // Attaches a new adapter over the same types; selectedIndex and the selection flags on the
        // items are kept.
        firstTypeAdapter = new ProductFirstTypeAdapter(mContext, types);
        firstTypeAdapter.setOnRecyclerViewItemClickListener(this);
        rvType.setAdapter(firstTypeAdapter);
    }

    /**
     * 根据类型Id选择商品分类
     */
    private void selectTypeById(String productTypeId) {
        //这里尚未取到types或者没有选中的数据的时候不处理
        if (firstTypeAdapter == null || StringUtils.isListEmpty(firstTypeAdapter.getData())) {
            // Also hit before the list loads; setPendingTypeId covers that case.
            return;
        }
        //如果是一级类型切换一级
        for (int i = 0; i < firstTypeAdapter.getData().size(); i++) {
            // First pass checks first-level ids: an id matching row 2 moves the highlight from
            // selectedIndex to 2 and shows row 2 with 全部.
            if (firstTypeAdapter.getData().get(i).getProductTypeId().equals(productTypeId)) {
                firstTypeAdapter.getData().get(selectedIndex).setSelected(false);
                firstTypeAdapter.getData().get(i).setSelected(true);
                firstTypeAdapter.notifyDataSetChanged();
                selectedIndex = i;
                productListFragment.setTypeData(types.get(i).getProductTypeId(),
                        types.get(i).getProductTypeLevelTwoVoList(), null);
                return;
            }
        }

        //如果是二级需要遍历一级的子目录
        for (int i1 = 0; i1 < firstTypeAdapter.getData().size(); i1++) {
            // Second pass searches each row's second-level list; a match selects the parent row
            // and passes the id on so the child preselects it. An id found in neither pass is
            // ignored.
            List<ProductType> secondTypes = firstTypeAdapter.getData().get(i1).getProductTypeLevelTwoVoList();
            for (ProductType secondType : secondTypes) {
                if (secondType.getProductTypeId().equals(productTypeId)) {
                    firstTypeAdapter.getData().get(selectedIndex).setSelected(false);
                    firstTypeAdapter.getData().get(i1).setSelected(true);
                    firstTypeAdapter.notifyDataSetChanged();
                    selectedIndex = i1;
                    productListFragment.setTypeData(types.get(i1).getProductTypeId(),
                            types.get(i1).getProductTypeLevelTwoVoList(),
                            secondType.getProductTypeId());
                    return;
                }
            }
        }
    }

    /**
     * 收到事件后重新加载分类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyModelFor model) {
        // Reloads the types; the selection returns to row 0.
        initData();
    }

    /**
     * 登录事件，重新加载分类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginContractView contract) {
        initData();
    }

    /**
     * 根据商品类型ID找到所属的一级类型，然后切换
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProductCategory model) {
        // Before the types load this does nothing, because selectTypeById returns early.
        selectTypeById(model.getValue());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Clears the previous row first so only one row stays highlighted.
        firstTypeAdapter.getData().get(selectedIndex).setSelected(false);
        firstTypeAdapter.getData().get(position).setSelected(true);
        firstTypeAdapter.notifyDataSetChanged();
        selectedIndex = position;
        // Always resets the child to 全部 for the tapped type.
        productListFragment.setTypeData(types.get(position).getProductTypeId(),
                types.get(position).getProductTypeLevelTwoVoList(), null);
    }

    @Override
    public void onCommonRequestFail(String errorMsg) {
        // Only the refresh animation is stopped; the previous list stays as it was.
        finishRefresh();
    }


    /**
     * 设置分类数据加载完成后要切换到的类型
     *
     * @param productTypeId 切换的类型Id
     */
    public void setPendingTypeId(String productTypeId) {
        // Applied at the end of the next showProductTypes; a later call made before then replaces
        // the earlier id.
        pendingTypeId = productTypeId;
    }
}
