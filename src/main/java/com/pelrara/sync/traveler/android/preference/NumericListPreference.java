/*
 * A list preference whose entry values are numbers stored as ints, with an optional custom dialog
 * title. The constructor reads a title resource from styled attributes. onPrepareDialogBuilder
 * uses that resource as a title view of up to three lines, or uses the preference's own title when
 * the default locale starts with "pl". onSetInitialValue and persistString convert between the
 * stored int and the string value that the list compares with its entry values.
 */
package com.pelrara.sync.traveler.android.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.ui.preferences.EncryptedListPreference;
import com.pelrara.sync.traveler.StyleableAttrs;

import java.util.Locale;

public class NumericListPreference extends EncryptedListPreference {
    /**
     * Title resource for the dialog; it is 0 when the attribute is absent or the single-argument
     * constructor was used.
     */
    private int titleResId;

    public NumericListPreference(Context c, AttributeSet as) {
        super(c, as);
        TypedArray a = getContext().obtainStyledAttributes(as, StyleableAttrs.NumericListPreference);
        titleResId = a.getResourceId(StyleableAttrs.NumericListPreference_title, 0);
        // A TypedArray must be recycled once its values are read.
        a.recycle();
    }

    public NumericListPreference(Context context) {
        super(context);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // A title resource takes precedence; otherwise the custom title applies only to a locale
        // such as pl_PL, and other locales keep the builder's default title.
        if (titleResId > 0) {
            TextView dialogTitle = new TextView(getContext());
            dialogTitle.setText(titleResId);
            dialogTitle.setTextAppearance(getContext(), android.R.style.TextAppearance_DialogWindowTitle);
            dialogTitle.setMaxLines(3);
            builder.setCustomTitle(dialogTitle);
        } else if (Locale.getDefault().toString().startsWith("pl")) {
            TextView dialogTitle = new TextView(getContext());
            dialogTitle.setText(getTitle());
            dialogTitle.setTextAppearance(getContext(), android.R.style.TextAppearance_DialogWindowTitle);
            dialogTitle.setMaxLines(3);
            builder.setCustomTitle(dialogTitle);
        }
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        try {
            boolean valueExists = getSharedPreferences().contains(this.getKey());

            if (restoreValue && valueExists) {
                // The stored int becomes the string value, for example 15 becomes "15", which is
                // then matched against the entry values.
                setValue(Integer.toString(getPersistedInt(-1)));
            } else {
                setValue((String) defaultValue);
            }
        } catch (NumberFormatException e) {
            AppLogger.trace(e, "Unable to set Initial Value for setting %s", getKey());
        }
    }

    @Override
    protected boolean persistString(String value) {
        if (value != null) {
            try {
                // Example: "15" stores the int 15, while "abc" stores nothing and returns false.
                return persistInt(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                AppLogger.trace(e, "Unable to save value for setting %s", getKey());
                return false;
            }
        }
        return false;
    }
}
