/*
 * Holds integer resource ids for title and subtitle text appearances.
 */
package app.resid;

public abstract class ThemeIds {
    public static int titleTextAppearance = 2131297877;
    public static int subtitleTextAppearance = 2131297879;
}
