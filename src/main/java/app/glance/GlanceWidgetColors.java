/*
 * Holds three colors for a widget, the app bar container, the app bar content and the background,
 * each packed into a long, with value-style equals, hashCode and toString.
 */
package app.glance;

import kotlin.jvm.internal.DefaultConstructorMarker;

import androidx.compose.ui.graphics.Color;

public final class GlanceWidgetColors {
    private final long appBarContainer;
    private final long appBarContent;
    private final long background;

    /**
     * The only public constructor; the marker argument is ignored, and the private constructor
     * stores the three values as given.
     */
    public GlanceWidgetColors(long appBarContainer, long appBarContent, long background, DefaultConstructorMarker defaultConstructorMarker) {
        this(appBarContainer, appBarContent, background);
    }

    public final long getAppBarContainer() {
        return this.appBarContainer;
    }

    public final long getAppBarContent() {
        return this.appBarContent;
    }

    public final long getBackground() {
        return this.background;
    }

    private GlanceWidgetColors(long appBarContainer, long appBarContent, long background) {
        this.appBarContainer = appBarContainer;
        this.appBarContent = appBarContent;
        this.background = background;
    }

    // Colors are packed longs, so comparison, hashing and formatting go through the color helpers
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GlanceWidgetColors)) {
            return false;
        }
        GlanceWidgetColors glanceWidgetColors = (GlanceWidgetColors) obj;
        if (!o1_2.p(this.appBarContainer, glanceWidgetColors.appBarContainer) || !o1_2.p(this.appBarContent, glanceWidgetColors.appBarContent) || !o1_2.p(this.background, glanceWidgetColors.background)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the three per-field hashes with multiplier 31, over the same fields that equals
        // compares, so equal instances hash alike.
        return (((o1_2.v(this.appBarContainer) * 31) + o1_2.v(this.appBarContent)) * 31) + o1_2.v(this.background);
    }

    public String toString() {
        return "GlanceWidgetColors(appBarContainer=" + o1_2.w(this.appBarContainer) + ", appBarContent=" + o1_2.w(this.appBarContent) + ", background=" + o1_2.w(this.background) + ")";
    }
}
