package com.pelrara.sync.traveler.android.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrara.android.common.ui.view.CircularImageView;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.calendar.CalendarNavActivity;
import com.pelrara.sync.traveler.mail.NavDrawerMailActivity;

/**
 * The abstract class that should be extended for any item desired in the Navigation Drawer
 */
public abstract class DrawerItem {
    private String listItem;
    private Bitmap thumbnail;
    private int iconId;
    TravelerActivity activity;
    /**
     * With this icon id, getView makes the icon INVISIBLE, so its space is kept and labels stay
     * aligned.
     */
    public static final int DRAWER_NO_ICON = -1;

    /**
     * Sets the item text
     * @param text The String to set
     */
    public void setLabel(String text) {
        listItem = text;
    }

    /**
     * Sets the contact thumbnail
     * @param thumbnail The Bitmap to set
     */
    public void setSetThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Gets the text for the item
     * @return the string
     */
    public String getLabel() {
        return listItem;
    }

    /**
     * Gets the contact thumbnail
     * @return the Bitmap
     */
    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setActivity(TravelerActivity activity) {
        this.activity = activity;
    }

    public TravelerActivity getActivity() {
        return activity;
    }

    /**
     * Sets the icon id
     */
    public void setIconId(int icon) {
        iconId = icon;
    }

    /**
     * @return the int representing the icons id
     */
    public int getIconId() {
        return iconId;
    }


    /**
     * Called when this item is selected in the drawer
     */
    protected abstract void selectItem();

    /**
     * If you need to call back to the Activity, use getActivity()
     */
    protected View getView(Context context,
                           View view,
                           ViewGroup parent,
                           LayoutInflater inflater) {

        if (view == null) {
            view = newView(parent, inflater);
        }

        // A recycled view without a ViewHolder tag was not built by newView, so a fresh one is
        // inflated instead.
        ViewHolder vh = (ViewHolder) view.getTag();
        if (vh == null) {
            view = newView(parent, inflater);
            vh = (ViewHolder) view.getTag();
        }

        // Show whether this item is selected.
        boolean isSelected;

        // setActivity must have been called before getView, because activity is used here without
        // a check.
        Resources resources = activity.getResources();
        if (resources != null) {
            boolean isMailActivity = activity instanceof NavDrawerMailActivity;
            boolean isCalendarActivity = activity instanceof CalendarNavActivity;
            boolean isMailMessageWidgetEnabled = FeatureFlags.INSTANCE.isMailWidgetEnabled();
            // Selection is decided by matching label text. The mail label is matched only when the
            // mail widget flag is on; otherwise a mail activity is matched against the default
            // label.
            if (isMailActivity && isMailMessageWidgetEnabled) {
                isSelected = resources.getString(TravelerResourceIds.drawerMailItemLabel).equals(listItem);
            } else {
                if (isCalendarActivity ) {
                    isSelected = resources.getString(TravelerResourceIds.drawerCalendarItemLabel).equals(listItem);
                } else {
                    isSelected = resources.getString(TravelerResourceIds.drawerDefaultItemLabel).equals(listItem);
                }
            }

            vh.selectionIndicator.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        } else {
            vh.selectionIndicator.setVisibility(View.GONE);
        }

        if (getIconId() == DRAWER_NO_ICON) {
            vh.iconView.setVisibility(View.INVISIBLE);
        } else {
            vh.iconView.setVisibility(View.VISIBLE);
        }
        // Hide the extra view by default.
        if (vh.extraView != null) {
            // Subclasses turn the extra view back on in getItemView; it may be null if the layout
            // lacks it.
            vh.extraView.setVisibility(View.GONE);
        }

        // A subclass may return an entirely different view; null keeps the view prepared above.
        View altView = getItemView(context, vh);
        if (altView == null) {
            return view;
        }
        return altView;
    }

    /**
     * Override this if you want to have a different view type for your item.
     */
    protected View getItemView(Context context, ViewHolder vh) {
        // Just set the labelView and return null.
        vh.labelView.setText(getLabel());
        return null;
    }

	/**
	 * Derived classes should override to create differently layouted views.
     * Derived classes must also set the vh.labelView
	 */
    public View newView(ViewGroup parent, LayoutInflater inflater) {
        View newView = inflater.inflate(ResourceIdsA.drawerListItem, null);
        DrawerItem.ViewHolder vh = new DrawerItem.ViewHolder();
        vh.selectionIndicator = newView.findViewById(ResourceIds.drawerSelectionIndicator);
        vh.labelView = (TextView) newView.findViewById(ResourceIds.drawerItemLabel);
        vh.iconView = (CircularImageView) newView.findViewById(ResourceIds.drawerItemIcon);

        // This can be used by derived classes for anything they want.
        vh.extraView = (TextView) newView.findViewById(ResourceIds.drawerItemExtra);

        // getView uses this tag to recognise a view it can reuse.
        newView.setTag(vh);
        newView.setFocusable(true);

        return newView;
    }

    protected void closeDrawer() {
        if (activity != null) {
            // Only one drawer is closed, chosen by rightDrawerEnabled. Nothing happens while no
            // activity is set.
            if (activity.isRightDrawerEnabled()) {
                // Right nav drawer is being used so close that one.
                activity.closeRightDrawer();
            } else {
                // Otherwise, close the left nav drawer.
                activity.closeLeftDrawer();
            }
        }
    }

    /**
     * Caches the child views of one row. Derived newView implementations must fill at least
     * labelView.
     */
    protected static class ViewHolder {
        protected View selectionIndicator;
        protected TextView labelView;
        protected CircularImageView iconView;
        protected TextView extraView;
    }
}
