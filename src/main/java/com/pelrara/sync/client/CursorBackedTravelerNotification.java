/*
 * Notification whose number is the row count of a cursor that the subclass supplies. Each
 * updateNotification fetches a new cursor and closes the previous one before the parent class
 * builds the notification, and cleanup closes the current one; these methods all lock on the
 * instance.
 */
package com.pelrara.sync.client;

import android.content.Context;
import android.database.Cursor;

public abstract class CursorBackedTravelerNotification extends TravelerNotification {
    private Cursor cursor;

    @Override
    protected synchronized int getNumber() {
        return getCursorCount();
    }

    private synchronized void initCursor() {

        if (getCursor() != null && !getCursor().isClosed()) {
            getCursor().moveToFirst();
        }
    }

    public CursorBackedTravelerNotification(Context context) {
        super(context);
    }

    protected abstract Cursor getNotificationCursor();

    /**
     * Closes any earlier cursor through cleanup before taking the new one, then moves it to the
     * first row.
     */
    protected synchronized void setCursor(Cursor cursor) {
        cleanup();
        this.cursor = cursor;
        initCursor();
    }

    @Override
    public synchronized void cleanup() {
        super.cleanup();
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            cursor = null;
        }
    }

    /**
     * Gives 0 when there is no cursor or when it is already closed.
     */
    public synchronized int getCursorCount() {
        int count = 0;
        if (getCursor() != null && !getCursor().isClosed()) {
            count = getCursor().getCount();
        }
        return count;
    }

    @Override
    public synchronized void updateNotification(String subtitle) {
        //set up the cursor before the super class updates the notification
        setCursor(getNotificationCursor());
        super.updateNotification(subtitle);
    }

    public Cursor getCursor() {
        return cursor;
    }
}
