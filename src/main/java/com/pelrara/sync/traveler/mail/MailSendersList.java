/*
 * A text view that shows recipients as one comma-separated line trimmed to its width. Before each
 * draw, onPreDraw calls updateText when a recipient list is set. updateText copies the list, drops
 * repeated entries and joins their labels. It then removes entries until the text fits, and if it
 * is still too wide it cuts the end with an ellipsis.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pelrara.android.common.ui.view.CustomFontTextView;
import com.pelrara.sync.client.Recipient;

import java.util.ArrayList;
import java.util.List;

public class MailSendersList extends CustomFontTextView {
    List<Recipient> recipients = null;

    public MailSendersList(Context context) {
        super(context, null);
    }

    public MailSendersList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailSendersList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onPreDraw() {
        boolean ret = super.onPreDraw();

        // A false result from the superclass cancels this draw pass, so the text is left as it is.
        if (!ret) {
            return false;
        } else {
            if (recipients != null) {
                updateText();
            }

            return true;
        }
    }

    protected boolean fitsWidth(String text) {
        float measured = this.getPaint().measureText(text);
        // Strict less-than means text exactly as wide as the view does not fit; with a measured
        // width of zero, nothing fits.
        return measured < this.getMeasuredWidth();
    }

    private static String displayLabel(Recipient r) {
        String text = r.getDisplayName();
        // A blank display name falls back to the email address.
        if (text == null || text.trim().length() == 0) {
            text = r.getEmailAddress();
        }
        return text;
    }

    public static String joinRecipients(List<Recipient> rs) {
        StringBuffer value = new StringBuffer();
        for (Recipient sender : rs) {
            String displayLabel = displayLabel(sender);
            // Entries whose name and address are both blank are skipped, so the result never has
            // an empty slot between commas.
            if (displayLabel != null && displayLabel.trim().length() > 0) {
                if (value.length() > 0) {
                    value.append(", ");
                }
                value.append(displayLabel);
            }
        }
        return value.toString();
    }

    private void removeDuplicates(ArrayList<Recipient> rs) {
        ArrayList<Recipient> replacement = new ArrayList<Recipient>();
        boolean removed = false;
        for (Recipient r : rs) {
            // Matching uses Recipient equality. The first occurrence is kept and the order is
            // preserved.
            if (replacement.contains(r)) {
                removed = true;
            } else {
                replacement.add(r);
            }
        }

        if (removed) {
            rs.clear();
            rs.addAll(replacement);
        }
    }

    /**
     * Update the text to be displayed depending upon the available space.
     * Last element will be shortened with ...
     */
    protected void updateText() {
        ArrayList<Recipient> rs = new ArrayList<Recipient>();
        // Works on a copy so the trimming never changes the recipients field.
        rs.addAll(recipients);
        removeDuplicates(rs);
        String display = joinRecipients(rs);
        // drop the recipients before the last one until the text fits or only two remain
        while (!fitsWidth(display) && rs.size() > 2) {
            // For example, A, B, C, D becomes A, B, D and then A, D, keeping the first and last
            // recipients.
            rs.remove(rs.size() - 2);
            display = joinRecipients(rs);
        }
        if (!fitsWidth(display)) {
            this.setEllipsize(TextUtils.TruncateAt.END);
        }
        this.setText(display);
    }
}
