/*
 * Builds the what's-new screen from a WhatsNewData. whatsNewPager passes a handler that calls
 * onDismiss to n1.b_2.b and creates pager state whose page count comes from data.pages. It keeps a
 * title state that PageTitleEffect fills, and draws each page through PagerPageContent, which
 * calls back into showWhatsNewContent. whatsNewContent places the close button, header, page
 * image, footer text and progress bubbles in order between spacers. Each drawing function derives
 * dirty bits from changed and skips via z() when nothing changed and r() allows. It then registers
 * through w() an entry that calls it again.
 */
package app.whatsnew

import a0.i_2
import a0.s0_2
import a0.u0_2
import a0.v0_2
import a0.w0_2
import androidx.compose.foundation.layout.r_2
import androidx.compose.runtime.a4_2
import androidx.compose.runtime.e4_2
import androidx.compose.runtime.j2_2
import androidx.compose.runtime.l_2
import androidx.compose.runtime.o0_2
import androidx.compose.runtime.o_2
import androidx.compose.runtime.p3_2
import androidx.compose.runtime.q1_2
import androidx.compose.ui.d_2
import e0.d0_2
import e0.m_2
import g3.j_2
import gc.m0_2
import gc.x_2
import gd.k0_2
import hc.u_2
import i3.v_2
import i3.w_2
import o0.f2_2
import resources.Strings
import resources.closeLabel
import resources.whatsNewTitle
import s2.a0_2
import s2.q_2
import t1.o1_2
import uc.p_2
import v0.k1_2
import v1.c_2
import v2.r0_2
import y.k_2

/**
 * Draws the marker for the current page: a shape of size 14 through r_2.q, painted by u.j_2.a in
 * the theme color F(). modifier's dirty bits sit in mask 6. The value is 4 when R reports a change
 * and 2 when it does not, and the bits are left as given when the caller already set them.
 */
