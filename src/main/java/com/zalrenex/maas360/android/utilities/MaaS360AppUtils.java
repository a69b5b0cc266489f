/*
 * Static helpers that map a control app's package name to the package names of its companion apps,
 * then ask the package manager whether those apps are installed, pass a native validity check, or
 * what versionCode they carry. The nested ControlApp enum picks the variant: on-prem control
 * packages map to ".mop" names, the exact IROBOT package maps to ".irobot" names, and anything
 * else maps to the base names. Other helpers relaunch the kiosk home activity, identify Binder
 * callers and delete directory trees. Foreground state lives in shared static fields that the
 * activity lifecycle callbacks update only after registerActivityLifeCycleCallbacks has run.
 */
package com.zalrenex.maas360.android.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import maas.common.android.logging.Logger;

public class MaaS360AppUtils {
	private static final String loggerName = MaaS360AppUtils.class.getSimpleName();
	/**
	 * Count of started activities minus stopped ones; above zero means some activity is visible,
	 * as isAppVisible reports.
	 */
	private static volatile int sForegroundActivityCount  = 0;
	/**
	 * Count of paused activities minus resumed ones, so it is negative while an activity sits
	 * resumed; onActivityStopped reads it to decide whether the app went to the background.
	 */
	private static volatile int sBackgroundActivityCount  = 0;
	/**
	 * Set once by registerActivityLifeCycleCallbacks; while it is null, isAppInForeground returns
	 * false.
	 */
	private static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;
	/**
	 * Creating this at class load runs MaaS360AppUtilsNative's static initializer, so a system
	 * property meant to skip the native library must be set before this class is first touched.
	 */
	private static MaaS360AppUtilsNative sMaaS360AppUtilsNative = new MaaS360AppUtilsNative();
	/**
	 * Starts true and is flipped by the pause, resume and stop callbacks.
	 */
	private static volatile boolean sAppInBackground = true;
	//Min versioncodes for all the apps
	public final static int BROWSER_585_MIN_VERSION_CODE = 585000000;
	public final static int BROWSER_515_MIN_VERSION_CODE = 515000000;
	public final static int PIM_640_MIN_VERSION_CODE = 640000;
	public final static int PIM_630_MIN_VERSION_CODE = 630000;
	public final static int PIM_610_MIN_VERSION_CODE = 610000;
	public final static int PIM_600_MIN_VERSION_CODE = 600000;
	public final static int PIM_535_MIN_VERSION_CODE = 535000;
	public final static int PIM_530_MIN_VERSION_CODE = 530000;
	public final static int PIM_525_MIN_VERSION_CODE = 525000;
	public final static int PIM_521_MIN_VERSION_CODE = 521000;
	public final static int PIM_730_MIN_VERSION_CODE = 730000;
	public final static int EDITOR_730_MIN_VERSION_CODE = 730000;
	public final static int KIOSK_720_MIN_VERSION_CODE = 720000;
	public final static int KIOSK_730_MIN_VERSION_CODE = 730000;
	public final static int PIM_750_MIN_VERSION_CODE = 750000;
	public final static int EDITOR_750_MIN_VERSION_CODE = 750000;
	public final static int VIEWER_730_MIN_VERSION_CODE = 730000;
	public final static int VIEWER_750_MIN_VERSION_CODE = 750000;
	public final static int AGENT_730_MIN_VERSION_CODE = 600730000;
	public static final int KIOSK_535_MIN_VERSION_CODE = 535000;
	public static final int KIOSK_565_MIN_VERSION_CODE = 565000;
	public static final int KIOSK_575_MIN_VERSION_CODE = 575000;
	public static final int KIOSK_595_MIN_VERSION_CODE = 595000;
	public static final int KIOSK_600_MIN_VERSION_CODE = 600000;
	public static final int DOCS_515_MIN_VERSION_CODE = 515000;
	public static final int DOCS_525_MIN_VERSION_CODE = 525000;
	public static final int DOCS_535_MIN_VERSION_CODE = 535000;
	public static final int DOCS_730_MIN_VERSION_CODE = 730000;
	public static final int DOCS_750_MIN_VERSION_CODE = 750000;
	public static final int FIRST_PARTY_APPS_ESA_MIN_VERSION_CODE = 700000;
	
