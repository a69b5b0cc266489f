package com.pelrara.android.common.livetext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone number annotator as a caller gives it a region of its own (the app gives it each text as its region). */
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
}
