package app.attachment;

import app.prefs.EncryptedSharedPreferences;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;


import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.db.ManagedDatabase;
import com.pelrara.sync.client.AttachmentDbHelper;
import com.pelrara.sync.client.AttachmentRetrievalQueue;
import com.pelrara.sync.client.BaseStore;
import com.pelrara.sync.client.Content;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.OutOfLineAttachment;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.sqlite.database.SQLException;
import org.sqlite.database.sqlite.SQLiteException;

/**
 * Helper class provides useful methods for handling attachments.
 * 
 */
public final class AttachmentHelper {

  /**
   * Single shared instance; the constructor is private.
   */
  public static final AttachmentHelper instance = new AttachmentHelper();

  private AttachmentHelper() {}

  /**
   * Delete all attachments in the database associated with the items in the given table and delete the files on the
   * device.
   *
   * The attachments database is attached to the store database for the duration of the call and detached afterwards.
   * 
   * @param storeDb The database associated with the store.
   * @param tableWithLuids The name of the table that has the luids which are used in the attachments table.
   * @param luidColName the name of the luid column.
   * @return the number of attachment records deleted.
   */
  public int purgeLocalAttachments(ManagedDatabase storeDb, String tableWithLuids, String luidColName) {
    AppLogger.Companion.entryWithArgs("tableWithLuids(%s), luidColName(%s)",
                                         tableWithLuids, luidColName);

    int recordsDeleted = 0;

    AttachmentDbHelper attachDb = EmailStore.instance().fAttachmentDbHelper;
    try {
      // Try to attach the database. If this fails, nothing is purged.
      String databasePath = attachDb.getDatabasePath();
      AppLogger.trace("Attaching attachment database to base store. Path: %s", databasePath);
      // Quotes inside the path are doubled for the SQL literal, so a'b becomes 'a''b'. The
      // attached schema is named attachmentsDb for the rest of this method.
      storeDb
          .execSql(String.format(Locale.ENGLISH, "attach database '%s' as %s;",
                                 databasePath.replaceAll("'", "''"), "attachmentsDb"));
      // make a simple query on the attachments database
      Cursor dataOut = attachDb.getWritableDatabase().query("ATTACHMENTS",
                                                            new String[]{"_outOfLineID"},
                                                            null, null, null, null, null, "1");
      dataOut.getCount();
      dataOut.close();
      attachDb.tryClose();
    } catch (SQLException e) {
      AppLogger.Companion.traceExceptionWithArgs(e, "Failed to attach attachments database to base store (%s).",
                                                    storeDb.getDatabase().getPath());

      return recordsDeleted;
    }

    // For example, luidColName "id" and table "mail" give: _luid in (select id from mail group by
    // id).
    String luidCondition =
        String.format(Locale.ENGLISH, "%1$s in (select %2$s from %3$s group by %2$s)", "_luid", luidColName,
                      tableWithLuids);
    // Only rows that have a local path are read for file deletion.
    String whereClause =
        String.format(Locale.ENGLISH, "%s notnull and %s", "_localPath", luidCondition);

    // get the filenames and delete them. The files will go whether the records get deleted or not.
    String[] projection = {"_localPath"};
    Cursor cursor;
    try {
      cursor = storeDb.query("ATTACHMENTS", projection, whereClause,
                             (String[])null, null, null, null);
    } catch (SQLiteException e) {
      AppLogger.Companion.traceException(e, "Query on attachments table failed");
      try {
        storeDb.execSql(String.format(Locale.ENGLISH, "detach database %s;", "attachmentsDb"));
      } catch (SQLException detachException) {
        // a failed detach is ignored.
      }
      return recordsDeleted;
    }
    // Files are deleted before the records, and each delete result is ignored. Files are therefore
    // gone even if the record delete below fails.
    while (cursor.moveToNext()) {
      File file = new File(cursor.getString(0));
      file.delete();
    }
    cursor.close();

    // remove the records from the attachment database
    try {
      // Uses luidCondition without the _localPath filter, so records without a local file are
      // removed as well. The returned count covers all of them.
      recordsDeleted = storeDb.delete("ATTACHMENTS", luidCondition, null);
    } catch (SQLException e) {
      AppLogger.Companion.traceExceptionWithArgs(e, "Failed to delete attachments from database associated " +
          "with store %s", storeDb.getDatabase().getPath());
    }

    // detach the attachments database
    try {
      // The detach is attempted whether or not the record delete succeeded.
      storeDb.execSql(String.format(Locale.ENGLISH, "detach database %s;", "attachmentsDb"));
    } catch (SQLException e) {
      // a failed detach is ignored.
    }

    return recordsDeleted;
  }

