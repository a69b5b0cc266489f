/*
 * Turns horizontal drags on list rows into a reveal of per-row action buttons, which are built as
 * views in a RelativeLayout container next to the list. On a down event it finds the touched child
 * row, asks the SwipeActionProvider for that adapter position's text and icon actions, and records
 * the row's bounds and the raw start point. Move events translate the row under the finger and
 * build the action views lazily. The up event then either animates the row open to a width derived
 * from the actions or resets it. With rightSwipeEnabled both directions work, text actions on one
 * side and icon actions on the other (mirrored for RTL); without it only the icon side opens.
 * setSwipeCallback must be called before touches reach resetSwipe or an opening release, since the
 * callback is invoked there without a null check.
 */
package com.pelrara.android.common.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.ui.view.PullToRefreshListView;

import app.resources.ColorRes;
import app.resources.DialogCallback;
import app.resources.DrawableRes;
import app.resources.IdRes;

import i18n.LocaleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One listener object carries all gesture state from one event to the next: down, move and up
 * share downX/downY, swipedRow, actionsDrawn, motionEventCancelled, restingX and the lists of
 * created view ids.
 */
public class SwipeGestureListener extends Activity implements View.OnTouchListener {
  private static final String LOG_TAG = "SWIPE";
  /**
   * Counter behind generateViewId; it is static, so ids handed out stay distinct across every
   * instance in the process.
   */
  private final static AtomicInteger nextViewId = new AtomicInteger(1);
  /**
   * Single static slot written by setInstance and read by getInstance; nothing else in this class
   * assigns it.
   */
  private static SwipeGestureListener instance;
  /**
   * Nothing in this class assigns it, and every AppLogger call here is guarded by it.
   */
  private static boolean logEnabled = false;
  /**
   * Set by ActionClickListener when an action is tapped; while it is true, ACTION_DOWN returns
   * false at once and isSwipeOpen reports false. resetSwipe clears it.
   */
  boolean swipeActionClicked;
  /**
   * First element of the provider's Pair for the current row; the click listener indexes into it
   * for layout mode 1.
   */
  List textActions;
  /**
   * Second element of the provider's Pair; drawIconAction sizes and places each icon from these
   * items, and mode-2 clicks index into it.
   */
  List iconActions;
  /**
   * The list child under the last hit test, set or nulled by findTouchedRow and cleared by
   * resetSwipe once actions were drawn.
   */
  View swipedRow;
  /**
   * Clickable RelativeLayout wrappers for the drawn actions, in drawing order; showIconActions and
   * showTextActions each start a fresh list.
   */
  protected ArrayList actionViews = null;
  protected RelativeLayout container;
  /**
   * Ids of the wrapper layouts, kept apart from actionViews so removeActionViews can still find
   * every wrapper after actionViews has been replaced.
   */
  protected List containerIds;
  private Context context;
  private Resources.Theme theme;
  private ListView listView;
  /**
   * Platform distance, in pixels, that a drag must exceed before it counts as a swipe.
   */
  private int touchSlop;
  /**
   * Raw screen coordinates of the down event; every deltaX and deltaY is measured from them.
   */
  private float downX;
  private float downY;
  /**
   * deltaX from the previous move, compared with the current one in updateReverseState; zeroed on
   * each down in right-swipe mode.
   */
  private float lastDeltaX = 0;
  /**
   * Index among the list's visible children, not the adapter position, or -1 when no row was hit;
   * loadActions adds getFirstVisiblePosition() to it.
   */
  private int rowIndex = -1;
  /**
   * Set true only by showBackground; resetSwipe sets it false. When true at the next down, that
   * down first closes the open row.
   */
  private boolean actionsDrawn;
  private boolean enabled;
  private SwipeActionProvider dataProvider;
  /**
   * Row geometry from captureRowBounds in the list's child coordinates, copied into the layout
   * margins and sizes of the background and action views.
   */
  private int rowWidth;
  private int rowHeight;
  private int rowTop;
  private int rowBottom;
  private DialogCallback swipeCallback = null;
  /**
   * Null means icons are not drawn; a non-null list makes showIconActions skip drawing, so icons
   * are built once per reveal.
   */
  private ArrayList iconViews = null;
  /**
   * Ids of the ImageViews and TextViews created for actions; both remove methods walk the whole
   * list.
   */
  private List viewIds;
  private ArrayList textViews = null;
  /**
   * Built once on first reveal and then only moved, shown and hidden.
   */
  private View backgroundView = null;
  private boolean useAccentColor;
  /**
   * Read from the default locale once, at construction.
   */
  private boolean rtl;
  private boolean rightSwipeEnabled = false;
  /**
   * Raw X that handleUp compares with the release point when right swipe is off; each move sets it
   * to the previous move's X. The 10000 used in RTL makes restingX < rawX false for every raw X
   * below 10000 until a move updates it.
   */
  private float restingX;
  /**
   * True when the down hit the same visible row index as the previous down; set by updateSameRow.
   */
  private boolean sameRowSwipe = false;
  /**
   * Set by updateReverseState when the drag backs up a little; once true, the release closes the
   * row.
   */
  private boolean reverseSwipe = false;
  /**
   * Sign of the first nonzero (after flooring) deltaX of the gesture, recorded by
   * checkOpeningBeforeClosing.
   */
  private float initialXOnSwipeStart = 0;
  private boolean swipeOpeningBeforeClosing = false;
  /**
   * Set when a down only closed an open row on the same row, or when the system sends
   * ACTION_CANCEL; moves then return true untouched and the next up clears it.
   */
  private boolean motionEventCancelled = false;
  /**
   * Raw X of the latest handled move, from which restingX takes its value on the following move.
   */
  private float lastX;

  /**
   * The useOldColor argument is passed on as useAccentColor.
   */
  public SwipeGestureListener(RelativeLayout container, ListView listView, SwipeActionProvider dataProvider,
      Context context, boolean useOldColor, boolean rightSwipeEnabled) {
    this(container, listView, dataProvider, context, useOldColor);
    this.rightSwipeEnabled = rightSwipeEnabled;
  }

