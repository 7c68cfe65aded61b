/*
 * Reader display settings (font size, font index, theme and reader mode) that load from the shared
 * preferences in AppSettings and can be passed between Android components as a Parcelable. The
 * no-argument constructor reads saved values, while the parcel constructor restores three of them.
 * Both constructors build the same fixed list of font options. Equality, hashing, the string form
 * and the parcel all use only font, fontSize and themeMode, so readerMode and the font list do not
 * affect them.
 */
package com.mibevan.tienhiep.reader;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.mibevan.tienhiep.common.AppSettings;

import java.util.ArrayList;

public class Config implements Parcelable {
    int fontSize;

    int font;

    int themeMode;

     /**
      * Read from preferences but not written to the parcel, so a Config rebuilt from a parcel has
      * readerMode 0.
      */
     int readerMode;

     /**
      * Set only by the no-argument constructor; a Config created from a parcel leaves it null.
      */
     private SharedPreferences preferences;

     /**
      * Rebuilt by each constructor instead of being parcelled.
      */
     private ArrayList<FontOption> fonts;

    public Config() {
        // If AppSettings.preferences is still null, the first getInt throws. The catch then uses
        // the same values as the getInt fallbacks, so a missing store and a missing key produce
        // the same settings.
        try {
            preferences = AppSettings.preferences;
            fontSize = preferences.getInt("fontSize", 3);
            font = preferences.getInt("font", 1);
            themeMode = preferences.getInt("themeMode", 1);
            readerMode = preferences.getInt("readerMode", 0);
            // Called here for the success path; the catch calls it again because an exception
            // skips this line.
            loadFonts();
        } catch (Exception ex) {
            fontSize = 3;
            font = 1;
            themeMode = 1;
            readerMode = 0;
            loadFonts();
        }
    }

    /**
     * Used by CREATOR: it reads the three parcelled fields in order and then rebuilds the font
     * list.
     */
    protected Config(Parcel in) {
        readFromParcel(in);
        loadFonts();
    }

    /**
     * Replaces any existing list with twenty entries in a fixed order. Each entry pairs a display
     * name and a key with a font file name.
     */
    private void loadFonts() {
        fonts = new ArrayList<>();
        fonts.add(new FontOption("eBook 1", "bookerly", "Bookerly-Regular.ttf"));
        fonts.add(new FontOption("eBook 2", "literata", "literata-regular.ttf"));
        fonts.add(new FontOption("Helvetica", "helvetica", "literata-regular.ttf"));
        fonts.add(new FontOption("Heartbeat", "heartbeat", "UTM A&S Heartbeat.ttf"));
        fonts.add(new FontOption("Signwriter", "signwriter", "UTM A&S Signwriter.ttf"));
        fonts.add(new FontOption("Alpine", "alpine", "UTM Alpine KT.ttf"));
        fonts.add(new FontOption("Americana", "americana", "UTM Americana.ttf"));
        fonts.add(new FontOption("Androgyne", "androgyne", "UTM Androgyne.ttf"));
        fonts.add(new FontOption("Azuki", "azuki", "UTM Azuki.ttf"));
        fonts.add(new FontOption("Billhead", "billhead", "UTM Billhead 1910.ttf"));
        fonts.add(new FontOption("Brushtip", "brushtip", "UTM Brushtip-C.ttf"));
        fonts.add(new FontOption("Đại Cồ Việt", "daicoviet", "UTM Dai Co Viet.ttf"));
        fonts.add(new FontOption("Fleur", "fleur", "UTM Fleur.ttf"));
        fonts.add(new FontOption("French Vanilla", "frenchvanilla", "UTM French Vanilla.ttf"));
        fonts.add(new FontOption("Isadorar", "isadorar", "UTM IsadoraR.ttf"));
        fonts.add(new FontOption("Nét mực", "netmuc", "UTM Netmuc KT.ttf"));
        fonts.add(new FontOption("Novido", "novido", "UTM Novido.ttf"));
        fonts.add(new FontOption("Pierre", "pierre", "UTM Pierre.ttf"));
        fonts.add(new FontOption("Silk", "silk", "UTM Silk Script.ttf"));
        fonts.add(new FontOption("Spring", "spring", "UTM Spring.ttf"));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o instanceof Config) {
            Config config = (Config) o;
            return font == config.font
                    && fontSize == config.fontSize
                    && themeMode == config.themeMode;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal configs hash alike. With font 1, fontSize 3 and
        // themeMode 1: 1, then 31*1+3=34, then 31*34+1=1055.
        int result = font;
        result = 31 * result + fontSize;
        result = 31 * result + themeMode;

        return result;
    }

    @Override
    public String toString() {
        return "Config{" +
                "font=" + font +
                ", fontSize=" + fontSize +
                ", themeMode=" + themeMode +
                '}';
    }

    /**
     * Returns 0 because the parcel holds only ints and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes font, fontSize and themeMode in this order. readFromParcel must read them in the same
     * order, because Parcel values carry no names.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(font);
        parcel.writeInt(fontSize);
        parcel.writeInt(themeMode);
    }

    /**
     * Public, so an existing instance can be refilled; it changes only the three parcelled fields
     * and leaves preferences and fonts as they are.
     */
    public void readFromParcel(Parcel parcel) {
        font = parcel.readInt();
        fontSize = parcel.readInt();
        themeMode = parcel.readInt();
    }
    /**
     * Android looks up this field by the name CREATOR to rebuild Config objects and arrays from
     * parcels.
     */
    public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
        public Config toConfig(Parcel data) {
            return new Config(data);
        }

        public Config[] toConfigArray(int size) {
            return new Config[size];
        }

        // Delegates through toConfig to the parcel constructor.
        @Override
        public Config createFromParcel(Parcel parcel) {
            return toConfig(parcel);
        }

        // Returns an array of i slots, each null.
        @Override
        public Config[] newArray(int i) {
            return toConfigArray(i);
        }
    };
}
