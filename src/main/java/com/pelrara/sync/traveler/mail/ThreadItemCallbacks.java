/*
 * Callbacks a thread list item exposes: attach a detail view provider, set expanded and checked
 * state, read its folder and email, and refresh.
 */
package com.pelrara.sync.traveler.mail;

import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.Folder;

public interface ThreadItemCallbacks {
    public void setProvider(final boolean addCommentBar, EmailDetailView provider);

    public void setExpanded(boolean expanded);

    public void setChecked(boolean mailChecked);

    public Folder getFolder();

    public Email getEmail();

    public void refresh();
}
