/*
 * Builds the configuration screen's picker layout with Compose. userAccountPicker wraps an account
 * picker in pickerHeader, which emits a themed column holding a top app bar titled from a string
 * resource, with the caller's content beneath it. Both methods follow the same pattern: they
 * gather per-argument change bits into $dirty and skip the body when every slot reports unchanged
 * and the composer allows it. Otherwise they emit, and finally they register a restart lambda that
 * re-enters the same method with the original arguments.
 */
package app.glance;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

import com.pelrara.sync.traveler.TravelerResourceIds;

import functions.Function0;
import functions.Function1;
import functions.Function2;

import intrinsics.Intrinsics;

import lambdas.ComposableLambdaKt;

import lang.Unit;

import layout.Arrangement;
import layout.ColumnKt;
import layout.ColumnScopeInstance;

import material.AppBarKt;
import material.TopAppBarDefaults;

import measure.MeasurePolicy;

import node.ComposeUiNode;

import ui.Alignment;

public final class GlanceWidgetConfigComposable {

    public static final GlanceWidgetConfigComposable INSTANCE = new GlanceWidgetConfigComposable();

    private GlanceWidgetConfigComposable() {
    }

    public final void pickerHeader(int headerTextId, Function2 content, Composer composer, int i) {
        int $dirty = i;
        Intrinsics.g(content, "content");
        Composer $composer = composer.o(1410609532);
        // Each argument owns a slot in i: values 2 and 4 for headerTextId, 16 and 32 for content.
        // A slot the caller left at zero is filled from a composer check, with 4 (or 32) when it
        // returns true and 2 (or 16) when it returns false.
        if ((i & 6) == 0) {
            $dirty = ($composer.h(headerTextId) ? 4 : 2) | i;
        }
        if ((i & 48) == 0) {
            $dirty |= $composer.k(content) ? 32 : 16;
        }
        // Mask 19 takes the low bit and the lower bit of each slot, and 18 means both slots hold
        // their lower value while the low bit is clear. Example: i = 0 with both checks false
        // gives $dirty = 2 | 16 = 18, so the body is skipped if r() is true.
        if (($dirty & 19) == 18 && $composer.r()) {
            $composer.z();
        } else {
            if (ComposerKt.H()) {
                ComposerKt.P(1410609532, $dirty, -1, "com.pelrara.sync.traveler.newwidgets.GlanceWidgetConfigComposable.PickerHeader (GlanceWidgetConfigComposable.kt:57)");
            }
            Colors colors = (Colors) $composer.A(ConfigTheme.localColors());
            Modifier modifier = SizeKt.f(BackgroundKt.b(Modifier.a_5, colors.background(), null, 2, null), 0.0f, 1, null);
            MeasurePolicy measurePolicy = ColumnKt.a(Arrangement.a.g(), Alignment.a.k(), $composer, 0);
            int compoundKeyHash = ComposablesKt.a($composer, 0);
            CompositionLocalMap localMap = $composer.E();
            Modifier materializedModifer = ComposedModifierKt.e($composer, modifier);
            ComposeUiNode.a_2 aVar = ComposeUiNode.k;
            Function0 factory$iv = aVar.a();
            if ($composer.t() == null) {
                ComposablesKt.c();
            }
            $composer.q();
            if ($composer.l()) {
                $composer.u(factory$iv);
            } else {
                $composer.G();
            }
            Composer composer3 = Updater.a($composer);
            Composer $this$PickerHeader_u24lambda_u240_u24lambda_u240 = composer3;
            Updater.b($this$PickerHeader_u24lambda_u240_u24lambda_u240, measurePolicy, aVar.c());
            Updater.b($this$PickerHeader_u24lambda_u240_u24lambda_u240, localMap, aVar.e());
            Function2 block$iv = aVar.b();
            // The block from aVar.b() runs only when l() is true or the stored value differs from
            // compoundKeyHash. The hash is stored first, so an unchanged hash skips the block next
            // time.
            if ($this$PickerHeader_u24lambda_u240_u24lambda_u240.l() || !Intrinsics.b($this$PickerHeader_u24lambda_u240_u24lambda_u240.f(), Integer.valueOf(compoundKeyHash))) {
                $this$PickerHeader_u24lambda_u240_u24lambda_u240.J(Integer.valueOf(compoundKeyHash));
                $this$PickerHeader_u24lambda_u240_u24lambda_u240.y(Integer.valueOf(compoundKeyHash), block$iv);
            }
            Updater.b($this$PickerHeader_u24lambda_u240_u24lambda_u240, materializedModifer, aVar.d());
            ColumnScopeInstance columnScope = ColumnScopeInstance.a;
            // The title lambda uses key -1470245878, the same key PickerHeaderContent reports in
            // its trace call, and it gets the header id through its constructor.
            AppBarKt.d(ComposableLambdaKt.d(-1470245878, true, new PickerHeaderContent(headerTextId), $composer, 54), null, null, null, 0.0f, null, TopAppBarDefaults.a_5.f(colors.appBarContainer(), 0L, 0L, colors.appBarContent(), 0L, $composer, TopAppBarDefaults.g << 15, 22), null, $composer, 6, 190);
            // Shifting right by 3 moves the content slot (16, 32) into the callee's first slot (2,
            // 4). For example, $dirty 34 gives (34 >> 3) & 14 = 4. Content is invoked after the
            // app bar, so it is placed below the bar in the column.
            content.invoke($composer, Integer.valueOf(($dirty >> 3) & 14));
            $composer.P();
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        }
        ScopeUpdateScope endRestartGroup = $composer.w();
        if (endRestartGroup != null) {
            // The restart lambda captures the original i, not $dirty, so a re-run works out its
            // change bits again from the caller's flags.
            endRestartGroup.a((nextComposer, force) -> restartPickerHeader(this, headerTextId, content, i, (Composer) nextComposer, (Integer) force));
            return;
        }
    }

