/*
 * Supplies the title for pickerHeader's top app bar: a two-argument function object that turns its
 * stored string resource id into a Material text, leaving every other text option at its default.
 */
package app.glance;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import functions.Function2;

import lang.Unit;

import material.TextKt;

import res.StringResources_androidKt;

final class PickerHeaderContent implements Function2 {
    final int $headerTextId;

    PickerHeaderContent(int $headerTextId) {
        this.$headerTextId = $headerTextId;
    }

    public final void renderText(Composer composer, int $changed) {
        // Skips when its flags are 2 and the composer allows it; the id comes from the
        // constructor, so it is the only input.
        if (($changed & 3) == 2 && composer.r()) {
            composer.z();
            return;
        }
        if (ComposerKt.H()) {
            ComposerKt.P(-1470245878, $changed, -1, "com.pelrara.sync.traveler.newwidgets.GlanceWidgetConfigComposable.PickerHeader.<anonymous>.<anonymous> (GlanceWidgetConfigComposable.kt:66)");
        }
        TextKt.b(StringResources_androidKt.a(this.$headerTextId, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        renderText((Composer) p1, ((Number) p2).intValue());
        return Unit.a;
    }
}
