/*
 * Renders a text field whose edits go to the caller's onValueChange and then trigger a delayed
 * bring-into-view request. VerseTextField keeps one BringIntoViewRequester and one scope across
 * passes and attaches the requester to the modifier. It hands the field a wrapper callback that
 * calls notifyValueChanged, which then calls requestBringIntoViewAfterDelay. Bits in changed and
 * defaults decide whether the body is skipped and which parameters get defaults.
 * renderVerseTextField reruns VerseTextField with the values resolved on the last pass.
 */
package app.textinput

import androidx.compose.foundation.relocation.BringIntoViewRequesterKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.RecomposeScopeImplKt
import androidx.compose.ui.Modifier

import gd.i_2
import gd.k0_2
import gd.u0_2

import kc.j_2

import t1.o1_2

import uc.l_2
import uc.p_2

import v0.t2_2
import v0.u2_2
import v0.v2_2
import v0.x2_2

import v2.r0_2

// Forwards the new text and then scrolls the field back into view.
private fun notifyValueChanged(onValueChange: l_2, scope: k0_2, requester: f0.a_2, it: String) {
    // The caller's callback runs first, so the new text is handed on before the view request is
    // scheduled.
    onValueChange.g(it)
    requestBringIntoViewAfterDelay(scope, requester)
}

// Restarts the composable when its scope is invalidated.
private fun renderVerseTextField(
    value: String,
    onValueChange: l_2,
    leadingSlot: p_2?,
    trailingSlot: p_2?,
    modifier: Modifier,
    colors: t2_2,
    controller: r0_2,
    changed: Int,
    defaults: Int,
    composer: Composer,
    changedDefault: Int
) {
    // Sets bit 0 of changed before rerunning; VerseTextField reads that bit to choose between
    // keeping the passed values and recomputing defaults.
    VerseTextField(
        value,
        onValueChange,
        leadingSlot,
        trailingSlot,
        modifier,
        colors,
        controller,
        composer,
        RecomposeScopeImplKt.a(changed or 1),
        defaults
    )
}

