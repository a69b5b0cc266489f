package com.pelrara.sync.traveler;

/**
 * Xml resource ids, kept like the other id holders as public static ints.
 */
public abstract class XmlIds {
    public static int preferenceHeaders = R.xml.preference_headers;
}
