package com.xh.lib.theme;

import android.app.Activity;

import com.xh.lib.R;

/**
 * The app's colour themes 0 to 5; the server picks one and the splash restores the stored one.
 */
public class ThemeUtils {

    public static int currentThemeType = 0;

    private static final int[] THEMES = {
            R.style.AppTheme0, R.style.AppTheme1, R.style.AppTheme2,
            R.style.AppTheme3, R.style.AppTheme4, R.style.AppTheme5
    };

    /**
     * Applies the current theme; an unknown type falls back to theme 0.
     */
    public static void setTheme(Activity activity) {
        int type = currentThemeType >= 0 && currentThemeType < THEMES.length ? currentThemeType : 0;
        activity.setTheme(THEMES[type]);
    }
}
