package com.mibevan.kiemhiep.reader.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Chapter pager that moves left and right, as a plain ViewPager.
 */
public class HorizontalViewPager extends ViewPager {

    /**
     * Only two constructors are defined; the two-argument one is used when inflating from XML.
     */
    public HorizontalViewPager(Context context) {
        super(context);
    }

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
