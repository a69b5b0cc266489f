package com.pelrara.sync.traveler.contacts

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.pelrara.android.common.CommonUtil
import com.pelrara.sync.client.BaseStore
import com.pelrara.sync.client.Contact
import com.pelrara.sync.client.Email
import com.pelrara.sync.client.EmailStore
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.DrawableIds2
import com.pelrara.sync.traveler.ResourceIds
import com.pelrara.sync.traveler.StatusViewChecks
import com.pelrara.sync.traveler.StringIds
import com.pelrara.sync.traveler.TextIds
import com.pelrara.sync.traveler.TravelerListFragment
import com.pelrara.sync.traveler.android.common.TravelerActivity
import com.pelrara.sync.traveler.mail.FolderCursorFactory
import com.pelrara.sync.traveler.mail.FolderCursors
import com.pelrara.sync.traveler.mail.EmailListAdapter as MailListAdapter
import com.pelrara.sync.traveler.mail.MailMessageFragment

/**
 * Lists every mail matching any of the contact's unique addresses. A clicked row opens a
 * MailMessageFragment tagged "ViewMailFragment", either in the side panel (landscape with a status
 * view) or in the main panel. A store listener is kept registered from onStart to onStop.
 */
class ContactEmailListFragment : TravelerListFragment(), AdapterView.OnItemClickListener {

    // State
    var contact: Contact? = null
    /**
     * Token of the last store change handled. A change carrying the same token object (identity
     * compare) is skipped, so a repeat notification does not requery the folders.
     */
    var changeToken: Any? = null
    private var selectedView: View? = null // Remember last selected item (tablet only).
    private var adapter: MailListAdapter? = null
    private var changeListener: BaseStore.ChangeListener? = null

    private var savedPosition = 0           // state to restore when resumed
    private var selectedPosition = 0        // list position of the mail being viewed
    /**
     * Long.MIN_VALUE after restore means no mail was being viewed. Any other value reopens that
     * mail in onActivityCreated.
     */
    private var selectedLuid = 0L
    private var showingMoveMailDialog = false
    private var selectedEmail: Email? = null
    /**
     * Used by the next addViewMailFragment only, then cleared, so later opens start without the
     * old state.
     */
    private var pendingViewMailState: Parcelable? = null        // restored from here if isViewMailShowing after restore

    private fun findViewMailFragment(): Fragment? {
        val activity = activity
        return if (activity != null && activity.supportFragmentManager != null) {
            activity.supportFragmentManager.findFragmentByTag("ViewMailFragment")
        } else {
            null
        }
    }

    private fun getViewMailTransactionId(): Int? {
        var transactionId: Int? = null
        // Close/remove the old fragment
        val viewMailFragment = findViewMailFragment()
        val activity = activity
        if (viewMailFragment != null &&
                activity != null &&
                activity.supportFragmentManager != null) {
            val transaction = activity.supportFragmentManager.beginTransaction()
                    ?.remove(viewMailFragment)
            if (transaction != null) {
                transactionId = transaction.commit()
            }
        }
        return transactionId
    }

    override fun getListBackgroundColor(): Int {
        return DrawableIds2.listBackground
    }

