/*
 * Shows one contact as a header (photo, name and chat presence) above a two-page pager with
 * details and emails tabs, and drives the host's toolbar and floating action button for it.
 * onActivityCreated resolves the contact from arguments, saved state or the host intent's URI.
 * refreshContent2 reloads it through ContactsProvider and fills the header, refreshContent sizes
 * the header and styles the toolbar for the current tab, and updateFloatingActions picks the
 * button's action. Contact-change and presence callbacks funnel into scheduleRefresh or
 * updateEmailBadge; those listeners are added in onResumeFragment and removed in onPauseFragment.
 * The host's up button and drawer state are saved in onStart and restored in onStop.
 */
package com.pelrara.sync.traveler.contacts

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pelrara.android.common.AppUtils
import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.PermissionPromptHelper
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.android.common.ui.view.CircularImageView
import com.pelrara.sync.client.BaseStore
import com.pelrara.sync.client.Contact
import com.pelrara.sync.client.ContactsDatabase
import com.pelrara.sync.client.Email
import com.pelrara.sync.client.EmailStore
import com.pelrara.sync.client.FavoritesManager
import com.pelrara.sync.client.TravelerNotificationManager
import com.pelrara.sync.client.Util
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.DrawableIds2
import com.pelrara.sync.traveler.ResourceIds
import com.pelrara.sync.traveler.ResourceIdsA
import com.pelrara.sync.traveler.StringIds
import com.pelrara.sync.traveler.TravelerFragment
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.ViewIds
import com.pelrara.sync.traveler.android.common.ExpandableFabMenu
import com.pelrara.sync.traveler.android.common.FeatureFlags
import com.pelrara.sync.traveler.android.common.SametimeIntegration
import com.pelrara.sync.traveler.android.common.SametimeIntegrationProvider
import com.pelrara.sync.traveler.android.common.ThumbnailProvider
import com.pelrara.sync.traveler.android.common.TravelerActivity
import com.pelrara.sync.traveler.android.service.Controller
import com.pelrara.sync.traveler.android.service.SyncItemType
import com.pelrara.sync.traveler.mail.Compose
import com.pelrara.sync.traveler.mail.MailUtilities
import com.pelrara.sync.traveler.mail.MailMessageFragment
import com.pelrara.sync.traveler.ActionBarController
import java.util.EnumSet

