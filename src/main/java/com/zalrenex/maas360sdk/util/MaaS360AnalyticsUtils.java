package com.zalrenex.maas360sdk.util;

import android.content.Context;
import android.database.Cursor;

import com.zalrenex.maas360.android.dlpsdk.MaaS360SecureApplication;
import com.zalrenex.maas360.android.ipc.model.analytics.AnalyticsData;
import com.zalrenex.maas360.android.ipc.model.analytics.EventData;
import com.zalrenex.maas360.android.ipc.model.analytics.SessionData;
import com.zalrenex.maas360.android.ipc.model.analytics.SettingData;
import com.zalrenex.maas360.logging.Logger;
import com.zalrenex.maas360sdk.core.MaaS360Core;
import com.zalrenex.maas360sdk.exception.SdkException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is the utility class for everything related to analytics
 * 
 *
 */
public class MaaS360AnalyticsUtils {

    private static final String TAG = MaaS360AnalyticsUtils.class.getSimpleName();
    
    private static boolean isAPIUsageCountEnabled = true;
    /**
     * This call will return analytics data collected by agent
     */
    public static AnalyticsData getAnalyticsData() throws SdkException {
        
        MaaS360Core maaS360Core = MaaS360Core.getInstance(false);
        if (maaS360Core.isInitialized()) {
            try {
            // Get all the persisted settings data if there is one
            List<SettingData> settingsData = getSettingsData(maaS360Core.getSettingsCursor());
            if (null == settingsData) {
                settingsData = new ArrayList<SettingData>();
            }
            settingsData.add(getPayloadForAppCategory(maaS360Core.getContext()));
            settingsData.add(getPayloadForAppSDKVersion());
            
            List<SessionData> sessionsData = getSessionsData(maaS360Core.getSessionsCursor());
            List<EventData> eventsData = getEventsData(maaS360Core.getEventsCursor());

            return new AnalyticsData(settingsData, sessionsData, eventsData);
            } catch (IllegalAccessException e) {
               Logger.error(TAG, e, "Exception while collecting SDK data");
               return null;
            }
                
        } else {
            Logger.warn(TAG, "Analytics is not initialized, so skip collecting analytics data");
            return null;
        }
    }

