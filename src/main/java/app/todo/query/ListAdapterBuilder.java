package app.todo.query;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.traveler.ItemComparator;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.SortableItem;
import com.pelrara.sync.traveler.SortedItemList;

/**
 * Adapter over a cursor of to-do lists (see ListCursor for the columns): one row per list with its
 * icon, name and count of open to-dos. The rows are in the cursor's order, so lists are found by
 * their own primary ordering. The list queries already count only the to-dos in the visible alarm
 * states they are given with.
 */
public class ListAdapterBuilder extends CursorAdapter implements SortedItemList {
    private static final int COLUMN_ID = 0;
    private static final int COLUMN_NAME = 2;
    private static final int COLUMN_ICON = 3;
    private static final int COLUMN_COUNT = 4;
    private static final int COLUMN_LASTMOD = 5;

    private boolean editable = true;
    private boolean iconsEnabled = true;
    private int style;

    public ListAdapterBuilder(Context context, Cursor cursor, int[] visibleAlarmStates) {
        super(context, cursor instanceof ListCursor || cursor == null ? cursor : new ListCursor(cursor), 0);
    }

    public ListAdapterBuilder setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public ListAdapterBuilder setStyle(int style) {
        this.style = style;
        return this;
    }

    public void setIconsEnabled(boolean iconsEnabled) {
        this.iconsEnabled = iconsEnabled;
        notifyDataSetChanged();
    }

    public void requery() {
        Cursor cursor = getCursor();
        if (cursor != null) {
            cursor.requery();
        }
    }

    /**
     * Reads the lists again before the rows are redrawn, so a store change the lists fragment
     * hears shows at once. The cursor has no observer of this adapter (flags 0), so its requery
     * does not come back here.
     */
    @Override
    public void notifyDataSetChanged() {
        requery();
        super.notifyDataSetChanged();
    }

    public void close() {
        changeCursor(null);
    }

    @Override
    public ToDoList getItem(int position) {
        Cursor cursor = (Cursor) super.getItem(position);
        return cursor == null ? null : toList(cursor);
    }

    private static ToDoList toList(Cursor cursor) {
        long id = cursor.getLong(COLUMN_ID);
        long lastModification = cursor.getColumnCount() > COLUMN_LASTMOD ? cursor.getLong(COLUMN_LASTMOD) : 0L;
        return new ToDoList(id, cursor.getString(COLUMN_NAME), lastModification);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.todoListsRow, parent, false);
        if (style != 0) {
            ((TextView) view.findViewById(ResourceIds.todoListsRowName)).setTextAppearance(context, style);
        }
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageView icon = view.findViewById(ResourceIds.todoListsRowIcon);
        icon.setVisibility(iconsEnabled ? View.VISIBLE : View.GONE);
        if (iconsEnabled) {
            icon.setImageResource(cursor.getInt(COLUMN_ICON));
        }
        ((TextView) view.findViewById(ResourceIds.todoListsRowName)).setText(cursor.getString(COLUMN_NAME));
        ((TextView) view.findViewById(ResourceIds.todoListsRowCount)).setText(cursor.getString(COLUMN_COUNT));
    }

    @Override
    public boolean hasCustomComparator() {
        return false;
    }

    @Override
    public SortableItem getItemAt(int position) {
        return getItem(position);
    }

    @Override
    public int size() {
        return getCount();
    }

    @Override
    public int compareItems(SortableItem item, SortableItem item2) {
        return item.compareToPrimary(item2);
    }

    @Override
    public boolean isSameItem(SortableItem item, SortableItem item2) {
        return item.equalsSecondary(item2);
    }
}
