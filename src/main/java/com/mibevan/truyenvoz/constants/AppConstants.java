/*
 * Holds process-wide mutable static values shared across the app: a preferences handle, session
 * tokens, reader layout values, ad and purchase flags, and fixed strings.
 */
package com.mibevan.truyenvoz.constants;

import android.content.SharedPreferences;

public class AppConstants {
    /**
     * Null until assigned elsewhere; Config reads it in its constructor and falls back to its
     * defaults when it is null.
     */
    public static SharedPreferences preferences = null;

    /**
     * Both tokens start null, and nothing in this class sets them.
     */
    public static String accessToken = null;
    public static String refreshToken = null;

    public static String passphrase = "YOUR_PASSPHRASE";
    public static String encryptedKey1 = "cDJBmK1y0RT2d2O+cem8hRfvhgzGXE6fqz9tnA60AReDTL0z8AQsP1aoXd2EKUpH";
    public static String encryptedKey2 = "ITucjUiEP3rmk/RfYwigeYjYPZiEP3rmk/JiBZQHzeZKQ4zvILkk/RfYwigeYjY=";
    public static String encryptedKey3 = "V2OeGSstFTzfo/4O4+P3Yu1QN2p5Wr2L4zB6LW/iFlZGBRJT69S37k4PeJ4cVO/d";
    public static String encryptedKey4 = "ITucjUiEP3rmPZJiBZQHzeZKQ4zvILkkP3rmPZJiBZQHzeZKQ/RfYwigeYjY=";

    public static String updateCommand = "update";

    /**
     * Reader layout values start at 0 here.
     */
    public static float fontScale = 0;
    public static float lineSpacing = 0;
    public static float marginSize = 0;

    /**
     * Ads start enabled.
     */
    public static boolean adsEnabled = true;

    public static String proProductId = "YOUR_PRO_PRODUCT_ID";
    public static String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtVKuEnL3saTgz46KDGIY85EsXhdVhAxp3VKUeRU+b2D0ht8jDe9RqBfgzje3LTSVoy7CetO0ls1qSL/TrJOl61j93Crm1tNarpOCJVqr7w3t+FYbMX8EZaU4wMmaX0FWghV/BiLeN/zi7MCltPLFppAMis6veHtoirGQbZ0TzAIyyAWIDz8zLpHvYZjFoW5z0HVysKnDP0Ll9vYbBqmZ7mbrMjiO0SOq5jXF2pjikRaCi/xstv0w0nREiJq1RwFRiQPjWzKD0Ao2LoPrMlR499sCh2xK99AiOPL7IAroRCJ0udcC5pFgHjH1cZTPFZkTGXlacdNhTorvUKNOekM39QIDAQAB";

}
