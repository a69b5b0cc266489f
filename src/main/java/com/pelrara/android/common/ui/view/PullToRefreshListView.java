/*
 * Adds pull-to-refresh behaviour to a list view through one integer mode that touch handling, list
 * callbacks and a timed animation all read and change. setAdapter must run before the rest: it
 * adds the refresh header, moves mode to 0 and creates the handler that the animations post to. A
 * downward drag in onTouchEvent grows the header through applyPullHeight, which steps mode from
 * pulling to past the threshold. On release the header either settles to its full height and
 * starts a refresh, or shrinks away. Selection, click and scroll events can also start a refresh,
 * and a refresh ends when the refresh listener returns a non-zero time or when finishRefresh is
 * called.
 */
package com.pelrara.android.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.ui.SwipeGestureListener;

import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.StyleableRes;

/**
 * Also acts as the interpolator for the arrow flip animation, so the animation reads mode on every
 * frame.
 */
public class PullToRefreshListView extends SaveScrollPositionPullToRefreshListView implements Interpolator {
    private boolean footerEnabled;
    private boolean headerEnabled;    
    /**
     * Static and off, so each SWIPE trace call in onTouchEvent is skipped unless this value is
     * changed.
     */
    private static boolean debugLogging = false;

    
    /**
     * Interface for an external handler that is asked for a value whenever a pull-to-refresh starts.
     */
    public interface RefreshListener {
        /**
         * Called when a refresh starts. A non-zero result ends the refresh at once.
         * @param tag  tag passed along with the refresh
         * @return 0 to keep the refresh running until it is finished explicitly
         */
        public long getHeaderRefreshTime(PullToRefreshListView listView, Object tag);

        /**
         * Called when a refresh starts. A non-zero result ends the refresh at once.
         * @param tag  tag passed along with the refresh
         * @return 0 to keep the refresh running until it is finished explicitly
         */
        public long getFooterRefreshTime(PullToRefreshListView listView, Object tag);
    }
    
    /**
     * The platform's scaled touch slop for this context, in pixels. It is subtracted from every
     * vertical drag before the drag counts as a pull.
     */
    private int touchSlop;

    private RefreshListener refreshListener;
    private OnScrollListener scrollListener;

    private OnItemSelectedListener itemSelectedListener;

    private OnItemClickListener itemClickListener;

    private OnItemLongClickListener itemLongClickListener;

    private ListAdapter dataAdapter;

    /**
     * One object that receives every selection, click, long-click and scroll callback from the
     * base list and the adapter's data-set events. It decides which events start a refresh and
     * passes the rest on to the app's listeners.
     */
    private ListEventDispatcher eventDispatcher;

    private RefreshHeader headerView;

    private RefreshHeader footerView;

    /**
     * Whichever of headerView or footerView the current gesture or refresh is driving. It is reset
     * to null when the view collapses back to 0.
     */
    private RefreshHeader activeView;

    private RotateAnimation flipAnimation;

    private Handler handler;
    /**
     * The touch coordinates of the last ACTION_DOWN, or of the last ACTION_CANCEL, that
     * onTouchEvent saw. They hold -1 until the first such event arrives.
     */
    private float thresholdY = -1f;
    private float thresholdX = -1f;
    /**
     * When true, selecting the header only opens it in mode 6 and waits for a click, and a swipe
     * can pull it. When false, scrolling onto it starts a refresh straight away.
     */
    private boolean headerTriggerEnabled;
    private boolean footerTriggerEnabled;
    
    /**
     * The last state reported to onScrollStateChanged, which onScroll uses to ignore scroll
     * callbacks that arrive while the list is idle.
     */
    private int scrollState;

    //pull state: 0 idle, 1 pulling, 2 past threshold, 3 settling open, 4 refreshing, 5 collapsing, 6 auto triggered
    private int mode = -1;    

