package com.pelrara.sync.traveler;

import app.prefs.EncryptedSharedPreferences;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.android.common.storage.db.DatabaseFileUtil;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.FavoritesManager;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.ThumbnailProvider;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.contacts.ContactsProvider;
import com.pelrara.sync.traveler.problemreporter.ProblemReporterWorker;
import com.pelrara.sync.traveler.widgets.LotusWidget;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import accounts.AccountsManager;

import app.http.AppComponents;
import app.crypto.AppCrypto;
import app.glance.GlanceWidgetUpdater;

public class DeviceAdminPolicy {
	
	/**
	 * Keys that reapplyAllPolicies pushes, in this order. Only keys present in the preferences are
	 * applied; settings that are absent are left unchanged at the system.
	 */
	private static final String[] SETTING_KEYS = 
		new String[] 
		{
			"devPpwReqAlphanumeric",
			"devPpwLen",
			"devPinactivity",
			"devPwipeLocal",
			"devPwipeEnable",
			"devPpwType",
			"devPpwMinLetters",
			"devPpwMinUpperCase",
			"devPpwMinLowerCase",
			"devPpwMinNonLetters",			
			"devPpwMinNumeric",
			"devPpwMinSymbols",
			"devPbanCamera",
			"devPpwHistory",
			"devPpwExpiration"
		};
	
	static int encryptionPerUserStatus = 5;
	static int encryptionDefaultKeyStatus = 4;
	
	/**
	 * Recursively deletes the contents of path, and path itself when deleteMe is true. Returns
	 * false if anything could not be deleted. Entries named .android_secure or .nomedia are
	 * skipped at every depth, and a directory that cannot be listed is treated as empty.
	 */
	static boolean deleteStorageContents(File path, boolean deleteMe) {
		boolean recreated = true;
		if (path.isDirectory()) {
			final String[] files = path.list();
			if (files != null) {
				// skip the SD card specific entries
				for (int i = 0; i < files.length; i++) {
					// only delete if it's not a special nomedia file
					if (!".android_secure".equals(files[i]) && !".nomedia".equals(files[i])) {
						if (!deleteStorageContents(new File(path, files[i]), true)) {
							recreated = false;
						}
					}
				}
			}
		}
		if (deleteMe) {
			// Return false because we couldn't delete something we wanted
			// to delete
			if (!recreated) {
				// A directory whose children could not all be deleted is still tried once, and the
				// result is false either way.
				path.delete();
				return false;
			}
			// don't delete these android directories
			if (path.getPath().endsWith("/Android") || 
				path.getPath().endsWith("/Android/obb") || 
				path.getPath().endsWith("/Android/data")) {
				// These directories are kept but their contents are still deleted; the result
				// counts as success.
				return recreated;
			}
			recreated = path.delete();
		}
		return recreated;
	}
	
	/**
	 * Returns null when an MDM manages security, so every setter below returns false on such
	 * devices without touching the system policy.
	 */
	private DevicePolicyManager getDevicePolicyManager(Context c) {
		MDM mdm = MDM.instance();
		if (mdm.isMdmManagingSecurity()) {
			AppLogger.trace("MDM is managing security");
			return null;
		}
		return (DevicePolicyManager)c.getSystemService(Context.DEVICE_POLICY_SERVICE);
	}
	
	boolean setCameraDisabled(Context c, boolean disabled) {
		if (!isAdminActive(c)) {
			return false;
		}
		try {
			DevicePolicyManager dpm = getDevicePolicyManager(c);
			if (null != dpm) {
				dpm.setCameraDisabled(new ComponentName(c, DeviceAdmin.class), disabled);
				return true;
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);  // if we return false we log anyway
		}
		return false;		
	}

	boolean setMaxFailedPasswordsForWipe(Context c, int max) {
		if (!isAdminActive(c)) {
			return false;
		}
		try {
			DevicePolicyManager dpm = getDevicePolicyManager(c);
			if (null != dpm) {
				dpm.setMaximumFailedPasswordsForWipe(new ComponentName(c, DeviceAdmin.class), max);
				return true;
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);  // if we return false we log anyway
		}
		return false;
	}
	
	boolean setMaxTimeToLock(Context c, long ms){
		if (!isAdminActive(c)) {
			return false;
		}
		try {
			DevicePolicyManager dpm = getDevicePolicyManager(c);
			if (null != dpm) {
				dpm.setMaximumTimeToLock(new ComponentName(c, DeviceAdmin.class), ms);
				return true;
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);  // if we return false we log anyway
		}
		return false;
	}
	
	/**
	 * Starts the system activity to ask the user for a new password.
	 * @param activity An activity to launch the other activity from.
	 * @return true if successful, false otherwise.
	 */
	boolean requestSetNewPassword(Activity activity) {
		try {
			final Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
			if (CommonUtil.isAndroid10()) {
				final int requiredPasswordComplexity = getRequiredPasswordComplexity();
				intent.putExtra(DevicePolicyManager.EXTRA_PASSWORD_COMPLEXITY, requiredPasswordComplexity);
			}
			// The request code identifies this result for the calling activity.
			CommonUtil.startActivityForResult(activity, intent, DeviceAdmin.SET_PASSWORD);
			return true;
		}
		catch (Exception e) {
			AppLogger.trace(e);  // if we return false we log anyway
		}
		return false;
	}
	
