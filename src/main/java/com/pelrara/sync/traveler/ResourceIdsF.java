/*
 * Holds fixed literal ints in one-letter fields and, in devicePreferences, an XML resource id
 * copied from R.xml.
 */
package com.pelrara.sync.traveler;

public abstract class ResourceIdsF {
    public static int a = 2132082697;
    public static int b = 2132082700;
    public static int c = 2132082701;
    public static int d = 2132082702;
    public static int e = 2132082703;
    public static int f = 2132082704;
    public static int g = 2132082705;
    public static int devicePreferences = R.xml.device_preferences;
}