  /**
   * Keeps the theme of the given context before switching to the application context, because
   * setAccentBackground resolves colorAccent from that theme while every view is created with the
   * application context.
   */
  public SwipeGestureListener(RelativeLayout container, ListView listView, SwipeActionProvider dataProvider,
      Context context, boolean useAccentColor) {

    if (logEnabled)
      AppLogger.entry(LOG_TAG);

    this.container = container;
    this.theme = context.getTheme();
    this.context = context.getApplicationContext();

    ViewConfiguration vc = ViewConfiguration.get(this.context);
    this.touchSlop = vc.getScaledTouchSlop();
    this.listView = listView;
    this.viewIds = new ArrayList<Integer>();
    this.containerIds = new ArrayList<Integer>();
    this.actionsDrawn = false;
    this.dataProvider = dataProvider;
    this.useAccentColor = useAccentColor;
    this.enabled = true;

    this.rtl = (LocaleUtil.getLayoutDirection(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) ? true : false;
    if (rtl) {
      // In LTR restingX starts at 0, so restingX > rawX is false for on-screen points, and a
      // release with no move resets the row in either direction.
      restingX = 10000;
    }
    if (logEnabled)
      AppLogger.exit(LOG_TAG);
  }

  /**
   * Mouse and stylus must move further than touchSlop; a finger counts with any positive deltaX.
   * With touchSlop 16 and deltaX 10, a mouse gives false and a finger true.
   */
  private Boolean isRightSwipe(MotionEvent event, float deltaX) {

    if (logEnabled)
      AppLogger.entry(LOG_TAG + " deltaX " + deltaX);
    boolean retVal = false;
    int eventSource = event.getToolType(0);
    if ((eventSource == MotionEvent.TOOL_TYPE_MOUSE) || (eventSource == MotionEvent.TOOL_TYPE_STYLUS)) {
      if (logEnabled)
        AppLogger.exit(LOG_TAG + "  toolType is MOUSE or STYLUS " + eventSource);
      return deltaX > touchSlop;
    }
    if (logEnabled)
      AppLogger.exit(LOG_TAG + "  toolType is not a MOUSE or STYLUS");
    retVal = (deltaX > 0);

    return retVal;

  }

  /**
   * Direction-free test: the drag's length must pass touchSlop either way.
   */
  private Boolean isSwipeAction2(float deltaX) {

    return Math.abs(deltaX) > touchSlop;

  }

  /**
   * Returns true only when the touch closes the row that is already open; the gesture is then
   * flagged so its moves and up are swallowed. Otherwise it prepares the new row and returns
   * false, so the list still receives the down for scrolling and clicks.
   */
  private boolean handleDown(MotionEvent event) {

    if (logEnabled)
      AppLogger.entry(LOG_TAG);

    motionEventCancelled = false;
    if (actionsDrawn) {
      if (logEnabled)
        AppLogger.trace(LOG_TAG + ": swipe actions are already drawn, resetting them now");
      // resetSwipe nulls swipedRow, and updateSameRow then re-runs the hit test, comparing against
      // the rowIndex from the previous down; it has to run before rowIndex is overwritten below.
      resetSwipe();
      updateSameRow(event);
      if (isSameSwipedRow()) {
        cancelListViewTouch(event);
        if (logEnabled)
          AppLogger.exit(LOG_TAG
              + ": returning true, quick exit since the swipe actions were already drawn on the same row, just closing and exiting");
        motionEventCancelled = true;
        return true;
      }
    }

    // Reset the right-swipe state and check whether the touch is on the
    // previously swiped row
    if (rightSwipeEnabled) {
      // Clears every per-gesture right-swipe flag and notes whether this touch hits the row swiped
      // last time, which checkOpeningBeforeClosing needs.
      if (logEnabled)
        AppLogger.trace(LOG_TAG + ": isRightSwipeEnabled = true and its not a 2nd swipe on the same row");
      this.reverseSwipe = false;
      this.lastDeltaX = 0;
      this.sameRowSwipe = false;
      this.swipeOpeningBeforeClosing = false;
      this.initialXOnSwipeStart = 0;

      updateSameRow(event);
    }

    // Also sets swipedRow to the hit child, or to null when the touch falls between rows.
    this.rowIndex = findTouchedRow(event);

    loadActions();

    // When this is false, downX and downY keep older values, but handleMove then finds no actions
    // on either side and leaves the row alone.
    boolean isThisRowSwipeable = (swipedRow != null && hasAnyActions());

    if (isThisRowSwipeable) {
      if (logEnabled)
        AppLogger.trace(LOG_TAG + ": isThisRowSwipeable = true");
      captureRowBounds();

      // Starts fresh id lists for the views this gesture may create.
      viewIds.clear();
      containerIds.clear();

      // Raw screen coordinates are used so the deltas do not shift while the row itself is
      // translated.
      downX = event.getRawX();
      downY = event.getRawY();
    }

    if (logEnabled)
      AppLogger.exit(LOG_TAG);

    return false;
  }

  /**
   * Returns true once the row has been moved, consuming the event; small or mostly vertical drags
   * return false and the list scrolls.
   */
  private boolean handleMove(MotionEvent event) {

    if (logEnabled)
      AppLogger.entry(LOG_TAG);

    boolean touchHandled = false;

    // The row was just closed by this down or the system cancelled the gesture, so the rest of it
    // is eaten.
    if (motionEventCancelled) {
      if (logEnabled)
        AppLogger.exit(LOG_TAG + ": returning true, exiting quickly because motionEventCancelled is true");
      return true;
    }
    float deltaX = event.getRawX() - downX;
    float deltaY = event.getRawY() - downY;

    // Requires actions on the side the drag points to; see isSwipeInDirection.
    boolean isRowSwipeable = isSwipeInDirection(event, deltaX);
    if (isRowSwipeable) {
      if (logEnabled)
        AppLogger.trace(LOG_TAG + ": isRowSwipeable = true");

      if (this.rightSwipeEnabled) {

        // Both calls only set flags; a second swipe in the opposite direction on the row already
        // opened stops here and is settled in handleUp.
        updateReverseState(deltaX); // updates reverseSwipe variable if this is
                                    // a slight reverse swipe action
        checkOpeningBeforeClosing(event, deltaX); // updates
                                                  // swipeOpeningBeforeClosing

        if (this.swipeOpeningBeforeClosing) {
          // Cancel scrolling of list
          cancelListViewTouch(event);
          if (logEnabled)
            AppLogger.exit(LOG_TAG + ": isSwipeOpeningBeforeClosingOpenedSwipe");
          return true;

        }
      }

      // Check if this is an action
      if ((Math.abs(deltaX) > touchSlop) && ((Math.abs(deltaX) + touchSlop) > Math.abs(deltaY))
          && isSwipeAction2(deltaX)) {

        // Cancel scrolling of list
        cancelListViewTouch(event);

        // Reached only when horizontal movement dominates. With touchSlop 16, deltaX -40 and
        // deltaY 50 pass (40 + 16 > 50), but deltaY 60 does not.
        if (rightSwipeEnabled) {
          if (swipedRow != null) {
            // Move and draw stuff
            restingX = lastX;
            // restingX now holds the previous move's X and lastX this one's, so handleUp can tell
            // which way the finger was heading at release.
            lastX = event.getRawX();

            // The row follows the finger one to one, measured from the down point.
            swipedRow.setTranslationX(deltaX);
            touchHandled = true;
            // Picks the text or icon side from the drag's sign and the layout direction.
            revealActions(event, deltaX);
            // Clears the list's swipeEnabled flag for the duration of the drag; handleUp sets it
            // back to true.
            if (listView instanceof PullToRefreshListView) {
              if (logEnabled)
                AppLogger.trace(LOG_TAG + ": setting listView.enabled to false");
              ((PullToRefreshListView) listView).swipeEnabled = false;
            }
          }
        } else if (((deltaX < 0 && !rtl) || (deltaX > 0 && rtl)) && swipedRow != null) {
          // Move and draw stuff
          restingX = lastX;
          // Same bookkeeping as the right-swipe branch; here only a drag toward the icon side
          // (left in LTR, right in RTL) moves the row.
          lastX = event.getRawX();

          swipedRow.setTranslationX(deltaX);
          touchHandled = true;
          // Builds the icon views the first time this gesture reaches here; later moves only
          // translate the row.
          showIconActions();

          if (listView instanceof PullToRefreshListView) {
            if (logEnabled)
              AppLogger.trace(LOG_TAG + ": setting listView.enabled to false");
            ((PullToRefreshListView) listView).swipeEnabled = false;
          }
        }

        // setActionsVisible(true) has no side effect, so the callback hears onConfirm only when
        // this horizontal move did not move the row.
        if (this.swipeCallback != null) {
          this.setActionsVisible(touchHandled);

        }
      }
    }

    if (logEnabled)
      AppLogger.exit(LOG_TAG);

    return touchHandled;

  }

  /**
   * Decides whether the released row stays open. Any other path ends in resetSwipe, which restores
   * the list background and notifies the callback.
   */
  private boolean handleUp(MotionEvent event) {

    if (logEnabled)
      AppLogger.entry(LOG_TAG);

    boolean touchHandled = false;

    // End of a swallowed gesture: clearing the flag lets the next gesture be handled normally.
    if (motionEventCancelled) {
      if (logEnabled)
        AppLogger.trace(LOG_TAG + ": resetting motionEventCancelled to false");
      motionEventCancelled = false;
      if (logEnabled)
        AppLogger.exit(LOG_TAG + ": returning true, exiting quickly because motionEventCancelled was true");
      return true;
    }
    if (rightSwipeEnabled) {

      float deltaX = event.getRawX() - downX;
      float deltaY = event.getRawY() - downY;

      // Once the drag has backed up a little, the release closes the row instead of opening it.
      boolean isSwipeRightOrLeftAndSlightlyReverse = this.reverseSwipe;

      if (isSwipeRightOrLeftAndSlightlyReverse || this.swipeOpeningBeforeClosing) {

        if (isSwipeRightOrLeftAndSlightlyReverse) { // Swipe moved slightly in
                                                    // the opposite direction
          if (logEnabled)
            AppLogger.trace(LOG_TAG + ": isSwipeRightOrLeftAndSlightlyReverse = true");
          resetSwipe();
        }

        if (this.swipeOpeningBeforeClosing) { // Second swipe on the row that
                                              // was already swiped
          if (logEnabled)
            AppLogger.trace(LOG_TAG + ": isSwipeOpeningBeforeClosingOpenedSwipe = true");

          cancelListViewTouch(event);
        }
        if (logEnabled)
          AppLogger.exit(LOG_TAG + ": returning false");
        // Enable scrolling of list
        if (listView instanceof PullToRefreshListView) {
          ((PullToRefreshListView) listView).swipeEnabled = true;
        }
        // The list's swipe flag is restored before this early return, since the common restore
        // code below is skipped.
        return false;
      }

      // Same direction and dominance checks as handleMove, recomputed from the release point.
      boolean isRowSwipeable = isSwipeInDirection(event, deltaX);
      if (isRowSwipeable && (isSwipeAction2(deltaX))
          && ((Math.abs(deltaX) + touchSlop > Math.abs(deltaY)))) {
        if (logEnabled)
          AppLogger.trace(LOG_TAG + ": isRowSwipeable && isSwipeAction(deltaX)");

        // Animate row exposing buttons
        int translation = computeTranslation(event, deltaX);
        // Opening width and sign come from computeTranslation; animateRowTranslation keeps the
        // sign because right swipe is on.
        animateRowTranslation(translation);

        // revealActions below reaches showBackground, which sets actionsDrawn back to true, so the
        // row counts as open when this branch ends.
        this.actionsDrawn = false;
        swipeActionClicked = false;
        revealActions(event, deltaX);
        touchHandled = true;

        // The callback must already be set here, since it is dereferenced directly.
        swipeCallback.onCancel();
      } else {
        if (logEnabled)
          AppLogger.trace(LOG_TAG + ": else clause of (isRowSwipeable && isSwipeAction(deltaX))");
        resetSwipe();
      }
    } else { // Right swipe is not enabled
      if (hasIconActions()) {
        // Opens only if the finger was heading toward the icon side at release. LTR moves at 300,
        // 280 and 260 leave restingX 280; a release at 258 opens, but one at 290 resets.
        if ((!rtl && restingX > event.getRawX()) || (rtl && restingX < event.getRawX())) {

          // Open width is the first action's getWidth() times the count, so every icon is assumed
          // to share the first one's width. With 3 icons of 120 this gives 360.
          int translation = ((SwipeMenuItem) iconActions.get(0)).getWidth() * iconActions.size();
          // LTR gives +360, which animateRowTranslation flips to -360 (slide left); RTL gives
          // -360, flipped to +360 (slide right).
          animateRowTranslation(rtl ? -translation : translation);

          // As in the right-swipe branch, showIconActions below sets actionsDrawn to true again.
          this.actionsDrawn = false;
          swipeActionClicked = false;
          showIconActions();
          touchHandled = true;

          swipeCallback.onCancel();

        } else {
          resetSwipe();
        }
      } else {
        resetSwipe();

      }
    }

    // Enable scrolling of list
    if (listView instanceof PullToRefreshListView) {
      ((PullToRefreshListView) listView).swipeEnabled = true;
    }

    if (logEnabled)
      AppLogger.exit(LOG_TAG);

    return touchHandled;

  }

  /**
   * Brings the list back above the action views, drops the icon list and notifies the callback
   * through setActionsVisible(false), which calls onConfirm.
   */
  private void removeIconViews() {
    listView.bringToFront();
    if (this.iconViews != null) {
      this.iconViews.clear();
      this.iconViews = null;
      this.setActionsVisible(false);
    }
    // viewIds holds the ids of icon and text views alike, so this loop looks up every recorded id,
    // not only icons.
    for (int i = 0; i < viewIds.size(); i++) {
      View v = container.findViewById((Integer) viewIds.get(i));
      if (v != null)
        container.removeView(v);
    }
  }

  /**
   * Mirror of removeIconViews for the text side, walking the same shared viewIds list.
   */
  private void removeTextViews() {
    listView.bringToFront();
    if (this.textViews != null) {
      this.textViews.clear();
      this.textViews = null;
      this.setActionsVisible(false);
    }

    for (int i = 0; i < viewIds.size(); i++) {
      View v = container.findViewById((Integer) viewIds.get(i));
      if (v != null)
        container.removeView(v);
    }
  }

  /**
   * Runs on every resetSwipe, even when no row was open, and always calls onConfirm, so the
   * callback must be set.
   */
  private void resetBackground() {
    if (this.backgroundView != null) {
      this.backgroundView.setVisibility(View.GONE);
    }
    listView.setBackgroundColor(context.getResources().getColor(ColorRes.colorB));
    this.swipeCallback.onConfirm();
  }

  private void setBackground(View v, Drawable background) {
    v.setBackground(background);
  }

  /**
   * resolveAttribute follows references (third argument true) and the result's resourceId becomes
   * the background resource.
   */
  private void setAccentBackground(View v) {

    TypedValue a = new TypedValue();
    theme.resolveAttribute(android.R.attr.colorAccent, a, true);

    v.setBackgroundResource(a.resourceId);
  }

  /**
   * Stores the object in the shared static slot that getInstance returns.
   */
  public static void setInstance(SwipeGestureListener mainActivity) {
    if (logEnabled)
      AppLogger.entry(LOG_TAG + ":");
    instance = mainActivity;
    if (logEnabled)
      AppLogger.exit(LOG_TAG + ":");
  }

  public static SwipeGestureListener getInstance() {
    return instance;
  }

  /**
   * Static accessors that take the listener explicitly; the animation listener and
   * ActionClickListener read and write the outer object's state through them.
   */
  static Context getContext(SwipeGestureListener listener) {
    return listener.context;
  }

  static ArrayList getIconViews(SwipeGestureListener listener) {
    return listener.iconViews;
  }

  static boolean isRtl(SwipeGestureListener listener) {
    return listener.rtl;
  }

  static boolean isRightSwipeEnabled(SwipeGestureListener listener) {
    return listener.rightSwipeEnabled;
  }

  static ArrayList getTextViews(SwipeGestureListener listener) {
    return listener.textViews;
  }

  static void setRestingX(SwipeGestureListener listener, float restingX) {
    listener.restingX = restingX;
  }

  static void applyBackground(SwipeGestureListener listener, View v, Drawable background) {
    listener.setBackground(v, background);

  }

  static boolean isLogEnabled() {
    return logEnabled;
  }

  /**
   * Animates swipedRow to its open position; the listener runs the end-of-opening work once the
   * animation finishes.
   */
  private void animateRowTranslation(int translationX) {

    // The direction flips twice: computeTranslation negates for RTL when right swipe is off, and
    // this line negates again whenever right swipe is off. With LTR, right swipe off and three
    // icons of getWidth() 120, computeTranslation gives +360 and the row animates to -360 (slides
    // left).
    swipedRow.animate().translationX(!rightSwipeEnabled ? -translationX : translationX)
        .setListener(new Animator.AnimatorListener() {

          @Override
          public void onAnimationStart(Animator animation) {
          }

          @Override
          public void onAnimationRepeat(Animator animation) {
          }

          @Override
          public void onAnimationEnd(Animator animation) {
            // Raises the wrappers, then the icons, above the list so they draw on top and receive
            // taps.
            if (getIconViews(SwipeGestureListener.this) != null) {
              for (View actionView : (ArrayList<View>) actionViews) {
                actionView.bringToFront();
              }
              for (int i = 0; i < getIconViews(SwipeGestureListener.this).size(); i++) {
                ((ImageView) getIconViews(SwipeGestureListener.this).get(i)).bringToFront();
              }
            }
            // Text views exist only in right-swipe mode, so they are raised only then.
            if (isRightSwipeEnabled(SwipeGestureListener.this) && getTextViews(SwipeGestureListener.this) != null) {
              for (View actionView : (ArrayList<View>) actionViews) {
                actionView.bringToFront();
              }
              for (int i = 0; i < getTextViews(SwipeGestureListener.this).size(); i++) {
                ((TextView) getTextViews(SwipeGestureListener.this).get(i)).bringToFront();
              }
            }
            // After opening, -1 in LTR (or 10000 in RTL) makes a later release with no move in
            // between fail the heading test in handleUp, so the row resets.
            setRestingX(SwipeGestureListener.this,
                !isRtl(SwipeGestureListener.this) ? -1 : 10000);
          }

          @Override
          public void onAnimationCancel(Animator animation) {
          }
        });

  }

  private boolean isNotEmpty(List list) {
    return list != null && list.size() != 0;
  }

  /**
   * Adds one icon action as a clickable wrapper sized to the row plus a centered ImageView. The
   * icon's own width sets both its size and its slot: with rowHeight 200 and width 120 the
   * vertical margin is 40.
   */
  private void drawIconAction(int index) {
    SwipeMenuItem action = (SwipeMenuItem) iconActions.get(index);

    int dimension = action.getWidth();
    int margin = (rowHeight - dimension) / 2;

    ImageView imageView = new ImageView(context);
    imageView.setImageResource(action.getIcon());
    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    // Ids come from this class's counter and are recorded so the views can later be found and
    // removed by id.
    imageView.setId(generateViewId());

    if (action.getSubtitle() != null) {
      imageView.setContentDescription(action.getSubtitle());
    } else {
      imageView.setContentDescription("Swipe Action");
    }

    // idB keeps the index into iconActions and idC the layout mode; ActionClickListener reads both
    // to find which item to run.
    imageView.setTag(IdRes.idB, index);
    imageView.setTag(IdRes.idC, action.layoutMode);
    imageView.setTag(action.getCategory(), "for automation");

    RelativeLayout swipeText = new RelativeLayout(context);
    // The wrapper carries the icon's id so the click listener can find the icon from the wrapper
    // it receives.
    swipeText.setTag(IdRes.idA, imageView.getId());
    swipeText.setId(generateViewId());

    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(dimension, rowHeight);
    // Slots count from the far edge: with rowWidth 1080 and width 120, index 0 gets margin 960 and
    // index 1 gets 840 (left margins in LTR, right margins in RTL).
    if (!rtl) {
      rl.leftMargin = rowWidth - (index + 1) * dimension;
    } else {
      rl.rightMargin = rowWidth - (index + 1) * dimension;
    }
    rl.topMargin = rowTop;

    // The fill is skipped when getBackgroundColor() equals android.R.color.transparent.
    if (action.getBackgroundColor() != android.R.color.transparent) {
      swipeText.setBackgroundColor(action.getBackgroundColor());
    }
    // Low child indexes put the wrappers just above backgroundView, which sits at index 0, in the
    // container's drawing order; each icon goes in just above its wrapper.
    container.addView(swipeText, 1, rl);

    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(dimension, dimension);
    if (!rtl) {
      rlp.leftMargin = rowWidth - (index + 1) * dimension;
    } else {
      rlp.rightMargin = rowWidth - (index + 1) * dimension;
    }
    rlp.topMargin = rowTop + margin;
    int rowBottomScreenPos = this.swipedRow.getTop();
    // When the row's top is within one row height of the list's bottom edge, a bottom margin is
    // set as well.
    if (rowBottomScreenPos >= (this.listView.getBottom() - rowHeight)) {
      rlp.bottomMargin = rowBottom - margin;
    }
    container.addView(imageView, 2, rlp);

    iconViews.add(imageView);
    actionViews.add(swipeText);
    viewIds.add(imageView.getId());
    containerIds.add(swipeText.getId());
    // Taps on the whole wrapper, not only the icon, trigger the action.
    swipeText.setOnClickListener(new ActionClickListener());
  }

  /**
   * Creates the coloured strip behind the row once and afterwards only moves it to the current row
   * and shows it again. It is the only place that sets actionsDrawn to true.
   */
  private void showBackground() {
    if (backgroundView == null) {

      backgroundView = new View(context);

      // Uses the theme's accent colour when asked and a theme is known; otherwise a fixed
      // drawable.
      if (useAccentColor && theme != null) {
        setAccentBackground(backgroundView);
      } else {
        setBackground(backgroundView, ContextCompat.getDrawable(context, DrawableRes.drawableI));
      }

      RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
          rowHeight);
      rl.topMargin = rowTop;
      rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      container.addView(backgroundView, 0, rl);
    } else {
      RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
      rl.topMargin = rowTop;
      rl.height = rowHeight;
      backgroundView.setLayoutParams(rl);
      backgroundView.setVisibility(View.VISIBLE);
    }
    this.actionsDrawn = true;

    listView.setBackgroundColor(context.getResources().getColor(ColorRes.colorB));
  }