	boolean setPasswordExpirationTimeout(Context c, long expiration) {
		if (!isAdminActive(c)) {
			return false;
		}
		try {
			DevicePolicyManager dpm = getDevicePolicyManager(c);
			if (null != dpm) {
				dpm.setPasswordExpirationTimeout(new ComponentName(c, DeviceAdmin.class), expiration);
				return true;
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);  // if we return false we log anyway
		}
		return false;
	}
	
	boolean setPasswordHistoryLength(Context c, int historyLength) {
		if (!isAdminActive(c)) {
			return false;
		}
		try {
			DevicePolicyManager dpm = getDevicePolicyManager(c);
			if (null != dpm) {
				dpm.setPasswordHistoryLength(new ComponentName(c, DeviceAdmin.class), historyLength);
				return true;
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);  // if we return false we log anyway
		}
		return false;
	}
	
	boolean setPasswordMinimumLength(Context c, int minLength) {
		if (!isAdminActive(c)) {
			return false;
		}
		try {
			DevicePolicyManager dpm = getDevicePolicyManager(c);
			if (null != dpm) {
				dpm.setPasswordMinimumLength(new ComponentName(c, DeviceAdmin.class), minLength);
				return true;
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);  // if we return false we log anyway
		}
		return false;
	}
	
	boolean setPasswordMinimumLetters(Context c, int numLetters) {
		if (!isAdminActive(c)) {
			return false;
		}
		try {
			DevicePolicyManager dpm = getDevicePolicyManager(c);
			if (null != dpm) {
				dpm.setPasswordMinimumLetters(new ComponentName(c, DeviceAdmin.class), numLetters);
				return true;
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);  // if we return false we log anyway
		}
		return false;
	}
	
	boolean setPasswordMinimumLowerCase(Context c, int numLowerCase) {
		if (!isAdminActive(c)) {
			return false;
		}
		try {
			DevicePolicyManager dpm = getDevicePolicyManager(c);
			if (null != dpm) {
				dpm.setPasswordMinimumLowerCase(new ComponentName(c, DeviceAdmin.class), numLowerCase);
				return true;
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);  // if we return false we log anyway
		}
		return false;
	}
	
	boolean setPasswordMinimumNonLetter(Context c, int numNonLetter) {
		if (!isAdminActive(c)) {
			return false;
		}
		try {
			DevicePolicyManager dpm = getDevicePolicyManager(c);
			if (null != dpm) {
				dpm.setPasswordMinimumNonLetter(new ComponentName(c, DeviceAdmin.class), numNonLetter);
				return true;
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);  // if we return false we log anyway
		}
		return false;
	}
	
	boolean setPasswordMinimumNumeric(Context c, int numNumeric) {
		if (!isAdminActive(c)) {
			return false;
		}
		try {
			DevicePolicyManager dpm = getDevicePolicyManager(c);
			if (null != dpm) {
				dpm.setPasswordMinimumNumeric(new ComponentName(c, DeviceAdmin.class), numNumeric);
				return true;
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);  // if we return false we log anyway
		}
		return false;
	}
	
	boolean setPasswordMinimumSymbols(Context c, int numSymbols) {
		if (!isAdminActive(c)) {
			return false;
		}
		try {
			DevicePolicyManager dpm = getDevicePolicyManager(c);
			if (null != dpm) {
				dpm.setPasswordMinimumSymbols(new ComponentName(c, DeviceAdmin.class), numSymbols);
				return true;
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);  // if we return false we log anyway
		}
		return false;
	}
	
	boolean setPasswordMinimumUpperCase(Context c, int numUpperCase) {
		if (!isAdminActive(c)) {
			return false;
		}
		try {
			DevicePolicyManager dpm = getDevicePolicyManager(c);
			if (null != dpm) {
				dpm.setPasswordMinimumUpperCase(new ComponentName(c, DeviceAdmin.class), numUpperCase);
				return true;
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);  // if we return false we log anyway
		}
		return false;
	}
	
	boolean setPasswordQuality(Context c, int passwordQuality) {
		if (!isAdminActive(c)) {
			return false;
		}
		try {
			DevicePolicyManager dpm = getDevicePolicyManager(c);
			if (null != dpm) {
				dpm.setPasswordQuality(new ComponentName(c, DeviceAdmin.class), passwordQuality);
				return true;
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);  // if we return false we log anyway
		}
		return false;
	}
	
	private boolean wiping = false;
	void setWiping(boolean wiping) {
		this.wiping = wiping;
	}
	
	public boolean applyPolicyDefault() {
		return applyPolicy(false);
	}
	
	/**
	 * Returns whether any of the camera ban, password or insecure-device policies is "1"; a
	 * missing value counts as "1". force skips only the registration check. The result also
	 * enables or disables the active account.
	 */
	public boolean applyPolicy(boolean force) {
		if (!AppCrypto.getInstance().isActive()) {
			return false;
		}
		SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
		if (!force && !Utilities.isRegistered()) {
			return false;
		}
		boolean enable = false;
		if (!CommonUtil.isAndroid10()) {
			// the camera policy is not applied on android 10
			enable = prefs.getString("devPbanCamera", "1").equals("1");
		}
		enable = enable || prefs.getString("devPpwEnable", "1").equals("1");
		enable = enable || prefs.getString("devPbanUnsecure", "1").equals("1");
		
		AccountsManager.INSTANCE.setAccountEnabled(Settings.INSTANCE.getActiveUUID(), enable);
		
		return enable;
	}
	
