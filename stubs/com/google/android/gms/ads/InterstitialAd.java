/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.InterstitialAd, old SDK form): a
 * full-screen ad that never loads, so it is never shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Interstitial ad that never loads: loadAd does nothing, {@link #isLoaded()} is always false and
 * {@link #show()} does nothing.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * No unit id check here; the SDK throws IllegalStateException when none was set.
     */
    public void loadAd(AdRequest request) {
    }

    /** Always false: no ad is ever loaded. */
    public boolean isLoaded() {
        return false;
    }

    /** Does nothing: there is no ad to show. */
    public void show() {
    }
}