	/**
	 * Same key as MaaS360AppUtilsNative's constant; a non-empty system property with this name
	 * makes that class skip System.loadLibrary.
	 */
	public static final String PROPERTY_SKIP_LOADING_UTILS_HELPER = "skipLoadingUtilsHelper";
	
	static {
		sAppInBackground = true;
	}
	
	/* Package Names for Control Apps */
	public static enum ControlApp {
		/**
		 * Each constant holds one control app package name, and declaration order matters to
		 * getMaaSAppPackageInfo, which returns the first installed one.
		 */
		STANDARD("com.zalrenex.maas360.android.control"),
		LG("com.zalrenex.maas360.android.control.lg"),
		SAMSUNG("com.zalrenex.maas360.android.control.samsung"),
		AMAZON("com.zalrenex.maas360.android.control.kindle"),

		STANDARD_OP("com.zalrenex.maas360.android.control.mop"),
		LG_OP("com.zalrenex.maas360.android.control.mop.lg"),
		SAMSUNG_OP("com.zalrenex.maas360.android.control.mop.samsung"),
		AMAZON_OP("com.zalrenex.maas360.android.control.mop.kindle"),
		
		IROBOT("com.zalrenex.maas360.android.control.irobot"),
		
		AE_TEST("com.zalrenex.maas360.android.control.aetest"),
		
		ELCOS("com.telpay.android.control");
		
		String packageName;

		ControlApp(String packageName) {
			this.packageName = packageName;
		}

		public String getPackageName() {
			return packageName;
		}

		/**
		 * Only the four *_OP constants are on-prem; IROBOT is in neither list, and AE_TEST and
		 * ELCOS count as cloud.
		 */
		static ArrayList<ControlApp> onPremPackageNames = new ArrayList<MaaS360AppUtils.ControlApp>();
		static ArrayList<ControlApp> cloudPackageNames = new ArrayList<MaaS360AppUtils.ControlApp>();
		static {
			onPremPackageNames.add(STANDARD_OP);
			onPremPackageNames.add(LG_OP);
			onPremPackageNames.add(SAMSUNG_OP);
			onPremPackageNames.add(AMAZON_OP);

			cloudPackageNames.add(STANDARD);
			cloudPackageNames.add(LG);
			cloudPackageNames.add(SAMSUNG);
			cloudPackageNames.add(AMAZON);
			cloudPackageNames.add(AE_TEST);
			cloudPackageNames.add(ELCOS);
		}

		/**
		 * Returns the static list itself, so a caller that changes it also changes
		 * isOnPremPackageName and every getter built on it.
		 */
		public static List<ControlApp> getOnPremPackageNames() {
			return onPremPackageNames;
		}

		/**
		 * Matches ignoring case; an unknown or null name returns null, since
		 * equalsIgnoreCase(null) is false.
		 */
		public static ControlApp findByPackageName(String packageName){
			for(ControlApp controlAppIter:values())
			{
				if(controlAppIter.getPackageName().equalsIgnoreCase(packageName)){
					return controlAppIter;
				}
			}
			return null;
		}
		/**
		 * Case-insensitive like findByPackageName, whereas the IROBOT checks in the getters below
		 * use case-sensitive equals; for example, an upper-cased on-prem name still maps to ".mop"
		 * packages.
		 */
		public static boolean isOnPremPackageName(String packageName) {
			for (ControlApp controlAppIter : getOnPremPackageNames()) {
				if (controlAppIter.getPackageName().equalsIgnoreCase(
						packageName)) {
					return true;
				}
			}
			return false;
		}
		public static boolean isKnownPackageName(String packageName) {
			return findByPackageName(packageName) != null;
		}
	}
	
	public static String getGenericRemoteControlPackageName() {
		  return "com.zalrenex.maas360.android.remoteControl";
    }

    public static String getLenovoKioskPackageName() {
	    return "com.zalrenex.maas360.android.kiosk.lenovo";
	}
  
	/**
	 * True only if the browser package is both installed and passes the native isPackageValid
	 * check.
	 */
	public static boolean isSecureBrowserAppInstalled(Context context, String controlPackageName) {

		return isValidPackageInstalled(context, getSecureBrowserPackageName(controlPackageName));

	}
	
