/*
 * Holds two parallel arrays, twice the requested size, that pair long keys with bitmaps, along
 * with counters. clear recycles every stored bitmap and then empties all slots and counters so the
 * arrays can be filled again.
 */
package app.map;

import android.graphics.Bitmap;

// Bitmap Cache

final class BitmapCache {
	final MapView	owner;
	long[]	        keys = null;
	Bitmap[]        bitmaps = null;
	int		        count;
	int		        filled, lookups;
	int		        hits;
	
	BitmapCache(MapView owner, int size)	{
	    this.owner = owner;
	    this.keys = null;    
	    this.bitmaps = null;    
	    this.count = 0;
	    this.filled = 0;
	    this.lookups = 0;
	    this.hits = 0;
	    
	    keys = new long [2*size];
	    bitmaps = new Bitmap [2*size];
	    count = 0;
	    filled = 0;
	    lookups = 0;
	    hits = 0;
	}
	
	void clear() {
	    for (int i = 0; i < bitmaps.length; i++) { 
	        if (bitmaps[i] != null) bitmaps[i].recycle();
	        keys[i] = 0;
	        bitmaps[i] = null;
	    }
	    count = 0;
	    filled = 0;
	    lookups = 0;
	    hits = 0;
	}
};
