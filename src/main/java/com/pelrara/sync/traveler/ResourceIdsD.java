/*
 * Holds one public static int field set to a fixed literal value.
 */
package com.pelrara.sync.traveler;

public abstract class ResourceIdsD {
    public static int a = 2131820545;
}
