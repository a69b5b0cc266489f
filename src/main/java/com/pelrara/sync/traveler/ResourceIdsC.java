/*
 * Collects plural resource ids as public static ints. Some are fixed literal values under
 * one-letter names, and the rest are copied from R.plurals under descriptive names.
 */
package com.pelrara.sync.traveler;

public abstract class ResourceIdsC {
    /**
     * Upper- and lowercase letters are distinct fields, so A and a hold different values. None is
     * final, so any code may reassign them.
     */
    public static int A = 2131755036;
    public static int B = 2131755037;
    public static int C = 2131755040;
    public static int D = 2131755043;
    public static int E = 2131755046;
    public static int F = 2131755049;
    public static int G = 2131755050;
    public static int H = 2131755051;
    public static int I = 2131755052;
    public static int J = 2131755053;
    public static int K = 2131755054;
    /**
     * The literal values rise by one from a through r and then skip. For example, s is two above r
     * and u is two above t, while C, D, E and F are each three above the field before them.
     */
    public static int a = 2131755008;
    public static int b = 2131755009;
    public static int c = 2131755010;
    public static int d = 2131755011;
    public static int e = 2131755012;
    public static int f = 2131755013;
    public static int g = 2131755014;
    public static int h = 2131755015;
    public static int i = 2131755016;
    public static int j = 2131755017;
    public static int k = 2131755018;
    public static int l = 2131755019;
    public static int m = 2131755020;
    public static int n = 2131755021;
    public static int o = 2131755022;
    public static int p = 2131755023;
    public static int q = 2131755024;
    public static int r = 2131755025;
    public static int s = 2131755027;
    public static int t = 2131755028;
    public static int u = 2131755030;
    public static int v = 2131755031;
    public static int w = 2131755032;
    public static int x = 2131755033;
    public static int y = 2131755034;
    public static int z = 2131755035;
    /**
     * Ids under R.plurals name quantity strings. These are read through
     * Resources.getQuantityString with a count, so the right singular or plural form is chosen.
     */
    public static int allDayEventsText = R.plurals.all_day_events_text_plural;
    public static int extraMailPlural = R.plurals.extra_mail_plural;
    public static int mailCountPlural = R.plurals.mail_count_plural;
    public static int meetingsTodayText = R.plurals.meetings_today_text_plural;
    public static int meetingsTomorrowText = R.plurals.meetings_tomorrow_text_plural;
    public static int attachmentCount = R.plurals.attachment_count;
    public static int allMessages = R.plurals.all_messages;
    public static int messageCount = R.plurals.message_count;
    public static int messageCountPlural = R.plurals.message_count_plural;
    public static int moreMessages = R.plurals.more_messages;
    public static int needsActionDialogTitle = R.plurals.needs_action_dialog_title;
    public static int pluralDeleteMails = R.plurals.plural_delete_mails;
    public static int pluralMoveMails = R.plurals.plural_move_mails;
    public static int pluralUndeleteMails = R.plurals.plural_undelete_mails;
    public static int sentNeedsActionDialogTitle = R.plurals.sent_needs_action_dialog_title;
    /**
     * These field names drop the kd_ prefix of the resource names they copy.
     */
    public static int needsActionPlurals = R.plurals.kd_needs_action_plurals;
    public static int waitingForPlurals = R.plurals.kd_waiting_for_plurals;
    public static int groupMemberCount = R.plurals.kd_group_member_count;
    public static int pluralAddContacts = R.plurals.plural_add_contacts;
    public static int pluralDeleteContacts = R.plurals.plural_delete_contacts;
    public static int pluralDeleteGroups = R.plurals.plural_delete_groups;
    public static int pluralDeleteMixed = R.plurals.plural_delete_mixed;
    public static int memberCount = R.plurals.member_count;
}
