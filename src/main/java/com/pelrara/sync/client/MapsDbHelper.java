/*
 * Opens a per-account SQLite database named after the active UUID plus "_maps" at version 1,
 * holding one maps table of three non-null text columns. Creation and upgrades go through the
 * DatabaseHelper callbacks; an upgrade drops the table and recreates it empty, so stored rows are
 * lost.
 */
package com.pelrara.sync.client;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.db.DatabaseHelper;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.service.Settings;

import org.sqlite.database.sqlite.SQLiteDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MapsDbHelper
  extends DatabaseHelper
{
  public static final String CREATE_MAPS_TABLE = "create table maps (target text not null, sourceLoc text not null, targetLoc text not null);";
  public static final int DB_VER = 1;
  public static final String MAPS_TABLE = "maps";
  public static final Companion Companion = new Companion(null);
  
  public MapsDbHelper()
  {
    // The name changes with the active UUID, so each UUID opens a different database; the version
    // 1 here matches DB_VER.
    super(LoggableApplication.Companion.getAppContext(), Settings.INSTANCE.getActiveUUID() + "_maps", 1);
  }
  
  @Override
  public void onCreate(SQLiteDatabase aDB)
  {
    Intrinsics.checkNotNullParameter(aDB, "aDB");
    aDB.execSQL(CREATE_MAPS_TABLE);
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase aDB, int oldVer, int newVer)
  {
    Intrinsics.checkNotNullParameter(aDB, "aDB");
    AppLogger.Companion.logMessage("Upgrade from ver " + oldVer + " to " + newVer + ", drop the table");
    aDB.execSQL("DROP TABLE IF EXISTS maps");
    onCreate(aDB);
  }
  
  public static final class Companion
  {
    public Companion(DefaultConstructorMarker marker)
    {
      this();
    }
    
    private Companion() {}
  }
}
