/*
 * A final WebView that overrides the protected computeHorizontalScrollRange as public, so outside
 * code can read the horizontal scroll range; the override only delegates to the superclass.
 */
package com.pelrara.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public final class ComputeHorizontalScrollRangeWebView extends WebView
{
    public ComputeHorizontalScrollRangeWebView(Context context)
    {
        super(context);
    }

    public ComputeHorizontalScrollRangeWebView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public int computeHorizontalScrollRange()
    {
        return super.computeHorizontalScrollRange();
    }
}
