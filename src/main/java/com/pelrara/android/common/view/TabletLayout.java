/*
 * Arranges child panes in a row or column like a LinearLayout, but treats children flagged
 * offScreen in their TabletLayout.LayoutParams specially: hidden ones get zero size during the
 * parent measure and are placed past the container's end, and the container measures itself larger
 * by the biggest off-screen size. Children are tracked by id: viewIds keeps the order they were
 * added, viewIndexes maps each id to its current child index, and ViewOrderIterable walks that
 * order yielding child indexes. Per-id visibility states, where an absent entry means hidden, are
 * changed by showOnly, slideIn and slideOut and reported to an optional listener. A slide builds a
 * ViewSlideAnimation that works out per-child translation and resize amounts from current
 * positions and applies them frame by frame, then SlideAnimationListener records the final state.
 * showOnly and container size changes instead set relayoutPending, so the next onMeasure places
 * everything at once through setupViewsImmediate.
 */
package com.pelrara.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.pelrara.android.common.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * An adaptation of LinearLayout that shows several panes next to each other on a tablet.
 * <p/>
 * Every child view must have a unique ID.
 * <p/>
 * You can define two types of views:
 * <ul>
 * <li><p><b>Onscreen</b> - Onscreen views are laid out in the container
 * linearly (like a regular LinearLayout)</p></li>
 * <li><p><b>Offscreen</b> - Offscreen views are laid out past the end
 * of the container - visually 'offscreen'. They are shown and hidden with
 * <i>showOnly()</i>, <i>slideIn()</i> and <i>slideOut()</i>.</p></li>
 * </ul>
 * Views can be configured with additional options:
 * <ol>
 * <li><b>Translation</b> - The view may be shifted while other views slide in or out.</li>
 * <li><b>Resizing</b> - The view may change its size between a <i>minimum</i> size and
 * its full size while other views slide in or out.</li>
 * <li><b>Unobscured</b> - A size or a percentage of the view that should stay visible
 * when following views are moved over it.</li>
 * </ol>
 */
public class TabletLayout extends LinearLayout {

    //
    // CONSTANTS
    //

    private static final int SLIDE_DURATION = 600;


    //
    // INTERFACES
    //

    /**
     * Calculates the size of offscreen views.
     */
    public interface OffScreenViewSizeCalculator {

        /**
         * Returns the width of the view with the given id for the given container width.
         */
        public int calculateWidth(Context context, int viewId, int hintWidth);

        /**
         * Returns the height of the view with the given id for the given container height.
         */
        public int calculateHeight(Context context, int viewId, int hintHeight);

    }

    /**
     * The four states are separate bits, though each view id holds only one state at a time;
     * slideInAnimated and slideOutAnimated test them with bitwise AND, and isVisible treats every
     * state other than VISIBILITY_HIDDEN as visible.
     */
    public interface OffScreenViewVisibilityListener {

        public static final int VISIBILITY_HIDDEN = 0x01;
        public static final int VISIBILITY_HIDING = 0x02;
        public static final int VISIBILITY_SHOWING = 0x04;
        public static final int VISIBILITY_SHOWN = 0x08;

        /**
         * Called whenever the visibility state of an off screen view changes.
         *
         * @param viewId
         * @param visibilityState
         */
        public void onVisibilityStateChanged(int viewId, int visibilityState);

    }


    //
    // STATIC CLASSES
    //

    public static class LayoutParams extends LinearLayout.LayoutParams {

        /**
         * Corresponds to the width or height measurement of a view depending
         * on the orientation.
         */
        public int size;

        /**
         * Whether or not this view starts offscreen.
         */
        @ViewDebug.ExportedProperty(category = "layout")
        public boolean offScreen;

        /**
         * Whether or not this view can be resized.
         */
        @ViewDebug.ExportedProperty(category = "layout")
        public boolean resizable;

        /**
         * The minimum size the view can be resized to.
         */
        @ViewDebug.ExportedProperty(category = "layout")
        public int minSize;

        /**
         * The amount of unobscured space of the view.
         */
        @ViewDebug.ExportedProperty(category = "layout")
        public int unobscurableSize;

        /**
         * The percentage of unobscured space of the view.
         */
        @ViewDebug.ExportedProperty(category = "layout")
        public float unobscurablePercent;

        /**
         * Whether or not this view can be translated.
         */
        @ViewDebug.ExportedProperty(category = "layout")
        public boolean translatable;

        /**
         * Chooses which unobscured setting getVisibleSize and setupViewsImmediate read: true means
         * the pixel unobscurableSize, false means unobscurablePercent. The XML constructor sets it
         * only when the attribute is present; params built in code keep the Java defaults of false
         * here and 0 for the percent, so none of such a view is kept unobscured.
         */
        protected boolean usesUnobscurableSize;

        /**
         * Reads the TabletLayout_Layout attributes on top of the LinearLayout ones; size is not
         * read here and is filled in later by measurement.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.TabletLayout_Layout);
            // translatable defaults to offScreen.
            offScreen = a.getBoolean(R.styleable.TabletLayout_Layout_offScreen, false);
            // Example: offScreen="true" with no translatable attribute makes the view
            // translatable; an explicit translatable value wins.
            translatable = a.getBoolean(R.styleable.TabletLayout_Layout_translatable, offScreen);
            resizable = a.getBoolean(R.styleable.TabletLayout_Layout_resizable, false);
            minSize = a.getDimensionPixelSize(R.styleable.TabletLayout_Layout_minSize, 0);
            unobscurableSize = a.getDimensionPixelSize(R.styleable.TabletLayout_Layout_unobscurableSize, 0);
            // The default of 1 keeps the whole view unobscured, so following views may not move
            // over it at all.
            unobscurablePercent = a.getFloat(R.styleable.TabletLayout_Layout_unobscurablePercent, 1f);
            // Together with the next line this clamps the percent into 0..1, so 1.5 becomes 1 and
            // -0.2 becomes 0.
            unobscurablePercent = Math.min(1f, unobscurablePercent);
            unobscurablePercent = Math.max(0f, unobscurablePercent);
            // Presence of the attribute, not its value, selects pixel mode, so
            // unobscurableSize="0dp" still switches the view to pixel mode with nothing kept
            // unobscured.
            usesUnobscurableSize = a.hasValue(R.styleable.TabletLayout_Layout_unobscurableSize);
            // The TypedArray must be recycled after use; every value has been copied into a field
            // by this point.
            a.recycle();
        }

        /**
         * The constructors for code-built params leave every TabletLayout field at its Java
         * default: not off screen, not translatable or resizable, with zero sizes and a zero
         * percent.
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height, weight);
        }

        /**
         * generateLayoutParams(ViewGroup.LayoutParams) passes a value of that static type, so this
         * is the overload chosen there.
         */
        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        /**
         * Lets code-built params switch to pixel mode, since otherwise only the XML constructor
         * sets this flag.
         */
        public void setUsesUnobscurableSize(boolean usesUnobscurableSize) {
            this.usesUnobscurableSize = usesUnobscurableSize;
        }

    }