private fun activeBubble(modifier: d_2, composer: l_2, changed: Int) {
    val restartComposer = composer.o(1352004912)
    val dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (restartComposer.R(modifier)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    // (dirty and 3) == 2 means modifier is unchanged and bit 1 is clear. From a parent with
    // changed = 0 and an unchanged modifier, dirty is 2 and z() skips if r() agrees. With bit 1
    // set, dirty and 3 is odd, so the body always draws.
    if ((dirty and 3) == 2 && restartComposer.r()) {
        restartComposer.z()
    } else {
        if (o_2.H()) {
            o_2.P(1352004912, dirty, -1, "com.hcl.mobile.common.whatsnew.ActiveBubble (WhatsNew.kt:260)")
        }
        val color = k1_2.a.a(restartComposer, k1_2.b).F()
        val bubbleModifier = r_2.q(modifier, i3.h_2.k(14f))
        restartComposer.S(-1846136649)
        // The draw block captures color, so it is rebuilt whenever i(color) reports a change;
        // otherwise the block read back from f() is reused.
        val colorChanged = restartComposer.i(color)
        var drawSlot = restartComposer.f()
        if (colorChanged || drawSlot === l_2.a.a()) {
            drawSlot = object : uc.l_2<v1.f_2, m0_2> {
                override fun g(drawScope: v1.f_2): m0_2 = drawActiveDot(color, drawScope)
            }
            restartComposer.J(drawSlot)
        }
        val onDraw = drawSlot as uc.l_2<v1.f_2, m0_2>
        restartComposer.I()
        u.j_2.a(bubbleModifier, onDraw, restartComposer, 0)
        if (o_2.H()) {
            o_2.O()
        }
    }
    // If w() returns null, no entry is registered. Otherwise the registered block replays the
    // original changed, not dirty.
    val updateScope = restartComposer.w()
    if (updateScope != null) {
        updateScope.a(object : p_2<l_2, Int, m0_2> {
            override fun invoke(nextComposer: l_2, force: Int): m0_2 =
                activeBubbleEntry(modifier, changed, nextComposer, force)
        })
    }
}

private fun drawActiveDot(color: Long, drawScope: v1.f_2): m0_2 {
    v1.f_2.L0(drawScope, color, 0.0f, 0L, 0.0f, null, null, 0, 126, null)
    return m0_2.a
}

private fun activeBubbleEntry(modifier: d_2, changed: Int, composer: l_2, force: Int): m0_2 {
    // Entries pass changed or 1 through j2_2.a. Every skip mask in this file includes bit 1, and
    // every skip value has it clear.
    activeBubble(modifier, composer, j2_2.a(changed or 1))
    return m0_2.a
}

/**
 * Draws a button whose click runs onDismiss inside a CloseEffect coroutine, with label text and
 * container color following a highlighted state. Dirty groups: onDismiss in mask 6 (4 changed, 2
 * same), modifier in 0x30 (32/16) and label in 0x180 (256/128).
 */
private fun closeButton(onDismiss: uc.a_2<m0_2>, modifier: d_2, label: String, composer: l_2, changed: Int) {
    var dirty = changed
    val restartComposer = composer.o(1699084681)
    if ((changed and 6) == 0) {
        dirty = (if (restartComposer.k(onDismiss)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restartComposer.R(modifier)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (restartComposer.R(label)) 256 else 128)
    }
    // 0x93 keeps the low bit of each group plus bit 1. It equals 146 (128 + 16 + 2) only when all
    // three parameters are marked unchanged and bit 1 is clear; only then may z() skip the body.
    if ((dirty and 0x93) == 146 && restartComposer.r()) {
        restartComposer.z()
    } else {
        if (o_2.H()) {
            o_2.P(1699084681, dirty, -1, "com.hcl.mobile.common.whatsnew.CloseButton (WhatsNew.kt:166)")
        }
        restartComposer.S(-2146777931)
        // One interaction source is made with k_2.a() and kept across passes. It feeds both
        // y.f_2.a, which yields the highlighted state, and the button itself, so both are tied to
        // one source.
        var sourceSlot = restartComposer.f()
        val empty = l_2.a
        if (sourceSlot === empty.a()) {
            sourceSlot = k_2.a()
            restartComposer.J(sourceSlot)
        }
        val interactionSource = sourceSlot as y.l_2
        restartComposer.I()
        val highlighted = y.f_2.a(interactionSource, restartComposer, 6)
        var scopeSlot = restartComposer.f()
        // The coroutine scope from o0_2.i is created only when its slot is empty, so every click
        // launches on the same scope.
        if (scopeSlot === empty.a()) {
            scopeSlot = o0_2.i(kc.j_2.i, restartComposer)
            restartComposer.J(scopeSlot)
        }
        val coroutineScope = scopeSlot as k0_2
        val buttonDefaults = v0.j_2.a
        restartComposer.S(-2146766187)
        // Container color is the theme's D() while highlighted holds true, otherwise o1_2.b.g();
        // isDarkTheme here only reads highlighted.value.
        val containerColor = if (isDarkTheme(highlighted)) k1_2.a.a(restartComposer, k1_2.b).D() else o1_2.b.g()
        restartComposer.I()
        val colorsChanged = v0.j_2.o shl 12
        val colors = buttonDefaults.b(containerColor, 0L, 0L, 0L, restartComposer, colorsChanged, 14)
        val paddedModifier = androidx.compose.foundation.layout.o_2.i(modifier, i3.h_2.k(16f))
        val shape = h0.g_2.c(i3.h_2.k(4f))
        restartComposer.S(-2146771946)
        // (dirty and 0xe) == 4 means onDismiss was reported changed. The click block captures
        // onDismiss and the scope, so it is rebuilt in that case or when k reports a different
        // scope.
        val clickChanged = restartComposer.k(coroutineScope) or ((dirty and 0xe) == 4)
        var clickSlot = restartComposer.f()
        if (clickChanged || clickSlot === empty.a()) {
            clickSlot = object : uc.a_2<m0_2> {
                // The click does not call onDismiss directly. launchDismiss starts a CloseEffect
                // on the kept scope, and onDismiss runs inside that coroutine.
                override fun d(): m0_2 = launchDismiss(coroutineScope, onDismiss)
            }
            restartComposer.J(clickSlot)
        }
        val onClick = clickSlot as uc.a_2<m0_2>
        restartComposer.I()
        v0.l_2.a(onClick, paddedModifier, false, shape, colors, null, null, null, interactionSource, g1.d_2.d(-923050087, true, object : uc.q_2<u0_2, l_2, Int, m0_2> {
            override fun f(rowScope: u0_2, contentComposer: l_2, contentChanged: Int): m0_2 {
                // The label content skips only when (contentChanged and 0x11) == 16 and r() is
                // true; any value with bit 1 set draws it.
                if ((contentChanged and 0x11) == 16 && contentComposer.r()) {
                    contentComposer.z()
                    return m0_2.a
                }
                if (o_2.H()) {
                    o_2.P(-923050087, contentChanged, -1,
                            "com.hcl.mobile.common.whatsnew.CloseButton.<anonymous> (WhatsNew.kt:183)")
                }
                val text = label
                val textColor: Long
                // The text color follows the same highlighted state as the container: E() when
                // true, z() otherwise.
                if (isDarkThemeEnabled(highlighted)) {
                    contentComposer.S(-493279109)
                    textColor = k1_2.a.a(contentComposer, k1_2.b).E()
                } else {
                    contentComposer.S(-493277642)
                    textColor = k1_2.a.a(contentComposer, k1_2.b).z()
                }
                contentComposer.I()
                f2_2.b(text, null, textColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, contentComposer, 0, 0,
                        131066)
                if (o_2.H()) {
                    o_2.O()
                }
                return m0_2.a
            }
        }, restartComposer, 54), restartComposer, 905969664, 228)
        if (o_2.H()) {
            o_2.O()
        }
    }
    // Registers closeButtonEntry in the same way, replaying the original changed.
    val updateScope = restartComposer.w()
    if (updateScope != null) {
        updateScope.a(object : p_2<l_2, Int, m0_2> {
            override fun invoke(nextComposer: l_2, force: Int): m0_2 =
                closeButtonEntry(onDismiss, modifier, label, changed, nextComposer, force)
        })
    }
}

/**
 * Returns the current Boolean of a state. closeButton uses it on the highlighted state, both
 * directly and through isDarkThemeEnabled.
 */
private fun isDarkTheme(state: a4_2<Boolean>): Boolean {
    return state.value
}

/**
 * Every call builds a new CloseEffect with no completion and hands it to gd.i_2.d, so repeated
 * clicks each produce their own effect.
 */
private fun launchDismiss(coroutineScope: k0_2, onDismiss: uc.a_2<m0_2>): m0_2 {
    gd.i_2.d(coroutineScope, null, null, CloseEffect(onDismiss, null), 3, null)
    return m0_2.a
}

private fun closeButtonEntry(onDismiss: uc.a_2<m0_2>, modifier: d_2, label: String, changed: Int, composer: l_2, force: Int): m0_2 {
    closeButton(onDismiss, modifier, label, composer, j2_2.a(changed or 1))
    return m0_2.a
}

/**
 * Shows the painter at images[pageIndex] with content scale j2.h_2.a.c() and a semantics tag.
 * pageIndex must lie in 0 until images.size, or List.get throws IndexOutOfBoundsException;
 * whatsNewContent builds images with one entry per page.
 */
private fun deviceSilhouetteImage(pageIndex: Int, images: List<y1.b_2>, composer: l_2, changed: Int) {
    val restartComposer = composer.o(-719960693)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (restartComposer.h(pageIndex)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restartComposer.k(images)) 32 else 16)
    }
    // Mask 0x13 covers bit 1 and the low bits of the pageIndex and images groups. The value 18 (16
    // + 2) means both are unchanged and the call is not forced.
    if ((dirty and 0x13) == 18 && restartComposer.r()) {
        restartComposer.z()
    } else {
        if (o_2.H()) {
            o_2.P(-719960693, dirty, -1, "com.hcl.mobile.common.whatsnew.DeviceSilhouetteImage (WhatsNew.kt:201)")
        }
        val painter = images[pageIndex]
        val contentScale = j2.h_2.a.c()
        val base = d_2.a_5
        restartComposer.S(390336054)
        var semanticsSlot = restartComposer.f()
        // The semantics block captures nothing, so it is built only when the slot is empty and is
        // never rebuilt.
        if (semanticsSlot === l_2.a.a()) {
            semanticsSlot = object : uc.l_2<a0_2, m0_2> {
                override fun g(semantics: a0_2): m0_2 = tagDeviceSilhouette(semantics)
            }
            restartComposer.J(semanticsSlot)
        }
        val semanticsBlock = semanticsSlot as uc.l_2<a0_2, m0_2>
        restartComposer.I()
        u.y_2.a(painter, null, q_2.d(base, false, semanticsBlock, 1, null), null, contentScale, 0.0f, null, restartComposer, 24624, 104)
        if (o_2.H()) {
            o_2.O()
        }
    }
    val updateScope = restartComposer.w()
    if (updateScope != null) {
        updateScope.a(object : p_2<l_2, Int, m0_2> {
            override fun invoke(nextComposer: l_2, force: Int): m0_2 =
                deviceSilhouetteImageEntry(pageIndex, images, changed, nextComposer, force)
        })
    }
}

