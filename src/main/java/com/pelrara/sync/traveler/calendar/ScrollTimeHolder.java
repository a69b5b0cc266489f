package com.pelrara.sync.traveler.calendar;

/**
 * Holds a time to scroll to.
 */
public interface ScrollTimeHolder {
	/**
	 * Gets a time to scroll to.
	 */
	public long getScrollTime();

	/**
	 * Sets the time to scroll to.
	 */
	public void setScrollTime(long scrollTime);
}
