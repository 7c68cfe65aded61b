/*
 * Holds the reader's display settings: font, font size, theme and reader mode, read from the
 * shared preferences in AppSettings, with fixed defaults when those cannot be read. Every
 * construction also builds a fixed list of twenty font entries. Instances pass between Android
 * components as Parcelables that carry only font, fontSize and themeMode. Equality and hashing
 * compare those same three values.
 */
package com.mibevan.truyenfull.reader;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.mibevan.truyenfull.settings.AppSettings;

import java.util.ArrayList;

public class Config implements Parcelable {
private SharedPreferences prefs;
int fontSize;
int font;
int themeMode;
int readerMode;

private ArrayList<FontItem> fonts;

public Config() {
    // If AppSettings.prefs is unassigned, the getInt calls throw and the catch applies the same
    // defaults getInt gives for missing keys, so both cases end alike.
    try {
        prefs = AppSettings.prefs;

        fontSize = prefs.getInt("fontSize", 3);
        font = prefs.getInt("font", 1);
        themeMode = prefs.getInt("themeMode", 1);
        readerMode = prefs.getInt("readerMode", 0);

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
 * CREATOR uses this constructor; readerMode is not in the parcel, so it stays at the int default
 * 0.
 */
protected Config(Parcel in) {
    readFromParcel(in);
    loadFonts();
}

private void loadFonts() {
    fonts = new ArrayList<>();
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
public boolean equals(Object object) {
    if (this == object) return true;
    if (!(object instanceof Config)) return false;
    Config config = (Config) object;
    // readerMode and the font list are ignored, so configs that differ only in reader mode are
    // equal.
    return (font == config.font
            && fontSize == config.fontSize
            && themeMode == config.themeMode);
}

@Override
public int hashCode() {
    // Example: font 1, fontSize 3, themeMode 1 gives 31*1+3=34, then 31*34+1=1055.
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
public void writeToParcel(Parcel parcel, int i) {
    // The write order must match readFromParcel, which reads font, fontSize and themeMode in this
    // same sequence.
    parcel.writeInt(font);
    parcel.writeInt(fontSize);
    parcel.writeInt(themeMode);
}

/**
 * Android looks up this static CREATOR field to rebuild a Config from a parcel.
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

public void readFromParcel(Parcel parcel) {
    this.font = parcel.readInt();
    this.fontSize = parcel.readInt();
    this.themeMode = parcel.readInt();
}
}
