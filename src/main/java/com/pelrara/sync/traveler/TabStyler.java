/*
 * Styles every tab of a TabHost. It sets the tab widget background, then makes each tab focusable,
 * gives it a background resource and an equal share of the row, and sizes and colors the tab title
 * when one exists. A null host or widget leaves everything unchanged.
 */
package com.pelrara.sync.traveler;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

public abstract class TabStyler {
    public static void applyTabStyle(TabHost tabHost, int tabTextColor, int tabHighlightColor) {
        if(tabHost != null) {
            Resources resources = tabHost.getContext().getResources();
            TabWidget tabWidget = tabHost.getTabWidget();
            if(tabWidget != null) {
                tabWidget.setBackgroundColor(resources.getColor(ColorIds.background));
                for(int i = 0; i < tabWidget.getChildCount(); i++) {
                    View view = tabWidget.getChildAt(i);
                    view.setFocusable(true);
                    // tabHighlightColor goes to setBackgroundResource, so it must be a resource id
                    // rather than a packed color value.
                    view.setBackgroundResource(tabHighlightColor);
                    // The title is found by the platform title id; a tab without such a view skips
                    // the text styling below.
                    TextView tabTitle = (TextView)tabHost.getTabWidget()
                            .getChildAt(i)
                            .findViewById(android.R.id.title);
                    // Width 0, weight 1 and wrap_content height give each tab an equal share of
                    // the row.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1;
                    view.setLayoutParams(layoutParams);
                    if(tabTitle != null) {
                        // The dimension resource is already resolved to pixels for the current
                        // display.
                        tabTitle.setMaxHeight(
                                resources.getDimensionPixelSize(DimenRes.tabTitleHeight));
                        // tabTextColor is read as a color state list resource, so the text color
                        // can vary with the tab's state.
                        tabTitle.setTextColor(resources.getColorStateList(tabTextColor));
                    }
                }
            }
        }
    }
}
