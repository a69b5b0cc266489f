/*
 * Finds phone numbers with an external extractor instead of a regex, so it overrides annotateText
 * and never uses getPattern. Each candidate is located by its first occurrence in the lowercased
 * text and turned into an IntentSpan carrying an ACTION_CALL tel: intent. Kept spans are tracked
 * in three parallel lists of span, start and end, where a candidate sharing a start or an end with
 * a kept one can replace it. The kept spans are then set in one pass, and the result tells whether
 * any were kept.
 */
package com.pelrara.android.common.livetext;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Pattern;

import phone.extract.PhoneNumberExtractor;

/**
 * An annotator for phone numbers.
 */
public class PhoneNumberAnnotator extends RegexAnnotator {

    private PhoneNumberExtractor matcher;
    private String region;

    public PhoneNumberAnnotator(Context context, String defaultRegion) {
        this.region = defaultRegion;
        matcher = new PhoneNumberExtractor(context);
    }

    @Override
    public Pattern getPattern() {
        // annotateText is overridden and final, so the inherited regex loop that would match
        // against this pattern is never reached.
        return null;
    }

    private Uri buildTelUri(String phone) {
        // # begins a URI fragment, so it is percent-encoded to keep it in the number; "tel:12#3"
        // becomes "tel:12%233".
        return Uri.parse(("tel:" + phone).replace("#", Uri.encode("#")));
    }

    @Override
    public Parcelable buildSpan(Spanned span, int start, int end) {
        String text;
        try {
            // An invalid range, such as a start of -1 from a candidate not found in the text,
            // throws here and yields no span.
            text = span.subSequence(start, end).toString();
        } catch (Exception e) {
            return null;
        }

        // The string returned by replacePasscode with ";" is what gets dialled, and its length,
        // rather than end, bounds the IntentSpan lookup.
        String number = matcher.replacePasscode(text, ";");

        int length = number.length();
        IntentSpan intentSpan = findIntentSpan(span, start, start + length);
        Intent intent = new Intent(android.content.Intent.ACTION_CALL);
        intent.setData(buildTelUri(number));
        // When addIntent returns false no span is produced for this match.
        return intentSpan.addIntent(intent) ? intentSpan : null;
    }

    /**
     * Sets the region kept with this annotator; the extractor is given only the text.
     * 
     * @param newRegion the region to keep
     */
    public void setRegion(String newRegion) {
        this.region = newRegion;
    }

    @Override
    public final boolean annotateText(SpannableStringBuilder editable) {
        ArrayList<String> textList = new ArrayList<String>();

        String input = editable.toString();
        textList.add(input);

        Set<String> phoneNumbers = matcher.extractAllCandidates(input);

        ArrayList<Integer> startList = new ArrayList<Integer>();
        ArrayList<Integer> endList = new ArrayList<Integer>();
        ArrayList<Parcelable> spanList = new ArrayList<Parcelable>();
        String rawText = "";
        int startPos = 0;
        int endPos = 0;

        for (String num : phoneNumbers) {
            rawText = editable.toString();
            // Only the first occurrence is found, so a repeated number gets a single span; a
            // candidate missing from the text gives -1 and buildSpan returns null.
            startPos = rawText.toLowerCase().indexOf(num);
            endPos = startPos + num.length();
            Parcelable span = buildSpan(editable, startPos, endPos);
            if (span != null) {
                int listIndex = startList.indexOf(startPos);
                int nextIndex = endList.indexOf(endPos);
                // A candidate with a new start and a new end is simply added.
                if ((listIndex == -1) && (nextIndex == -1)) {
                    spanList.add(span);
                    startList.add(startPos);
                    endList.add(endPos);
                    // Check for repetition of replacing the longer phone number
                } else if (listIndex == -1) {
                    if (startPos < startList.get(nextIndex)) {
                        spanList.set(nextIndex, span);
                        startList.set(nextIndex, startPos);
                    }
                } else if (listIndex < endList.size()) {
                    try {
                        int replaceIndex = endList.get(listIndex);
                        if ((endPos > replaceIndex) && (endPos > replaceIndex)) {
                            spanList.remove(listIndex);
                            spanList.add(listIndex, span);

                            endList.remove(listIndex);
                            endList.add(listIndex, endPos);
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }
            }
        }

        boolean isLinkfn = false;

        int listPos = 0;
        while (listPos < spanList.size()) {
            try {
                // A bad range is swallowed so the remaining spans are still applied.
                editable.setSpan(spanList.get(listPos), (Integer) startList.get(listPos), (Integer) endList.get(listPos), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) {
            }
            listPos++;
        }

        // Reports true whenever a span was kept, even if setting it failed above.
        if (spanList.size() > 0) {
            isLinkfn = true;
        }

        return isLinkfn;
    }
}
