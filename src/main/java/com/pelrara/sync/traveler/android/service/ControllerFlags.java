/*
 * Holds the controller's state as public fields that other code reads and writes directly:
 * shutdown, power and roaming status, pending configuration, security and wipe work, which data
 * types to sync, and policy enforcement and violation results. Both constructors read the user's
 * sync choices from encrypted shared preferences and force configChanged to true, so every new
 * instance starts with a configuration change pending. equals, hashCode and toString cover all 33
 * fields, while differsFrom compares only the config, wipe and per-type sync flags. clone gives an
 * independent copy because every field is a primitive.
 */
package com.pelrara.sync.traveler.android.service;

import app.prefs.EncryptedSharedPreferences;

import com.pelrara.android.common.logging.AppLogger;

/**
 * Implements Cloneable so that Object.clone, called from clone(), copies the fields instead of
 * throwing.
 */
public final class ControllerFlags implements Cloneable {

	public boolean quit;

	public boolean powerTooLow;
	public boolean powerReported;
	public boolean lastReportedPowerTooLow;
	
	public boolean roamingWhenNotAllowed;
	public boolean policyAllowDeviceRoaming;
	
	public boolean configChanged;
	public boolean fcmAlert;
	public boolean authFailed;
	
	public int changedCountFromGetConfig;
	public boolean configGet;
	public boolean configPost;
	public boolean securityPost;
	
	public boolean wipeDevice;
	public boolean wipeApps;
	public boolean wipeStorageCard;

	/**
	 * The constructor sets this to 5 when any of the four sync types is enabled in preferences and
	 * to 0 otherwise, ignoring the argument passed for it.
	 */
	public int syncOriginator;
	/**
	 * The constructor overwrites this with the stored slowSyncType preference, which is 0 when the
	 * key is absent.
	 */
	public int syncSlow;
	public boolean syncEmail;
	public boolean syncContacts;
	public boolean syncCalendar;
	public boolean syncTodos;
	
	public boolean policyReport;
	public boolean policyDisableSync;
	public boolean policyEnforce;
	
	public boolean policyViolationUsePw;
	public boolean policyViolationEncryptSc;
	public boolean policyViolationInactivity;
	public boolean policyViolationPwLength;
	public boolean policyViolationPwStrength;
	public boolean policyViolationWipeAttempts;
	public boolean policyViolationWipeEnable;
	public boolean policyViolationEncryptDevice;
	
	/**
	 * Passes false and zero for every field, but the delegated constructor then replaces
	 * configChanged, the four sync flags, syncSlow and syncOriginator, so the result is not all
	 * defaults.
	 */
	public ControllerFlags() {
		this(false, false, false, false, false, false, false, false, false, 0,
				false, false, false, false, false, false, 0, 0, false,
				false, false, false, false, false, false, false, false,
				false, false, false, false, false, false);
	}

