/*
 * Forwards CacheEntryStore callbacks to the layout: titles go to showTitle and log text goes to
 * logMessage2. The superclass receives the second context.
 */
package com.cyratia.stracks;

import cache.CacheEntryStore;

final class LayoutMessageListener extends CacheEntryStore {
    final sTracksLayout layout;

    LayoutMessageListener(sTracksActivity ctx, sTracksActivity ctx2) {
        super(ctx2);
        this.layout = ctx;
    }

    @Override
    public final void onTitle(final String text)
    {
        layout.showTitle(text);

    }

    @Override
    public final void onLog(final String text)
    {
        layout.logMessage2(text);

    }

}
