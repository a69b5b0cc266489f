/*
 * Gives one RemoteViews-style API two back ends, chosen in the constructor: with nativeRemote true
 * each overridden call goes to the platform RemoteViews, and with it false the supported calls act
 * directly on a view inflated from the same layout. Locally, the supported calls cover child add
 * and remove, text, text color and size, bitmap and resource images, visibility, background
 * resource through setInt, and clicks through setOnClickPendingIntent. Most other overrides throw
 * UnsupportedOperationException in local mode, and a few throw in both modes. Nested views passed
 * to addView must themselves be SharedRemoteViews, because their inflated view is what gets
 * attached.
 */
package com.pelrara.sync.traveler.android.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.pelrara.sync.traveler.ViewIds;

/**
 * Wraps RemoteViews so the same calls can either go to the native remote views or
 * directly update a locally inflated view.
 *
 */
public class SharedRemoteViews extends RemoteViews {

	/**
	 * Target of every supported local call, and exposed through getInflatedView; it is inflated in
	 * both modes.
	 */
	View inflatedView;
	/**
	 * Set once in the constructor; every overridden call checks it to pick the platform path or
	 * the local one.
	 */
	boolean nativeRemote;

	@Override
	public void setRemoteAdapter(final int appWidgetId, final int viewId, final android.content.Intent intent) {
		// Local mode has no adapter handling, so the call fails straight away.
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setRemoteAdapter(appWidgetId, viewId, intent);
	}

	@Override
	public RemoteViews clone() {
		// In local mode the supported setters never reach the superclass, so its action list holds
		// none of the changes made to inflatedView; cloning that list is therefore refused.
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		return super.clone();
	}

