/*
 * A ViewPager whose swipe paging can be switched off. When it is off, both touch hooks return
 * false, so the pager neither takes nor handles touches and its children receive them. Swiping
 * starts enabled.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TravelerViewPager extends ViewPager {
	private boolean swipeEnabled;

	public TravelerViewPager(Context context) {
		super(context);
		setSwipeEnabled(true);
	}

	public boolean isSwipeEnabled() {
		return swipeEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isSwipeEnabled()) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isSwipeEnabled()) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	public void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
	}
}