    public final void userAccountPicker(Function1 onChoiceMade, Composer composer, int i) {
        Intrinsics.g(onChoiceMade, "onChoiceMade");
        Composer $composer = composer.o(2079511968);
        int $dirty;
        if ((i & 6) == 0) {
            $dirty = ($composer.k(onChoiceMade) ? 4 : 2) | i;
        } else {
            $dirty = i;
        }
        if ((i & 48) == 0) {
            $dirty |= $composer.R(this) ? 32 : 16;
        }
        if (($dirty & 19) == 18 && $composer.r()) {
            $composer.z();
        } else {
            if (ComposerKt.H()) {
                ComposerKt.P(2079511968, $dirty, -1, "com.pelrara.sync.traveler.newwidgets.GlanceWidgetConfigComposable.UserAccountPicker (GlanceWidgetConfigComposable.kt:45)");
            }
            // The content slot is marked with 48 as already decided, so pickerHeader makes no
            // check on the new lambda, while the title slot is left at zero for it to check. The
            // shift moves this method's receiver bits 16, 32 and 64 to 128, 256 and 512. Example:
            // $dirty 18 gives (144 & 896) | 48 = 176.
            pickerHeader(TravelerResourceIds.accountPickerTitle, ComposableLambdaKt.d(1005701929, true, new UserAccountPickerContent(onChoiceMade), $composer, 54), $composer, (($dirty << 3) & 896) | 48);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        }
        ScopeUpdateScope endRestartGroup = $composer.w();
        if (endRestartGroup != null) {
            endRestartGroup.a((nextComposer, force) -> restartUserAccountPicker(this, onChoiceMade, i, (Composer) nextComposer, (Integer) force));
        }
    }

    // Called by the recompose scope to run pickerHeader again.
    private static Unit restartPickerHeader(GlanceWidgetConfigComposable receiver, int headerTextId, Function2 content, int changed, Composer composer, int force) {
        // Re-enters pickerHeader with the captured arguments, building the flags from the original
        // changed value with its low bit set; force is not read.
        receiver.pickerHeader(headerTextId, content, composer, RecomposeScopeImplKt.a(changed | 1));
        return Unit.a;
    }

    // Called by the recompose scope to run userAccountPicker again.
    private static Unit restartUserAccountPicker(GlanceWidgetConfigComposable receiver, Function1 onChoiceMade, int changed, Composer composer, int force) {
        receiver.userAccountPicker(onChoiceMade, composer, RecomposeScopeImplKt.a(changed | 1));
        return Unit.a;
    }

}