  /**
   * Shows the background, then builds every icon action once per reveal, because iconViews stays
   * non-null until removeIconViews.
   */
  private void showIconActions() {

    if (logEnabled)
      AppLogger.entry(LOG_TAG);

    showBackground();
    if (iconViews == null) {
      iconViews = new ArrayList<ImageView>();
      // Replaces actionViews; wrappers from an earlier text reveal stay listed in containerIds, so
      // removeActionViews still removes them.
      actionViews = new ArrayList<View>();
      for (int i = 0; i < iconActions.size(); i++) {
        if (logEnabled)
          AppLogger.trace(LOG_TAG + ": calling drawImageView");
        drawIconAction(i);
      }
    }
    if (logEnabled)
      AppLogger.exit(LOG_TAG);
  }


  /**
   * Text counterpart of showIconActions, guarded in the same way by textViews being null.
   */
  private void showTextActions() {

    if (logEnabled)
      AppLogger.entry(LOG_TAG);

    showBackground();

    if (textViews == null) {
      textViews = new ArrayList<TextView>();
      actionViews = new ArrayList<View>();
      for (int i = 0; i < textActions.size(); i++) {
        if (logEnabled)
          AppLogger.trace(LOG_TAG + ": calling drawTextView");
        drawTextAction(i);
      }
    }
    if (logEnabled)
      AppLogger.exit(LOG_TAG);
  }

