package app.coachmark;

import mc.EnumEntries;
import mc.EnumEntriesKt;

public enum CoachMarkType {
    CALENDAR_WIDGET,
    MAIL_WIDGET,
    TODO_WIDGET;

    private static final EnumEntries<CoachMarkType> entries = EnumEntriesKt.enumEntries(values());
}
