/*
 * Lays children out in a row or column in the order they were added, putting offScreen children
 * whose state is 1 past the viewport's end edge and sliding children along the main axis, mostly
 * by translation. Each child id maps to a visibility state (1, 2, 4 or 8), which measuring, layout
 * and the slide methods all read. onMeasure takes the viewport from the measure specs, caches each
 * child's main-axis size in LayoutParams.measuredSize and pendingSizes, and may call
 * setupViewsImmediate to set translations at once. slideIn and slideOut change states, then run a
 * SlideAnimation whose precomputed per-child deltas and size offsets are applied each frame, and a
 * SlideAnimationListener writes the final states.
 */
package com.pelrara.android.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import app.resources.StyleableRes;

import i18n.LocaleUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

public class TabletLayout extends LinearLayout {

	/**
	 * Per-child settings read by measuring, layout and the slide animation. Only the XML
	 * constructor reads them; the other two constructors leave every added field at its Java
	 * default, so maxSizeRatio is 0 and all the booleans are false.
	 */
	public static class LayoutParams extends LinearLayout.LayoutParams {

		/**
		 * Main-axis size that measureChildSize measures the child to exactly; it comes from the
		 * size calculator, a LinearLayout pass, setupViewsImmediate for fixed-size children, or an
		 * animation frame.
		 */
		public int measuredSize;
		/**
		 * An offScreen child is laid out past the viewport end while its state is 1 or a full
		 * remeasure is pending; slideIn and slideOut accept only such children.
		 */
		public boolean offScreen;
		public boolean offsetWhenHidden;
		public boolean fixedSize;
		public int fixedSizeValue;

		public int maxSizePx;
		public float maxSizeRatio;
		/**
		 * True only when the XML sets maxSizePx; maxSizePx then replaces maxSizeRatio times the
		 * main-axis size wherever a max size is computed.
		 */
		protected boolean hasMaxSize;

		public boolean pinned;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(android.view.ViewGroup.LayoutParams source) {
			super(source);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);

			TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.TabletLayoutParams);

			offScreen = a.getBoolean(StyleableRes.TabletLayoutParams_offScreen, false);
			// Defaults to the offScreen value, so an offScreen child also takes offsets unless the
			// attribute says otherwise.
			offsetWhenHidden = a.getBoolean(StyleableRes.TabletLayoutParams_offsetWhenHidden, offScreen);
			fixedSize = a.getBoolean(StyleableRes.TabletLayoutParams_fixedSize, false);
			fixedSizeValue = a.getDimensionPixelSize(StyleableRes.TabletLayoutParams_fixedSizeValue, 0);
			maxSizePx = a.getDimensionPixelSize(StyleableRes.TabletLayoutParams_maxSizePx, 0);
			// Clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0. With the default of 1 and no
			// maxSizePx, computeVisibleSize returns 0.
			maxSizeRatio = Math.max(0, Math.min(1, a.getFloat(StyleableRes.TabletLayoutParams_maxSizeRatio, 1)));
			hasMaxSize = a.hasValue(StyleableRes.TabletLayoutParams_maxSizePx);
			pinned = a.getBoolean(StyleableRes.TabletLayoutParams_pinned, false);