	void applyPreferenceChange(Context c, SharedPreferences prefs, String key) {
		// Before boot completes, no policy is written; a marker is stored instead. The first
		// change seen after boot then reapplies every stored policy and ignores the key it was
		// called with.
		if (!Utilities.isBootCompleted(c)) {
			AppLogger.trace("Not updating any device admin setting because boot has not been completed");
			if (!prefs.contains("com.pelrara.sync.traveler.DeviceAdmin.BOOT_WAITING")) {
				prefs.edit().putString("com.pelrara.sync.traveler.DeviceAdmin.BOOT_WAITING", "true").commit();
			}
			return;
		}
		else if (prefs.contains("com.pelrara.sync.traveler.DeviceAdmin.BOOT_WAITING")) {
			AppLogger.trace("refreshing settings after waiting for boot");
			// The marker is removed before reapplyAllPolicies runs, because that call re-enters
			// this method once per stored key; if the marker were still present, each nested call
			// would take this branch again and recurse without end.
			prefs.edit().remove("com.pelrara.sync.traveler.DeviceAdmin.BOOT_WAITING").commit();
			reapplyAllPolicies(c);
			return;
		}
		
		// A null key is not handled below, because every branch compares it with equals().
		if (key == null) {
			AppLogger.trace("Not updating any device admin setting because key is null");
			return;
		}

		boolean deviceLockEnabled = prefs.getString("devPpwEnable", "0").equals("1");
		try {					
			// ==== DEPRECATED ====
			// devPpwReqAlphanumeric is only applied for servers older than 853100,
			// newer ones use devPpwType
			if (key.equals("devPpwReqAlphanumeric") && (prefs.contains(key))) {
				if ((Utilities.getServerVersion() < 853100L) && !CommonUtil.isAndroid10()) {
					// Guarded by contains(), so the empty default is never parsed. A non-numeric
					// stored value throws and is logged by the outer catch.
					int alphaNum = Integer.parseInt(prefs.getString(key, ""));
					
					// Set the default.  DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED should only be used to reset the policy in very select cases
					int quality = -1;

					if (prefs.getString("devPpwEnable", "0").equals("0")) {
						quality = DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED;  // if we're disabling password enforcement, this should reset the requirement.
					}
					else if (alphaNum == 0) {
						quality = DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
					} else if (alphaNum == 1) {
						quality = DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
					}

					// -1 means the stored value matched no known type, so the current quality is
					// left unchanged.
					if (quality != -1) {
						if (isAdminActive(c)) {
							setPasswordQuality(c, quality);
						}
					}
				}
			}
			
			// Complexity of password
			if (key.equals("devPpwType") && prefs.contains(key) && !CommonUtil.isAndroid10()) {
				int ppwType = Integer.parseInt(prefs.getString(key, ""));

				// Set the default.  DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED should only be used to reset the policy in very select cases
				int quality = -1;

				if (!deviceLockEnabled) {
					quality = DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED;  // if we're disabling password enforcement, this should reset the requirement.
				} else if (ppwType == 1) {
					quality = DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;		// simple password
				} else if (ppwType == 2) {
					quality = DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;			// numerical digits
				} else if (ppwType == 3) {
					quality = DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;		// letters
				} else if (ppwType == 4) {
					quality = DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;	// letters and numerical digits
				} else if (ppwType == 5) {
					quality = DevicePolicyManager.PASSWORD_QUALITY_COMPLEX;			// letters, numerical digits and symbols
				}

				if (quality != -1) {
					if (isAdminActive(c)) {
						setPasswordQuality(c, quality);
						
						// Quality is written first and the minimum length is reset afterwards.
						// This matches the devPpwLen branch, which also writes 0 for type "1".
						if (quality == DevicePolicyManager.PASSWORD_QUALITY_SOMETHING) {
							// simple passwords have no minimum length
							setPasswordMinimumLength(c, 0);
						}
					}
				}			
			}
			
		
			// ==== DEPRECATED ====
			if (key.equals("devPpwMinLetters") && !CommonUtil.isAndroid10()) {
				if (deviceLockEnabled) {
					// These keys must be stored as ints. A value of another type makes getInt
					// throw, and the outer catch then ends handling of this change.
					int numLetters = prefs.getInt(key, -1);

					if (numLetters != -1) {
						setPasswordMinimumLetters(c, numLetters);
					}
				} else {
					setPasswordMinimumLetters(c, 0);
				}
			}	
			
			// ==== DEPRECATED ====
			if (key.equals("devPpwMinLowerCase") && !CommonUtil.isAndroid10()) {
				if (deviceLockEnabled) {
					int numLowerCase = prefs.getInt(key, -1);

					if (numLowerCase != -1) {
						setPasswordMinimumLowerCase(c, numLowerCase);
					}
				} else {
					setPasswordMinimumLowerCase(c, 0);
				}
			}

			// ==== DEPRECATED ====
			if (key.equals("devPpwMinNonLetters") && !CommonUtil.isAndroid10()) {
				if (deviceLockEnabled) {
					int numNonLetters = prefs.getInt(key, -1);

					if (numNonLetters != -1) {
						setPasswordMinimumNonLetter(c, numNonLetters);
					}
				} else {
					setPasswordMinimumNonLetter(c, 0);
				}
			}
	
			// ==== DEPRECATED ====
			if (key.equals("devPpwMinNumeric") && !CommonUtil.isAndroid10()) {
				if (deviceLockEnabled) {
					int numNumerics = prefs.getInt(key, -1);

					if (numNumerics != -1) {
						setPasswordMinimumNumeric(c, numNumerics);
					}
				} else {
					setPasswordMinimumNumeric(c, 0);
				}
			}

			// ==== DEPRECATED ====
			if (key.equals("devPpwMinSymbols") && !CommonUtil.isAndroid10()) {
				if (deviceLockEnabled) {
					int numSymbols = prefs.getInt(key, -1);

					if (numSymbols != -1) {
						setPasswordMinimumSymbols(c, numSymbols);
					}
				} else {
					setPasswordMinimumSymbols(c, 0);
				}
			}

			// ==== DEPRECATED ====
			if (key.equals("devPpwMinUpperCase") && !CommonUtil.isAndroid10()) {
				if (deviceLockEnabled) {
					int numUpperCase = prefs.getInt(key, -1);

					if (numUpperCase != -1) {
						setPasswordMinimumUpperCase(c, numUpperCase);
					}
				} else {
					setPasswordMinimumUpperCase(c, 0);
				}
			}

			// Password expiration period (days)
			if (key.equals("devPpwExpiration") && !CommonUtil.isAndroid10()) {
				int pwPeriod = prefs.getInt(key, -1);

				if (deviceLockEnabled && (pwPeriod != -1)) {	// -1 used for an invalid setting do not process policy
					// The period is widened to long before multiplying. For example, 30 days gives
					// 30 * 24 * 3600000 = 2,592,000,000 ms, which is larger than Integer.MAX_VALUE
					// and would overflow in int arithmetic.
					long pwTimeout = Integer.valueOf(pwPeriod).longValue() * 24 * 3600000L;

					// getPasswordExpirationTimeout returns -1 when the admin is inactive, so the
					// values never match in that case and the setter is still called; the setter
					// then returns false.
					if (pwTimeout != getPasswordExpirationTimeout(c)) {
						setPasswordExpirationTimeout(c, pwTimeout);
					}
				} else {
					setPasswordExpirationTimeout(c, 0L);
				}
			}

			// Ban camera
			if (key.equals("devPbanCamera") && !CommonUtil.isAndroid10()) {
				String val = prefs.getString(key, "0");
				
				if ("1".equals(val)) {
					// disable camera
					setCameraDisabled(c, true);
				}
				else {
					// enable camera
					setCameraDisabled(c, false);
				}
			}
			
			// Do not allow password to match previous history
			if (key.equals("devPpwHistory") && !CommonUtil.isAndroid10()) {
				if (deviceLockEnabled) {
					int pwsToCompare = prefs.getInt(key, -1);

					if (pwsToCompare != -1) {
						setPasswordHistoryLength(c, pwsToCompare);
					}
				} else {
					setPasswordHistoryLength(c, 0);
				}
			}
			
			if (key.equals("devPpwEnable")) {
				// Turning the lock on or off changes the outcome of most branches below, so every
				// stored policy is pushed again. SETTING_KEYS does not contain devPpwEnable, so
				// this call cannot loop back here.
				reapplyAllPolicies(c);
			}
			
			if (key.equals("devPwipeLocal")) {
				int val = prefs.getInt(key, -1);
				// When wipe or the device lock is off, the limit is set to 1000 failed attempts
				// instead of the stored value. A missing stored value gives -1 and nothing is
				// written.
				if (prefs.getString("devPwipeEnable", "0").equals("0") || !deviceLockEnabled) {
					val = 1000;
				}

				if (val != -1) {		
					if (isAdminActive(c)) {
						setMaxFailedPasswordsForWipe(c, val);
					}
				}
			}

			// Re-running devPwipeLocal lets the wipe limit pick up the new enable state. This
			// happens only when a limit is stored.
			if (key.equals("devPwipeEnable") && prefs.contains("devPwipeLocal")) {
				applyPreferenceChange(c, prefs, "devPwipeLocal");
			}
			
			// set minimum length
			if (key.equals("devPpwLen") && !CommonUtil.isAndroid10()) {
				if (deviceLockEnabled && !prefs.getString("devPpwType", "").equals("1")) {  // Simple passwords have implied min len of 0
					int minLen = prefs.getInt(key, -1);
					// The admin check repeats the one inside the setter; the setter would return
					// false anyway.
					if (minLen != -1) {
						if (isAdminActive(c)) {
							setPasswordMinimumLength(c, minLen);
						}
					}
				} else {
					setPasswordMinimumLength(c, 0);
				}
			}
			
			// set inactive timeout
			if (key.equals("devPinactivity")) {
				if (deviceLockEnabled) {
					int inactiveMinutes = prefs.getInt(key, -1);
					if (inactiveMinutes != -1) {
						// The 60000L literal forces long arithmetic, so 5 minutes gives 300,000
						// ms.
						long inactiveMs = inactiveMinutes * 60000L;
						if (isAdminActive(c)) {
							setMaxTimeToLock(c, inactiveMs);
						}						
					}
				} else {
					setMaxTimeToLock(c, 0);
				}
			}
		} catch (Exception e) {
			AppLogger.trace(e);
		}
	}
	
