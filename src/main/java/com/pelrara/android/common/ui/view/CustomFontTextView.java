/*
 * Applies a font named by the CustomFontTextView_font style attribute to a text view. Both
 * constructors read that attribute from the XML attributes and pass the name to setCustomTypeface,
 * which asks TypefaceCache for a Typeface. When none is returned, the current typeface is left
 * unchanged. setTextAppearance and the int overload of setCustomTypeface read the attribute from a
 * style resource instead, so a text appearance change also refreshes the font.
 */
package com.pelrara.android.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.resources.StyleableRes;
import app.resources.TypefaceCache;

public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFontFromStyle(attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setFontFromStyle(attrs);
    }

    private String getFontNameFromStyle(AttributeSet attrs, int defStyleRes) {
        TypedArray typedArray;
        // With attributes, the theme resolves the values; with null attrs, the attribute is read
        // straight from the style resource defStyleRes.
        if (attrs != null) {
            typedArray = getContext().getTheme().obtainStyledAttributes(attrs, StyleableRes.CustomFontTextView, 0, 0);
        } else { // Style given as a resource id.
            typedArray = getContext().obtainStyledAttributes(defStyleRes, StyleableRes.CustomFontTextView);
        }

        // The array is recycled in finally so it is released even if reading throws. A style
        // without the font attribute yields null.
        try {
            return typedArray.getString(StyleableRes.CustomFontTextView_font);
        } finally {
            typedArray.recycle();
        }
    }

    private void setFontFromStyle(AttributeSet attrs) {
        String fontName;
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, StyleableRes.CustomFontTextView, 0, 0);
        try {
            fontName = typedArray.getString(StyleableRes.CustomFontTextView_font);
        } finally {
            typedArray.recycle();
        }

        setCustomTypeface(fontName);
    }

    public void setCustomTypeface(String fontFilename) {
        // A null or unknown name is passed on as is; only a non-null result replaces the typeface.
        Typeface typeface = TypefaceCache.getInstance().getTypeface(getContext(), fontFilename);
        if (typeface != null) {
            this.setTypeface(typeface);
        }
    }

    public void setCustomTypeface(int textAppearance) {
        setCustomTypeface(getFontNameFromStyle(null, textAppearance));
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        // The custom font is applied after super, so it is the last typeface set for this
        // appearance.
        super.setTextAppearance(context, resid);
        setCustomTypeface(getFontNameFromStyle(null, resid));
    }
}
