package com.pelrara.sync.traveler;

/**
 * Plurals resource ids.
 */
public abstract class PluralIds {
    public static int deleteConfirmation = R.plurals.delete_confirmation;
    public static int deleteAllConfirmation = R.plurals.delete_all_confirmation;
    public static int permDeleteConfirmation = R.plurals.perm_delete_confirmation;
    public static int FyiAttendees = R.plurals.fyi_attendees;
    public static int OptionalAttendees = R.plurals.optional_attendees;
    public static int RequiredAttendees = R.plurals.required_attendees;
    public static int attendee_count = R.plurals.attendee_count;
    public static int newMailCount = R.plurals.kd_new_mail_count;
}
