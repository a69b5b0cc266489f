/*
 * Feeds an autocomplete dropdown of contacts, where each row pairs a name with an email address.
 * For every filter query, getResultsCursor builds a new in-memory SQLite RESULTS table from three
 * sources: matches in the local ContactsDatabase, email matches from the system contacts provider,
 * and vCards from a server NameLookup. It sorts the table by group and then by name, and wraps it
 * in a ContactsCursor tagged with the lookup's start time. A long enough new query starts a
 * NameLookup on a worker thread, and a successful result replaces the cursor on the UI thread
 * unless a newer one is already shown. When the dropdown is on a tablet or in portrait, a leading
 * progress row shows status text that getResultsCursor stores in static fields.
 */
package com.pelrara.sync.traveler;

import app.prefs.EncryptedSharedPreferences;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.view.CircularImageView;
import com.pelrara.sync.TSS.SyncMLServer.imc.Property;
import com.pelrara.sync.TSS.SyncMLServer.imc.VCard3;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.traveler.android.common.ConnectionSettings;
import com.pelrara.sync.traveler.android.namelookup.NameLookup;
import com.pelrara.sync.traveler.contacts.ContactsProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A CursorAdapter used to populate the contacts dropdown list.
 */
public class ContactListAdapter extends ResourceCursorAdapter implements Filterable {

    /**
     * Later code reads this provider cursor by position, not by name: index 1 (contact_id) in
     * getContactId2, and indices 2 (display_name) and 3 (data1, the email) in getNameAndEmail.
     */
    public static String[] contactProjection = new String[] {
            "_id", "contact_id", "display_name", "data1" };

    // Constants used to distinguish the different types of rows in the cursor.
    public static final int PROGRESS_ROW = 1;
    public static final int LOCAL_ROW = 2;
    public static final int DIRECTORY_ROW = 3;
    /**
     * REMOTE_ROW rows get _group 2 in insertResult, so they sort after LOCAL_ROW and DIRECTORY_ROW
     * rows (group 1), and the progress row (group 0) sorts first.
     */
    public static final int REMOTE_ROW = 4;
    
    // Text and spinner visibility shown in the progress row
    private static String progressText = "";
    /**
     * These fields are static, so every adapter instance shares them; they hold whatever the most
     * recent getResultsCursor call set through setProgressMessage, and bindProgressRow reads them
     * when a row is bound.
     */
    private static int progressVisibility = View.INVISIBLE;

    // Results cursor is backed by an in-memory SQLite database combining multiple data sources
    public static String[] resultsProjection = new String[] { "_id","_type","_localId", "_name", "_image" };
    /**
     * Positional getters rely on resultsProjection: 1 is _type, 2 is _localId, 3 is _name (stored
     * as "name\nemail") and 4 is _image. With this sort order, a progress row, a contact "Bob" and
     * a remote "Al" come out as progress, Bob, Al, because _group wins over _name.
     */
    public static String resultsSortOrder = "_group ASC, _name ASC";

    private Activity activity;
    private ContentResolver contentResolver;
    private LayoutInflater inflater;
    private Bitmap defaultPhoto;
    /**
     * hasImages applies to the whole result set: insertResult sets it when any row will carry a
     * picture, and each getResultsCursor call resets it first. If it is true, every contact row
     * shows a thumbnail slot.
     */
    private boolean hasImages;
    private ResultsDbHelper resultsDb;

    /**
     * The value 4 is only the fallback; the constructor replaces it with the "devPlookupMinLen"
     * preference when that preference is set.
     */
    private int minQueryLength = 4;
    private ConnectionSettings lookupSource;
    /**
     * activeLookup is the lookup started most recently, which a later start cancels.
     * completedLookup is the newest lookup that finished with a success code, and it is the source
     * of remote rows.
     */
    private NameLookup activeLookup = null;
    private NameLookup completedLookup = null;
    /**
     * This code picks the progress message in getResultsCursor: 0 when no lookup applies, -5 while
     * one is pending, otherwise the result code of the lookup.
     */
    private int lastLookupCode = 0;
    /**
     * lastQuery holds the previous trimmed query, so an identical query (ignoring case) does not
     * start a second lookup.
     */
    private String lastQuery = "";
    /**
     * pendingLookups counts worker threads whose lookup has not returned yet. Every change to it
     * happens under a lock on the adapter.
     */
    private volatile int pendingLookups = 0;

