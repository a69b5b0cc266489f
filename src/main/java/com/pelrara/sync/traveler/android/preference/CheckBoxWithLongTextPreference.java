package com.pelrara.sync.traveler.android.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.pelrara.android.common.ui.preferences.EncryptedCheckBoxPreference;

/**
 * A CheckBoxPreference with an additional summary text for the true and false values.
 *
 */
public class CheckBoxWithLongTextPreference extends EncryptedCheckBoxPreference implements TextProvider {

    public CheckBoxWithLongTextPreference(Context context) {
        super(context);
    }

    public CheckBoxWithLongTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Field initializers run before this call, so the -1 defaults do not overwrite the values
        // read here.
        readHelpAttributes(attrs);
    }

    public CheckBoxWithLongTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readHelpAttributes(attrs);
    }

    /**
     * The resource for the summary to show when the preference is checked.
     */
    private int trueHelpRes = -1;

    /**
     * The resource for the summary to show when the preference is not checked.
     */
    private int falseHelpRes = -1;

    /**
     * Gets the resource for the summary to show when the preference is not checked.
     *
     * @return the resource; if the resource was not specified, -1 is returned.
     */
    public int getFalseHelpRes() {
        return falseHelpRes;
    }

    /**
     * Gets the resource for the summary to show when the preference is checked.
     *
     * @return the resource; if the resource was not specified, -1 is returned.
     */
    public int getTrueHelpRes() {
        return trueHelpRes;
    }

    /**
     * Reads the XML attributes of this preference.
     *
     * @param attrs a set of XML attribute of this element.
     */
    private void readHelpAttributes(AttributeSet attrs) {
        // -1 marks an absent attribute; getSummary then returns null for that state.
        trueHelpRes = attrs.getAttributeResourceValue(null, "trueHelp", -1);
        falseHelpRes = attrs.getAttributeResourceValue(null, "falseHelp", -1);
    }

    @Override
    public String getSummary(Context context) {
        if (isChecked()) {
            if (getTrueHelpRes() != -1) {
                return context.getString(getTrueHelpRes());
            }
        } else {
            if (getFalseHelpRes() != -1) {
                return context.getString(getFalseHelpRes());
            }
        }
        return null;
    }
}
