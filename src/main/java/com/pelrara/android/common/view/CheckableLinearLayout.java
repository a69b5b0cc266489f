/*
 * Keeps a checked flag and exposes it as the platform checked drawable state, so that state-list
 * backgrounds on this layout can show the checked look when a list view checks or unchecks the
 * item.
 */
package com.pelrara.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A container that can be used in a list view item to support selecting.
 * 
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable
{

    public CheckableLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public CheckableLinearLayout(Context context)
    {
        super(context);
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onFinishInflate()
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }


    public boolean isChecked()
    {
        return checked;
    }


    public void setChecked(boolean newChecked)
    {
        checked = newChecked;
        // Without this call, onCreateDrawableState is not run again and the drawables keep their
        // old checked look.
        refreshDrawableState();
    }


    @Override
    protected int[] onCreateDrawableState(int extraSpace)
    {
        // One extra slot is requested so that mergeDrawableStates has room for the single checked
        // state added below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked())
        {
            mergeDrawableStates(drawableState, checkedStateSet);
        }

        return drawableState;
    }


    public void toggle()
    {
        setChecked(!checked);
    }

    private boolean checked = false;

    private static final int[] checkedStateSet = { android.R.attr.state_checked };
}
