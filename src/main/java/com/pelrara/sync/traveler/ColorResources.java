package com.pelrara.sync.traveler;

/**
 * Colour resources from the application's resource table.
 */
public abstract class ColorResources {
    public static int label_text = R.color.label_text;
}
