/*
 * Lists the coach marks CoachMarkStore tracks; it stores each by its constant name.
 */
package app.coachmark;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CoachMarkType {
    CALENDAR_WIDGET,
    MAIL_WIDGET,
    TODO_WIDGET;

    private static final EnumEntries<CoachMarkType> entries = EnumEntriesKt.enumEntries(values());
}
