/*
 * Enumerates four item kinds: email, contacts, calendar and to-dos.
 */
package com.pelrara.sync.traveler.android.service;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SyncItemType {
    EMAIL,
    CONTACTS,
    CALENDAR,
    TODOS;

    private static final EnumEntries<SyncItemType> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
