/*
 * Reacts to the first change of AppCrypto into the ACTIVE state by creating, registering and
 * starting a Controller, but only when none is registered yet.
 */
package com.pelrara.sync.traveler.android.service

import app.crypto.AppCrypto
import app.crypto.AppCrypto.State
import app.crypto.AppCrypto.StateListener
import android.content.Context
import com.pelrara.android.common.logging.AppLogger

internal class ActiveStateCreateListener(
    private val context: Context,
    private val completion: CompletionListener,
    private val code: Int,
    private val tag: String,
) : StateListener {
    override fun onStateChange(newState: State, oldState: State) {
        if (newState == State.ACTIVE) {
            if (Controller.getInstance() == null) {
                AppLogger.log("FGService: Creating/assigning instance")
                Controller.registerInstance(Controller(context, completion))
                Controller.startControllerOf(code, tag)
            }
            // Unregisters on any ACTIVE change, even when a Controller already existed, so later
            // state changes are ignored.
            AppCrypto.getInstance().removeListener(this)
        }
    }
}
