package com.pelrara.sync.traveler.calendar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.freebusy.FindFreeTimeScreen
import app.freebusy.AvailabilityViewModel
import com.pelrara.sync.client.CalendarEvent
import com.pelrara.sync.traveler.TravelerResourceIds
import java.util.Calendar

internal object EventEditorComposable {

    /** Event editor Compose host. */
    @OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
    @Composable
    fun Content(
        viewModel: EventEditorViewModel,
        navController: NavController,
        title: String,
        minPaneWidth: Dp,
    ) {
        val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
        val fontScale = LocalDensity.current.fontScale
        val topBarHeight = remember { mutableIntStateOf(0) }
        val snackbarHostState = remember { SnackbarHostState() }
        val errorMessage by viewModel.errorMessage

        // Errors stay on screen until the user dismisses them
        LaunchedEffect(errorMessage) {
            val message = errorMessage
            if (message != null) {
                snackbarHostState.showSnackbar(message, duration = SnackbarDuration.Indefinite)
            }
        }

        MaterialTheme {
            Scaffold(
                modifier = Modifier
                    .nestedScroll(scrollBehavior.nestedScrollConnection)
                    .semantics { testTagsAsResourceId = true },
                topBar = {
                    var modifier = Modifier.onGloballyPositioned { layoutCoordinates ->
                        topBarHeight.intValue = layoutCoordinates.size.height
                    }
                    // Taller toolbar for large font scales
                    if (fontScale >= 2.0f) {
                        modifier = modifier.height(80.dp)
                    } else if (fontScale >= 1.75f) {
                        modifier = modifier.height(72.dp)
                    }
                    val colors = TopAppBarDefaults.topAppBarColors(
                        scrolledContainerColor = MaterialTheme.colorScheme.surface,
                    )
                    TopAppBar(
                        title = { Title(title, viewModel.allDayStateAlt.value) },
                        modifier = modifier,
                        navigationIcon = { CloseButton() },
                        actions = { Actions(snackbarHostState, viewModel) },
                        colors = colors,
                        scrollBehavior = scrollBehavior,
                    )
                },
                snackbarHost = {
                    SnackbarHost(snackbarHostState, snackbar = { snackbarData -> Snackbar(snackbarData) })
                },
                content = { innerPadding ->
                    BoxWithConstraints(Modifier.padding(innerPadding)) {
                        val showTwoPanes = viewModel.isLargeScreen && !viewModel.isCompactLayout()
                        // Two panes need all four checks: a large screen, a layout that isn't
                        // compact, half the width above minPaneWidth and a window wider than 411.
                        // With maxWidth 900dp and minPaneWidth 300dp, 450dp clears the width
                        // check.
                        if (showTwoPanes && maxWidth * 0.5f > minPaneWidth &&
                            viewModel.screenWidthState.value > 411.0
                        ) {
                            // Each branch remembers its own scroll state, so switching between the
                            // one- and two-pane layouts resets the scroll position.
                            val scrollState = rememberScrollState()
                            // Row weights are relative. With weight 4 the panes split 4:4, or 6:4
                            // for the editor when it prefers the wide form. With weight 5 the
                            // split is 5:5 either way, so the wide form only matters once 40% of
                            // the width exceeds minPaneWidth.
                            val weight = if (maxWidth * 0.4f > minPaneWidth) 4.0f else 5.0f
                            Row {
                                Box(Modifier.weight(if (viewModel.prefersWideForm()) 10.0f - weight else weight)) {
                                    EditorContent(viewModel, scrollState, topBarHeight, navController, false)
                                }
                                VerticalDivider(color = Color.Gray)
                                val availabilityViewModel = viewModel<AvailabilityViewModel>(
                                    viewModelStoreOwner = LocalContext.current as ViewModelStoreOwner,
                                )
                                FindFreeTimeScreen.Content(
                                    showHeader = false,
                                    selectedDate = EventEditorViewModel.startOfDay(viewModel.startTimeState.value).timeInMillis,
                                    onDateSelected = { millis: Long -> viewModel.setTimeOfDay(millis) },
                                    onTimeSelected = { minutes: Int, date: Long ->
                                        viewModel.selectedDay.value = date
                                        val calendar = viewModel.startTimeState.value.clone() as Calendar
                                        calendar.set(Calendar.HOUR_OF_DAY, minutes / 60)
                                        calendar.set(Calendar.MINUTE, minutes % 60)
                                        viewModel.setStartTime(calendar)
                                    },
                                    modifier = Modifier.weight(weight),
                                    isAppointment = viewModel.allDayLabels.value == CalendarEvent.EventType.Appointment,
                                    viewModel = availabilityViewModel,
                                )
                            }
                        } else {
                            val scrollState = rememberScrollState()
                            EditorContent(viewModel, scrollState, topBarHeight, navController)
                        }
                    }
                },
            )
        }
    }

    /** Toolbar actions of the event editor. */
    @Composable
    fun Actions(snackbarHostState: SnackbarHostState, viewModel: EventEditorViewModel) {
        val enabled = viewModel.isSaveEnabled.value
        IconButton(onClick = { viewModel.save(snackbarHostState) }, enabled = enabled) {
            Icon(
                Icons.Filled.Check,
                stringResource(TravelerResourceIds.save),
                tint = if (enabled) {
                    MaterialTheme.colorScheme.onSurface
                } else {
                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
                },
            )
        }
    }
}
