package com.pelrara.android.common

import android.app.Activity
import android.content.Context
import android.os.IBinder
import android.os.Process
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.pelrara.android.common.mdm.MDM
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object AppUtils {

    private fun isInputMethodActive(context: Context): Boolean {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return inputMethodManager.isActive
    }

    /**
     * Sets FLAG_SECURE on the [Activity]'s Window, unless the current MDM
     * configuration allows screenshots.  In that case, FLAG_SECURE is cleared.
     *
     * @param activity The [Activity] to update.
     */
    fun applyScreenshotPolicy(activity: Activity) {
        // When isMdmContaining is true, this method leaves the window's flags untouched, so any
        // FLAG_SECURE set earlier stays as it is.
        if (!MDM.instance().isMdmContaining) {
            val screenshotAllowed = MDM.instance().isMdmIsScreenShotAllowed
            if (!screenshotAllowed) {
                activity.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
    }

    /**
     * Builds the correct logs filename based on the compressed log file and timestamp.
     *
     * @param compressedLogFile compressed log file
     *
     * @param timeStamp timestamp to append to filename
     */
    fun buildFileName(compressedLogFile: File, timeStamp: Long): String {
        // For "app.log.GZ" and timestamp 0 this gives "app.log_19700101000000.gz". For a name with
        // no dot, the whole name is kept and the result ends in a bare ".".
        return stripExtension(compressedLogFile.name) + "_" +
                formatTimestamp(timeStamp) + "." +
                lowercaseExtension(compressedLogFile.name)
    }

    /**
     * Strips extension from given fileName.
     *
     * @param fileName
     */
    fun stripExtension(fileName: String): String {
        return fileName.substringBeforeLast(".")
    }

    /**
     * Formats timestamp to string in UTC.
     *
     * @param timeStamp timeStamp to format
     */
    fun formatTimestamp(timeStamp: Long): String {
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe. The
        // pattern has no separators and uses a 24-hour clock, so the result is always 14 digits.
        var simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return simpleDateFormat.format(Date(timeStamp)).toString()
    }

    /**
     * Returns the extension of the given file name in lower case.
     *
     * @param fileName
     */
    fun lowercaseExtension(fileName: String?): String? {
        // Returns null for a null name and "" for a name without a dot.
        return fileName?.substringAfterLast(".", "")?.lowercase()
    }

    fun hideKeyboard(activity: Activity) {
        val view: View = activity.findViewById(android.R.id.content)!!
        AppUtils.hideSoftInput(activity, view.windowToken)
    }

    fun hideSoftInput(context: Context, windowToken: IBinder?) {
        // Nothing is hidden when no input method is active or the view has no window token, such
        // as when it is not attached.
        if (isInputMethodActive(context) && windowToken != null) {
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    fun is64Bit(): Boolean {
        return Process.is64Bit()
    }
}
