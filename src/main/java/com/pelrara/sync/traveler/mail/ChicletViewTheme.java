/*
 * Holds two pairs of chiclet color sets and text styles, built once in the static initializer.
 * They come from the app context's chicletSelectedBackground and chicletUnselectedBackground
 * colors and from ub.ChicletTextColors. themed picks one pair by isSelected and hands it, with the
 * content, to a1_2.a. The initializer needs LoggableApplication's context, so this class must not
 * load before that context exists. Every chiclet composable in this package calls themed with the
 * selection left to its default.
 */
package com.pelrara.sync.traveler.mail;

import androidx.compose.runtime.j2_2;
import androidx.compose.runtime.v2_2;

import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.StringIds;

import i3.w_2;

import o0.a1_2;
import o0.l_2;
import o0.m_2;

import uc.p_2;

import v2.r0_2;

import vc.v_2;

public abstract class ChicletViewTheme {
    /**
     * Converted with t1.q1_2.b from the resource colors. Each is used only in the matching color
     * set.
     */
    private static final long selectedColor;
    private static final long unselectedColor;
    private static final l_2 unselectedColors;
    private static final l_2 selectedColors;
    private static final o0.g2_2 unselectedTextStyle;
    private static final o0.g2_2 selectedTextStyle;

    static {
        LoggableApplication.LoggableCompanion companion = LoggableApplication.Companion;
        selectedColor = t1.q1_2.b(androidx.core.content.b_2.getColor(companion.getContext(), StringIds.chicletSelectedBackground));
        unselectedColor = t1.q1_2.b(androidx.core.content.b_2.getColor(companion.getContext(), StringIds.chicletUnselectedBackground));
        // Only the sixth argument carries a color; the selected set comes from m_2.d and the
        // unselected one from m_2.h.
        unselectedColors = m_2.h(0L, 0L, 0L, 0L, 0L, unselectedColor, 0L, 0L, 0L, 0L, 0L, 0L, 4063, null);
        selectedColors = m_2.d(0L, 0L, 0L, 0L, 0L, selectedColor, 0L, 0L, 0L, 0L, 0L, 0L, 4063, null);
        // The two styles differ only in the text color from ub.ChicletTextColors. Both use
        // w_2.f(16) and place the r0_2 in the tenth slot of o0.g2_2.
        unselectedTextStyle = new o0.g2_2(null, null, null, null, null, null, null, null, null,
                new r0_2(ub.ChicletTextColors.unselected(), w_2.f(16), null, null, null, null, null, 0L, null, null, null, 0L, null, null,
                null, 0, 0, 0L, null, null, null, 0, 0, null, 16777212, null), null, null, null, null, 15871, null);
        selectedTextStyle = new o0.g2_2(null, null, null, null, null, null, null, null, null,
                new r0_2(ub.ChicletTextColors.selected(), w_2.f(16), null, null, null, null, null, 0L, null, null, null, 0L, null, null,
                null, 0, 0, 0L, null, null, null, 0, 0, null, 16777212, null), null, null, null, null, 15871, null);
    }

    // Applies the chiclet colors and body text style; isSelected defaults to the app-wide setting.
    public static final void themed(boolean isSelected, p_2 content, androidx.compose.runtime.l_2 composer, int $changed, int $default) {
        int i;
        v_2.g(content, "content");
        androidx.compose.runtime.l_2 $composer = composer.o(1352668190);
        if (($changed & 6) == 0) {
            // isSelected's bits get 4 only when the caller supplied it and c(isSelected) is true.
            // An omitted isSelected is always marked 2.
            if (($default & 1) == 0 && $composer.c(isSelected)) {
                i = 4;
            } else {
                i = 2;
            }
            i |= $changed;
        } else {
            i = $changed;
        }
        if (($default & 2) != 0) {
            i |= 48;
        } else if (($changed & 48) == 0) {
            i |= $composer.k(content) ? 32 : 16;
        }
        if ((i & 19) == 18 && $composer.r()) {
            $composer.z();
        } else {
            // Between n() and Q() defaults are resolved. With bit 0 of $changed set and F() false,
            // z() runs and an omitted isSelected keeps the passed value. Otherwise an omitted
            // isSelected is read from AppEnvironment.isChicletSelected(). In both default cases i
            // &= -15 clears the 2, 4 and 8 bits, dropping its change marking.
            $composer.n();
            if (($changed & 1) != 0 && !$composer.F()) {
                $composer.z();
                if (($default & 1) != 0) {
                    i &= -15;
                }
            } else if (($default & 1) != 0) {
                isSelected = app.calendar.AppEnvironment.Companion.isChicletSelected();
                i &= -15;
            }
            $composer.Q();
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.P(1352668190, i, -1, "com.pelrara.sync.traveler.mail.ChicletViewTheme (ChicletViewTheme.kt:29)");
            }
            l_2 colors = isSelected ? selectedColors : unselectedColors;
            o0.g2_2 typography = isSelected ? selectedTextStyle : unselectedTextStyle;
            // Example: content marked 32 becomes 32 << 6 = 2048, which survives the 7168 mask.
            // isSelected's 2 or 4 shift to 128 or 256 and are dropped.
            a1_2.a(colors, typography, null, content, $composer, (i << 6) & 7168, 4);
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.O();
            }
        }
        v2_2 scope = $composer.w();
        if (scope != null) {
            // If isSelected was omitted, $default still has bit 1, so a rerun repeats the default
            // resolution instead of simply using this captured value.
            boolean restartSelected = isSelected;
            scope.a((next, force) -> restartThemed(restartSelected, content, $changed, $default, (androidx.compose.runtime.l_2) next, (Integer) force));
        }
    }

    private static final gc.m0_2 restartThemed(boolean isSelected, p_2 content, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        themed(isSelected, content, composer, j2_2.a(changed | 1), defaults);
        return gc.m0_2.a;
    }
}
