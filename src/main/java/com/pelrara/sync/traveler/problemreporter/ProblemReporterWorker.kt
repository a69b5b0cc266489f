/*
 * Builds diagnostic zip reports in the app's log directory, then uploads them to the server in
 * chunks, copies them to an export folder, or trims old ones, all from a WorkManager worker.
 * doWork takes a lock shared by all instances and calls processWork, which reads the input Data
 * and picks one of three paths: the genUer action writes an unhandled-exception zip,
 * TPR.sendInventory writes an inventory zip, and anything else goes through generateReport. Every
 * zip is written under a tmp___ name and renamed when it is closed, and renameTmpFiles finishes
 * any that were left behind, so directory scans that look for final prefixes skip half-written
 * files. The counters and error fields are filled during a run, then turned into a user message
 * and cleared by showResultNotification. The companion holds the enqueue entry points, the locks
 * shared between instances and the file helpers.
 */
package com.pelrara.sync.traveler.problemreporter

import app.prefs.EncryptedSharedPreferences
import accounts.AccountData
import accounts.AccountsManager
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Debug
import android.os.SystemClock
import android.util.Log
import android.webkit.WebView
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import base64.Base64Encoder
import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.ThreadGroupExecutor
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.android.common.mdm.MDM
import com.pelrara.android.common.storage.db.DatabaseFileUtil
import com.pelrara.sync.client.DbCrypto
import com.pelrara.sync.client.VersePermissionsUtils
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.R
import com.pelrara.sync.traveler.android.common.Preferences
import com.pelrara.sync.traveler.android.common.Utilities
import com.pelrara.sync.traveler.android.service.ConnectionState
import com.pelrara.sync.traveler.android.service.Settings
import com.pelrara.android.common.R as CommonR
import app.crypto.AppCrypto
import app.export.AppInventoryExporter
import export.ImportedEventLoader
import app.http.AppState
import app.http.HttpRequest
import app.http.UnexpectedResponseFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.sqlite.database.sqlite.SQLiteDatabase
import reports.FileFilters
import reports.TprException
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UnknownFormatConversionException
import java.util.Vector
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Runs on a WorkManager background thread, one instance per request. The per-run state below lives
 * only as long as that instance, and generateReport and showResultNotification are open for
 * overriding.
 */
