package com.pelrara.sync.client;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.content.SharedPreferences;

import app.attachment.AttachmentHelper;
import app.http.AppState;
import app.http.HttpRequest;
import app.http.HttpResponse;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.syncml4j.authentication.NotesPassword;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Settings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handle retrieving out-of-line attachments on demand.
 */
public class AttachmentHandler implements Runnable, BaseStore.ChangeListener {

    final Context context;
    final BaseStore baseStore;
    final OutOfLineAttachment attachment;
    HttpRequest post;
    HttpResponse response;
    AppState client;
    InputStream inputStream;

    /**
     * Ids of attachments being downloaded. run() adds the id before reading and always removes it
     * at the end. Removing it from elsewhere makes the read loop stop on its next chunk with
     * progress -4.
     */
    private static final List<Long> sInProgressList = Collections.synchronizedList(new ArrayList<>());

    /**
     * This only acts on a download in progress. The running loop notices the missing id when it
     * reads the next chunk.
     */
    public static void cancelDownload(OutOfLineAttachment aOutOfLineAttachment) {
        if (isDownloading(aOutOfLineAttachment)) {
            sInProgressList.remove(aOutOfLineAttachment.getId());
            aOutOfLineAttachment.setProgress(-4L);
        }
    }

    /**
     * Each call gives a new name. For example, id 42 at millis 1000 gives <dir>/TS1000_CTR_42. The
     * _CTR_ marker makes AttachmentInputStream decrypt the file with decryptStream keyed on its
     * name.
     */
    public static String getLocalPath(Context aContext, long attachmentID) {
        String dirPath = AttachmentHelper.instance.getAttachmentDir(aContext);
        return dirPath + "/TS" + System.currentTimeMillis() + "_CTR_" + attachmentID;
    }

    public static boolean isDownloading(OutOfLineAttachment aOutOfLineAttachment) {
        return sInProgressList.contains(aOutOfLineAttachment.getId());
    }

    /**
     * construct handler.
     *
     * @param ctx    context.
     * @param store  store whose changes can cancel the download
     * @param aAttMP attachment to be downloaded on demand
     */
    public AttachmentHandler(Context ctx, BaseStore store, OutOfLineAttachment aAttMP) {
        context = ctx;
        baseStore = store;
        attachment = aAttMP;

        // Registered here. run() unregisters on every path, including its early return.
        baseStore.registerListener(this);
    }

    String getAttachmentURL(String aCID, String aEncryptPass, SharedPreferences prefs) throws Exception {
        // construct the GetAttachment URL together with query parameters
        // Action=GetAttachment&AttachmentName=<outOfLineID>&DeviceId=<deviceID>&penc=

        String host = prefs.getString("server.url", ""); // $NON-NLS-1$
        // The port defaults to 443 and the servlet path to /traveler when the settings hold no
        // value.
        int port = prefs.getInt("server.https.port", 443);
        String servletPath = prefs.getString("server.servlet", "/traveler"); // $NON-NLS-1$

        // FormUrlEncoded the cid name
        String encCID = URLEncoder.encode(aCID, "UTF-8"); // $NON-NLS-1$

        // get the deviceId
        Settings settings = Settings.INSTANCE;
        String devId = settings.getDeviceID();

        // append the encoded password as a query parameter when one is given
        String encPassQuery = ""; // $NON-NLS-1$
        if (null != aEncryptPass) {
            encPassQuery = "&penc=" + aEncryptPass; // $NON-NLS-1$
        }
        return "https://" + host + // $NON-NLS-1$
        ":" + port + // $NON-NLS-1$
        servletPath + // $NON-NLS-1$
        "?Action=GetAttachment" + // $NON-NLS-1$
        "&AttachmentName=" + encCID + // $NON-NLS-1$
        "&DeviceId=" + devId + encPassQuery;
    }

    /**
     * Cancel download of this attachment if the item that owns it changes.
     */
    @Override
    public void onChange(int column, Object value) {
        // Only these columns are matched against the owning item's luid. A value that is not a
        // Long is ignored.
        if (value != null && (column == 3 || column == 105 || column == 150)) {
            long luid;

            try {
                luid = (Long) value;
            } catch (java.lang.ClassCastException cce) {
                return;
            }

            if (attachment.getItemLuid() == luid) {
                cancelDownload(attachment);
            }
        }
    }

