package com.pelrara.sync.traveler.contacts;

import android.database.Cursor;
import android.database.MatrixCursor;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

/**
 * Copies every remaining row of the source cursor into memory, sorted by sortColumn. Reading
 * starts at the cursor's current position, and the source is not closed.
 */
public class SortedCursor extends MatrixCursor {
    public SortedCursor(Cursor cursor, int[] types, String sortColumn) {
        super(cursor.getColumnNames());
        ArrayList rows = new ArrayList(cursor.getCount());
        while (cursor.moveToNext()) {
            rows.add(readRow(cursor, types));
        }
        // sortColumn must name a string column present in the cursor. A missing column gives index
        // -1 and fails once two rows are compared.
        sortByColumn(rows, cursor.getColumnIndex(sortColumn));
        Iterator it = rows.iterator();
        while (it.hasNext()) {
            addRow((Object[]) it.next());
        }
    }

    protected static void sortByColumn(ArrayList rows, final int columnIndex) {
        final Collator collator = Collator.getInstance(Locale.getDefault());
        // PRIMARY strength ignores case and accents ("é" equals "E").
        // Collections.sort is stable, so equal rows keep their source order. Null values sort as
        // "".
        collator.setStrength(Collator.PRIMARY);
        Collections.sort(rows, new Comparator() {
            @Override // java.util.Comparator
            public int compare(Object o1, Object o2) {
                Object value1 = ((Object[]) o1)[columnIndex];
                String string = value1 != null ? (String) value1 : "";
                Object value2 = ((Object[]) o2)[columnIndex];
                return collator.compare(string, value2 != null ? (String) value2 : "");
            }
        });
    }

    /**
     * Type codes are the Cursor field types: long, float, string and blob. Any other code leaves null. types.length must
     * equal the column count, or MatrixCursor.addRow rejects the row.
     */
    protected Object[] readRow(Cursor cursor, int[] types) {
        Object[] row = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            int type = types[i];
            if (type == Cursor.FIELD_TYPE_INTEGER) {
                row[i] = Long.valueOf(cursor.getLong(i));
            } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                row[i] = Float.valueOf(cursor.getFloat(i));
            } else if (type == Cursor.FIELD_TYPE_STRING) {
                row[i] = cursor.getString(i);
            } else if (type == Cursor.FIELD_TYPE_BLOB) {
                row[i] = cursor.getBlob(i);
            }
        }
        return row;
    }
}
