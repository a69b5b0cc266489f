package com.pelrara.android.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A LinearLayout that implements Checkable and reflects its checked state in its drawable state.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private boolean checked = false;
    private static final int[] checkedStateSet =
            {
                    android.R.attr.state_checked
            };

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room to append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            // Drawables see state_checked only while checked is true.
            View.mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Change the checked state of the view
     *
     * @param checked The new checked state
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Rebuilds the drawable state through onCreateDrawableState so selectors show the new
        // checked state.
        this.refreshDrawableState();
    }

    /**
     * Change the checked state of the view to the inverse of its current state
     */
    @Override
    public void toggle() {
        this.setChecked(!this.checked);
    }

}
