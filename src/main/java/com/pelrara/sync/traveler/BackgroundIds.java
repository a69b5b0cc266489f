package com.pelrara.sync.traveler;

/**
 * Background drawable ids, kept like the other id holders as public static ints.
 */
public abstract class BackgroundIds {
    public static int folderListBackground = R.drawable.folder_list_background;
}