open class ProblemReporterWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    /**
     * Set by the catch blocks in generateReport together with errorMessage. showResultNotification
     * reads both to choose an error text, and resetState clears them afterwards.
     */
    private var hasError = false
    /**
     * Incremented once per file that uploadPendingReports finishes uploading. The exported
     * counters are incremented once per file that exportFiles copies, and all four feed the final
     * message.
     */
    private var tprCount = 0
    private var exportedTprCount = 0
    private var inventoryCount = 0
    private var exportedInventoryCount = 0
    private var errorMessage: CharSequence? = null
    private val appContext: Context = context
    /**
     * Final names of UER zips that createUerZip is still writing. A name is added before the first
     * entry is written and removed after the rename, and writePendingUers waits while a file it
     * wants to copy is still listed.
     */
    private val pendingFiles = Vector<File>()

    /**
     * The entry is always created, so every TPR zip holds appExitInfo.json. On API 30 and above it
     * holds the JSON built by ImportedEventLoader, and below that it holds a one-line placeholder
     * text.
     */
    private fun writeAppExitInfo(zipOS: ZipOutputStream) {
        zipOS.putNextEntry(ZipEntry("appExitInfo.json"))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            zipOS.write(ImportedEventLoader.exitInfoJson(appContext))
        } else {
            zipOS.write("Exit History unavailable below Android 11")
        }
        zipOS.closeEntry()
    }

    /**
     * Writes one HTML entry, android_appInfo.html, covering the package, accounts, build fields,
     * permissions, firmware, screen, WebView, contact provider, memory, tasks, error processes,
     * app processes and services. writeScreenInfo, writeWebViewInfo and writeContactProviderInfo
     * write into this same open entry, so they must not open entries of their own. Apart from a
     * missing own package, exceptions reach the caller; createTPRZip catches them and still closes
     * the zip.
     */
    private fun writeAppInfo(zipOS: ZipOutputStream) {
        zipOS.putNextEntry(ZipEntry("android_appInfo.html"))
        val am = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Turns each string into bytes through the ZipOutputStream.write(CharSequence) extension
        // at the end of the file.
        val write = { text: String -> zipOS.write(text) }

        write("<html><body>")
        write("<h1>Application</h1><table>\n")
        try {
            val pm = appContext.packageManager
            // API 33 adds the PackageInfoFlags overload and deprecates the int-flags overload, so
            // the call is chosen by SDK level. Flags of zero ask for no optional sections.
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getPackageInfo(appContext.packageName, PackageManager.PackageInfoFlags.of(0L))
            } else {
                pm.getPackageInfo(appContext.packageName, 0)
            }
            val applicationInfo = packageInfo.applicationInfo
            write("<tr><td>Label:</td><td>" + applicationInfo?.loadLabel(pm) + "</td></tr>")
            write("<tr><td>Package Name:</td><td>" + packageInfo.packageName + "</td></tr>")
            write("<tr><td>Version Name:</td><td>" + packageInfo.versionName + "</td></tr>")
            write("<tr><td>Version Code:</td><td>" + packageInfo.longVersionCode + "</td></tr>")
            write("<tr><td>First Install Time:</td><td>" + DateFormat.getDateTimeInstance().format(Date(packageInfo.firstInstallTime)) + "</td></tr>")
            write("<tr><td>Last Update Time:</td><td>" + DateFormat.getDateTimeInstance().format(Date(packageInfo.lastUpdateTime)) + "</td></tr>")
            write("<tr><td>Tablet</td><td>" + CommonUtil.isTablet(appContext) + "</td></tr>")
            // The two MDM rows are written only when MDM reports a managing or wrapping package,
            // so an unmanaged device gets neither row.
            val managingPackage = MDM.instance().mdmManagingPackage
            if (managingPackage != null) {
                write("<tr><td>MDM Managing Package</td><td>" + managingPackage + "</td></tr>\n")
            }
            val mdmPackage = MDM.instance().wrappingPackage
            if (mdmPackage != null) {
                write("<tr><td>MDM Wrapping Package</td><td>" + MDM.instance().wrappingPackage + "</td></tr>")
            }
            write("</table>")
        } catch (e1: PackageManager.NameNotFoundException) {
            AppLogger.traceThrowable(e1)
        }
        // AccountsManager renders its own HTML. The two lambdas cast the raw values to Int and
        // Long and pass them to ConnectionState, so a value of any other type would throw
        // ClassCastException out of this method.
        val connectionStates: ConnectionState.Companion = ConnectionState.Companion
        write(AccountsManager.INSTANCE.toHtmlReport({ code: Any? -> connectionStates.fromCode(code as Int) }, { code: Any?, time: Any? -> connectionStates.getStatusText(code as Int, time as Long) }))
        write("<h1>Device:</h1><table>\n")
        write("<tr><td>Brand:</td><td>" + Build.BRAND + "</td></tr>")
        write("<tr><td>Device:</td><td>" + Build.DEVICE + "</td></tr>")
        write("<tr><td>Manufacturer:</td><td>" + Build.MANUFACTURER + "</td></tr>")
        write("<tr><td>Model:</td><td>" + Build.MODEL + "</td></tr>")
        write("<tr><td>Id:</td><td>" + Build.ID + "</td></tr>")
        write("<tr><td>Product:</td><td>" + Build.PRODUCT + "</td></tr>")
        write("<tr><td>Display:</td><td>" + Build.DISPLAY + "</td></tr>")
        write("<tr><td>Tags:</td><td>" + Build.TAGS + "</td></tr>")
        write("<tr><td>Type:</td><td>" + Build.TYPE + "</td></tr>")
        write("<tr><td>Board:</td><td>" + Build.BOARD + "</td></tr>")
        write("<tr><td>Supported_ABIS:</td><td>" + Arrays.toString(Build.SUPPORTED_ABIS) + "</td></tr>")
        write("<tr><td>Fingerprint:</td><td>" + Build.FINGERPRINT + "</td></tr>")
        write("<tr><td>Host:</td><td>" + Build.HOST + "</td></tr>")
        write("<tr><td>User:</td><td>" + Build.USER + "</td></tr>")
        // Build.TIME is milliseconds since the epoch, formatted here in the default locale and
        // time zone.
        write("<tr><td>Time:</td><td>" + DateFormat.getDateTimeInstance().format(Date(Build.TIME)) + "</td></tr>")
        write("</table>")
        write(VersePermissionsUtils.getPermissionsHTMLInfo())
        write("<h1>Firmware:</h1><table>\n")
        write("<tr><td>SDK:</td><td>" + Build.VERSION.SDK_INT + "</td></tr>")
        write("<tr><td>Release:</td><td>" + Build.VERSION.RELEASE + "</td></tr>")
        write("<tr><td>Codename:</td><td>" + Build.VERSION.CODENAME + "</td></tr>")
        write("<tr><td>Incremental:</td><td>" + Build.VERSION.INCREMENTAL + "</td></tr>")
        write("</table>")
        // These helpers append their sections to the entry that is already open.
        writeScreenInfo(zipOS)
        writeWebViewInfo(zipOS)
        writeContactProviderInfo(zipOS)
        write("<h1>Memory:</h1><table></tr>\n")
        write("<tr><td>" + "MemoryClass=" + am.memoryClass + "</td></tr>")
        // Filled by getMemoryInfo with device-wide figures in bytes: memory available, the
        // low-memory flag and the threshold at which the system treats memory as low.
        val info = ActivityManager.MemoryInfo()
        am.getMemoryInfo(info)
        write(
            "<tr><td>" + "available=" + "</td><td>" + info.availMem + "</td></tr>" +
                "<tr><td>" + "lowMemory=" + "</td><td>" + info.lowMemory + "</td></tr>" +
                "<tr><td>" + "threshold=" + "</td><td>" + info.threshold + "</td></tr>" +
                "</table>",
        )
        // Runtime reports the heap of this process only, in bytes: free and total for the heap as
        // it stands now, max for the limit it can grow to.
        write("<h1>JVM Memory</h1>\n<table><tr>")
        write("<td>" + "Free=" + Runtime.getRuntime().freeMemory() + "</td>")
        write("<td>" + "Total=" + Runtime.getRuntime().totalMemory() + "</td>")
        write("<td>" + "Max=" + Runtime.getRuntime().maxMemory() + "</td>")
        write("</tr></table>\n")
        // Debug.MemoryInfo describes the current process in kilobytes. The rows follow the dalvik,
        // native, other and total split with private dirty, PSS and shared dirty columns.
        val debugMemInfo = Debug.MemoryInfo()
        Debug.getMemoryInfo(debugMemInfo)
        write("<h1>Debug Memory info</h1>\n")
        write("<table><tr><th>component</th><th>privateDirty</th><th>pss</th><th>sharedDirty</th></tr>")
        write(
            "<tr><td>" + "dalvik" + "</td>" +
                "<td>" + debugMemInfo.dalvikPrivateDirty + "</td>" +
                "<td>" + debugMemInfo.dalvikPss + "</td>" +
                "<td>" + debugMemInfo.dalvikSharedDirty + "</td>" +
                "</tr>",
        )
        write(
            "<tr><td>" + "native" + "</td>" +
                "<td>" + debugMemInfo.nativePrivateDirty + "</td>" +
                "<td>" + debugMemInfo.nativePss + "</td>" +
                "<td>" + debugMemInfo.nativeSharedDirty + "</td>" +
                "</tr>",
        )
        write(
            "<tr><td>" + "other" + "</td>" +
                "<td>" + debugMemInfo.otherPrivateDirty + "</td>" +
                "<td>" + debugMemInfo.otherPss + "</td>" +
                "<td>" + debugMemInfo.otherSharedDirty + "</td>" +
                "</tr>",
        )
        write(
            "<tr><td>" + "total" + "</td>" +
                "<td>" + debugMemInfo.totalPrivateDirty + "</td>" +
                "<td>" + debugMemInfo.totalPss + "</td>" +
                "<td>" + debugMemInfo.totalSharedDirty + "</td>" +
                "</tr>",
        )
        write("</table>\n")
        // Asks for at most 20 recent tasks, with flags 0.
        val recentTasks = am.getRecentTasks(20, 0)
        write("<h1>Recent Tasks:</h1>\n")
        write("<table>")
        write("<tr><th>baseIntent</th><th>id</th><th>origActivity</th></tr>")
        for (recent in recentTasks) {
            write("<tr><td>")
            write(recent.baseIntent.toString())
            // taskId is read from Android Q on and id below it, where taskId is not available.
            write(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    "</td><td>" + recent.taskId + "<td>"
                } else {
                    "</td><td>" + recent.id + "<td>"
                },
            )
            if (recent.origActivity != null) {
                write("<td>" + recent.origActivity + "</td>")
            }
            write("</tr>\n")
        }
        write("</table>\n")
        // getProcessesInErrorState returns null rather than an empty list when no process is in
        // error, and that case prints NONE.
        val errorProcesses = am.processesInErrorState
        write("<h1>Processes in Error State:</h1>")
        if (errorProcesses == null) {
            write("NONE\n")
        } else {
            write("<table><tr><th>processName</th><th>condition</th><th>pid</th><th>uid</th><th>shortMg</th><th>longMsg</th><th>crashData</th></tr>")
            for (errorProcess in errorProcesses) {
                write("\n\t")
                write("<tr><td>")
                write(errorProcess.processName)
                write("</td>")
                write("<td>")
                // Maps the condition constant to a label, and any other value prints (none).
                when (errorProcess.condition) {
                    ActivityManager.ProcessErrorStateInfo.NO_ERROR -> write("NO ERROR")
                    ActivityManager.ProcessErrorStateInfo.CRASHED -> write("CRASHED")
                    ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING -> write("NOT RESPONDING")
                    else -> write("(none)")
                }
                write("</td>")
                write("<td>" + errorProcess.pid + "</td>")
                write("<td>" + errorProcess.uid + "</td>")
                if (errorProcess.shortMsg != null) {
                    write("\n\t")
                    write("<td>")
                    write(errorProcess.shortMsg)
                    write("</td>")
                } else {
                    write("<td>")
                    write("</td>")
                }
                if (errorProcess.longMsg != null) {
                    write("\n\t")
                    write("<td>")
                    write(errorProcess.longMsg)
                    write("</td>")
                } else {
                    write("<td>")
                    write("</td>")
                }
                if (errorProcess.crashData != null) {
                    write("\n\t")
                    write("<td><pre>")
                    // crashData is a byte array, so it goes straight into the entry through the
                    // stream's own write(ByteArray), without the text extension.
                    zipOS.write(errorProcess.crashData)
                    write("</pre></td></tr>")
                } else {
                    write("<td>")
                    write("</td></tr>")
                }
            }
            write("</table>")
        }
        write("<h1>Running Application Processes:</h1>\n")
        // May be null, in which case only the table header and the closing tag are written.
        val appProcesses = am.runningAppProcesses
        write("<table><tr><th>processName</th><th>importance</th><th>importanceReason</th><th>pid</th><th>uid</th>" + "<th>importanceReasonComponent</th><th>importanceReasonPid</th><th>totalPrivateDirty</th><th>totalSharedDirty</th>" + "<th>totalPSS</th></tr>")
        if (appProcesses != null) {
            for (process in appProcesses) {
                write("<tr><td>")
                write(process.processName)
                write("</td><td>" + process.importance + "</td><td>")
                when (process.importanceReasonCode) {
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND -> write("FOREGROUND")
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE -> write("VISIBLE")
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE -> write("SERVICE")
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED -> write("CACHED")
                    else -> write("(none)")
                }
                write("</td>")
                write("<td>" + process.pid + "</td>")
                write("<td>" + process.uid + "</td>")
                if (process.importanceReasonComponent != null) {
                    write("<td>")
                    write(process.importanceReasonComponent!!.flattenToShortString() + "</td>")
                } else {
                    write("<td>")
                    write("</td>")
                }
                write("<td>")
                write(process.importanceReasonPid.toString() + "</td>")
                // Asks for the memory of one pid per call and takes the single element that comes
                // back; the values are in kilobytes.
                val procMem: Debug.MemoryInfo = am.getProcessMemoryInfo(intArrayOf(process.pid))[0]
                write(
                    "<td>${procMem.totalPrivateDirty}" +
                        "</td><td>${procMem.totalSharedDirty}" +
                        "</td><td>${procMem.totalPss}</td></tr>",
                )
                write("\n")
            }
        }
        write("</table>")
        write("<h1>Running Tasks:</h1>\n")

        // TaskInfo.description and numRunning are only read below Q.
        val rt = am.getRunningTasks(100)
        write("<table><tr><th>description</th><th>id</th><th>baseActivity</th><th>" + "num activities</th><th>num running</th><th>topActivity</th>" + "<th>thumbnail</th></tr>")
        for (task in rt) {
            write("<tr><td>")
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (task.description != null) {
                    write(task.description.toString())
                }
            }
            write("</td>")
            if (task.baseActivity != null) {
                write("<td>" + task.baseActivity?.flattenToString() + "</td>")
            } else {
                write("<td>")
                write("</td>")
            }
            write("<td>" + task.numActivities + "</td>")
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                write("<td>" + task.numRunning + "</td>")
            }
            write("<td>")
            // With no top activity the elvis writes the closing cell tag in place of a name.
            write(task.topActivity?.flattenToString() ?: "</td>")
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (task.thumbnail != null) {
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    // The thumbnail is compressed to PNG, which ignores the quality argument of 0,
                    // and inlined as a base64 data URI in an img tag.
                    task.thumbnail!!.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream)
                    write("<td><img src=\"data:image/png;base64,")
                    zipOS.write(Base64Encoder.encode(byteArrayOutputStream.toByteArray()))
                    write("\"/></td>\n")
                }
            }
        }
        write("</table>")
        write("<h1>Running Services:</h1>\n")
        write("<table><tr><th>processName</th><th>service</th><th>pid</th><th>uid</th>" + "<th>activeSince</th><th>foreground</th><th>started</th>" + "<th>crashCount</th><th>lastActivity</th></tr>")
        // At most 100 running services are listed.
        val rs = am.getRunningServices(100)
        for (service in rs) {
            write("<tr>")
            write("<td>" + service.process + "</td>" + "<td>" + service.service.flattenToString() + "</td>")
            write("<td>" + service.pid + "</td>")
            write("<td>" + service.uid + "</td>")
            write("<td>")
            // activeSince and lastActivityTime are written as raw numbers and are not formatted.
            write(service.activeSince.toString())
            write("</td>")
            if (service.foreground) {
                write("<td>FOREGROUND</td>")
            } else {
                write("<td>NOT_FOREGROUND</td>")
            }
            if (service.started) {
                write("<td>STARTED</td>")
            } else {
                write("<td>NOT_STARTED</td>")
            }
            write("<td>" + service.crashCount + "</td>")
            write("<td>")
            write(service.lastActivityTime.toString())
            write("</td>")
            write("</tr>\n")
        }
        write("</table></body></html>")
        zipOS.closeEntry()
    }

    /**
     * Writes database_info.html, with one section per name that Context.databaseList returns. A
     * name is opened as a database only when all four checks pass: it is not an auxiliary file, it
     * is an app database, AppCrypto is active and DbCrypto allows reads. Any other name gets a
     * one-line heading from writeNonDatabaseFile. An exception ends the loop, its trace goes into
     * this entry, and the entry is still closed.
     */
    private fun writeDatabaseInfo(zipOS: ZipOutputStream) {
        zipOS.putNextEntry(ZipEntry("database_info.html"))
        val write = { text: CharSequence -> zipOS.write(text) }

        write("<html><body>")
        write("<h1>Internal Databases</h1>\n")
        val dbCrypto: DbCrypto.Companion = DbCrypto.Companion
        try {
            for (filename in applicationContext.databaseList()) {
                if (DatabaseFileUtil.isNotAuxiliaryFile(filename) && DatabaseFileUtil.INSTANCE.isAppDatabaseFile(filename) && AppCrypto.getInstance().isActive && dbCrypto.currentInstance.isSafeToReadDatabases()
                ) {
                    writeDatabase(zipOS, filename, applicationContext.getDatabasePath(filename).path)
                } else {
                    writeNonDatabaseFile(zipOS, filename)
                }
            }
        } catch (e: Exception) {
            writeException(zipOS, e)
        }
        write("\n</table></body></html>")
        zipOS.closeEntry()
    }

    /**
     * The dump.hprof written by dumpHeapIfNeeded is zipped and then deleted, so each dump lands in
     * one report only.
     */
    private fun writeHeapDump(zipOS: ZipOutputStream) {
        val heapDumpFile = File(logDirPath, "dump.hprof")
        if (heapDumpFile.exists()) {
            writeFileToZip(zipOS, heapDumpFile)
            heapDumpFile.delete()
        }
    }

    /**
     * Runs logcat -d, which dumps the current buffer and exits, with time-stamped lines. stdout
     * goes into logCat.txt line by line, and stderr is read only after stdout has ended and goes
     * to the Android log. The finally block closes the entry even when exec or a read throws, and
     * the exception still reaches the caller.
     */
    private fun writeLogCat(zipOS: ZipOutputStream) {
        zipOS.putNextEntry(ZipEntry("logCat.txt"))
        try {
            val process = Runtime.getRuntime().exec(arrayOf("logcat", "-d", "-v", "time"))
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            val newline = System.getProperty("line.separator") ?: "\n"
            reader.use {
                for (line in it.lineSequence()) {
                    zipOS.write(line)
                    zipOS.write(newline)
                }
            }
            try {
                reader.close()
            } catch (e: IOException) {
            }
            val errorReader = BufferedReader(InputStreamReader(process.errorStream))
            errorReader.use {
                for (line in it.lineSequence()) {
                    Log.e(TAG, line)
                }
            }
            try {
                errorReader.close()
            } catch (e: IOException) {
            }
        } finally {
            zipOS.closeEntry()
        }
    }

    /**
     * Adds each file that logFilesFilter accepts as its own entry, named by its bare file name. A
     * null listing writes nothing.
     */
    private fun writeFileDirectory(zipOS: ZipOutputStream) {
        val files = logDir.listFiles(FileFilters.logFilesFilter())
        if (files != null) {
            for (f in files) {
                writeFileToZip(zipOS, f)
            }
        }
    }

    /**
     * Writes one key=value line per stored preference into preferences_tpr.txt. For any key that
     * isSensitivePreference matches, the value is replaced by six asterisks. For example, an
     * unmatched key k holding 5 gives the line "k=5". The StringBuilder is reused, so it is
     * cleared at the top of each pass.
     */
    private fun writePreferences(zipOS: ZipOutputStream) {
        zipOS.putNextEntry(ZipEntry("preferences_tpr.txt"))
        val settingsStore = EncryptedSharedPreferences.getInstance()
        val prefs = settingsStore.all
        val line = StringBuilder()
        for ((k, v) in prefs.entries) {
            line.setLength(0)
            line.append(k)
            line.append("=")
            if (isSensitivePreference(k)) {
                line.append("******")
            } else {
                line.append(v)
            }
            zipOS.write(line.toString())
            zipOS.write("\n")
        }
        zipOS.closeEntry()
    }

    /**
     * Writes an HTML table for an open database: path, version, maximum size, page size, cursor
     * window size, read-only flag, attached databases and a record count per table. Databases
     * whose path ends in _contacts also get a table of contacts marked deleted. writeDatabase
     * closes the database afterwards.
     */
    private fun writeDatabaseDetails(zipOS: ZipOutputStream, database: SQLiteDatabase) {
        val write = { text: CharSequence -> zipOS.write(text) }
        write("<table>\n<tr><td>path</td><td>")
        zipOS.write(database.path?.toByteArray())
        write("</td></tr>\n")
        write("<tr><td>version</td><td>")
        write(database.version.toString())
        write("</td></tr>\n")
        write("<tr><td>Maximum Size</td><td>")
        write(database.maximumSize.toString())
        write("</td></tr>\n")
        write("<tr><td>Page Size</td><td>")
        write(database.pageSize.toString())
        write("</td></tr>\n")
        write("<tr><td>Cursor Window Size</td><td>")
        val c: Class<*>
        var windowSize = 0
        try {
            // Reads the static field sCursorWindowSize by reflection. If the class or field is
            // missing or cannot be read, the stack trace is printed and the row shows 0.
            c = Class.forName("android.database.CursorWindow")
            val f = c.getDeclaredField("sCursorWindowSize")
            f.isAccessible = true
            windowSize = f.get(null) as Int
        } catch (e1: ClassNotFoundException) {
            e1.printStackTrace()
        } catch (e1: NoSuchFieldException) {
            e1.printStackTrace()
        } catch (e1: IllegalAccessException) {
            e1.printStackTrace()
        }
        write(windowSize.toString())
        write("</td></tr>\n")
        write("<tr><td>readOnly?</td><td>")
        write(database.isReadOnly.toString())
        write("</td></tr>\n")
        val attachedDbs = database.attachedDbs
        // The attached list includes main, so more than one entry means something else is
        // attached. main and temp are then skipped: for main, temp and x, only "x,<path of x>" is
        // written.
        if (attachedDbs != null && attachedDbs.size > 1) {
            write("<tr><td>Attached Databases</td><td>")
            for (pair in attachedDbs) {
                if (pair.first != "main" && pair.first != "temp") {
                    write(pair.first)
                    write(",")
                    write(pair.second)
                    write("<br/>")
                }
            }
            write("</td></tr>\n")
        }
        write("<tr><td>Tables</td><td>")
        write("<table><tr><th>table name</th><th>record count</th></tr>")
        // Every table named in sqlite_master gets its own count(*) query, and a count with no row
        // prints "count failed!".
        val sql = "SELECT name from sqlite_master where type='table'"
        val cursor = database.rawQuery(sql, null)
        cursor.moveToFirst()
        var name: String?
        while (!cursor.isAfterLast) {
            name = cursor.getString(0)
            write("<tr><td>")
            write(name!!)
            write("</td><td>")
            val recordCount = database.rawQuery("SELECT count(*) from $name", null)
            if (recordCount.moveToFirst()) {
                write(recordCount.getInt(0).toString())
            } else {
                write("count failed!")
            }
            write("</td></tr>\n")
            recordCount.close()
            cursor.moveToNext()
        }
        write("</table>\n")
        val path = database.path
        if (path != null) {
            // Only for a database whose path ends in _contacts: the six listed CONTACTS columns of
            // rows with _deleted=1 are written in that order, one row each.
            if (path.endsWith("_contacts")) {
                write("<tr><td><b>Contacts marked for soft deletion:</b></td><td>")
                write("<tr><td>Contact ID</td><td>Contact LUID</td><td>Status</td><td>Is Group</td><td>Last Sync Time</td><td>Dirty Time</td></tr>")
                val results = database.query(false, "CONTACTS",
                    arrayOf("_id", "_luid", "_status", "_isGroup", "_domsynctime", "_dirty"),
                    "_deleted=1", null, null, null, null, null)
                results.moveToFirst()
                while (!results.isAfterLast) {
                    write("<tr><td>")
                    write(results.getString(0))
                    write("</td><td>")
                    write(results.getString(1))
                    write("</td><td>")
                    write(results.getString(2))
                    write("</td><td>")
                    write(results.getString(3))
                    write("</td><td>")
                    write(results.getString(4))
                    write("</td><td>")
                    write(results.getString(5))
                    write("</td></tr>")
                    results.moveToNext()
                }
                write("</table>\n")
                results.close()
            }
        }
        cursor.close()
        write("</table>\n")
    }

    /** Writes pending UER files to the zip, waiting for any that are still being written. */
    private fun writePendingUers(zipOS: ZipOutputStream) {
        val pendingUerFiles = logDir.listFiles(FileFilters.uerFilesFilter())
        if (pendingUerFiles != null) {
            for (uerFile in pendingUerFiles) {
                // wait() gives up the writeLock monitor while blocked. After any wake-up,
                // including an ignored interrupt, the loop checks pendingFiles again, so a file is
                // copied only once it is no longer listed.
                synchronized(writeLock) {
                    while (pendingFiles.contains(uerFile)) {
                        AppLogger.trace2("Not yet ready to write UER %s to TPR zip. Waiting...", uerFile.name)
                        try {
                            (writeLock as Object).wait()
                        } catch (e: InterruptedException) {
                        }
                    }
                }

                AppLogger.trace2("Ready to write UER %s to TPR zip.", uerFile.name)
                writeFileToZip(zipOS, uerFile)
            }
        }
    }

    /**
     * Chooses the upload summary from the two counts. Two TPRs and no inventories give the
     * tpr_reports_sent plural with 2. When both counts are at least 1 the combined string is used,
     * and when both are zero it returns null, so showMessage shows nothing. If formatting with the
     * current locale throws UnknownFormatConversionException, the same resources are formatted
     * again with Locale.ENGLISH.
     */
    private fun buildCountMessage(tprs: Int, inventories: Int): String? {
        try {
            if (tprs >= 1 && inventories == 0) {
                return applicationContext.resources.getQuantityString(R.plurals.tpr_reports_sent, tprs, tprs)
            } else if (tprs == 0 && inventories >= 1) {
                return applicationContext.resources.getQuantityString(R.plurals.inventory_reports_sent, inventories, inventories)
            } else if (tprs >= 1 && inventories >= 1) {
                return applicationContext.getString(R.string.tpr_and_inventory_reports_sent, tprs, inventories)
            } else {
                return null
            }
        } catch (e: UnknownFormatConversionException) {
            return if (tprs >= 1 && inventories == 0) {
                val format = applicationContext.resources.getQuantityString(R.plurals.tpr_reports_sent, tprs)
                String.format(Locale.ENGLISH, format, tprs)
            } else if (tprs == 0) {
                val format = applicationContext.resources.getQuantityString(R.plurals.inventory_reports_sent, inventories)
                String.format(Locale.ENGLISH, format, inventories)
            } else {
                val format = applicationContext.resources.getString(R.string.tpr_and_inventory_reports_sent)
                String.format(Locale.ENGLISH, format, tprs, inventories)
            }
        }
    }

    /**
     * Returns null when neither TPR.userMessage nor TPR.problemType is set. generateReport then
     * creates no new TPR zip and goes straight to uploading and exporting. Otherwise it returns a
     * small XHTML page with a GMT timestamp, the problem type and the escaped message.
     */
    private fun buildUserMessageHtml(params: Data): String? {
        val userMessage = params.getString("TPR.userMessage")
        val problemType = params.getString("TPR.problemType")

        val sb = StringBuilder()
        if (userMessage == null && problemType == null) {
            return null
        }

        sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n")
        sb.append("<head>\n")
        sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>\n")
        sb.append("<title>Traveler Problem Report</title>\n")
        sb.append("</head>\n")

        sb.append("<body>Timestamp: ")
        // The pattern gives 14 digits followed by the zone, formatted in the default locale. If
        // the zone is rendered as +00:00, that suffix is cut off.
        val formatter = SimpleDateFormat("yyyyMMddHHmmss z")
        formatter.timeZone = TimeZone.getTimeZone("GMT")
        val now = formatter.format(Date())
        sb.append(if (now.endsWith("+00:00")) now.substring(0, now.indexOf("+00:00")) else now)

        sb.append("<br/>\n")
        sb.append("Description: ")
        if (problemType != null) {
            sb.append(problemType)
        }
        sb.append("<br/>")
        if (userMessage != null) {
            // <br/> tags become newlines, which escapeHtml turns back into <br/>.
            val userMessageBrToNewline = Regex("<br/>").replace(userMessage, "\n")
            sb.append(escapeHtml(userMessageBrToNewline))
        }
        sb.append("</body></html>")

        return sb.toString()
    }

    /**
     * Appends a 14-digit GMT timestamp and .zip to the prefix, using Locale.US so the digits are
     * ASCII. Two zips with the same prefix built within the same second get the same name.
     */
    private fun buildZipName(name: String): String {
        val formatter = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
        formatter.timeZone = TimeZone.getTimeZone("GMT")
        return name + formatter.format(Date()) + ".zip"
    }

    private fun processWork() {
        val params = inputData
        val action = params.getString("action")
        if (action != null) {
            when (action) {
                "com.pelrara.sync.traveler.TPR.genUer" -> {
                    // Runs only when the unhandled-exception flag is set. It first trims stored
                    // UERs down to the limit, then writes the new UER zip. Nothing is uploaded on
                    // this path.
                    if (params.getBoolean("TPR.unhandledException", false)) {
                        AppLogger.entry2()
                        val userMessage = params.getString("TPR.userMessage")
                        val stack = params.getString("TPR.userStackTrace")
                        // remove old UERs before writing the new one.
                        try {
                            trimOldUers()
                            createUerZip(userMessage, stack, pendingFiles)
                        } catch (e: TprException) {
                            AppLogger.traceThrowable(e)
                        }
                        AppLogger.traceMessage("Finished generating Unhandled Exception Report.")
                        AppLogger.exit2()
                    }
                    AppLogger.exit2()
                    return
                }

                "TPR.sendInventory" -> {
                    // Builds the inventory zip, then finishes tmp___ names so the new zip counts
                    // as pending. It then calls generateReport with a message of "", which is not
                    // null: a tpr_ zip without tpr.html is built as well, and report=true uploads
                    // every pending report.
                    try {
                        createInventoryZip()
                        renameTmpFiles()
                        generateReport("", true, false, false, "")
                        showResultNotification(true, "")

                        AppLogger.traceMessage("Finished generating Inventory Report.")
                    } catch (e: TprException) {
                        AppLogger.traceException(e, "Error generating Inventory Report.")
                    }
                    return
                }
            }
        }

        // No action, or one not matched above, falls through to the general path.
        val userMessage = buildUserMessageHtml(params)
        // The value is the negation of the TPR.generateOnly flag and is passed as generateReport's
        // report argument. A missing flag therefore gives true, and pending reports are uploaded.
        val generateOnly = !params.getBoolean("TPR.generateOnly", false)
        // Passed on as the screenshot argument, which names the zip beta_ and not tpr_. It also
        // suppresses the result notification.
        val prefixToUse = params.getBoolean("TPR.prefixToUse", false)
        val includeAllAccounts = params.getBoolean("TPR.includeAllAccounts", false)

        val exportDir = params.getString("TPR.exportDir")

        // Renames leftovers from earlier runs first, so their finished zips are picked up by the
        // upload and export scans.
        renameTmpFiles()
        generateReport(userMessage, generateOnly, prefixToUse, includeAllAccounts, exportDir ?: "")
        if (!prefixToUse) {
            showResultNotification(generateOnly, exportDir ?: "")
        }

        AppLogger.exit2()
    }

    private fun resetState() {
        hasError = false
        tprCount = 0
        exportedTprCount = 0
        inventoryCount = 0
        exportedInventoryCount = 0
        errorMessage = null
    }

    /**
     * Writes the exception message, if there is one, and the full stack trace inside a pre block
     * of whatever entry is currently open.
     */
    private fun writeException(zipOS: ZipOutputStream, t: Exception) {
        val write = { text: String -> zipOS.write(text) }
        write("<br/>Exception!<pre>\n")
        val sb = StringBuilder(75)
        if (t.message != null) {
            sb.append(t.message).append("\n")
        }
        val sw = StringWriter()
        t.printStackTrace(PrintWriter(sw))
        sb.append(sw)
        write(sb.toString())
        write("/n</pre>")

    }

    /**
     * A null message shows nothing. Otherwise the display is launched on Dispatchers.Default and
     * not awaited, so the worker carries on at once.
     */
    private fun showMessage(msg: String?) {
        if (msg == null) {
            return
        }
        CoroutineScope(Dispatchers.Default).launch {
            Utilities.showMessage(appContext, msg)
        }
    }

    /**
     * Uploads a chunk of [f]. Returns -2 when the server accepted it, the start byte the
     * server expects on a conflict, or -1 on any other response, in which case a retry
     * alarm is scheduled.
     *
     * Throws `IllegalArgumentException` if the start position is beyond the end of the file.
     */
    private fun uploadChunk(f: File, start: Long, bytesToUpload: Long, isLastChunk: Boolean): Long {
        if (start >= f.length()) {
            throw IllegalArgumentException("start position is beyond the end of the file")
        }

        val state = AppState.getInstance()
        val prefs = EncryptedSharedPreferences.getInstance()

        val sb = StringBuilder(200)

        // create the request URL
        sb.append("https://").append(prefs.getString("server.url", null)).append(":")
            .append(prefs.getInt("server.https.port", 443))
            .append(prefs.getString("server.servlet", "/traveler")).append("?action=upload&deviceId=")
            .append(Utilities.getDeviceId(appContext)).append("&filename=").append(f.name)
        // A single request that starts at 0 and is also the last chunk carries no range
        // parameters. Otherwise start 50000 on a chunk that is not the last one adds
        // "&startbyte=50000&end=0".
        if (start != 0L || !isLastChunk) {
            sb.append("&startbyte=").append(start).append("&end=").append(if (isLastChunk) "1" else "0")
        }

        // create the HTTP request
        val req = HttpRequest.create(sb.toString())

        req.setHeader("Accept", "text/*")

        // A request for zero bytes sends no body. uploadFile uses such a request to ask the server
        // where to start.
        if (bytesToUpload > 0) {
            // Sends whatever is left, up to the requested amount. A 120000-byte file at start
            // 100000 with 50000 requested sends 20000 bytes. The result is converted to Int for
            // the buffer size.
            val to_upload = Math.min(f.length() - start, bytesToUpload).toInt()
            val bStrm = FileInputStream(f).use { strm ->
                if (start > 0) {
                    // Skips to the start offset and fills the buffer with one read call.
                    strm.skip(start)
                }
                val bytes = ByteArray(to_upload)
                strm.read(bytes, 0, to_upload)
                bytes
            }
            req.setBytesBody(bStrm, "application/octet-stream")
        }

        // send the request
        state.execute(req).use { resp ->

            // check the result
            val res = resp.code()
            if (res == HttpURLConnection.HTTP_OK) {
                return -2
            }
            if (res == HttpURLConnection.HTTP_CONFLICT) {
                // On 409 the first non-null expectedStartByte header is parsed as the offset to
                // resume from. A value that does not parse throws NumberFormatException to the
                // caller.
                val nextByteParts = resp.headers("expectedStartByte")
                for (byteCount in nextByteParts) {
                    if (byteCount != null) {
                        // new start byte value
                        return java.lang.Long.parseLong(byteCount as String)
                    }
                }
            }
            AppLogger.trace2("unexpected response %s from server", resp.message())
        }

        // Any other status falls through to this point, and the response has already been closed
        // by use.
        val retry = Intent(appContext, this.javaClass)
        val alarmMgr = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        try {
            // 1000 * 60 * 15 = 900000 ms. The alarm uses the elapsed-realtime clock without waking
            // the device, fires once, and a SecurityException is only traced.
            val duration = (1000 * 60 * 15).toLong() // wake up in 15 minutes.
            alarmMgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + duration,
                PendingIntent.getService(appContext, -1, retry, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE))
            AppLogger.trace2("Scheduling alarm for %d", SystemClock.elapsedRealtime() + duration)
        } catch (e1: SecurityException) {
            AppLogger.traceThrowable(e1)
        }

        return -1
    }

    private fun uploadPendingReports() {
        val files: Array<File>?
        synchronized(this) {
            files = logDir.listFiles()
            if (files == null || files.isEmpty()) {
                AppLogger.severeResource(R.string.tpr_log_no_reports_in_dir, logDir.absolutePath)
                showMessage(applicationContext.getString(R.string.tpr_no_reports))
                return
            }
        }
        // Only tpr_ and inventory_ files are sent. beta_, uer_, tmp___ and export___ names stay in
        // place.
        val filtered = ArrayList<File>()
        for (file in files!!) {
            if (file.name.startsWith("tpr_") || file.name.startsWith("inventory_")) {
                filtered.add(file)
            }
        }
        for (report in filtered) {
            // Each file is handled on its own. A failure is logged, its counter is not
            // incremented, and the loop moves on to the next file. Failures caused by a
            // ProtocolException are not logged at severe level.
            try {
                uploadFile(report)
                if (report.name.startsWith("tpr_")) {
                    ++tprCount
                } else if (report.name.startsWith("inventory_")) {
                    ++inventoryCount
                }
            } catch (e: Exception) {
                var m = e.localizedMessage
                if (m != null) {
                    if (e.cause !is ProtocolException) {
                        AppLogger.severe(m)
                    }
                } else {
                    m = ""
                }
                AppLogger.traceThrowable(e)
                Log.e(TAG, "Error uploading file:$m", e)
            }
        }

    }

    /**
     * Uploads one report and deletes it once the last chunk is accepted. Four checks must pass
     * before sending: the file exists, is not empty, battery level is sufficient and AppCrypto is
     * initialized. A failed check throws TprException, so the file stays in place for a later run.
     */
    @Throws(TprException::class)
    private fun uploadFile(f: File) {
        AppLogger.entry2()
        // Chunk size in bytes. It is halved after each timeout.
        var chunkSize = 50000L

        if (!f.exists()) {
            AppLogger.trace2("TPR file %s does not exist", f.name)
            throw TprException(appContext.getString(R.string.tpr_file_missing))
        }
        if (f.length() == 0L) {
            AppLogger.trace2("TPR file %s has zero length", f.name)
            throw TprException(appContext.getString(R.string.tpr_file_missing))
        }

        // check if device power is too low for this operation
        if (Utilities.IsPowerTooLow(appContext, EncryptedSharedPreferences.getInstance())) {
            throw TprException(appContext.getString(R.string.tpr_battery_too_low))
        }

        if (!AppCrypto.getInstance().isInitialized) {
            throw TprException(appContext.getString(CommonR.string.encryption_not_ready))
        }

        // A zero-byte probe. A result of -2 means start from 0, a non-negative result is the
        // server's resume offset, and -1 aborts the upload.
        var startByte = try {
            uploadChunk(f, 0L, 0, false)
        } catch (e: IOException) {
            throw TprException(e)
        }

        if (startByte == -2L) {
            startByte = 0
        } else if (startByte < 0) {
            throw TprException(appContext.getString(R.string.tpr_upload_start_failed))
        }
        // The length is taken once. Starting at 0 with a 120000-byte file, the loop sends 50000,
        // then 50000, then the final 20000 flagged as last, and after the last -2 it stops and
        // deletes the file.
        val fileLen = f.length()
        var finished = false

        while (!finished) {
            if (!f.exists()) {
                AppLogger.trace2("TPR file %s is no longer available", f.name)
                return
            }
            val cLen = f.length()
            // If the file is gone or shorter than the offset, the method returns quietly and
            // leaves whatever is there in place.
            if (startByte > cLen) {
                AppLogger.trace2("TPR file %s has changed size", f.name)
                return
            }
            var bytesToUpload = fileLen - startByte
            var last = false

            if (bytesToUpload > chunkSize) {
                bytesToUpload = chunkSize
            } else {
                last = true
            }
            try {
                val result = uploadChunk(f, startByte, bytesToUpload, last)
                if (result == -2L) { // saw response file accepted
                    if (!last) {
                        startByte += bytesToUpload
                        if (startByte < fileLen) {
                            continue
                        }
                    }
                    finished = true
                    continue
                } else if (result < 0) {
                    AppLogger.severeResource(R.string.tpr_log_upload_chunk_failed, result, f.name, startByte)
                    throw TprException(appContext.getString(R.string.tpr_upload_chunk_failed))
                }
                // A conflict gives the server's offset, and the next pass sends from that offset
                // again.
                startByte = result
            } catch (e: IOException) {
                // A timeout is recognised by a class name containing "timeout", such as
                // SocketTimeoutException, or by ETIMEDOUT in the message.
                val errorText = e.javaClass.toString().lowercase(Locale.getDefault())

                if (errorText.contains("timeout") || (e.message?.contains("ETIMEDOUT") ?: false)) {
                    // Halving runs 50000, 25000, 12500, 6250, 3125, 1562, 781. Once the size is
                    // below 1024, the next timeout aborts the upload.
                    if (chunkSize >= 1024) {
                        chunkSize = chunkSize / 2
                        AppLogger.trace2("exception %s: new chunk size is %d", e.javaClass, chunkSize)
                    } else {
                        throw TprException(e)
                    }
                } else {
                    throw TprException(e)
                }
            }
        }
        f.delete()
    }

    /** Writes all log files to the zip. */
    private fun writeLogs(zipOS: ZipOutputStream) {
        // AppLogger writes the log files through ZipEntryWriter into the zip. A false result or an
        // IOException is only logged, so the report goes on without the logs.
        val logWriter = ZipEntryWriter(zipOS)

        try {
            if (AppLogger.exportLogFiles(logWriter) == false) {
                Log.e(TAG, "Problem exporting logs to zip. Quitting.")
            }
        } catch (e: IOException) {
            Log.e(TAG, "Problem exporting logs to zip.", e)
        }
    }

    private fun writeContactProviderInfo(zipOS: ZipOutputStream) {
        // Checks two contact provider package names. Each gets its version rows or a not-installed
        // row, followed by a spacer row.
        zipOS.write("<h1>Contact Provider:</h1><table>\n")
        val pkgs = arrayOf("com.samsung.android.providers.contacts", "com.android.providers.contacts")
        for (pInfo in pkgs) {
            try {
                val pm = appContext.packageManager
                val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    pm.getPackageInfo(pInfo, PackageManager.PackageInfoFlags.of(0L))
                } else {
                    pm.getPackageInfo(pInfo, 0)
                }
                writePackageInfo(zipOS, packageInfo)
            } catch (e1: PackageManager.NameNotFoundException) {
                zipOS.write("<tr><td>$pInfo is not installed.</td></tr>")
            }
            zipOS.write("<tr><td>&nbsp;</td></tr>")
        }
        zipOS.write("</table>")
    }

    /**
     * Writes three table rows without opening or closing a table, so callers supply the
     * surrounding tags.
     */
    private fun writePackageInfo(zipOS: ZipOutputStream, packageInfo: PackageInfo) {
        zipOS.write("<tr><td>packageName:</td><td>" + packageInfo.packageName + "</td></tr>")
        zipOS.write("<tr><td>versionName:</td><td>" + packageInfo.versionName + "</td></tr>")
        zipOS.write("<tr><td>Version Code:</td><td>" + packageInfo.longVersionCode + "</td></tr>")
    }

    private fun writeScreenInfo(zipOS: ZipOutputStream) {
        // Widths and heights are the current configuration's values in dp. Density is the
        // displayMetrics scale factor, written as it stands.
        val conf = appContext.resources.configuration
        val width = conf.screenWidthDp
        val smallWidth = conf.smallestScreenWidthDp
        val height = conf.screenHeightDp
        val density = appContext.resources.displayMetrics.density

        zipOS.write("<h1>Screen:</h1>Dimensions do not include decorations (notification bar, sw buttons)<table>\n")
        zipOS.write("<tr><td>Width (dp):</td><td>$width</td></tr>\n")
        zipOS.write("<tr><td>Height (dp):</td><td>$height</td></tr>\n")
        zipOS.write("<tr><td>Smallest Width (dp):</td><td>$smallWidth</td></tr>\n")
        zipOS.write("<tr><td>Density (dpi):</td><td>$density</td></tr>\n")
        zipOS.write("</table>")
    }

    private fun writeWebViewInfo(zipOS: ZipOutputStream) {
        zipOS.write("<h1>WebView:</h1><table>\n")
        // getCurrentWebViewPackage returns null when no WebView package is in use, and a warning
        // row is written in its place.
        val info = WebView.getCurrentWebViewPackage()
        if (info != null) {
            writePackageInfo(zipOS, info)
        } else {
            zipOS.write("<tr><td>PackageInfo Missing!</td></tr>")
        }
        zipOS.write("</table>")
    }

    /** Renames finished tmp___ files in the log directory to their final names. */
    @Synchronized
    private fun renameTmpFiles() {
        // Held under this instance's monitor through @Synchronized. Stripping the prefix turns
        // tmp___tpr_X.zip into tpr_X.zip, and the result of renameTo is not checked.
        try {
            val logDir = Companion.logDir
            val files = logDir.listFiles()
            if (files == null || files.isEmpty()) {
                // nothing to do
                return
            }
            val tmpFiles = ArrayList<File>()
            for (file in files) {
                if (file.name.startsWith("tmp___")) {
                    tmpFiles.add(file)
                }
            }
            for (tmpFile in tmpFiles) {
                val name = tmpFile.name
                val finalName = name.substring("tmp___".length)
                val finalFile = File(logDir, finalName)
                tmpFile.renameTo(finalFile)
            }
        } catch (e: TprException) {
            AppLogger.traceThrowable(e)
        }

    }


    /**
     * Runs the inventory export first, then refuses to go on if storage is low. The export result
     * is zipped as a single entry under a tmp___inventory_ name. The finally block closes the
     * streams and renames the zip even when the write failed, and an IOException raised while
     * closing is dropped.
     */
    @Throws(TprException::class)
    private fun createInventoryZip() {
        val inventoryDir = AppInventoryExporter.exportInventory(appContext)
        if (isLowStorage()) {
            throw TprException(appContext.getString(R.string.tpr_create_failed))
        }

        val finalZip = File(logDir, buildZipName("inventory_"))
        val tmpZip = File(logDir, "tmp___" + finalZip.name)
        val fos: FileOutputStream
        try {
            fos = FileOutputStream(tmpZip)
        } catch (e1: FileNotFoundException) {
            throw TprException(e1)
        }

        val zipOS = ZipOutputStream(fos)
        try {

            val path = inventoryDir.path
            if (path != null) {
                writeFileToZip(zipOS, File(path))
            }
        } catch (e: IOException) {
            throw TprException(e)
        } finally {
            try {
                zipOS.close()

                fos.close()
                synchronized(this) {
                    tmpZip.renameTo(finalZip)
                }
            } catch (e: IOException) {
            }

        }
    }

    /**
     * Writes UnhandledException.txt, holding the message, a newline and the stack trace, then
     * logs, preferences, app info, heap dump, ANR traces, database info, log files and logcat.
     * Unlike createTPRZip, an IOException in any section skips the rest and becomes a
     * TprException. The finally block still closes, renames, removes the name from pendingFiles
     * and wakes one waiter on pendingLock.
     */
    @Throws(TprException::class)
    private fun createUerZip(userMessage: String?, userStackTrace: String?, pendingFiles: Vector<File>) {
        synchronized(this) {
            if (isLowStorage()) {
                throw TprException(appContext.getString(R.string.tpr_create_failed))
            }

            val finalZip = File(logDir, buildZipName("uer_"))
            val tmpZip = File(logDir, "tmp___" + finalZip.name)
            val zipOS: ZipOutputStream
            try {
                zipOS = ZipOutputStream(FileOutputStream(tmpZip))
            } catch (e1: FileNotFoundException) {
                throw TprException(e1)
            }

            // synchronize with the writer thread.
            AppLogger.trace2("Adding report %s to the list of pending reports.", finalZip.name)
            // The final name is listed before any entry is written, so writePendingUers sees this
            // zip as busy for the whole write.
            synchronized(pendingLock) {
                pendingFiles.add(finalZip) // add it to pending files list.
            }
            try {
                try {
                    zipOS.putNextEntry(ZipEntry("UnhandledException.txt"))
                    val sb = StringBuilder(75)
                    if (userMessage != null) {
                        sb.append(userMessage).append("\n")
                    }
                    // A null stack trace appends the text "null".
                    sb.append(userStackTrace)
                    zipOS.write(sb.toString().toByteArray())
                    zipOS.closeEntry()
                    writeLogs(zipOS)
                    writePreferences(zipOS)
                    writeAppInfo(zipOS)
                    writeHeapDump(zipOS)
                    writeAnrTraces(zipOS)
                    writeDatabaseInfo(zipOS)
                    writeFileDirectory(zipOS)
                    writeLogCat(zipOS)
                    zipOS.close()
                } catch (e: IOException) {
                    throw TprException(e)
                }

            } finally {
                try {
                    zipOS.close()
                } catch (e: IOException) {
                }
                synchronized(this) {
                    tmpZip.renameTo(finalZip)
                }
                AppLogger.trace2("Removing report %s from the list of pending reports and notifying threads of completion.",
                    finalZip.name)
                synchronized(pendingLock) {
                    pendingFiles.remove(finalZip) // remove it from the pending files list.
                    (pendingLock as Object).notify()
                }
            }
        }
    }

    /**
     * /data/anr/traces.txt is used only if it exists and can be read. It is copied into the log
     * directory, renamed to anr_traces.txt, zipped under that name, and the copy is deleted.
     */
    private fun writeAnrTraces(zip: ZipOutputStream) {
        val fileName = "traces.txt"
        val traces = File("/data/anr/$fileName")
        if (!traces.exists() || !traces.canRead()) {
            return
        }
        CommonUtil.copyFile(traces, logDir, false)
        val copiedTraces = File(logDir, fileName)
        val logTraces = File(logDir, "anr_traces.txt")
        copiedTraces.renameTo(logTraces)
        writeFileToZip(zip, logTraces)
        logTraces.delete()
    }

    /**
     * Each report is renamed to export___ while it is copied, so an upload in the meantime skips
     * it. After a successful copy, the copy gets its name back (copyFile has deleted the source);
     * after a failed one, the source gets its name back.
     */
    private fun exportFiles(exportDir: String) {
        val tempFiles = ArrayList<File>()
        val destinationFolder = File(exportDir)
        // mkdirs creates any missing parent folders and does nothing when the folder already
        // exists.
        destinationFolder.mkdirs()

        synchronized(this) {
            val files = logDir.listFiles()
            // A null listing means the directory could not be read. An empty one just exports
            // nothing.
            if (files == null) {
                AppLogger.severeResource(R.string.tpr_log_no_reports_in_dir, logDir.absolutePath)

                showMessage(applicationContext.getString(R.string.tpr_no_reports))
                return
            }
            for (file in files) {
                if (file.name.startsWith("tpr_") || file.name.startsWith("inventory_")) {
                    // rename file so that it is ignored by the server.
                    val tmpFile = File(file.parent, "export___" + file.name)
                    file.renameTo(tmpFile)
                    tempFiles.add(tmpFile)
                }
            }
        }
        for (source in tempFiles) {
            try {
                // Files whose copy returns false keep their export___ name.
                if (CommonUtil.copyFile(source, destinationFolder, true)) {
                    val name = source.name
                    val revertName = name.substring("export___".length)
                    // copyFile puts the file into the destination under its export___ name, so the
                    // copy is renamed there as well as at the source.
                    val destinationFile = File(destinationFolder, source.name)
                    destinationFile.renameTo(File(destinationFolder, revertName)) // rename back in destination
                    source.renameTo(File(source.parent, revertName)) // rename back in source.
                    if (revertName.startsWith("tpr_")) {
                        ++exportedTprCount
                    }
                    if (revertName.startsWith("inventory_")) {
                        ++exportedInventoryCount
                    }
                }
            } catch (e: Exception) {
                AppLogger.severe(e.localizedMessage)
                Log.e(TAG, "Error exporting file:" + e.localizedMessage, e)
                source.renameTo(File(source.parent, source.name.substring("export___".length))) // rename back in source.
            }
        }
    }

    private fun deleteOldUers() {
        val pendingUers = logDir.listFiles(FileFilters.uerFilesFilter())
        if (pendingUers != null) {
            for (i in pendingUers.indices) {
                pendingUers[i].delete()
                AppLogger.trace2("deleting %s", pendingUers[i].name)
            }
        }
    }

    /**
     * Three steps, each independent of the others. A non-null userMessage builds a TPR zip, adding
     * background-account zips as extra entries and deleting them afterwards. report uploads
     * pending reports unless debugEnabled is set, and a non-empty exportDir copies reports out. A
     * TprException in any step is recorded in errorMessage and hasError, not thrown, so the later
     * steps still run.
     */
    open fun generateReport(userMessage: String?, report: Boolean, prefixToUse: Boolean,
                            includeAllAccounts: Boolean, exportDir: String) {
        AppLogger.entry2()

        // Gather zip files
        if (userMessage != null) {
            try {
                val bgAccountTPRs: List<File>

                // Create bg account tprs if necessary
                if (includeAllAccounts) {
                    bgAccountTPRs = getBackgroundAccountTPRs(prefixToUse)
                } else {
                    // An empty list, so createTPRZip adds no extra entries and there is nothing to
                    // delete afterwards.
                    bgAccountTPRs = Collections.synchronizedList(ArrayList<File>())
                }

                // Create the main TPR zip file
                createTPRZip(userMessage, bgAccountTPRs, prefixToUse)

                // If we created bg acc tprs clean them up
                for (f in bgAccountTPRs) {
                    if (f.delete() == false) {
                        AppLogger.traceMessage("Failed to delete " + f.absolutePath)
                    }
                }
            } catch (e: TprException) {
                AppLogger.traceThrowable(e)
                errorMessage = e.message
                hasError = true
            }
        }
        if (report) {
            if (!debugEnabled) {
                try {
                    uploadPendingReports()
                } catch (e: TprException) {
                    AppLogger.traceThrowable(e)
                    errorMessage = e.message
                    hasError = true
                }
            }
        }

        if (exportDir.length > 0) {
            try {
                exportFiles(exportDir)
            } catch (e: TprException) {
                AppLogger.traceThrowable(e)
                errorMessage = e.message
                hasError = true
            }
        }
        AppLogger.exit2()

    }

    /**
     * Builds one TPR zip for each account whose uuid is not the active one. Each runs inside that
     * account's ThreadGroupExecutor group with an empty message and no extra files. An account
     * whose zip fails is logged and left out. The createTPRZip parameter defaults to this class's
     * method and can be replaced by the caller.
     */
    fun getBackgroundAccountTPRs(includeScreenshot: Boolean,
                                 createTPRZip: (String, List<File>, Boolean) -> File = this::createTPRZip): List<File> {
        // Synchronized list collecting the background account TPRs.
        val files = Collections.synchronizedList(ArrayList<File>())
        val accounts = ArrayList<AccountData>()

        // Get all of the background accounts
        for (account in AccountsManager.INSTANCE.accounts as List<AccountData>) {
            if (account.uuid != Settings.INSTANCE.activeUUID) {
                accounts.add(account)
            }
        }

        for (account in accounts) {
            try {
                val file = ThreadGroupExecutor.instance.runInGroup(account.uuid) {
                    createTPRZip("", emptyList(), includeScreenshot)
                } as File
                files.add(file)
            } catch (e: TprException) {
                AppLogger.traceMessage("Unable to create TPR for background account " + account.emailAddress + ". Exception: " + e)
            }
        }

        return files
    }

    /**
     * The message is chosen in order. An error comes first, then the upload count when
     * generatedOnly is set, then the export folder. With none of these, null is passed and nothing
     * is shown. The counters and error are cleared after the choice, so the next run starts from
     * zero.
     */
    open fun showResultNotification(generatedOnly: Boolean, destDir: String?) {
        AppLogger.entry2()
        showMessage(
            if (hasError) {
                if (errorMessage != null) {
                    applicationContext.getString(R.string.tpr_error_details, errorMessage)
                } else {
                    applicationContext.getString(R.string.tpr_create_failed)
                }
            } else if (generatedOnly) {
                buildCountMessage(tprCount, inventoryCount)
            } else if (destDir != null && destDir.length != 0 && exportedTprCount >= 1 || exportedInventoryCount >= 1) {
                applicationContext.getString(R.string.tpr_exported_to,
                    LoggableApplication.getPathResolver().toDisplayPath(destDir, "file"))
            } else {
                null
            },
        )
        resetState()
        AppLogger.exit2()
    }

    /**
     * Writes the name as an h2 heading, opens the file read-only, and closes it in finally even if
     * writing the details fails. Any exception, including one from opening, is written into the
     * entry.
     */
    fun writeDatabase(zipOS: ZipOutputStream, dbname: String, path: String?) {
        try {
            zipOS.write("<h2>")
            zipOS.write(dbname)
            zipOS.write("</h2>")
            val database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)
            try {
                writeDatabaseDetails(zipOS, database)
            } finally {
                database.close()
            }
        } catch (e: Exception) {
            writeException(zipOS, e)
        }
    }

    /**
     * The whole run holds a lock that all instances share, so a run never renames the tmp___ zip
     * that another run is still writing. Any Exception becomes Result.failure(), while Errors
     * still propagate.
     */
    override fun doWork(): Result {
        try {
            // Locking on the class object puts every run in the process into one queue, whether it
            // was enqueued as unique work or through enqueueNamedWork.
            synchronized(ProblemReporterWorker::class.java) {
                AppLogger.entry2()
                processWork()
                AppLogger.exit2()
            }
        } catch (e: Exception) {
            return Result.failure()
        }
        return Result.success()
    }

    /**
     * When storage is low every UER is deleted. Otherwise only the four newest are kept: with six
     * UERs, the listing is sorted by path and the first two are deleted. Names are uer_ plus a GMT
     * timestamp, so sorting puts the oldest first.
     */
    fun trimOldUers() {
        if (isLowStorage()) {
            AppLogger.traceMessage("removing old UERs due to low storage")
            deleteOldUers()
        } else {
            // limit the number of UERs to 4 files.
            val pending = logDir.listFiles(FileFilters.uerFilesFilter())
            if (pending != null && 4 + 1 <= pending.size) {
                val deleteCount = pending.size - 4
                Arrays.sort(pending)
                for (i in 0..deleteCount - 1) {
                    pending[i].delete()
                    AppLogger.trace2("deleting %s", pending[i].name)
                }
            }
        }
    }

    /** Create a tpr zip file */
    internal fun createTPRZip(userMessage: String?, extraFiles: List<File>, screenshot: Boolean): File {
        // Checks storage before any file is created, and low storage throws TprException at once.
        if (isLowStorage()) {
            throw TprException(appContext.getString(R.string.tpr_create_failed))
        }

        val zipFileName: File
        if (screenshot) {
            zipFileName = File(logDir, buildZipName("beta_"))
        } else {
            zipFileName = File(logDir, buildZipName("tpr_"))
        }

        val tmpZip = File(logDir, "tmp___" + zipFileName.name)

        val fos: FileOutputStream
        try {
            fos = FileOutputStream(tmpZip)
        } catch (e1: FileNotFoundException) {
            throw TprException(e1)
        }

        val zipOS = ZipOutputStream(fos)
        try {
            // add user message
            if (userMessage != null) {
                // only write the message if it has non-whitespace content
                var trim: Boolean = true
                // Scans inward from both ends, skipping characters up to ' '. For "  hi \n", start
                // moves to 2 and end steps back past '\n' and ' ' to 'i'. The trimmed text only
                // decides whether tpr.html is written, and the untrimmed message is what gets
                // stored.
                var start: Int = 0
                var end: Int = userMessage.length - 1
                while (start <= end) {
                    // trim character at front or back depending upon standing
                    val char = userMessage[if (trim) start else end]
                    if (char <= ' ') { // any whitespace
                        if (trim) {
                            start++
                        } else {
                            end--
                        }
                    } else if (trim) { // first non-space char encountered while trim is true
                        trim = false
                    } else { // first non-space char encountered while trim is false, cursor met in middle
                        break
                    }
                }
                val userMessageTrimmed: String = userMessage.subSequence(start, end + 1).toString()
                if (userMessageTrimmed.length > 0) {
                    try {
                        zipOS.putNextEntry(ZipEntry("tpr.html"))
                        zipOS.write(userMessage.toByteArray())
                        zipOS.closeEntry()
                    } catch (e1: IOException) {
                        throw TprException(e1)
                    }
                }
            }

            // Each section has its own catch, so one failure, such as a ZipException from a
            // duplicate entry name, only drops that section.
            try {
                writeLogs(zipOS)
            } catch (e: Exception) {
                AppLogger.traceThrowable(e)
            }

            try {
                writePreferences(zipOS)
            } catch (e: Exception) {
                AppLogger.traceThrowable(e)
            }

            try {
                writeAppInfo(zipOS)
            } catch (e: Exception) {
                AppLogger.traceThrowable(e)
            }

            try {
                writePendingUers(zipOS)
            } catch (e: Exception) {
                AppLogger.traceThrowable(e)
            }

            try {
                writeHeapDump(zipOS)
            } catch (e: Exception) {
                AppLogger.traceThrowable(e)
            }

            try {
                writeAnrTraces(zipOS)
            } catch (e: Exception) {
                AppLogger.traceThrowable(e)
            }

            try {
                writeDatabaseInfo(zipOS)
            } catch (e: Exception) {
                AppLogger.traceThrowable(e)
            }

            try {
                writeAppExitInfo(zipOS)
            } catch (e: Exception) {
                AppLogger.traceThrowable(e)
            }

            // Extra files are added by bare name, and writeExtraFiles catches its own failures.
            writeExtraFiles(zipOS, extraFiles)

            try {
                for (jsonFile in UnexpectedResponseFile.listResponseFiles(applicationContext)) {
                    writeFileToZip(zipOS, jsonFile)
                }
            } catch (e: IOException) {
                AppLogger.traceThrowable(e)
            }

            try {
                val otherFiles = logDir.listFiles(FileFilters.logFilesFilter())
                if (otherFiles != null) {
                    for (file in otherFiles) {
                        // skip files that are still being written
                        if (file.name.startsWith("tmp___")) {
                            continue
                        }
                        writeFileToZip(zipOS, file)
                    }
                }
            } catch (e: IOException) {
                AppLogger.traceThrowable(e)
            }

            try {
                // Only a logcat failure becomes a TprException. The finally block still closes and
                // renames the zip, so the file without the logcat entry is kept.
                writeLogCat(zipOS)
            } catch (e: Exception) {
                throw TprException(e)
            }

        } finally {
            try {
                zipOS.close()
                fos.close()
                tmpZip.renameTo(zipFileName)
            } catch (e: IOException) {
            }

        }

        return zipFileName
    }

    /**
     * Locks, directory paths and helpers shared by every worker instance, and the static entry
     * points that enqueue work.
     */
    companion object {
        const val MAX_FILES = 8
        /**
         * pendingLock guards pendingFiles while names are added or removed. writeLock is the
         * monitor writePendingUers waits on.
         */
        private val pendingLock = Any()
        private val writeLock = Any()
        private var debugEnabled: Boolean = false

        private const val TAG = "ProblemReporterWorker"

        /**
         * Computed on every read from AppLogger, so it always follows the logger's current
         * directory.
         */
        val logDirPath: String
            get() = AppLogger.getLogDirectory().absolutePath

        val logDir: File
            get() = File(logDirPath)

        /** Removes the finished problem reports (tpr_ and beta_ files) from the log directory. */
        fun clearReportDir() {
            // A null listing is skipped by the safe call. uer_ and inventory_ files are kept.
            logDir.listFiles()?.forEach { file ->
                if (file.name.startsWith("tpr_") || file.name.startsWith("beta_")) {
                    file.delete()
                }
            }
        }

        /**
         * Copies the file in 10000-byte reads into an entry named by its bare name, carrying the
         * file's modification time. A second entry with the same name in one zip throws
         * ZipException.
         */
        private fun writeFileToZip(zipOS: ZipOutputStream, f: File) {
            val bufferSize = 10000
            val data = ByteArray(bufferSize)
            val entryName = f.name
            val entry = ZipEntry(entryName)
            entry.time = f.lastModified()
            zipOS.putNextEntry(entry)
            val fis = FileInputStream(f)
            while (true) {
                val count = fis.read(data, 0, bufferSize)
                if (count == -1) {
                    break
                }
                zipOS.write(data, 0, count)
            }
            fis.close()
            zipOS.closeEntry()
        }

        /**
         * Deletes every file that tprFilesFilter accepts. A TprException raised while reading the
         * directory is traced.
         */
        fun deleteOldTprs() {
            AppLogger.traceMessage("removing old TPRs")
            try {
                val oldTprs = logDir.listFiles(FileFilters.tprFilesFilter())
                if (oldTprs != null) {
                    for (i in oldTprs.indices) {
                        oldTprs[i].delete()
                        AppLogger.trace2("deleting %s", oldTprs[i].name)
                    }
                }
            } catch (e: TprException) {
                AppLogger.trace2("Received an exception trying to get the LogFileDirectory", e)
            }

        }

        /**
         * Dumps the heap only for an out-of-memory or SQLite disk I/O failure anywhere in the
         * cause chain. An OutOfMemoryError lowercases to a class name containing "outofmemory".
         * The dump is written as dump.hprof, which writeHeapDump later zips and deletes.
         */
        fun dumpHeapIfNeeded(exception: Throwable) {
            if (causeMatches(exception, "outofmemory") || causeMatches(exception, "sqlitediskio")) {
                try {
                    Debug.dumpHprofData(File(logDirPath, "dump.hprof").absoluteFile.toString())
                } catch (e: IOException) {
                    AppLogger.traceThrowable(e)
                }
            }
        }

        /**
         * The first failing file ends the loop and the exception is traced, so later files are
         * left out. The writer parameter defaults to writeFileToZip and can be replaced.
         */
        fun writeExtraFiles(zipOS: ZipOutputStream, extraFiles: List<File>,
                            writeFileToZip: (ZipOutputStream, File) -> Unit = this::writeFileToZip) {
            try {
                for (tpr in extraFiles) {
                    writeFileToZip(zipOS, tpr)
                }
            } catch (e: Exception) {
                AppLogger.traceThrowable(e)
            }

        }

        /**
         * Counts only UER files. reportAndWait compares this count before and after it enqueues a
         * report.
         */
        private fun countPendingReports(): Int {
            val logDir = File(logDirPath)
            val files = logDir.listFiles(FileFilters.uerFilesFilter())
            return files?.size ?: 0
        }

        private fun isLowStorage(): Boolean {
            // 500 * 1000 = 500000 kilobytes are needed. Exactly that amount available still counts
            // as low, because the test is strictly greater-than.
            val kilobytesAvailable = Utilities.queryStorage(0)
            val kilobytesRequired: Long = (500 * 1000).toLong()
            return if (kilobytesAvailable > kilobytesRequired) {
                false
            } else {
                AppLogger.trace2("Not enough space to create a TPR, required=%d, available=%d",
                    kilobytesRequired, kilobytesAvailable)
                true
            }
        }

        // Matches on the lower-cased class name of the throwable or any of its causes.
        private fun causeMatches(t: Throwable, namePart: String): Boolean {
            // Checks the class and then each cause in turn. For a wrapper exception whose cause is
            // SQLiteDiskIOException, the second call matches "sqlitediskio".
            val className = t.javaClass.toString().lowercase(Locale.getDefault())
            val lowerNamePart = namePart.lowercase(Locale.getDefault())
            if (className.contains(lowerNamePart)) {
                return true
            }
            if (t.cause != null) {
                return causeMatches(t.cause!!, namePart)
            }
            return false
        }

        /**
         * A key is sensitive if it equals an entry in preferencesToRedact, or if its lowercase
         * form contains the lowercase form of any entry in preferenceNamepartsToRedact. For
         * example, a name part "abc" matches the key "xABCy".
         */
        fun isSensitivePreference(key: String): Boolean {
            val filtered = ArrayList<String>()
            for (s in Preferences.Companion.preferencesToRedact) {
                if (s == key) {
                    filtered.add(s)
                }
            }
            if (filtered.isNotEmpty()) {
                // found sensitive preference
                return true
            }

            val partialMatches = ArrayList<String>()
            for (s in Preferences.Companion.preferenceNamepartsToRedact) {
                if ((key.lowercase(Locale.getDefault())).contains(s.lowercase(Locale.getDefault()))) {
                    partialMatches.add(s)
                }
            }
            if (partialMatches.isNotEmpty()) {
                // found sensitive preference
                return true
            }
            return false
        }

        /**
         * Enqueues an unhandled exception report for [msg] and waits until a new UER appears
         * or [timeout] milliseconds have passed.
         *
         * @param msg The Throwable message
         * @param timeout the maximum timeout.
         */
        fun reportAndWait(msg: String?, timeout: Long) {
            AppLogger.entry2()
            // The count is taken before enqueueing, so any change in UER count afterwards ends the
            // wait. That includes a drop caused by trimOldUers.
            val startReports = countPendingReports()
            try {
                // Throwing and catching captures a stack trace for this call site, which is sent
                // as the report's stack trace.
                throw Exception(msg)
            } catch (e: Throwable) {
                val pw = StringWriter()
                e.printStackTrace(PrintWriter(pw))

                val params = Data.Builder()
                params.putString("action", "com.pelrara.sync.traveler.TPR.genUer")
                params.putBoolean("TPR.unhandledException", true)
                params.putString("TPR.userMessage", e.message)
                params.putString("TPR.userStackTrace", pw.toString())
                enqueueWorker(params)
            }

            val startTime = System.currentTimeMillis()
            // Polls every 500 ms. A 3000 ms timeout gives about six checks before returning,
            // whether or not a report has appeared.
            while (System.currentTimeMillis() - startTime < timeout) {
                val finalReports = countPendingReports() // recalculate outbox pending state.
                if (finalReports != startReports) {
                    break
                }
                try {
                    Thread.sleep(500)
                } catch (e: InterruptedException) {
                }
            }
            AppLogger.trace2("done making report in %d ms ", System.currentTimeMillis() - startTime)
        }

        /**
         * Keeps the first space of a run and turns each later one into &nbsp;, so "a   b" becomes
         * "a &nbsp;&nbsp;b" and the spacing survives HTML whitespace collapsing. Newlines become
         * <br/>.
         */
        fun escapeHtml(string: String): String {
            // Output grows as needed, and starts at the input length only as a size hint.
            val out = StringBuilder(string.length)
            var lastWasSpace = false
            for (i in string.indices) {
                val ch = string[i]
                // HTML character escaping.
                if (ch == ' ') {
                    if (!lastWasSpace) {
                        out.append(' ')
                        lastWasSpace = true
                        continue
                    }
                    out.append("&nbsp;")
                } else if (ch == '\n') {
                    out.append("<br/>")
                } else if (ch == '"') {
                    out.append("&quot;")
                } else if (ch == '&') {
                    out.append("&amp;")
                } else if (ch == '<') {
                    out.append("&lt;")
                } else if (ch == '>') {
                    out.append("&gt;")
                } else {
                    val ich = ch.code and 0xffff
                    // Code units 160 and above become decimal references, so 'é' (233) is written
                    // as "&#233;". Lower characters other than the five handled above pass through
                    // unchanged.
                    if (ich < 160) {
                        out.append(ch)
                    } else {
                        out.append("&#")
                        out.append(ich)
                        out.append(';')
                    }
                }
                lastWasSpace = false
            }
            return out.toString()
        }

        /** Enqueues a problem report without a user message. */
        fun enqueueDefault() {
            // With no message, buildUserMessageHtml returns null. The run then builds no zip and
            // only uploads pending reports.
            enqueueAction(null, false)
        }

        /** Enqueues the worker with [data] as unique work that requires a network connection. */
        fun enqueueWorker(data: Data.Builder) {
            // Requests run only while the device has a network connection. APPEND_OR_REPLACE puts
            // each new request after any that are still queued under the same unique name. If the
            // earlier chain failed or was cancelled, a new chain starts.
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
            val rq = OneTimeWorkRequest.Builder(ProblemReporterWorker::class.java).addTag("ProblemReporterWorker")
            val request = rq.setInputData(data.build()).setConstraints(constraints.build()).build()
            val manager = WorkManager.getInstance(LoggableApplication.getAppContext())
            // append another work to previous work.
            manager.enqueueUniqueWork("ProblemReporterWorker", ExistingWorkPolicy.APPEND_OR_REPLACE, request)
        }

        /**
         * Enqueued as separate, non-unique work without a network constraint. Runs still queue
         * behind each other through the class lock in doWork.
         */
        private fun enqueueNamedWork(params: Data.Builder, name: String) {
            val rq = OneTimeWorkRequest.Builder(ProblemReporterWorker::class.java).addTag(name)
            val data = params.build()
            val request = rq.setInputData(data).build()
            val manager = WorkManager.getInstance(LoggableApplication.getAppContext())

            manager.enqueue(request)
        }

        /** Enqueues a problem report with a user-provided note. */
        fun reportMessage(message: String) {
            // The message makes buildUserMessageHtml return a page, so this run builds a TPR zip
            // and then uploads.
            enqueueAction(message, false)
        }

        /**
         * A note sets TPR.userMessage, and inventory sets the TPR.sendInventory action. When both
         * are given, the inventory path runs and the note is not used.
         */
        private fun enqueueAction(userNote: String?, inventory: Boolean) {
            val params = Data.Builder()

            userNote?.let { params.putString("TPR.userMessage", it) }
            if (inventory) params.putString("action", "TPR.sendInventory")

            enqueueWorker(params)
        }

        /** Enqueues an unhandled exception report for [throwable]. */
        fun reportException(throwable: Throwable) {
            // The stack trace is rendered to text here, because work input Data stores only simple
            // values such as strings.
            val pw = StringWriter()
            throwable.printStackTrace(PrintWriter(pw))

            val params = Data.Builder()
            params.putString("action", "com.pelrara.sync.traveler.TPR.genUer")
            params.putBoolean("TPR.unhandledException", true)
            params.putString("TPR.userMessage", throwable.message)
            params.putString("TPR.userStackTrace", pw.toString())

            enqueueWorker(params)
        }

        /** Enqueues a problem report, optionally generating an inventory report. */
        fun enqueueInventory(uploadReport: Boolean) {
            // With true it takes the inventory path. With false it enqueues the same request as
            // enqueueDefault, which only uploads pending reports.
            enqueueAction(null, uploadReport)
        }

        fun enqueueBetaFeedback(data: Data.Builder) {
            enqueueNamedWork(data, "ProblemReporterWorkerBetaFeedback")
        }

        fun enqueueManualReport(data: Data.Builder) {
            enqueueNamedWork(data, "ProblemReporterWorkerManualReport")
        }

        /**
         * Files ending in -journal are left out silently. Every other name gets a heading.
         */
        fun writeNonDatabaseFile(zipOS: ZipOutputStream, dbname: String) {
            if (dbname.endsWith("-journal") == false) {
                zipOS.write("<h2> Found non-database file ")
                zipOS.write(dbname)
                zipOS.write("</h2>")
            }

        }
    }
}

/**
 * Encodes with Kotlin's default UTF-8 and writes the bytes into whichever zip entry is open.
 */
private fun ZipOutputStream.write(text: CharSequence) {
    write(text.toString().toByteArray())
}
