/*
 * Turns a content, document or file Uri into a filesystem path string, or null when it cannot.
 * getPath picks a route by Uri kind: external-storage document ids are rebuilt into paths by
 * getPathFromExtSD, which probes candidate storage roots with fileExists; downloads documents and
 * plain content Uris are looked up through getDataColumn's "_data" query; photo-provider Uris
 * carry another content Uri in a path segment, which getContentFromSegments extracts and getPath
 * resolves recursively. File Uris return their own path, with the asset directory marker removed.
 */
package com.zalrenex.maas360sdk.util;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;
import java.util.List;

/**
 * File path resolver to resolve any MaaS360SDK file path.
 */
public class MaaS360SDKFilePathResolver {

    // String constants
    private static final String ASSETS_DIRECTORY_STRING = "/android_asset/";

    private static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     *
     * @param: segments - list with values returned from uri.getPathSegments()
     * @return The first segment in segments that begins
     *     with "content://" - Media file path on Google Photos.
     */
    private static String getContentFromSegments(List<String> segments ) {
        // Only the first matching segment is returned; the "" fallback is what getPath treats as
        // no embedded Uri.
        for (String currentSegment : segments) {
            if (currentSegment.startsWith("content://")) {
                return currentSegment;
            }
        }
        return "";
    }

    /**
     * Reads the "_data" column of the first result row only, and returns null when the query gives
     * no cursor or no rows. The finally block closes the cursor even when getColumnIndexOrThrow
     * throws because the column is absent; that exception still reaches the caller.
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
            String[] selectionArgs) {

        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Get the Absolute path of file from Uri.
     */

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPath(final Context context, final Uri uri) {

        // DocumentsContract exists only from API 19, so on older versions every Uri skips the
        // document branch and is handled by its scheme.
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // A document id such as "primary:Download/a.txt" splits into the storage type
                // "primary" and the relative path "Download/a.txt".
                final String[] split = docId.split(":");
                String filePath = getPathFromExtSD(split);
                if (filePath != "") {
                    return filePath;
                }
                return null;
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                try {
                    // The document id must be numeric for Long.valueOf; any other id throws
                    // NumberFormatException and the method returns null.
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            // Document Uris from any other provider are not resolved.
            return null;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Resolve the content URI embedded in the path
            if (isGooglePhotosUri(uri)) {
                String path = getContentFromSegments(uri.getPathSegments());
                if (path != "") {
                    // Recurses with the embedded Uri, which then takes the content or document
                    // branch.
                    return getPath(context, Uri.parse(path));
                }
                return null;
            }
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            if (isAssetUri(uri)) {
                // replace removes every occurrence of the marker, so "/android_asset/img/a.png"
                // becomes "img/a.png".
                return uri.getPath().replace(ASSETS_DIRECTORY_STRING, "");
            }
            return uri.getPath();
        }
        return null;
    }

    private static String getPathFromExtSD(String[] pathData) {
        final String type = pathData[0];
        // With no ":" in the id, split yields one element and the relative part is just "/".
        String result = "/" + (pathData.length > 1 ? pathData[1] : "");
        String fileRet;

        if ("primary".equalsIgnoreCase(type)) {
            // Only a "primary" type tries the primary external storage root; other types go
            // straight to the environment-variable roots.
            fileRet = Environment.getExternalStorageDirectory() + result;
            if (fileExists(fileRet)) {
                return fileRet;
            }
        }

        // System.getenv returns null when the variable is unset, giving a path starting with
        // "null/" that fails the existence check.
        fileRet = System.getenv("SECONDARY_STORAGE") + result;
        if (fileExists(fileRet)) {
            return fileRet;
        }

        fileRet = System.getenv("EXTERNAL_STORAGE") + result;

        if (fileExists(fileRet)) {
            return fileRet;
        }
        return "";
    }

    public static boolean isAssetUri(Uri uri) {
        final boolean isAsset;
        // Matches the marker anywhere in the path, not only at its start.
        isAsset = (uri.getPath().contains(ASSETS_DIRECTORY_STRING));
        return isAsset;
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is Google Photos.
     */
    private static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority())
                || "com.google.android.apps.photos.contentprovider".equals(uri.getAuthority());
    }
}
