/*
 * Holds reader display settings (font size, font, theme and reader mode) loaded from the shared
 * SharedPreferences, along with a fixed font catalogue, and can be passed between components as a
 * Parcelable. The default constructor reads the stored values. The Parcel constructor restores
 * only font, fontSize and themeMode, which writeToParcel writes and readFromParcel reads in that
 * same order. equals and hashCode use those same three fields.
 */
package com.mibevan.truyenvoz.reader;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.mibevan.truyenvoz.constants.AppConstants;

import java.util.ArrayList;

public class Config implements Parcelable {
    /**
     * Android calls this to rebuild instances from a Parcel; each instance goes through the Parcel
     * constructor and gets a fresh font list.
     */
    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };
    int fontSize;
    int font;
    int themeMode;
    private SharedPreferences preferences;
    private ArrayList<FontItem> fonts;
    /**
     * This field is neither parcelled nor compared in equals, so a copy built from a parcel leaves
     * it at 0.
     */
    int readerMode;

    public Config() {
        // A null AppConstants.preferences makes getInt throw and lands in the catch. The defaults
        // there match the getInt defaults, so an empty preferences store and a missing handle give
        // the same config.
        try {
            this.preferences = AppConstants.preferences;
            this.fontSize = this.preferences.getInt("fontSize", 3);
            this.font = this.preferences.getInt("font", 1);
            this.themeMode = this.preferences.getInt("themeMode", 1);
            this.readerMode = this.preferences.getInt("readerMode", 0);
            initFonts(); // init
        } catch (Exception e) {
            // Fall back to defaults when preferences are unavailable
            this.fontSize = 3;
            this.font = 1;
            this.themeMode = 1;
            this.readerMode = 0;
            initFonts(); // init
        }
    }

    /**
     * Leaves preferences null and readerMode at 0, since neither is parcelled.
     */
    protected Config(Parcel in) {
        readFromParcel(in);
        initFonts(); // init
    }

    // Init font list
    private void initFonts() {
        // Init
        fonts = new ArrayList<FontItem>();

        // Name     //Key	            //File name
        fonts.add(new FontItem("eBook 1", "bookerly", "Bookerly-Regular.ttf"));
        fonts.add(new FontItem("eBook 2", "literata", "literata-regular.ttf"));
        fonts.add(new FontItem("Helvetica", "helvetica", "literata-regular.ttf"));
        fonts.add(new FontItem("Heartbeat", "heartbeat", "UTM A&S Heartbeat.ttf"));
        fonts.add(new FontItem("Signwriter", "signwriter", "UTM A&S Signwriter.ttf"));
        fonts.add(new FontItem("Alpine", "alpine", "UTM Alpine KT.ttf"));
        fonts.add(new FontItem("Americana", "americana", "UTM Americana.ttf"));
        fonts.add(new FontItem("Androgyne", "androgyne", "UTM Androgyne.ttf"));
        fonts.add(new FontItem("Azuki", "azuki", "UTM Azuki.ttf"));
        fonts.add(new FontItem("Billhead", "billhead", "UTM Billhead 1910.ttf"));
        fonts.add(new FontItem("Brushtip", "brushtip", "UTM Brushtip-C.ttf"));
        fonts.add(new FontItem("Đại Cồ Việt", "daicoviet", "UTM Dai Co Viet.ttf"));
        fonts.add(new FontItem("Fleur", "fleur", "UTM Fleur.ttf"));
        fonts.add(new FontItem("French Vanilla", "frenchvanilla", "UTM French Vanilla.ttf"));
        fonts.add(new FontItem("Isadorar", "isadorar", "UTM IsadoraR.ttf"));
        fonts.add(new FontItem("Nét mực", "netmuc", "UTM Netmuc KT.ttf"));
        fonts.add(new FontItem("Novido", "novido", "UTM Novido.ttf"));
        fonts.add(new FontItem("Pierre", "pierre", "UTM Pierre.ttf"));
        fonts.add(new FontItem("Silk", "silk", "UTM Silk Script.ttf"));
        fonts.add(new FontItem("Spring", "spring", "UTM Spring.ttf"));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Config)) return false;
        Config config = (Config) o;
        return font == config.font && fontSize == config.fontSize && themeMode == config.themeMode;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals. For font 1, fontSize 3 and themeMode 1, this
        // gives (1*31+3)*31+1 = 1055.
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
                ", themeMode=" + themeMode + "}";
    }

    @Override
    public int describeContents() {
        // Nothing here writes file descriptors, so no special content flags are returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel (font, fontSize, themeMode); reordering only
        // one side scrambles the values on the receiving end.
        dest.writeInt(font);
        dest.writeInt(fontSize);
        dest.writeInt(themeMode);
    }

    public void readFromParcel(Parcel in) {
        font = in.readInt();
        fontSize = in.readInt();
        themeMode = in.readInt();
    }
}