  /**
   * Create an attachment object from an uri.
   *
   * @param attachmentUri the uri of the attachment to be created
   * @param noteId mime node identifier.
   * @param context Context used to read the content of the uri.
   * @return OutOfLineAttachment for the newly created file. null if the data could not be read or the file is empty.
   */
  public OutOfLineAttachment createAttachmentFromUri(Uri attachmentUri, long noteId, Context context) {
    String displayName;
    String mimeType;
    String originFilePath;

    // Content URIs are copied into a temporary file. Any other URI is used as a file path
    // directly.
    if (attachmentUri.getScheme() != null &&
        Objects.equals(attachmentUri.getScheme(), "content")) {
      // Copy the content into a temporary file.
      displayName = Utilities.getFileNameFromUri(attachmentUri, context);
      mimeType = context.getContentResolver().getType(attachmentUri);
      originFilePath = BaseStore.createNewTempFileNameWithExtension(displayName);
      File tempFile = new File(originFilePath);
      ContentResolver contentResolver = context.getContentResolver();
      try (InputStream inputStream = contentResolver.openInputStream(attachmentUri);
           FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
        byte[] buffer = new byte[5 * 1000];
        int bytesRead;

        // read returns -1 at end of stream. A zero-byte read writes nothing and the loop goes on.
        while ((bytesRead = inputStream.read(buffer)) > -1) {
          fileOutputStream.write(buffer, 0, bytesRead);
        }

      } catch (Exception e) {
        // Both streams are closed by now, on success and on failure.
        AppLogger.Companion.traceException(e, "Error obtaining or saving data from a attachment input stream");
        tempFile.delete();
        return null;
      }
    } else {
      // Use the path directly and derive the mimeType from the file name.
      originFilePath = String.valueOf(attachmentUri.getPath());
      displayName = attachmentUri.getLastPathSegment();
      mimeType = Content.mimeTypeFromFileName(displayName);
    }

    // A name that fails validation gets an extension from the MIME type, e.g. "report" becomes
    // "report." plus that extension.
    if (displayName != null && !Utilities.validateFileName(displayName)) {
      displayName = displayName + '.' + Utilities.getFileExtension(mimeType);
    }

    File outgoingFile = new File(originFilePath);
    // File.length is 0 for both an empty file and a missing one. Either case shows a toast and
    // returns null.
    if (outgoingFile.length() == 0) {
      com.pelrara.sync.traveler.android.common.Utilities.displayToast(LoggableApplication.currentActivityWeakReference.get());
      return null;
    }

    // The recorded size is the byte length of the local file.
    OutOfLineAttachment attachment = new OutOfLineAttachment(noteId, Utilities.genContentId(),
        mimeType, "Base64", "attachment", "", displayName, outgoingFile.length());
    attachment.setOriginPath(originFilePath);

    return attachment;
  }

  /**
   * Fetches the attachments directory
   *
   * @param context used for the Android Context
   * @return Path to the attachments directory which is central location where attachments are stored.
   */
  public String getAttachmentDir(Context context) {
    // The directory is per active UUID, e.g. <filesDir>/<uuid>/attachments.
    return context.getFilesDir() + "/" + Settings.INSTANCE.getActiveUUID() + "/attachments";
  }

  /**
   * Open the file chooser so the user can select a file.
   *
   * @param requestCode the integer to use for startActivityForResult.
   * @param activity The calling activity
   */
  public void openFileChooser(int requestCode, Activity activity) {
    startFileChooser(requestCode, activity, null);
  }