    /**
     * Show MailMessageFragment
     * If showing already forcefully refresh if its from saved instance
     *
     * @param email mail to show
     * @param refresh force refresh if already displayed
     */
    fun addViewMailFragment(email: Email?, refresh: Boolean = false) {

        if (email != null) {
            // The existing fragment is refreshed, but a new MailMessageFragment is still built and
            // added below.
            if (isViewMailShowing() && refresh) {
                // refresh existing
                val viewMailFragment = findViewMailFragment() as? MailMessageFragment
                if (viewMailFragment != null) {
                    viewMailFragment.refresh()
                }
            }
            val travelerActivity = activity as? TravelerActivity
            if (travelerActivity != null) {
                travelerActivity.getFragmentHelper()?.close()

                if (!StatusViewChecks.hasStatusView(travelerActivity)) {
                    val actionBarHelper = travelerActivity.actionBarHelper
                    if (actionBarHelper != null) {
                        actionBarHelper.setToolbarWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                        actionBarHelper.setToolbarColor(ContextCompat.getColor(LoggableApplication.getInstance(), StringIds.viewMailToolbarColor))
                    }
                }
            }

            val args = Bundle()
            args.putBoolean("com.pelrara.sync.traveler.extra.highlightSelection", true)
            args.putBoolean("ViewingFromContactsView", true)
            args.putLong("com.pelrara.sync.clientemail_luid", email.luid)
            // Deleted mail passes the fixed folder id 5 instead of email.folder.
            args.putLong("com.pelrara.sync.clientfolder_luid", if (email.isDeleted) 5L else email.folder)
            // The refresh flag is passed on as "showingMoveMailDialog".
            args.putBoolean("showingMoveMailDialog", refresh)
            if (pendingViewMailState != null) {
                args.putParcelable("ViewMailFragmentState", pendingViewMailState)
                pendingViewMailState = null
            }

            val viewMailFragment = MailMessageFragment()

            viewMailFragment.setArguments(args)
            viewMailFragment.setContentProvider(FolderCursorFactory(email.luid))

            val currentActivity = activity
            if (currentActivity != null) {
                val fragmentTransaction = currentActivity.supportFragmentManager.beginTransaction()
                // Landscape with a status view puts the mail beside the list. Otherwise the old
                // viewer goes through getViewMailTransactionId before the new one is placed in the
                // main panel.
                if (CommonUtil.isLandscape(LoggableApplication.getInstance()) && StatusViewChecks.hasStatusView(currentActivity)) {
                    // Have the viewing panel take up the landscape side.
                    fragmentTransaction.replace(ResourceIds.sidePanel, viewMailFragment, "ViewMailFragment")
                } else {
                    // Remove the existing fragment and add the new one
                    getViewMailTransactionId()
                    fragmentTransaction.add(ResourceIds.mainPanel, viewMailFragment, "ViewMailFragment")
                }
                fragmentTransaction.commit()
            }
        }
    }

    /**
     * @return MailMessageFragment, if it exists, else null
     */
    protected open fun getViewMailFragment(): MailMessageFragment? {
        var viewMailFragment: MailMessageFragment? = null
        val activity = activity
        if (activity != null) {
            val travelerActivity = activity as TravelerActivity
            val frag = travelerActivity.findFragmentByClassName(MailMessageFragment::class.java.name)
            viewMailFragment = frag as MailMessageFragment
        }
        return viewMailFragment
    }

    fun getEmptyText(context: Context, contact: Contact?): String {
        var emptyText: String? = null
        if (contact != null) {
            emptyText = context.getString(TextIds.emptyMailListForContact, LoggableApplication.getNameFormatter().formatName(contact.displayNameFromData))
        }
        // A null contact yields Contact.getNoNameString() rather than the per-contact empty text.
        return if (emptyText != null) emptyText else Contact.getNoNameString()
    }

    fun createChangeListener(): BaseStore.ChangeListener {
        return BaseStore.ChangeListener { what, token -> onStoreChange(what, token) }
    }

    /**
     * @return first visible row in list
     */
    fun getVisibleFirstPosition(): Int {
        return if (isVisible) {
            // While not visible this returns 0, so a saved position then points at the top of the
            // list.
            listView.firstVisiblePosition
        } else {
            0
        }
    }

