package com.pelrara.sync.traveler.newwidgets

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import app.glance.GlanceMailConfigComposable
import app.glance.GlanceWidgetTheme
import app.glance.WidgetPrefs
import com.pelrara.android.common.launch.ActivityCheck
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.traveler.LotusMail
import com.pelrara.sync.traveler.android.service.Settings

/**
 * Configuration screen for the mail widget: account (if needed) and folder; the result stores a
 * target folder along with the account.
 */
class GlanceMailConfigActivity : GlanceWidgetConfigActivity() {
    private val mailClass: Class<*> = LotusMail::class.java

    override fun onCreateGranted(savedInstanceState: Bundle?) {
        super.onCreateGranted(savedInstanceState)
        val activeUuid = intent.getStringExtra(Settings.UUID_EXTRA)
        setContent {
            GlanceMailConfigComposable.WidgetConfiguration(
                onFolderSelected = { folderId, uuid -> finishMailConfig(folderId, uuid!!) },
                preselectedAccountUuid = activeUuid,
            )
            AppLogger.traceMessage("Glance: Starting the new widget configuration for widget id " + getWidgetId())
        }
    }

    override fun getExtraChecks(): Array<ActivityCheck> = LotusMail.checks

    @Composable
    override fun renderContent(content: @Composable () -> Unit) {
        GlanceWidgetTheme.GlanceMailTheme(content)
    }

    override fun getTargetActivityClass(): Class<out Any> = mailClass

    private fun finishMailConfig(selectedFolderId: Long, resolvedUuid: String) {
        WidgetPrefs.INSTANCE.saveWidgetPref(getWidgetId(), "targetFolderId", selectedFolderId.toString(), resolvedUuid)
        AppLogger.traceMessage("Glance: Configuration is completed. Updating widget state for widget id " + getWidgetId() + " to uuid=" + resolvedUuid + " and folder id=" + selectedFolderId)
        finishWithAccount(resolvedUuid)
    }
}
