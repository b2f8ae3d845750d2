/*
 * Feeds a pager from a fixed set of page views that are reused rather than created for each
 * position. With more than two visible views it reports a hundred times the number of data views
 * so the pager can keep swiping, and visiblePageIndex maps any position back to a real page.
 * Because the same view can serve several positions, pages are detached and reattached instead of
 * being rebuilt.
 */
package com.cyratia.stracks;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.cyratia.widgets.MyViewPager;

// --------------------------------------------------------------------------

final class TrackPagerAdapter extends PagerAdapter {

    final sTracksLayout layout;
    View[] pages;

    // --------------------------------------------------------------------------

    TrackPagerAdapter (sTracksLayout handler, View[] viewList) {
        layout = handler;
        pages = viewList;
    }

    @Override

    public int getCount () {
        // For example, five data views give 500 positions; with two or fewer visible views the
        // count is exact.
        if ( layout.countVisibleViews () > 2 ) return (layout.dataViews.length * 100);
        return layout.countVisibleViews ();
    }

    @Override
    public String getPageTitle (int n) {
        return "Page "+n;
    }

    @Override
    public View instantiateItem (ViewGroup container, int position) {
        MyViewPager pager = (MyViewPager)container;
        int n = layout.visiblePageIndex (position);
        View view = pages[n];
        // A view still attached for another position is removed first, because adding a child that
        // already has a parent throws IllegalStateException.
        if ( view.getParent () == pager ) pager.removeView (view);
        pager.addView (view, 0);
        // The tag records which pager position the view currently represents.
        view.setTag (Integer.valueOf (position));
        return view;
    }

    @Override
    public boolean isViewFromObject (View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem (ViewGroup container, int position, Object object) {
        // PagerAdapter's own destroyItem throws; a page leaving the window is only detached,
        // since the same view comes back for another position.
        if (((View) object).getParent () == container) container.removeView ((View) object);
    }
}
