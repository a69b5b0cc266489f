/*
 * Answers the storage policy queries with fixed defaults: most switches return constant true or
 * false, and most helpers pass straight through to Context, File, Environment or StatFs. The MDM
 * copy and export answers come from MDM.instance(). initialize stores the application context that
 * getDatabaseFile and getFileForDatabase rely on, and getSecureFile falls back to the MDM context
 * when none has been stored. getAvailableSpace keeps one cached StatFs each for internal and
 * external storage in static fields, so every instance shares them.
 */
package app.storage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

/**
 * Default implementation of StoragePolicy.
 */

public class DefaultStoragePolicy extends BaseAppInfo {

    /**
     * Null until initialize runs. getDatabaseFile dereferences it without a check, while
     * getSecureFile fills it from MDM when it is still null.
     */
    Context appContext = null;
    /**
     * These statics are created on first use by getAvailableSpace and refreshed with restat after
     * that. The two available fields hold the last computed result for each kind of storage.
     */
    private static StatFs internalStatFs;
    private static StatFs externalStatFs;
    private static long internalAvailable;
    private static long externalAvailable;
	
	/**
     * Get the available size of the file system that holds the given path.
     *
     * @param path the path to check
     * @return size of the available store in bytes
     */
    @Override
    public long getPathAvailableBytes(String path) {

        // Passing the path through File normalizes the path string before StatFs is built.
        StatFs stat = createStatFs(new File(path).getPath());

        // The cast to long comes before the multiply, so large results do not overflow int. For
        // example, 3,000,000 blocks × 4096 bytes gives 12,288,000,000, which is beyond the int
        // range.
        return ((long) stat.getAvailableBlocks() *
                stat.getBlockSize());
    }

    /**
     * Returns a new StatFs object initialized with the path.
     *
     * @param path the path to query
     * @return a StatFs for the path
     */
    protected StatFs createStatFs(String path) {
        // Both getPathAvailableBytes and getAvailableSpace get their StatFs from this method, so
        // overriding it changes both.
        return new StatFs(path);
    }

	@Override
   	public boolean isLocalStorageEnabled() {
   		return true;
   	}
   
   	@Override
   	public boolean isLocalCopyEnabled() {
   		return true;
   	}
   
   	@Override
   	public boolean isCacheEnabled() {
   		return true;
   	}
   
   	@Override
   	public boolean isDownloadAllowed() {
   		return false;
   	}
   
   	@Override
   	public boolean isWipeRequired() {
   		return false;
   	}
   
   	@Override
   	public boolean isRestrictedMode() {
   		return false;
   	}
   
   	@Override
   	public boolean isBackupEnabled() {
   		return true;
   	}
   
   	@Override
   	public boolean isTrashEnabled() {
   		return true;
   	}
   
   	@Override
   	public boolean isAutoDeleteEnabled() {
   		return false;
   	}
   
   	@Override
   	public boolean isEncrypted() {
   		return false;
	}
	
	@Override
	public boolean isPreviewEnabled() {
		return false;
	}
	
	@Override
	public boolean isRooted() {
		return false;
	}
	
	@Override
	public boolean isSdCardRequired() {
		return false;
	}
	
	@Override
	public boolean isLegacyMode() {
		return false;
	}
	
	@Override 
	public boolean isProtected(Context context) {
		return false;
	}
	
	@Override
	public boolean isUriAllowed( Context context, Uri uri ) {
		return false;
	}
	
	@Override
	public boolean isDebugMode() {
		return false;
	}
	
	@Override 
	public boolean isSharedStorage() {
		return false;
	}
	
	@Override 
	public boolean isEmulated() {
		return false;
	}
	
	@Override
	public boolean isNetworkStorage() {
		return false;
	}
	
	@Override
	public boolean isReadOnly() {
		return false;
	}
	
	@Override
	public boolean isRemovable() {
		return false;
	}
	
	@Override 
	public boolean isMounted() {
		return false;
	}
	
	@Override
	public boolean isSecureStorageAvailable() {
		return true;
	}
	
	@Override
	public boolean isLogEnabled() {
		return true;
	}
	
	@Override 
	public boolean isSyncEnabled() {
		return true;
	}
	
	@Override
	public boolean isMdmCopyAllowed() {
		return MDM.instance().isCopyMdmFileFromSecureContainerAllowed();
	}
	