	public static int getSecureBrowserAppVersion(Context context, String controlPackageName)
	{	
		return getAppVersion(context, getSecureBrowserPackageName(controlPackageName));
	}
	
	 
	/**
	 * Tries every ControlApp in declaration order and returns the PackageInfo of the first
	 * installed one, or null if none is installed; for example, with only the LG_OP package
	 * installed, the five earlier lookups throw and LG_OP's info is returned.
	 */
	public static PackageInfo getMaaSAppPackageInfo(Context context) {
		for (ControlApp controlApp : ControlApp.values()) {
			try {
				return context.getPackageManager().getPackageInfo(controlApp.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				// Control app not found, continue checking for other control
				// apps.
			}
		}
		return null;
	}

	/**
	 * On-prem control names map to the ".mop" variant; every other input, IROBOT and null
	 * included, yields the base browser package.
	 */
	public static String getSecureBrowserPackageName(String controlPackageName) {

		if (ControlApp.isOnPremPackageName(controlPackageName)) {
			return "com.zalrenex.maas360.android.securebrowser.mop";
		} else {
			if (ControlApp.IROBOT.packageName.equals(controlPackageName)) {
			}
		}
		return "com.zalrenex.maas360.android.securebrowser";
	}
	



	/**
	 * The docs, PIM, editor and chat getters use the same scheme: on-prem controls get ".mop", the
	 * exact IROBOT package gets ".irobot", and anything else, null included, gets the base name.
	 */
	public static String getSecureViewerPackageName(String controlPackageName) {

		if (ControlApp.isOnPremPackageName(controlPackageName)) {
			return "com.zalrenex.maas360.android.secureviewer.mop";
		} else {
			if (ControlApp.IROBOT.packageName.equals(controlPackageName)) {
				return "com.zalrenex.maas360.android.secureviewer.irobot";
			}
		}
		return "com.zalrenex.maas360.android.secureviewer";
	}
	/**
	 * Prompts only when the URL needs the viewer and the viewer for this control is missing or
	 * fails the native check.
	 */
	public static boolean shouldPromptForViewerInstall(Context mContext, String controlPackageName, String url) {
		return UrlUtils.needsSecureViewer(url) && !MaaS360AppUtils.isSecureViewerAppInstalled(mContext, controlPackageName);
	}
	public static int getMaaS360ViewerAppVersion(Context context, String controlPackageName)
	{
		
		return getAppVersion(context, getSecureViewerPackageName(controlPackageName));
	}
	public static boolean isSecureViewerAppInstalled(Context context, String controlPackageName) {
		return isValidPackageInstalled(context, getSecureViewerPackageName(controlPackageName));
	}
	public static String getSecureEditorPackageName(String controlPackageName) {
		if (ControlApp.isOnPremPackageName(controlPackageName)) {
			return "com.zalrenex.maas360.android.secureeditor.mop";
		} else {
			if (ControlApp.IROBOT.packageName.equals(controlPackageName)) {
				return "com.zalrenex.maas360.android.secureeditor.irobot";
			}
		}
		return "com.zalrenex.maas360.android.secureeditor";
	}
	
	public static String getSecureChatPackageName(String controlPackageName) {
		if (ControlApp.isOnPremPackageName(controlPackageName)) { 
			return "com.zalrenex.maas360.android.securechat.mop";
		} else {
			if (ControlApp.IROBOT.packageName.equals(controlPackageName)) {
				return "com.zalrenex.maas360.android.securechat.irobot";
			}
		}
		return "com.zalrenex.maas360.android.securechat";
	}
	
	public static boolean isSecureEditorAppInstalled(Context context, String controlPackageName) {

		return isValidPackageInstalled(context,
				getSecureEditorPackageName(controlPackageName));
	}
	
	public static boolean isSecureChatAppInstalled(Context mContext, String controlPackageName) {
		return isValidPackageInstalled(mContext, getSecureChatPackageName(controlPackageName));
	}
	
	public static int getSecureChatAppVersion(Context context, String controlPackageName)
	{
		return getAppVersion(context, getSecureChatPackageName(controlPackageName));
	}
	public static int getMaaS360PIMAppVersion(Context context, String controlPackageName)
	{
		return getAppVersion(context, getMaaS360PIMPackageName(controlPackageName));
	}

	public static int getMaaS360EditorAppVersion(Context context, String controlPackageName)
	{
		return getAppVersion(context, getSecureEditorPackageName(controlPackageName));
	}
	
	public static int getMaaS360NetworkExtensionAppVersion(Context context){
		return getAppVersion(context, getNetworkExtensionPackageName());
	}

	
	
	public static int getMaaS360DocsAppVersion(Context context, String controlPackageName)
	{
		return getAppVersion(context, getMaaS360DocsPackageName(controlPackageName));
	}
	
	public static boolean isMaaS360PIMAppInstalled(Context mContext, String controlPackageName)
    {
	    return isValidPackageInstalled(mContext, getMaaS360PIMPackageName(controlPackageName));
    }
	public static boolean isNetworkExtensionAppInstalled(Context mContext)
    {
	    return isValidPackageInstalled(mContext, getNetworkExtensionPackageName());
    }
	public static boolean isMaaS360DocsAppInstalled(Context mContext, String controlPackageName)
    {
	    return isValidPackageInstalled(mContext, getMaaS360DocsPackageName(controlPackageName));
    }
	
	/**
	 * The native check runs only after the package manager finds the package, so a missing package
	 * returns false without calling native code.
	 */
	public static boolean isValidPackageInstalled(Context mContext, String package_name) {
		PackageManager pm = mContext.getPackageManager();
		try {
			pm.getPackageInfo(package_name, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return isPackageValid(mContext, package_name);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start an activity from a non-Activity context; any
	 * exception, such as a missing component, is logged and turned into false.
	 */
	private static boolean launchComponent(Context mContext, String packageName, String mainClass) {
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(packageName, mainClass));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			return true;
		} catch (Exception e) {
			Logger
			        .error(loggerName, "MaaS360 Kiosk App not installed!");
		}
		return false;
	}

	/**
	 * Resolves the current default HOME activity and relaunches it only when it belongs to this
	 * control's kiosk package or getLenovoKioskPackageName's package; if another app is the home
	 * app, it returns false without launching. For example, under the ELCOS control, a home
	 * activity in the standard launcher package is not launched.
	 */
	public static boolean launchKioskIfApplicable(Context context, String controlPackageName) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		PackageManager pm = context.getPackageManager();
		ActivityInfo info = pm.resolveActivity(intent, 0).activityInfo;
		String mainClass = info.name;
		String packageName = info.applicationInfo.packageName;
		String kioskPackageName=getKioskPackageName(controlPackageName);
		if (!packageName.equals(kioskPackageName) && !packageName.equals(getLenovoKioskPackageName())) {
			return false;
		}
		return launchComponent(context, packageName, mainClass);
	}

	public static String getMaaS360DocsPackageName(String controlPackageName)
	{
		if (ControlApp.isOnPremPackageName(controlPackageName)) {
			return "com.zalrenex.maas360.android.docs.mop";
		} else {
			if (ControlApp.IROBOT.packageName.equals(controlPackageName)) {
				return "com.zalrenex.maas360.android.docs.irobot";
			}
		}
		 return "com.zalrenex.maas360.android.docs";
	}

	public static String getMaaS360PIMPackageName(String controlPackageName) {
		if (ControlApp.isOnPremPackageName(controlPackageName)) {
			return "com.zalrenex.maas360.android.pim.mop";
		} else {
			if (ControlApp.IROBOT.packageName.equals(controlPackageName)) {
				return "com.zalrenex.maas360.android.pim.irobot";
			}
		}
		return "com.zalrenex.maas360.android.pim";
	}

	public static String getNetworkExtensionPackageName()
	{
		return "com.zalrenex.maas360.android.networkextension";
	}
	
	public static String getMaaS360VpnPackageName()
	{
		return "com.zalrenex.maas360.android.maas360vpn";
	}
	/**
	 * Only the ELCOS control gets a different launcher; every other value, null included, gets the
	 * standard launcher package.
	 */
	public static String getKioskPackageName(String controlPackageName){ 
		if(ControlApp.ELCOS.getPackageName().equals(controlPackageName)){
			return "com.telpay.android.launcher";
		}
		return "com.zalrenex.maas360.android.launcher";
	}
	
	/**
	 * This getter and the two after it forward to the native helper, so their values come from
	 * native code.
	 */
	public static String[] getMEGDetails() {
		return sMaaS360AppUtilsNative.getDetails();
	}
	
	public static String getMEGPwd() {
		return sMaaS360AppUtilsNative.getPassword();
	}
	
	public static String getMEGCert() {
		return sMaaS360AppUtilsNative.getCert();
	}

	/**
	 * Returns the package's versionCode, or -1 when it is not installed; unlike
	 * isValidPackageInstalled, it makes no native check.
	 */
	public static int getAppVersion(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		int version = -1;
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			version = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return version;
		}
		return version;
	}
	