    /**
     * Completes a slide once its animation ends, turning the transitional states set by
     * slideInAnimated or slideOutAnimated into final ones.
     */
    private class SlideAnimationListener implements Animation.AnimationListener {

        private int viewId = View.NO_ID;

        private boolean slideIn;

        public SlideAnimationListener(int viewId, boolean slideIn) {
            this.viewId = viewId;
            this.slideIn = slideIn;
        }

        @Override
        public void onAnimationStart(Animation arg0) {
        }

        /*
         * For slide in, the target view is marked as shown.
         *
         * For slide out, the target view and all views after it that are still
         * visible are marked as hidden.
         */
        @Override
        public void onAnimationEnd(Animation arg0) {
            // Slide out: slideOutAnimated marked the target and every view after it in add order
            // as hiding; here they become hidden.
            if (!slideIn) {
                // Set the hiding views hidden
                boolean stop = false;
                // The target may have been removed while the animation ran; then there is no index
                // to stop at and nothing is changed.
                Integer viewIndex = viewIndexes.get(viewId);
                if (viewIndex == null) {
                    return;
                }
                // The stop flag is set on the target and checked at the top of the next pass, so
                // the target itself is included. Example: add order A, B, C, D sliding out B
                // visits D, C, B and then breaks.
                for (int index : getReverseViewOrderIterable()) {
                    /*
                     * We start at the end and move backwards, up to and
                     * including the target view.
                     */
                    if (stop) {
                        break;
                    }
                    if (index == viewIndex) {
                        stop = true;
                    }
                    View slideView = getChildAt(index);
                    if (slideView == null) {
                        continue;
                    }
                    int slideViewId = slideView.getId();
                    // Each view that is still not hidden is set hidden and reported to the
                    // listener once.
                    if (TabletLayout.this.isVisible(slideViewId)) {
                        setVisibilityState(slideViewId, OffScreenViewVisibilityListener.VISIBILITY_HIDDEN);
                    }
                }
            } else {
                // This sets the view as shown
                setVisibilityState(viewId, OffScreenViewVisibilityListener.VISIBILITY_SHOWN);
            }
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

    }

    /**
     * Works out at construction how far each child must be translated and how much it must grow or
     * shrink to slide the target in or out, and plays those amounts back in applyTransformation.
     * All arrays are indexed by child index, and entries left at zero mean the child takes no
     * part.
     */
    private class ViewSlideAnimation extends Animation {

        private boolean slideIn;

        private int viewId;

        // Each is indexed by child index

        private View[] childViews;

        /**
         * Start sizes for views that will be shrunk or expanded
         */
        private int[] sizeAnchors;

        /**
         * Size change for each view that is resized
         */
        private int[] sizeWindows;

        /**
         * Start shifts for views that are translated
         */
        private float[] shiftAnchors;

        /**
         * The total possible shift for each view being translated
         */
        private float[] shiftWindows;

        /**
         * Captured once at construction, so a change of orientation during the animation is not
         * picked up.
         */
        private boolean isHorizontal;

        /**
         * Picked from shiftWindows at the end of initAnimation; applyTransformation multiplies it
         * by the interpolated time to get the common shift for a frame, which each view then
         * clamps to its own window.
         */
        private float maxShift;

        /**
         * Must be constructed while the children are in their pre-slide positions, since
         * initAnimation reads current coordinates, sizes and translations as the anchors.
         */
        public ViewSlideAnimation(int viewId, boolean slideIn) {
            this.viewId = viewId;
            this.slideIn = slideIn;
            isHorizontal = TabletLayout.this.isHorizontal();
            initAnimation();
        }

