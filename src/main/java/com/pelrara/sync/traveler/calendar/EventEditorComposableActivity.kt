/*
 * Hosts the event editor, with one EventEditorViewModel linking the intent, attendee availability
 * lookups, the free-time player and the Compose UI. onCreate stops early when the account switcher
 * returns true for the intent. Otherwise it loads the event from the intent once per view model,
 * ties the shared AvailabilityRepository and the player and availability view models to the
 * editor's start, duration, attendee and event type states, and sets the Compose content. Touch
 * positions, screen size and the view model's finish signal pass back through the activity, which
 * sets the result and closes. The repository's reload action is shared, and it is cleared on
 * destroy only by the editor that installed it.
 */
package com.pelrara.sync.traveler.calendar

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MotionEvent
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.freebusy.AvailabilityRepository
import app.freebusy.AvailabilityViewModel
import app.freebusy.CalendarComposableTheme
import app.freebusy.FindFreeTimeScreen
import app.freebusy.PlayerViewModel
import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.DarkModeHelper
import com.pelrara.android.common.LotusApplication
import com.pelrara.sync.client.CalendarEvent
import com.pelrara.sync.client.CalendarStoreNext
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.WhatsNewActivity
import com.pelrara.sync.traveler.android.common.FeatureFlags
import com.pelrara.sync.traveler.android.common.Utilities
import com.pelrara.sync.traveler.calendar.AttendeeAvailabilityLookup
import com.pelrara.sync.traveler.calendar.EventEditorHelper
import com.pelrara.sync.traveler.calendar.EventEditorComposable
import com.pelrara.sync.traveler.calendar.EventEditorViewModel
import com.pelrara.sync.traveler.mail.MailUtilities
import app.whatsnew.DeviceType
import app.whatsnew.LaunchFilter
import app.whatsnew.WhatsNewStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar

class EventEditorComposableActivity : AppCompatActivity() {
    companion object {
/**
 * Bundle key that holds the intent action of the incoming intent
 */
        private const val BUNDLE_KEY_ACTION = "com.pelrara.sync.traveler.eventEditor.action"

/**
 * Bundle key that holds the start time of the target event in the incoming intent
 */
        private const val BUNDLE_KEY_STARTTIME = "com.pelrara.sync.traveler.eventEditor.eventEditor."

/**
 * Bundle key that holds the event id in the incoming intent
 */
        private const val BUNDLE_KEY_EVENTID = "com.pelrara.sync.traveler.calendar.extra.Id"

/**
 * Bundle key that holds the sync id of an event in the incoming intent
 */
        private const val BUNDLE_KEY_SYNCID = "com.pelrara.sync.traveler.calendar.extra.syncId"
        /**
         * Set in onCreate to the newest editor's view model; onDestroy compares against it to see
         * whether a later editor has replaced it.
         */
        lateinit var sharedViewModel: EventEditorViewModel
    }
    /**
     * Assigned in onCreate after the account switcher check, so it stays uninitialized when that
     * check finishes the activity.
     */
    private lateinit var viewModel: EventEditorViewModel

