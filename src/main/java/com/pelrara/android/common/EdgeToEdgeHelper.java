/*
 * Turns on edge-to-edge drawing for a window on Android 15 when the app targets it. It then keeps
 * a view padded clear of the system bars, the keyboard and display cutouts by recomputing the
 * padding whenever the insets change.
 */
package com.pelrara.android.common;

import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;

public final class EdgeToEdgeHelper {
    public static final EdgeToEdgeHelper INSTANCE = new EdgeToEdgeHelper();

    private EdgeToEdgeHelper() {
    }

    private static final WindowInsetsCompat applyInsetPadding(View view, View v, WindowInsetsCompat windowInsets) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(windowInsets, "windowInsets");
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        Intrinsics.checkNotNullExpressionValue(insets, "getInsets(...)");
        Insets imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime());
        Intrinsics.checkNotNullExpressionValue(imeInsets, "getInsets(...)");
        // Each side takes the larger of the system bar and keyboard insets, and the top also
        // considers the cutout. Example: a bar bottom of 48 and a keyboard bottom of 800 give a
        // bottom padding of 800.
        int top = Math.max(windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout()).top, Math.max(insets.top, imeInsets.top));
        view.setPadding(Math.max(insets.left, imeInsets.left), top, Math.max(insets.right, imeInsets.right), Math.max(insets.bottom, imeInsets.bottom));
        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets;
    }

    public static void applyEdgeToEdge(Window window, View view) {
        Intrinsics.checkNotNullParameter(window, "window");
        Intrinsics.checkNotNullParameter(view, "view");
        if (CommonUtil.isAndroid15() && LotusApplication.Companion.getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // From here on the window no longer shrinks its content to fit the bars, so the
            // listener's padding is what keeps the view clear of them.
            WindowCompat.setDecorFitsSystemWindows(window, false);
            ViewCompat.setOnApplyWindowInsetsListener(view, (insetView, windowInsets) -> applyInsetPadding(view, insetView, windowInsets));
        }
    }
}
