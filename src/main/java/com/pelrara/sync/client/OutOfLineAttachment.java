/*
 * Represents one attachment of a mail item, kept outside the item body, and maps it to and from a
 * database row. fromCursor and asContentValues use the same column names, but only fromCursor
 * reads _outOfLineID. The localPath field holds either a source URI, which does not start with
 * "/", or an absolute stored file path, and getSourceUri and getStoredPath split it on that test.
 * Download progress lives in totalRead, which starts at -1, and setProgress pushes each new value
 * to the registered listeners. setSize and setStoredPath also write through EmailStore, and
 * isStored reads the recorded local path back from it.
 */
package com.pelrara.sync.client;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelrara.android.common.logging.AppLogger;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class OutOfLineAttachment {

    public static final int DOWNLOAD_NOT_STARTED = -1;

    /**
     * Copies a column only when getValidIndex does not return -1 for it, so fields whose columns
     * are absent from the cursor keep their constructor defaults: 0, null, false, or -1 for
     * progress.
     */
    public static OutOfLineAttachment fromCursor(Cursor c) {
        OutOfLineAttachment out = new OutOfLineAttachment();
        Util util = Util.INSTANCE;
        if (util.getValidIndex(c, "_outOfLineID") != -1){
            out.id = c.getLong(util.getValidIndex(c,"_outOfLineID"));
        }
        if (util.getValidIndex(c, "_luid") != -1) {
            out.luid = c.getLong(util.getValidIndex(c,"_luid"));
        }
        if (util.getValidIndex(c,"_cId") != -1) {
            out.contentId = c.getString(util.getValidIndex(c,"_cId"));
        }
        if (util.getValidIndex(c,"_contentType") != -1) {
            out.contentType = c.getString(util.getValidIndex(c,"_contentType"));
        }
        if (util.getValidIndex(c,"_imgEncoding") != -1) {
            out.contentEncoding = c.getString(util.getValidIndex(c,"_imgEncoding"));
        }
        if (util.getValidIndex(c,"_disposition") != -1) {
            out.disposition = c.getString(util.getValidIndex(c,"_disposition"));
        }
        if (util.getValidIndex(c,"_discription") != -1) {
            out.description = c.getString(util.getValidIndex(c,"_discription"));
        }
        if (util.getValidIndex(c,"_filePath") != -1) {
            out.fileName = c.getString(util.getValidIndex(c,"_filePath"));
        }
        if (util.getValidIndex(c,"_fileSize") != -1) {
            out.size = c.getLong(util.getValidIndex(c,"_fileSize"));
        }
        if (util.getValidIndex(c,"_localPath") != -1) {
            out.localPath = c.getString(util.getValidIndex(c,"_localPath"));
        }
        // The extra isNull check keeps referenceId null rather than 0 when the column exists but
        // holds SQL NULL.
        if (util.getValidIndex(c,"_refid") != -1 && !c.isNull(util.getValidIndex(c,"_refid"))) {
            out.referenceId = c.getLong(util.getValidIndex(c,"_refid"));
        }
        // A NULL value or any integer other than 1 gives false, so 2 is read as not synced.
        if (util.getValidIndex(c,"_synced") != -1) {
        boolean _isSync = false;
            if (!c.isNull(util.getValidIndex(c,"_synced"))) {
                           int i = c.getInt(util.getValidIndex(c,"_synced"));
                        	   if ( 1 == i)
                        		   _isSync=true;
            }
            out.synced = _isSync;
            
        }
        if(util.getValidIndex(c,"_originPath") != -1)
        	out.originPath = c.getString(util.getValidIndex(c,"_originPath"));
        return out;
    }

    /**
     * This is filled from _outOfLineID or setId and used in cloneToMail's source URI, but
     * asContentValues never writes it.
     */
    private long id;
    private long luid;
    /**
     * Boxed so that "no reference" stays null; getReferenceId reports that case as 0, while
     * asContentValues stores it as null.
     */
    private Long referenceId;
    private String contentId;
    private String contentType;
    private String contentEncoding;
    private String disposition;
    private String description;
    private String fileName;
    private long size;
    /**
     * Dual-purpose: any value starting with "/" counts as a stored local file, and anything else
     * is a source URI.
     */
    private String localPath;
    private boolean synced;
    private String originPath;

    /**
     * Every access synchronizes on the list itself, so listeners can be added or removed from
     * other threads while notifications run.
     */
    protected ArrayList<DownloadProgressListener> progressListeners;

    /**
     * Bytes read so far, -1 before any download; the listener constants suggest other negative
     * values can also be passed through setProgress.
     */
    protected long totalRead;

    private boolean addedFromReplyHistory;

    public OutOfLineAttachment() {
        super();
        totalRead = DOWNLOAD_NOT_STARTED; // have not started download
        progressListeners = new ArrayList<DownloadProgressListener>();
    }

    /**
     * Leaves id at 0, referenceId, localPath and originPath at null, and synced at false.
     */
    public OutOfLineAttachment(long _luid, String _contentId, String _contentType,
            String _contentEncoding, String _disposition, String _description, String _fileName,
            long _size) {
        luid = _luid;
        contentId = _contentId;
        contentType = _contentType;
        contentEncoding = _contentEncoding;
        disposition = _disposition;
        description = _description;
        fileName = _fileName;
        size = _size;
        totalRead = DOWNLOAD_NOT_STARTED; // have not started download
        progressListeners = new ArrayList<DownloadProgressListener>();
        addedFromReplyHistory = false;
    }

    /**
     * Duplicates are ignored, so a listener added twice is notified once and removed by a single
     * call.
     */
    public void addDownloadProgressListener(DownloadProgressListener listener) {
        synchronized (progressListeners) {
            if (!progressListeners.contains(listener)) {
                progressListeners.add(listener);
            }
        }
    }

    /**
     * Booleans are stored as 1 or 0 to match the integer test in fromCursor.
     */
    public ContentValues asContentValues() {
        ContentValues values = new ContentValues();
        values.put("_luid", luid);
        values.put("_cId", contentId);
        values.put("_contentType", contentType);
        values.put("_imgEncoding", contentEncoding);
        values.put("_disposition", disposition);
        values.put("_discription", description);
        values.put("_filePath", fileName);
        values.put("_fileSize", size);
        values.put("_localPath", localPath);
        values.put("_refid", referenceId);
        values.put("_synced", (synced) ? 1 : 0);
        values.put("_originPath", originPath);
        return values;
    }

    /**
     * Example with size 100: a totalRead of -1 or 40 allows cancel, while 100 or any other
     * negative value does not.
     */
    public boolean canCancel() {
        return isDownloading() || (DOWNLOAD_NOT_STARTED == getProgress());
    }

    /**
     * Example: luid 12, id 5 and file name "a b.pdf" give the source URI "12/5/a+b.pdf", which
     * getSourceUri accepts because it does not start with "/".
     */
    public OutOfLineAttachment cloneToMail(Email email) {
        OutOfLineAttachment result = new OutOfLineAttachment(email.getLuid(), contentId,
                contentType, contentEncoding, disposition, description, fileName, size);
        result.setSourceUri(luid + "/" + id + "/" + URLEncoder.encode(fileName));
        result.setOriginPath(originPath);
        return result;
    }

    /**
     * Exceptions, including the one new File throws for a null originPath, are logged and not
     * rethrown.
     */
    public void deleteTempFile() {
        try {
            File f = new File(originPath);
            f.delete();
        } catch (Exception ex) {
            AppLogger.trace(ex, "Exception deleting temp attachment file: ");
        }
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDescription() {
        return description;
    }

    public String getDisposition() {
        return disposition;
    }

    public String getFileName() {
        return fileName;
    }

    public long getId() {
        return id;
    }

    /**
     * Drops MIME parameters, for example "image/png; name=x.png" becomes "image/png"; a type
     * without ';' is returned unchanged.
     */
    public String getImageType() {
        String imageType = contentType;
        int i = contentType.indexOf(";");
        if (i != -1) {
            imageType = contentType.substring(0, i);
        }
        return imageType;
    }

    public long getItemLuid() {
        return luid;
    }

    public File getLocalFile() {
        return new File(originPath);
    }

    public String getOriginPath() {
        return originPath;
    }

    public long getProgress() {
        return totalRead;
    }

    public long getReferenceId() {
        return (referenceId != null) ? referenceId : 0;
    }

    public long getSize() {
        return size;
    }

    /**
     * Returns null when localPath is null or is an absolute path.
     */
    public String getSourceUri() {
        String out = null;
        if (localPath != null && !localPath.startsWith("/")) {
            out = localPath;
        }
        return out;
    }

    /**
     * Counterpart of getSourceUri: returns localPath only when it is absolute.
     */
    public String getStoredPath() {
        String out = null;
        if (localPath != null && localPath.startsWith("/")) {
            out = localPath;
        }
        return out;
    }

    public boolean isAddedFromReplyHistory() {
        return addedFromReplyHistory;
    }

    /**
     * True only for 0 <= totalRead < size, so with a size of 100 the values -1 and 100 both give
     * false.
     */
    public boolean isDownloading() {
        return totalRead >= 0 && totalRead < size;
    }

    public boolean isLocalFile() {
        return (null != originPath);
    }

    /**
     * Has a side effect: a path recorded in the store replaces the in-memory localPath before the
     * check.
     */
    public boolean isStored() {
        // Prefer the local path recorded in the store, if it has one.
        String determinedPath = EmailStore.instance().getAttachmentLocalPath(this);
        if (determinedPath != null) {
            localPath = determinedPath;
        }

        boolean out = false;
        if (localPath != null && localPath.startsWith("/")) {
            File f = new File(localPath);
            // A file shorter than the recorded size, such as a partial download, does not count as
            // stored.
            if (f.exists() && f.length() >= size) {
                out = true;
            }
        }
        return out;
    }

    public boolean isSynced() {
        return synced;
    }

    public boolean isTempFile()
    {
        boolean out = false;

        if (null != originPath) {
            out = BaseStore.isTempFile(originPath);
        }

        return out;
    }

    /**
     * Copies the list under the lock so that callbacks run without holding it and can register or
     * unregister listeners safely.
     */
    public boolean notifyProgressListeners() {
        boolean isConsumed = false;
        List<DownloadProgressListener> copyListeners = null;
        synchronized (progressListeners) {
            copyListeners = new ArrayList<DownloadProgressListener>(progressListeners);
        }
        for (DownloadProgressListener infoRegistrar : copyListeners) {
            // The non-short-circuit |= still calls every listener after one of them reports that
            // it consumed the change.
            isConsumed |= infoRegistrar.onProgressChange(this, getProgress());
        }
        return isConsumed;
    }

    public void removeDownloadProgressListener(DownloadProgressListener listener) {
        synchronized (progressListeners) {
            progressListeners.remove(listener);
        }
    }

    public OutOfLineAttachment resetSyncStatus() {
        synced = false;
        return this;
    }

    public void setAddedFromReplyHistory(boolean addedStatus) {
        addedFromReplyHistory = addedStatus;
    }

    public void setId(long _id) {
        id = _id;
    }

    public void setOriginPath(String path) {
        originPath = path;
    }

    // returns true if consumed
    public boolean setProgress(long _progress) {
        totalRead = _progress;
        return notifyProgressListeners();
    }

    /**
     * Persists the new size through EmailStore as well as updating this object.
     */
    public void setSize(long _size) {
        size = _size;
        EmailStore.instance().setAttachmentSize(this, _size);
    }

    public void setSourceUri(String _uri) {
        localPath = _uri;
    }

    public void setStoredPath(String _path) {
        localPath = _path;
        // update the DB
        EmailStore.instance().setAttachmentLocalPath(this, _path);
    }

    public OutOfLineAttachment setSyncStatus() {
        synced = true;
        return this;
    }

    /**
     * Its negative codes are distinct from the -1 not-started value and from non-negative byte
     * counts.
     */
    public static interface DownloadProgressListener {
        public static final int COMPLETE = -2;
        public static final int ERROR = -3;
        public static final int DOWNLOAD_STOPPED = -4;
        public static final int NO_CONNECTIONS_AVAILABLE = -5;

        /**
         * @param attachment
         * @param progress
         * @return true to show that the progress change was somehow consumed by the listener.
         */
        public boolean onProgressChange(OutOfLineAttachment attachment, long progress);
    }

}
