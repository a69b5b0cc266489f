/*
 * A preference whose title is drawn in ColorIds.removeAccountText and centered. A click asks the
 * hosting TravelerPreferences activity to show dialog 2.
 */
package com.pelrara.sync.traveler.android.preference;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrara.sync.traveler.ColorIds;

public final class RemoveAccountPreference extends Preference {

    public RemoveAccountPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        if(view != null) {
            TextView title = view.findViewById(android.R.id.title);
            title.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), ColorIds.removeAccountText));
            ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
            RelativeLayout.LayoutParams titleParams;

            // Centering applies only when the title sits in a RelativeLayout; with other layout
            // params the title keeps its position but still gets the color.
            if(layoutParams instanceof RelativeLayout.LayoutParams) {
                titleParams = (RelativeLayout.LayoutParams)layoutParams;
            } else {
                titleParams = null;
            }

            if(titleParams != null) {
                titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                title.setLayoutParams(titleParams);
            }
        }
    }

    @Override
    protected void onClick() {
        super.onClick();
        Context context = getContext();
        Activity activity;

        // Only a TravelerPreferences context reacts, through that activity's handling of dialog id
        // 2. From any other context the click does nothing beyond super.onClick.
        if(context instanceof TravelerPreferences) {
            activity = (TravelerPreferences)context;
        } else {
            activity = null;
        }

        if (activity != null) {
            activity.showDialog(2);
        }
    }
}
