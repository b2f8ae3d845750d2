package com.cyratia.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import pager.PageChangeListener;
import util.VersionHelper;

/**
 * The view pager of the main screen's data pages. It hands page changes to a PageChangeListener
 * and reports a changed height to a VersionHelper listener.
 */
public class MyViewPager extends ViewPager {
    PageChangeListener pageListener;
    VersionHelper heightListener;

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered once here. It reads pageListener at each event, so a listener set later still
        // gets selections and scroll-state changes.
        addOnPageChangeListener(new PageSelectionListener());
    }

    public void setPageChangeListener(PageChangeListener listener) {
        pageListener = listener;
    }

    public void setHeightListener(VersionHelper listener) {
        heightListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a real height change is reported. A width-only change, or a null listener, reports
        // nothing.
        if (heightListener != null && h != oldh) heightListener.onViewPagerHeight(h, oldh);
    }

    /** ViewPager's own scroll hook; it must call the superclass, which informs the listeners. */
    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // The listener takes the offset before the position, the reverse of this method's own
        // parameter order.
        if (pageListener != null) pageListener.onPageScrolled(positionOffset, position);
    }

    final class PageSelectionListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            if (pageListener != null) pageListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageListener != null) pageListener.onPageScrollStateChanged(state);
        }
    }
}
