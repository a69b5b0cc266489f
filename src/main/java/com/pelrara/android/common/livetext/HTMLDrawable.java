package com.pelrara.android.common.livetext;

import android.content.Context;

/**
 * An HTMLDrawable is a special form of Drawable that can also render itself into
 * HTML. Whereas a Drawable by its nature is an image, an HTMLDrawable is a more
 * general construct. It may also have different states where that state can
 * change over time.
 */
public interface HTMLDrawable
{
	/**
	 * The HTMLDrawable changes its state over time. When it does so, you must 
	 * re-render the HTML associated with it. Make sure to implement the Callback
	 * interface so that the user sees the updates to the HTMLDrawable.
	 * 
	 * @param context
	 * 		Context to use when retrieving assets
	 * @param c
	 * 		A callback that will be referenced to notify the view hierarchy of changes
	 * 		in the HTMLDrawable state.
	 * @return
	 * 		The HTML construct associated with the current state of the HTMLDrawable.
	 */
	public String render(Context context, Callback c);
	
	/**
	 * A simple interface callback. When the state associated with an HTMLDrawable changes,
	 * the callback will be notified. Depending on the implementation of the Callback, this
	 * notification will result in the View hierarchy updating and ultimately calling render()
	 * again.
	 */
	public interface Callback
	{
		/**
		 * 
		 * @param hd
		 * 		The HTMLDrawable to update.
		 */
		public void update(HTMLDrawable hd);
	}
}
