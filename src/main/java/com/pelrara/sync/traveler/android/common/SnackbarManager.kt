/*
 * Shows Material snackbars in an activity and keeps them in one shared deque, so that persistent
 * (indefinite) prompts and short transient messages can take turns on screen. The public methods
 * find a container view and pass the text to show(). show() builds a styled snackbar with a
 * dismissal callback and then shows it at once, queues it, or drops it. Transient messages go to
 * the front of the deque and are shown immediately, while indefinite ones go to the back. The
 * callback removes each dismissed snackbar from the deque and shows the head, so a prompt hidden
 * by a message comes back after that message ends.
 */
package com.pelrara.sync.traveler.android.common

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.notes.common.OidcAuthLauncher
import com.pelrara.sync.notes.common.OidcLauncher
import com.pelrara.sync.traveler.ResourceIds
import com.pelrara.sync.traveler.StringIds
import com.pelrara.sync.traveler.TravelerResourceIds
import app.http.AppState
import java.util.concurrent.LinkedBlockingDeque

object SnackbarManager {
    // Duration in milliseconds used when none is given
    private var defaultDuration = 5000
    private val oidcLaunchers: OidcLauncher.Companion = OidcLauncher.Companion
    /**
     * Shared by every caller and every SnackbarCallback; it holds the snackbar on screen as well
     * as those waiting. Transient snackbars are added at the front and indefinite ones at the
     * back.
     */
    val queue = LinkedBlockingDeque<Snackbar>()

    const val maxVisible = 8

    private fun addDismissCallback(snackbar: Snackbar) {
        snackbar.addCallback(SnackbarCallback(snackbar))
    }

    private fun createSnackbar(view: View, messageText: String, actionText: String,
                               listener: View.OnClickListener, duration: Int): Snackbar {
        // The LENGTH_LONG given to make() is replaced at once by setDuration, which takes either a
        // millisecond count or LENGTH_INDEFINITE.
        val snackbar = Snackbar.make(view, messageText, Snackbar.LENGTH_LONG)
        snackbar.setDuration(duration)
        // The callback is attached before the snackbar is first shown, so every dismissal updates
        // the shared queue.
        addDismissCallback(snackbar)
        applyColors(snackbar)
        snackbar.setAction(actionText, listener)
        return snackbar
    }

    /**
     * Returns null when neither view exists; show() then logs the case and displays nothing.
     */
    private fun findSnackbarContainer(activity: Activity): View? {
        val coordView = activity.findViewById<View?>(ResourceIds.container)
        if (coordView != null && coordView.isShown) {
            return coordView
        }
        // Fall back to the title bar layout when the container is missing or hidden
        return activity.findViewById(ResourceIds.titlebar_layout)
    }

    /**
     * Finds the message and action TextViews inside the Material layout by their library ids and
     * recolors them, along with the background, from color ids kept in StringIds.
     */
    private fun applyColors(snackbar: Snackbar) {
        val snackbarContext = snackbar.context
        snackbar.view.setBackgroundColor(snackbarContext.getColor(StringIds.snackbarBackground))
        val messageView = snackbar.view.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
        messageView.setTextColor(snackbarContext.getColor(StringIds.snackbarMessageText))
        val actionView = snackbar.view.findViewById<View>(com.google.android.material.R.id.snackbar_action) as TextView
        actionView.setTextColor(snackbarContext.getColor(StringIds.snackbarActionText))
    }

    /**
     * Keeps the snackbar it was attached to, so the dismissal handler can remove that same
     * instance from the shared queue.
     */
    private class SnackbarCallback(private val snackbar: Snackbar) : Snackbar.Callback() {
        override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
            super.onDismissed(transientBottomBar, event)
            AppLogger.trace2("Snackbar dismissed with event=%d", event)

            // An indefinite snackbar dismissed by a consecutive one stays queued
            if (event != DISMISS_EVENT_CONSECUTIVE || snackbar.duration != Snackbar.LENGTH_INDEFINITE) {
                // Example: a sign-in prompt S is showing when a message M is shown, so Material
                // dismisses S with DISMISS_EVENT_CONSECUTIVE and S stays queued. When M later
                // times out, M's callback removes M and shows the head, which is S again.
                queue.removeAll(queue.filter { it == snackbar })
            }

