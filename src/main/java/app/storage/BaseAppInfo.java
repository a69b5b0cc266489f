/*
 * A partial StoragePolicy that subclasses extend and override the methods they need. Most methods
 * here throw UnsupportedOperationException. A few do real work: block status comes from the
 * blocked flag and blockMessage, extras are copied into a caller's bundle, and the app icon and
 * label are looked up through PackageManager using packageName. Call setPackageName before
 * getAppIcon or getAppLabel, because both read packageName. isBlockedFor calls getAllowedPackages
 * and isLocalStorageEnabled, which throw here, so a subclass must override both of them before it
 * can use isBlockedFor.
 */
package app.storage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.pelrara.android.common.StringRes;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

/**
 * Base StoragePolicy in which every operation throws UnsupportedOperationException unless a subclass overrides it.
 */
public abstract class BaseAppInfo implements StoragePolicy
{
    /**
     * Any non-null value makes isBlocked report true, even while the blocked flag is false;
     * getBlockMessage returns it unchanged.
     */
    protected String blockMessage;
    /**
     * Starts false, and this class offers no setter, so only subclasses change it.
     */
    protected boolean blocked = false;
    /**
     * Null until a subclass assigns it; while it is null, addExtras leaves the caller's bundle
     * untouched.
     */
    protected Bundle extras = null;

    /**
     * Copies every mapping from extras into b, replacing any values b already holds under the same
     * keys.
     */
    @Override
    public void addExtras(Bundle b)
    {
        if (extras != null)
        {
            b.putAll(extras);
        }
    }

    /**
     * Returns a new empty Bundle on every call and does not read the extras field, so edits to the
     * returned bundle change nothing in this object.
     */
    @Override
    public Bundle getExtras()
    {
        return new Bundle();
    }

    /**
     * Not marked as an override, so it is a member of this class itself; it throws until a
     * subclass supplies a body.
     */
    public void clearCache()
    {
        throw new UnsupportedOperationException();
    }

    public void clearState()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public File canonicalize(File f)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean copyFile(File src, File dst, boolean deleteSource) throws IOException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Intent getChooserIntent(Context context, String dialogTitle, Intent... intents)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean canOpenUri(Context context, Uri uri)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean canShareUri(Context context, Uri uri, boolean readRequested, boolean writeRequested)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * A no-op rather than a throw, so callers may invoke it on any subclass, even one that does
     * not override it.
     */
    @Override
    public void closeActivity(Activity activity)
    {
    }

    @Override
    public File getCacheDirectory(Context context)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Resolves packageName through PackageManager and loads that application's icon. Returns null
     * when the package is not found or the lookup yields no PackageInfo.
     */
    public Drawable getAppIcon(Context context)
    {
        PackageManager pm = context.getPackageManager();
        try
        {
            // Flags of 0 request no optional details; only applicationInfo is read from the
            // result.
            PackageInfo mPackageInfo = pm.getPackageInfo(packageName, 0);
            if (mPackageInfo != null)
            {
                return mPackageInfo.applicationInfo.loadIcon(pm);
            }
        } catch (PackageManager.NameNotFoundException e)
        {
        }
        return null;
    }

    @Override
    public String getAlternateName(String s)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getAvailableSpace(int storage)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Uses the same lookup as getAppIcon but never returns null: a missing package or a null
     * PackageInfo falls through to the fallbackAppLabel string resource.
     */
    public String getAppLabel(Context context)
    {
        PackageManager pm = context.getPackageManager();
        try
        {
            PackageInfo mPackageInfo = pm.getPackageInfo(packageName, 0);
            if (mPackageInfo != null)
            {
                // loadLabel returns a CharSequence, and toString turns it into the String this
                // method's signature requires.
                return mPackageInfo.applicationInfo.loadLabel(pm).toString();
            }
        } catch (PackageManager.NameNotFoundException e)
        {
        }
        return context.getString(StringRes.fallbackAppLabel);
    }
    
    @Override
    public String getAuthority()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<String> getAllowedPackages()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * One of the few members that reads state here instead of throwing; the value is null until a
     * subclass sets blockMessage.
     */
    @Override
    public String getBlockMessage()
    {
        return blockMessage;
    }

