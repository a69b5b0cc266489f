/*
 * Builds the result set for an email-address contact search in a fresh SQLite database and returns
 * it as a LookupCursor. query2 fills one RESULTS table inside a transaction from three sources in
 * a fixed order: traveler store contacts, device contacts (only with READ_CONTACTS granted), then
 * vCards from the latest remote search. Every row passes through insertResult, which applies the
 * exclusion list and, for non-group rows, stores the display name as name, newline, email;
 * getDisplayNameOrDefault and getAltName split that value apart again. Because display_name is
 * unique and repeated values are dropped on insert, the earliest source to add a given value wins.
 */
package com.pelrara.sync.traveler.contacts;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.pelrara.android.common.PermissionPromptHelper;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.TSS.SyncMLServer.imc.Property;
import com.pelrara.sync.TSS.SyncMLServer.imc.VCard3;
import com.pelrara.sync.traveler.TravelerResourceIds;

import app.contacts.ContactLookup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.sqlite.database.sqlite.SQLiteConstraintException;
import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteException;

public class ContactLookupProvider extends ContactsProvider
{
   /**
    * Column order matters: readContactId, readDisplayName and readEmail read positions 1, 2 and 3,
    * so reordering this array means changing those readers too.
    */
   private static final String[] EMAIL_PROJECTION = {
    Contacts._ID, // 0
    Data.CONTACT_ID,
    CommonDataKinds.Email.DISPLAY_NAME_PRIMARY,
    CommonDataKinds.Email.DATA,
    };

   /**
    * Held by reference as given to setExcludedEmails; null turns exclusion off. Entries are
    * matched exactly against an email, or against the lower-cased display name for groups.
    */
   private List excludedEmails;
   private ResultsDatabaseHelper tempDatabaseHelper;

   protected ContactLookupProvider(Context context) {
       super(context);

       tempDatabaseHelper = new ResultsDatabaseHelper(context, "tempContactsList");
   }

   @Override
   public String getDisplayNameOrDefault(LookupCursor cursor) {
       // Keeps the part before the first newline: a stored "Name", newline, "Address" gives
       // "Name", and a value with no newline, such as a group name, is returned whole.
       String displayName = super.getDisplayNameOrDefault(cursor);
       int index = displayName.indexOf('\n');
       return (index > -1) ? displayName.substring(0, index) : displayName;
   }

   @Override
   public String getAltName(LookupCursor cursor) {
       // Gives the part after the first newline, which insertResult fills with the email for
       // non-group rows; a value without a newline gives null.
       String displayName = super.getDisplayNameOrDefault(cursor);
       int index = displayName.indexOf('\n');
       return (index > -1) ? displayName.substring(index + 1) : null;
   }

   protected void insertResult(SQLiteDatabase db, long contactId, String lookupKey, long rank, boolean isGroup, String displayName, String email) {
       // The default name is applied before the exclusion check, so a nameless group is matched
       // under the lower-cased default text.
       if (TextUtils.isEmpty(displayName)) {
           displayName = context.getString(TravelerResourceIds.defaultDisplayName);
       }

       // contains compares exactly, so an excluded email only matches when its case matches the
       // list entry.
       String exclusionKey = isGroup ? displayName.toLowerCase() : email;
       if (excludedEmails != null && excludedEmails.contains(exclusionKey)) {
           return;
       }

       // Packing the email into display_name makes the unique constraint apply per
       // name-and-address pair: one person with two addresses gives two rows, while a repeated
       // pair is dropped.
       if (!isGroup) {
           displayName = displayName + "\n" + email;
       }

       ContentValues values = new ContentValues();
       values.put(Contacts._ID, contactId);
       values.put(Contacts.LOOKUP_KEY, lookupKey);
       values.put(Contacts.DISPLAY_NAME, displayName);
       values.put("_mail_work", email);
       values.put("_rank", rank);
       values.put("_isGroup", isGroup ? 1 : 0);

       insertRow(db, values);
   }

