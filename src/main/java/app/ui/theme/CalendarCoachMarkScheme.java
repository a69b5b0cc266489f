package app.ui.theme;

public final class CalendarCoachMarkScheme extends ThemeColorScheme {
    public CalendarCoachMarkScheme() {
        // Only the primary color differs between schemes. The null marker is ignored.
        super(ColorTokens.getColorOnSurface());
    }
}
