package core

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Holds the listeners that want to hear about app-wide state changes, such as a reset of the
 * app's data.
 */
class AppStateManager {
    enum class State { RESET }

    fun interface StateChangeListener {
        fun onStateChange(newState: State, oldState: State)
    }

    private val listeners = CopyOnWriteArraySet<StateChangeListener>()

    fun addListener(listener: StateChangeListener) {
        listeners.add(listener)
    }

    companion object {
        private val instance = AppStateManager()

        fun getInstance(): AppStateManager = instance
    }
}