   protected void addDeviceContacts(SQLiteDatabase db, String query) {
       AppLogger.entry("lookup: getting device contacts for filter %s", query);
       deviceEmails = database.getAllEmailAddresses();

       // An empty query lists every email row; otherwise the filter URI is used with the query
       // URL-encoded as its last path segment.
       Uri uri = TextUtils.isEmpty(query)
               ? CommonDataKinds.Email.CONTENT_URI
               : Uri.withAppendedPath(CommonDataKinds.Email.CONTENT_FILTER_URI, Uri.encode(query));

       Cursor cursor = context.getContentResolver().query(uri, EMAIL_PROJECTION, null, null, null);

       if (cursor != null) {
           while (cursor.moveToNext()) {
               String displayName = readDisplayName(cursor);
               String email = readEmail(cursor);
               // Rows missing a name or an address are skipped; device rows get an empty lookup
               // key and rank 0, and are never groups.
               if (displayName != null && email != null) {
                   long contactId = readContactId(cursor);
                   insertResult(db, contactId, "", 0, false, displayName, email);
               }
           }

           cursor.close();
       }
   }

  protected void addRemoteContacts(SQLiteDatabase db, ContactLookup lookup, String query) {
       AppLogger.entry("lookup: adding remote contacts for filter %s", query);

       // Remote vCards are used only when the lookup has results and matchesPrefix accepts the
       // current query against the query the lookup was run for.
       if ((lookup != null) && (lookup.getVCardCount() > 0) && matchesPrefix(query, lookup.getLookupQuery())) {
           List vCards = lookup.getVCards();

           for (int i = 0; i < vCards.size(); i++) {
               VCard3 vCard = (VCard3) vCards.get(i);
               String displayName = vCard.getDisplayName();

                   Set emails = getVCardEmails(vCard);
                   Iterator iterator = emails.iterator();

                   while (iterator.hasNext()) {
                       String email = (String) iterator.next();
                       // The vCard's index in the list becomes the row id, so these ids are unique
                       // only within this one lookup.
                       int contactId = i;
                       // The key depends on the vCard kind, group checked before database; isGroup
                       // is still passed as false, so group vCards are also stored as name,
                       // newline, email.
                       String lookupKey = (vCard.isGroup() ? "-3" : vCard.isDatabase() ? "-4" : "-2");
                       insertResult(db, contactId, lookupKey, 0, false, displayName, email);
                   }
           }
       }
   }

