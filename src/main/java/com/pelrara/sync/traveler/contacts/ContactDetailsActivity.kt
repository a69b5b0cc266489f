/*
 * Hosts a contact's detail screen in a single fragment container, switching it between the contact
 * header, the contact editor and a mail message. The contact id and a viewing-mail flag survive
 * recreation: onSaveInstanceState writes them to the bundle, and onCreate copies them back into
 * the intent before the base setup runs, so a newly built header receives them as arguments. Back
 * and home handling decide, by the current fragment and whether a status view is present, whether
 * to return to the header, clear tab notifications or leave. When a status view exists, the
 * container and toolbar widths are resized on create and, on tablets, on configuration changes.
 */
package com.pelrara.sync.traveler.contacts

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import app.coachmark.SmimeCoachmarkViewModel
import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.LayoutIds
import com.pelrara.sync.traveler.ResourceIds
import com.pelrara.sync.traveler.StatusViewChecks
import com.pelrara.sync.traveler.ViewIds
import com.pelrara.sync.traveler.android.common.SametimeIntegration
import com.pelrara.sync.traveler.android.common.TravelerActivity
import com.pelrara.sync.traveler.calendar.ExpandAttachmentsHost
import com.pelrara.sync.traveler.mail.MailMessageFragment

open class ContactDetailsActivity : TravelerActivity(), MailMessageFragment.ViewMailListener, MailMessageFragment.ViewMailHost, ExpandAttachmentsHost {
    override val containerId: Int = ResourceIds.FRAGMENT_CONTAINER_FL_LOW

    private val contactHeaderFragment: ContactDetailFragment?
        /**
         * Will either return the contact header or null
         */
        get() = this.findFragmentByClassName(ContactDetailFragment::class.java.name) as? ContactDetailFragment

    /**
     * Finds only a fragment added under this exact tag and returns null otherwise.
     */
    private val viewMailFragment: Fragment?
        get() = supportFragmentManager.findFragmentByTag("ViewMailFragment")

    /**
     * Stays null until setContactId or a restore in onCreate sets it, and onSaveInstanceState
     * writes it only when non-null.
     */
    private var contactId: ContactsProvider.ContactId? = null

    /**
     * When a status view is present, sizes the fragment container to full width
     * in portrait and to a fixed width in landscape, and matches the toolbar to it
     */
    private fun adjustLayoutWidth() {
        if (StatusViewChecks.hasStatusView(this)) {
            val layout = findViewById<FrameLayout>(ResourceIds.FRAGMENT_CONTAINER_FL_LOW)
            val isLandscape =
                resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            // The dimension is truncated by toInt, so 420.7 pixels becomes 420.
            val fixedWidth = this.resources.getDimension(ViewIds.MEDIA_CONTROL_VOLUME_LAYOUT).toInt()
            val params = layout.layoutParams
            params.width = if (!isLandscape) ViewGroup.LayoutParams.MATCH_PARENT else fixedWidth

            layout.setLayoutParams(params)
            // The toolbar gets the same value, so in portrait it receives MATCH_PARENT (-1) rather
            // than a pixel width.
            actionBarHelper?.setToolbarWidth(params.width)
        }
    }

    /**
     * Reuses the attached header when there is one; a new header gets the intent's extras as
     * arguments, including the id and flag onCreate may have restored.
     */
    override val defaultFragment: Fragment
        get() {
            var fragment: Fragment? = contactHeaderFragment
            if (fragment == null) {
                fragment = ContactDetailFragment()
                fragment.setArguments(this.intent.extras)
            }

            return fragment
        }

    override fun getLayoutId(): Int {
        return LayoutIds.ACTIVITY_CONTACT_DETAILS
    }

    override fun shouldShowNavigationHeader(): Boolean {
        return true
    }

    override fun getIntegration(context: Context): SametimeIntegration {
        return SametimeIntegration.getInstance(context)
    }

    override fun onCreateGranted(savedInstanceState: Bundle?) {
        super.onCreateGranted(savedInstanceState)
        setSyncMenuEnabled(false, false, false)
        actionBarHelper?.setToolbarColor(Color.TRANSPARENT)
        adjustLayoutWidth()
    }

    /**
     * Does nothing unless the header exists and is added, so calls made before attachment are
     * dropped.
     */
    fun onGroupsChanged() {
        val contactHeaderFragment = contactHeaderFragment
        if (contactHeaderFragment != null && contactHeaderFragment.isAdded) {
            contactHeaderFragment.refreshContent()
            contactHeaderFragment.updateFloatingActions()
        }
    }

    /**
     * The mail view closed itself: the header's floating actions go back to the contact ones.
     */
    override fun onMailRemoved() {
        refreshNavigation()
    }

    override fun refreshNavigation() {
        val contactHeaderFragment = contactHeaderFragment
        contactHeaderFragment?.updateFloatingActions()
    }

    override fun findContainerFragment(): Fragment? {
        // Null when the stack is empty or when the top reference no longer yields a fragment.
        val reference = fragmentStack.lastOrNull()
        return reference?.get()
    }

    /**
     * Backs the ExpandAttachmentsHost property; back handling resets it to false and configuration
     * changes copy it from the mail fragment.
     */
    private var expandAttachmentsFlag: Boolean = false

    override fun getExpandAttachments(): Boolean = expandAttachmentsFlag

    override fun setExpandAttachments(expanded: Boolean) {
        expandAttachmentsFlag = expanded
    }

