/*
 * Implements a ListView with a refresh panel at the top, and a footer slot at the bottom, that
 * grows when pulled, scrolled to or selected. A single integer state, shared by the panels, the
 * listener proxy and the touch handler, decides which step may happen next. A drag or scroll picks
 * activeView and sets its height. Release runs Handler ticks that animate the panel. refresh then
 * calls the OnRefreshListener hooks, and a zero result keeps the spinner showing until
 * onRefreshComplete. setAdapter must run first: it moves the state from -1 to idle, adds the
 * header and creates the Handler and flip animation that later steps use.
 */
package com.pelrara.android.common.view;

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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrara.android.common.R;
import com.pelrara.android.common.SwipeGestureListener;

/**
 * Pull down to refresh list view.
 * 
 */
public class PullToRefreshListView extends ListView implements Interpolator {

    /**
     * Y of the last ACTION_DOWN; it is not updated on moves, so each ACTION_MOVE measures the
     * whole drag since the finger went down.
     */
    private float lastTouchY = -1;

    /**
     * X of the last ACTION_DOWN, used so a pull only counts when vertical travel beyond the slop
     * exceeds horizontal travel.
     */
    private float lastTouchX = -1;

    // 0 idle, 1 pulling, 2 release to refresh, 3 releasing, 4 refreshing, 5 closing, 6 waiting for a click
    private int state = -1;

    /**
     * Each method starts a refresh of one end and returns a refresh time; a non-zero value
     * completes the refresh at once, while zero leaves the panel spinning until onRefreshComplete
     * is called.
     */
    public interface OnRefreshListener {

        long refreshTop(final PullToRefreshListView source, Object callbackData);

        long refreshBottom(final PullToRefreshListView source, Object callbackData);

    }

    /**
     * One expandable refresh panel; it is its own Runnable so the same object is reposted to the
     * handler for every animation tick.
     */
    private class PullToRefreshView implements Runnable {

        private LinearLayout layout;

        /**
         * Natural height of the inflated layout; pulling to it switches to release-to-refresh, and
         * the panel is held at it while refreshing.
         */
        private int maxHeight;

        private ViewGroup container;

        private TextView text;

        private ImageView image;

        private TextView updated;

        private ProgressBar progress;

        private PullToRefreshView() {
            super();
            layout = (LinearLayout) LayoutInflater.from(PullToRefreshListView.this.getContext()).inflate(
                    R.layout.pull_to_refresh, null);
            // A zero measure spec means UNSPECIFIED, so the measured height is the layout's full
            // content height.
            layout.measure(0, 0);
            maxHeight = layout.getMeasuredHeight();

            container = (ViewGroup) layout.findViewById(R.id.pull_to_refresh_container);
            text = (TextView) layout.findViewById(R.id.pull_to_refresh_text);
            image = (ImageView) layout.findViewById(R.id.pull_to_refresh_image);
            updated = (TextView) layout.findViewById(R.id.pull_to_refresh_updated);
            progress = (ProgressBar) layout.findViewById(R.id.pull_to_refresh_progress);
            // The panel starts collapsed by shrinking only the inner container, so the layout
            // stays in the list with zero visible height.
            setContainerHeight(0);
        }

        private void setMaxHeight() {
            setHeight(maxHeight);
        }

        /**
         * Advances the pull state for a new height, then applies the height. From idle, any call
         * only enters pulling, even at full height; the switch to release-to-refresh waits for the
         * next call. States 3 to 6 change nothing here except the height.
         */
        private void setHeight(int newHeight) {
            if (state == 0) {
                state = 1;
                // Shows the up arrow for the footer panel and the down arrow for the header panel.
                image.setImageResource(this == footerView ? R.drawable.p2r_arrow_up : R.drawable.p2r_arrow_down);
                image.setVisibility(View.VISIBLE);
                text.setText(R.string.pull_to_refresh_pull);
            } else if (state == 1) {
                if (newHeight >= maxHeight) {
                    state = 2;
                    text.setText(R.string.pull_to_refresh_release);
                    image.clearAnimation();
                    image.startAnimation(flipAnimation);
                } else if (newHeight == 0) {
                    state = 0;
                    activeView = null;
                }
            } else if (state == 2) {
                // Dropping below full height undoes the flip; the interpolator runs the animation
                // backwards while the state is pulling.
                if (newHeight < maxHeight) {
                    state = 1;
                    text.setText(R.string.pull_to_refresh_pull);
                    image.clearAnimation();
                    image.startAnimation(flipAnimation);
                }
            }
            setContainerHeight(newHeight);
        }

        /**
         * Sets the height without touching the state, so it is used for the initial collapse and
         * by nothing that must advance the pull.
         */
        private void setContainerHeight(int newHeight) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = newHeight;
            container.setLayoutParams(params);
            invalidate();
        }

