package app.todo.query;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * The rows of a to-do list query: list id, sub list id, name, icon resource, count of open to-dos
 * and last modification, in that order, as ListAdapterBuilder reads them.
 */
public class ListCursor extends CursorWrapper {
    public ListCursor(Cursor cursor) {
        super(cursor);
    }
}
