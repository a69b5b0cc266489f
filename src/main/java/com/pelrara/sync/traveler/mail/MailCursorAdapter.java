/*
 * Folder-list cursor adapter that applies the folder-list text style and background. When counts
 * are enabled, it fills each row's count label with that folder's unread mail count from the email
 * store and hides the label when the count is zero. It doubles the end padding computed by the
 * superclass and maps rows to Folder objects read from the cursor. The two setters are redeclared
 * with this class as the return type so calls can be chained.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.BackgroundIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.StyleIds;
import com.pelrara.sync.traveler.android.common.FolderCursorAdapter;
import com.pelrara.sync.traveler.android.common.Utilities;

/**
 * A cursor adapter that adds an unread mail count field to the view. The
 * layout must contain a field {@link ResourceIds#labelCount}.
 */
public class MailCursorAdapter extends FolderCursorAdapter {

    public MailCursorAdapter(Context context, Cursor cursor, int[] mapping) {
        super(context, cursor, mapping);
        // Entry and exit logging brackets the style setup done in the constructor.
        AppLogger.entry();
        setTextAppearanceResource(StyleIds.folderListText);
        setBackgroundResource(BackgroundIds.folderListBackground);
        AppLogger.exit();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        @SuppressWarnings("unchecked") final SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (isShowCount()) {
            // The row id from getItemId is used as the folder id, so there is one store query each
            // time a row is bound.
            final int unread = EmailStore.instance().getUnreadMailCount(getItemId(position));
            final TextView countView = (TextView) viewHolder.get(ResourceIds.labelCount);
            // A count of 3 shows "3", while 0 or less hides the label; String.format uses the
            // default locale's digits.
            if (unread > 0) {
                countView.setText(String.format("%d", unread));
                // Inside this branch unread is always above 0, so the label is always shown here.
                Utilities.showViews(unread > 0, countView);
            } else {
                Utilities.showViews(false, countView);
            }
        }
        return view;

    }

    @Override
    public int[] getPadding(Context context) {
        final int[] padding = super.getPadding(context);
        // calculating padding comes from the super but we want twice as much
        padding[2] *= 2;
        // An end padding of 12 from the superclass becomes 24.
        return padding;
    }

    /**
     * Returns the folder at the given position, or null if there is none.
     */
    @Override
    public Folder getItem(final int position) {
        final Cursor cursor = getCursor();
        // moveToPosition returns false for an out-of-range position, which gives null; on success
        // it also moves the shared cursor to that row.
        return cursor != null && cursor.moveToPosition(position) ? Folder.fromCursor(cursor) : null;
    }

    @Override
    public MailCursorAdapter setBackgroundResource(int resource) {
        // The cast holds only because the superclass setter returns this same instance.
        return (MailCursorAdapter) super.setBackgroundResource(resource);
    }

    @Override
    public MailCursorAdapter setTextAppearanceResource(int resource) {
        return (MailCursorAdapter) super.setTextAppearanceResource(resource);
    }
}
