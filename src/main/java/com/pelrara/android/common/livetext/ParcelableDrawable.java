package com.pelrara.android.common.livetext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

/**
 * Allows you to create your <code>Drawable</code> when
 * the context is available.
 * @see android.os.Parcelable for more on Parcelables.
 */
public interface ParcelableDrawable extends Parcelable {
	/**
	 * Called to create a drawable.
	 * @param context a <code>Context</code> that can be used to load resources.
	 * @param callback a <code>Callback</code> for the drawable.
	 * @return the new drawable
	 */
	public Drawable createDrawable(Context context, Drawable.Callback callback);
}
