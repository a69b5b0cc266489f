/*
 * Holds the integer resource id of the widget layout.
 */
package app.resid;

public abstract class LayoutIds {
    public static int widgetLayout = 2131493742;
}
