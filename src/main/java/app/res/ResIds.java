/*
 * Holds one public, non-final static int resource identifier.
 */
package app.res;

public abstract class ResIds {

    public static int resId = 2131298348;

}
