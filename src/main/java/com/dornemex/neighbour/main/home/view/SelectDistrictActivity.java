/*
 * Lets the user choose a project by first fixing a city and then filtering that city's projects by
 * search text. When the "isFrom" extra is 1, it goes straight to SelectCityActivity. Otherwise it
 * asks for location permission behind an explanation dialog, and on grant uses Baidu location to
 * fill the city, opening the city picker when the fix has no city. Each change of city or keyword
 * calls ProjectPresenter.updateProject(city, keyword), and the results come back through
 * showProjectList. currentCity and searchKeyword are the shared state these paths read and write.
 */
package com.dornemex.neighbour.main.home.view;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.custom_view.action_bar.com.wesley.quickactionbar.util.QuickToast;
import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.improve.common.model.EmptyModelFor;
import com.dornemex.neighbour.improve.common.model.TypedItem;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.widget.dialog.PermissionExplainDialog;
import com.dornemex.neighbour.main.HomeActivity;
import com.dornemex.neighbour.main.home.bean.Project;
import com.dornemex.neighbour.main.home.contract.ProjectContract;
import com.dornemex.neighbour.main.home.presenter.ProjectPresenter;
import com.dornemex.neighbour.main.home.view.adapter.SearchProjectListAdapter;
import com.dornemex.neighbour.utils.KeyboardUtils;
import com.dornemex.neighbour.utils.LocationUtils;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xh.lib.AppEngine;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.utils.Utils;
import com.xh.lib.vp.IPresenter;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectDistrictActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnRecyclerViewItemClickListener, ProjectContract.ProjectView {
    @BindView(R.id.tvCurrentCity)
    TextView tvCurrentCity;
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.ivClearEditText)
    ImageView ivClearEditText;
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.rvSearchMatchList)
    RecyclerView rvSearchMatchList;

    private SearchProjectListAdapter searchAdapter;
    private String currentCity;
    private String searchKeyword;
    private PermissionExplainDialog tipDialog;
    /**
     * Tags every launch of the city picker so onActivityResult can recognise its reply.
     */
    private final int cityRequestCode = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, so only an explicit 1 skips the location flow; onItemClick
        // reads the same extra again later.
        int isFrom = getIntent().getIntExtra("isFrom", 0);
        // requestEachCombined emits one Permission for both location permissions, granted only if
        // both are. The dialog shows on subscribe, before the system prompt, and doFinally hides
        // it once the stream ends.
        if (isFrom == 1) {
            //直接跳转到选择城市界面
            startActivityForResult(new Intent(this, SelectCityActivity.class), cityRequestCode);
        } else {
            //请求权限 定位
            new RxPermissions(this).requestEachCombined(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .doOnSubscribe(this::showLocationTip)
                    .doFinally(this::dismissLocationTip)
                    .subscribe(this::requestLocation);
        }
    }

    /**
     * Declared to throw so it fits RxJava's Consumer signature as a method reference; a single
     * dialog instance is reused across calls.
     */
    private void showLocationTip(Disposable disposable) throws Exception {
        if (tipDialog == null) {
            tipDialog = new PermissionExplainDialog(this);
        }
        tipDialog.setExplainText("为了获取位置信息,进行快速查找所在城市的项目,请授予\"定位\"权限,拒绝后该功能不可用");
        tipDialog.show();
    }

    private void dismissLocationTip() throws Exception {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    private void requestLocation(Permission permission) throws Exception {
        if (permission.granted) {
            LocationUtils.getInstance().initWithContext(this, false, new LocationUtils.DefaultLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // A null fix is ignored, and the listener waits for the next callback.
                    if (null == bdLocation) {
                        return;
                    }
                    if (bdLocation.getCity() != null) {
                        String district = bdLocation.getCity();
                        currentCity = district;
                        tvCurrentCity.setText(currentCity);
                        // Location stops after the first city so later fixes do not rerun the
                        // search with an empty keyword.
                        LocationUtils.getInstance().stopLocation();
                        ((ProjectPresenter) mPresenter).updateProject(currentCity, "");
                    } else {
                        tvCurrentCity.setText("选择城市");
                        Intent intent = new Intent(SelectDistrictActivity.this, SelectCityActivity.class);
                        startActivityForResult(intent, cityRequestCode);
                    }

                }
            });
            LocationUtils.getInstance().startLocation();
        } else {
            // With permission denied, currentCity stays null, and typing only shows the "select a
            // city first" toast until a city is picked.
            Toast.makeText(this, "定位权限未开启", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops updates on destroy because the listener refers to this activity's views and
        // presenter.
        LocationUtils.getInstance().stopLocation();
        super.onDestroy();
    }

    /**
     * Builds a new ProjectPresenter bound to this view each time getPresenter is called.
     */
    protected ProjectPresenter createPresenter() {
        return new ProjectPresenter(this);
    }

    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void initView() {
        mTitleTv.setText(getResources().getString(R.string.select_district));
        rvSearchMatchList.setLayoutManager(new LinearLayoutManager(this));
        initAdapter();
    }

    @Override
    protected void initBundleData() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_district;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        tvCurrentCity.setOnClickListener(this);
        ivClearEditText.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon's visibility follows whether any text is present.
                searchKeyword = etSearch.getText().toString();
                if (!StringUtils.isEmptyOrNull(searchKeyword)) {
                    ivClearEditText.setVisibility(View.VISIBLE);
                } else {
                    ivClearEditText.setVisibility(View.GONE);
                }
                // Searching needs a city; an empty or null keyword is sent as "" rather than null.
                if (!StringUtils.isEmptyOrNull(currentCity)) {
                    if (!StringUtils.isEmptyOrNull(searchKeyword)) {
                        ((ProjectPresenter) mPresenter).updateProject(currentCity, searchKeyword);
                    } else {
                        ((ProjectPresenter) mPresenter).updateProject(currentCity, "");
                    }
                } else {
                    QuickToast.showToast(SelectDistrictActivity.this, "请先选择城市");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCurrentCity:
                startActivityForResult(new Intent(this, SelectCityActivity.class), cityRequestCode);
                break;
            case R.id.ivClearEditText:
                // Setting empty text fires afterTextChanged, which hides the icon and reruns the
                // search with "".
                etSearch.setText("");
                break;
            case R.id.tvCancel:
                // Hides the keyboard before the window closes.
                KeyboardUtils.hideKeyboard(this);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker closes without setResult, so backing out leaves the current
        // city and list unchanged.
        if (requestCode == cityRequestCode && data != null) {
            currentCity = data.getStringExtra("selectCityName");
            tvCurrentCity.setText(currentCity);
            // Keeps any keyword already typed, so switching city reruns the same search in the new
            // city.
            if (!StringUtils.isEmptyOrNull(searchKeyword)) {
                ((ProjectPresenter) mPresenter).updateProject(currentCity, searchKeyword);
            } else {
                ((ProjectPresenter) mPresenter).updateProject(currentCity, "");
            }
        }
    }

    private void initAdapter() {
        // Starts with no data and a default empty view, shown until the first result arrives.
        searchAdapter = new SearchProjectListAdapter(this, null);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_empty_default_district_search, rvSearchMatchList, false);
        searchAdapter.setEmptyView(view);
        rvSearchMatchList.setAdapter(searchAdapter);
    }

    @Override
    public void showProjectList(List<Project> projectList) {
        // Each result replaces the adapter with a new one using a "no match" empty layout. The
        // click listener is attached only here, so rows can be tapped only after a search has
        // returned.
        searchAdapter = new SearchProjectListAdapter(this, projectList);
        searchAdapter.setOnRecyclerViewItemClickListener(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_empty_search_district, rvSearchMatchList, false);
        searchAdapter.setEmptyView(view);
        rvSearchMatchList.setAdapter(searchAdapter);

    }

    @Override
    public void showProjectName(String name) {
        QuickToast.showToast(this, name);
    }

    @Override
    public void showProject(Project project) {
        // finish only schedules closing, so the preference writes and events below still run.
        setResult(RESULT_OK);
        finish();
        KeyboardUtils.hideKeyboard(this);
        Application application = AppEngine.getApplication();
        PreferenceStore.setLoginProjectId(application, project.getProjectId());
        PreferenceStore.setLoginName(application, project.getProjectName());
        PreferenceStore.setShowKeyIcon(application, false);
        // Posts the change events only after the new project id and name are stored, so receivers
        // read the new values.
        EventBus.getDefault().post(new TypedItem(2));
        Constants.booleanCache.clear();
        EventBus.getDefault().post(new EmptyModelFor());

    }

    @Override
    public void showProjectId(String id) {
        QuickToast.showToast(this, id);
    }

    @Override
    public void onItemClick(View view, int i) {
        // Shows loading before either branch; the isFrom==1 branch then finishes the screen
        // itself.
        showLoading();
        Project project = (Project) searchAdapter.getItem(i);
        // Launched as a direct city pick, the choice is stored here and HomeActivity started,
        // bypassing the presenter. Otherwise selectProject decides, and its answer arrives in
        // showProject.
        if (getIntent() != null && getIntent().getIntExtra("isFrom", 0) == 1) {
            Utils.hideSoftInput(etSearch);
            PreferenceStore.setLoginProjectId(this, project.getProjectId());
            PreferenceStore.setLoginName(this, project.getProjectName());
            Intent intent = new Intent();
            intent.setClass(this, HomeActivity.class);
            startActivity(intent);
            EventBus.getDefault().post(new EmptyModelFor());
            finish();
        } else {
            ((ProjectPresenter) mPresenter).selectProject(project);
        }
    }
}
