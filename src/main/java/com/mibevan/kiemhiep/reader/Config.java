/*
 * Holds the reader's display settings (font index, font size, theme mode, reader mode) as a
 * process-wide singleton loaded from shared preferences. Each setter updates its field and commits
 * it at once. The constructor reads the saved values, or falls back to the defaults 3, 1, 1 and 0
 * if reading fails, and reset drops the instance so the next getInstance reloads. A Config can
 * also travel in a Parcel, but only font, fontSize and themeMode are written, and readerMode is
 * likewise left out of equality and hashing.
 */
package com.mibevan.kiemhiep.reader;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.mibevan.kiemhiep.storage.AppSettings;

import java.util.ArrayList;

public class Config implements Parcelable {

    int fontSize;
    int font;
    int themeMode;
    int readerMode;

    private ArrayList<FontItem> fonts;

    /**
     * Created lazily by getInstance and cleared by reset, so every caller of getInstance shares
     * one object until reset runs.
     */
    private static Config instance;

    /**
     * Taken from AppSettings.prefs at construction, and each setter writes through it. Instances
     * built from a Parcel never set it, so the setters need an instance made by the no-argument
     * constructor with a non-null AppSettings.prefs.
     */
    private SharedPreferences prefs;

    public static Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    /**
     * Any exception during the reads, such as AppSettings.prefs being null, lands in the catch,
     * which applies the same defaults the getInt calls use.
     */
    public Config() {
        try {

            prefs = AppSettings.prefs;

            fontSize = prefs.getInt("fontSize", 3);
            font = prefs.getInt("font", 1);
            themeMode = prefs.getInt("themeMode", 1);
            readerMode = prefs.getInt("readerMode", 0);

            initFonts();

        } catch (Exception e) {
            fontSize = 3;
            font = 1;
            themeMode = 1;
            readerMode = 0;

            initFonts();
        }
    }

    /**
     * Restores only the three parcelled fields, so readerMode stays 0 and prefs stays null on such
     * instances.
     */
    protected Config(Parcel p){
        readFromParcel(p);

        initFonts();
    }


    /**
     * Order matters here, because a font's position in this list is the value stored in font and
     * compared with row positions by FontAdapter. Inserting or reordering entries changes which
     * font a saved setting selects. The default font value 1 picks the second entry.
     */
    private void initFonts(){
        fonts = new ArrayList<FontItem>();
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


    public int getFont() {
        return font;
    }

    /**
     * commit writes synchronously before returning, and each setter below repeats this
     * update-then-commit pattern.
     */
    public void setFont(int font) {
        this.font = font;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("font", font);
        editor.commit();
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("fontSize", fontSize);
        editor.commit();
    }

    public int getThemeMode() {
        return themeMode;
    }

    public void setThemeMode(int themeMode) {
        this.themeMode = themeMode;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("themeMode", themeMode);
        editor.commit();
    }

    public int getReaderMode() {
        return readerMode;
    }

    public void setReaderMode(int readerMode) {
        this.readerMode = readerMode;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("readerMode", readerMode);
        editor.commit();
    }


    public ArrayList<FontItem> getFonts() {
        return fonts;
    }


    /**
     * Compares font, fontSize and themeMode only, matching hashCode and writeToParcel, so two
     * configs that differ only in readerMode are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof Config) {
            Config config = (Config) o;
            return font == config.font && fontSize == config.fontSize && themeMode == config.themeMode;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the fields with a 31 multiplier. For example, font 1, size 3 and theme 1 give
        // (31*1+3)*31+1 = 1055.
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


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order font, fontSize, themeMode must match readFromParcel exactly, since a
        // Parcel is read back positionally.
        dest.writeInt(font);
        dest.writeInt(fontSize);
        dest.writeInt(themeMode);
    }

    public void readFromParcel(Parcel in) {
        font = in.readInt();
        fontSize = in.readInt();
        themeMode = in.readInt();
    }

    /**
     * Rebuilds a Config through the protected Parcel constructor rather than getInstance, so the
     * result is separate from the singleton.
     */
    public static final Creator<Config> CREATOR = new Creator<Config>() {
        public Config createFromParcel(Parcel in)
        {
            return new Config(in);
        }

        public Config[] newArray(int size)
        {
            return new Config[size];
        }
    };

}
