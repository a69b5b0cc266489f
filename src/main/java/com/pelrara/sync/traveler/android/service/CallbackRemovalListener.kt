/*
 * On the first change to ACTIVE, adds the optional completion listener to the registered
 * Controller's callbacks, starts that controller with the code and tag, then unregisters itself.
 */
package com.pelrara.sync.traveler.android.service

import app.crypto.AppCrypto
import app.crypto.AppCrypto.State
import app.crypto.AppCrypto.StateListener

internal class CallbackRemovalListener(
    private val completion: CompletionListener?,
    private val code: Int,
    private val tag: String?,
) : StateListener {
    override fun onStateChange(newState: State, oldState: State) {
        if (newState == State.ACTIVE) {
            // A null completion skips the registration, but the controller is still started.
            completion?.let {
                // Register the callback with the running controller
                Controller.getInstance()!!.callbacks.put(it, null)
            }
            Controller.startControllerOf(code, tag)
            AppCrypto.getInstance().removeListener(this)
        }
    }
}
