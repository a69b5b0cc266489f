package com.pelrara.sync.traveler.datepicker

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import app.freebusy.DatePickerTheme
import datepicker.ComposeDatePicker

/**
 * Go-to-date screen: a Material3 date picker that returns the chosen day in the extra
 * `com.pelrara.sync.traveler.selectedDateMillis`.
 */
class ComposeDatePickerActivity : ComponentActivity() {
    companion object {
        @JvmStatic
        fun returnSelectedDate(activity: ComposeDatePickerActivity, selectedDateMillis: Long) {
            activity.finishWithResult(selectedDateMillis)
        }
    }

    private fun finishWithResult(selectedDateMillis: Long) {
        setResult(RESULT_OK, Intent().putExtra("com.pelrara.sync.traveler.selectedDateMillis", selectedDateMillis))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            DatePickerTheme {
                Column {
                    val selectedDateMillis = intent.getLongExtra("com.pelrara.sync.traveler.selectedDateMillis", -1L)
                    ComposeDatePicker.content(
                        onDismiss = { finish() },
                        onSelect = { returnSelectedDate(this@ComposeDatePickerActivity, it) },
                        initialMillis = selectedDateMillis,
                    )
                }
            }
        }
    }
}
