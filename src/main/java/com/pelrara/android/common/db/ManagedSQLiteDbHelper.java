package com.pelrara.android.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelrara.android.common.logging.AppLogger;

import java.util.HashSet;
import java.util.Set;

/**
 * A database helper that manages a single database, creating and upgrading it as necessary.
 * It counts references to the database so that it isn't closed while another caller is still using it.
 * Columns of this database can be marked as encrypted via <code>setEncryptedColumns()</code>.
 */
public abstract class ManagedSQLiteDbHelper {
	/**
	 * The open helper is built once in the constructor and kept for the helper's lifetime;
	 * removeReference closes it but never replaces it.
	 */
	MySQLiteOpenHelper openHelper;
	private int refCount;
	CursorManager cursorManager;	// one is always supplied
	ManagedCursorFactory cursorFactory;
	Set encryptedColumns = new HashSet(0);

	/**
	 * Constructs the db helper object.
	 * @param context the context to supply to the underlying open helper
	 * @param name the name of the database file to manage
	 * @param version the version of the database to manage; this is used to determine whether to call the onCreate and/or onUpgrade methods when the database is opened
	 * @param enableWAL whether to enable write-ahead logging (WAL)
	 */
    public ManagedSQLiteDbHelper(Context context, String name, int version, boolean enableWAL, boolean foreignKeySupport){
		// The cursor manager must exist before the factory, which is built around it. The factory
		// must exist before the open helper, which receives it. Reordering these would build the
		// next object around a null.
		cursorManager=new CursorManager();
		cursorManager.setDbHelper(this);
		cursorFactory=new ManagedCursorFactory(cursorManager);
		openHelper=new MySQLiteOpenHelper(context, name, cursorFactory, version, enableWAL, foreignKeySupport);
	}

	/**
	 * Defaults: write-ahead logging off, foreign-key support on.
	 */
	public ManagedSQLiteDbHelper(Context context, String name, int version) {
		this(context, name, version, false, true);
	}

	public ManagedSQLiteDbHelper(Context context, String name, int version, boolean enableWAL) {
		this(context, name, version, enableWAL, true);
	}

	/**
	 * This method is called when the database is created by this helper.
	 */
	public abstract void onCreate(SQLiteDatabase db);
	
	/**
	 * This method is called when the database needs to be upgraded to the version requested by the client.
	 */
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	
	/**
	 * Does nothing by default; the inner open helper forwards its onOpen here each time the
	 * database is opened.
	 */
	public void onOpen(SQLiteDatabase db){}

	/**
	 * A null argument is ignored, so getEncryptedColumns never returns null. The given set itself
	 * is kept, so later changes the caller makes to it show through here.
	 */
	public void setEncryptedColumns(Set encryptedColumns) {
		if (encryptedColumns != null) {
			this.encryptedColumns = encryptedColumns;
		}
	}

	public Set getEncryptedColumns() {
		return this.encryptedColumns;
	}

	/**
	 * Gets the <code>CursorManager</code> that this helper uses.  There is one <code>CursorManager</code> for each helper unless one was set via <code>setCursorManager()</code>.
	 * @return the <code>CursorManager</code>
	 */
	public CursorManager getCursorManager(){
		return cursorManager;
	}
	
	/**
	 * Sets the <code>CursorManager</code> that this helper uses to a new one.
	 * @param cursorManager the new one to use
	 */
	public void setCursorManager(CursorManager cursorManager){
		// Must not be null, since setDbHelper is called on it directly. The factory is repointed
		// too; otherwise cursors created afterwards would still report to the old manager.
		this.cursorManager=cursorManager;
		this.cursorManager.setDbHelper(this);
		cursorFactory.setCursorManager(cursorManager);
	}

	/**
	 * Gets the database name supplied at construction time of this helper.
	 * @return the database name
	 * @see android.database.sqlite.SQLiteOpenHelper#getDatabaseName()
	 */
	public String getDatabaseName() {
		return openHelper.getDatabaseName();
	}
	
	/**
	 * Gets the path to the database, i.e., including the database name.
	 * @return the database path
	 */
	public String getDatabasePath() {
		return openHelper.getDatabasePath();
	}

	/**
	 * See {@link #removeReference()}
	 */
	public synchronized void tryClose(){
		removeReference();
	}
	
