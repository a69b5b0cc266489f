/*
 * EditText that adds a setKeyEventListener entry point and overrides onKeyPreIme. Keys seen before
 * the input method are passed on unchanged to AppCompatEditText, whose result is returned.
 */
package com.pelrara.sync.traveler.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class KeyAwareEditText extends AppCompatEditText {

    protected KeyAwareEditText() {
        super(null, null);
    }

    public KeyAwareEditText(Context context) {
        super(context);
    }

    public KeyAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyEventListener(KeyEventListener listener) {
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
        return super.onKeyPreIme(keyCode, keyEvent);
    }
}
