/*
 * Serves out-of-line email attachments through content URIs of the form
 * base/itemLuid/attachmentId/fileName. getContentUri builds these URIs, and getAttachment parses
 * the first two path segments back and finds the matching attachment in EmailStore. openFile has
 * EmailStore save the attachment to a temporary file and returns a read-only descriptor for it,
 * while query returns a single metadata row. insert, update and delete change nothing.
 */
package com.pelrara.sync.client;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import com.pelrara.android.common.logging.AppLogger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AttachmentProvider extends ContentProvider {
    
    public static final String BASE_CONTENT_URI_STRING = "content://com.pelrara.sync.traveler.attachmentprovider";
    public static final Uri CONTENT_URI = Uri.parse(BASE_CONTENT_URI_STRING);

    public static Uri getContentUri(OutOfLineAttachment attachment) {
        StringBuffer fileUri = new StringBuffer(BASE_CONTENT_URI_STRING);
        
        // The item id and attachment id must stay the first two path segments, because
        // getAttachment reads them by index 0 and 1.
        fileUri.append("/").append(attachment.getItemLuid()).append("/").append(attachment.getId())
                    .append("/");

        String fileName = attachment.getFileName();
        int extIndex = fileName.lastIndexOf('.');
        
        if(extIndex >= 0) {
            // Escape out all "." except the last one
            String escapedFileName = fileName.substring(0, extIndex);
            // For example "my.report.pdf" becomes "my-report.pdf", keeping only the extension dot.
            escapedFileName = escapedFileName.replaceAll("\\.", "-");
            escapedFileName += fileName.substring(extIndex);
            
            fileName = escapedFileName;
        }
        
        // The one-argument encode uses the platform default charset and turns spaces into "+".
        fileName = URLEncoder.encode(fileName);
        
        fileUri.append(fileName);

        // The whole URI is lowercased; the numeric ids are unaffected, and getType reads the
        // extension from this lowercased path.
        String uriString = fileUri.toString().toLowerCase();

        return Uri.parse(uriString);
    }

    private EmailStore getEmailStore() {
      return EmailStore.instance();
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return Content.mimeTypeFromFileName(uri.getPath());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    	// A path without two numeric leading segments makes getAttachment throw
    	// NumberFormatException or IndexOutOfBoundsException, which propagates from here.
    	OutOfLineAttachment attachment = getAttachment(uri);
        File realFile = null;
        
        if(attachment != null) {
            try {
              // An IOException or a null file is turned into FileNotFoundException, the only
              // checked exception openFile declares.
              realFile = getEmailStore().saveTemporaryAttachment(attachment, null);
            } catch(IOException ioe) {
              AppLogger.trace( ioe );
              throw new FileNotFoundException();
            }
              
            if(realFile == null) {
              throw new FileNotFoundException();
            }
              
            // The requested mode is not consulted; the file is always opened read-only.
            ParcelFileDescriptor realDescriptor = ParcelFileDescriptor
              .open(realFile, ParcelFileDescriptor.MODE_READ_ONLY);
            ParcelFileDescriptor pfd = new LocalParcelFileDescriptor(realDescriptor, realFile);
            return pfd;
        }

        // An unknown attachment returns null rather than throwing.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // A null projection falls back to these eight column names.
        if (projection == null) {
          projection = new String[] {
                  "_display_name",
                  "document_id",
                  "flags",
                  "icon",
                  "last_modified",
                  "mime_type",
                  "_size",
                  "summary",
          };
        }
        
        MatrixCursor result = new MatrixCursor(projection);
        int columnCount = projection.length;
        
        ArrayList<Object> values = new ArrayList<Object>();
        // An unknown attachment gives an empty cursor, because getAttachment
        // returns null when none matches.
        OutOfLineAttachment attachment = getAttachment(uri);
        if (attachment == null) {
            return result;
        }
        
        // Values are added in projection order so they line up with the cursor's columns;
        // unrecognised names get null.
        for(int i = 0; i < columnCount; i++) {
            if("_display_name".equals(projection[i])) {
                values.add(attachment.getFileName());
            } else if ("document_id".equals(projection[i])) {
                values.add(attachment.getContentId());
            } else if ("flags".equals(projection[i])) {
                values.add(0);
            } else if ("icon".equals(projection[i])) {
              values.add(null);
            } else if("last_modified".equals(projection[i])) {
                values.add(null);
            } else if ("mime_type".equals(projection[i])) {
                values.add(getType(uri));
            } else if("_size".equals(projection[i])) {
                // The long size is narrowed to int, so sizes above Integer.MAX_VALUE wrap to wrong
                // values.
                values.add(Long.valueOf(attachment.getSize()).intValue());
            } else if ("summary".equals(projection[i])) {
                values.add(null);
            } else {
                values.add(null);
            }              
        }
        result.addRow(values.toArray());
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }
    
    /**
     * Looks up the attachment identified by the item id and attachment id in the uri path
     * @param uri uri to fetch
     * @return Attachment information, or null if no attachment matches
     */
    protected OutOfLineAttachment getAttachment(Uri uri) {
        List<String> segments = uri.getPathSegments();
        long itemLuid = Long.parseLong(segments.get(0));
        long attachmentId = Long.parseLong(segments.get(1));
        ArrayList<OutOfLineAttachment> attachments =
          (ArrayList<OutOfLineAttachment>)(ArrayList)getEmailStore().getAttachmentData(itemLuid);
        
        OutOfLineAttachment attachment = null;
        
        // The loop does not stop at a match, so with duplicate ids the last one wins.
        for(OutOfLineAttachment att : attachments) {
            if(att.getId() == attachmentId) {
                attachment = att;
            }
        }
        return attachment;
    }
    
    /**
     * Delegates every call to the wrapped descriptor and keeps the saved file alongside it.
     */
    public class LocalParcelFileDescriptor extends ParcelFileDescriptor {
        ParcelFileDescriptor realDescriptor;
        File realFile = null;
        private boolean mClosed = false;
        
        public LocalParcelFileDescriptor(ParcelFileDescriptor realDescriptor, File realFile) {
            super(realDescriptor);
            this.realDescriptor = realDescriptor;
            this.realFile = realFile;
        }
        
        @Override
        public void close() throws IOException {
            // The flag makes close safe to call more than once: the real descriptor is closed only
            // the first time.
            if (!mClosed) {
                if (realDescriptor != null) {
                    realDescriptor.close();
                }
            }
            mClosed = true;
        }
        
        @Override
        public int describeContents() {
            return realDescriptor.describeContents();
        }

        @Override
        public FileDescriptor getFileDescriptor() {
            return realDescriptor.getFileDescriptor();
        }

        @Override
        public long getStatSize() {
            return realDescriptor.getStatSize();
        }
        
        @Override
        public String toString() {
            return realDescriptor.toString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Once the real descriptor has been written to the parcel, this wrapper closes it,
            // ignoring any close error.
            realDescriptor.writeToParcel(out, flags);
            try {
                close();
            } catch(IOException ioe) {
                // do nothing
            }
        }
    }
}