        /**
         * Calculates the start values and the amounts by which the views will be translated or resized.
         */
        protected void initAnimation() {
            // Unboxing here relies on the callers having checked that the id is in viewIndexes.
            int viewIndex = viewIndexes.get(viewId);
            int amount;
            /*
             * Number of views that we want to instantiate information for
             */
            if (slideIn) {
                // For a slide in only the target and views added before it are recorded; the
                // arrays are sized to the target's position in add order plus one, and addShift
                // skips any index beyond that.
                amount = viewIds.indexOf(viewId) + 1;
            } else {
                // A slide out may shift every view, so every child gets an entry.
                amount = getChildCount();
            }
            childViews = new View[amount];
            sizeAnchors = new int[amount];
            sizeWindows = new int[amount];
            shiftAnchors = new float[amount];
            shiftWindows = new float[amount];

            final View view = getChildAt(viewIndex);
            final LayoutParams params = (LayoutParams) view.getLayoutParams();
            // Positive when there is ground to cover; when zero or less the first loop below does
            // nothing.
            int amountToMove = calculateAmountToMove(view);

            childViews[viewIndex] = view;

            if (isHorizontal) {
                sizeAnchors[viewIndex] = view.getWidth();
                shiftAnchors[viewIndex] = view.getTranslationX();
            } else {
                sizeAnchors[viewIndex] = view.getHeight();
                shiftAnchors[viewIndex] = view.getTranslationY();
            }

            // The first next() yields the target itself, which becomes prev; each later step pairs
            // an earlier view (child) with the view after it (prev).
            Iterator<Integer> iter = getReverseViewOrderIterableFrom(viewId).iterator();
            View prevView = view;
            int prevIndex = iter.next();
            int index;
            LayoutParams prevParams = params;
            while (iter.hasNext() && amountToMove > 0) {
                /*
                 * Start at the target view and work backwards, index is
                 * always one removed from prevIndex
                 */
                index = iter.next();

                final View childView = getChildAt(index);
                final LayoutParams vlp = (LayoutParams) childView.getLayoutParams();

                // Hidden off-screen views get no entry and do not become prev, so the gap is
                // measured against the last shown view.
                if (vlp.offScreen && !isVisible(childView.getId())) {
                    continue;
                }

                childViews[index] = childView;

                if (isHorizontal) {
                    shiftAnchors[index] = childView.getTranslationX();
                    sizeAnchors[index] = childView.getWidth();
                } else {
                    shiftAnchors[index] = childView.getTranslationY();
                    sizeAnchors[index] = childView.getHeight();
                }

                // Note we dont do this for slide in as these items, do not need to be translated from onscreen position
                if (!slideIn && prevParams.translatable) {
                    float canMove;

                    if (isHorizontal) {
                        // Gap between prev's leading edge less its left margin and child's
                        // trailing edge less its right margin. Example: child at x 0 with width
                        // 300 and prev at x 500, margins 0, gives 200; with 400 to move, prev and
                        // every later shown view get +200, leaving 200 for views further back.
                        canMove = Math.abs((int) prevView.getX() - prevParams.leftMargin - (int) childView.getX() - childView.getWidth() + vlp.rightMargin);
                    } else {
                        canMove = Math.abs((int) prevView.getY() - prevParams.topMargin - (int) childView.getY() - childView.getHeight() + vlp.bottomMargin);
                    }

                    canMove = Math.min(amountToMove, canMove);
                    if (0 < canMove) {
                        amountToMove -= canMove;
                        // slideIn is always false in this branch, so the shift is positive and
                        // moves views toward the end.
                        addShift(prevIndex, slideIn ? -canMove : canMove);
                        if (amountToMove <= 0) {
                            break;
                        }
                    }

                }

                // Resize is common to both slide out and slide in
                if (vlp.resizable) {
                    // Slide in shrinks the view down to minSize; slide out grows it back to the
                    // largest size maxSizes recorded for it. Example: slide in with width 500,
                    // minSize 300 and 400 to move gives 200 of shrink, leaving 200.
                    float canResize;
                    if (isHorizontal) {
                        canResize = Math.min(amountToMove, Math.abs(
                                slideIn ? childView.getWidth() - vlp.minSize :
                                        maxSizes.get(childView.getId()) - childView.getWidth()));
                    } else {
                        canResize = Math.min(amountToMove, Math.abs(
                                slideIn ? childView.getHeight() - vlp.minSize :
                                        maxSizes.get(childView.getId()) - childView.getHeight()));
                    }
                    if (0 < canResize) {
                        amountToMove -= canResize;
                        // Stored negative for a shrink; the size change itself happens in
                        // applyTransformation, not here.
                        sizeWindows[index] = (int) (slideIn ? -canResize : canResize);
                        if (amountToMove <= 0) {
                            break;
                        }
                    }
                }

                // prev advances only past recorded views, so skipped hidden views never act as
                // prev.
                prevParams = vlp;
                prevView = childView;
                prevIndex = index;
            }

            // Slide in, second pass: from the first view in add order up to the target, each
            // translatable view is moved back over the coverable part of the view before it, so
            // the target's room comes from overlap as well as from shrinking.
            if (slideIn) {

                /*
                 * Move on to the views before the target view, in layout order
                 */

                iter = getViewOrderIterable().iterator();
                // The first view is never moved in this pass; it only serves as the first prev.
                prevIndex = iter.next();
                // Stops once prev is the target, so the target is the last view this pass can
                // shift.
                while (iter.hasNext() && prevIndex != viewIndex && amountToMove > 0) {

                    index = iter.next();
                    // Views skipped above were never recorded
                    if (childViews[index] == null) {
                        // prev is not advanced here, so the next recorded view is compared with
                        // the last recorded one.
                        continue;
                    }
                    // Skip views that are not translatable
                    if (!((LayoutParams) childViews[index].getLayoutParams()).translatable) {
                        // A view that cannot move still becomes prev, so later views are measured
                        // against it.
                        prevIndex = index;
                        continue;
                    }

                    // How far this view already overlaps the previous one
                    int intersect;

                    if (isHorizontal) {
                        // Overlap already present: prev's far edge minus this view's start.
                        // Example: prev at x 0 with width 300 and this view at x 250 gives 50.
                        intersect = (int) (childViews[prevIndex].getX() + childViews[prevIndex].getWidth() - childViews[index].getX());
                    } else {
                        intersect = (int) (childViews[prevIndex].getY() + childViews[prevIndex].getHeight() - childViews[index].getY());
                    }

                    // Room to move is prev's coverable part less the existing overlap. Example:
                    // prev width 300 with unobscurablePercent 0.5 has 150 coverable; less 50 of
                    // overlap gives 100, capped by amountToMove.
                    float canMove = Math.min(amountToMove, getVisibleSize(
                            childViews[prevIndex], isHorizontal) - Math.max(0, intersect));

                    if (0 < canMove) {
                        amountToMove -= canMove;
                        // A negative shift moves this view and every later recorded, shown view
                        // toward the start together.
                        addShift(index, -canMove);
                        if (amountToMove <= 0) {
                            break;
                        }
                    }

                    prevIndex = index;

                }

            } else {

                // Here we need to mark all views as shifting by the same amount
                float shift = shiftWindows[viewIndex];
                // The target's window came from addShift in the first pass; it is copied, not
                // added, to every later view, hidden ones included, so views after the target move
                // with it. If the target got no shift, later views are left out.
                if (0 != shift) {
                    iter = getViewOrderIterableFrom(viewId).iterator();
                    iter.next(); // burn, this is the view we already did
                    while (iter.hasNext()) {
                        index = iter.next();
                        // The view is recorded here as well, since the first pass only visits the
                        // target and earlier views.
                        View childView = childViews[index] = getChildAt(index);
                        shiftWindows[index] = shift;

                        if (isHorizontal) {
                            shiftAnchors[index] = childView.getTranslationX();
                            sizeAnchors[index] = childView.getWidth();
                        } else {
                            shiftAnchors[index] = childView.getTranslationY();
                            sizeAnchors[index] = childView.getHeight();
                        }

                    }
                }

            }

            // Scans every entry, including the zeros of unrecorded views.
            maxShift = 0;
            for (float mapped : shiftWindows) {
                if (Math.abs(mapped) > maxShift) {
                    maxShift = mapped;
                }
            }

        }

        /**
         * Slide in: how far the target's far edge, counting its left margin, lies past the
         * container end. Example: x 1000, width 400, margin 0 in a 1200 container gives 200. Slide
         * out: container size minus x plus the left margin, so x 800 in a 1200 container gives
         * 400.
         */
        protected int calculateAmountToMove(View view) {
            final LayoutParams params = (LayoutParams) view.getLayoutParams();
            if (isHorizontal) {
                if (slideIn) {
                    return (int) view.getX() + params.leftMargin + view.getWidth() - containerWidth;
                } else {
                    return containerWidth - (int) view.getX() + params.leftMargin;
                }
            } else {
                if (slideIn) {
                    return (int) view.getY() + params.topMargin + view.getHeight() - containerHeight;
                } else {
                    return containerHeight - (int) view.getY() + params.topMargin;
                }
            }
        }

