/*
 * Static helpers for an Android app: launching intents only after an activity is found to resolve
 * them, file and storage access that mostly delegates to MDM.instance() or StatFs, device
 * identity, screen and OS-level checks, dialogs and toasts, hex conversion, Parcel serialization
 * of mixed Parcelable collections, and masking sensitive values in XML or Bundles before logging.
 * State lives in static fields: cached StatFs objects and last measured sizes for queryStorage, an
 * optional tablet predicate that isTablet consults first, and two boolean flags set and read by
 * callers. Every startActivity variant shares canResolveIntent and the toast from
 * showUnresolvedIntentErrorMsg. The XML and Bundle maskers share MatchMode to pick the name
 * comparison. Each Parcel reader expects exactly the layout its paired writer produces, so the two
 * must change together.
 */
package com.pelrara.android.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.StatFs;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.StringCharacterIterator;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CommonUtil {
	public static final String BUILD_ID = "%buildId%"; //$NON-NLS-1$

	public static final String PACKAGE_PREFIX = "com.pelrara.android.common."; //$NON-NLS-1$
	
	/**
	 * Preference key that getFileProviderAuthority reads to override the default authority; it
	 * expands to PACKAGE_PREFIX followed by "fpaKey".
	 */
	public static final String FILE_PROVIDER_AUTHORITY_KEY = PACKAGE_PREFIX + "fpaKey";
	
	/** Represents internal data path */
	public static final int INTERNAL_DATA_PATH = 0;
	/** Represents external data path */
	public static final int EXTERNAL_DATA_PATH = 1;
	
	/** 
	 * Maximum size of data read from file.
	 */
	public static final int MAX_FILE_SIZE_TO_LOAD = 100000;

	/**
	 * Built on the first internal query and refreshed with restat afterwards, so one StatFs object
	 * is reused across calls.
	 */
	private static StatFs sInternalFileStats;

	/**
	 * External counterpart of sInternalFileStats, with the same create-once-then-restat handling.
	 */
	private static StatFs sExternalFileStats;
	/**
	 * No code in this class assigns this field, so queryStorage() always passes -1, and any value
	 * other than INTERNAL_DATA_PATH takes the external branch.
	 */
	private static int currentDataPath = -1;
	/**
	 * Last measured free bytes for each path; each queryStorage(int) call overwrites one of them
	 * before returning it.
	 */
	private static long sInternalStorageAvail;
	private static long sExternalStorageAvail;
	
	/**
	 * Public and also set through registerIsTabletHandler; when it is null, isTablet falls back to
	 * the screen-layout size class.
	 */
	public static ContextPredicate tabletHandler = null;
	
	/**
	 * Indexed by a nibble value 0–15 in appendHex, so hex output from this class is always
	 * upper-case.
	 */
	public static final String HEX = "0123456789ABCDEF"; //$NON-NLS-1$

	/**
	 * getDeviceId treats an ID equal to this value as unusable and replaces it with a generated
	 * one.
	 */
	private static final String DEFAULT_NOT_REALLY_AN_ID = "9774d56d682e549c"; //$NON-NLS-1$

	static final String LOTUS_DIR = "Lotus"; //$NON-NLS-1$

	/**
	 * Allowed set for isValidServerAddress: the domain characters plus underscore, slash and
	 * colon, so spaces, '?', '@' and '%' are reported as illegal.
	 */
	public static final String VALID_SERVER_URI_CHARS = ".-0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_/:"; //$NON-NLS-1$
	public static final String VALID_DOMAIN_NAME_CHARS = ".-0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"; //$NON-NLS-1$

	/**
	 * Text written over masked XML elements and over masked Bundle values.
	 */
	public static final String OBFUSCATION_VALUE = "*****";

	/**
	 * EXACT compares whole names case-sensitively, CONTAINS checks for a case-sensitive substring,
	 * and CASE_INSENSITIVE_CONTAINS lower-cases both sides with Locale.US before the substring
	 * check.
	 */
	public enum MatchMode {
		EXACT,
		CONTAINS,
		CASE_INSENSITIVE_CONTAINS
	}

	/**
	 * Default false; changed only through setTestingWithMockServer.
	 */
	private static boolean testingWithMockServer = false;

	/**
	 * Default false; changed only through setInstalledFromPlayStore.
	 */
	private static boolean installedFromPlayStore = false;

	/**
	 * Converts a file to a content URI using the configured FileProvider authority.
	 */
	public static Uri convertFileUriToContentUri(Context context, File file) {
		// getFileProviderAuthority always returns a non-null string, either the stored preference
		// or one built from the package name, so the RuntimeException in the three-argument
		// overload cannot be triggered from this path.
		return convertFileUriToContentUri(context, getFileProviderAuthority(context), file);
	}

	public static File getFilesDir(Context context) {
		return getFilesDir(context, true);
	}

	public static File[] listFiles(File dir, FileFilter filter) {
		return MDM.instance().getMdmListFiles(dir, filter);
	}

	public static InputStream getNewFileInputStream(String path) throws FileNotFoundException {
		return MDM.instance().getMdmNewFileInputStream(path);
	}

	public static long queryStorage() {
		// Because currentDataPath stays -1, this measures external storage.
		return queryStorage(currentDataPath);
	}
	
	public static boolean startActivity(Context context, Intent intent) {
    	// Checking resolution first means an intent with no handler shows a toast and returns
    	// false instead of throwing ActivityNotFoundException. A SecurityException from the launch
    	// is logged and falls through to the same toast and false result.
    	if(canResolveIntent(context, intent)) {
    		try {
				context.startActivity(intent);
				return true;
			} catch (SecurityException e) {
				AppLogger.trace(e);
			}
    	}
		showUnresolvedIntentErrorMsg(context);
		return false;
	}
	
	public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
    	// Unlike the Context overload, a SecurityException thrown by startActivityForResult is not
    	// caught here and reaches the caller.
    	if(canResolveIntent(activity, intent)) {
    		activity.startActivityForResult(intent, requestCode);
			return true;
    	}
		showUnresolvedIntentErrorMsg(activity);
		return false;
	}

	/**
	 * Converts a file to its content URI through the given FileProvider authority.
	 *
	 * @param context               - Context
	 * @param fileProviderAuthority - The FileProvider authority.
	 * @param file                  - The file to convert.
	 * @return - A file's equivalent content provider URI, or null if it could not be created.
	 */
	public static Uri convertFileUriToContentUri(Context context, String fileProviderAuthority, File file) {
		if (fileProviderAuthority == null) {
			// An unchecked exception, so callers are not forced to handle a missing authority.
			throw new RuntimeException("FileProvider authority must be provided.");
		}
		Uri contentUri = null;
		try {
			// FileProvider throws IllegalArgumentException for a file outside the paths configured
			// for the authority; that case is logged below and the method returns null.
			contentUri = FileProvider.getUriForFile(context, fileProviderAuthority, file);
		} catch (Exception e) {
			// The file may be null here, so the log argument is guarded.
			AppLogger.warning(e, StringRes.FILE_URI_WARNING, file == null ? "null" : file.getAbsolutePath());
		}
		return contentUri;
	}

	public static void showUnresolvedIntentErrorMsg(Context context) {
		showUnresolvedIntentErrorMsg(context, null);
	}
	
	public static boolean startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
    	// getActivity() is null while the fragment is detached. canResolveIntent then returns
    	// false and the toast call returns silently on a null context, so the result is false with
    	// no message.
    	if(canResolveIntent(fragment.getActivity(), intent)) {
    		fragment.startActivityForResult(intent, requestCode);
			return true;
    	}
		showUnresolvedIntentErrorMsg(fragment.getActivity());
		return false;
	}
	
	public static boolean startActivity(Fragment fragment, Intent intent) {
		// When the fragment is detached, this returns false before any toast is attempted.
		if (fragment.getActivity() == null) return false;
    	if(canResolveIntent(fragment.getActivity(), intent)) {
    		fragment.startActivity(intent);
    		return true;
    	}
		showUnresolvedIntentErrorMsg(fragment.getActivity());
		return false;
	}

	public static File getFilesDir(Context context, boolean createIfMissing) {
		return MDM.instance().getMdmFilesDir(context, createIfMissing);
	}

	/**
	 * <p> 
	 * Get data storage memory available. The data path specifies the data (internal/external) we want to know the available storage
	 * </p>
	 * 
	 * @param dataPath
	 *            Data storage path type.
	 *            <ol>
	 *            <li>INTERNAL_DATA_PATH - available internal memory.</li>
	 *            <li>EXTERNAL_DATA_PATH - available external memory.</li>
	 *            </ol>
	 * @return The available data storage memory in bytes.
	 */
	public static long queryStorage(int dataPath) {
		AppLogger.entry("dataPath = %d", dataPath);

		// Returns the available data memory
		if (dataPath == INTERNAL_DATA_PATH) {
			File dataDir = Environment.getDataDirectory();
			// The first call constructs the StatFs; later calls restat the same path so the cached
			// object reports current figures.
			if (sInternalFileStats == null)
				sInternalFileStats = new StatFs(dataDir.getPath());
			else
				sInternalFileStats.restat(dataDir.getPath());
			// Get available memory
			sInternalStorageAvail = ((long) sInternalFileStats.getAvailableBlocks() * (long) sInternalFileStats.getBlockSize());
		} else {
			// Any dataPath other than INTERNAL_DATA_PATH, including -1, measures the primary
			// external storage directory.
			File externalDataDir = Environment.getExternalStorageDirectory();
			if (sExternalFileStats == null)
				sExternalFileStats = new StatFs(externalDataDir.getPath());
			else
				sExternalFileStats.restat(externalDataDir.getPath());
			// Get available memory
			sExternalStorageAvail = ((long) sExternalFileStats.getAvailableBlocks() * (long) sExternalFileStats.getBlockSize());
		}

		// Returns the field that was just refreshed above, so the value is never stale for the
		// path asked for.
		if (dataPath == INTERNAL_DATA_PATH) {
			AppLogger.exit("Internal storage available is: %d", sInternalStorageAvail);
			return sInternalStorageAvail;
		} else {
			AppLogger.exit("External storage available is: %d", sExternalStorageAvail);
			return sExternalStorageAvail;
		}
	}

	/**
	 * Get the available memory on a specified path
	 * 
	 * @param pathToCheck
	 *            Path to where we want to check if there is available memory.
	 * @return The available memory in bytes
	 */
	public static long queryStorage(String pathToCheck) {
		long availMemory;

		File exampleDir = new File(pathToCheck);
		// A new StatFs is created on every call; nothing is cached, unlike queryStorage(int).
		StatFs fileStat = new StatFs(exampleDir.getPath());
		// Both factors are widened to long before multiplying: 1,000,000 free blocks × 4096 bytes
		// is 4,096,000,000, which is above the int maximum of 2,147,483,647.
		availMemory = ((long) fileStat.getAvailableBlocks() * (long) fileStat.getBlockSize());

		return availMemory;
	}

	public static String readFileContents(File file) {
		// Read at most MAX_FILE_SIZE_TO_LOAD bytes
		return readFileContents(file, MAX_FILE_SIZE_TO_LOAD);
	}

	/**
	 * Reads at most min(file length, max) bytes and decodes them as UTF-8. It returns "" when the
	 * file cannot be opened or read, and the failure is logged rather than thrown.
	 */
	public static String readFileContents(File file, int max) {
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			// With the default max, a 250,000-byte file yields a 100,000-byte buffer, and only
			// that prefix is decoded.
			int size = (int) file.length();
			size = Math.min(size, max);
			byte[] bytes = new byte[size];
			int n = 0;
			int k = 0;
			do {
				// read may return fewer bytes than requested, so each pass asks only for the
				// remaining size - n bytes at offset n, and the loop stops early at end of file.
				k = in.read(bytes, n, size - n);
				if (k == -1)
					break;
				n += k;
			} while (n < size);
			return new String(bytes, StandardCharsets.UTF_8);
		} catch (FileNotFoundException e) {
			AppLogger.severe("Could not open " + file.getName() + " for reading.");
		} catch (IOException e) {
			AppLogger.severe("Could not read from " + file.getName() + '.');
		} finally {
			// The stream is closed in finally on both the success and the failure paths; a failure
			// to close is only logged.
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				AppLogger.severe("Could not close " + file.getName() + '.');
			}
		}
		// Reached only after one of the catch blocks, because the success path returns inside try.
		return "";
	}

	public static void showUnresolvedIntentErrorMsg(Context context, String message) {
		// A null context shows nothing, which lets fragment callers pass getActivity() without
		// checking it.
		if (context == null) return;
		// TextUtils.isEmpty treats null and "" alike, so both fall back to the default error
		// string.
		if (TextUtils.isEmpty(message))
		    message = context.getString(StringRes.DEFAULT_INTENT_ERROR);
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static File[] listFiles(File dir, FilenameFilter filter) {
		return MDM.instance().getMdmListFiles(dir, filter);
	}

	public static File[] listFiles(File dir) {
		return MDM.instance().getMdmListFiles(dir);
	}

	public static OutputStream getNewFileOutputStream(File file) throws FileNotFoundException {
		return MDM.instance().getMdmNewFileOutputStream(file);
	}

	/**
	 * A chooser wraps the real intent in EXTRA_INTENT; unwrapping it lets canResolveIntent test
	 * the wrapped target instead of the chooser. Any other intent is returned unchanged. The
	 * intent must be non-null because its action is read directly.
	 */
	public static Intent getExtraIntentIfChooser(Intent intent) {
		Intent result = intent;
		
		if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && intent.hasExtra(Intent.EXTRA_INTENT)) {
			result = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		}
		
		return result;
	}
	
	/**
	 * Checks whether an activity can handle the intent (or the intent wrapped by a chooser).
	 *
	 * @param context
	 * @param intent
	 * @return true if the intent can be resolved
	 */
	public static boolean canResolveIntent(Context context, Intent intent) {
		boolean result = false;
		
		// A null context or null intent yields false without touching the package manager.
		if (context != null && intent != null) {	
			Intent target = getExtraIntentIfChooser(intent);
			// resolveActivity returns null when no activity matches, which is the only case
			// reported as unresolvable.
			result = (target.resolveActivity(context.getPackageManager()) != null);
		}
		
		return result;
	}
	
    /**
     * Converts HTML to plain text, discarding everything emitted between script or link tags, then
     * collapses whitespace. Html.fromHtml passes only tags it does not handle itself to the
     * TagHandler, which is how those two tags reach this code.
     */
    public static String captureTextFromHtml(String html) {
        final Hashtable<String,Integer> openTags = new Hashtable<String,Integer>();
    
        Spanned spanned = Html.fromHtml(html, null, new Html.TagHandler() {
            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                if (opening) {
                    if (tag.equalsIgnoreCase("script") ||
                        tag.equalsIgnoreCase("link")) {
                        // Records the output length at the opening tag, so the close can cut back
                        // to this point.
                        openTags.put(tag, output.length());
                    }
                } else {
                    Integer i = openTags.get(tag);
                    if (i != null) {
                        if (output.length() > i) {
                            // Deletes every character appended since the matching open tag, which
                            // removes script bodies from the result.
                            output.delete(i, output.length());
                        }
                        
                        openTags.remove(tag);
                    }
                }
            }
        });
        
        String text = spanned.toString();
        text = text.replace("\n", " ");
        // Newlines become spaces and every whitespace run becomes one space, so "a\n\n  b" becomes
        // "a b". Leading and trailing spaces are not trimmed.
        text = text.replaceAll("\\s+", " ");
        return text;
    }

    static private void appendHex(StringBuilder sb, byte b) {
        // Emits the high nibble, then the low nibble. The & 0x0f mask undoes sign extension: byte
        // -1 shifted right by 4 is still -1, and masking gives 15, so the output is "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f)); 
    }
	
    /**
     * Copies src into destDir under the same name and replaces any existing file. It returns false
     * only when src does not exist. IO errors propagate to the caller, a partly written copy is
     * deleted, and the source is deleted only after a complete copy when cleanSrc is set.
     */
    public static boolean copyFile(File src, File destDir, boolean cleanSrc) throws IOException {
        if (!src.exists()) {
            return false;
        }
        
    	File fdata = new File(destDir, src.getName());
    	
    	if (fdata.exists()) {
    		// The result of delete is not checked; opening the FileOutputStream below truncates
    		// the file anyway.
    		fdata.delete();
    	}
    	
		boolean copied = false;
		try (FileOutputStream cdbIn = new FileOutputStream(fdata);
				FileInputStream dbOut = new FileInputStream(src)) {
		byte[] buf = new byte[4096];
		int readLen;
		
		readLen = dbOut.read(buf);
		
		// read returns -1 only at end of file, so a zero-length source produces an empty
		// destination file.
		while (readLen >= 0) {
			cdbIn.write(buf, 0, readLen);
			readLen = dbOut.read(buf);
		}
		
		// These explicit closes run before try-with-resources closes the streams again; closing an
		// already closed stream has no effect.
		cdbIn.close();
		dbOut.close();
		// Set only after the whole loop and both closes succeed, so any exception leaves it false
		// and the finally block removes the partial file.
		copied = true;
		} finally {
			if (!copied) {
				fdata.delete();
			}
		}
		
		if (cleanSrc == true) {
			// The delete result is ignored, and the method returns true whether or not the source
			// was removed.
			src.delete();
		}
		
		return true;
    }
	
	public static File getEnvDataDirectory() {
		return MDM.instance().getMdmEnvDataDirectory();
	}

	public static File getEnvExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}

	public static File getExternalFilesDir(Context context) {
		// A null type returns the app's top-level external files directory; Android returns null
		// for it when shared storage is unavailable.
		return context.getExternalFilesDir(null);
	}

	public static File getFile(String file) {
		return MDM.instance().getMdmFile(file);
	}

	public static File copyFileFromSecureContainer(String file) {
		return MDM.instance().copyMdmFileFromSecureContainer(file);
	}

	public static File copyFileToSecureContainer(File file) {
		return MDM.instance().copyMdmFileToSecureContainer(file);
	}
	
	public static String getFileProviderAuthority(Context context) {
		// A value stored under FILE_PROVIDER_AUTHORITY_KEY takes precedence over the package-based
		// default.
		String authority = LotusApplication.getSharedPreferences().getString(FILE_PROVIDER_AUTHORITY_KEY, null);
		if (authority == null) {
			AppLogger.trace("FileProvider authority not supplied in preferences.  Using constructed default");
			// For the package com.example.app, the default is "com.example.app.fileprovider".
			return context.getPackageName() + ".fileprovider";
		}
		return authority;
	}
	
	public static File getDatabaseCreationPath(String associatedFile) {
		return MDM.instance().getMdmDatabaseCreationPath(associatedFile);
	}

	public static File getDatabasePath(String associatedFile) {
		return MDM.instance().getMdmDatabasePath(associatedFile);
	}

	/**
	 * The name of the device (Android version)
	 * @return the device name
	 */
	public static String getDeviceType() {
		String deviceType = android.os.Build.MODEL;
		AppLogger.trace("Device Model is "  + deviceType);
		return deviceType;
	}
	
	public static boolean getIsQNXEnv() {
		// Matches "qnx" anywhere in the os.name system property, ignoring case; a missing or empty
		// property returns false.
		if (!TextUtils.isEmpty(System.getProperty("os.name")) && System.getProperty("os.name").toLowerCase().contains("qnx")) {
			return true;
		}
		return false;
	}
	
	/**
	 * The OSlevel (Android)
	 * @return the os version
	 */
	public static String getOSLevel() {
		String osLevel = android.os.Build.VERSION.RELEASE;
		AppLogger.trace("Device OS Level is "  + osLevel);
		return osLevel;
	}
	
	/**
	 * Normalizes the MDM-supplied ID to a bare hex string of at most 16 characters, or returns
	 * null. In raw mode the ID is returned unchanged. Otherwise a leading "android" is cut,
	 * leading non-hex characters are dropped, and the result is rejected if it is too long or
	 * still contains a non-hex character.
	 */
	static String getMDMDeviceIDNumber() {
		String mdmid = MDM.instance().getMdmDeviceId();
		if (mdmid == null) 
			return null;
		
		if (MDM.instance().useRawDeviceId()) 
			return mdmid; 
		
		if (mdmid.toLowerCase().startsWith("android")) { //$NON-NLS-1$ 
			// The cut is always seven characters, matching "android" in any case. For example,
			// "Android_1a2B" becomes "_1a2B", and the loop below drops the underscore to leave
			// "1a2B".
			mdmid = mdmid.substring(7); //remove android_, since we will add it back in later. 
		} 

		// An ID made only of non-hex characters shrinks to "". That passes both checks below and
		// is returned, and getDeviceId then replaces it because its length is zero.
		while (mdmid.length() > 0 && Character.digit(mdmid.charAt(0), 16) == -1) 
			mdmid = mdmid.substring(1); 
		
		if (mdmid.length() > 16) 
			return null; // don't use mdm ID as it's too long

		for (int i = 0; i < mdmid.length(); ++i) { 
			if (Character.digit(mdmid.charAt(i), 16) != -1) 
				continue;
			else
				return null; 
		} 
		return mdmid; //mdmid is good. 
	}

	/**
	 * Returns the ID already stored under prefsKey if there is one. Otherwise it tries the MDM ID,
	 * then Settings.Secure.ANDROID_ID, then a random UUID when the candidate is empty or a known
	 * unusable value. It adds the "Android_" prefix unless raw mode is on and stores the result.
	 * Without a prefsKey nothing is stored, and a random ID cannot be generated, so the result is
	 * null.
	 */
	public static String getDeviceId(Context context, String prefsKey) {

	    SharedPreferences prefs = LotusApplication.getSharedPreferences();
	    
	    String deviceID = null;
	    
	    if (prefsKey != null) {
	    	
	        // The stored value already carries its prefix, so it is returned as-is and the prefix
	        // is never added twice.
	        deviceID = prefs.getString(prefsKey, null);
	    }
	    
	    if (deviceID == null ) {

	        deviceID = getMDMDeviceIDNumber();

	        if (deviceID == null) {
	            deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	        }

	        // Null, empty and the two listed values are all rejected in favour of a generated ID.
	        if (deviceID == null || 
	            deviceID.length() == 0 || 
	            deviceID.equals(DEFAULT_NOT_REALLY_AN_ID) ||
	        	deviceID.equals("000000000000000")) {
	            
	            // Refusing to generate without a key keeps an unstored random ID from changing on
	            // every call.
	            if (prefsKey == null) {
	                AppLogger.trace("Cannot generate a random deviceid unless you provide a key to store it in");
	                return null;
	            }

	            UUID uuid = UUID.randomUUID();
	            // A UUID string is 36 characters including 4 hyphens; removing them leaves 32 hex
	            // digits, and adding "_gen" makes 36 characters.
	            String clipped = uuid.toString().replace("-", "");

	            deviceID = clipped.toUpperCase() + "_gen";
	        }

	        // Android_[wrapping package_]<id>

	        String mdmPrefix = MDM.instance().getMdmWrappingPackage();
	        boolean useRawDeviceId = MDM.instance().useRawDeviceId();
	        if (!useRawDeviceId) {
	            if (mdmPrefix != null && mdmPrefix.length() > 0) {
	                // With wrapping package "wrap" and ID "ABC", the result is "Android_wrap_ABC".
	                // getMDMDeviceIDNumber stripped any "android" earlier, so the prefix appears
	                // only once.
	                deviceID = "Android_" + mdmPrefix + "_" + deviceID;
	            } else {
	                deviceID = "Android_" + deviceID;
	            }
	        }

	        if (prefsKey != null) {
	        	
	            // apply writes asynchronously, so later calls in the same process read the value
	            // from the preferences already in memory.
	            prefs.edit().putString(prefsKey, deviceID).apply();
	        }
	    }
	    
	    return deviceID;
	}
	
	/**
	 * Derives a MIME type from the file extension of a URL or path. The query is dropped first,
	 * then everything up to the last '/'. The extension is lower-cased for MimeTypeMap, with a
	 * fallback only for "odp". Anything unknown, or a name with no dot, yields
	 * "application/octet-stream"; a null URL yields null.
	 */
	public static String getMimeType(String url) {
		String mimeType = null;
		if (url == null) {
			return null;
		}
		
		// Drop the query, then everything up to the last path separator
		int index = url.lastIndexOf('?');
		// Stripping the query first keeps "a/b.txt?v=1.2" from producing the extension "2".
		if (index != -1) {
			url = url.substring(0, index);
		}
		index = url.lastIndexOf('/');
		if (index != -1) {
			url = url.substring(index + 1);
		}
		index = url.lastIndexOf('.');
		if (index != -1) {
			// For "dir/Report.PDF?x=1" the name becomes "Report.PDF", the extension becomes "pdf",
			// and the result is "application/pdf".
			String extension = url.substring(index + 1).toLowerCase();
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			if (mimeType == null && "odp".equalsIgnoreCase(extension)) {
				mimeType = "application/vnd.oasis.opendocument.presentation";
			}
		}
		
		if (mimeType == null) {
			return "application/octet-stream";
		}
		// Every non-null result is returned lower-case.
		return mimeType.toLowerCase();
	}
	
	/**
	 * Check to see if the device has a hardware menu key.
	 * <p>
	 * @param context a Context object to retrieve the resources
	 * @return true if the device has a hardware menu key
	 */
	@SuppressLint("NewApi")
	public static boolean hasHardwareMenuKey(Context context) {
		return ViewConfiguration.get(context).hasPermanentMenuKey();
    }
	
	/**
	 * Get the screen height in dp, divided by the font scale.
	 * 
	 * @param context
	 * @return
	 */
	public static double getScreenHeightAdjustedForFontScale(Context context) {
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float fontScale = context.getResources().getConfiguration().fontScale;
		
		// For example, 1920 px of height at density 3.0 is 640 dp; with a font scale of 1.15 that
		// gives about 556.5.
		return ((dm.heightPixels / dm.density) / fontScale);
	}
	
	public static double getWidthInDP(Context context) {
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Uses the physical xdpi instead of the density bucket, so the figure can differ from
		// widthPixels / density. For example, 1080 px × 160 / 420 dpi ≈ 411.4.
		return (dm.widthPixels * 160) / dm.xdpi;
	}
	
	/**
	 * Get the screen width in dp, divided by the font scale.
	 * 
	 * @param context
	 * @return
	 */
	public static double getScreenWidthAdjustedForFontScale(Context context) {
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float fontScale = context.getResources().getConfiguration().fontScale;
		
		// Same calculation as the height version, applied to widthPixels.
		return ((dm.widthPixels / dm.density) / fontScale);
	}
	
	
	public static boolean isLandscape(Context context) {
		
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	public static ContextPredicate getTabletHandler() {
		return tabletHandler;
	}
	
	/**
	 * Checks if the app is running on a tablet.  The logic to determine is done
	 * by the registered handler.   If that doesn't exist, it is based on the screen size.
	 */
	@SuppressLint("InlinedApi")
	public static boolean isTablet(Context context) {
		boolean test = false;
		
		if (tabletHandler != null) {
			// A registered predicate completely replaces the screen-size test.
			test = tabletHandler.test(context);
		} else {
			// LARGE and XLARGE size classes count as tablets; SMALL, NORMAL and undefined layouts
			// do not.
			test = ( (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE || (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		}
		
		return test;
	}
	
	public static boolean isPortrait(Context context) {
    	return (Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation);
    }
	
	/**
	 * OS version check.
	 * 	
	 *
	 * @return true if running on Android8 or greater
	 */
	@SuppressLint("ObsoleteSdkInt")
	public static boolean isAndroid8() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);	// 26
	}
	
	public static boolean isAndroid8MR1() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1);	// 27
	}
	
	/**
	 * OS version check
	 *
	 * @return true if running on Android9 or greater
	 */
	public static boolean isAndroid9() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);	// 28
	}
	
	/**
	 * Use isAndroid9().
	 */
	@SuppressWarnings("javadoc")
	@Deprecated
	public static boolean isPie() {
		return isAndroid9();
	}
	
	/**
	 * Use isAndroid8().
	 */
	@SuppressWarnings("javadoc")
	@Deprecated
	public static boolean isOreo() {
		return isAndroid8();
	}
	
	/**
	 * OS version check.
	 *
	 * @return true if running on Android7 or greater
	 */
	@SuppressLint("ObsoleteSdkInt")
	public static boolean isAndroid7() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
	}
	
	/**
	 * Use isAndroid7().
	 */
	@SuppressWarnings("javadoc")
	@Deprecated
	public static boolean isNougat() {
		return isAndroid7();
	}
	
	/**
	 * OS version check.
	 *
	 * @return true if running on Android10 or greater (Q version)
	 */
	public static boolean isAndroid10() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
	}
	
	/**
	 * Check for 11 or above (R version)
	 */
	public static boolean isAndroid11() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R); // 30
	}
	
	/**
	 * Check for 12 or above (S version)
	 */
	public static boolean isAndroid12() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S); // 31
	}
	
	/**
	 * Check for 12L or above (Sv2 version)
	 */
	public static boolean isAndroid12L() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2); // 32
	}
	
	/**
	 * Check for 13 or above (T version)
	 */
	public static boolean isAndroid13() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU); // 33
	}
	
	/**
	 * Check for 14 or above (U Upside Down Cake version)
	 */
	public static boolean isAndroid14() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE); // 34
	}
	
	/**
	 * Check for 15 or above
	 */
	public static boolean isAndroid15() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM); // 35
	}
	
	/**
	 * Check for 16 or above
	 */
	public static boolean isAndroid16() {
		// Compares against the raw API level 36 rather than a named constant.
		return (Build.VERSION.SDK_INT >= 36); // BAKLAVA
	}

	/**
	 * Check for 3.0 (Honeycomb) or above
	 */
	public static boolean isHoneycombOrLater() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB); // 11
	}

	/**
	 * Check for below 3.0 (Honeycomb)
	 */
	public static boolean isPreHoneycomb() {
		// True only below API 11.
		return !isHoneycombOrLater();
	}

	/**
	 * Check for 4.0 (Ice Cream Sandwich) or above
	 */
	public static boolean isIceCreamSandwich() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH); // 14
	}

	/**
	 * The action bar came with 3.0 (Honeycomb).
	 */
	public static boolean isActionBarSupported() {
		return isHoneycombOrLater();
	}

	/**
	 * Amazon Kindle Fire tablets: made by Amazon, model "Kindle Fire" or a "KF" model code.
	 */
	public static boolean isKindleFire() {
		// The manufacturer is compared ignoring case, but the model prefixes are matched
		// case-sensitively.
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER)
				&& (Build.MODEL.startsWith("Kindle Fire") || Build.MODEL.startsWith("KF"));
	}

	/**
	 * The extension of a file name without the dot; "" when it has none, null for a null name.
	 */
	public static String getExtension(String fileName) {
		if (fileName == null) {
			return null;
		}
		int index = fileName.lastIndexOf('.');
		// "archive.tar.gz" gives "gz" and ".bashrc" gives "bashrc". The whole string is searched,
		// so "dir.v2/file" gives "v2/file".
		return index == -1 ? "" : fileName.substring(index + 1);
	}
	
	/**
	 * Returns the first character of input that is not in validChars, or Character.MAX_VALUE when
	 * every character is allowed or input is null or empty. Callers of the isValid… wrappers
	 * therefore compare the returned char with Character.MAX_VALUE rather than receiving a
	 * boolean; for example, isValidDomainName("my host") returns ' '.
	 */
	public static char findFirstIllegalChar(String input, String validChars) {

		if (input == null || input.length() <= 0) {
			return Character.MAX_VALUE;
		}

        char bad = Character.MAX_VALUE;
        StringCharacterIterator iter = new StringCharacterIterator(input);
        // StringCharacterIterator returns DONE, which equals Character.MAX_VALUE, after the last
        // character, and that ends the loop.
        char cur = iter.current();
        while (cur != Character.MAX_VALUE) {
        	if (validChars.indexOf(cur) == -1) {
        		bad = cur;
        		break;
        	}
        	cur = iter.next();
        }

        return bad;
	}
	
	public static char isValidServerAddress(String input) {
		return findFirstIllegalChar(input, VALID_SERVER_URI_CHARS);
	}
	
	public static char isValidDomainName(String input) {
		return findFirstIllegalChar(input, VALID_DOMAIN_NAME_CHARS);
	}
	
	public static String getApplicationVersion(Context context) {

		// BUILD_ID is returned only when the package lookup throws.
		String result = BUILD_ID;

		try {
			PackageManager manager = context.getPackageManager();
			String pkgName = context.getPackageName();
			PackageInfo packageInfo = manager.getPackageInfo(pkgName, 0);
			if (packageInfo != null) {
				// versionName is taken as given, so a package without a version name yields null.
				result = packageInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			AppLogger.trace(e);
		}

		return result;
	}
	
	public static File getCacheDir(Context context) {
		return MDM.instance().getMdmCacheDir(context); 
	}
	
	public static void displayErrorDialog(Context context, String message, DialogInterface.OnClickListener okListener) {
		
		displayMessageDialog(context, message, true, okListener);
	}
	
	public static void displayInfoDialog(Context context, String message, DialogInterface.OnClickListener okListener) {
		
		displayMessageDialog(context, message, false, okListener);
	}
	
	public static void displayMessageDialog(Context context, String message, boolean isError, DialogInterface.OnClickListener okListener) {
		
		// The dialog is created and shown at once, so the caller gets no reference to dismiss it.
		createMessageDialog(context, message, isError, okListener).show();
	}
	
	public static Dialog createAlertDialog(Context context, String title, String message, DialogInterface.OnCancelListener cancelListener) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setIcon(DrawableRes.defaultIcon);
		// A null listener on the positive button still dismisses the dialog when it is tapped.
		builder.setPositiveButton(StringRes.OK_BUTTON, null);
		
		if (cancelListener != null) {
			
			builder.setOnCancelListener(cancelListener);
		}
		
		Dialog dialog = builder.create();
		// Touching outside cancels the dialog, which invokes cancelListener when one was supplied.
		dialog.setCanceledOnTouchOutside(true);
		
		return dialog;
	}
	
	public static Dialog createMessageDialog(Context context, String message, boolean isError, DialogInterface.OnClickListener listener) {
		
		// The context is cast to Activity, so callers must pass an Activity; any other Context
		// throws ClassCastException here.
		AppUtils.INSTANCE.hideKeyboard((Activity) context);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Not cancelable, so the back key does not dismiss the dialog and the OK button is the
		// only way out.
		builder.setMessage(message).setCancelable(false);
				
		if (listener != null) {
			
			builder.setNegativeButton(StringRes.OK_BUTTON, listener);
		} else {
			
			// An empty listener still dismisses the dialog when OK is tapped.
			builder.setNegativeButton(StringRes.OK_BUTTON, (dialog, which) -> { });
		}
		
		if (isError) {
			
			builder.setTitle(StringRes.ERROR_TITLE);
			builder.setIcon(DrawableRes.defaultIcon);
		} else {
			
			builder.setTitle(StringRes.INFO_TITLE);
			builder.setIcon(android.R.drawable.ic_dialog_info);
		}

		AlertDialog dialog = builder.create();

		return dialog;
	}
	
	public static void dumpNetworkConnectivityState(Context context) {
		try {
			android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				android.net.NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
				// A null NetworkInfo is reported as not connected, with "none" for the type and
				// extra info.
				AppLogger.info("ConfigurationPage: Network state: isConnected=" + (activeNetworkInfo != null && activeNetworkInfo.isConnected()) +
						", isConnecting=" + (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) +
						", type=" + (activeNetworkInfo != null ? activeNetworkInfo.getTypeName() : "none") +
						", extraInfo=" + (activeNetworkInfo != null ? activeNetworkInfo.getExtraInfo() : "none"));
			} else {
				AppLogger.info("Network state: ConnectivityManager is null");
			}
		} catch (Exception e) {
			AppLogger.info("Error dumping network connectivity state: " + e.getMessage());
		}
	}
	
	public static boolean isOnline(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Unlike dumpNetworkConnectivityState, this assumes the ConnectivityManager is non-null.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		AppLogger.trace("isOnline networkInfo " + networkInfo);
		// if no network is available networkInfo will be null, otherwise check if we are connected
		return (networkInfo != null && networkInfo.isConnected());
	}
	
	public static String getCurrentThreadName() {
		
		// Produces, for example, "1: main".
		return Thread.currentThread().getId() + ": " + Thread.currentThread().getName();
	}

	/**
	 * Walks the DOM depth-first. An element whose name matches any entry in secureFields under
	 * matchMode has its content replaced and is not descended into; every other node is searched
	 * recursively. The first matching field ends the check for that element.
	 */
	private static void obfuscateNodes(Node node, String[] secureFields, MatchMode matchMode) {

		NodeList nodes = node.getChildNodes();
		
		for (int ind = 0; ind < nodes.getLength(); ind++) {
			
			Node curr = nodes.item(ind);
			
			if (curr instanceof Element) {
				
				String nodeName = curr.getNodeName();
				// Lower-cased once per element and used only by CASE_INSENSITIVE_CONTAINS.
				String nodeNameLowercase = nodeName.toLowerCase(Locale.US);
				
				// Check if it is an element to obfuscate
				boolean shouldObfuscate = false;
				for (String curToSecure : secureFields) {
					
					if ((MatchMode.EXACT.equals(matchMode) && nodeName.equals(curToSecure)) ||
						(MatchMode.CONTAINS.equals(matchMode) && nodeName.contains(curToSecure)) ||
						(MatchMode.CASE_INSENSITIVE_CONTAINS.equals(matchMode) && nodeNameLowercase.contains(curToSecure.toLowerCase(Locale.US)))) {
						
						shouldObfuscate = true;
						break;
					}
				}
				
				if (shouldObfuscate) {
					
					// setTextContent removes all children and leaves one text node, so any nested
					// elements inside a matching element also disappear from the output.
					curr.setTextContent(CommonUtil.OBFUSCATION_VALUE);
				} else {
					
					obfuscateNodes(curr, secureFields, matchMode);
				}
				
			} else {
				
				// Not an element (text, comment, ...): check its children as well
				obfuscateNodes(curr, secureFields, matchMode);
			}
		}
	}
	
	public static String obfuscateXMLPasswordsForLogging(String xml) {
		// Case-insensitive substring matching, so element names such as "userPassword" or "MAMKey"
		// are masked.
		return obfuscateXMLForLogging(xml, new String[] { "password", "mamkey" }, MatchMode.CASE_INSENSITIVE_CONTAINS);
	}

	/**
	 * Returns the input unchanged when it is empty, no fields are given, or no field name occurs
	 * anywhere in the text ignoring case. Otherwise it parses the XML, masks the matching
	 * elements, and re-serializes it with a default Transformer. On any parse or transform failure
	 * it returns a fixed message instead of the original XML.
	 */
	public static String obfuscateXMLForLogging(String xml, String[] xmlElements, MatchMode matchMode) {

		if (TextUtils.isEmpty(xml) ||
			xmlElements == null || xmlElements.length == 0) return xml;
		
		// Only parse when one of the elements appears, ignoring case
		String xmlLowercase = xml.toLowerCase(Locale.US);
		boolean hasElement = false;
		for (String curSecEl : xmlElements) {
			
			if (xmlLowercase.contains(curSecEl.toLowerCase(Locale.US))) {
				
				hasElement = true;
				break;
			}
		}
		
		if (hasElement) {

			try {

				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder documentBuilder = dbFactory.newDocumentBuilder();
				// getBytes uses the platform default charset, and the parser decodes the bytes
				// from those.
				Document document = documentBuilder.parse(new ByteArrayInputStream(xml.getBytes()));
				obfuscateNodes(document, xmlElements, matchMode);

				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				StringWriter stringWriter = new StringWriter();
				StreamResult streamResult = new StreamResult(stringWriter);
				transformer.transform(new DOMSource(document), streamResult);

				xml = streamResult.getWriter().toString();
			} catch (SAXException | TransformerException | IOException | ParserConfigurationException e) {
				AppLogger.trace(e, "Failed to parse policy xml for obfuscation.");
				// A fixed message is returned instead of the input, so unparsed content is not
				// passed on to the log.
				return "Failed to properly mask content.";
			}
		}

		return xml;
	}

	public static Bundle obfuscatePasswordsForLogging(Bundle bundle) {
		return obfuscateValuesForLogging(bundle, new String[] { "password", "mamkey" }, MatchMode.CASE_INSENSITIVE_CONTAINS);
	}

	/**
	 * Returns a copy of the bundle in which the values of the matching keys are masked.
	 */
	public static Bundle obfuscateValuesForLogging(Bundle bundle, String[] secureFields, MatchMode matchMode) {

		// A null bundle gives null, and no fields returns the same bundle instance rather than a
		// copy.
		if (bundle == null) return null;

		if (secureFields == null || secureFields.length == 0) return bundle;

		switch(matchMode) {

			case EXACT: {

				// putAll copies the entries with their original types, and only the exact matching
				// keys are overwritten with String values.
				Bundle result = new Bundle();
				result.putAll(bundle);
				for (String curKey : secureFields) {

					if (bundle.containsKey(curKey)) {

						result.putString(curKey, OBFUSCATION_VALUE);
					}
				}
				return result;
			}

			case CONTAINS: {

				// Builds a new bundle of Strings only. getString returns null for a value that is
				// not a String, so such unmasked values become null in the copy.
				Bundle result = new Bundle();
				for (String curBundleKey : bundle.keySet()) {

					String value = bundle.getString(curBundleKey);
					for (String curKey : secureFields) {

						if (curBundleKey.contains(curKey)) {

							value = OBFUSCATION_VALUE;
							break;
						}
					}

					result.putString(curBundleKey, value);
				}
				return result;
			}

			case CASE_INSENSITIVE_CONTAINS: {

				Bundle result = new Bundle();
				for (String curBundleKey : bundle.keySet()) {

					String value = bundle.getString(curBundleKey);
					// The key is lower-cased once, and each field is lower-cased with Locale.US
					// before the substring test.
					String curBundleKeyLowerCase = curBundleKey.toLowerCase(Locale.US);
					for (String curKey : secureFields) {

						if (curBundleKeyLowerCase.contains(curKey.toLowerCase(Locale.US))) {

							value = OBFUSCATION_VALUE;
							break;
						}
					}

					result.putString(curBundleKey, value);
				}
				return result;
			}

			default:
				break;
		}

		// Every MatchMode constant returns inside the switch.
		return bundle;
	}
	
	/**
	 * Reuses the toast passed in by replacing its text, or creates one when it is null, and shows
	 * it either way. A duration other than LENGTH_SHORT or LENGTH_LONG becomes LENGTH_LONG, and
	 * when a toast is reused the duration argument is ignored. The caller keeps the returned toast
	 * and passes it back on the next call.
	 */
	public static Toast showToast(Toast toast, Context context, CharSequence message, int duration) {

		if (toast == null)  {
    		toast = Toast.makeText(context, message, (Toast.LENGTH_LONG == duration || Toast.LENGTH_SHORT == duration) ? duration : Toast.LENGTH_LONG);
    	} else {
    		toast.setText(message);
    	}
		
		toast.show();
    	
    	return toast;
	}
	
	/**
	 * Check if both strings are the same.
	 * 
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static boolean stringEquals(String str1, String str2) {
		
		// Null and "" count as equal: stringEquals(null, "") is true, while stringEquals("a",
		// null) is false.
		if (TextUtils.isEmpty(str1)) {
			return TextUtils.isEmpty(str2);
		} else {
			return str1.equals(str2);
		}
	}
	
	/**
	 * Maps an ASCII hex digit of either case to its value 0–15; 'c' (99) gives 12. Any other byte
	 * is logged and returned unchanged, so 'G' comes back as 71.
	 */
	private static byte realVal(byte b) {
		
		if (b < '0') {
			AppLogger.trace("AppCrypto::realVal - error - invalid input " + b);
			return b;
		}
		else if (b > '9') {
			if (b < 'A' || b > 'F') {
				if (b < 'a' || b > 'f') {
					AppLogger.trace("AppCrypto::realVal - error - invalid input " + b);
					return b;
				} else
					return (byte) (10 + (b - 'a'));
			} else
				return (byte) (10 + (b - 'A'));
		} else
			return (byte) (b - '0');
	}
	
	public static byte[] toByte(String srcStr) {
		// A null string or one of odd length yields an empty array, not an exception.
		if (srcStr == null || ((srcStr.length() % 2) != 0))
			return new byte[0];

		int srcLen = (srcStr.length() / 2);
		char[] chars = srcStr.toCharArray();
		byte[] bPtr = new byte[srcLen];

		int j = 0;

		for (int i = 0; i < chars.length; ++j) {
			byte bVal = (byte) chars[i++];
			bVal = realVal(bVal);
			// The product is cast to a byte, so 'F' gives 15 × 16 = 240, stored as -16. Adding the
			// low digit 15 gives -1, which is 0xFF, so "FF" decodes to the expected bit pattern.
			byte bV2 = (byte) (bVal * 16);
			bVal = (byte) chars[i++];
			bVal = realVal(bVal);
			bPtr[j] = (byte) (bV2 + bVal);
		}

		return bPtr;
	}
	
	/**
	 * Encodes each byte as two upper-case hex digits; null and an empty array both give "". A
	 * round trip upper-cases the text: toHex(toByte("ab")) is "AB".
	 */
	public static String toHex(byte[] buf) {
		if (buf == null)
			return ""; //$NON-NLS-1$

		final int bufLen = buf.length;
		StringBuilder result = null;
		try {
			result = new StringBuilder(bufLen * 2);
		} catch (Exception e) {
			AppLogger.trace("AppCrypto::toHex - exception encountered for %ld size buffer", bufLen);
			AppLogger.trace(e);
			return null;
		}

		for (byte b : buf)
			appendHex(result, b);

		return result.toString();
	}

	/**
	 * Reads a count, then for each item a class name (null means a null item) followed by that
	 * class's own parcel data. The static CREATOR is found by reflection and cached per class name
	 * for this call only. Items are appended to the given collection, which is not cleared first.
	 */
	public static <ItemType extends Parcelable> void readGenericCollectionFromParcel(Collection<ItemType> collection, Parcel source)
			throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
		int listCount = source.readInt();
		Parcelable.Creator<? extends Parcelable> cr;
		Map<String, Parcelable.Creator<? extends Parcelable>> creators = new HashMap<>();
		for (int i = 0; i < listCount; i++) {
			String name = source.readString();
			if (name == null) {
				// A null name is written for a null item and consumes no further data, so the next
				// read starts with the following item.
				collection.add(null);
			} else {
				cr = creators.get(name);
				if (cr == null) {
					// getDeclaredField finds only fields declared on that exact class, so a class
					// that inherits CREATOR from a superclass causes NoSuchFieldException.
					cr = (Parcelable.Creator<? extends Parcelable>) Class.forName(name).getDeclaredField("CREATOR").get(null);
					creators.put(name, cr);
				}
				collection.add((ItemType) cr.createFromParcel(source));
			}
		}
	}

	public static void writeGenericCollectionToParcel(Collection<? extends Parcelable> collection, Parcel dest, int flags) {
		// A null collection and an empty collection both write 0, so the reader adds nothing and
		// cannot tell the two apart.
		if (collection != null && collection.size() > 0) {
			dest.writeInt(collection.size());
			for (Parcelable item : collection) {
				if (item == null) {
					dest.writeString(null);
				} else {
					// The runtime class name is written, so the reader finds the CREATOR of the
					// concrete subclass rather than the declared element type.
					dest.writeString(item.getClass().getName());
					item.writeToParcel(dest, flags);
				}
			}
		} else dest.writeInt(0);
	}

	/**
	 * Reads one entry in the layout written by writeItemToParcel, a class name and then that
	 * class's data, using the same CREATOR lookup by reflection as the collection reader.
	 */
	public static Parcelable readItemFromParcel(Parcel source) throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
		String name = source.readString();
		return (name == null) ? null
				: (Parcelable)((Parcelable.Creator<? extends Parcelable>) Class.forName(name).getDeclaredField("CREATOR").get(null)).createFromParcel(source);
	}

	public static void writeItemToParcel(Parcelable item, Parcel dest, int flags) {
		if (item == null) {
			dest.writeString(null);
		} else {
			dest.writeString(item.getClass().getName());
			item.writeToParcel(dest, flags);
		}
	}
	
	public static void setInstalledFromPlayStore(boolean installedFromPlayStore) {
		CommonUtil.installedFromPlayStore = installedFromPlayStore;
	}
	
	public static boolean isInstalledFromPlayStore() {
		return installedFromPlayStore;
	}

	public static boolean isTargetSdk33(Context context) {
		// Checks the app's declared target SDK, not the device's API level as isAndroid13 does.
		return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU;
	}
	
	public static boolean isTestingWithMockServer() {
		return testingWithMockServer;
	}
	
	public static void setTestingWithMockServer(boolean test) {
		testingWithMockServer = test;
	}
	
	/**
	 * Check to see if a database file exists on internal storage.
	 * 
	 * @param context
	 * @param dbFileName
	 * @return true if the file exists
	 */
	public static boolean dbFileExistsOnInternalStorage(Context context, String dbFileName) {
		
		File fileDir = context.getFilesDir();
		// Databases sit beside the files directory under the app's data directory, so the path
		// checked is "<app data dir>/databases/<dbFileName>".
		File dbDir = new File(fileDir.getParentFile(), "databases/" + dbFileName);
		if (dbDir.exists() == false) {
			AppLogger.trace("DB file %s does not exist on internal storage", dbFileName);
			return false;
		}
		
		AppLogger.exit("DB file %s exists", dbFileName);
		return true;
	}
	
	public static void registerIsTabletHandler(ContextPredicate pred) {
		
		// Replaces any earlier predicate; passing null restores the screen-size test in isTablet.
		tabletHandler = pred;
	}

}