	/**
	 * The device manager wipes the whole device, not just this app. Returns false when an MDM
	 * manages security.
	 */
	public boolean wipeDevice(Context c) {
		try {
			DevicePolicyManager dpm = getDevicePolicyManager(c);
			if (null != dpm) {
				dpm.wipeData(0);
				return true;
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);
		}
		return false;
	}
	
	boolean wipeAllApps(final Context c, final boolean testing) {
		AppLogger.trace("wiping all apps. dontKillProcess=%s", (testing ? "true" : "false"));
		boolean success = true;
		
		// running the wipe on the main ui thread would block it
		boolean onUiThread = Looper.getMainLooper().getThread() == Thread.currentThread();
		
		// Inform the app that we're wiping in case it tries to start anything
		setWiping(true);
		
		if (onUiThread) {
			AppLogger.trace("Attempting to wipe while running on ui thread, so we need to spawn a new thread for it");
			Thread wipeThread = new Thread("wipeApplications") {
				public void run() {
					wipeAllApps(c, testing);
				}
			};

			wipeThread.start();
			return true;
		}
        
		// gather a problem report before wiping
        if (!DeviceAdmin.noTprOnWipe) {
        	AppLogger.trace("gathering prewipe report");
        	// The report is gathered before the logs are cleared below, so it can still include
        	// them.
        	ProblemReporterWorker.Companion.reportAndWait("Wiping applications", 240000L);
        	AppLogger.trace("done gathering prewipe report");
        } else {
        	AppLogger.trace("Not gathering prewipe report becuase we're" +
        			" testing");
        }
        
		// get rid of all logs.  No need to keep them around
		AppLogger.clearLogs();

		// mark the settings as not registered
		EncryptedSharedPreferences.Companion.getInstance().edit().putBoolean("registered", false).commit();
		Controller.stopControllerInternal();
		
		// A failure in one store skips the stores after it in this block, but the database,
		// preference and key cleanup below still runs; success is then false.
		try {
			// We put this in a try/catch so that a failure in one of the stores
			// doesn't stop the rest of the wipe.
			
	        // Delete all email
			EmailStore.instance().removeAllRecords();
			EmailStore.instance().notifyListeners(0, null);
			EmailStore.instance().release();
			
			// Delete all calendar items
			CalendarStore.instance(c).removeAllItems();
			CalendarStore.instance(c).notifyListeners(0, null);
			CalendarStore.instance(c).release();
			
			// Delete all to-do items
			ToDoStore.instance(c).removeAllItems();
			ToDoStore.instance(c).notifyListeners(0, null);
			ToDoStore.instance(c).release();
			
			// Delete all contacts / GAL items
			ContactsDatabase.wipe(c);
			ContactsDatabase.getInstance(c).notifyListeners(0, null);
			ContactsDatabase.getInstance(c).release();
			ContactsProvider.clearInstance();
			
			AppComponents.INSTANCE.reset();
			FavoritesManager.cleanup();

			ThumbnailProvider.reset();
		}
		catch (Exception e) {
			AppLogger.trace(e);
			success = false;
		}
		
		// delete every database.  Probably shouldn't be any, but just in case
		// we have any left over or something
		try {
			// delete any databases for this app context
			String[] dbTables = c.databaseList();
			for (int i = 0; i < dbTables.length; i++) {
				AppLogger.trace("Deleting db %s", dbTables[i]);

				// make sure we only delete our application databases
				 if (DatabaseFileUtil.INSTANCE.isAppDatabaseFile(dbTables[i])) {
					if (!c.deleteDatabase(dbTables[i])) {
						success = false;
					}
				 }
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);
			success = false;
		}
		
        GlanceWidgetUpdater.INSTANCE.startWidgetRefresh(null);
        
        // update the widgets
        LotusWidget.helper.refreshWidgets(c);
 
        // Delete our SharedPreferences
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        SharedPreferences.Editor editor = prefs.edit();
        try {
        	// This removes every key, including the "registered" flag written just above, so
        	// afterwards none of the policy keys are present.
        	Map<String, ?> all = prefs.getAll();
        	Set<String> keys = all.keySet();
        	Iterator<String> iter = keys.iterator();
        	while (iter.hasNext()) {
        		String nextKey = iter.next();
        		editor.remove(nextKey);
        	}
        	editor.commit();
        }
        catch (Exception e) {
        	AppLogger.trace(e);
        	success = false;
        }

		// delete our keys also
		AppCrypto.getInstance().clearKeys();
		
		// kill the process last of all, unless the caller wants it kept alive
		if (!testing) {
			
			// The kill runs on a separate thread after a 2 second sleep, which lets this method
			// return first. The logs are flushed before the kill because nothing runs after it.
			new Thread() {
				public void run() {
					try {
						Thread.sleep(2000);
					}
					catch (InterruptedException e) {}
					AppLogger.trace("Killing our process because wipe was requested");
					AppLogger.flushSync();
					// The flag is cleared just before the kill, after the flush, so isWiping stays
					// true for the whole delay.
					setWiping(false);
			        android.os.Process.killProcess(android.os.Process.myPid());
				}
			}.start();
		}
		else {
			setWiping(false);
		}
		return success;
	}
	
