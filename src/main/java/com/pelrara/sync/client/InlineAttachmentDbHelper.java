package com.pelrara.sync.client;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.content.SharedPreferences;


import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.db.DatabaseHelper;

import org.sqlite.database.sqlite.SQLiteDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Manages the creation, upgrade, and versioning of the database used to
 * manage the inline attachments table.
 */
public final class InlineAttachmentDbHelper extends DatabaseHelper {

   public static final Companion Companion = new Companion(null);

   public static final int $stable = 8;

   private String dbName;

   public static final int DB_VER_Inlines_1_SIZE = 2;

   /**
    * Database version that added the luid index.
    */
   public static final int DB_VER_Inlines_2_INDEX = 3;

   public InlineAttachmentDbHelper( Context aContext,  String aDatabaseName) {

      // Schema version 3, the luid-index version.
      super(aContext, aDatabaseName, DB_VER_Inlines_2_INDEX);

      Intrinsics.checkNotNullParameter(aDatabaseName, "dbName");
      this.dbName = aDatabaseName;
   }

   /**
    * 
    * @param aDB
    */
   public final void deleteTableEntries( SQLiteDatabase aDB) {

      Intrinsics.checkNotNullParameter(aDB, "aDB");

      try {
         // Removes all rows but keeps the table and its index. Any exception is ignored.
         aDB.delete("INLINE_ATTACHMENTS", null, null);
      } catch (Exception theException) {
    	 
      }
   }

   /**
    * 
    * @param aDB
    */
   public final void drop( SQLiteDatabase aDB) {

      Intrinsics.checkNotNullParameter(aDB, "aDB");

      aDB.execSQL("DROP TABLE IF EXISTS " + "INLINE_ATTACHMENTS");
   }

   /**
    * 
    * @param aDB
    */
   public void onCreate( SQLiteDatabase aDB) {

      Intrinsics.checkNotNullParameter(aDB, "aDB");

      String sql =
         ("create table INLINE_ATTACHMENTS (" +
         "_inlineID" + " integer primary key autoincrement, " +
         "_luid" + " integer, " +
         "_cId" + " text, " +
         "_contentType" + " text, " +
         "_imgEncoding" + " text, " +
         "_disposition" + " text, " +
         "_discription" + " text, " +
         "_size" + " integer, " +
         "_imgData" + " blob" +
         ");");
      aDB.execSQL(sql);
      // The descending index on _luid is also created by onUpgrade from version 2. Both places
      // must use the same index name.
      sql = "create index _luid_index on INLINE_ATTACHMENTS (_luid DESC)";
      aDB.execSQL(sql);
       
      SharedPreferences pref = EncryptedSharedPreferences.Companion.getInstance();
      // The flag is only ever set to true here, when the table is first created.
      if (!pref.getBoolean("email_inline_db_created", false)) {
         SharedPreferences.Editor editor = pref.edit();
         editor.putBoolean("email_inline_db_created", true);
         editor.apply();
      }

   }

   /**
    * When a user switches between versions of the software, it is possible that the database
    * version has changed and the user switches to a version that expects the schema to be
    * different.  This code is only run when the app is upgraded.
    *
    * This function should iterate through the update codes and perform the database
    * structure updates necessary.
    * 
    * @param aDB
    * @param aFirstDBVer
    * @param aCurrentDBVer
    */
   public void onUpgrade(
	final SQLiteDatabase aDB,
	final int aFirstDBVer,
	final int aCurrentDBVer) {

      Intrinsics.checkNotNullParameter(aDB, "aDB");

      AppLogger.Companion.trace2("Upgrade %s from ver %s to %s",new Object[]{this.dbName, aFirstDBVer, aCurrentDBVer});

      // Each case ends with break. Version 1 gets only the _size column and version 2 gets only
      // the index. Any other old version drops and recreates the table, which loses all stored
      // attachments.
      switch(aFirstDBVer) {
      case 1:
         aDB.execSQL("alter table INLINE_ATTACHMENTS add _size integer;");
         break;
      case DB_VER_Inlines_1_SIZE:
         aDB.execSQL("create index _luid_index on INLINE_ATTACHMENTS (_luid DESC)");

         break;
      default:
         this.drop(aDB);
         this.onCreate(aDB);
         break;
      }
   }

	public static final class Companion {

		private Companion() {
		}

		public /* synthetic */ Companion( DefaultConstructorMarker $constructor_marker) {
			this();
		}
	}

}
