/*
 * Provides an abstract fragment base that keeps its root view across view recreation, binds views
 * with ButterKnife, sets up an optional toolbar, loading/error overlay and refresh layout, and
 * forwards permission results to EasyPermissions. Creation is split into three steps: onCreate
 * reads bundle data, onCreateView builds the view and presenter only the first time, and
 * onViewCreated creates the progress dialog and runs the initView, initListener and initData
 * hooks. Visibility is tracked in isVisibleToUser from hidden changes, the user-visible hint and
 * resume/pause, and each change is passed to userVisiableAction.
 */
package com.xh.lib.gui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xh.lib.R;
import com.xh.lib.utils.ToastUtils;
import com.xh.lib.vp.IPresenter;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseFragment<P extends IPresenter> extends Fragment implements ProgressListener, EasyPermissions.PermissionCallbacks {

    /**
     * The root view is built once and reused whenever the view is recreated; isCreated reports
     * whether it exists yet.
     */
    protected View mView;
    /**
     * Changed only through setAdd and read by isAddToActivity; nothing in this class sets it
     * itself.
     */
    protected boolean isAdd;
    /**
     * Updated by onHiddenChanged, onResume and onPause; subclasses can read it or react in
     * userVisiableAction.
     */
    public boolean isVisibleToUser;
    private ImageView mBackIv;
    protected TextView mTitleTv;
    protected View loading;
    protected LinearLayout llLoading, llRefresh;
    protected Context mContext;
    protected P mPresenter;
    private Unbinder mUnbinder;
    protected ProgressDialog pd;
    protected SmartRefreshLayout smartRefresh;

    public BaseFragment() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // For fragments shown and hidden by a transaction, visibility is simply the inverse of
        // hidden.
        if (hidden) {
            isVisibleToUser = false;
        } else {
            isVisibleToUser = true;
        }
        userVisiableAction(isVisibleToUser);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager visibility is routed through onResume and onPause: onResume then reads the new
        // hint, while onPause forces false.
        if (isVisibleToUser) {
            // 不可见变为可见, 相当于onResume()
            onResume();
        } else {
            onPause();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // initBundleData runs only when getActivity returns an activity; without one, bundle data
        // is skipped.
        if (mContext == null) {
            return;
        }
        initBundleData();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call builds the view, presenter and shared parts; later calls reuse
        // mView, so the presenter is started once per fragment instance.
        if (mView == null) {
            mView = createView(inflater, container);
            this.mPresenter = getPresenter();
            if (mPresenter != null) {
                mPresenter.start();
            }
            initToolbar();
            initLoadingView();
            initSmartRefresh();
        }
        // Binding runs on every call, including when the cached view is reused.
        mUnbinder = ButterKnife.bind(this, mView);
        //缓存的 rootView 需要判断是否已经被加过 parent
        //如果有parent需要从parent删除要不然会发生这个rootview已经有
        //parent的错误
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;

    }

    private void initSmartRefresh() {
        smartRefresh = mView.findViewById(R.id.smartRefresh);
    }


    private void initLoadingView() {
        loading = mView.findViewById(R.id.loading);
        llLoading = mView.findViewById(R.id.llLoading);
        llRefresh = mView.findViewById(R.id.llRefresh);
        if (llRefresh != null) {
            // The retry area reloads through refreshPageData, which here shows the loading overlay
            // before calling initData.
            llRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 刷新页面
                    refreshPageData();
                }
            });
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new dialog is made each time the view is created, and before the init hooks run, so
        // initData can already show it.
        pd = new ProgressDialog(view.getContext());
        initView();
        initListener();
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getUserVisibleHint defaults to true outside a pager, so a resumed plain fragment counts
        // as visible.
        isVisibleToUser = getUserVisibleHint();
        userVisiableAction(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always reports invisible, whatever the hint says.
        isVisibleToUser = false;
        userVisiableAction(isVisibleToUser);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            // Clearing the field makes a repeated call do nothing.
            mUnbinder = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public boolean isCreated() {
        if (mView == null) {
            return false;
        } else {
            return true;
        }
    }

    protected void refreshPageData() {
        // Unlike the activity version, this shows the loading overlay before reloading.
        showLoading();
        initData();
    }

    /**
     * Called with the new visibility from onHiddenChanged, onResume and onPause; it can fire
     * several times in a row with the same value.
     */
    protected void userVisiableAction(boolean isVisible) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the results to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment; both are empty by default.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    private void initToolbar() {
        mBackIv = mView.findViewById(R.id.toolbarBackIv);
        if (mBackIv != null) {
            // The back button pops the fragment back stack instead of finishing the activity;
            // getFragmentManager returns null once the fragment is detached.
            mBackIv.setOnClickListener(v -> {
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
            });
        }
        mTitleTv = mView.findViewById(R.id.toolbarTitleTv);

    }

    public void setTitle(String title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    public void setTitle(int titleRes) {
        if (mTitleTv != null) {
            // Fragment.getResources throws IllegalStateException when the fragment is not attached
            // to a context.
            mTitleTv.setText(getResources().getString(titleRes));
        }
    }

    protected abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container);

    protected abstract void initView();

    /**
     * Called from onCreate, before any view exists, so only arguments and the context are
     * available at this point.
     */
    protected abstract void initBundleData();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract P getPresenter();

    public boolean isAddToActivity() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public void showMessage(@NonNull String message) {
        ToastUtils.show(message);
    }

    public void showMessage(int resId) {
        ToastUtils.show(resId);
    }

    public void showLoading() {
        if (loading != null) {
            // showLoading shows the spinner row and hides the retry row, showNetErrorView does the
            // reverse, and hideLoading hides the whole overlay.
            loading.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.VISIBLE);
            llRefresh.setVisibility(View.GONE);
        }
    }

    public void showNetErrorView() {
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.GONE);
            llRefresh.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgressDialog() {
        // pd exists only after onViewCreated; before that, this call does nothing.
        if (pd != null && !pd.isShowing()) {
            pd.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    public void finishRefresh() {
        if (smartRefresh != null) {
            smartRefresh.finishRefresh();
        }
    }

    /**
     * Default failure handling only stops the refresh animation; subclasses override this to do
     * more.
     */
    public void onCommonRequestFail(String errorMsg) {
        finishRefresh();
    }


}