	/**
	 * Must be set for onTouchEvent to track pull gestures at all. While it is false, every event
	 * goes straight to the base list.
	 */
	public boolean swipeEnabled = false;
	
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Moves mode from its initial -1 to 0. The refresh header is added only once, before
        // super.setAdapter, so the wrapped adapter includes it.
        prepareHeader();
        // The handler and the flip animation are created only on the first call, so calling
        // setAdapter again reuses them.
        if (handler == null) {
            handler = new Handler();
            // Turns the arrow by 180 degrees about its centre over 250 ms. fillAfter keeps it
            // turned after the animation ends, and the interpolator set below makes it play
            // backwards while mode is 1.
            flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            flipAnimation.setInterpolator(this);
            flipAnimation.setDuration(250);
            flipAnimation.setFillAfter(true);
        }
        // Unregisters the dispatcher from the old adapter so it is registered with only one
        // adapter at a time.
        if (dataAdapter != null) {
            dataAdapter.unregisterDataSetObserver(eventDispatcher);
        }
        dataAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(eventDispatcher);
        }
        super.setAdapter(adapter);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before the listeners are wired, and setupListeners also runs when
        // attrs is null.
        readAttributes(context, attrs);
    }

    /**
     * Read attributes from XML caller to customize instance and wire required listeners.
     * @param context
     * @param attrs
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, StyleableRes.pullToRefreshListView);
            if (styledAttributes != null) {
                // By default the header and footer are off, header triggering is on and footer
                // triggering is off.
                headerEnabled = styledAttributes.getBoolean(StyleableRes.headerEnabled, false);
                footerEnabled = styledAttributes.getBoolean(StyleableRes.footerEnabled, false);
                headerTriggerEnabled = styledAttributes.getBoolean(StyleableRes.headerTrigger, true);
                footerTriggerEnabled = styledAttributes.getBoolean(StyleableRes.footerTrigger, false);
                styledAttributes.recycle();
            }
        }
        setupListeners(context);
    }

    /**
     * Wire up and register standard listeners.
     * @param context
     */
    private void setupListeners(Context context) {
        // Calls the super setters because this class overrides the public setters to store the
        // app's listeners instead. The dispatcher is created here and assigned as the listener for
        // all four events.
        super.setOnItemSelectedListener(eventDispatcher = new ListEventDispatcher());
        super.setOnItemClickListener(eventDispatcher);
        super.setOnItemLongClickListener(eventDispatcher);
        super.setOnScrollListener(eventDispatcher);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setSmoothScrollbarEnabled(true);
        // Adds a blank header that cannot be selected. Because it is added at construction, it
        // sits above the refresh header that prepareHeader adds later.
        addHeaderView(new View(context), null, false);
    }

    protected long getHeaderRefreshTime(Object tag) {
        if (refreshListener != null) {
            return refreshListener.getHeaderRefreshTime(this, tag);
        }
        // With no listener, the current time is returned. It is non-zero, so beginRefresh ends the
        // refresh as soon as it starts.
        return System.currentTimeMillis();
    }

    protected long getFooterRefreshTime(Object tag) {
        if (refreshListener != null) {
            return refreshListener.getFooterRefreshTime(this, tag);
        }
        return System.currentTimeMillis();
    }
    
    public void finishRefresh(long finishDelay) {
        finishRefreshWithCallback(finishDelay, null);        
    }
    
    public void finishRefreshWithCallback(long finishDelay, Runnable callback) {
        // Does nothing unless a refresh is running. The callback is kept on the active view and
        // runs once the collapse reaches zero height.
        if (mode == 4) {   //refreshing
            activeView.setFinishCallback(callback);
            activeView.showRefreshDone(finishDelay);
        }
    }
    
    @Override
    public float getInterpolation(float input) {
        // While mode is 1 the animation runs backwards. For example, at input 0.25 it returns
        // 0.75, so dropping back below the threshold turns the arrow from -180 back toward 0.
        if (mode == 1) {
            return 1 - input;
        } else {
            return input;
        }
    }

    private class ListEventDispatcher extends DataSetObserver
            implements OnItemSelectedListener, OnItemClickListener, OnItemLongClickListener, OnScrollListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Before every new selection, an auto-triggered header is collapsed.
            if (mode == 6) {    //auto trigger
                // An auto-triggered header that is still open is closed before any other selection
                // is handled.
                activeView.collapseAnimation();
            }

            boolean autoTrigger = false;
            if (dataAdapter != null) {
                if (mode == 0) {   //initial state
                    // Matches the row by view identity with the header or footer container, so
                    // only a selection that lands on those rows activates them.
                    if (headerEnabled && view == headerView.headerContainer) {
                        activeView = headerView;
                        autoTrigger = headerTriggerEnabled;
                    } else if (footerEnabled && footerView != null && view == footerView.headerContainer) {
                        activeView = footerView;
                        autoTrigger = footerTriggerEnabled;
                    }
                    if (activeView != null) {
                        if (autoTrigger) {   //auto trigger
                            // Set before snapToHeaderHeight, so applyPullHeight falls through
                            // every branch and only opens the header to its full height, then
                            // waits for a click in onItemClick.
                            mode = 6;    //auto refresh  
                        }                    
                        // In mode 0 this goes through applyPullHeight's first branch, which moves
                        // mode to 1, shows the arrow and sets the content to its full measured
                        // height.
                        activeView.snapToHeaderHeight();
                        if (activeView == footerView) {
                            //roll off the footer
                            smoothScrollToPosition(position);
                        }
                        if (!autoTrigger) {
                            activeView.beginRefresh(null);
                        }                    
                        // A selection that opens the header or footer is consumed here and never
                        // reaches the app's selection listener.
                        return;
                    }
                }
            }
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(parent, view, position, id);
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
            if (mode == 6) {    //auto trigger
                activeView.collapseAnimation();                
            }
            if (itemSelectedListener != null) {
                itemSelectedListener.onNothingSelected(parent);
            }
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A click on the header that was opened by selection starts the refresh. Any other
            // click is passed on, including clicks made while a refresh is running.
            if (mode == 6 && activeView != null && view == activeView.headerContainer) {
                //the auto triggered header itself was clicked, so start its refresh
                activeView.beginRefresh(null);
                return;  //absorb the click
            }

            if (itemClickListener != null) {
                itemClickListener.onItemClick(parent, view, position, id);
            }
            
        }

        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            // Returning true marks the long press as handled, so it is also swallowed whenever no
            // app listener is set.
            if (mode != 0) {      //ignore long clicks while a header or footer is active
                return true;  
            }

            if (itemLongClickListener != null) {
                return itemLongClickListener.onItemLongClick(parent, view, position, id);
            }
            return true;
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (dataAdapter != null) {
                // Scroll callbacks can arrive while the list is idle, for example after a layout.
                // Only a scroll in progress may open the header or footer.
                boolean stillScrolling = (scrollState != SCROLL_STATE_IDLE);

                if (mode == 0) {   //initial state 
                    if (stillScrolling) {

                        if (headerEnabled && !headerTriggerEnabled) {
                            if (firstVisibleItem == 0) {
                                activeView = headerView;
                            }
                        }
                        if (footerEnabled && !footerTriggerEnabled) {
                            // True once the last row is on screen. For example, with rows 10 to 19
                            // visible out of 20, 10 + 10 >= 20.
                            if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                                activeView = footerView;
                            }
                        }
                        if (activeView != null) {
                            activeView.snapToHeaderHeight();
                            if (activeView == footerView) {
                                //roll off the footer
                                smoothScrollToPosition(totalItemCount);
                            }
                            // Here mode has become 1 through snapToHeaderHeight and is then set to
                            // 4, so the check for mode 0 stops this branch from running again on
                            // later scroll callbacks.
                            activeView.beginRefresh(null);
                        }
                    }
                }

            }
            if (scrollListener != null) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        public void onScrollStateChanged(AbsListView view, int aScrollState) {
            scrollState = aScrollState;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(view, aScrollState);
            }
        }
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (debugLogging) {AppLogger.entry("SWIPE: enabled = " + swipeEnabled);}
		
		// Pull tracking needs an adapter and at least one enabled edge that accepts swipe
		// triggering. It runs only in modes 0 to 2, so it never disturbs a view that is settling,
		// refreshing, collapsing or auto-opened.
		if (swipeEnabled 
				&& dataAdapter != null
				&& mode <= 2               //initial state or pulling/holding 
				&& ((headerEnabled && headerTriggerEnabled) || (footerEnabled && footerTriggerEnabled))) {

			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				if (debugLogging) {AppLogger.trace("SWIPE: MotionEvent.ACTION_DOWN Start #######################");}
				thresholdY = ev.getY();
				thresholdX = ev.getX();     
				if (debugLogging) {AppLogger.trace("SWIPE: MotionEvent.ACTION_DOWN End thresholdY=" + thresholdY + ", thresholdX=" + thresholdX + "#######################");}
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				if (debugLogging) {AppLogger.trace("SWIPE: MotionEvent.ACTION_MOVE Start ##################");}
				float currentY = ev.getY();
				float currentX = ev.getX();
				// A positive value is a downward drag measured from the last down point. The
				// header needs a positive value and the footer a negative one.
				int h = (int)(currentY - thresholdY);
				if (debugLogging) {AppLogger.trace("SWIPE: x=" + currentX + ", y=" + currentY + ", h=" + h + ", thresholdX=" + thresholdX + ", thresholdY=" + thresholdY + ", getFirstVisiblePosition=" + getFirstVisiblePosition());}

	            boolean atTop = (headerEnabled && headerTriggerEnabled) 
	            					&& (h > 0) && (getFirstVisiblePosition() == 0);
	            // True only when the last non-footer row is visible, since the footer rows are
	            // taken off the count before comparing.
	            boolean atBottom = (footerEnabled && footerView != null && footerTriggerEnabled) 
	            					&& (h < 0) && (getLastVisiblePosition() >= (getCount()- getFooterViewsCount()-1));
	            h = Math.abs(h);
	            h = h - touchSlop;
	            if (atTop || atBottom) {
					if (debugLogging) {AppLogger.trace("SWIPE: atTop = " + atTop + " and atBottom = " + atBottom + ", h=" + h + " thresholdX=" + thresholdX + ", x= " + currentX);}
	        		// The drag must beat the touch slop and also beat the horizontal drift, which
	        		// keeps diagonal swipes from pulling. For example, with a 200 px drag, a slop
	        		// of 16 and 30 px of drift: 184 > 30, so the pull height is 184 / 1.75 = 105
	        		// px.
	        		if ((h > 0) && h > Math.abs(thresholdX - currentX)) {
	        			if (debugLogging) {AppLogger.trace("SWIPE: h > 0 && h > Math.abs(thresholdX - x), h=" +h + ", Math.abs(thresholdX - x) = " + Math.abs(thresholdX - currentX));}
	        			h = (int)(h / 1.75);
	        	        if (atTop) {
	        	            activeView = headerView;
	        	            headerView.applyPullHeight(h);
	        	            smoothScrollToPosition(0);
	        	        } else {
	        	            activeView = footerView;
	        	            footerView.applyPullHeight(h);
	        	            // The list scrolls to its end only once the footer reaches or passes
	        	            // the bottom edge of the list.
	        	            if (footerView.headerContainer != null && footerView.headerContainer.getBottom() >= getHeight()) {
	        	                smoothScrollToPosition(getCount());
	        	            }
	        	        }
	        		}
					if (debugLogging) {AppLogger.exit("SWIPE: true MotionEvent.ACTION_MOVE End ##################");}
					// Every move at an eligible edge is consumed, even one below the slop, so the
					// base list does not scroll during the pull.
					return true; //consume the move
	        	} else {
					if (debugLogging) {AppLogger.trace("SWIPE: MotionEvent.ACTION_MOVE End ##################");}
	        	}
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				if (debugLogging) {AppLogger.trace("SWIPE: MotionEvent.ACTION_UP Start ##########################");}
                if (activeView != null) {
                    // Releasing past the threshold settles the view to its full height and starts
                    // a refresh. A release at any other point collapses it.
                    if (mode == 2) {
                        activeView.holdOpen();
                    } else {
                        activeView.collapseAnimation();
                    }
                    // The release is passed to the base list as a cancel, so ending a pull does
                    // not also fire a click or a fling.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                // Re-enables swipe handling on the shared SwipeGestureListener instance, if one
                // exists, at the end of each gesture.
                if (SwipeGestureListener.getInstance() != null) {
                	SwipeGestureListener.getInstance().setSwipeEnabled(true);
                }
				if (debugLogging) {AppLogger.trace("SWIPE: MotionEvent.ACTION_UP End ##########################");}
			} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
				if (debugLogging) {AppLogger.trace("SWIPE: MotionEvent.ACTION_CANCEL Start ################");}
                if (activeView != null) {
                    activeView.collapseAnimation();
                }                
                if (SwipeGestureListener.getInstance() != null) {
                	SwipeGestureListener.getInstance().setSwipeEnabled(true);
                }
				thresholdY = ev.getY();
				thresholdX = ev.getX();
				if (debugLogging) {AppLogger.trace("SWIPE: MotionEvent.ACTION_CANCEL End ################");}
			}
		}
		try {
			boolean result = super.onTouchEvent(ev);
			
			if (debugLogging) {AppLogger.exit("SWIPE: calling super.onTouchEvent(ev) returning " + result);}
			
			return result;
		} catch (IndexOutOfBoundsException e) {	
			AppLogger.trace(e);
			if (debugLogging) {AppLogger.exit("SWIPE: true");}
			
			return true;  //consume the event
		}
	}	
	
    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * Register the listener that is asked when a refresh starts.
     * @param listener
     */
    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Requests for GONE are dropped, so only VISIBLE and INVISIBLE reach the base view.
        if (visibility == View.GONE) {
            return;
        }
        super.setVisibility(visibility);
    }

    public void prepareHeader() {
        // Mode leaves -1 only here. Calling this again does not reset mode or add a second header.
        if (mode == -1) {
            mode = 0;
        }
        if (headerView == null) {
            headerView = new RefreshHeader();
            addHeaderView(headerView.headerContainer, null, false);
        }
    }

    /**
     * Each instance owns one inflated container and works as its own timer task: run shrinks or
     * settles the content height step by step through handler posts.
     */
    private class RefreshHeader implements Runnable {
        private Runnable finishCallback;
        private LinearLayout headerContainer;

        private ViewGroup contentLayout;
        private TextView statusText;
        private ImageView arrowImage;
        private TextView timeText;
        private ProgressBar progressBar;
        private int headerHeight;

        private RefreshHeader() {
            headerContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(LayoutRes.pullToRefreshHeader, null);
            // Measuring with unspecified specs records the layout's natural height as the
            // threshold for a full pull. The content is then set to 0 so it starts hidden.
            headerContainer.measure(0, 0);
            headerHeight = headerContainer.getMeasuredHeight();
            contentLayout = (ViewGroup) headerContainer.findViewById(IdRes.pullToRefreshContent);
            statusText = (TextView) headerContainer.findViewById(IdRes.pullToRefreshText);
            arrowImage = (ImageView) headerContainer.findViewById(IdRes.pullToRefreshImage);
            timeText = (TextView) headerContainer.findViewById(IdRes.pullToRefreshTime);
            progressBar = (ProgressBar) headerContainer.findViewById(IdRes.pullToRefreshProgress);
            setContentHeight(0);
        }

        public void setFinishCallback(Runnable callback) {
            finishCallback = callback;
        }
        
        private void collapseAnimation() {
            mode = 5;
            arrowImage.clearAnimation();
            // The first tick follows after 10 ms. Later ticks follow every 20 ms until the height
            // reaches 0.
            handler.postDelayed(this, 10);
        }
        private void runFinishCallback() {
            if (finishCallback != null) {
                finishCallback.run();
            }
            // Cleared after running, so each callback runs at most once.
            finishCallback = null;
        }
        private void beginRefresh(Object param) {
            // Mode 4 blocks new pulls in onTouchEvent and is the only mode in which finishRefresh
            // does anything.
            mode = 4;
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
            long refreshTime = 0;
            if (this == footerView) {
                refreshTime = getHeaderRefreshTime(param);
            } else {
                refreshTime = getFooterRefreshTime(param);
            }
            // Zero means the refresh stays open until finishRefresh is called. Any other value
            // ends it at once through showRefreshDone.
            if (refreshTime != 0) {
                showRefreshDone(refreshTime);
            }
        }

        private void showRefreshDone(long finishDelayMillis) {
            arrowImage.clearAnimation();
            progressBar.setVisibility(View.GONE);
            statusText.setText(StringRes.refreshDone);
            // The done text stays in place while the view shrinks. applyPullHeight resets the text
            // when the next pull starts.
            collapseAnimation();
        }

        private void holdOpen() {
            mode = 3;
            // Mode 3 makes run step the height down toward headerHeight and then call
            // beginRefresh.
            handler.postDelayed(this, 10);
        }

        private void setContentHeight(int height) {
            final ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
            lp.height = height;
            contentLayout.setLayoutParams(lp);
            // Invalidates the list so the new content height is drawn.
            invalidate();
        }

        /**
         * The parameter shadows the field. this.headerHeight is the measured full height, and the
         * parameter is the height wanted for this pull.
         */
        private void applyPullHeight(int headerHeight) {
            if (mode == 0) {
                mode = 1;
                arrowImage.setImageResource((this == footerView) ? DrawableRes.footerArrow : DrawableRes.headerArrow);
                arrowImage.setVisibility(View.VISIBLE);
                statusText.setText(StringRes.pullToRefresh);
            } else if (mode == 1) {
                // With a measured height of 80, a pull of 80 or more moves to mode 2. A pull that
                // returns to exactly 0 resets everything and runs the pending callback.
                if (headerHeight >= this.headerHeight) {
                    mode = 2;
                    statusText.setText(StringRes.releaseToRefresh);
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(flipAnimation);
                } else if (headerHeight == 0) {
                    mode = 0;
                    activeView = null;  
                    runFinishCallback();
                }
            } else if (mode == 2) {
                if (headerHeight < this.headerHeight) {
                    mode = 1;
                    statusText.setText(StringRes.pullToRefresh);
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(flipAnimation);
                }
            }
            setContentHeight(headerHeight);
        }

        private void snapToHeaderHeight() {
            applyPullHeight(headerHeight);
        }

        public void run() {
            final ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
            // Each tick removes 20% of the full height, for example 16 px when headerHeight is 80,
            // so a fully open view closes in 5 ticks.
            lp.height -= (int) (headerHeight*.20);
            // Mode 5 ends at zero height, with the height clamped to 0, the active view cleared
            // and mode back at 0. The else branch keeps rescheduling until then.
            if (mode == 5 && lp.height <= 0) {
                lp.height = 0;
                activeView = null;
                mode = 0;
                runFinishCallback();
            } else if (mode == 3) {
                if (lp.height > headerHeight) {
                    handler.postDelayed(this, 20);
                } else {
                    // Settling snaps to exactly the full height before starting the refresh, so an
                    // overshoot by the 20% step never leaves the content shorter than full.
                    lp.height = headerHeight;
                    beginRefresh(null);
                }
            } else {
                handler.postDelayed(this, 20);
            }
            contentLayout.setLayoutParams(lp);
        }
    }
}
