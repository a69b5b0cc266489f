/*
 * Static helpers for the app's database directory. They classify file names by suffix and prefix,
 * match app databases by the default UUID prefix, and delete backup files, leaving a marker file
 * for each one. All name matching is case sensitive.
 */
package com.pelrara.android.common.storage.db;

import android.content.Context;
import android.util.Log;

import com.pelrara.android.common.LotusApplication;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.text.StringsKt;

public final class DatabaseFileUtil {
    public static final DatabaseFileUtil INSTANCE = new DatabaseFileUtil();

    private static final String TAG = DatabaseFileUtil.class.getSimpleName();

    private DatabaseFileUtil() {
    }

    /**
     * Only the name's ".back" ending decides the match; the File argument is not consulted.
     */
    private static final boolean isBackupFile(File file, String filename) {
        return StringsKt.endsWith(filename, ".back", false);
    }

    /**
     * Returns true only for names that match none of the listed suffixes or prefixes. For example,
     * "abc.db" gives true, while "abc.db-wal" and "webview.db" give false. The ".deleted" markers
     * that deleteBackupFiles writes are excluded too.
     */
    public static final boolean isNotAuxiliaryFile(String fileName) {
        return !StringsKt.endsWith(fileName, "-journal", false) &&
                !StringsKt.endsWith(fileName, "-wal", false) &&
                !StringsKt.endsWith(fileName, "-shm", false) &&
                !StringsKt.endsWith(fileName, "-iv", false) &&
                !StringsKt.endsWith(fileName, ".back", false ) &&
                !StringsKt.endsWith(fileName, ".mark", false) &&
                !StringsKt.endsWith(fileName, ".mark2", false) &&
                !StringsKt.endsWith(fileName, ".deleted", false) &&
                !StringsKt.startsWith(fileName, "_ctxmdx", false) &&
                !StringsKt.startsWith(fileName, "webview", false ) &&
                !StringsKt.startsWith(fileName, "google", false) &&
                !StringsKt.startsWith(fileName, "com.google", false);
    }

    public final void deleteBackupFiles(Context context) {
        // A null context means there is nothing to do.
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        File directory = getDatabaseDirectory(context);

        String parent = String.valueOf(directory);
        String[] arr = directory.list((dir, filename) -> isBackupFile(dir, filename));
        if (arr != null) {
            Iterator iterator = ArrayIteratorKt.iterator(arr);
            while (iterator.hasNext()) {
                String child = (String) iterator.next();
                File backupFile = new File(parent, child);
                // Size and timestamp are read before deletion because a missing file would report
                // zero for both.
                Date date = new Date(backupFile.lastModified());
                long length = backupFile.length();
                // A failed delete is only logged, and the marker is still written.
                if (!appContext.deleteDatabase(child)) {
                    Log.v(TAG, "Unable to delete database backup file.");
                }
                try {
                    // Each marker records the name, size and modification time. For example, a
                    // 1024-byte "x.back" yields "x.back.1024bytes.<Date text>.deleted", where the
                    // date part is Date.toString output.
                    new File(parent, child + "." + length + "bytes." + date + ".deleted").createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final File getDatabaseDirectory(Context context) {
        // A placeholder name is resolved only to learn its parent directory; no file is created.
        File databasePath = context.getDatabasePath("fakeDb");
        if (databasePath != null) {
            return databasePath.getParentFile();
        }
        return null;
    }

    public final boolean isAppDatabaseFile(String fileName) {
        // A file counts as an app database when its name starts with the application's default
        // UUID.
        return StringsKt.startsWith(fileName, LotusApplication.Companion.getInstance().getDefaultUuid(), false);
    }
}
