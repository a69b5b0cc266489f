package com.pelrara.sync.traveler

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.whatsnew.WhatsNewComposable
import app.whatsnew.WhatsNewData
import org.jetbrains.compose.resources.StringResource
import ui.resources.ResourceTextResolver

/**
 * The content WhatsNewActivity sets: the shared What's New composable over the eligible versions.
 * Dismissing marks exactly the shown list as displayed and finishes the activity.
 */
class WhatsNewContent(private val list: List<*>, private val activity: WhatsNewActivity) {
    val content: @Composable () -> Unit = {
        // Rebuilt only when the activity or the list changes.
        val dismiss = remember(activity, list) { { WhatsNewActivity.dismissWith(activity, list) } }
        // The resolver has no inputs, so it is created once for the composition.
        val getStringById = remember { { stringId: Any? -> ResourceTextResolver.resolve(stringId as StringResource) } }
        WhatsNewComposable(WhatsNewData(list, dismiss, getStringById))
    }
}
