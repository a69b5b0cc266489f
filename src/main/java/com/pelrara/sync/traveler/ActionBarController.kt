package com.pelrara.sync.traveler

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar

import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.logging.AppLogger
import i18n.LocaleUtil
import com.pelrara.sync.traveler.android.common.TravelerActivity
import com.pelrara.sync.traveler.mail.MailUtilities

/**
 * Common Traveler header functionality.  The ActionBarController is responsible for the header contents
 * (title, subtitle, icon, etc.).   ActionBarController should be created
 * and used in the onCreate() method for an Activity.
 * <pre>
 * This class has two main jobs:
 *  1.  wrap the contents of a given layout resource with the header
 *  2.  update the contents of the header
</pre> *
 */
open class ActionBarController(
    activity: TravelerActivity,
    inflatedLayoutId: Int,
    topAligned: Boolean
) {
    private var toolbar: Toolbar? = null
    private var container: RelativeLayout? = null

    private var titleView: TextView? = null

    private var subtitleView: TextView? = null

    private var icon: ImageView? = null

    private var secondaryText: TextView? = null

    private var progressBar: ProgressBar? = null

    private var contentGroup: ViewGroup? = null

    private var statusView: TextView? = null

    // menu item saved by setMenuItem()
    private var savedMenuItem: MenuItem? = null

    /**
     * Return the layout resource that will be used for the Activity contents.
     */
    private val layoutResId: Int
        get() {
            return LayoutIds.screenHeader
        }

    /**
     * Null when there is no toolbar or it has no layout params yet. Otherwise this is the raw
     * params height, which can be MATCH_PARENT (-1) or WRAP_CONTENT (-2) rather than pixels.
     */
    open val toolbarHeight: Int?
        get() {
            var answer: Int? = null
            if (null != toolbar) {
                val toolbarLayoutParams = toolbar!!.layoutParams
                if (null != toolbarLayoutParams) {
                    answer = toolbarLayoutParams.height
                }
            }
            return answer
        }

    fun hideBackButton() {
        // Looked up on each call; a screen whose layout has no back button is left unchanged.
        val backButton = activity.findViewById<View>(ResourceIds.backButton)
        if (null != backButton) {
            backButton.visibility = View.GONE
        }
    }

    fun showBackButton(listener: View.OnClickListener?) {
        val backButton = activity.findViewById<View>(ResourceIds.backButton)
        if (null != backButton) {
            backButton.visibility = View.VISIBLE
            backButton.setOnClickListener(listener)
        }
    }

    /**
     * The icon is refreshed even when the button is hidden, so a later show has the right task
     * state.
     */
    fun setActionButton(visible: Boolean, tasksExist: Boolean, clickListener: View.OnClickListener?) {
        val button = activity.findViewById<ImageView>(ResourceIds.actionButton)
        if (null != button) {
            button.visibility = if (visible) View.VISIBLE else View.GONE
            button.setOnClickListener(clickListener)
            setIconForState(tasksExist)
        }
    }

    /**
     * The listener is only set when showing; hiding leaves any earlier listener attached.
     */
    fun setSecondaryButton(visible: Boolean, clickListener: View.OnClickListener?) {
        val button = activity.findViewById<View>(ResourceIds.secondaryButton)
        if (null != button) {
            if (visible) {
                button.visibility = View.VISIBLE
                button.setOnClickListener(clickListener)
            } else {
                button.visibility = View.GONE
            }
        }
    }

    /**
     * Get a reference to the Activity.
     * @return TravelerActivity
     */
    protected val activity: TravelerActivity = activity

    /**
     * Get a reference to the icon View.
     * @return ImageView
     */
    protected val iconView: ImageView?
        get() = this.icon

    /**
     * Get a reference to the secondary TextView.
     * @return TextView
     */
    protected val secondaryTextView: TextView?
        get() = this.secondaryText

    /**
     * Get a reference to the title TextView.
     * @return TextView
     */
    protected val titleTextView: TextView?
        get() = this.titleView

    /**
     * @return the width of the toolbar
     */
    open val toolbarWidth: Int
        get() {
            // Unlike toolbarHeight this falls back to 0, not null. The value can also be
            // MATCH_PARENT (-1) or WRAP_CONTENT (-2).
            var answer: Int
            answer = 0
            if (null != toolbar) {
                val toolbarLayoutParams = toolbar!!.layoutParams
                if (null != toolbarLayoutParams) {
                    answer = toolbarLayoutParams.width
                }
            }
            return answer
        }

    /**
     * Compares the raw params width, so the result holds as soon as the params say MATCH_PARENT,
     * even before layout.
     */
    val isToolbarMatchParent: Boolean
        get() = ViewGroup.LayoutParams.MATCH_PARENT == toolbarWidth

    /**
     * Order matters: setContentView must run first, because every later findViewById (content
     * frame, toolbar, header views) searches the header layout it installs.
     */
    init {

        activity.setContentView(this.layoutResId)

        // Now inflate the Activity layout and wrap it with the content provided
        val topLevelContentView = activity.findViewById<FrameLayout>(ResourceIds.contentFrame)
        // add the child to the top of the frame layout
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if (topAligned) {
            // override the default padding to get rid of the space at the top
            topLevelContentView?.setPadding(0, 0, 0, 0)
        }
        // When the content frame exists it is passed as root, so the inflated layout is attached
        // to it and inflate returns the frame itself. rootView then climbs to the top of the
        // window hierarchy, so the list lookup below searches the whole screen.
        val inflatedLayoutView = inflater.inflate(inflatedLayoutId, topLevelContentView)
        val inflatedLayoutRootView = inflatedLayoutView.rootView as ViewGroup

        // create the progress bar
        val progressLayoutId = LayoutIds.progressLayout
        // Inflated without attaching so it only takes layout params from the root; it is added to
        // a list below, or left detached when no list is found.
        activity.progressLayout = inflater.inflate(progressLayoutId, inflatedLayoutRootView, false)

        // add the progress bar to the activity
        if (activity.defaultSelectionId > 0) {
            // find the view
            val list = inflatedLayoutRootView.findViewById<ViewGroup>(activity.defaultSelectionId)
            if (list != null) {
                // The cast assumes the progress layout's params are margin params; the top margin
                // is set from pagingLimit before the view is appended as the list's last child.
                val layoutParams = activity.progressLayout?.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = activity.pagingLimit
                // add the progressbar to the end of the list
                list.addView(activity.progressLayout)
            }
        }

        // The toolbar is optional; without it supportActionBar may be null, and then all of the
        // action bar setup below is skipped.
        toolbar = activity.findViewById<Toolbar>(ResourceIds.toolbar)
        if (null != toolbar) {
            // setup support action bar
            activity.setSupportActionBar(toolbar)
        }
        val actionBar = activity.supportActionBar
        val isTablet = CommonUtil.isTablet(activity)
        if (null != actionBar) {
            //setup custom actionbar
            if (isTablet) {
                actionBar.setCustomView(LayoutIds.actionBarTablet)
            } else {
                actionBar.setCustomView(LayoutIds.actionBarPhone)
            }
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeActionContentDescription(TravelerResourceIds.homeTitle)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setDisplayShowCustomEnabled(true)
            actionBar.setDisplayUseLogoEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)

            // Disable inset on toolbar
            toolbar?.setContentInsetStartWithNavigation(0)
        }

        // Each lookup yields null when the header layout lacks that view; every later use goes
        // through ?. so missing views are simply ignored.
        this.container = activity.findViewById<RelativeLayout>(ResourceIds.headerContainer)

        // save references to the main views from the header layout
        this.titleView = activity.findViewById<TextView>(ResourceIds.headerTitle)
        this.subtitleView = activity.findViewById<TextView>(ResourceIds.headerSubtitle)
        this.icon = activity.findViewById<ImageView>(ResourceIds.headerIcon)
        this.secondaryText = activity.findViewById<TextView>(ResourceIds.headerSecondaryText)
        this.progressBar = activity.findViewById<ProgressBar>(ResourceIds.headerProgressBar)
        this.contentGroup = activity.findViewById<ViewGroup>(ResourceIds.headerContentGroup)
        this.statusView = activity.findViewById<TextView>(ResourceIds.headerStatus)

        // hide the progress bar
        this.progressBar?.visibility = View.GONE

        // Forces the TextView to switch to marquee mode.
        titleView?.isSelected = true

        // apply localization
        titleView?.let {
            LocaleUtil.applyLocale(it, true)
        }
        subtitleView?.let {
            LocaleUtil.applyLocale(it, true)
        }
        statusView?.let {
            LocaleUtil.applyLocale(it, true)
        }
        // The subtitle always shows the current user's from-address and is made visible whatever
        // that value is.
        val userEmailAddress = MailUtilities.getFromAddressForCurrentUser()
        AppLogger.trace("current user email address=%s for screen title bar", userEmailAddress)
        subtitleView?.text = userEmailAddress
        setSubtitleVisible(true)
    }

    /**
     * Does nothing when the activity has no support action bar.
     */
    open fun setToolbarColor(toolbarColor: Int) {
        val toolbarColorDrawable = ColorDrawable(toolbarColor)
        val actionBar = activity.supportActionBar
        if (null != actionBar) {
            actionBar.setBackgroundDrawable(toolbarColorDrawable)
        }
    }

    fun setIconForState(tasksExist: Boolean) {
        val button = activity.findViewById<ImageView>(ResourceIds.actionButton)
        if (tasksExist) {
            button?.setImageResource(DrawableIds2.actionButtonTasks)
        } else {
            button?.setImageResource(DrawableIds2.actionButtonNoTasks)
        }
    }

    fun setStatusText(status: String?) {
        statusView?.text = status
    }

    fun setContentPadding(left: Int, top: Int, right: Int, bottom: Int) {
        val contentFrame = activity.findViewById<FrameLayout>(ResourceIds.contentFrame)
        contentFrame?.setPadding(left, top, right, bottom)
    }

    /**
     * Shows or hides the support action bar; does nothing when the activity has none.
     */
    fun setVisible(visible: Boolean) {
        val actionBar = activity.supportActionBar ?: return
        if (visible) {
            actionBar.show()
        } else {
            actionBar.hide()
        }
    }

    /**
     * Set the subtitle visibility.
     * @param visible boolean
     */
    fun setSubtitleVisible(visible: Boolean) {
        subtitleView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setMenuItem(menuItem: MenuItem?) {
        this.savedMenuItem = menuItem
    }

    /**
     * Allows the Activity to set the string shown as the selected label.
     * @param title string resource id
     */
    fun setTitleRes(title: Int) {
        titleView?.setText(title)
    }

    /**
     * Allows the Activity to set the string shown as the selected label.
     * @param title CharSequence
     */
    open fun setTitleText(title: CharSequence?) {
        titleView?.text = title
    }

    /**
     * Set the container margin start to provided value
     * @param value the value to set the margin start to
     */
    fun setContainerMarginStart(value: Int) {
        val currentLayoutParams = container?.layoutParams
        val layoutParams = if (currentLayoutParams is RelativeLayout.LayoutParams) {
            currentLayoutParams
        } else {
            null
        }
        layoutParams
            ?.setMarginStart(value)
        container?.layoutParams = layoutParams
    }

    /**
     * The params are reassigned because the view only requests a new layout when they are set;
     * changing the width field alone does not do that.
     */
    open fun setToolbarWidth(value: Int) {
        // set the width to the provided value
        val currentLayoutParams = toolbar?.layoutParams
        if (null != currentLayoutParams) {
            currentLayoutParams.width = value
        }
        toolbar?.layoutParams = currentLayoutParams
    }

    /**
     * True when the window lays the action bar over the content instead of above it, so content
     * that must stay visible needs the toolbar's height as top padding.
     */
    val isOverlaid: Boolean
        get() = activity.delegate.hasWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR_OVERLAY)

    /**
     * Shows the header's filter button where the folder can be filtered, its icon telling whether
     * the filter is on; the click goes to [clickListener]. A header without the button is left as is.
     */
    fun setFilterButton(available: Boolean, enabled: Boolean, clickListener: View.OnClickListener?) {
        val button = activity.findViewById<ImageView>(ResourceIds.filterButton) ?: return
        button.visibility = if (available) View.VISIBLE else View.GONE
        button.setOnClickListener(clickListener)
        updateFilterButton(enabled)
    }

    fun updateFilterButton(enabled: Boolean) {
        activity.findViewById<ImageView>(ResourceIds.filterButton)
            ?.setImageResource(if (enabled) DrawableIds2.filterOnIcon else DrawableIds2.filterOffIcon)
    }

    /**
     * Shows or hides the header's search button (the all-folders button: DualPaneMailActivity opens
     * folder 0, the search over all folders, on its click); the click goes to [clickListener].
     */
    fun setSearchButton(visible: Boolean, clickListener: View.OnClickListener?) {
        val button = activity.findViewById<View>(ResourceIds.allFoldersButton) ?: return
        button.visibility = if (visible) View.VISIBLE else View.GONE
        button.setOnClickListener(clickListener)
    }

    /**
     * Starts a contextual action mode on the toolbar.
     * @param callback to be used
     */
    fun startToolbarActionMode(callback: ActionMode.Callback?): ActionMode? {
        var actionMode: ActionMode? = null

        // just display the contextual action bar
        if (null != toolbar) {
            // Null when there is no toolbar or the callback declines to start the mode.
            actionMode = toolbar!!.startActionMode(callback)
        }
        return actionMode
    }

    /**
     * Shows the header's search button (tablet action bar) and sets what a tap on it does.
     */
    fun setOnSearchClickListener(clickListener: View.OnClickListener?) {
        val button = activity.findViewById<View>(ResourceIds.searchButton)
        if (null != button) {
            button.visibility = View.VISIBLE
            button.setOnClickListener(clickListener)
        }
    }
}
