/*
 * WebView whose own touch handling can be switched off so that another component decides when
 * events reach it. onTouchEvent passes events to handleTouchEvent only while the direct-handling
 * flag is set. handleTouchEvent offers each event to an optional gesture detector before the
 * WebView's default handling. The WebViewClient last set is kept so it can be read back.
 */
package com.pelrara.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DeferrableTouchWebView extends WebView
{
    /**
     * True by default, so a new view consumes touches like a plain WebView.
     */
    boolean handleTouchEventsDirectly = true;
    WebViewClient webViewClient = null;
    private GestureDetector gestureDetector;

    public DeferrableTouchWebView(Context paramContext)
    {
        super(paramContext);
    }
    
    public DeferrableTouchWebView(Context paramContext, AttributeSet paramAttributeSet){
        super(paramContext,paramAttributeSet);
    }

    public boolean handleTouchEvent(MotionEvent event)
    {
        if (gestureDetector != null)
        {
            // The || short-circuits: when the detector consumes the event, WebView's own handling
            // never sees it.
            return (gestureDetector.onTouchEvent(event))||super.onTouchEvent(event);
        }
        else
        {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Declared public, widening the inherited protected method so outside code can query the
     * range.
     */
    @Override
    public int computeHorizontalScrollRange()
    {
        return super.computeHorizontalScrollRange();
    }

    @Override
    public WebViewClient getWebViewClient()
    {
        // Null until setWebViewClient has been called on this view.
        return webViewClient;
    }

    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {
        if (handleTouchEventsDirectly)
        {
            return handleTouchEvent(paramMotionEvent);
        }

        // Returning false leaves the event unconsumed, so it goes back up to the parent views.
        return false;
    }

    public void setGestureDetector(GestureDetector detector)
    {
        gestureDetector = detector;
    }

    public void setShouldHandleTouchEventsDirectly(boolean paramBoolean)
    {
        handleTouchEventsDirectly = paramBoolean;
    }

    @Override
    public void setWebViewClient(WebViewClient paramWebViewClient)
    {
        super.setWebViewClient(paramWebViewClient);
        webViewClient = paramWebViewClient;
    }
}
