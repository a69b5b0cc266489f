/*
 * Offers two Compose helpers: one keeps a remembered state in step with the latest argument, and
 * the other runs an effect only on key changes after the first composition.
 */
package app.calendar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import kotlinx.coroutines.CoroutineScope

/**
 * Compose state and effect helpers
 */
object ComposeStateHelper {

    @Composable
    fun <T> rememberUpdatedState(value: T): MutableState<T> {
        val mutableState = remember { mutableStateOf(value) }
        // The state is written on every recomposition, so effects that read .value see the newest
        // argument.
        mutableState.value = value
        return mutableState
    }

    // Runs the block whenever the key changes, but not on the first composition
    @Composable
    fun updateEffect(key: Any?, block: suspend CoroutineScope.() -> Unit) {
        // The flag is remembered, so it outlives recompositions but resets if the call leaves
        // composition and comes back.
        var hasComposed by remember { mutableStateOf(false) }
        LaunchedEffect(key) {
            if (hasComposed) {
                block()
            } else {
                hasComposed = true
            }
        }
    }
}
