/*
 * An inline image span rebuilt from a parcel that holds its vertical alignment and a
 * ParcelableDrawable source. The drawable is only created once attach has supplied a Context and
 * callback; until then getDrawable returns null. getBlock exposes the source when it is also an
 * HtmlAnnotation.
 */
package com.pelrara.android.common.livetext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.style.DynamicDrawableSpan;

public class ParcelableDrawableSpan extends DynamicDrawableSpan implements ParcelableSpan, HasSegment {

    private Drawable drawable;
    private ParcelableDrawable drawableSource;
    private Context context;
    private Drawable.Callback callback;

    public ParcelableDrawableSpan(Parcel src) {
        // The alignment int must be read first, matching the order writeToParcel writes it.
        super(src.readInt());
        drawableSource = src.readParcelable(ParcelableDrawableSpan.class.getClassLoader());
    }

    public void attach(Context context, Drawable.Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public HtmlAnnotation getBlock() {
        return (drawableSource instanceof HtmlAnnotation) ? (HtmlAnnotation) drawableSource : null;
   }

    @Override
    public Drawable getDrawable() {
        // The drawable is built at most once. The source is kept, so writeToParcel still writes it.
        if (drawable == null && drawableSource != null && context != null) {
            // If createDrawable returns null, the context is still cleared, so another attach is
            // needed before a retry. Once a drawable exists, a later attach stores a context but
            // causes no rebuild.
            drawable = drawableSource.createDrawable(context, callback);
            // Once you have the drawable and refer to it locally, you no longer need
            // the context or callback.
            context = null;
            callback = null;
        }
       return drawable;
    }
    
	@Override
	public final int getSpanTypeId() {
		return -1;
	}
	
	@Override
	public int getSpanTypeIdInternal() {
		return -1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mVerticalAlignment);
        dest.writeParcelable(drawableSource, flags);
	}

	@Override
	public void writeToParcelInternal(Parcel dest, int flags) {
	}
}
