/*
 * A WebView whose window-focus handler swallows any NullPointerException thrown by the superclass,
 * so the focus change is dropped instead of propagating.
 */
package com.pelrara.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LotusWebView extends WebView
{
    public LotusWebView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public void onWindowFocusChanged(boolean flag)
    {
        try
        {
            super.onWindowFocusChanged(flag);
        }
        catch(NullPointerException nullpointerexception) { }
    }
}
