/*
 * Builds one shared Retrofit instance on first use and hands the same instance to later callers,
 * so every service created from it shares one base URL and the Gson converter.
 */
package com.mibevan.kiemhiep.rest;

import com.mibevan.kiemhiep.storage.AppSettings;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit = null;
    /**
     * Copied from AppSettings.baseUrl when this class is initialized, so later changes to that
     * field do not reach this constant. Retrofit rejects a base URL whose path does not end in a
     * slash.
     */
    public static final String BASE_URL = AppSettings.baseUrl;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        }
        return retrofit;
    }
}
