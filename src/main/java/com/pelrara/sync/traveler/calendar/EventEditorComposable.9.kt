package com.pelrara.sync.traveler.calendar

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelrara.sync.client.CalendarStoreNext

object EventEditorComposable {

    /**
     * The default view model is scoped to the hosting context, which must be a
     * ViewModelStoreOwner, or the cast throws.
     */
    @Composable
    fun OnlineMeeting(viewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        // The layout depends on whether online meetings are synced with the server
        if (CalendarStoreNext.syncOnlineMeetingsEnabled()) {
            onlineMeetingWithSpinner(viewModel)
        }
        else {
            onlineMeetingReadOnly(viewModel)
        }
    }

}
