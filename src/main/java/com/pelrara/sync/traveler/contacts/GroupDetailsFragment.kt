package com.pelrara.sync.traveler.contacts

import com.pelrara.sync.traveler.ActionBarController
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.LotusFragmentActivity
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.android.common.ui.view.CheckableLinearLayout
import com.pelrara.android.common.ui.view.CircularImageView
import com.pelrara.android.common.ui.view.PullToRefreshListView
import com.pelrara.sync.TSS.Util.HtmlStringUtil
import com.pelrara.sync.client.BaseStore
import com.pelrara.sync.client.Contact
import com.pelrara.sync.client.ContactsDatabase
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.R
import com.pelrara.sync.traveler.StatusViewChecks
import kotlinx.coroutines.Dispatchers
import com.pelrara.sync.traveler.android.common.EllipsingTextView
import com.pelrara.sync.traveler.android.common.ExpandableFabMenu
import com.pelrara.sync.traveler.android.common.FeatureFlags
import com.pelrara.sync.traveler.android.common.SametimeIntegration
import com.pelrara.sync.traveler.android.common.SametimeIntegrationProvider
import com.pelrara.sync.traveler.android.common.TravelerActivity
import com.pelrara.sync.traveler.android.common.Utilities
import com.pelrara.sync.traveler.android.service.Controller
import com.pelrara.sync.traveler.android.service.SyncItemType
import com.pelrara.sync.traveler.calendar.CalendarUtilities
import com.pelrara.sync.traveler.calendar.EventEditorActivity
import com.pelrara.sync.traveler.calendar.EventEditorComposableActivity
import com.pelrara.sync.traveler.mail.Compose
import androidx.core.view.MenuItemCompat
import java.util.Calendar
import java.util.EnumSet
import java.util.HashMap
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Dedicated screen to display a group.
 *
 * The contents consist of:
 * 1. A header area that consists of
 * 1.1 Group avatar
 * 1.2 Group name
 * 1.3 Contents summary
 * 2. Searchbox (hidden by default)
 * 3. Listview for displaying contents in the group.
 *
 * Selecting the search item in the options menu displays the searchbox
 */
