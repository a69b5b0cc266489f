package com.pelrara.android.common.view;

import android.widget.RadioGroup;

public class RadioButtonBar extends RadioGroup {

    /**
     * Empty constructor.
     * 
     */
    protected RadioButtonBar() {
        // Passes a null context to RadioGroup; only subclasses can call this.
        super(null);
    }

}
