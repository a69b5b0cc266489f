/*
 * Moves encrypted attachment files from the "attachments" folder under the app's files directory
 * into the directory AttachmentHelper reports, and rewrites each ATTACHMENTS row's _localPath to
 * match. migrateAttachmentsIfNeeded reads a boolean preference flag and, while it is unset, starts
 * one background thread unless the static field already holds one. The thread scans every row for
 * paths that the old-to-new replacement would change. If none would change, it sets the flag;
 * otherwise it migrates each id in its own transaction. The flag is set only by a run that finds
 * nothing to migrate, so a run that moved files leaves it unset.
 */
package com.pelrara.sync.client;

import app.prefs.EncryptedSharedPreferences;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;


import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.notes.common.LoggableApplication;

import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import app.attachment.AttachmentHelper;

import app.crypto.AppCrypto;

import org.sqlite.database.sqlite.SQLiteDatabase;

public final class AttachmentMigrationThread extends Thread {
  private final SQLiteDatabase attachmentsDatabase;
  /**
   * Holds the started thread so repeated calls in one process start it at most once; nothing shown
   * resets it to null.
   */
  private static AttachmentMigrationThread attachmentMigrationThread;
  /**
   * The same key is written as a literal in setAttachmentMigrationComplete and
   * isAttachmentMigrationComplete, so renaming it means changing all three places.
   */
  private static final String ATTACHMENT_FILE_MIGRATION_COMPLETE = "ATTACHMENT_FILE_MIGRATION_COMPLETE";

  public AttachmentMigrationThread(SQLiteDatabase attachmentsDatabase) {
    this.attachmentsDatabase = attachmentsDatabase;
  }

  public static final AttachmentMigrationThread.Companion Companion = new AttachmentMigrationThread.Companion();

  @Override
  public void run() {
    // This thread was built without a Runnable, so Thread.run does nothing here; the work is in
    // the lines below.
    super.run();
    AttachmentMigrationThread.Companion companion = Companion;
    // If the scan query throws, the exception is logged and the ids gathered so far are returned,
    // possibly none, which the empty branch then records as complete.
    List<Long> attachmentIds = companion.getListOfAttachmentsNeedingMigration(this.attachmentsDatabase);
    if (attachmentIds.isEmpty()) {
      AppLogger.Companion.logMessage("Attachment migration is completed");
      companion.setAttachmentMigrationComplete();
    } else {
      AppLogger.Companion.logMessage(attachmentIds.size() + " attachments need migration");
      companion.migrateAttachmentPaths(this.attachmentsDatabase, attachmentIds);
    }

  }

  public static final class Companion {
    private final void migrateAttachmentPaths(SQLiteDatabase attachmentsDatabase, List<Long> attachmentsIds) {
      Context context = LoggableApplication.Companion.getAppContext();
      // The target directory is created before any file is copied so the FileOutputStream in
      // migrateEncryptedFile can open files there; an IOException is rethrown unchecked and ends
      // the thread with nothing migrated.
      Path attachmentDir = Paths.get(AttachmentHelper.instance.getAttachmentDir(context));
      try {
        Files.createDirectories(attachmentDir);
      } catch (IOException e) {
        throw sneakyThrow(e);
      }
      // This prefix must match the one in getListOfAttachmentsNeedingMigration, or ids found there
      // would not be rewritten here.
      String oldPath = context.getFilesDir() + "/attachments";
      String newPath = AttachmentHelper.instance.getAttachmentDir(context);
      Iterator<Long> iterator = attachmentsIds.iterator();

      while(iterator.hasNext()) {
        long attachmentId = iterator.next().longValue();

        try {
          // Each id gets its own transaction, and both catch blocks log and continue, so one
          // failing attachment does not stop the rest.
          attachmentsDatabase.beginTransaction();
          String[] selectionArgs = new String[]{String.valueOf(attachmentId)};
          try (Cursor cursor = attachmentsDatabase.rawQuery("SELECT _outOfLineID, _localPath FROM ATTACHMENTS WHERE _outOfLineID = ?", selectionArgs)) {
            try {
              // A row deleted since the scan yields an empty cursor; the transaction then commits
              // with no change.
              if (cursor.moveToNext()) {
                // migrateAttachmentPath catches and logs its own exceptions, so
                // setTransactionSuccessful still runs when a copy or update failed.
                AttachmentMigrationThread.Companion.migrateAttachmentPath(attachmentsDatabase, cursor, oldPath, newPath);
              }

              attachmentsDatabase.setTransactionSuccessful();
            } catch (Exception e) {
              AppLogger.Companion.logException(e);
            } finally {
              attachmentsDatabase.endTransaction();
            }
          }
        } catch (Exception e) {
          AppLogger.Companion.logException(e);
        }
      }

    }

    private final void setAttachmentMigrationComplete() {
      EncryptedSharedPreferences.Companion preferences = EncryptedSharedPreferences.Companion;
      preferences.getInstance().edit().putBoolean("ATTACHMENT_FILE_MIGRATION_COMPLETE", true).apply();
    }

