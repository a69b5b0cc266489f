/*
 * Check box preference that persists its state as one of two strings, taken from the trueText and
 * falseText XML attributes or defaulting to "1" and "0".
 */
package com.pelrara.sync.traveler.android.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.pelrara.android.common.ui.preferences.EncryptedCheckBoxPreference;

/**
 * CheckBoxPreference that uses specified text for true and false
 * values when saving to preferences.
 */

public class CheckBoxTextPreference extends EncryptedCheckBoxPreference {
    /**
     * Any persisted string other than this one reads back as unchecked.
     */
    private String trueText;
    private String falseText;

    public CheckBoxTextPreference(Context context) {
        super(context);
        trueText = "1";
        falseText = "0";
    }

    public CheckBoxTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public CheckBoxTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * Reads the true and false texts, defaulting to "1" and "0".
     *
     * @param attrs
     */
    private void readAttributes(AttributeSet attrs) {
        // Read without a namespace, so plain trueText and falseText attributes on the element
        // match.
        trueText = attrs.getAttributeValue(null, "trueText");
        falseText = attrs.getAttributeValue(null, "falseText");

        if (trueText == null) {
            trueText = "1";
        }
        if (falseText == null) {
            falseText = "0";
        }
    }

    /* (non-Javadoc)
     * @see android.preference.Preference#getPersistedBoolean(boolean)
     */
    @Override
    protected boolean getPersistedBoolean(boolean defaultReturnValue) {
        // The boolean default becomes its text first, so a missing value reads back as
        // defaultReturnValue. The match is exact, so with the default texts a stored "true" reads
        // as false.
        String result = super.getPersistedString(defaultReturnValue ? trueText : falseText);
        return (result.equals(trueText));
    }
    
    /* (non-Javadoc)
     * @see android.preference.Preference#persistBoolean(boolean)
     */
    @Override
    protected boolean persistBoolean(boolean value) {
        // Every write goes through the string path, so the stored value is only ever trueText or
        // falseText.
        return super.persistString((value ? trueText : falseText));
    }
}
