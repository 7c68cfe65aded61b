package com.mibevan.kiemhiep.crypto;

import android.content.Context;
import android.util.DisplayMetrics;

import com.mibevan.kiemhiep.storage.AppSettings;

/**
 * Loads what the app's settings hold into AppSettings before a screen reads them.
 */
public class KeyLoader {

    /**
     * Opens the app's SharedPreferences for reader/Config, and stores the reader's page geometry
     * in pixels of this screen: its height and width, and the banner's height (0 while ads are
     * off).
     */
    public static void loadSettings(Context context) {
        // Every later read of AppSettings.prefs needs this call first.
        AppSettings.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        AppSettings.screenHeight = metrics.heightPixels;
        AppSettings.screenWidth = metrics.widthPixels;
        // The banner is 50 dp in pixels; for example, a density of 2.0 gives 100.
        AppSettings.bannerHeight = AppSettings.adsEnabled ? 50 * metrics.density : 0;
    }
}
