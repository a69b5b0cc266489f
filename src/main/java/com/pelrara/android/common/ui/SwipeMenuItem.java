package com.pelrara.android.common.ui;

/**
 * An action shown under a swiped list row (SwipeGestureListener); subclasses act in onItemClicked.
 * Unless the seven-argument constructor sets them, the icon is transparent, the colour is white,
 * layoutMode is 2 and title is null.
 */
public abstract class SwipeMenuItem {
    protected int badge;
    protected int iconRes = android.R.color.transparent;
    protected String subtitle;
    private int id;
    private int order;
    protected int actionId;
    protected String title;
    protected int colorRes = android.R.color.white;
    protected int layoutMode = 2;

    public abstract boolean onItemClicked();

    public SwipeMenuItem(int i, int i2, int i3) {
        this.id = i;
        this.order = i2;
        this.actionId = i3;
    }

    public SwipeMenuItem(int i, int i2, int i3, int i4) {
        this.id = i;
        this.order = i2;
        this.actionId = i3;
        this.iconRes = i4;
    }

    /**
     * Argument order: width (getId2), icon (getOrder), action id, background colour (getIconRes),
     * text colour (getColorRes), label (getTitle), layoutMode.
     */
    public SwipeMenuItem(int i, int i2, int i3, int i4, int i5, String str, int i6) {
        this.id = i;
        this.order = i2;
        this.actionId = i3;
        this.iconRes = i4;
        this.colorRes = i5;
        this.title = str;
        this.layoutMode = i6;
    }

    public int getCategory() {
        return this.actionId;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String str) {
        this.subtitle = str;
    }

    public int getId2() {
        return this.id;
    }

    public int getOrder() {
        return this.order;
    }

    public String getTitle() {
        return this.title;
    }

    public void setLabel(String label) {
        this.title = label;
    }

    public int getColorRes() {
        return this.colorRes;
    }

    public void setBadge(int i) {
        this.badge = i;
    }
}
