/*
 * Supplies the rows of a mail home-screen widget from a content-provider cursor over the emails of
 * one folder. The constructor loads the folder chosen in the widget's preferences, onStart builds
 * the column index map and opens the cursor, and onStop closes it again; refresh reloads both
 * folder and cursor. getViewAt moves the shared cursor to a position, decrypts sender and subject,
 * and fills a row layout, adding a presence icon when a presence integration was supplied. A data
 * set observer registered on each cursor resets the widget service when the cursor's data is
 * invalidated.
 */
package com.pelrara.sync.traveler.widgets;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.appwidget.WidgetRemoteViewsAdapter;
import app.crypto.AppCrypto;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.client.Recipient;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.mail.MailAddressKeys;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Remote views adapter/factory implementation for a Mail widget. This implements the behavior to listen for changes, query for the Mails and
 * format the rows.
 */
public class MailWidgetRemoteViewsAdapter extends WidgetRemoteViewsAdapter {
    protected Context context;
    protected int widgetId;
    protected Folder folder;
    protected Cursor cursor;
    protected DateFormat dateFormat;
    protected SametimeIntegration sametime;
    /**
     * Column name to column index, created in onStart and filled by initCursor, so onStart must
     * run before initCursor or refresh can store into it.
     */
    private Map columnIndexes;
    /**
     * The observer registered on the current cursor, kept so destroyCursor can unregister that
     * same instance.
     */
    private WidgetDataSetObserver observer;

    /**
     * Create a new MailWidgetRemoteViewsAdapter object.
     *
     * @param context
     * @param widgetId
     * @param sametime
     */
    public MailWidgetRemoteViewsAdapter(Context context, int widgetId, SametimeIntegration sametime) {
        this.context = context;
        this.widgetId = widgetId;
        this.sametime = sametime;
        // Only the folder is loaded here; no cursor exists until onStart or refresh, so getCount
        // returns 0 until then.
        initFolder();
    }

    /**
     * @see com.pelrara.android.common.appwidget.WidgetRemoteViewsAdapter#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();

        // A fresh map per start; initCursor overwrites the same five keys for each new cursor.
        columnIndexes = new HashMap();

        initCursor();
        // Month-and-day format used by formatTime for mails not received today; it is cleared
        // again in onStop.
        dateFormat = DateUtils.createMonthAndDayOfMonthDateFormat(context);
    }

    /**
     * @see com.pelrara.android.common.appwidget.WidgetRemoteViewsAdapter#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
        // Closes the cursor and unregisters its observer, after which getCount reports 0 and row
        // lookups return null.
        destroyCursor();
        dateFormat = null;
    }

    /**
     * Returns the number of rows, zero when there is no cursor.
     */
    @Override
    public int getCount() {
        return (cursor == null) ? 0 : cursor.getCount();
    }

    /**
     * @see com.pelrara.android.common.appwidget.WidgetRemoteViewsAdapter#getItem(int)
     */
    @Override
    public Object getItem(int i) {
        return getEmail(i);
    }

    /**
     * Get the item from the Cursor based on the cursor's position.
     *
     * @param position of the item
     * @return Email item at that position.
     */
    public Email getEmail(int position) {

        // moveToPosition returns false for a position outside the result set, so an out-of-range
        // request yields null rather than an exception.
        if (cursor != null && cursor.moveToPosition(position)) {
            return Email.fromCursor(cursor);

        } else {
            return null;
        }
    }

    /**
     * Returns the row id at the given position, or 0 if there is none.
     */
    @Override
    public long getItemId(int position) {
        long result;

        // The range checks run before the cursor is moved, so a negative or too large position, or
        // no cursor, gives id 0.
        if ((cursor == null) || (0 > position) || (getCount() <= position) || !cursor.moveToPosition(position)) {
            result = 0L;
        } else {
            result = cursor.getLong(((Integer) columnIndexes.get("_id")).intValue());
        }

        return result;
    }

    /**
     * Builds the row view for the mail at the given position.
     */
    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews result;