    /**
     * @return Bundle containing keys to restore the state of this ContactEmailListFragment
     */
    fun saveViewState(): Bundle {
        val savedInstanceState = Bundle()

        var visibleFirstPosition = 0

        // Determine Wich visible list position to remember forr later.
        // If viewing mail the landscape side of the panel is considered visible.
        if (isViewMailShowing()) {
            // In landscape we want to use the position where MailMessageFragment was open (if available)
            // as the said is visible side by side with the list ...
            if (CommonUtil.isLandscape(LoggableApplication.getInstance()) && StatusViewChecks.hasStatusView(activity)) {
                // Sorry the best we can do.
                if (arguments != null) {
                    // The list shares the screen with the mail here, so the position from the
                    // original arguments is reused. It is 0 if absent.
                    visibleFirstPosition = arguments!!.getInt("savedPosition", 0)
                }
            } else {
                // If not landscape, use the first visible potision.
                visibleFirstPosition = getVisibleFirstPosition()
            }

            // If MailMessageFragment is shown use it to preserve its bundle state
            val viewMailFrag = getViewMailFragment()
            if (viewMailFrag != null) {
                val email = viewMailFrag.email
                if (email != null) {
                    selectedLuid = email.luid
                    showingMoveMailDialog = viewMailFrag.isMoveInProgress
                    savedInstanceState.putLong("luid", selectedLuid)
                    savedInstanceState.putBoolean("showingMoveMailDialog", showingMoveMailDialog)
                    // selectedPosition is the clicked row, restored later as
                    // "savedViewingPosition".
                    savedInstanceState.putInt("savedViewingPosition", selectedPosition)

                    // Save MetaData
                    val metaData = viewMailFrag.savedProviderState
                    if (metaData != null) {
                        // Only this path saves "viewMailMetaData"; onSaveInstanceState does not.
                        savedInstanceState.putParcelable("viewMailMetaData", metaData)
                    }
                }
            }
        } else {
            // Ask the list for the first visible
            visibleFirstPosition = getVisibleFirstPosition()
        }

        savedInstanceState.putInt("savedPosition", visibleFirstPosition)

        return savedInstanceState
    }

    /*
     * Use the instances FragmentManager to decide if the fragment is showing.
     */
    open fun isViewMailShowing(): Boolean {
        var viewMailFragment: Fragment? = null
        val activity = activity
        if (activity != null && activity.supportFragmentManager != null) {
            viewMailFragment = activity.supportFragmentManager.findFragmentByTag("ViewMailFragment")
        }
        // A fragment found by tag but being removed, detached or hidden counts as not showing.
        return viewMailFragment != null && !viewMailFragment.isRemoving && !viewMailFragment.isDetached && viewMailFragment.isVisible
    }

    /**
     * Get ViewMail out of our face
     * if found and removed the caller can assume ViewMail was showing
     * @return true if mail was showing and removed
     */
    fun removeViewMailFragment(): Boolean {
        val activity = activity
        var removed = false

        if (activity != null && activity.supportFragmentManager != null) {
            val viewMailFragment = findViewMailFragment()

            if (viewMailFragment != null) {
                // Close/remove the old fragment
                activity.supportFragmentManager.beginTransaction()
                        .remove(viewMailFragment)
                        .commit()
                removed = true
                activity.supportFragmentManager.executePendingTransactions()
            }
        }
        // False when no fragment was found, so openSavedMail then skips reopening.
        return removed
    }

    /**
     * Always returns false. On the way it clears the activated row and, if mail was showing, puts
     * the ContactDetailFragment back in the main panel under "ContactHeaderFragmentTag".
     */
    override fun isSearchEnabled(): Boolean {
        if (selectedView != null) {
            selectedView!!.isActivated = false
            selectedView = null
        }

        // Remove MailMessageFragment
        if (isViewMailShowing()) {
            removeViewMailFragment()

            // Restore the ContactHeaderFragment
            val activity = activity
            if (activity != null) {
                val travelerActivity = activity as TravelerActivity
                val frag = travelerActivity.findFragmentByClassName(ContactDetailFragment::class.java.name)
                val contactDetailFragment: ContactDetailFragment?

                if (frag is ContactDetailFragment) {
                    contactDetailFragment = frag
                } else {
                    contactDetailFragment = null
                }

                if (contactDetailFragment != null) {
                    travelerActivity.supportFragmentManager.beginTransaction()
                            .replace(ResourceIds.mainPanel, contactDetailFragment, "ContactHeaderFragmentTag")
                            .commit()
                }
            }
        }
        return false
    }

