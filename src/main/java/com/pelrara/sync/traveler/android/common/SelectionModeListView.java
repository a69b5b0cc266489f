/*
 * A ListView that holds a requested choice mode until the next layout pass, swallows item clicks
 * on positions registered as disabled, replaces the vertical overscroll limit with a
 * density-scaled distance, and asks the controller to sync every item type on each overscroll
 * callback. Choice-mode requests go through setChoiceModeOnLayout and take effect in onLayout.
 * Disabled positions only accumulate; nothing here removes them.
 */
package com.pelrara.sync.traveler.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * A variation on ListView that can switch its choice mode
 * during onLayout() and ignore clicks on disabled positions.
 *
 */
public class SelectionModeListView extends ListView {
    /**
     * -1 means no choice mode is waiting to be applied.
     */
    private int pendingChoiceMode;
    private Set disabledPositions;
	Context context;

    public SelectionModeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
		this.context = context;
    }

    private void initialize() {
        pendingChoiceMode = -1;
        disabledPositions = new HashSet();
        // Scales 50 by screen density; for example, density 2.0 gives 100 pixels, which
        // overScrollBy passes on as the vertical limit.
        overscrollDistance = (int) (getResources().getDisplayMetrics().density * 50.0F);
    }

    private int overscrollDistance;

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        // The mode is applied only after super.onLayout, and the field is reset after every
        // layout, so each request takes effect exactly once.
        if (pendingChoiceMode >= 0) {
            setChoiceMode(pendingChoiceMode);
        }
        pendingChoiceMode = -1;
    }

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		// Runs on every overscroll callback rather than once per gesture, and it always asks for
		// all SyncItemType values.
		Controller.Companion.requestSync(1, EnumSet.allOf(SyncItemType.class));
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
    protected boolean overScrollBy(final int deltaX, final int deltaY, final int scrollX, final int scrollY, final int scrollRangeX, final int scrollRangeY, final int maxOverScrollX, final int maxOverScrollY, final boolean isTouchEvent) {
        // Only maxOverScrollY is replaced; the horizontal limit is passed through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, overscrollDistance, isTouchEvent);
    }

    @Override
    public boolean performItemClick(final View view, final int position, final long id) {
        AppLogger.trace("SelectionModeListView.performItemClick. disabledPositions contain position? %b", disabledPositions.contains(position)); //$NON-NLS-1$
        // The int position is autoboxed, so it matches the Integer values stored by
        // setDisabledListItemPositions.
        final boolean performItemClick = !disabledPositions.contains(position);
        if (performItemClick) {
            return super.performItemClick(view, position, id);
        }
        // Returning true reports the click as handled even though no item-click listener runs.
        return true;
    }

    public void setChoiceModeOnLayout(final int choiceMode) {
        this.pendingChoiceMode = choiceMode;
    }

    /**
     * Call to disable clicking on certain item positions of this list.
     *
     * @param positions positions whose clicks are ignored
     */
    public void setDisabledListItemPositions(final Integer... positions) {
        // A null varargs array is ignored, and a repeated position is stored only once because the
        // container is a set.
        if (positions != null) {
            for (final Integer pos : positions) {
                disabledPositions.add(pos);
            }
        }
    }
}