  /**
   * Maps drag direction to a side: in LTR right shows text and left shows icons, RTL mirrors it,
   * and a zero delta shows nothing.
   */
  private void revealActions(MotionEvent event, float deltaX) {

    if (rtl) {
      if (isRightSwipe(event, deltaX)) {
        showIconActions();
      } else if (isLeftSwipe(event, deltaX)) {
        showTextActions();

      }
    } else {
      if (isRightSwipe(event, deltaX)) {
        showTextActions();
      } else if (isLeftSwipe(event, deltaX)) {
        showIconActions();
      }
    }
  }

  /**
   * Adds a wrapper getActionWidth() wide and one row tall, holding a centered TextView. Only a top
   * margin is set, so its horizontal position comes from the container's defaults.
   */
  private void drawTextAction(int index) {

    SwipeMenuItem action = (SwipeMenuItem) textActions.get(index);

    // Draw text action
    TextView textView = new TextView(context);
    textView.setId(generateViewId());
    textView.setText(action.getTitle());
    textView.setTextColor(action.getTextColor());

    textView.setTag(IdRes.idB, index);
    textView.setTag(IdRes.idC, action.layoutMode);
    textView.setTag(action.getCategory(), "for automation");

    textView.setGravity(Gravity.CENTER);

    RelativeLayout swipeText = new RelativeLayout(context);
    swipeText.setTag(IdRes.idA, textView.getId());
    swipeText.setId(generateViewId());

    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(getActionWidth(), rowHeight);
    rl.topMargin = rowTop;
    container.addView(swipeText, 1, rl);

    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
    // 20 px padding on each side keeps the title off the wrapper's edges.
    rlp.rightMargin = 20;
    rlp.leftMargin = 20;
    swipeText.addView(textView, 0, rlp);
    textViews.add(textView);
    actionViews.add(swipeText);
    viewIds.add(textView.getId());
    containerIds.add(swipeText.getId());

    swipeText.setOnClickListener(new ActionClickListener());

  }