        /**
         * Animates the panel back toward full height through run(), which starts the refresh once
         * it gets there.
         */
        private void release() {
            state = 3;
            handler.postDelayed(this, 10);
        }

        private void close() {
            state = 5;
            image.clearAnimation();
            handler.postDelayed(this, 10);
        }

        /**
         * The end is chosen by identity: only the footer panel calls the bottom hook, and every
         * other panel calls the top hook.
         */
        private void refresh(Object callbackData) {
            state = 4;
            image.clearAnimation();
            image.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            updated.setVisibility(View.GONE);

            long lastRefresh;
            if (this == footerView) {
                lastRefresh = getBottomRefreshTime(callbackData);
            } else {
                lastRefresh = getTopRefreshTime(callbackData);
            }
            // A zero time means the refresh goes on elsewhere, so the spinner stays until
            // onRefreshComplete; with no listener the current time is returned and the refresh
            // ends at once.
            if (lastRefresh != 0) {
                refreshComplete(lastRefresh);
            }
        }

        /**
         * Ends the refresh with a completion message and collapses the panel through close().
         */
        private void refreshComplete(long lastRefresh) {
            image.clearAnimation();
            progress.setVisibility(View.GONE);

            text.setText(R.string.pull_to_refresh_complete);

            close();
        }

