/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.InterstitialAd, old SDK form): a
 * full-screen ad that never loads, so it is never shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Interstitial ad that never loads. {@link #loadAd(AdRequest)} posts onAdFailedToLoad(3) (no
 * fill) to the main thread, reading the listener when the message runs; {@link #isLoaded()} is
 * always false and {@link #show()} does nothing.
 */
public class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Never loads: posts onAdFailedToLoad(3) to the listener set when the message runs. */
    public void loadAd(AdRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.NO_FILL);
                }
            }
        });
    }

    /** Always false: no ad is ever loaded. */
    public boolean isLoaded() {
        return false;
    }

    /** Does nothing: there is no ad to show. */
    public void show() {
    }
}