    private fun readIntent(viewModel: EventEditorViewModel) {
        val action =
            intent.getStringExtra(BUNDLE_KEY_ACTION)?:""

        // Only ACTION_EDIT loads a stored event. A missing start time arrives as -1, and missing
        // event or sync ids arrive as 0.
        if (android.content.Intent.ACTION_EDIT == action) {
            val startTime: Long = intent.getLongExtra(
                BUNDLE_KEY_STARTTIME,
                -1
            )
            val eventId: Long = intent.getLongExtra(BUNDLE_KEY_EVENTID, 0)
            val syncId: Long = intent.getLongExtra(BUNDLE_KEY_SYNCID, 0)
            // with(EventEditorHelper) puts the helper in scope as a receiver, so loadEventForEdit
            // is resolved there as well as on the view model.
            with(EventEditorHelper) { viewModel.loadEventForEdit(startTime, eventId, syncId) }
        } else {
            // An intent without extras loads nothing, and the view model keeps its defaults.
            val bundle = intent.extras
            if (bundle != null) {
                with(EventEditorHelper) { viewModel.loadFromBundle(bundle) }
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Capture touch event before passing to children
        val oSharedViewModel = ViewModelProvider(this).get(EventEditorViewModel::class.java)
        // A null event is recorded as the position (0, 0).
        val x = event?.x ?: 0f
        val y = event?.y ?: 0f
        // ViewModelProvider returns the same instance held in viewModel, so this writes into the
        // editor's own state.
        oSharedViewModel.touchPositionState.value = Offset(x, y)
        return super.dispatchTouchEvent(event)
    }
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // The cast assumes the switcher returns a Boolean; when it returns true the editor is
        // never built.
        if (LotusApplication.getAccountSwitcher().invoke(intent) as Boolean) {
            finish()
            return
        }
        DarkModeHelper.setLightStatusBar(this)
        viewModel = ViewModelProvider(this).get(EventEditorViewModel::class.java)

        sharedViewModel = viewModel

        // ViewModelProvider hands back the same instance after a configuration change, so the
        // intent is read only until the view model has read one; a recreated activity keeps its
        // edits.
        if (!viewModel.hasReadIntent()) {
            readIntent(viewModel)
            // Set only together with the first intent read, so a recreated activity keeps whatever
            // value the view model already holds.
            viewModel.isInSinglePane = true
        }


        AvailabilityRepository.reset()
        // Reloads attendee availability; the attendee sets are handed over on the main thread
        AvailabilityRepository.refreshAction = {
            val inviteeDataList = MailUtilities.getInviteeDataList(viewModel.requiredAttendees, true)
            val extraInviteeDataList =  MailUtilities.getInviteeDataList(viewModel.optionalAttendeeText, false)

            withContext(Dispatchers.Main) {
                // Only these two setters run on Main; the invitee lists before them are built in
                // the context of the coroutine that runs the action.
                AvailabilityRepository.setSelectedAttendees(inviteeDataList)
                AvailabilityRepository.setExtraAttendees(extraInviteeDataList)
            }
            val startCalendar =  viewModel.startTimeState.value as Calendar
            val availabilityList: List<String> =
                if (CalendarEvent.EventType.Meeting == viewModel.eventTypeState.value) {
                    MailUtilities.generateAvailabilityList(viewModel.requiredAttendees, viewModel.optionalAttendeeText)
                } else {
                    // Any event type other than Meeting looks up availability from two empty
                    // attendee strings.
                    MailUtilities.generateAvailabilityList("","")
                }
            AttendeeAvailabilityLookup.INSTANCE.lookupAttendeeAvailability(availabilityList, startCalendar)
        }

        // to load attendee availability when required attendees or optional attendees change
        AvailabilityRepository.collectReloadOnStringState( viewModel.requiredState)
        AvailabilityRepository.collectReloadOnStringState( viewModel.optionalAttendees)

        // A change in start time and a change in duration feed different repository counters, and
        // a change in event type index triggers a reload.
        AvailabilityRepository.collectSlotCounterState(viewModel.startMillisState)
        AvailabilityRepository.collectRefreshCounterState(viewModel.durationState)
        AvailabilityRepository.collectReloadOnIntState(viewModel.eventTypeIndex)


        // free time player
        val playerViewModel = ViewModelProvider(this)[PlayerViewModel::class.java]
        // Keeps the player's position in step with the editor's start time.
        playerViewModel.collectPosition(viewModel.startMillisState)
        //  Add callbacks
        playerViewModel.setSeekCallback { position ->
            val calendar = Calendar.getInstance();
            calendar.setTimeInMillis(position);
            // The player position is taken as epoch milliseconds and placed in a Calendar in the
            // default time zone.
            viewModel.setStartTime(calendar)
        }
        playerViewModel.setProgressCallback { position ->
            val calendar = Calendar.getInstance();
            calendar.setTimeInMillis(position);
            // Progress moves the end time, while seeking moves the start time.
            viewModel.setEndTime(calendar)
        }
        playerViewModel.collectInterval(viewModel.durationState)
        // Gives the player the current duration at once, without waiting for the collector to
        // deliver it.
        playerViewModel.setInterval(viewModel.durationState.value)


        if (FeatureFlags.INSTANCE.isFindFreeTimeEnabled()) {
            val calendarAvailabilityViewModel =
                ViewModelProvider(this)[AvailabilityViewModel::class.java]
            // The day events loader is installed only when both flags are on; otherwise the
            // availability view model is left with whatever loader it has.
            if (FeatureFlags.INSTANCE.isDisplayCalendarEventsOnFindFreeTimeEnabled()) {
                calendarAvailabilityViewModel.dayEventsLoader = { dayStartMillis ->
                    CalendarStoreNext.getCalendarEventInfoList(
                        LoggableApplication.getInstance(),
                        dayStartMillis
                    )
                }
            }
            // This instance is the one EditorRoot fetches again for the find-free-time screen, so
            // these observers also drive that screen.
            calendarAvailabilityViewModel.observeStartMillis(viewModel.startMillisState)
            calendarAvailabilityViewModel.observeDuration(viewModel.durationState)
        }
        // Checked on every onCreate, recreations included, and it opens What's New on top of the
        // editor.
        if (FeatureFlags.INSTANCE.isWhatsNewEnabled() && WhatsNewStore.INSTANCE.hasEligible(
                DeviceType.ALL, Utilities.getServerVersion(), LaunchFilter.EVENT_EDITOR)) {
            val intent = Intent(this, WhatsNewActivity::class.java)
            intent.putExtra("launchFilter", LaunchFilter.EVENT_EDITOR)
            startActivity(intent)
        }

        setContent {
                EditorRoot()
        }
        // The collector lives in lifecycleScope, so it stops when the activity is destroyed; false
        // values are ignored.
        this.lifecycleScope.launch {
            viewModel.finishSignal.collect { doFinish ->
                if (doFinish) {
                    // The result is set before finish() so the caller receives the result code
                    // and result intent.
                    setResult(viewModel.resultCode, viewModel.resultIntent)
                    finish()
                }
            }
        }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    private fun EditorRoot() {

        // Runs on every composition of EditorRoot, so the view model always holds this activity's
        // fragment manager.
        viewModel.setFragmentManager(this.supportFragmentManager)
        if (FeatureFlags.INSTANCE.isFindFreeTimeEnabled()){
            val navController = rememberNavController()
            NavHost(
                navController = navController,
                startDestination = NavigationTarget.EventEditorTarget.INSTANCE.route
            ) {
                composable(NavigationTarget.EventEditorTarget.INSTANCE.route) {
                    // Orientation is set while a destination composes, so returning to the editor
                    // releases the portrait lock set for find free time.
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    EventEditorComposable.Content(navController)
                }
                composable(NavigationTarget.FindFreeTimeTarget.INSTANCE.route) {
                    // narrow screens are kept in portrait
                    requestedOrientation =
                        if (viewModel.screenWidthState.value.toDouble() < 411.0) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    CalendarComposableTheme {
                        val calendarAvailabilityViewModel =
                            ViewModelProvider(LocalContext.current as EventEditorComposableActivity)[AvailabilityViewModel::class.java]
                        // The screen receives the start date as the start of day in UTC.
                        val timeStamp :Long = EventEditorViewModel.startOfDayUtc(viewModel.startTimeState.value as Calendar).timeInMillis;
                        FindFreeTimeScreen.Content(
                            navController = navController,
                            selectedDate = timeStamp,
                            onTimeSelected = { date: Long -> viewModel.setTimeOfDay(date) },
                            onRangeSelected = { minutes: Int, duration: Long -> viewModel.durationState.value = duration
                                val calendar = (viewModel.startTimeState.value as Calendar).clone() as Calendar
                                calendar.set(Calendar.HOUR_OF_DAY, minutes/60)
                                calendar.set(Calendar.MINUTE, minutes%60)
                                viewModel.setStartTime( calendar)
                            },
                            modifier = Modifier.semantics { testTagsAsResourceId = true },
                            showDatePicker = viewModel.eventTypeState.value == CalendarEvent.EventType.Appointment,
                            viewModel = calendarAvailabilityViewModel,
                        )
                    }

                }
            }
        } else {
            // Without the find-free-time flag, no navigation host exists and the editor is shown
            // without a nav controller.
            EventEditorComposable.Content()
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent goes through the account switcher check, and the view model does not read
        // it.
        if (LotusApplication.getAccountSwitcher().invoke(intent) as Boolean) {
            finish()
            return
        }

    }
    override fun onResume() {
        super.onResume()

        // Refreshed on each resume, so the width used for the orientation choice follows the
        // current screen.
        viewModel.screenHeightState.value = CommonUtil.getScreenHeightAdjustedForFontScale(this)
        viewModel.screenWidthState.value = CommonUtil.getScreenWidthAdjustedForFontScale(this)
    }

    override fun onDestroy() {
        // A finishing editor drops the reload action it installed (it holds this activity), unless
        // a newer editor has installed its own.
        if (isFinishing && ::viewModel.isInitialized && sharedViewModel === viewModel) {
            AvailabilityRepository.refreshAction = {}
        }
        super.onDestroy()
    }
}
