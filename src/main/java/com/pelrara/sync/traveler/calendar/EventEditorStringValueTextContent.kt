package com.pelrara.sync.traveler.calendar

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import q2.i_2
import v0.x2_2

/**
 * Content of the event editor's string value text field: shows the string resource [labelResId]
 * as text in the default style.
 */
class EventEditorStringValueTextContent(private val labelResId: Int) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // Skip when nothing changed since the last composition
        if ((changed and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                // This start is paired with the traceEventEnd below, and both run only while a
                // trace is in progress.
                traceEventStart(-37208271, changed, -1, "com.pelrara.sync.traveler.calendar.EventEditorComposable.EventEditorStringValueTextField.<anonymous> (EventEditorComposable.kt:1024)")
            }
            // Unlike the icon variant, the style argument is null, so the text keeps the default
            // style.
            x2_2.b(i_2.a(labelResId, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        // When skipping, skipToGroupEnd keeps the composer's groups aligned with the previous
        // composition.
        composer.skipToGroupEnd()
    }
}
