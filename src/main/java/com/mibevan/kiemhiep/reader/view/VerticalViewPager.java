package com.mibevan.kiemhiep.reader.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Chapter pager whose pages move up and down. A page transformer cancels the horizontal slide and
 * moves pages by their height instead, and touch events have X and Y swapped so a vertical drag
 * reads as a horizontal one to ViewPager.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The horizontal edge glow would show on the sides, not at the ends of a vertical swipe.
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Position counts pages from the current one: 0 on screen, -1 one page before, 1 one
            // page after.
            if (position < -1 || position > 1) {
                // Off screen
                page.setAlpha(0);
            } else {
                page.setAlpha(1);
                // Undo the default slide, then move by the height
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        }
    }

    /**
     * Maps the event's X onto Y and Y onto X, scaled to the view's size. Applying it twice gives
     * the original event back.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0) {
            // Not laid out yet, nothing to scale against
            return ev;
        }
        // On a 1080x1920 view, a touch at y=960 becomes x=540, and a touch at x=540 becomes y=960.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        // The event is changed in place, so the caller's object is the one swapped.
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Give children the event as it came
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
