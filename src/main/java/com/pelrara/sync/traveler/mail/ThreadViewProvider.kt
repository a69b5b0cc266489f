package com.pelrara.sync.traveler.mail

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.database.CursorIndexOutOfBoundsException
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView
import androidx.fragment.app.FragmentManager
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.android.common.mdm.MDM
import com.pelrara.sync.client.Email
import com.pelrara.sync.client.EmailStore
import com.pelrara.sync.traveler.DetailViewProvider
import com.pelrara.sync.traveler.DrawableIds2
import com.pelrara.sync.traveler.MenuOption
import com.pelrara.sync.traveler.ResourceIds
import com.pelrara.sync.traveler.ResourceIdsA
import com.pelrara.sync.traveler.ResourceIdsC
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.ViewIds
import com.pelrara.sync.traveler.android.common.FeatureFlags
import com.pelrara.sync.traveler.android.service.Controller
import com.pelrara.sync.traveler.android.service.SyncItemType
import androidx.core.util.Pair
import java.util.ArrayList
import java.util.EnumSet

open class ThreadViewProvider(
    container: ThreadItemCallbacks,
    private val manager: FragmentManager,
    private val activity: Activity?,
    private val singleColumn: Boolean
) : DetailViewProvider(activity) {

    private val host: MailMessageFragment
    private val metaData: ThreadViewMetaData
    private val handler: Handler

    private var listView: ListView? = null
    private var adapter: ThreadViewAdapter? = null
    private var cursor: Cursor? = null

    private var conversationId: String? = null

    /** LUID of the email to expand on first render. -1 means nothing pending. */
    private var pendingLuid: Long = -1L

    /** Set to true when [restoreState] applies saved ListView scroll position. */
    private var needsScrollRestore: Boolean = false

    /**
     * Restores state previously returned by [getSavedState].
     */
    fun restoreState(state: Parcelable?) {
        // Any other Parcelable, including null, is ignored.
        if (state is ThreadViewMetaData) {
            restoreMetaData(state)
        }
    }

    /**
     * Saves the scroll state and returns the metadata to persist.
     */
    fun getSavedState(): Parcelable {
        // The list state and holder flags are captured first, so the returned metadata includes
        // them.
        saveScrollState()
        return metaData
    }

    /**
     * Reacts to expanded, collapsed and invalidated metadata items.
     */
    private inner class MetaDataCallbacks : ThreadViewMetaData.ItemChangeListener {

        /**
         * An invalid position means the metadata no longer matches the data. The conversation is
         * queried again and the items rebuilt from the new cursor.
         */
        override fun onInvalidPosition() {
            queryEmails()
            buildMetaData()
        }

        override fun onItemCollapsed(item: ThreadViewMetaDataItem) {
            AppLogger.traceFormat("THREAD: luid %d collapsed", item.luid)
            // The holder's showingHistory and showDetailsFlag are kept on collapse so
            // onItemExpanded can put them back on the new or reused holder.
            item.showHistory = item.holder!!.showingHistory
            item.showDetails = item.holder!!.showDetailsFlag
        }

        override fun onItemExpanded(item: ThreadViewMetaDataItem) {
            AppLogger.traceFormat("THREAD: luid %d expanded", item.luid)

            val adapter = this@ThreadViewProvider.adapter ?: return

            val index = adapter.findPositionByLuid(item.luid)
            // Index -1 means the adapter does not hold this luid, so the email is loaded from the
            // store instead.
            val email = if (index == -1) {
                EmailStore.instance().getMailByLuid(item.luid)
            } else {
                adapter.getItem(index)
            }

            if (email.isUnread) {
                host.markAsReadAndClearNotices(email)
            }
            if (email.needsAction()) {
                host.removeNeedsAction(email.luid)
            }

            bindProvider(item)
            item.holder!!.showHistory = item.showHistory
            item.holder!!.showDetails = item.showDetails

            // The expanded view is bound only while a view holder exists for the index.
            val viewHolder = adapter.getViewHolder(index)
            if (viewHolder != null) {
                item.holder!!.bindView(
                    email,
                    host.folder.getId(),
                    viewHolder,
                    viewHolder.listItem.expandedViewGroup
                )
            }
        }
    }

    init {
        this.metaData = ThreadViewMetaData()
        this.metaData.setListener(MetaDataCallbacks())
        // Handler() binds to the constructing thread's Looper, so the provider must be created on
        // a thread that has one. Posted work runs there.
        this.handler = Handler()
        // The container must be a MailMessageFragment; any other ThreadItemCallbacks throws
        // ClassCastException here.
        this.host = container as MailMessageFragment
    }

    // Refreshes the options menu and the subject views of the first item
    private fun invalidateMenu() {
        getActivity().invalidateOptionsMenu()
        metaData.items.get(0).holder?.updateSubjectViews(host.email)
    }

    /**
     * Restores the provider's metadata state.
     * Also flags that a ListView scroll restore is needed once the view is created.
     */
    private fun restoreMetaData(metaData: ThreadViewMetaData) {
        this.metaData.copyFrom(metaData)
        // The scroll restore is applied later, in restoreScrollPosition after getView.
        needsScrollRestore = true
    }

    /**
     * Binds the provider of the item to the host, creating a new one if needed.
     */
    private fun bindProvider(item: ThreadViewMetaDataItem) {
        // A holder created for an earlier host is discarded and rebuilt, so its container always
        // matches the current host.
        if (item.holder == null || item.holder!!.container != host) {
            item.holder = EmailDetailView(host, manager, activity, adapter)
            AppLogger.traceFormat("THREAD: new provider created=%s", item.holder)
        }
        item.holder!!.showHistory = item.showHistory
        item.holder!!.showDetails = item.showDetails
    }

    /**
     * Queries the provider to find whether or not a message exists within the
     * provider's current conversation.
     *
     * @param id The luid of the message.
     * @return If the message with the matching id is in the current conversation.
     */
    private fun containsLuid(id: Long): Boolean = metaData.indexOfLuid(id) != -1

    /**
     * Closes the cursor.
     */
    private fun closeCursor() {
        val currentCursor = cursor
        if (currentCursor != null) {
            currentCursor.close()
        }
    }

    /**
     * Detail view click handler.
     */
    private fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        AppLogger.trace("click")
    }

    /**
     * Restore ListView scroll position and expand the pending item.
     * Called once after view creation, with a 500ms settle delay for the two-phase scroll.
     *
     * @param adapter The adapter.
     */
    private fun restoreScrollPosition(adapter: ThreadViewAdapter?) {
        // Reapply the saved ListView state after creating the view.
        if (this.needsScrollRestore && this.listView != null && metaData.parcelableState != null) {
            listView!!.onRestoreInstanceState(metaData.parcelableState)
        }

        // Two-phase scroll restore: first scroll quickly to the target, then expand the item.
        if (pendingLuid != -1L) {
            val position = metaData.indexOfLuid(pendingLuid)
            if (position != -1) {
                needsScrollRestore = false
                listView?.setOnScrollListener(ScrollRestoreListener(this))
                if (position > 0) {
                    listView?.smoothScrollToPositionFromTop(position, 0, 300)
                    handler.postDelayed({ scheduleScrollRestore(adapter) }, 300)
                } else {
                    adapter?.expandItem(0)
                }
            }
        }
    }

    /**
     * Expands the pending item after scroll animation settles.
     *
     * @param adapter The adapter.
     */
    private fun scheduleScrollRestore(adapter: ThreadViewAdapter?) {
        val position = metaData.indexOfLuid(pendingLuid)
        if (position != -1 && adapter != null) {
            adapter.expandItem(position)
        }
    }

    /**
     * Returns whether or not there is any email in this provider that is not private.
     *
     * @return True if there is any, false otherwise.
     */
    private fun hasPublicEmail(): Boolean {
        // A null cursor counts as having no public email.
        val currentCursor = cursor ?: return false

        val originalPosition = currentCursor.position
        var result = false
        try {
            currentCursor.moveToFirst()
            while (!currentCursor.isAfterLast) {
                val email = Email.fromCursor(currentCursor)
                if (email != null && !email.isPrivate) {
                    result = true
                    break
                }
                currentCursor.moveToNext()
            }
        } finally {
            // The original position is restored. A cursor that started before the first row
            // (position -1) is left on the first row instead.
            if (originalPosition < 0) {
                currentCursor.moveToFirst()
            } else {
                currentCursor.moveToPosition(originalPosition)
            }
        }
        return result
    }

    /**
     * Returns a value indicating if the specified message is part of the current thread view.
     *
     * @param luid The [Email.luid] of the message to test.
     * @return A value indicating if the specified message is part of the current thread view.
     */
    private fun isInConversation(luid: Long): Boolean =
        containsLuid(luid) || conversationId == EmailStore.instance().getConversationId(luid)

    /**
     * Starts a compose activity for the given email.
     *
     * @param action The type of compose action.
     * @param luid The email item to compose.
     * @return true if an action was started, false otherwise.
     */
    private fun startComposeAction(action: String, luid: Long): Boolean {
        val intent = Intent(providerContext, Compose::class.java)
        intent.putExtra("com.pelrara.sync.clientemail_luid", luid)
        intent.action = action
        providerContext.startActivity(intent)
        return true
    }

    private fun notifyAdapterChanged() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Builds the meta-data object.
     */
    private fun buildMetaData() {
        val currentCursor = cursor
        if (currentCursor == null) {
            AppLogger.traceFormat(
                "Not rebuilding metadata because the cursor is null. mConversationId=%s",
                conversationId
            )
            return
        }

        // One slot per cursor row, in cursor order. An existing metadata item with the same luid
        // is reused, so expanded state and holder flags survive a rebuild; only unknown luids get
        // fresh items. Column 0 is read as the luid.
        val newItems = arrayOfNulls<ThreadViewMetaDataItem>(currentCursor.count)
        val keyColIndex = 0
        currentCursor.moveToFirst()
        val count = currentCursor.count
        for (position in 0 until count) {
            val luid = currentCursor.getLong(keyColIndex)
            val oldIndex = metaData.indexOfLuid(luid)
            if (oldIndex >= 0) {
                newItems[position] = metaData.items.get(oldIndex)
            }
            if (newItems[position] == null) {
                newItems[position] = ThreadViewMetaDataItem(luid)
            }
            currentCursor.moveToNext()
        }
        metaData.setItems(newItems)
        // refreshHost runs on the UI thread. It is skipped when there is no activity.
        activity?.runOnUiThread { refreshHost() }
    }

    /**
     * Refreshes the thread view
     */
    private fun refreshHost() {
        host.refreshContent()
    }

    /**
     * Saves the current scroll position and the state of each item's provider.
     */
    private fun saveScrollState() {
        val items = metaData.items
        // With no items there is no state worth saving.
        if (items == null || items.isEmpty()) return

        // Holder flags are copied only when a list view exists.
        if (listView != null) {
            metaData.parcelableState = listView!!.onSaveInstanceState()

            for (item in items) {
                if (item.holder != null) {
                    item.showHistory = item.holder!!.showingHistory
                    item.showDetails = item.holder!!.showDetailsFlag
                }
            }
        }
    }

    /**
     * Queries the emails for this provider's conversation.
     */
    protected open fun queryEmails() {
        // When the host email is deleted, the query is limited to deleted emails of the
        // conversation.
        val restrictToDeleted = (host.email != null && host.email!!.isDeleted)
        // The adapter's cursor is left to the adapter, which closes it.
        if (cursor !== adapter?.cursor) {
            closeCursor()
        }
        cursor = EmailStore.instance().queryEmailInConversation(conversationId, restrictToDeleted)
    }

    override fun canHandle(cursor: Cursor?): Boolean {
        if (cursor != null && EmailStore.isConversationsEnabled()) {
            try {
                // Column 4 of the incoming cursor is read as the conversation id. A cursor with no
                // current row throws CursorIndexOutOfBoundsException, which makes this return
                // false.
                conversationId = cursor.getString(4)
                queryEmails()
                if (this.cursor == null) return false

                // a thread view needs at least two emails
                if (this.cursor!!.count > 1) {
                    // rebuild the metadata unless the restored state already matches the cursor
                    if (!needsScrollRestore || metaData.items.size != this.cursor!!.count) {
                        buildMetaData()
                    }
                    return true
                }
            } catch (exception: CursorIndexOutOfBoundsException) {
                // the cursor may be empty; the threaded view is skipped then
            }
        }
        return false
    }

    override fun getHiddenMenuOptions(): MutableList<Int> {
        @Suppress("UNCHECKED_CAST")
        val removableOptions = super.getHiddenMenuOptions() as MutableList<Int>

        if (host.email != null) {
            if (host.folder.getId() == 5L) {
                removableOptions.add(ResourceIds.menuReply)
                removableOptions.add(ResourceIds.menuReplyAll)
                removableOptions.add(ResourceIds.menuForward)
                removableOptions.add(ResourceIds.menuMarkUnread)
                removableOptions.add(ResourceIds.menuMarkRead)
                removableOptions.add(ResourceIds.menuRefresh)
            } else {
                removableOptions.add(ResourceIds.menuCollapseAll)
                // Only one reply variant is hidden: reply when there are multiple recipients,
                // reply all otherwise.
                removableOptions.add(
                    if (host.email!!.hasMultipleRecipients()) ResourceIds.menuReply else ResourceIds.menuReplyAll
                )

                val result =
                    EmailStore.instance().getThreadReadUnreadCounts(host.email!!.conversationID)
                // A null count hides neither option; only an explicit zero does.
                if (result.first != null && result.first == 0) {
                    removableOptions.add(ResourceIds.menuMarkUnread)
                }
                if (result.second != null && result.second == 0) {
                    removableOptions.add(ResourceIds.menuMarkRead)
                }
            }
        }

        return removableOptions
    }

    override fun getMenuOptions(): MutableList<MenuOption> {
        val options = ArrayList<MenuOption>()

        options.add(OPTION_COLLAPSE_ALL)
        // Reply options appear only in the two-column layout and when this provider is not
        // single-column.
        if (MailUtilities.isTwoColumn(getActivity()) && !singleColumn) {
            options.add(OPTION_REPLY)
            options.add(OPTION_REPLY_ALL)
        }
        if (host.email != null && !host.email!!.isPrivate) {
            options.add(OPTION_FORWARD)
        }
        options.add(OPTION_MARK_UNREAD)
        options.add(OPTION_MARK_READ)
        options.add(MailMessageFragment.MENUOPTION_MOVE_ALL_TO_FOLDER)

        // Copy needs MDM copy/paste permission and at least one non-private email in the cursor.
        if (MDM.instance().isMdmIsCopyPasteAllowed && hasPublicEmail()) {
            options.add(OPTION_COPY)
        }

        return options
    }

    /**
     * The first visible row index goes in the first value; the second is always 0.
     */
    override fun getScrollPosition(): Pair<Float, Float> {
        if (listView != null) {
            return Pair(listView!!.firstVisiblePosition.toFloat(), 0f)
        }

        // The base hands out its (0, 0) default as a raw Pair.
        @Suppress("UNCHECKED_CAST")
        return super.getScrollPosition() as Pair<Float, Float>
    }

    override fun getTitlebarMessage(): String {
        // The item count picks the plural form and is also the format argument. For example, 3
        // items gives the quantity-3 string with 3 inserted.
        val size = metaData.items.size
        val nullableTitle =
            activity?.resources?.getQuantityString(ResourceIdsC.messageCountPlural, size, size)

        return nullableTitle ?: ""
    }

    override fun getView(): View? {
        val currentActivity = activity ?: return null
        val inflater = currentActivity.layoutInflater ?: return null
        listView = inflater.inflate(ResourceIdsA.threadListLayout, null) as ListView

        MailUtilities.setGutters(getActivity(), false)
        if (!MailUtilities.isTwoColumn(currentActivity)) {
            // The footer is added only in single-column layouts and cannot be selected.
            val footer = View(currentActivity)
            footer.layoutParams = AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                getActivity().resources.getDimension(ViewIds.threadFooterHeight).toInt()
            )
            listView?.addFooterView(footer, null, false)
        }

        // remember which email to scroll to once the list is shown
        pendingLuid = -1L
        val args = host.arguments
        // With Kotlin's `or`, every operand is evaluated; none short-circuits.
        if (args != null &&
            args.containsKey("com.pelrara.sync.clientemail_luid") &&
            (args.containsKey("ViewingFromActionsView") or
                args.containsKey("ViewingFromContactsView") or
                args.getBoolean("ViewingFromNotification", false) or
                (FeatureFlags.INSTANCE.isMailFiltersEnabled() && EmailStore.isConversationsEnabled() && host.folder.filterState.isEnabled))
        ) {
            // A restored selection takes precedence. The luid from the arguments is used only when
            // nothing is selected yet.
            if (metaData.getSelectedIds().size == 0) {
                pendingLuid = args.getLong("com.pelrara.sync.clientemail_luid")
            }
        }

        // setup the list
        adapter = ThreadViewAdapter(getActivity(), host, cursor, listView!!, metaData, null)

        // At most one item is expanded at a time.
        adapter!!.setMaxExpanded(1)

        listView?.adapter = adapter
        listView?.setOnItemClickListener { parent, view, position, id ->
            onItemClick(parent, view, position, id)
        }

        // after a state restore, rebind the providers of the expanded items
        if (needsScrollRestore) {
            // After a state restore, expanded items get providers bound to the current host before
            // the list shows them.
            for (i in metaData.items.indices) {
                if (metaData.items[i].expanded) {
                    bindProvider(metaData.items[i])
                }
            }
        }

        val createdAdapter = adapter
        // Delay 500 ms so the list is laid out before restoring. The adapter from this getView
        // call is captured, so the runnable never picks up a later one.
        handler.postDelayed({ restoreScrollPosition(createdAdapter) }, 500L)
        return this.listView
    }

    override fun onChange(messageId: Int, data: Any?) {
        AppLogger.trace("ThreadViewProvider informed of update")
        // data is a Long luid, or null for a change to the whole store (MailMessageFragment hands on both).
        val isConversationMessage = data != null && isInConversation((data as Long))

        if (isConversationMessage) {
            // The adapter is notified through the handler, on the handler's thread, and only for
            // luids in this conversation.
            handler.post { notifyAdapterChanged() }
        }
    }

    /**
     * Metadata saved in the bundle under "ThreadViewProvider.METADATA" replaces the current items.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null &&
            savedInstanceState.containsKey("ThreadViewProvider.METADATA")
        ) {
            metaData.copyFrom(
                savedInstanceState.getSerializable("ThreadViewProvider.METADATA") as ThreadViewMetaData?
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is closed before the cursor.
        adapter?.close()
        closeCursor()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val luid: Long
        if (EmailStore.isConversationsEnabled() && host.isThreadViewActive()) {
            val folderId =
                if (host.folder.getId() == 5L) 5L else -1L
            luid = EmailStore.instance().findFirstEmailInConversationAndFolder(
                host.email!!.conversationID,
                folderId
            )
        } else {
            luid = host.email!!.luid
        }

        when (item.itemId) {
            ResourceIds.menuRefresh -> {
                // refresh
                host.refresh()
                return true
            }
            ResourceIds.menuUnexpand -> {
                // un-expand
                host.setExpanded(false)
                host.luid = luid
                return true
            }
            ResourceIds.menuCollapseAll -> {
                host.setChecked(false)
                return true
            }
            ResourceIds.menuReply -> return startComposeAction(
                "com.pelrara.sync.traveler.ComposeEmail.reply",
                luid
            )
            ResourceIds.menuReplyAll -> return startComposeAction(
                "com.pelrara.sync.traveler.ComposeEmail.reply_to_all",
                luid
            )
            ResourceIds.menuForward -> return startComposeAction(
                "com.pelrara.sync.traveler.ComposeEmail.forward_w_attachments",
                luid
            )
            ResourceIds.menuMarkUnread -> {
                // Read state changes apply to the host email's luid, not the luid computed above.
                EmailStore.instance().setReadStatus(host.email!!.luid, true, false)
                // A sync is signalled only when read-status auto sync is enabled.
                if (FeatureFlags.INSTANCE.isMailAutoSyncReadStatusEnabled()) {
                    Controller.signalSyncInternal(
                        2,
                        EnumSet.of(SyncItemType.EMAIL)
                    )
                }
                // Rebuilt so the read/unread options reflect the new state.
                invalidateMenu()
                return true
            }
            ResourceIds.menuMarkRead -> {
                EmailStore.instance().setReadStatus(host.email!!.luid, false, false)
                if (FeatureFlags.INSTANCE.isMailAutoSyncReadStatusEnabled()) {
                    Controller.signalSyncInternal(
                        2,
                        EnumSet.of(SyncItemType.EMAIL)
                    )
                }
                invalidateMenu()
                return true
            }
            ResourceIds.menuMoveAllToFolder -> {
                host.moveCurrentMail()
                return true
            }
            ResourceIds.menuCopy -> {
                val isSent = host.folder.getId() == 5L
                EmailPrinter.INSTANCE.printConversation(providerContext, host.email!!.conversationID, isSent)
                return true
            }
        }
        return false
    }

    override fun onPause() {
        if (adapter != null) {
            adapter!!.pauseAll()
        }
    }

    override fun refreshView(cursor: Cursor, callback: DetailViewProvider.RefreshCallback): Boolean {
        // Only selected items refresh their email. The callback always completes and the method
        // returns true.
        val luids = metaData.getSelectedIds()
        for (luid in luids) {
            val index = metaData.indexOfLuid(luid)
            if (index >= 0) {
                val provider = metaData.items[index].holder
                provider?.refreshEmail()
            }
        }

        callback.onComplete()
        return true
    }

    /**
     * A scroll listener used to reapply selection after the listview scrolls down to display a
     * thread view item.
     */
    private class ScrollRestoreListener internal constructor(private val outer: ThreadViewProvider) :
        AbsListView.OnScrollListener {

        override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            // unused
        }

        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
            // when the scroll animation finishes...
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // The listener removes itself, so it handles a single scroll-to-idle.
                outer.listView?.setOnScrollListener(null)

                // wait 200ms before reapplying the selection
                outer.handler.postDelayed(
                    object : Runnable {
                        override fun run() {
                            scrollToSelection()
                        }
                    },
                    200
                )
            }
        }

        /**
         * Moves the selected item to the top of the list if it is visible but not aligned there.
         */
        private fun scrollToSelection() {
            val selection = outer.metaData.indexOfLuid(outer.pendingLuid)

            if (selection != -1) {
                // Child index is relative to the first visible row. For example, selection 7 with
                // first visible 4 gives child 3. A row off screen yields null and is left alone.
                val child =
                    outer.listView?.getChildAt(selection - (outer.listView?.firstVisiblePosition ?: 0))
                // Only a visible row not already flush with the top is moved.
                if (child != null && child.top != 0) {
                    // fix the position
                    outer.listView?.setSelectionFromTop(selection, 0)
                }
            }
        }
    }

    companion object {
        private val OPTION_REPLY = MenuOption(
            ResourceIds.menuReply,
            TravelerResourceIds.replyLabel,
            DrawableIds2.icReply,
            DrawableIds2.icReply,
            0
        )
        private val OPTION_REPLY_ALL = MenuOption(
            ResourceIds.menuReplyAll,
            TravelerResourceIds.replyAllLabel,
            DrawableIds2.icReplyAll,
            DrawableIds2.icReplyAll,
            0
        )
        private val OPTION_FORWARD = MenuOption(
            ResourceIds.menuForward,
            TravelerResourceIds.forwardLabel,
            DrawableIds2.icForward,
            DrawableIds2.icForward,
            0
        )
        private val OPTION_MARK_UNREAD = MenuOption(
            ResourceIds.menuMarkUnread,
            TravelerResourceIds.markUnreadLabel,
            DrawableIds2.icMarkUnread,
            DrawableIds2.icMarkUnread,
            0
        )
        private val OPTION_MARK_READ = MenuOption(
            ResourceIds.menuMarkRead,
            TravelerResourceIds.markReadLabel,
            DrawableIds2.icMarkRead,
            DrawableIds2.icMarkRead,
            0
        )
        private val OPTION_COLLAPSE_ALL = MenuOption(
            ResourceIds.menuCollapseAll,
            TravelerResourceIds.collapseAllLabel,
            DrawableIds2.icCollapseAll,
            DrawableIds2.icCollapseAll,
            2
        )
        private val OPTION_COPY = MenuOption(
            ResourceIds.menuCopy,
            TravelerResourceIds.copyLabel,
            DrawableIds2.icCopy,
            DrawableIds2.icCopy,
            0
        )
    }
}
