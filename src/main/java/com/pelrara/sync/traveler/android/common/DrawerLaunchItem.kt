/*
 * A navigation drawer row that, when selected, closes the drawer and starts its own Intent after a
 * short delay. When a Coachmark callback is given, getView picks an anchor view in the row and
 * adds an attach listener that keeps drawerListener registered on the activity's DrawerLayout only
 * while the row is in a window. Drawer slide, open and close events then drive the callback's
 * overlay, anchor layout and dismissal. The companion's weak map keeps one attach listener per row
 * view, so rebinding a reused view replaces the old one.
 */
package com.pelrara.sync.traveler.android.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import app.coachmark.Coachmark
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * A drawer item that provides its own Intent. If the drawer item is activated, the activity will
 * close the drawer view and then start the activity with the provided intent.
 */
open class DrawerLaunchItem
/**
 * Lets Java callers omit the callback, which defaults to null.
 */
@JvmOverloads
constructor(
        activity: TravelerActivity,
        private var launchIntent: Intent?,
        private val callback: Coachmark? = null
) : DrawerItem() {
    private var anchorView: View? = null
    // Set by the first drawer close or by markClosed and never reset; only onDrawerOpened checks
    // it, so the anchor is no longer laid out there after that.
    private var closed = false

    private val drawerListener: DrawerLayout.DrawerListener =
            object : DrawerLayout.DrawerListener {
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                    // Runs on every slide event with a positive offset, so attachOverlay can be
                    // called many times during one opening.
                    if (slideOffset > 0) {
                        // while the anchor view is attached, let the callback add its overlay
                        if (anchorView != null && anchorView!!.isAttachedToWindow()) {
                            callback?.attachOverlay(
                                    this@DrawerLaunchItem.getActivity() as Activity,
                                    anchorView!!
                            )
                        }
                    }
                }

                override fun onDrawerOpened(drawerView: View) {
                    val anchor = anchorView
                    if (anchor != null && callback != null && !closed) {
                        callback.onAnchorLayout(
                                this@DrawerLaunchItem.getActivity() as Activity,
                                anchor
                        )
                    }
                }

                override fun onDrawerClosed(drawerView: View) {
                    callback?.dismiss(this@DrawerLaunchItem.getActivity() as Activity)
                    closed = true
                }

                override fun onDrawerStateChanged(newState: Int) {}
            }

    init {
        // The listeners and selectItem reach the activity through getActivity, so it is stored
        // here at construction.
        setActivity(activity)
    }

    override fun selectItem() {
        this.closeDrawer()
        val handler = Handler()
        // The start is posted DELAY_TIME (250 ms) after closeDrawer, so the drawer begins closing
        // before the new activity starts.
        handler.postDelayed(Runnable { this.startDeferredActivity() }, DELAY_TIME.toLong())
    }

    private fun startDeferredActivity() {
        // With a null intent, selecting the item only closes the drawer.
        if (launchIntent != null) {
            getActivity().startActivity(launchIntent)
        }
    }

    override fun getItemView(context: Context?, holder: DrawerItem.ViewHolder): View? {
        super.getItemView(context, holder)
        // The icon background is set only for a positive icon id, and the method returns null
        // whatever the superclass returned.
        if (this.getIconId() > 0) {
            holder.iconView.setBackgroundResource(getIconId())
        }
        return null
    }

    override fun getView(
            context: Context,
            view: View?,
            parent: ViewGroup,
            inflater: LayoutInflater
    ): View {
        val v = super.getView(context, view, parent, inflater)
        if (callback != null) {
            var anchor = v
            // For example, a row with three children anchors on child index 2; a plain view or an
            // empty group anchors on the row itself.
            if (v is ViewGroup && v.childCount > 0) {
                anchor = v.getChildAt(v.childCount - 1) // the last child is used as the anchor
            }
            val localAnchor = anchor
            anchorView = anchor

            // register the drawer listener while the view is attached; if the drawer is already
            // open at that time, lay out the anchor right away
            val previous = attachListeners.remove(v)?.get()
            if (previous != null) {
                v.removeOnAttachStateChangeListener(previous)
            }
            val attachListener =
                    object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            val activity = this@DrawerLaunchItem.getActivity()
                            val drawerLayout = activity.drawerLayout
                            // Adding on attach and removing on detach keeps drawerListener
                            // registered only while this row is shown.
                            drawerLayout?.addDrawerListener(drawerListener)

                            activity.drawerLayout?.let {
                                // if the drawer is not defined, can't do much with it
                                val leftDrawerView = activity.leftDrawerView ?: return
                                if (it.isDrawerOpen(leftDrawerView)) {
                                    callback.onAnchorLayout(activity!!, localAnchor!!)
                                }
                            }
                        }

                        override fun onViewDetachedFromWindow(v: View) {
                            val activity = this@DrawerLaunchItem.getActivity()
                            val drawerLayout = activity.drawerLayout
                            drawerLayout?.removeDrawerListener(drawerListener)
                            callback.dismiss(activity!!)
                        }
                    }
            v.addOnAttachStateChangeListener(attachListener)
            // The view already holds the listener strongly, so the map keeps only a weak reference
            // and lets both view and listener be collected.
            attachListeners[v] = WeakReference(attachListener)
        }
        return v!!
    }

    fun hasAnchorView(): Boolean = anchorView != null

    fun hasCallback(): Boolean = callback != null

    fun markClosed() {
        closed = true
    }

    companion object {
        private const val DELAY_TIME = 250 // .25 seconds

        // The attach listener currently added to each row view, so a rebind can replace it.
        private val attachListeners =
                WeakHashMap<View, WeakReference<View.OnAttachStateChangeListener>>()
    }
}