	/**
	 * Stores every argument first. It then drops the arguments for configChanged, syncEmail,
	 * syncContacts, syncCalendar, syncTodos, syncSlow and syncOriginator in favour of stored
	 * preferences and fixed values.
	 */
	public ControllerFlags(boolean quit, boolean powerTooLow, boolean powerReported, boolean lastReportedPowerTooLow,
			boolean roamingWhenNotAllowed, boolean policyAllowDeviceRoaming, boolean configChanged, boolean fcmAlert,
			boolean authFailed, int changedCountFromGetConfig, boolean configGet, boolean configPost,
			boolean securityPost, boolean wipeDevice, boolean wipeApps, boolean wipeStorageCard, int syncOriginator,
			int syncSlow, boolean syncEmail, boolean syncContacts, boolean syncCalendar, boolean syncTodos,
			boolean policyReport, boolean policyDisableSync, boolean policyEnforce, boolean policyViolationUsePw,
			boolean policyViolationEncryptSc, boolean policyViolationInactivity, boolean policyViolationPwLength,
			boolean policyViolationPwStrength, boolean policyViolationWipeAttempts, boolean policyViolationWipeEnable,
			boolean policyViolationEncryptDevice) {
		this.quit = quit;
		this.powerTooLow = powerTooLow;
		this.powerReported = powerReported;
		this.lastReportedPowerTooLow = lastReportedPowerTooLow;
		this.roamingWhenNotAllowed = roamingWhenNotAllowed;
		this.policyAllowDeviceRoaming = policyAllowDeviceRoaming;
		this.configChanged = configChanged;
		this.fcmAlert = fcmAlert;
		this.authFailed = authFailed;
		this.changedCountFromGetConfig = changedCountFromGetConfig;
		this.configGet = configGet;
		this.configPost = configPost;
		this.securityPost = securityPost;
		this.wipeDevice = wipeDevice;
		this.wipeApps = wipeApps;
		this.wipeStorageCard = wipeStorageCard;
		this.syncOriginator = syncOriginator;
		this.syncSlow = syncSlow;
		this.syncEmail = syncEmail;
		this.syncContacts = syncContacts;
		this.syncCalendar = syncCalendar;
		this.syncTodos = syncTodos;
		this.policyReport = policyReport;
		this.policyDisableSync = policyDisableSync;
		this.policyEnforce = policyEnforce;
		this.policyViolationUsePw = policyViolationUsePw;
		this.policyViolationEncryptSc = policyViolationEncryptSc;
		this.policyViolationInactivity = policyViolationInactivity;
		this.policyViolationPwLength = policyViolationPwLength;
		this.policyViolationPwStrength = policyViolationPwStrength;
		this.policyViolationWipeAttempts = policyViolationWipeAttempts;
		this.policyViolationWipeEnable = policyViolationWipeEnable;
		this.policyViolationEncryptDevice = policyViolationEncryptDevice;
		AppLogger.Companion.entryText("initializing the controller flags");
		EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
		// Overrides the configChanged argument, so callers cannot create an instance with it
		// false.
		this.configChanged = true;
		AppLogger.Companion.traceMessage("initializing the sync flags to whatever the user has selected");
		// Each sync type counts as disabled when its preference key is absent.
		this.syncEmail = prefs.getBoolean("mail.enable", false);
		this.syncContacts = prefs.getBoolean("contacts.enable", false);
		this.syncCalendar = prefs.getBoolean("calendar.enable", false);
		this.syncTodos = prefs.getBoolean("tasks.enable", false);
		this.syncSlow = prefs.getInt("slowSyncType", 0);
		// Example: with only contacts.enable stored as true, syncContacts is true and
		// syncOriginator becomes 5. With none of the four keys true it is 0. This step reads the
		// four values set just above, so it must stay after them.
		this.syncOriginator = this.syncContacts || this.syncCalendar || this.syncTodos || this.syncEmail ? 5 : 0;
		// Logs the finished object, after all preference-based overrides have been applied.
		AppLogger.Companion.exitWithValue(this);
	}

	/** Returns true unless obj is a ControllerFlags with the same config, wipe and sync flags. */
	public final boolean differsFrom(Object obj) {
		// A null or non-ControllerFlags argument skips the comparison and yields true. Differences
		// in power, roaming, policy, counter, syncSlow and syncOriginator fields are ignored here,
		// so two objects can differ by equals yet not by this method.
		if (obj instanceof ControllerFlags) {
			ControllerFlags other = (ControllerFlags) obj;
			if (other.configGet == configGet && other.configPost == configPost
					&& other.securityPost == securityPost && other.wipeDevice == wipeDevice
					&& other.wipeApps == wipeApps && other.wipeStorageCard == wipeStorageCard
					&& other.syncContacts == syncContacts && other.syncCalendar == syncCalendar
					&& other.syncTodos == syncTodos && other.syncEmail == syncEmail) {
				return false;
			}
		}
		return true;
	}

