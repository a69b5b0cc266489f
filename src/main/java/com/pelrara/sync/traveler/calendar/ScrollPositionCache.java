package com.pelrara.sync.traveler.calendar;

import android.content.Context;

import app.prefs.EncryptedSharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the current scroll position of each calendar activity, tracking the offset, the position
 * and the time of the last scroll.
 * 
 * Each calendar activity is required to provide a key to uniquely identify the activity.
 */
public class ScrollPositionCache {
	/**
	 * Position changes of 4 rows or fewer are ignored by setScrollPosition.
	 */
	private final int maxPositionDelta = 4;

	/**
	 * Read lazily on the first expiry check, then kept for the life of this instance.
	 */
	private Integer timeoutMinutes = null;

	private Context context;

	protected String currentKey;

	protected Map entries;

	/**
	 * One shared instance. Each getInstance call overwrites context, and currentKey too when a
	 * provider is given, so reads and writes go to the entry of the last key supplied.
	 */
	protected static ScrollPositionCache instance;

	protected class ScrollEntry {
		// The first visible offset.
		long offset;

		// The first visible position.
		int position;

		// The scroll timestamp.
		long timestamp;
	}

	public interface KeyProvider {
		public String getKey();
	}

	private ScrollPositionCache() {
		entries = new HashMap();
	}

	/**
	 * Returns a singleton instance of a scroll position cache.
	 * 
	 * @param keyProvider
	 *            the hosting activity ought to provide a key that it would identify itself in this
	 *            cache. If the key provider is null we'd retain the existing key.
	 */
	public static ScrollPositionCache getInstance(Context context, KeyProvider keyProvider) {
		if (instance == null) {
			instance = new ScrollPositionCache();
		}
		instance.context = context;
		if (keyProvider != null) {
			instance.currentKey = keyProvider.getKey();
		}
		return instance;
	}

	/**
	 * Returns true if the last scroll timestamp for a previous scroll entry has expired based on
	 * the current time. The timeout is based on the application property key
	 * "calendar.lastScrollTimeoutMinutes" or defaults to 180 minutes.
	 */
	private boolean isScrollExpired(long timestamp) {
		if (timeoutMinutes == null) {
			timeoutMinutes = EncryptedSharedPreferences.Companion.getInstance().getInt("calendar.lastScrollTimeoutMinutes",
					3 * 60);
		}

		// The default of 180 minutes is 10,800,000 ms. A timestamp of 0, as on new or reset
		// entries, counts as expired.
		return System.currentTimeMillis() - timestamp > timeoutMinutes * 60000;
	}

	/**
	 * Returns the current offset.
	 */
	public long getScrollOffset() {
		if (currentKey == null) {
			return 0;
		}

		ScrollEntry entry = (ScrollEntry) entries.get(currentKey);
		if (entry != null) {
			// The offset is zeroed but the timestamp is not refreshed, unlike in
			// getScrollPosition.
			if (isScrollExpired(entry.timestamp)) { // expired
				entry.offset = 0;
			}
			return entry.offset;
		}

		return 0;
	}

	/**
	 * Returns the scroll position.
	 */
	public int getScrollPosition() {
		if (currentKey == null) {
			return 0;
		}

		ScrollEntry entry = (ScrollEntry) entries.get(currentKey);
		if (entry != null) {
			if (isScrollExpired(entry.timestamp)) { // expired
				// Refreshing here makes the entry unexpired. Call getScrollOffset first if both
				// the offset and the position should reset.
				updateTimestamp();
				entry.position = 0;
			}
			return entry.position;
		}

		return 0;
	}

	/**
	 * Creates an entry for the current key if there is none yet.
	 */
	public void initEntry() {
		// A new entry starts with timestamp 0, so it reads as expired until updateTimestamp runs.
		if (currentKey != null && entries.get(currentKey) == null) {
			ScrollEntry entry = new ScrollEntry();
			entry.position = 0;
			entry.timestamp = 0;
			entries.put(currentKey, entry);
		}
	}

	/**
	 * Resets the timestamp and the position of all entries.
	 */
	public void resetAll() {
		// Offsets are left unchanged.
		for (Object element : entries.values()) {
			((ScrollEntry) element).timestamp = 0;
			((ScrollEntry) element).position = 0;
		}
	}

	public void setScrollOffset(long offset) {
		if (currentKey == null) {
			return;
		}

		ScrollEntry entry = (ScrollEntry) entries.get(currentKey);
		// Setters do nothing until initEntry has created an entry for the current key.
		if (entry != null) {
			entry.offset = offset;
		}
	}

	/**
	 * Updates the timestamp for the current scroll and returns the new value.
	 * 
	 * @return the time when the timestamp is updated on.
	 */
	public long updateTimestamp() {
		if (currentKey == null) {
			return 0;
		}

		ScrollEntry entry = (ScrollEntry) entries.get(currentKey);
		if (entry != null) {
			entry.timestamp = System.currentTimeMillis();
			return entry.timestamp;
		}

		return 0;
	}

	/**
	 * Sets the scroll position which is based on the first visible item positions.
	 */
	public void setScrollPosition(int position) {
		if (currentKey == null) {
			return;
		}

		ScrollEntry entry = (ScrollEntry) entries.get(currentKey);
		if (entry != null) {
			// Only track the new position when it differs by more than maxPositionDelta positions.
			if (Math.abs(position - entry.position) > maxPositionDelta) {
				entry.position = position;
			}
		}
	}
}