	int checkExternalStorage() {
		String status = Environment.getExternalStorageState();
	    if (!Environment.MEDIA_MOUNTED.equals(status)) {
	    	// Returns 1 when storage is not mounted, -1 when something could not be deleted, and 0
	    	// on success.
	    	return 1;  // don't tell them we wiped anything, that's just not true
	    }
		// deleteMe is false, so the storage root itself is never removed.
		if (!deleteStorageContents(Environment.getExternalStorageDirectory(), false)) {
			return -1;
		}
		return 0;
	}
	
	boolean hasSecurityProblem() {
		int securityStatus = getSecurityStatus().statusCode;
		// True for every status code except 0 and 4.
		return ((securityStatus != 0) &&
				(4 != securityStatus));
	}

	boolean isNotFullySecured() {
        DeviceAdmin.DeviceSecurityStatus ds = DeviceAdmin.getDeviceSecurityStatus();

		// Uses DeviceAdmin's own status, not getSecurityStatus; true for every code other than 2.
		return (ds.statusCode != 2);
	}

    public boolean needsSecuritySetup() {
        if (!AppCrypto.getInstance().isActive()) {
            return false;
        }
        int security = DeviceAdmin.getDeviceSecurityStatus().statusCode;
        // False when crypto is inactive; otherwise true for every code except 3 and 2.
        return (security != 3
                && security != 2);
    }

