package com.pelrara.sync.traveler.calendar;

import android.view.View;
import android.widget.CheckBox;

/**
 * Click listener of the check area of an invitation row: a tap there toggles the row's check box,
 * which selects or deselects the invitation.
 */
public class CheckRowClickListener implements View.OnClickListener {
    private final CheckBox checkBox;

    public CheckRowClickListener(CheckBox checkBox, boolean checked) {
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.toggle();
    }
}
