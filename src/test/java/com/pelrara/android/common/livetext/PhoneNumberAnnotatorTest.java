package com.pelrara.android.common.livetext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone number annotator as a caller gives it a region of its own (the app gives it each text as its region), and annotated text as it is parcelled. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberAnnotatorTest {

  /** The number is found in the text, whatever region the annotator keeps, and its span places the call. */
  @Test
  public void numberInTextIsLinkedWhateverTheRegion() {
    SpannableStringBuilder text = new SpannableStringBuilder("Questions? Call 617-555-0188");
    assertTrue("no number found", new PhoneNumberAnnotator(ApplicationProvider.getApplicationContext(), "US").annotateText(text));
    IntentSpan[] spans = text.getSpans(0, text.length(), IntentSpan.class);
    assertEquals(1, spans.length);
    assertEquals("617-555-0188", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
  }

  /** A span whose class this side cannot rebuild is skipped, and the spans after it still arrive. */
  @Test
  public void unreadableSpanIsSkippedInParcel() {
    ParcelableSpannableStringBuilder text = new ParcelableSpannableStringBuilder("ab");
    text.setSpan(new ForeignSpan(), 0, 1, 0);
    text.setSpan(new ForegroundColorSpan(Color.RED), 1, 2, 0);
    Parcel parcel = Parcel.obtain();
    text.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    ParcelableSpannableStringBuilder read = new ParcelableSpannableStringBuilder(parcel);
    ForegroundColorSpan[] spans = read.getSpans(0, 2, ForegroundColorSpan.class);
    assertEquals(1, spans.length);
    assertEquals(Color.RED, spans[0].getForegroundColor());
    assertEquals(1, read.getSpanStart(spans[0]));
  }

  /** A span of another app's class, which has no Parcel constructor here. */
  static class ForeignSpan extends ForegroundColorSpan {
    ForeignSpan() { super(Color.BLUE); }
  }

  /** An image span that has been drawn still carries its image when the text is parcelled again. */
  @Test
  public void drawnImageSpanKeepsItsImageWhenParcelled() {
    Parcel parcel = Parcel.obtain();
    parcel.writeParcelable(Uri.parse("content://images/1"), 0);
    parcel.setDataPosition(0);
    ParcelableBitmapDrawable image = new ParcelableBitmapDrawable(parcel);
    parcel.setDataPosition(0);
    parcel.writeInt(0);
    parcel.writeParcelable(image, 0);
    parcel.setDataPosition(0);
    ParcelableDrawableSpan span = new ParcelableDrawableSpan(parcel);
    span.attach(ApplicationProvider.getApplicationContext(), null);
    span.getDrawable();
    parcel.setDataPosition(0);
    span.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    assertNotNull("image lost", new ParcelableDrawableSpan(parcel).getBlock());
  }
}
