/*
 * Draws one pager page as a box holding showWhatsNewContent for its page index. The box carries a
 * semantics block that reads the shared currentPageTitle state, and a click block that launches
 * ScrollToPageEffect on the given scope unless the page is the last one. The semantics block is
 * built once, while the click block is rebuilt when data, scope, pagerState or the page index
 * report a change.
 */
package app.whatsnew

import androidx.compose.runtime.e4_2
import androidx.compose.runtime.o_2
import androidx.compose.runtime.q1_2
import androidx.compose.ui.c_2
import e0.c0_2
import e0.u_2
import gc.m0_2
import gd.i_2
import gd.k0_2
import s2.a0_2
import s2.q_2
import s2.x_2
import uc.r_2
import v0.k1_2
import y.l_2

// One page of the pager; tapping it scrolls to the next page.
internal class PagerPageContent(
    private val pageIndicator: l_2,
    private val data: WhatsNewData,
    private val scope: k0_2,
    private val pagerState: c0_2,
    private val currentPageTitle: q1_2<String>,
) : r_2<u_2, Int, androidx.compose.runtime.l_2, Int, m0_2> {

    fun drawPage(pagerScope: u_2, pageIndex: Int, composer: androidx.compose.runtime.l_2, changed: Int) {
        if (o_2.H()) {
            o_2.P(63554683, changed, -1,
                    "com.hcl.mobile.common.whatsnew.WhatsNewPager.<anonymous>.<anonymous> (WhatsNew.kt:100)")
        }
        val base = androidx.compose.ui.d_2.a_5
        val background = androidx.compose.foundation.b_2.b(base, k1_2.a.a(composer, k1_2.b).K(), null, 2, null)
        val filled = androidx.compose.foundation.layout.r_2.f(background, 0.0f, 1, null)
        composer.S(1382749445)
        val title = currentPageTitle
        var semanticsSlot = composer.f()
        val empty = androidx.compose.runtime.l_2.a
        if (semanticsSlot === empty.a()) {
            semanticsSlot = object : uc.l_2<a0_2, m0_2> {
                override fun g(semantics: a0_2): m0_2 = describePage(title, semantics)
            }
            composer.J(semanticsSlot)
        }
        val semanticsBlock = semanticsSlot as uc.l_2<a0_2, m0_2>
        composer.I()
        val described = q_2.d(filled, false, semanticsBlock, 1, null)
        val interactionSource = pageIndicator
        composer.S(1382755011)
        // pageChanged reads pageIndex's bits in mask 0x70. The value 0x20 means changed. For 0x00
        // or 0x40, (x xor 0x30) exceeds 32, so composer.h(pageIndex) decides. For 0x10 and 0x30
        // the result is false.
        val pageChanged = (((changed and 0x70) xor 0x30) > 32 && composer.h(pageIndex)) || (changed and 0x30) == 32
        val clickChanged = composer.k(data) or pageChanged or composer.k(scope) or composer.R(pagerState)
        val pageData = data
        val pageScope = scope
        val state = pagerState
        var clickSlot = composer.f()
        if (clickChanged || clickSlot === empty.a()) {
            clickSlot = object : uc.a_2<m0_2> {
                override fun d(): m0_2 = advancePage(pageIndex, pageData, pageScope, state)
            }
            composer.J(clickSlot)
        }
        val onClick = clickSlot as uc.a_2<m0_2>
        composer.I()
        val clickable = androidx.compose.foundation.d_2.d(described, interactionSource, null, false, null, null, onClick, 28, null)
        val boxData = data
        val alignments = l1.e_2.a
        val boxPolicy = androidx.compose.foundation.layout.d_2.g(alignments.o(), false)
        val compositeKey = androidx.compose.runtime.h_2.a(composer, 0)
        val localMap = composer.E()
        val boxModifier = c_2.e(composer, clickable)
        val nodeCompanion = l2.g_2.k
        val factory = nodeCompanion.a()
        if (composer.t() == null) {
            androidx.compose.runtime.h_2.c()
        }
        composer.q()
        if (composer.l()) {
            composer.u(factory)
        } else {
            composer.G()
        }
        val updater = e4_2.a(composer)
        e4_2.b(updater, boxPolicy, nodeCompanion.c())
        e4_2.b(updater, localMap, nodeCompanion.e())
        val setCompositeKey = nodeCompanion.b()
        // The composite key is written only when updater.l() is true or the stored f() differs
        // from the value of h_2.a.
        if (updater.l() || updater.f() != compositeKey) {
            updater.J(compositeKey)
            updater.y(compositeKey, setCompositeKey)
        }
        e4_2.b(updater, boxModifier, nodeCompanion.d())
        // (changed shr 3) and 0xe moves pageIndex's bits from the second parameter group, 0x70, to
        // the first, 0xe. For example, changed = 0x20 becomes 4.
        showWhatsNewContent(pageIndex, boxData, androidx.compose.foundation.layout.f_2.a.a(base, alignments.e()), composer, (changed shr 3) and 0xe)
        composer.P()
        if (o_2.H()) {
            o_2.O()
        }
    }

    /**
     * This is the four-argument entry that r_2 requires; it forwards everything to drawPage and
     * returns m0_2.a.
     */
    override fun k(p1: u_2, p2: Int, p3: androidx.compose.runtime.l_2, p4: Int): m0_2 {
        drawPage(p1, p2, p3, p4)
        return m0_2.a
    }
}

/**
 * Reads the title state each time the block runs rather than holding a fixed string, so later
 * writes by PageTitleEffect reach the next run.
 */
private fun describePage(title: q1_2<String>, semantics: a0_2): m0_2 {
    x_2.Y(semantics, getCurrentPageTitle(title))
    return m0_2.a
}

private fun advancePage(pageIndex: Int, data: WhatsNewData, scope: k0_2, pagerState: c0_2): m0_2 {
    // No scroll is launched from the last page. With 3 pages, a tap on index 2 does nothing, while
    // a tap on index 0 targets page 1.
    if (pageIndex != data.pages.size - 1) {
        i_2.d(scope, null, null, ScrollToPageEffect(pagerState, pageIndex, null), 3, null)
    }
    return m0_2.a
}
