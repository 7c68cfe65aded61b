/*
 * Checks the reader Config class of four sibling packages the same way: defaults when no
 * SharedPreferences are set, the saved values once a package's static settings field holds
 * preferences, and a Parcel round trip. settings and config pick the package by index 0 to 3, and
 * the @After step clears every settings field so that later tests start with no preferences.
 */
package com.mibevan.kiemhiep;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

/** The reader Config of the sibling apps tienhiep, truyencv, truyenfull and truyenvoz (0..3). */
@RunWith(RobolectricTestRunner.class)
public class SiblingConfigTest {

    private static void settings(int i, SharedPreferences prefs) {
        if (i == 0) com.mibevan.tienhiep.common.AppSettings.preferences = prefs;
        if (i == 1) com.mibevan.truyencv.settings.AppSettings.prefs = prefs;
        if (i == 2) com.mibevan.truyenfull.settings.AppSettings.prefs = prefs;
        if (i == 3) com.mibevan.truyenvoz.constants.AppConstants.preferences = prefs;
    }

    private static Parcelable config(int i) {
        return i == 0 ? new com.mibevan.tienhiep.reader.Config() : i == 1 ? new com.mibevan.truyencv.reader.Config()
                : i == 2 ? new com.mibevan.truyenfull.reader.Config() : new com.mibevan.truyenvoz.reader.Config();
    }

    /** readerMode has no accessor, nor a place in toString. */
    private static void check(Parcelable config, int font, int size, int theme, int mode) {
        // Font, size and theme are checked together through the exact toString text.
        assertEquals("Config{font=" + font + ", fontSize=" + size + ", themeMode=" + theme + "}", config.toString());
        assertEquals(mode, (int) ReflectionHelpers.getField(config, "readerMode"));
    }

    @After
    public void clearSettings() {
        for (int i = 0; i < 4; i++) {
            settings(i, null);
        }
    }

    @Test
    public void configsLoadSavedSettingsOrDefaultsAndSurviveAParcel() {
        for (int i = 0; i < 4; i++) {
            // With no preferences set for this package the defaults are font 1, size 3, theme 1
            // and mode 0.
            check(config(i), 1, 3, 1, 0);
            // Each package's own saved values, differing between packages.
            SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sibling" + i, 0);
            // Each index has its own preferences file; for i = 2 this saves font 6 and size 7, and
            // commit writes them before the Config is built.
            prefs.edit().putInt("fontSize", 5 + i).putInt("font", 4 + i).putInt("themeMode", 2).putInt("readerMode", 1).commit();
            settings(i, prefs);
            Parcelable saved = config(i);
            check(saved, 4 + i, 5 + i, 2, 1);

            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(saved, 0);
            // Writing leaves the Parcel at its end, so it is rewound before reading.
            parcel.setDataPosition(0);
            Parcelable copy = parcel.readParcelable(saved.getClass().getClassLoader());
            assertEquals(saved.getClass(), copy.getClass());
            assertEquals(saved, copy);
            assertEquals(saved.hashCode(), copy.hashCode());
            // The copy equals the original and hashes alike, yet readerMode comes back 0, so the
            // mode isn't carried by the parcel and equals and hashCode don't depend on it.
            check(copy, 4 + i, 5 + i, 2, 0);
        }
    }
}
