package com.pelrara.android.common;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * This class listens for the touch events on a ListView.  It then
 * can shift the listview from side to side to reveal a set of action
 * buttons on the right hand side of the swiped item.  Certain
 * things will trigger the default list behavior: fling gestures, scrolling
 * the list, or pressing in a different part of the listview while the action
 * buttons are visible should reset everything and when the action buttons
 * are pushed.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class SwipeGestureListener extends Activity implements View.OnTouchListener {

	/**
	 * Process-wide holder, written and read only through setInstance/getInstance.
	 */
	private static SwipeGestureListener instance = null;
	/**
	 * True while a horizontal swipe is being followed; restoreBackground does nothing while it is
	 * set.
	 */
	public boolean swiping;

	private RelativeLayout container;
	private ListView listView;
	private View swipedView;

	private Context context;
	private ButtonProvider buttonProvider;
	private List actionButtons;
	public interface ButtonProvider {
		public List getActionButtons(int position);
		public boolean inSelectionMode();
	}

	private ArrayList iconViews;
	private View backgroundView;
	private boolean actionsShown;
	private List buttonIds;

	// width of the listView -- lazily queried.
	private int listWidth;

	// the touch slop is the number of pixels in any direction that the finger can move
	// and still be considered to be down on the same spot
	private int touchSlop;

	// the following fields are used to keep track of finger motion
	private float startX;
	private float startY;
	private boolean touchScrolling;
	private float lastRawX;
	private float previousRawX;
	
	// click listener for the action buttons
	private final class SwipeClickListener implements View.OnClickListener {
		/**
		 * Button views get ids i+1 in showActionButtons, so id-1 indexes actionButtons; id 1 is
		 * button 0.
		 */
		public void onClick(View view) {
			setViewBackground(view, container.getResources().getDrawable(R.drawable.hovercircle));
			view.animate().scaleXBy(0.22f).scaleYBy(0.22f).setInterpolator(new OvershootInterpolator()).setDuration(2000);
			SwipeGestureListener.this.container.findViewById(view.getId()).animate().scaleXBy(0.22f).scaleYBy(0.22f).setInterpolator(new OvershootInterpolator()).setDuration(2000);
			((ActionButton)actionButtons.get(view.getId()-1)).onPress();

			// The reset waits 600 ms so the press animation can play; swiping is cleared first so
			// restoreBackground is not skipped.
			new Handler().postDelayed(new Runnable(){
				public void run() {
					swiping = false;
					resetSwipe();
				}
			}, 600); //delay for button press animation
		}
	}
	
	public SwipeGestureListener(RelativeLayout container, ListView listView, ButtonProvider buttonProvider, Context context) {
		// Starting at 1 makes onTouch read the real width on the first touch, and read it again
		// while the list still reports 0 or 1.
		listWidth = 1;
		this.context = context;
		this.iconViews = null;
		this.backgroundView = null;
		this.container = container;
		this.touchSlop = ViewConfiguration.get(this.container.getContext()).getScaledTouchSlop();
		this.listView = listView;
		this.buttonIds = new ArrayList();
		this.actionsShown = false;
		this.buttonProvider = buttonProvider;
	}

	public static void setInstance(SwipeGestureListener instance) {
		SwipeGestureListener.instance = instance;
	}

	public static SwipeGestureListener getInstance() {
		return instance;
	}

	/**
	 * idle=false marks a finger-driven list scroll, and while it is set ACTION_DOWN and
	 * ACTION_MOVE start no swipe.
	 */
	private void setIdle(boolean idle) {
		touchScrolling = !idle;
	}

	/**
	 * Truncates to int; 7 dp at density 2.0 gives 14 px.
	 */
	private int dipToPx(int press) {
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, press, this.container.getResources().getDisplayMetrics());
	}

	public AbsListView.OnScrollListener createScrollListener() {
		return new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the finger-driven scroll state blocks swiping; fling and idle both count as
				// idle.
				setIdle(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		//if not honeycomb or greater, reset the views and swiping
		//even if helper isn't disabled
		if(!CommonUtil.isHoneycombOrLater()) {
			this.resetSwipe();
			this.setIdle(false);
			this.buttonIds.clear();
		}

		//disable initialization of the helper when the list is on edit mode
		if(this.buttonProvider.inSelectionMode()) {			
			return false;
		}

		try {
			if(listWidth < 2) listWidth = this.listView.getWidth();

			switch(event.getActionMasked()) {

				case MotionEvent.ACTION_DOWN: {
					swiping = false;
					previousRawX = -1f;
					lastRawX = event.getRawX();

					// no swiping while the list is being scrolled
					if(touchScrolling) return false;

					// A new touch while the buttons are out closes them and clears the gesture
					// state before a new row is picked.
					if(actionsShown) {
						resetSwipe();
						startX = 0;
						startY = 0;
						swipedView = null;
						swiping = false;
						actionsShown = false;
						previousRawX = -1f;
					}

					// iterate over the child views of the listview and see which one is hit.
					// the touch position is made relative to the listview's location on screen.
					Rect nBounds = new Rect();
					int swipedIndex = -1;
					int numberOfListViewChildren = this.listView.getChildCount();
					int[]nLocation = new int[2];
					this.listView.getLocationOnScreen(nLocation);
					// Example: list at screen x 40, raw touch at 100, so x 60 within the list.
					int nX = (int)event.getRawX() - nLocation[0];
					int nY = (int)event.getRawY() - nLocation[1];

					for(int i = 0; i < numberOfListViewChildren; i++) {
						View child = this.listView.getChildAt(i);
						child.getHitRect(nBounds);

						if(nBounds.contains(nX, nY)) {
							swipedView = child;
							swipedIndex = i;
							break;
						}
					}

					//user touched off edge of the listView or empty space of listView where there are no items
					if(swipedIndex == -1) {
						return false;
					}

					// offset of the child index within the whole list
					int swipedIndexer = listView.getFirstVisiblePosition();

					actionsShown = false;
					buttonIds.clear();

					//the action buttons are requested for the touched list position
					actionButtons = this.buttonProvider.getActionButtons(swipedIndex+swipedIndexer);
					// A null or empty list means this row cannot be swiped.
					if(actionButtons == null || actionButtons.isEmpty()) {
						swipedView = null;
						return false;
					}

					for(int i = 0; i < actionButtons.size(); i++) {
						((ActionButton)actionButtons.get(i)).setSelected(swipedIndex+swipedIndexer);
					}

					if(swipedView != null) {
						startX = event.getRawX();
						startY = event.getRawY();
					}

					// The row still receives the down event so its normal press handling starts;
					// returning true keeps the following events coming here.
					view.onTouchEvent(event);
					return true;
				}

				case MotionEvent.ACTION_UP: {
					//get view
					if(swipedView != null) {
						// The buttons open only if no list scroll cancelled the gesture (startX
						// -20), the finger was moving left at its last recorded step, and there is
						// at least one button.
						if((startX != -20) && (previousRawX > event.getRawX()) && actionButtons.size() > 0) {
							// Example: 3 buttons of 48 px with 7 dp = 14 px padding on each side
							// gives 144 + 28 = 172 px.
							int width = ((ActionButton)actionButtons.get(0)).getDiameter()*actionButtons.size()+dipToPx(7)*2;

							swipedView.animate().translationX(-width).setListener(new android.animation.Animator.AnimatorListener(){
								private void bringIconViewsToFront() {
									if(iconViews != null) 
										for(int i = 0; i < iconViews.size(); i++) {
											((ImageView)iconViews.get(i)).bringToFront();
										} 
									// Reset so a later ACTION_UP without a new leftward move does
									// not open the buttons again.
									previousRawX = -1f;
								}

								@Override public void onAnimationStart(Animator animation) {}
								@Override public void onAnimationRepeat(Animator animation) {}
								@Override public void onAnimationEnd(Animator animation) { bringIconViewsToFront(); }
								@Override public void onAnimationCancel(Animator animation) {}
							});

							// showActionButtons sets this back to true.
							actionsShown = false;
							showActionButtons();
							return true;
						} else {
							// Drops the opening listener, so an earlier animation that ends later
							// does not bring the icons forward.
							swipedView.animate().setListener(null);

							swiping = false;
							if(actionsShown) resetSwipe();
						}
					}

					break;
				}

				case MotionEvent.ACTION_MOVE: {
					// -20 as startX marks the gesture as abandoned once the list scrolls; the
					// checks below and in ACTION_UP test for it.
					if(touchScrolling) startX = -20;
					else {
						if(startX != -20) {
							float dist = startX - event.getRawX();
							float distY = startY - event.getRawY();

							//check that it is a horizontal swipe beyond the touch slop
							if((Math.abs(dist) > touchSlop) && Math.abs(dist) > Math.abs(distY)) {
								swiping = true;
								//cancel the list's own handling of this gesture
								listView.requestDisallowInterceptTouchEvent(true);
								MotionEvent cancelEvent = MotionEvent.obtain(event);
								cancelEvent.setAction(MotionEvent.ACTION_CANCEL|(event.getActionIndex()<<MotionEvent.ACTION_POINTER_INDEX_SHIFT));
								listView.onTouchEvent(cancelEvent);
								// The copy from obtain is recycled right after the list has
								// consumed it.
								cancelEvent.recycle();

								//only follow swipes to the left
								if(swiping && dist > 0) {
									if(swipedView != null) {
										previousRawX = lastRawX;
										lastRawX = event.getRawX();
										// The row tracks the finger: 50 px dragged left gives
										// translation -50.
										swipedView.setTranslationX(-dist);
										showActionButtons();
									}

									return true;
								}
							} else swiping = false;
						}
					}

					break;
				}

				default:
					break;
			}
		} catch(Exception e) {
			// Any failure is logged and the event is reported as unhandled.
			e.printStackTrace();
		}

		return false;
	}

	private void showActionButtons() {
		int padding = dipToPx(7);

		// Show what is behind the item
		if(backgroundView == null) {
			backgroundView = new View(context);
			setViewBackground(backgroundView, this.context.getResources().getDrawable(R.drawable.titlebar_background));

			// The background reaches from the container top to the bottom of the swiped row; top
			// 120 plus height 60 gives 180. Index 0 puts it behind the other children.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, this.swipedView.getTop() + this.swipedView.getHeight());
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			container.addView(backgroundView, 0, params);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)backgroundView.getLayoutParams();			
			params.height = this.swipedView.getTop() + this.swipedView.getHeight();	//update layout for line item	
			backgroundView.setLayoutParams(params);
			backgroundView.setVisibility(View.VISIBLE);
		}

		actionsShown = true;

		listView.setBackgroundColor(context.getResources().getColor(R.color.TRANSPARENT));

		// Icons are built once per reveal; hideActionButtons nulls iconViews, so the next reveal
		// rebuilds them for the current row's buttons.
		if(iconViews == null) {
			iconViews = new ArrayList();

			for(int i = 0; i < actionButtons.size(); i++) {
				ImageView buttonView = new ImageView(this.container.getContext());
				// Ids start at 1 so the click handler can subtract 1 to find the button.
				buttonView.setId(i+1);

				//reformat images for this swipe button
				buttonView.setImageResource(((ActionButton)this.actionButtons.get(i)).getIcon());
				buttonView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				buttonView.setPadding(padding, padding, padding, padding);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(((ActionButton)this.actionButtons.get(i)).getDiameter(), ((ActionButton)this.actionButtons.get(i)).getDiameter());
				// Buttons are placed right to left; with row width 480, padding 14 and diameter
				// 48, button 0 sits at 418 and button 1 at 370.
				params.leftMargin = this.swipedView.getWidth() - padding - ((ActionButton)this.actionButtons.get(i)).getDiameter() * (i + 1);
				int nTop = this.swipedView.getTop();
				// Centres the button vertically in the swiped row.
				params.topMargin = (this.swipedView.getHeight() - ((ActionButton)this.actionButtons.get(i)).getDiameter())/2 + nTop;
				// Index 1 stacks the icon just above the background view at index 0.
				this.container.addView(buttonView, 1, params);

				iconViews.add(buttonView);
				buttonIds.add(buttonView.getId());
			}

			for(int i = 0; i < buttonIds.size(); i++)
				if((Integer)buttonIds.get(i) < 10)	//only ids below 10 get a click listener
					SwipeGestureListener.this.container.findViewById((Integer)buttonIds.get(i)).setOnClickListener(new SwipeClickListener());
		}
	}

	private void hideActionButtons() {
		// The list comes back in front so it covers the background again.
		this.listView.bringToFront();

		if(iconViews != null) {
			iconViews.clear();
			iconViews = null;
		}

		for(int i = 0; i < this.buttonIds.size(); i++) {
			View actionButton = this.container.findViewById((Integer)this.buttonIds.get(i));
			if(actionButton != null) this.container.removeView(actionButton);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void resetSwipe() {
		// The row animates back only when the buttons are out; otherwise only the background is
		// restored.
		if(this.swipedView != null && this.actionsShown) {
			this.swipedView.animate().translationX(0).setDuration(100).setListener(new android.animation.Animator.AnimatorListener(){
				private void restoreBackgroundIfNotSwiping() { restoreBackground(); }

				@Override public void onAnimationStart(Animator animation) { }
				@Override public void onAnimationRepeat(Animator animation) { }
				@Override public void onAnimationEnd(Animator animation) { restoreBackgroundIfNotSwiping(); }
				@Override public void onAnimationCancel(Animator animation) { restoreBackgroundIfNotSwiping(); }
			});

			this.hideActionButtons();
			// Cleared so a later reset does not animate this row again.
			swipedView = null;
		} else this.restoreBackground();

		actionsShown = false;
	}

	private void restoreBackground() {
		if(!swiping) {
			if(backgroundView != null) backgroundView.setVisibility(View.GONE);
			listView.setBackgroundColor(context.getResources().getColor(R.color.WHITE));
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setViewBackground(View view, Drawable sourceDrawable) {
		// setBackground exists from API 16; older versions use the deprecated call.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(sourceDrawable);
		} else {
			// noinspection deprecation
			view.setBackgroundDrawable(sourceDrawable);
		}
	}
}
