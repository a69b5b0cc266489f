/*
 * Holds mail-list filter flags as bits of one int, plus a list of mail luids to keep shown despite
 * the filter and a previously selected luid. fromInt and toInt convert the flags to and from a
 * plain int, dropping bits outside USE_MASK. Turning the enabled or unread flag on or off empties
 * the keep list, which the other flag setters leave as it is.
 */
package com.pelrara.sync.client;

import java.util.ArrayList;
import java.util.Iterator;

public class EmailFilterState {

    /**
     * UNREAD is bit value 2, so the initial state has unread chosen but the filter itself
     * disabled.
     */
    static final int INITIAL_INTVAL = EmailFilterState.UNREAD;

    private static final int ENABLED = 1 << 0;
    private static final int UNREAD = 1 << 1;
    private static final int ATTACHMENTS = 1 << 2;
    private static final int IMPORTANT = 1 << 3;
    private static final int URGENT = 1 << 4;
    /**
     * USE_MASK is 0x1F, covering the five flag bits.
     */
    private static final int USE_MASK = ENABLED | UNREAD | ATTACHMENTS | IMPORTANT | URGENT;

    private int value = 0;

    /**
     * Guarded by the synchronized list methods; duplicate luids are allowed.
     */
    private ArrayList<Long> keepInFilter = new ArrayList();

    private long previouslySelectedLuid = -1L;

    static EmailFilterState Initial() {
        return fromInt(INITIAL_INTVAL);
    }

    static EmailFilterState fromInt(int newVal) {
        return new EmailFilterState(newVal);
    }

    private EmailFilterState(int aValue) {
        // Example: fromInt(0x23) keeps 0x03 (enabled and unread) and drops bit 0x20.
        this.value = aValue & USE_MASK;
    }

    public boolean isEnabled() {
        return ((this.value & ENABLED) == ENABLED);
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            this.value |= ENABLED;
        } else {
            // XOR with 0xFFFFFFFF is the bitwise complement, so only the ENABLED bit is cleared.
            this.value &= (ENABLED ^ 0xFFFFFFFF);
        }

        clearKeepInFilterList();
    }

    public boolean isUnread() {
        return ((this.value & UNREAD) == UNREAD);
    }

    public void setUnread(boolean unread) {
        if (unread) {
            this.value |= UNREAD;
        } else {
            this.value &= (UNREAD ^ 0xFFFFFFFF);
        }

        clearKeepInFilterList();
    }

    public boolean isAttachments() {
        return ((this.value & ATTACHMENTS) == ATTACHMENTS);
    }

    public void setAttachments(boolean attachments) {
        if (attachments) {
            this.value |= ATTACHMENTS;
        } else {
            this.value &= (ATTACHMENTS ^ 0xFFFFFFFF);
        }
    }

    public boolean isImportant() {
        return ((this.value & IMPORTANT) == IMPORTANT);
    }

    public boolean isUrgent() {
        return ((this.value & URGENT) == URGENT);
    }

    public void setUrgent(boolean urgent) {
        if (urgent) {
            this.value |= URGENT;
        } else {
            this.value &= (URGENT ^ 0xFFFFFFFF);
        }
    }

    public void setImportant(boolean important) {
        if (important) {
            this.value |= IMPORTANT;
        } else {
            this.value &= (IMPORTANT ^ 0xFFFFFFFF);
        }
    }

    int toInt() {
        return this.value;
    }

    public synchronized long[] getKeepInFilterList() {
        // Returns a copy, so changes the caller makes to the array do not reach the stored list.
        long[] list = new long[this.keepInFilter.size()];
        int index = 0;
        for (Long current : this.keepInFilter) {
            list[index++] = current.longValue();
        }
        return list;
    }

    public synchronized void setKeepInFilterList(long[] list) {
        this.keepInFilter.clear();
        // A null list just leaves the list empty, which clearKeepInFilterList relies on.
        if (list == null) {
            return;
        }
        for (long current : list) {
            addKeepInFilter(current);
        }
    }

    public synchronized void addKeepInFilter(long luid) {
        this.keepInFilter.add(Long.valueOf(luid));
    }

    public synchronized void removeKeepInFilter(long luid) {
        // Boxing with Long.valueOf selects remove(Object) instead of remove(int index); only the
        // first matching luid is removed.
        this.keepInFilter.remove(Long.valueOf(luid));
    }

    public synchronized void clearKeepInFilterList() {
        // Java monitors are reentrant, so this synchronized method can call the synchronized
        // setter.
        setKeepInFilterList((long[]) null);
    }

    public long getPreviouslySelectedLuid() {
        return this.previouslySelectedLuid;
    }

    public void setPreviouslySelectedLuid(long aPreviouslySelectedLuid) {
        this.previouslySelectedLuid = aPreviouslySelectedLuid;
    }
}
