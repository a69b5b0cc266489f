/*
 * An edit-text preference that saves a URL only when UrlQuerySanitizer's all-illegal sanitizer
 * leaves the typed text unchanged, and shows a toast otherwise.
 */
package com.pelrara.sync.traveler.android.preference;

import android.content.Context;
import android.net.UrlQuerySanitizer;
import android.util.AttributeSet;
import android.widget.Toast;

import com.pelrara.android.common.ui.preferences.EncryptedEditTextPreference;
import com.pelrara.sync.traveler.TravelerResourceIds;

public class UrlEditTextPreference extends EncryptedEditTextPreference
{
    /**
     * Kept from the constructor for the rejection toast.
     */
    Context context;

    public UrlEditTextPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public UrlEditTextPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public UrlEditTextPreference(Context context)
    {
        super(context);
        this.context = context;
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            String value = this.getEditText().getText().toString();
            UrlQuerySanitizer.ValueSanitizer uqs = UrlQuerySanitizer.getAllIllegal();
            String sanitized = uqs.sanitize(value);
            // Any change by the sanitizer rejects the input: nothing is written and the stored
            // value stays as it was. An accepted value is committed synchronously and then set as
            // the text, and super.onDialogClosed is not called.
            if (value.equals(sanitized)) {
                this.getSharedPreferences().edit().putString(this.getKey(), value).commit();
                setText(value);
            } else {
                Toast.makeText(context, context.getString(TravelerResourceIds.invalidUrlMessage), Toast.LENGTH_LONG).show();
            }
        }
    }
}
