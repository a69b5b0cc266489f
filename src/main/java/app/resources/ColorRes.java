/*
 * Two color resource ids, held as mutable static int literals.
 */
package app.resources;

/**
 * Color resource ids.
 */
public abstract class ColorRes {
    public static int colorA = 2131099662;
    public static int colorB = 2131099675;
}