    /**
     * Get all the persisted settings data if there is one
     *
     * @param cursor Contains settings data to be read
     */
    private static List<SettingData> getSettingsData(Cursor cursor) {
        List<SettingData> settingsData = null;
        try {
        
            if (null != cursor && cursor.getCount() != 0) {
                int nameIndex = cursor.getColumnIndex("settings_name");
                int valueIndex = cursor.getColumnIndex("settings_value");
    
                if (nameIndex == -1 || valueIndex == -1) {
                    Logger.warn(TAG, "Change in the settings database, agent can't read settings db");
                    cursor.close();
                } else {
                    settingsData = new ArrayList();
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(nameIndex);
                        String value = cursor.getString(valueIndex);
                        settingsData.add(new SettingData(name, value));
                    }
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return settingsData;
    }

    /**
     * Get all the persisted session data if there is one
     *
     * @param cursor Contains session data
     */
    private static List<SessionData> getSessionsData(Cursor cursor) {
        List<SessionData> sessionsData = null;
        try {
        
            if (null != cursor && cursor.getCount() != 0) {
                int dateIndex = cursor.getColumnIndex("session_date");
                int nameIndex = cursor.getColumnIndex("session_name");
                int countIndex = cursor.getColumnIndex("session_count");
                int durationIndex = cursor.getColumnIndex("session_duration");
    
                if (dateIndex == -1 || nameIndex == -1 || countIndex == -1 || durationIndex == -1) {
                    Logger.warn(TAG, "Change in the Sessions database, agent can't read Sessions db");
                    cursor.close();
                } else {
                    sessionsData = new ArrayList();
                    while (cursor.moveToNext()) {
                        String date = cursor.getString(dateIndex);
                        String name = cursor.getString(nameIndex);
                        int count = cursor.getInt(countIndex);
                        long duration = cursor.getLong(durationIndex);
                        sessionsData.add(new SessionData(date, name, count, duration));
                    }
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return sessionsData;
    }

    /**
     * Get all the persisted event data if there is one
     *
     * @param cursor Contains event data
     */
    private static List<EventData> getEventsData(Cursor cursor) {
        List<EventData> eventData = null;
        try {
            if (null != cursor && cursor.getCount() != 0) {
                int dateIndex = cursor.getColumnIndex("event_date");
                int nameIndex = cursor.getColumnIndex("event_name");
                int countIndex = cursor.getColumnIndex("event_count");
    
                if (dateIndex == -1 || nameIndex == -1 || countIndex == -1) {
                    Logger.warn(TAG, "Change in the Sessions database, agent can't read Sessions db");
                    cursor.close();
                } else {
                    eventData = new ArrayList<EventData>();
                    while (cursor.moveToNext()) {
                        String date = cursor.getString(dateIndex);
                        String name = cursor.getString(nameIndex);
                        int count = cursor.getInt(countIndex);
                        eventData.add(new EventData(date, name, count));
                    }
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return eventData;

    }

    /**
     * This call will be used delete all the analytics data collected by agent
     */
    public static void deleteAnalyticsData() throws SdkException, IllegalAccessException {

        MaaS360Core maaS360Core = MaaS360Core.getInstance(false);
        maaS360Core.deleteData();
    }

    /**
     * This call will be used to mark count for internal API usage in SDK
     * @param eventName event name to be captured
     */
    public static void logAPIUsageEvent(String eventName) {
        
        try {
        MaaS360Core core = MaaS360Core.getInstance(false);
                    // Analytics cross check for library usage
        if (isAPIUsageCountEnabled
                && core.getConfiguration().isCountingEnabled()
                && core.isInitialized()) {
            core.logEvent(eventName);
        }
        } catch (SdkException e) {
            // Skipped when the SDK is not activated.
            Logger.warnWithDetail(TAG, "SDK not activated for event: " + eventName, e.getMessage());
        } catch (IllegalAccessException e) {
            // will happen when trying to access without SDK initialization.
            Logger.warnWithDetail(TAG, "Trying to log event without initializing sdk for event: " + eventName, e.getMessage());
        }
    }
    
    
    /**
     * Categorizes the app as wrapped or not and as Worklight app or not.
     * Returns the generated SettingData object.
     * @param context reference for the current context
     * @return preselected settingData object pertaining to the current app
     */
    private static SettingData getPayloadForAppCategory(Context context) {
        MaaS360SecureApplication application = MaaS360SecureApplication.getInstance();
        String keyValue = null;
        if (application != null && application.isWrapped() && isWorklightApp(context)) {
            keyValue = "WrappedWorklightApp";
        } else if (application != null && application.isWrapped()) {
            keyValue = "WrappedApp";
        } else if (isWorklightApp(context.getApplicationContext())) {
            keyValue = "WorklightApp";
        } else {
            keyValue = "NormalSDKApp";
        }
        return new SettingData("App Category", keyValue);
    }
    
    
    /**
     * Checks if the Application using the SDK has the "wlclient.properties" which is specific to the Worklight Apps.
     * 
     * @param context
     *            reference for the current context
     * @return boolean stating whether the app is worklight specific or not
     * 
     */
    private static boolean isWorklightApp(Context context) {
        boolean isWorkLight = false;
        try {
            isWorkLight = Arrays.asList(context.getAssets().list("")).contains("wlclient.properties");
        } catch (IOException e) {
            // IGNORE
        }
        return isWorkLight;
    }


    /**
     * @param isAPIUsageCountEnabled the isAPIUsageCountEnabled to set.
     */
    public static void setIsAPIUsageCountEnabled(boolean isAPIUsageCountEnabled) {
        MaaS360AnalyticsUtils.isAPIUsageCountEnabled = isAPIUsageCountEnabled;
    }
    
    private static SettingData getPayloadForAppSDKVersion() {
        return new SettingData("SDK Version", String.valueOf(MaaS360SDK.getSDKVersion()));
    }
}
