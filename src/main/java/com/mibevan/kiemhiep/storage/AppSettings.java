/*
 * Keeps process-wide configuration and session values in public static fields that any class reads
 * or overwrites directly. Nothing here loads or persists them; prefs stays null until assigned
 * elsewhere.
 */
package com.mibevan.kiemhiep.storage;

import android.content.SharedPreferences;

public class AppSettings {
    public static SharedPreferences prefs;
    /**
     * Null until a user name is assigned; CategoryFragment sends it as is with every category
     * request.
     */
    public static String userName = null;
    public static String userEmail = null;
    public static String encryptionPassword = "YOUR_ENCRYPTION_PASSWORD";
    public static String encryptedData1 = "cDJBmK1y0RT2d2O+cem8hRfvhgzGXE6fqz9tnA60AReDTL0z8AQsP1aoXd2EKUpH";
    public static String encryptedData2 = "ITucjUiEP3rmk/RfYwigeYjYPZiEP3rmk/JiBZQHzeZKQ4zvILkk/RfYwigeYjY=";
    public static String encryptedData3 = "3RGF72hNUT22FNIX4RXlnBWx1RsUycX3q6C0CRxV50g=";
    public static String encryptedData4 = "ITucjUiEP3rmPZJiBZQHzeZKQ4zvILkkP3rmPZJiBZQHzeZKQ/RfYwigeYjY=";

    /** The story server; the stub server in stubs/ serves this port on this machine. */
    public static String baseUrl = "http://localhost:8771/";
    public static String configVersion = "2";
    /**
     * Screen and banner sizes start at 0 and stay 0 until some caller measures and stores them.
     */
    public static float screenHeight = 0;
    public static float screenWidth = 0;
    public static float bannerHeight = 0;
    public static boolean adsEnabled = true;

    public static String productId = "kiemhiep.itempro";
    public static String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjgQbkbhdd+TPvjg/K0ixOcAbV6UCQDGp9rKUM8agU+0ggPjUYcFjVrfiRUKUEGJAs2DLm5a60AGmw4EAeUSQuyrX12bxhwQstAXlVQ7yAaU/T111eDws9C+xx3sYctZy2+KftnwiTIQK+tEMQ32GMUGkZvoeRALjc3aF/2+STC8NZa84PlG5YbBPj8JaqI54ALKEbsupyHQ5Fe9OCOUs0bkVmNWeGCF2NCzRCQNkC+gvQaH630cvqlxL14Orj241fdx2kaHHaSdrm7ZSQcIkYWxBaSsaBpKClS9/DUPeWpOJaMX27q6/Krd9/5pwVHNWJfM5unqg3hJo/M1+O9xnbwIDAQAB";
}
