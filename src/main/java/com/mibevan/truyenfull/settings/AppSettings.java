/*
 * Process-wide mutable settings held in static fields. prefs must be assigned before a Config is
 * constructed, or Config falls back to its defaults. The user name and token start as null.
 */
package com.mibevan.truyenfull.settings;

import android.content.SharedPreferences;

public class AppSettings {
public static SharedPreferences prefs;
public static String userName = null;
public static String userToken = null;
public static String saltKey = "YOUR_SALT_KEY";
public static String serverKeyA = "cDJBmK1y0RT2d2O+cem8hRfvhgzGXE6fqz9tnA60AReDTL0z8AQsP1aoXd2EKUpH";
public static String serverKeyB = "BSFITucjUiEP3rmk/RfYwigeYjYPZiEP3rmk/JiBZQHzeZKQ4zvILkk/RfYwigeYjY=";
public static String serverKeyC = "HpAduFYFjz2zA3dcRyrrIvu6ERmQcYXivBPJs/CVyPtBQ75CeqQ8uMnILnpym2QK";
public static String serverKeyD = "QQITucjUiEP3rmPZJiBZQHzeZKQ4zvILkkP3rmPZJiBZQHzeZKQ/RfYwigeYjY=";
public static String updateKey = "update";
/**
 * The margins start at zero and are plain statics, so any change lasts only for the life of the
 * process.
 */
public static float leftMargin = 0.0f;
public static float rightMargin = 0.0f;
public static float topMargin = 0.0f;

public static boolean adsEnabled = true;
public static String iapProductId = "com.mibevan.truyenfull.itempro";
public static String licensePublicKey = "YOUR_LICENSE_PUBLIC_KEY";
}