private fun tagDeviceSilhouette(semantics: a0_2): m0_2 {
    s2.x_2.n0(semantics, "DeviceSilhouetteImage")
    return m0_2.a
}

private fun deviceSilhouetteImageEntry(pageIndex: Int, images: List<y1.b_2>, changed: Int, composer: l_2, force: Int): m0_2 {
    deviceSilhouetteImage(pageIndex, images, composer, j2_2.a(changed or 1))
    return m0_2.a
}

/**
 * Shows descriptions[pageIndex] and shrinks its font until the layout result's i() is false, and
 * only then draws the text. Dirty groups: pageIndex 6, modifier 0x30 and descriptions 0x180, using
 * the same 4/2, 32/16, 256/128 scheme as closeButton.
 */
private fun footerText(pageIndex: Int, modifier: d_2, descriptions: List<String>, composer: l_2, changed: Int) {
    var dirty = changed
    val restartComposer = composer.o(122775019)
    if ((changed and 6) == 0) {
        dirty = (if (restartComposer.h(pageIndex)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restartComposer.R(modifier)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (restartComposer.k(descriptions)) 256 else 128)
    }
    if ((dirty and 0x93) == 146 && restartComposer.r()) {
        restartComposer.z()
    } else {
        if (o_2.H()) {
            o_2.P(122775019, dirty, -1, "com.hcl.mobile.common.whatsnew.FooterText (WhatsNew.kt:210)")
        }
        val text = descriptions[pageIndex]
        val theme = k1_2.a
        val themeChanged = k1_2.b
        // The starting size comes from the theme style's n().l(), but it enters the state only
        // when the slot is empty. Later passes keep the shrunk value even if the theme changes.
        val initialFontSize = theme.c(restartComposer, themeChanged).n().l()
        restartComposer.S(1648819152)
        var fontSizeSlot = restartComposer.f()
        val empty = l_2.a
        if (fontSizeSlot === empty.a()) {
            fontSizeSlot = p3_2.i(v_2.b(initialFontSize), null, 2, null)
            restartComposer.J(fontSizeSlot)
        }
        val fontSizeState = fontSizeSlot as q1_2<v_2>
        restartComposer.I()
        restartComposer.S(1648821318)
        var visibleSlot = restartComposer.f()
        if (visibleSlot === empty.a()) {
            // Visibility starts false and is only ever set to true, by onFooterLaidOut, so it
            // never turns off again for this slot.
            visibleSlot = p3_2.i(false, null, 2, null)
            restartComposer.J(visibleSlot)
        }
        val visibleState = visibleSlot as q1_2<Boolean>
        restartComposer.I()
        val textAlign = j_2.b.a()
        // The style is rebuilt on each pass from the current state size, so each write in
        // onFooterLaidOut feeds the next layout.
        val style = r0_2.c(theme.c(restartComposer, themeChanged).n(), 0L, footerFontSize(fontSizeState), null, null, null, null, null, 0L, null, null, null, 0L,
                null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777213, null)
        restartComposer.S(1648839366)
        var drawSlot = restartComposer.f()
        // Built once, because it holds visibleState, which stays the same object; the block reads
        // the Boolean at draw time.
        if (drawSlot === empty.a()) {
            drawSlot = object : uc.l_2<c_2, m0_2> {
                override fun g(drawScope: c_2): m0_2 = drawFooterContent(visibleState, drawScope)
            }
            restartComposer.J(drawSlot)
        }
        val onDraw = drawSlot as uc.l_2<c_2, m0_2>
        restartComposer.I()
        val footerModifier = androidx.compose.ui.draw.b_2.d(modifier, onDraw)
        val textColor = theme.a(restartComposer, themeChanged).v()
        val alignment = j_2.h(textAlign)
        restartComposer.S(1648843174)
        var layoutSlot = restartComposer.f()
        // Also built once, capturing both states; every layout result of the text goes to
        // onFooterLaidOut.
        if (layoutSlot === empty.a()) {
            layoutSlot = object : uc.l_2<v2.m0_2, m0_2> {
                override fun g(layoutResult: v2.m0_2): m0_2 = onFooterLaidOut(fontSizeState, visibleState, layoutResult)
            }
            restartComposer.J(layoutSlot)
        }
        val onTextLayout = layoutSlot as uc.l_2<v2.m0_2, m0_2>
        restartComposer.I()
        f2_2.b(text, footerModifier, textColor, 0L, null, null, null, 0L, null, alignment, 0L, 0, false, 4, 4, onTextLayout, style, restartComposer, 0, 224256, 7672)
        if (o_2.H()) {
            o_2.O()
        }
    }
    val updateScope = restartComposer.w()
    if (updateScope != null) {
        updateScope.a(object : p_2<l_2, Int, m0_2> {
            override fun invoke(nextComposer: l_2, force: Int): m0_2 =
                footerTextEntry(pageIndex, modifier, descriptions, changed, nextComposer, force)
        })
    }
}

/**
 * footerFontSize unpacks the stored v_2 through l(), and setFooterFontSize packs a raw value back
 * with v_2.b; onFooterLaidOut uses the two as a read-modify-write pair.
 */
private fun footerFontSize(state: q1_2<v_2>): Long {
    return state.value.l()
}

private fun setFooterFontSize(state: q1_2<v_2>, fontSize: Long) {
    state.value = v_2.b(fontSize)
}

private fun isContentVisible(state: q1_2<Boolean>): Boolean {
    return state.value
}

private fun setContentVisible(state: q1_2<Boolean>, visible: Boolean) {
    state.value = visible
}

/**
 * Content is drawn via F1() only after visibleState becomes true; before that this block draws
 * nothing.
 */
private fun drawFooterContent(visibleState: q1_2<Boolean>, drawScope: c_2): m0_2 {
    if (isContentVisible(visibleState)) {
        drawScope.F1()
    }
    return m0_2.a
}

// Shrinks the footer font while the text overflows; the text is drawn only once it fits.
private fun onFooterLaidOut(fontSizeState: q1_2<v_2>, visibleState: q1_2<Boolean>, layoutResult: v2.m0_2): m0_2 {
    // Each layout result is reported to FooterLayoutListener first, whether or not it leads to a
    // shrink.
    FooterLayoutListener.onTextLayout(layoutResult)
    if (layoutResult.i()) {
        val fontSize = footerFontSize(fontSizeState)
        w_2.b(fontSize)
        // The new size keeps v_2.f of the old one and scales v_2.h by 0.9. A value of 20 becomes
        // 18, then 16.2, then 14.58 over three layouts that report i(). No lower bound is applied
        // here.
        setFooterFontSize(fontSizeState, w_2.h(v_2.f(fontSize), v_2.h(fontSize) * 0.9f))
    } else {
        // Once a layout reports i() false, the text is marked visible and the font size stays
        // where it is.
        setContentVisible(visibleState, true)
    }
    return m0_2.a
}

private fun footerTextEntry(pageIndex: Int, modifier: d_2, descriptions: List<String>, changed: Int, composer: l_2, force: Int): m0_2 {
    footerText(pageIndex, modifier, descriptions, composer, j2_2.a(changed or 1))
    return m0_2.a
}

/**
 * Shows text with the theme's m() style and the color v() from a(). modifier is in dirty group 6
 * and text in group 0x30.
 */
private fun headerText(modifier: d_2, text: String, composer: l_2, changed: Int) {
    val restartComposer = composer.o(1796039529)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = changed or (if (restartComposer.R(modifier)) 4 else 2)
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restartComposer.R(text)) 32 else 16)
    }
    if ((dirty and 0x13) == 18 && restartComposer.r()) {
        restartComposer.z()
    } else {
        if (o_2.H()) {
            o_2.P(1796039529, dirty, -1, "com.hcl.mobile.common.whatsnew.HeaderText (WhatsNew.kt:191)")
        }
        val theme = k1_2.a
        val themeChanged = k1_2.b
        val style = theme.c(restartComposer, themeChanged).m()
        // These arguments move the dirty bits into f2_2.b's order, where text is first and
        // modifier second. Text bits shift from 0x30 down to 0xe, and modifier bits from 6 up to
        // 0x70. For example, dirty = 0x22 (text changed, modifier same) gives 4 or 0x10 = 0x14.
        f2_2.b(text, modifier, theme.a(restartComposer, themeChanged).v(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, restartComposer,
                ((dirty shr 3) and 0xe) or ((dirty shl 3) and 0x70), 0, 65528)
        if (o_2.H()) {
            o_2.O()
        }
    }
    val updateScope = restartComposer.w()
    if (updateScope != null) {
        updateScope.a(object : p_2<l_2, Int, m0_2> {
            override fun invoke(nextComposer: l_2, force: Int): m0_2 =
                headerTextEntry(modifier, text, changed, nextComposer, force)
        })
    }
}

