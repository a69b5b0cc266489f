package app.ui.theme;

public final class CalendarCoachMarkScheme extends ThemeColorScheme {
    public CalendarCoachMarkScheme() {
        // Only the primary color differs between schemes.
        super(ColorTokens.getColorOnSurface());
    }
}
