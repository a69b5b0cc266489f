package com.pelrara.sync.client

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.pelrara.android.common.PermissionPromptHelper
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.android.common.Preferences

/**
 * The dangerous permissions the app's features need: contacts while contacts sync and export to
 * the device, the calendar while the device's calendars show beside these, and the settings that
 * ask for them (enabled, and not locked by the server or the device management).
 */
object VersePermissionsUtils {

    private val ALL = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.READ_CALENDAR, Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** True while the setting holds the value that turns its feature on. */
    fun preferenceEnabled(prefs: SharedPreferences, preference: String, valueWhenEnabled: String): Boolean =
        valueWhenEnabled == prefs.getString(preference, null)

    fun preferenceEnabled(prefs: SharedPreferences, preference: String, valueWhenEnabled: Boolean): Boolean =
        prefs.contains(preference) && prefs.getBoolean(preference, !valueWhenEnabled) == valueWhenEnabled

    /** False for a setting the server or the device management locks ($MergedLocked). */
    fun isNotLocked(preference: String): Boolean {
        val locked = app.prefs.EncryptedSharedPreferences.getInstance().getString(Preferences.LOCKED_SETTINGS_LIST, null)
        return TextUtils.isEmpty(locked) || !locked!!.split(":").contains(preference)
    }

    /** The permissions the enabled features need and the user has not granted yet. */
    fun generateAllRequiredDangerousPermissionsList(context: Context, prefs: SharedPreferences): Array<String> {
        val needed = ArrayList<String>()
        if (prefs.getBoolean(Preferences.SYNC_CONTACTS, false) && "true" == prefs.getString(Preferences.EXPORT_CONTACTS_TO_OS, "true")) {
            needed.add(Manifest.permission.READ_CONTACTS)
            needed.add(Manifest.permission.WRITE_CONTACTS)
        }
        if ("true" == prefs.getString(Preferences.INTEGRATE_OS_CALENDARS_SERVER_PREF, "false")) {
            needed.add(Manifest.permission.READ_CALENDAR)
        }
        return needed.filter { !PermissionPromptHelper.isPermissionGranted(context, it) }.toTypedArray()
    }

    @JvmStatic
    fun shouldLaunchPermissionsDuringInitialConfig(context: Context, prefs: SharedPreferences): Boolean =
        generateAllRequiredDangerousPermissionsList(context, prefs).isNotEmpty()

    /** A table of the permissions and whether each is granted, for problem reports. */
    @JvmStatic
    fun getPermissionsHTMLInfo(): String {
        val context = LoggableApplication.context
        val html = StringBuilder("<table border=1><tr><th>Permission</th><th>Granted</th></tr>")
        for (permission in ALL) {
            html.append("<tr><td>").append(permission).append("</td><td>")
                .append(PermissionPromptHelper.isPermissionGranted(context, permission)).append("</td></tr>")
        }
        return html.append("</table>").toString()
    }
}
