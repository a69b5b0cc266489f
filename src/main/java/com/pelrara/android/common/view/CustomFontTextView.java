package com.pelrara.android.common.view;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.pelrara.android.common.R;

/**
 * A way to handle a Custom font.
 * 
 */
public class CustomFontTextView extends TextView
{
    
    public CustomFontTextView(Context context)
    {
        // This constructor reads no attributes and keeps the default typeface.
        super(context);
    }

    
    public CustomFontTextView(Context context, AttributeSet attribs)
    {
        super(context, attribs);
        setFontFromStyle(attribs);
    }

    
    public CustomFontTextView(Context context, AttributeSet attribs, int defaultStyle)
    {
        super(context, attribs, defaultStyle);
        setFontFromStyle(attribs);
    }


    /**
     * Set the font from the loaded string from style
     * @param attrs
     */
    private void setFontFromStyle(AttributeSet attrs)
    {
        String fontFamily = null;
        Theme currentTheme = getContext().getTheme();
        TypedArray a = currentTheme.obtainStyledAttributes(attrs,
                R.styleable.CustomFontTextView, 0, 0);
        try
        {
            fontFamily = a.getString(R.styleable.CustomFontTextView_font);
        }
        finally
        {
            // Recycled in finally so the array goes back for reuse even if getString throws.
            a.recycle();
        }
        // A missing attribute yields null, which sets Typeface.DEFAULT.
        setFontFamily(fontFamily);
    }


    /**
     * Set the typeface for this font family
     * @param fontName
     *      the font name relative to assets/fonts directory.
     */
    public void setFontFamily(String fontName)
    {
        if(fontName != null)
        {
            // Reset first so a failed load does not reapply an earlier font.
            typeface = null;
            try
            {
                // Names are relative to assets/fonts. "x.ttf" loads assets/fonts/x.ttf.
                typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
            }

            // log this error for now but allow continuation with default font if needed
            catch(Throwable t)
            {
                // On failure the view keeps its current typeface.
                Log.i("CustomFontTextView", "Error creating typeface " + fontName + ": " + t.getMessage());
            }
            
            // now set on to the view
            if (typeface != null)
            {
                setTypeface(typeface);
            }
        }

        // default
        else
        {
            setTypeface(Typeface.DEFAULT);
        }
    }


    /* (non-Javadoc)
     * @see android.widget.TextView#setTextAppearance(android.content.Context, int)
     */
    @Override
    public void setTextAppearance(Context context, int style)
    {
        super.setTextAppearance(context, style);

        // see if we can read the font family from the style
        String fontFamily = readFontFamily(null, style);
        
        // assume valid if there is a dot
        if(fontFamily != null && fontFamily.indexOf(".") > -1)
        {
            // A null or dotless name leaves the current typeface. setFontFamily(null) would
            // instead reset it to DEFAULT.
            setFontFamily(fontFamily);
        }
    }
    
    
    /**
     * Read the font family from a style either attributes in context or
     * attribute set
     * @param attrs
     *      the attribute set or null (optional)
     * @param style
     *      the style identifier (optional)
     * @return font family name which may be <code>null</code>
     */
    private String readFontFamily(AttributeSet attrs, int style)
    {
        String fontFamily = null;
        // With attrs null the style resource id is read. setTextAppearance always takes this path.
        TypedArray a = attrs != null ? getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.CustomFontTextView, 0, 0) :
                    getContext().obtainStyledAttributes(style,
                            R.styleable.CustomFontTextView);
        try
        {
            fontFamily = a.getString(R.styleable.CustomFontTextView_font);
        }
        finally
        {
            a.recycle();
        }
        return fontFamily;
    }

    
    private Typeface typeface = null;
}