    public final void migrateAttachmentsIfNeeded(SQLiteDatabase attachmentsDatabase) {
      if (this.isAttachmentMigrationComplete()) {
        AppLogger.Companion.logMessage("Attachment migration is already completed");
      } else {
        AttachmentMigrationThread thread = AttachmentMigrationThread.attachmentMigrationThread;
        if (thread == null) {
          thread = new AttachmentMigrationThread(attachmentsDatabase);
          thread.start();
        }

        // Stores either the new thread or the one already held.
        AttachmentMigrationThread.attachmentMigrationThread = thread;
      }

    }

    private final List<Long> getListOfAttachmentsNeedingMigration(SQLiteDatabase attachmentsDatabase) {
      Context context = LoggableApplication.Companion.getAppContext();
      String oldPath = context.getFilesDir() + "/attachments";
      String newPath = AttachmentHelper.instance.getAttachmentDir(context);
      List<Long> attachmentsNeedingMigration = new ArrayList<>();

      try (Cursor cursor = attachmentsDatabase.rawQuery("SELECT _outOfLineID, _localPath FROM ATTACHMENTS", (String[])null)) {
        while(cursor.moveToNext()) {
          Util util = Util.INSTANCE;
          long attachmentId = cursor.getLong(util.getValidIndex(cursor, "_outOfLineID"));
          String localPath = cursor.getString(util.getValidIndex(cursor, "_localPath"));
          String updatedLocalPath = AttachmentMigrationThread.Companion.getAttachmentUpdatedLocalPaths(localPath, oldPath, newPath);
          // getAttachmentUpdatedLocalPaths returns null for a null path, and Objects.equals(null,
          // null) is true, so rows with no path are never listed; for example
          // "/files/attachments/42" rewritten to "/new/42" differs and its id is added.
          if (!Objects.equals(localPath, updatedLocalPath)) {
            attachmentsNeedingMigration.add(attachmentId);
          }
        }
      } catch (Exception e) {
        AppLogger.Companion.logException(e);
      }

      return attachmentsNeedingMigration;
    }

    private final boolean isAttachmentMigrationComplete() {
      EncryptedSharedPreferences.Companion preferences = EncryptedSharedPreferences.Companion;
      return preferences.getInstance().getBoolean("ATTACHMENT_FILE_MIGRATION_COMPLETE", false);
    }

    /**
     * The replace is case-sensitive and rewrites every occurrence, not only the leading one:
     * "A/attachments/f" with oldPath "A/attachments" and newPath "B" gives "B/f".
     */
    public final String getAttachmentUpdatedLocalPaths(String oldLocalPath, String oldPath, String newPath) {
      String updatedLocalPath;
      if (oldLocalPath != null) {
        updatedLocalPath = StringsKt.replace(oldLocalPath, oldPath, newPath, false);
      } else {
        updatedLocalPath = null;
      }

      return updatedLocalPath;
    }

    private final void migrateAttachmentPath(SQLiteDatabase attachmentsDatabase, Cursor cursor, String oldPath, String newPath) {
      try {
        Util util = Util.INSTANCE;
        long attachmentId = cursor.getLong(util.getValidIndex(cursor, "_outOfLineID"));
        String localPath = cursor.getString(util.getValidIndex(cursor, "_localPath"));
        // A null path throws here; the catch below logs it and the row keeps its old path.
        Objects.requireNonNull(localPath);
        String migratedLocalPath = StringsKt.replace(localPath, oldPath, newPath, false);
        Path sourcePath = Paths.get(localPath);
        String sourceFile = sourcePath.toString();
        Path targetPath = Paths.get(migratedLocalPath);
        String targetFile = targetPath.toString();
        // The file is moved before the row is updated, so a failed copy skips the update and the
        // row still points at the source.
        this.migrateEncryptedFile(sourceFile, targetFile);
        ContentValues values = new ContentValues();
        values.put("_localPath", migratedLocalPath);
        String[] whereArgs = new String[]{String.valueOf(attachmentId)};
        attachmentsDatabase.update("ATTACHMENTS", values, "_outOfLineID = ?", whereArgs);
      } catch (Exception e) {
        e.printStackTrace();
        AppLogger.Companion.logException(e);
      }

    }

    // Re-encrypts the source file into the target file, then deletes the source
    private final void migrateEncryptedFile(String sourceFile, String targetFile) throws IOException {
      // Both crypto calls receive a file path, so the bytes are decrypted under the source path
      // and encrypted again under the target path instead of being copied raw.
      AppCrypto.Factory factory = AppCrypto.factory;
      try (FileInputStream inputStream = new FileInputStream(sourceFile);
           CipherInputStream cipherInputStream = factory.get().decryptStream(inputStream, sourceFile)) {
        Objects.requireNonNull(cipherInputStream);
        // Resources close in reverse order, so the cipher stream is closed first and its final
        // block reaches the file.
        try (FileOutputStream outputStream = new FileOutputStream(targetFile);
             CipherOutputStream cipherOutputStream = factory.get().encryptStream(outputStream, targetFile)) {
          Objects.requireNonNull(cipherOutputStream);
          byte[] buffer = new byte[1024];

          while(true) {
            int read = cipherInputStream.read(buffer);
            // read returns -1 at end of stream; a 0 result also ends the copy.
            if (read <= 0) {
              break;
            }
            cipherOutputStream.write(buffer, 0, read);
          }
        }
      }
      (new File(sourceFile)).delete();
    }

    /**
     * Casting to the unchecked type parameter lets a checked exception leave without a throws
     * clause, and the RuntimeException return type lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }

    private Companion() {
    }

  }
}
