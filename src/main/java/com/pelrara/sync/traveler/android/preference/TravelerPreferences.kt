/*
 * Shows the app's settings as headers and preference fragments, keeps each preference's summary
 * and enabled state in step with an encrypted SharedPreferences store, and reacts to individual
 * setting changes. On start the activity waits for AppCrypto, records which preferences begin
 * disabled, loads the locked key list, registers itself as a change listener and refreshes
 * summaries and screen rules. Stopping the activity unregisters the listener. Each change is moved
 * to the UI thread and applied to the current fragment's screen by onPreferenceChanged, which ends
 * by posting a message that makes RefreshHandler redraw that screen's adapter. Peak sync times are
 * stored as minutes since midnight and edited either through a time-picker activity (request codes
 * 1234 and 1235) or through dialogs 0 and 1. The companion state (prefs, context, mergedKeys,
 * disabledKeys) is static, so every instance and every static helper shares it.
 */
package com.pelrara.sync.traveler.android.preference

import app.prefs.EncryptedSharedPreferences
import accounts.AccountsManager
import app.crypto.AppCrypto
import com.pelrara.android.common.AppUtils
import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.DarkModeHelper
import com.pelrara.android.common.DateUtils
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.android.common.mdm.MDM
import com.pelrara.android.common.ui.preferences.EncryptedListPreference
import com.pelrara.sync.client.CalendarStoreNext
import com.pelrara.sync.client.ContactsDatabase
import com.pelrara.sync.client.EmailStore
import com.pelrara.sync.client.ToDoStore
import com.pelrara.sync.client.TravelerNotificationManager
import com.pelrara.sync.client.room.AppRoomDatabase
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.ArrayIds
import com.pelrara.sync.traveler.ColorIds
import com.pelrara.sync.traveler.LotusTraveler
import com.pelrara.sync.traveler.StyleIds
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.XmlIds
import com.pelrara.sync.traveler.android.common.Configuration
import com.pelrara.sync.traveler.android.common.FeatureFlags
import com.pelrara.sync.traveler.android.common.AccountSwitcher
import com.pelrara.sync.traveler.android.common.Preferences
import com.pelrara.sync.traveler.android.common.PushRegistrationHelper
import com.pelrara.sync.traveler.android.common.UtilitiesNext
import com.pelrara.sync.traveler.android.common.Utilities
import com.pelrara.sync.traveler.android.launch.CheckedAppCompatPreferenceActivity
import com.pelrara.sync.traveler.calendar.CalendarUtilities
import com.pelrara.sync.traveler.timepicker.ComposeTimePickerActivity
import android.app.Dialog
import android.app.Fragment
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.preference.CheckBoxPreference
import android.preference.DialogPreference
import android.preference.EditTextPreference
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceActivity.Header
import android.preference.PreferenceCategory
import android.preference.PreferenceFragment
import android.preference.PreferenceGroup
import android.preference.PreferenceScreen
import android.preference.RingtonePreference
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.MenuItem
import android.view.View
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale
import java.util.StringTokenizer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

