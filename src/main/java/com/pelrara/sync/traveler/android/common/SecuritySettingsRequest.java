package com.pelrara.sync.traveler.android.common;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DeviceAdmin;

import java.util.Hashtable;
import java.util.Iterator;


/**
 * Posts the device's security capabilities to the server under the action setSecurity.
 */
public class SecuritySettingsRequest extends ServerRequestBase {

	public SecuritySettingsRequest(ConnectionSettings connectivityConfig) {
		super(connectivityConfig);
	}

	
    /**
     * Every value is a string. When MDM manages security, devCinactivity is never set. Encryption
     * and complex-password keys are set on every path.
     */
    private Hashtable buildSecurityParams() {
        Hashtable securityParams = new Hashtable();
        // Version number.
        securityParams.put("devCver", "2");

         // If MDM is active, then set all security parameters as supported.
         if (MDM.instance().isMdmManagingSecurity()) {
             // Password enabled (0 or 1)
             securityParams.put("devCpwEnable", "1");
             // Wipe local enabled (0 or 1)
             securityParams.put("devCwipeLocal", "1");
             // Error code
             securityParams.put("devCerrCode", "0");
         } else {
             // Precedence is MDM first, then an active device admin policy, then whether the
             // device is capable of one.
             if (DeviceAdmin.isPolicyActive(LoggableApplication.context)) {
                 // If MDM not active, then check if DA active.
                 securityParams.put("devCerrCode", "0");
                 if (DeviceAdmin.isActivePasswordSufficient(LoggableApplication.context)) {
                     securityParams.put("devCpwEnable", "1");
                 } else {
                     securityParams.put("devCpwEnable", "0");
                 }

                 // Device Admin can always do inactivity.
                 securityParams.put("devCinactivity", "1");

                 // Check to see if pwipeLocal is in device pref
                 if (EncryptedSharedPreferences.Companion.getInstance().contains("devPwipeLocal")) {
                     securityParams.put("devCwipeLocal", "1");
                 } else {
                     securityParams.put("devCwipeLocal", "0");
                 }
             } else {
                 securityParams.put("devCwipeLocal", "0");
                 if (!DeviceAdmin.isPolicyCapable(LoggableApplication.context)) {
                     // If device is incapable of DA, then set values to "not supported"
                     securityParams.put("devCerrCode", "1");
                     securityParams.put("devCpwEnable", "-1");
                     securityParams.put("devCinactivity", "-1");
                 } else {
                     // if DA enabled but device not activated, set values to "not activated"
                     securityParams.put("devCerrCode", "0");
                     securityParams.put("devCpwEnable", "0");
                     securityParams.put("devCinactivity", "0");
                 }
             }
         }

        // Device encryption
        securityParams.put("devCdeviceEncryptionSupport", "1");
        if (DeviceAdmin.isDeviceEncrypted(LoggableApplication.context)) {
            // Device is encrypted
            securityParams.put("devCdeviceEncrypted", "1");
        } else {
            // Device is not encrypted
            securityParams.put("devCdeviceEncrypted", "0");
        }

        // Complex password support and camera disable supported if device administrator is active or MDM manages security
        if (DeviceAdmin.isPolicyActive(LoggableApplication.context) || MDM.instance().isMdmManagingSecurity()) {
            // Complex password variations
            securityParams.put("devCcomplexPwSupport", "1");
            securityParams.put("devCBanCameraSupport", "1");
        } else {
            // Complex password variations
            securityParams.put("devCcomplexPwSupport", "0");
            securityParams.put("devCBanCameraSupport", "0");
        }

        return securityParams;
    }
    
	@Override
	protected String getPostRequestActionString() {
		return "setSecurity";
	}

	@Override
	protected String getPostRequestXML() {
        AppLogger.entry();

        StringBuilder result = new StringBuilder(256);

        result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        result.append("<!DOCTYPE profiledocument SYSTEM \"deviceConfig.dtd\" >");
        result.append("<profiledocument name=\"devprofile\">\n");

        Hashtable secHash = buildSecurityParams();

        // Hashtable iteration order is unspecified, so items appear in the XML in no fixed order.
        for (Iterator k = secHash.keySet().iterator(); k.hasNext();) {
            String secKey = (String)k.next();
            String secValue = (String)secHash.get(secKey);

            // Keys and values are written without XML escaping; every key and value built above is
            // a literal with no markup characters.
            String item = String.format("<item name='%s'><text>%s</text></item>\n",
                    secKey, secValue);
            result.append(item);
        }

        result.append("</profiledocument>\n");
        String resultString = result.toString();
        AppLogger.exit(resultString);
        return resultString;
	}

}
