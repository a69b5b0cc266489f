/*
 * Parcels text as a string followed by a span count, writing each span as start, end, flags, class
 * name, payload size and the span's own parcel data. Reading rebuilds each span reflectively
 * through a public constructor that takes a Parcel, cached per class name in a static map. The
 * recorded size lets the reader skip past any span it cannot build. Only ParcelableSpan instances
 * are written.
 */
package com.pelrara.android.common.livetext;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.ParcelableSpan;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;

import com.pelrara.android.common.logging.AppLogger;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Mostly serializable android.text.SpannableStringBuilder. This only preserves
 * spans that implement ParcelableSpan. URLSpans are converted to IntentSpans.
 * 
 */
public class ParcelableSpannableStringBuilder extends SpannableStringBuilder implements Parcelable {

    /**
     * Maps a class name to its Parcel constructor and is shared by all instances; a failed lookup
     * is not stored, so it is tried again on the next span of that class.
     */
    private static HashMap constructorCache = new HashMap();

    public ParcelableSpannableStringBuilder(Parcel parcel) {
        super(parcel.readString());
        // Counts down from the span count; a count of zero reads no spans.
        for (int on = parcel.readInt(); on-- > 0;)
            readSpan(parcel);
    }

    public ParcelableSpannableStringBuilder(CharSequence text) {
        super(text);
    }

    @SuppressWarnings("unchecked")
    private void readSpan(Parcel parcel) {
        int start = parcel.readInt();
        int end = parcel.readInt();
        int flags = parcel.readInt();
        String className = parcel.readString();
        int size = parcel.readInt();
        // Marks where the span's payload begins so the reader can jump past it whether or not
        // construction succeeds.
        int payload = parcel.dataPosition();
        try {
            Constructor constructor = (Constructor) constructorCache.get(className);
            if (constructor == null) {
                Class spanClass = Class.forName(className, true, ParcelableSpannableStringBuilder.class.getClassLoader());
                constructor = spanClass.getConstructor(Parcel.class);
                constructorCache.put(className, constructor);
            }
            // A failing lookup, constructor or setSpan with an out-of-range position all end in
            // the catch below, and the span is dropped.
            setSpan(constructor.newInstance(parcel), start, end, flags);
        } catch (Exception e) {
            AppLogger.trace("Encountered unsupported span type %s on this platform, ignoring it.", className);
        }
        // The payload's size is written before it, so a span that could not be read is skipped.
        parcel.setDataPosition(payload + size);
    }

    private void writeSpan(ParcelableSpan span, Parcel dest, int flags) {
        int start = getSpanStart(span);
        int end = getSpanEnd(span);
        int options = getSpanFlags(span);
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeInt(options);
        // An exact class match, so subclasses of URLSpan are written as themselves.
        if (span.getClass().equals(URLSpan.class))
            span = new IntentSpan((URLSpan) span);
        dest.writeString(span.getClass().getName());
        // A placeholder size is written and patched once the payload length is known.
        int sizePosition = dest.dataPosition();
        dest.writeInt(0);
        ((Parcelable) span).writeToParcel(dest, flags);
        int payloadEnd = dest.dataPosition();
        dest.setDataPosition(sizePosition);
        // Subtracts 4 for the size int itself; with sizePosition 100 and a 12-byte payload,
        // payloadEnd is 116 and 12 is stored, matching readSpan's payload + size.
        dest.writeInt(payloadEnd - sizePosition - 4);
        // Restores the write position to the end of the payload so the next span follows it.
        dest.setDataPosition(payloadEnd);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
        // Only spans implementing ParcelableSpan are collected; other spans are lost in the
        // parcel.
        ParcelableSpan[] spans = (ParcelableSpan[]) getSpans(0, length(), ParcelableSpan.class);
        dest.writeInt(spans.length);
        for (ParcelableSpan span : spans)
            writeSpan(span, dest, flags);
    }

    public static final Parcelable.Creator<ParcelableSpannableStringBuilder> CREATOR = new Parcelable.Creator<ParcelableSpannableStringBuilder>() {
        public ParcelableSpannableStringBuilder createFromParcel(Parcel parcel) {
            return new ParcelableSpannableStringBuilder(parcel);
        }

        public ParcelableSpannableStringBuilder[] newArray(int size) {
            return new ParcelableSpannableStringBuilder[size];
        }
    };
}
