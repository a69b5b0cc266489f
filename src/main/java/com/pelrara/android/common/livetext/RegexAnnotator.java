package com.pelrara.android.common.livetext;

import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base class for regular expression based Annotators. Just specify the pattern
 * and how to turn the matches into spans. The iteration through the matches is
 * done for you.
 */
public abstract class RegexAnnotator extends Annotator {
    @Override
    public boolean annotateText(SpannableStringBuilder editable) {

        Matcher matcher = getPattern().matcher((CharSequence) editable);
        boolean status = false;
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            Parcelable span = buildSpan((Spanned) editable, start, end);
            if (span != null) {
                editable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                status = true;
            }
        }
        return status;
    }

    public abstract Pattern getPattern();

    /**
     * @param span the span being annotated
     * @param start the start index of something that matched the pattern
     * @param end the end index of something that matched the pattern
     * @return a new span that covers (start, end) or null if no span should be
     *         inserted
     */
    public abstract Parcelable buildSpan(Spanned span, int start, int end);
}