    fun clearActivatedView() {
        if (selectedView != null) {
            selectedView!!.isActivated = false
            selectedView = null
        }
    }

    /**
     * Scroll the list to a position.
     * @param position ListView position
     */
    fun restoreListPosition(position: Int) {
        if (isVisible) {
            val firstChild = listView.getChildAt(0)
            val topOffset: Int
            if (firstChild != null) {
                // Keeps the current first child's pixel offset. For example, a first child at top
                // -20 and position 7 puts row 7 at -20.
                topOffset = firstChild.top
            } else {
                topOffset = 0
            }
            // Does nothing until the fragment is visible.
            listView.setSelectionFromTop(position, topOffset)
        }
    }

    open fun openSavedMail() {
        val removed = removeViewMailFragment() // get ViewMail out of our face...
        if (removed) {
            // Reopens whatever row now sits at selectedPosition. If that row is not an Email, the
            // viewer stays closed.
            val item = listView.adapter.getItem(selectedPosition)
            val email = item as? Email
            if (email != null) {
                addViewMailFragment(email)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The viewer is removed on every configuration change, since the side-or-main panel choice
        // depends on orientation.
        removeViewMailFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (adapter != null)
            adapter!!.destroy()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = listView.adapter.getItem(position)
        val email = item as? Email
                ?: return

        // Clicking the mail already shown does nothing. A different row, or any row while the
        // viewer is closed, opens it.
        if (!isViewMailShowing() || email != selectedEmail) {
            selectedEmail = email
            selectedPosition = position
            addViewMailFragment(email)

            // Only tablets keep the row highlight. clearActivatedView or isSearchEnabled clears
            // it.
            if (CommonUtil.isTablet(LoggableApplication.getInstance())) {
                // Save last clicked item
                view?.isActivated = true
                selectedView = view
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        var item = menu.findItem(BaseContactListFragment.ITEM_ID_11) // Prevent multiselect
        if (item != null) {
            item.isVisible = false
        }
        item = menu.findItem(BaseContactListFragment.ITEM_ID_12) // Prevent multiselect
        if (item != null) {
            item.isVisible = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Always the live first visible row, unlike the landscape branch of saveViewState.
        outState.putInt("savedPosition", getVisibleFirstPosition())

        // Identify the Contact/Company Info
        if (arguments != null) {
            // Copied so onActivityCreated can find the contact again from saved state merged over
            // the arguments.
            val contactIdObject = arguments!!.getParcelable<Parcelable>("ContactIdObject")
            outState.putParcelable("ContactIdObject", contactIdObject)
        }

        // If MailMessageFragment is shown use it to preserve its bundle state
        if (isViewMailShowing()) {
            val activity = activity
            if (activity != null) {
                val viewMailFragment = activity.supportFragmentManager.findFragmentByTag("ViewMailFragment") as? MailMessageFragment
                if (viewMailFragment != null) {
                    val email = viewMailFragment.email
                    if (email != null) {
                        selectedLuid = email.luid
                        showingMoveMailDialog = viewMailFragment.isMoveInProgress
                        outState.putLong("luid", selectedLuid)
                        outState.putBoolean("showingMoveMailDialog", showingMoveMailDialog)
                        outState.putInt("savedViewingPosition", selectedPosition)
                    }
                }
            }
        }

        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Keep the registered listener so onStop unregisters the same one
        val listener = createChangeListener()
        changeListener = listener
        EmailStore.instance().registerListener(listener, 250L)
    }

    override fun onStop() {
        super.onStop()
        EmailStore.instance().unRegisterListener(changeListener)
    }

    /**
     *
     * @param savedInstanceState
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity ?: return

        //
        // Assume we were started with a contact id ...
        //

        val args: Bundle = arguments?.let { it.clone() as Bundle } ?: Bundle()

        // Saved keys are merged over a clone, so they override the arguments without altering the
        // fragment's own Bundle.
        if (savedInstanceState != null) { args.putAll(savedInstanceState) }

        // The contact is resolved in order: contact id, then "ContactBundle", then the activity
        // intent's URI via findContact and finally getContactForUri.
        val id = ContactEditorHelper.INSTANCE.getContactId(activity, args)
        if (id != null) {
            contact = ContactsProvider.getInstance(LoggableApplication.getInstance()).getContact(id)
        }
        if (contact == null && args.containsKey("ContactBundle")) {
            contact = ContactEditorHelper.INSTANCE.getContact(activity, args)
        }
        // No explicit contact specified.
        // We might have another kind of intent directing us to this contact ...
        val viewContactUri = requireActivity().intent.data
        if (contact == null && viewContactUri != null) {
            contact = ContactEditorHelper.INSTANCE.findContact(requireContext(), viewContactUri)
            if (contact == null) {
                contact = ContactEditorHelper.INSTANCE.getContactForUri(requireContext(), viewContactUri)
            }
        }

        savedPosition = args.getInt("savedPosition", 0)
        selectedPosition = args.getInt("savedViewingPosition", 0)
        selectedLuid = args.getLong("luid", Long.MIN_VALUE)
        showingMoveMailDialog = args.getBoolean("showingMoveMailDialog", false)
        if (selectedLuid != Long.MIN_VALUE) {
            if (args.containsKey("viewMailMetaData")) {
                pendingViewMailState = args.getParcelable("viewMailMetaData")
            }
            // getMailByLuid may yield null, and addViewMailFragment ignores a null email.
            addViewMailFragment(EmailStore.instance().getMailByLuid(selectedLuid), showingMoveMailDialog)
        }

        changeListener = createChangeListener()
        var cursor: Cursor? = null
        // With no contact the cursor stays null and the empty view shows the no-name text.
        if (contact != null) { cursor = FolderCursors.INSTANCE.searchMailFoldersForAddresses(activity, contact!!.allUniqueEmailAddresses) }
        adapter = EmailListAdapter(activity, cursor, true, null)

        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.onItemClickListener = this
        listView.dividerHeight = 0
        // Re-checks the restored viewing row in single-choice mode.
        if (selectedLuid != Long.MIN_VALUE) listView.setItemChecked(selectedPosition, true)

        val emptyTextView = listView.emptyView
        (emptyTextView as TextView).text = getEmptyText(activity, contact)

        onSetupList()
    }

    override fun onResume4() {
        super.onResume4()

        // The adapter is attached on resume, and the position is restored after it so the list has
        // rows to scroll to.
        listView.adapter = adapter
        restoreListPosition(savedPosition)
    }

    private fun onStoreChange(what: Int, token: Any?) {
        when (what) {
            // Only these change codes requery the list; all others are ignored. The work is posted
            // to the UI thread because it touches the adapter and fragments.
            4, 100, 105, 110, 112, 113, 114, 115 -> {
                val activity = getActivity() ?: return
                activity.runOnUiThread { updateAddressesOnUi(token, activity, what) }
            }
            else -> return
        }// Type of interest

    }

    private fun updateAddressesOnUi(token: Any?, activity: Activity, what: Int) {
        // Changes are skipped when no contact was resolved.
        if (token !== changeToken && contact != null) {
            changeToken = token
            if (adapter != null) {
                adapter!!.replaceCursor(FolderCursors.INSTANCE.searchMailFoldersForAddresses(
                        activity, contact!!.allUniqueEmailAddresses))
            }

            // Have the mail the user is viewing changed in scope ?
            if (what == 112) {
                // Only change 112 closes and reopens the mail being viewed.
                openSavedMail()
            }
        }
    }

    companion object
}
