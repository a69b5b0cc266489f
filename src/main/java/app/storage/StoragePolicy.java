package app.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.pelrara.android.common.mdm.BlockProvider;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

/**
 * Storage policy: switches and helpers that decide how the app stores,
 * opens and shares files.
 */

public interface StoragePolicy extends BlockProvider {

	/**
	 * Determines whether local storage is enabled.
	 * 
	 * @return <code>true</code> if local storage is enabled,
	 * <code>false</code> otherwise.
	 */
	public boolean isLocalStorageEnabled();
	
	/** Determines whether files can be locally copied for viewing. */
	public boolean isLocalCopyEnabled();
	
	/**
	 * Determines whether caching is enabled.
	 * 
	 * @return <code>true</code> if caching is enabled,
	 * <code>false</code> otherwise.
	 */
	public boolean isCacheEnabled();

	/**
	 * Returns <code>true</code> only if download is allowed.
	 */
	public boolean isDownloadAllowed();

	/**
	 * Return a device identifier or <code>null</code> if the device id is not
	 * available.
	 */
	public String getDeviceId();

	/**
	 * Determines whether deleted files are saved to a trash bin.
	 * 
	 * @return <code>true</code> if deleted files are saved to the trash
	 *	<code>false</code> otherwise.
	 */
	public boolean isTrashEnabled();
	
	/**
	 * Determines whether data from the application is backed up by the system.
	 * 
	 * @return <code>true</code> if the backup is enabled, <code>false</code>
	 *         otherwise.
	 */
	public boolean isBackupEnabled();

	/**
	 * Determines whether the MDM is protected.
	 * 
	 */
	public boolean isProtected(Context context);
	
	/**
	 * Determines whether to operate in restricted mode.
	 * 
	 * @return <code>true</code> if restricted mode is enabled, <code>false</code>
	 * otherwise.
	 */
	public boolean isRestrictedMode();
	
   	/**
   	 * Determines whether the file path is allowed.
   	 * @param path The file to check
   	 * @return <code>true</code> if the file path is an allowed path
   	 * <code>false</code> otherwise 
   	 */
   	public boolean isPathAllowed( String path );

	/**
	 * Determines whether a wipe is required.
	 */
	public boolean isWipeRequired();
	
	/**
	 * Determines whether the storage is encrypted.
	 */
	public boolean isEncrypted();
	
	/**
	 * Determines whether the MDM allows copying files out of the secure container.
	 */
	public boolean isMdmCopyAllowed();

	/**
	 * Determines whether the Uri is allowed.
	 * @return <code>true</code> if the uri is an allowed uri
	 * <code>false</code> otherwise 
	 */
	public boolean isUriAllowed( Context context, Uri uri );
	
	/** 
	 * Determines whether an offline preview is enabled. 
	 */ 
	public boolean isPreviewEnabled(); 
		
	/** 
	 * Determines whether the storage is emulated. 
	 */ 
	public boolean isEmulated(); 
	
	/**
	 * Determines whether secure storage is currently available.
	 */
	public boolean isSecureStorageAvailable();

	/** 
	 * Determines whether logging is enabled. 
	 */ 
	public boolean isLogEnabled();
	
	/**
	 * Determines whether sync is enabled.
	 * @return <code>true</code> if the sync is allowed, <code> false </code> otherwise.
	 */
	public boolean isSyncEnabled();
	
	/** 
	 * Determines whether the store is mounted. 
	 */
	public boolean isMounted( );
	
	/**
	 * Determines whether the storage is removable. 
	 */ 
	public boolean isRemovable();
	
	/** 
	 * Determines whether the store is shared between accounts. 
	 */ 
	public boolean isSharedStorage();

	/** 
	 * Determines whether the store is read-only. 
	 */ 
	public boolean isReadOnly();
	
	/** 
	 * Determines whether the store is network storage. 
	 */
	public boolean isNetworkStorage();
	
	/** 
	 * Determines whether the device is rooted. 
	 */ 
   	public boolean isRooted( );
   
   	/**
   	 * Determines whether the debug mode is enabled
   	 * @return <code>true</code> if debug mode is enabled, <code>false</code> otherwise 
   	 */
   	public boolean isDebugMode();
   
