/*
 * Logs each reported view-pager height change. When the height differs from the stored one, the
 * new height is stored and every existing page view is rebuilt.
 */
package com.cyratia.stracks;

import util.VersionHelper;

final class ViewPagerHeightListener extends VersionHelper {
    final sTracksLayout layout;

    ViewPagerHeightListener(sTracksLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onViewPagerHeight(int maxHeight, int altitude)
    {
        layout.logMessage2("");

        // The message prints altitude first, then maxHeight, so it reads old ---> new.
        Object[] args = new Object[2];
        args[0] = Integer.valueOf(altitude);
        args[1] = Integer.valueOf(maxHeight);
        String msg = layout.formatText("VIEWPAGER HEIGHT: %d ---> %d", args);
        layout.logMessage2(msg);

        // refresh all existing page views when the height changes
        if (maxHeight != layout.viewPagerHeight)
        {
            // The height is stored before refreshing so each refreshView call sees the new value.
            // Null slots in dataViews have no view yet and are skipped.
            layout.viewPagerHeight = maxHeight;

            for (int i = 0; i < layout.dataViews.length; ++i)
            {
                if (layout.dataViews[i] != null)
                {
                    layout.refreshView(i);
                }
            }
        }


    }

}
