package com.pelrara.sync.traveler;

/**
 * Theme-dependent drawable ids.
 */
public abstract class Themes {
    public static int folderRowBackground = R.drawable.folder_row_background;
}