  /**
   * Lock-free counter: reads, computes the next value and retries if another thread changed it
   * meanwhile. Ids run from 1 to 0x00FFFFFF; after returning 0x00FFFFFF the counter stores 1,
   * never 0.
   */
  public static int generateViewId() {
    for (;;) {
      final int result = nextViewId.get();
      int newValue = result + 1;
      if (newValue > 0x00FFFFFF)
        // wrap around when the id range is exhausted
        newValue = 1; // Roll over to 1, not 0.
      if (nextViewId.compareAndSet(result, newValue)) {
        return result;
      }
    }
  }

  /**
   * 150 dp converted with the system display density and truncated; at density 2.0 this is 300 px.
   */
  private int getActionWidth() {
    int actionWidth = 150;
    float scale = Resources.getSystem().getDisplayMetrics().density;
    actionWidth = (int) (actionWidth * scale);
    return actionWidth;
  }

  /**
   * Returns the signed distance that opens the row. With LTR, a left swipe and 3 icon actions of
   * getWidth() 120, the width is 360. With right swipe on, it is returned as -360. With right swipe
   * off it stays +360, and animateRowTranslation negates it.
   */
  private int computeTranslation(MotionEvent event, float deltaX) {
    int translationX = 0;
    if (rtl) {
      if (isRightSwipe(event, deltaX)) {
        // Reached only after isSwipeInDirection found icon actions for this side, so get(0) has an
        // element.
        int width = ((SwipeMenuItem) iconActions.get(0)).getWidth();
        translationX = iconActions.size() * width;
      } else if (isLeftSwipe(event, deltaX)) {
        translationX = getActionWidth();
      }
    } else // ltr
    {
      if (isRightSwipe(event, deltaX)) {
        translationX = getActionWidth();
      } else if (isLeftSwipe(event, deltaX)) {
        int width = ((SwipeMenuItem) iconActions.get(0)).getWidth();
        translationX = iconActions.size() * width;
      }
    }

    // Right-swipe mode signs the result by direction: in RTL a left swipe shows text and returns
    // -getActionWidth(), for example -300 at density 2.0.
    if (rightSwipeEnabled) {
      return isLeftSwipe(event, deltaX) ? -translationX : translationX;
    } else if (rtl) {
      return -translationX;
    } else {
      return translationX;
    }
  }

