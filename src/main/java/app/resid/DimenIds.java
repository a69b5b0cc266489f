/*
 * Holds integer resource ids for three paddings and one icon size.
 */
package app.resid;

public abstract class DimenIds {
    public static int smallPadding = 2131886859;
    public static int mediumPadding = 2131887821;
    public static int largePadding = 2131887822;
    public static int iconSize = 2131887826;
}
