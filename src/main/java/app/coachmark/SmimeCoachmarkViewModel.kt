package app.coachmark

import android.view.View
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModel
import app.prefs.EncryptedSharedPreferences
import com.pelrara.sync.traveler.DrawableIds2
import com.pelrara.sync.traveler.ResourceIds
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.android.preference.EncryptionPreferencesHelper
import com.pelrara.sync.traveler.android.preference.SmimeCertPreference

/** Shows the S/MIME coach mark once, in the screen's coach-mark ComposeView, until it is dismissed. */
class SmimeCoachmarkViewModel : ViewModel() {
    var visible by mutableStateOf(false)

    fun hasBeenDisplayed(): Boolean = EncryptedSharedPreferences.getInstance().contains(DISPLAYED_KEY)

    fun markDisplayed() {
        EncryptedSharedPreferences.getInstance().edit().putBoolean(DISPLAYED_KEY, true).apply()
    }

    /** Hides the coach mark; true when it was showing (and is now marked as seen). */
    fun dismiss(): Boolean {
        val wasVisible = visible
        if (wasVisible) {
            markDisplayed()
        }
        visible = false
        return wasVisible
    }

    fun showIfNeeded(rootView: View, primaryVariant: Boolean) {
        val imageRes = if (primaryVariant) DrawableIds2.smimeCoachmarkImage else DrawableIds2.smimeCoachmarkImageAlternate
        val textRes = if (primaryVariant) TravelerResourceIds.smimeCoachmarkText else TravelerResourceIds.smimeCoachmarkTextAlternate
        if (hasBeenDisplayed()) {
            return
        }
        val composeView = rootView.findViewById<ComposeView>(ResourceIds.coachmarkComposeView) ?: return
        visible = true
        // Set up is offered only while no certificate is chosen (no default S/MIME alias).
        val noCertificate = SmimeCertPreference.getDefaultAlias().isNullOrEmpty()
        composeView.visibility = View.VISIBLE
        composeView.setContent {
            SmimeCoachmarkComposable().content(
                visible = visible,
                showSetUpButton = noCertificate,
                iconRes = imageRes,
                textRes = textRes,
                onSetUp = {
                    EncryptionPreferencesHelper.INSTANCE.openPreferences()
                    markDisplayed()
                    visible = false
                },
                onClose = {
                    markDisplayed()
                    visible = false
                },
            )
        }
    }

    private companion object {
        const val DISPLAYED_KEY = "coachmark.smime.displayed"
    }
}
