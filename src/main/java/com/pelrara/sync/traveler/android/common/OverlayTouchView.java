/*
 * A view that passes each touch it receives to another view, located by id in its own subtree or
 * the nearest ancestor's subtree that contains it. Every constructor installs the forwarding
 * listener, and the id is read on each touch, so setUnderlayViewId can be called at any time.
 */
package com.pelrara.sync.traveler.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class OverlayTouchView extends View {
	/**
	 * -1 means no underlay is set, and touches are not forwarded.
	 */
	private int underlayViewId = -1;
	
	private int getUnderlayViewId() {
		return underlayViewId;
	}
	
	public void setUnderlayViewId(int underlayViewId) {
		this.underlayViewId = underlayViewId;
	}
	
	// Searches this view and then each ancestor in turn for the underlay view id.
	private View findUnderlayView() {
		View currentView = this;
		View underlayView;
		do {
			// On an ancestor, this also finds siblings and their descendants.
			underlayView = currentView.findViewById(getUnderlayViewId());
			
			if (underlayView == null) {
				final ViewParent parent = currentView.getParent();
	
				if ((parent != null) && (parent instanceof View)) {
					currentView = (View) parent;
				}
				else {
					// The root's parent is not a View, so the search ends there with null.
					currentView = null;
				}
			}			
		} while ((underlayView == null) && (currentView != null));	
		
		return underlayView;
	}
	
	private void setupTouchForwarding() {
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (getUnderlayViewId() != -1) {
					View underlayView = findUnderlayView();
					
					if (underlayView != null) {
						// The underlay's result decides whether the event counts as consumed.
						return underlayView.dispatchTouchEvent(event);
					}
				}
				// Returning false lets the overlay's own onTouchEvent handle the event.
				return false;
			}
		}); 
	}
	
	public OverlayTouchView(Context context) {
		super(context);
		setupTouchForwarding();
	}
  
	public OverlayTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupTouchForwarding();
	}
  
	public OverlayTouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupTouchForwarding();
	}
}
