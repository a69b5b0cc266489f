package com.pelrara.sync.notes.common;

import accounts.AccountData;
import accounts.AccountsManager;

import android.database.CursorWindow;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.widgets.LotusWidget;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.apache.commons.io.filefilter.WildcardFileFilter;

public final class DatabaseMigrator {

  public static final DatabaseMigrator INSTANCE = new DatabaseMigrator();

  private DatabaseMigrator() {}

  /**
   * These three suffixes are used only to detect the prefix; the full list of files to move comes
   * from getPrefixedSuffixes.
   */
  private final List getDatabaseSuffixes() {
    String[] suffixes = new String[] {
        "_headers",
        "_contacts",
        "_todo"
    };
    return CollectionsKt.listOf(suffixes);
  }

  private final String findDatabasePrefix() {
    File dataRoot = LoggableApplication.Companion.getContext().getFilesDir().getParentFile();
    for (String suffix : (List<String>) getDatabaseSuffixes()) {
      // Example: for suffix _headers, a file databases/abc_headers matches *_headers, and the
      // regex strips the trailing suffix to give prefix abc. The first suffix with any match wins,
      // and ArraysKt.first takes whichever file listFiles returns first. A missing directory makes
      // listFiles return null, and that suffix is skipped.
      File[] matchedFiles = (new File(dataRoot, "databases/")).listFiles((FileFilter) new WildcardFileFilter("*" + suffix));
      if (matchedFiles != null) {
        if (!(matchedFiles.length == 0)) {
          String oldName = ArraysKt.first(matchedFiles).getName();
          Intrinsics.checkNotNullExpressionValue(oldName, "getName(...)");
          return (new Regex(suffix + '$')).replace(oldName, "");
        }
      }
    }
    return null;
  }

  private final void raiseCursorWindowSize() {
    try {
      // If the field is absent or cannot be set, the exception is only logged and startup
      // continues.
      Field opField = CursorWindow.class.getDeclaredField("sCursorWindowSize");
      opField.setAccessible(true);
      opField.set(null, 31457280);
    } catch (Exception ex) {
      AppLogger.Companion.traceThrowable(ex);
    }
  }

  private final void loadSqliteLibrary() {
    System.loadLibrary("sqliteX");
  }

  private final void renameDatabases(List databaseSuffixes, List unprefixedDatabaseSuffixes) {
    String prefix = findDatabasePrefix();
    if (prefix != null)
      for (String suffix : (List<String>) databaseSuffixes)
        INSTANCE.moveDatabaseFiles(prefix, suffix);
    for (String suffix : (List<String>) unprefixedDatabaseSuffixes)
      INSTANCE.moveDatabaseFiles("", suffix);
  }

  /**
   * Bit 0 of mask replaces databaseSuffixes and bit 1 replaces unprefixedDatabaseSuffixes with the
   * defaults; marker is not read. With mask 3, both null arguments are replaced, so initialize's
   * null checks pass.
   */
  public static void initializeDefault(DatabaseMigrator migrator, List databaseSuffixes, List unprefixedDatabaseSuffixes, int mask, Object marker) {
    if ((mask & 0x1) != 0)
      databaseSuffixes = migrator.getPrefixedSuffixes();
    if ((mask & 0x2) != 0)
      unprefixedDatabaseSuffixes = migrator.getUnprefixedSuffixes();
    migrator.initialize(databaseSuffixes, unprefixedDatabaseSuffixes);
  }

  public final List getPrefixedSuffixes() {
    String[] suffixes = new String[] {
        "_headers",
        "_bodies",
        "_inline_attachment",
        "_attachment",
        "_folder",
        "_searchIndex-room",
        "_contacts",
        "_calendar",
        "_todo",
        "_todo_search"
    };
    return CollectionsKt.listOf(suffixes);
  }

  /**
   * Example: with oldName abc, suffix _todo and current user u1, databases/abc_todo moves to
   * databases/u1_todo and abc_todo-iv moves to u1_todo-iv. For an unprefixed suffix such as maps,
   * oldName is empty and "_" is inserted, giving u1_maps. A move whose source is missing or whose
   * target already exists throws IOException, which is ignored, so the other file is still tried.
   */
  public final void moveDatabaseFiles(String oldName, String suffix) {
    Intrinsics.checkNotNullParameter(oldName, "oldName");
    Intrinsics.checkNotNullParameter(suffix, "suffix");
    File dataRoot = LoggableApplication.Companion.getContext().getFilesDir().getParentFile();
    String[] postFixes = new String[] {"", "-iv"};
    for (int i = 0; i < 2; i++) {
      String postFix = postFixes[i];
      File oldFile = new File(dataRoot, "databases/" + oldName + suffix + postFix);
      String separator = StringsKt.startsWith(suffix, "_", false) ? suffix : "_" + suffix;
      File newFile = new File(dataRoot, "databases/" + AccountsManager.INSTANCE.getCurrentUser() + separator + postFix);
      try {
        Files.move(oldFile.toPath(), newFile.toPath());
        oldFile.delete();
      } catch (IOException ex) {}
    }
  }

  // Moves existing databases to the current account's names when no account is set yet
  public final void initialize(List databaseSuffixes, List unprefixedDatabaseSuffixes) {
    Intrinsics.checkNotNullParameter(databaseSuffixes, "databaseSuffixes");
    Intrinsics.checkNotNullParameter(unprefixedDatabaseSuffixes, "unprefixedDatabaseSuffixes");
    // The new names are built from getCurrentUser after addAccount has run, so they use whichever
    // user that call makes current.
    if (AccountsManager.INSTANCE.getCurrentUser().length() == 0) {
      AccountsManager.INSTANCE.addAccount(new AccountData(null, null, 0, 0L, null, null, 0, false, 255, null));
      renameDatabases(databaseSuffixes, unprefixedDatabaseSuffixes);
      LotusWidget.helper.removeStaleWidgets();
    }
  }

  public final void prepare() {
    // Migration finishes before the native library is loaded and the window size is changed.
    initializeDefault(this, null, null, 3, null);
    loadSqliteLibrary();
    raiseCursorWindowSize();
  }

  public final List getUnprefixedSuffixes() {
    String[] suffixes = new String[] {
        "smime-room",
        "contacts_index",
        "maps",
        "sessions",
        "targets"
    };
    return CollectionsKt.listOf(suffixes);
  }

}