	@Override
	public boolean canOpenUri( Context context, Uri uri ) {
		return false;
	}
	
	@Override
	public boolean isFileWriteAllowed() {
		return true;
	}
   
   	@Override
   	public boolean isMdmEnabled() {
   		return true;
   	}
   
   	@Override
   	public boolean isExternalStorageWritable() {
   		return true;
   	}
   
   	@Override
   	public boolean isMdmExportAllowed() {
		return MDM.instance().isMdmIsExportAllowed();
   	}
   
   	/**
   	 * packageName is not consulted, so every package gets the same answer as isMdmExportAllowed.
   	 */
   	@Override
   	public boolean isAppAllowedForExport2(String packageName) {
   		return MDM.instance().isMdmIsExportAllowed();
   	}

	@Override
	public boolean initialize(Application app) {
		// Keeps the application context and not the Application passed in.
		appContext = app.getApplicationContext();
		return true;
	}

	@Override
	public String getAuthority() {
		return null;
	}
	
	@Override
	public void clearCache() {
	}

	@Override
	public boolean isPathAllowed(String path) {
		return true;
	}

	@Override
	public boolean isDirectoryAccessible(Context context, String path) {
		return false;
	}

	@Override
	public boolean isIntentAllowed(Context context, boolean foundAfter) {
		return true;
	}

	@Override
	public boolean isKeyRequired(String appId) {
		return false;
	}
	
	@Override
	public boolean canShareUri(Context context, Uri uri, boolean isReader, boolean isWriter) {
		return false;
	}

	@Override
	public String getAlternateName(String path) {
		return null;
	}

	@Override
	public String getMimeType(String name) {
		return null;
	}

	@Override
	public Intent getSettingsIntent(Context context) {
		return null;
	}

	@Override
	public boolean isPrintSupported() {
		return true;
	}

	@Override
	public boolean canResolve(ResolveInfo ri) {
		return true;
	}

	@Override
	public Set getAllowedPackages() {
		return null;
	}

	@Override
	public File[] listNamedFiles(File path, FilenameFilter filter) {
		// File.listFiles returns null when path is not a directory or an I/O error occurs, and the
		// three listing methods pass that null on.
		return path.listFiles(filter);
	}

	@Override
	public File[] listEntries(File path) {
		return path.listFiles();
	}

	@Override
	public File[] listFilteredFiles(File path, FileFilter filter) {
		return path.listFiles(filter);
	}

	@Override
	public void launchActivity(Activity activity, Intent intent, boolean forResult, int requestCode) {

		// A launch for a result is started under requestCode. Otherwise requestCode is not
		// used.
		if (forResult) {
			CommonUtil.startActivityForResult(activity, intent, requestCode);
		} else {
			CommonUtil.startActivity(activity, intent);
		}
	}

	@Override
	public void clearState() {
	}

	@Override
	public boolean isPathRestricted(Context context, String file) {
		return false;
	}

	@Override
	public boolean copyFile(File src, File dst, boolean deleteSource) throws IOException {
		// A missing source returns false and leaves dst untouched.
		if (!src.exists())
		{
			return false;
		}
		// File.equals compares path names, so the same file under two different path strings does
		// not take this shortcut.
		if (src.equals(dst))
		{
			return true;
		}
		
		if (dst.exists()) {
			dst.delete();
		}
		// The output is opened first. If opening the input throws, the outer finally closes out,
		// which leaves dst created but empty.
		OutputStream out = new FileOutputStream(dst);
		try {
			InputStream in = new FileInputStream(src);
			try {
				byte[] buf = new byte[4096];
				int len = in.read(buf);
				// read returns -1 at end of stream. A 10,000-byte file is copied as 4096, 4096 and
				// 1808 bytes before -1 ends the loop.
				while ( len >= 0 )
				{
					out.write(buf, 0, len);
					len = in.read(buf);
				}
			} finally {
				in.close();
			}
		} finally {
			out.close();
		}

		// The source is deleted only after both streams have closed without an exception. Any
		// IOException propagates and leaves the source in place.
		if (deleteSource) {
			src.delete();
		}
		return true;
	}
	
	@Override
	public Intent getChooserIntent(Context context, String prompt, Intent... intents) {
		return null;
	}

	@Override
	public File getCacheDirectory(Context context) {
		return context.getCacheDir();
	}

