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
        ArrayList arrayList = new ArrayList(cursor.getCount());
        while (cursor.moveToNext()) {
            arrayList.add(readRow(cursor, types));
        }
        // sortColumn must name a string column present in the cursor. A missing column gives index
        // -1 and fails once two rows are compared.
        sortByColumn(arrayList, cursor.getColumnIndex(sortColumn));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            addRow((Object[]) it.next());
        }
    }

    protected static void sortByColumn(ArrayList al, final int columnIndex) {
        final Collator collator = Collator.getInstance(Locale.getDefault());
        // Strength 0 is PRIMARY, so case and accents are ignored ("é" equals "E").
        // Collections.sort is stable, so equal rows keep their source order. Null values sort as
        // "".
        collator.setStrength(0);
        Collections.sort(al, new Comparator() {
            @Override // java.util.Comparator
            public int compare(Object o1, Object o2) {
                Object obj = ((Object[]) o1)[columnIndex];
                String string = obj != null ? (String) obj : "";
                Object obj2 = ((Object[]) o2)[columnIndex];
                return collator.compare(string, obj2 != null ? (String) obj2 : "");
            }
        });
    }

    /**
     * Type codes: 1 long, 2 float, 3 string, 4 blob. Any other code leaves null. types.length must
     * equal the column count, or MatrixCursor.addRow rejects the row.
     */
    protected Object[] readRow(Cursor cursor, int[] types) {
        Object[] objArr = new Object[types.length];
        for (int i10 = 0; i10 < types.length; i10++) {
            int i11 = types[i10];
            if (i11 == 1) {
                objArr[i10] = Long.valueOf(cursor.getLong(i10));
            } else if (i11 == 2) {
                objArr[i10] = Float.valueOf(cursor.getFloat(i10));
            } else if (i11 == 3) {
                objArr[i10] = cursor.getString(i10);
            } else if (i11 == 4) {
                objArr[i10] = cursor.getBlob(i10);
            }
        }
        return objArr;
    }
}
