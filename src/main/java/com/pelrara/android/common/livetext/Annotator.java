package com.pelrara.android.common.livetext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.pelrara.android.common.logging.AppLogger;

public abstract class Annotator extends BroadcastReceiver {

	/**
	 * Shared by all calls. It is built on the first text seen with a non-null region and reused
	 * afterwards.
	 */
	private static Annotator[] annotators;

	/**
	 * Total time for one annotateAll call across all texts, not a limit per text.
	 */
	private static long timeLimitMillis = 3000;

	/**
	 * Annotates locally first, then sends an ordered broadcast so receivers can add spans.
	 * onFinish receives the final result extras.
	 */
	static void annotate(Context context, BroadcastReceiver onFinish, String requiredPermission, Object[] texts, String region) {
		
		AnnotationResult results = annotateAll(context, texts, region);
		Parcelable[] unannotated = results.unannotated;
		Parcelable[] annotated = results.annotated;

		Intent intent = new Intent("com.ibm.lotus.common.ANNOTATE");
		Bundle bundle = new Bundle();
		// Slots for texts annotated here, or not reached before the time ran out, are null.
		// Indexes match texts.
		bundle.putParcelableArray("com.ibm.lotus.common.data", unannotated);
		intent.putExtra("com.ibm.lotus.common.source.bundle", bundle);
		
		// Seed the result extras with the texts already annotated here
		Bundle seedBundle = null;
		if (annotated != null) {
			seedBundle = new Bundle();
			// Lets the bundle rebuild ParcelableSpannableStringBuilder entries when the next
			// receiver reads them.
			seedBundle.setClassLoader(ParcelableSpannableStringBuilder.class.getClassLoader());
			seedBundle.putParcelableArray("com.ibm.lotus.common.data", annotated);
		}
		
		context.sendOrderedBroadcast(
			intent, 
			requiredPermission, 
			onFinish, 
			null, 
			-1, 
			null, 
			seedBundle);
	}
	
	/**
	 * Same as annotate but does not schedule it as a broadcast.
	 */
	static Parcelable[] getAnnotated(Context context, Object[] texts, String region) {
		AnnotationResult results = annotateAll(context, texts, region);
		return results.annotated;
	}
	
	/**
	 * Same as annotate but does not schedule it as a broadcast.
	 */
	static AnnotationResult annotateAll(Context context, Object[] texts, String region) {
		// Both arrays have the same length as texts and share its indexes. A text not reached
		// before the time runs out stays null in both.
		Parcelable[] unannotated = new Parcelable[texts.length];
		long start = System.currentTimeMillis(); /* Start timing after creating the text space. */
		Parcelable[] annotated = null;
        for (int i = 0; i < texts.length && hasTimeLeft(start); ++i) {
			ParcelableSpannableStringBuilder text;
			if (texts[i] instanceof ParcelableSpannableStringBuilder) {
				text = (ParcelableSpannableStringBuilder)texts[i];
			}
			else {
				text = new ParcelableSpannableStringBuilder((CharSequence)texts[i]);
			}
			if (annotators == null) {
				if (region != null) {
					// The phone annotator is built from the first text. Later texts reach it
					// through setRegion.
					annotators = new Annotator[] {
							new PhoneNumberAnnotator(context, text.toString()),
							new UrlAnnotator(),
							new EmailAnnotator(context)
					};
				}
			} else if (annotators[0] instanceof PhoneNumberAnnotator) {
				/*
				 * already initialized, so just pass the current text on to
				 * the phone number annotator
				 */
				((PhoneNumberAnnotator)annotators[0]).setRegion(text.toString());
			}

			boolean anySpan = false;
					
			// All annotators work on the same builder. anySpan is true if at least one of them
			// added a span.
			for (Annotator annotator : annotators != null ? annotators : new Annotator[0]) {
				if (annotator != null) {
					anySpan |= annotator.annotateText(text);
				}
			}
			
			if (anySpan) {
				// Allocated on the first hit. A null result means no text was annotated.
				if (annotated == null) {
					annotated = new Parcelable[texts.length];
				}
				annotated[i] = text;
			}
			else {
				unannotated[i] = text;
			}
		}
		return new AnnotationResult(unannotated, annotated);
	}

	static boolean hasTimeLeft(long start) {
		boolean hasTimeLeft = System.currentTimeMillis() - start < timeLimitMillis;
		if (!hasTimeLeft) {
			AppLogger.trace("Ran out of time on text annotation. Cutting our losses.");
		}
		return hasTimeLeft;
	}

	/**
	 * An Annotator must annotate the given text and return true if it has done
	 * so.
	 * 
	 * @param text
	 * @return True if the text was annotated
	 */
	public abstract boolean annotateText(SpannableStringBuilder text);

	/**
	 * Returns the span that covers exactly start..end, so intents from different annotators join
	 * one span. Otherwise a new, empty span is returned that is not attached to the text.
	 */
	public IntentSpan findIntentSpan(Spanned text, int start, int end) {
		IntentSpan[] spans = text.getSpans(start, end, IntentSpan.class);
		for (IntentSpan span : spans) {
			// If identical, then use it
			int s = text.getSpanStart(span);
			int e = text.getSpanEnd(span);
			if (s == start && e == end) {
				return span;
			}
		}
		return new IntentSpan();
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// This is null when no earlier receiver set extras and the sender gave no seed.
		Bundle seedBundle = getResultExtras(false);
		Bundle sourceBundle = intent.getBundleExtra("com.ibm.lotus.common.source.bundle");
		Parcelable[] source = sourceBundle.getParcelableArray("com.ibm.lotus.common.data");
		Parcelable[] parcelableArray = 
			seedBundle == null
				? null : seedBundle.getParcelableArray("com.ibm.lotus.common.data");
		if (parcelableArray == null) {
			/* No previous data. */
			parcelableArray = new Parcelable[source.length]; 
		}
		boolean changed = false;
		for (int i = 0; i < source.length; ++i) {
			/* Prefer the text already annotated by an earlier receiver. */ 
			ParcelableSpannableStringBuilder text = (ParcelableSpannableStringBuilder) parcelableArray[i];
			if (text == null) {
				text = (ParcelableSpannableStringBuilder) source[i];
			}
			if (text != null && annotateText(text)) {
				parcelableArray[i] = text;
				changed = true;
			}
		}
		
		// If something changed then record the results
		if (changed) {
			// The first receiver that changes anything creates the result extras.
			if (seedBundle == null) {
				/* We are the first receiver. */
				seedBundle = getResultExtras(true);
			}
			seedBundle.putParcelableArray(
				"com.ibm.lotus.common.data", 
				parcelableArray);
		}
	}

	private static class AnnotationResult {
		Parcelable[] unannotated;
		Parcelable[] annotated;
		
		public AnnotationResult(Parcelable[] unannotated, Parcelable[] annotated) {
			this.unannotated = unannotated;
			this.annotated = annotated;
		}
	}
	
	
}