	/**
	 * Adds a reference to the database such that the database is not closed until the associated caller has called
	 * the corresponding <code>removeReference()</code> method.  This is a way to manage a single reference for a particular method or session to indicate
	 * that the database shouldn't be closed yet.  The close will actually happen during the <code>removeReference()</code> call.
	 */
	public synchronized void addReference(){
		// Each call must be matched by exactly one removeReference or tryClose, or the count never
		// returns to zero and the database is never closed.
		refCount++;
	}
	
	/**
	 * Removes a reference and closes the underlying SQLite database once no references are left; while other callers still hold
	 * a reference added by <code>addReference()</code>, the actual close is delayed until the last one is removed.
	 */
	public synchronized void removeReference(){
		// An extra removal at zero is only traced and otherwise ignored, so the count never goes
		// negative and close is never repeated.
		if (refCount == 0) {
			if (AppLogger.isLoggable(AppLogger.TRACE)) {
				Exception e = new Exception();
				AppLogger.zIMPLtrace("com.pelrara.android.common.db", "ManagedSQLiteDbHelper", "removeReference", 133, e, "DataBase refcount is already 0");
			}
		} else if (--refCount == 0){
			// Only the step from one to zero closes; another getReadableDatabase or
			// getWritableDatabase call raises the count again.
			openHelper.close();
		}
	}
	
	/**
	 * Indicates whether there are any current references to the database by any callers.
	 * @return true if there is a reference, false if no one is currently using it
	 */
	public boolean anyReferences(){
		return refCount > 0;
	}

	/**
	 * Gets the readable database associated with this helper; note that <code>SQLiteOpenHelper.getReadableDatabase()</code> is used for this so
	 * creation and upgrading of the database is taken care of by this helper.
	 * @return the database
	 * @see android.database.sqlite.SQLiteOpenHelper#getReadableDatabase()
	 */
	public synchronized SQLiteDatabase getReadableDatabase(){
		// Adds a reference on every call, even when the database is already open. Example: two
		// calls followed by one tryClose leave the count at 1 and the database open.
		SQLiteDatabase db = openHelper.getReadableDatabase();
		addReference();
		return db;
	}
	
	/**
	 * Gets the writable database associated with this helper; note that <code>SQLiteOpenHelper.getWritableDatabase()</code> is used for this so
	 * creation and upgrading of the database is taken care of by this helper.
	 * @return the database
	 * @see android.database.sqlite.SQLiteOpenHelper#getWritableDatabase()
	 */
	public synchronized SQLiteDatabase getWritableDatabase(){
		SQLiteDatabase db = openHelper.getWritableDatabase();
		addReference();
		return db;
	}

	/**
	 * Gets the readable database associated with this helper wrapped in a <code>ManagedSQLiteDatabase</code>.
	 * @return the database
	 * @see #getReadableDatabase()
	 */
	public ManagedSQLiteDatabase getReadableDatabaseManaged(){
		// Goes through getReadableDatabase, so this also adds a reference that must be removed.
		return new ManagedSQLiteDatabase(getReadableDatabase(), this);
	}
	
	/**
	 * Gets the writable database associated with this helper wrapped in a <code>ManagedSQLiteDatabase</code>.
	 * @return the database
	 * @see #getWritableDatabase()
	 */
	public ManagedSQLiteDatabase getWritableDatabaseManaged(){
		return new ManagedSQLiteDatabase(getWritableDatabase(), this);
	}
	
	/*
	 * The default implementation that manages the database; it forwards onCreate(), onOpen() and onUpgrade() to this helper.
	 */
	class MySQLiteOpenHelper extends DatabaseOpenHelper{

		/**
		 * Each callback forwards to the outer helper, so subclasses implement onCreate, onUpgrade
		 * and onOpen there rather than here.
		 */
		public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, boolean enableWAL, boolean enableFk) {
			super(context, name, factory, version, enableWAL, enableFk);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			ManagedSQLiteDbHelper.this.onCreate(db);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			ManagedSQLiteDbHelper.this.onOpen(db);
		}		
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			ManagedSQLiteDbHelper.this.onUpgrade(db, oldVersion, newVersion);
		}		
	}
}
