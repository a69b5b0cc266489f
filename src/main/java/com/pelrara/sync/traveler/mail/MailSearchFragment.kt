/*
 * Runs a mail search screen in which a text field drives the folder and message cursors of the
 * inherited list adapter. Each edit stores the raw text in the companion's searchQuery and calls
 * reloadContent. reloadContent reads the filtered query and either narrows results to one chosen
 * folder, shown as a dismissible chiclet, or searches across folders. Because the query lives in
 * the companion, it outlives any single fragment, and onResume writes it back into the field.
 * Clicking a result keeps the typed text in submittedQuery; applyPendingQuery can restore it and
 * reset clears it.
 */
package com.pelrara.sync.traveler.mail

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import androidx.compose.ui.platform.ComposeView
import androidx.drawerlayout.widget.DrawerLayout
import com.pelrara.sync.client.EmailStore
import com.pelrara.sync.client.Folder
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.R
import com.pelrara.sync.traveler.android.common.FeatureChecks
import com.pelrara.sync.traveler.android.common.FeatureFlags
import com.pelrara.sync.traveler.android.common.TravelerActivity
import com.pelrara.sync.traveler.android.common.Utilities

class MailSearchFragment : MailFolderFragment(), View.OnFocusChangeListener, TextWatcher {
    /**
     * Set in onAttach from the activity's class; afterTextChanged notifies the activity only when
     * this is true and the cast also succeeds.
     */
    private var attachedToListener: Boolean = false
    private lateinit var searchField: EditText
    private lateinit var clearButton: ImageView
    /**
     * Assigned in onCreateView, so showKeyboard depends on that having run before onResume.
     */
    private lateinit var showInputManager: InputMethodManager
    private lateinit var hideInputManager: InputMethodManager
    /**
     * When non-null and the feature flag is on, reloadContent limits results to this one folder;
     * selectSearchFolder sets it and resetSearchFolder clears it.
     */
    private var searchFolder: Folder? = null

    override fun setSubscriptionButtons(isSubscribable: Boolean) {
        // no-op
    }

    override fun updateSubscriptionUi() {
        // no-op
    }

    override fun reloadContent(forceAdapterReload: Boolean) {
        // While a swipe is open the reload is only flagged as pending in pendingReload, not run.
        if (swipeListener?.isSwipeOpen == true) {
            pendingReload = true
            return
        }
        // This is the filtered query, not the raw text: with minSearchLength 3, "ab" becomes ""
        // unless one of its code points needs a separator.
        val query: String = this.query
        val ctx = context
        if (ctx == null) {
            return
        }
        val la = listAdapter
        if (la == null) {
            return
        }
        if (FeatureFlags.INSTANCE.isMailFolderSearchEnabled) {
            val adapter = la.folderAdapter
            // With a folder chosen, the message cursor is emptied and the folder cursor is built
            // from a one-element list holding that folder, with badges off.
            if (searchFolder != null) {
                adapter.setFolderBadgeEnabled(false)
                val searchFolders = ArrayList<Folder>()
                searchFolders.add(searchFolder!!)
                la.setMessageCursor(null)
                la.setFolderCursor(FolderCursors.searchMailFolders(ctx, query, searchFolders))
            } else {
                adapter.setFolderBadgeEnabled(true)
                la.setMessageCursor(FolderCursors.searchFoldersByName(ctx, query))
                la.setFolderCursor(FolderCursors.searchAllFolders(ctx, query))
            }
        } else {
            la.setMessageCursor(FolderCursors.searchFoldersByName(ctx, query))
            la.setFolderCursor(FolderCursors.searchAllFolders(ctx, query))
        }
    }

