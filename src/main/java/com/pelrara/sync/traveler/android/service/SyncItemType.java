package com.pelrara.sync.traveler.android.service;

import enums.EnumEntries;
import enums.EnumEntriesKt;

/**
 * $ENTRIES holds values() in declaration order.
 */
public enum SyncItemType {
    EMAIL,
    CONTACTS,
    CALENDAR,
    TODOS;

    private static final EnumEntries<SyncItemType> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
