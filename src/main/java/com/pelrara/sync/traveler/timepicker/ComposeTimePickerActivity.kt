package com.pelrara.sync.traveler.timepicker

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberTimePickerState
import app.freebusy.DatePickerTheme
import com.pelrara.sync.traveler.calendar.CalendarUtilities
import timepicker.ComposeTimePicker
import java.util.Calendar

/**
 * Time picker screen (peak-hours start and end). Extras: `timeInMinutes` (initial time),
 * `minTime`/`maxTime` (bounds, -1 when absent) and `timePickerTitle`; it returns `hourOfDay` and
 * `minute`.
 */
open class ComposeTimePickerActivity : ComponentActivity() {

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val calendar = buildCalendar()
            // HOUR_OF_DAY and MINUTE of the UTC calendar: timeInMinutes 570 opens at 09:30.
            val pickerState = rememberTimePickerState(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false)
            // Both bounds are -1 when the extra is absent and are passed on unchanged.
            val minTime = intent.getIntExtra("com.pelrara.sync.traveler.minTime", -1)
            val maxTime = intent.getIntExtra("com.pelrara.sync.traveler.maxTime", -1)
            DatePickerTheme {
                val title = intent.getStringExtra("com.pelrara.sync.traveler.timePickerTitle")!!
                ComposeTimePicker.Content(
                    title = title,
                    onCancel = { finish() },
                    onConfirm = { setTimeResult(pickerState.hour, pickerState.minute) },
                    lowerLimit = minTime,
                    upperLimit = maxTime,
                    state = pickerState,
                )
            }
        }
    }

    /**
     * Clearing resets the UTC calendar to the epoch, and the extra is then added as minutes. A
     * missing extra gives 00:00; 1500 rolls into the next day and reads as 01:00.
     */
    private fun buildCalendar(): Calendar {
        val utcCal = Calendar.getInstance(CalendarUtilities.TIMEZONE_UTC)
        utcCal.clear()
        utcCal.add(Calendar.MINUTE, intent.getIntExtra("com.pelrara.sync.traveler.timeInMinutes", 0))
        return utcCal
    }

    /** The caller reads the two extras; the activity closes right away. */
    private fun setTimeResult(hourOfDay: Int, minute: Int) {
        val intent = Intent()
        intent.putExtra("com.pelrara.sync.traveler.hourOfDay", hourOfDay)
        intent.putExtra("com.pelrara.sync.traveler.minute", minute)
        setResult(RESULT_OK, intent)
        finish()
    }
}
