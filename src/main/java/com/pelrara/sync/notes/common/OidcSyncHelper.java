package com.pelrara.sync.notes.common;

import android.content.SharedPreferences;
import android.util.Xml;

import androidx.annotation.NonNull;

import app.prefs.EncryptedSharedPreferences;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.android.common.Configuration;
import com.pelrara.sync.traveler.android.common.ConnectionSettings;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.mail.MailUtilities;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Helper object for OIDC re-authentication: detects a changed user name in the
 * server configuration and triggers a sync through the Controller.
 */
public final class OidcSyncHelper {

    public static final OidcSyncHelper INSTANCE = new OidcSyncHelper();

    private OidcSyncHelper() {
    }

    /**
     * Clear user email addresses cached in MailUtilities.
     */
    public void clearUserEmails() {
        // Cached addresses belong to the previous user name, so they are dropped after a name
        // change.
        MailUtilities.INSTANCE.setUserEmailAddresses(null);
    }

    /**
     * Read the current display name (username) from SharedPreferences.
     * The display name is stored as devPuserName property.
     *
     * @param prefs The SharedPreferences instance to read from
     * @return The current display name, or empty string if not found
     */
    @NonNull
    public String readDevUserName(@NonNull SharedPreferences prefs) {
        return prefs.getString("devPuserName", "");
    }

    /**
     * Parse display name with devPuserName from config XML.
     *
     * @param configXML The XML string from the config response
     * @return The user's display name, or empty string if not found
     */
    @NonNull
    public String parseDevUserName(String configXML) {
        String devPUserName = "";
        // configXML must not be null, because StringReader rejects null. On an IO or parse error
        // the result stays the empty string.
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(configXML));
            // search for
            // <property name="devPuserName">userName</property>
            // in config xml
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                // Matches the first start tag of any element whose name attribute is devPuserName,
                // not only property elements.
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (parser.getAttributeValue(null, "name") != null) {
                        String propName = parser.getAttributeValue(null, "name");
                        if (Objects.equals(propName, "devPuserName")) {
                            // get the value
                            parser.next();
                            parser.next();
                            devPUserName = parser.getText();
                            break;
                        }
                    }
                }
                parser.next();
            }
        } catch (IOException e) {
            AppLogger.Companion.traceThrowable(e);
        } catch (XmlPullParserException e) {
            AppLogger.Companion.traceThrowable(e);
        }
        return devPUserName;
    }

    /**
     * Check if display name changed and replace data if needed.
     * Returns true if name changed (and data was replaced), false otherwise.
     */
    public boolean replaceDataIfNameChanged(@NonNull StringBuilder response, @NonNull Configuration activeConfig) {
        // Parse the display name from the response
        String responseString = response.toString();
        String devPUserName = parseDevUserName(responseString);

        // Get current display name
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        String oldDevPUserName = readDevUserName(prefs);

        // Compare names
        boolean nameChanged = !Objects.equals(oldDevPUserName, devPUserName);

        // A response without devPuserName parses to the empty string. With a stored name, that
        // counts as a change and triggers replacement.
        if (nameChanged) {
            // Replace data
            AppLogger.Companion.traceMessage(
                    "OIDC: User display name has changed from '" + oldDevPUserName + "' to '" + devPUserName + "', replace data needed");
            // The full response is applied to the device before the new name is stored and the
            // cached emails are cleared.
            activeConfig.processXMLToDevice(response.toString());
            prefs.edit().putString("account.username", devPUserName).apply();
            clearUserEmails();
            return true;
        }
        return false;
    }

    /**
     * Validate user and trigger sync after re-authentication.
     * Reads the updated configuration from the server and triggers a sync,
     * a slow sync if the user name has changed.
     */
    public void validateUserAndTriggerSync() {

        AppLogger.Companion.traceMessage("OIDC: validateUserAndTriggerSync");

        // Get config
        ConnectionSettings connectionSettings = new ConnectionSettings();
        // Settings are loaded fresh on each call, so the request uses the connection settings
        // stored now.
        connectionSettings.load(LoggableApplication.Companion.getContext(), EncryptedSharedPreferences.Companion.getInstance());
        Configuration config = new Configuration(connectionSettings);

        StringBuilder response = new StringBuilder();
        boolean replaceDataDone = false;

        // A non-200 result or an empty body skips the name check. A sync is still triggered below,
        // just not a slow one.
        int result = config.submitGetRequest(response);
        if (result == HttpURLConnection.HTTP_OK && response.length() > 0) {
            replaceDataDone = replaceDataIfNameChanged(response, config);
        }

        // Trigger explicit sync using Controller
        AppLogger.Companion.traceMessage("OIDC: Triggering sync after re-authentication. shouldReplaceData=" + replaceDataDone);

        java.util.EnumSet<com.pelrara.sync.traveler.android.service.SyncItemType> syncTypes =
                java.util.EnumSet.allOf(com.pelrara.sync.traveler.android.service.SyncItemType.class);
        final int SYNC_ITEM = 1;

        // A slow sync happens only when the name changed and device data was replaced. All item
        // types are included either way.
        if (replaceDataDone) {
            Controller.Companion.signalSlowSync(SYNC_ITEM, syncTypes);
        } else {
            Controller.Companion.signalSyncInternal(SYNC_ITEM, syncTypes);
        }
    }
}
