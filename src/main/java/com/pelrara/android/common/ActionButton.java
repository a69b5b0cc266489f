package com.pelrara.android.common;

/**
 * A round button that a swipe on a list row reveals: its size in pixels and its icon;
 * SwipeGestureListener places it, tells it which row it was shown for and presses it.
 */
public abstract class ActionButton {
    private final int diameter;
    private final int icon;
    private int selectedPosition = -1;

    public ActionButton(int diameter, int icon) {
        this.diameter = diameter;
        this.icon = icon;
    }

    public int getDiameter() {
        return diameter;
    }

    public int getIcon() {
        return icon;
    }

    /** The list position of the row the button was revealed on. */
    public void setSelected(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Runs the button's action; false when it did nothing. */
    public abstract boolean onPress();
}
