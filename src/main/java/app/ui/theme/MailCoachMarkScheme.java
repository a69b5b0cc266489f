package app.ui.theme;

public final class MailCoachMarkScheme extends ThemeColorScheme {
    public MailCoachMarkScheme() {
        // Only the primary color differs between schemes.
        super(ColorTokens.getColorSurface());
    }
}
