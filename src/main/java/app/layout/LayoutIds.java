/*
 * Holds a single static, non-final int identifier shared through the class name.
 */
package app.layout;

public abstract class LayoutIds
{
    public static int layoutId = 2131231061;
}
