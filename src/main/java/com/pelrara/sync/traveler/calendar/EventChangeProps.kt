package com.pelrara.sync.traveler.calendar

/**
 * Change keys of an edited event (see EventEditorHelper.recordChanges), grouped as the classic
 * editor groups them: changes that touch only the user's own copy, and changes of its time.
 */
object EventChangeProps {
    val personalChangeProps: Set<String> = setOf("ALARM", "TRANS", "SCOPE", "CAT")
    val rescheduleChangeProps: Set<String> = setOf("START", "END")
}