			a.recycle();
		}
	}

	/**
	 * Called from setVisibilityOf each time a state is stored, even when it equals the previous
	 * one.
	 */
	public static abstract interface OffScreenViewVisibilityListener {

		public abstract void onVisibilityChanged(int childId, int visibility);
	}

	/**
	 * Supplies main-axis sizes when a child is measured with updateCache. Negative results are
	 * raised to 0, and without a calculator the cached size becomes 0.
	 */
	public static abstract interface OffScreenViewSizeCalculator {

		public abstract int computeWidth(Context context, int childId, int viewportWidth);

		public abstract int computeHeight(Context context, int childId, int viewportHeight);
	}

	/**
	 * Writes the final visibility states when a SlideAnimation ends; showing must match the flag
	 * the animation was built with.
	 */
	public class SlideAnimationListener implements Animation.AnimationListener {

		private int childId;
		private boolean showing;

		public SlideAnimationListener(int childId, boolean showing) {
			this.childId = childId;
			this.showing = showing;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// After slideIn (showing false), walks from the last-added child back to and including
			// the target, setting state 1 on each child whose state is not 1.
			if (!showing) {
				Integer targetIndex = (Integer)TabletLayout.getChildIndexMap(TabletLayout.this).get(childId);
				if (targetIndex == null) {
					return;
				}
				boolean ischild = false;
				// The condition is tested before each step, so the child at targetIndex is still
				// processed before the loop stops.
				for (Iterator iter = getReverseViewOrderIterable().iterator(); iter.hasNext() & !ischild;) {
					int i = ((Integer)iter.next()).intValue();

					if (i == targetIndex) {
						ischild = true;
					}

					View c = getChildAt(i);

					if ((c != null) && (isHidden(c.getId()))) {
						TabletLayout.applyVisibility(TabletLayout.this, c.getId(), 1);
					}
				}
			} else {
				// After slideOut the child moves from state 4, set when the slide started, to 8.
				TabletLayout.applyVisibility(TabletLayout.this, childId, 8);
			}

			TabletLayout.getSlideListener(TabletLayout.this);
		}

		@Override
		public void onAnimationStart(Animation animation) {
			TabletLayout.getSlideListener(TabletLayout.this);
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}
	}

	/**
	 * Slides the child whose id is childPosition. computeOffsets runs once and fills arrays
	 * indexed by child index; applyTransformation scales them by interpolated time each frame.
	 * deltas are translation changes added to startPositions, offsets are size changes added to
	 * sizes, and a size of 0 marks a child that takes no part.
	 */
	private class SlideAnimation extends Animation {

		private int childPosition;
		private boolean showing;
		private View[] views;
		private int[] sizes;
		private int[] offsets;
		private float[] startPositions;
		private float[] deltas;
		private boolean horizontal;
		private boolean rtl;
		private float maxDelta;

		public SlideAnimation(int childId, boolean slideOut) {
			childPosition = childId;
			showing = slideOut;
			horizontal = isHorizontal();
			// rtl needs horizontal orientation and LocaleUtil direction 1; it flips the sign of
			// shifts and swaps in getEndEdge.
			rtl = (horizontal) && (LocaleUtil.getLayoutDirection(Locale.getDefault()) == 1);
			computeOffsets();
		}

		/**
		 * Adds requestedOffset to the delta of the child at i0 and of every child added after it,
		 * so they all move together. Indices past the arrays are skipped, as are offScreen
		 * children in state 1.
		 */
		private void shiftChildren(int i0, float requestedOffset) {
			int start = ((TabletLayout.this.getChildAt(i0)).getId());

			for (int i : (Iterable<Integer>) getReverseViewOrderFrom(start)) {
				if (i >= this.deltas.length) {
					continue;
				}
				View view = getChildAt(i);

				if ((((TabletLayout.LayoutParams)view.getLayoutParams()).offScreen) && (!(isHidden(view.getId())))) {
					continue;
				}
				this.deltas[i] += requestedOffset;
			}
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation transformation) {
			if (!TabletLayout.getChildIndexMap(TabletLayout.this).containsKey(Integer.valueOf(this.childPosition))) {
				return;
			} 
			// deltaT runs from 0 to maxDelta; each child follows it until it reaches its own delta
			// and stops there.
			float deltaT = this.maxDelta * interpolatedTime;

			// Slide-out (showing) moves the anchor and children added before it; slide-in walks
			// every child from last added to first.
			for (int i : (Iterable<Integer>) (this.showing ? getViewOrderFrom(this.childPosition) : getReverseViewOrderIterable())) {
				if (this.sizes[i] <= 0) {
					continue;
				}
				View view = this.views[i];

				float delta = this.deltas[i];

				if (0.0F != delta) {
					float y;
					// The clamp matches the deltas' sign: with no rtl and showing they are
					// negative, so max stops at delta. Example: maxDelta -300, delta -100, time
					// 0.5 gives deltaT -150 and y -100; this child stopped once time passed 1/3.
					if ((!(this.rtl))) {
						if (this.showing) {
							y = Math.max(deltaT, delta);
						} else {
							y = Math.min(deltaT, delta);
						}
					} else if ((!(this.showing))) {
						y = Math.max(deltaT, delta);
					} else {
						y = Math.min(deltaT, delta);
					}
					y += this.startPositions[i];
					if (this.horizontal)
						view.setTranslationX(y);
					else {
						view.setTranslationY(y);
					}
				}

				if (this.offsets[i] != 0) {
					TabletLayout.LayoutParams params = (TabletLayout.LayoutParams)view.getLayoutParams();

					// Size moves linearly from sizes to sizes plus offsets: size 400, offset -100
					// at time 0.5 gives 350. The child is remeasured without the calculator, then
					// layout is rerun over the viewport so later children follow.
					params.measuredSize = (this.sizes[i] + (int)(this.offsets[i] * interpolatedTime));
					TabletLayout.remeasureChild(TabletLayout.this, view, false);
					onLayout(true, 0, 0, TabletLayout.getViewportWidth(TabletLayout.this), TabletLayout.getViewportHeight(TabletLayout.this));
				}
			}
		}

		/**
		 * Distance along the main axis from the child's position and start margin. Showing: how
		 * far its end lies past the viewport, e.g. x 900, margin 0, width 400, viewport 1000 gives
		 * 300. Not showing: viewport minus x plus margin, e.g. x 600 gives 400.
		 */
		protected int getStartEdge(View view) {
			LinearLayout.LayoutParams params = (TabletLayout.LayoutParams)view.getLayoutParams();

			if (this.horizontal) {
				if (this.showing) {
					return ((int)view.getX() + params.leftMargin + view.getWidth() - TabletLayout.getViewportWidth(TabletLayout.this));
				}
				return (TabletLayout.getViewportWidth(TabletLayout.this) - (int)view.getX() + params.leftMargin);
			}

			if (this.showing) {
				return ((int)view.getY() + params.topMargin + view.getHeight() - TabletLayout.getViewportHeight(TabletLayout.this));
			}
			return (TabletLayout.getViewportHeight(TabletLayout.this) - (int)view.getY() + params.topMargin);
		}

		/**
		 * Used only when rtl is set, which implies horizontal, so reading x, width and the end
		 * margin is enough.
		 */
		protected int getEndEdge(View view) {
			LinearLayout.LayoutParams params = (TabletLayout.LayoutParams)view.getLayoutParams();

			if (this.showing) {
				return (-(int)view.getX() + params.rightMargin);
			}
			return ((int)view.getX() + view.getWidth() - params.rightMargin);
		}

		/**
		 * Spends requestedOffset, the anchor's travel, in phases. It first walks from the anchor
		 * through earlier-added children, closing gaps (not showing only) and resizing fixed-size
		 * children until the travel is used up. Showing then spends the rest on overlaps forward
		 * from the first child; not showing copies the anchor's delta to later children. maxDelta
		 * is set last.
		 */
		protected void computeOffsets() {
			int iPrev = ((Integer)TabletLayout.getChildIndexMap(TabletLayout.this).get(Integer.valueOf(this.childPosition))).intValue();

			int size = this.showing ? TabletLayout.getChildIdOrder(TabletLayout.this).indexOf(Integer.valueOf(this.childPosition)) + 1 : getChildCount();
			this.views = new View[size];
			this.sizes = new int[size];
			this.offsets = new int[size];
			this.startPositions = new float[size];
			this.deltas = new float[size];

			View forward = TabletLayout.this.getChildAt(iPrev);
			TabletLayout.LayoutParams paramsPrev = (TabletLayout.LayoutParams)forward.getLayoutParams();

			int requestedOffset = !(this.rtl) ? getStartEdge(forward) : getEndEdge(forward);
			this.views[iPrev] = forward;

			if (this.horizontal) {
				this.sizes[iPrev] = forward.getWidth();
				this.startPositions[iPrev] = forward.getTranslationX();
			} else {
				this.sizes[iPrev] = forward.getHeight();
				this.startPositions[iPrev] = forward.getTranslationY();
			}

			// The first next() returns the anchor itself, which becomes prevIndex; later steps go
			// back through earlier-added children.
			Iterator forwardIter = getViewOrderFrom(this.childPosition).iterator();
			int prevIndex = ((Integer)forwardIter.next()).intValue();
			int i;
			while ((forwardIter.hasNext()) && (requestedOffset > 0)) {
				i = ((Integer)forwardIter.next()).intValue();

				View v = TabletLayout.this.getChildAt(i);
				TabletLayout.LayoutParams params = (TabletLayout.LayoutParams)v.getLayoutParams();

				// Skipped children are not recorded, and prevIndex, forward and paramsPrev stay on
				// the last recorded child.
				if ((params.offScreen) && (!(isHidden(v.getId())))) {
					continue;
				}
				this.views[i] = v;

				if (this.horizontal) {
					this.startPositions[i] = v.getTranslationX();
					this.sizes[i] = v.getWidth();
				} else {
					this.startPositions[i] = v.getTranslationY();
					this.sizes[i] = v.getHeight();
				}

				float rw;
				// When sliding in behind a child with offsetWhenHidden, the gap from that child's
				// start edge to this child's end edge (margins included) is closed, capped by
				// remaining travel: remaining 500 and gap 200 give rw 200, leaving 300.
				if ((!(this.showing)) && (paramsPrev.offsetWhenHidden)) {
					if (!(this.rtl)) {
						if (this.horizontal) {
							rw = Math.min(requestedOffset, Math.abs((int)forward.getX() - paramsPrev.leftMargin - (int)v.getX() - v.getWidth() + params.rightMargin));
						} else {
							rw = Math.min(requestedOffset, Math.abs((int)forward.getY() - paramsPrev.topMargin - (int)v.getY() - v.getHeight() + params.bottomMargin));
						}
					} else rw = Math.min(requestedOffset, Math.abs((int)forward.getX() + forward.getWidth() - paramsPrev.rightMargin - (int)v.getX() + params.leftMargin));

					if (0.0F < rw) {
						requestedOffset = (int)(requestedOffset - rw);
						if (!(this.rtl)) {
							// Moves the previous child and every later-added child by the gap,
							// positive without rtl and negative with it.
							shiftChildren(prevIndex, this.showing ? -rw : rw);
						} else {
							shiftChildren(prevIndex, this.showing ? rw : -rw);
						}
						if (requestedOffset <= 0) {
							break;
						}
					}
				}

				// A fixed-size child absorbs travel by resizing: showing shrinks it by the gap
				// between its size and fixedSizeValue, otherwise it grows by the gap to its
				// pendingSizes entry. Example: width 500, fixedSizeValue 320, remaining 400 give
				// offset -180, leaving 220.
				if (params.fixedSize) {
					float ry;
					if (this.horizontal) {
						int targetSize;
						int currentSize;
						if (this.showing) {
							targetSize = v.getWidth();
							currentSize = params.fixedSizeValue;
						} else {
							targetSize = ((Integer)TabletLayout.getPendingSizes(TabletLayout.this).get(v.getId())).intValue();
							currentSize = v.getWidth();
						}

						ry = Math.min(requestedOffset, Math.abs(targetSize - currentSize));
					} else {
						int targetSize;
						int currentSize;
						if (this.showing) {
							targetSize = v.getHeight();
							currentSize = params.fixedSizeValue;
						} else {
							targetSize = ((Integer)TabletLayout.getPendingSizes(TabletLayout.this).get(v.getId())).intValue();
							currentSize = v.getHeight();
						}

						ry = Math.min(requestedOffset, Math.abs(targetSize - currentSize));
					}

					if (0.0F < ry) {
						requestedOffset = (int)(requestedOffset - ry);
						this.offsets[i] = ((int)(this.showing ? -ry : ry));
						if (requestedOffset <= 0) {
							break;
						}
					}
				}

				prevIndex = i;
				forward = v;
				paramsPrev = params;
			}

			// Showing only: walks forward from the first-added child to the anchor and, for each
			// recorded child with offsetWhenHidden and a recorded predecessor, pulls it and later
			// children back by the predecessor's visible size minus any overlap.
			if (this.showing) {
				float rw;
				Iterator viewOrderIter = getViewOrderIterable().iterator();

				for (int before = ((Integer)viewOrderIter.next()).intValue(); (viewOrderIter.hasNext()) && (before != iPrev) && (requestedOffset > 0); before = i) {
					i = ((Integer)viewOrderIter.next()).intValue();
					View viewNext = this.views[i];
					if (viewNext == null) {
						// A parked child takes no part; the next child is measured against the
						// last one that does.
						i = before;
						continue;
					}
					TabletLayout.LayoutParams params = (TabletLayout.LayoutParams)viewNext.getLayoutParams();
					if (!(params.offsetWhenHidden)) {
						continue;
					}
					View viewPrev = this.views[before];
					if (viewPrev == null) {
						continue;
					}
					TabletLayout.LayoutParams paramsPrev2 = (TabletLayout.LayoutParams)viewPrev.getLayoutParams();

					float rightPrev = !(this.rtl) ? this.horizontal ? viewPrev.getX() + viewPrev.getWidth() : viewPrev.getY() + viewPrev.getHeight() : viewNext.getX() + viewNext.getWidth();
					float leftNext = !(this.rtl) ? this.horizontal ? viewNext.getX() : viewNext.getY() : viewPrev.getX();

					// Example: predecessor visible size 300, already overlapping by 50, remaining
					// 500: rw is 250, leaving 250.
					rw = Math.min(requestedOffset, TabletLayout.getVisibleSize(this.views[before], this.horizontal) - Math.max(0, (int)(rightPrev - leftNext)));
					if (0.0F < rw) {
						requestedOffset = (int)(requestedOffset - rw);
						if (!(this.rtl))
							shiftChildren(i, -rw);
						else {
							shiftChildren(i, rw);
						}
					}
					if (requestedOffset <= 0)
						break;
				}
			}
			else if (0.0F != this.deltas[iPrev]) {
				float rw = this.deltas[iPrev];
				Iterator reverseIter = getReverseViewOrderFrom(this.childPosition).iterator();
				reverseIter.next();
				while (reverseIter.hasNext()) {
					i = ((Integer)reverseIter.next()).intValue();
					this.views[i] = TabletLayout.this.getChildAt(i);
					this.deltas[i] = rw;
					if (this.horizontal) {
						this.startPositions[i] = this.views[i].getTranslationX();
						this.sizes[i] = this.views[i].getWidth();
					} else {
						this.startPositions[i] = this.views[i].getTranslationY();
						this.sizes[i] = this.views[i].getHeight();
					}
				}
			}

			// Keeps the signed delta of largest magnitude: for -100, -300 and 0 it is -300. Ties
			// keep the first, and all-zero deltas leave 0, so no translation changes.
			this.maxDelta = 0.0F;

			for (float val : this.deltas) {
				if (!(this.rtl)) {
					if (Math.abs(val) > Math.abs(this.maxDelta))
						this.maxDelta = val;
				}
				else if (Math.abs(val) > Math.abs(this.maxDelta))
					this.maxDelta = val;
			}
		}
	}

	public static abstract interface OnSlideAnimationListener {
	}

	/**
	 * Child id to visibility state; only states that were explicitly set are stored.
	 */
	private HashMap visibilityById;
	/**
	 * Child id to current child index, rebuilt by updateChildIndices whenever indices shift.
	 */
	private HashMap childIndexById;
	/**
	 * Child id to recorded main-axis size, kept by recordSize and read when a fixed-size child
	 * slides in; setMeasureAll(true) clears it.
	 */
	private HashMap pendingSizes;
	/**
	 * Child ids in add order, the sequence every ViewOrderIterable walks; bringChildToFront does
	 * not change it.
	 */
	private LinkedList childIdOrder;
	private int viewportHeight;
	private int viewportWidth;
	/**
	 * When set, the next onMeasure does a full pass, forces recorded sizes and sends all offScreen
	 * children past the edge; that pass clears it.
	 */
	private boolean measureAll;
	private boolean rightToLeft;
	private OffScreenViewSizeCalculator sizeCalculator;
	private OffScreenViewVisibilityListener visibilityListener;

	public TabletLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		initLists(context);
	}

	/**
	 * True if any stored state differs from 1; onMeasure then takes the cheaper pass with cached
	 * sizes.
	 */
	private boolean hasNonDefaultVisibility() {
		for (Iterator iter = this.visibilityById.values().iterator(); iter.hasNext();) {
			int visibility = ((Integer)iter.next()).intValue();
			if (1 != visibility) {
				return true;
			}
		}
		return false;
	}

	private View getFirstShowingOffScreenView() {
		for (int i : getViewOrderIterable()) {
			View child = getChildAt(i);

			if ((((TabletLayout.LayoutParams)child.getLayoutParams()).offScreen) && (isHidden(child.getId()))) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Walks from the last-added child; onMeasure anchors setupViewsImmediate on the result.
	 */
	private View getLastShowingOffScreenView() {
		for (int i : getReverseViewOrderIterable()) {
			View child = getChildAt(i);

			if ((((TabletLayout.LayoutParams)child.getLayoutParams()).offScreen) && (isHidden(child.getId()))) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Main-axis size minus the max size (maxSizePx, or ratio times size), clamped to 0..size.
	 * Width 400 with ratio 0.25 gives 300; with maxSizePx 500 it gives 0.
	 */
	private static int computeVisibleSize(View child, boolean horizontal) {
		LayoutParams params = (TabletLayout.LayoutParams)child.getLayoutParams();
		int hidden = horizontal ? child.getWidth() : child.getHeight();
		int maxSize = params.hasMaxSize ? params.maxSizePx : (int)(params.maxSizeRatio * hidden);

		return Math.max(0, Math.min(hidden, hidden - maxSize));
	}

	private boolean hasPinnedChild() {
		for (int i : getViewOrderIterable()) {
			LayoutParams param = (TabletLayout.LayoutParams)getChildAt(i).getLayoutParams();
			if ((param != null) && (param.pinned)) {
				return true;
			}
		}
		return false;
	}

	private void updateChildIndices() {
		childIndexById.clear();

		for (int i = 0; i < getChildCount(); i++)
			childIndexById.put(Integer.valueOf(getChildAt(i).getId()), Integer.valueOf(i));
	}

	/**
	 * Sets translations and fixed-size children's sizes at once for the anchor and children added
	 * before it. The first pass gives each child a position where it starts when overlapping
	 * earlier ones and an offset from its laid-out start to that position. The second spends the
	 * space after the anchor on growing fixed-size children and pushing children toward the end
	 * edge.
	 */
	private void setupViewsImmediate(int anchorChildId) {
		this.rightToLeft = ((hasPinnedChild()) && (LocaleUtil.getLayoutDirection(Locale.getDefault()) == 1));

		int indTarget = ((Integer)this.childIndexById.get(Integer.valueOf(anchorChildId))).intValue();

		// Sized by the anchor's place in add order plus one, so the loop below stops after that
		// many children.
		int size = this.childIdOrder.indexOf(Integer.valueOf(anchorChildId)) + 1;
		float[] positions = new float[size];
		int[] sizes = new int[size];
		float[] offsets = new float[size];
		boolean horizontal = isHorizontal();

		float position = 0.0F;
		float offset = 0.0F;
		int newSize = 0;
		Iterator viewOrderIter = getViewOrderIterable().iterator();
		while ((viewOrderIter.hasNext()) && (size > 0)) {
			int childIndex = ((Integer)viewOrderIter.next()).intValue();
			View child = getChildAt(childIndex);
			LayoutParams params = (TabletLayout.LayoutParams)child.getLayoutParams();

			// Example, no margins: widths 400 and 300, first max size 100. Child 0 gets position
			// 0, offset 0; then position is 100 and offset 400. Child 1 gets position 100 and
			// offset -300, so it is translated back over the first child.
			positions[childIndex] = position;

			newSize = !(params.fixedSize) ? horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight() : params.fixedSizeValue;

			sizes[childIndex] = newSize;
			// offset accumulates each child's leading margin (end margin when rightToLeft
			// horizontally, top margin vertically) plus earlier children's sizes.
			offset += (!(this.rightToLeft) ? horizontal ? params.leftMargin : params.topMargin : horizontal ? params.rightMargin : params.topMargin);

			if (params.offsetWhenHidden) {
				offsets[childIndex] = (position - offset);
			}

			// Position advances by the max size capped at the child's size: 400 wide with
			// maxSizePx 100 adds 100.
			position += Math.max(0, Math.min(newSize, params.hasMaxSize ? params.maxSizePx : (int)(params.maxSizeRatio * newSize)));

			offset += newSize;
			size--;
		}

		float rightEdge = horizontal ? this.viewportWidth : this.viewportHeight;
		// Room between the anchor's end and the viewport end: viewport 1000, anchor at 100 and 300
		// wide leaves 600.
		float freeSpace = rightEdge - positions[indTarget] - sizes[indTarget];
		// Yields the anchor first, then children added before it.
		for (int childIndex : (Iterable<Integer>) getViewOrderFrom(anchorChildId)) {
			View child = getChildAt(childIndex);
			LayoutParams params = (TabletLayout.LayoutParams)child.getLayoutParams();

			// offScreen children in state 1 lose any translation.
			if ((params.offScreen) && (!(isHidden(child.getId())))) {
				if (horizontal)
					child.setTranslationX(0.0F);
				else {
					child.setTranslationY(0.0F);
				}
			}
			else {
				if (params.fixedSize) {
					int currentSize = horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight();

					// Grows to the current measured size when that is larger, capped by freeSpace:
					// computed 320, measured 500, freeSpace 600 make it 500 and leave 420.
					if (0.0F < freeSpace) {
						newSize = Math.max(sizes[childIndex], currentSize);
						if (sizes[childIndex] != newSize) {
							float adjustment = Math.min(freeSpace, newSize - sizes[childIndex]);
							freeSpace -= adjustment;
							sizes[childIndex] = (int)(sizes[childIndex] + adjustment);
						}

					}

					// Remeasures without the calculator only when the size changed.
					if (currentSize != sizes[childIndex]) {
						params.measuredSize = sizes[childIndex];
						measureChildSize(child, false);
					}
				}

				// Pushes the child toward the end edge until it reaches it or freeSpace is gone.
				// Continuing the example: anchor offset -300, limit 700, position 100, so it moves
				// by 600, ending at offset 300 with no space left.
				if (params.offsetWhenHidden) {
					if (0.0F < freeSpace) {
						// for fixed-size children newSize holds the size computed above
						float limit = rightEdge - (params.fixedSize ? newSize : sizes[childIndex]);
						if (positions[childIndex] < limit) {
							float adjustment = Math.min(freeSpace, limit - positions[childIndex]);
							freeSpace -= adjustment;
							offsets[childIndex] = (offsets[childIndex] + adjustment);
						}
					}
					// rightToLeft mirrors the translation horizontally; vertical orientation
					// ignores it.
					if (horizontal) {
						if (!(this.rightToLeft))
							child.setTranslationX(offsets[childIndex]);
						else
							child.setTranslationX(-offsets[childIndex]);
					}
					else
						child.setTranslationY(offsets[childIndex]);
				}
			}
		}
	}

	private void setVisibilityOf(int childId, int visibility) {
		this.visibilityById.put(Integer.valueOf(childId), Integer.valueOf(visibility));

		if (this.visibilityListener != null)
			this.visibilityListener.onVisibilityChanged(childId, visibility);
	}

	protected Iterable<Integer> getReverseViewOrderIterable() {
		return new ViewOrderIterable(true);
	}

	protected Iterable<Integer> getViewOrderIterable() {
		return new ViewOrderIterable(false);
	}

	/**
	 * Keeps the largest size seen unless forced: with 300 recorded, a measured 250 keeps 300,
	 * while force or no entry stores 250.
	 */
	private void recordSize(int childId, int measuredSize, boolean force) {
		int newSize = (force) || (!(this.pendingSizes.containsKey(Integer.valueOf(childId)))) ? measuredSize : Math.max(measuredSize, ((Integer)this.pendingSizes.get(Integer.valueOf(childId))).intValue());

		this.pendingSizes.put(Integer.valueOf(childId), Integer.valueOf(newSize));
	}

	/**
	 * True for any state other than 1, such as 2, 4 or 8.
	 */
	public boolean isHidden(int childId) {
		return (1 != getVisibilityState(childId));
	}

	protected boolean isHorizontal() {
		return (getOrientation() == 0);
	}

	protected void initLists(Context context) {
		this.childIndexById = new HashMap();
		this.pendingSizes = new HashMap();
		this.visibilityById = new HashMap();
		this.childIdOrder = new LinkedList();
	}

	/**
	 * Places children along x in add order from base, 0 or the viewport width when rightToLeft.
	 * The bounds arguments are not read; every child's top is 0 and its bottom its measured
	 * height.
	 */
	private void layoutHorizontal(boolean changed, int l, int t, int r, int b) {
		int base = 0;
		this.rightToLeft = ((hasPinnedChild()) && (LocaleUtil.getLayoutDirection(Locale.getDefault()) == 1));
		if (this.rightToLeft)
			base = this.viewportWidth;
		for (int i : getViewOrderIterable()) {
			View child = getChildAt(i);
			TabletLayout.LayoutParams params = (TabletLayout.LayoutParams)child.getLayoutParams();

			// These children go past the end, at viewport width plus start margin, or left of 0
			// when rightToLeft, and do not advance base.
			if ((params.offScreen) && ((this.measureAll) || (!(isHidden(child.getId()))))) {
				int offscreenLeft = this.viewportWidth + params.leftMargin;
				int offscreenRight = 0 - params.rightMargin;
				if (!(this.rightToLeft))
					child.layout(offscreenLeft, 0, offscreenLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
				else child.layout(offscreenRight - child.getMeasuredWidth(), 0, offscreenRight, child.getMeasuredHeight());
			} else {
				// Each other child follows the previous one with both margins: base 0, margins 8,
				// width 300 place it at 8..308 and move base to 316.
				if (!(this.rightToLeft)) {
					int left = base + params.leftMargin;
					child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
					base = left + (child.getMeasuredWidth() + params.rightMargin);
				} else {
					int left = base - (child.getMeasuredWidth() + params.rightMargin);
					child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
					base = left - params.leftMargin;
				}
			}
		}
	}

	/**
	 * Vertical counterpart: children stack from y 0 with top and bottom margins, offScreen ones
	 * start below the viewport, and rightToLeft does not apply.
	 */
	private void layoutVertical(boolean changed, int l, int t, int r, int b) {
		int base = 0;
		for (int i : getViewOrderIterable()) {
			View child = getChildAt(i);
			TabletLayout.LayoutParams params = (TabletLayout.LayoutParams)child.getLayoutParams();

			if ((params.offScreen) && ((this.measureAll) || (!(isHidden(child.getId()))))) {
				int top = this.viewportHeight + params.topMargin;
				child.layout(0, top, child.getMeasuredWidth(), child.getMeasuredHeight() + top);
			} else {
				int top = base + params.topMargin;
				child.layout(0, top, child.getMeasuredWidth(), child.getMeasuredHeight() + top);
				base = top + (child.getMeasuredHeight() + params.bottomMargin);
			}
		}
	}

	// Children without a recorded state count as state 1.
	protected int getVisibilityState(int childId) {
		Integer visibility = (Integer)this.visibilityById.get(Integer.valueOf(childId));
		if (visibility == null) {
			return 1;
		}
		return visibility.intValue();
	}

	/**
	 * Each child is remeasured at its cached measuredSize, and the measured size is the viewport
	 * plus the largest offScreen measuredSize.
	 */
	private void measureWithCurrentSizes(int widthMeasureSpec, int heightMeasureSpec) {
		int offsetSize = 0;
		for (int i : getViewOrderIterable()) {
			View child = getChildAt(i);
			LayoutParams params = (TabletLayout.LayoutParams)child.getLayoutParams();

			measureChildSize(child, false);

			if (params.offScreen) {
				offsetSize = Math.max(params.measuredSize, offsetSize);
			}
		}

		if (isHorizontal())
			setMeasuredDimension(this.viewportWidth + offsetSize, this.viewportHeight);
		else
			setMeasuredDimension(this.viewportWidth, this.viewportHeight + offsetSize);
	}

	/**
	 * Measures a child exactly at measuredSize along the main axis. With updateCache that size is
	 * first replaced by the calculator's answer, at least 0, or 0 without one.
	 */
	private void measureChildSize(View child, boolean updateCache) {
		int widthSpec;
		int heightSpec;
		boolean horizontal = isHorizontal();

		TabletLayout.LayoutParams params = (TabletLayout.LayoutParams)child.getLayoutParams();

		if (updateCache) {
			params.measuredSize = 0;
			if (this.sizeCalculator != null) {
				params.measuredSize = Math.max(0, horizontal ? this.sizeCalculator.computeWidth(getContext(), child.getId(), this.viewportWidth) : this.sizeCalculator.computeHeight(getContext(), child.getId(), this.viewportHeight));
			}

		}

		if (horizontal) {
			// The main axis is fixed to measuredSize and the cross axis to the viewport.
			widthSpec = View.MeasureSpec.makeMeasureSpec(params.measuredSize, View.MeasureSpec.EXACTLY);
			heightSpec = View.MeasureSpec.makeMeasureSpec(this.viewportHeight, View.MeasureSpec.EXACTLY);
		} else {
			widthSpec = View.MeasureSpec.makeMeasureSpec(this.viewportWidth, View.MeasureSpec.EXACTLY);
			heightSpec = View.MeasureSpec.makeMeasureSpec(params.measuredSize, View.MeasureSpec.EXACTLY);
		}

		child.measure(widthSpec, heightSpec);
	}

	/**
	 * Rejects a duplicate id, keeps the order list and index map in step, caches the size, and
	 * lays the child out at once after the previously added child.
	 */
	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		int childId = child.getId();

		if (this.childIdOrder.contains(Integer.valueOf(childId))) {
			StringBuilder builder = new StringBuilder();
			builder.append("Views in TabletLayout must have unique IDs (including views with no IDs). ");
			builder.append("Duplicate ID: ");
			builder.append(childId);
			throw new IllegalStateException(builder.toString());
		}

		this.childIdOrder.add(Integer.valueOf(childId));

		int targetIndex = getChildCount();

		super.addView(child, index, params);

		// Inserting before existing children shifts their indices, so the map is rebuilt;
		// appending only needs this child's entry, the old child count.
		if ((index >= 0) && (targetIndex > index))
			updateChildIndices();
		else {
			this.childIndexById.put(Integer.valueOf(childId), Integer.valueOf(targetIndex));
		}

		// Measures through the calculator and forces the recorded size, replacing any size left
		// under the same id.
		measureChildSize(child, true);
		recordSize(childId, isHorizontal() ? child.getMeasuredWidth() : child.getMeasuredHeight(), true);


		int l = 0;
		int t = 0;

		if (isHorizontal()) {
			if (!(this.rightToLeft)) {
				l = ((TabletLayout.LayoutParams)child.getLayoutParams()).leftMargin;
			} else {
				l = this.viewportWidth - ((TabletLayout.LayoutParams)child.getLayoutParams()).rightMargin - child.getMeasuredWidth();
			}
		}
		else {
			t = ((TabletLayout.LayoutParams)child.getLayoutParams()).topMargin;
		}

		// Places the child right after the previously added child and copies its translation, so
		// it appears in place before the next layout pass.
		if (1 < getChildCount()) {
			// The second-last id in add order is the previously added child, found through its
			// current index.
			View last = getChildAt(((Integer)this.childIndexById.get(this.childIdOrder.get(this.childIdOrder.size() - 2))).intValue());
			if (isHorizontal()) {
				child.setTranslationX(last.getTranslationX());
				if (!(this.rightToLeft))
					l += last.getLeft() + last.getWidth() + ((TabletLayout.LayoutParams)last.getLayoutParams()).rightMargin;
				else {
					l = last.getLeft() - ((TabletLayout.LayoutParams)last.getLayoutParams()).leftMargin - child.getMeasuredWidth() - ((TabletLayout.LayoutParams)child.getLayoutParams()).rightMargin;
				}

			}
			else {
				child.setTranslationY(last.getTranslationY());
				t += last.getTop() + last.getHeight() + ((TabletLayout.LayoutParams)last.getLayoutParams()).bottomMargin;
			}

		}

		child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
	}

	/**
	 * Only the index map changes; add order, and with it layout and slide order, stays.
	 */
	@Override
	public void bringChildToFront(View child) {
		if ((child != null) && (indexOfChild(child) >= 0)) {
			super.bringChildToFront(child);

			updateChildIndices();
		}
	}

	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
		return (TabletLayout.LayoutParams.class.isAssignableFrom(p.getClass()));
	}

	@Override
	protected TabletLayout.LayoutParams generateDefaultLayoutParams() {
		// Horizontal: WRAP_CONTENT width, MATCH_PARENT height (-2 and -1); vertical the reverse.
		if (this.isHorizontal()) {
			return new TabletLayout.LayoutParams(-2, -1);
		}
		return new TabletLayout.LayoutParams(-1, -2);
	}

	@Override
	public TabletLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new TabletLayout.LayoutParams(getContext(), attrs);
	}

	@Override
	protected TabletLayout.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
		return new TabletLayout.LayoutParams(p);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (isHorizontal())
			layoutHorizontal(changed, l, t, r, b);
		else
			layoutVertical(changed, l, t, r, b);
	}

	/**
	 * Takes the viewport from the spec sizes. A viewport change starts a full pass that also
	 * clears recorded sizes; otherwise any state other than 1 selects the cached-size pass. The
	 * full pass hides offScreen children from LinearLayout, measures them separately, records
	 * every child's size, and anchors setupViewsImmediate.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxSize = 0;

		int lastWidth = this.viewportWidth;
		int lastHeight = this.viewportHeight;

		this.viewportWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		this.viewportHeight = View.MeasureSpec.getSize(heightMeasureSpec);

		// Only ever raises the flag here, so one already set by markHidden is kept.
		if (!(this.measureAll)) {
			setMeasureAll((lastWidth != this.viewportWidth) || (lastHeight != this.viewportHeight));
		}
		if ((!(this.measureAll)) && (hasNonDefaultVisibility())) {
			measureWithCurrentSizes(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		boolean horizontal = isHorizontal();

		HashMap savedParams = new HashMap();

		for (int i : getViewOrderIterable()) {
			View child = getChildAt(i);
			if (child == null) {
				continue;
			}
			TabletLayout.LayoutParams params = (TabletLayout.LayoutParams)child.getLayoutParams();
			// Children sent past the edge get zero main-axis params for the LinearLayout pass so
			// they take no viewport space; the originals are saved.
			if ((params.offScreen) && ((this.measureAll) || (!(isHidden(child.getId()))))) {
				savedParams.put(child, params);
				child.setLayoutParams(horizontal ? new TabletLayout.LayoutParams(0, params.height) : new TabletLayout.LayoutParams(params.width, 0));
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		for (int i : getViewOrderIterable()) {
			View child = getChildAt(i);
			// Restored children are measured through the calculator and the largest widens the
			// measured size; others cache their LinearLayout size.
			TabletLayout.LayoutParams params = (TabletLayout.LayoutParams)savedParams.get(child);
			if (params != null) {
				child.setLayoutParams(params);
				measureChildSize(child, true);
				maxSize = Math.max(params.measuredSize, maxSize);
			}
			else {
				((TabletLayout.LayoutParams)child.getLayoutParams()).measuredSize = (horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight());
			}
			// During a full pass the size is forced; otherwise the larger of recorded and new is
			// kept.
			recordSize(child.getId(), horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight(), this.measureAll);
		}

		if (horizontal)
			setMeasuredDimension(this.viewportWidth + maxSize, this.viewportHeight);
		else {
			setMeasuredDimension(this.viewportWidth, this.viewportHeight + maxSize);
		}

		// After a full pass, translations are set directly, anchored on the last-added offScreen
		// child whose state is not 1, if any.
		if (this.measureAll) {
			setMeasureAll(false);

			View lastVisible = getLastShowingOffScreenView();
			if (lastVisible != null)
				setupViewsImmediate(lastVisible.getId());
		}
	}

	/**
	 * Clears the order list and, with no children left, the index map; states and recorded sizes
	 * stay.
	 */
	@Override
	public void removeAllViews() {
		super.removeAllViews();
		this.childIdOrder.clear();
		updateChildIndices();
	}

	@Override
	public void removeAllViewsInLayout() {
		super.removeAllViewsInLayout();

		this.childIdOrder.clear();
		updateChildIndices();
	}

	/**
	 * Removes the id from both structures; the map is rebuilt only when later children shifted
	 * down.
	 */
	@Override
	public void removeView(View child) {
		super.removeView(child);

		this.childIdOrder.remove(Integer.valueOf(child.getId()));
		Integer index = (Integer)this.childIndexById.remove(Integer.valueOf(child.getId()));
		if ((index != null) && (getChildCount() > index.intValue())) {
			updateChildIndices();
		}
	}

	@Override
	public void removeViewAt(int index) {
		View child = getChildAt(index);

		if (child != null) {
			super.removeViewAt(index);

			this.childIdOrder.remove(Integer.valueOf(child.getId()));

			if (getChildCount() > index)
				updateChildIndices();
		}
	}

	@Override
	public void removeViewInLayout(View child) {
		super.removeViewInLayout(child);

		this.childIdOrder.remove(Integer.valueOf(child.getId()));
		Integer index = (Integer)this.childIndexById.remove(Integer.valueOf(child.getId()));
		if ((index != null) && (getChildCount() > index.intValue())) {
			updateChildIndices();
		}
	}

	/**
	 * Ids are collected before super removes the children, while getChildAt can still find them.
	 */
	@Override
	public void removeViews(int start, int count) {
		for (int i = start; i < start + count; i++) {
			View child = getChildAt(i);

			if (child != null)
				this.childIdOrder.remove(Integer.valueOf(child.getId()));
		}
		super.removeViews(start, count);

		updateChildIndices();
	}

	@Override
	public void removeViewsInLayout(int start, int count) {
		for (int i = start; i < start + count; i++) {
			View child = getChildAt(i);

			if (child != null) {
				this.childIdOrder.remove(Integer.valueOf(child.getId()));
			}
		}
		super.removeViewsInLayout(start, count);
		updateChildIndices();
	}

	/**
	 * Yields the anchor's index, then children added before it back to the first; nothing if the
	 * id is absent.
	 */
	protected Iterable getViewOrderFrom(int childId) {
		return new ViewOrderIterable(true, Integer.valueOf(childId));
	}

	/**
	 * Yields the anchor's index, then children added after it up to the last; nothing if the id is
	 * absent.
	 */
	protected Iterable getReverseViewOrderFrom(int childId) {
		return new ViewOrderIterable(false, Integer.valueOf(childId));
	}

	/**
	 * Turning the flag on also drops all recorded sizes.
	 */
	protected void setMeasureAll(boolean measureAll) {
		this.measureAll = measureAll;

		if (measureAll)
			this.pendingSizes.clear();
	}

	/**
	 * Replaces all states: listed ids get 8, notifying the listener for each, and every other id
	 * falls back to 1.
	 */
	public void markHidden(int... hiddenViewIds) {
		this.visibilityById.clear();

		for (int childId : hiddenViewIds) {
			setVisibilityOf(childId, 8);
		}
		// Forces a full pass without clearing recorded sizes; that pass forces them anyway.
		this.measureAll = true;
	}

	public void setOffScreenViewSizeCalculator(OffScreenViewSizeCalculator calculator) {
		this.sizeCalculator = calculator;
	}

	public void setOffScreenViewVisibilityListener(OffScreenViewVisibilityListener listener) {
		this.visibilityListener = listener;
	}

	public void setOnSlideAnimationListener(OnSlideAnimationListener listener) {
	}

	public void slideIn(int childId) {
		startSlideIn(childId, 600, new AccelerateDecelerateInterpolator());
	}

	public void slideOut(int childId) {
		startSlideOut(childId, 600, new AccelerateDecelerateInterpolator());
	}

	/**
	 * Acts only on an offScreen child in state 4 or 8, as mask 0x3 rejects 1 and 2. It sets state
	 * 2 from the last-added child back to and including this one, then animates with showing
	 * false.
	 */
	private void startSlideIn(int childId, int duration, Interpolator interpolator) {
		Integer index = (Integer)this.childIndexById.get(Integer.valueOf(childId));
		if (index == null) {
			return;
		}

		View child = getChildAt(index.intValue());
		int visibility = getVisibilityState(childId);

		if ((child == null) || (!(((TabletLayout.LayoutParams)child.getLayoutParams()).offScreen)) || ((visibility & 0x3) != 0)) {
			return;
		}

		boolean hidingViews = false;
		for (int i : getReverseViewOrderIterable()) {
			if (hidingViews) {
				break;
			}
			if (i == index.intValue()) {
				hidingViews = true;
			}

			View view = getChildAt(i);
			// Only changed states are stored, so the listener hears each child once.
			if (2 != getVisibilityState(view.getId())) {
				setVisibilityOf(view.getId(), 2);
			}
		}

		// Built after the states change, so computeOffsets includes offScreen children now in
		// state 2 instead of skipping them.
		SlideAnimation hidingAnimation = new SlideAnimation(childId, false);

		hidingAnimation.setDuration(duration);
		hidingAnimation.setInterpolator(interpolator);
		hidingAnimation.setAnimationListener(new SlideAnimationListener(childId, false));

		startAnimation(hidingAnimation);
	}

	/**
	 * Acts only on an offScreen child in state 1 or 2, as mask 0xC rejects 4 and 8. The child goes
	 * to state 4 and animates with showing true; the listener sets 8 at the end.
	 */
	private void startSlideOut(int childId, int duration, Interpolator interpolator) {
		Integer index = (Integer)this.childIndexById.get(Integer.valueOf(childId));
		if (index == null) {
			return;
		}

		View child = getChildAt(index.intValue());
		int visibility = getVisibilityState(childId);

		if ((child == null) || (!(((TabletLayout.LayoutParams)child.getLayoutParams()).offScreen)) || ((visibility & 0xC) != 0)) {
			return;
		}

		setVisibilityOf(childId, 4);

		SlideAnimation showingAnimation = new SlideAnimation(childId, true);
		showingAnimation.setDuration(duration);
		showingAnimation.setInterpolator(interpolator);
		showingAnimation.setAnimationListener(new SlideAnimationListener(childId, true));

		startAnimation(showingAnimation);
	}

	/**
	 * Static accessors through which the inner animation classes reach this layout's private
	 * state.
	 */
	static HashMap getChildIndexMap(TabletLayout tabletlayout) {
		return tabletlayout.childIndexById;
	}

	static HashMap getPendingSizes(TabletLayout tabletlayout) {
		return tabletlayout.pendingSizes;
	}

	static LinkedList getChildIdOrder(TabletLayout tabletlayout) {
		return tabletlayout.childIdOrder;
	}

	static int getViewportHeight(TabletLayout tabletlayout) {
		return tabletlayout.viewportHeight;
	}

	static int getViewportWidth(TabletLayout tabletlayout) {
		return tabletlayout.viewportWidth;
	}

	static OnSlideAnimationListener getSlideListener(TabletLayout tabletlayout) {
		return null;
	}

	static void remeasureChild(TabletLayout tabletlayout, View view, boolean savedCache) {
		tabletlayout.measureChildSize(view, savedCache);
	}

	static int getVisibleSize(View view, boolean horizontal) {
		return computeVisibleSize(view, horizontal);
	}

	static void applyVisibility(TabletLayout tabletlayout, int childId, int visibility) {
		tabletlayout.setVisibilityOf(childId, visibility);
	}

	// Iterates child indices in the order the children were added, optionally
	// starting at the given anchor id.
	private class ViewOrderIterable implements Iterable, Iterator {

		protected boolean reverse;
		protected Integer anchorId;
		private Iterator iterator;
		private boolean finished;

		public ViewOrderIterable(boolean reverse) {
			this(reverse, null);
		}

		public ViewOrderIterable(boolean reverse, Integer anchorId) {
			this.reverse = reverse;
			this.anchorId = anchorId;
		}

		/**
		 * Maps the next id to its current child index; an id missing from the map gives null.
		 */
		@Override
		public Integer next() {
			ensureIterator();
			if (this.finished) {
				return null;
			}
			return (Integer)TabletLayout.getChildIndexMap(TabletLayout.this).get(this.iterator.next());
		}

		private void ensureIterator() {
			if (this.iterator == null)
				iterator();
		}

		@Override
		public boolean hasNext() {
			ensureIterator();

			if (this.finished) {
				return false;
			}
			return this.iterator.hasNext();
		}

		/**
		 * Starts a fresh pass over a copy of the add order and returns itself, so each for-each
		 * loop resets this object.
		 */
		@Override
		public Iterator iterator() {
			int target = 0;
			LinkedList childIdRep = new LinkedList(TabletLayout.getChildIdOrder(TabletLayout.this));
			this.iterator = (this.reverse ? childIdRep.descendingIterator() : childIdRep.iterator());

			if (this.anchorId != null) {
				target = childIdRep.indexOf(this.anchorId);

				if (target < 0) {
					this.finished = true;
				} else {
					if (this.reverse) {
						// The descending iterator counts from the end: size 5 and anchor at 1 skip
						// 3 ids, leaving the anchor next.
						target = childIdRep.size() - 1 - target;
					}
					for (int i = 0; i < target; i++)
						this.iterator.next();
				}
			}
			return this;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
}
