/*
 * Keeps the Application given to init and derives device values from it. init replaces the shared
 * instance each time it is called, and getInstance returns null before the first call.
 * getUserAgent builds its string once and caches it, with the shape "AppName/versionName (CL
 * libraryVersion; model release)".
 */
package com.galrilio.roverlink.roverlink;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Handles device-specific properties.
 */
public class DeviceProperties {

	private static DeviceProperties instance;
	private static String deviceIdKey = "deviceid";
	
	private Application application;
	
	private String deviceId;
	private String deviceModel;
	private String userAgent;
	
	public static synchronized void init(Application application)
	{
		instance = new DeviceProperties();
		instance.application = application;
	}

	public static synchronized DeviceProperties getInstance()
	{
		return instance;
	}
	
	public String getDeviceId() { return deviceId; }
	public String getDeviceModel() { return deviceModel; }
	
	public String getUserAgent()
	{
		if (userAgent == null)
		{
		    userAgent = String.format("%s/%s (CL %s; %s %s)",
					RoverLink.getInstance().getAppName(),
					getVersionName(),
					RoverLink.getLibraryVersion(),
					android.os.Build.MODEL,
					android.os.Build.VERSION.RELEASE);
		}
		
		return userAgent;
	}

	/**
	 * Returns "UNKNOWN" only if the package lookup throws NameNotFoundException.
	 */
	public String getVersionName()
	{
		String ret = "UNKNOWN";

		try
		{
			PackageInfo pInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
			ret = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
        }
	
		return ret;
	}
}
