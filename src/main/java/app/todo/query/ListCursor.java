package app.todo.query;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * The rows of a to-do list query: list id, sub list id, name, icon resource, count of open to-dos
 * and last modification, in that order, as ListAdapterBuilder reads them. The list id answers to
 * "_id", the name cursor adapters look the row id up by.
 */
public class ListCursor extends CursorWrapper {
    public ListCursor(Cursor cursor) {
        super(cursor);
    }

    @Override
    public int getColumnIndex(String columnName) {
        return "_id".equals(columnName) ? 0 : super.getColumnIndex(columnName);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        return "_id".equals(columnName) ? 0 : super.getColumnIndexOrThrow(columnName);
    }
}
