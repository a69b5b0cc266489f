package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.Window;

import colors.ThemeResolver;
import viewsupport.WindowSupport;

public abstract class c_2 {

  /**
   * Applies the system bar colors to the window.
   *
   * <p>When {@code toggle} is set, the bars become transparent and the content is laid out behind
   * them. Whether the bars use light content is decided from the given colors, which fall back to
   * the theme background color when missing or transparent.
   *
   * @param toggle Whether the content is drawn behind transparent system bars.
   * @param statusBarColor The color used to decide the status bar appearance.
   * @param navigationBarColor The color used to decide the navigation bar appearance.
   */
  public static void a(
      Window window,
      boolean toggle,
      Integer statusBarColor,
      Integer navigationBarColor) {
    // A null or transparent color says nothing about lightness, so it is replaced by the theme
    // background color, or black when that attribute does not resolve, before being tested.
    boolean allowStatusBarColorChange =
        statusBarColor == null || statusBarColor == Color.TRANSPARENT;
    boolean allowNavigationBarColorChange =
        navigationBarColor == null || navigationBarColor == Color.TRANSPARENT;
    if (allowStatusBarColorChange || allowNavigationBarColorChange) {
      int backgroundColor =
          ThemeResolver.resolveColor(
              window.getContext(), android.R.attr.colorBackground, Color.BLACK);
      if (allowStatusBarColorChange) {
        statusBarColor = backgroundColor;
      }
      if (allowNavigationBarColorChange) {
        navigationBarColor = backgroundColor;
      }
    }

    // Content is drawn behind the system bars only when toggle is set.
    WindowSupport.setFitsSystemWindows(window, !toggle);
    // The applied colors come from the theme or are transparent; the passed colors only decide the
    // light appearance.
    int appliedStatusBarColor = c(window.getContext(), toggle);
    int appliedNavigationBarColor = b(window.getContext(), toggle);
    window.setStatusBarColor(appliedStatusBarColor);
    window.setNavigationBarColor(appliedNavigationBarColor);
    // In toggle mode the applied color is transparent, so lightness is taken from the passed or
    // fallback status bar color.
    f(window, d(appliedStatusBarColor, ThemeResolver.isLightColor(statusBarColor)));
    e(
        window, d(appliedNavigationBarColor, ThemeResolver.isLightColor(navigationBarColor)));
  }

  /**
   * Transparent when drawing behind the bars, otherwise the theme status bar color, with black
   * when it does not resolve.
   */
  private static int c(Context context, boolean toggle) {
    return toggle
        ? Color.TRANSPARENT
        : ThemeResolver.resolveColor(
            context, android.R.attr.statusBarColor, Color.BLACK);
  }

  private static int b(Context context, boolean toggle) {
    return toggle
        ? Color.TRANSPARENT
        : ThemeResolver.resolveColor(
            context, android.R.attr.navigationBarColor, Color.BLACK);
  }

  /**
   * A bar is light when its applied color is light, or when it is transparent and the context
   * color is light.
   */
  private static boolean d(
      int systemBarColor, boolean contextIsLight) {
    // A transparent system bar follows the light state taken from the context.
    return ThemeResolver.isLightColor(systemBarColor)
        || systemBarColor == Color.TRANSPARENT && contextIsLight;
  }

  /** Sets whether the surrounding area of the app has a light navigation bar. */
  public static void e(Window window, boolean isLight) {
    WindowSupport.getInsetsController(window, window.getDecorView()).setLightNavigationBars(isLight);
  }

  /** Sets whether the surrounding area of the app has a light status bar. */
  public static void f(Window window, boolean isLight) {
    WindowSupport.getInsetsController(window, window.getDecorView()).setLightStatusBars(isLight);
  }
}