    public boolean requestAddDeviceAdmin(Activity activity) {
    	MDM mdm = MDM.instance();
    	if (mdm.isMdmManagingSecurity()) {
    		return false;
    	}
    	
		try {					
		    // specify the android device administrator in a component name object
		    ComponentName mdcn = new ComponentName(activity, DeviceAdmin.class);
		    
		    // declare the new intent to start the Device Admin Add activity
		    final Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mdcn);
	        activity.startActivityForResult(intent, DeviceAdmin.SECURITY_ENABLE);
	        AppLogger.trace("DeviceAdmin setting waitingForDeviceAdminCallback = true");
	        // Set only after the activity started without throwing; the request code identifies
	        // the result.
	        DeviceAdmin.waitingForDeviceAdminCallback = true;
			return true;
		}
		catch (Exception e) {
			AppLogger.trace(e);
		}
		return false;
    }
    
    /**
     * 
     * @return return null if we can't get the list
     */
    List getActiveAdmins(Context context) {
		try {
			DevicePolicyManager dpm = getDevicePolicyManager(context);
			if (dpm != null) {
		        List<ComponentName> names = dpm.getActiveAdmins();
				return names;
			}
		}
		catch (Exception e) {	
			AppLogger.trace(e);
		}
		return null;
    }
    
    /**
     * Side effects: on an MDM-managed device this removes our own admin. applyPolicyDefault also
     * enables or disables the active account, and the admin is removed when no policy and no
     * enabled account remain.
     */
    DeviceAdmin.DeviceSecurityStatus getSecurityStatus() {

        DeviceAdmin.DeviceSecurityStatus status = new DeviceAdmin.DeviceSecurityStatus();
        
        status.statusCode = 0;
        status.statusDetail = 0;

        Context c = LotusApplication.getContext();
        
        if (!Utilities.isBootCompleted(c)) {
            return status;  // don't bother to tell them anything.  They won't see it until after reboot anyway
        }
        
		MDM mdm = MDM.instance();
		if (mdm.isMdmManagingSecurity()) {
			DevicePolicyManager dpm = (DevicePolicyManager)c.getSystemService(Context.DEVICE_POLICY_SERVICE);
			ComponentName mdcn = new ComponentName(c, DeviceAdmin.class);
	    	if (dpm.isAdminActive(mdcn)) {
	    		// the MDM manages security, so drop our own device admin
	    		dpm.removeActiveAdmin(mdcn);
	    	}
	    	return status;
		}
		
        if (!canUseDeviceAdmin(c)) {
            // Code 4 is only a starting value; the branches below may overwrite it.
            status.statusCode = 4;
        }
		
        if (AppCrypto.getInstance().isActive()) {
        	SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        	// the policy needs a device admin that is not active yet
        	if (canUseDeviceAdmin(c) && !isAdminActive(c) && applyPolicyDefault()) {
        		status.statusCode = 1;
        	}
        	
        	if (isAdminActive(c) && !applyPolicyDefault() && !AccountsManager.INSTANCE.hasEnabledAccount()) {
        		// If we don't enforce any passwords, remove the device admin
        		removeAdmin(c);
        	}
	        
	        if (!isAdminActive(c)) {
	            
	            if (prefs.getString("devPbanUnsecure", "0").equals("1")) {
	            	// Policy is we can't run on an insecure device.
	                status.statusDetail |= 0x407;
	                status.statusCode = 2;
	            }
	            
	            if (prefs.getString("devPpwEnable", "0").equals("1")) {
	            	// Policy is we must use a password to access the device.
	                // Deal with action to take if it isn't.
	                status.statusDetail |= 0x10;
	            
                    String requireAction = prefs.getString("devPpwAction", "0");
                    // Without a usable device admin, only the notify action applies, and the early
                    // return leaves statusCode as it was.
                    if (!canUseDeviceAdmin(c)) {
                        // If we're not using device admin then only support the notify option
                        requireAction = "1";
                    }
                    
                    if (requireAction.equals("3")) {
		                // must remove profile on failure
		                status.statusDetail |= 7;
		                status.statusCode = 2;
                    } 
                    if (requireAction.equals("2")) {
                    	// do password lockdown
	                    status.statusDetail |= 3;
	                    // Code 2 is never lowered to 3 by a later action check.
	                    if (status.statusCode != 2) {
	                    	status.statusCode = 3;
	                    }
                    } 
                    if (requireAction.equals("1")) {
                    	// just notify user
                    	status.statusDetail |= 1;
                    	return status;
                    }
	            }
	            
	            // With no admin in place, there are no other checks that we can do
	        } else {
	            boolean isPasswordSufficient = isPasswordSufficient(c);         	
	            boolean isEncryptionSatisfied = isEncryptionSatisfied(c);       
	        	
	            if ((prefs.getString("devPpwEnable", "0").equals("1")) 
	            && (!isPasswordSufficient || !isEncryptionSatisfied)) {
	            	if (isEncryptionSatisfied == false) {
	            		status.statusDetail |= 0x800; 
	            	}
	                if (isPasswordSufficient == false) {
		                status.statusDetail |= 0x100;
	                }
	                // we failed password validations so let's look at the recovery option
                    String requireAction = prefs.getString("devPpwAction", "0");
                    if (requireAction.equals("3")) {
                    	// must remove profile on failure
		                status.statusDetail |= 7;
		                status.statusCode = 2;
                    } else if (requireAction.equals("2")) {
                    	// lockdown the app
	                    status.statusDetail |= 3;
	                    if (status.statusCode != 2) {
	                    	status.statusCode = 3;
	                    }
	                } else if (requireAction.equals("1")) {
	                	// just notify user
	                    status.statusDetail |= 1;
                        // Notify sets code 5 only if no earlier check set a code. An action of "0"
                        // adds no detail bit and does not change the code.
                        if (status.statusCode == 0) {
                            status.statusCode = 5;
                        }
                    }	                
	            }
	        }
		}				
		
        return status;        
    }
    
    long getPasswordExpiration(Context context) {
		if (!isAdminActive(context)) {
			return -1;
		}
		try {
			DevicePolicyManager dpm = getDevicePolicyManager(context);
			if (null != dpm) {
				return dpm.getPasswordExpiration(new ComponentName(context, DeviceAdmin.class));
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);
		}
		return -1;
	}
	
    long getPasswordExpirationTimeout(Context context){
		if (!isAdminActive(context)) {
			return -1;
		}
		try {
			DevicePolicyManager dpm = getDevicePolicyManager(context);
			if (null != dpm) {
				return dpm.getPasswordExpirationTimeout(new ComponentName(context, DeviceAdmin.class));
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);
		}
		return -1;
	}
	
    /**
     * Determines the minimum required password complexity, i.e. the least secure password
     * that will still be accepted.
     * @return the required password complexity
     */
    int getRequiredPasswordComplexity() {
    	SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
		// Any value other than "0" counts as enabled here, whereas other checks require exactly
		// "1".
		if (!prefs.getString("devPpwEnable", "0").equals("0")) {
            // We have some kind of password protection in place
			String passwordType = prefs.getString("devPpwType", "1");
			if (passwordType.equals("1")) {
				// password is required, but simple password is okay
                return DevicePolicyManager.PASSWORD_COMPLEXITY_LOW;
			}
            // A length of 4 maps to MEDIUM and anything longer to HIGH. A shorter or missing
            // length falls through to NONE even when a password is required.
            int passwordLength = prefs.getInt("devPpwLen", -1);
            if (passwordLength == 4) {
				return DevicePolicyManager.PASSWORD_COMPLEXITY_MEDIUM;
			}
            else if (passwordLength > 4) {
				return DevicePolicyManager.PASSWORD_COMPLEXITY_HIGH;
			}
		}
		return DevicePolicyManager.PASSWORD_COMPLEXITY_NONE;
    }
    
    /**
     * Returns the storage encryption status reported by the device policy manager.
     * @param c
     * @return -1 if our admin is not active or the manager is unavailable, 0 on error
     */
    public int getStorageEncryptionStatus(Context c) {
		if (!isAdminActive(c)) {
			return -1;
		}
		try {			
			DevicePolicyManager dpm = getDevicePolicyManager(c);
			if (null != dpm) {
				return dpm.getStorageEncryptionStatus();  
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);
			// An exception yields 0, which is the value of ENCRYPTION_STATUS_UNSUPPORTED, so
			// hasStorageEncryption reports false in that case.
			return 0;
		}
    	return -1;
    }
    
    boolean isPasswordSufficient(Context context) {
		try {
			DevicePolicyManager dpm = getDevicePolicyManager(context);
			if (dpm != null) {
				if (CommonUtil.isAndroid10()) {
					int complexity = dpm.getPasswordComplexity();
					AppLogger.trace("Password Complexity is %d", complexity);
					// The complexity constants are compared by their numeric order against the
					// complexity that the stored policy requires.
					return complexity >= getRequiredPasswordComplexity();
				}
				else {
					return dpm.isActivePasswordSufficient();
				}
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);
		}
		return false;
    }
    
    // Storage counts as encrypted when it is active or activating, or when it has
    // the status encryptionDefaultKeyStatus and a password is set.
    boolean isStorageEncrypted(Context c) {
    	int storageState = getStorageEncryptionStatus(c);
    	AppLogger.trace("getStorageEncryptionStatus returned status = " + storageState);
    	return ((DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE == storageState) || 
				(DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING == storageState) || 
				((encryptionDefaultKeyStatus == storageState) && (isPasswordComplexEnough(c) == true)));
    }
    
    /** 
     * Lookup meta-preference for encryption.
     * @return true if the policy doesn't require encryption, otherwise whether storage is encrypted
     */    
    boolean isEncryptionSatisfied(Context c) {
		if (EncryptedSharedPreferences.Companion.getInstance().getString("devPencryption", 
    		"0").equals("1")) {
    		return isStorageEncrypted(c);
		}
		else {
			return true;
		}    		
    }
    
    /**
	 * Returns true unless the device reports storage encryption as unsupported.
	 * @param context Context used to determine capability.
	 * @return true if Storage Encryption is supported, false otherwise.
	 */
	boolean hasStorageEncryption(Context context) {
		// An inactive admin or a missing manager gives -1, so this returns true in those cases.
		return getStorageEncryptionStatus(context) != DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED;
	}

    
	boolean isPasswordComplexEnough(Context c) {		
		// check the minimum password quality
		try {
			DevicePolicyManager dpm = getDevicePolicyManager(c);
			if (dpm != null) {
				if (CommonUtil.isAndroid10()) {
					int complexity = dpm.getPasswordComplexity();
					AppLogger.trace("Password Complexity is %d", complexity);
					return complexity >= DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
				}
				else {
					int quality = dpm.getPasswordQuality(new ComponentName(c, DeviceAdmin.class));
					AppLogger.trace("Minimum password quality is %d", quality);
					return quality >= DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
				}
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);
		}
		AppLogger.trace("Unable to get minimum password quality");
		return false;  // can't determine quality
    }
    
    public boolean isAdminActive(Context context) {
    	List<ComponentName> activeAdmins = getActiveAdmins(context);
    	// Our package must first appear among the active admins before the manager is asked about
    	// our specific component. A null or empty list, or a missing manager, gives false.
    	if (activeAdmins != null && activeAdmins.size() != 0) {
			for (ComponentName admin : activeAdmins) {
				if(admin.getPackageName().equals(context.getPackageName())) {
					DevicePolicyManager dpm = getDevicePolicyManager(context);
					if (dpm != null) {
						return dpm.isAdminActive(new ComponentName(context, DeviceAdmin.class));
					}
					else {
						break;
					}
				}
			}
    	}
    	return false;
    }
    
    boolean canUseDeviceAdmin(Context c) {
    	// A null manager already covers the MDM-managed case, because getDevicePolicyManager
    	// returns null then.
    	if (getDevicePolicyManager(c) == null) {
    		return false;
    	}
    	
		MDM mdm = MDM.instance();
		if (mdm.isMdmManagingSecurity()) {
			return false;
		}
    	
    	if (DeviceAdmin.shouldRequireDeviceAdmin()) {
    		return true;
    	}
    	return false;
    }

    boolean isEncryptionPerUser(Context c) {
    	return (getStorageEncryptionStatus(c) == encryptionPerUserStatus);
    }
    
	boolean isWiping() {
		return wiping;
	}
    
	boolean startEncryption(Context c) {
		try {
			
			DevicePolicyManager dpm = getDevicePolicyManager(c);
			if (null != dpm) {
				int ret = dpm.setStorageEncryption(new ComponentName(c, DeviceAdmin.class), true);  			
				if (ret != DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED) {
					// The NEW_TASK flag is required because the context may not be an activity.
					// The activity starts only when the manager did not report encryption as
					// unsupported.
					CommonUtil.startActivity(c, new Intent(DevicePolicyManager.ACTION_START_ENCRYPTION).addFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK));
					return true;
				}
				else {
					AppLogger.trace("Encryption is unsupported");
				}
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);
		}
		return false;
	}
	
	boolean openSecuritySettings(Activity activity) {	
		try {
			CommonUtil.startActivity(activity, new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS).addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		}
		catch (Exception e) {
			AppLogger.trace(e);
		}
		return false;
	}
	
    boolean requestNewPassword(Context c) {
        // Intent: android.app.action.SET_NEW_PASSWORD
        try {
            // NEW_TASK is needed because c may not be an activity.
            Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            if (CommonUtil.isAndroid10()) {
	            final int requiredPasswordComplexity = getRequiredPasswordComplexity();
	            intent.putExtra(DevicePolicyManager.EXTRA_PASSWORD_COMPLEXITY, requiredPasswordComplexity);
            }
            CommonUtil.startActivity(c, intent);
        } catch (Exception e) {
        	AppLogger.trace(e);
        	return false;
        }
		return true;
    }
    
    void reapplyAllPolicies(Context c) {
    	SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
    	// Each stored key is applied through applyPreferenceChange, so the boot and null-key
    	// checks there apply to each one.
    	for (int k=0; k<SETTING_KEYS.length; k++) {
    		if (prefs.contains(SETTING_KEYS[k])) {
    			applyPreferenceChange(c, prefs, SETTING_KEYS[k]);
    		}
		}
    }    	

	boolean removeAdmin(Context c) {
		try {
			DevicePolicyManager dpm = getDevicePolicyManager(c);
			if (null != dpm) {
				dpm.removeActiveAdmin(new ComponentName(c, DeviceAdmin.class));
				return true;
			}
		}
		catch (Exception e) {
			AppLogger.trace(e);
		}
		return false;
	}
}
