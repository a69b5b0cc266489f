/*
 * An edit-text preference backed by EncryptedSharedPreferences whose dialog has its own EditText
 * and a character counter. onPrepareDialogBuilder inflates the layout and attaches a TextWatcher,
 * and onClick shows the dialog and validates the starting text. Each edit then re-runs
 * validateInput, and onDialogClosed saves the field's text on OK. Typing past maxLength disables
 * OK and colors the count red, and the counter appears from 80% of the limit onward.
 */
package com.pelrara.sync.traveler.android.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.preference.EditTextPreference;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.prefs.EncryptedSharedPreferences;

import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.StyleableAttrs;

public class RestrictedInputLengthEditTextPreference extends EditTextPreference {

    /**
     * Read from attributes, with defaults 0 and 1. With a maxLength of 0, only empty input is
     * accepted and the counter is always visible, since 0 >= 0 * 0.8.
     */
    private int maxLength;
    private int maxLines;
    //The warning threshold determines how close to the limit the user's input must align before showing the character counter.
    private static final Double warningThreshold = 0.8;

    /**
     * The layout's own field, separate from the base class's getEditText(); loading, validation
     * and saving all use this one.
     */
    private EditText editText;
    private TextView counterView;

    public RestrictedInputLengthEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get the attributes specified in attrs.xml using the name we included
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.restrictedInputStyleable);

        maxLength = a.getInt(StyleableAttrs.maxLengthAttr, 0);
        maxLines = a.getInt(StyleableAttrs.maxLinesAttr, 1);

        // The TypedArray must be recycled once the values are read.
        a.recycle();
    }

    @Override
    protected int getPersistedInt(int defaultReturnValue) {
        // Both reads go straight to EncryptedSharedPreferences through the getSharedPreferences
        // override.
        return getSharedPreferences().getInt(getKey(), defaultReturnValue);
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        return getSharedPreferences().getString(getKey(), defaultReturnValue);
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return EncryptedSharedPreferences.Companion.getInstance();
    }

    @Override
    protected void onAddEditTextToDialogView(View dialogView, EditText editText) {
        // Above API 30 the base insertion is skipped, because addEditTextCompat places the base
        // EditText itself.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)
        {
            super.onAddEditTextToDialogView(dialogView, editText);
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // Null until onPrepareDialogBuilder has created the field.
        if(editText == null) return;

        editText.setText(getText());
    }

    @Override
    protected void onClick() {
        // super.onClick shows the dialog, so it exists when the starting text is validated. The
        // cursor goes to the end, and the OK button's state matches the starting length.
        super.onClick();

        String text = getText() == null ? "" : getText();

        if(editText != null) {
            editText.setSelection(text.length());
        }

        validateInput((AlertDialog)getDialog(), text);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Saves the custom field's text, not the base EditText's, and super is not called.
            setText(editText.getText().toString());
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        View prefView = LayoutInflater.from(getContext()).inflate(LayoutIds.layoutRestrictedInput, null);

        addEditTextCompat(prefView);

        editText = prefView.findViewById(ResourceIds.restrictedInputEditText);
        editText.setMaxLines(maxLines);
        // Starts from the stored value, or null when nothing is stored.
        editText.setText(getPersistedString(null));

        counterView = prefView.findViewById(ResourceIds.restrictedInputCounter);
        int currentLength = editText.getText().length();

        // Sets only the initial counter; the red span and the OK button wait for the first
        // validateInput, because the dialog does not exist yet.
        if (isNearLimit(currentLength, warningThreshold))
        {
            counterView.setVisibility(View.VISIBLE);
            counterView.setText(getContext().getString(TravelerResourceIds.charCountFormat, currentLength, maxLength));
        }
        else
        {
            counterView.setVisibility(View.GONE);
        }
        
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // getDialog() is read on every edit, so the check targets the dialog currently
                // shown.
                updateDialogState(RestrictedInputLengthEditTextPreference.this, ((AlertDialog)getDialog()), editable.toString());
            }
        });

        builder.setView(prefView);
    }

    static void updateDialogState(RestrictedInputLengthEditTextPreference prefObj, AlertDialog alertDialog, String text) {
        prefObj.validateInput(alertDialog, text);
    }

    private void addEditTextCompat(View prefView)
    {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
        {
            //the preference's own EditText is added to the layout and hidden, so it stays in the view hierarchy
            ((ViewGroup)prefView.findViewById(ResourceIds.restrictedInputContainer)).addView(getEditText());
            getEditText().setVisibility(View.GONE);
        }
    }

    private void validateInput(AlertDialog alertDialog, String text)
    {
        // Without a dialog there is no button to update, so the check is dropped.
        if(alertDialog == null)
        {
            //TODO: Consider throwing exception - internal validation can't throw it, though.
            return;
        }

        boolean validValue = true;
        int currentLength = text.length();
        String counterText = getContext().getString(TravelerResourceIds.charCountFormat, currentLength, maxLength);

        // Example with maxLength 20: 21 characters is invalid, shows the red counter and disables
        // OK; 16 shows the plain counter (16 >= 16.0); 15 hides it.
        if (currentLength > maxLength)
        {
            validValue = false;

            SpannableString sb = new SpannableString(counterText);
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
            // color the current count, up to the slash, red
            sb.setSpan(fcs, 1, counterText.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            counterView.setVisibility(View.VISIBLE);

            counterView.setText(sb);
        }
        else
        {
            if (isNearLimit(currentLength, warningThreshold))
            {
                counterView.setVisibility(View.VISIBLE);
                counterView.setText(counterText);
            }
            else
            {
                counterView.setVisibility(View.GONE);
            }
        }

        // Runs on every path, so the button is enabled again as soon as the text falls back within
        // the limit.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(validValue);
    }

    /**
     * Example: with maxLength 50 and a threshold of 0.8, the counter shows from 40 characters.
     */
    private boolean isNearLimit(int value, double warningThreshold) {
        return value >= (maxLength * warningThreshold);
    }

    @Override
    protected boolean persistInt(int value) {
        // Using ~value as the default means a missing key never reads as value, so the first save
        // always writes. Example: value 5 is read with default -6.
        if (value != getPersistedInt(~value)) {
            getSharedPreferences().edit().putInt(getKey(), value).commit();
        }

        return true;
    }

    @Override
    protected boolean persistString(String value) {
        // TextUtils.equals treats two nulls as equal, so saving null over a missing key writes
        // nothing. commit writes synchronously, and true is returned even when nothing changed.
        if (!TextUtils.equals(value, getPersistedString(null))) {
            getSharedPreferences().edit().putString(getKey(), value).commit();
        }

        return true;
    }
}