        // A cursor closed elsewhere is treated like a missing one, giving a null view instead of
        // reading from a closed cursor.
        if ((cursor == null) || cursor.isClosed() || !cursor.moveToPosition(position)) {
            result = null;
        } else {
            // Sender and subject are stored encrypted in the provider and are decrypted per row
            // before any formatting.
            String from = AppCrypto.getInstance().decrypt(cursor.getString(
                    ((Integer) columnIndexes.get("from_")).intValue()));
            String subject = AppCrypto.getInstance().decrypt(cursor.getString(
                    ((Integer) columnIndexes.get("subject_")).intValue()));
            long when = cursor.getLong(((Integer) columnIndexes.get("received_")).intValue());
            // Only a stored value of exactly 1 counts as unread; 0 or any other value is drawn as
            // read.
            boolean unread = (1 == cursor.getInt(((Integer) columnIndexes.get("unread_")).intValue()));

            /*
             *  unread indicates how we draw the from name
             */
            result = new RemoteViews(context.getPackageName(), R.layout.mail_widget_row);

            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.widgets", "MailWidgetRemoteViewsAdapter", "getViewAt", 114,
                        "Remote view for Mail widget %d: position = %d, from = %s",
                        Integer.valueOf(widgetId), Integer.valueOf(position), from);
            }

            // Set the name in the unread or read textview
            if (unread) {
                // The row has separate read and unread name views; one is hidden and the other
                // shown, so the pair always shows exactly one name.
                result.setViewVisibility(R.id.mail_widget_name_r_ROW, View.GONE);
                result.setTextViewText(R.id.mail_widget_name_u_ROW, resolveSenderName(from));
                result.setViewVisibility(R.id.mail_widget_name_u_ROW, View.VISIBLE);
            } else {
                result.setViewVisibility(R.id.mail_widget_name_u_ROW, View.GONE);
                result.setTextViewText(R.id.mail_widget_name_r_ROW, resolveSenderName(from));
                result.setViewVisibility(R.id.mail_widget_name_r_ROW, View.VISIBLE);
            }
            result.setTextViewText(
                    R.id.mail_widget_time_ROW, formatTime(context, when));
            result.setTextViewText(
                    R.id.mail_widget_subject_ROW, formatSubject(context, subject));
            // Presence is only looked up when an integration exists and the decrypted sender is
            // non-empty; the sender is first converted to a presence name.
            if (sametime != null && !TextUtils.isEmpty(from)) {
                String fromName = MailAddressKeys.toPresenceName(from);
                sametime.loadPresence(fromName);
                sametime.setRemoteStatusIcon(result,
                        R.id.mail_widget_statusIcon_ROW, sametime.getPresenceStatus(fromName));
            }
        }
        return result;
    }

    /**
     * Reloads the folder and the cursor.
     */
    @Override
    public void refresh() {
        super.refresh();

        initFolder();

        // Clears the binder caller's identity so the provider query runs under this process's own
        // identity; the token restores it afterwards.
        long token = Binder.clearCallingIdentity();

        try {

            /*
             *  Query with the calling identity cleared.
             */
            initCursor();

        } finally {
            // Restoring inside finally keeps the caller's identity in place even when the query
            // throws.
            Binder.restoreCallingIdentity(token);
        }
    }

    /**
     * Loads the folder configured for this widget, or null if none is set.
     */
    protected void initFolder() {

        String targetFolderId;

        // The folder id is stored as a string preference keyed by this widget's id.
        targetFolderId = MailWidget.getWidgetPreference(EncryptedSharedPreferences.Companion.getInstance(), widgetId, "targetFolderId");

        // An empty or absent id leaves folder null, in which case initCursor queries nothing; a
        // non-numeric id makes Long.parseLong throw NumberFormatException.
        folder = (TextUtils.isEmpty(targetFolderId)) ? null : EmailStore.instance(context).queryFolderWithID(Long.parseLong(targetFolderId));

        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLexit("com.pelrara.sync.traveler.widgets", "MailWidgetRemoteViewsAdapter", "initFolder", 190,
                    "Initialized folder %s for Mail widget adapter %d",
                    folder != null ? folder.getName() : null, widgetId);
        }

    }

    /**
     * Contract - should always be paired with {@link #destroyCursor()}. Queries the mails of the folder and records the column
     * indexes.
     */
    protected synchronized void initCursor() {
        // Any earlier cursor is closed first, so repeated calls do not leave old cursors or
        // observers behind.
        destroyCursor();

        if (folder != null) {
            Uri mailBase = com.pelrara.android.common.integration.MailIntegration.EMAIL_CONTENT_URI;
            // The folder id is appended as the last path segment; for folder id 42 the query goes
            // to the email base URI followed by "/42".
            Uri url = Uri.withAppendedPath(mailBase, Long.toString(folder.getId()));

            cursor = context.getContentResolver().query(url, Email.ET_COLUMN_NAMES, null, null, null);
            if (cursor != null) {
                // Each cursor gets its own observer, stored in the field so the matching
                // destroyCursor call can unregister it.
                cursor.registerDataSetObserver(observer = new WidgetDataSetObserver());
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.widgets", "MailWidgetRemoteViewsAdapter",
                            "initCursor", 208, "New Mail widget cursor %s", cursor);
                }
                // getColumnIndex gives -1 for a column missing from the projection; the index is
                // boxed into the map and unboxed when rows are read.
                columnIndexes.put("_id", cursor.getColumnIndex("_id"));
                columnIndexes.put("from_", cursor.getColumnIndex("from_"));
                columnIndexes.put("subject_", cursor.getColumnIndex("subject_"));
                columnIndexes.put("received_", cursor.getColumnIndex("received_"));
                columnIndexes.put("unread_", cursor.getColumnIndex("unread_"));
            }

            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLexit("com.pelrara.sync.traveler.widgets", "MailWidgetRemoteViewsAdapter", "initCursor", 217,
                        "Initialized cursor (%s) for Mail widget adapter %d using URI %s", cursor, widgetId, url);
            }
        }
    }

    /**
     * Contract - should always be paired with #initCursor
     */
    protected void destroyCursor() {
        if (cursor != null) {
            try {
                // Unregistering an observer that is not registered throws IllegalStateException,
                // which is ignored so the cursor is still closed.
                cursor.unregisterDataSetObserver(observer);
            } catch (IllegalStateException ise) {
                // The observer was not registered.
            }
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.widgets", "MailWidgetRemoteViewsAdapter", "destroyCursor", 237,
                        "Closing Mail widget cursor %s", cursor);
            }

            cursor.close();
            // Nulling the field is what makes getCount return 0 and getViewAt return null after
            // the cursor is destroyed.
            cursor = null;
        }
    }

    protected String resolveSenderName(String str) {
        String name;
        String address;

        if (str == null) {
            name = "";
            address = "";
        } else {
            Recipient r = Recipient.parse(str);
            name = r.getDisplayName();
            address = r.getEmailAddress();
        }
        if (name.equals("")) {
            if (!address.equals("")) {
                name = address;
            } else {
                name = str;
            }
        }
        return name;
    }

    private String formatTime(Context context, long milliseconds) {
        /*
         * Format the time. Todays becomes 12:34 am/pm, Older dates become Nov, 3
         */

        Calendar when = Calendar.getInstance();

        when.setTimeInMillis(milliseconds);

        // Mails from today use a time-of-day format, taken from the widget service when it is
        // running and from the system time format otherwise; older mails use the month-and-day
        // format set up in onStart.
        DateFormat dateFormat = CalendarUtilities.isSameDate(when,
                Calendar.getInstance(), true) ? (MailWidget.isServiceAvailable() ? MailWidget.WidgetService.getInstance().getTimeFormat()
                : android.text.format.DateFormat.getTimeFormat(context)) : this.dateFormat;

        return dateFormat.format(new Date(milliseconds));
    }

    private String formatSubject(Context context, String subject) {
        // A null or empty subject is replaced by the no-subject string resource; any other subject
        // is shown with surrounding whitespace trimmed.
        return (TextUtils.isEmpty(subject)) ? context.getString(R.string.widget_noSubject)
                : subject.trim();
    }

    /**
     * Static, so it holds no reference to the adapter that registered it.
     */
    protected static class WidgetDataSetObserver extends DataSetObserver {
        /**
         * When the underlying data is invalidated, resets the widget service if it is available.
         */
        @Override
        public void onInvalidated() {
            // The reset only happens while the widget service is available; otherwise the
            // invalidation is ignored.
            if (MailWidget.isServiceAvailable()) {
                MailWidget.WidgetService.getInstance().reset(true);
            }
        }
    }
}
