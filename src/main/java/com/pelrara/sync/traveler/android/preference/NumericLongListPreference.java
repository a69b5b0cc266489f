/*
 * The same numeric list preference, but entry values are stored as longs, so a value beyond int
 * range such as "3000000000" can be saved.
 */
package com.pelrara.sync.traveler.android.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.pelrara.android.common.logging.AppLogger;

public class NumericLongListPreference extends NumericListPreference {

    public NumericLongListPreference(Context c, AttributeSet as) {
        super(c, as);
    }

    public NumericLongListPreference(Context context) {
        super(context);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        try {
            boolean valueExists = getSharedPreferences().contains(getKey());

            if (restoreValue && valueExists) {
                // Long.MIN_VALUE is only the fallback getPersistedLong returns when it has no
                // stored value to read.
                setValue(Long.toString(getPersistedLong(Long.MIN_VALUE)));
            } else {
                setValue((String) defaultValue);
            }
        } catch (NumberFormatException e) {
            AppLogger.trace(e, "Unable to set Initial Value for setting %s", getKey());
        }
    }

    @Override
    protected boolean persistString(String value) {
        if (value == null) {
            return false;
        }
        try {
            // parseLong accepts any value in long range; text that is not a number stores nothing
            // and returns false.
            return persistLong(Long.parseLong(value));
        } catch (NumberFormatException e) {
            AppLogger.trace(e, "Unable to save value for setting %s", getKey());
            return false;
        }
    }
}
