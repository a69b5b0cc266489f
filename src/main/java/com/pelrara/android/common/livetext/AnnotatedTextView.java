package com.pelrara.android.common.livetext;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text carries LiveText annotations (the links and drawables the annotators
 * add, see TextViewAnnotator). Before it shows another text, clearAnnotations drops the ones of
 * the text shown so far.
 */
public class AnnotatedTextView extends TextView {

	public AnnotatedTextView(Context context) {
		super(context);
	}

	public AnnotatedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnnotatedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A plain text shown is handed to TextViewAnnotator, which shows it again with its links; the
	 * annotated text it sets back is spanned and is not annotated again.
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		if (text != null && text.length() > 0 && !(text instanceof Spanned)) {
			TextViewAnnotator.annotate(this);
		}
	}

	/**
	 * Removes the annotation spans (IntentSpan links, ParcelableDrawableSpan drawables) from the
	 * text shown.
	 */
	public void clearAnnotations() {
		CharSequence text = getText();
		if (!(text instanceof Spannable)) {
			return;
		}
		Spannable s = (Spannable) text;
		for (IntentSpan span : s.getSpans(0, s.length(), IntentSpan.class)) {
			s.removeSpan(span);
		}
		for (ParcelableDrawableSpan span : s.getSpans(0, s.length(), ParcelableDrawableSpan.class)) {
			s.removeSpan(span);
		}
	}
}
