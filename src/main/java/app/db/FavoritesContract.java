/*
 * Holds the content URI of the FAVORITES table in a content provider; BaseColumns adds the
 * standard _ID and _COUNT column names.
 */
package app.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract for the favorites content provider.
 */
public abstract class FavoritesContract implements BaseColumns {
	
	public static final Uri FAVORITES_URI = 
			Uri.parse("content://com.pelrara.sync.traveler.integration.cp.lotusfavoritescontentprovider/FAVORITES");
}