class GroupDetailsFragment : BaseContactListFragment(), SametimeIntegrationProvider,
        SametimeIntegration.SametimeStatusListener, BaseStore.ChangeListener,
        AppBarLayout.OnOffsetChangedListener, TextWatcher {

    /** The activity's title bar (TravelerActivity's screen header). */
    private val screenHeader: ActionBarController
        get() = (requireActivity() as TravelerActivity).actionBarHelper!!


    @JvmField
    var contact: Contact? = null
    /**
     * Member list; inflateHeader replaces it on every call, so CompatListView and
     * ListTouchListener read it through getListView each time instead of keeping their own
     * reference.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Collapsing toolbar hosting the group header
     */
    private var collapsingToolbar: CollapsingToolbarLayout? = null

    /**
     *  Header containing group name, avatar and details
     */
    private var headerView: View? = null

    /**
     * Imageview displaying the group's avatar
     */
    private var avatarView: CircularImageView? = null

    /**
     * Group name
     */
    private var nameView: EllipsingTextView? = null

    /**
     * Container for count view icon
     */
    private var membersContainer: ViewGroup? = null

    /**
     * Contains the count of group members
     */
    private var countView: TextView? = null

    /**
     * Group notes
     */
    private var notesView: EllipsingTextView? = null

    /**
     * Identifier for the user or group
     */
    private var contactId: ContactsProvider.ContactId? = null

    /**
     * Saved state of the actionbar toggle (open/closed) that is stored here on fragment start and restored on fragment
     * stop.
     */
    private var actionBarToggleOpen = false

    /**
     * Layout inflater used to change orientation on rotate
     */
    private var layoutInflater: LayoutInflater? = null

    /**
     * Container for laying out the header and the recyclerview
     */
    private var contentContainer: FrameLayout? =null

    /**
     * Floating action button menu
     */
    private var fabMenu: ExpandableFabMenu? = null

    /**
     * Notes extends to more than 2 lines so we show a "More" link
     */
    private var showMoreView: TextView? = null

    /**
     * Empty view that is displayed when this group has no member (or when searchbox is active)
     */
    private var emptyView: TextView? = null

    /**
     * Last saved state of first visible position used before rotation
     */
    private var savedFirstVisiblePosition = 0

    /**
     * Search row container; visible only while searchActive, and inflateHeader reapplies that
     * visibility after re-inflation.
     */
    private var progressContainer: ViewGroup? = null

    /**
     * Clear button inside the search row; onTextChanged shows it whenever the raw text is
     * non-empty, even when the text is only blanks.
     */
    private var clearSearchView: ImageView? = null

    /**
     * Trimmed search text last passed to filterMembers. onTextChanged compares against it to skip
     * repeat lookups, refreshCursor queries with it, and refreshContact writes it back into a
     * rebuilt search box.
     */
    private var filterText = ""

    /**
     * Caret position in the search box, saved in onPause and onConfigurationChanged, or -1 when
     * search was not active. refreshContact restores it only when it is not -1 and still falls
     * within the current text.
     */
    private var savedCursorPosition = -1

    /**
     * True between enterSearchMode and exitSearchMode. It selects the empty-view message, hides
     * the search menu item and stops applyCollapseState from leaving search mode when the header
     * expands.
     */
    private var searchActive = false

    /**
     * Set by updateNotesVisibility once the "More" link has been revealed and notes cut to two
     * lines, and cleared by bindContactHeader; setHeaderVisibility and animateHeaderIn use it to
     * decide whether the link takes part.
     */
    private var notesExpanded = false

    /**
     * Whether the group has non-empty notes, set in bindContactHeader; while false,
     * setHeaderVisibility keeps the notes view GONE.
     */
    private var hasNotes = false

    /**
     * App bar whose scroll offset is reported to onOffsetChanged and whose scrolling
     * updateHeaderMargin switches on and off.
     */
    private var appBarLayout: AppBarLayout? = null

    /**
     * Activity-level title view; its top and bottom edges bound the offset window in which the
     * title counts as shown.
     */
    private var titleView: TextView? = null

    /**
     * While true, onOffsetChanged returns immediately, so offsets reported during re-layout cannot
     * overwrite collapseState. It is set in onPause and when a configuration change leaves the
     * header collapsed.
     */
    private var ignoreAppBarOffset = false

    /**
     * Its presence is one of the two conditions under which updateListMargin applies the
     * action-mode margin.
     */
    private var separatorView: LinearLayout? = null

    /**
     * Last state derived in onOffsetChanged; onConfigurationChanged also forces it to COLLAPSED on
     * rotation to portrait during search.
     */
    private var collapseState = CollapseState.EXPANDED

    /**
     * True while the app bar offset lies inside the window computed in onOffsetChanged;
     * onPrepareOptionsMenu treats that the same as a collapsed header.
     */
    private var titleShown = false

    /**
     * Single listener handed to the floating menu in updateFooterMenu, so every expand reuses the
     * same instance.
     */
    private val addClickListener = View.OnClickListener { view -> onAddMembersClicked(view) }

    /**
     * Turns app-bar scrolling on or off. enterSearchMode passes false so the collapsed header
     * stays put while typing, and exitSearchMode and onActivityCreated pass true. The cast
     * requires the layout to assign CustomAppBarLayoutBehavior to the app bar.
     */
    private fun updateHeaderMargin(status: Boolean) {
        appBarLayout?.let {
            val params = it.getLayoutParams() as CoordinatorLayout.LayoutParams
            val behavior = params.getBehavior() as CustomAppBarLayoutBehavior
            // disable scroll of action bar and enable if not in search mode.
            behavior.setScrollEnabled(status)
        }
    }

    /**
     * Applies one visibility to all header views, with two exceptions: notes stay GONE without
     * notes, and the "More" link stays GONE unless notesExpanded is set. Example: hasNotes false
     * and notesExpanded true with VISIBLE gives notes GONE and the link VISIBLE.
     */
    private fun setHeaderVisibility(visibility: Int) {
        nameView?.visibility = visibility
        headerView?.visibility = visibility
        avatarView?.visibility = visibility
        countView?.visibility = visibility
        notesView?.visibility = if(hasNotes) visibility else View.GONE
        showMoreView?.visibility = if(!notesExpanded) View.GONE else visibility
    }

    /**
     * Returns null once the fragment is detached, although getInstance is still called with the
     * given context first.
     */
    override fun getIntegration(activity: Context): SametimeIntegration? {
        val integration = SametimeIntegration.getInstance(activity);
        return if (isDetached) null else integration
    }

    /**
     * Database callback. The id arrives as Any and is narrowed through Number, and only a change
     * to the displayed group's own contact id triggers a refresh, which is posted to the UI
     * thread. Example: id 42 with contact.contactId 42 refreshes; id 43 is ignored.
     */
    override fun onChange(type: Int, id: Any) {
        AppLogger.trace("Change type: %d for contact Id %d", type, id)
        val changedId = (id as Number).toInt()
        val contact = contact
        if (contact != null && changedId == contact.contactId) {
            refreshOnUiThread()
        }
    }

    /**
     * Reads textColorHint from TravelerTheme, falling back to light gray when the theme leaves it
     * unset, and recycles the typed array before applying the color to the search box.
     */
    private fun applyHintColor() {
        val activity = activity ?: return

        val typedArray = activity.obtainStyledAttributes(R.style.TravelerTheme, intArrayOf(android.R.attr.textColorHint))
        val color = typedArray.getColor(0, Color.LTGRAY)
        typedArray.recycle()

        searchBox.setHintTextColor(color)
    }

    /**
     * Open the contact details screen
     * @param activity Parent activity
     * @param contactId Contact Id
     */
    private fun openContactDetails(activity: Activity?, contactId: ContactsProvider.ContactId,
            displayName: String?, email: String?, altAddresses: String?) {
        // Hides the search keyboard before leaving for another screen.
        hideKeyboard()
        // Groups open another GroupDetailsFragment. Other contacts open ContactDetailFragment when
        // the activity has a status view and ContactDetailsActivity otherwise.
        val fragmentClass: Class<*>
        if (contactId.isGroup) {
            fragmentClass = GroupDetailsFragment::class.java
        } else {
            fragmentClass = if (StatusViewChecks.hasStatusView(activity)) ContactDetailFragment::class.java
            else ContactDetailsActivity::class.java
        }
        if (activity == null) return
        val intent = Intent(activity, fragmentClass)
        // Any lookup key other than "-5" passes the whole ContactId. For "-5" the receiver instead
        // gets a ContactBundle flag plus the name and address extras.
        if (contactId.getLookupKey() != "-5") {
            intent.putExtra("ContactIdObject", contactId)
        } else {
            intent.putExtra("ContactBundle", true)
            displayName?.let{ intent.putExtra("ContactName", displayName)}
            email?.let{intent.putExtra("ContactEmail", email)}
            email?.let{intent.putExtra("ContactAltAddresses", altAddresses)}
        }
        // Only the activity class is started as a plain activity. Both fragment classes go through
        // the host's startFragmentIntent with this fragment as the caller, which requires the host
        // to be a LotusFragmentActivity.
        if (fragmentClass === ContactDetailsActivity::class.java) {
            activity.startActivity(intent)
        } else {
            (activity as LotusFragmentActivity).startFragmentIntent(intent, this)
        }
    }

    /**
     * Shows the keyboard 200 ms later through the search box's message queue rather than at once.
     */
    private fun showKeyboardDelayed() {
        searchBox.postDelayed({ showSoftKeyboard() }, 200)
    }

    private fun showSoftKeyboard() {
        val activity = activity ?: return
        searchBox.requestFocus()
        val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(searchBox, 0)
    }

    /**
     * Collapses the header, reveals the search row, schedules the keyboard and disables app-bar
     * scrolling. The search item is hidden while searchActive is true, so callers rebuild the
     * options menu afterwards.
     */
    private fun enterSearchMode() {
        collapseAppBar()
        progressContainer?.visibility = View.VISIBLE
        emptyView?.setText(R.string.contacts_no_group_results)
        showKeyboardDelayed()
        searchActive = true
        updateHeaderMargin(false)
    }

    /**
     * Opens the add-members screen as a fragment when the activity has a status view, or as an
     * activity otherwise. Both intents carry this group's type, id and lookup key from
     * buildEditorIntent.
     */
    private fun openAddMembers() {
        val activity = activity as FragmentActivity? ?: return
        if (StatusViewChecks.hasStatusView(activity)) {
            (activity as LotusFragmentActivity).startFragmentIntent(buildEditorIntent(activity, AddGroupMembersFragment::class.java), this)
        } else {
            startActivity(buildEditorIntent(activity, AddGroupMembersActivity::class.java))
        }
    }

    /**
     * When the header is collapsed, the header views are hidden, the group name moves into the
     * status text, and restoreHeaderState is posted to run after the current layout pass;
     * otherwise the header is shown and titleShown is cleared. refreshContact calls this after
     * refreshContent, which has just cleared the status text.
     */
    private fun updateHeaderState() {
        if (collapseState == CollapseState.COLLAPSED && collapsingToolbar != null) {
            setHeaderVisibility(View.INVISIBLE)
            screenHeader.setStatusText(nameView?.text.toString())
            view?.post { restoreHeaderState() }
        } else {
            setHeaderVisibility(View.VISIBLE)
            titleShown = false
        }
    }

    /**
     * Runs after layout, so the app bar is collapsed again and the mode recorded in searchActive
     * is reapplied to the freshly bound views.
     */
    private fun restoreHeaderState() {
        collapseAppBar()
        if (searchActive) enterSearchMode() else exitSearchMode()
        titleShown = false
    }

    /**
     * Replaces the adapter cursor with a fresh lookup for the current filterText, then updates the
     * empty view and redraws the RecyclerView. With no contactId the cursor becomes null.
     */
    private fun refreshCursor() {
        adapter.changeCursor(searchLookup(filterText))
        recyclerView?.let {
            updateEmptyState()
            it.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Runs on each global layout of the header. The "More" link is revealed when the visible notes
     * or the name are truncated, but only the first time, while the link is still GONE; notes are
     * then limited to two lines. If nameView is null the method returns without any change.
     */
    private fun updateNotesVisibility() {
        val notesView = notesView ?: return
        val showMoreView = showMoreView ?: return
        if (notesView.isTruncated() && notesView.visibility == View.VISIBLE
                || (nameView?.isTruncated() ?: return)) {
            if (showMoreView.visibility == View.GONE) { //first time we are seeing it
                notesView.maxLines = 2
                showMoreView.visibility = View.VISIBLE
                notesExpanded = true
            }

        }
    }

    /**
     * When the cursor yields no rows, shows the empty view instead of the list, with a "no
     * results" message during search and a "no members" message otherwise.
     */
    private fun updateEmptyState() {
        if (adapter != null) {
            if (adapter.getCount() == 0) {
                recyclerView?.visibility = View.GONE
                emptyView?.visibility = View.VISIBLE
                emptyView?.setText(if (searchActive) R.string.contacts_no_group_results else R.string.contacts_no_group_members)
            } else {
                recyclerView?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
            }
        }
    }

    /**
     * Resets truncation state (name two lines, notes three, link hidden) before rebinding, so
     * updateNotesVisibility decides afresh after the next layout. For groups, the member count is
     * formatted as a plural string with the map size as both quantity and argument, and notes are
     * shown only when non-empty; non-groups hide the count.
     */
    private fun bindContactHeader() {
        nameView?.let{ it.maxLines = 2 }
        notesView?.let{ it.maxLines = 3 }
        showMoreView?.visibility = View.GONE
        notesExpanded = false
        if (contact?.isGroup == true) {
            val members = contact?.members?.size
            membersContainer?.visibility = View.VISIBLE
            countView?.let {
                val count: String? = members?.let { memberCount ->
                    activity?.resources?.getQuantityString(R.plurals.contacts_group_member_count,
                            memberCount, memberCount)
                }
                it.text = count
            }
            if (TextUtils.isEmpty(contact?.notes)) {
                notesView?.visibility = View.GONE
                hasNotes = false
            } else {
                notesView?.visibility = View.VISIBLE
                hasNotes = true
                notesView?.apply{ text = contact?.notes }

            }
        } else {
            countView?.visibility = View.GONE
        }

    }

    /**
     * Computes the list's top margin: the action-mode margin when isReady() is true and the
     * separator exists, otherwise 0. A ListTouchListener is attached when that margin differs from
     * the current one, and the layout params are written back only on a change. Example: current 0
     * and dimension 48 px give a margin of 48 and one listener; a later call with isReady() false
     * writes 0 back.
     */
    private fun updateListMargin() {
        val layoutParams = recyclerView?.layoutParams as ViewGroup.MarginLayoutParams
        val listMargin = layoutParams.topMargin
        var newMargin: Int? = 0
        if (isReady() && separatorView != null) {
            newMargin = activity?.resources?.getDimension(R.dimen.action_mode_list_margin)?.toInt()
            if (newMargin == null || listMargin != newMargin) {
                attachScrollListener()
            }
        }
        if (newMargin != null && newMargin != listMargin) {
            layoutParams.topMargin = newMargin
            recyclerView?.layoutParams=layoutParams
        }
    }

    /**
     * Makes name, header and avatar visible at once and fades in the count, plus the notes and the
     * link when they apply. When the fade ends, full visibility is reapplied only if the state is
     * still EXPANDED, so a collapse during the animation wins.
     */
    private fun animateHeaderIn() {
        val animation = AnimationUtils.loadAnimation(activity, R.anim.fade_in)
        nameView?.visibility = View.VISIBLE
        headerView?.visibility =View.VISIBLE
        avatarView?.visibility = View.VISIBLE
        countView?.startAnimation(animation)
        if (hasNotes) {
            notesView?.startAnimation(animation)
        }
        if (notesExpanded) {
            showMoreView?.startAnimation(animation)
        }
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                if (collapseState == CollapseState.EXPANDED) {
                    setHeaderVisibility(View.VISIBLE)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /**
     * Mirror of animateHeaderIn: avatar and name vanish at once and the rest fade out. The final
     * hide happens only if the state is still COLLAPSED when the animation ends.
     */
    private fun animateHeaderOut() {
        val animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out)
        avatarView?.visibility = View.INVISIBLE
        nameView?.visibility = View.INVISIBLE
        countView?.startAnimation(animation)
        notesView?.startAnimation(animation)
        showMoreView?.startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                if (collapseState == CollapseState.COLLAPSED) {
                    setHeaderVisibility(View.INVISIBLE)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /**
     * Adds a one-gesture ListTouchListener. Each call adds a new instance, and each instance
     * removes itself on ACTION_UP.
     */
    private fun attachScrollListener() {
        recyclerView?.let {
            it.addOnItemTouchListener(ListTouchListener())
        }
    }

    private fun collapseAppBar() {
        appBarLayout?.setExpanded(false)
    }

    /**
     * Inflates the whole content layout and rebinds every view field, the search box and all
     * listeners, so it serves both first creation and re-creation after a configuration change.
     * The RecyclerView adapter is attached here only when the list adapter already exists;
     * otherwise onActivityCreated attaches it.
     */
    private fun inflateHeader(): View {
        val view = layoutInflater?.inflate(R.layout.group_details, null) as ViewGroup
        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar)
        headerView = view.findViewById<View>(R.id.group_header)
        avatarView = view.findViewById(R.id.group_avatar) as CircularImageView?
        nameView = view.findViewById(R.id.group_name)
        membersContainer = view.findViewById(R.id.group_members_container)
        countView = view.findViewById(R.id.group_member_count)
        notesView = view.findViewById(R.id.group_notes)
        showMoreView = view.findViewById(R.id.show_more)
        showMoreView?.setOnClickListener(InfoClickListener())
        progressContainer = view.findViewById(R.id.search_container)
        progressContainer?.visibility = if (searchActive) View.VISIBLE else View.GONE
        // Reassigning searchBox here makes every later search call act on the newly inflated box.
        searchBox = view.findViewById(R.id.SearchBox)
        searchBox.setHint(R.string.contact_group_search_hint)
        searchBox.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        searchBox.imeOptions = EditorInfo.IME_ACTION_DONE
        searchBox.addTextChangedListener(this)
        LoggableApplication.bidiHandler.applyTextDirection(searchBox, true)
        LoggableApplication.bidiHandler.applyTextDirection(nameView, true)
        LoggableApplication.bidiHandler.applyTextDirection(notesView, true)
        clearSearchView = view.findViewById(R.id.ClearSearch)
        clearSearchView?.setOnClickListener(View.OnClickListener { clearFilter(it) })
        emptyView = view.findViewById(R.id.SearchEmptyView)
        // Each layout of the header re-checks whether the notes or the name are truncated.
        val vto = (headerView as View).viewTreeObserver
        vto.addOnGlobalLayoutListener { updateHeaderOnLayout() }
        recyclerView = view.findViewById(R.id.group_members_list)
        recyclerView?.layoutManager= LinearLayoutManager(activity)
        if (adapter != null) {
            recyclerView?.adapter = GroupMembersAdapter(activity, adapter,
                    this, this)
        }
        appBarLayout = view.findViewById(R.id.appbar)
        appBarLayout?.addOnOffsetChangedListener(this)
        separatorView = view.findViewById(R.id.dateSeparator)
        return view
    }

    /**
     * Clearing the text fires onTextChanged, which hides this button and reruns the filter with an
     * empty string.
     */
    private fun clearFilter(view: View) {
        searchBox.setText("")
    }

    private fun updateHeaderOnLayout() {
        updateNotesVisibility()
    }

    /**
     * The lookup runs on the IO dispatcher while the calling thread waits in runBlocking until it
     * completes. The result replaces the adapter cursor only when requestTime is greater than the
     * current cursor's timestamp, or 0 when there is no cursor. Example: a current timestamp of
     * 5000 and a requestTime of 4990 leave the list unchanged.
     */
    private fun filterMembers(filter: String, requestTime: Long) {
        var lookupCursor: ContactsProvider.LookupCursor? = null
        // Run the lookup on a background context and wait for its result
        runBlocking {
            CoroutineScope(Dispatchers.IO).launch {
                lookupCursor = searchLookup(filter)
            }.join()
        }
        val lastTimestamp = if (adapter.getCursor() == null) 0L else (adapter.getCursor() as ContactsProvider.LookupCursor).getTimestamp()
        if (requestTime > lastTimestamp) {
            AppLogger.trace("lookup: Updating members cursor with asynch results for '%s'", filter)
            adapter.changeCursor(lookupCursor)
            updateEmptyState()
            (recyclerView?.adapter as GroupMembersAdapter?)?.refresh()
            listView.setSelection(0)
        }
    }

    /**
     * Returns null without a filter or contactId. Otherwise it asks the provider for a cursor over
     * this group's members that match filter, with 0 as the third argument.
     */
    private fun searchLookup(filter: String?): ContactsProvider.LookupCursor? {
        return if (filter != null && contactId != null) {
            contactsProvider.createCursor(filter, contactId, 0)
        } else null
    }

    /**
     * Header width in pixels from the header_width dimension, truncated toward zero.
     */
    private fun headerWidthPx(): Int {
        return resources.getDimension(R.dimen.header_width).toInt()
    }

    /**
     * Hides the keyboard using the fragment view's window token; nothing happens without an
     * activity or a view.
     */
    private fun hideKeyboard() {
        val activity: Activity = activity ?: return
        val inputMethodManager = (activity.getSystemService(Activity.INPUT_METHOD_SERVICE)) as InputMethodManager
        view?.let { inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    /**
     * When the filter was non-empty, clearing the text here fires onTextChanged and so an
     * unfiltered lookup, before searchActive is cleared.
     */
    private fun exitSearchMode() {
        progressContainer?.visibility = View.GONE
        searchBox.setText("")
        emptyView?.setText(R.string.contacts_no_group_members)
        hideKeyboard()
        searchActive = false
        updateHeaderMargin(true)
    }

    /**
     * Opens the group editor for the numeric id and does nothing when no contactId is known.
     */
    private fun openEditor() {
        val id = contactId?.getId()
        if(id != null) {
            startGroupEditor(activity as TravelerActivity?, id)
        }
    }

    /**
     * Closes the floating menu before leaving for the add-members screen.
     */
    private fun onAddMembersClicked(view: View) {
        fabMenu?.close()
        openAddMembers()
    }

    /**
     * The action-mode menu holds a single delete item, always shown as an action.
     */
    override fun onCreateActionMenu(menu: Menu): Boolean {
        val deleteMenuItem = menu.add(id, MENU_DELETE, 0, R.string.common_delete)
                .setIcon(R.drawable.ic_delete)
        MenuItemCompat.setShowAsAction(deleteMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    /**
     * Both action-mode transitions recompute the list margin, since updateListMargin depends on
     * isReady().
     */
    override fun startActionMode() {
        super.startActionMode()
        updateListMargin()
    }

    override fun onActionModeFinished() {
        super.onActionModeFinished()
        updateListMargin()
    }

    /**
     * The tapped row's labels hold the primary email first and, when present, alternate addresses
     * second; the display name stands in when the email is null. A contact id is required at the
     * position.
     */
    override fun onItemOpened(view: View, position: Int, id: Long) {
        val activity = activity
        val contactId = adapter.getContactIdAt(position)
        val displayName = adapter.getDisplayNameAt(position)
        val memberInfo = adapter.getLabelsAt(position)
        val primaryEmail = memberInfo[0] as String?
        val altAddresses = if (memberInfo.size > 1) memberInfo[1] as String? else null
        openContactDetails(activity, contactId!!, displayName, primaryEmail ?: displayName, altAddresses)
    }

    override fun toggleItemSelection(itemId: Int, view: View, position: Int) {
        super.toggleItemSelection(1, view, position)
    }

    /**
     * Forces the delete item visible each time the action menu is prepared.
     */
    override fun onPrepareActionMenu(menu: Menu): Boolean {
        val deleteMenuItem = Utilities.findItem(menu, id, MENU_DELETE)
        deleteMenuItem.isVisible = true
        return true
    }

    /**
     * The floating add button expands only when isReady() is false and the group has fewer than
     * 500 members, with an unknown member map counted as 0; otherwise it is closed. The offset
     * comes from the header_width dimension, with negative values clamped to 0. Example: 499
     * members expands, 500 closes.
     */
    protected open fun updateFooterMenu() {
        if (!isReady() && (if (contact?.members?.size != null) contact?.members?.size as Int else 0) < 500) {
            val footerBarHeight = resources.getDimension(R.dimen.header_width).toInt()
            fabMenu?.expand(R.drawable.ic_1plus, R.drawable.fab_background, if (footerBarHeight > 0) footerBarHeight else 0,
                    addClickListener)
        } else {
            fabMenu?.close()
        }
    }

    /**
     * When search was active, leaves search mode, rebuilds the menu and returns true. Otherwise it
     * returns false, so a caller can tell whether search used the request.
     */
    override fun isSearchEnabled(): Boolean {
        if (searchActive) {
            exitSearchMode()
            activity?.invalidateOptionsMenu()
            return true
        }
        return false
    }

    /**
     * Walks a copy of the member map, so removals from the live map do not disturb iteration. Each
     * key is a member name; its email is taken from the abbreviated name and compared
     * case-insensitively with every label of every selected row, and a match removes that member
     * and records the row. Afterwards the rows are animated out, action mode ends, the group is
     * written to the database, the cursor is reloaded, the menu is rebuilt when no members remain,
     * and a contacts sync is signalled.
     */
    fun removeSelectedMembers(selectedIndices: LinkedList<Int>) {
        val removedItemIndices = LinkedList<Int>()
        val clonedMembers = contact?.members?.clone() as HashMap<String, String>
        for (member in clonedMembers.keys) {
            val memberName = member
            val memberEmail = HtmlStringUtil.extractEmailAddress(HtmlStringUtil.abbreviateName(memberName))
            for (selectedIndex in selectedIndices) {
                val labels = adapter.getLabelsAt(selectedIndex) as List<String>
                for (label in labels) {
                    if (memberEmail.equals(label, true)) {
                        contact?.members?.remove(memberName)
                        removedItemIndices.add(selectedIndex)
                    }
                }
            }
        }
        notifyItemsRemoved(removedItemIndices)
        finishActionMode()
        contactsDatabase().update(contact)
        refreshCursor()
        if (contact?.members != null && contact?.members?.size == 0 && activity != null) {
            activity?.invalidateOptionsMenu()
        }
        Controller.signalSyncInternal(2, EnumSet.of(SyncItemType.CONTACTS))
    }

    /**
     * Notifies removals from the highest index down, so each notification refers to positions not
     * yet shifted by an earlier one. Indices include header rows, so the header count is
     * subtracted. Example: [2, 5, 3] with one header row notifies 4, 2, then 1.
     */
    private fun notifyItemsRemoved(removedItemIndices: LinkedList<Int>) {
        recyclerView?.let {
            removedItemIndices.sort()
            removedItemIndices.reverse()
            val headerViewsCount = listView.headerViewsCount
            for (removedItemIndex in removedItemIndices) {
                recyclerView?.let{it.adapter?.notifyItemRemoved(removedItemIndex - headerViewsCount)}
            }
        }
    }

    /**
     * Reloads the cursor and the contact on the UI thread, so callers on other threads can use it.
     */
    private fun refreshOnUiThread() {
        activity?.runOnUiThread {
            refreshCursor()
            refreshContact()
        }
    }

    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    /**
     * The clear button follows the raw text, while the filter uses the text with leading and
     * trailing characters up to space removed. An unchanged trimmed value skips the lookup.
     * Example: typing "ann " after "ann" keeps filterText "ann" and runs no lookup.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        AppLogger.info("lookup: group details onTextChanged, filter=%s", s)
        if (s.length > 0) {
            clearSearchView?.visibility = View.VISIBLE
        } else {
            clearSearchView?.visibility = View.GONE
        }
        val trimmed = s.toString().trim { it <= ' ' }
        if (filterText == trimmed) return
        filterText = trimmed
        filterMembers(trimmed, System.currentTimeMillis())
    }

    /**
     * Adds the five group actions only once a contact is loaded; onPrepareOptionsMenu then decides
     * their visibility and placement.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        if (contact != null) {

            Utilities.addDistinctMenuOption(menu, 0, MENU_SEARCH,
                    0, R.string.common_search)
                    .setIcon(R.drawable.ic_search)
            Utilities.addDistinctMenuOption(menu, 0, MENU_SEND_EMAIL,
                    0, R.string.contact_action_sametime)
                    .setIcon(R.drawable.ic_1sametime)
            Utilities.addDistinctMenuOption(menu, 0, MENU_NEW_EVENT,
                    0, R.string.cal_heading_NewEvent)
                    .setIcon(R.drawable.ic_new_event)
            Utilities.addDistinctMenuOption(menu, 0, MENU_EDIT,
                    0, R.string.contact_action_edit_group)
                    .setIcon(R.drawable.ic_edit)
            Utilities.addDistinctMenuOption(menu, 0, MENU_DELETE,
                    0, R.string.contact_remove_group_details)
                    .setIcon(R.drawable.ic_delete)
        }

    }

    /**
     * Closes the adapter's cursor once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter?.closeCursor()
    }

    /**
     * Up navigation removes only this fragment on tablets and finishes the activity elsewhere.
     * Delete asks for confirmation, with the group name wrapped for bidirectional text. The
     * Sametime item opens Compose with the group's display name as recipient, and search enters
     * search mode and rebuilds the menu so the search item disappears.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        AppLogger.trace("onOptionsItemSelected item is %d", item.itemId)
        val activity = activity as FragmentActivity?
                ?: return super.onOptionsItemSelected(item)
        val itemId = item.itemId
        if (itemId == android.R.id.home) {
            if(CommonUtil.isTablet(LoggableApplication.getContext())) {
                activity.supportFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            } else {
                activity.finish()
            }
            return true
        } else if (itemId == MENU_DELETE) {
            val title = activity.getString(R.string.contact_delete_dialog_title)
            val label = String.format(activity.getString(R.string.contact_group_delete_dialog_msg),
                    LoggableApplication.bidiHandler.unicodeWrap(contact?.display_name))
            Utilities.showDeleteConfirmationDialog(activity, title, label, R.string.contact_remove_group_details,
                    DialogInterface.OnClickListener { dialog, which -> onDeleteGroupConfirmed(activity, dialog, which) })
            return true
        } else if (itemId == MENU_EDIT) {
            openEditor()
            return true
        } else if (itemId == MENU_SEND_EMAIL) {
            val intent = Intent(activity, Compose::class.java)
                    .setAction(Intent.ACTION_SENDTO)
            activity.startActivity(intent
                    .putExtra("com.pelrara.sync.traveler.ComposeEmail.to_email_address",
                            contact?.display_name))
            return true
        } else if (itemId == MENU_NEW_EVENT) {
            openCalendarEvent()
            return true
        } else if (itemId == MENU_SEARCH) {
            enterSearchMode()
            activity.invalidateOptionsMenu()
            return true
        }
        return super.onOptionsItemSelected(item)

    }

    /**
     * Only the positive button deletes: the group is marked deleted in the database, a contacts
     * sync is signalled, and the activity goes back. Any other button leaves everything unchanged.
     */
    private fun onDeleteGroupConfirmed(activity: FragmentActivity, dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            contact?.let {
                val contactId = it.contactId
                contactsDatabase().markDeleted(contactId)
                Controller.signalSyncInternal(2, EnumSet.of(SyncItemType.CONTACTS))
                activity.onBackPressed()
            }
         }
    }

    /**
     * isCollapsing is 1 when the header is collapsed or the title window is active; isCollapsed is
     * 1 only when collapsed outside that window. Search is visible with members outside search
     * mode, and is an action only when fully collapsed. The Sametime and new-event items need
     * members, a name isPlainQuery accepts and a non-duplicate group, and move to overflow while
     * collapsing. Edit and delete are actions only for an empty group. Example: 3 members,
     * collapsed and titleShown false put search in the bar and the other two in overflow.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        contact?.let {
            val isSametimeEnabled = ContactsProvider.isPlainQuery(it.display_name)
            val isDuplicateGroup = contactsDatabase().isDuplicateGroup(contact)
            val isCollapsing = if (collapsingToolbar != null && (collapseState == CollapseState.COLLAPSED
                            || titleShown)) 1 else 0
            val isCollapsed = if (collapsingToolbar != null && collapseState == CollapseState.COLLAPSED
                    && !titleShown) 1 else 0
            val searchMenuItem = menu.findItem(MENU_SEARCH)
            val contactsSize = if (contact?.members?.size != null) contact?.members?.size as Int else 0
            searchMenuItem?.let {
                //Enable only atleast one group member exists and in non-search state
                if (contactsSize > 0 && !searchActive) {
                    searchMenuItem.isVisible = true
                    MenuItemCompat.setShowAsAction(searchMenuItem, if (isCollapsed != 0) MenuItem.SHOW_AS_ACTION_ALWAYS else MenuItem.SHOW_AS_ACTION_NEVER) //alwaysshow
                } else {
                    searchMenuItem.isVisible = false
                }
            }
            val smMenuItem = menu.findItem(MENU_SEND_EMAIL)
            smMenuItem?.let{
                //Enable only atleast one group member exists
                if (contactsSize > 0 && isSametimeEnabled && !isDuplicateGroup) {
                    smMenuItem.isVisible = true
                    MenuItemCompat.setShowAsAction(smMenuItem, if (isCollapsing != 0) MenuItem.SHOW_AS_ACTION_NEVER else MenuItem.SHOW_AS_ACTION_ALWAYS) //alwaysshow
                } else {
                    smMenuItem.isVisible = false
                }
            }
            val calMenuItem = menu.findItem(MENU_NEW_EVENT)
            calMenuItem?.let {
                //Enable only atleast one group member exists
                if (contactsSize > 0 && isSametimeEnabled && !isDuplicateGroup) {
                    calMenuItem.isVisible = true
                    MenuItemCompat.setShowAsAction(calMenuItem, if (isCollapsing != 0) MenuItem.SHOW_AS_ACTION_NEVER else MenuItem.SHOW_AS_ACTION_ALWAYS) //alwaysshow
                } else {
                    calMenuItem.isVisible = false
                }
            }
            val editMenuItem = menu.findItem(MENU_EDIT)
            editMenuItem?.let {
                //Show as action only when no group members exist
                MenuItemCompat.setShowAsAction(editMenuItem, if (contactsSize == 0) MenuItem.SHOW_AS_ACTION_ALWAYS else MenuItem.SHOW_AS_ACTION_NEVER)
            }
            val deleteMenuItem = menu.findItem(MENU_DELETE)
            deleteMenuItem?.let {
                //Show as action only when no group members exist
                MenuItemCompat.setShowAsAction(deleteMenuItem, if (contactsSize == 0) MenuItem.SHOW_AS_ACTION_ALWAYS else MenuItem.SHOW_AS_ACTION_NEVER)
            }
        }
    }

    /**
     * A presence change reloads the cursor but not the contact.
     */
    override fun onSametimeStatusChanged() {
        refreshCursor()
    }

    /**
     * Stores name, email, alternate addresses and the ContactId under the same keys
     * onActivityCreated reads, so a restored fragment rebuilds the same contact.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val helper = ContactEditorHelper.INSTANCE
        outState.putString("ContactName", helper.getContactName(arguments))
        outState.putString("ContactEmail", helper.getContactEmail(arguments))
        outState.putString("ContactAltAddresses", helper.getAltAddresses(arguments))
        outState.putParcelable("ContactIdObject", contactId)
        super.onSaveInstanceState(outState)
    }

    /**
     * Saved state is merged over a copy of the arguments, so saved values win for keys present in
     * both. The contact, id, adapter and list wrapper are all created here, and onStart, onResume
     * and refreshContact rely on them. The RecyclerView exists at this point only if inflateHeader
     * has already run.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity as? TravelerActivity ?: return

        val helper = activity.actionBarHelper
        helper?.setSubtitleVisible(false)

        if(CommonUtil.isTablet(LoggableApplication.getContext())) {
            activity.hideProgressIcon()
        }

        // CompatListView gives the base class a ListView whose selection and scroll calls are
        // forwarded to the RecyclerView.
        listView = CompatListView(activity, null)
        val args = if(this.arguments != null) this.arguments!!.clone() as Bundle else Bundle()
        if (savedInstanceState != null) {
            args.putAll(savedInstanceState)
        }
        val editorHelper = ContactEditorHelper.INSTANCE
        contact = editorHelper.getContact(activity, args)
        contactId = editorHelper.getContactId(activity, args)

        fabMenu = activity.getFragmentHelper()

        contactsProvider = ContactsProvider.getInstance(getActivity())

        adapter = ContactListAdapter2(getActivity(), this, contactsProvider,
                getIntegration(activity))

        recyclerView?.adapter = GroupMembersAdapter(getActivity(), adapter,
                this, this)
        selectedPositions = LinkedList<Any?>()
        titleView = activity.findViewById<View>(R.id.titleView) as TextView
        updateEmptyState()
        applyHintColor()
        updateHeaderMargin(true)
    }

    /**
     * Editor intents identify the group by type, id and lookup key, each of which is null when
     * contactId is unknown.
     */
    protected fun buildEditorIntent(activity: Activity?, c: Class<*>?): Intent {
        val intent = Intent(activity, c)
        intent.putExtra("com.pelrara.sync.traveler.contacts.callingFrom", 1)
        intent.putExtra("com.pelrara.sync.traveler.contacts.invocationType", 1)
        intent.putExtra("ContactType_", contactId?.getType())
        intent.putExtra("ContactId_", contactId?.getId())
        intent.putExtra("ContactLookupKey_", contactId?.getLookupKey())
        return intent
    }

    /**
     * Remembers the activity's drawer toggle state before showing Up and turning the drawer
     * indicator off; onStop restores both from this saved value.
     */
    override fun onStart() {
        super.onStart()
        val activity = activity?:return
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBarToggleOpen = (activity as TravelerActivity).isActionBarToggleOpen
        (activity as TravelerActivity).setDrawerIndicatorEnabled(false)
        listView.adapter = adapter
        adapter.setListView(listView)
        refreshCursor()

    }

    /**
     * Action mode is finished before the activity check, so it ends even without an activity.
     */
    override fun onStop() {
        super.onStop()
        finishActionMode()
        val activity = activity ?: return
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(actionBarToggleOpen)
        (activity as TravelerActivity).setDrawerIndicatorEnabled(actionBarToggleOpen)
    }

    /**
     * Saves the scroll and caret positions, then replaces the whole content with a freshly
     * inflated layout. In portrait during search the header is forced COLLAPSED, and a collapsed
     * header sets ignoreAppBarOffset so offset callbacks from the new layout cannot change
     * collapseState. refreshContact then rebinds the views and restores the search text, and the
     * saved scroll position is reapplied last.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        savedFirstVisiblePosition = listView.firstVisiblePosition
        savedCursorPosition = if (searchActive) searchBox.selectionStart else -1
        contentContainer?.removeAllViews()
        contentContainer?.addView(inflateHeader())
        if (searchActive && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            collapseState = CollapseState.COLLAPSED
        }
        if (collapseState == CollapseState.COLLAPSED) {
            ignoreAppBarOffset = true
        }
        refreshContact()
        listView.setSelection(savedFirstVisiblePosition)
        activity?.invalidateOptionsMenu()
    }

    /**
     * The empty body skips the base handling; onConfigurationChanged does the work instead.
     */
    override fun handleConfigurationChange(newConfig: Configuration) {
    }

    /**
     * The selection is copied before the dialog opens, so a confirmed removal acts on the rows
     * selected at that moment. The plural quantity is the number of selected rows.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        var handled = false
        if(item.itemId == MENU_DELETE) {
            handled = true
            val removedItemIndices = selectedPositions.clone() as LinkedList<Int>
            val activity = activity as TravelerActivity?
            val deleteMsg = activity?.getString(R.string.group_member_remove_dialog_title)
            val deleteLabel = activity?.resources?.getQuantityString(R.plurals.group_delete_dialog_summary, selectedPositions.size, selectedPositions.size)
            Utilities.showDeleteConfirmationDialog(activity, deleteMsg, deleteLabel,
                    R.string.group_member_remove_confirm_dialog_button_positive,
                    DialogInterface.OnClickListener { dialog, which -> onRemoveMembersConfirmed(removedItemIndices, dialog, which) })
        }
        return if(handled) true else super.onContextItemSelected(item)
    }

    /**
     * Only the positive button removes members.
     */
    private fun onRemoveMembersConfirmed(removedItemIndices: LinkedList<Int>, dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            removeSelectedMembers(removedItemIndices)
        }
    }

     /**
      * Chooses the editor by feature flag and prefills a one-hour event that starts one hour after
      * the time left by zeroUnits, with the group's display name as required attendee. Example: if
      * zeroUnits leaves 14:00, the event runs from 15:00 to 16:00. Always returns true.
      */
     fun openCalendarEvent(): Boolean {
        val calendarIntent = Intent(activity, if (FeatureFlags.INSTANCE.isUpdatedEventEditorEnabled()) {
            EventEditorComposableActivity::class.java
        } else {
            EventEditorActivity::class.java
        })
        val date = Calendar.getInstance()
        CalendarUtilities.zeroUnits(date, CalendarUtilities.UNITS_UPTO_CURRENTHOUR)
        date.add(Calendar.HOUR_OF_DAY, 1)
        calendarIntent.putExtra("com.pelrara.sync.traveler.eventEditor.eventEditor.", date.timeInMillis)
        calendarIntent.putExtra("com.pelrara.sync.traveler.eventEditor.startTime", date.timeInMillis)
        date.add(Calendar.HOUR_OF_DAY, 1)
        calendarIntent.putExtra("com.pelrara.sync.traveler.eventEditor.endTime", date.timeInMillis)
        calendarIntent.putExtra("com.pelrara.sync.traveler.eventEditor.eventType", 0)
        calendarIntent.putExtra("com.pelrara.sync.traveler.eventEditor.required", contact?.display_name)
        val activity = activity
        activity?.startActivity(calendarIntent)
        return true;
    }

    /**
     * Keeps the inflater for re-inflation in onConfigurationChanged and wraps the inflated layout
     * in a FrameLayout so it can be swapped out. Without an activity the container itself is
     * returned.
     */
    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        layoutInflater = inflater
        val activity = activity ?: return container
        contentContainer = FrameLayout(activity)
        contentContainer?.addView(inflateHeader())
        contentContainer?.let { return it }
        return container
    }

    /**
     * Maps the app-bar offset to title and collapse state. With dp10 as dpToPx(10), the title
     * counts as shown while the offset lies between nameView.top − titleView.bottom − dp10 and
     * nameView.top − titleView.top − dp10. Offsets up to the upper bound count as EXPANDED and
     * larger ones as COLLAPSED, and the menu is rebuilt only on transitions. Example: name top
     * 300, title top 20 and bottom 80, density 2 give bounds 200 and 260; offset −230 shows the
     * title while EXPANDED, and −270 is COLLAPSED.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (ignoreAppBarOffset) return
        var newState: CollapseState
        val scrollRange = Math.abs(verticalOffset)
        val titleExpanded = (nameView?.top ?: 0) - (titleView?.top ?: 0) - dpToPx(10)
        val titleCollapsed = (nameView?.top ?: 0) - (titleView?.bottom ?: 0) - dpToPx(10)
        val isTitleShown = scrollRange <= titleExpanded && scrollRange >= titleCollapsed
        if (isTitleShown) {
            if (!titleShown) {
                invalidateMenuOnUi()
                titleShown = true
            }
        } else {
            if (titleShown) {
                invalidateMenuOnUi()
                titleShown = false
            }
        }
        var changed = false
        if (scrollRange <= titleExpanded) {
            newState = CollapseState.EXPANDED
            if (collapseState != newState) {
                changed = true
            }
        } else if (scrollRange >= titleExpanded) {
            newState = CollapseState.COLLAPSED
            if (collapseState != newState) {
                changed = true
            }
        } else {
            newState = CollapseState.TRANSITIONING
            if (collapseState != newState) {
                changed = true
            }
        }
        if (changed) {
            applyCollapseState(newState)
        }
        collapseState = newState
    }

    /**
     * Rebuilds the menu for the new state. Collapsing moves the name into the status text and
     * fades the header out; expanding outside search clears the status text, runs exitSearchMode
     * and fades the header in.
     */
    protected fun applyCollapseState(newState: CollapseState) {
        val activity = activity
        activity?.supportInvalidateOptionsMenu()
        if (newState == CollapseState.COLLAPSED) {
            screenHeader.setStatusText(nameView?.text.toString())
            animateHeaderOut()
        }
        if (!searchActive && newState == CollapseState.EXPANDED) {
            screenHeader.setStatusText(null)
            exitSearchMode()
            animateHeaderIn()
        }
    }

    /**
     * ListTouchListener and CompatListView use this to reach the current RecyclerView.
     */
    fun getListView(): RecyclerView? {
        return recyclerView
    }

    /**
     * Reloads the contact, then registers with the database and the provider; onPause removes both
     * registrations.
     */
    override fun onResume() {
        super.onResume()
        refreshContact();
        ContactsDatabase.getInstance(getActivity()).registerListener(this, 1000)
        contactsProvider.addListener(this)
        listView.setSelection(savedFirstVisiblePosition)
    }

    /**
     * Saves the scroll and caret positions for onResume and refreshContact, and sets
     * ignoreAppBarOffset so offsets reported while paused are ignored.
     */
    override fun onPause() {
        super.onPause()
        ContactsDatabase.getInstance(getActivity()).unRegisterListener(this)
        contactsProvider.removeListener(this)
        savedFirstVisiblePosition = listView.firstVisiblePosition
        savedCursorPosition = if (searchActive) searchBox.selectionStart else -1;
        ignoreAppBarOffset = true
    }

    /**
     * Asks the activity to rebuild the options menu; does nothing without an activity.
     */
    fun invalidateMenuOnUi() {
        val activity = activity
        activity?.supportInvalidateOptionsMenu()
    }


   /**
     * Refresh contact form
     */
    fun refreshContact() {
        // Reloads the group through ContactsProvider when an id is known, and finishes the
        // activity when no contact results. The header is bound first, then the search text and
        // caret are restored, the caret only when it falls within the text. Content size, list
        // margin, floating menu and empty state follow, and header state comes last, since it may
        // rewrite the status text that refreshContent cleared.
        val activity = activity ?: return
        if (contactId !=null) {
            contact = ContactsProvider.getInstance(activity).getContact(contactId)
        }
        if (contact != null) {
          avatarView?.setImageResource(R.drawable.avatar2)
            nameView?.text = LoggableApplication.bidiHandler.unicodeWrap(contact?.fullNameFromParts())
            bindContactHeader()
            if (searchActive) {
                if (searchBox.text.toString() != filterText) {
                    searchBox.setText(filterText)
                }
                if (savedCursorPosition != -1 && savedCursorPosition <= searchBox.text.length) {
                    searchBox.setSelection(savedCursorPosition,savedCursorPosition)
                }
            }
            refreshContent()
            updateListMargin()
            updateFooterMenu()
            updateEmptyState()
            updateHeaderState()
        } else {
            activity.finish()
        }
    }

    /**
     * Open, so a subclass may supply another database; this one is obtained through the
     * application context.
     */
    protected open fun contactsDatabase(): ContactsDatabase {
            return ContactsDatabase.getInstance(LoggableApplication.getContext())
    }

    /**
     * Sizes the header and the toolbar to header_width and resets the toolbar to transparent with
     * empty status text. Nothing happens before the header exists.
     */
    override fun refreshContent() {
        headerView?.let {
            headerView?.layoutParams?.width = headerWidthPx()
            headerView?.requestLayout()
            val activity = activity as TravelerActivity?
            activity?.let{
                val helper = it.actionBarHelper
                helper?.let {
                    it.setToolbarWidth(headerWidthPx())
                    it.setStatusText("")
                    it.setToolbarColor(Color.TRANSPARENT)
                }
            }
        }
    }

    /**
     * Touch listener that removes itself once a touch gesture ends
     */
    inner class ListTouchListener : RecyclerView.OnItemTouchListener {
        /**
         * Detaches this listener from the current RecyclerView.
         */
        private fun removeListener() {
            val listView = this@GroupDetailsFragment.getListView()
            listView?.let {listView.removeOnItemTouchListener(this)}
        }

        override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                removeListener();
            }
        }

        /**
         * While attached, intercepts every event except ACTION_UP, so the gesture goes to this
         * listener instead of to the rows. On ACTION_UP it removes itself and lets the event
         * through.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (e.action == MotionEvent.ACTION_UP) {
                removeListener();
                return false;
            }
            return true
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

    /**
     * Holds no rows itself; child and position queries are answered from the RecyclerView. List
     * positions include header rows and adapter positions exclude them.
     */
    inner class CompatListView(context: Context, attrs: AttributeSet?) : PullToRefreshListView(context, attrs) {

        /**
         * Unchecks every selected position without emptying selectedPositions.
         */
        override fun clearChoices() {
            for (position in selectedPositions) {
                setItemChecked(position as Int, false)
            }
        }

        /**
         * Returns the view bound to the given position, or null when that row is not laid out.
         * Here the index is used directly as an adapter position, while the other overrides
         * subtract headerViewsCount.
         */
        override fun getChildAt(index: Int): View? {
            val recyclerView = this@GroupDetailsFragment.getListView()
            recyclerView?.let {
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(index)
                if (viewHolder != null) {
                    return viewHolder.itemView
                }
            }
            return null
        }

        override fun getChildCount(): Int {
            val recyclerView = this@GroupDetailsFragment.getListView()
            return if(recyclerView!= null) recyclerView.childCount else 0
        }

        /**
         * Example: first visible adapter position 4 with one header row reports 5.
         */
        override fun getFirstVisiblePosition(): Int {
            val recyclerView = this@GroupDetailsFragment.getListView()
            val layoutManager: LinearLayoutManager? = recyclerView?.layoutManager as LinearLayoutManager?
            val firstVisiblePosition: Int = layoutManager?.findFirstVisibleItemPosition() ?: 0
            return firstVisiblePosition + getHeaderViewsCount();
        }

        /**
         * Converts the list position to an adapter position before asking the adapter for the id.
         */
        override fun getItemIdAtPosition(position: Int): Long {
            return this@GroupDetailsFragment.adapter.getItemId(position - headerViewsCount)
        }

        /**
         * Checked state comes from selectedPositions, not from the row views.
         */
        override fun isItemChecked(position: Int): Boolean {
            return selectedPositions.contains(position)
        }

        /**
         * Only a laid-out CheckableLinearLayout row is updated; rows off screen are left
         * untouched. Example: position 3 with one header row touches adapter position 2.
         */
        override fun setItemChecked(position: Int, checked: Boolean) {
            this@GroupDetailsFragment.getListView()?.let {
                var viewHolder = it.findViewHolderForAdapterPosition(position - headerViewsCount)
                if (viewHolder != null) {
                    var childView = viewHolder.itemView
                    childView?.let {
                        if (it is CheckableLinearLayout) {
                            it.setChecked(checked)
                            return
                        }
                    }
                }
            }
        }

        /**
         * Scrolls so the matching adapter position sits top pixels below the list's top edge.
         */
        override fun setSelectionFromTop(index: Int, top: Int) {
            val recyclerView = this@GroupDetailsFragment.getListView()
            val layoutManager: LinearLayoutManager? = recyclerView?.layoutManager as LinearLayoutManager?
            layoutManager?.let {layoutManager.scrollToPositionWithOffset(index - headerViewsCount, top)}
        }
    }

    /**
     * Opens ContactInfoDialog with the current contact when "More" is tapped.
     */
    inner class InfoClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val fragment = ContactInfoDialog()
            fragment.setContact(contact)
            fragment.showDialog(fragmentManager, null)
        }
    }

    enum class CollapseState {
        EXPANDED,
        COLLAPSED,
        TRANSITIONING
    }

    /**
     * Menu ids are consecutive from Menu.FIRST and shared by the options menu and the action menu.
     */
    companion object GroupNavigator {
        private const val MENU_SEARCH = Menu.FIRST
        private const val MENU_SEND_EMAIL = Menu.FIRST + 1
        private const val MENU_NEW_EVENT = Menu.FIRST + 2
        private const val MENU_EDIT = Menu.FIRST + 3
        private const val MENU_DELETE = Menu.FIRST + 4

        /**
         * Unlike buildEditorIntent, identifies the contact by its numeric id alone.
         */
        private fun buildLaunchIntent(context: Context,
                                      c: Class<*>, contactId: Int): Intent {
            val intent = Intent(context, c)
            intent.putExtra("com.pelrara.sync.traveler.contacts.callingFrom", 1)
            intent.putExtra("com.pelrara.sync.traveler.contacts.invocationType", 1)
            intent.putExtra("ContactId_", contactId)
            return intent
        }

        /**
         * Converts using the system display density and truncates: at density 2.625, 10 dp gives
         * 26 px.
         */
        fun dpToPx(dp: Int): Int {
            return (dp * Resources.getSystem().displayMetrics.density).toInt()
        }

        /**
         * Uses the fragment host when the activity has a status view and a separate activity
         * otherwise; no caller fragment is passed.
         */
        fun startGroupEditor(activity: TravelerActivity?, contactId: Int) {
            if (activity == null) return
            if (StatusViewChecks.hasStatusView(activity)) {
                activity.startFragmentIntent(buildLaunchIntent(activity, GroupEditorFragment::class.java, contactId), null)
            } else {
                val editorIntent = buildLaunchIntent(activity, GroupEditorActivity::class.java, contactId)
                activity.startActivity(editorIntent)
            }
        }
    }
}