	/**
	 * Must run while serving a Binder call, otherwise Binder.getCallingUid gives this process's
	 * own uid. Text from the first colon on is cut, so a name like "shared.id:10045" becomes
	 * "shared.id".
	 */
	public static String getCallingAppPackageName(Context context){
		String packageName =context.getPackageManager().getNameForUid(Binder.getCallingUid());
		if(packageName.contains(":")){
			packageName = packageName.substring(0, packageName.indexOf(":"));			
		}
		return packageName;
	}
	/**
	 * A null or empty name is rejected first. Under the ELCOS control, only known control apps and
	 * its launcher count. Under any other control, known control apps count, plus every companion
	 * package for that control, the Lenovo kiosk, the generic remote control, the VPN and the
	 * network extension. Control app names match ignoring case; the rest match exactly.
	 */
	public static boolean isInternalMaaS360App(String packageName , String controlPackageName){
		if(TextUtils.isEmpty(packageName))
			return false;
		if(ControlApp.ELCOS.getPackageName().equals(controlPackageName)){
			if(ControlApp.isKnownPackageName(packageName) ||
					getKioskPackageName(controlPackageName).equals(packageName)){
				return true;
			}
		}
			
		else if(ControlApp.isKnownPackageName(packageName) ||
		        getMaaS360DocsPackageName(controlPackageName).equals(packageName) ||
       getMaaS360PIMPackageName(controlPackageName).equals(packageName) ||
       getSecureBrowserPackageName(controlPackageName).equals(packageName) ||
       getSecureViewerPackageName(controlPackageName).equals(packageName) ||
       getSecureChatPackageName(controlPackageName).equals(packageName) ||
      getKioskPackageName(controlPackageName).equals(packageName) || 
      getLenovoKioskPackageName().equals(packageName)||getGenericRemoteControlPackageName().equals(packageName)
     || getSecureEditorPackageName(controlPackageName).equals(packageName)
     || getMaaS360VpnPackageName().equals(packageName)
     || getNetworkExtensionPackageName().equals(packageName)
		 ){
			return true;
		}
		return false;
	}
	
//	Method to check if Secure Email is configured.
	public static boolean isSecureEmailConfigured(Context mContext) {

		// True when at least one activity resolves the custom SENDTO action with a mailto URI,
		// that is, when some installed app handles that action.
		final PackageManager pm = mContext.getPackageManager();

		Intent email = new Intent("com.zalrenex.maas360.email.intent.action.SENDTO");
		email.setData(Uri.parse("mailto:some@emaildomain.com"));

		List<ResolveInfo> activities = pm.queryIntentActivities(email, 0);
		if (activities != null && activities.isEmpty() == false) {
			return true;
		}

		return false;
	}
	/*
	 * Function to check if an activity exists - if it does return true if not
	 * return false
	 */
	public static boolean doesActivityExists(Context mContext, Intent intent) {
		PackageManager packageManager = mContext.getPackageManager();

		// MATCH_DEFAULT_ONLY limits results to activities declaring CATEGORY_DEFAULT, the ones an
		// implicit startActivity could reach.
		List<ResolveInfo> activities = packageManager
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (activities.size() > 0) {
			return true;
		}
		return false;
	}

	
	/**
	 * Checks installation only; unlike isValidPackageInstalled, it skips the native check.
	 */
	public static boolean isPackageInstalled(Context context, String packageName)
	{
		PackageManager pm = context.getPackageManager();
		try
		{
			pm.getPackageInfo(packageName, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			
			return false;
		}
		return true;

	}
	
	
	/**
	 * Deletes children first because File.delete fails on a non-empty directory, and delete
	 * results are not checked. A plain file is deleted directly, null does nothing, and a null
	 * result from listFiles skips the children.
	 */
	public static void deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteDir(child);
				}
			}
		}
		if (dir != null) {
			dir.delete();
		}
	}
	
	/**
	 * Builds a new list on each call: one entry, the launcher, under ELCOS, otherwise ten package
	 * names in the order added.
	 */
	public static List<String> getFirstPartyApps(String controlPackageName) {
		final List<String> firstPartyApps = new ArrayList<String>();
		if (ControlApp.ELCOS.getPackageName().equals(controlPackageName)) {
			firstPartyApps.add(getKioskPackageName(controlPackageName));			
		} else {
			firstPartyApps.add(getMaaS360DocsPackageName(controlPackageName));		
			firstPartyApps.add(getMaaS360PIMPackageName(controlPackageName));
			firstPartyApps.add(getSecureEditorPackageName(controlPackageName));
			firstPartyApps.add(getSecureViewerPackageName(controlPackageName));
			firstPartyApps.add(getSecureBrowserPackageName(controlPackageName));  		
			firstPartyApps.add(getSecureChatPackageName(controlPackageName));
			firstPartyApps.add(getKioskPackageName(controlPackageName));      
			firstPartyApps.add(getLenovoKioskPackageName());
			firstPartyApps.add(getGenericRemoteControlPackageName());
			firstPartyApps.add(getNetworkExtensionPackageName());      
		}
		return firstPartyApps;
	}
	
	/**
	 * False for a null context or before the callbacks are registered; after that it reflects the
	 * last pause, resume or stop.
	 */
	public static boolean isAppInForeground(final Context context) {
		if (context == null) {
			return false;
		} else if (activityLifecycleCallbacks != null) {
			return !sAppInBackground;
		}
		return false;
	}
	
	/**
	 * Reads the started-minus-stopped counter, which changes only once the callbacks are
	 * registered.
	 */
	public static boolean isAppVisible() {
		return (sForegroundActivityCount > 0);
	}
	
	/**
	 * Checks the package through the native helper.
	 */
	public static boolean isPackageValid(Context context, String packageName) {
		return sMaaS360AppUtilsNative.isValid(context, packageName);
	}
	
	/**
	 * Exact match against this control's launcher only; the Lenovo kiosk package returns false.
	 */
	public static boolean isKioskPackageName(String packageName, String controlPackageName) {
		return (getKioskPackageName(controlPackageName).equals(packageName));
	}
	
	/**
	 * Registers a single callbacks object per process; later calls, even with another Application,
	 * do nothing because the static field is already set.
	 */
	public static void registerActivityLifeCycleCallbacks(Application application) {
		if (application == null) {
			Logger.error(loggerName, "Application is null");
			return;
		}
		
		if(activityLifecycleCallbacks == null) {
			activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
				
				@Override
				public void onActivityStopped(Activity activity) {
					Logger.debug(loggerName, "activity stopped : ", activity.toString());
					// Example trace across a switch from activity A to B: A resumed makes the
					// pause count -1, A paused makes it 0, B resumed makes it -1, then A stopped
					// sees -1 and keeps the app in the foreground. B paused then gives 0, and B
					// stopped sees 0 and marks the app as in the background.
					final boolean isAppInBackground = (sBackgroundActivityCount >= 0);
					sAppInBackground = isAppInBackground;
					sForegroundActivityCount--;
					Logger.debug(loggerName, "App in background : " + isAppInBackground);
				}
				
				@Override
				public void onActivityStarted(Activity arg0) {
					sForegroundActivityCount++;
				}
				
				@Override
				public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {}
				
				@Override
				public void onActivityResumed(Activity activity) {
					Logger.debug(loggerName, "activity resumed : ", activity.toString());
					// A resume cancels the preceding pause, so the count is -1 while an activity
					// sits resumed.
					sBackgroundActivityCount--;
					sAppInBackground = false;
				}
				
				@Override
				public void onActivityPaused(Activity activity) {
					Logger.debug(loggerName, "activity paused : ", activity.toString());
					sAppInBackground = true;
					sBackgroundActivityCount++;
				}
				
				@Override
				public void onActivityDestroyed(Activity arg0) {}
				
				@Override
				public void onActivityCreated(Activity arg0, Bundle arg1) {}
			};
			Logger.debug(loggerName, "Registering activity callbacks");
			application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
		}
	}
	
}
