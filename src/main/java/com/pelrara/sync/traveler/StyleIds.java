package com.pelrara.sync.traveler;

/**
 * Style resource ids.
 */
public abstract class StyleIds {
    public static int titleFirstPartStyle = R.style.title_prefix;
    public static int titleSecondPartStyle = R.style.title_suffix;
    public static int themeStyle = R.style.theme_style;
    public static int eventSummaryText = R.style.event_summary_text;
    public static int textAppearanceStyle = R.style.text_appearance_style;
    public static int dialogTheme = R.style.dialog_theme;
}
