package com.pelrara.sync.traveler.android.common

import android.app.usage.UsageStatsManager
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import app.prefs.EncryptedSharedPreferences
import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.DarkModeHelper
import com.pelrara.sync.TSS.Util.HtmlStringUtil
import com.pelrara.sync.client.Email
import com.pelrara.sync.client.Recipient
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.TravelerResourceIds

/**
 * Stateless helpers reached through the single object.
 */
object UtilitiesNext {

    /**
     * Returns an empty string below Android 9, when the usage stats service is unavailable, or for
     * an unmapped bucket.
     */
    fun getAppStandbyBucket(): String {
        var bucketName = ""
        if (CommonUtil.isAndroid9()) {
            val usageStatsManager = LoggableApplication.Companion.getInstance()
                .getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager?
            if (usageStatsManager != null) {
                val bucketValue = usageStatsManager.appStandbyBucket
                // RESTRICTED (45) must be tested first. Divided by 10 it gives index 3 and would
                // be reported as RARE.
                if (bucketValue == UsageStatsManager.STANDBY_BUCKET_RESTRICTED) {
                    bucketName = "RESTRICTED"
                } else {
                    val buckets = arrayOf("ACTIVE", "WORKING_SET", "FREQUENT", "RARE")
                    // The platform buckets are multiples of 10 starting at ACTIVE = 10. For
                    // example FREQUENT = 30 gives 30 / 10 - 1 = 2. Values outside 10..49 fall
                    // outside 0..3 and leave the name empty.
                    val bucketIndex = bucketValue / 10 - 1
                    if (bucketIndex in 0..3) {
                        bucketName = buckets[bucketIndex]
                    }
                }
            }
        }
        return bucketName
    }

    /**
     * Skips null and empty entries. Returns an empty string when none is left or no argument is
     * given.
     */
    private fun firstNonEmpty(vararg values: String?): String {
        for (value in values) {
            if (!value.isNullOrEmpty()) {
                return value
            }
        }
        return ""
    }

    /**
     * An empty sender name is treated as the mock display name. Either way the name is then
     * replaced from the devPuserName preference, which defaults to the sender address.
     */
    fun getFromName(mail: Email): String {
        val mockName = LoggableApplication.Companion.getInstance().getString(TravelerResourceIds.mock_display_name)
        var fromName: String = mail.fromDisplayName
        if (fromName.isEmpty()) {
            fromName = mockName
        }
        if (mockName.equals(fromName, ignoreCase = true)) {
            val fromAddress = mail.fromRecipient.emailAddress
            // String.valueOf turns a null preference value into the text "null" instead of
            // throwing.
            val puserName = EncryptedSharedPreferences.getInstance().getString("devPuserName", fromAddress).toString()
            // A distinguished name is reduced to its display name; anything else is used as is.
            fromName = if (HtmlStringUtil.isHierarchicalName(puserName)) Utilities.parseUserDisplayName(puserName) else puserName
        }
        return fromName
    }

    /**
     * Takes the first non-empty name among To, Cc and Bcc. A comma-joined list is cut down to its
     * first entry before the mock-name check.
     */
    fun getToName(mail: Email): String {
        val mockName = LoggableApplication.Companion.getInstance().getString(TravelerResourceIds.mock_display_name)
        var toName = firstNonEmpty(mail.toDisplayName, mail.ccDisplayName, mail.bccDisplayName)
        if (toName.contains(",")) {
            toName = parseFirstRecipientName(toName)
        }
        if (mockName.equals(toName, ignoreCase = true)) {
            // Here the fallback is the To address, even when the name came from Cc or Bcc.
            val puserName = EncryptedSharedPreferences.getInstance().getString("devPuserName", mail.toEmailAddress).toString()
            toName = if (HtmlStringUtil.isHierarchicalName(puserName)) Utilities.parseUserDisplayName(puserName) else puserName
        }
        return toName
    }

    /**
     * Lists are checked in argument order, and the first address of the first non-empty list is
     * returned. All lists empty gives an empty string.
     */
    fun firstEmailAddress(vararg listOfRecipients: List<Recipient>): String {
        for (recipients in listOfRecipients) {
            if (recipients.isNotEmpty()) {
                return recipients[0].emailAddress
            }
        }
        return ""
    }

    /**
     * Joins the non-empty To, Cc and Bcc names with ", ". All three empty gives an empty string.
     */
    fun joinDisplayNames(mail: Email): String =
        listOf(mail.toDisplayName, mail.ccDisplayName, mail.bccDisplayName)
            .filter { !it.isNullOrEmpty() }
            .joinToString(", ")

    /**
     * Splits on commas, drops trailing empty parts and returns the first part. "Ann,Bob" gives
     * "Ann". An input such as ",," has no non-empty part and is returned unchanged.
     */
    private fun parseFirstRecipientName(recipientName: String): String {
        val names = Regex(",").split(recipientName, 0).dropLastWhile { it.isEmpty() }
        return if (names.isEmpty()) recipientName else names[0]
    }

    /**
     * Falls back to the default unless the key is actually stored.
     */
    fun getDevPrefInt(key: String, defaultValue: Int): Int {
        val securePreferences = EncryptedSharedPreferences.getInstance()
        return if (!securePreferences.contains(key)) defaultValue else securePreferences.getInt(key, defaultValue)
    }

    /**
     * -1 means no stored preference (it equals MODE_NIGHT_FOLLOW_SYSTEM), so the system theme
     * decides. Any other stored mode counts as dark only when it is MODE_NIGHT_YES.
     */
    @Composable
    fun isVerseInDarkTheme(): Boolean {
        val themePref = EncryptedSharedPreferences.getInstance().getInt("devPThemePref", -1)
        return if (themePref != -1) themePref == AppCompatDelegate.MODE_NIGHT_YES else isSystemInDarkTheme()
    }

    /**
     * Never throws to the caller. Any failure to open or read the asset becomes an error message
     * returned as the text.
     */
    fun readLicenseText(): String =
        try {
            LoggableApplication.Companion.getInstance().assets.open("license/LA_en")
                .bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (ex: Exception) {
            "Error loading license text: $ex"
        }

    /**
     * With nothing stored, -1 passes follow-system mode to both the helper and AppCompat.
     */
    fun applyThemePreference() {
        val themePref = EncryptedSharedPreferences.getInstance().getInt("devPThemePref", -1)
        DarkModeHelper.setForcedMode(themePref)
        AppCompatDelegate.setDefaultNightMode(themePref)
    }
}
