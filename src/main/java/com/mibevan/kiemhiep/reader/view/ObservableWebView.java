/*
 * Wraps WebView so a caller can follow its scroll offset, watch each touch through a gesture
 * detector it supplies, and read the view's own size and its scrollable content size. Scroll
 * changes go to the listener after the WebView has handled them. Touches go to the detector before
 * the WebView handles them. With neither set, it acts as a plain WebView.
 */
package com.mibevan.kiemhiep.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that reports scrolling to a listener, feeds touches to an optional gesture detector and
 * exposes its view and content sizes in pixels.
 */
public class ObservableWebView extends WebView {

    /**
     * Null until setScrollListener is called; while null, scroll changes are not reported.
     */
    private ScrollListener mScrollListener;
    private GestureDetector gestureDetector;

    public interface ScrollListener {
        /**
         * Gets the new horizontal and vertical scroll offsets in pixels; the old offsets are not
         * passed on.
         */
        void onScrollChanged(int x, int y);
    }

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(ScrollListener listener) {
        this.mScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener runs only after the WebView's own handling of the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t);
        }
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    /**
     * The detector sees every event first; the WebView still handles it afterwards.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            // The detector's return value is ignored, so a gesture it recognizes never stops the
            // WebView from handling the same event.
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public int getWebviewWidth() {
        return getWidth();
    }

    public int getWebviewHeight() {
        return getHeight();
    }

    public int getContentWidthVal() {
        // Scroll range, the content width in pixels, which can exceed getWebviewWidth when the
        // page is wider than the view.
        return computeHorizontalScrollRange();
    }

    public int getContentHeightVal() {
        // Scroll range, the content height in pixels; minus getWebviewHeight it gives how far the
        // page can scroll down.
        return computeVerticalScrollRange();
    }
}