    /**
     * opens a remote attachment for retrieval.
     *
     * @param aUseEncryptPass flag indicating if the password for encryption is required for the attachment retrieval request
     * @param aOutOfLineID    id of the remote attachement
     * @throws Exception
     */
    public void openAttachment(boolean aUseEncryptPass, String aOutOfLineID) throws Exception {
        // see if password is needed and if it is, retrieve an encoded copy
        String encPass = null;
        if (aUseEncryptPass) {
            NotesPassword notesPassword = NotesPassword.INSTANCE;
            if (notesPassword.isPasswordRequired()) {
                encPass = notesPassword.retrieveEncodedPassword();
            }
        }
        // get the url for retrieving the attachment
        String url = getAttachmentURL(aOutOfLineID, encPass, EncryptedSharedPreferences.Companion.getInstance());
        // construct the request
        post = HttpRequest.create(url)
                .setHeader("Accept-Charset", "UTF-8").setHeader("Cache-Control", "private") // $NON-NLS-1$ // $NON-NLS-1$
                .setHeader("User-Agent", "Lotus Traveler Android 14.5.9");
        // client is assigned in run(), and this call needs it to be set.
        try {
            // send request
            response = client.execute(post);
        } catch (InterruptedIOException e) {
            AppLogger.trace("Not enough http connections to download another attachment");
            throw e;
        } catch (Exception ex) {
            AppLogger.trace(ex, "Exception openening remote attachment");
            throw ex;
        }
        // Any status other than 200 makes the method throw, so the caller treats it as a failed
        // open.
        int status = response.code();
        // handle server error
        if (status != 200) {
            AppLogger.trace("Connection Error. %s", response.message());
            // if the returned status is 412 precondition failed and the encoded passwords was used, bad or expired encoded-password
            if (HttpURLConnection.HTTP_PRECON_FAILED == status && encPass != null) {
                // set password pass as not computed to force new computation next time password is needed
                NotesPassword.INSTANCE.clearPassword();
            }
            try {
                response.close();
            } catch (Exception ignored) {
            }
            throw new Exception("Connection error " + status + " opening remote attachment.");
        }
    }

    /**
     * Returns the number of bytes read, or -1 at the end of data or when the response has no body.
     * The stream is fetched on the first call and needs response to have been set by
     * openAttachment.
     */
    public int readChunk(byte[] aChunk) throws IOException {
        int rc;
        try {
            // check if its the first time through, if so, get the inputStream
            if (inputStream == null) {
                inputStream = response.byteStream();
                if (inputStream != null) {
                    AppLogger.trace("Retrieving attachment chunk of length %d", response.contentLength());
                }
            }
            // now read the chunk
            if (inputStream != null) {
                rc = inputStream.read(aChunk, 0, aChunk.length);
                return rc;
            } else {
                return -1;
            }
        } catch (IOException ioe) {
            AppLogger.trace(ioe, "Exception reading attachment from server: ");
            throw ioe;
        }
    }
    