private fun headerTextEntry(modifier: d_2, text: String, changed: Int, composer: l_2, force: Int): m0_2 {
    headerText(modifier, text, composer, j2_2.a(changed or 1))
    return m0_2.a
}

/**
 * Works like activeBubble, differing only in the theme color I() and a size of 8 through r_2.q.
 */
private fun inactiveBubble(modifier: d_2, composer: l_2, changed: Int) {
    val restartComposer = composer.o(-1128717803)
    val dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (restartComposer.R(modifier)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((dirty and 3) == 2 && restartComposer.r()) {
        restartComposer.z()
    } else {
        if (o_2.H()) {
            o_2.P(-1128717803, dirty, -1, "com.hcl.mobile.common.whatsnew.InactiveBubble (WhatsNew.kt:268)")
        }
        val color = k1_2.a.a(restartComposer, k1_2.b).I()
        val bubbleModifier = r_2.q(modifier, i3.h_2.k(8f))
        restartComposer.S(-409392004)
        val colorChanged = restartComposer.i(color)
        var drawSlot = restartComposer.f()
        if (colorChanged || drawSlot === l_2.a.a()) {
            drawSlot = object : uc.l_2<v1.f_2, m0_2> {
                override fun g(drawScope: v1.f_2): m0_2 = drawInactiveDot(color, drawScope)
            }
            restartComposer.J(drawSlot)
        }
        val onDraw = drawSlot as uc.l_2<v1.f_2, m0_2>
        restartComposer.I()
        u.j_2.a(bubbleModifier, onDraw, restartComposer, 0)
        if (o_2.H()) {
            o_2.O()
        }
    }
    val updateScope = restartComposer.w()
    if (updateScope != null) {
        updateScope.a(object : p_2<l_2, Int, m0_2> {
            override fun invoke(nextComposer: l_2, force: Int): m0_2 =
                inactiveBubbleEntry(modifier, changed, nextComposer, force)
        })
    }
}

/**
 * Matches drawActiveDot apart from the color passed in; both call v1.f_2.L0 with the same defaults
 * mask 126.
 */
private fun drawInactiveDot(color: Long, drawScope: v1.f_2): m0_2 {
    v1.f_2.L0(drawScope, color, 0.0f, 0L, 0.0f, null, null, 0, 126, null)
    return m0_2.a
}

private fun inactiveBubbleEntry(modifier: d_2, changed: Int, composer: l_2, force: Int): m0_2 {
    inactiveBubble(modifier, composer, j2_2.a(changed or 1))
    return m0_2.a
}

/**
 * Draws one dot per page in a row node when pageCount > 1, otherwise a single w0_2.a of size 16.
 * Dirty groups: currentPage 6, pageCount 0x30 and modifier 0x180.
 */
private fun progressBubbles(currentPage: Int, pageCount: Int, modifier: d_2, composer: l_2, changed: Int) {
    val restartComposer = composer.o(-6192990)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (restartComposer.h(currentPage)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restartComposer.h(pageCount)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (restartComposer.R(modifier)) 256 else 128)
    }
    if ((dirty and 0x93) == 146 && restartComposer.r()) {
        restartComposer.z()
    } else {
        if (o_2.H()) {
            o_2.P(-6192990, dirty, -1, "com.hcl.mobile.common.whatsnew.ProgressBubbles (WhatsNew.kt:243)")
        }
        // With pageCount 0 or 1 the else branch runs, so a single page shows no dots.
        if (pageCount > 1) {
            restartComposer.S(1128978451)
            val arrangement = a0.b_2.a.f()
            val alignments = l1.e_2.a
            val measurePolicy = s0_2.b(arrangement, alignments.l(), restartComposer, 0)
            val compositeKey = androidx.compose.runtime.h_2.a(restartComposer, 0)
            val localMap = restartComposer.E()
            val rowModifier = androidx.compose.ui.c_2.e(restartComposer, modifier)
            val nodeCompanion = l2.g_2.k
            val factory = nodeCompanion.a()
            if (restartComposer.t() == null) {
                androidx.compose.runtime.h_2.c()
            }
            // Node setup: the factory goes to u() when l() is true, otherwise G() is called. The
            // measure policy, locals and modifier are then written through e4_2.b, and P() closes
            // the node after its children.
            restartComposer.q()
            if (restartComposer.l()) {
                restartComposer.u(factory)
            } else {
                restartComposer.G()
            }
            val updater = e4_2.a(restartComposer)
            e4_2.b(updater, measurePolicy, nodeCompanion.c())
            e4_2.b(updater, localMap, nodeCompanion.e())
            val setCompositeKey = nodeCompanion.b()
            if (updater.l() || updater.f() != compositeKey) {
                updater.J(compositeKey)
                updater.y(compositeKey, setCompositeKey)
            }
            e4_2.b(updater, rowModifier, nodeCompanion.d())
            val bubbleModifier = v0_2.a.b(d_2.a_5, alignments.i())
            restartComposer.S(-1591265451)
            // For pageCount 3 and currentPage 1 the order is inactive, gap, active, gap, inactive,
            // since the gap of 8 follows every dot but the last. A currentPage outside 0 until
            // pageCount leaves every dot inactive.
            for (index in 0 until pageCount) {
                if (currentPage == index) {
                    restartComposer.S(-1591263431)
                    activeBubble(bubbleModifier, restartComposer, 0)
                } else {
                    restartComposer.S(-1591262341)
                    inactiveBubble(bubbleModifier, restartComposer, 0)
                }
                restartComposer.I()
                restartComposer.S(-1591260753)
                if (index != pageCount - 1) {
                    w0_2.a(r_2.v(bubbleModifier, i3.h_2.k(8f)), restartComposer, 0)
                }
                restartComposer.I()
            }
            restartComposer.I()
            restartComposer.P()
            restartComposer.I()
        } else {
            restartComposer.S(1129402221)
            w0_2.a(r_2.q(d_2.a_5, i3.h_2.k(16f)), restartComposer, 6)
            restartComposer.I()
        }
        if (o_2.H()) {
            o_2.O()
        }
    }
    val updateScope = restartComposer.w()
    if (updateScope != null) {
        updateScope.a(object : p_2<l_2, Int, m0_2> {
            override fun invoke(nextComposer: l_2, force: Int): m0_2 =
                progressBubblesEntry(currentPage, pageCount, modifier, changed, nextComposer, force)
        })
    }
}

