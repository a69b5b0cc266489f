package drawableutil;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;

import java.util.Arrays;

/**
 * Utilities for manipulating Drawables.
 */
public abstract class DrawableUtils {

    /**
     * Utility method to stack a drawable on top of another.
     *
     * @param bgDrawable the base drawable.
     * @param fgDrawable the drawable to stack on top.
     * @return the drawable stack.
     */
    public static Drawable stackDrawables(
            Drawable bgDrawable, Drawable fgDrawable) {
        // If either drawable is null the other is returned unchanged and no LayerDrawable is
        // built, so two nulls give null.
        if (bgDrawable == null) {
            return fgDrawable;
        }
        if (fgDrawable == null) {
            return bgDrawable;
        }

        Drawable[] drawables = {bgDrawable, fgDrawable};
        LayerDrawable result = new LayerDrawable(drawables);

        // Scale the foreground drawable to fit into the background drawable
        int width;
        int height;

        // An intrinsic size of -1 means the drawable has none, so the foreground then takes the
        // background's full intrinsic size.
        if (fgDrawable.getIntrinsicWidth() == -1 || fgDrawable.getIntrinsicHeight() == -1) {
            width = bgDrawable.getIntrinsicWidth();
            height = bgDrawable.getIntrinsicHeight();
        } else if (fgDrawable.getIntrinsicWidth() > bgDrawable.getIntrinsicWidth()
                || fgDrawable.getIntrinsicHeight() > bgDrawable.getIntrinsicHeight()) {
            // Shrinks while keeping the aspect ratio: a 200x100 foreground on a 100x100 background
            // has ratio 2 >= 1, so it becomes 100 wide and 50 high.
            float ratio = (float) fgDrawable.getIntrinsicWidth() / fgDrawable.getIntrinsicHeight();
            if (ratio >= (float) bgDrawable.getIntrinsicWidth() / bgDrawable.getIntrinsicHeight()) {
                // Image has higher AR than the background image. Scale
                // image to fit the background's width
                width = bgDrawable.getIntrinsicWidth();
                height = (int)(width / ratio);
            } else {
                // Image has lower AR. Scale to fit the height.
                height = bgDrawable.getIntrinsicHeight();
                width = (int)(height * ratio);
            }
        } else {
            width = fgDrawable.getIntrinsicWidth();
            height = fgDrawable.getIntrinsicHeight();
        }

        // Layer 1 is the foreground because the array puts the background first. The size and
        // gravity setters need API 23.
        result.setLayerSize(1, width, height);
        result.setLayerGravity(1, Gravity.CENTER);
        return result;
    }

    /**
     * Utility method to prepare a {@link Drawable} for tinting.
     *
     * It only wraps and mutates the {@link Drawable} and sets the tint mode if there is a
     * {@link ColorStateList}; the color list itself is not applied.
     *
     * @param drawable the drawable to tint.
     * @param colorStateList the color list, only checked for null.
     * @param tintMode the mode with which to tint.
     * @return the prepared Drawable.
     */
    public static Drawable tintDrawable(
            Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode tintMode) {
        return tintDrawableInternal(drawable, colorStateList, tintMode, false);
    }

    /**
     * The mutate flag only matters when there is no color list, and tintDrawable always passes
     * false.
     */
    private static Drawable tintDrawableInternal(
            Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode tintMode, boolean mutate) {
        if (drawable == null) {
            return null;
        }

        if (colorStateList != null) {
            // mutate() keeps the tint mode set below from reaching other drawables that share the
            // same constant state.
            drawable = x3.a_2.r(drawable).mutate();
            if (tintMode != null) {
                x3.a_2.p(drawable, tintMode);
            }
        } else if (mutate) {
            drawable.mutate();
        }

        return drawable;
    }

    /**
     * Utility method to add a checked state to a current state list.
     *
     * @param currentStates the current state array.
     * @return the updated state array.
     */
    public static int[] addCheckedState(final int[] currentStates) {
        int[] updatedStates = null;

        // Neither null nor 0 is handled here: null throws, and an empty array becomes
        // {state_checked}. The first 0 entry is replaced in a copy, e.g. {s, 0, 0} becomes {s,
        // checked, 0}; the input array is never modified.
        for (int i = 0; i < currentStates.length; ++i) {
            int state = currentStates[i];
            if (state == android.R.attr.state_checked) {
                // State already exists. Return.
                return currentStates;
            } else if (state == 0) {
                // Replace the 0 with selected state.
                updatedStates = currentStates.clone();
                updatedStates[i] = android.R.attr.state_checked;
                break;
            }
        }

        if (updatedStates == null) {
            updatedStates = Arrays.copyOf(currentStates, currentStates.length + 1);
            updatedStates[currentStates.length] = android.R.attr.state_checked;
        }

        return updatedStates;
    }

    /** Utility method to set a Path to an Outline. */
    public static void setOutlinePath(Outline outline, Path path) {
        // API 30 and up accept any path. On API 29 a rejected path throws, and the exception is
        // swallowed so the outline stays as it was. Older releases only take convex paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            outline.setPath(path);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                outline.setConvexPath(path);
            } catch (IllegalArgumentException e) {
                // Suppress crash
            }
        } else {
            if (path.isConvex()) {
                outline.setConvexPath(path);
            }
        }
    }

    /** Utility method for creating a PorterDuffColorFilter. */
    public static PorterDuffColorFilter createTintFilter(
            Drawable drawable,
            ColorStateList colorStateList,
            PorterDuff.Mode tintMode) {
        // drawable must be non-null once both other arguments are set. States missing from the
        // list tint with transparent.
        if (colorStateList == null || tintMode == null) {
            return null;
        }
        final int color = colorStateList.getColorForState(drawable.getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }
}
