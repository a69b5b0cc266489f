/*
 * Holds the look and identity of one swipe-row action. Every constructor sets width, icon and
 * action id, while colours, label, subtitle, layout mode and badge can also come from the longer
 * constructors, setters or subclasses. The getters expose these values, and a tap is handed to the
 * subclass's onItemClicked.
 */
package com.pelrara.android.common.ui;

/**
 * An action shown under a swiped list row (SwipeGestureListener); subclasses act in onItemClicked.
 * Unless the seven-argument constructor sets them, the background is transparent, the text colour
 * is white, layoutMode is 2 and title is null.
 */
public abstract class SwipeMenuItem {
    protected int badge;
    /**
     * Both colour defaults are android.R.color resource ids, not colour values, and the getters
     * return whatever id is stored.
     */
    protected int backgroundColor = android.R.color.transparent;
    protected String subtitle;
    private int width;
    private int icon;
    protected int actionId;
    protected String title;
    protected int textColor = android.R.color.white;
    protected int layoutMode = 2;

    public abstract boolean onItemClicked();

    public SwipeMenuItem(int width, int icon, int actionId) {
        this.width = width;
        this.icon = icon;
        this.actionId = actionId;
    }

    public SwipeMenuItem(int width, int icon, int actionId, int backgroundColor) {
        this.width = width;
        this.icon = icon;
        this.actionId = actionId;
        this.backgroundColor = backgroundColor;
    }

    public SwipeMenuItem(int width, int icon, int actionId, int backgroundColor, int textColor, String label, int layoutMode) {
        this.width = width;
        this.icon = icon;
        this.actionId = actionId;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.title = label;
        this.layoutMode = layoutMode;
    }

    /**
     * Returns actionId, the id passed to every constructor.
     */
    public int getCategory() {
        return this.actionId;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getWidth() {
        return this.width;
    }

    public int getIcon() {
        return this.icon;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Writes the same title field that getTitle returns and that the seven-argument constructor
     * sets from its label argument.
     */
    public void setLabel(String label) {
        this.title = label;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }
}
