/*
 * Names the launch context a content item belongs to; the store's eligibility and display checks
 * match it exactly.
 */
package app.whatsnew;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LaunchFilter {

    DEFAULT,
    CALENDAR,
    MAIL,
    EVENT_EDITOR,
    TODO;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