    fun showContactHeader() {
        val current = findContainerFragment()
        // From any other fragment, including the header itself, this does nothing.
        if (current is ContactEditorFragment || current is MailMessageFragment) {
            val next = defaultFragment as ContactDetailFragment

            val transaction = supportFragmentManager.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.replace(ResourceIds.FRAGMENT_CONTAINER_FL_LOW, next, Companion.CONTACT_HEADER_FRAGMENT_TAG)
            // commitAllowingStateLoss lets the swap go through even after state has been saved, at
            // the cost of it possibly not being restored.
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val headerFragment: ContactDetailFragment? = this.contactHeaderFragment
        // The header sees the result before the base class does.
        headerFragment?.onActivityResult(requestCode, resultCode, data)

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        val smimeCoachmarkViewModel = ViewModelProvider(this)[SmimeCoachmarkViewModel::class.java]

        // Back is consumed first by a coachmark dismissal, then by closing the drawer; only when
        // both return false does fragment handling run.
        if (!smimeCoachmarkViewModel.dismiss() && !handleBackDrawerClose()) {
            val current = findContainerFragment()
            // leave the contact editor
            if (StatusViewChecks.hasStatusView(this) && current is ContactEditorFragment) {
                current.onViewReady()
            } else if (current is MailMessageFragment) {
                val hasStatusView = StatusViewChecks.hasStatusView(this)

                if (!hasStatusView) {
                    val actionBarController = actionBarHelper
                    if (actionBarController != null) {
                        actionBarController.setTitleText("")
                        actionBarController.setToolbarColor(Color.TRANSPARENT)
                    }
                    showContactHeader()
                } else {
                    contactHeaderFragment?.clearTabNotifications()
                }

                // Goes through setExpandAttachments, so attachments start collapsed the next time
                // a mail opens.
                expandAttachments = false
            } else
                finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (CommonUtil.isTablet(LoggableApplication.getAppContext())) {
            adjustLayoutWidth()
        }

        val vmf: Fragment? = viewMailFragment
        // Mirrors the mail fragment's state and falls back to false when nothing sits under the
        // mail tag or it is not a MailMessageFragment.
        expandAttachments = if (vmf is MailMessageFragment) {
            vmf.isExpandAttachments
        } else {
            false
        }

        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the intent already carries the restored extras when the
        // base setup runs.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("ContactIdObject") ||
                savedInstanceState.containsKey("ContactId_")
            ) {
                // Either key is enough; the helper resolves the id from the bundle, and it is then
                // stored back under "ContactIdObject".
                this.contactId = ContactEditorHelper.INSTANCE.getContactId(this, savedInstanceState)
                this.intent.putExtra("ContactIdObject", this.contactId)
            }

            // getBoolean gives false when the key is missing.
            this.intent.putExtra(CONTACT_DETAIL_IS_VIEWMAIL, savedInstanceState.getBoolean(CONTACT_DETAIL_IS_VIEWMAIL))
        }

        super.onCreate(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> {
                val viewMailFragment = this.viewMailFragment
                if (viewMailFragment != null) {
                    val isTripleColMode = StatusViewChecks.hasStatusView(this)

                    // Only when the mail fragment is hidden and there is no status view is it
                    // removed and the back stack popped; otherwise only tab notifications are
                    // cleared.
                    if (!isTripleColMode && !viewMailFragment.isVisible()) {
                        supportFragmentManager.beginTransaction()
                            .remove(viewMailFragment)
                            .commit()
                        supportFragmentManager.popBackStack()
                    } else {
                        contactHeaderFragment?.clearTabNotifications()
                    }
                } else {
                    val contactsIntent = Intent(this, ContactsActivity::class.java)
                    // CLEAR_TOP brings back an existing contacts list instead of stacking a new
                    // one.
                    contactsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(contactsIntent)
                }
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (contactId != null) {
            outState.putParcelable("ContactIdObject", contactId)
        }

        val vmf: Fragment? = viewMailFragment

        // True only when a mail fragment is both present under its tag and visible.
        outState.putBoolean(CONTACT_DETAIL_IS_VIEWMAIL, vmf != null && vmf.isVisible)

        super.onSaveInstanceState(outState)
    }

    override fun createFragment(fragmentIntent: Intent, caller: Fragment?): Fragment? {
        val transaction = supportFragmentManager.beginTransaction()

        var retFragment: Fragment? = null

        try {
            val frag: Any =
                Class.forName(fragmentIntent.component?.className.toString()).getConstructor().newInstance()
            if (frag is Fragment) {
                retFragment = frag
                // Action and data are copied into the extras before they become the fragment's
                // arguments, so the fragment can read them there.
                fragmentIntent.putExtra("action", fragmentIntent.action)
                fragmentIntent.putExtra("data", fragmentIntent.data)
                retFragment.arguments = fragmentIntent.extras
                transaction.replace(ResourceIds.FRAGMENT_CONTAINER_FL_LOW, retFragment)
                // Added to the back stack so that back can pop the new fragment; if the instance
                // is not a Fragment, nothing is committed and null is returned.
                transaction.addToBackStack(null)
                transaction.commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            AppLogger.trace(e)
        }

        return retFragment
    }

    fun setContactId(contactId: ContactsProvider.ContactId) {
        this.contactId = contactId
    }

    companion object {
        /**
         * Used as the tag when showContactHeader swaps the header back in, although
         * contactHeaderFragment looks the header up by class name.
         */
        private const val CONTACT_HEADER_FRAGMENT_TAG = "ContactHeaderFragmentTag"

        /**
         * Used as the key both in the saved bundle and in the intent extras.
         */
        private const val CONTACT_DETAIL_IS_VIEWMAIL = "isViewingMail"
    }
}