        /**
         * Called once per frame; it changes child translations and sizes directly and leaves the
         * Transformation argument untouched.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation ig) {

            // Stops quietly if the target was removed during the animation.
            if (!viewIndexes.containsKey(viewId)) {
                return;
            }

            final float ft = interpolatedTime * maxShift;

            // Slide in touches only the target and earlier views, matching its smaller arrays;
            // slide out walks all views from the end.
            for (int index : slideIn ? getReverseViewOrderIterableFrom(viewId) : getReverseViewOrderIterable()) {

                // Unrecorded entries keep a zero anchor, so this also avoids reading null from
                // childViews; views with zero size are skipped too.
                if (sizeAnchors[index] <= 0) {
                    continue;
                }

                View childView = childViews[index];

                if (0 != shiftWindows[index]) {
                    float anchor = shiftAnchors[index];
                    if (isHorizontal) {
                        // Slide-in windows are negative, so max caps the frame shift at the
                        // window; slide out mirrors this with min. Example: window -200 and
                        // maxShift -300 give max(-150, -200) = -150 at time 0.5 and -200 at time
                        // 1.
                        childView.setTranslationX(anchor + (slideIn
                                ? Math.max(ft, shiftWindows[index]) : Math.min(ft, shiftWindows[index])));
                    } else {
                        childView.setTranslationY(anchor + (slideIn
                                ? Math.max(ft, shiftWindows[index]) : Math.min(ft, shiftWindows[index])));
                    }
                }

                if (sizeWindows[index] != 0) {
                    LayoutParams clp = (LayoutParams) childView.getLayoutParams();
                    // Sizes follow the interpolated time directly rather than maxShift. Example:
                    // anchor 500 and window -200 at time 0.25 give 450.
                    clp.size = sizeAnchors[index] + (int) (sizeWindows[index] * interpolatedTime);
                    // Each resized view is remeasured at its new size and the whole container is
                    // laid out again within the same frame.
                    measureChild(childView, false);
                    onLayout(true, 0, 0, containerWidth, containerHeight);
                }

            }

        }

        /**
         * Adds the shift to the given view and every view after it in add order, so a group keeps
         * its spacing as it moves.
         */
        private void addShift(int viewIndex, float shift) {
            Iterator<Integer> iter =
                    getViewOrderIterableFrom(getChildAt(viewIndex).getId()).iterator();
            while (iter.hasNext()) {
                int index = iter.next();
                // A slide in only records views up to the target
                if (index >= shiftWindows.length) {
                    continue;
                }
                View childView = getChildAt(index);
                LayoutParams lp = (LayoutParams) childView.getLayoutParams();
                // Hidden off-screen views are not moved.
                if (lp.offScreen && !isVisible(childView.getId())) {
                    continue;
                }
                shiftWindows[index] += shift;
            }
        }

    }

    /**
     * Walks the ids in add order, forward or backward, optionally starting at a target id which is
     * itself included, and yields each one's child index from viewIndexes. The object is its own
     * iterator, so calling iterator() again restarts it and one instance cannot drive two loops at
     * once; the helper methods create a new instance for each loop.
     */
    private class ViewOrderIterable implements Iterable<Integer>, Iterator<Integer> {

        protected boolean reverse;

        protected Integer target;

        private Iterator<Integer> iter;

        private boolean isEmpty;

        public ViewOrderIterable(boolean reverse) {
            this(reverse, null);
        }

        public ViewOrderIterable(boolean reverse, Integer target) {
            this.reverse = reverse;
            this.target = target;
        }

        @Override
        public Iterator<Integer> iterator() {
            int index;
            // The order is copied when iteration starts, so views added or removed during a loop
            // do not disturb it.
            LinkedList<Integer> viewIds = new LinkedList<Integer>(TabletLayout.this.viewIds);
            iter = reverse ? viewIds.descendingIterator() : viewIds.iterator();
            // Skipping ahead stops just before the target. Example: five ids with the target at
            // position 1: forward skips 1, reverse skips 5 - 1 - 1 = 3, so next() then returns the
            // target.
            if (target != null) {
                index = viewIds.indexOf(target);
                if (index < 0) {
                    // An unknown target gives an empty walk rather than a full one.
                    isEmpty = true;
                } else {
                    if (reverse) {
                        index = viewIds.size() - 1 - index;
                    }
                    for (int i = 0; i < index; ++i) {
                        iter.next();
                    }
                }
            }
            return this;
        }

        @Override
        public boolean hasNext() {
            // Lets hasNext and next work even if iterator() was never called.
            init();
            return isEmpty ? false : iter.hasNext();
        }

        @Override
        public Integer next() {
            init();
            // Yields the child index, not the id; if the id has no entry in viewIndexes the result
            // is null.
            return isEmpty ? null : viewIndexes.get(iter.next());
        }

        @Override
        public void remove() {
            // Removal is not supported, since the walk runs over a copy.
            throw new UnsupportedOperationException();
        }

        private void init() {
            if (iter == null) {
                iterator();
            }
        }

    }


    //
    // VARIABLES
    //

    private OffScreenViewVisibilityListener visibilityListener;

    /**
     * Consulted by measureChild when a size is refreshed; with no calculator set, such views get
     * size 0.
     */
    private OffScreenViewSizeCalculator sizeCalculator;

    /**
     * Id to current child index; rebuilt by updateIndexes whenever children shift.
     */
    private HashMap<Integer, Integer> viewIndexes;

    /**
     * Id to visibility state; an id with no entry counts as hidden, so views are hidden until
     * shown.
     */
    private HashMap<Integer, Integer> visibilityStates;

    /**
     * Largest size along the orientation seen per id; slide out grows resizable views back to it,
     * and it is emptied whenever relayoutPending is set true.
     */
    private HashMap<Integer, Integer> maxSizes;

    /**
     * Ids in the order views were added; addView always appends, even when a child index is given,
     * and this order, not child order, drives layout, measurement and slides.
     */
    private LinkedList<Integer> viewIds;

    /**
     * Size from the last onMeasure spec, without the off-screen extension; used as the end of the
     * visible area.
     */
    private int containerWidth;

    private int containerHeight;

    /**
     * Set by showOnly or a change of container size and cleared by the next full pass of
     * onMeasure, which then places views through setupViewsImmediate.
     */
    private boolean relayoutPending;


    //
    // INITIALIZATION
    //

    public TabletLayout(Context _context) {
        // init2 runs right after the superclass constructor so the collections exist before any
        // child is added.
        super(_context);
        init2(_context);
    }

    public TabletLayout(Context _context, AttributeSet _attrs) {
        super(_context, _attrs);
        init2(_context);
    }

    public TabletLayout(Context _context, AttributeSet _attrs, int _defStyle) {
        super(_context, _attrs, _defStyle);
        init2(_context);
    }

