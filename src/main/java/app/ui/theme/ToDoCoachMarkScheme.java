package app.ui.theme;

public final class ToDoCoachMarkScheme extends ThemeColorScheme {
    public ToDoCoachMarkScheme() {
        // Only the primary color differs between schemes.
        super(ColorTokens.getColorError());
    }
}
