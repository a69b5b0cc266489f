/*
 * Shows one out-of-line attachment as a row in a LinearLayout, which is horizontal by default. The
 * row holds an icon picked from the file name and a label with the file name formatted for
 * display.
 */
package com.pelrara.sync.traveler;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrara.sync.client.Content;
import com.pelrara.sync.client.OutOfLineAttachment;
import com.pelrara.sync.notes.common.LoggableApplication;

public class AttachmentView extends LinearLayout {
    protected OutOfLineAttachment attachment;
    public ImageView icon = null;
    public TextView label = null;

    public AttachmentView(Context context, OutOfLineAttachment attachment) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        this.attachment = attachment;
        // Inflating into this view must come first: icon and label are looked up among the
        // inflated children, and both findViewById calls would return null without it.
        inflate(getContext(), ResourceIdsA.attachmentLayout, this);
        this.icon = (ImageView) findViewById(ResourceIds.resL);
        this.icon.setImageResource(iconForFileName(this.attachment.getFileName()));
        this.label = (TextView) findViewById(ResourceIds.resM);
        this.label.setText(LoggableApplication.Companion.getInstance().wrapForDisplay(attachment.getFileName()));
        this.label.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // Middle ellipsizing keeps the start and end of a long name visible, so the file extension
        // stays readable.
        this.label.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * Tries three sources in order, where -1 means no match: the MIME type guessed from the name,
     * then the extension, then the default icon. For example, if both lookups return -1, the
     * default icon is used.
     */
    static int iconForFileName(String filename) {
        int fromMimeTypeUsingFilename = Content.getIconFromMimeTypeUsingFilename(filename);
        if (fromMimeTypeUsingFilename == -1) {
            int fromExtensionUsingFilename = Content.getIconFromExtensionUsingFilename(filename);
            return fromExtensionUsingFilename == -1 ? Content.getDefaultIcon() : fromExtensionUsingFilename;
        }
        return fromMimeTypeUsingFilename;
    }

    public OutOfLineAttachment getAttachment() {
        return this.attachment;
    }

    TextView getTextView() {
        return this.label;
    }
}
