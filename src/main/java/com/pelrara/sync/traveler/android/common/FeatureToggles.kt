package com.pelrara.sync.traveler.android.common

import android.content.Context
import android.content.SharedPreferences

import app.calendar.FeatureToggle
import com.pelrara.android.common.FeatureFlags as CommonFeatureFlags
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.client.AccountImpl
import com.pelrara.sync.client.room.SmimeRoomDatabase
import com.pelrara.sync.traveler.android.service.Controller
import com.pelrara.sync.traveler.android.service.SyncItemType
import com.pelrara.sync.traveler.android.service.Settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import java.util.EnumSet

/**
 * Collection of common methods for feature toggling.
 */
object FeatureToggles {

    /**
     * Returns whether the input integer has been set to a value not eq to 0
     * @param i the input Integer
     * @return  whether you can access the resource represented by the integer
     */
    private fun isNonZero(i: Int): Boolean {
        return 0 != i
    }

    /**
     * The general call to inspect whether a *boolean* flag is set.
     *
     * Flags registered in `FeatureFlags` are read from the feature toggle store.
     * For all other flags, the `<name>_default` string resource decides whether
     * the flag is read with its enabled-by-default behaviour or not.
     *
     * @param featureTogglePreferenceName the flag's preference name
     * @return whether or not the flag has been enabled
     */
    fun isFeatureEnabled(
        featureTogglePreferenceName: String,
        context: Context,
    ): Boolean {
        // Looks for a flag registered in FeatureFlags before running the resource based checks
        return if (featureTogglePreferenceName in FeatureFlags.INSTANCE.features) {
            // Registered flags never consult string resources; their state comes only from
            // FeatureToggle.
            FeatureToggle.instance.isEnabled(
                featureTogglePreferenceName,
            )
        } else {
            // Looks up the identifier of the "<name>_default" string resource
            val identifier: Int = context
                .resources
                .getIdentifier(
                    "${featureTogglePreferenceName}_default",
                    "string",
                    context.packageName,
                )

            // getIdentifier returns 0 when "<name>_default" is absent, and getString(0) throws.
            // The missing resource is therefore logged and treated as "false".
            val defaultSetting = try {
                context.resources.getString(identifier)
            } catch (e: Exception) {
                AppLogger.logException(e)
                "false"
            }

            // Only the exact string "true" selects the enabled-by-default check; values such as
            // "True" or "1" fall through to the plain check.
            if ("true" == defaultSetting) {
                CommonFeatureFlags.isFlagEnabledByDefault(featureTogglePreferenceName)
            } else {
                CommonFeatureFlags.isFlagEnabled(featureTogglePreferenceName)
            }
        }
    }

    /**
     * Returns the human readable name associated with a feature
     * toggle flag.
     *
     * @param featureTogglePreferenceName the flag's preference name.
     * @return the label that should appear when attempting to change the flag.
     */
    fun getFeatureLabel(
        featureTogglePreferenceName: String?,
        context: Context,
    ): String {
        return if (null !== featureTogglePreferenceName) {
            // The name of the string resource
            val resourceName = featureTogglePreferenceName

            // Looks for string resource associated with the flag's preference name.
            val identifier: Int = context
                .resources
                .getIdentifier(resourceName, "string", context.packageName)

            // If the resource exists then return its value
            if (isNonZero(identifier)) {
                // A matching string resource wins. Without one, "dark_enable_x" becomes the label
                // "dark enable x".
                return context.getString(identifier)
            }

            // If the resource does not exist, substitutes any underscores with spaces
            Regex("_").replace(featureTogglePreferenceName, " ")
        } else {
            // Empty label when there is no preference name
            ""
        }
    }

    /**
     * Boolean check to see if the preference can be changed.
     * @return `true` if the preference can be changed.
     */
    fun isSupportedPreference(
        givenPreferenceName: String,
    ): Boolean {
        // Membership is an exact, case-sensitive match against the supported post-load properties.
        if (!listOf(*Preferences.SUPPORTED_POSTLOAD_PROPERTIES)
                .contains(givenPreferenceName)
        ) {
            return false
        }
        return true
    }

    /**
     * Applies the change of the preference onto the shared preferences.
     * @param prefs the shared preferences.
     * @param preferenceName the name of the preference.
     * @param writtenDarkEnabledFeatureState the flag state.
     */
    fun applyPreferenceChange(
        prefs: SharedPreferences,
        preferenceName: String,
        writtenDarkEnabledFeatureState: String,
    ) {
        // For registered flags only "1" means enabled; any other value, including empty, disables
        // the flag, and nothing is written to prefs.
        if (preferenceName in FeatureFlags.INSTANCE.features) {
            FeatureToggle.instance.setEnabled(
                preferenceName,
                "1" == writtenDarkEnabledFeatureState,
            )
        } else if (preferenceName.isNotEmpty() &&
            writtenDarkEnabledFeatureState.isNotEmpty() &&
            isSupportedPreference(
                preferenceName,
            )
        ) {
            // skip unknown prefs or empty value
            prefs
                .edit()
                .putString(preferenceName, writtenDarkEnabledFeatureState)
                .apply()

            // Matched ignoring case, unlike the support check above.
            if (preferenceName.equals("dark_enable_rich_text_calendar", true)) {
                accountImpls.resetDevInfNeeded()

                // Generate an immediate mail sync
                val syncItemTypes = EnumSet.of(SyncItemType.EMAIL)
                // Requests an email-only sync right away, once the rich text calendar setting has
                // changed.
                Controller.signalSyncInternal(2, syncItemTypes)
            } else if (preferenceName.equals("dark_enable_smime_support", true)) {
                // Changing S/MIME support removes the stored S/MIME defaults and the coachmark
                // flag, so they start over afterwards.
                prefs.edit().apply {
                    remove("coachmark.smime.displayed")
                    remove("defaultMessageEncryptionType")
                    remove("encryptMessagesByDefault")
                    remove("signMessagesByDefault")
                    remove("defaultSmimeAlias")
                }.apply()

                // The database clear runs in a new coroutine scope tied to no lifecycle; this
                // method returns before the clear finishes.
                CoroutineScope(DispatcherCache.INSTANCE.dispatcherFor(Settings.INSTANCE.activeUUID)).launch {
                    SmimeRoomDatabase.getDatabase().clearAllTables()
                }
            }
        }
    }

    private val accountImpls: AccountImpl.Companion = AccountImpl.Companion
}