    override fun onActivityCreated(instanceState: Bundle?) {
        super.onActivityCreated(instanceState)
        listView.emptyView = requireView().findViewById(android.R.id.empty)
        val args = arguments
        val multiSearchFolderEnabled = FeatureFlags.INSTANCE.isMailFolderSearchEnabled
        // The argument holds a folder id, and it is used only when the flag is on and the key is
        // present.
        if (multiSearchFolderEnabled && args != null && args.containsKey("com.pelrara.sync.traveler.mail.selectedSearchFolder")) {
            // A visible chiclet from an earlier id-1 click takes priority, so folder 1 is selected
            // rather than the argument's id.
            if ((this.activity as BaseMailActivity).inboxChicletVisible) {
                selectSearchFolder(1)
            } else {
                // A chiclet the user dismissed stays dismissed, so the argument's folder is
                // ignored and unscoped results are reloaded.
                if ((this.activity as BaseMailActivity).chicletRemoved) {
                    searchFolder = null
                    reloadContent(false)
                } else {
                    selectSearchFolder(args.getLong("com.pelrara.sync.traveler.mail.selectedSearchFolder"))
                }
            }
        }
        if (args!!.containsKey("query")) {
            val query = args.getString("query")
            val queryString = query.toString()
            if (!TextUtils.isEmpty(query)) {
                // setText fires afterTextChanged, which stores the query and reloads, and the
                // cursor then moves to the end of the text.
                searchField.setText(queryString)
                searchField.setSelection(searchField.text.length)
            }
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // isAssignableFrom tests the activity's runtime class against the listener interface.
        attachedToListener = SearchQueryListener::class.java.isAssignableFrom(activity.javaClass)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v: View = inflater.inflate(R.layout.mail_search_fragment, parent, false)
        searchField = v.findViewById<View>(R.id.search_field) as EditText
        LoggableApplication.getBidiHandler().applyTextDirection(searchField, true)
        searchField.onFocusChangeListener = this
        searchField.addTextChangedListener(this)
        // Returning false leaves the back key to normal handling after navigation is refreshed.
        searchField.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                (activity as TravelerActivity).refreshNavigation()
            }
            false
        }
        clearButton = v.findViewById<View>(R.id.search_clear_button) as ImageView
        clearButton.setOnClickListener {
            // Emptying the field runs afterTextChanged with "", and the dual-pane activity then
            // leaves search through back.
            searchField.setText("")
            clearButton.visibility = View.GONE
            // leave the search view
            if (activity is DualPaneMailActivity) {
                requireActivity().onBackPressed()
            }
        }
        // In a single-column layout the drawer indicator is turned off and the drawer is locked
        // closed while searching.
        if (!MailUtilities.isTwoColumn(activity)) {
            if (activity is TravelerActivity) {
                (activity as TravelerActivity).setDrawerIndicatorEnabled(false)
                (activity as TravelerActivity).setLeftDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
        }
        showInputManager =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return v
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val text = searchField.text
        if (hasFocus) {
            // Selecting all on focus lets the next keystroke replace the previous query.
            Selection.selectAll(text)
            (activity as TravelerActivity).clearFragmentHelper()
        } else {
            (activity as TravelerActivity).refreshNavigation()
        }
    }

