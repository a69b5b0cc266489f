/*
 * Adapts a generic two-argument call into a composable render of the license screen.
 */
package com.pelrara.sync.traveler;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import uc.p_2;

final class LicenseViewerLambda implements p_2 {
    public static final LicenseViewerLambda instance = new LicenseViewerLambda();

    public final void render(Composer $composer, int $changed) {
        // When the low two bits of $changed equal 2 and $composer.r() returns true, rendering is
        // skipped and $composer.z() is called instead.
        if (($changed & 3) == 2 && $composer.r()) {
            $composer.z();
        } else {
            // Trace start and end run only when ComposerKt.H() is true, so they stay paired.
            if (ComposerKt.H()) {
                ComposerKt.traceEventStart(1547755706, $changed, -1, "com.pelrara.sync.traveler.ComposableSingletons$LicenseViewerKt.lambda-1.<anonymous> (LicenseViewer.kt:47)");
            }
            LicenseViewerKt.LicenseScreen(null, false, $composer, 0, 3);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        }
    }

    @Override
    public Object invoke(Object o, Object o2) {
        // The second argument must be a Number; its int value becomes the change flags.
        render((Composer) o, ((Number) o2).intValue());
        return gc.m0_2.a;
    }
}