	@Override
	public Object clone() {
		try {
			// Object.clone copies each field, and since all of them are primitives, the copy
			// shares no state with this instance.
			return super.clone();
		} catch (Throwable thrown) {
			// Object.clone declares CloneNotSupportedException, which cannot arise here because
			// the class implements Cloneable. Any throwable is rethrown unchanged rather than
			// wrapped.
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public String toString() {
		// Lists every field in declaration order. A field added to the class needs adding here, in
		// hashCode and in equals to keep the three in step.
		return "ControllerFlags(quit=" + this.quit + ", powerTooLow=" + this.powerTooLow + ", powerReported=" + this.powerReported + ", lastReportedPowerTooLow=" + this.lastReportedPowerTooLow + ", roamingWhenNotAllowed=" + this.roamingWhenNotAllowed + ", policyAllowDeviceRoaming=" + this.policyAllowDeviceRoaming + ", configChanged=" + this.configChanged + ", fcmAlert=" + this.fcmAlert + ", authFailed=" + this.authFailed + ", changedCountFromGetConfig=" + this.changedCountFromGetConfig + ", configGet=" + this.configGet + ", configPost=" + this.configPost + ", securityPost=" + this.securityPost + ", wipeDevice=" + this.wipeDevice + ", wipeApps=" + this.wipeApps + ", wipeStorageCard=" + this.wipeStorageCard + ", syncOriginator=" + this.syncOriginator + ", syncSlow=" + this.syncSlow + ", syncEmail=" + this.syncEmail + ", syncContacts=" + this.syncContacts + ", syncCalendar=" + this.syncCalendar + ", syncTodos=" + this.syncTodos + ", policyReport=" + this.policyReport + ", policyDisableSync=" + this.policyDisableSync + ", policyEnforce=" + this.policyEnforce + ", policyViolationUsePw=" + this.policyViolationUsePw + ", policyViolationEncryptSc=" + this.policyViolationEncryptSc + ", policyViolationInactivity=" + this.policyViolationInactivity + ", policyViolationPwLength=" + this.policyViolationPwLength + ", policyViolationPwStrength=" + this.policyViolationPwStrength + ", policyViolationWipeAttempts=" + this.policyViolationWipeAttempts + ", policyViolationWipeEnable=" + this.policyViolationWipeEnable + ", policyViolationEncryptDevice=" + this.policyViolationEncryptDevice + ')';
	}

	@Override
	public int hashCode() {
		// Folds each of the 33 fields in declaration order with multiplier 31, using
		// Boolean.hashCode (1231 for true, 1237 for false) and Integer.hashCode (the value
		// itself), and lets int overflow wrap. Example: quit true then powerTooLow false gives
		// 1231 * 31 + 1237 = 39398 before the third field is folded in.
		int result = Boolean.hashCode(this.quit);
		result = result * 31 + Boolean.hashCode(this.powerTooLow);
		result = result * 31 + Boolean.hashCode(this.powerReported);
		result = result * 31 + Boolean.hashCode(this.lastReportedPowerTooLow);
		result = result * 31 + Boolean.hashCode(this.roamingWhenNotAllowed);
		result = result * 31 + Boolean.hashCode(this.policyAllowDeviceRoaming);
		result = result * 31 + Boolean.hashCode(this.configChanged);
		result = result * 31 + Boolean.hashCode(this.fcmAlert);
		result = result * 31 + Boolean.hashCode(this.authFailed);
		result = result * 31 + Integer.hashCode(this.changedCountFromGetConfig);
		result = result * 31 + Boolean.hashCode(this.configGet);
		result = result * 31 + Boolean.hashCode(this.configPost);
		result = result * 31 + Boolean.hashCode(this.securityPost);
		result = result * 31 + Boolean.hashCode(this.wipeDevice);
		result = result * 31 + Boolean.hashCode(this.wipeApps);
		result = result * 31 + Boolean.hashCode(this.wipeStorageCard);
		result = result * 31 + Integer.hashCode(this.syncOriginator);
		result = result * 31 + Integer.hashCode(this.syncSlow);
		result = result * 31 + Boolean.hashCode(this.syncEmail);
		result = result * 31 + Boolean.hashCode(this.syncContacts);
		result = result * 31 + Boolean.hashCode(this.syncCalendar);
		result = result * 31 + Boolean.hashCode(this.syncTodos);
		result = result * 31 + Boolean.hashCode(this.policyReport);
		result = result * 31 + Boolean.hashCode(this.policyDisableSync);
		result = result * 31 + Boolean.hashCode(this.policyEnforce);
		result = result * 31 + Boolean.hashCode(this.policyViolationUsePw);
		result = result * 31 + Boolean.hashCode(this.policyViolationEncryptSc);
		result = result * 31 + Boolean.hashCode(this.policyViolationInactivity);
		result = result * 31 + Boolean.hashCode(this.policyViolationPwLength);
		result = result * 31 + Boolean.hashCode(this.policyViolationPwStrength);
		result = result * 31 + Boolean.hashCode(this.policyViolationWipeAttempts);
		result = result * 31 + Boolean.hashCode(this.policyViolationWipeEnable);
		result = result * 31 + Boolean.hashCode(this.policyViolationEncryptDevice);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof is false for null, so a null argument yields false.
		if (!(obj instanceof ControllerFlags)) {
			return false;
		}
		ControllerFlags other = (ControllerFlags) obj;
		// Checks the same 33 fields that hashCode uses and returns false at the first mismatch, so
		// equal objects always have equal hash codes.
		if (this.quit != other.quit) {
			return false;
		}
		if (this.powerTooLow != other.powerTooLow) {
			return false;
		}
		if (this.powerReported != other.powerReported) {
			return false;
		}
		if (this.lastReportedPowerTooLow != other.lastReportedPowerTooLow) {
			return false;
		}
		if (this.roamingWhenNotAllowed != other.roamingWhenNotAllowed) {
			return false;
		}
		if (this.policyAllowDeviceRoaming != other.policyAllowDeviceRoaming) {
			return false;
		}
		if (this.configChanged != other.configChanged) {
			return false;
		}
		if (this.fcmAlert != other.fcmAlert) {
			return false;
		}
		if (this.authFailed != other.authFailed) {
			return false;
		}
		if (this.changedCountFromGetConfig != other.changedCountFromGetConfig) {
			return false;
		}
		if (this.configGet != other.configGet) {
			return false;
		}
		if (this.configPost != other.configPost) {
			return false;
		}
		if (this.securityPost != other.securityPost) {
			return false;
		}
		if (this.wipeDevice != other.wipeDevice) {
			return false;
		}
		if (this.wipeApps != other.wipeApps) {
			return false;
		}
		if (this.wipeStorageCard != other.wipeStorageCard) {
			return false;
		}
		if (this.syncOriginator != other.syncOriginator) {
			return false;
		}
		if (this.syncSlow != other.syncSlow) {
			return false;
		}
		if (this.syncEmail != other.syncEmail) {
			return false;
		}
		if (this.syncContacts != other.syncContacts) {
			return false;
		}
		if (this.syncCalendar != other.syncCalendar) {
			return false;
		}
		if (this.syncTodos != other.syncTodos) {
			return false;
		}
		if (this.policyReport != other.policyReport) {
			return false;
		}
		if (this.policyDisableSync != other.policyDisableSync) {
			return false;
		}
		if (this.policyEnforce != other.policyEnforce) {
			return false;
		}
		if (this.policyViolationUsePw != other.policyViolationUsePw) {
			return false;
		}
		if (this.policyViolationEncryptSc != other.policyViolationEncryptSc) {
			return false;
		}
		if (this.policyViolationInactivity != other.policyViolationInactivity) {
			return false;
		}
		if (this.policyViolationPwLength != other.policyViolationPwLength) {
			return false;
		}
		if (this.policyViolationPwStrength != other.policyViolationPwStrength) {
			return false;
		}
		if (this.policyViolationWipeAttempts != other.policyViolationWipeAttempts) {
			return false;
		}
		if (this.policyViolationWipeEnable != other.policyViolationWipeEnable) {
			return false;
		}
		return this.policyViolationEncryptDevice == other.policyViolationEncryptDevice;
	}

	// Rethrows the given throwable unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so it never fails and the throwable escapes as is. The
		// RuntimeException return type only lets callers write throw sneakyThrow(...); no value is
		// ever returned.
		throw (T) thrown;
	}
}
