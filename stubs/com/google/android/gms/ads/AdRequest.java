/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest, old SDK form): an empty
 * ad request. No ads are served by these stand-ins.
 */
package com.google.android.gms.ads;

/** An ad request; it carries nothing. Made by {@link Builder#build()}. */
public final class AdRequest {

    /** Error code passed to {@link AdListener#onAdFailedToLoad(int)}: no ad to serve. */
    static final int NO_FILL = 3;

    private AdRequest() {
    }

    /** Builds {@link AdRequest}s. */
    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
