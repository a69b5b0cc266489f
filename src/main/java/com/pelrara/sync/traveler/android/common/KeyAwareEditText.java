package com.pelrara.sync.traveler.android.common;

import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class KeyAwareEditText extends AppCompatEditText {

    protected KeyAwareEditText() {
        super(null, null);
    }

    public void setKeyEventListener(KeyEventListener listener) {
    }

    /**
     * Key events before the input method get only the default edit text handling.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
        return super.onKeyPreIme(keyCode, keyEvent);
    }
}