    /**
     * XML children get TabletLayout params, which the casts throughout this class need.
     */
    @Override
    public TabletLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new TabletLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * Records the id, keeps viewIndexes in step and positions the new child right after the
     * previously added view, without waiting for a layout pass.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams _params) {

        // Start off by keeping the view indices
        final int id = child.getId();
        // NO_ID counts as an id too, so only one child may lack an id.
        if (viewIds.contains(id)) {
            throw new IllegalStateException("Views in TabletLayout must have unique IDs (including views with no IDs). Duplicate ID: " + id);
        }
        viewIds.add(id);
        // The child count before the add is the index an appended child receives.
        int viewIndex = getChildCount();
        super.addView(child, index, _params);
        // Index -1 means append; an insert before the end shifts later children, so the whole map
        // is rebuilt.
        if (index >= 0 && viewIndex > index) {
            updateIndexes();
        } else {
            viewIndexes.put(id, viewIndex);
        }

        // Takes the size from the calculator and measures the child exactly; its max size is reset
        // to this value.
        measureChild(child, true);
        updateMaxSize(id, isHorizontal() ? child.getMeasuredWidth() : child.getMeasuredHeight(), true);

        // Here we layout the view in the correct place, after the previously added view
        int x = 0;
        int y = 0;

        if (isHorizontal()) {
            x = ((LayoutParams) child.getLayoutParams()).leftMargin;
        } else {
            y = ((LayoutParams) child.getLayoutParams()).topMargin;
        }

        if (1 < getChildCount()) {
            // The second to last id is the view added just before this one, which need not be the
            // preceding child.
            View prev = getChildAt(viewIndexes.get(viewIds.get(viewIds.size() - 2)));
            if (isHorizontal()) {
                // Take over the translation of the previous view and place this view after it
                child.setTranslationX(prev.getTranslationX());
                // Example: prev left 0, width 300, right margin 10 and this view's left margin 5
                // give x 315.
                x = prev.getLeft() + prev.getWidth() + ((LayoutParams)prev.getLayoutParams()).rightMargin + x;
            } else {
                // Take over the translation of the previous view and place this view below it
                child.setTranslationY(prev.getTranslationY());
                y = prev.getTop() + prev.getHeight() + ((LayoutParams)prev.getLayoutParams()).bottomMargin + y;
            }
        }

        // Lays the child out now so its position is valid before the next layout pass.
        child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());

    }

    /**
     * Keeps viewIds and viewIndexes in step with the children; visibility states and max sizes for
     * the id are kept.
     */
    @Override
    public void removeView(View view) {
        super.removeView(view);
        // Integer.valueOf selects LinkedList.remove(Object); with a plain int the call would
        // remove by position instead.
        viewIds.remove(Integer.valueOf(view.getId()));
        Integer index = viewIndexes.remove(view.getId());
        // Only a removal before the end shifts other children's indexes.
        if (index != null && getChildCount() > index) {
            updateIndexes();
        }
    }

    @Override
    public void removeViewAt(int index) {
        // The view is looked up first because its id is needed after it is removed.
        View view = getChildAt(index);
        if (view != null) {
            super.removeViewAt(index);
            viewIds.remove(Integer.valueOf(view.getId()));
            if (getChildCount() > index) {
                updateIndexes();
            }
        }
    }

    @Override
    public void removeViewInLayout(View view) {
        super.removeViewInLayout(view);
        viewIds.remove(Integer.valueOf(view.getId()));
        Integer index = viewIndexes.remove(view.getId());
        if (index != null && getChildCount() > index) {
            updateIndexes();
        }
    }

    /**
     * Ids are collected before the superclass removes the views, since afterwards getChildAt
     * returns other views; the index map is then rebuilt in full.
     */
    @Override
    public void removeViews(int start, int count) {
        for (int i = start; i < start + count; ++i) {
            View view = getChildAt(i);
            if (view != null) {
                viewIds.remove(Integer.valueOf(view.getId()));
            }
        }
        super.removeViews(start, count);
        updateIndexes();
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        for (int i = start; i < start + count; ++i) {
            View view = getChildAt(i);
            if (view != null) {
                viewIds.remove(Integer.valueOf(view.getId()));
            }
        }
        super.removeViewsInLayout(start, count);
        updateIndexes();
    }

    @Override
    public void removeAllViews() {
        // With no children left, updateIndexes simply empties the map.
        super.removeAllViews();
        viewIds.clear();
        updateIndexes();
    }

    @Override
    public void removeAllViewsInLayout() {
        super.removeAllViewsInLayout();
        viewIds.clear();
        updateIndexes();
    }

    /**
     * Moving a child to the end changes child indexes but not viewIds, so layout order stays the
     * same.
     */
    @Override
    public void bringChildToFront(View child) {
        if (child != null && indexOfChild(child) >= 0) {
            super.bringChildToFront(child);
            updateIndexes();
        }
    }

    public void setOffScreenViewSizeCalculator(OffScreenViewSizeCalculator _sizeCalculator) {
        sizeCalculator = _sizeCalculator;
    }

    public void setOffScreenViewVisibilityListener(OffScreenViewVisibilityListener _listener) {
        visibilityListener = _listener;
    }

    /**
     * Uses a 600 ms accelerate-decelerate slide.
     */
    public void slideIn(int viewId) {
        slideInAnimated(viewId, SLIDE_DURATION, new AccelerateDecelerateInterpolator());
    }

    /**
     * Every state is dropped first, so views not listed become hidden without a listener call; the
     * listed ones are set shown and reported. The new arrangement is applied on the next
     * onMeasure, which this method does not request.
     */
    public void showOnly(int... viewIds) {
        visibilityStates.clear();
        for (int viewId : viewIds) {
            setVisibilityState(viewId, OffScreenViewVisibilityListener.VISIBILITY_SHOWN);
        }
        relayoutPending = true;
    }

    public void slideOut(int viewId) {
        slideOutAnimated(viewId, SLIDE_DURATION, new AccelerateDecelerateInterpolator());
    }

    /**
     * Showing and hiding views count as visible, as do shown ones.
     */
    public boolean isVisible(int viewId) {
        return OffScreenViewVisibilityListener.VISIBILITY_HIDDEN != getVisibilityState(viewId);
    }


    //
    // LAYOUT OVERRIDES
    //

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children without params span the cross axis and wrap along the orientation.
        return this.isHorizontal() ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected TabletLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Anything other than TabletLayout params or a subclass is rejected, so the ViewGroup
        // converts it with generateLayoutParams.
        return LayoutParams.class.isAssignableFrom(p.getClass());
    }


    //
    // VIEW OVERRIDES
    //

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The old container size, kept to detect a resize.
        int dw = containerWidth;
        int dh = containerHeight;

        containerWidth = MeasureSpec.getSize(widthMeasureSpec);
        containerHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (!relayoutPending) {
            // A resize starts a relayout and, through setRelayoutPending, forgets max sizes.
            setRelayoutPending(dw != containerWidth || dh != containerHeight);
        }

        // A full pass runs during a relayout or when no view is visible; otherwise
        // measureOffScreen reuses the sizes stored in the params.
        if (relayoutPending || !anyNotHidden()) {

            /*
             * Hidden off screen views are given a zero size while the
             * superclass measures, and get their own layout params back
             * afterwards.
             */

            HashMap<View, LayoutParams> cached = new HashMap<View, LayoutParams>();

            // isHorizontal() will not change during executation
            boolean isHorizontal = isHorizontal();
            View childView;
            LayoutParams childParams;
            for (int viewIndex : getViewOrderIterable()) {

                if ((childView = getChildAt(viewIndex)) != null) {
                    childParams = (LayoutParams) childView.getLayoutParams();
                    // During a relayout every off-screen view gets zero size; otherwise only
                    // hidden ones do, so the LinearLayout measure divides space among the rest.
                    if (childParams.offScreen && (relayoutPending || !isVisible(childView.getId()))) {
                        cached.put(childView, childParams);
                        childView.setLayoutParams(isHorizontal
                                ? new LayoutParams(0, childParams.height)
                                : new LayoutParams(childParams.width, 0));
                    }
                }

            }

            // The superclass measure runs while those views carry zero-size params.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int max = 0;
            for (int index : getViewOrderIterable()) {
                childView = getChildAt(index);
                // Restored views are measured alone at their calculator size and max keeps the
                // largest, so off-screen sizes 300 and 500 give 500; views the superclass measured
                // store their measured size in lp.size for later measureChild calls.
                if ((childParams = cached.get(childView)) != null) {
                    // Restore the params of the off screen view and measure it on its own
                    childView.setLayoutParams(childParams);
                    measureChild(childView, true);
                    max = Math.max(childParams.size, max);
                } else {
                    ((LayoutParams) childView.getLayoutParams()).size = isHorizontal ? childView.getMeasuredWidth() : childView.getMeasuredHeight();
                }
                // During a relayout each max size is replaced; otherwise it can only grow.
                updateMaxSize(childView.getId(), isHorizontal ? childView.getMeasuredWidth() : childView.getMeasuredHeight(), relayoutPending);
            }
            if (isHorizontal) {
                // Extends the measured size past the container by the largest off-screen size,
                // leaving room for those views beyond the end.
                setMeasuredDimension(containerWidth + max, containerHeight);
            } else {
                setMeasuredDimension(containerWidth, containerHeight + max);
            }

            if (relayoutPending) {
                // Cleared before setupViewsImmediate so that it runs with the flag off.
                setRelayoutPending(false);
                // The last showing off-screen view in add order is the target; with none, views
                // keep their current translations.
                childView = getLastShowingOffScreenView();
                // then for any showing items, attempt to resize everything, but only things that we expand, will expand too
                if (childView != null) {
                    setupViewsImmediate(childView.getId());
                }
            }

        } else {
            measureOffScreen(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * Ignores the bounds passed in; children are placed from the container's own origin.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (this.isHorizontal()) {
            layoutHorizontal(changed, l, t, r, b);
        } else {
            layoutVertical(changed, l, t, r, b);
        }
    }


    //
    // HELPERS
    //

    protected void init2(Context _context) {
        // Creates the collections every other method reads; they must exist before any addView.
        viewIndexes = new HashMap<Integer, Integer>();
        maxSizes = new HashMap<Integer, Integer>();
        visibilityStates = new HashMap<Integer, Integer>();
        viewIds = new LinkedList<Integer>();
    }

    protected boolean isHorizontal() {
        return getOrientation() == LinearLayout.HORIZONTAL;
    }

    protected int getVisibilityState(int viewId) {
        Integer visibility = visibilityStates.get(viewId);
        if (visibility == null) {
            // An id never set, or dropped by showOnly, reads as hidden.
            return OffScreenViewVisibilityListener.VISIBILITY_HIDDEN;
        }
        return visibility;
    }

    /**
     * Each call returns a fresh walk, so nested loops do not share state.
     */
    protected Iterable<Integer> getViewOrderIterable() {
        return new ViewOrderIterable(false);
    }

    protected Iterable<Integer> getViewOrderIterableFrom(int viewId) {
        return new ViewOrderIterable(false, viewId);
    }

    protected Iterable<Integer> getReverseViewOrderIterable() {
        return new ViewOrderIterable(true);
    }

    protected Iterable<Integer> getReverseViewOrderIterableFrom(int viewId) {
        return new ViewOrderIterable(true, viewId);
    }


    //
    // PRIVATE HELPERS
    //

    protected void setRelayoutPending(boolean relayoutNeeded) {
        // Forgetting max sizes lets the next measure start them afresh.
        this.relayoutPending = relayoutNeeded;
        if (relayoutNeeded) {
            maxSizes.clear();
        }
    }

    /**
     * Returns the part of the view that following views may cover. Example: width 400 with percent
     * 0.25 keeps 100 unobscured and returns 300; in pixel mode an unobscurableSize of 500 gives
     * -100, clamped to 0.
     */
    private static int getVisibleSize(View view, boolean isHorizontal) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        int viewSize = isHorizontal ? view.getWidth() : view.getHeight();
        int visible = layoutParams.usesUnobscurableSize
                ? viewSize - layoutParams.unobscurableSize : viewSize - (int) (layoutParams.unobscurablePercent * viewSize);
        return Math.max(0, Math.min(viewSize, visible));
    }

    /**
     * Rebuilds from the current children; ids are unique because addView rejects duplicates.
     */
    private void updateIndexes() {
        viewIndexes.clear();
        View view;
        for (int i = 0; i < getChildCount(); i++) {
            view = getChildAt(i);
            viewIndexes.put(view.getId(), i);
        }
    }

    /**
     * Example: a stored 400 and a new 350 keep 400 unless a reset is asked for, in which case it
     * becomes 350.
     */
    private void updateMaxSize(int viewId, int viewSize, boolean relayoutPending) {
        maxSizes.put(
                viewId, relayoutPending || !maxSizes.containsKey(viewId)
                ? viewSize : Math.max(viewSize, maxSizes.get(viewId)));
    }

    /**
     * The listener is called on every set, even when the state does not change.
     */
    private void setVisibilityState(int viewId, int visibilityState) {
        visibilityStates.put(viewId, visibilityState);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityStateChanged(viewId, visibilityState);
        }
    }

    /**
     * True if any view has a state other than hidden, showing and hiding included.
     */
    private boolean anyNotHidden() {
        Collection<Integer> visibilityValues = visibilityStates.values();
        for (Integer state : visibilityValues) {
            if (OffScreenViewVisibilityListener.VISIBILITY_HIDDEN != state) {
                return true;
            }
        }
        return false;
    }

    private void measureOffScreen(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures all views with their current sizes and adds the largest off screen view to the container size

        int max = 0;

        View child;
        LayoutParams lp;
        for (int index : getViewOrderIterable()) {
            child = getChildAt(index);
            lp = (LayoutParams) child.getLayoutParams();
            measureChild(child, false);
            // Only off-screen sizes count, whatever their state, so the extension is the largest
            // off-screen size.
            max = lp.offScreen ? Math.max(lp.size, max) : max;
        }

        if (isHorizontal()) {
            setMeasuredDimension(containerWidth + max, containerHeight);
        } else {
            setMeasuredDimension(containerWidth, max + containerHeight);
        }

    }

    /**
     * Measures the child exactly with its size along the orientation and the container size across it.
     * If updateSize is set, the size is first taken from the size calculator.
     */
    private void measureChild(View child, boolean updateSize) {
        boolean isHorizontal = isHorizontal();
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (updateSize) {
            // Without a calculator the size stays 0; negative results are clamped to 0.
            lp.size = 0;
            if (sizeCalculator != null) {
                lp.size = Math.max(0, isHorizontal ?
                        sizeCalculator.calculateWidth(getContext(), child.getId(), containerWidth)
                        : sizeCalculator.calculateHeight(getContext(), child.getId(), containerHeight));
            }
        }
        int widthMeasureSpec, heightMeasureSpec;
        if (isHorizontal) {
            // Exact along the orientation with lp.size and exact across with the container size,
            // whatever the child's own width or height params say.
            widthMeasureSpec = LinearLayout.MeasureSpec.makeMeasureSpec(lp.size, LinearLayout.MeasureSpec.EXACTLY);
            heightMeasureSpec = LinearLayout.MeasureSpec.makeMeasureSpec(containerHeight, LinearLayout.MeasureSpec.EXACTLY);
        } else {
            widthMeasureSpec = LinearLayout.MeasureSpec.makeMeasureSpec(containerWidth, LinearLayout.MeasureSpec.EXACTLY);
            heightMeasureSpec = LinearLayout.MeasureSpec.makeMeasureSpec(lp.size, LinearLayout.MeasureSpec.EXACTLY);
        }
        child.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Example: container 1200 with A (300), B (400) and a hidden off-screen C, margins 0: A at 0,
     * B at 300, C at 1200, and x does not advance for C.
     */
    private void layoutHorizontal(boolean changed, int l, int t, int r, int b) {

        // Lay out the views one after another, hidden off screen views go past the end of the container
        int x = 0;
        int dx;
        LayoutParams lp;
        View child;

        for (int index : getViewOrderIterable()) {

            child = getChildAt(index);
            lp = (LayoutParams) child.getLayoutParams();

            if (lp.offScreen && (relayoutPending || !isVisible(child.getId()))) {
                dx = lp.leftMargin + containerWidth;
                child.layout(dx, 0, dx + child.getMeasuredWidth(), child.getMeasuredHeight());
            } else {
                dx = lp.leftMargin + x;
                child.layout(dx, 0, dx + child.getMeasuredWidth(), child.getMeasuredHeight());
                x = dx + child.getMeasuredWidth() + lp.rightMargin;
            }

        }

    }

    /**
     * Same rule as layoutHorizontal, along y and against the container height.
     */
    private void layoutVertical(boolean changed, int l, int t, int r, int b) {
        // Lay out the views one below another, hidden off screen views go past the bottom of the container
        int y = 0;
        int dy;
        LayoutParams lp;
        View child;

        for (int index : getViewOrderIterable()) {

            child = getChildAt(index);
            lp = (LayoutParams) child.getLayoutParams();

            if (lp.offScreen && (relayoutPending || !isVisible(child.getId()))) {
                dy = lp.topMargin + containerHeight;
                child.layout(0, dy, child.getMeasuredWidth(), dy + child.getMeasuredHeight());
            } else {
                dy = lp.topMargin + y;
                child.layout(0, dy, child.getMeasuredWidth(), dy + child.getMeasuredHeight());
                y = dy + child.getMeasuredHeight() + lp.bottomMargin;
            }

        }
    }

    /**
     * Returns without change for an unknown id, a view not marked offScreen, or one already
     * showing or shown.
     */
    private void slideInAnimated(int viewId, final int duration, final Interpolator interpolator) {

        Integer viewIndex = viewIndexes.get(viewId);

        if (viewIndex == null) {
            return;
        }

        final View view = getChildAt(viewIndex);
        final int viewVisibility = getVisibilityState(viewId);
        if (view == null
                || !((LayoutParams) view.getLayoutParams()).offScreen
                || (0 != (viewVisibility & OffScreenViewVisibilityListener.VISIBILITY_SHOWING)
                || 0 != (viewVisibility & OffScreenViewVisibilityListener.VISIBILITY_SHOWN))) {
            return;
        }

        // Set before the animation is built so the target counts as visible in addShift and is
        // shifted along with the views before it.
        setVisibilityState(viewId, OffScreenViewVisibilityListener.VISIBILITY_SHOWING);

        final Animation slideInAnim =
                new ViewSlideAnimation(viewId, true);
        slideInAnim.setDuration(duration);
        slideInAnim.setInterpolator(interpolator);

        // The listener marks the view as shown when the animation ends
        slideInAnim.setAnimationListener(new SlideAnimationListener(viewId, true));

        // Started on the container; the animation moves the children itself in
        // applyTransformation.
        startAnimation(slideInAnim);

    }

    /**
     * A view never shown reads as hidden, so this returns at once for it, as it does for views
     * already hiding.
     */
    private void slideOutAnimated(int viewId, final int duration, final Interpolator interpolator) {

        Integer viewIndex = viewIndexes.get(viewId);

        if (viewIndex == null) {
            return;
        }

        final View view = getChildAt(viewIndex);
        final int viewVisibility = getVisibilityState(viewId);
        if (view == null
                || !((LayoutParams) view.getLayoutParams()).offScreen
                || (0 != (viewVisibility & OffScreenViewVisibilityListener.VISIBILITY_HIDING)
                || 0 != (viewVisibility & OffScreenViewVisibilityListener.VISIBILITY_HIDDEN))) {
            return;
        }

        boolean reached = false;
        View next;
        /*
         * Mark the target view and all views after it as 'hiding', starting
         * from the last view
         */
        for (int nextIndex : getReverseViewOrderIterable()) {
            if (reached) {
                break;
            }
            // Same stop rule as SlideAnimationListener: the target is included and the loop ends
            // on the next pass.
            reached = (nextIndex == viewIndex) || reached;
            next = getChildAt(nextIndex);
            // Views already hiding are not reported again; hiding views still count as visible, so
            // addShift still shifts them.
            if (OffScreenViewVisibilityListener.VISIBILITY_HIDING != getVisibilityState(next.getId())) {
                setVisibilityState(next.getId(), OffScreenViewVisibilityListener.VISIBILITY_HIDING);
            }
        }

        final Animation slideInAnim = new ViewSlideAnimation(viewId, false);
        slideInAnim.setDuration(duration);
        slideInAnim.setInterpolator(interpolator);
        slideInAnim.setAnimationListener(new SlideAnimationListener(viewId, false));

        startAnimation(slideInAnim);

    }

    /**
     * First off-screen view in add order that is not hidden, or null.
     */
    private View getFirstShowingOffScreenView() {
        View v;
        LayoutParams lp;
        for (int i : getViewOrderIterable()) {
            v = getChildAt(i);
            lp = (LayoutParams) v.getLayoutParams();
            if (lp.offScreen && isVisible(v.getId())) {
                return v;
            }
        }
        return null;
    }

    /**
     * Last such view; onMeasure uses it as the target for setupViewsImmediate.
     */
    private View getLastShowingOffScreenView() {
        View v;
        LayoutParams lp;
        for (int i : getReverseViewOrderIterable()) {
            v = getChildAt(i);
            lp = (LayoutParams) v.getLayoutParams();
            if (lp.offScreen && isVisible(v.getId())) {
                return v;
            }
        }
        return null;
    }

    /**
     * Places the target and earlier views in one step, with no animation. The first pass packs
     * them so each starts after the unobscured part of the one before, resizable views at minSize;
     * the second walks back from the target and spends the room left in the container, growing
     * resizable views toward their measured size and moving translatable views toward the end.
     */
    private void setupViewsImmediate(int viewId) {

        int index = viewIndexes.get(viewId);
        int viewIdIndex = viewIds.indexOf(viewId);
        // Arrays are sized by the target's position in add order and indexed by child index, as in
        // ViewSlideAnimation.
        int amount = viewIdIndex + 1;
        /*
        Start positions, start sizes and translations of the views, by child index
        */
        float[] animationStart = new float[amount];
        int[] measureStart = new int[amount];
        float[] animationExpectedPeak = new float[amount];
        // Isolate var just in case
        final boolean isHorizontal = isHorizontal();
        Iterator<Integer> iter = getViewOrderIterable().iterator();
        int measure = 0;
        float start = 0;
        float end = 0;
        View rootView;
        LayoutParams rootParams;

        /*
        Place the views one after another, each one starting after the unobscured part of the previous one
        */
        while (iter.hasNext() && 0 < amount) {

            int i = iter.next();
            --amount;
            rootView = getChildAt(i);
            rootParams = (LayoutParams) rootView.getLayoutParams();

            animationStart[i] = start;
            // Resizable views start at their minimum; others use the size just measured.
            measure = rootParams.resizable ? rootParams.minSize :
                    (isHorizontal ? rootView.getMeasuredWidth() : rootView.getMeasuredHeight());
            measureStart[i] = measure;

            // Where the view would be laid out without any translation
            float position = (isHorizontal ? (float) rootParams.leftMargin : rootParams.topMargin) + end;
            // The translation that takes the view from its laid-out position to its packed start.
            if (rootParams.translatable) {
                animationExpectedPeak[i] = start - position;
            }

            // Example: a 400 view with unobscurablePercent 0.25 moves the next start on by 100.
            start += (float) Math.max(0, Math.min(measure, rootParams.usesUnobscurableSize
                    ? rootParams.unobscurableSize : (int) (rootParams.unobscurablePercent * measure)));
            // end is this view's untranslated far edge, not counting its right margin.
            end = measure + position;

        }

        // Example: container 1200 with a packed target start of 500 and size 400 leaves a minY of
        // 300.
        float containerSize = isHorizontal ? containerWidth : containerHeight;
        // The room left after showing the target view completely
        float minY = containerSize - animationStart[index] - measureStart[index];
        for (int valueIndex : getReverseViewOrderIterableFrom(viewId)) {

            rootView = getChildAt(valueIndex);
            rootParams = (LayoutParams) rootView.getLayoutParams();

            // Hidden off-screen views lose any translation and take no room.
            if (rootParams.offScreen && !isVisible(rootView.getId())) {
                // Hidden views are not translated
                if (isHorizontal) {
                    rootView.setTranslationX(0);
                } else {
                    rootView.setTranslationY(0);
                }
                continue;
            }

            if (rootParams.resizable) {

                int currentMeasure;
                if (isHorizontal) {
                    currentMeasure = rootView.getMeasuredWidth();
                } else {
                    currentMeasure = rootView.getMeasuredHeight();
                }

                if (0 < minY) {
                    // Grow the view back towards its measured size with the room that is left
                    measure = Math.max(measureStart[valueIndex], currentMeasure);
                    // Example: packed size 200, measured 350 and 300 of room: the view grows by
                    // 150 and 150 of room stays.
                    if (measureStart[valueIndex] != measure) {
                        float adjustment = Math.min(minY, measure - measureStart[valueIndex]);
                        minY -= adjustment;
                        measureStart[valueIndex] = (int) (adjustment + measureStart[valueIndex]);
                    }
                }

                // Remeasured only when the size differs from what was measured.
                if (currentMeasure != measureStart[valueIndex]) {
                    rootParams.size = measureStart[valueIndex];
                    measureChild(rootView, false);
                }

            }

            if (rootParams.translatable) {
                if (0 < minY) {
                    // Move the view towards the end of the container with the room that is left
                    float limit = containerSize - measureStart[valueIndex];
                    // limit keeps the view's far edge inside the container. Example: container
                    // 1200, size 400, packed start 500: limit 800, so at most 300 more.
                    if (animationStart[valueIndex] < limit) {
                        float adjustment = Math.min(minY, limit - animationStart[valueIndex]);
                        minY -= adjustment;
                        animationExpectedPeak[valueIndex] = adjustment + animationExpectedPeak[valueIndex];
                    }
                }
                // The translation is set even when no room was left, so the packed arrangement
                // always applies.
                if (isHorizontal) {
                    rootView.setTranslationX(animationExpectedPeak[valueIndex]);
                } else {
                    rootView.setTranslationY(animationExpectedPeak[valueIndex]);
                }
            }

        }

    }

}
