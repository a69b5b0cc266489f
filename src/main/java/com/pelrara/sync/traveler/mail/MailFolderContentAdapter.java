/*
 * Merges two list adapters into one list: message rows from a MailCursorAdapter come first, then
 * an optional folder group row, then folder rows from an EmailListAdapter. resolveItem maps each
 * combined position to the adapter that owns it and the position inside that adapter, and getItem,
 * getItemId, getItemViewType, getView and isEnabled all go through that mapping. visibleLimit and
 * showAll decide how many messages appear and whether the group row is present. One
 * DataChangeObserver on both child adapters forwards their changes, and release unregisters it and
 * closes both children.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsC;
import com.pelrara.sync.traveler.android.common.Utilities;

public class MailFolderContentAdapter extends BaseAdapter {
    private Context context;
    private DataChangeObserver observer;
    private MailCursorAdapter messageAdapter;
    private EmailListAdapter folderAdapter;
    /**
     * Number of messages shown in the collapsed state; Integer.MAX_VALUE when no limit applies.
     */
    private int visibleLimit;
    /**
     * False means collapsed: at most visibleLimit messages plus the group row. True shows every
     * message, with the group row only while the message count exceeds visibleLimit.
     */
    private boolean showAll;
    private boolean closed = false;
    /**
     * Re-entry guards for the two notify methods, because each child notification comes back here
     * through observer.
     */
    private boolean notifying, invalidating;

    public MailFolderContentAdapter(
            Context context, MailCursorAdapter messages, EmailListAdapter folders) {
        this.context = context;
        this.messageAdapter = messages;
        this.folderAdapter = folders;

        observer = new DataChangeObserver();
        if (hasMessageAdapter()) {
            messageAdapter.registerDataSetObserver(observer);
        }

        if (hasFolderAdapter()) {
            folderAdapter.registerDataSetObserver(observer);
        }

        applyVisibleLimit(Integer.MAX_VALUE); // display all of the messages by default
    }

    /**
     * Returns the owning adapter, or null for the group row, paired with the position inside it.
     * Example: 10 messages, limit 3, collapsed, 4 folders: positions 0-2 are messages 0-2,
     * position 3 is the group row, and positions 4-7 are folders 0-3.
     */
    private Pair resolveItem(int position) {
        if (!hasMessages()) {
            return new Pair(folderAdapter, position);
        }

        if (!hasFolders()) {
            return new Pair(messageAdapter, position);
        }

        int messageCount;
        boolean shouldShowFolderGroup;

        if (isLimited()) {
            messageCount = Math.min(visibleLimit, messageAdapter.getCount());
            shouldShowFolderGroup = true;
        } else {
            shouldShowFolderGroup = hasHiddenMessages();
            messageCount = messageAdapter.getCount();
        }

        // The group row sits directly after the last shown message.
        boolean neitherMessagesNorFolder = messageCount == position && shouldShowFolderGroup;

        if (neitherMessagesNorFolder) { // Neither messages nor folder we want
            return new Pair(null, position); // some other item, e.g. expand folder group
        }

        if (position < messageCount) { // messages
            return new Pair(messageAdapter, position);
        }

        // Folder
        return new Pair(folderAdapter, position - messageCount -
                (shouldShowFolderGroup ? 1 : 0));
    }

    private View getFolderGroupView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The group row reuses the message row layout, whose tag is cast to a SparseArray of
            // child views keyed by resource id; a recycled view always has view type 0 here, so it
            // is another group row.
            convertView = messageAdapter.newView(parent);
        }

        @SuppressWarnings("unchecked")
        SparseArray<View> viewElements = (SparseArray<View>) convertView.getTag();

        viewElements.get(ResourceIds.groupIcon).setVisibility(
                messageAdapter.isShowIcon() ? View.INVISIBLE : View.GONE);

        Resources resources = convertView.getContext().getResources();
        int messageCount = messageAdapter.getCount();
        String text;
        // Expanded, the count is the number of messages beyond the limit, so 10 messages with
        // limit 3 give 7. Collapsed, the count is the full total.
        if (showAll) {
            text = resources.getQuantityString(
                    ResourceIdsC.moreMessages, messageCount - visibleLimit, messageCount - visibleLimit);
        } else {
            text = resources.getQuantityString(ResourceIdsC.allMessages, messageCount, messageCount);
        }

        ((TextView) viewElements.get(ResourceIds.groupCountText)).setText(text);
        Utilities.showViews(false, (TextView) viewElements.get(ResourceIds.groupDetailText));

        return convertView;
    }

    private void applyVisibleLimit(int max) {
        // does the message count here need to account for separators?
        if (hasMessages() && hasFolders()) {
            this.visibleLimit = max;
            // Collapses only when 0 < max < message count: with 10 messages, max 3 collapses,
            // while max 0 or max 10 shows every message.
            showAll = !(max > 0 && max < messageAdapter.getCount());
        } else {
            this.visibleLimit = Integer.MAX_VALUE; // all
            this.showAll = true; // all
        }
    }

    /**
     * Clears the selection of the folderAdapter if it is not null.
     */
    public void refreshSubfolders() {
        if (hasFolderAdapter()) {
            folderAdapter.clearSelection();
        }
    }

    /**
     * Unregister Observer and close CursorAdapters.
     */
    public synchronized void release() {

        if (closed) {
            return;
        }

        // The observer is removed before closing, so notifications raised during closing do not
        // reach this adapter.
        if (hasMessageAdapter()) {
            messageAdapter.unregisterDataSetObserver(observer);
            messageAdapter.closeCursor();
        }

        if (hasFolderAdapter()) {
            folderAdapter.unregisterDataSetObserver(observer);
            folderAdapter.destroy();
        }

        closed = true;
    }

    public MailCursorAdapter getMessageAdapter() {
        return this.messageAdapter;
    }

    public EmailListAdapter getFolderAdapter() {
        return this.folderAdapter;
    }

    public int getFolderPosition(long folderId) {
        if (messageAdapter == null || folderAdapter == null) {
            return -1;
        }

        // With the layout above, folder index 2 gives 8 - 4 + 2 = 6, which resolveItem maps back
        // as 6 - 3 - 1 = 2.
        int folderPosition = folderAdapter.getPositionForItemId(folderId);
        if (folderPosition < 0) {
            return -1;
        }

        // The rows before the folders are the shown messages and the group row, as getCount and
        // resolveItem count them.
        return getCount() - folderAdapter.getCount() + folderPosition;
    }

    @Override
    public int getCount() {
        // Each +1 counts the group row. Example: 10 messages, limit 3, 4 folders give 4 + 3 + 1 =
        // 8 collapsed and 4 + 10 + 1 = 15 expanded.
        int folderCount = hasFolders() ? folderAdapter.getCount() : 0;

        int messageCount;
        if (isLimited()) {
            messageCount = Math.min(visibleLimit, messageAdapter.getCount()) + 1;
        } else if (!hasHiddenMessages()) {
            if (!hasMessages()) {
                return folderCount;
            }
            messageCount = messageAdapter.getCount();
        } else {
            messageCount = messageAdapter.getCount() + 1;
        }
        return folderCount + messageCount;
    }

    @Override
    public Object getItem(int position) {
        Pair invocationArgs = resolveItem(position);

        if (invocationArgs.first == null) { // Folder Group View
            // The group row has no backing data, so it gets a fixed string item here and getItemId
            // gives it -1.
            return "folderGroup";
        } else {
            return ((ListAdapter) invocationArgs.first).getItem((Integer) invocationArgs.second);
        }
    }

    @Override
    public long getItemId(int position) {
        Pair invocationArgs = resolveItem(position);
        return invocationArgs.first == null ? -1 :
            ((ListAdapter) invocationArgs.first).getItemId((Integer) invocationArgs.second);
    }

    @Override
    public int getItemViewType(int position) {
        Pair invocationArgs = resolveItem(position);
        if (invocationArgs.first == null) { // FolderGroup is 0, folders are 1+
            return 0;
        }

        ListAdapter a = (ListAdapter) invocationArgs.first;
        // Message types become 1 to N, where N is the message adapter's type count, and folder
        // types start at N + 1, matching getViewTypeCount. For example, 2 message types and 1
        // folder type give 0, 1-2 and 3.
        int result = a.getItemViewType((Integer) invocationArgs.second) + 1;
        if (EmailListAdapter.class.isAssignableFrom(invocationArgs.first.getClass())) {
            result += hasMessageAdapter() ? messageAdapter.getViewTypeCount() : 0;
        }

        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Pair invocationArgs = resolveItem(position);
        if (null == invocationArgs) {
            AppLogger.trace("MailFolderContenAdapter.getView invocationArgs null");
            return null;
        }
        if (invocationArgs.first == null) { // Folder Group View
            return getFolderGroupView(position, convertView, parent);
        }

        return ((ListAdapter) invocationArgs.first).getView((Integer) invocationArgs.second,
                convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        int baseCount = 0;
        baseCount += (hasMessageAdapter() ? messageAdapter.getViewTypeCount() : 0);
        // Must stay in step with the offsets in getItemViewType, because ListView needs every
        // returned type to be below this count.
        baseCount++; // Folder Group View Type
        baseCount += (hasFolderAdapter() ? folderAdapter.getViewTypeCount() : 0);
        return baseCount;
    }

    /**
     * @return true
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        Pair invocationArgs = resolveItem(position);
        // The group row is always enabled; every other row defers to its own adapter.
        return invocationArgs.first == null ||
               ((ListAdapter) invocationArgs.first).isEnabled((Integer) invocationArgs.second);
    }

    protected boolean hasMessages() {
        return hasMessageAdapter() && messageAdapter.getCount() > 0;
    }

    protected boolean hasMessageAdapter() {
        return messageAdapter != null;
    }

    protected boolean hasFolders() {
        return hasFolderAdapter() && folderAdapter.getCount() > 0;
    }

    protected boolean hasFolderAdapter() {
        return folderAdapter != null;
    }

    protected boolean hasHiddenMessages() {
        // True only in the expanded state while more messages exist than visibleLimit, which adds
        // the group row after all messages.
        return hasMessages() && showAll && messageAdapter.getCount() > visibleLimit;
    }

    protected boolean isLimited() {
        // Collapsed state; it needs at least one message.
        return hasMessages() && !showAll;
    }

    protected class DataChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            MailFolderContentAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            MailFolderContentAdapter.this.notifyDataSetInvalidated();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // A child notification reaches DataChangeObserver and calls back in here. The flag makes
        // that nested call return, so each child and super are notified once.
        if (notifying) {
            return;
        }
        notifying = true;

        if (hasMessageAdapter()) {
            messageAdapter.notifyDataSetChanged();
        }
        if (hasFolderAdapter()) {
            folderAdapter.notifyDataSetChanged();
        }
        super.notifyDataSetChanged();

        notifying = false;
    }

    @Override
    public void notifyDataSetInvalidated() {
        // Same re-entry guard as in notifyDataSetChanged.
        if (invalidating) {
            return;
        }
        invalidating = true;

        if (hasMessageAdapter()) {
            messageAdapter.notifyDataSetInvalidated();
        }
        if (hasFolderAdapter()) {
            folderAdapter.notifyDataSetInvalidated();
        }
        super.notifyDataSetInvalidated();

        invalidating = false;
    }

    /**
     * @return the showAll
     */
    public boolean getShowAll() {
        return showAll;
    }

    public void setMessageCursor(Cursor messageCursor) {
        if (!hasMessageAdapter()) {
            return;
        }
        messageAdapter.swapCursor(messageCursor);
        notifyDataSetChanged();
    }

    public void setFolderCursor(Cursor folderCursor) {
        if (!hasFolderAdapter()) {
            return;
        }
        folderAdapter.replaceCursor(folderCursor);
        notifyDataSetChanged();
    }

    public MailFolderContentAdapter withVisibleLimit(int limit) {
        // applyVisibleLimit reads the child counts at call time, so with no messages or no folders
        // loaded yet the limit falls back to Integer.MAX_VALUE.
        applyVisibleLimit(limit);
        return this;
    }

    public void setFolderListener(EmailListAdapter.SelectionListener folderListener) {
        if (hasFolderAdapter()) {
            folderAdapter.setSelectionListener(folderListener);
        }
    }

    /**
     * @param showAll the showAll to set
     */
    public void setShowAll(boolean showAll) {
        // Sets the state without notifying observers, unlike toggleShowAll.
        this.showAll = showAll;
    }

    public void toggleShowAll() {
        // Flips only when the rows would change: expanding needs the collapsed state with
        // messages, and collapsing needs more messages than visibleLimit.
        if (showAll) { // it's full
            if (!hasHiddenMessages()) {
                return;
            }
        } else if (!isLimited()) { // no more messages to show
            return;
        }

        showAll = !showAll;
        // Only this adapter's row layout changes, so the child adapters are not notified.
        super.notifyDataSetChanged();
    }

    public synchronized boolean isClosed() {
        return closed;
    }
}