   	/**
   	 * Determines whether this storage policy requires an SD card
   	 * @return <code>true</code> if an SD Card is required, <code>false</code> otherwise
   	 */
   	public boolean isSdCardRequired();

	/** 
	 * Determines whether legacy mode is active.
	 */ 
   	public boolean isLegacyMode();

	/** 
	 * Determines whether the directory at the given path is accessible.
	 *  
	 * @return <code>true</code> if the directory is accessible, <code>false</code> otherwise. 
	 */ 
	public boolean isDirectoryAccessible(Context context, String path);
	
   	/**
   	 * Determines whether file writes are allowed.
   	 */
   	public boolean isFileWriteAllowed();
   
   	/**
   	 * Determines whether the app allowed for exporting the content
   	 * @param packageName packageName of the installed app. 
   	 * @return <code>true</code> if the specified app allowed to exporting content
   	 * <code>false</code> otherwise
   	 */
   	public boolean isAppAllowedForExport2(String packageName);
    
	/**
	 * Determines the available store size.
	 *  
	 * @param storage 0 for internal storage, any other value for external storage
	 * @return size of the available store in bytes
	 */
	 public long getAvailableSpace( int storage );
	
    /**
     * Get the available size of the file system that holds the given path.
     *
     * @param path the path to check
     * @return size of the available store in bytes
     */
	public long getPathAvailableBytes( String path );
	
	/**
   	 * Determines whether the MDM allows export
   	 * @return <code>true</code> if the MDM allows export, <code>false</code> otherwise
   	 */
	public boolean isMdmExportAllowed();

   	/**
   	 * Determines whether the specified path is restricted
   	 * @param context The context
   	 * @param path The path to look for
   	 */
	public boolean isPathRestricted(Context context, String path);
	
   	/**
   	 * Returns the cache directory for a context 
   	 * @param context The context used by the application
   	 * @return File object with the cache directory
   	 */
	public File getCacheDirectory( Context context );

   	/**
   	 * Returns an array containing filtered entries of a directory 
   	 * @param path The path to search in
   	 * @param searchFilter The search filter
   	 */
	public File[ ] listNamedFiles(File path, FilenameFilter searchFilter);
	
   	/**
   	 * @param path The path to use for searching
   	 * @return An array of File objects for all entries in the directory 
   	 */
	public File[ ] listEntries( File path );

   	/**
   	 * @param path The path to search for files
   	 * @param fileFilter The filter to apply
   	 * @return An array of filtered File objects
   	 */
	public File[] listFilteredFiles(File path, FileFilter fileFilter);
   
   	/**
   	 * @return Extra data associated with the policy 
   	 */
   	public Bundle getExtras( );
   
   	/**
   	 * Returns the set of allowed packages, or <code>null</code>
   	 */
	public Set getAllowedPackages();
	
   	/**
   	 * Determines whether a package is blocked
   	 * @return <code>true</code> if the package is blocked, <code>false</code> otherwise
   	 */
	public boolean isPackageBlocked(String packageName);
   
   	/**
   	 * Determines whether a resolved activity may be used
   	 */
	public boolean canResolve(ResolveInfo resolveInfo);

   	/**
   	 * Determines whether an intent is permitted
   	 * @return <code>true</code> if the intent is permitted, <code>false</code> otherwise
   	 */
	public boolean isIntentAllowed(Context context, boolean inbound);
	
	/**
	 * Determines whether MDM allow file sharing.
	 * @return <code>true</code> if file sharing is allowed, <code>false</code> otherwise.
	 */
	public boolean isFileSharingEnabled();
	
	/**
	 * Determines whether copy and paste is allowed.
	 */
	public boolean isMdmEnabled();

   	/**
   	 * Returns an alternate name for the given name, or <code>null</code>
   	 */
	public String getAlternateName( String name );

   	/**
   	 * Returns the given value encrypted by the provider, or <code>null</code>
   	 */
	public String getMimeType( String name );

	/**
   	 * Determines whether single task mode is allowed
   	 * @return <code>true</code> if single task mode is allowed, <code>false</code> otherwise
   	 */
	public boolean isExternalStorageWritable();