    /**
     * Constructor.
     * 
     * @param activity
     */
    public ContactListAdapter(Activity activity) {
        // The adapter starts with no cursor; it gets one only when the filter first runs or a
        // lookup completes.
        super(activity, R.layout.email_dropdown_item, null);
        this.activity = activity;
        contentResolver = activity.getContentResolver();
        inflater = LayoutInflater.from(activity);
        // The preference can lower or raise how many trimmed characters are needed before
        // runQueryOnBackgroundThread starts a server lookup.
        minQueryLength = EncryptedSharedPreferences.Companion.getInstance().getInt(
                "devPlookupMinLen", minQueryLength); // dev pref
        // create a results database to hold data across multiple backing cursors
        resultsDb = new ResultsDbHelper(activity, "tempContactsList");
        // stash a generic photo for later
        defaultPhoto = BitmapFactory.decodeResource(this.activity.getResources(),
                R.drawable.person_icon);
    }

    /**
     * Formats the contact for the text field when selected from the dropdown.
     */
    @Override
    public CharSequence convertToString(Cursor cursor) {
        // The returned text is what the field receives when a row is picked. The progress row's
        // name has no newline, so it converts to "".
        return formatDisplayName(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // The view holder is built once per inflated row and stored as the tag, so bindView and
        // the bind helpers reuse the child views without searching for them again.
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.email_dropdown_item, parent,
                false);
        final DropDownListViewHolder viewHolder = new DropDownListViewHolder();

        viewHolder.setProgressLayout((RelativeLayout) view.findViewById(R.id.progress_layout));
        viewHolder.setItemLayout((LinearLayout) view.findViewById(R.id.item_layout));
        
        viewHolder.setThumbnailView((CircularImageView) view.findViewById(R.id.contact_image));
        viewHolder.setOriginIndView((LinearLayout) view.findViewById(R.id.contact_origin));
        viewHolder.setNameView((TextView) view.findViewById(R.id.contact_text));
        
        view.setTag(viewHolder);

        // The row is bound right away, because a new view also needs the contents of its current
        // cursor row.
        if (isProgressRow(cursor)) {
            bindProgressRow(view);
        } else {
            bindContactRow(view, cursor);
        }

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (isProgressRow(cursor)) {
            bindProgressRow(view);
        } else {
            bindContactRow(view, cursor);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position, which lets the progress
        // row be disabled.
        return false;
    }

    private boolean isTabletOrPortrait() {
        return CommonUtil.isTablet(activity) || CommonUtil.isPortrait(activity);
    }

    @Override
    public boolean isEnabled(int position) {
        // In tablet or portrait mode position 0 is always the progress row, which sorts first by
        // _group 0, so it cannot be picked. In phone landscape there is no progress row, so every
        // position is enabled.
        return !isTabletOrPortrait() || position != 0;
    }

    /**
     * Shows only the progress layout. Its text and spinner visibility come from the static fields
     * written by the latest getResultsCursor.
     */
    private void bindProgressRow(View view) {
        final DropDownListViewHolder viewHolder = (DropDownListViewHolder) view.getTag();
        viewHolder.getProgressLayout().setVisibility(View.VISIBLE);
        viewHolder.itemLayout.setVisibility(View.GONE);

        TextView message = (TextView) view.findViewById(R.id.progress_text);
        ProgressBar spinner = (ProgressBar) view.findViewById(R.id.progress_bar);

        message.setText(progressText);
        spinner.setVisibility(progressVisibility);
    }

    /**
     * Binds a view for a contact row.
     * 
     * @param view
     *            The view bound to the dropdown list row
     * @param cursor
     *            The cursor
     */
    private void bindContactRow(View view, Cursor cursor) {

        final DropDownListViewHolder viewHolder = (DropDownListViewHolder) view.getTag();
        viewHolder.getProgressLayout().setVisibility(View.GONE);
        viewHolder.itemLayout.setVisibility(View.VISIBLE);

        // The origin strip is coloured contactOrigin_local for DIRECTORY_ROW and
        // contactOrigin_remote for every other type. LOCAL_ROW rows hide it with INVISIBLE, which
        // still keeps its space so the rows stay aligned.
        viewHolder.getOriginIndView()
                .setBackgroundResource(
                        getRowType(cursor) == DIRECTORY_ROW ? R.color.contactOrigin_local
                                : R.color.contactOrigin_remote);
        viewHolder
                .getOriginIndView()
                .setVisibility(getRowType(cursor) == LOCAL_ROW ? View.INVISIBLE : View.VISIBLE);

        // The image decision covers all rows: when any row has a picture, rows without one get the
        // default photo from loadThumbnail instead of a collapsed slot.
        if (hasImages) {
            viewHolder.getThumbnailView().setVisibility(View.VISIBLE);
            viewHolder.getThumbnailView().setImageBitmap(loadThumbnail(cursor));
        } else {
            viewHolder.getThumbnailView().setVisibility(View.GONE);
        }

        viewHolder.getNameView().setText(createStyledName(cursor));
    }

    /**
     * Splits _name at its first newline and quotes the two parts, so "Ann\nX" becomes "\"Ann\"
     * <X>". Text with no newline, such as the progress row, gives "".
     */
    public String formatDisplayName(Cursor cursor) {
        String displayName = "";
        String result = cursor.getString(3);
        int pos = result.indexOf('\n');
        if (pos != -1) {
            displayName = new StringBuffer("\"")
                    .append(result.substring(0, pos))
                    .append("\" <")
                    .append(result.substring(pos + 1))
                    .append(">")
                    .toString();
        }
        return displayName;
    }

    /**
     * Returns the text after the first newline of _name at that position, or "" when there is no
     * newline.
     */
    public String getEmailAddress(int position) {
        String emailAddress = "";
        Cursor cursor = (Cursor) getItem(position);
        String result = cursor.getString(3);
        int pos = result.indexOf('\n');
        if (pos != -1) {
            emailAddress = result.substring(pos + 1);
        }
        return emailAddress;
    }

    /**
     * Runs the filter query that populates the dropdown list.
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence queryLiteral) {

        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.sync.traveler", "ContactListAdapter",
            		"runQueryOnBackgroundThread", 274, "run lookup query on background thread for '%s'", queryLiteral);
        }

        Cursor resultsCursor;
        // A FilterQueryProvider that has been set replaces all of the lookup and merge logic
        // below.
        if (getFilterQueryProvider() != null) {
            resultsCursor = getFilterQueryProvider().runQuery(queryLiteral);
        } else {
        	// A null query is treated as "". The query is trimmed before its length is checked, so
        	// "  abc " counts as 3 characters.
        	String query = queryLiteral==null ? "" : queryLiteral.toString().trim();
            if (query.length() >= minQueryLength) {
                if (!query.equalsIgnoreCase(lastQuery)) {
                    // a long enough new query kicks off a name lookup
                    startLookup(query);
                }
            } else {
                // a short query indicates we should clear any prior name lookups
                completedLookup = null;
                // Clearing completedLookup removes remote rows from the results, and code 0 makes
                // the progress row show a count or "no matches" instead of "searching".
                lastLookupCode = 0;
            }
            // lastQuery is updated for short queries too. So typing "smit", then "smi", then
            // "smit" again starts a new lookup for the second "smit".
            lastQuery = query;
            // The cursor is built right away from whatever lookup has already completed. When a
            // lookup has just started, lastLookupCode is -5, so the progress row shows the
            // searching message until the worker thread swaps the cursor.
            resultsCursor = getResultsCursor(query, completedLookup, lastLookupCode);
        }
        return resultsCursor;
    }

    /**
     * Sets the pending code, loads the connection settings once and keeps them, cancels the lookup
     * still running, then runs the new lookup on its own thread.
     */
    private void startLookup(final String searchText) {

        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLentry("com.pelrara.sync.traveler", "ContactListAdapter",
            		"doLookup", 307, "contacts adapter asked for lookup of '%s'", searchText);
        }

        // mark the lookup as pending
        lastLookupCode = -5;

        // get connection settings if needed
        if (lookupSource==null) {
            lookupSource = new ConnectionSettings();
            lookupSource.load(activity, EncryptedSharedPreferences.Companion.getInstance());
        }

        // cancel any lookup already running
        if (pendingLookups>0) {
            // A positive count means the previous activeLookup has not returned yet, so it is
            // cancelled before it is replaced.
            activeLookup.cancel();
        }

        // kick off a new namelookup in a background thread
        final NameLookup lookup = activeLookup = new NameLookup(activity, lookupSource);
        synchronized (this) {
            // The counter goes up before the thread starts, so a startLookup call that follows at
            // once already sees this lookup as pending.
            pendingLookups++;
        }
        new Thread() {

            @Override
            public void run() {

                Thread.yield();

                // start lookup request, lookup method blocks until results returned from server (or
                // error case)
                int rc = lookup.lookup(searchText, true);
                // The decrement uses the same lock as getResultsCursor, so it cannot interleave
                // with a results build.
                synchronized (ContactListAdapter.this) {
                    pendingLookups--;
                }

                // only successful lookups update the results
                if (rc==3||rc==1||rc==2) {

                    // only keep results newer than the last completed lookup
                    if (completedLookup==null
                            || lookup.getStartTime()>completedLookup.getStartTime()) {

                        // update last completed lookup (if we are still the most recent thread)
                        if (pendingLookups==0) {
                            lastLookupCode = rc;
                        }
                        completedLookup = lookup;

                        // get the time for the cursor (if any) we want to replace
                        long cursorTime = getCursor()==null ? 0 : 
                                                ((ContactsCursor) getCursor()).getRequestTime();
                                
                        // bail out if the results cursor is currently from a more recent request
                        if (lookup.getStartTime()>cursorTime) {

                            // replace the cursor with a new results cursor
                            final Cursor cursor = getResultsCursor(searchText, lookup, rc);

                            // The worker builds the new cursor only if it is newer than the
                            // displayed one (a missing cursor counts as time 0). It then hands the
                            // cursor to the UI thread, because changeCursor and the view updates
                            // it triggers must run there.
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                                        AppLogger.zIMPLtrace("com.pelrara.sync.traveler",
                                        		"ContactListAdapter", "run", 357,
                                                "Updating contacts adapter cursor with asynch results for '%s', rc=%d",
                                                searchText, rc);
                                    }

                                    // changeCursor closes the cursor it replaces.
                                    changeCursor(cursor);
                                }
                            });
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Runs whenever the data changes, including after a filter result is published. It keeps an
     * older cursor from the filter thread from hiding newer remote results.
     */
    @Override
    public void notifyDataSetChanged() {

        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.sync.traveler", "ContactListAdapter",
            		"notifyDataSetChanged", 374, "Got contacts list data set changed notification");
        }

        // keep the latest completed lookup results from being replaced by an older cursor
        NameLookup lookup = completedLookup;
        if (lookup!=null) {
            ContactsCursor results = (ContactsCursor) getCursor();
            // A cursor tagged earlier than the completed lookup, for example a filter cursor
            // tagged 0 when lookup start time 100 already finished, lacks those results.
            if (results.getRequestTime() < lookup.getStartTime()) {
                // replace the cursor with the last saved results
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler", "ContactListAdapter",
                    		"notifyDataSetChanged", 383, "overwriting contacts adapter cursor with latest results for '%s'",
                            lookup.getLookupName());
                }
                // changeCursor calls notifyDataSetChanged again. The new cursor is tagged with the
                // lookup's own start time, so it is not "earlier" and that second call goes to the
                // superclass.
                changeCursor(getResultsCursor(completedLookup.getLookupName(),
                        completedLookup, completedLookup.getResultCode()));
            } else {  
                super.notifyDataSetChanged();
            }
        } else {
            super.notifyDataSetChanged();
        }
    }

    public void closeCursor() {
        Cursor cursor = getCursor();
        if (cursor != null)
            cursor.close();
    }

    /**
     * Adds one LOCAL_ROW for each non-empty email of each matching contact, together with the
     * contact's stored photo bytes. Each contact needs a non-empty name and must pass
     * hasText(query).
     */
    private void addLocalContacts(SQLiteDatabase db, String query) {
        ContactsDatabase contactsDb = ContactsDatabase.getInstance(activity);
        Cursor idMatches = contactsDb.query(query, 0);
        // Contacts are loaded with getContactTransaction inside the transaction that starts here
        // and ends after the loop.
        contactsDb.startTransaction();
        while (idMatches.moveToNext()) {
            int contactIndex = idMatches.getInt(0);
            Contact c = contactsDb.getContactTransaction(contactIndex);
            if (c != null && !TextUtils.isEmpty(c.display_name) && c.hasText(query)) {
                String displayName = c.display_name;
                for (int i = 0; i < c.email.length; i++) {
                    if (!TextUtils.isEmpty(c.email[i])) {
                        StringBuffer nameAndEmail = new StringBuffer(displayName).append("\n")
                                .append(c.email[i]);
                        insertResult(db, LOCAL_ROW, contactIndex, nameAndEmail.toString(), c.photo);
                    }
                }
            }
        }
        idMatches.close();
        contactsDb.endTransaction();
    }

    /**
     * An empty query lists every email in the provider. Otherwise the query is URI-encoded and
     * appended to the filter URI, so spaces or slashes in it cannot change the path.
     */
    private void addDirectoryEmails(SQLiteDatabase db, String query) {

        Uri queryUri;
        if (TextUtils.isEmpty(query)) {
            queryUri = Email.CONTENT_URI;
        } else {
            queryUri = Uri.withAppendedPath(Email.CONTENT_FILTER_URI, Uri.encode(query));
        }

        Cursor cursor = contentResolver.query(queryUri, contactProjection, null, null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String nameAndEmail = getNameAndEmail(cursor);
                // Provider rows with no email give null and are skipped. Rows carry the contact
                // id, so loadThumbnail and hasContactPhoto can find the system photo.
                if (nameAndEmail != null)
                    insertResult(db, DIRECTORY_ROW, getContactId2(cursor), nameAndEmail, null);
            }
            cursor.close();
        }
    }

    /**
     * Adds one REMOTE_ROW for each distinct non-empty EMAIL value of each vCard in the completed
     * lookup. The query argument does not filter these rows.
     */
    private void addRemoteResults(SQLiteDatabase db, NameLookup lookup, String query) {

        if (lookup != null && lookup.getVCardCount() > 0) {

            for (VCard3 card : (List<VCard3>) lookup.getVCards()) {
                String displayName = card.getDisplayName();
                Iterator<String> emails = getEmailSet(card).iterator();
                while (emails.hasNext()) {
                    StringBuffer nameAndEmail = new StringBuffer(displayName).append("\n").append(
                            emails.next());
                    // The localId marks the kind of card: -3 for a group, -4 for a database and -2
                    // otherwise. loadThumbnail and insertResult map -3 and -4 to fixed icons.
                    long contactId = -2;
                    if (card.isGroup()) {
                        contactId = -3;
                    } else if (card.isDatabase()) {
                        contactId = -4;
                    }
                    insertResult(db, REMOTE_ROW, contactId, nameAndEmail.toString(), null);
                }
            }
        }
    }

    /**
     * Query the contact sources and return a combined cursor of results.
     * 
     * @param query
     *            the current query text
     * 
     * @return a cursor of contact results.
     */
    synchronized private ContactsCursor getResultsCursor(final String query, NameLookup lookup,
            int rc) {

        // The method is synchronized on the adapter, so builds from the filter thread, worker
        // threads and the UI thread run one at a time. Each call gets a new in-memory database
        // from resultsDb.
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.sync.traveler", "ContactListAdapter",
            		"getResultsCursor", 484, "Creating results cursor for local '%s' & remote '%s'",
                    query, lookup !=null ? lookup.getLookupName() : null);
        }

        Cursor returnCursor;
        SQLiteDatabase db = null;
        try {

            db = resultsDb.getWritableDatabase();
            db.beginTransaction();
            // When the dropdown shows a progress row (tablet or portrait), it is inserted first
            // with id -1 and a name of spaces; the name has no newline and is unique in the table.
            hasImages = false;
            
            // For non-tablet in landscape there is no progress row
            if (isTabletOrPortrait()) {
                // add progress row to serve as dropdown heights marker
                insertResult(db, PROGRESS_ROW, -1, "           ", null);
            }
            
            // An empty query gives a cursor holding only the progress row. Sources are inserted
            // local, then directory, then remote, so the earliest source wins when the unique
            // _name rejects a duplicate.
            if (!query.equals("")) {
                addLocalContacts(db, query);
                addDirectoryEmails(db, query);
                addRemoteResults(db, lookup, query);
            }
            // The transaction is marked successful before the query, and the endTransaction in the
            // finally block commits it. A failure before this point rolls back every insert.
            db.setTransactionSuccessful();

            returnCursor = db.query("RESULTS", resultsProjection, null, null, null, null,
                    resultsSortOrder);

            // now compute progress row info
            int resultCount = returnCursor.getCount() - 1;
            // The count shown subtracts one row for the progress row, so 4 result rows show as 3.
            // Codes 0, 1 and 13 show the count (or "no matches"), 2 and 3 show "more results", -5
            // shows "searching" with the spinner, and any other code shows the error message.
            switch (rc) {
            case 0:
            case 1:
            case 13:
                setProgressMessage(resultCount > 0 ?
                        String.format(activity.getString(R.string.search_results), resultCount) :
                                    activity.getString(R.string.no_matches_found), View.INVISIBLE);
                break;
            case 2:
            case 3:
                setProgressMessage(activity.getString(R.string.more_results), View.INVISIBLE);
                break;
            case -5:
                setProgressMessage(activity.getString(R.string.searching_server), View.VISIBLE);
                break;
            default:
                setProgressMessage(activity.getString(R.string.error_during_search), View.INVISIBLE);
            }

            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler", "ContactListAdapter",
                		"getResultsCursor", 534, "Results cursor for '%s' completed with %d records.", query, resultCount);
            }
        } finally {
            db.endTransaction();
            resultsDb.tryClose();
        }

        // tag the results with the lookup's request time
        ContactsCursor cursor = new ContactsCursor(returnCursor);
        // A cursor built without a lookup gets time 0, so any completed lookup counts as newer
        // than it in startLookup and notifyDataSetChanged.
        cursor.setRequestTime(lookup !=null ? lookup.getStartTime() : 0);
        
        return cursor;
    }

    // Get the email addresses from the vCard
    private Set getEmailSet(VCard3 vCard) {
        Property[] properties = vCard.getProperties();
        HashSet result = new HashSet(3);
        for (int i = 0; i < properties.length; i++) {
            if (properties[i].getName().equalsIgnoreCase("EMAIL")
                    && !TextUtils.isEmpty(properties[i].getValue())) {
                result.add(properties[i].getValue());
            }
        }
        return result;
    }
    
    // Set the progress message
    private void setProgressMessage(String message, int visibility) {
    	// Progress state goes into the shared static fields, so the next bind of any progress row
    	// shows it.
    	progressText = message;
        progressVisibility = visibility;
    }

    // Methods for getting the thumbnails for contact results.

    private Bitmap loadContactPhoto(long id) {

        Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
        Bitmap contactPhoto = defaultPhoto;
        InputStream stream = Contacts.openContactPhotoInputStream(contentResolver, contactUri);
        if (stream != null) {
            try {
                Bitmap bm = BitmapFactory.decodeStream(stream);
                if (bm != null) {
                    contactPhoto = bm;
                }
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return contactPhoto;
    }

    /**
     * Returns the default photo for null bytes or for bytes that BitmapFactory cannot decode.
     */
    private Bitmap decodeImage(byte[] buffer) {
        Bitmap bm;
        Bitmap contactPhoto = defaultPhoto;
        if (buffer != null) {
            ByteArrayInputStream stream = new ByteArrayInputStream(buffer);
            bm = BitmapFactory.decodeStream(stream);
            if (bm != null) {
                contactPhoto = bm;
            }
        }
        return contactPhoto;
    }

    // contact id column of the email query cursor
    private long getContactId2(Cursor cursor) {
        // Index 1 is contact_id in contactProjection, not the data row's _id at index 0.
        return cursor.getLong(1);
    }

    // get the name and email address from the cursor
    private String getNameAndEmail(Cursor cursor) {
        String displayName = cursor.getString(2);
        String emailAddr = cursor.getString(3);
        // A name and email are joined with a newline, which matches the _name format the split and
        // styling methods expect.
        return TextUtils.isEmpty(emailAddr) ? null : new StringBuffer(displayName).append("\n")
                .append(emailAddr).toString();
    }

    /**
     * Holds the view references of a dropdown list row.
     */
    protected static class DropDownListViewHolder extends ListItemHelper {
        /**
         * One holder is created per inflated row in newView and reached through the view's tag, so
         * later binds do not search the view tree.
         */
        private RelativeLayout progressLayout;
        private LinearLayout itemLayout;
        private LinearLayout originInd;
        private CircularImageView thumbnail;
        private TextView name;
        private ContactsProvider.ContactId contactId; 
        
        public void setProgressLayout(RelativeLayout progressLayout) {
            this.progressLayout = progressLayout;
        }

        public RelativeLayout getProgressLayout() {
            return progressLayout;
        }
        
        public void setItemLayout(LinearLayout itemLayout) {
            this.itemLayout = itemLayout;
        }
        
        public LinearLayout getItemLayout() {
            return itemLayout;
        }
        
        public void setOriginIndView(LinearLayout originInd) {
            this.originInd = originInd;
        }

        public LinearLayout getOriginIndView() {
            return originInd;
        }

        public void setThumbnailView(CircularImageView imageView) {
            thumbnail = imageView;
        }

        public CircularImageView getThumbnailView() {
            return thumbnail;
        }

        public void setNameView(TextView textView) {
            name = textView;
        }

        public TextView getNameView() {
            return name;
        }
        
        public void setContactId(ContactsProvider.ContactId id) {
            contactId = id;
        }

        public ContactsProvider.ContactId getContactId() {
            return contactId;
        }
    }

    private boolean isProgressRow(Cursor cursor) {
       // Column 1 is _type in resultsProjection.
       return cursor.getInt(1)==PROGRESS_ROW;
    }

    private int getRowType(Cursor cursor) {
        return cursor.getInt(1);
     }
    
    /**
     * The name style covers everything up to and including the first newline, and the email style
     * covers the rest. For "Ann\nX", the name span is 0–4 and the email span is 4–5. With no
     * newline, pos becomes 0, so the whole text gets the email style.
     */
    private CharSequence createStyledName(Cursor cursor) {

        String displayName = cursor.getString(3);
        int pos = displayName.indexOf('\n') + 1;
        TextAppearanceSpan namespan = new TextAppearanceSpan(activity,
                R.style.ContactsDropDown_name);
        TextAppearanceSpan emailspan = new TextAppearanceSpan(activity,
                R.style.ContactsDropDown_mail);
        SpannableString styledname = new SpannableString(displayName);
        styledname.setSpan(namespan, 0, pos, 0);
        styledname.setSpan(emailspan, pos, styledname.length(), 0);
        return styledname;
    }

    /**
     * DIRECTORY_ROW rows load the provider photo by contact id, -3 and -4 get the group and
     * database icons, and all other rows decode the stored blob. Remote -2 rows store no blob, so
     * they get the default photo.
     */
    private Bitmap loadThumbnail(Cursor cursor) {

        long localId = cursor.getLong(2);
        if (getRowType(cursor) == DIRECTORY_ROW) {
            return loadContactPhoto(localId);
        } else if (localId == -3) {
            return BitmapFactory.decodeResource(activity.getResources(), R.drawable.group_icon);
        } else if (localId == -4) {
            return BitmapFactory.decodeResource(activity.getResources(), R.drawable.mail_database);
        } else {
            return decodeImage(cursor.getBlob(4));
        }
    }

    /**
     * Sets hasImages when a row will show a real picture: stored bytes, a directory contact whose
     * photo exists (one provider query per row), or a remote group or database card. Progress rows
     * keep group 0, local and directory rows get 1, and remote rows get 2.
     */
    void insertResult(SQLiteDatabase db, int type, long id, String name, byte[] thumbnail) {
        if (thumbnail != null || type == DIRECTORY_ROW && hasContactPhoto(id)
                || type == REMOTE_ROW && (id == -3 || id == -4))
            hasImages = true;
        int category = 0;
        switch (type) {
        case LOCAL_ROW:
        case DIRECTORY_ROW:
            category = 1;
            break;
        case REMOTE_ROW:
            category = 2;
            break;
        }
        ContentValues vals = new ContentValues();
        vals.put("_group", category);
        vals.put("_type", type);
        vals.put("_localId", id);
        vals.put("_name", name);
        vals.put("_image", thumbnail);

        try {
            // _name is unique, so a second row with the same name and email from any source throws
            // here and is silently dropped. The first row inserted is the one kept.
            db.insertOrThrow("RESULTS", null, vals);
        } catch (SQLiteConstraintException e) {
        }
    }

    /**
     * Returns true when the photo subdirectory of the contact has at least one row, and false when
     * the provider returns no cursor.
     */
    private boolean hasContactPhoto(long contactId) {

        Uri photoUri = Uri.withAppendedPath(
                ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId),
                Contacts.Photo.CONTENT_DIRECTORY);

        Cursor cursor = contentResolver.query(photoUri, new String[] { "_id" }, null, null, null);
        if (cursor == null) {
            return false;
        }

        boolean count = false;
        try {
            count = cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
        return count;
    }

    static class ResultsDbHelper {
        /**
         * Holds the database from the latest getWritableDatabase call, which is the one tryClose
         * closes.
         */
        SQLiteDatabase db;

        ResultsDbHelper(Context context, String name) {
        }

        // creates a new in-memory database for sorting
        public SQLiteDatabase getWritableDatabase() {
            // create(null) opens a new in-memory database on every call, so each result set starts
            // from an empty RESULTS table and never sees rows from an earlier query.
            db = SQLiteDatabase.create(null);
            onCreate(db);
            return db;
        }

        public void onCreate(SQLiteDatabase db) {
            StringBuffer cbuf = new StringBuffer();
            cbuf.append("create table if not exists RESULTS (");
            cbuf.append(Contacts._ID);
            // An integer primary key makes SQLite assign _id on insert, which gives each row the
            // _id column a cursor adapter needs.
            cbuf.append(" integer primary key, ");
            cbuf.append("_group integer, ");
            cbuf.append("_type integer, ");
            cbuf.append("_localId integer, ");
            cbuf.append("_name");
            // The uniqueness of name plus email is what insertResult relies on to drop duplicates
            // across sources.
            cbuf.append(" text unique, _image blob)");
            db.execSQL(cbuf.toString());
        }

        void tryClose() {
            db.close();
        }

    }
    
    /**
     * Wraps a results cursor and adds the start time of the lookup whose remote rows it holds.
     * startLookup and notifyDataSetChanged compare that time to decide whether a cursor is stale.
     */
    class ContactsCursor extends CursorWrapper {
        
        private long requestTime = 0;
        
        public ContactsCursor(Cursor cursor) {
            super(cursor);
        }

        public void setRequestTime(long start) {
            requestTime = start;
        }

        public long getRequestTime() {
            return requestTime;
        }
        
    }
}
