/*
 * Holds process-wide settings as public static fields: the shared SharedPreferences handle,
 * session values and reader display values. Any class can read or overwrite them. Nothing in this
 * class loads or saves them, so they last only as long as the process unless other code stores
 * them.
 */
package com.mibevan.tienhiep.common;

import android.content.SharedPreferences;

public class AppSettings {
    /**
     * Null until some other code assigns it. Config reads it and falls back to its defaults when
     * that read fails.
     */
    public static SharedPreferences preferences;
    public static String token = null;
    public static String userId = null;

    public static String secretKey = "YOUR_SECRET_KEY";

    public static String encryptedValue1 = "cDJBmK1y0RT2d2O+cem8hRfvhgzGXE6fqz9tnA60AReDTL0z8AQsP1aoXd2EKUpH";
    public static String encryptedValue2 = "ITucjUiEP3rmk/RfYwigeYjYPZiEP3rmk/JiBZQHzeZKQ4zvILkk/RfYwigeYjY=";
    public static String encryptedValue3 = "3RGF72hNUT22FNIX4RXlnBWx1RsUycX3q6C0CRxV50g=";

    public static String encryptedValue4 = "ITucjUiEP3rmPZJiBZQHzeZKQ4zvILkkP3rmPZJiBZQHzeZKQ/RfYwigeYjY=";

    public static String storeVersion = "1";

    /**
     * Brightness, line spacing and margin all start at 0 until assigned.
     */
    public static float brightness = 0;

    public static float lineSpacing = 0;

    public static float margin = 0;

    public static boolean isEnabled = true;

    public static String productId = "com.mibevan.tienhiep.itempro";

    public static String publicKey = "YOUR_BASE64_PUBLIC_KEY";
}