open class TravelerPreferences
    : CheckedAppCompatPreferenceActivity(),
        SharedPreferences.OnSharedPreferenceChangeListener,
        PreferenceFragment.OnPreferenceStartFragmentCallback
{

    // Holds the to-do list preference only while the to-do store grants access.
    // attachTodoPreference sets it back to null for any other type or when access is denied.
    var todoPreference: TodoNumericLongListPreference? = null
    // Set from the "callFromConfiguration" intent extra in onChecksPassed. Only when it is true
    // does enableServerPreferences unlock the server port and servlet entries.
    private var callFromConfiguration = false
    // A UTC calendar reused as scratch space. Each user clears it and then adds a minute count, so
    // 1020 becomes 17:00 for formatting or for the picker. Because it is shared, it must always be
    // cleared before the add.
    private val calendar: Calendar = Calendar.getInstance(CalendarUtilities.TIMEZONE_UTC)
    // Created in onCheckedStart with its own UTC calendar, so the UTC scratch times format with no
    // zone shift. While it is null, the peak time summaries are set to null.
    private var timeFormat: DateFormat? = null
    // Created in onChecksPassed. Until then, onPreferenceChanged posts no redraw message.
    private var refreshHandler: Handler? = null

    // Stored by onPreferenceTreeClick when the clicked screen has the key "applications".
    private var applicationsScreen: PreferenceScreen? = null
    // The android.R.id.title view. tintTitleViews searches under it for header titles on tablets.
    private var titleView: View? = null
    // The header whose title matches the "preferenceScreenToShow" extra. onBuildHeaders chooses
    // it, applyHeaderExtras opens it, and onGetInitialHeader returns it in place of the default
    // header.
    private var initialHeader: Header? = null
    // The most recently attached PreferenceFragment. Change handling works on its screen, so
    // changes that arrive before any fragment is attached are dropped.
    private var currentFragment: PreferenceFragment? = null

    // Peak time pickers
    private var peakStartPref: Preference? = null
    // Looked up in onCheckedStart or replaced by setPeakPreferences. Clicks on these two
    // preferences open the time-picker activity, and a result is saved only while the matching
    // field is non-null.
    private var peakEndPref: Preference? = null

    // Listener for dialog id 0. It writes the start time only while peakStartPref is set.
    private val startTimeListener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
        peakStartPref?.let { savePeakTime("devPPeakStartTime", hourOfDay, minute) }
    }

    // Listener for dialog id 1. It writes the end time only while peakEndPref is set.
    private val endTimeListener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
        peakEndPref?.let { savePeakTime("devPPeakEndTime", hourOfDay, minute) }
    }

    // Replaces the two preferences that onPreferenceTreeClick and onActivityResult compare
    // against. Passing null for either one turns off time-picker handling for that end.
    fun setPeakPreferences(peakStart: Preference?, peakEnd: Preference?) {
        peakStartPref = peakStart
        peakEndPref = peakEnd
    }

    fun attachTodoPreference(pref: Preference?) {
        todoPreference = pref as? TodoNumericLongListPreference
        if (todoPreference != null) {
            if (!getToDoStore(LoggableApplication.getContext()).validateAccess()) {
                todoPreference = null
            } else {
                todoPreference?.loadEntries()
            }
        }
    }

    // Walks the group recursively and reapplies updateEnabledState to every descendant, so locked
    // keys end up disabled and keys missing from disabledKeys end up enabled. An empty group
    // returns at once.
    private fun disablePreferencesInGroup(group: PreferenceGroup) {
        val count = group.preferenceCount
        if (count <= 0) return
        for (i in 0 until count) {
            val pref = group.getPreference(i)
            pref?.let { updateEnabledState(it) }
            if (pref is PreferenceGroup) {
                disablePreferencesInGroup(pref)
            }
        }
    }

    private fun enableServerPreferences() {
        // Without the configuration flag, both server entries keep the state that the layout and
        // the lock rules gave them.
        if (!callFromConfiguration) return
        // Enable the https port and servlet prefs when opened from the configuration screen.
        preferenceManager.findPreference("server.https.port")?.apply {
            isEnabled = true
            isSelectable = true
        }
        preferenceManager.findPreference("server.servlet")?.apply {
            isEnabled = true
            isSelectable = true
        }
    }

    // Appends to views every view under titleView whose text matches the given text. While
    // titleView is null, views is left unchanged.
    private fun findTextViews(views: ArrayList<View>, text: String?) {
        titleView?.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
    }

    // Runs the stored int (0 when the key is missing) through Configuration.getNewPrefSize. Only a
    // changed result is written back, and the visible NumericListPreference is updated to match
    // it.
    private fun normalizeNumericPref(prefKey: String) {
        prefs?.let { prefs ->
            val currentVal = prefs.getInt(prefKey, 0)
            val normalizedVal = Configuration.getNewPrefSize(prefKey, currentVal)
            if (normalizedVal != currentVal) {
                prefs.edit().putInt(prefKey, normalizedVal).apply()
                // Safely obtain and set value
                val pref = findPreference(prefKey) as? NumericListPreference
                pref?.value = normalizedVal.toString()
            }
        }
    }

    // A long press on the header titled logUnlockHeaderTitle sets devPlogLAUnlocked and shows a
    // toast. Later long presses do nothing because isLogUnlocked then returns true.
    // applyScreenRules keeps the devPlogLA checkbox only once this flag is set.
    private fun handleUnlockTitle(title: String) {
        if (getString(TravelerResourceIds.logUnlockHeaderTitle) == title) {
            if (!isLogUnlocked()) {
                unlockLogging()
                showUnlockToast()
            }
        }
    }

    // Returns when onBuildHeaders found no matching header. Otherwise it opens that header at
    // position 0.
    private fun applyHeaderExtras() {
        val initialHeader = this.initialHeader ?: return
        // Copies the secondary screen and scroll target extras into the header's fragment
        // arguments before the header is opened, so the fragment receives them. When the header
        // has no argument bundle, the extras are dropped.
        intent.extras?.let { intentExtras ->
            if (intentExtras.containsKey("preferenceSecondaryScreenToShow")) {
                initialHeader.fragmentArguments?.putString(
                    "preferenceSecondaryScreenToShow",
                    intentExtras.getString("preferenceSecondaryScreenToShow")
                )
            }
            if (intentExtras.containsKey("preferenceToScrollTo")) {
                initialHeader.fragmentArguments?.putString(
                    "preferenceToScrollTo",
                    intentExtras.getString("preferenceToScrollTo")
                )
            }
        }
        onHeaderClick(initialHeader, 0)
    }

    // Gathers the views that match any of the five header titles and colors only the first one
    // found. It runs on every global layout pass of titleView on tablets.
    private fun tintTitleViews() {
        val titles = ArrayList<View>()
        findTextViews(titles, context.resources.getString(TravelerResourceIds.primaryHeaderTitle))
        findTextViews(titles, context.resources.getString(TravelerResourceIds.secondaryHeaderTitle))
        findTextViews(titles, context.resources.getString(TravelerResourceIds.tertiaryHeaderTitle))
        findTextViews(titles, context.resources.getString(TravelerResourceIds.additionalHeaderTitle))
        findTextViews(titles, context.resources.getString(TravelerResourceIds.logUnlockHeaderTitle))
        if (titles.isNotEmpty()) {
            (titles[0] as? TextView)?.setTextColor(context.getColor(ColorIds.headerTitleHighlight))
        }
    }

    // Kills the app's own process 3.5 seconds after logging is toggled, which leaves time for the
    // toast. The returned Boolean is whether the Runnable was queued.
    private fun scheduleProcessKill(): Boolean =
        Handler().postDelayed({ android.os.Process.killProcess(android.os.Process.myPid()) }, 3500L)

    // Reads devPlogLA after the change, so the toast reports the new state.
    private fun showLogToggleToast() {
        val toastId = if (isLogEnabled()) TravelerResourceIds.logEnabledToast else TravelerResourceIds.logDisabledToast
        Toast.makeText(this, toastId, Toast.LENGTH_LONG).show()
    }

    private fun showUnlockToast() {
        Toast.makeText(this, TravelerResourceIds.logUnlockedToast, Toast.LENGTH_LONG).show()
    }

    // The central change handler, run on the UI thread against the current fragment's screen. Null
    // inputs and keys that begin with "_" are ignored. The checks below run in order, and several
    // of them write further keys into the same store.
    private fun onPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        key: String?,
        screen: PreferenceScreen?
    ) {
        if (screen == null || sharedPreferences == null ||
            key == null || key.startsWith("_")
        ) return

        // Try to get regular pref, may be null
        val pref = screen.findPreference(key)
        // Only these three types have their summary rebuilt from the stored value here.
        if (pref is EditTextPreference || pref is ListPreference || pref is CheckBoxWithLongTextPreference) {
            updatePreferenceSummary(pref)
        }
        // For each ENABLED_KEY_MAPPING row whose first column equals the changed key, the new int
        // value is passed to saveEnabledKey. A missing value is read as -1.
        for (i in Preferences.ENABLED_KEY_MAPPING.indices) {
            val nomsgKey = Preferences.ENABLED_KEY_MAPPING[i][0]
            if (nomsgKey == key) {
                EncryptionPreferencesHelper.INSTANCE.saveEnabledKey(
                    nomsgKey,
                    sharedPreferences.getInt(key, -1),
                    sharedPreferences
                )
            }
        }
        // Value 1 turns enableGCM on. Value 3, any other value, and a missing value (read as -1)
        // all turn it off.
        if ("realTimeSyncOption" == key) {
            when (sharedPreferences.getInt("realTimeSyncOption", -1)) {
                1 -> sharedPreferences.edit().putBoolean("enableGCM", true).apply()
                3 -> sharedPreferences.edit().putBoolean("enableGCM", false).apply()
                else -> sharedPreferences.edit().putBoolean("enableGCM", false).apply()
            }
        }
        // A change to any peak setting or to the real-time option rebuilds the schedule summary
        // and the enabled state of the peak days and times.
        if ("devPPeakOperationType" == key || "devPOffPeakOperationType" == key ||
            "devPPeakStartTime" == key || "devPPeakEndTime" == key ||
            "realTimeSyncOption" == key
        ) {
            refreshAutoSyncScheduleSettings(sharedPreferences, screen)
        }
        if ("devPThemePref" == key) {
            UtilitiesNext.applyThemePreference()
        }
        if ("mail.calendar.enable" == key) {
            val bothEnabled = sharedPreferences.getBoolean("mail.calendar.enable", false)
            // Mirror mail.calendar.enable onto mail.enable and calendar.enable
            sharedPreferences.edit()
                .putBoolean("mail.enable", bothEnabled)
                .putBoolean("calendar.enable", bothEnabled)
                .apply()
        }
        // Turning contacts off wipes the local contacts database. Turning them on removes
        // contacts.showOSContacts from disabledKeys, so updateEnabledState may enable that entry
        // again.
        if ("contacts.enable" == key) {
            if (!sharedPreferences.getBoolean("contacts.enable", false)) {
                ContactsDatabase.wipe(context)
            } else {
                disabledKeys?.remove("contacts.showOSContacts")
            }
        }

        // Builds the text for the log line. A checkbox gives "true" or "false", a list gives its
        // visible entry, and a ringtone gives the title looked up from the stored URI. Any other
        // type gives its summary.
        val screenPreference = screen.findPreference(key)
        if (screenPreference != null) {
            val title = screenPreference.title
            var summary: CharSequence? = when (screenPreference) {
                is CheckBoxPreference -> screenPreference.isChecked.toString()
                is ListPreference -> screenPreference.entry
                is RingtonePreference -> {
                    val ringtone = RingtoneManager.getRingtone(
                        context, Uri.parse(sharedPreferences.getString(key, "").toString())
                    )
                    ringtone?.getTitle(context)
                }
                else -> screenPreference.summary
            }
            // Any key that contains "password" in any letter case is logged as "******" in place
            // of its value.
            val lowercaseKey = key.lowercase(Locale.getDefault())
            if (lowercaseKey.contains("password")) {
                summary = "******"
            }
            // A null summary logs the "cleared" message; anything else logs the "changed" message.
            AppLogger.infoResource(
                if (summary != null) TravelerResourceIds.preferenceChangedLog else TravelerResourceIds.preferenceClearedLog,
                title,
                summary
            )
        }
        if ("tasks.enable" == key) {
            val editor = sharedPreferences.edit()
            if (sharedPreferences.getBoolean("tasks.enable", true)) {
                editor?.putBoolean("todo.showInCalendar", false)
                editor?.putBoolean("todo.showInCalendarWidget", false)
            } else {
                editor?.putBoolean("todo.showInCalendar", false)
                editor?.putBoolean("todo.showInCalendarWidget", false)
            }
            editor?.apply()
        }
        // Shows the toast first, then schedules the process kill that follows it.
        if ("devPlogLA" == key) {
            showLogToggleToast()
            scheduleProcessKill()
        }
        // With new-style mail notifications on, changing the subject display setting cancels the
        // current user's existing mail notifications.
        if (FeatureFlags.INSTANCE.isMailNotificationsNewStyleEnabled() &&
            "devPmail.showSubjectsInNotifications" == key
        ) {
            TravelerNotificationManager.cancelAllMailNotificationsForCurrentUser()
        }
        // Re-evaluates the auto-add meeting checkbox and, because doCheck is true, also reloads
        // its checked state from the store.
        if ("devPOLMDefaultMeeting" == key) {
            updateOnlineMeetingPref(screen, doCheck = true)
        }

        // The screen is sent in msg.obj, so RefreshHandler can redraw it after this method has
        // returned.
        refreshHandler?.let { handler ->
            val msg = Message()
            msg.what = REFRESH_PREFERENCE_SCREEN
            msg.obj = screen
            handler.sendMessage(msg)
        }
    }

    // Stores hour and minute as minutes since midnight, so 17:30 becomes 17*60+30 = 1050. A write
    // happens only when the key is missing or the value differs, so picking the same time again
    // writes nothing.
    private fun savePeakTime(prefKey: String, hourOfDay: Int, minute: Int) {
        var editor: SharedPreferences.Editor? = null
        // Null when prefs is null or the key is missing. Both cases go on to the write, which does
        // nothing if prefs is null.
        val existingTime = prefs?.takeIf { it.contains(prefKey) }?.getInt(prefKey, 0)
        val newTime = hourOfDay * 60 + minute
        if (existingTime == null || newTime != existingTime) {
            editor = prefs?.edit()
            editor?.putInt(prefKey, newTime)
            editor?.apply()
        }
    }

    // Missing extras are read as 0, so a result without them stores 0, which is midnight.
    private fun saveTimeFromIntent(prefKey: String, data: Intent) {
        savePeakTime(
            prefKey,
            data.getIntExtra("com.pelrara.sync.traveler.hourOfDay", 0),
            data.getIntExtra("com.pelrara.sync.traveler.minute", 0)
        )
    }

    // Each long press on a header row is checked against the unlock title. Returning true consumes
    // the long press on every row.
    private fun installLongClickListener() {
        listView?.setOnItemLongClickListener { parent, _, position, _ ->
            val listView = parent as? ListView
            val item = listView?.adapter?.getItem(position)
            (item as? Header)?.let { header ->
                val title = header.getTitle(resources).toString()
                handleUnlockTitle(title)
            }
            true
        }
    }

    // The start picker opens at the stored start (default 480, which is 08:00), with a lower bound
    // of -1 and an upper bound of the stored end (default 1020, which is 17:00). The end picker
    // opens at the stored end, with the stored start as its lower bound and 1440 as its upper
    // bound. Any preference other than peakStartPref takes the end branch. The request code tells
    // onActivityResult which key to write. Nothing is launched while prefs is null.
    private fun launchTimePicker(preference: Preference) {
        val intent = Intent(this, ComposeTimePickerActivity::class.java)
        prefs?.let { prefs ->
            if (preference == peakStartPref) {
                intent.putExtra(
                    "com.pelrara.sync.traveler.timeInMinutes",
                    prefs.getInt("devPPeakStartTime", 480)
                )
                intent.putExtra(
                    "com.pelrara.sync.traveler.timePickerTitle",
                    getString(TravelerResourceIds.peakStartTimeTitle)
                )
                intent.putExtra("com.pelrara.sync.traveler.minTime", -1)
                intent.putExtra(
                    "com.pelrara.sync.traveler.maxTime",
                    prefs.getInt("devPPeakEndTime", 1020)
                )
                startActivityForResult(intent, 1234)
            } else {
                intent.putExtra(
                    "com.pelrara.sync.traveler.timeInMinutes",
                    prefs.getInt("devPPeakEndTime", 1020)
                )
                intent.putExtra(
                    "com.pelrara.sync.traveler.timePickerTitle",
                    getString(TravelerResourceIds.peakEndTimeTitle)
                )
                intent.putExtra(
                    "com.pelrara.sync.traveler.minTime",
                    prefs.getInt("devPPeakStartTime", 480)
                )
                intent.putExtra("com.pelrara.sync.traveler.maxTime", 1440)
                startActivityForResult(intent, 1235)
            }
        }
    }

    // Persists the flag that isLogUnlocked reads.
    private fun unlockLogging() {
        prefs?.edit()?.putBoolean("devPlogLAUnlocked", true)?.apply()
    }

    // Prepares dialog 0 (start) or any other id (end). The calendar turns the stored minutes into
    // an initial hour and minute. The start dialog's maximum is the stored end capped at 1426. The
    // end dialog's minimum is the stored start plus 1, but never below 15, so a start of 480 gives
    // a minimum of 481; its maximum is 1440. The method finishes by asking EmailStore to update
    // its needs-action alarm.
    private fun configureTimePicker(id: Int, picker: MinutesRangeTimePickerDialog?) {
        calendar.clear()
        val startTimeVal = prefs?.getInt("devPPeakStartTime", 480)
        val endTimeVal = prefs?.getInt("devPPeakEndTime", 1020)
        if (id == 0) {
            if (startTimeVal != null) calendar.add(Calendar.MINUTE, startTimeVal)
            picker?.setMinMinutes(-1)
            if (endTimeVal != null) picker?.setMaxMinutes(
                endTimeVal.coerceAtMost(1426)
            )
        } else {
            if (endTimeVal != null) calendar.add(Calendar.MINUTE, endTimeVal)
            if (startTimeVal != null) picker?.setMinMinutes(
                (startTimeVal + 1).coerceAtLeast(15)
            )
            picker?.setMaxMinutes(1440)
        }
        picker?.updateTime(
            calendar[Calendar.HOUR_OF_DAY],
            calendar[Calendar.MINUTE]
        )
        EmailStore.instance().updateNeedsActionAlarm()
    }

    // Blocks the calling thread and polls every 100 ms until AppCrypto reports that it is
    // initialized. It logs once on the first wait, and at the end logs the number of waits, which
    // is 0 when AppCrypto was already ready. An interrupt is printed and polling continues.
    private fun waitForCrypto() {
        var waits = 0
        while (!AppCrypto.getInstance().isInitialized()) {
            waits++
            try {
                if (waits == 1) {
                    AppLogger.trace("AppCrypto is not initialized yet")
                }
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        AppLogger.traceFormat("Waited %d times for AppCrypto to start", waits)
    }

    // Open, so a subclass can supply a different store. attachTodoPreference uses this store for
    // its access check.
    protected open fun getToDoStore(context: Context?): ToDoStore =
        ToDoStore.instance(context)

    // Uses the activity's own screen unless another is passed, and returns if either input is
    // null. The real-time list is set to "1" only when enableGCM (default true) is on and server
    // push is enabled; otherwise it is set to "3". An off-peak schedule exists when the peak and
    // off-peak operation types differ; both default to 1.
    fun refreshAutoSyncScheduleSettings(
        prefs: SharedPreferences?,
        inputScreen: PreferenceScreen? = preferenceScreen
    ) {
        if (inputScreen == null || prefs == null) return

        val realtime = inputScreen.findPreference("realTimeSyncOption") as? ListPreference
        realtime?.let {
            if (prefs.getBoolean(
                    "enableGCM", true
                ) && PushRegistrationHelper.isServerPushEnabled(
                    application
                )
            ) {
                it.value = "1"
            } else {
                it.value = "3"
            }
        }

        val peakOperationType = prefs.getInt("devPPeakOperationType", 1)
        val offPeakOperationType = prefs.getInt("devPOffPeakOperationType", 1)
        val hasOffPeak = peakOperationType != offPeakOperationType

        val peakStartTime = prefs.getInt("devPPeakStartTime", 480)
        val peakStartTimePreference = inputScreen.findPreference("devPPeakStartTime")
        // The summary shows the stored minutes as a time of day, for example 480 as 08:00 in the
        // device's time format.
        peakStartTimePreference?.let { startPref ->
            calendar.clear()
            calendar.add(Calendar.MINUTE, peakStartTime)
            startPref.summary = timeFormat?.format(calendar.time)
        }

        val peakEndTime = prefs.getInt("devPPeakEndTime", 1020)
        val peakEndTimePreference = inputScreen.findPreference("devPPeakEndTime")
        peakEndTimePreference?.let { endPref ->
            calendar.clear()
            calendar.add(Calendar.MINUTE, peakEndTime)
            endPref.summary = timeFormat?.format(calendar.time)
        }

        (inputScreen.findPreference("autosync.schedule") as? PreferenceScreen)
            ?.let { pref ->
                pref.dialog?.let { dialog -> DarkModeHelper.setLightStatusBarForDialog(dialog) }
                // A null summary is treated as "" so that the comparison below still detects a
                // change.
                var oldSummary: CharSequence? = pref.summary
                if (oldSummary == null) oldSummary = ""
                // When the types differ, the summary becomes the custom schedule text. Otherwise
                // it is the entry of the devPPeakOperationType list at the stored value's position
                // in peakOperationTypeValues; a value listed third selects entries[2]. This relies
                // on the list's entries being in the same order as that array.
                if (hasOffPeak) {
                    pref.setSummary(TravelerResourceIds.customScheduleSummary)
                } else {
                    val autoSyncPref =
                        inputScreen.findPreference("devPPeakOperationType") as? ListPreference
                    val operationTypeInterval = prefs.getInt("devPPeakOperationType", 1)
                    val itemVal =
                        listOf(*resources.getStringArray(ArrayIds.peakOperationTypeValues))
                            .indexOf(operationTypeInterval.toString())
                    val summaryArray = autoSyncPref?.entries
                    val summary = (summaryArray?.get(itemVal))
                    pref.summary = summary
                }
                // When the schedule summary text changes, the autosync.prefs screen is switched
                // off and on again and all of its children get updateEnabledState.
                if (oldSummary != pref.summary) {
                    val otherSettings =
                        inputScreen.findPreference("autosync.prefs") as? PreferenceScreen
                    otherSettings?.apply {
                        isEnabled = false
                        isEnabled = true
                        disablePreferencesInGroup(this)
                    }
                }
                // Peak days and times are set enabled only when an off-peak schedule exists.
                // updateEnabledState then runs last: a locked key ends disabled, and a key missing
                // from disabledKeys ends enabled.
                inputScreen.findPreference("devPPeakDays")?.apply {
                    isEnabled = hasOffPeak
                    updateEnabledState(this)
                }
                peakStartTimePreference?.let {
                    it.isEnabled = hasOffPeak
                    updateEnabledState(it)
                }
                peakEndTimePreference?.let {
                    it.isEnabled = hasOffPeak
                    updateEnabledState(it)
                }
            }
    }

    // Opens LotusTraveler, clearing any activities above it and starting in a new task.
    override fun getFallbackIntent(): Intent =
        Intent(this, LotusTraveler::class.java).addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK
        )

    // Returns Utilities.isRegistered() as this activity's check switch.
    override fun isCheckEnabled(): Boolean = Utilities.isRegistered()

    // Runs after the base checks pass. The subtitle shows the current account's display name with
    // the account text style, except for a tablet intent on Android 12L, where the title and
    // subtitle are blanked.
    override fun onChecksPassed(savedInstanceState: Bundle?) {
        super.onChecksPassed(savedInstanceState)
        DarkModeHelper.setLightStatusBar(this)
        titleView = findViewById(android.R.id.title)
        if (intent.getBooleanExtra("isTablet", false) && CommonUtil.isAndroid12L()) {
            supportActionBar?.title = ""
            supportActionBar?.subtitle = ""
        } else {
            val currentAccount = SpannableString(
                AccountsManager.INSTANCE.currentAccount.displayName
            )
            currentAccount.setSpan(
                TextAppearanceSpan(this, StyleIds.accountNameTextAppearance),
                0, currentAccount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            supportActionBar?.subtitle = currentAccount
        }
        // These set the static prefs and context that the companion helpers read. context is
        // lateinit, so reading it before this line throws.
        prefs = EncryptedSharedPreferences.getInstance()
        context = this
        // The flag only ever changes from false to true here; it is never cleared.
        if (intent.getBooleanExtra("callFromConfiguration", false)) {
            callFromConfiguration = true
        }
        applyHeaderExtras()
        if (CommonUtil.isTablet(context)) {
            // Tinting runs on every layout pass, because header views can be rebuilt.
            titleView?.viewTreeObserver?.addOnGlobalLayoutListener { tintTitleViews() }
        }
        refreshHandler = RefreshHandler()
        installLongClickListener()
    }

    // Only these two fragment classes may be loaded through headers.
    override fun isValidFragment(fragmentName: String?): Boolean =
        TravelerPreferenceFragment::class.java.name == fragmentName ||
                ApplicationsPreferenceFragment::class.java.name == fragmentName

    override fun onCheckedResume() {
        super.onCheckedResume()
        // Applies the app's screenshot policy on every checked resume.
        AppUtils.applyScreenshotPolicy(this)
    }

    // Handles results from the time-picker activity: 1234 writes the start time and 1235 writes
    // the end time. Results that are not RESULT_OK, missing data, and a cleared matching
    // preference are all ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1234 -> {
                    // save the time in minutes as a preference
                    if (peakStartPref != null && data != null) {
                        saveTimeFromIntent("devPPeakStartTime", data)
                    }
                }

                1235 -> {
                    // save the time in minutes as a preference
                    if (peakEndPref != null && data != null) {
                        saveTimeFromIntent("devPPeakEndTime", data)
                    }
                }
            }
        }
    }

    // Tracks only PreferenceFragments; any other fragment leaves currentFragment unchanged.
    override fun onAttachFragment(fragment: Fragment?) {
        if (fragment is PreferenceFragment) {
            currentFragment = fragment
        }
    }

    // Unless the screen was opened from SettingsActivity, going back first starts
    // SettingsActivity. This activity finishes in both cases.
    override fun onBackPressed() {
        if (!intent.getBooleanExtra("fromSettingsActivity", false)) {
            val intent = Intent(this, SettingsActivity::class.java)
            startActivity(intent)
        }
        finish()
    }

    // After loading the headers, the first header whose title equals the "preferenceScreenToShow"
    // extra becomes initialHeader. With no extra or no match, it stays null and the default header
    // is used.
    override fun onBuildHeaders(target: MutableList<Header>?) {
        loadHeadersFromResource(XmlIds.preferenceHeaders, target)
        if (target == null || !intent.hasExtra("preferenceScreenToShow")) return
        for (i in target.indices) {
            if (target[i].getTitle(resources) == intent
                    .getStringExtra("preferenceScreenToShow")
            ) {
                initialHeader = target[i]
                break
            }
        }
    }

    // Ids 0 and 1 build the range time-picker dialogs in 12- or 24-hour form to match the device.
    // Id 2 builds a discard confirmation whose positive button calls switchAccountOverride(true).
    // Any other id returns null.
    override fun onCreateDialog(id: Int): Dialog? {
        when (id) {
            0, 1 -> {
                val returnDialog = MinutesRangeTimePickerDialog(
                    this,
                    if (id == 0) startTimeListener else endTimeListener,
                    0, 0, android.text.format.DateFormat.is24HourFormat(this),
                    getString(if (id == 0) TravelerResourceIds.peakStartTimeTitle else TravelerResourceIds.peakEndTimeTitle)
                )
                configureTimePicker(id, returnDialog)
                return returnDialog
            }

            2 -> {
                return Utilities.createDiscardConfirmationDialog(
                    this,
                    // DialogInterface.OnClickListener as lambda
                    { dialog, i ->
                        if (DialogInterface.BUTTON_POSITIVE == i) {
                            AccountSwitcher.switchAccountOverride(true)
                        }
                    },
                    getString(TravelerResourceIds.discardConfirmationMessage)
                )
            }

            else -> return null
        }
    }

    // Uses the header chosen in onBuildHeaders when there is one.
    override fun onGetInitialHeader(): Header =
        initialHeader ?: super.onGetInitialHeader()

    // Always single-pane, so headers and fragments replace each other on screen.
    override fun onIsMultiPane(): Boolean =
        false

    // Updating the stored intent means later getIntent reads, such as in onBackPressed, see the
    // new extras.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    // Every menu item is reported as handled. Only the home button acts, and it behaves like back.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return true
    }

    // Clicks on either peak preference open the picker activity and return false without calling
    // super. All other clicks go to super.
    override fun onPreferenceTreeClick(preferenceScreen: PreferenceScreen?, preference: Preference?): Boolean {
        if (preferenceScreen?.key != null && preferenceScreen.key == "applications") {
            applicationsScreen = preferenceScreen
        }

        if ((peakStartPref != null && preference == peakStartPref)) {
            preference?.let { launchTimePicker(it) }
            return false
        }
        if ((peakEndPref != null && preference == peakEndPref)) {
            preference?.let { launchTimePicker(it) }
            return false
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference)
    }

    override fun onPrepareDialog(id: Int, dialog: Dialog?) {
        if (id == 0 || id == 1) {
            (dialog as? MinutesRangeTimePickerDialog)?.let {
                configureTimePicker(id, it)
            }
        }
    }

    // Every change is handed to the UI thread, where the preference views are touched.
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        runOnUiThread { onPreferenceChangedUi(sharedPreferences, key) }
    }

    // Changes that arrive before any PreferenceFragment is attached are dropped.
    private fun onPreferenceChangedUi(sharedPreferences: SharedPreferences?, key: String?) {
        currentFragment?.let { fragment ->
            onPreferenceChanged(sharedPreferences, key, fragment.preferenceScreen)
        }
    }

    // The order matters. Crypto must be ready before the encrypted store is read. disabledKeys is
    // rebuilt before any refresh, because updateEnabledState consults it. timeFormat must exist
    // before refreshAutoSyncScheduleSettings formats the peak times.
    override fun onCheckedStart() {
        super.onCheckedStart()
        waitForCrypto()
        disabledKeys = mutableListOf()
        collectDisabledPreferences(preferenceScreen)
        peakStartPref = findPreference("devPPeakStartTime")
        peakEndPref = findPreference("devPPeakEndTime")
        normalizeNumericPref("devPattachS")
        normalizeNumericPref("devPstreamingAttachS")
        prefs?.registerOnSharedPreferenceChangeListener(this)
        enableServerPreferences()
        loadMergedKeys()
        // Gives the format a UTC calendar so that it matches the UTC scratch calendar used to
        // build the times.
        timeFormat = DateUtils.createTimeFormat(this)?.apply {
            calendar = Calendar.getInstance(CalendarUtilities.TIMEZONE_UTC)
        }
        refreshPreferenceScreen(preferenceScreen)
        applyScreenRules(preferenceScreen)
        refreshAutoSyncScheduleSettings(prefs)
    }

    // After this, no changes are handled until the next start registers the listener again.
    override fun onCheckedStop() {
        super.onCheckedStop()
        prefs?.unregisterOnSharedPreferenceChangeListener(this)
    }

    companion object {
        /**
         * Message code that RefreshHandler acts on.
         */
        private const val REFRESH_PREFERENCE_SCREEN = 16
        /**
         * The shared encrypted store. getSharedPrefs overwrites it on every call.
         */
        private var prefs: SharedPreferences? = null
        private lateinit var context: Context
        /**
         * Keys that are locked and always shown disabled. It stays null until the first load.
         */
        private var mergedKeys: MutableList<String?>? = null
        /**
         * The raw $MergedLocked string from the last load. When the stored string differs from it,
         * the list is reloaded.
         */
        private var lastMergedLocked: String? = null
        /**
         * Keys of preferences that were disabled when the screen was first walked. It is reset on
         * every onCheckedStart and stays null before that.
         */
        private var disabledKeys: MutableList<String?>? = null

        /**
         * Loads the list on first use and falls back to an empty list when no store is available.
         * After that, it reloads only when the stored $MergedLocked string has changed, so the
         * extra locks added by server version and MDM are recomputed only on a reload.
         */
        private fun ensureMergedKeys(): MutableList<String?>? {
            if (mergedKeys == null) {
                loadMergedKeys(getSharedPrefs())
                if (mergedKeys == null) {
                    mergedKeys = mutableListOf()
                }
            } else {
                reloadMergedKeysIfChanged()
            }
            return mergedKeys
        }

        private fun reloadMergedKeysIfChanged() {
            val prefs = getSharedPrefs()
            val mergeStr = prefs?.getString("\$MergedLocked", null)
            if (lastMergedLocked != mergeStr) {
                loadMergedKeys(getSharedPrefs())
            }
        }

        /**
         * Fetches the store again on every call and replaces the static prefs.
         */
        private fun getSharedPrefs(): SharedPreferences? {
            prefs = EncryptedSharedPreferences.getInstance()
            return prefs
        }

        /**
         * $MergedLocked holds colon-separated keys. For example, "a:b" yields [a, b]. The list is
         * reset on every call. The extra locks below are added whether or not that string exists.
         */
        private fun loadMergedKeys(prefs: SharedPreferences? = getSharedPrefs()) {
            // With no store, the previous list is left as it was.
            if (prefs == null) return
            mergedKeys = mutableListOf()
            val mergedString = prefs.getString(
                "\$MergedLocked",
                null
            )
            lastMergedLocked = mergedString
            if (mergedString != null) {
                val tokenizer = StringTokenizer(mergedString, ":")
                while (tokenizer.hasMoreTokens()) {
                    mergedKeys?.add(tokenizer.nextToken())
                }
            }
                // Extra locks are added after the stored ones, and most of them are skipped when
                // the key is already present.
                val keys = mergedKeys
                if (keys != null) {
                    // A lock on devPappls also locks all five app toggles.
                    if (keys.contains("devPappls")) {
                        keys.add("mail.enable")
                        keys.add("calendar.enable")
                        keys.add("mail.calendar.enable")
                        keys.add("contacts.enable")
                        keys.add("tasks.enable")
                    }
                    // A server version below 853200 locks tasks.enable.
                    if (Utilities.getServerVersion() < 853200L
                        && !keys.contains("tasks.enable")
                    ) {
                        keys.add("tasks.enable")
                    }
                    // "ooo" is locked when the server version is below 900001 or when
                    // devPoooAvailable is stored as 0; a missing value defaults to 1. This check
                    // reads the static prefs, not the parameter.
                    if (Utilities.getServerVersion() < 900001L || this.prefs?.getInt(
                            "devPoooAvailable",
                            1
                        ) == 0
                    ) {
                        if (!keys.contains("ooo")) {
                            keys.add("ooo")
                        }
                    }
                    // Export of contacts is locked whenever MDM does not allow it.
                    if (!MDM.instance().isMdmIsExportContactsAllowed) {
                        if (!keys.contains("devPexportContacts")) {
                            keys.add("devPexportContacts")
                        }
                    }
                }
        }

        /**
         * Sets the auto-add meeting checkbox. doCheck also reloads its checked state from the
         * store. The method does nothing when the checkbox is not on the screen.
         */
        private fun updateOnlineMeetingPref(prefScreen: PreferenceScreen, doCheck: Boolean) {
            val ppoomCheckbox = prefScreen.findPreference(
                "devPOLMAutoAddDefaultMeeting"
            ) as? CheckBoxTextPreference
            ppoomCheckbox?.let { checkbox: CheckBoxTextPreference ->
                try {
                    val prefsTmp = prefs
                    val xoomType = prefsTmp?.getString(
                        "devPOLMDefaultMeetingType", ""
                    )

                    if ("DOMI" == xoomType) {
                        // DOMI meeting type: disable and uncheck the checkbox without persisting the change
                        checkbox.isEnabled = false
                        checkbox.isPersistent = false
                        checkbox.isChecked = false
                        // Persistence is turned back on straight away, so later user changes are
                        // saved again.
                        checkbox.isPersistent = true
                    } else {
                        // runBlocking waits on the calling thread while the query runs on
                        // Dispatchers.IO.
                        val database = AppRoomDatabase.getInstance()
                        val onlineMeetings: List<*> =
                            runBlocking {
                                withContext(Dispatchers.IO) {
                                    database.onlineMeetingDao().getAll()
                                }
                            }
                        // disable the checkbox if there are no stored online meetings
                        checkbox.isEnabled = !onlineMeetings.isEmpty()
                        // The box is checked only when the stored string is "1"; a missing value
                        // defaults to "0".
                        if (doCheck) {
                            checkbox.isChecked =
                                EncryptedSharedPreferences.getInstance()
                                    .getString(
                                        "devPOLMAutoAddDefaultMeeting", "0"
                                    ) == "1"
                        }
                    }
                } catch (t: Exception) {
                    // Any exception is logged and leaves the checkbox disabled.
                    AppLogger.logException(
                        t, "Error updating online meeting auto-add preference"
                    )
                    checkbox.isEnabled = false
                }
            }
        }

        /**
         * A locked key is always disabled. Otherwise the preference is enabled unless its key is
         * in disabledKeys. When disabledKeys is null, an unlocked preference keeps its current
         * state.
         */
        fun updateEnabledState(preference: Preference) {
            val merged = mergedKeys
            if (merged != null && merged.contains(preference.key)) {
                preference.isEnabled = false
                return
            }
            val disabled = disabledKeys
            if (disabled != null && !disabled.contains(preference.key)) {
                preference.isEnabled = true
            }
        }

        /**
         * A key counts as hidden when it is locked or when it is in disabledKeys. The locked list
         * is reloaded first if the stored string has changed.
         */
        fun isHiddenKey(key: String?): Boolean {
            val merged = ensureMergedKeys()
            if (merged != null && merged.contains(key)) return true
            val disabled = disabledKeys
            return disabled?.contains(key) ?: false
        }

        /**
         * Applies the screen rules in order: notification links, the real-time sync options,
         * conversations, online meetings, the logging checkbox, remote images, encryption
         * settings, and the remove-account entry. Each removal happens only when the preference
         * and its parent category are found.
         */
        fun applyScreenRules(prefsScreen: PreferenceScreen?) {
            if (prefsScreen == null) return
            setupMailNotifications(prefsScreen)
            setupCalendarNotifications(prefsScreen)
            setupTodoNotifications(prefsScreen)

            if (!PushRegistrationHelper.isServerPushEnabled(prefsScreen.context)) {
                val realtime = prefsScreen.findPreference(
                    "realTimeSyncOption"
                ) as? ListPreference
                // Without server push, the list keeps only its second entry and value, so entries
                // [A, B, C] become [B]. A stored "1" becomes "3".
                if (realtime != null && realtime.entries.size > 1) {
                    val modifiedEntries = mutableListOf<CharSequence>()
                    modifiedEntries.add(realtime.entries[1])
                    realtime.entries = modifiedEntries.toTypedArray()

                    val modifiedEntryValues = mutableListOf<CharSequence>()
                    modifiedEntryValues.add(realtime.entryValues[1])
                    realtime.entryValues = modifiedEntryValues.toTypedArray()

                    if (realtime.value == "1") {
                        realtime.value = "3"
                    }
                }
            }
            // Without the conversations feature, the conversations checkbox is removed from the
            // email category.
            if (!FeatureFlags.INSTANCE.isConversationsAvailable()) {
                val showConversations = prefsScreen.findPreference(
                    "devPshowConversations"
                ) as? CheckBoxTextPreference
                if (showConversations != null) {
                    val prefCategoryEmail =
                        prefsScreen.findPreference("prefCategoryEmail") as? PreferenceCategory
                    prefCategoryEmail?.removePreference(showConversations)
                }
            }
            // When online meeting sync is off, both meeting preferences are removed from the
            // calendar category. Otherwise the checkbox state is refreshed without reloading its
            // checked value.
            if (!CalendarStoreNext.syncOnlineMeetingsEnabled()) {
                val removeMeetingPref = prefsScreen
                    .findPreference(
                        "devPOLMAutoAddDefaultMeeting"
                    ) as? CheckBoxTextPreference
                if (removeMeetingPref != null) {
                    val prefCategoryCalendar = prefsScreen.findPreference(
                        "prefCategoryCalendar"
                    ) as? PreferenceCategory
                    prefCategoryCalendar?.removePreference(removeMeetingPref)
                }
                val removePPOOM = prefsScreen.findPreference(
                    "devPOLMDefaultMeeting"
                )
                if (removePPOOM != null) {
                    val prefCategoryCalendar = prefsScreen.findPreference(
                        "prefCategoryCalendar"
                    ) as? PreferenceCategory
                    prefCategoryCalendar?.removePreference(removePPOOM)
                }
            } else {
                updateOnlineMeetingPref(prefsScreen, false)
            }
            // The logging checkbox stays hidden until the unlock flag is set.
            if (!isLogUnlocked()) {
                val logPref = prefsScreen.findPreference(
                    "devPlogLA"
                ) as? CheckBoxPreference
                if (logPref != null) {
                    prefsScreen.removePreference(logPref)
                }
            }
            // A stored "1" for devPprohibitRemoteImages removes the remote image choice from the
            // email category.
            if ("1" == EncryptedSharedPreferences.getInstance().getString(
                    "devPprohibitRemoteImages", "0"
                )
            ) {
                val loadRemoteImages = prefsScreen.findPreference(
                    "devPloadRemoteImages"
                ) as? EncryptedListPreference
                if (loadRemoteImages != null) {
                    val prefCategoryEmail =
                        prefsScreen.findPreference("prefCategoryEmail") as? PreferenceCategory
                    prefCategoryEmail?.removePreference(loadRemoteImages)
                }
            }
            EncryptionPreferencesHelper.INSTANCE.applyEncryptionPreferences(prefsScreen)
            // With fewer than two accounts, the remove-account entry is taken off the screen.
            if (AccountsManager.INSTANCE.accountCopies.size < 2) {
                val removeAccount = prefsScreen.findPreference(
                    "removeAccount"
                ) as? RemoveAccountPreference
                if (removeAccount != null) {
                    prefsScreen.removePreference(removeAccount)
                }
            }
        }

        fun isLogEnabled(): Boolean {
            return prefs?.getBoolean("devPlogLA", false) ?: false
        }

        fun isLogUnlocked(): Boolean {
            return prefs?.getBoolean(
                "devPlogLAUnlocked", false
            ) ?: false
        }

        /**
         * Walks the screen's root adapter, recursing into nested screens, and records the keys of
         * disabled preferences that are not screens. A count of 0 makes 0..-1 empty, so nothing is
         * recorded.
         */
        fun collectDisabledPreferences(pref: PreferenceScreen?) {
            if (pref == null) return
            val adapter = pref.rootAdapter
            val count = adapter.count
            for (idx in 0..(count - 1)) {
                val child = adapter.getItem(idx) as? Preference
                child?.let {
                    if (child is PreferenceScreen) {
                        collectDisabledPreferences(child)
                    } else if (!child.isEnabled) {
                        disabledKeys?.add(child.key)
                    }
                }
            }
        }

        /**
         * Sets one preference's summary from the store. The password is masked, and peak days use
         * the preference's own toString. The value source depends on the type: a TextProvider
         * gives its own text, a long list gives a Long (Long.MIN_VALUE when missing), numeric list
         * or edit types give an int (-1 when missing), and everything else gives a String ("" when
         * missing).
         */
        fun updatePreferenceSummary(preference: Preference) {
            var value: String?
            if (("account.password" == preference.key)) {
                preference.summary = "********"
                return
            } else if ("devPPeakDays" == preference.key) {
                preference.summary = preference.toString()
                return
            }
            if (preference is TextProvider) {
                val dialogText = preference.getSummary(context)
                value = dialogText
            } else if (preference is NumericLongListPreference) {
                value = prefs?.getLong(preference.key, Long.MIN_VALUE)?.toString()
            } else if (preference is NumericListPreference || preference is NumericEditTextPreference) {
                value = prefs?.getInt((preference as DialogPreference).key, -1)?.toString()
            } else {
                value = prefs?.getString(preference.key, "")
            }
            // For the default encryption type, the list's value is also set to the stored value
            // before the summary is chosen.
            if ("defaultMessageEncryptionType" == preference.key) {
                if (preference is ListPreference) {
                    preference.setValue(value)
                }
            }
            // A list shows the entry for its stored value. A value that is not among the entries
            // leaves the summary unchanged.
            if (preference is ListPreference) {
                var entryValueIndex = preference.findIndexOfValue(value)
                if (entryValueIndex != -1) {
                    // For a locked list key, a mapping row whose first column is this key can
                    // redirect the summary. If the row's second-column key stores "0" and the list
                    // has a "0" value, the entry for "0" is shown instead.
                    if (mergedKeys?.contains(preference.key) == true) {
                        for (i in Preferences.ENABLED_KEY_MAPPING.indices) {
                            val nomsgKey = Preferences.ENABLED_KEY_MAPPING[i][0]
                            val key = Preferences.ENABLED_KEY_MAPPING[i][1]
                            if (nomsgKey == preference.key) {
                                val enabledPref = prefs?.getString(key, null)
                                if (enabledPref != null && enabledPref == "0" &&
                                    preference.findIndexOfValue("0") != -1
                                ) {
                                    entryValueIndex = preference.findIndexOfValue("0")
                                }
                            }
                        }
                    }
                    preference.summary = preference.entries[entryValueIndex]
                }
            } else {
                preference.summary = value
            }
            // Runs for every preference except the password and peak days entries, which return
            // early.
            updateEnabledState(preference)
        }

        /**
         * Recursive refresh of a screen and everything under it. The "ooo" screen also gets its
         * enabled state. Text and list types get their summary rebuilt, the S/MIME certificate
         * entry refreshes itself, and all other types get only their enabled state. Every
         * EditTextPreference also has the edit-text policy applied to its editor.
         */
        fun refreshPreferenceScreen(prefsScreen: PreferenceScreen?) {
            prefsScreen?.dialog?.let { DarkModeHelper.setLightStatusBarForDialog(it) }
            val adapter = prefsScreen?.rootAdapter
            adapter?.let {
                val count = adapter.count
                for (idx in 0..(count - 1)) {
                    val child = adapter.getItem(idx) as? Preference
                    child?.let {
                        if (child is PreferenceScreen) {
                            if ("ooo" == child.key) {
                                updateEnabledState(child)
                            }
                            refreshPreferenceScreen(child)
                        } else if (child is EditTextPreference
                            || child is ListPreference
                            || child is TextProvider
                        ) {
                            updatePreferenceSummary(child)
                        } else if (child is ChooseSmimeCertificatePreference) {
                            child.refreshSummary()
                        } else {
                            updateEnabledState(child)
                        }
                        if (child is EditTextPreference) {
                            val app = LoggableApplication.getEditTextHelper()
                            app.applyPolicy(child.editText, true)
                        }
                    }
                }
            }
        }

        /**
         * The click handler is installed only when both the link and its calendar notification
         * category are on the screen.
         */
        private fun setupCalendarNotifications(prefsScreen: PreferenceScreen) {
            val goToCalendarNotificationSettingsPref = prefsScreen
                .findPreference("goToCalendarNotificationSettings")
            val calendarNotificationsCategory = prefsScreen
                .findPreference("prefCategoryCalendarNotifications") as? PreferenceCategory
            if (calendarNotificationsCategory != null && goToCalendarNotificationSettingsPref != null) {
                goToCalendarNotificationSettingsPref
                    .setOnPreferenceClickListener { preference ->
                        openCalendarChannelSettings(preference)
                    }
            }
        }

        /**
         * Opens the system notification settings for this package's calendar channel. Returning
         * true marks the click as handled. It uses the static context, which is the activity that
         * started last.
         */
        private fun openCalendarChannelSettings(preference: Preference): Boolean {
            val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).apply {
                putExtra(
                    Settings.EXTRA_APP_PACKAGE,
                    context.packageName
                )
                putExtra(
                    Settings.EXTRA_CHANNEL_ID,
                    TravelerNotificationManager.CHANNEL_ID_CALENDAR
                )
            }
            context.startActivity(intent)
            return true
        }

        /**
         * The click handler is installed only when both the link and its mail notification
         * category are on the screen.
         */
        private fun setupMailNotifications(prefsScreen: PreferenceScreen) {
            val goToMailNotificationSettingsPref =
                prefsScreen.findPreference("goToMailNotificationSettings")
            val mailNotificationsCategory =
                prefsScreen.findPreference("prefCategoryMailNotifications") as? PreferenceCategory
            if (mailNotificationsCategory != null && goToMailNotificationSettingsPref != null) {
                goToMailNotificationSettingsPref
                    .setOnPreferenceClickListener { preference ->
                        openMailChannelSettings(preference)
                    }
            }
        }

        /**
         * Opens the system notification settings for the mail channel and reports the click as
         * handled.
         */
        private fun openMailChannelSettings(preference: Preference): Boolean {
            val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).apply {
                putExtra(
                    Settings.EXTRA_APP_PACKAGE,
                    context.packageName
                )
                putExtra(
                    Settings.EXTRA_CHANNEL_ID,
                    TravelerNotificationManager.CHANNEL_ID_MAIL
                )
            }
            context.startActivity(intent)
            return true
        }

        /**
         * The click handler is installed only when both the link and its to-do notification
         * category are on the screen.
         */
        private fun setupTodoNotifications(prefsScreen: PreferenceScreen) {
            val goToTodoNotificationSettingsPref =
                prefsScreen.findPreference("goToTodoNotificationSettings")
            val todoNotificationsCategory =
                prefsScreen.findPreference("prefCategoryTodoNotifications") as? PreferenceCategory
            if (todoNotificationsCategory != null && goToTodoNotificationSettingsPref != null) {
                goToTodoNotificationSettingsPref
                    .setOnPreferenceClickListener { preference ->
                        openTodoChannelSettings(preference)
                    }
            }
        }

        /**
         * Opens the system notification settings for the to-do channel and reports the click as
         * handled.
         */
        private fun openTodoChannelSettings(preference: Preference): Boolean {
            val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).apply {
                putExtra(
                    Settings.EXTRA_APP_PACKAGE,
                    context.packageName
                )
                putExtra(
                    Settings.EXTRA_CHANNEL_ID,
                    TravelerNotificationManager.CHANNEL_ID_TODO
                )
            }
            context.startActivity(intent)
            return true
        }
    }

    // Built with the no-argument Handler constructor, so it runs on the looper of the thread that
    // created it; onChecksPassed creates it. It acts only on REFRESH_PREFERENCE_SCREEN: it tells
    // the screen's adapter to redraw and logs any exception from that call as severe.
    class RefreshHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                REFRESH_PREFERENCE_SCREEN -> {
                    val screen = msg.obj as? PreferenceScreen
                    if (screen != null) {
                        try {
                            (screen.rootAdapter as? BaseAdapter)?.notifyDataSetChanged()
                        } catch (e: Exception) {
                            AppLogger.severe(e.localizedMessage)
                        }
                    }
                }
            }
        }
    }
}
