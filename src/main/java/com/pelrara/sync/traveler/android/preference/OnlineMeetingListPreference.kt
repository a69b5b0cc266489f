/*
 * Fills a list preference with the online meetings stored in the Room database, and records both
 * the chosen value and that meeting's type in shared preferences. loadMeetings rebuilds the
 * entries each time the preference is attached or clicked. The change listener, bound on attach,
 * stores the new choice, looks up its type and reloads. The stored type controls the entry layout
 * and the summary: the value "DOMI" puts a fixed DOMI label first and replaces the summary.
 */
package com.pelrara.sync.traveler.android.preference

import android.content.Context
import android.preference.Preference
import android.preference.PreferenceManager
import android.util.AttributeSet
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.android.common.ui.preferences.EncryptedListPreference
import com.pelrara.sync.client.room.AppRoomDatabase
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.android.common.Utilities
import kotlinx.coroutines.runBlocking

class OnlineMeetingListPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : EncryptedListPreference(context, attrs) {

    companion object {
        @JvmStatic
        private fun onDefaultMeetingChanged(
            preference: OnlineMeetingListPreference,
            pref: Preference,
            newValue: Any?
        ): Boolean {
            // Writes the selection under the preference's own key before the list is rebuilt, so
            // loadMeetings reads the new value; a non-string value is stored as an empty string.
            preference.sharedPreferences?.edit()?.run {
                putString(preference.key, newValue as? String ?: "")
                apply()
            }

            val db = AppRoomDatabase.getInstance()
            // Blocks the calling thread until the DAO returns. A meeting matches when its name or
            // its type equals the new value, which also resolves entries labelled by type; with no
            // match the stored type becomes empty.
            val meetings = runBlocking { db.onlineMeetingDao().getAll() }
            val defaultMeeting = meetings.find {
                (it.name == newValue || it.type == newValue)
            }
            val defaultMeetingType = defaultMeeting?.type ?: ""
            preference.sharedPreferences?.edit()?.run {
                // Example: choosing "B" for a meeting named B of type T2 stores "T2" here, and
                // choosing a meeting of type DOMI stores "DOMI", which loadMeetings and getSummary
                // check.
                putString("devPOLMDefaultMeetingType", defaultMeetingType)
                apply()
            }

            preference.loadMeetings()
            // Returning true accepts the change, so the base preference applies the new value as
            // well.
            return true
        }
    }

    private fun loadMeetings() {
        // Until registration the existing entries are left unchanged.
        if (!Utilities.isRegistered()) return

        try {
            val db = AppRoomDatabase.getInstance()
            val meetings = runBlocking { db.onlineMeetingDao().getAll() }
            // Re-enabled on every load, so a preference disabled by an earlier empty or failed
            // load recovers once meetings exist.
            this@OnlineMeetingListPreference.isEnabled = true

            val defaultMeetingId = sharedPreferences?.getString(key, "")
            val defaultMeetingType = sharedPreferences?.getString("devPOLMDefaultMeetingType", "")

            if (defaultMeetingType == "DOMI") {
                // The DOMI entry comes first and keeps the stored value
                val domiMeetingName = context.getString(TravelerResourceIds.DOMI_meeting)
                // DOMI meetings are left out because the first entry already stands for the stored
                // DOMI choice; its value is the stored selection rather than a label.
                val otherMeetings = meetings.filter { it.type != "DOMI" }

                // Labels fall back from name to type to "Unknown", and the same strings are used
                // as entry values.
                val entries = otherMeetings.map { it.name ?: it.type ?: "Unknown" }.toTypedArray()

                this@OnlineMeetingListPreference.setEntries(arrayOf(domiMeetingName) + entries)
                this@OnlineMeetingListPreference.setEntryValues(arrayOf(defaultMeetingId ?: "") + entries)
                // Keeps the stored selection checked, matching the value of the first entry.
                this@OnlineMeetingListPreference.setValue(defaultMeetingId)
            } else if (meetings.isNotEmpty()) {
                val entries = meetings.map { it.name ?: it.type ?: "Unknown" }.toTypedArray()

                this@OnlineMeetingListPreference.setEntries(entries)
                this@OnlineMeetingListPreference.setEntryValues(entries)
            } else {
                // With no meetings, one setup hint with an empty value is shown and the preference
                // is disabled.
                this@OnlineMeetingListPreference.setEntries(arrayOf(context.getString(TravelerResourceIds.please_complete_the_setup_to_continue)))
                this@OnlineMeetingListPreference.setEntryValues(arrayOf(""))
                this@OnlineMeetingListPreference.isEnabled = false
            }
        } catch (e: Exception) {
            AppLogger.traceException(e, "Error loading online meetings for preference")
            // Any failure leaves a single disabled error entry in place of the list.
            this@OnlineMeetingListPreference.setEntries(arrayOf(context.getString(TravelerResourceIds.error_loading_meetings)))
            this@OnlineMeetingListPreference.setEntryValues(arrayOf(""))
            this@OnlineMeetingListPreference.isEnabled = false
        }
    }

    private fun bindChangeListener() {
        this.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { pref, newValue ->
            onDefaultMeetingChanged(this, pref, newValue)
        }
    }

    override fun getSummary(): CharSequence? {
        // Reads the stored type on each call, so the summary follows a change without an explicit
        // refresh.
        val defaultMeetingType = sharedPreferences?.getString("devPOLMDefaultMeetingType", "")
        return if (defaultMeetingType == "DOMI") {
            context.getString(TravelerResourceIds.DOMI_meeting)
        } else {
            super.getSummary()
        }
    }

    override fun onAttachedToHierarchy(preferenceManager: PreferenceManager?) {
        super.onAttachedToHierarchy(preferenceManager)
        // sharedPreferences, which loadMeetings reads, is only available once a preference manager
        // is attached, so loading and binding happen here.
        loadMeetings()
        bindChangeListener()
    }

    override fun onClick() {
        // Reloads before super.onClick opens the list, so the choices match the database at the
        // time of the click.
        loadMeetings()
        super.onClick()
    }
}
