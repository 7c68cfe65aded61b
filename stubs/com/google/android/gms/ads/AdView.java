/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdView, old SDK form): a banner
 * view that never shows an ad. A layout XML can hold it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Banner view that serves no ad. {@link #loadAd(AdRequest)} posts a message to the main thread
 * that tells the listener {@code onAdFailedToLoad(3)} (no fill). The listener is read when that
 * message runs, so one set after loadAd is still told.
 */
public class AdView extends View {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Serves no ad: posts onAdFailedToLoad(3) to the listener set when the message runs. */
    public void loadAd(AdRequest request) {
        // No ad size or unit id is checked here; the SDK's loadAd throws IllegalStateException
        // without them.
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

    /** Does nothing. */
    public void pause() {
    }

    /** Does nothing. */
    public void resume() {
    }

    /** Does nothing. */
    public void destroy() {
    }
}
