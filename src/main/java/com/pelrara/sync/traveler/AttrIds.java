package com.pelrara.sync.traveler;

/**
 * Resource ids.
 */
public abstract class AttrIds {
    /**
     * Not final, so readers use the current value rather than a compile-time copy.
     */
    public static int attrFirst = 2130771999;
    public static int attrSecond = 2130772014;
    public static int attrThird = 2130772033;
    public static int attrFourth = 2130772034;
    public static int attrFifth = 2130772035;
    public static int attrSixth = 2130772036;
}
