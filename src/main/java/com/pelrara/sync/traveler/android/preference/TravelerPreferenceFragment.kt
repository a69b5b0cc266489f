package com.pelrara.sync.traveler.android.preference

import app.prefs.EncryptedSharedPreferences
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.preference.Preference
import android.preference.PreferenceActivity
import android.preference.PreferenceFragment
import android.preference.PreferenceScreen
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter
import android.widget.ListView


import com.pelrara.android.common.DarkModeHelper
import com.pelrara.android.common.EdgeToEdgeHelper
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.traveler.ResourceIdsF

/**
 * Fragment showing one of the Traveler preference screens
 */
@SuppressLint("NewApi")
open class TravelerPreferenceFragment : PreferenceFragment() {

    // This is the ID for XML resource used to define this fragment's
    // preferences.
    private var xmlResId = 0

    // The listview for the fragment.
    private var listView: ListView? = null

    // Flag for whether the activity is paused.
    private var paused = false

    // Flashes the preference found by scrollToMatchingPreference; it is posted
    // with a delay from onResume() unless the fragment has been paused.
    private var pendingFlash: Runnable? = null

    /**
     * Opens the secondary screen named in the arguments, if any.
     */
    private fun scrollToSecondaryScreen() {
        getPreferenceArguments()?.let { bundle ->
            if (bundle.containsKey("preferenceSecondaryScreenToShow")) {

                // Rules are applied before the count is read, so the loop covers the adapter as it
                // stands after them.
                TravelerPreferences.applyScreenRules(preferenceScreen)
                // A null screen or adapter gives a count of 0, and the loop does nothing.
                val count = preferenceScreen?.rootAdapter?.count ?: 0

                // Scroll to the secondary screen if it exists
                scrollToMatchingPreference(bundle, count, "preferenceSecondaryScreenToShow", true)
            }

        }
    }

