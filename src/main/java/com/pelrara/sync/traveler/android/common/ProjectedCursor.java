/*
 * Presents a wrapped cursor as if it had only the named columns, in the given order. The
 * constructor copies the projection and maps each projected position to the wrapped cursor's
 * column index. Every typed getter translates its index through that map, while the column-name
 * methods answer from the projection alone. Row movement and row counts pass through to the
 * wrapped cursor unchanged.
 */
package com.pelrara.sync.traveler.android.common;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.util.SparseIntArray;

public class ProjectedCursor extends CursorWrapper {
    private Cursor cursor;
    private String[] projection;
    private SparseIntArray columnMap;

    public ProjectedCursor(Cursor cursor, String[] newProjection) {
        super(cursor);
        // A null or empty projection is rejected, so getColumnCount is always at least 1.
        if (newProjection == null || newProjection.length <= 0) {
            throw new IllegalArgumentException("The newProjection argument can't be null or empty.");
        }
        this.projection = new String[newProjection.length];
        // Copied so that later changes to the caller's array do not alter the columns.
        System.arraycopy(newProjection, 0, this.projection, 0, newProjection.length);
        buildColumnMap();
    }

    private void buildColumnMap() {
        columnMap = new SparseIntArray();
        Cursor innerCursor = getWrappedCursor();
        // For example, projection {"b","a"} over wrapped columns {a,b,c} maps 0 to 1 and 1 to 0,
        // so getString(0) reads column b. A name missing from the wrapped cursor throws during
        // construction.
        for (int i = 0; i < projection.length; i++) {
            int columnIndex = innerCursor.getColumnIndex(projection[i]);
            if (columnIndex < 0) {
                throw new IllegalArgumentException(String.format("New projection column '%s' could not be found in original results projection.", projection[i]));
            }
            columnMap.put(i, columnIndex);
        }
    }

    @Override
    public void close() {
        super.close();
        cursor = null;
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        return super.getBlob(columnMap.get(columnIndex));
    }

    @Override
    public int getColumnCount() {
        return projection.length;
    }

    @Override
    public int getColumnIndex(String columnName) {
        // A linear, case-sensitive search over the projection that returns the projected position,
        // or -1.
        for (int i = 0; i < projection.length; i++) {
            if (projection[i].equals(columnName)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        int columnIndex = getColumnIndex(columnName);
        if (columnIndex < 0) {
            throw new IllegalArgumentException();
        }
        return columnIndex;
    }

    @Override
    public String getColumnName(int columnIndex) {
        // Takes a projected position, so no translation through columnMap is needed.
        return projection[columnIndex];
    }

    @Override
    public String[] getColumnNames() {
        // Returns a copy so callers cannot change the projection.
        String[] newProjectionClone = new String[projection.length];
        System.arraycopy(projection, 0, newProjectionClone, 0, projection.length);
        return newProjectionClone;
    }

    @Override
    public double getDouble(int columnIndex) {
        return super.getDouble(columnMap.get(columnIndex));
    }

    @Override
    public float getFloat(int columnIndex) {
        return super.getFloat(columnMap.get(columnIndex));
    }

    @Override
    public int getInt(int columnIndex) {
        return super.getInt(columnMap.get(columnIndex));
    }

    @Override
    public long getLong(int columnIndex) {
        return super.getLong(columnMap.get(columnIndex));
    }

    @Override
    public short getShort(int columnIndex) {
        return super.getShort(columnMap.get(columnIndex));
    }

    @Override
    public String getString(int columnIndex) {
        return super.getString(columnMap.get(columnIndex));
    }

    @Override
    public int getType(int columnIndex) {
        return super.getType(columnMap.get(columnIndex));
    }

    @Override
    public Cursor getWrappedCursor() {
        return super.getWrappedCursor();
    }

    @Override
    public boolean isNull(int columnIndex) {
        return super.isNull(columnMap.get(columnIndex));
    }

}
