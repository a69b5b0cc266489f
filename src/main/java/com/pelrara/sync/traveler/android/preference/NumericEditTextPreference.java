/*
 * A text preference that accepts a whole number, checks it against optional bounds and stores it
 * as an int rather than a string. The constructors restrict input to digits and, when XML
 * attributes are given, read minValue and maxValue. onDialogClosed parses the text, applies
 * whichever bounds exist, and either shows an out-of-range toast or stores the number.
 * onSetInitialValue and persistString convert between the stored int and the text the field edits.
 */
package com.pelrara.sync.traveler.android.preference;

import android.content.Context;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.Toast;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.ui.preferences.EncryptedEditTextPreference;
import com.pelrara.sync.traveler.ResourceOwner;

public class NumericEditTextPreference extends EncryptedEditTextPreference {

    /**
     * Kept so onDialogClosed can show its toasts.
     */
    Context context;
    private String minValue = null;
    private String maxValue = null;

    public NumericEditTextPreference(Context c, AttributeSet as, int def) {
        super(c, as, def);

        // DigitsKeyListener with no arguments accepts digits only, with no sign and no decimal
        // point.
        getEditText().setKeyListener(new DigitsKeyListener());
        getEditText().setRawInputType(InputType.TYPE_CLASS_NUMBER);
        readRangeAttributes(as);
        context = c;
    }

    public NumericEditTextPreference(Context c, AttributeSet as) {
        super(c, as);

        getEditText().setKeyListener(new DigitsKeyListener());
        getEditText().setRawInputType(InputType.TYPE_CLASS_NUMBER);
        readRangeAttributes(as);
        context = c;
    }

    public NumericEditTextPreference(Context context) {
        super(context);

        getEditText().setKeyListener(new DigitsKeyListener());
        getEditText().setRawInputType(InputType.TYPE_CLASS_NUMBER);
        this.context = context;
    }

    private void readRangeAttributes(AttributeSet attrs) {
        // A null namespace matches attributes written without a prefix.
        minValue = attrs.getAttributeValue(null, "minValue");
        maxValue = attrs.getAttributeValue(null, "maxValue");

        // A missing attribute gets a placeholder that does not parse as a number, so
        // onDialogClosed falls back to the default bound; for example, only maxValue="60" gives
        // bounds of -1 to 60, and after this method neither field is null.
        if (minValue == null) {
            minValue = "true";
        }

        if (maxValue == null) {
            maxValue = "false";
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            String value = getEditText().getText().toString();
            int i = -1;

            try {
                i = new Integer(value);
            } catch (Exception e) {
                // An empty field or a number too large for an int is out of range too; the
                // previous value stays.
                Toast.makeText(context, context.getString(ResourceOwner.value_out_of_range), Toast.LENGTH_LONG).show();
                return;
            }

            // A bound that fails to parse keeps its default: min stays -1 and max stays 100000.
            if (minValue != null && maxValue != null) {
                int min = -1;
                int max = 100000;

                try {
                    min = new Integer(minValue);
                } catch (Exception e) {
                    AppLogger.trace("NumericEditTextPreference failed to parse min or max value");
                }

                try {
                    max = new Integer(maxValue);
                } catch (Exception e) {
                    AppLogger.trace("NumericEditTextPreference failed to parse min or max value");
                }

                // Example: with bounds -1 and 60, input "75" shows the toast and keeps the old
                // value, while "60" is stored.
                if (i < min || i > max) {
                    Toast.makeText(context, context.getString(ResourceOwner.value_out_of_range), Toast.LENGTH_LONG).show();
                } else {
                    // The int is written straight to the shared preferences, and setText updates
                    // the text held by the preference.
                    getSharedPreferences().edit().putInt(getKey(), i).commit();
                    setText(value);
                }
            }

            // Reached only when minValue is null and maxValue is not; then only the upper bound
            // applies, with 100000 as its default.
            if (minValue == null && maxValue != null) {
                int max = 100000;

                try {
                    max = new Integer(maxValue);
                } catch (Exception e) {
                    AppLogger.trace("NumericEditTextPreference failed to parse max value");
                }

                if (i > max) {
                    Toast.makeText(context, context.getString(ResourceOwner.value_out_of_range), Toast.LENGTH_LONG).show();
                } else {
                    getSharedPreferences().edit().putInt(getKey(), i).commit();
                    setText(value);
                }
            }

            // Only the lower bound applies here, with -1 as its default.
            if (minValue != null && maxValue == null) {
                int min = -1;

                try {
                    min = new Integer(minValue);
                } catch (Exception e) {
                    AppLogger.trace("NumericEditTextPreference failed to parse min value");
                }

                if (i < min) {
                    Toast.makeText(context, context.getString(ResourceOwner.value_out_of_range), Toast.LENGTH_LONG).show();
                } else {
                    getSharedPreferences().edit().putInt(getKey(), i).commit();
                    setText(value);
                }
            }

            // Both bounds are null, as the single-argument constructor leaves them: any parsed int
            // is stored.
            if (minValue == null && maxValue == null) {
                getSharedPreferences().edit().putInt(getKey(), i).commit();
                setText(value);
            }
        }
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        try {
            // Values are stored as ints, so the persisted int is turned back into text for the
            // field.
            boolean valueExists = getSharedPreferences().contains(this.getKey());

            if (restoreValue && valueExists) {
                setText(Integer.toString(getPersistedInt(-1)));
            } else {
                // Without a stored value, the XML default, which arrives as a string, is shown.
                setText((String) defaultValue);
            }
        } catch (NumberFormatException e) {
            AppLogger.trace(e, "Unable to set Initial Value for setting %s", getKey());
        }
    }

    @Override
    protected boolean persistString(String value) {
        // The text is stored as an int; null, or text that does not parse, stores nothing and
        // returns false.
        if (value != null) {
            try {
                return persistInt(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                AppLogger.trace(e, "Unable to save value for setting %s", getKey());
                return false;
            }
        }
        return false;
    }
}