fun VerseTextField(
    value: String,
    onValueChange: l_2,
    leadingSlot: p_2?,
    trailingSlot: p_2?,
    modifier: Modifier,
    colors: t2_2,
    controller: r0_2,
    composer: Composer,
    changed: Int,
    defaults: Int
) {
    var dirty = changed
    var leadingSlot2 = leadingSlot
    var trailingSlot2 = trailingSlot
    var modifier2 = modifier
    var colors2 = colors
    var controller2 = controller
    val currentComposer = composer.o(1703193183)
    // Work out which parameters changed since the last composition.
    if ((defaults and 1) != 0) {
        // Each parameter owns a 3-bit group in dirty. The value group is bits 1-3, where 4 marks a
        // reported change, 2 no change and 6 an omitted argument. Later groups shift by 3 bits
        // each, so onValueChange uses 32, 16 and 0x30.
        dirty = changed or 6
    } else if ((changed and 6) == 0) {
        dirty = changed or (if (currentComposer.R(value)) 4 else 2)
    }
    if ((defaults and 2) != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or (if (currentComposer.k(onValueChange)) 32 else 16)
    }
    val bit2 = defaults and 4
    if (bit2 != 0) {
        dirty = dirty or 0x180
    } else if ((changed and 0x180) == 0) {
        dirty = dirty or (if (currentComposer.k(leadingSlot)) 256 else 128)
    }
    val bit3 = defaults and 8
    if (bit3 != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (currentComposer.k(trailingSlot)) 2048 else 1024)
    }
    val bit4 = defaults and 0x10
    if (bit4 != 0) {
        dirty = dirty or 0x6000
    } else if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (currentComposer.R(modifier)) 16384 else 8192)
    }
    // Colors and controller are checked only when the caller left their group empty, and an
    // omitted one sets just the low bit (0x10000 or 0x80000).
    if ((0x30000 and changed) == 0) {
        dirty = dirty or if ((defaults and 0x20) != 0) 0x10000 else if (currentComposer.R(colors)) 131072 else 65536
    }
    if ((changed and 0x180000) == 0) {
        dirty = dirty or if ((defaults and 0x40) != 0) 0x80000 else if (currentComposer.R(controller)) 1048576 else 524288
    }
    // 599186 is 0x92492, which is the mask without bit 0. The body is skipped only when every
    // group holds its low unchanged bit (2, 16, 128 … 524288), bit 0 is clear and
    // currentComposer.r() is true.
    if ((dirty and 0x92493) == 599186 && currentComposer.r()) {
        currentComposer.z()
    } else {
        currentComposer.n()
        // With bit 0 set, as renderVerseTextField does, and F() false, the passed values are kept
        // and defaults are not recomputed.
        if ((changed and 1) != 0 && !currentComposer.F()) {
            currentComposer.z()
            if ((defaults and 0x20) != 0) {
                // Clears the colors group so a defaulted colors value is not passed on as caller
                // state; the next line does the same for controller.
                dirty = dirty and 0x70000.inv()
            }
            dirty = if ((defaults and 0x40) != 0) dirty and 0x380000.inv() else dirty
        } else {
            // Fill in default values for the parameters that were left out.
            val leadingSlot3 = if (bit2 != 0) null else leadingSlot2
            val trailingSlot3 = if (bit3 != 0) null else trailingSlot2
            val modifier3 = if (bit4 != 0) Modifier.a_5 else modifier2
            if ((defaults and 0x20) != 0) {
                colors2 = u2_2.a.d(
                    0L, 0L, 0L, 0L,
                    o1_2.b.g(), o1_2.b.g(), o1_2.b.g(),
                    0L, 0L, 0L, null,
                    0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                    0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                    0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                    0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                    currentComposer, 1794048, 0, 0, 0, 3072, 2147483535, 4095
                )
                dirty = dirty and 0x70000.inv()
            }
            if ((defaults and 0x40) != 0) {
                controller2 = currentComposer.A(x2_2.d()) as r0_2
                dirty = dirty and 0x380000.inv()
            }
            modifier2 = modifier3
            trailingSlot2 = trailingSlot3
            leadingSlot2 = leadingSlot3
        }
        currentComposer.Q()
        if (ComposerKt.H()) {
            ComposerKt.P(1703193183, dirty, -1, "com.pelrara.sync.traveler.composable.VerseTextField (VerseTextField.kt:33)")
        }
        currentComposer.S(-477572674)
        var value2 = currentComposer.f()
        val empty = Composer.a
        if (value2 == empty.a()) {
            value2 = BringIntoViewRequesterKt.a()
            currentComposer.J(value2)
        }
        // A new requester is built and passed to J only when f() returns the empty.a() marker, so
        // later passes reuse the stored one for both the modifier and the callback.
        val requester = value2 as f0.a_2
        currentComposer.I()
        var value3 = currentComposer.f()
        if (value3 == empty.a()) {
            value3 = EffectsKt.i(j_2.i, currentComposer)
            currentComposer.J(value3)
        }
        val scope = value3 as k0_2
        val modifier4 = BringIntoViewRequesterKt.b(modifier2, requester)
        currentComposer.S(-477568091)
        // The wrapper is rebuilt when onValueChange's group is exactly 32 or either k check on
        // scope or requester is true. With 16 and both checks false, the stored lambda is reused.
        val changed3 = ((dirty and 0x70) == 32) or currentComposer.k(scope) or currentComposer.k(requester)
        var value4 = currentComposer.f()
        if (changed3 || value4 == empty.a()) {
            value4 = l_2 { newValue -> notifyValueChanged(onValueChange, scope, requester, newValue as String) }
            currentComposer.J(value4)
        }
        val onValueChange2 = value4 as l_2
        currentComposer.I()
        // The dirty groups are repacked for this call. Value stays in bits 1-3, controller moves
        // from bits 19-21 to 16-18, trailing from 10-12 to 19-21 and leading from 7-9 to 22-24.
        // Colors goes from 16-18 to bits 7-9 of the later mask, and the onValueChange and modifier
        // groups are dropped because wrappers replace them.
        v2_2.b(
            value, onValueChange2, modifier4, false, false, controller2,
            trailingSlot2, leadingSlot2, null, null, null, null, null, false, null, null, null,
            false, 0, 0, null, null, colors2, currentComposer,
            dirty and 14 or (dirty shr 3 and 458752) or (dirty shl 9 and 3670016) or (dirty shl 15 and 29360128),
            0, (dirty shr 9) and 896,
            4194072
        )
        if (ComposerKt.H()) {
            ComposerKt.O()
        }
    }
    // When w() yields null, no restart lambda is registered.
    val updateScope = currentComposer.w() ?: return
    // These copies are taken after defaults were filled in, so a restart reruns with the resolved
    // values while still passing the original changed and defaults.
    val leadingSlot4 = leadingSlot2
    val trailingSlot4 = trailingSlot2
    val modifier5 = modifier2
    val colors3 = colors2
    val controller3 = controller2
    updateScope.a { nextComposer, force ->
        renderVerseTextField(
            value,
            onValueChange,
            leadingSlot4,
            trailingSlot4,
            modifier5,
            colors3,
            controller3,
            changed,
            defaults,
            nextComposer,
            force
        )
    }
}

// Waits briefly, then asks the requester to bring the field into view.
private fun requestBringIntoViewAfterDelay(scope: k0_2, requester: f0.a_2, delayMillis: Long = 50L) {
    // With the default delayMillis of 50, a call from notifyValueChanged waits 50 before b() on
    // the requester, all inside the lambda given to i_2.d with scope.
    i_2.d(scope, null, null, {
        u0_2.b(delayMillis)
        requester.b()
    }, 3, null)
}
