/*
 * Reduces any device locale to Chinese or English, applies the chosen one by rewriting the
 * context's resource configuration, and fetches a server-side English-version flag into
 * preferences. init must run before any call that passes LANG_DEFAULT, since that value resolves
 * to the language captured there. applyLanguage stores the applied Locale in a static field that
 * getLocale returns and clear resets.
 */
package com.dornemex.neighbour.improve.common.collection;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.lifecycle.LifecycleOwner;

import com.dornemex.neighbour.improve.common.bean.LanguageBean;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.improve.common.network.ApiResult;
import com.dornemex.neighbour.improve.common.network.SimpleObserver;
import com.dornemex.neighbour.improve.util.PrefsUtils;
import com.dornemex.neighbour.service.KingdeeAppLike;
import com.orhanobut.logger.Logger;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import java.util.Locale;

/**
 * 自定义多语言切换工具类
 */
public class LocaleUtils {

  /**
   * Set only by init; without it normalizeLanguage turns LANG_DEFAULT into null, and applyLanguage
   * then throws a NullPointerException on the equals check or the switch.
   */
  private static String currentLanguage;
  private static Locale locale;
  public static final String LANG_CHINESE = "zh";
  public static final String LANG_ENGLISH = "en";
  public static final String LANG_DEFAULT = "default";

  public static void init(Application application) {
    currentLanguage = getContextLanguage(application);
  }

  /**
   * @return language of the app context, one of [LocaleUtils.LANG_CHINESE , LocaleUtils.LANG_ENGLISH]
   */
  private static String getCurrentLanguage() {
    return LocaleUtils.getContextLanguage(KingdeeAppLike.getContext());
  }

  public static String getContextLanguage(Context context) {
    if (context == null) {
      return LocaleUtils.LANG_CHINESE;
    }
    Configuration configuration = context.getResources().getConfiguration();
    Locale locale;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      locale = configuration.getLocales().get(0);
    } else {
      locale = configuration.locale;
    }
    String language = locale.getLanguage();
    // Only a language code ending in en counts as English; fr, ja or any other code maps to
    // Chinese, as does a null context.
    return language.endsWith("en") ? LocaleUtils.LANG_ENGLISH : LocaleUtils.LANG_CHINESE;
  }

  /**
   * change language
   *
   * @param language language name, one of [LocaleUtils.LANG_CHINESE , LocaleUtils.LANG_ENGLISH, LocaleUtils.LANG_DEFAULT]
   * @param isChange if true, apply even when the language is unchanged
   * @return if language applied
   */
  public static boolean setLanguage(String language, boolean isChange) {
    return applyLanguage(KingdeeAppLike.getContext(), language, isChange);
  }

  /**
   * apply locale
   *
   * @param context context
   * @param language language
   * @param isChange don't change if !isChange && isSameLanguage
   * @return true if language applied, false if language not change
   */
  public static boolean applyLanguage(Context context, String language, boolean isChange) {
    if (TextUtils.isEmpty(language)) {
      return false;
    }

    // Anything other than zh or default becomes en, so for example fr applies English.
    language = normalizeLanguage(language);
    //  isSameLanguage
    String currentLanguage = getContextLanguage(context);
    // With isChange false, asking for the language the context already shows does nothing and
    // returns false.
    if (!isChange && language.equals(currentLanguage)) {
      return false;
    }
    // 1 app Locale
    Resources appResources = context.getResources();
    DisplayMetrics displayMetrics = appResources.getDisplayMetrics();
    Configuration configuration = appResources.getConfiguration();
    locale = Locale.getDefault();

    // 2 应用用户设置语言
    switch (language) {
      case LocaleUtils.LANG_CHINESE:
        locale = Locale.CHINESE;
        break;
      case LocaleUtils.LANG_ENGLISH:
      // The default branch shares the English case, so only zh yields Chinese.
      default:
        locale = Locale.ENGLISH;
        break;
    }

    if (Build.VERSION.SDK_INT >= 24) {
      // The returned wrapper is discarded; the change takes effect through the updateConfiguration
      // call inside createLocaleContext.
      createLocaleContext(context, locale);
    } else {
      configuration.locale = locale;
      configuration.setLayoutDirection(locale);
      appResources.updateConfiguration(configuration, displayMetrics);
    }
    return true;
  }

  public static ContextWrapper createLocaleContext(Context context, Locale locale) {
    Resources appResources = context.getResources();
    Configuration configuration = appResources.getConfiguration();
    if (Build.VERSION.SDK_INT >= 24) {
      configuration.setLocale(locale);
      LocaleList localeList = new LocaleList(locale);
      // Also replaces the process-wide default locale list, not only this context's configuration.
      LocaleList.setDefault(localeList);
      configuration.setLocales(localeList);
      context = context.createConfigurationContext(configuration);
    } else {
      configuration.setLocale(locale);
      context = context.createConfigurationContext(configuration);
    }
    DisplayMetrics dm = appResources.getDisplayMetrics();
    // Updates the original resources in place as well, so code still using the passed context also
    // switches, not just the returned wrapper.
    appResources.updateConfiguration(configuration, dm);
    return new ContextWrapper(context);
  }

  public static String normalizeLanguage(String language) {
    switch (language) {
      case LocaleUtils.LANG_CHINESE:
        break;
      case LANG_DEFAULT:
        // Resolves to the language captured by init, which is itself zh or en.
        language = currentLanguage;
        break;
      case LocaleUtils.LANG_ENGLISH:
      default:
        language = LocaleUtils.LANG_ENGLISH;
        break;
    }
    return language;
  }

  public static Locale getLocale() {
    // Falls back to the system default until applyLanguage has set a locale.
    locale = (locale == null) ? Locale.getDefault() : locale;
    return locale;
  }

  public static void clear() {
    LocaleUtils.locale = Locale.getDefault();
  }

  /**
   * 请求是否英文版, isEnglishLanguage: true 英文版, false 中文版
   */
  public static void syncLanguageSetting(LifecycleOwner owner, Runnable runnable) {
    ApiClient.getApi().getLanguage()
      .compose(LifecycleUtils.bindToLifecycle(owner))
      .compose(SwitchSchedulers.applySchedulers())
      .subscribe(new SimpleObserver(){
        @Override
        public void onNext(Object o) {
          // The observer delivers untyped values, so the payload is cast to the language result
          // type.
          handleResult((ApiResult<LanguageBean>) o);
        }

        public void handleResult(ApiResult<LanguageBean> result) {
          if (result != null && result.getResult() != null) {
            LanguageBean languageBean = result.getResult();
            // Stores isEnglishLanguage under the isOnlyShowHomePage key, then runs the callback; a
            // null result, null payload or error skips the callback, and errors are only logged.
            PrefsUtils.putBoolean("isOnlyShowHomePage", languageBean.isEnglishLanguage);
            if (runnable != null) {
              runnable.run();
            }
          }
        }

        @Override
        public void onError(Throwable e) {
          Logger.e(e, "请求是否英文版");
        }
      });
  }
}
