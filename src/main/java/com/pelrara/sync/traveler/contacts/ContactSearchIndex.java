/*
 * Keeps one SQLite FTS3 table of contacts per active UUID for prefix search, built on the
 * SearchIndex base class. The constructor installs a database helper that creates the fts_contacts
 * table. It also installs a rebuild thread that walks the contacts in ContactsDatabase and feeds
 * each one through insertContact. addContact, countRows and updateRank open the helper's database
 * and release it with tryClose. A database the caller supplies, as the rebuild does, is left open
 * for that caller. search hands back an open cursor ordered by the chosen name column.
 */
package com.pelrara.sync.traveler.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.traveler.android.common.EmailAddresses;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.service.Settings;

import org.sqlite.database.sqlite.SQLiteDatabase;

import search.SearchIndex;

public final class ContactSearchIndex extends SearchIndex {

	public static final Companion Companion = new Companion();
	
	public static final class Companion {
	
		private Companion() {
		}
	}

	/**
	 * Blocks for at most 2000 ms while the rebuild thread is alive, then returns even if the
	 * thread is still running. An interrupt during the wait is rethrown as a RuntimeException.
	 */
	public final void awaitRebuild() {
		Thread thread;
		if ((getRebuildThread() != null) && (thread = getRebuildThread()).isAlive()) {
            try {
    			thread = getRebuildThread();
        		thread.join(2000);
            } catch (InterruptedException e) {
                throw new RuntimeException("Error waiting for rebuild", e);
            }
        }
	}
	
	/**
	 * The database name is the active UUID plus "_contacts_index", so each UUID gets its own index
	 * database. The value 4 is the schema version handed to the helper.
	 */
	public ContactSearchIndex(Context context) {
			super();
			
			setRebuildThread(new ContactIndexRecreateThread(context));
			setDatabaseHelper(new ContactIndexConfig(context, false, Settings.INSTANCE
					.getActiveUUID() + "_contacts_index", 4));
	}
	
    public final void removeContact(int contactId) {
    		deleteEntry(contactId, null);
    }

    public final long addContact(Contact contact) {
    		// Mask 2 makes insertContactWithDefaults replace the database with null, so
    		// insertContact opens the writable database itself and closes it afterwards.
    		return insertContactWithDefaults(this, contact, null, 2, null);
    }
    
    /**
     * Returns 0 when rawQuery yields no cursor. The finally block closes the cursor and the helper
     * even if the query throws.
     */
    public final int countRows() {
        int count = 0;
        Cursor cursor = null;
        try {
        	SQLiteDatabase readableDatabase = getDatabaseHelper().getReadableDatabase();
            cursor = readableDatabase.rawQuery("select count(*) from fts_contacts", null);
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        }
        finally {
            if(cursor != null){
                cursor.close();
            }            
            getDatabaseHelper().tryClose();
        }
        return count;
    }
    
    /**
     * Inserts a contact into the index table, replacing any existing entry for it.
     * @param contact the contact to index
     * @param database the database to use, or null to open and close the writable one
     * @return the new row id, or -1 on failure
     */
    public final long insertContact(Contact contact, SQLiteDatabase database) {
    		AppLogger.Companion.entry();
    		
    		// Stays -1 if anything in the insert throws, because the failure is only logged. The
    		// FTS3 _id column is a plain column with no uniqueness, so the old entry is deleted
    		// first; otherwise re-indexing a contact would add a second row.
    		long rowId = -1L;
	        // remove any existing entry for this contact first
	        deleteEntry(contact.contactId, database);
	    
	        try {
		        	ContentValues values = new ContentValues();
		        	values.put("_id", contact.contactId);
		        	values.put("display_name", contact.display_name);
		        	values.put("display_name_alt", contact.getAltDisplayNameFromData());
		        	values.put("_rank", contact.getRank());
		        	values.put("_isGroup", contact.isGroup ? 1 : 0);
		        	// With IDN support on, each non-empty email slot is converted to its Unicode
		        	// form and empty slots are left out of the row. With it off, all three slots
		        	// are stored as they are, null or empty included. Slots 0, 1 and 2 map to
		        	// work, home and other.
		        	if (FeatureFlags.INSTANCE.isIdnSupportEnabled()) {
		        		if (!TextUtils.isEmpty(contact.email[0])) {
		        			values.put("_mail_work", EmailAddresses.INSTANCE.toUnicodeAddressList(contact.email[0]));
		        		}
		        		if (!TextUtils.isEmpty(contact.email[1])) {
		        			values.put("_mail_home", EmailAddresses.INSTANCE.toUnicodeAddressList(contact.email[1]));
		        		}
		        		if (!TextUtils.isEmpty(contact.email[2])) {
		        			values.put("_mail_other", EmailAddresses.INSTANCE.toUnicodeAddressList(contact.email[2]));
		        		}
		        	} else {
		        		values.put("_mail_work", contact.email[0]);
		        		values.put("_mail_home", contact.email[1]);
		        		values.put("_mail_other", contact.email[2]);
		        	}
		        	values.put("_data", contact.toSearchableData());
		        	// Writes through the caller's database when one is given, such as the
		        	// rebuild's, and otherwise through the helper's writable database.
		        	rowId = (database == null ? getDatabaseHelper().getWritableDatabase() : database)
		        			.insert("fts_contacts", null, values);
	        } catch (Exception e) {
	    	        AppLogger.Companion.traceExceptionWithArgs(e, "attempting to insert contact %s into search index", contact.display_name);
	        } finally {
	        		// Only a database this method opened is closed, so a caller-supplied one stays
	        		// open for further inserts.
	        		if (database == null) {
	        			getDatabaseHelper().tryClose();
	        		}
	        }
	        AppLogger.Companion.exitWithValue(rowId);
	        return rowId;
    }
    
