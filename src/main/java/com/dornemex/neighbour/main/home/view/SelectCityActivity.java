/*
 * Shows a sectioned list of cities and returns the one tapped to whichever screen launched it.
 * initData calls loadCities, which fetches grouped cities through ApiClient with switched
 * schedulers. On success the groups are flattened into cityList: each group title becomes a header
 * row of type 1, followed by that group's cities. The header positions go to the adapter, and the
 * titles become the SideBar index. Tapping a row of type 0 puts its full name in the
 * "selectCityName" extra and finishes with RESULT_OK, while a failed fetch shows the network error
 * view.
 */
package com.dornemex.neighbour.main.home.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.widget.PinnedSectionListView;
import com.dornemex.neighbour.improve.widget.SideBar;
import com.dornemex.neighbour.main.business.adapter.CityListAdapter;
import com.dornemex.neighbour.main.home.bean.CityInfo;
import com.dornemex.neighbour.main.home.bean.CityInfoBean;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;
import com.xh.lib.vp.IPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 *
 */
public class SelectCityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PinnedSectionListView cityListView;
    /**
     * Built once by showCities and indexed by onItemClick, so a list position is also an adapter
     * position.
     */
    private List<CityInfo> cityList = new ArrayList<>();
    private CityListAdapter cityAdapter;
    private SideBar sideBar;

    @Override
    protected void initView() {
        mTitleTv.setText("选择城市");
        cityListView = (PinnedSectionListView) findViewById(R.id.pslv_city);
        sideBar = (SideBar) findViewById(R.id.sb_index);

    }

    @Override
    protected void initListener() {
        cityListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        loadCities();
    }

    private void loadCities() {
        ApiClient.getApi().getCityList().compose(SwitchSchedulers.applySchedulers()).subscribe(new ApiObserver() {
            @Override
            protected void onSuccess(Object def) {
                // The observer delivers an untyped result, cast here to the grouped list that
                // showCities walks.
                showCities((List<CityInfoBean>) def);
            }

            protected void showCities(List<CityInfoBean> list) {
                hideLoading();
                List<Integer> headerIndex = new ArrayList<>();
                List<String> indexTip = new ArrayList<>();
                // On a null or empty list no adapter or index is set, so the screen stays blank.
                if (!StringUtils.isListEmpty(list)) {
                    for (CityInfoBean cityInfoBean : list) {
                        CityInfo headerInfo = new CityInfo();
                        // 1 为分组标题
                        headerInfo.setType(1);
                        headerInfo.setName(cityInfoBean.getTitle());
                        cityList.add(headerInfo);
                        // Records the header's position, e.g. group A with 2 cities and group B
                        // with 3 put headers at 0 and 3 and cities at 1–2 and 4–6.
                        headerIndex.add(cityList.size() - 1);
                        cityList.addAll(cityInfoBean.getCities());
                        indexTip.add(cityInfoBean.getTitle());
                    }
                    cityAdapter = new CityListAdapter(SelectCityActivity.this, cityList, headerIndex);
                    cityListView.setAdapter(cityAdapter);
                    sideBar.setL(indexTip);
                    sideBar.setListView(cityListView);
                    sideBar.invalidate();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                showNetErrorView();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are type 1, so tapping one falls through and nothing happens.
        CityInfo model = cityList.get(position);
        // 0 为城市项
        if (model.getType() == 0) {
            // Reuses the launching intent, so the result carries its original extras plus the
            // chosen name.
            Intent intent = getIntent();
            intent.putExtra("selectCityName", model.getFullName());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Closes without calling setResult, so the caller receives no data and keeps its current
        // city.
        if (i == R.id.btn_common_top_right) {
            finish();

        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_city;
    }

    @Override
    protected IPresenter getPresenter() {
        // No presenter; the screen drives its own network call.
        return null;
    }

    @Override
    protected void initBundleData() {

    }


}
