/*
 * Annotates a TextView's text on a background thread and puts the result back into the view.
 * annotate sets a link movement method when links are clickable, then starts an AnnotateTask on a
 * new thread. The task hands Annotator.annotate the view's context, optional text, a parcelable
 * copy of the view text and itself as receiver. onReceive reads the returned spannable array,
 * attaches every drawable span to a callback holding the view weakly, sets the text, clears the
 * extras and drops the view.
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
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Allows Applications to add Live Text to a TextView.
 */
public abstract class LiveTextAnnotations {

	public static void annotate(final TextView view) {
		annotate(view, null);
	}

	public static void annotate(final TextView view, final String text) {
		if (!(view.getMovementMethod() instanceof LinkMovementMethod)
				&& view.getLinksClickable()) {
			boolean focusable = view.isFocusable();
			view.setMovementMethod(LinkMovementMethod.getInstance());
			// Focusability is reapplied so that setting the movement method leaves it as it was.
			view.setFocusable(focusable);
		}

		/*
		 * Process in the background. Ultimately it will call view.setText() to
		 * replace old text with new text containing links.
		 */
		final Thread thread = new Thread(new AnnotateTask(view, text));
		thread.start();
	}

	private static class AnnotateTask extends BroadcastReceiver implements
			Runnable {

		private TextView view;
		private ParcelableSpannableStringBuilder spannable;
		private String text;

		private AnnotateTask(TextView v, String t) {
			view = v;
			text = t;
			spannable = new ParcelableSpannableStringBuilder(v.getText());
		}

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// getResultExtras(false) gives null when no extras were set, and then nothing but
			// dropping the view happens.
			final Bundle extras = getResultExtras(false);
			if (extras != null) {
				final Parcelable[] spannableArray = extras
						.getParcelableArray("com.ibm.lotus.common.data");
				if (spannableArray != null) {
					// Only the first element of the array is used.
					final Spannable spannable = (Spannable) spannableArray[0];
					final Object[] imageSpans = spannable.getSpans(0,
							spannable.length(), ParcelableDrawableSpan.class);
					for (final Object s : imageSpans) {
						((ParcelableDrawableSpan) s).attach(context,
								new WeakDrawableCallback(view));
					}
					view.setText((Spannable) spannableArray[0]);
				}
				extras.clear();
			}
			view = null;
		}

		@Override
		public void run() {
			Annotator.annotate(view.getContext(), this,
					text, // null, if annotate(TextView)
					new Object[] { spannable }, view.getText().toString());
		}

	}

	private static class WeakDrawableCallback implements Drawable.Callback {

		private WeakReference viewRef;

		private WeakDrawableCallback(TextView view) {
			viewRef = new WeakReference(view);
		}

		/**
		 * Re-setting the text makes the view redraw the drawable; once the view is collected the
		 * call does nothing.
		 */
		public void invalidateDrawable(Drawable arg0) {
			TextView view = (TextView) viewRef.get();
			if (view != null) {
				view.setText(view.getText());
			}
		}

		public void scheduleDrawable(Drawable who, Runnable what,
				long when) {
			TextView view = (TextView) viewRef.get();
			if (view != null) {
				view.scheduleDrawable(who, what, when);
			}
		}

		public void unscheduleDrawable(Drawable who, Runnable what) {
			TextView view = (TextView) viewRef.get();
			if (view != null) {
				view.unscheduleDrawable(who, what);
			}
		}
	}

}