            // Unless replaced by a consecutive snackbar, show the next queued one
            if (event != DISMISS_EVENT_CONSECUTIVE) {
                // Any other event, such as a timeout, swipe, action click or dismiss() call,
                // brings the head of the queue back on screen; with an empty queue nothing is
                // shown.
                queue.firstOrNull()?.show()
            }
        }
    }

    /**
     * Picks the flow by session state: a signed-in user goes through the OIDC login of the active
     * UUID, and anyone else gets the active account's authentication page.
     */
    private fun onSignInActionClick(v: View?) {
        if (AppState.getInstance().isSignedIn) {
            oidcLaunchers.getForActiveUuid().launchOidcLogin()
        } else {
            OidcAuthLauncher.FACTORY.forActiveAccount().launchAuthPage()
        }
    }

    private fun show(coordView: View?, messageText: String, actionText: String, listener: View.OnClickListener, duration: Int = defaultDuration) {
        AppLogger.trace2("Requested to show snackbar with message=%s", messageText)
        if (coordView == null) {
            AppLogger.traceMessage("Snackbar container is null; not displaying snackbar")
            return
        }

        if (duration == Snackbar.LENGTH_INDEFINITE) {
            // Example: a 5000 ms message M is queued, and a prompt P arrives. P is appended behind
            // M without being shown, and it appears when M's timeout callback shows the new head.
            if (queue.isNotEmpty() && queue.firstOrNull { it.duration != Snackbar.LENGTH_INDEFINITE } != null) {
                // A transient snackbar is queued, so enqueue ours behind it
                queue.addLast(createSnackbar(coordView, messageText, actionText, listener, duration))
                return
            }
            if (queue.isNotEmpty()) {
                // Counts as a duplicate only when duration, context and displayed message text all
                // match; the action text and listener are not compared.
                if (queue.any { it.duration == Snackbar.LENGTH_INDEFINITE && it.context == coordView.context &&
                            it.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString() == messageText }) {
                    // If we have same one already enqueued, skip
                    return
                }
                // Otherwise let's dismiss other indefinite snackbars
                val messages = queue.filter { it.duration == Snackbar.LENGTH_INDEFINITE }
                // Dismissing them lets their callbacks run, and removeAll drops them from the
                // queue without waiting for those callbacks, so the new prompt is not queued
                // behind them.
                messages.forEach { it.dismiss() }
                queue.removeAll(queue.filter { it.duration == Snackbar.LENGTH_INDEFINITE })
            }

            // We reached this point so it's OK to show the indefinite snackbar now
            val snackbar = createSnackbar(coordView, messageText, actionText, listener, duration)
            queue.addLast(snackbar)
            snackbar.show()
            return
        }

        // Dismiss all transient messages
        queue.filter { it.duration != Snackbar.LENGTH_INDEFINITE }.forEach { it.dismiss() }

        val snackbar = createSnackbar(coordView, messageText, actionText, listener, duration)
        // add message to the beginning of queue
        queue.addFirst(snackbar)
        // Showing this replaces any visible indefinite prompt with DISMISS_EVENT_CONSECUTIVE,
        // which keeps the prompt queued so it can return later.
        snackbar.show()
    }

    fun dismissSignInSnackbar() {
        AppLogger.traceMessage("Dismissing SignIn snackbar")
        // Each dismissed prompt's callback removes it from the queue and then shows the queue
        // head, which may be a waiting transient message.
        queue.filter { it.duration == Snackbar.LENGTH_INDEFINITE }.forEach { it.dismiss() }
    }

    fun dismissAll() {
        AppLogger.traceMessage("Dismissing snackbar")
        // Only transient snackbars are dismissed here; indefinite prompts stay queued, and the
        // current head is shown again.
        queue.filter { it.duration != Snackbar.LENGTH_INDEFINITE }.forEach { it.dismiss() }
        queue.firstOrNull()?.show()
    }

    fun showSignInPrompt(activity: Activity) {
        if (!CommonUtil.isOnline(activity)) {
            return // Only shown while online
        }

        val coordView: View? = findSnackbarContainer(activity)
        val signin = activity.getString(TravelerResourceIds.need_sign_in)
        val action = activity.getString(TravelerResourceIds.sign_in)
        // LENGTH_INDEFINITE routes the request through the prompt branch of show(), which skips it
        // when an identical prompt is already queued.
        show(coordView, signin, action, { v -> onSignInActionClick(v) }, Snackbar.LENGTH_INDEFINITE)
    }

    fun showMessageResource(activity: Activity, resourceId: Int, handleActionClick: View.OnClickListener) {
        val messageText = activity.getString(resourceId)
        showMessage(activity, messageText, handleActionClick)
    }

    fun showMessage(activity: Activity, messageText: String, handleActionClick: View.OnClickListener) {
        val coordView: View? = findSnackbarContainer(activity)
        // Messages always use the shared action label and defaultDuration, so show() treats them
        // as transient.
        val action = activity.getString(TravelerResourceIds.snackbar_action)
        show(coordView, messageText, action, handleActionClick)
    }
}