	/**
   	 * Starts an activity, for a result when <code>forResult</code> is set
   	 */
	public void launchActivity( Activity activity, Intent intent, boolean forResult, int requestCode );

	/**
   	 * Starts an activity for the given package, for a result when <code>forResult</code> is set
   	 */
	public void launchActivityForPackage( Activity activity, String pkg, Intent intent, boolean forResult, int requestCode );

	/**
	 * DefaultStoragePolicy declares no body for this, so as a concrete class it takes the
	 * implementation from its superclass.
	 */
	public void releaseActivity( Activity activity );

	/**
	 * Like releaseActivity, DefaultStoragePolicy takes this from its superclass rather than
	 * declaring it.
	 */
	public void closeActivity( Activity activity );

	/**
   	 * Determines if this policy can open file pointed by Uri
   	 * @param context is the context of activity
   	 * @param uri The uri of the file to check
   	 */
   	public boolean canOpenUri( Context context, Uri uri );

   	/**
   	 * Determines whether the specified uri is allowed to share.  
   	 * @param uri - The uri of the file
   	 */
	public boolean canShareUri( Context context, Uri uri, boolean shareOut, boolean encrypt );

	/**
   	 * Copies a file.
   	 * @param src the source file
   	 * @param dst the destination file
   	 * @param deleteSource set to <code>true</code> to delete the source after copying
   	 * @return <code>true</code> if the file was copied, <code>false</code> if the source does not exist
   	 */
	public boolean copyFile(java.io.File src, java.io.File dst, boolean deleteSource) throws IOException;
	
	/**
	 * Returns the chooser intent to launch a file.
	 * @param context the application context
	 * @param title The title/caption for the chooser
	 * @param intents The intents to choose from
	 */
	public Intent getChooserIntent(Context context, String title, Intent... intents);

	/**
	 * Returns the intent used to open a specified file.
	 * @param context the application context
	 * @param uri the uri of the file
	 */
	public Intent getOpenFileIntent( Context context, Uri uri, boolean readOnly, boolean encrypted );

   	/**
   	 * Opens an input stream on the named file.
   	 */
   	public InputStream openInputStream( String name ) throws FileNotFoundException;
   	
   	/**
   	 * Opens an output stream on the file.
   	 */
   	public OutputStream openOutputStream( File file ) throws FileNotFoundException;
   	
	/**
     * Return a File object that represents a specific subdirectory.
     *
     * @param context A context object
     * @param path A subdirectory name
		 * @param mode See Context.getDir()
     */
	public File getDirectory( Context context, String path, int mode );

	/**
	 * Return a File object that represents the files directory.
	 */
	public File getFilesDirectory( Context context, boolean external );

	/**
	 * Return a File object that represents a database path.
	 *
	 * @param filename The database name
	 * @return A File object for the named database
	 */
	public File getDatabaseFile(String filename );

	/**
	 * Return the database file for the given name
	 */
	public File getFileForDatabase( String name );

	/**
	 * Returns a copy of the file in the external files directory, copying it
	 * out of the secure container when needed, or the original file otherwise.
	 */
	public File getSecureFile( String path );

	/**
	 * This is the root whose free space getAvailableSpace(0) reports. DefaultStoragePolicy returns
	 * the system data directory, so an override changes what internal space means for that call.
	 */
	public File getDataDirectory( );

	/**
	 * Get a File object associated with the path.
	 *
	 * @return A File object
	 */
	public File toFile( String path );

	/**
	 * Returns a canonical form of the file.
	 * 
	 * @param fh
	 *            the file handle to canonicalize
	 */
	public File canonicalize(File fh);
	
	/** 
	 * Determines whether automatic deletion is enabled. 
	 */ 
	public boolean isAutoDeleteEnabled();
	
	/**
	 * Determines whether a key is required.
	 */
	public boolean isKeyRequired(String appId);

	/**
	 * Returns the authority, or <code>null</code>.
	 */
	public String getAuthority();

	/**
	 * Determines whether printing is supported. 
	 * 
	 * @return <code>true </code> prints are supported, <code> false </code> otherwise.
	 */
	public boolean isPrintSupported();

	/**
	 * Returns the settings intent for this storage policy.
	 * @param context The application context
	 */
	public Intent getSettingsIntent(Context context);
	
}