    /*
     AttachmentHandler.run: Download attachment to local storage, updating progress as
                            we go along. At the end of the read from server and write
                            to temp local storage, remove the attachment from the retrieval
                            queue if it was auto-retrieved.

    temporary file: dir: attachments, ts + sys time + _CTR_ + attachment id
    */
    @Override
    public void run() {
        String localPath = null;
        IRecord rec = Utilities.findRecord(context, attachment.getItemLuid());
        // Nothing is downloaded when the item is gone or the file is already stored. Progress -4
        // is reported and the listener is removed.
        if (null == rec || attachment.isStored()) {
            attachment.setProgress(-4L);
            baseStore.unRegisterListener(this);
            return;
        } else {
            AppLogger.trace("Going to retrieve attachment %s of size %d for luid %d", attachment.getFileName(),
                    attachment.getSize(), attachment.getItemLuid());
        }
        // From here on, the id stays in the list until the removal at the end of run().
        sInProgressList.add(attachment.getId());
        // prepare to send request to sync server
        client = AppState.getInstance();

        // Make sure the data folder exists
        File attmt = new File(AttachmentHelper.instance.getAttachmentDir(context));
        if (!attmt.exists()) {
            attmt.mkdirs();
        }

        // get generated filename
        localPath = getLocalPath(context, attachment.getId());

        boolean retrievalSuccess = false;
        boolean canceled = false;
        // progress value reported once the download has ended
        int result = -3;
        AttachmentOutputStream aos = null;

        try {
            // open the URL for retrieving attachment
            openAttachment(rec.isEncrypted(), attachment.getContentId());
            int readResult;
            boolean readSuccess;
            try {
                aos = new AttachmentOutputStream(localPath);
                int len = 0;
                byte[] data = new byte[MAX_CHUNK_SIZE];
                // set progress to zero
                attachment.setProgress(0);
                canceled = false;
                // -2 remains the result when the stream ends normally. The other codes are -4 when
                // the id was removed, -1 when setProgress asks to stop, and -3 for an I/O error.
                readResult = -2;
                readSuccess = true;
                try {
                    // Zero-length reads keep the loop going, and only -1 ends it.
                    while ((len = readChunk(data)) > -1) {
                        if (!sInProgressList.contains(attachment.getId())) {
                            readSuccess = false;
                            readResult = -4;
                            break;
                        }

                        // update the progress
                        canceled = attachment.setProgress(attachment.getProgress() + len);
                        if (canceled) {
                            readResult = -1;
                            cancelDownload(attachment);
                            break;
                        }
                        // Write to the output stream
                        aos.write(data, 0, len);
                    } // while
                } catch (IOException ie) {
                    AppLogger.severe("Error reading or writing attachment chunk: " + ie);
                    readSuccess = false;
                    readResult = -3;
                    canceled = false;
                }
                // Reached after a normal end and after read or write errors alike, since those are
                // caught just above.
                aos.close();
            } catch (IOException aoe) {
                // error opening or closing the output stream
                AppLogger.severe("Error opening attachment output stream: " + aoe);
                readSuccess = false;
                readResult = -3;
            }
            // close attachment input stream
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ie) {
                AppLogger.trace(ie, "Couldn't close attachment input stream: ex");
            }
            try {
                if (response != null) {
                    response.close();
                }
            } catch (Exception ignored) {
            }
            // Only a run that got past openAttachment copies these values. A failed open keeps
            // result at -3 or -5 and retrievalSuccess false.
            result = readResult;
            retrievalSuccess = readSuccess;
        } catch (InterruptedIOException ce) {
            // error getting connection
            AppLogger.severe("ConnectionPoolTimeoutException opening remote attachment: " + ce);
            // -5 marks an interrupted connection attempt. Other exceptions leave the result at -3.
            result = -5;
        } catch (Exception ex) {
            AppLogger.severe("Unexpected exception handling attachment download: " + ex);
        } finally {
            baseStore.unRegisterListener(this);
        }
        if (retrievalSuccess && !canceled) {
            attachment.setStoredPath(localPath);
            File file = new File(localPath);
            // The attachment size is brought in line with the file length on disk.
            if (file.length() != attachment.getSize()) {
                attachment.setSize(file.length());
            }
            AppLogger.trace("Successfully retrieved attachment %s", attachment.getFileName());
        } else {
            AppLogger.trace("failed to retrieve or canceled attachment %s", attachment.getFileName());
            // delete the file if it was created
            if (null != aos) {
                File deletedFile = new File(localPath);
                deletedFile.delete();
            }
        }
        attachment.setProgress(result);
        sInProgressList.remove(attachment.getId());
        AttachmentRetrievalQueue queue = AttachmentRetrievalQueue.Companion.instance(context);
        AttachmentRetrievalQueue.RetrievalInfo info = queue.getAttachmentInfoFromQueue(attachment.getId());
        // Only auto-retrieved entries are taken off the retrieval queue. Progress has already been
        // set and the id removed.
        if (null != info && info.isAutoRetrieval()) {
            queue.remove(attachment);
        }
    } // run

    /**
     * Read buffer size in bytes, allocated once per download.
     */
    private static final int MAX_CHUNK_SIZE = 100000;
}
