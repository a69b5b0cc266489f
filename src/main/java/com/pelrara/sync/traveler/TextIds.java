package com.pelrara.sync.traveler;

/**
 * Text string ids.
 */
public abstract class TextIds {
    public static int emptyMailListForContact = R.string.empty_mail_list_for_contact;
}
