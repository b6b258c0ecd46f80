/*
 * Provides an abstract activity base that sets up shared page parts: theme and status bar, an
 * activity stack entry, a progress dialog, view binding, and an optional toolbar, loading/error
 * overlay and refresh layout, each found by a fixed view id and left null when the layout lacks
 * it. onCreate runs a fixed sequence, so subclasses get bound views and a started presenter before
 * their initBundleData, initView, initListener and initData hooks run. Page start and end are
 * reported to the analytics agent on resume and pause, and onDestroy undoes the binding, the
 * dialog and the stack entry.
 */
package com.xh.lib.gui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.xh.lib.R;
import com.xh.lib.manager.ActivityStackManager;
import com.xh.lib.theme.ThemeUtils;
import com.xh.lib.utils.StatusBarUtil;
import com.xh.lib.utils.ToastUtils;
import com.xh.lib.view.ProgressBarDialog;
import com.xh.lib.vp.IPresenter;

public abstract class BaseActivity<P extends IPresenter> extends AppCompatActivity implements ProgressListener {

    protected ImageView mBackIv;
    protected ImageView mRightIv;
    protected TextView mTitleTv;
    protected TextView mRightTv;
    protected View loading;
    protected LinearLayout llLoading, llRefresh;
    protected P mPresenter;
    protected Context mContext;
    protected ProgressBarDialog pd;
    protected SmartRefreshLayout smartRefresh;
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView so that the
        // inflated views pick it up.
        ThemeUtils.setTheme(this);
        super.onCreate(savedInstanceState);
        if (isLightStatusBar()) {
            StatusBarUtil.setStatusBarLightMode(this);
        }
        // Paired with remove in onDestroy, so the stack holds this activity only while it is
        // alive.
        ActivityStackManager.getManager().push(this);
        // The content view must be set before ButterKnife.bind and the findViewById lookups below,
        // which search this layout.
        setContentView(getContentViewId());
        // 设置progressBar的样式
        pd = new ProgressBarDialog(this);
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        // Binding before the presenter and the init hooks means annotated fields are ready when
        // subclasses use them; the Unbinder is released in onDestroy.
        mUnbinder = ButterKnife.bind(this);
        initLoadingView();
        initToolbar();
        initSmartRefresh();

        mContext = this;
        // getPresenter may return null for pages without a presenter, in which case start() is
        // skipped.
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.start();
        }
        // Hooks run in this order: bundle extras, view setup, listeners, then data loading;
        // initData is also rerun by refreshPageData.
        initBundleData();
        initView();
        initListener();
        initData();
    }

    private void initLoadingView() {
        // If the layout has no view with id loading, showLoading, showNetErrorView and hideLoading
        // do nothing.
        loading = findViewById(R.id.loading);
        llLoading = findViewById(R.id.llLoading);
        llRefresh = findViewById(R.id.llRefresh);
        if (llRefresh != null) {
            // Tapping the retry area reloads through refreshPageData, which by default only calls
            // initData again.
            llRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 刷新页面
                    refreshPageData();
                }
            });
        }
    }


    private void initSmartRefresh() {
        smartRefresh = findViewById(R.id.smartRefresh);
    }

    private void initToolbar() {
        mBackIv = findViewById(R.id.toolbarBackIv);
        if (mBackIv != null) {
            // The back button finishes the activity, then hides the soft keyboard if a focused
            // view still has a window token; any exception from the keyboard step is only printed.
            mBackIv.setOnClickListener(v -> {
                finish();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        if (imm.isActive() && getCurrentFocus() != null) {
                            if (getCurrentFocus().getWindowToken() != null) {
                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        }
        mTitleTv = findViewById(R.id.toolbarTitleTv);
        mRightIv = findViewById(R.id.toolbarRightIv);
        mRightTv = findViewById(R.id.toolbarRightTv);

    }

    /**
     * A String argument picks this overload, which writes to the toolbar title view and does
     * nothing if the layout has none.
     */
    public void setTitle(String title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    /**
     * Overrides Activity.setTitle(int), so a resource title goes to the toolbar text view rather
     * than the window title.
     */
    public void setTitle(int titleRes) {
        if (mTitleTv != null) {
            mTitleTv.setText(getResources().getString(titleRes));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the runtime class name, so each subclass is tracked as its own page;
        // start and end pair up across onResume and onPause.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        // A dialog that is still showing is dismissed before the activity's window goes away.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        ActivityStackManager.getManager().remove(this);
    }

    /**
     * The default retry only reruns initData; subclasses can override it to reset state or show
     * loading first.
     */
    protected void refreshPageData() {
        initData();
    }

    public void showMessage(@NonNull String message) {
        ToastUtils.show(message);
    }

    public void showMessage(int resId) {
        ToastUtils.show(resId);
    }

    /**
     * showLoading shows the spinner row and hides the retry row, showNetErrorView does the
     * reverse, and hideLoading hides the whole overlay.
     */
    public void showLoading() {
        if (loading != null) {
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
        // The isFinishing check keeps the dialog from being shown on an activity that is closing.
        if (pd != null && !pd.isShowing() && !isFinishing()) {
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
     * Returning false skips StatusBarUtil.setStatusBarLightMode in onCreate.
     */
    protected boolean isLightStatusBar() {
        return true;
    }

    protected abstract int getContentViewId();

    protected void initBundleData() {
    }

    protected void initListener() {
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract P getPresenter();

    /**
     * Inflates layout_console with no parent and adds it straight to the decor view, so it sits
     * above the content.
     */
    protected void addConsoleButton() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_console, null);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.addView(view);
    }

    /**
     * Default failure handling only stops the refresh animation; subclasses override this to do
     * more.
     */
    public void onCommonRequestFail(String errorMsg) {
        finishRefresh();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