  /**
   * Fetches this row's actions by adapter position (visible index plus first visible position) and
   * stamps that position onto each item through setBadge. Both lists of the Pair are iterated, so
   * the provider has to return non-null lists.
   */
  private void loadActions() {

    int firstVisiblePosition = listView.getFirstVisiblePosition();

    Pair pair = dataProvider.getSwipeActions(rowIndex + firstVisiblePosition);
    textActions = (List) pair.first;
    iconActions = (List) pair.second;

    for (SwipeMenuItem action : (List<SwipeMenuItem>) textActions) {
      action.setBadge(rowIndex + firstVisiblePosition);
    }
    for (SwipeMenuItem action : (List<SwipeMenuItem>) iconActions) {
      action.setBadge(rowIndex + firstVisiblePosition);
    }
  }

  /**
   * Bounds come from the child's position inside the list and feed the margins of the background
   * and action views.
   */
  private void captureRowBounds() {
    rowTop = swipedRow.getTop();
    rowBottom = swipedRow.getBottom();
    rowHeight = swipedRow.getHeight();
    rowWidth = swipedRow.getWidth();
  }

  /**
   * Mirror of isRightSwipe: a mouse or stylus must pass -touchSlop, while any negative finger
   * delta counts.
   */
  private Boolean isLeftSwipe(MotionEvent event, float deltaX) {

    if (logEnabled)
      AppLogger.entry(LOG_TAG + " deltaX " + deltaX);
    boolean retVal = false;

    int eventSource = event.getToolType(0);
    if ((eventSource == MotionEvent.TOOL_TYPE_MOUSE) || (eventSource == MotionEvent.TOOL_TYPE_STYLUS)) {
      if (logEnabled)
        AppLogger.exit(LOG_TAG + "  toolType is MOUSE or STYLUS " + eventSource);
      return deltaX < -touchSlop;
    }
    if (logEnabled)
      AppLogger.exit(LOG_TAG + "  toolType is not a MOUSE or STYLUS");
    retVal = (deltaX < 0);

    return retVal;

  }

  /**
   * Open means actions are drawn and none has been tapped yet.
   */
  public boolean isSwipeOpen() {
    return actionsDrawn && !swipeActionClicked;
  }

  boolean isSwipeInDirection(MotionEvent event, float deltaX) {
    // In LTR a right swipe needs text actions and a left swipe needs icon actions; RTL mirrors this.
    // No direction means not swipeable.
    return isRightSwipe(event, deltaX) ? (rtl ? hasIconActions() : hasTextActions())
        : isLeftSwipe(event, deltaX) ? (rtl ? hasTextActions() : hasIconActions()) : false;
  }

  boolean isSameSwipedRow() {
    return this.sameRowSwipe;
  }

  /**
   * Also false when no row is under the touch, so every direction check fails without a row.
   */
  boolean hasIconActions() {

    if (logEnabled)
      AppLogger.entry(LOG_TAG);

    return swipedRow != null && isNotEmpty(iconActions);
  }

  boolean hasTextActions() {

    if (logEnabled)
      AppLogger.entry(LOG_TAG);

    return swipedRow != null && isNotEmpty(textActions);
  }

  boolean hasAnyActions() {

    return hasTextActions() || hasIconActions();
  }

