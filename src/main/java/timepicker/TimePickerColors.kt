package timepicker

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TimePickerColors
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.pelrara.sync.traveler.R

/** Colours of the time picker and time input: the picker's own background behind them. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun timePickerColors(): TimePickerColors = TimePickerDefaults.colors(
    containerColor = colorResource(R.color.time_picker_background_color),
)