    @Override
    public Intent getOpenFileIntent(Context context, Uri uri, boolean readRequested, boolean writeRequested)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getDeviceId()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getPathAvailableBytes(String s)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Both stream openers throw here, so a subclass that reads or writes files must override them
     * together.
     */
    @Override
    public InputStream openInputStream(String path) throws FileNotFoundException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public OutputStream openOutputStream(File file) throws FileNotFoundException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isAppAllowedForExport2(String pkg)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isAutoDeleteEnabled()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isBackupEnabled()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isCacheEnabled()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isDirectoryAccessible(Context context, String dir)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSdCardRequired()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isDownloadAllowed()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isFileSharingEnabled()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isFileWriteAllowed()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isKeyRequired(String s)
    {
        throw new UnsupportedOperationException();
    }


    @Override
    public boolean isLocalCopyEnabled()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isLocalStorageEnabled()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isMdmCopyAllowed()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isMdmEnabled()
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public boolean isEncrypted()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isMdmExportAllowed()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isPathAllowed(String path)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isPathRestricted(Context context, String path)
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public boolean isDebugMode()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isExternalStorageWritable()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isLegacyMode()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isLogEnabled()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isPreviewEnabled()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isReadOnly()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isMounted()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isIntentAllowed(Context context, boolean isTypeExternal)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isUriAllowed(Context context, Uri uri)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isPackageBlocked(String packageName)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isPrintSupported()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isProtected(Context context)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isRemovable()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isRooted()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSyncEnabled()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isWipeRequired()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isTrashEnabled()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Not marked as an override; what the boolean result means is left entirely to subclasses.
     */
    public boolean initialize(Application app)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isEmulated()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void launchActivity(Activity activity, Intent intent, boolean forResult, int requestCode)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * A no-op like closeActivity, so releasing an activity is harmless on subclasses that do not
     * override it.
     */
    @Override
    public void releaseActivity(Activity activity)
    {    
    }

    @Override
    public boolean canResolve(ResolveInfo info)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void launchActivityForPackage(Activity activity, String pkgName, Intent intent, boolean forResult, int requestCode)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSecureStorageAvailable()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * True when either block source is set. Example: blocked false with a non-null blockMessage
     * gives true, and blocked true with a null message also gives true.
     */
    @Override
    public boolean isBlocked()
    {
        return (blocked || blockMessage != null);
    }

    @Override
    public boolean isNetworkStorage()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSharedStorage()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * This method and getFileForDatabase below both throw here; a subclass that provides database
     * files must override each of them.
     */
    @Override
    public File getDatabaseFile(String name)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public File getDataDirectory()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public File getDirectory(Context context, String path, int flags)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public File getFilesDirectory(Context context, boolean forceSharedStorage)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Intent getSettingsIntent(Context context)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Final, so subclasses cannot change this rule; they can change its inputs only by overriding
     * getAllowedPackages and isLocalStorageEnabled.
     */
    public final boolean isBlockedFor(String pkg)
    {
        // Called before the local-storage check, so a subclass that does not override
        // getAllowedPackages fails here first.
        Set<String> exemptPkgNames = getAllowedPackages();
        // isLocalStorageEnabled is always evaluated, and the allowed set is consulted only when it
        // returns false. A null set counts as empty. Example: with local storage off and allowed
        // set {"x"}, pkg "x" gives true and pkg "y" gives false; with local storage on, every pkg
        // gives true.
        return (isLocalStorageEnabled() || (exemptPkgNames != null && exemptPkgNames.contains(pkg)));
    }
    

    @Override
    public File getFileForDatabase(String filename)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public File getSecureFile(String filename)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * The three listing methods differ only in filter type and all throw here, so a subclass that
     * lists directories must override each one it uses.
     */
    @Override
    public File[] listEntries(File dir)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public File[] listFilteredFiles(File dir, FileFilter filter)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public File[] listNamedFiles(File dir, FilenameFilter filter)
    {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Throws here; converting a uri string to a File is left to subclasses.
     */
    @Override
    public File toFile(String uri)
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public String getMimeType(String name)
    {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Null until setPackageName is called; getAppIcon and getAppLabel pass it straight to
     * PackageManager.getPackageInfo.
     */
    private String packageName = null;
    public String getPackageName()
    {
        return packageName;
    }
    
    /**
     * Stores the name without checking it; a name that no installed package has makes getAppIcon
     * return null and getAppLabel return the fallback label.
     */
    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }
    
}
