package com.pelrara.sync.traveler.calendar;

/**
 * A screen that remembers whether its attachment list is expanded, so that AttachmentSection
 * shows the list as the user left it.
 */
public interface ExpandAttachmentsHost {
    boolean getExpandAttachments();

    void setExpandAttachments(boolean expanded);
}