    protected void addTravelerContacts(SQLiteDatabase db, String query) {
        AppLogger.entry("lookup: getting traveler contacts for filter %s", query);
        ArrayList groupNames = new ArrayList();

        Cursor cursor = null;
        try {
            storeEmails = store.getAllEmailAddresses();
            cursor = store.query(query, 0);
            while (cursor != null && cursor.moveToNext()) {
                // Columns are read by fixed position: id at 0, name at 1, rank at 3, group flag at
                // 7, plus the three mail columns that start at _mail_work.
                int contactId = cursor.getInt(0);
                String displayName = cursor.getString(1);

                int column = cursor.getColumnIndex("_mail_work");
                int rank = cursor.getInt(3);
                boolean isGroup = cursor.getInt(7) == 1;

                // the three mail columns follow each other
                for (int i = column; i < column + 3; i++) {
                    String email = cursor.getString(i);

                    if (!TextUtils.isEmpty(email)) {
                        // For groups, only the first email that isPlainQuery accepts is kept per
                        // lower-cased group name, across all rows; emails it rejects are still
                        // inserted.
                        if (isGroup && ContactsProvider.isPlainQuery(email)) {
                            if (groupNames.contains(displayName.toLowerCase())) {
                                continue;
                            }
                            groupNames.add(displayName.toLowerCase());
                        }
                        insertResult(db, contactId, null, rank, isGroup, displayName, email);
                    }
                }
            }
        } catch (SQLiteException e) {
            // The error ends the scan but is only logged; rows inserted before it stay in query2's
            // transaction and are committed.
            AppLogger.entry("lookup: SQLiteException thrown while getting traveler contacts, exception= %s", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

   protected Set getVCardEmails(VCard3 vCard) {
       Property allProps[] = vCard.getProperties();
       HashSet emails = new HashSet(3);

       for (int i = 0; i < allProps.length; ++i) {
           // The property name is compared case-insensitively; the set drops exact duplicate
           // addresses and gives no fixed order.
           if (allProps[i].getName().equalsIgnoreCase("EMAIL") && !TextUtils.isEmpty(allProps[i].getValue())) {
               emails.add(allProps[i].getValue());
           }
       }

       return emails;
   }

   protected long readContactId(Cursor cursor) {
       return cursor.getLong(1);
   }

   protected String readEmail(Cursor cursor) {
       return cursor.getString(3);
   }

   protected String readDisplayName(Cursor cursor) {
       return cursor.getString(2);
   }

    protected void insertRow(SQLiteDatabase db, ContentValues values) {
        try {
            // insertOrThrow raises the constraint error that lets a repeated display_name be
            // dropped with a trace log; any other failure propagates to query2.
            db.insertOrThrow(ResultsDatabaseHelper.RESULTS_TABLE, null, values);
        } catch (SQLiteConstraintException e) {
            AppLogger.trace(e, "attempting to insert display_name=%s", values.get("display_name"));
        }
    }

   /**
    * @param excludedEmails the excludedEmails to set
    */
   public void setExcludedEmails(List excludedEmails) {
       this.excludedEmails = excludedEmails;
   }

    /**
     * Synchronized so one search at a time fills the table. query must be non-null; an empty query
     * adds no rows and yields an empty cursor. The caller owns the returned cursor, and closing it
     * also closes its database.
     */
    @Override
    public synchronized LookupCursor query2(String query, long timestamp, boolean exclusive, int nameType, int maxResults)
    {
        SQLiteDatabase db = null;
        boolean closeDatabase = true;

        AppLogger.trace("lookup: getting emails results cursor for '%s'", query);
        this.query = query;

        try {
            db = tempDatabaseHelper.getDatabase();
            db.beginTransaction();

            if (query.length() > 0) {
                // Source order decides which row survives a repeated display_name: traveler first,
                // then device, then remote.
                addTravelerContacts(db, query);

                if (PermissionPromptHelper.isPermissionGranted(context, Manifest.permission.READ_CONTACTS)) {
                    addDeviceContacts(db, query);
                }

                addRemoteContacts(db, latestSearch, query);
            }

            db.setTransactionSuccessful();

            AppLogger.trace("lookup: starting results db query for filter %s", query);
            // Sorted by display_name ignoring case, then _id; since the stored value starts with
            // the name, rows sort by name and then by address.
            Cursor cursor = db.query(ResultsDatabaseHelper.RESULTS_TABLE, CONTACT_PROJECTION, null, null, null, null,
                    "display_name COLLATE NOCASE, _id");

            AppLogger.trace("lookup: Results cursor for '%s' completed with %d records.", query, cursor.getCount());

            // Captured per call so each cursor closes the database it was read from, even after a
            // later call has replaced the helper's database field.
            final SQLiteDatabase resultsDb = db;
            LookupCursor resultsCursor = new LookupCursor(new CursorWrapper(cursor) {
                @Override
                public void close() {
                    super.close();
                    resultsDb.close();
                }
            });
            closeDatabase = false;
            resultsCursor.setTimestamp(timestamp);
            resultsCursor.setNameType(nameType);
            resultsCursor.setMaxResults(maxResults);
            resultsCursor.setSearched(true);

            return resultsCursor;
        } finally {
            // Commits once marked successful; if an exception came first it rolls back, and the
            // helper's current database is closed because no cursor took ownership.
            db.endTransaction();
            if (closeDatabase) {
                tempDatabaseHelper.close();
            }
        }
    }

    @Override
    public List getEmailsFromCursor(LookupCursor resultsCursor) {
        List emails = new ArrayList();

        // Yields at most one address: the email part of the stored name, or an empty list for
        // group rows, which have no newline.
        String altEmail = getAltName(resultsCursor);
        if (altEmail != null) {
            emails.add(altEmail);
        }

        return emails;
    }

    /**
     * The constructor ignores its arguments, and close acts only on the database made by the
     * latest getDatabase call.
     */
    static class ResultsDatabaseHelper {
        public static final String RESULTS_TABLE = "RESULTS";

        SQLiteDatabase database;

        ResultsDatabaseHelper(Context context, String name) {
        }

        public SQLiteDatabase getDatabase() {
            database = SQLiteDatabase.create(null);
            createTables(database);

            return database;
        }

        public void createTables(SQLiteDatabase db) {
            // display_name is unique, which insertRow relies on to drop repeats; insertResult
            // fills only _id, lookup, display_name, _mail_work, _rank and _isGroup.
            String sql = "create table if not exists " + RESULTS_TABLE + " ("
                    + "_id integer, "
                    + "lookup text, "
                    + "display_name text unique, "
                    + "display_name_alt text, "
                    + "_mail_work text, "
                    + "_mail_home text, "
                    + "_mail_other text, "
                    + "_organization text, "
                    + "_department text, "
                    + "_title text, "
                    + "_rank integer, "
                    + "_isGroup integer )";

            db.execSQL(sql);
        }

        void close() {
            database.close();
        }
    }
}