open class ContactDetailFragment : TravelerFragment(),
    SametimeIntegrationProvider,
    SametimeIntegration.SametimeStatusListener,
    BaseStore.ChangeListener,
    ContactChangeListener {

    /**
     * Content view handed to the framework; its single child, the inflated header and pager
     * layout, is replaced on each configuration change.
     */
    private var rootLayout: FrameLayout? = null
    private var headerView: View? = null
    private var photoView: CircularImageView? = null
    private var nameView: TextView? = null
    private var emailIcon: ImageView? = null
    private var textEmailLabel: TextView? = null
    private var viewPager: ViewPager? = null
    private var tabLayout: SlidingTabLayout? = null
    /**
     * First pager page; reassigned by the adapter both when it creates a page and when a restored
     * page is instantiated.
     */
    private var detailsFragment: ContactDetailsFragment? = null
    @JvmField
    var mailFragment: ContactEmailListFragment? = null
    /**
     * True while a mail view is shown or restored from saved arguments; it widens the toolbar to
     * full width in refreshContent and forces the emails tab in onResumeFragment.
     */
    private var viewingMail: Boolean = false

    @JvmField
    var mCurrentContactId: ContactsProvider.ContactId? = null
    @JvmField
    var mCurrentContact: Contact? = null
    private var mContactsProvider: ContactsProvider? = null

    /**
     * Copied from the contact on each refresh and flipped at once by favoriteListener before the
     * store is updated.
     */
    @JvmField
    var isFavorite = false
    /**
     * Address whose presence the header shows; tapping the status area starts a chat with it.
     */
    private var selectedEmailAddress: String? = null

    // observer to get notified about contact changes
    private var contactObserver: ContactEditorHelper.ContactChangeObserver? = null
    /**
     * Host's drawer toggle state captured in onStart; onStop restores both the up button and the
     * drawer indicator from it.
     */
    private var savedBarState: Boolean = false

    /**
     * Saved view state of the emails page, captured before a configuration change rebuilds the
     * pager and merged into the new emails page's arguments.
     */
    private var childArguments: Bundle? = null

    /**
     * Read from the "mRestFromViewMail" argument; together with viewingMail it makes
     * onResumeFragment select the emails tab.
     */
    private var restFromViewMail = false

    /**
     * Page index of the pager, or 0 before the pager exists.
     */
    val currentTab: Int
        get() {
            val pager = this.viewPager
            return pager?.currentItem ?: 0
        }

    /**
     * With an emails page present, posts a button and toolbar refresh to the current thread's
     * looper and reports true; the activity check inside covers the fragment detaching before the
     * post runs.
     */
    override fun isSearchEnabled(): Boolean {
        return if (mailFragment == null) {
            super.isSearchEnabled()
        } else {
            val mainHandler = Handler()
            val mRunnable = Runnable {
                updateFloatingActions()
                if (activity != null) {
                    refreshContent()
                }
            }
            mainHandler.post(mRunnable)
            true
        }
    }

    open val favoriteIconRes: Int
        get() = if (isFavorite) {
            DrawableIds2.favoriteOnIcon
        } else DrawableIds2.favoriteOffIcon

    /**
     * Each read builds a new listener. It stores the shown contact in ContactsDatabase, switches
     * the id to type 1 with the new row id, passes that id to a ContactDetailsActivity host and
     * the details page, refreshes, shows a confirmation and requests a contacts sync. Nothing
     * happens without a contact.
     */
    val addClickListener: View.OnClickListener
        get() = View.OnClickListener click@{ v ->
            val contact = mCurrentContact ?: return@click
            val database = ContactsDatabase.getInstance(context)
            val contactId = database.addReturningContactId(contact)
            // With type 1 the details tab stops offering the add action; setContactId also queues
            // a header reload.
            setContactId(ContactsProvider.ContactId(1, contactId, null))
            if (activity is ContactDetailsActivity) {
                val cId = mCurrentContactId
                if (cId != null) {
                    (activity as ContactDetailsActivity).setContactId(cId)
                }
            }
            detailsFragment?.setContactId(mCurrentContactId)
            refreshContent()
            // The name goes through the bidi handler so right-to-left names read correctly inside
            // the message.
            val mailToString =
                LoggableApplication.getBidiHandler().wrap(contact.display_name)
            val fromAddress = MailUtilities.getFromAddressForCurrentUser()
            val message =
                getString(TravelerResourceIds.contactAddedMessage, mailToString, fromAddress)
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            updateFloatingActions()
            Controller.signalSyncInternal(2,
                EnumSet.of(SyncItemType.CONTACTS))
        }

    /**
     * Panel dimension truncated to whole pixels; it serves as header width, toolbar width and
     * button margin.
     */
    val panelWidth: Int
        get() = this.resources.getDimension(ViewIds.contactPanelWidth).toInt()

    /**
     * At construction the fragment is not yet added, so viewMailFragment yields null and
     * viewingMail starts false.
     */
    init {
        val f = viewMailFragment
        this.viewingMail = f != null && f.isVisible
    }

    fun isViewingMail(): Boolean {
        return this.viewingMail
    }

    /**
     * Reloads the contact and fills the header, then sets header visibility and tab strip padding
     * for the current page. When detached, only the button update at the end runs.
     */
    private fun refreshContent2() {
        val activity = activity
        if (null != activity) {
            val contactIdTemp = mCurrentContactId
            if (contactIdTemp != null) {
                mCurrentContact = ContactsProvider.getInstance(activity).getContact(contactIdTemp)
            }
            var headerController: ActionBarController? = null
            val contact = mCurrentContact
            if (contact != null) {
                val localContactsProvider = mContactsProvider
                val localCurrentContactId = mCurrentContactId
                // The provider photo needs both an id and a provider. Without it the image comes
                // from the contact's email addresses, and failing that from the contact id.
                val thumbnail: Bitmap? = if (null != localCurrentContactId && null != localContactsProvider) {
                    localContactsProvider.getPhoto(localCurrentContactId, contact.photo)
                } else {
                    null
                }

                if (thumbnail != null) {
                    // get the photo from the ContactsProvider
                    photoView?.setImageBitmap(thumbnail)
                } else if (contact.hasEmail()) {
                    photoView?.let { ThumbnailProvider.getSharedInstance().displayImageForIds(contact.allUniqueEmailAddresses, contact.display_name, it) }
                } else {
                    mCurrentContactId?.let { photoView?.let { imageView -> ThumbnailProvider.getSharedInstance().displayContactImage(it, null, contact.display_name, imageView) } }
                }
                // Read here so the favorite icon and label chosen by the following
                // updateFloatingActions match the store.
                this.isFavorite = contact.isFavorite()
                nameView?.text = contact.fullNameFromParts()
                updateEmailBadge()
                val emailLabel = textEmailLabel
                // Only applies in portrait while the presence label is shown.
                if (emailLabel != null && emailLabel.visibility == View.VISIBLE) {
                    if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // let the header wrap its content height
                        val p = headerView?.layoutParams as? LinearLayout.LayoutParams
                        p?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        headerView?.layoutParams = p
                    }
                }
            }
            val pager = viewPager
            if (pager != null) {
                // Details tab always shows the header. On the emails tab the header stays only on
                // a phone in landscape; otherwise it is hidden and the tabs are padded down by the
                // toolbar height. A tablet in landscape thus hides the header and pads, while a
                // phone in landscape shows the header with zero padding.
                when (pager.currentItem) {
                    0 -> {
                        headerView?.visibility = View.VISIBLE
                        tabLayout?.setPadding(0, 0, 0, 0)
                    }
                    1 -> {
                        headerView?.visibility = if (!CommonUtil.isTablet(LoggableApplication.getContext()) && CommonUtil.isLandscape(LoggableApplication.getContext())) View.VISIBLE else View.GONE
                        val travelerActivity = activity as? TravelerActivity
                        if (travelerActivity != null) {
                            headerController = travelerActivity.actionBarHelper
                        }
                        val topPadding = if ((CommonUtil.isTablet(LoggableApplication.getContext()) || !CommonUtil.isLandscape(LoggableApplication.getContext())) && headerController != null) {
                            headerController.toolbarHeight ?: 0
                        } else {
                            0
                        }
                        tabLayout?.setPadding(0, topPadding, 0, 0)
                    }
                    else -> {
                        headerView?.visibility = View.VISIBLE
                        if (!CommonUtil.isTablet(LoggableApplication.getContext())) {
                            tabLayout?.setPadding(0, 0, 0, 0)
                        }
                    }
                }
            }
        }
        updateFloatingActions()
    }

    /**
     * Reloads the contact and returns early when an id is set but the provider has no such
     * contact. Only while the emails tab is selected does it clear mail notifications,
     * received-email marks and the favorite notice count.
     */
    private fun clearNotifications() {
        val contactId = mCurrentContactId
        if (contactId != null) {
            val contact = ContactsProvider.getInstance(context).getContact(contactId)
                    ?: return
            mCurrentContact = contact
        }

        // only clear notifications on the email tab
        val pager = viewPager
        if (pager != null && pager.currentItem == 1) {
            // The new-style flag limits clearing to this contact's notifications; without it all
            // mail notifications of the current user are cancelled.
            if (FeatureFlags.INSTANCE.isMailNotificationsNewStyleEnabled()) {
                TravelerNotificationManager.clearEmailNotificationByContact(mCurrentContact)
            } else {
                TravelerNotificationManager.cancelAllMailNotificationsForCurrentUser()
            }
            EmailStore.instance().clearReceivedEmailsFrom(mCurrentContact)
            FavoritesManager.instance().clearFavoriteNoticeCount(mCurrentContact)
        }
    }

    /**
     * Contact specific adapter to manage the Contacts tab pager.
     */
    inner class ContactPagerAdapter(fm: FragmentManager, private var mContext: Context) : FragmentPagerAdapter(fm) {

        /**
         * Fixed at two pages, so positions are only 0 (details) or 1 (emails).
         */
        override fun getCount(): Int {
            return 2
        }

        /**
         * Called only when the fragment manager holds no page for the position; restored pages
         * come through instantiateItem instead.
         */
        override fun getItem(pos: Int): Fragment {
            // Each page gets its own copy of this fragment's arguments, or an empty bundle.
            val args = (arguments?.clone() as? Bundle) ?: Bundle()
            return when (pos) {
                0 -> {
                    // The old details page's scroll position is carried onto its replacement.
                    val scroll = detailsFragment?.scrollPosition ?: 0
                    detailsFragment = ContactDetailsFragment()
                    detailsFragment?.let {
                        it.scrollPosition = scroll
                        it.arguments = args
                    }
                    detailsFragment ?: ContactDetailsFragment()
                }
                1 -> {
                    // Saved mail view state is laid over the copied arguments so the emails page
                    // reopens where it was before a configuration change.
                    childArguments?.let { args.putAll(it) }
                    mailFragment = ContactEmailListFragment()
                    mailFragment?.arguments = args
                    mailFragment ?: ContactEmailListFragment()
                }
                else -> ContactDetailsFragment()
            }
        }

        override fun getPageTitle(pos: Int): CharSequence {
            return when (pos) {
                0 -> getString(TravelerResourceIds.detailsTabTitle)
                1 -> getString(TravelerResourceIds.emailsTabTitle)
                else -> "Unknown Tab"
            }
        }

        /**
         * Keeps the outer references pointing at whichever page instance the pager actually shows,
         * new or restored.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            if (fragment is ContactDetailsFragment) {
                detailsFragment = fragment
            } else if (fragment is ContactEmailListFragment) {
                mailFragment = fragment
            }
            return fragment
        }

    }

    // Switch the currently active tab.
    fun setCurrentTab(position: Int) {
        // Has no effect before the pager exists.
        viewPager?.currentItem = position
    }

    /**
     * Resets viewingMail so refreshContent narrows the toolbar back to the panel width.
     */
    fun clearTabNotifications() {
        mailFragment?.isSearchEnabled()
        viewingMail = false
        refreshContent()
    }

    /**
     * Get the SametimeIntegration this provider provides
     */
    override fun getIntegration(context: Context): SametimeIntegration? {
        // Returns no integration once detached.
        if (isDetached) return null
        return SametimeIntegration.getInstance(context)
    }

    /**
     * Only stores the id; the reload happens in refreshContent2 on the UI thread.
     */
    open fun setContactId(contactId: ContactsProvider.ContactId) {
        mCurrentContactId = contactId
        scheduleRefresh()
    }

    /**
     * runOnUiThread runs at once on the UI thread and posts otherwise; without an activity nothing
     * is scheduled.
     */
    fun scheduleRefresh() {
        val activity = activity
        activity?.runOnUiThread { refreshContent2() }
    }

    /**
     * Acts only when the mail view is a MailMessageFragment with arguments. The email comes from
     * the fragment, or from EmailStore by the fragment's luid when that is non-negative.
     */
    private val replyListener = View.OnClickListener {
        val fragment = viewMailFragment
        val mailFrag = if (fragment is MailMessageFragment) fragment else null
        if (mailFrag != null) {
            val args = mailFrag.arguments
            if (args != null) {
                // The luid is read from the mail view's arguments and passed on under the same
                // extra key, or 0 when absent. A mail with Cc addresses selects reply all.
                val luid = args.getLong("com.pelrara.sync.clientemail_luid", 0L)
                val email: Email? = mailFrag.email
                    ?: if (mailFrag.luid >= 0L) EmailStore.instance().getMailByLuid(mailFrag.luid) else null
                val intent = Intent(activity, Compose::class.java)
                intent.putExtra("com.pelrara.sync.clientemail_luid", luid)

                when {
                    email != null && !TextUtils.isEmpty(email.cc) -> intent.action = "com.pelrara.sync.traveler.ComposeEmail.reply_to_all"
                    else -> intent.action = "com.pelrara.sync.traveler.ComposeEmail.reply"
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Opens Compose with SENDTO; the data is a bare mailto URI when the contact has no address,
     * else one built for its first address. Nothing starts when the fragment has no context.
     */
    private val composeListener = View.OnClickListener { v ->
        val composeIntent = Intent(
            activity,
            Compose::class.java
        ).setAction(Intent.ACTION_SENDTO)
        val addresses: List<String> = mCurrentContact?.emailAddresses ?: ArrayList()
        composeIntent.data = Uri.parse("mailto:")
        if (context != null) {
            if (!addresses.isEmpty()) {
                // pick the first address to put in the header
                val first = addresses[0]
                val provider = ContactsProvider.getInstance(
                    context
                )
                composeIntent.data = ContactEditorHelper.INSTANCE.buildMailtoUri(first, provider)
            }
            startActivity(composeIntent)
        }
    }

    /**
     * Searched in the host activity's fragment manager by tag, not among this fragment's children;
     * null while not added or without an activity.
     */
    val viewMailFragment: Fragment?
        get() {
            if (isAdded) {
                val ma = activity
                if (ma != null) {
                    val fm = ma.supportFragmentManager
                    return fm.findFragmentByTag("ViewMailFragment")
                }
            }

            return null
        }

    /**
     * Works only while the fragment's view is attached to a window, since a window token is
     * required.
     */
    private fun hideKeyboard() {
        view?.let { rootView ->
            rootView.windowToken?.let { windowToken ->
                val am = (activity?.getSystemService(Context.INPUT_METHOD_SERVICE)) as? InputMethodManager
                am?.hideSoftInputFromWindow(
                    windowToken,
                    0
                )
            }
        }
    }

    /**
     * An open mail message gets reply, or reply all when it has Cc addresses. Otherwise, with a
     * contact and pager, the details tab offers add, favorite or nothing and the emails tab offers
     * compose or nothing. With neither, the button is left as it was. Returns early without a
     * button; the options menu is invalidated in every other case.
     */
    fun updateFloatingActions() {
        val floatActions: ExpandableFabMenu = floatingActions ?: return
        var fragment: MailMessageFragment? = null
        val currentFragment = viewMailFragment
        if (currentFragment is MailMessageFragment) {
            fragment = currentFragment
        }
        if (fragment != null && fragment.isAdded) {
            var email: Email? = fragment.email
            if (email == null && fragment.luid >= 0L) {
                val emailStore = EmailStore.instance()
                email = emailStore.getMailByLuid(fragment.luid)
            }
            val hasCcAddresses = email != null && !TextUtils.isEmpty(email.cc)
            val iconRes = if (hasCcAddresses) DrawableIds2.replyAllIcon else DrawableIds2.replyIcon
            floatActions.expand(iconRes, DrawableIds2.fabExpandedIcon, 0, replyListener)
            (activity as? TravelerActivity)?.showFabWord(if (hasCcAddresses) TravelerResourceIds.labelReplyAll else TravelerResourceIds.labelReply)
        } else if (this.mCurrentContact != null && viewPager != null) {
            val panelWidth = this.panelWidth
            // Margin equals the panel width when positive, else 0.
            val fabMargin = if (panelWidth > 0) panelWidth else 0

            // Details page notes are saved on each button update for a contact, before the tab
            // action is picked.
            detailsFragment?.saveNotes(true)

            val pager = viewPager
            if (pager != null) {
                when (pager.currentItem) {
                    0 -> {
                        val contactId = mCurrentContactId
                        // Favorite toggle needs server support, a contact with email and an id of
                        // type 1; every other branch hides the button.
                        if (contactId == null || contactId.type == 3) {
                            floatActions.expand(DrawableIds2.addIcon, DrawableIds2.fabExpandedIcon, fabMargin, addClickListener)
                            (activity as? TravelerActivity)?.showFabWord(TravelerResourceIds.stringAddToContacts)
                        } else if (Util.serverSupportsFavorites()) {
                            val contact = mCurrentContact
                            if (contact != null && contact.hasEmail()) {
                                if (mCurrentContactId?.type == 1) {
                                    floatActions.expand(
                                        favoriteIconRes,
                                        DrawableIds2.fabExpandedIcon, fabMargin,
                                        favoriteListener
                                    )
                                    (activity as? TravelerActivity)?.showFabWord(if (isFavorite) TravelerResourceIds.stringRemoveFavorite else TravelerResourceIds.stringAddFavorite)
                                } else {
                                    hideFloatingActions()
                                }
                            } else {
                                hideFloatingActions()
                            }
                        } else {
                            hideFloatingActions()
                        }
                    }
                    1 -> {
                        // hide the keyboard on the email tab
                        activity?.let { AppUtils.hideKeyboard(it) }

                        // Compose is offered only when the contact has at least one address.
                        val addresses: List<String> = mCurrentContact?.emailAddresses ?: ArrayList()
                        if (addresses.isEmpty()) {
                            hideFloatingActions()
                        } else {
                            floatActions.expand(DrawableIds2.composeIcon, DrawableIds2.fabExpandedIcon, fabMargin, composeListener)
                            (activity as? TravelerActivity)?.showFabWord(TravelerResourceIds.mailTitle)
                        }
                    }
                    else -> hideFloatingActions()
                }
            }
        }
        activity?.invalidateOptionsMenu()
    }

    /**
     * Gathers all email addresses for the contact and shows the chat status of one with a known presence
     */
    fun updateEmailBadge() {
        val emailAddresses = mCurrentContact?.allUniqueEmailAddresses
        val integration = SametimeIntegration.getInstance(LoggableApplication.getContext())
        // No addresses hides both icon and label, leaving them hidden until a later refresh finds
        // addresses.
        if (emailAddresses.isNullOrEmpty()) {
            emailIcon?.visibility = View.GONE
            textEmailLabel?.visibility = View.GONE
        } else {
            var presenceCode = 0
            // Only a known (non-zero) presence code replaces the kept code and address, so the last
            // address in iteration order with a known presence wins. With none, selectedEmailAddress
            // keeps whatever value it held before.
            for (emailAddress in emailAddresses) {
                // refresh the chat status of this address
                integration.addUser(emailAddress)
                // its presence code (0 = unknown)
                val addressPresenceCode = integration.getPresenceCode(emailAddress)
                if (addressPresenceCode > 0) {
                    presenceCode = addressPresenceCode
                    selectedEmailAddress = emailAddress
                }
            }
            // the icon and label show the selected address's presence
            integration.setStatusIcon(emailIcon, presenceCode)
            integration.updateStatusText(textEmailLabel, presenceCode, selectedEmailAddress)
        }
    }

    /**
     * Flips the flag and icon at once, then updates FavoritesManager and requests a contacts sync.
     * Adding is refused when the count is already 35 or more: at 34 the add goes through, at 35
     * the flag reverts, a message is shown and the icon is reset. Nothing happens without a
     * contact id.
     */
    private val favoriteListener = View.OnClickListener {
        val contactId = mCurrentContactId
        if (contactId != null) {
            isFavorite = !isFavorite

            val floatActions: ExpandableFabMenu = floatingActions
            floatActions.setIcon(favoriteIconRes)
            @Suppress("LiftReturnOrAssignment")
            if (!isFavorite) {
                FavoritesManager.instance().removeFavorite(contactId.id, false)
                Controller.signalSyncInternal(
                    2,
                    EnumSet.of(SyncItemType.CONTACTS)
                )
            } else {
                val instance = FavoritesManager.instance()
                if (instance.favoritesCount < 35) {
                    FavoritesManager.instance().addFavorite(contactId.id)
                    Controller.signalSyncInternal(
                        2,
                        EnumSet.of(SyncItemType.CONTACTS)
                    )
                } else {
                    isFavorite = false
                    val message = getString(TravelerResourceIds.favoritesLimitMessage)
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                    floatActions.setIcon(favoriteIconRes)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Saved state is merged over a copy of the arguments, so saved values win over the
        // original ones.
        val argumentsCopy = (arguments?.clone() as? Bundle) ?: Bundle()

        var currentPage = 0

        // if saved instance exists, let's add those assets to our local arguments
        savedInstanceState?.let {
            argumentsCopy.putAll(it)
        }
        // we have arguments, let's do something with those
        if (argumentsCopy.containsKey("ContactIdObject")
            || argumentsCopy.containsKey("ContactId_")
            || argumentsCopy.containsKey("ContactBundle")
        ) {
            mCurrentContact = activity?.let { ContactEditorHelper.INSTANCE.getContact(it, argumentsCopy) }
            currentPage = argumentsCopy.getInt("savedTab", 0)
            viewingMail = argumentsCopy.getBoolean("isViewingMail")
            mCurrentContactId = activity?.let { ContactEditorHelper.INSTANCE.getContactId(it, argumentsCopy) }
            restFromViewMail = argumentsCopy.getBoolean("mRestFromViewMail", false)
        }

        mContactsProvider = ContactsProvider.getInstance(LoggableApplication.getContext())

        // look up the contact from the intent data
        val intent = activity?.intent
        val uri = intent?.data

        // Falls back to the intent URI: a stored contact gets id type 1; otherwise one built from
        // the URI gets type 2.
        if (null == mCurrentContact && null != uri) {
            val foundContact = ContactEditorHelper.INSTANCE.findContact(requireContext(), uri)
            mCurrentContact = foundContact
            if (null != foundContact) {
                mCurrentContactId = ContactsProvider.ContactId(1, foundContact.contactId, null)
            } else {
                val uriContact = ContactEditorHelper.INSTANCE.getContactForUri(requireContext(), uri)
                mCurrentContact = uriContact
                if (null != uriContact) {
                    mCurrentContactId = ContactsProvider.ContactId(2, uriContact.contactId, null)
                }
            }
        }

        // With no contact resolved and an attached activity, the editor helper shows its toast
        // and finishes the editor. The method ends here without selecting the saved tab.
        if (mCurrentContact == null) {
            val hostActivity = activity
            if (hostActivity != null) {
                ContactEditorHelper.INSTANCE.showEditorToast(hostActivity)
                ContactEditorHelper.INSTANCE.finishEditor(hostActivity)
                return
            }
        }

        // Reached only with a resolved contact, or with no activity attached.
        setCurrentTab(currentPage)
    }

    override fun onChange2(selfChange: Boolean, uri: Uri) {
        // Refreshes are skipped while ContactsDatabase reports a change in progress.
        if (!ContactsDatabase.getInstance(LoggableApplication.getContext()).isDbChangeInProgress()) {
            scheduleRefresh()
        }
    }

    override fun onChange(type: Int, data: Any) {
        AppLogger.trace("Change type: %d for contact Id %d", type, data)
        // Logs each change but refreshes only once a contact is shown.
        if (this.mCurrentContact != null) {
            scheduleRefresh()
        }
    }

    /**
     * Tab and emails page state are captured before the header is rebuilt, because the rebuilt
     * pager starts on page 0 with new pages; the tab is restored last, after the framework call.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        val currentTab = currentTab
        childArguments = mailFragment?.saveViewState()
        rootLayout?.removeAllViews()
        rootLayout?.addView(createHeaderView())
        refreshContent2()
        refreshContent()
        hideKeyboard()
        super.onConfigurationChanged(newConfig)
        setCurrentTab(currentTab)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        when (itemId) {
            android.R.id.home -> {
                val active = activity
                if (null != active) {
                    // A tablet drops only this fragment, allowing state loss; a phone finishes the
                    // activity. Home is always consumed.
                    if (CommonUtil.isTablet(LoggableApplication.getContext())) {
                        val transaction = active.getSupportFragmentManager()
                            .beginTransaction()
                            .remove(this)
                        transaction.commitAllowingStateLoss()
                    } else {
                        active.finish()
                    }
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onSametimeStatusChanged() {
        updateEmailBadge()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // "savedTab" and "ContactIdObject" are read back in onActivityCreated, where the id key
        // triggers contact restoration.
        outState.putInt("savedTab", currentTab)
        outState.putString("ContactName", ContactEditorHelper.INSTANCE.getContactName(arguments))
        outState.putString("ContactEmail", ContactEditorHelper.INSTANCE.getContactEmail(arguments))
        outState.putString("ContactAltAddresses", ContactEditorHelper.INSTANCE.getAltAddresses(arguments))
        outState.putParcelable("ContactIdObject", mCurrentContactId)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        val active = activity as? TravelerActivity
        if (active != null) {
            val actionBar = active.supportActionBar
            if (null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(true)
            }
            // Captured before the drawer indicator is turned off, so onStop can put it back.
            savedBarState = active.isActionBarToggleOpen
            active.setDrawerIndicatorEnabled(false)
            // On the host's stack while started, where the host and the Emails tab look for it.
            active.addFragment(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // Hidden first so no contact action stays visible after the screen stops.
        hideFloatingActions()
        val active = activity as? TravelerActivity
        if (active != null) {
            val actionBar = active.supportActionBar
            if (null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(savedBarState)
            }
            active.setDrawerIndicatorEnabled(savedBarState)
            active.removeFragment(this)
        }
    }

    /**
     * Returns null when no context is available; the inflater is kept because createHeaderView
     * runs again on configuration changes.
     */
    override fun createContentView(
        inflater: LayoutInflater?, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val localContext = context
        if (localContext != null) {
            val layout = FrameLayout(localContext)
            rootLayout = layout
            layoutInflater = inflater

            layout.addView(createHeaderView())
        }

        return rootLayout
    }

    private var layoutInflater: LayoutInflater? = null

    /**
     * Inflates the header and pager layout, binds the header views, replaces the contact observer
     * and builds a new pager adapter and tab strip. It runs on each content creation and
     * configuration change.
     */
    private fun createHeaderView(): View {
        val view = layoutInflater?.inflate(ResourceIdsA.contactDetailLayout, null) as LinearLayout
        headerView = view.findViewById(ResourceIds.contactHeader)
        photoView = view.findViewById(ResourceIds.contactPhoto)
        nameView = view.findViewById(ResourceIds.contactName)
        LoggableApplication.getBidiHandler().applyBidi(nameView, true)
        view.findViewById<LinearLayout?>(ResourceIds.sametimeStatusArea)?.setOnClickListener {
            SametimeIntegration.getInstance(activity)
                .startChat(selectedEmailAddress)
        }
        emailIcon = view.findViewById(ResourceIds.sametimeStatusIcon)
        textEmailLabel = view.findViewById(ResourceIds.sametimeStatusLabel)
        LoggableApplication.getBidiHandler().applyBidi(textEmailLabel, true)

        // Create a database observer that will tell us of changes
        contactObserver?.let { activity?.contentResolver?.unregisterContentObserver(it) }
        contactObserver = ContactEditorHelper.INSTANCE.createObserver(this)
        // Registration, covering all contact URIs below the root, happens only with READ_CONTACTS
        // granted.
        if (PermissionPromptHelper.isPermissionGranted(context, Manifest.permission.READ_CONTACTS)) {
            val localContentObserver = contactObserver
            if (localContentObserver != null) {
                val contentResolver = activity?.contentResolver
                contentResolver?.registerContentObserver(
                    ContactsContract.Contacts.CONTENT_URI,
                    true,
                    localContentObserver
                )
            }
        }

        // The child fragment manager makes the pages belong to this fragment.
        val adapter = activity?.let { ContactPagerAdapter(childFragmentManager, it) }
        val pager = view.findViewById<ViewPager?>(ResourceIds.contactPager)
        viewPager = pager

        pager?.adapter = adapter

        val tabs = view.findViewById<SlidingTabLayout?>(ResourceIds.contactTabs)
        tabLayout = tabs
        if (tabs != null) {
            tabs.setDistributeEvenly(true)

            tabs.setDefaultTabTextColor(resources.getColor(StringIds.contactTabColor))
            tabs.setTabTextColor(context?.let {
                ContextCompat.getColorStateList(
                    it,
                    StringIds.contactTabTextColors
                )
            })
            // Every tab indicator gets the same color.
            tabs.setCustomTabColorizer { resources.getColor(StringIds.contactTabColor) }
            tabs.setViewPager(viewPager)
            tabs.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Reloads the header first, closes an open mail view, then updates toolbar, button
                // and notifications for the new page.
                override fun onPageSelected(position: Int) {
                    refreshContent2()
                    if (isViewingMail()) {
                        mailFragment?.removeViewMailFragment()
                        mailFragment?.clearActivatedView()
                    }
                    refreshContent()
                    updateFloatingActions()
                    clearNotifications()
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }

        return view
    }

    /**
     * Counterpart of the registration in createHeaderView.
     */
    override fun onDestroyContentView() {
        val observer = contactObserver
        if (observer != null) {
            val contentResolver = activity?.contentResolver
            contentResolver?.unregisterContentObserver(observer)
        }
    }

    /**
     * Counterpart of the listeners added in onResumeFragment.
     */
    override fun onPauseFragment() {
        super.onPauseFragment()
        // Remove any local listeners
        mContactsProvider?.removeListener(this)

        // Remove chat lifecycle listeners
        val integration = SametimeIntegration.getInstance(activity)
        integration.removeObserver(this)
    }

    override fun onResumeFragment() {
        super.onResumeFragment()

        mContactsProvider?.addListener(this)

        // Register for Sametime callback
        val integration = SametimeIntegration.getInstance(activity)
        integration.addObserver(this)

        // Returns to the emails tab when a mail view was open or restored.
        if (restFromViewMail || viewingMail) {
            viewPager?.currentItem = 1
        }

        // refresh our content
        refreshContent2()
        refreshContent()
    }


    /**
     * Resizes the header and updates the toolbar for the current tab.
     */
    override fun refreshContent() {
        headerView?.layoutParams?.let {
            it.width = panelWidth
        }
        headerView?.requestLayout()

        val width = if (viewingMail) ViewGroup.LayoutParams.MATCH_PARENT else panelWidth
        val activity = activity
        val isTraveler = activity is TravelerActivity
        val traveler = if (isTraveler) activity as TravelerActivity? else null
        traveler?.let {
            val controller = it.actionBarHelper
            if (controller != null) {
                controller.setToolbarWidth(width)

                // no subtitle
                controller.setSubtitleVisible(false)
                val pager = viewPager
                if (pager != null) {
                    when (pager.currentItem) {
                        0 -> {
                            controller.setTitleText("")
                            controller.setToolbarColor(Color.TRANSPARENT)
                        }
                        1 -> {
                            controller.setToolbarColor(resources.getColor(StringIds.emailToolbarColor))

                            val landscape = CommonUtil.isLandscape(LoggableApplication.getContext())
                            val tablet = CommonUtil.isTablet(LoggableApplication.getContext())
                            val title = if ((!landscape || tablet) && mCurrentContact != null) {
                                mCurrentContact?.fullNameFromParts()
                            } else {
                                ""
                            }
                            controller.setTitleText(title)
                        }
                        else -> {
                            controller.setTitleText("")
                            controller.setToolbarColor(Color.TRANSPARENT)
                        }
                    }
                }
            }
        }
    }

    companion object
}