private fun progressBubblesEntry(currentPage: Int, pageCount: Int, modifier: d_2, changed: Int, composer: l_2, force: Int): m0_2 {
    progressBubbles(currentPage, pageCount, modifier, composer, j2_2.a(changed or 1))
    return m0_2.a
}

/**
 * Lays out one page's content. The outer row gets 0 and 540 through r_2.w and has spacers on both
 * sides, and an inner node between them gets 1.0 through u0_2.c. Dirty groups: pageIndex 6,
 * whatsNewData 0x30 and modifier 0x180.
 */
private fun whatsNewContent(pageIndex: Int, whatsNewData: WhatsNewData, modifier: d_2, composer: l_2, changed: Int) {
    var dirty = changed
    val restartComposer = composer.o(2018059250)
    if ((changed and 6) == 0) {
        dirty = (if (restartComposer.h(pageIndex)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restartComposer.k(whatsNewData)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (restartComposer.R(modifier)) 256 else 128)
    }
    if ((dirty and 0x93) == 146 && restartComposer.r()) {
        restartComposer.z()
    } else {
        if (o_2.H()) {
            o_2.P(2018059250, dirty, -1, "com.hcl.mobile.common.whatsnew.WhatsNewContent (WhatsNew.kt:129)")
        }
        val widthLimited = r_2.w(modifier, i3.h_2.k(0f), i3.h_2.k(540f))
        val arrangement = a0.b_2.a
        val rowArrangement = arrangement.f()
        val alignments = l1.e_2.a
        val rowPolicy = s0_2.b(rowArrangement, alignments.l(), restartComposer, 0)
        val rowKey = androidx.compose.runtime.h_2.a(restartComposer, 0)
        val rowLocals = restartComposer.E()
        val rowModifier = androidx.compose.ui.c_2.e(restartComposer, widthLimited)
        val nodeCompanion = l2.g_2.k
        val rowFactory = nodeCompanion.a()
        if (restartComposer.t() == null) {
            androidx.compose.runtime.h_2.c()
        }
        restartComposer.q()
        if (restartComposer.l()) {
            restartComposer.u(rowFactory)
        } else {
            restartComposer.G()
        }
        val rowUpdater = e4_2.a(restartComposer)
        e4_2.b(rowUpdater, rowPolicy, nodeCompanion.c())
        e4_2.b(rowUpdater, rowLocals, nodeCompanion.e())
        val setRowKey = nodeCompanion.b()
        if (rowUpdater.l() || rowUpdater.f() != rowKey) {
            rowUpdater.J(rowKey)
            rowUpdater.y(rowKey, setRowKey)
        }
        e4_2.b(rowUpdater, rowModifier, nodeCompanion.d())
        val rowScope = v0_2.a
        val base = d_2.a_5
        // The same value 32 is reused for both outer spacers and for every gap inside the inner
        // node.
        val spacing = 32f
        w0_2.a(r_2.v(base, i3.h_2.k(spacing)), restartComposer, 6)
        val columnModifier = u.r0_2.e(u0_2.c(rowScope, base, 1.0f, false, 2, null), u.r0_2.a(0, restartComposer, 0, 1), false,
                null, false, 14, null)
        val columnPolicy = a0.g_2.a(arrangement.g(), alignments.k(), restartComposer, 0)
        val columnKey = androidx.compose.runtime.h_2.a(restartComposer, 0)
        val columnLocals = restartComposer.E()
        val columnMaterialized = androidx.compose.ui.c_2.e(restartComposer, columnModifier)
        val columnFactory = nodeCompanion.a()
        if (restartComposer.t() == null) {
            androidx.compose.runtime.h_2.c()
        }
        restartComposer.q()
        if (restartComposer.l()) {
            restartComposer.u(columnFactory)
        } else {
            restartComposer.G()
        }
        val columnUpdater = e4_2.a(restartComposer)
        e4_2.b(columnUpdater, columnPolicy, nodeCompanion.c())
        e4_2.b(columnUpdater, columnLocals, nodeCompanion.e())
        val setColumnKey = nodeCompanion.b()
        if (columnUpdater.l() || columnUpdater.f() != columnKey) {
            columnUpdater.J(columnKey)
            columnUpdater.y(columnKey, setColumnKey)
        }
        e4_2.b(columnUpdater, columnMaterialized, nodeCompanion.d())
        val columnScope = a0.j_2.a
        val centered = columnScope.b(base, alignments.g())
        // This spacer and the last one inside the inner node both pass 0.5 through i_2.c, so the
        // block between them sits between two equal fillers.
        w0_2.a(i_2.c(columnScope, centered, 0.5f, false, 2, null), restartComposer, 0)
        val onDismiss = whatsNewData.onDismiss
        val closeModifier = columnScope.b(base, alignments.j())
        val stringResolver = whatsNewData.stringResolver
        val strings = Strings
        // The close button is aligned with alignments.j() while the other items use centered. Its
        // label and the header text come from stringResolver.g, cast to String.
        closeButton(onDismiss, closeModifier, stringResolver.g(strings.closeLabel) as String, restartComposer, 0)
        w0_2.a(r_2.i(centered, i3.h_2.k(spacing)), restartComposer, 0)
        headerText(centered, whatsNewData.stringResolver.g(strings.whatsNewTitle) as String, restartComposer, 0)
        w0_2.a(r_2.i(centered, i3.h_2.k(spacing)), restartComposer, 0)
        restartComposer.S(1302333008)
        val pages = whatsNewData.pages
        val images = ArrayList<y1.b_2>(u_2.x(pages, 10))
        // Painters are resolved through ca.a_2.a for every page on each pass that reaches here,
        // not just the one shown, so deviceSilhouetteImage can index by pageIndex.
        for (page in pages) {
            images.add(ca.a_2.a(page.image, restartComposer, 0))
        }
        restartComposer.I()
        // Only pageIndex's dirty bits are passed on. The three children take pageIndex first, so
        // mask 0xe lines up, while their other groups are 0 and get checked by each child. When
        // pageIndex changed, pageChanged is 4.
        val pageChanged = dirty and 0xe
        deviceSilhouetteImage(pageIndex, images, restartComposer, pageChanged)
        w0_2.a(r_2.i(centered, i3.h_2.k(spacing)), restartComposer, 0)
        val describedPages = whatsNewData.pages
        // Descriptions are likewise resolved for all pages, and footerText picks
        // descriptions[pageIndex].
        val descriptions = ArrayList<String>(u_2.x(describedPages, 10))
        for (page in describedPages) {
            descriptions.add(whatsNewData.stringResolver.g(page.description) as String)
        }
        footerText(pageIndex, centered, descriptions, restartComposer, pageChanged)
        w0_2.a(r_2.i(centered, i3.h_2.k(spacing)), restartComposer, 0)
        progressBubbles(pageIndex, whatsNewData.pages.size, centered, restartComposer, pageChanged)
        w0_2.a(i_2.c(columnScope, centered, 0.5f, false, 2, null), restartComposer, 0)
        restartComposer.P()
        w0_2.a(r_2.v(d_2.a_5, i3.h_2.k(spacing)), restartComposer, 6)
        restartComposer.P()
        if (o_2.H()) {
            o_2.O()
        }
    }
    val updateScope = restartComposer.w()
    if (updateScope != null) {
        updateScope.a(object : p_2<l_2, Int, m0_2> {
            override fun invoke(nextComposer: l_2, force: Int): m0_2 =
                whatsNewContentEntry(pageIndex, whatsNewData, modifier, changed, nextComposer, force)
        })
    }
}

private fun whatsNewContentEntry(pageIndex: Int, whatsNewData: WhatsNewData, modifier: d_2, changed: Int, composer: l_2, force: Int): m0_2 {
    whatsNewContent(pageIndex, whatsNewData, modifier, composer, j2_2.a(changed or 1))
    return m0_2.a
}

/**
 * Entry point for the screen; whatsNewData is its only parameter, in dirty group 6. It builds
 * pager state and shared state, then hands PagerPageContent to m_2.a inside whatsNewContainer.
 */
fun whatsNewPager(whatsNewData: WhatsNewData, composer: l_2, changed: Int) {
    var dirty = changed
    val restartComposer = composer.o(-1392182832)
    if ((changed and 6) == 0) {
        dirty = (if (restartComposer.k(whatsNewData)) 4 else 2) or changed
    }
    if ((dirty and 3) == 2 && restartComposer.r()) {
        restartComposer.z()
    } else {
        if (o_2.H()) {
            o_2.P(-1392182832, dirty, -1, "com.hcl.mobile.common.whatsnew.WhatsNewPager (WhatsNew.kt:74)")
        }
        restartComposer.S(419131668)
        val backChanged = restartComposer.k(whatsNewData)
        var backSlot = restartComposer.f()
        // The back block and the page-count provider both capture whatsNewData, so each is rebuilt
        // when k(whatsNewData) reports a change.
        if (backChanged || backSlot === l_2.a.a()) {
            backSlot = object : uc.a_2<m0_2> {
                override fun d(): m0_2 = dismissOnBack(whatsNewData)
            }
            restartComposer.J(backSlot)
        }
        val onBack = backSlot as uc.a_2<m0_2>
        restartComposer.I()
        n1.b_2.b(false, onBack, restartComposer, 0, 1)
        restartComposer.S(419135320)
        val countChanged = restartComposer.k(whatsNewData)
        var countSlot = restartComposer.f()
        if (countChanged || countSlot === l_2.a.a()) {
            countSlot = object : uc.a_2<Int> {
                override fun d(): Int = pageCount(whatsNewData)
            }
            restartComposer.J(countSlot)
        }
        val pageCountProvider = countSlot as uc.a_2<Int>
        restartComposer.I()
        // Pager state is created with 0 and 0.0f and takes its count from the provider, which
        // calls pageCount on the current data.
        val pagerState = d0_2.k(0, 0.0f, pageCountProvider, restartComposer, 0, 3)
        var scopeSlot = restartComposer.f()
        val empty = l_2.a
        if (scopeSlot === empty.a()) {
            // The scope and interaction source are made once here and shared by every page through
            // PagerPageContent.
            scopeSlot = o0_2.i(kc.j_2.i, restartComposer)
            restartComposer.J(scopeSlot)
        }
        val coroutineScope = scopeSlot as k0_2
        restartComposer.S(419138877)
        var sourceSlot = restartComposer.f()
        if (sourceSlot === empty.a()) {
            sourceSlot = k_2.a()
            restartComposer.J(sourceSlot)
        }
        val interactionSource = sourceSlot as y.l_2
        restartComposer.I()
        restartComposer.S(419140917)
        var titleSlot = restartComposer.f()
        if (titleSlot === empty.a()) {
            // The title starts as the empty string and keeps that value until PageTitleEffect runs
            // with a non-empty page list.
            titleSlot = p3_2.i("", null, 2, null)
            restartComposer.J(titleSlot)
        }
        val pageTitle = titleSlot as q1_2<String>
        restartComposer.I()
        val currentPage = pagerState.v()
        val pages = whatsNewData.pages
        restartComposer.S(419144802)
        // The effect captures whatsNewData and pagerState, so it is rebuilt when either reports a
        // change.
        val effectChanged = restartComposer.k(whatsNewData) or restartComposer.R(pagerState)
        var effectSlot = restartComposer.f()
        if (effectChanged || effectSlot === empty.a()) {
            // Builds the accessibility description of the current page.
            class PageTitleEffect(completion: kc.e_2<Any?>?) : kotlin.coroutines.jvm.internal.l_2(2, completion), p_2<k0_2, kc.e_2<in m0_2>, Any?> {
                var label = 0

                override fun invoke(scope: k0_2, continuation: kc.e_2<in m0_2>): Any? {
                    return (create(scope, continuation) as PageTitleEffect).invokeSuspend(m0_2.a)
                }

                override fun create(value: Any?, completion: kc.e_2<*>): kc.e_2<m0_2> {
                    return PageTitleEffect(completion as kc.e_2<Any?>)
                }

                public override fun invokeSuspend(result: Any?): Any? {
                    lc.b_2.f()
                    if (label != 0) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    x_2.b(result)
                    // With no pages, the title is left as it was.
                    if (!whatsNewData.pages.isEmpty()) {
                        // index is bd.g_2.l applied to the current page with 0 and u_2.p(pages),
                        // and pages[index] then supplies the description.
                        val index = bd.g_2.l(pagerState.v(), 0, u_2.p(whatsNewData.pages))
                        val title = whatsNewData.stringResolver.g(Strings.whatsNewTitle) as String
                        val description = whatsNewData.stringResolver.g(whatsNewData.pages[index].description) as String
                        // For 3 pages at index 1, position is " 2 of 3" and the title reads
                        // "<title>, <desc>,  2 of 3", with two spaces because position begins with
                        // one. With a single page, position is empty and the text ends in ", ".
                        val position = if (whatsNewData.pages.size > 1) " " + (index + 1) + " of " + whatsNewData.pages.size else ""
                        setCurrentPageTitle(pageTitle, title + ", " + description + ", " + position)
                    }
                    return m0_2.a
                }
            }
            effectSlot = PageTitleEffect(null)
            restartComposer.J(effectSlot)
        }
        val effect = effectSlot as p_2<k0_2, kc.e_2<in m0_2>, Any?>
        restartComposer.I()
        // currentPage is pagerState.v() read during this pass, and it is passed together with
        // pages and the effect to o0_2.e.
        o0_2.e(currentPage, pages, effect, restartComposer, 0)
        whatsNewContainer(null, g1.d_2.d(-1209040548, true, object : p_2<l_2, Int, m0_2> {
            override fun invoke(contentComposer: l_2, contentChanged: Int): m0_2 {
                // Same skip rule as the bubbles: (contentChanged and 3) == 2 with r() true.
                if ((contentChanged and 3) == 2 && contentComposer.r()) {
                    contentComposer.z()
                    return m0_2.a
                }
                if (o_2.H()) {
                    o_2.P(-1209040548, contentChanged, -1,
                            "com.hcl.mobile.common.whatsnew.WhatsNewPager.<anonymous> (WhatsNew.kt:98)")
                }
                val state = pagerState
                val base = d_2.a_5
                contentComposer.S(146914452)
                var semanticsSlot = contentComposer.f()
                if (semanticsSlot === l_2.a.a()) {
                    semanticsSlot = object : uc.l_2<a0_2, m0_2> {
                        override fun g(semantics: a0_2): m0_2 = tagParentContainer(semantics)
                    }
                    contentComposer.J(semanticsSlot)
                }
                val semanticsBlock = semanticsSlot as uc.l_2<a0_2, m0_2>
                contentComposer.I()
                // The pager m_2.a receives the state, a modifier tagged parentContainer and
                // PagerPageContent as page content. PagerPageContent shares interactionSource,
                // coroutineScope, pagerState and pageTitle with this function.
                m_2.a(state, q_2.d(base, false, semanticsBlock, 1, null), null, null, 0, 0.0f, null, null, false, false, null,
                        null, null, null, g1.d_2.d(63554683, true, PagerPageContent(interactionSource, whatsNewData, coroutineScope, pagerState, pageTitle), contentComposer, 54), contentComposer, 0,
                        24576, 16380)
                if (o_2.H()) {
                    o_2.O()
                }
                return m0_2.a
            }
        }, restartComposer, 54), restartComposer, 48, 1)
        if (o_2.H()) {
            o_2.O()
        }
    }
    val updateScope = restartComposer.w()
    if (updateScope != null) {
        updateScope.a(object : p_2<l_2, Int, m0_2> {
            override fun invoke(nextComposer: l_2, force: Int): m0_2 =
                whatsNewPagerEntry(whatsNewData, changed, nextComposer, force)
        })
    }
}

private fun tagParentContainer(semantics: a0_2): m0_2 {
    s2.x_2.n0(semantics, "parentContainer")
    return m0_2.a
}

/**
 * The back handler calls onDismiss directly, unlike the close button, which goes through
 * CloseEffect on a scope.
 */
private fun dismissOnBack(whatsNewData: WhatsNewData): m0_2 {
    whatsNewData.onDismiss.d()
    return m0_2.a
}

/**
 * Evaluated each time the provider is invoked, so it returns pages.size at that moment.
 */
private fun pageCount(whatsNewData: WhatsNewData): Int {
    return whatsNewData.pages.size
}

private fun readPageTitle(title: q1_2<String>): String {
    return title.value
}

private fun writePageTitle(title: q1_2<String>, value: String) {
    title.value = value
}

/**
 * Replays whatsNewPager with the original changed plus bit 1, so the skip test at its start cannot
 * match.
 */
private fun whatsNewPagerEntry(whatsNewData: WhatsNewData, changed: Int, composer: l_2, force: Int): m0_2 {
    whatsNewPager(whatsNewData, composer, j2_2.a(changed or 1))
    return m0_2.a
}

fun isDarkThemeEnabled(state: a4_2<Boolean>): Boolean {
    return isDarkTheme(state)
}

/**
 * Public wrapper through which PagerPageContent draws a page; changed is passed on as given.
 */
fun showWhatsNewContent(pageIndex: Int, whatsNewData: WhatsNewData, modifier: d_2, composer: l_2, changed: Int) {
    whatsNewContent(pageIndex, whatsNewData, modifier, composer, changed)
}

/**
 * Used by describePage to read the title when the semantics block runs.
 */
fun getCurrentPageTitle(title: q1_2<String>): String {
    return readPageTitle(title)
}

/**
 * Used by PageTitleEffect to publish the joined title, description and position text.
 */
fun setCurrentPageTitle(title: q1_2<String>, value: String) {
    writePageTitle(title, value)
}