    /**
     * Check in this fragment for an extra that was set in the extras bundle and scroll to it
     *
     * @param bundle     bundle from which to retrieve the extra
     * @param count      count of preferences
     * @param keyToCheck key being checked for
     * @param isClick    whether to click the matching preference
     */
    private fun scrollToMatchingPreference(bundle: Bundle, count: Int, keyToCheck: String, isClick: Boolean) {
        // Matches compare the title with the extra's value, not the key. No break: every matching
        // item is clicked and scrolled to, and only the last match's flash is kept.
        preferenceScreen?.let { preferenceScreen ->
            preferenceScreen.rootAdapter?.let { rootAdapter ->
                for (i in 0 until count) {
                    val pref = rootAdapter.getItem(i) as Preference
                    if (pref.title == bundle.getString(keyToCheck)) {
                        if (isClick) {
                            // Only the position matters here; parent and view are passed as null
                            // and the id as 0.
                            preferenceScreen.onItemClick(null, null, i, 0)
                        }

                        // With no list view from onCreateView, neither the scroll nor the flash
                        // happens, though the click above still does.
                        listView?.let { listView ->
                            listView.smoothScrollToPosition(i)
                            // Save a runnable that flashes the preference; onResume() posts it.
                            // Preferences that can't be flashed are only logged.
                            if(pref is PreferenceToggleListener) {
                                pendingFlash = Runnable { flashPreference(pref, this, i) }
                            } else {
                                AppLogger.trace("$keyToCheck does not implement PreferenceToggleListener")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Get the preference arguments: the intent extras if they name a preference to
     * scroll to, otherwise the fragment's arguments.
     *
     * @return the arguments
     */
    private fun getPreferenceArguments(): Bundle? {
        var bundle: Bundle? = null

        activity?.let { a ->
            if (a.intent != null) {
                bundle = a.intent.extras
            }
        }

        // Intent extras are used only when they contain "preferenceToScrollTo"; otherwise the
        // fragment arguments are returned, which may be null. So "preferenceSecondaryScreenToShow"
        // is read from the intent only when it also carries "preferenceToScrollTo".
        if (bundle == null || bundle?.containsKey("preferenceToScrollTo") == false) {
            bundle = arguments
        }

        return bundle
    }

    /**
     * Check in this fragment for an extra that was set in the extras bundle and scroll to it
     */
    private fun scrollToPreferenceOnStart() {
        getPreferenceArguments()?.let { bundle ->
            if (bundle.containsKey("preferenceToScrollTo")) {
                TravelerPreferences.applyScreenRules(preferenceScreen)
                val count = preferenceScreen?.rootAdapter?.count ?: 0

                // Scroll to the preference if it exists
                scrollToMatchingPreference(bundle, count, "preferenceToScrollTo", false)
            }

        }
    }

    /**
     * Scrolls the dialog of the given preference screen to the preference named in the
     * arguments, after a short delay.
     *
     * @param preferenceScreen the dialog of this preference screen to scroll
     */
    private fun scrollDialogToPreference(preferenceScreen: PreferenceScreen) {
        // Retrieve the dialog from this PreferenceScreen
        val dialog = preferenceScreen.dialog

        // Retrieve the list view from the dialog so we can scroll to preference
        var dialogListView: ListView? = null
        if (dialog != null) {
            // The list view is looked up now; if the dialog is null, the delayed scroll does
            // nothing.
            dialogListView = dialog.findViewById<View>(android.R.id.list) as ListView?
        }

        getPreferenceArguments()?.let { bundle ->
            if (bundle.containsKey("preferenceToScrollTo") && !paused) {
                // Retrieve the key of the preference we wish to scroll to
                val keyToCheck = bundle.getString("preferenceToScrollTo")

                // iterating through all preferences in this dialog
                val rootAdapter: ListAdapter? = preferenceScreen.rootAdapter

                rootAdapter?.let { ra ->
                    val count = ra.count

                    for (i in 0 until count) {
                        val pref = ra.getItem(i) as Preference
                        if (pref.title == keyToCheck) {
                            // Scroll after 300 ms so that the dialog is loaded
                            Handler().postDelayed({
                                dialogListView?.smoothScrollToPosition(i)
                            },
                                    300)
                            // Only the first item with a matching title is scrolled to.
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * This sets the resource for this preference fragment, gotten off the bundle.
     *
     * @param savedInstanceState  the bundle
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // arguments must be non-null here. getIdentifier returns 0 when the package has no XML
        // resource of that name. xmlResId is compared in onResume.
        arguments.getString("resource")?.let { resource ->
            activity?.let { a ->
                xmlResId = a.resources.getIdentifier(resource, "xml", a.packageName)
                // Set resource for prefs
                addPreferencesFromResource(xmlResId)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)

        if (v != null) {
            // Assign the listview
            listView = v.findViewById(android.R.id.list)
        }

        // Apply edge-to-edge to the listview in this fragment
        val window = activity.window
        // The layout must hold android.R.id.list; otherwise !! throws.
        EdgeToEdgeHelper.applyEdgeToEdge(window, listView!!)

        return v
    }

    override fun onPause() {
        super.onPause()
        // onResume sets paused back to false; while paused, the delayed dialog scroll and the
        // flash are skipped.
        this.paused = true
    }

    override fun onPreferenceTreeClick(preferenceScreen: PreferenceScreen, preference: Preference): Boolean {

        // Detect dialogs
        if (preference is PreferenceScreen) {
            val dialog = preference.dialog
            if (dialog != null) {

                // 1. Tint it
                DarkModeHelper.setLightStatusBarForDialog(dialog)

                // 2. Scroll to the requested preference once the dialog is shown.
                scrollDialogToPreference(preference)

                // 3. Apply edge-to-edge to the listview in this dialog
                val dialogListFragment = dialog.findViewById<View>(android.R.id.list) as ListView?
                val window = dialog.window
                if (window != null) {
                    // A dialog with a window must also hold android.R.id.list, or !! throws.
                    EdgeToEdgeHelper.applyEdgeToEdge(window, dialogListFragment!!)
                }
            }
        }

        // The activity is asked only when the fragment's own handling returns false.
        return super.onPreferenceTreeClick(preferenceScreen, preference) || run {
            val activity = activity as? PreferenceActivity
            activity?.onPreferenceTreeClick(preferenceScreen, preference) == true
        }
    }

    override fun onResume() {
        super.onResume()
        this.paused = false

        // Update the peak time preferences on their screen
        (activity as? TravelerPreferences)?.let { device ->
            if (xmlResId == ResourceIdsF.devicePreferences) {
                // Peak-time setup is done only on the device preferences screen.
                device.refreshAutoSyncScheduleSettings(EncryptedSharedPreferences.getInstance(), preferenceScreen)

                device.setPeakPreferences(findPreference("devPPeakStartTime"), findPreference("devPPeakEndTime"))
            }
        }

        // Make sure everything is in the proper state
        TravelerPreferences.collectDisabledPreferences(preferenceScreen)
        TravelerPreferences.refreshPreferenceScreen(preferenceScreen)
        TravelerPreferences.applyScreenRules(preferenceScreen)

        // Flash the preference saved by scrollToMatchingPreference
        pendingFlash?.let {
            // Post it with a delay unless the fragment is paused
            if (!paused) {
                // pendingFlash is never cleared, so every later resume that is not paused posts it
                // again.
                Handler().postDelayed(it, 300)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs before onResume, so a flash saved by these scrolls is posted by the
        // onResume of the same start. The plain scroll runs before the secondary-screen scroll.
        scrollToPreferenceOnStart()
        scrollToSecondaryScreen()
    }

    companion object {
        /**
         * Flashes the given preference and clicks its item in the fragment's preference screen.
         *
         * @param preference  the flashable preference
         * @param anchorView  the fragment whose preference screen holds the item
         * @param position    the position of the item in the list
         */
        private fun flashPreference(preference: Any, anchorView: TravelerPreferenceFragment, position: Int) {
            (preference as PreferenceToggleListener).onChanged(true)

            // Click the item in the preference screen as well
            val preferenceScreen = anchorView.preferenceScreen

            // The flash also clicks the item after the delay. A plain scroll (isClick false) still
            // ends in a click, and a secondary screen is clicked a second time.
            preferenceScreen?.onItemClick(null, null, position, 0)
        }
    }
}
