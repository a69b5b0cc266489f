/*
 * Gives the calendar app one process-wide set of helpers through a companion object. initialize
 * stores the application Context and the two theme suppliers, and it must run before any helper
 * that reads applicationContext, which otherwise throws because the property is lateinit. Each
 * date helper gets a locale-aware SimpleDateFormat, turns its localized pattern into a java.time
 * DateTimeFormatter and formats a kotlinx-datetime value converted to java.time. The calendar
 * helpers compute time of day and hour boundaries in a named time zone, and the file helpers send
 * contents through a string codec inside an AtomicFile.
 */
package app.calendar

import android.content.Context
import android.util.AtomicFile

import com.pelrara.android.common.DateUtils

import stringcodec.ObfuscatedStringCodec

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.toJavaLocalDateTime
import kotlinx.datetime.toJavaLocalTime

abstract class AppEnvironment {

    companion object AppUtils {

        lateinit var applicationContext: Context
        /**
         * Until initialize replaces them, the defaults give preference 1 and a light system, so
         * isDarkModeActive returns false.
         */
        var userThemePreferenceSupplier: () -> Int = { defaultUserThemePreference() }
        var systemInDarkModeSupplier: () -> Boolean = { defaultSystemInDark() }
        private fun defaultUserThemePreference(): Int { return 1 }
        private fun defaultSystemInDark(): Boolean { return false }

        fun formatDateTime(dateTime: LocalDateTime): String {
            val dateFormat = DateUtils.createBestDateFormat("EEE, MMM d")
            // The cast requires createBestDateFormat to return a SimpleDateFormat; any other
            // DateFormat throws ClassCastException here.
            val formatter = DateTimeFormatter.ofPattern(
                (dateFormat as SimpleDateFormat).toLocalizedPattern(),
                Locale.getDefault(),
            )
            val dateString = dateTime.toJavaLocalDateTime().format(formatter)

            // The choice between 24-hour and 12-hour comes from the device setting read through
            // applicationContext, so this needs initialize first.
            val timeFormat = DateUtils.createBestDateFormat(
                if (android.text.format.DateFormat.is24HourFormat(applicationContext)) "HH:mm" else "h:mm a"
            )
            val timeFormatter = DateTimeFormatter.ofPattern(
                (timeFormat as SimpleDateFormat).toLocalizedPattern(),
                Locale.getDefault(),
            )
            val timeString =
                dateTime.toJavaLocalDateTime().format(timeFormatter)

            // Date and time come back on two lines, joined by a newline.
            return "$dateString\n$timeString"
        }

        fun formatWeekdayMonthDay(dateTime: LocalDateTime): String {
            val dateFormat = DateUtils.createBestDateFormat("EEEE, MMMM d")
            val formatter = DateTimeFormatter.ofPattern(
                (dateFormat as SimpleDateFormat).toLocalizedPattern(),
                Locale.getDefault(),
            )
            return dateTime.toJavaLocalDateTime().format(formatter)
        }

        fun formatTime(time: LocalTime): String {
            val timeFormat = DateUtils.createBestDateFormat(
                if (android.text.format.DateFormat.is24HourFormat(applicationContext)) "HH:mm" else "h:mm a"
            )
            val formatter = DateTimeFormatter.ofPattern(
                (timeFormat as SimpleDateFormat).toLocalizedPattern(),
                Locale.getDefault(),
            )
            return time.toJavaLocalTime().format(formatter)
        }

        fun formatFullDate(dateTime: LocalDateTime): String {
            val abbreviatedDateFormat = com.pelrara.android.common.DateUtils.createAbbreviatedFullDateFormat(applicationContext)
            val formatter = DateTimeFormatter.ofPattern(
                (abbreviatedDateFormat as SimpleDateFormat).toLocalizedPattern(),
                Locale.getDefault(),
            )
            return dateTime.toJavaLocalDateTime().format(formatter)
        }

        fun formatLongDate(dateTime: LocalDateTime): String {
            val dateFormat = DateUtils.createBestDateFormat("EEEE, MMMM d, yyyy")
            val formatter = DateTimeFormatter.ofPattern(
                (dateFormat as SimpleDateFormat).toLocalizedPattern(),
                Locale.getDefault(),
            )
            return dateTime.toJavaLocalDateTime().format(formatter)
        }

        fun formatDayMonth(dateTime: LocalDateTime): String {
            val dayMonthDateFormat = com.pelrara.android.common.DateUtils.createDayMonthDateFormat(
                applicationContext
            )
            val formatter = DateTimeFormatter.ofPattern(
                (dayMonthDateFormat as SimpleDateFormat).toLocalizedPattern(),
                Locale.getDefault()
            )
            return dateTime.toJavaLocalDateTime().format(formatter)
        }

        fun getTimeOfDay(timeMillis: Long, timeZoneId: String): Pair<Int, Int> {
            val calendar = Calendar.getInstance()
            // An unknown zone ID makes TimeZone fall back to GMT rather than fail; for example,
            // time 0 in "UTC" gives (0, 0).
            calendar.timeZone = TimeZone.getTimeZone(timeZoneId)
            calendar.timeInMillis = timeMillis
            val hour = calendar[Calendar.HOUR_OF_DAY]
            val minute = calendar[Calendar.MINUTE]
            return Pair(hour, minute)
        }

        fun is64Bit(): Boolean {
            return com.pelrara.android.common.AppUtils.is64Bit()
        }

        fun isSupported(): Boolean {
            return true
        }

        fun isSmimeEnabled(): Boolean {
            return com.pelrara.android.common.FeatureFlags.isSmimeEnabled()
        }

        fun isNightMode(): Boolean {
            return com.pelrara.android.common.DarkModeHelper.INSTANCE.isNightMode(applicationContext)
        }

        fun isDarkModeActive(): Boolean {
            val preference = userThemePreferenceSupplier()
            // A value of -1 follows the system supplier, 2 means dark, and every other value,
            // including the default 1, means light.
            return if (preference == -1) {
                systemInDarkModeSupplier()
            } else {
                preference == 2
            }
        }

        /**
         * Returns the path String, though it is typed as Any.
         */
        fun getFilesDirPath(): Any {
            return applicationContext.filesDir.path
        }

        fun initialize(
            applicationContext: Context,
            commonLogger: HtmlWriter,
            userThemePreference: () -> Int,
            systemInDarkMode: () -> Boolean,
        ) {
            this.applicationContext = applicationContext
            // The logger is also handed to ToggleRegistry as its listener, so calling initialize
            // again replaces both the Context and that listener.
            ToggleRegistry.instance.setListener(commonLogger)
            userThemePreferenceSupplier = userThemePreference
            systemInDarkModeSupplier = systemInDarkMode
        }

        // File contents pass through ObfuscatedStringCodec on read and write
        @Throws(IOException::class)
        fun readEncryptedFile(filename: String): String {
            // AtomicFile.readFully throws if the file is missing, and the bytes are read as UTF-8
            // before the codec's decode2, with its default arguments, turns them back into the
            // stored text.
            var contents = AtomicFile(
                File(filename)
            ).readFully().decodeToString()

            contents = ObfuscatedStringCodec.`decode2$default`(ObfuscatedStringCodec.INSTANCE, contents, null, 2, null)

            return contents
        }

        fun writeEncryptedFile(contents: String, filename: String) {
            // Locking on the companion object keeps two writes from this process from interleaving
            // on the same AtomicFile.
            synchronized(this) {
                val atomicFile = AtomicFile(File(filename))
                val startWrite = atomicFile.startWrite()
                try {
                    startWrite.write(ObfuscatedStringCodec.`encode2$default`(ObfuscatedStringCodec.INSTANCE, contents, null, 2, null).encodeToByteArray())
                    atomicFile.finishWrite(startWrite)
                } catch (e: IOException) {
                    atomicFile.failWrite(startWrite)
                    throw e
                }
            }
        }


        fun nextHourBoundary(timeMillis: Long, timeZoneId: String): Long {
            val calendar = Calendar.getInstance()
            calendar.timeZone = TimeZone.getTimeZone(timeZoneId)
            calendar.timeInMillis = timeMillis

            // Moves to the start of the next hour, which is always later: 10:25:30.500 adds 35
            // minutes to reach 11:00:30.500, and the next two lines trim it to 11:00:00.000, while
            // exactly 10:00 adds 60 and gives 11:00.
            calendar.add(Calendar.MINUTE, 60 - (calendar[Calendar.MINUTE] % 60))
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            return calendar.timeInMillis
        }
    }
}
