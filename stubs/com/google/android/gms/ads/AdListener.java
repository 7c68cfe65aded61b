/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdListener, old SDK form): the ad
 * event callbacks, all empty so the app overrides only what it needs.
 */
package com.google.android.gms.ads;

/** Ad event callbacks. Every method does nothing unless overridden. */
public abstract class AdListener {

    public void onAdClosed() {
    }

    /** Called when a load fails; the stand-ins always pass 3 (no fill). */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