  /**
   * Open the file chooser so the user can select a file such as an attachment.
   *
   * @param requestCode the integer to use for startActivityForResult.
   * @param activity The calling activity
   * @param mimeTypes The specific mime types to select from.
   */
  public void startFileChooser(int requestCode, Activity activity, String[] mimeTypes) {
    final String state = Environment.getExternalStorageState();
    AppLogger.trace("external storage state = %s", state);
    // The chooser is not opened unless external storage is mounted.
    if (!Environment.MEDIA_MOUNTED.equals(state)) {
      Toast.makeText(activity, TravelerResourceIds.storageNotMountedMessage, Toast.LENGTH_LONG).show();
      return;
    }

    // Implicit intent for displaying local attachments
    final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("*/*"); // accept any MIME type

    // Add extra MIME type informatio to intent to ensure only certain types are displayed.
    if (mimeTypes != null && mimeTypes.length != 0) {
      intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
    }

    // only content that can be opened as a stream
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    CommonUtil.startActivityForResult(activity, Intent.createChooser(intent, activity.getString(TravelerResourceIds.chooseFileTitle)), requestCode);
  }

  /**
   * Queues every attachment of the item that is neither stored nor a local file for download.
   *
   * @param id the object's id
   * @param itemStore the attachments store.
   */
  public void queueAttachmentsForDownload(long id, BaseStore itemStore) {
    EmailStore itemStoreEmail = EmailStore.instance();
    List<OutOfLineAttachment> attachmentList = itemStoreEmail.getAttachmentData(id);

    if (!attachmentList.isEmpty()) {
      // move any files in _localPath over to attachments dir
      itemStoreEmail.storeAllLocalAttachments(id);
    }
    for (OutOfLineAttachment attachment : attachmentList) {
      if (!attachment.isStored() && !attachment.isLocalFile()) {
        AttachmentRetrievalQueue queue = AttachmentRetrievalQueue
            .Companion.instance(itemStore.getContext());
        // A null queue skips the attachment without error.
        if (queue != null) {
          queue.add(attachment, itemStore, true);
        }
      }
    }
  }

  /**
   * Queues every attachment of the item that is neither stored nor a local file and is below the configured size
   * threshold for download.
   *
   * @param id the object's id
   * @param itemStore the attachments store.
   */
  public void queueSmallAttachmentsForDownload(long id, BaseStore itemStore) {
    EmailStore itemStoreEmail = EmailStore.instance();
    List<OutOfLineAttachment> attachmentList = itemStoreEmail.getAttachmentData(id);

    if (!attachmentList.isEmpty()) {
      // move any files in _localPath over to attachments dir
      itemStoreEmail.storeAllLocalAttachments(id);
    }

    // The preference is in KB, e.g. 50 gives 51200 bytes. Sizes must be strictly below this, so
    // the default of 0 queues nothing.
    int smallFileSize = EncryptedSharedPreferences.Companion.getInstance().getInt("devPstreamingAttachS", 0) * 1024;
    for (OutOfLineAttachment attachment : attachmentList) {
      if (!attachment.isStored() && !attachment.isLocalFile() && attachment.getSize() < smallFileSize) {
        AttachmentRetrievalQueue queue = AttachmentRetrievalQueue
            .Companion.instance(itemStore.getContext());
        if (queue != null) {
          queue.add(attachment, itemStore, true);
        }
      }
    }
  }

  /**
   * Display a dialog indicating the download status of an attachment
   *
   * @param fragmentManager the fragmentManager to use to launch the dialog.
   * @param outOfLineAttachment attachment that is to be downloaded.
   * @param dismissListener The listener to pass to the download dialog.
   */
  public void showDownloadDialog(FragmentManager fragmentManager,
                                 OutOfLineAttachment outOfLineAttachment,
                                 DialogInterface.OnDismissListener dismissListener) {
    // A new dialog is built on every call and shown under the tag "dialog".
    DownloadProgressDialog downloadProgressDialog = new DownloadProgressDialog(outOfLineAttachment);
    downloadProgressDialog.setOnDismissListener(dismissListener);
    downloadProgressDialog.showDialog(fragmentManager, "dialog");
  }

  /**
   * Displays the attachment dialog for the given attachment
   *
   * @param context The context to use to launch the dialog.
   * @param attachment attachment to show.
   * @param dismissListener The listener to pass to the dialog.
   */
  public void showAttachmentDialog(FragmentActivity context,
                                   OutOfLineAttachment attachment,
                                   DialogInterface.OnDismissListener dismissListener) {
    AttachmentPreviewDialog attachmentPreviewDialog = new AttachmentPreviewDialog(context, attachment);
    attachmentPreviewDialog.setOnDismissListener(dismissListener);
    attachmentPreviewDialog.showDialog(context.getSupportFragmentManager(), "dialog");
  }

}
