package com.pelrara.sync.traveler.android.common;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.ui.view.CustomFontTextView;

/**
 * Text view that does its own ellipsis handling for the end and middle truncation modes.
 * It keeps the original text so the ellipsis can be recomputed whenever the content or
 * the layout changes.
 */
public class EllipsingTextView extends CustomFontTextView {

    // The distance from a space where we'd be willing to break a line, when
    // breaking near a space is possible. Sets a maximum of how far we'd skip
    // when trying to break at a space.
    public static int maxBreakDistance = 10;

    // Keep track of what the original text value was so the ellipsis gets
    // handled properly each time the content or layout params
    // change
    private String originalText;
    /**
     * Set whenever the text, ellipsis mode or line limit changes. Only updateEllipsis clears it,
     * and onDraw and isTruncated recompute while it is set.
     */
    private boolean needsRelayout;
    private boolean truncated;
    private int lastWidth;
    /**
     * -1 means setMaxLines was never called. updateEllipsis then shows the full trimmed text.
     */
    private int maxLines = -1;
    private TextUtils.TruncateAt ellipsize;
    /**
     * True only while updateEllipsis writes its own shortened text, so onTextChanged does not
     * overwrite originalText with the ellipsized copy.
     */
    private boolean settingText;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    public EllipsingTextView(Context context, AttributeSet attrs) {

        super(context, attrs);
        // The superclass constructor applies the layout attributes before the field initializers
        // run, so the applied values are read back here. Without a line limit TextView reports
        // Integer.MAX_VALUE, which stays -1 here.
        maxLines = (super.getMaxLines() == Integer.MAX_VALUE) ? -1 : super.getMaxLines();
        lineSpacingMultiplier = getLineSpacingMultiplier();
        lineSpacingExtra = getLineSpacingExtra();
    }

    @Override
    public int getMaxLines() {

        return maxLines;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // force re-calc before drawing whenever there's any sign that
        // the view
        // might be different from the last ellip calc
        if (needsRelayout || lastWidth != getWidth()) {
            // disable our own ellipsis-bookkeeping.
            super.setEllipsize(null);
            // our own ellip:
            updateEllipsis();

        }

        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {

        super.onTextChanged(text, start, before, after);

        if (!settingText) {
            // Trimmed, so leading and trailing whitespace never counts toward the measured lines.
            originalText = text.toString().trim();

            needsRelayout = true;
        }

    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt onEllip) {

        // Kept here and not passed to the superclass, so the platform never applies its own
        // ellipsis. onDraw applies this mode instead.
        ellipsize = onEllip;
        needsRelayout = true;
    }

    @Override
    public void setLineSpacing(float add, float mult) {

        lineSpacingExtra = add;
        lineSpacingMultiplier = mult;

        // Stored so that createLayout measures with the same spacing the view draws with.
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(int max) {

        super.setMaxLines(max);
        maxLines = max;
        needsRelayout = true;
    }

    @Override
    public void setWidth(int pixels) {

        super.setWidth(pixels);
        // Kept for createLayout, which falls back to it while getWidth() is still 0.
        lastWidth = pixels;

    }

    /**
     * Rebuilds the displayed text from originalText for the current width, line limit and mode.
     * Only END and MIDDLE shorten the text.
     */
    protected void updateEllipsis() {

        int maxLines = getMaxLines();
        String ellipStr = originalText;
        TextUtils.TruncateAt ellip = ellipsize;

        if (ellip == null || maxLines == -1) {
            lastWidth = getWidth();
        } else {
            if (ellip == TextUtils.TruncateAt.END) {
                Layout layout = createLayout(ellipStr);
                if (layout.getLineCount() > maxLines) {
                    // Cut at the end of the last allowed line. With maxLines 2, the text is kept
                    // up to getLineEnd(1).
                    ellipStr = originalText.substring(0,
                                                      layout.getLineEnd(maxLines - 1)).trim();

                    // Adding the ellipsis can push the text onto another line, so shortening
                    // continues until text plus ellipsis fits.
                    while (createLayout(ellipStr + "\u2026").getLineCount() > maxLines) {

                        int lastSpace = ellipStr.lastIndexOf(' ');

                        // only go until our max best effort.
                        // if there are no spaces, or if we've gone back
                        // too far
                        // just arb delete a char and try again.
                        if ((lastSpace == -1)
                                || (ellipStr.length() - lastSpace > maxBreakDistance)) {
                            // With maxBreakDistance 10, if the last space is more than 10
                            // characters from the end, only the final character is dropped in this
                            // pass.
                            lastSpace = ellipStr.length() - 1;
                        }

                        ellipStr = ellipStr.substring(0, lastSpace);

                    }
                    ellipStr = ellipStr + "\u2026";
                    truncated = true;
                } else {
                    truncated = false;
                }
            }

            else if (ellip == TextUtils.TruncateAt.MIDDLE) {
                ellipStr = ellipsizeMiddle(ellipStr);

            } else {
                // other truncation modes are not implemented
                AppLogger.trace("Unimplemented truncation location %d",
                                          ellip);

                lastWidth = getWidth();
            }

        }

        // Text is set only when it differs.
        if (!ellipStr.equals(getText())) {
            settingText = true;
            try {
                setText(ellipStr);
            } finally {
                settingText = false;
            }
        }

        needsRelayout = false;

    }

    /**
     * Measures with the view's paint and line spacing inside the padded width, and records the
     * width used as lastWidth.
     */
    Layout createLayout(final String text) {

        // getWidth() is 0 before the first layout, so the last known width is used then.
        int wid = (getWidth() == 0) ? lastWidth : getWidth();

        lastWidth = wid;

        return new StaticLayout(text,
                                getPaint(),
                                wid - getPaddingLeft() - getPaddingRight(),
                                Layout.Alignment.ALIGN_NORMAL,
                                lineSpacingMultiplier,
                                lineSpacingExtra,
                                false);
    }

    public boolean isTruncated() {

        if (needsRelayout) {
            updateEllipsis();
        }
        return truncated;
    }

    /**
     * Replaces a growing run of characters in the middle of the second line with an ellipsis until
     * the text fits in maxLines. Example: if the first line ends at 40 and the second at 80, half
     * is 60. The first pass removes characters 60 to 62, the next removes 60 to 63. Cuts are
     * always taken from originalText.
     */
    String ellipsizeMiddle(String text) {

        Layout layout = createLayout(text);
        if (layout.getLineCount() > maxLines) {
            int end1 = layout.getLineEnd(0);
            int end2 = layout.getLineEnd(1);

            int half = end1 + (end2 - end1) / 2;
            int windowSize = 3;

            while (layout.getLineCount() > maxLines) {
                text = originalText.substring(0, half) +
                        "\u2026" +
                        originalText.substring(half + windowSize);
                layout = createLayout(text);

                // Once the removed run reaches the end of the text it can grow no further, so the
                // cut start moves one character left instead.
                if (half + windowSize >= originalText.length()) {
                    half--;
                } else {
                    windowSize++;
                }
            }
            truncated = true;
        }
        else {
            truncated = false;
        }
        return text;

    }
}
