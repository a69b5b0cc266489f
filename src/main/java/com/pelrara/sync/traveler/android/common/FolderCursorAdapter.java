/*
 * Adapts a cursor of folder rows into list rows, each showing an icon, a name (optionally prefixed
 * by the parent folder's path) and a count. The constructor takes four column indexes in a fixed
 * order: ID, name, icon resource, count; getView and getItemId read each value through that slot.
 * newView inflates a row once and caches its child views in a SparseArray tag, which getView
 * reuses for recycled rows. The adapter owns its cursor: closeCursor and swapCursor close it,
 * getCursor drops it once it is closed, and the notify methods requery it before notifying and do
 * nothing without one.
 */
package com.pelrara.sync.traveler.android.common;

import i18n.LocaleUtil;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DimenIds;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsE;
import com.pelrara.sync.traveler.Themes;
import com.pelrara.sync.traveler.mail.MailUtilities;

/**
 * Base class for CursorAdapter, which provides baseline cursor handling and display for folders,
 * including an icon, name and count.
 */
public abstract class FolderCursorAdapter extends BaseAdapter {
    private Context context;
    private Cursor cursor;
    private int[] columnIndexes;
    private boolean showCount;
    private boolean showIcon;
    private int backgroundRes;
    private boolean showFolderPath;
    private int textAppearanceRes;

    public FolderCursorAdapter(Context context, Cursor cursor, int[] columnNumbers) {
        AppLogger.entry();

        // Rejects a null or wrong-sized index array and any cursor with fewer than four columns;
        // if the array passes, a null cursor throws NullPointerException here.
        if (columnNumbers == null || 4 != columnNumbers.length || 4 > cursor.getColumnCount())
            throw new IllegalArgumentException(String.format("Invalid cursor for %s. Requires " +
                                                             "columns for ID, name, icon, and count.",
                                                             this.getClass().getName()));
        this.context = context;
        this.cursor = cursor;
        this.columnIndexes = new int[columnNumbers.length];
        // The caller's array is copied, so changing it later does not shift the columns this
        // adapter reads.
        System.arraycopy(columnNumbers, 0, columnIndexes, 0, columnNumbers.length);

        showCount = true;
        showIcon = true;

        // Defaults that the chained setters can replace; the background is applied only when a row
        // is inflated, so rows that already exist keep the old one.
        setTextAppearanceResource(ResourceIdsE.folderTextAppearance);
        setBackgroundResource(Themes.folderRowBackground);

        AppLogger.exit();
    }
    
    /**
     * Safe to call twice; once the field is null, getCount returns 0 and both notify methods
     * return early.
     */
    public void closeCursor() {
        if (null == cursor) {
            return;
        }
        cursor.close();
        cursor = null;
    }

