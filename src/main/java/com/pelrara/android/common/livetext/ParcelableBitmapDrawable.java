/*
 * A parcelable image reference that stores only a content URI and turns it into a drawable or an
 * HTML img tag on demand. createDrawable reads the URI through the content resolver and decodes it
 * as a bitmap. toHtml emits the HTML-escaped URI as the image source. The parcel holds just the
 * URI, which the constructor reads back.
 */
package com.pelrara.android.common.livetext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.InputStream;

public class ParcelableBitmapDrawable implements
		ParcelableDrawable, HtmlAnnotation {

	private Uri uri;
	

	public ParcelableBitmapDrawable(Parcel parcel) {
		uri = parcel.readParcelable(null);
	}
	
	@Override
	public Drawable createDrawable(Context context, Drawable.Callback callback) {
		BitmapDrawable bd = null;
		try {
			if (context != null) {
				// With a null context nothing is loaded and null is returned. Any exception while
				// opening, decoding or closing the stream is printed and also leaves null.
				InputStream is = context.getContentResolver().openInputStream(uri);
				try {
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				// Declaring the bitmap at the default 160 dpi lets BitmapDrawable derive its
				// intrinsic size from the screen density in the given resources. The bounds set
				// from that size then match it.
				bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
				bd = new BitmapDrawable(context.getResources(), bitmap);
				// Set bounds to same as image (prevent scaling)
				bd.setBounds(0, 0, bd.getIntrinsicWidth(),
						bd.getIntrinsicHeight());
				} finally {
					is.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		/*
		 * If for some reason we couldn't make the image, we just return null.
		 */
		return bd;
	}
	
	@Override
	public String toHtml(Context context, AnnotationListener listener) {
		StringBuilder result = new StringBuilder();
		result.append("<img src='");
		result.append(TextUtils.htmlEncode(String.valueOf(uri)));
		result.append("'></img>");
		return result.toString();
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(uri, flags);
	}

	public static final Parcelable.Creator<ParcelableBitmapDrawable> CREATOR = 
		new Parcelable.Creator<ParcelableBitmapDrawable>() {
		public ParcelableBitmapDrawable createFromParcel(Parcel in) {
            return new ParcelableBitmapDrawable(in);
        }
        public ParcelableBitmapDrawable[] newArray(int size) {
            return new ParcelableBitmapDrawable[size];
        }
	};

}
