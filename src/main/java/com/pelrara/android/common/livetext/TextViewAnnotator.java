/*
 * Annotates a TextView's text in the background and shows the result. annotate makes links
 * clickable, then starts a thread that passes the view's text to Annotator.annotate, with a
 * receiver as the result target. When the result arrives, onReceive attaches each
 * ParcelableDrawableSpan in the returned Spannable to a callback that holds the view weakly, then
 * sets that Spannable as the view's text. The callback forwards drawable scheduling to the view
 * and redraws the spans on invalidation.
 */
package com.pelrara.android.common.livetext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * The TextViewAnnotator is the LiveText (tm) engine for TextView Views.
 * 
 */
public class TextViewAnnotator
{			
	/**
	 * Processes the string contained in the given view
	 */
    public static void annotate(TextView view, String permission)
    {    	
    	// Skipped when links already use LinkMovementMethod or are not clickable.
    	if (!(view.getMovementMethod() instanceof LinkMovementMethod) && view.getLinksClickable())
		{
			// setMovementMethod may change the focusable flag, so the old value is saved here and
			// restored after.
			final boolean isFocusable = view.isFocusable();
			
			view.setMovementMethod(LinkMovementMethod.getInstance());
			view.setFocusable(isFocusable);
		}
	    	
    	// The same object runs the request and later receives its result.
    	new Thread(new AnnotatorBroadcastReceiver(view, permission)).start();
    }
    
    /**
     * {@link #annotate(TextView, String)}
     * @param view
     */
    public static void annotate(TextView view) {
    	annotate(view, null);
    }
    private static class AnnotatorBroadcastReceiver extends BroadcastReceiver implements Runnable
    {
    	/**
    	 * Cleared once the first result is handled.
    	 */
    	private TextView tv;
    	private String permission;

    	/**
    	 * 
    	 * @param tv
    	 * @param permission the permission passed on to the annotators
    	 */
    	private AnnotatorBroadcastReceiver(TextView tv, String permission) {
    		this.tv = tv;
    		this.permission = permission;
    	}
    	
    	public void onReceive(Context context, Intent intent)
    	{
    		// Passing false returns null when there are no result extras instead of creating an
    		// empty Bundle.
    		Bundle e = getResultExtras(false);
			if (e != null)
	    	{
				Parcelable[] annotations = e.getParcelableArray("com.ibm.lotus.common.data");
				
				if (annotations != null)
				{
					// Only the first element is read, matching the one-element array sent by run.
					Spannable s = (Spannable)annotations[0];
					Object[] os = s.getSpans(0, s.length(), ParcelableDrawableSpan.class);
					for (Object o : os)
						((ParcelableDrawableSpan)o).attach(context, new AnnotatorCallback(tv));
	    		
					// and send back
					tv.setText((Spannable)annotations[0]);
				}
				e.clear();
	    	}
			
			// break circular reference
			tv = null;
    	}
    	
    	public void run()
    	{
    		// The text goes as a one-element array and again as a plain string.
    		Annotator.annotate(tv.getContext(), this, permission, new Object [] {tv.getText()}, tv.getText().toString());
    	}
    }
    
    private static class AnnotatorCallback implements Drawable.Callback
    {
    	/**
    	 * Weak, so spans kept by drawables do not keep the view alive.
    	 */
    	private WeakReference ref;
    
    	private AnnotatorCallback(TextView tv)
    	{
    		ref = new WeakReference(tv);
    	}
    	
		public void unscheduleDrawable(Drawable who, Runnable what) {
			TextView tv = (TextView) ref.get();
			if (tv != null)
				tv.unscheduleDrawable(who, what);
		}
	
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			TextView tv = (TextView) ref.get();
			if (tv != null)
				tv.scheduleDrawable(who, what, when);
		}
		
		public void invalidateDrawable(Drawable who) {
			TextView tv = (TextView) ref.get();
			// Setting the same text again makes the view lay out and redraw its spans.
			if (tv != null)
				tv.setText(tv.getText());
		}
    }
}