  /**
   * Each call returns a new listener that turns swiping off while the list is drag-scrolling or
   * flinging, and back on at any other scroll state.
   */
  public AbsListView.OnScrollListener getScrollListener() {
    return new AbsListView.OnScrollListener() {
      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      }

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isLogEnabled())
          AppLogger.trace(LOG_TAG + ": scrollState = " + scrollState + ", calling setEnabled with "
              + !(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                  || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING));
        setSwipeEnabled(
            !(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
                scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING));

      }
    };
  }

  /**
   * Hides the wrappers in the current list, then removes every recorded wrapper by id, including
   * ones dropped from actionViews when it was replaced.
   */
  protected void removeActionViews() {
    if (actionViews != null) {
      for (View v : (ArrayList<View>) actionViews) {
        v.setVisibility(View.GONE);
      }
      actionViews.clear();
      actionViews = null;
    }
    if (containerIds != null && container != null) {
      for (int i = 0; i < containerIds.size(); i++) {
        View v = container.findViewById((Integer) containerIds.get(i));
        if (v != null)
          container.removeView(v);
      }
    }
  }

  /**
   * Undoes the views only when a row is open; the background reset and both flag resets run in
   * every case. removeIconViews and resetBackground can each call onConfirm, so one reset may
   * notify the callback more than once.
   */
  public void resetSwipe() {
    if (logEnabled)
      AppLogger.entry(LOG_TAG);

    if (swipedRow != null && actionsDrawn) {
      // Clearing the listener keeps this closing animation from running the opening listener's end
      // logic, which would raise the action views and reset restingX.
      swipedRow.animate().translationX(0).setListener(null);
      removeIconViews();
      // Text views are drawn only in right-swipe mode.
      if (rightSwipeEnabled) {
        removeTextViews();
      }
      removeActionViews();
      swipedRow = null;
    }
    resetBackground();
    this.actionsDrawn = false;
    swipeActionClicked = false;

    if (logEnabled)
      AppLogger.exit(LOG_TAG);
  }

  public void setSwipeEnabled(boolean enabled) {
    if (logEnabled)
      AppLogger.entry(LOG_TAG + ": " + enabled);
    this.enabled = enabled;
    if (logEnabled)
      AppLogger.exit(LOG_TAG);
  }

  /**
   * Hit-tests again and compares against the row index kept from the previous down; a miss (-1)
   * never matches. As a side effect swipedRow is set to the newly hit child.
   */
  void updateSameRow(MotionEvent event) {
    if (logEnabled)
      AppLogger.entry(LOG_TAG);

    int tempRowIndex = findTouchedRow(event);
    sameRowSwipe = (this.rowIndex != -1 && this.rowIndex == tempRowIndex);
    if (logEnabled)
      AppLogger.exit(LOG_TAG + ": isSameSwipedRow = " + sameRowSwipe);
  }

  /**
   * Marks a small backing-up of the drag. After deltaX 120, a move to 100 is positive, smaller and
   * 20 apart (under 90), so reverseSwipe becomes true; a jump from 200 to 100 is 100 apart and
   * does not. The flag stays set until the next down.
   */
  void updateReverseState(float deltaX) {
    if (logEnabled)
      AppLogger.entry(LOG_TAG);

    float tempDeltaX = lastDeltaX; // Save the last deltaX
    lastDeltaX = (float) deltaX; // update the last deltaX
    float distanceFromLastSwipedLoc = tempDeltaX - (float) deltaX;

    if ((float) deltaX > 0
        && ((float) deltaX < (float) tempDeltaX)
        && (Math.abs(
            distanceFromLastSwipedLoc) < 90)) { // Swiping right while delta X
                                                // decreases slightly
      this.reverseSwipe = true;
    }

    if ((float) lastDeltaX < 0
        && ((float) lastDeltaX > (float) tempDeltaX)
        && (Math.abs(
            distanceFromLastSwipedLoc) < 90)) { // Swiping left while delta X
                                                // increases slightly
      this.reverseSwipe = true;
    }
    if (logEnabled)
      AppLogger.exit(LOG_TAG);
  }

  /*
   * Detects a swipe in the opposite direction of the first one on the row that was already swiped.
   */
  void checkOpeningBeforeClosing(MotionEvent event, float deltaX) {
    if (logEnabled)
      AppLogger.entry(LOG_TAG + ": initialXOnSwipeStart=" + initialXOnSwipeStart + " Math.floor(initialXOnSwipeStart)="
          + Math.floor(initialXOnSwipeStart) + " deltax=" + deltaX + " Math.floor(deltaX)=" + Math.floor(deltaX)
          + " isSameRow=" + isSameSwipedRow());

    // Check if opening before closing ...
    if (Math.floor(initialXOnSwipeStart) == 0) {
      this.initialXOnSwipeStart = deltaX;
    }
    // A first move of +50 followed by -20 on the same row as the previous gesture counts as
    // opening the other side before closing.
    if (Math.floor(initialXOnSwipeStart) > 0 && Math.floor(deltaX) < 0 && isSameSwipedRow()
        || Math.floor(initialXOnSwipeStart) < 0 && Math.floor(deltaX) > 0 && isSameSwipedRow()) {
      // Cancel scrolling of list
      cancelListViewTouch(event);
      if (logEnabled)
        AppLogger.trace(LOG_TAG + ": setting isSwipeOpeningBeforeClosingOpenedSwipe = true");
      this.swipeOpeningBeforeClosing = true;
    }

    if (logEnabled)
      AppLogger.exit(LOG_TAG);
  }

  /**
   * Showing has no side effect; hiding reports onConfirm to the callback.
   */
  public boolean setActionsVisible(boolean visible) {

    if (logEnabled)
      AppLogger.entry(LOG_TAG + ": show = " + visible);

    if (visible) {
      if (logEnabled)
        AppLogger.exit(LOG_TAG + ": returning true");
      return true;
    } else {
      this.swipeCallback.onConfirm();

      if (logEnabled)
        AppLogger.exit(LOG_TAG + ": returning false");
      return false;
    }

  }

  public void setSwipeCallback(DialogCallback callback) {
    this.swipeCallback = callback;
  }

  /**
   * Keeps ancestors from intercepting, then feeds the list a copy of the event turned into
   * ACTION_CANCEL so it drops its scroll or press; the copy from obtain is recycled afterwards.
   */
  void cancelListViewTouch(MotionEvent event) {

    if (logEnabled)
      AppLogger.entry(LOG_TAG);

    listView.requestDisallowInterceptTouchEvent(true);

    MotionEvent cancelEvent = MotionEvent.obtain(event);
    // The pointer index is packed into the action bits so the cancel refers to the same pointer as
    // the original event.
    cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));

    listView.onTouchEvent(cancelEvent);
    cancelEvent.recycle();

    if (logEnabled)
      AppLogger.exit(LOG_TAG);
  }

  /**
   * Dispatches by masked action while swiping is neither blocked by the provider nor disabled;
   * other actions, such as extra pointers, fall through as unhandled.
   */
  @Override
  public boolean onTouch(View button, MotionEvent event) {
    if (logEnabled)
      AppLogger.entry(LOG_TAG + ": enabled = " + enabled);
    boolean touchHandled = false;

    if (!this.dataProvider.isSwipeBlocked() && enabled) {
      switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN: {
        if (logEnabled)
          AppLogger.trace(LOG_TAG + ": Action_Down Start **************************************************");

        // After an action tap, new touches are ignored until the delayed resetSwipe clears the
        // flag.
        if (swipeActionClicked) {
          if (logEnabled)
            AppLogger.trace(LOG_TAG + ": Action_Down End  **************************************************");
          return false;
        }

        touchHandled = handleDown(event);
        if (logEnabled)
          AppLogger.trace(LOG_TAG + ": Action_Down End  **************************************************");
        break;
      }

      case MotionEvent.ACTION_MOVE: {
        if (logEnabled)
          AppLogger.trace(LOG_TAG + ": Action_Move Start **************************************************");

        touchHandled = handleMove(event);
        if (logEnabled)
          AppLogger.trace(LOG_TAG + ": Action_Move End **************************************************");
        break;
      }

      case MotionEvent.ACTION_UP: {
        if (logEnabled)
          AppLogger.trace(LOG_TAG + ": Action_Up Start **************************************************");
        touchHandled = handleUp(event);
        if (logEnabled)
          AppLogger.trace(LOG_TAG + ": Action_Up End  **************************************************");
        break;

      }
      // Sets the same flag as a same-row close, so remaining moves and the next up are swallowed;
      // the next down clears it.
      case MotionEvent.ACTION_CANCEL: {
        if (logEnabled)
          AppLogger.trace(LOG_TAG + ": Action_Cancel Start **************************************************");
        // The system is cancelling the touch events
        motionEventCancelled = true;
        if (logEnabled)
          AppLogger.trace(LOG_TAG + ": Action_Cancel End **************************************************");

        break;
      }
      } // switch event.getActionMasked()
    }
    if (logEnabled)
      AppLogger.exit(LOG_TAG + ": touchHandled = " + touchHandled);
    return touchHandled;
  }

  /**
   * Converts the raw touch point into list coordinates and returns the index of the first visible
   * child whose hit rectangle contains it, or -1. List at screen (0, 200) and touch at (50, 450)
   * gives (50, 250), matching a child spanning 200 to 400.
   */
  int findTouchedRow(MotionEvent event) {

    if (logEnabled)
      AppLogger.entry(LOG_TAG);

    Rect rect = new Rect();
    int childCount = listView.getChildCount();
    int[] listViewCoords = new int[2];
    listView.getLocationOnScreen(listViewCoords);
    int x = (int) event.getRawX() - listViewCoords[0];
    int y = (int) event.getRawY() - listViewCoords[1];
    View child;
    int touchedRow = -1;
    this.swipedRow = null;
    for (int i = 0; i < childCount; i++) {
      child = listView.getChildAt(i);
      child.getHitRect(rect);
      if (rect.contains(x, y)) {
        this.swipedRow = child;
        touchedRow = i;
        break;
      }
    }

    if (logEnabled)
      AppLogger.exit(LOG_TAG + ": " + rowIndex);
    return touchedRow;
  }

  /**
   * getSwipeActions returns text actions as first and icon actions as second; isSwipeBlocked
   * returning true makes onTouch ignore every event.
   */
  public interface SwipeActionProvider {
    Pair getSwipeActions(int position);

    boolean isSwipeBlocked();
  }

  /**
   * Handles a tap on an action wrapper: highlights and scales the action, then runs its item and
   * closes the row after a delay.
   */
  private final class ActionClickListener implements View.OnClickListener {

    @Override
    public void onClick(final View v) {

      SwipeGestureListener.this.swipeActionClicked = true;

      // The wrapper's idA tag holds the id of the icon or text view it was built around.
      final View itemView = SwipeGestureListener.this.container.findViewById((Integer) v.getTag(IdRes.idA));
      if (itemView == null)
        return;
      // Text actions recolour their wrapper, while icon actions get a new drawable on the icon
      // itself.
      if (itemView instanceof TextView) {

        v.setBackgroundColor(getContext(SwipeGestureListener.this).getResources().getColor(ColorRes.colorA));
      } else {
        applyBackground(SwipeGestureListener.this, itemView,
            ContextCompat.getDrawable(getContext(SwipeGestureListener.this), DrawableRes.drawableA));
      }

      ViewPropertyAnimator scaleAnimator = itemView.animate().scaleXBy((float) 0.22).scaleYBy((float) 0.22).setInterpolator(new OvershootInterpolator());
      scaleAnimator.setDuration(2000);
      SwipeGestureListener.this.container.findViewById(itemView.getId()).animate().scaleXBy((float) 0.22).scaleYBy((float) 0.22).setInterpolator(new OvershootInterpolator()).setDuration(2000);

      // The layout mode stored at draw time chooses the list: 1 reads textActions, 2 reads
      // iconActions, and any other value only closes the row.
      final int actionType = (Integer) itemView.getTag(IdRes.idC);

      Handler handler = new Handler();
      // Runs 300 ms after the tap on the Handler's thread, the thread that delivered the click;
      // resetSwipe there also clears swipeActionClicked.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {

          if (actionType == 1) {

            // idB holds the index this action had when it was drawn.
            SwipeMenuItem menuEntry = (SwipeMenuItem) textActions.get((Integer) itemView.getTag(IdRes.idB));
            menuEntry.onItemClicked();

          } else if (actionType == 2) {
            SwipeMenuItem menuEntry = (SwipeMenuItem) iconActions.get((Integer) itemView.getTag(IdRes.idB));
            menuEntry.onItemClicked();
          }

          resetSwipe();
        }
      }, 300);
    }
  }
}
