package com.pelrara.sync.client;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.content.SharedPreferences;


import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.db.DatabaseHelper;
import com.pelrara.sync.traveler.TravelerResourceIds;

import org.sqlite.database.sqlite.SQLiteDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Manages the creation, upgrade, and versioning of the FolderDb
 */
public final class FolderDbHelper extends DatabaseHelper {

	public static final Companion Companion = new Companion(null);

	public static final int $stable = 8;

	private String dbName;

	private Context context;

	/**
	 * Database version that added the trash folder.
	 */
	private static final int DB_VER_Folders_1_TRASH = 2;

	/**
	 * Database version that added the filter state column.
	 */
	private static final int DB_VER_Folders_2_FILTERS = 3;

	public static final class Companion {

		private Companion() {

		}

		public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
			this();

		}
	}

	public FolderDbHelper( Context context,  String dbName) {
		// Schema version 3, the filter-state version. The upgrade steps in onUpgrade lead to this
		// version.
		super(context, dbName, DB_VER_Folders_2_FILTERS);

		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(dbName, "dbName");

		this.dbName = dbName;
		this.context = context;
	}

	private final void insertDefaultFolders(SQLiteDatabase aDB) {
		// The values are positional and must follow the column order in onCreate. The name is
		// bound as a parameter from a localized resource. Fixed ids 1 to 5 keep these folders
		// built-in for isCustomFolder. Sent is the only default folder not selected. Every row
		// gets filter state 2.
		aDB.execSQL("INSERT INTO \"FOLDERS\" VALUES(2,?,'" + Folder.ROLE_DRAFTS
				+ "','19700101T000000Z',-1,0,'true', 'false', " + 2 + ");", new String[] {
						this.context.getString(TravelerResourceIds.foldersDraftsName) });

		aDB.execSQL("INSERT INTO \"FOLDERS\" VALUES(1,?,'" + Folder.ROLE_INBOX
				+ "','19700101T000000Z',-1,0,'true', 'false', " + 2 + ");", new String[] {
						this.context.getString(TravelerResourceIds.foldersInboxName) });

		aDB.execSQL("INSERT INTO \"FOLDERS\" VALUES(4,?,'" + Folder.ROLE_SENT
				+ "','19700101T000000Z',-1,0,'false', 'false', " + 2 + ");", new String[] {
						this.context.getString(TravelerResourceIds.foldersSentName) });

		aDB.execSQL("INSERT INTO \"FOLDERS\" VALUES(3,?,'" + Folder.ROLE_OUTBOX
				+ "','19700101T000000Z',-1,0,'true', 'false', " + 2 + ");", new String[] {
						this.context.getString(TravelerResourceIds.foldersOutboxName) });

		aDB.execSQL("INSERT INTO \"FOLDERS\" VALUES(5,?,'" + Folder.ROLE_TRASH
				+ "','19700101T000000Z',-1,0,'true', 'false', " + 2 + ");", new String[] {
						this.context.getString(TravelerResourceIds.foldersTrashName) });
	}

	/**
	 * Utility method that deletes the content of the entire table, that is all of the rows but not
	 * the table structure.
	 * @param aDB supplied database
	 */
	public final void deleteTableEntries(SQLiteDatabase aDB) {

		Intrinsics.checkNotNullParameter(aDB, "aDB");

		try {

			// Clears all rows and then restores the five default folders, so the built-in folders
			// exist again after a clear. Any exception from either step is ignored.
			aDB.delete("FOLDERS", null, null);
			insertDefaultFolders(aDB);
		} catch (Exception theException) {
		}
	}

	/**
	 * Drop the table from the database.
	 * @param aDB the db to strip the table from
	 */
	public final void drop(SQLiteDatabase aDB) {

		Intrinsics.checkNotNullParameter(aDB, "aDB");

		aDB.execSQL("DROP TABLE IF EXISTS FOLDERS");
	}

	public final Context getContext() {
		return this.context;
	}

	/**
	 * Creates the initial version of the database; schema changes go in
	 * onUpgrade().
	 * @param aDB
	 */
	public void onCreate(SQLiteDatabase aDB) {

		Intrinsics.checkNotNullParameter(aDB, "aDB");

		// The positional INSERTs and fromCursor's index-based reads both rely on this column
		// order.
		aDB.execSQL("create table FOLDERS ( "
				+ Folder.FT_LUID
				+ " integer primary key, " + Folder.FT_NAME
				+ " text collate nocase, " + Folder.FT_ROLE + " text, "
				+ Folder.FT_MODDATE + " text, " + Folder.FT_IDP + " integer, "
				+ Folder.FT_STATUS + " integer, " + Folder.FT_SEL   + " text, " // Actually is true or false now
				+ Folder.FT_DELETED + " text,"
				+ Folder.FT_FILTERSTATE + " integer"
				+ " );");

		// initialize the users database of active folders for email
		insertDefaultFolders(aDB);
		// The flag is only ever set to true here, on the first creation of the table.
		SharedPreferences pref = EncryptedSharedPreferences.Companion.getInstance();
		if (!pref.getBoolean("email_folders_db_created", false)) {
			pref.edit().putBoolean("email_folders_db_created", true).apply();
		}

	}

	/**
	 * When a user switches between versions of the software, it is possible that the database
	 * version has changed and the user switches to a version that expects the schema to be
	 * different.  This code is only run when the app is upgraded.
	 *
	 * This function should iterate through the update codes and perform the database
	 * structure updates necessary.
	 * @param aDB - the database to do the upgrade on
	 * @param aOldVers - the old version
	 * @param aNewVers - the new version
	 */
	public void onUpgrade(SQLiteDatabase aDB, int aOldVers, int aNewVers) {

		Intrinsics.checkNotNullParameter(aDB, "aDB");

		AppLogger.Companion.trace2("Upgrade %s from ver %s to %s", this.dbName, aOldVers, aNewVers);

		// Case 1 falls through into case 2, so version 1 gets both steps and version 2 gets only
		// the filter column. Any other old version drops and rebuilds the table, which loses every
		// row except the defaults.
		switch (aOldVers) {
		case 1:
			AppLogger.Companion.traceMessage("Upgrade: adding trash folder");
			// Has eight values because the filter column is added only in the next step.
			aDB.execSQL("INSERT INTO \"FOLDERS\" VALUES(5,?,'" + Folder.ROLE_TRASH
					+ "','19700101T000000Z',-1,0,'true', 'false');", new String[] {
							this.context.getString(TravelerResourceIds.foldersTrashName) });
			// fall through
		case 2:
			AppLogger.Companion.traceMessage("Upgrade: adding filter column");
			// Existing rows get filter state 2, the same value the default folders are created
			// with.
			aDB.execSQL("alter table FOLDERS add " + Folder.FT_FILTERSTATE + " integer default "
					+ 2);
			break;
		default:
			drop(aDB);
			onCreate(aDB);
		}

	}

	public final void setContext(Context context) {
		Intrinsics.checkNotNullParameter(context, "<set-?>");
		this.context = context;
	}

}
