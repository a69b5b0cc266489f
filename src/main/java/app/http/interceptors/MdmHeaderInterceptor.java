/*
 * When the device is managed, adds device-management headers to the request: the device id, the
 * management package id, an app id taken from this app's package name, any extra headers MDM
 * supplies, and a default Accept-Language. Unmanaged devices get nothing. The app id is looked up
 * once and kept in a static field that all instances share.
 */
package app.http.interceptors;

import android.content.Context;
import android.text.TextUtils;

import com.pelrara.android.common.IntentFlags;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;

import java.util.Map;

import app.http.AppState;
import app.http.HttpContext;
import app.http.HttpRequest;
import app.http.HttpUtils;

public class MdmHeaderInterceptor extends BaseInterceptor {
	
	/**
	 * Set on the first lookup. An unrecognised package caches an empty string, so the warning in
	 * appIdForPackage is logged only once while the value stays cached.
	 */
	private static String cachedAppId;

	public MdmHeaderInterceptor(AppState config) {
		super(config);
	}
	
	public static void addMdmHeaders(HttpRequest request) {
    	// Extra MDM headers depend only on intent flag 4, not on whether the device is managed.
    	if (IntentFlags.hasFlag(4)) {
	    	MDM mdm = MDM.instance();
	    	
	    	for (Map.Entry<String, String> entry : mdm.getHttpRequestHeaders().entrySet()) {
	    		request.addHeader(entry.getKey(), entry.getValue());
	    		AppLogger.trace("MdmHeaderRequestInterceptor added custom headers: %s = %s", entry.getKey(), entry.getValue());
	    	}
    	}
	}
	
	private static String getAppId(Context context) {
		if (cachedAppId == null)
			cachedAppId = appIdForPackage(context.getPackageName());
		return cachedAppId;
	}
	
	static String appIdForPackage(String packageName) {
		// Maps a fixed set of package names to ids, and several package variants share one id. Any
		// other name logs a warning and returns an empty string.
		switch(packageName) {
		case "com.ibm.lotus.connections.mobile":
		case "com.ibm.lotus.connections.mobile.citrix":
		case "com.ibm.lotus.connections.mobile.airwatch":
		case "com.ibm.lotus.connections.mobile.good":
			return "APP_ID_1";
		case "com.pelrara.sync.traveler":
			return "APP_ID_2";
		case "com.ibm.android.sametime":
			return "APP_ID_3";
		case "com.ibm.android.sametime.meetings":
			return "APP_ID_4";
		default:
			AppLogger.warning("Could not determine IBM-APP-ID");
			return "";
		}
	}
	
	@Override
	public void applyHeaders(HttpRequest request, HttpContext context) {
		MDM mdm = MDM.instance();
		if (mdm.isMDMManaged()) {
			String deviceId = mdm.getMdmDeviceId();
			String mdmHeaderId = mdm.getMdmHttpHeaderPackageId();
			String appId = getAppId(getConfig().getContext());
			
			// Only the hash of the device id goes to the log, not the id itself. A null id is
			// logged as empty.
			AppLogger.trace("deviceId=#%s, mdmPackage=%s, appId=%s", 
					deviceId == null ? "" : deviceId.hashCode(), mdmHeaderId, appId);
			// Null ids become empty values, so both headers are always present on managed
			// requests.
			request.addHeader("IBM-DEVICE-ID", deviceId == null ? "" : deviceId)
				.addHeader("IBM-MDM-ID", mdmHeaderId == null ? "" : mdmHeaderId);
			// The app-id header is left out when the package was not recognised.
			if (!TextUtils.isEmpty(appId))
				request.addHeader("IBM-APP-ID", appId);
			MdmHeaderInterceptor.addMdmHeaders(request);
			
			// Added only if no earlier step set Accept-Language.
			if (!request.containsHeader("Accept-Language"))
				request.addHeader("Accept-Language", HttpUtils.getDefaultLocaleHeader());
		}
	}
}
