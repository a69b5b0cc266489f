/*
 * An EncryptedEditTextPreference whose protected constructor passes a null context up and whose
 * onClick only defers to the parent.
 */
package com.pelrara.sync.traveler.android.preference;

import com.pelrara.android.common.ui.preferences.EncryptedEditTextPreference;

public class TravelerEditTextPreference extends EncryptedEditTextPreference
{
    @Override
    public void onClick() {
        super.onClick();
    }

    protected TravelerEditTextPreference() {
        super(null);
    }
}