        /**
         * Each tick shrinks the container by a fifth of maxHeight. With maxHeight 100, closing
         * from 100 goes 80, 60, 40, 20, 0, then resets to idle. Releasing from 150 goes 130, 110,
         * then 90, which is clamped to 100 before the refresh starts. Any other case reposts after
         * 20 ms.
         */
        @Override
        public void run() {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            int heightChange = (int) (.20 * maxHeight);
            params.height -= heightChange;
            if (state == 5 && params.height <= 0) {
                params.height = 0;
                activeView = null;
                state = 0;
            } else if (state == 3 && params.height <= maxHeight) {
                params.height = maxHeight;
                refresh(null);
            } else {
                handler.postDelayed(this, 20);
            }
            container.setLayoutParams(params);
        }

    }

    /**
     * Installed as the superclass's listeners in init; it acts on refresh states first and then
     * forwards to the listeners stored by the overridden setters.
     */
    private class ListenerProxy extends DataSetObserver implements OnScrollListener, OnItemClickListener,
            OnItemLongClickListener, OnItemSelectedListener {

        @Override
        public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
            // A long click is swallowed whenever a pull or refresh is in progress, or when no
            // listener is set.
            return state != 0 || itemLongClickListener == null ? true : itemLongClickListener.onItemLongClick(parent,
                    view, position, id);
        }

        @Override
        public void onItemClick(AdapterView parent, final View view, int position, long id) {
            // In the waiting-for-click state, a click on the active panel starts its refresh
            // instead of reaching the user's listener.
            if (state == 6 && activeView != null && view == activeView.layout) {
                activeView.refresh(null);
            } else if (itemClickListener != null) {
                itemClickListener.onItemClick(parent, view, position, id);
            }
        }

        @Override
        public void onItemSelected(AdapterView parent, final View view, final int position, long id) {
            // Moving the selection off a panel that is waiting for a click collapses it; close()
            // leaves the state at 5, so the selection below is forwarded instead.
            if (state == 6) {
                activeView.close();
            }
            // Selecting a panel while idle expands it and either waits for a click, when that end
            // refreshes on click, or refreshes at once; the selection is not forwarded in either
            // case.
            if (adapter != null && state == 0) {
                boolean clickToRefresh = false;
                if (headerEnabled && view == headerView.layout) {
                    activeView = headerView;
                    clickToRefresh = headerRefreshOnClick;
                } else if (footerEnabled && footerView != null && view == footerView.layout) {
                    activeView = footerView;
                    clickToRefresh = footerRefreshOnClick;
                }
                if (activeView != null) {
                    if (clickToRefresh) {
                        state = 6;
                    }
                    activeView.setMaxHeight();

                    if (activeView == footerView) {
                        smoothScrollToPosition(position);
                    }

                    if (!clickToRefresh) {
                        activeView.refresh(null);
                    }
                    return;
                }
            }

            if (selectedListener != null) {
                selectedListener.onItemSelected(parent, view, position, id);
            }
        }

        @Override
        public void onNothingSelected(AdapterView parent) {
            if (state == 6) {
                activeView.close();
            }
            if (selectedListener != null) {
                selectedListener.onNothingSelected(parent);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Scroll-mode ends refresh automatically while the list is moving: the header when the
            // first item is visible, the footer when the end is reached. The footer check comes
            // second, so it wins if both match.
            if (adapter != null && state == 0 && scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
                if (headerEnabled && !headerRefreshOnClick && firstVisibleItem == 0) {
                    activeView = headerView;
                }
                if (footerEnabled && !footerRefreshOnClick && (firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    activeView = footerView;
                }
                if (activeView != null) {
                    activeView.setMaxHeight();

                    if (activeView == footerView) {
                        smoothScrollToPosition(totalItemCount);
                    }

                    activeView.refresh(null);
                }

            }

            if (scrollListener != null) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Stored so onScroll can ignore scroll callbacks that arrive while the list is idle.
            PullToRefreshListView.this.scrollState = scrollState;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
        }

    }

    private PullToRefreshView headerView;

    private PullToRefreshView footerView;

    /**
     * The panel currently pulled, refreshing or waiting; it is null while idle and is set back to
     * null by setHeight(0) and by the end of a close.
     */
    private PullToRefreshView activeView;

    private boolean headerEnabled;

    private boolean footerEnabled;

    /**
     * When true, the header refreshes by dragging or by clicking after selection; when false, it
     * refreshes when the list scrolls to the top.
     */
    private boolean headerRefreshOnClick;

    private boolean footerRefreshOnClick;

    private OnItemSelectedListener selectedListener;

    private OnItemClickListener itemClickListener;

    private OnItemLongClickListener itemLongClickListener;

    private OnRefreshListener refreshListener;

    private OnScrollListener scrollListener;

    /**
     * Created in setAdapter on the calling thread's Looper; release and close post to it, so they
     * need setAdapter to have run.
     */
    private Handler handler;

    private ListAdapter adapter;

    private RotateAnimation flipAnimation;

    private int touchSlop;

    /**
     * Starts at 0, which is SCROLL_STATE_IDLE, so scroll-triggered refreshes wait for the first
     * scroll state change.
     */
    private int scrollState;

    private ListenerProxy proxy;

    /**
     * Gate for drag-to-pull handling in onTouchEvent; it is false by default, so dragging does
     * nothing until it is set.
     */
    public boolean pullEnabled = false;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Used from code; both refresh-on-click flags stay false here, so enabled ends refresh by
     * scrolling rather than by dragging.
     */
    public PullToRefreshListView(Context context, boolean headerEnabled, boolean footerEnabled) {
        super(context);
        this.headerEnabled = headerEnabled;
        this.footerEnabled = footerEnabled;
        init(context);
    }

    /**
     * Read view attributes.
     * 
     * @param context
     *            The context.
     * @param attrs
     *            The view attributes.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PullToRefreshView);
            if (array != null) {
                headerEnabled = array.getBoolean(R.styleable.PullToRefreshView_headerEnabled, false);
                footerEnabled = array.getBoolean(R.styleable.PullToRefreshView_footerEnabled, false);
                // By default the header refreshes on click and the footer on scroll.
                headerRefreshOnClick = array.getBoolean(R.styleable.PullToRefreshView_headerRefreshOnClick, true);
                footerRefreshOnClick = array.getBoolean(R.styleable.PullToRefreshView_footerRefreshOnClick, false);
                array.recycle();
            }
        }

        init(context);
    }

    /**
     * Initialize view.
     * 
     * @param context
     *            The context.
     */
    private void init(Context context) {
        proxy = new ListenerProxy();
        // The super setters are needed because this class overrides the public setters to only
        // store the caller's listener.
        super.setOnItemSelectedListener(proxy);
        super.setOnItemClickListener(proxy);
        super.setOnItemLongClickListener(proxy);
        super.setOnScrollListener(proxy);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setSmoothScrollbarEnabled(true);
        // This empty view becomes the list's first header, so the pull header added later sits
        // after it, at position 1.
        addHeaderView(new View(context));
    }

    /**
     * @param headerEnabled
     *            the headerEnabled to set
     */
    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
    }

    /**
     * @param footerEnabled
     *            the footerEnabled to set
     */
    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView#setOnItemClickListener(android.widget.AdapterView.OnItemClickListener)
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AbsListView#setOnItemLongClickListener(android.widget.AdapterView.OnItemLongClickListener)
     */
    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView#setOnItemSelectedListener(android.widget.AdapterView.OnItemSelectedListener)
     */
    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        selectedListener = listener;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.AbsListView#setOnScrollListener(android.widget.AbsListView.OnScrollListener)
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Calling this again is harmless: the state moves only from -1, and the header is created and
     * added just once.
     */
    public void ensureHeaderView() {
        if (state == -1) {
            state = 0;
        }
        if (headerView == null) {
            headerView = new PullToRefreshView();
            addHeaderView(headerView.layout);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AbsListView#setAdapter(android.widget.ListAdapter)
     */
    @Override
    public void setAdapter(ListAdapter newAdapter) {
        ensureHeaderView();

        // The handler and flip animation are made once; fillAfter keeps the arrow at its final
        // angle after each 250 ms flip.
        if (handler == null) {
            handler = new Handler();
            flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            // This view is the interpolator, so the flip direction follows the current state.
            flipAnimation.setInterpolator(this);
            flipAnimation.setDuration(250);
            flipAnimation.setFillAfter(true);
        }

        // Moving the observer from the old adapter to the new one keeps the proxy registered with
        // exactly one adapter.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(proxy);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(proxy);
        }
        super.setAdapter(adapter);
    }

    /*
     * (non-Javadoc)
     * @see android.view.animation.Interpolator#getInterpolation(float)
     */
    @Override
    public float getInterpolation(float input) {
        // While pulling, the rotation runs from -180 back to 0; in any other state it runs from 0
        // to -180. The state is read on each frame, so a mid-flip change reverses it.
        return state == 1 ? 1 - input : input;
    }

    /**
     * Hook the top pull-to-refresh time.
     * 
     * @param callbackData
     *            The callback data.
     * @return The top refresh time.
     */
    protected long getTopRefreshTime(Object callbackData) {
        // Protected hook that subclasses may override; without a listener it returns the current
        // time, which is non-zero, so the refresh completes at once.
        return refreshListener != null ? refreshListener.refreshTop(PullToRefreshListView.this, callbackData) : System
                .currentTimeMillis();
    }

    /**
     * Hook the bottom pull-to-refresh time.
     * 
     * @param callbackData
     *            The callback data.
     * @return The bottom refresh time.
     */
    protected long getBottomRefreshTime(Object callbackData) {
        return refreshListener != null ? refreshListener.refreshBottom(PullToRefreshListView.this, callbackData)
                : System.currentTimeMillis();
    }

    /**
     * Set on refresh listener.
     * 
     * @param listener
     *            The on refresh listener.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Finishes a running refresh.
     * 
     * @param lastRefresh
     *            The last refresh time.
     */
    public void onRefreshComplete(long lastRefresh) {
        // Calls outside a running refresh are ignored, so a repeated completion after close() has
        // started does nothing.
        if (state == 4) {
            activeView.refreshComplete(lastRefresh);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AbsListView#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Drag handling runs only when enabled, with an adapter, while idle, pulling or ready to
        // release, and only if some enabled end refreshes on click; scroll-mode ends use onScroll
        // instead.
        if (pullEnabled && adapter != null && state <= 2
                && (headerEnabled && headerRefreshOnClick || footerEnabled && footerRefreshOnClick)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchY = event.getY();
                lastTouchX = event.getX();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float currentY = event.getY();
                float currentX = event.getX();
                int dy = (int) (currentY - lastTouchY);
                boolean topPull = headerEnabled && headerRefreshOnClick && dy > 0
                        && getFirstVisiblePosition() == 0;
                // A bottom pull needs an upward drag while the last visible position reaches the
                // last row before the footer views.
                boolean bottomPull = footerEnabled && footerView != null && footerRefreshOnClick && dy < 0
                        && getLastVisiblePosition() >= getCount() - getFooterViewsCount() - 1;
                int ady = Math.abs(dy) - touchSlop;
                if (topPull || bottomPull) {
                    // Damping example: with a touch slop of 16, a 191 px drag gives ady 175 and a
                    // height of 100. A drag of 17 px gives height 0, which ends a pull in
                    // progress.
                    if (ady > 0 && ady > Math.abs(lastTouchX - currentX)) {
                        // damp the pull height
                        int height = (int) (ady / 1.75);

                        if (topPull) {
                            activeView = headerView;
                            activeView.setHeight(height);
                            smoothScrollToPosition(0);
                        } else {
                            activeView = footerView;
                            activeView.setHeight(height);
                            if (footerView.layout != null) {
                                int bottomOffset = footerView.layout.getBottom();
                                // The list scrolls to its end only while the growing footer
                                // reaches past the list's bottom edge.
                                if ((bottomOffset >= getHeight())) {
                                    smoothScrollToPosition(getCount());
                                }
                            }
                        }
                    }

                    // Clears the swipe tracking on the shared SwipeGestureListener instance, when
                    // one exists, during a vertical pull.
                    if (SwipeGestureListener.getInstance() != null) {
                        SwipeGestureListener.getInstance().resetSwipe();
                    }
                    // Moves in a valid pull direction are consumed even below the slop, so the
                    // list does not scroll under the panel.
                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (activeView != null) {
                    // Lifting the finger past full height starts the release animation; any
                    // shorter pull collapses.
                    if (state == 2) {
                        activeView.release();
                    } else {
                        activeView.close();
                    }

                    // Passed on as a cancel so the superclass does not treat the end of the pull
                    // as a tap on an item.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }

            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture always collapses the active panel, even one that was ready
                // to release.
                if (activeView != null) {
                    activeView.close();
                }
            }
        }
        return super.onTouchEvent(event);
    }

}
