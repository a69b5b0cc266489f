/*
 * Key handler that calls `onDismiss` on Escape and returns true to mark the event consumed. Every
 * other key returns false, so the event keeps propagating.
 */
package com.pelrara.sync.traveler.calendar

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key

internal class KeyEventDismissHandler(private val onDismiss: () -> Unit) : (KeyEvent) -> Boolean {

    /**
     * Delegating to `handleKeyEvent` lets callers use the handler as a plain function or call the
     * method by name.
     */
    override fun invoke(keyEvent: KeyEvent): Boolean = handleKeyEvent(keyEvent)

    fun handleKeyEvent(event: KeyEvent): Boolean {
        if (event.key == Key.Escape) {
            onDismiss()
            return true
        }
        return false
    }
}
