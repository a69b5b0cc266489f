package com.pelrara.sync.traveler.calendar

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import q2.i_2
import v0.k1_2
import v0.x2_2

/**
 * Content of the event editor's string value text field: shows the string resource [labelResId]
 * as text in the theme's text style.
 */
class EventEditorStringValueIconContent(private val labelResId: Int) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // Skip when nothing changed since the last composition
        if ((changed and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                // Each traceEventStart here is paired with the traceEventEnd below. Both are
                // guarded by the same isTraceInProgress check.
                traceEventStart(945785106, changed, -1, "com.pelrara.sync.traveler.calendar.EventEditorComposable.EventEditorStringValueTextField.<anonymous> (EventEditorComposable.kt:1019)")
            }
            // The text comes from the string resource [labelResId], resolved through the composer,
            // and is drawn with the style read from the theme in k1_2.
            x2_2.b(i_2.a(labelResId, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, k1_2.a.c(composer, k1_2.b).a(), composer, 0, 0, 65534)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        // The skip path must still call skipToGroupEnd so the composer's group structure stays the
        // same as when this content last ran.
        composer.skipToGroupEnd()
    }
}
