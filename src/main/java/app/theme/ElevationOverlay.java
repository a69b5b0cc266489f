/*
 * Tints a color according to an elevation. calculateOverlayAlpha turns an elevation in pixels into
 * a fraction, and compositeOverlay blends the theme color over an opaque copy of the background by
 * that fraction, optionally layers the overlay color, and then restores the original alpha.
 * overlayIfEnabled applies this only when the overlay is enabled and the color matches the surface
 * color with alpha ignored. The Context constructor reads every value from theme attributes,
 * falling back to false or 0.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;

import attributes.ThemeAttributes;
import colors.ThemeResolver;
import graphics.ColorMath;
import res.ThemeAttr;

public class ElevationOverlay {
    private static final int ELEVATION_OVERLAY_ALPHA = (int)Math.round((double)12.75F * 100.0D / 255.0D);
    private final int themeColor;
    private final int elevationOverlayColor;
    private final int surfaceColor;
    private final float density;
    private final boolean enabled;

    public ElevationOverlay(Context context) {
        this(ThemeAttributes.getBoolean(context, ThemeAttr.ELEVATION_OVERLAY_ENABLED, false), ThemeResolver.resolveColor(context, ThemeAttr.THEME_COLOR, 0), ThemeResolver.resolveColor(context, ThemeAttr.ELEVATION_OVERLAY_COLOR, 0), ThemeResolver.resolveColor(context, ThemeAttr.SURFACE_COLOR, 0), context.getResources().getDisplayMetrics().density);
    }

    public ElevationOverlay(boolean enabled, int themeColor, int elevationOverlayColor, int surfaceColor, float density) {
        this.enabled = enabled;
        this.themeColor = themeColor;
        this.elevationOverlayColor = elevationOverlayColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }

    /**
     * The alpha of the tested color is forced to 255 first, so a translucent copy of the surface
     * color still matches.
     */
    private boolean isSurfaceColor(int color) {
        return ColorMath.setAlpha(color, 255) == this.surfaceColor;
    }

    public float calculateOverlayAlpha(float elevation) {
        // A density or elevation of zero or less yields 0, which also keeps the division below
        // from dividing by zero.
        if (!(this.density <= 0.0F) && !(elevation <= 0.0F)) {
            float elevationDp = elevation / this.density;
            // For example, 8 px at density 2 is 4 dp; log1p(4) is about 1.609, times 4.5 plus 2
            // gives about 9.24, so the result is about 0.092. The cap of 1.0 applies only once
            // log1p(dp) reaches about 21.8.
            return Math.min(((float)Math.log1p(elevationDp) * 4.5F + 2.0F) / 100.0F, 1.0F);
        } else {
            return 0.0F;
        }
    }

    public int compositeOverlay(int backgroundColor, float elevation) {
        float overlayAlphaFraction = this.calculateOverlayAlpha(elevation);
        int backgroundAlpha = Color.alpha(backgroundColor);
        int opaqueBackgroundColor = ColorMath.setAlpha(backgroundColor, 255);
        // Blending starts from the opaque background; the alpha read above is put back at the
        // return, so only the color channels change.
        int compositeColor = ThemeResolver.blendWithAlpha(opaqueBackgroundColor, this.themeColor, overlayAlphaFraction);
        // The overlay color is layered only when some elevation alpha applies and that color is
        // non-zero, and its own alpha is replaced by the fixed constant.
        if (overlayAlphaFraction > 0.0F && this.elevationOverlayColor != 0) {
            compositeColor = ThemeResolver.blendColors(compositeColor, ColorMath.setAlpha(this.elevationOverlayColor, ELEVATION_OVERLAY_ALPHA));
        }

        return ColorMath.setAlpha(compositeColor, backgroundAlpha);
    }

    public int overlayIfEnabled(int color, float elevation) {
        return this.enabled && this.isSurfaceColor(color) ? this.compositeOverlay(color, elevation) : color;
    }

    public int overlayForElevation(float elevation) {
        return this.overlayIfEnabled(this.surfaceColor, elevation);
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
