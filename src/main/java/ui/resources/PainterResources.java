package ui.resources;

import af.e_2;
import af.n_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import vc.Intrinsics;

public abstract class PainterResources {
	/**
	 * Loads the painter of a resource inside a composition.
	 *
	 * @param resource 	The resource to load.
	 * @return 			The loaded painter.
	 */
	public static final y1.b_2 painterResource(e_2 resource, Composer composer, int changed) {
		Intrinsics.checkNotNullParameter(resource, "resource");
		// Called with the same key as the trace event and paired with composer.I before returning.
		composer.S(-1589116935);
		if (ComposerKt.H()) {
			ComposerKt.traceEventStart(-1589116935, changed, -1, "com.example.mobile.common.localization.getPainterResource (Resources.kt:37)");
		}

		// changed & 14 keeps only bits 1 to 3 (0b1110); for example changed 0x1F passes 14.
		y1.b_2 painterLoadPainter = n_2.r(resource, composer, changed & 14);

		// Ends the trace only under the same check that started it, keeping start and end paired.
		if (ComposerKt.H()) {
			ComposerKt.O();
		}
		composer.I();
		return painterLoadPainter;
	}
}
