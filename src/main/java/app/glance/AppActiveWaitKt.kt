package app.glance

import app.crypto.AppCrypto
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspend until AppCrypto is active.
 * If already active, returns immediately; otherwise suspends and resumes when state becomes ACTIVE.
 */
suspend fun awaitAppActive() {
    // Fast path: already active, so no listener is registered.
    if (AppCrypto.getInstance().isActive) return
    suspendCancellableCoroutine<Unit> { cont ->
        val resumed = AtomicBoolean(false)
        val listener = object : AppCrypto.StateListener {
            override fun onStateChange(newState: AppCrypto.State, oldState: AppCrypto.State) {
                if (newState == AppCrypto.State.ACTIVE) {
                    AppCrypto.getInstance().removeListener(this)
                    if (cont.isActive && resumed.compareAndSet(false, true)) cont.resume(Unit)
                }
            }
        }
        AppCrypto.getInstance().addListener(listener)
        cont.invokeOnCancellation {
            AppCrypto.getInstance().removeListener(listener)
        }
        // Checked again after adding the listener. If the state turned ACTIVE between the first
        // check and addListener, no callback would arrive and the caller would wait forever.
        if (AppCrypto.getInstance().isActive) {
            AppCrypto.getInstance().removeListener(listener)
            // The resumed flag keeps a coroutine from being resumed twice when the listener and
            // this check both see ACTIVE.
            if (cont.isActive && resumed.compareAndSet(false, true)) cont.resume(Unit)
        }
    }
}