    override fun afterTextChanged(s: Editable) {
        // The raw text goes into the shared companion field, while the listener receives the
        // filtered query.
        searchQuery = s.toString()
        reloadContent(false)
        val l = activity as? SearchQueryListener
        if (attachedToListener && l != null) {
            l.onSearchQueryChanged(query)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // not implemented
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // onTextChanged runs before afterTextChanged, so closing the swipe here keeps the
        // following reload from being deferred.
        swipeListener?.resetSwipe()
        if (s.isNotEmpty()) {
            clearButton.visibility = View.VISIBLE
        } else {
            clearButton.visibility = View.GONE
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // Id 1 does not open anything: it becomes the search scope, the query is cleared, and the
        // chiclet-visible flag is set.
        if (id == 1L) {
            (activity as BaseMailActivity).inboxChicletVisible = true
            selectSearchFolder(id)
            setSearchText("")
            searchQuery = ""
            reloadContent(false)
            return
        }
        hideInputManager = requireActivity()
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        hideInputManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        (activity as TravelerActivity).refreshNavigation()
        // The typed text is kept before clearQueryForFolder can blank searchQuery, so
        // applyPendingQuery can restore it later.
        submittedQuery = searchQuery

        // Clear the searchQuery if folder is selected
        clearQueryForFolder(id)
        (activity as BaseMailActivity).inboxChicletVisible = false
        (activity as BaseMailActivity).chicletRemoved = false
        // Opening the clicked item is left to the parent class, after the keyboard is hidden and
        // the chiclet flags are cleared.
        super.onItemClick(parent, view, position, id)
    }

    override fun onItemLongClick(parent: AdapterView<*>?, view: View, position: Int, id: Long): Boolean {
        hideInputManager = requireActivity()
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        hideInputManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        (activity as TravelerActivity).refreshNavigation()
        return super.onItemLongClick(parent, view, position, id)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Pane actions are hidden only in single-column layouts; the four FeatureChecks items
        // below are hidden in every layout when present.
        if (!MailUtilities.isTwoColumn(activity)) {
            if (menu.findItem(R.id.mail_pane_action) != null) {
                menu.findItem(R.id.mail_pane_action).isVisible = false
            }
            if (menu.findItem(R.id.mail_pane_secondary_action) != null) {
                menu.findItem(R.id.mail_pane_secondary_action).isVisible = false
            }
        }
        if (menu.findItem(FeatureChecks.primaryActionId) != null) {
            menu.findItem(FeatureChecks.primaryActionId)!!.isVisible = false
        }
        if (menu.findItem(FeatureChecks.secondaryActionId) != null) {
            menu.findItem(FeatureChecks.secondaryActionId)!!.isVisible = false
        }
        if (menu.findItem(FeatureChecks.tertiaryActionId) != null) {
            menu.findItem(FeatureChecks.tertiaryActionId)!!.isVisible = false
        }
        val mi = menu.findItem(FeatureChecks.extraActionId)
        if (mi != null) {
            mi.isVisible = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the shared query into a new fragment instance, and the resulting text change
        // reloads results.
        searchField.setText(searchQuery)
        // The keyboard is shown 500 ms after focus succeeds; if requestFocus fails, no keyboard is
        // shown.
        focusAndShowKeyboard(searchField)
        searchField.setSelection(searchField.text.length)
    }

    override fun onStart() {
        super.onStart()
        refreshAdapter()
        searchField.requestFocus()
    }

    /**
     * Invoked by the chiclet's dismiss callback; chicletRemoved makes onActivityCreated skip
     * reselecting the argument folder.
     */
    private fun resetSearchFolder() {
        searchFolder = null
        (activity as BaseMailActivity).inboxChicletVisible = false
        (activity as BaseMailActivity).chicletRemoved = true
        reloadContent(false)
    }

    /**
     * An id with no matching folder leaves searchFolder null and leaves the chiclet's content
     * unchanged.
     */
    private fun selectSearchFolder(id: Long) {
        val folder = EmailStore.instance()
            .queryFolderWithID(id)
        this.searchFolder = folder
        if (folder != null) {
            requireView().findViewById<ComposeView>(R.id.search_folder_chiclet).setContent {
                ChicletComposable.content(
                    name = folder.name,
                    dismissCallback = { resetSearchFolder() },
                )
            }
        }
    }

    private fun focusAndShowKeyboard(view: View) {
        if (view.requestFocus()) {
            view.postDelayed({ showKeyboard(view) }, 500L)
        }
    }

    private fun showKeyboard(v: View) {
        showInputManager.showSoftInput(v, 0)
    }

    /**
     * Description: clear old search query when new folder is selected
     * @param folderID - folder that is selected from search view
     */
    private fun clearQueryForFolder(folderID: Long) {
        // The query is blanked only when the id matches a stored folder.
        val folder = EmailStore.instance().queryFolderWithID(folderID)
        if (folder != null) {
            searchQuery = ""
        }
    }

    /**
     * Short queries are dropped unless they contain a separator-needing code point. For "ab" with
     * minimum 3, the loop passes both characters without a break, i reaches 2, and "" is returned.
     * If a code point matches, the loop breaks with i still inside the string and the query is
     * kept.
     */
    fun getEffectiveQuery(searchQuery: String): String {
        if (TextUtils.isEmpty(searchQuery)) return ""
        // short queries are only used when they contain a character that needs a separator
        if (minSearchLength > searchQuery.length) {
            var i = 0
            while (i < searchQuery.length) {
                val cp = Character.codePointAt(searchQuery, i)
                if (Utilities.doesCodepointNeedSeparator(cp)) {
                    break
                }
                // Stepping by charCount keeps surrogate pairs together as one code point.
                i += Character.charCount(cp)
            }
            if (i >= searchQuery.length) {
                return ""
            }
        }
        return searchQuery
    }

    /**
     * Recomputed on each read from the shared searchQuery.
     */
    val query: String
        get() {
            return getEffectiveQuery(searchQuery)
        }

    /**
     * Raw field text, unfiltered, unlike query.
     */
    val searchText: String
        get() {
            return searchField.text.toString()
        }

    fun setSearchText(text: String) {
        searchField.setText(text)
        searchField.setSelection(searchField.text.length)
    }

    /**
     * Implemented by host activities that want the filtered query on each edit.
     */
    interface SearchQueryListener : MailFolderFragment.MailFolderContentContainer {
        fun onSearchQueryChanged(query: String)
    }

    companion object {
        /**
         * Shared by all instances, so a recreated fragment starts with the last typed text.
         */
        private var searchQuery: String = ""
        /**
         * Holds the query typed before a result was clicked, until applyPendingQuery consumes it.
         */
        private var submittedQuery = ""
        private var minSearchLength: Int = 3

        fun applyPendingQuery() {
            // Only a non-empty saved query replaces searchQuery, and it is consumed once.
            if (submittedQuery.isNotEmpty()) {
                searchQuery = submittedQuery
                submittedQuery = ""
            }
        }

        /** Drops the typed and the saved query, when the activity leaves the search. */
        fun reset() {
            searchQuery = ""
            submittedQuery = ""
        }
    }
}
