/*
 * Runs the launch screen. Once the privacy policy is accepted, either earlier or in the dialog
 * shown here, it shows a stored image with a three-second skippable countdown, or no image and a
 * one-tick countdown. It then moves to district selection or the home screen. Image URLs are read
 * from preferences and refreshed from the network: the presenter's welcome info fills
 * LAUNCH_IMG_URL, and for signed-in users the banner request fills LAUNCH_AD_IMG_URL. Both
 * countdown completion and the skip button end in goToNextScreen, which disposes the countdown
 * first so that only one of them navigates.
 */
package com.dornemex.neighbour.improve.welcome;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.collection.ListUtils;
import com.dornemex.neighbour.improve.common.collection.LifecycleUtils;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiObserver;
import com.dornemex.neighbour.improve.util.PrefsUtils;
import com.dornemex.neighbour.improve.util.PreferenceHelper;
import com.dornemex.neighbour.improve.util.StringUtils;
import com.dornemex.neighbour.improve.welcome.bean.WelcomeImageEntity;
import com.dornemex.neighbour.improve.welcome.bean.WelcomeInfoEntity;
import com.dornemex.neighbour.improve.widget.dialog.PrivacyDialog;
import com.dornemex.neighbour.main.HomeActivity;
import com.dornemex.neighbour.main.home.bean.BannerBean;
import com.dornemex.neighbour.main.home.bean.BaseBannerBean;
import com.dornemex.neighbour.main.home.view.SelectDistrictActivity;
import com.dornemex.neighbour.service.AppServiceManager;
import com.dornemex.neighbour.utils.SessionUtils;
import com.orhanobut.logger.Logger;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;
import com.xh.lib.theme.ThemeUtils;
import com.xh.lib.vp.IPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WelcomeActivityV4 extends BaseActivity implements WelcomeContract.WelcomeContractView {
    @BindView(R.id.llSkip)
    LinearLayout llSkip;
    @BindView(R.id.tvSeconds)
    TextView tvSeconds;
    @BindView(R.id.ivWelcome)
    ImageView ivWelcome;

    /**
     * Kept so that goToNextScreen and onDestroy can stop the timer; it is replaced each time
     * startCountdown runs.
     */
    private Disposable countdownDisposable;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_welcome_v4;
    }

    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Copied from preferences into the shared static field before super.onCreate, so the value
        // is already set while the base activity is being created.
        ThemeUtils.currentThemeType = PreferenceHelper.getInt("currentThemeType", 0);

        super.onCreate(savedInstanceState);
        // When the activity is launched into a task that already has activities, for example by
        // tapping the launcher icon while the app is running, it finishes at once so the existing
        // screens stay in front.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }

        // 用户有没有同意过隐私政策
        boolean accepted = PrefsUtils.getBoolean("acceptedPrivacyPolicy", false);
        if (accepted) {
            // 如果同意进入启动流程
            showLaunchScreen();
        } else {
            // 显示隐私政策
            new PrivacyDialog.Builder()
                // 不同意退出程序
                .withExitAction(this::finish)
                // 同意隐私政策后开启程序
                .withAcceptAction(this::onPrivacyAccepted).build(this).show();
        }
    }

    /**
     * The launch screen starts before the flag is saved. The saved flag makes later launches skip
     * the dialog.
     */
    private void onPrivacyAccepted() {
        showLaunchScreen();
        PrefsUtils.putBoolean("acceptedPrivacyPolicy", true);
    }

    private void onSkipClicked(View view) {
        goToNextScreen();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        llSkip.setOnClickListener(this::onSkipClicked);
    }

    @Override
    protected void initData() {
        createPresenter().loadWelcomeInfo();

        if (SessionUtils.hasAccessToken()) {
            //获取首页广告弹窗
            ApiClient.getApi().getBanners(2)
                     .compose(LifecycleUtils.bindToLifecycle(this))
                     .compose(SwitchSchedulers.applySchedulers())
                     .subscribe(new ApiObserver() {
                         @Override
                         protected void onSuccess(Object o) {
                             handleBannerResult((BaseBannerBean) o);
                         }

                         protected void handleBannerResult(BaseBannerBean baseBannerBean) {
                             // Only the first row is used. A null result, empty rows or a blank
                             // image URL all clear the stored ad URL, so showLaunchScreen falls
                             // back to LAUNCH_IMG_URL.
                             if (baseBannerBean != null && ! ListUtils.isEmpty(baseBannerBean.getRows())) {
                                 BannerBean bannerBean = (BannerBean) baseBannerBean.getRows().get(0);
                                 if (!TextUtils.isEmpty(bannerBean.imageUrl)) {
                                     PreferenceHelper.putString("LAUNCH_AD_IMG_URL", bannerBean.imageUrl);
                                     loadAdImage(bannerBean.imageUrl);
                                 } else {
                                     PreferenceHelper.putString("LAUNCH_AD_IMG_URL", "");
                                 }
                             } else {
                                 PreferenceHelper.putString("LAUNCH_AD_IMG_URL", "");
                             }
                         }

                         @Override
                         public void onFailure(int errCode, String msg) {
                             super.onFailure(errCode, msg);
                             Logger.e("首页广告弹窗获取失败");
                         }
                     });
        }
    }

    protected WelcomePresenter createPresenter() {
        return new WelcomePresenter(this);
    }

    //启动屏幕显示
    private void showLaunchScreen() {
        AppServiceManager.getInstance().init(this);
        String adImg = PreferenceHelper.getString("LAUNCH_AD_IMG_URL");
        String launchImg = PreferenceHelper.getString("LAUNCH_IMG_URL");
        // The ad image takes priority. Example: an empty ad URL with a launch URL set gives the
        // launch image, and both empty gives no image.
        String imgUrl = TextUtils.isEmpty(adImg) ? launchImg : adImg;
        final int countdownSecs = 3;
        // With no image there is nothing to wait for. A count of 1 emits a single tick at once and
        // completes, so navigation follows almost immediately.
        if (TextUtils.isEmpty(imgUrl)) {
            // 隐藏跳过按钮和倒计时
            llSkip.setVisibility(View.GONE);
            // 启动倒计时
            startCountdown(1);
        } else {
            llSkip.setVisibility(View.VISIBLE);
            startCountdown(countdownSecs);
            Glide.with(this).load(imgUrl).into(ivWelcome);
        }
    }

    private void startCountdown(final int countdownSecs) {
        // interval(0, 1s) emits 0, 1, 2... and take(n) stops after n ticks. With 3, the text reads
        // 3, 2, 1 and completion comes about 2 seconds in. Only completion goes on: the skip button
        // goes on itself and disposes the countdown.
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countdownSecs)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(LifecycleUtils.bindToLifecycle(this))
                .doOnComplete(this::onCountdownFinished)
                .subscribe(aLong -> updateCountdownText(countdownSecs, aLong), WelcomeActivityV4::logCountdownError);
    }

    private void onCountdownFinished() throws Exception {
        // 跳转下个页面
        goToNextScreen();
    }

    /**
     * Shows the seconds left as countdownSecs minus the tick index. With 3, ticks 0, 1 and 2
     * display 3, 2 and 1.
     */
    private void updateCountdownText(final int countdownSecs, Long aLong) throws Exception {
        Logger.d("timer:" + aLong);
        tvSeconds.setText(String.valueOf(countdownSecs - aLong));
    }

    private static void logCountdownError(Throwable throwable) throws Exception {
        Logger.e(throwable, "启动倒计时");
    }

    // 进入下一个界面
    private void goToNextScreen() {
        // Disposing first stops the timer's completion from calling this method again after the
        // skip button already has, which would start the next screen twice.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }

        // District selection opens only when there is neither an access token nor stored user
        // info; either one alone is enough for the home screen.
        if (!SessionUtils.hasAccessToken() && !SessionUtils.hasUserInfo()) {
            Intent mainIntent = new Intent(this, SelectDistrictActivity.class);
            mainIntent.putExtra("isFrom", 1);
            startActivity(mainIntent);
        } else {
            Intent mainIntent = new Intent();
            mainIntent.setClass(this, HomeActivity.class);
            startActivity(mainIntent);
        }
        // Finishing here means pressing back on the next screen does not return to the launch
        // screen.
        finish();
    }

    @Override
    public void showWelcomeInfo(WelcomeInfoEntity entity) {
        if (entity != null) {
            // 更新下载图片
            List<WelcomeImageEntity> launchImageList = entity.getLaunchImageList();
            // Every entry of image type 5 is saved and passed to loadAdImage, so when there are
            // several, the last one's URL is the one kept. No type 5 entry, an empty list or a
            // null entity all clear the stored URL.
            if (!StringUtils.isListEmpty(launchImageList)) {
                boolean imgGot = false;
                for (WelcomeImageEntity imageEntity : launchImageList) {
                    // 5:启动加载页
                    if ("5".equals(imageEntity.getImageType())) {
                        imgGot = true;
                        // url
                        String imageUrl = imageEntity.getImageUrl();
                        // 保存到配置
                        PreferenceHelper.putString("LAUNCH_IMG_URL", imageUrl);
                        // 加载图片
                        loadAdImage(imageUrl);
                    }
                }
                if (!imgGot) {
                    PreferenceHelper.putString("LAUNCH_IMG_URL", "");
                }
            } else {
                PreferenceHelper.putString("LAUNCH_IMG_URL", "");
            }
        } else {
            PreferenceHelper.putString("LAUNCH_IMG_URL", "");
        }
    }

    //加载图片
    private void loadAdImage(String url) {
        // Builds a Glide download-only request for the URL on the application context. Both
        // listener callbacks return false, which leaves Glide's own handling of success and
        // failure unchanged.
        Glide.with(getApplicationContext())
             .downloadOnly()
             .load(url)
             .listener(new RequestListener<File>() {

                 @Override
                 public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                     return false;
                 }

                 @Override
                 public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                     return false;
                 }
             });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a font scale other than 1 needs the reset that getResources performs.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Whenever the system font scale is not 1, the configuration is reset so text keeps its
        // designed size; for example, a user setting of 1.3 is replaced by the default before the
        // resources are returned. Configuration.setToDefaults resets every field, not only
        // fontScale.
        if (resources.getConfiguration().fontScale != 1) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            createConfigurationContext(configuration);
        }
        return resources;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁倒计时
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            // Stopping the timer here keeps its completion from navigating after the activity is
            // gone.
            countdownDisposable.dispose();
        }
    }

}
