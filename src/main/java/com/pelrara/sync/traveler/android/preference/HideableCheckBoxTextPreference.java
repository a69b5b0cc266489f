/*
 * Lets a subclass hide a check-box text preference row: each bind asks isHidden and either
 * collapses the row or restores it to normal size.
 */
package com.pelrara.sync.traveler.android.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * Adds optionally hidden CheckBoxTextPreference.
 */
public abstract class HideableCheckBoxTextPreference extends CheckBoxTextPreference {

    public HideableCheckBoxTextPreference(Context context) {
        super(context);
    }

    public HideableCheckBoxTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HideableCheckBoxTextPreference(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    /**
     * Asked on every bind, so the answer may change from one bind to the next.
     */
    abstract boolean isHidden();

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        if (isHidden()) {
            // A height of 1 together with GONE keeps the row from taking up list space.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
            view.setVisibility(View.GONE);
        } else {
            // Both size and visibility are reset because a list can hand back a row view that an
            // earlier bind hid.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            view.setVisibility(View.VISIBLE);
        }
    }

}
