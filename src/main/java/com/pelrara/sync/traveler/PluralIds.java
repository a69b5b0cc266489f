package com.pelrara.sync.traveler;

/**
 * Plurals resource ids.
 */
public abstract class PluralIds {
    public static int deleteConfirmation = R.plurals.delete_confirmation;
    public static int deleteAllConfirmation = R.plurals.delete_all_confirmation;
    public static int permDeleteConfirmation = R.plurals.perm_delete_confirmation;
}