	/**
	 * A storage value of 0 measures the Environment data directory, and any other value measures
	 * external storage from CommonUtil. Only the matching cached StatFs and available field are
	 * updated.
	 */
	@Override
	public long getAvailableSpace(int storage) {

		AppLogger.entry("dataPath = %d", storage);
		if (storage == 0) {				// using two different StatFs instances
			File path = getDataDirectory();
			// The first call creates the StatFs, and later calls restat it so the block counts are
			// current.
			if (internalStatFs == null) {
				internalStatFs = createStatFs(path.getPath());
			} else {
				internalStatFs.restat(path.getPath());
			}
			internalAvailable = ((long) internalStatFs.getAvailableBlocks()) *
				internalStatFs.getBlockSize();
		} else {
			File path = CommonUtil.getEnvExternalStorageDirectory();
			if (externalStatFs == null) {
				externalStatFs = createStatFs(path.getPath());
			} else {
				externalStatFs.restat(path.getPath());
			}
			externalAvailable = ((long) externalStatFs.getAvailableBlocks()) *
				externalStatFs.getBlockSize();
		}
	
		// Returns the value just computed for the requested storage, not an older cached one.
		if (storage == 0) {
			AppLogger.exit("Internal storage available is: %d", internalAvailable);
			return internalAvailable;
		}
		AppLogger.exit("External storage available is: %d", externalAvailable);
		return externalAvailable;
	}
	
	@Override
	public InputStream openInputStream(String name) throws FileNotFoundException {
		return new FileInputStream(name);
	}
	
	@Override
	public OutputStream openOutputStream(File file) throws FileNotFoundException {
		return new FileOutputStream(file);
	}
	
	@Override
	public boolean isFileSharingEnabled() {
		return true;
	}
	
	@Override
	public boolean isPackageBlocked(String packageName) {
		return false;
	}
	
	@Override
	public void launchActivityForPackage(Activity activity, String pkg,
			Intent intent, boolean forResult, int requestCode) {
			
		// pkg is not used. The branching is the same as launchActivity, with requestCode used only
		// when forResult is set.
		if (!forResult) {
			CommonUtil.startActivity(activity, intent);
		} else {
			CommonUtil.startActivityForResult(activity, intent, requestCode);
		}
	}
	@Override

	public Intent getOpenFileIntent(Context context, Uri uri,
			boolean readOnly, boolean editable) {
		return null;
	}

	@Override
	public String getDeviceId() {
		return null;
	}

	@Override
	public File getDirectory(Context context, String folder, int mode) {
		return context.getDir(folder, mode);
	}

	@Override
	public File getFileForDatabase(String dbname) {
		return getDatabaseFile(dbname);
	}

	@Override
	public File getSecureFile(String filename) {
		File secureContainerDir = null;
		File originalFile = null;
		// copy only into external files dir
		// if not already copied

		if (appContext == null)
			appContext = MDM.instance().getAppContext();
		secureContainerDir = CommonUtil.getExternalFilesDir(appContext);
		originalFile = toFile(filename);
		// Only a name that does not already start with the external files directory path is
		// copied. A name already under it returns the original File unchanged.
		if (!(filename.startsWith(secureContainerDir.getAbsolutePath()))) 
		{
			try 
			{
				// The directory is passed as the destination. On success the result is the file of
				// the same name inside that directory, and on false or IOException the original
				// File is returned.
				if(CommonUtil.copyFile(originalFile, secureContainerDir, false) == true)
				{
					filename = (new File(secureContainerDir, originalFile.getName())).toString();
					return new File(filename);
				}
			}
			catch ( IOException e ) 
			{
				AppLogger.trace(e, "Failed to copy file (" + filename + ") from secure container.");
			}
		}
		return originalFile;
	}

	@Override
	public File getDatabaseFile(String dbName) {
		// Needs appContext set by initialize or by an earlier getSecureFile call.
		return appContext.getDatabasePath(dbName);
	}

	@Override
	public File toFile(String filename) {
		return new File(filename);
	}

	@Override
	public File getFilesDirectory(Context context, boolean external) {
		// Returns the internal files directory whatever external is.
		return context.getFilesDir();
	}

	@Override
	public File getDataDirectory() {
		return Environment.getDataDirectory();
	}

	@Override
	public File canonicalize(File value) {
		// Returns the same File without resolving it.
		return value;
	}
}