	@Override
	public void setRemoteAdapter(final int appWidgetId, final android.content.Intent intent) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setRemoteAdapter(appWidgetId, intent);
	}

	public SharedRemoteViews(final String packageName, final int layoutId, final boolean nativeRemoteViews, final Context context, final ViewGroup container) {
		// The superclass still records packageName and layoutId, which getPackage and the native
		// path rely on.
		super(packageName, layoutId);

		nativeRemote = nativeRemoteViews;
		// With a non-null container, LayoutInflater attaches the layout to it and returns the
		// container itself, so later lookups start from the container. With a null container it
		// returns the layout's root view. Either way a valid context is needed, even in native
		// mode.
		inflatedView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, container);
	}

	/**
	 * Walks up from the given view through its parents until it meets the view whose id is
	 * drawerId. It returns that view only if it is a DrawerLayout, and null when the matching view
	 * has another type or the hierarchy ends first. For example, a DrawerLayout three levels above
	 * the start is found after three recursive steps.
	 */
	public ViewParent findDrawerLayout(final View view, final int drawerId) {
		if (view.getId() == drawerId) {
			if (view instanceof DrawerLayout) {
				return (ViewParent) view;
			}
			return null;
		}
		final ViewParent parent = view.getParent();
		// The topmost parent is not a View, so the climb stops there and returns null.
		if (parent instanceof View) {
			return findDrawerLayout((View) parent, drawerId);
		}
		return null;
	}

	@Override
	public void addView(final int viewId, final RemoteViews nestedView) {
		if (nativeRemote) {
			super.addView(viewId, nestedView);
		}
		else {
			// A missing id makes findViewById return null and the next line fail; a target that is
			// not a ViewGroup, or a nested view that is not a SharedRemoteViews, throws
			// ClassCastException.
			final ViewGroup main = (ViewGroup) inflatedView.findViewById(viewId);
			main.addView(((SharedRemoteViews) nestedView).inflatedView);
		}
	}

	@Override
	public View apply(final Context context, final ViewGroup parent) {
		// Locally the view already exists and is reached through getInflatedView, so applying
		// again is refused.
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		return super.apply(context, parent);
	}

	public View getInflatedView() {
		return inflatedView;
	}

	@Override
	public int describeContents() {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		return super.describeContents();
	}

	@Override
	public int getLayoutId() {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		return super.getLayoutId();
	}

	@Override
	public String getPackage() {
		// Works in both modes, because the package is stored by the superclass constructor.
		return super.getPackage();
	}

	@Override
	public boolean onLoadClass(final Class clazz) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		return super.onLoadClass(clazz);
	}

	@Override
	public void reapply(final Context context, final View v) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.reapply(context, v);
	}


	@Override
	public void removeAllViews(final int viewId) {
		if (nativeRemote) {
			super.removeAllViews(viewId);
		}
		else {
			// Same lookup and cast rules as addView: the id must name a ViewGroup inside
			// inflatedView.
			final ViewGroup main = (ViewGroup) inflatedView.findViewById(viewId);
			main.removeAllViews();
		}
	}

	@Override
	public void setBitmap(final int viewId, final String methodName, final Bitmap value) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setBitmap(viewId, methodName, value);
	}

	@Override
	public void setBoolean(final int viewId, final String methodName, final boolean value) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setBoolean(viewId, methodName, value);
	}

	@Override
	public void setBundle(final int viewId, final String methodName, final Bundle value) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setBundle(viewId, methodName, value);
	}

	@Override
	public void setByte(final int viewId, final String methodName, final byte value) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setByte(viewId, methodName, value);
	}

	@Override
	public void setChar(final int viewId, final String methodName, final char value) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setChar(viewId, methodName, value);
	}

	@Override
	public void setCharSequence(final int viewId, final String methodName, final CharSequence value) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setCharSequence(viewId, methodName, value);
	}

	@Override
	public void setChronometer(final int viewId, final long base, final String format, final boolean started) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setChronometer(viewId, base, format, started);
	}

	/**
	 * Rejected in native mode as well.
	 */
	@Override
	public void setContentDescription(final int viewId, final CharSequence contentDescription) {
		//not supported
		throw new UnsupportedOperationException();
	}

	@Override
	public void setDisplayedChild(final int viewId, final int childIndex) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setDisplayedChild(viewId, childIndex);
	}

	@Override
	public void setDouble(final int viewId, final String methodName, final double value) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setDouble(viewId, methodName, value);
	}

	@Override
	public void setEmptyView(final int appWigetId, final int viewId) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setEmptyView(appWigetId, viewId);
	}

	@Override
	public void setFloat(final int viewId, final String methodName, final float value) {
		if (nativeRemote) {
			super.setFloat(viewId, methodName, value);
		}
		else {
			//the size of the text for a view.
			final TextView view = (TextView) inflatedView.findViewById(viewId);
			// In local mode methodName is not checked; every float becomes a text size through the
			// single-argument setTextSize, which uses scaled-pixel units, and the target must be a
			// TextView.
			view.setTextSize( value );
		}
	}

	@Override
	public void setImageViewBitmap(final int viewId, final Bitmap resId) {
		if (nativeRemote) {
			super.setImageViewBitmap(viewId, resId);
		}
		else {
			final ImageView image = (ImageView) inflatedView.findViewById(viewId);
			// The bitmap is set directly on the local ImageView, so no size limit from the
			// platform path applies here.
			image.setImageBitmap(resId);
		}
	}

	@Override
	public void setImageViewResource(final int viewId, final int resId) {
		if (nativeRemote) {
			super.setImageViewResource(viewId, resId);
		}
		else {
			final ImageView image = (ImageView) inflatedView.findViewById(viewId);
			// resId must be a drawable the local ImageView can load from this app's resources.
			image.setImageResource(resId);
		}
	}

	@Override
	public void setImageViewUri(final int viewId, final Uri uri) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setImageViewUri(viewId, uri);
	}

	@Override
	public void setInt(final int viewId, final String methodName, final int value) {
		if (nativeRemote) {
			super.setInt(viewId, methodName, value);
		}
		else {
			//the background resource for a view
			if (!methodName.equals("setBackgroundResource")) {
				// Any method name other than setBackgroundResource is refused, so value is always
				// read as a drawable resource id.
				throw new UnsupportedOperationException();
			}

			// The target may be any view.
			final View view = inflatedView.findViewById(viewId);
			// Unlike the text setters, no cast is needed because every View has
			// setBackgroundResource.
			view.setBackgroundResource(value);
		}
	}

	@Override
	public void setIntent(final int viewId, final String methodName, final Intent intent) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setIntent(viewId, methodName, intent);
	}

	@Override
	public void setLabelFor(final int viewId, final int labeledId) {
		//not supported
		throw new UnsupportedOperationException();
	}

	@Override
	public void setLong(final int viewId, final String methodName, final long value) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setLong(viewId, methodName, value);
	}

	@Override
	public void setOnClickFillInIntent(final int viewId, final Intent fillInIntent) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setOnClickFillInIntent(viewId, fillInIntent);
	}

	/**
	 * Outside native remote views the click sends the pending intent and then
	 * acts on the end drawer of the enclosing drawer layout, if there is one.
	 */
	@Override
	public void setOnClickPendingIntent(final int viewId, final android.app.PendingIntent pendingIntent) {
		if (nativeRemote) {
			super.setOnClickPendingIntent(viewId, pendingIntent);
			return;
		}
		final View view = inflatedView.findViewById(viewId);
		// The drawer is looked up once, when the listener is installed, by climbing from
		// inflatedView. The cast holds because findDrawerLayout returns only a DrawerLayout or
		// null.
		final DrawerLayout drawer = (DrawerLayout) findDrawerLayout(inflatedView, ViewIds.drawerLayout);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				try {
					// If the pending intent has been cancelled, the exception skips closeDrawer
					// and the drawer stays open.
					pendingIntent.send();
					if (drawer != null) {
						// Closes the drawer that opens from the end edge, which is the right side
						// in left-to-right layouts.
						drawer.closeDrawer(Gravity.END);
					}
				}
				catch (final PendingIntent.CanceledException e) { //do nothing
				}
			}
		});
	}

	@Override
	public void setPendingIntentTemplate(final int viewId, final android.app.PendingIntent pendingIntentTemplate) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setPendingIntentTemplate(viewId, pendingIntentTemplate);
	}

	@Override
	public void setProgressBar(final int viewId, final int max, final int progress, final boolean indeterminate) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setProgressBar(viewId, max, progress, indeterminate);
	}

	@Override
	public void setRelativeScrollPosition(final int listViewId, final int offset) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setRelativeScrollPosition(listViewId, offset);
	}

	@Override
	public void setScrollPosition(final int accountsList, final int position) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setScrollPosition(accountsList, position);
	}

	@Override
	public void setShort(final int viewId, final String methodName, final short value) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setShort(viewId, methodName, value);
	}

	@Override
	public void setString(final int viewId, final String methodName, final String value) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setString(viewId, methodName, value);
	}

	@Override
	public void setTextColor(final int viewId, final int color) {
		if (nativeRemote) {
			super.setTextColor(viewId, color);
		}
		else {
			final TextView view = (TextView) inflatedView.findViewById(viewId);
			// The color is an ARGB int, not a resource id.
			view.setTextColor(color);
		}
	}

	@Override
	public void setTextViewCompoundDrawables(final int viewId, final int left, final int top, final int right, final int bottom) {
		//not supported
		throw new UnsupportedOperationException();
	}

	@Override
	public void setTextViewCompoundDrawablesRelative(final int viewId, final int start, final int top, final int end, final int bottom) {
		//not supported
		throw new UnsupportedOperationException();
	}

	@Override
	public void setTextViewText(final int viewId, final CharSequence text) {
		if (nativeRemote) {
			super.setTextViewText(viewId, text);
		}
		else {
			final TextView view = (TextView) inflatedView.findViewById(viewId);
			// Replaces the local TextView's text immediately, with no deferred action.
			view.setText(text);
		}
	}

	@Override
	public void setTextViewTextSize(final int viewId, final int units, final float size) {
		if (nativeRemote) {
			super.setTextViewTextSize(viewId, units, size);
		}
		else {
			final TextView view = (TextView) inflatedView.findViewById(viewId);
			// units is a TypedValue complex unit, passed on together with size.
			view.setTextSize(units, size);
		}
	}

	@Override
	public void setUri(final int viewId, final String methodName, final Uri value) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.setUri(viewId, methodName, value);
	}

	@Override
	public void setViewPadding(final int viewId, final int left, final int top, final int right, final int bottom) {
		//not supported
		throw new UnsupportedOperationException();
	}

	/**
	 * allowed values for visibility are View.GONE, View.INVISIBLE, View.VISIBLE
	 */
	@Override
	public void setViewVisibility(final int viewId, final int visibility) {
		if (nativeRemote) {
			super.setViewVisibility(viewId, visibility);
		}
		else {
			final View hiveView = inflatedView.findViewById(viewId);
			// A missing id gives null here and the call fails.
			hiveView.setVisibility(visibility);
		}
	}

	@Override
	public void showNext(final int viewId) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.showNext(viewId);
	}

	@Override
	public void showPrevious(final int viewId) {
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.showPrevious(viewId);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// As with clone, parcelling would carry only the superclass action list and none of the
		// local changes, so local mode refuses.
		if (!nativeRemote) {
			throw new UnsupportedOperationException();
		}
		super.writeToParcel(dest, flags);
	}

}
