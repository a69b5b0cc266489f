package com.pelrara.sync.traveler;

/**
 * Menu item ids.
 */
public abstract class ItemIds {
    public static int saveChanges = R.id.save_changes;
}
