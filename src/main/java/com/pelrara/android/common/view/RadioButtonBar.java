package com.pelrara.android.common.view;

import android.content.Context;
import android.widget.RadioGroup;

public class RadioButtonBar extends RadioGroup {

    /**
     * Constructor.
     * 
     */
    protected RadioButtonBar(Context context) {
        // Passes the context on to RadioGroup; only subclasses can call this.
        super(context);
    }

}