    public final Cursor search(String filter, int nameOrder) {
        AppLogger.Companion companion = AppLogger.Companion;
        companion.entryWithArgs("searchIndex: searching for contact with filter=%s", filter);
		String[] selectionArgs = new String[1];
		// Appends * for an FTS prefix match. sqlEscapeString then wraps the text in single quotes
		// and doubles any inner single quotes, and double quotes are doubled as well. For the
		// filter ann, the bound argument is 'ann*' with the quotes included.
		String sqlEscapeString = DatabaseUtils.sqlEscapeString(filter + "*");
		selectionArgs[0] = sqlEscapeString.replace("\"", "\"\"");
		// nameOrder 0 sorts by display_name and any other value by display_name_alt,
		// case-insensitively, with _id breaking ties.
		String nameColumn = nameOrder == 0 ? "display_name" : "display_name_alt";
		StringBuilder sb = new StringBuilder();
		sb.append(nameColumn);
		sb.append(" COLLATE NOCASE, _id");
		// Returns at most 1000 rows. The cursor comes back open and the database is not closed
		// here, so closing the cursor is up to the caller.
		Cursor cursor = getDatabaseHelper().getReadableDatabase().query("fts_contacts", ContactsDatabase.FILTERED_QUERY_PROJECTION, "fts_contacts MATCH ?", selectionArgs, null, null, sb.toString(), "1000");
		companion.exitText("searchIndex");
		return cursor;
    }
    
    /**
     * The int id is concatenated into the where clause. Errors are logged and swallowed, and
     * tryClose runs only if the writable database was actually obtained.
     */
    public final void updateRank(int id, long rank) {
    		SQLiteDatabase writableDatabase = null;
				try {
					ContentValues values = new ContentValues();
					values.put("_rank", rank);
					writableDatabase = getDatabaseHelper().getWritableDatabase();
					writableDatabase.update("fts_contacts", values, "_id = " + id, null);
				} catch (Exception e) {
					AppLogger.Companion.traceThrowable(e);
				} finally {
					if (writableDatabase != null) {
						getDatabaseHelper().tryClose();
					}
				}
    }
	
	/**
	 * Describes the index to the base helper: fts_contacts is created as an FTS3 virtual table,
	 * with _id as its id column.
	 */
	private final class ContactIndexConfig extends SearchIndex.DatabaseHelper {
		
		private final String tableName = "fts_contacts";
	    
		private final String idColumn = "_id";
	    
		/**
		 * Reads the name through getTableName(), which returns tableName; that field is declared
		 * above, so it is already set when this initializer runs.
		 */
		private final String createSql = "CREATE VIRTUAL TABLE " + getTableName()
				+ " USING fts3 (_id integer, display_name text, display_name_alt text, _rank integer, _mail_work text, _mail_home text, _mail_other text, _isGroup integer, _data text);";
	    
	    public ContactIndexConfig(Context context, boolean flag, String databaseName, int version) {
    		super(context, flag, databaseName, version);
	    }

	    @Override
	    protected String getCreateSql() {
            return this.createSql;
        }
        
        @Override
        public String getIdColumn() {
	    		return this.idColumn;
	    }
	    
        @Override
        public String getTableName() {
            return this.tableName;
        }
	}
	
	/**
	 * Rebuilds the index from ContactsDatabase on a background thread.
	 */
	private final class ContactIndexRecreateThread extends SearchIndex.RebuildThread {

		public ContactIndexRecreateThread(Context context) {
			// Passes a name built from this class's name plus a fixed ".RecreateThread.inprogress"
			// suffix.
			super(context, ContactIndexRecreateThread.class.getName() + ".RecreateThread.inprogress");
		}

		@Override
		protected SearchIndex.RebuildThread createThread(Context context) {
			return new ContactIndexRecreateThread(context);
		}

		@Override
		protected void rebuildEntries(SQLiteDatabase database) {
			Contact contact;
			ContactsDatabase contactsDatabase = ContactsDatabase.getInstance(getContext());
			// Lists contacts with an empty filter, then reads each full contact inside one
			// transaction on the contacts database.
			Cursor cursor = contactsDatabase.databaseQuery("", 0);
			SQLiteDatabase transactionDatabase = contactsDatabase.startTransaction(1);
			while (cursor.moveToNext()) {
				// The stop flag is checked before each contact. Breaking out still ends the
				// transaction and closes the cursor.
				if (isStopRequested(ContactSearchIndex.this)) {
					break;
				}
				contact = contactsDatabase.getContactTransaction(transactionDatabase, cursor.getInt(0));
				// Passes the rebuild's own database, so insertContact neither opens nor closes one
				// for each contact.
				ContactSearchIndex.this.insertContact(contact, database);
			}
			contactsDatabase.endTransaction();
			cursor.close();
		}
	}

	/**
	 * The 2 bit of mask discards the given database; addContact passes mask 2, so insertContact
	 * receives null. The last parameter is ignored.
	 */
	public static long insertContactWithDefaults(ContactSearchIndex contactSearchIndex, Contact contact, SQLiteDatabase database, int mask, Object unused) {
		if ((mask & 2) != 0) {
			database = null;
		}
		return contactSearchIndex.insertContact(contact, database);
	}

	/**
	 * Exposes the base class's isRebuildStopped flag to the rebuild loop.
	 */
	public static final boolean isStopRequested(ContactSearchIndex contactSearchIndex) {
		return contactSearchIndex.isRebuildStopped();
	}
}