    /** Inflates a new folder row and stores its icon, name and count views in the row's tag. 
     */
    public View newView(ViewGroup parent) {
        View row;
        // Wrapping the context in the text appearance resource as a theme makes the inflated views
        // pick up that style.
        LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(getContext(), getTextAppearanceResource()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row = inflater.inflate(getLayoutResource(), null);
        row.setBackgroundResource(getBackgroundResource());
        int[] paddings = getPadding(getContext());
        // getPadding returns left, top, right, bottom; top and bottom are always 0.
        row.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
        // Views are keyed by their own ids, so getView can find them without calling findViewById
        // on recycled rows.
        SparseArray inflatedViewholder = new SparseArray();
        inflatedViewholder.put(ResourceIds.folderIcon, row.findViewById(ResourceIds.folderIcon)); // icon
        inflatedViewholder.put(ResourceIds.folderName, row.findViewById(ResourceIds.folderName)); // name
        inflatedViewholder.put(ResourceIds.folderCount, row.findViewById(ResourceIds.folderCount)); // count
        row.setTag(inflatedViewholder);
        return row;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        if (null == cursor) {
            return 0;
        }
        return cursor.getCount();
    }

    @Override
    public long getItemId(int position) {
        Cursor itemCursor = getCursor();
        // 0 is returned both when there is no cursor and when the position is out of range.
        if (itemCursor == null || !itemCursor.moveToPosition(position)){
        	return 0;
        }
        return itemCursor.getLong(columnIndexes[0]);	
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A recycled row is assumed to come from newView, because its tag is cast to SparseArray
        // below.
        if (null == row) {
            row = newView(parent);
        }

        SparseArray holder = (SparseArray) row.getTag();
        ImageView icon = (ImageView) holder.get(ResourceIds.folderIcon);
        TextView folderNameView = (TextView) holder.get(ResourceIds.folderName);
        LocaleUtil.applyLocale(folderNameView, true);
        
        Cursor cursor = getCursor();
        // For a position past the end, or with no cursor, the icon and name are hidden and the row
        // is returned without reading any data.
        if (cursor == null || position >= cursor.getCount()) {
            // if it is not a valid item, hide it
            icon.setVisibility(View.GONE);
            folderNameView.setVisibility(View.GONE);
            return row;
        }
        cursor.moveToPosition(position);
        // The icon column holds a drawable resource id; 0 or a negative value means the folder has
        // no icon.
        int iconResId = cursor.getInt(columnIndexes[2]);
        if (!isShowIcon()) {
            icon.setVisibility(View.GONE);
        } else if (iconResId <= 0) {
            // set invisible so it still takes up space
            icon.setVisibility(View.INVISIBLE);
        } else {
            icon.setImageResource(iconResId);
            icon.setVisibility(View.VISIBLE);
        }

        // Reapplied on every bind, so a changed text appearance also reaches recycled rows.
        folderNameView.setTextAppearance(context, getTextAppearanceResource());
        String folderName = cursor.getString(columnIndexes[1]);
        Folder folder = null;
        long folderId = cursor.getLong(columnIndexes[0]);    	
        // Only positive ids are looked up. A parentId of -1, the default, means the name is shown
        // without a path.
        if (folderId > 0)   {
        	// The folder is looked up in the store only to learn its parent id.
        	folder =  getFolder(folderId);
		}
        long parentId = -1;
    	if (folder != null)  {
    		parentId = folder.getParent();
		}
    	if (showFolderPath && parentId != -1) {
            // The path of the parent is placed directly before the name with no separator added
            // here, so for folder "Drafts" under parent 12 the text is getFolderPath(12) followed
            // by "Drafts".
            folderNameView.setText(MailUtilities.INSTANCE.getFolderPath(getFolder(parentId).getId()) + folderName);
        } else {
            folderNameView.setText(folderName);
        }

        TextView countView = (TextView) holder.get(ResourceIds.folderCount);

        int count = cursor.getInt(columnIndexes[3]);
        countView.setText(String.format("%d", count));
        
        // The count is hidden when counts are turned off or the count is 0 or less.
        Utilities.showViews(isShowCount() && count > 0, countView);

        return row;
    }

    /**
     * Retrieve the cursor to access the data for this adapter. A closed cursor is dropped.
     * @return the current cursor, or null if there is none
     */
    public Cursor getCursor() {
        // A closed cursor is forgotten here, so later getCount and notify calls treat the adapter
        // as empty.
        if (cursor == null || cursor.isClosed()) {
            cursor = null;
        }
        return cursor;
    }

    /** Expected order is left, top, right, bottom. 
     */
    public int[] getPadding(Context context) {
        // The values come from the adapter's own context, not from the argument.
        int[] paddings = new int[4];
        Resources r = getContext().getResources();
        paddings[0] = r.getDimensionPixelSize(DimenIds.folderRowPaddingLeft);
        paddings[1] = 0;
        paddings[2] = r.getDimensionPixelSize(DimenIds.folderRowPaddingRight);
        paddings[3] = 0;
        return paddings;
    }

    Folder getFolder(long id) {
		// Folders are read from the shared EmailStore instance on each call; nothing is cached.
		return EmailStore.instance().queryFolderWithID(id);
	}

	/**
     * Get the background resource for the view.  
     */
    public int getBackgroundResource() {
        return backgroundRes;
    }

    /** 
     * Get the layout resource id for the folder item.
     * If this resource is overridden, make sure it includes icon, text and count views.
     */
    public int getLayoutResource() {
        // newView looks up the views with ids ResourceIds.folderIcon, folderName and folderCount
        // in this layout.
        return LayoutIds.folderRow;
    }

    public int getTextAppearanceResource() {
        return textAppearanceRes;
    }

    /**
     * Calls notifyDataSetChanged.
     */
    public void refresh() {
        // Goes through the overridden notifyDataSetChanged, so the cursor is requeried first.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        if (cursor == null) {
            return;
        }
        // The cursor is requeried before listeners are told, so rebinding reads fresh rows.
        cursor.requery();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        if (cursor == null) {
            return;
        }
        cursor.requery();
        super.notifyDataSetInvalidated();
    }

    /**
     * Replaces the cursor
     * @param data cursor to swap
     */
    public void swapCursor(Cursor data) {
        // The old cursor is closed first; passing in the current cursor therefore leaves a closed
        // cursor, which getCursor then drops.
        closeCursor();
        cursor = data;
        // Calls the superclass directly, so the new cursor is not requeried; null data yields zero
        // rows.
        super.notifyDataSetChanged();
    }
    
    /**
     * @param show if full folder path should be displayed.
     */
    public void setShowFolderPath(boolean show) {
        showFolderPath = show;        
    }
    
    /**
     * Each setter returns this so calls can be chained after construction.
     */
    public FolderCursorAdapter setBackgroundResource(int backgroundResourceId) {
        this.backgroundRes = backgroundResourceId;
        return this;
    }
    
    public FolderCursorAdapter setShowCount(boolean showCount) {
        this.showCount = showCount;
        return this;
    }

    public FolderCursorAdapter setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        return this;
    }

    public FolderCursorAdapter setTextAppearanceResource(int textAppearanceRes) {
        this.textAppearanceRes = textAppearanceRes;
        return this;
    }
    
    public boolean isShowCount() {
        return showCount;
    }

    public boolean isShowIcon() {
        return showIcon;
    }
}
