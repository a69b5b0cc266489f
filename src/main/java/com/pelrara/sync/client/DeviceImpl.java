/*
 * Supplies the device identity used by the sync protocol: the device ID from shared settings, the
 * manufacturer, model and OS release from android.os.Build, and fixed values for type, language,
 * OEM and software version.
 */
package com.pelrara.sync.client;

import android.os.Build;

import com.pelrara.sync.syncml4j.DeviceInfo;
import com.pelrara.sync.traveler.android.service.Settings;

public class DeviceImpl implements DeviceInfo {

	@Override
	public String getDeviceId() {
		return Settings.INSTANCE.getDeviceID();
	}

	@Override
	public String getDeviceType() {
		return "pda";
	}

	@Override
	public String getHardwareVer() {
		return "";
	}

	public String getLanguage() {
		return "en-US";
	}

	@Override
	public String getFirmwareVer() {
		return Build.VERSION.RELEASE;
	}

	@Override
	public int getMaxMsgSize() {
		// Binary megabytes: 2,097,152 bytes, while the object limit below uses decimal 25,000,000.
		return 2 * 1024 * 1024;
	}

	@Override
	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	@Override
	public int getMaxObjSize() {
		return 25 * 1000 * 1000;
	}

	@Override
	public String getModel() {
		return Build.MODEL;
	}

	@Override
	public String getOEM() {
		return "Android";
	}

	@Override
	public String getSoftwareVer() {
		return "1.0.0.1";
	}
	public static final int SYNCML_MAX_OBJECT_SIZE = 25 * 1000 * 1000;

}
