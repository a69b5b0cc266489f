/*
 * Builds diagnostic ZIP reports on the device and either sends them to the sync server in
 * resumable chunks or copies them to external storage. Work arrives as intents through
 * enqueueReport into onHandleWork, where handleIntent picks a path by action: an
 * unhandled-exception (uer_) or JUnit-failure (jfr_) report, an inventory report, or a user
 * problem report followed by upload and export through runReports. Each report is written under a
 * tmp___ name in the private report directory and renamed to its final name in a finally block, so
 * files still being written do not carry a name the upload, export or listing filters look for.
 * The per-run counters, error fields and the uploadThread slot are shared instance state that
 * onUploadFinished reads to choose a toast and resetState then clears, while stopRequested, set by
 * onDestroy, makes the long loops quit early.
 */
package com.pelrara.sync.traveler;

import app.prefs.EncryptedSharedPreferences;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import androidx.core.app.JobIntentService;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.logging.ILogSink;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.android.common.net.TravelerHttpClient;
import com.pelrara.android.common.storage.password.PasswordService;
import com.pelrara.sync.client.DbCrypto;
import com.pelrara.sync.client.VersePermissionsUtils;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.common.Preferences;
import com.pelrara.sync.traveler.android.common.Utilities;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UnknownFormatConversionException;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * Extends JobIntentService, so onHandleWork receives each enqueued intent on a background worker;
 * it also holds the instance monitor while handling it, and the same monitor guards
 * report-directory renames and the uploadThread/pendingIntent hand-off.
 */
public class ProblemReporterService extends JobIntentService {

	/**
	 * Name passed to Context.getDir, which creates a private app directory for it if needed; every
	 * report, temporary and extra diagnostic file lives there.
	 */
	protected static final String TPR_DIR = "tprs";

	/**
	 * Added while exportFiles copies a ZIP out; upload and export only pick names starting with
	 * tpr_ or inventory_, so a file under this prefix is skipped by both until it gets its name
	 * back.
	 */
	public static final String EXPORT_FILENAME_PREFIX = "export___";

	/**
	 * Prefix of reports still being written; the final name is the same text without it, so
	 * tmp___tpr_ plus 14 digits plus .zip becomes tpr_ plus the same digits.
	 * UploadThread.renameTmpFiles strips it from leftovers before uploading.
	 */
	public static final String TMP_FILENAME_PREFIX = "tmp___";

	/**
	 * Action for an unhandled-exception report; reportUnhandledException sends it with the
	 * throwable as a serializable extra under UER_UNHANDLED_EXCEPTION.
	 */
	public static final String GEN_UER_ACTION_NAME = "com.pelrara.sync.traveler.TPR.genUer";

	/**
	 * Action that builds an inventory report and then tries an upload-only run.
	 */
	public static final String TPR_SEND_INVENTORY = "TPR.sendInventory";

	/**
	 * Used as a key within an intent to link the test name with the test
	 * failure.
	 */
	public static final String REPORT_TEST_NAME = "TPR.junitTestName";

	/**
	 * Store the junit test failure used in testing (a throwable to escape
	 * everything).
	 */
	public static final String REPORT_TEST_FAILURE = "TPR.junitFailure";

	/**
	 * Cap used by deleteExcessUerFiles: before a new uer_ report is written, older ones are
	 * deleted so that at most this many minus one remain.
	 */
	protected static final int MAX_UER_AND_JER_FILES = 5;

	/**
	 * Mechanism to disable all uploading.
	 */
	public static boolean uploadsDisabled = false;

	/**
	 * Cached report directory
	 */
	private static File cachedLogDir = null;

	/**
	 * Non-null while an upload run is in progress; handleIntent and runUploadTask check it so a
	 * second run is not started, onUploadFinished sets it back to null, and onDestroy polls it.
	 */
	Thread uploadThread = null;

	/**
	 * Holds one deferred user-report intent that arrived while an upload was running; a later one
	 * replaces an earlier one, and onUploadFinished re-enqueues it.
	 */
	Intent pendingIntent = null;

	/**
	 * Set by onDestroy; the zipping, exporting and uploading loops check it and stop early.
	 * resetState clears it.
	 */
	boolean stopRequested = false;

	/**
	 * reportFailed and errorMessage record the outcome of a runReports pass; every failing step
	 * overwrites errorMessage, so the toast shows the text of the last failure.
	 */
	private boolean reportFailed = false;

	/**
	 * Counts of successfully uploaded and exported ZIPs in the current run; onUploadFinished turns
	 * them into the toast text and resetState zeroes them.
	 */
	private int uploadedTprCount = 0;

	private int exportedTprCount = 0;

	private int uploadedInventoryCount = 0;

	private int exportedInventoryCount = 0;

	private CharSequence errorMessage = null;

	/**
	 * Final names of uer_ reports being written by createUerReport; writeUerFiles waits on this
	 * vector until a listed file leaves it. Both vectors are created in onCreate, so they are null
	 * before it runs.
	 */
	private Vector<File> pendingUerFiles;

	private Vector<File> pendingJfrFiles;

	private static final String LOG_TAG = "ProblemReporterService";

	private static final String REPORT_PARAM_USER_MESSAGE = "TPR.userMessage";

	private static final String REPORT_PARAM_PROBLEM_TYPE = "TPR.problemType";

	private static final String REPORT_PARAM_FOR_SERVER_FILEPREFIX = "TPR.prefixToUse";

	private static final String REPORT_PARAM_EXPORT_DIR = "TPR.exportDir";

	private static final String REPORT_PARAM_GENERATE_ONLY = "TPR.generateOnly";

	private static final String GEN_JFR_ACTION = "com.pelrara.sync.traveler.TPR.genJfr";

	private static final String UER_UNHANDLED_EXCEPTION = "TPR.unhandledException";

	/**
	 * Wraps one runReports pass followed by onUploadFinished. Code in this class calls run()
	 * directly rather than start(), so the work happens on the calling thread.
	 */
	public class UploadThread extends Thread {
		String userMessage = null;

		/**
		 * Passed to runReports as its uploading argument and to onUploadFinished; true by default,
		 * so the no-argument form uploads pending files without creating a report.
		 */
		boolean generateReport = true;

		String exportDir = null;

		public UploadThread() {
			// Leaves userMessage and exportDir null, so only pending reports
			// are uploaded.
		}

		public UploadThread(String userMessage, boolean generateReport, String exportDir) {
			this.userMessage = userMessage;
			this.generateReport = generateReport;
			this.exportDir = exportDir;
		}

		/**
		 * Renames each tmp___ file in the report directory to its final name before uploading, so
		 * reports an earlier run left under a temporary name are picked up. Holds the service
		 * monitor, the same one taken around the other renames.
		 */
		private void renameTmpFiles() {
			synchronized (ProblemReporterService.this) {
				File[] others = null;
				try {
					File dir = getReportDir();
					others = dir.listFiles();
					if ((others != null) && (others.length != 0)) {
						for (File curr : others) {
							if (curr.getName().startsWith(TMP_FILENAME_PREFIX)) {
								File destination = new File(dir, curr.getName().substring(TMP_FILENAME_PREFIX.length()));
								// The boolean from renameTo is not checked; a file that cannot be
								// renamed keeps its tmp___ name, and uploadPendingFiles does not
								// select that name.
								curr.renameTo(destination);
							}
						}
					}
				} catch (ReportException e) {
					AppLogger.trace(e);
				}
			}
		}

		@Override
		public void run() {
			AppLogger.entry();
			// Order matters: leftover temporary files get final names first, then runReports
			// creates, uploads and exports, and only after that does onUploadFinished free
			// uploadThread and show the result.
			renameTmpFiles();
			runReports(userMessage, generateReport, false, exportDir);
			onUploadFinished(generateReport, exportDir);
			AppLogger.exit();
		}
	}

	/**
	 * Clears every per-run result field and stopRequested; called after a run's toast, on shutdown
	 * from onUploadFinished, and when onDestroy stops waiting.
	 */
	private void resetState() {
		reportFailed = false;
		uploadedTprCount = 0;
		exportedTprCount = 0;
		uploadedInventoryCount = 0;
		exportedInventoryCount = 0;
		errorMessage = null;
		stopRequested = false;
	}

	/**
	 * Runs TPR creation, uploading, and exporting in the correct order.
	 * <ol>
	 * <li>If <code>userMessage</code> <b>is not</b> {@code null}, creates a
	 * report including the <code>userMessage</code>.
	 * <li>If <code>uploading</code> <b>is</b> {@code true} and uploads are not
	 * disabled, uploads all pending TPRs and Inventory Reports.
	 * <li>If <code>exportDir</code> <b>is not</b> {@code null}, exports all
	 * pending TPRs and Inventory Reports to that directory.
	 * </ol>
	 * 
	 * @param userMessage
	 *        If and only if this is not null, a new TPR ZIP file is created
	 *        with userMessage embedded.
	 * @param uploading
	 *        Uploads pending reports if and only if this is true.
	 * @param forServer
	 *        Selects the file prefix of the created report.
	 * @param exportDir
	 *        Exports all pending TPRs and Inventories to the given directory
	 *        iff this is non-null.
	 */
	public void runReports(String userMessage, boolean uploading, boolean forServer, String exportDir) {
		AppLogger.entry();
		try {
			// A failure to create the report is recorded but does not stop the upload and export
			// steps that follow.
			if (userMessage != null) {
				createTprReport(userMessage, forServer);
			}
		} catch (ReportException e) {
			AppLogger.trace(e);
			errorMessage = e.getMessage();
			reportFailed = true;
		}

		// Upload all pending TPR and Inventory Report ZIPs to the server
		if (uploading && !uploadsDisabled) {
			// unless uploading is disabled
			try {
				// Errors inside a single file's upload are caught within uploadPendingFiles; only
				// exceptions thrown outside that loop, such as getReportDir failing, land here.
				uploadPendingFiles();
			} catch (ReportException e) {
				AppLogger.trace(e);
				errorMessage = e.getMessage();
				reportFailed = true;
			}
		}

		// Export all ZIPs (pending uploads) to a folder on the external storage
		// device
		if (exportDir != null) {
			// Export needs external storage to be mounted; otherwise the TPR_export_bad string
			// becomes the error and nothing is copied.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				// if SD card is not available, error
				errorMessage = getString(R.string.TPR_export_bad);
				reportFailed = true;
			} else {
				// if SD card is available, copy all the pending ZIP files there
				try {
					exportFiles(exportDir);
				} catch (ReportException e) {
					AppLogger.trace(e);
					errorMessage = e.getMessage();
					reportFailed = true;
				}
			}
		}
		AppLogger.exit();
	}

	/**
	 * Delegates to the static getLogFileDir, whose result is cached across calls and instances.
	 */
	public File getReportDir() throws ReportException {
		return getLogFileDir(this);
	}

	/**
	 * createReportThread and createUploadThread are package-private factories through which
	 * handleIntent obtains its thread objects.
	 */
	Thread createReportThread(String userMessage) {
		return new ReportThread(userMessage);
	}

	Thread createUploadThread(String userMessage, boolean uploading, String exportDir) {
		return new UploadThread(userMessage, uploading, exportDir);
	}

	/**
	 * Handles one intent. A null intent runs an upload-only pass; the three known actions each run
	 * their own thread object's run() inline and return. Any other intent is treated as a user
	 * report request whose extras carry the message, problem type, generate-only flag,
	 * server-prefix flag and export directory.
	 */
	protected void handleIntent(Intent intent) {
		AppLogger.entry("intent = %s", intent == null ? "null" : intent.toString());

		// Null arrives here when the method is reached without an intent; only the already pending
		// files are uploaded.
		if (intent == null) {
			// assume something pending since called by means other than an
			// intent
			runUploadTask();
			AppLogger.exit();
			return;
		}

		String action = intent.getAction();
		if (action != null) {
			if (GEN_UER_ACTION_NAME.equals(action)) {
				Serializable unhandledException = intent.getSerializableExtra(UER_UNHANDLED_EXCEPTION);
				// The extra is used only when it deserializes to a Throwable; any other object is
				// ignored and no report is written.
				if ((unhandledException != null) && Throwable.class.isAssignableFrom(unhandledException.getClass())) {
					new UnhandledExceptionReportThread((Throwable) unhandledException).run();
				}
				AppLogger.exit();
				return;
			}

			if (GEN_JFR_ACTION.equals(action)) {
				String junitTestName = intent.getStringExtra(REPORT_TEST_NAME);
				Serializable junitFailure = intent.getSerializableExtra(REPORT_TEST_FAILURE);
				if ((junitFailure != null) && Throwable.class.isAssignableFrom(junitFailure.getClass())) {
					new JunitFailureReportThread(junitTestName, (Throwable) junitFailure).run();
				}
				AppLogger.exit();
				return;
			}

			if (TPR_SEND_INVENTORY.equals(action)) {
				new InventoryReportThread().run();
				return;
			}
		}

		// Null when neither the message nor the problem-type extra is set; runReports then skips
		// report creation and only uploads or exports.
		String userMessage = buildReportBody(intent);

		// GENERATE_ONLY is inverted here: absent or false means upload after creating, true means
		// create (and export if a directory is given) without uploading.
		boolean uploading = !intent.getBooleanExtra(REPORT_PARAM_GENERATE_ONLY, false);
		boolean forServer = intent.getBooleanExtra(REPORT_PARAM_FOR_SERVER_FILEPREFIX, false);
		String exportDir = intent.getStringExtra(REPORT_PARAM_EXPORT_DIR);

		// Only one upload runs at a time; otherwise the intent is kept for later
		if (forServer) {
			// forServer requests bypass the uploadThread slot: ReportThread writes a beta_ ZIP and
			// neither uploads nor exports, and uploadPendingFiles never selects beta_ names.
			createReportThread(userMessage).run();
		} else if (uploadThread == null) {
			uploadThread = createUploadThread(userMessage, uploading, exportDir);
			uploadThread.run();
		} else {
			pendingIntent = intent;
		}
		AppLogger.exit();
	}

	@Override
	protected void onHandleWork(Intent intent) {
		// Holding the monitor for the whole intent serializes it against createUerReport,
		// exportFiles and the rename blocks that also lock this; Java monitors are reentrant, so
		// those nested blocks on the same thread do not block.
		synchronized (this) {
			AppLogger.entry();
			handleIntent(intent);
			AppLogger.exit();
		}
	}

	/**
	 * Accepts regular files that are neither AppLogger trace or log files nor uer_, tpr_, beta_ or
	 * jfr_ files nor temporary ones; what passes is copied verbatim into TPRs and UERs.
	 */
	protected static class OtherFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			String filename = file.getName();
			return !file.isDirectory() && !Pattern.matches(AppLogger.TRACE_FILE_NAME_PATTERN.pattern(), filename) && !Pattern.matches(AppLogger.LOG_FILE_NAME_PATTERN.pattern(), filename) && !filename.startsWith("uer_")
					&& !filename.startsWith("tpr_") && !filename.startsWith("beta_") && !filename.startsWith("jfr_") && !filename.startsWith(TMP_FILENAME_PREFIX);
		}
	}

	protected static class TprFileFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			// Pattern.matches needs the whole name to match, so only tpr_ or beta_ followed by
			// exactly 14 digits and .zip qualify; a tmp___-prefixed name never does.
			return Pattern.matches("tpr_\\d{14}\\.zip", name) || Pattern.matches("beta_\\d{14}\\.zip", name);
		}
	}

	protected static class UerFileFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			// Whole-name match; the 14 digits come from timestampedName, so this also excludes
			// tmp___uer_ files still being written.
			return Pattern.matches("uer_\\d{14}\\.zip", name);
		}
	}

	/**
	 * Creates a beta_-prefixed report from userMessage with uploading and exporting turned off.
	 */
	public class ReportThread extends Thread {
		String userMessage = null;

		ReportThread(String userMessage) {
			this.userMessage = userMessage;
		}

		@Override
		public void run() {
			runReports(userMessage, false, true, null);
		}
	}

	/**
	 * Prunes old uer_ files first so the new report does not push the count past
	 * MAX_UER_AND_JER_FILES, then writes it; failures are only logged.
	 */
	public class UnhandledExceptionReportThread extends Thread {
		final Throwable unhandledException;

		public UnhandledExceptionReportThread(Throwable unhandledException) {
			this.unhandledException = unhandledException;
		}

		@Override
		public void run() {
			AppLogger.entry();
			try {
				deleteExcessUerFiles();
				createUerReport("uer_", "UnhandledException", unhandledException, pendingUerFiles);
			} catch (ReportException e) {
				AppLogger.trace(e);
			}
			AppLogger.trace("Finished generating Unhandled Exception Report.");
			AppLogger.exit();
		}
	}

	/**
	 * Writes a jfr_ report named after the test; unlike the unhandled-exception path it does not
	 * prune older files first.
	 */
	public class JunitFailureReportThread extends Thread {
		final String junitTestName;

		final Throwable junitFailure;

		public JunitFailureReportThread(String junitTestName, Throwable junitFailure) {
			this.junitTestName = junitTestName;
			this.junitFailure = junitFailure;
		}

		@Override
		public void run() {
			try {
				createUerReport("jfr_", junitTestName, junitFailure, pendingJfrFiles);
			} catch (ReportException e) {
				AppLogger.trace(e);
			}
			AppLogger.trace("Finished generating JUnit Failure Report.");
		}
	}

	/**
	 * Builds an inventory_ ZIP and, only if that succeeded, tries runUploadTask; if an upload run
	 * is already set, runUploadTask returns at once and the new file waits for a later run.
	 */
	public class InventoryReportThread extends Thread {
		@Override
		public void run() {
			try {
				createInventoryReport();
				runUploadTask();
				AppLogger.trace("Finished generating Inventory Report.");
			} catch (ReportException e) {
				// error generating report
				AppLogger.trace(e, "Error generating Inventory Report.");
			}
		}
	}

	/**
	 * True when keyName equals one of the full names from Preferences, or contains one of the name
	 * parts ignoring case. For example, with a name part "Abc", keys "xabcy" and "XABC" are
	 * redacted, while a full name redacts only an exact match.
	 */
	protected static boolean isRedactedPreference(String keyName) {
		// compare to pre-defined complete key names
		boolean redact = false;
		for (String precannedName : Preferences.Companion.getPreferencesToRedact()) {
			if (precannedName.equals(keyName)) {
				redact = true;
			}
		}
		if (!redact) {
			// compare to parts of key names
			for (String namePart : Preferences.Companion.getPreferenceNamepartsToRedact()) {
				if (keyName.toLowerCase().contains(namePart.toLowerCase())) {
					redact = true;
				}
			}
		}
		return redact;
	}

	/**
	 * Appends a GMT timestamp in yyyyMMddHHmmss form to the prefix; Locale.US keeps the digits
	 * ASCII, which the \d{14} filters require.
	 */
	private String timestampedName(String prefix) {
		SimpleDateFormat timestampFmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		timestampFmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		return prefix + timestampFmt.format(new Date());
	}

	/**
	 * Streams AppLogger's log files into the ZIP through a ZipLogSink, which opens one entry per
	 * stream; failures go to Log.e and are not rethrown, so the report goes on without logs.
	 */
	private void writeLogFiles(ZipOutputStream out) {
		ILogSink sink = new ZipLogSink(out);
		try {
			if (! AppLogger.exportLogFiles(sink)) {
				Log.e(LOG_TAG, "Problem exporting logs to zip. Quitting.");
			}
		}
		catch(IOException exc) {
			Log.e(LOG_TAG, "Problem exporting logs to zip.", exc);
		}
	}

	/**
	 * IF ANYTHING CHANGES IN THIS METHOD, PLEASE VERIFY THAT THE CHANGES WORK
	 * IN BOTH TPRs AND JERs!
	 */
	private void writeAppInfo(ZipOutputStream out) throws IOException {
		// Everything below, from app package details to running services, goes into the single
		// entry android_appInfo.html opened here and closed at the end of the method.
		out.putNextEntry(new ZipEntry("android_appInfo.html"));

		Context ctx = getApplicationContext();
		ActivityManager am = (ActivityManager) ctx.getSystemService(ACTIVITY_SERVICE);

		out.write("<html><body>".getBytes());

		out.write("<h1>Application</h1><table>\n".getBytes());
		// If the package lookup fails, the rest of the application table is skipped and the device
		// section still follows.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pkgInfo = pm.getPackageInfo(getPackageName(), 0);
			out.write(("<tr><td>Label:</td><td>" + pkgInfo.applicationInfo.loadLabel(pm) + "</td></tr>\n").getBytes());
			out.write(("<tr><td>Package Name:</td><td>" + pkgInfo.packageName + "</td></tr>\n").getBytes());
			out.write(("<tr><td>Version Name:</td><td>" + pkgInfo.versionName + "</td></tr>\n").getBytes());
			out.write(("<tr><td>Version Code:</td><td>" + pkgInfo.versionCode + "</td></tr>\n").getBytes());
			out.write(("<tr><td>First Install Time:</td><td>" + DateFormat.getDateTimeInstance().format(new Date(pkgInfo.firstInstallTime)) + "</td></tr>\n").getBytes());
			out.write(("<tr><td>Last Update Time:</td><td>" + DateFormat.getDateTimeInstance().format(new Date(pkgInfo.lastUpdateTime)) + "</td></tr>\n").getBytes());
			boolean isTablet = CommonUtil.isTablet(this);
			out.write(("<tr><td>Tablet</td><td>" + isTablet + "</td></tr>\n").getBytes());
			// Capture MDM info.
			String mdmPackage = MDM.instance().getMdmManagingPackage();
			if (mdmPackage != null) {
				out.write(("<tr><td>MDM Managing Package</td><td>" + mdmPackage + "</td></tr>\n").getBytes());
			}
			if (MDM.instance().wrappingPackage != null) {
				out.write(("<tr><td>MDM Wrapping Package</td><td>" + MDM.instance().wrappingPackage + "</td></tr>\n").getBytes());
			}
			out.write("</table>".getBytes());
		}
		catch (PackageManager.NameNotFoundException e) {
			AppLogger.trace(e);
		}

		out.write("<h1>Device:</h1><table>\n".getBytes());
		out.write(("<tr><td>Brand:</td><td>" + Build.BRAND + "</td></tr>\n").getBytes());
		out.write(("<tr><td>Device:</td><td>" + Build.DEVICE + "</td></tr>\n").getBytes());
		out.write(("<tr><td>Manufacturer:</td><td>" + Build.MANUFACTURER + "</td></tr>\n").getBytes());
		out.write(("<tr><td>Model:</td><td>" + Build.MODEL + "</td></tr>\n").getBytes());
		out.write(("<tr><td>Id:</td><td>" + Build.ID + "</td></tr>\n").getBytes());
		out.write(("<tr><td>Product:</td><td>" + Build.PRODUCT + "</td></tr>\n").getBytes());
		out.write(("<tr><td>Display:</td><td>" + Build.DISPLAY + "</td></tr>\n").getBytes());
		out.write(("<tr><td>Tags:</td><td>" + Build.TAGS + "</td></tr>\n").getBytes());
		out.write(("<tr><td>Type:</td><td>" + Build.TYPE + "</td></tr>\n").getBytes());
		out.write(("<tr><td>Board:</td><td>" + Build.BOARD + "</td></tr>\n").getBytes());
		out.write(("<tr><td>CPU_ABI:</td><td>" + Build.CPU_ABI + "</td></tr>\n").getBytes());
		out.write(("<tr><td>Fingerprint:</td><td>" + Build.FINGERPRINT + "</td></tr>\n").getBytes());
		out.write(("<tr><td>Host:</td><td>" + Build.HOST + "</td></tr>\n").getBytes());
		out.write(("<tr><td>User:</td><td>" + Build.USER + "</td></tr>\n").getBytes());
		out.write(("<tr><td>Time:</td><td>" + DateFormat.getDateTimeInstance().format(new Date(Build.TIME)) + "</td></tr>\n").getBytes());
		out.write("</table>".getBytes());

		// Permissions in effect
		out.write(VersePermissionsUtils.getPermissionsHTMLInfo().getBytes());
		out.write("<h1>Firmware:</h1><table>\n".getBytes());
		out.write(("<tr><td>SDK:</td><td>" + Build.VERSION.SDK_INT + "</td></tr>\n").getBytes());
		out.write(("<tr><td>Release:</td><td>" + Build.VERSION.RELEASE + "</td></tr>\n").getBytes());
		out.write(("<tr><td>Codename:</td><td>" + Build.VERSION.CODENAME + "</td></tr>\n").getBytes());
		out.write(("<tr><td>Incremental:</td><td>" + Build.VERSION.INCREMENTAL + "</td></tr>\n").getBytes());
		out.write("</table>".getBytes());

		// Screen info
		writeScreenInfo(out);

		// Memory info
		out.write("<h1>Memory:</h1><table></tr>\n".getBytes());
		out.write(("<tr><td>MemoryClass=" + am.getMemoryClass() + "</td></tr>").getBytes());
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		out.write(("\n<tr><td>available=</td><td>" + info.availMem + "</td></tr>" + "<tr><td>lowMemory=</td><td>" + info.lowMemory + "</td></tr>" + "<tr><td>threshold=</td><td>" + info.threshold + "</td></tr></table>").getBytes());

		// JVM Memory usage
		out.write("<h1>JVM Memory</h1>\n<table><tr>".getBytes());
		out.write(("<td>Free=" + Runtime.getRuntime().freeMemory() + "</td>\n").getBytes());
		out.write(("<td>Total=" + Runtime.getRuntime().totalMemory() + "</td>\n").getBytes());
		out.write(("<td>Max=" + Runtime.getRuntime().maxMemory() + "</td>\n").getBytes());
		out.write("</tr></table>\n".getBytes());

		// Debug memory info
		Debug.MemoryInfo dinfo = new Debug.MemoryInfo();
		Debug.getMemoryInfo(dinfo);
		out.write("<h1>Debug Memory info</h1>\n".getBytes());

		out.write(("<table><tr><th>component</th><th>privateDirty</th><th>pss</th>" + "<th>sharedDirty</th></tr>").getBytes());
		out.write((	"<tr><td>dalvik</td><td>" + dinfo.dalvikPrivateDirty + "</td><td>" + dinfo.dalvikPss + "</td><td>" + dinfo.dalvikSharedDirty + "</td></tr>\n")
				.getBytes());
		out.write((	"<tr><td>native</td><td>" + dinfo.nativePrivateDirty + "</td><td>" + dinfo.nativePss + "</td><td>" + dinfo.nativeSharedDirty + "</td></tr>\n")
				.getBytes());
		out.write((	"<tr><td>other</td><td>" + dinfo.otherPrivateDirty + "</td><td>" + dinfo.otherPss + "</td><td>" + dinfo.otherSharedDirty + "</td></tr>\n")
				.getBytes());
		out.write((	"<tr><td>total</td><td>" + dinfo.getTotalPrivateDirty() + "</td><td>" + dinfo.getTotalPss() + "</td><td>" + dinfo.getTotalSharedDirty() + "</td></tr>\n")
				.getBytes());
		out.write("</table>\n".getBytes());

		// recent tasks
		List<ActivityManager.RecentTaskInfo> recentTasks = am.getRecentTasks(20, 0);
		out.write("<h1>Recent Tasks:</h1>\n".getBytes());
		out.write("<table>".getBytes());
		out.write("<tr><th>baseIntent</th><th>id</th><th>origActivity</th></tr>".getBytes());
		for (ActivityManager.RecentTaskInfo curr : recentTasks) {
			out.write("<tr><td>".getBytes());
			out.write(curr.baseIntent.toString().getBytes());
			out.write(("</td><td>" + curr.id + "<td>").getBytes());
			if (curr.origActivity != null) {
				out.write(("<td>" + curr.origActivity.toString() + "</td>").getBytes());
			}
			out.write("</tr>\n".getBytes());
		}
		out.write("</table>\n".getBytes());

		// process error data
		List<ActivityManager.ProcessErrorStateInfo> lpesi = am.getProcessesInErrorState();
		out.write("<h1>Processes in Error State:</h1>".getBytes());
		// getProcessesInErrorState returns null when no process is in an error state, which is
		// written as NONE.
		if (lpesi == null) {
			out.write("NONE\n".getBytes());
		} else {
			out.write(	("<table><tr><th>processName</th><th>condition</th><th>pid</th><th>uid</th>"
					+ "<th>shortMg</th><th>longMsg</th><th>crashData</th></tr>")
					.getBytes());
			for (ActivityManager.ProcessErrorStateInfo pesi : lpesi) {
				out.write("\n\t".getBytes());

				// processName
				out.write("<tr><td>".getBytes());
				out.write(pesi.processName.getBytes());
				out.write("</td>".getBytes());

				// condition
				out.write("<td>".getBytes());
				// Maps the condition code to a label; codes other than the three listed print
				// (none).
				switch (pesi.condition) {
					case ActivityManager.ProcessErrorStateInfo.NO_ERROR:
						out.write("NO ERROR".getBytes());
						break;
					case ActivityManager.ProcessErrorStateInfo.CRASHED:
						out.write("CRASHED".getBytes());
						break;
					case ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING:
						out.write("NOT RESPONDING".getBytes());
						break;
					default:
						out.write("(none)".getBytes());
						break;
				}
				out.write("</td>".getBytes());

				// pid
				out.write(("<td>" + pesi.pid + "</td>").getBytes());

				// uid
				out.write(("<td>" + pesi.uid + "</td>").getBytes());

				// shortMsg
				if (pesi.shortMsg != null) {
					out.write("\n\t".getBytes());
					out.write("<td>".getBytes());
					out.write(pesi.shortMsg.getBytes());
					out.write("</td>".getBytes());
				} else {
					out.write("<td>".getBytes());
					out.write("</td>".getBytes());
				}

				// longMsg
				if (pesi.longMsg != null) {
					out.write("\n\t".getBytes());
					out.write("<td>".getBytes());
					out.write(pesi.longMsg.getBytes());
					out.write("</td>".getBytes());
				} else {
					out.write("<td>".getBytes());
					out.write("</td>".getBytes());
				}

				// crashData
				if (pesi.crashData != null) {
					out.write("\n\t".getBytes());
					out.write("<td><pre>".getBytes());
					// crashData is already a byte array, so it is written unchanged inside a pre
					// block.
					out.write(pesi.crashData);
					out.write("</pre></td></tr>".getBytes());
				} else {
					out.write("<td>".getBytes());
					out.write("</td></tr>".getBytes());
				}
			}
			out.write("</table>".getBytes());
		}

		out.write("<h1>Running Application Processes:</h1>\n".getBytes());

		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		out.write(	("<table>"
				+ "<tr><th>processName</th><th>importance</th><th>importanceReason</th><th>pid</th><th>uid</th>"
				+ "<th>importanceReasonComponent</th><th>importanceReasonPid</th>"
				+ "<th>totalPrivateDirty</th><th>totalSharedDirty</th><th>totalPSS</th></tr>")
				.getBytes());
		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				out.write("<tr><td>".getBytes());
				out.write(appProcess.processName.getBytes());
				out.write(("</td><td>" + appProcess.importance + "</td><td>").getBytes());
				// Compares importanceReasonCode with the IMPORTANCE_* constants for its label; any
				// other value prints (none).
				switch (appProcess.importanceReasonCode) {
				case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
					out.write("FOREGROUND".getBytes());
					break;
				case ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE:
					out.write("VISIBLE".getBytes());
					break;
				case ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE:
					out.write("SERVICE".getBytes());
					break;
				case ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND:
					out.write("BACKGROUND".getBytes());
					break;
				case ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY:
					out.write("EMPTY".getBytes());
					break;
				default:
					out.write("(none)".getBytes());
					break;
				}
				out.write("</td>".getBytes());
				out.write(("<td>" + appProcess.pid + "</td>").getBytes());
				out.write(("<td>" + appProcess.uid + "</td>").getBytes());
				if (appProcess.importanceReasonComponent != null) {
					out.write("<td>".getBytes());
					out.write((appProcess.importanceReasonComponent.flattenToShortString() + "</td>").getBytes());
				} else {
					out.write("<td>".getBytes());
					out.write("</td>".getBytes());
				}
				out.write("<td>".getBytes());
				out.write((appProcess.importanceReasonPid + "</td>").getBytes());
				// With a single pid the returned array has one element, so index 0 holds that
				// process's memory figures.
				Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(new int[] { appProcess.pid });
				out.write(	("<td>" + memInfos[0].getTotalPrivateDirty() + "</td><td>"
						+ memInfos[0].getTotalSharedDirty() + "</td><td>"
						+ memInfos[0].getTotalPss() + "</td></tr>").getBytes());
				out.write("\n".getBytes());
			}
		}
		out.write("</table>".getBytes());
		out.write("<h1>Running Tasks:</h1>\n".getBytes());

		// Asks for up to 100 running tasks.
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(100);
		out.write(	("<table>"
				+ "<tr><th>description</th><th>id</th><th>baseActivity</th><th>num activities</th>"
				+ "<th>num running</th><th>topActivity</th><th>thumbnail</th></tr>")
				.getBytes());
		for (ActivityManager.RunningTaskInfo runningTask : runningTasks) {
			out.write("<tr><td>".getBytes());
			if (runningTask.description != null) {
				out.write(runningTask.description.toString().getBytes());
			}
			out.write("</td>".getBytes());
			if (runningTask.baseActivity != null) {
				out.write(("<td>" + runningTask.baseActivity.flattenToString() + "</td>").getBytes());
			} else {
				out.write("<td>".getBytes());
				out.write("</td>".getBytes());
			}
			out.write(("<td>" + runningTask.numActivities + "</td>").getBytes());
			out.write(("<td>" + runningTask.numRunning + "</td>").getBytes());
			if (runningTask.topActivity != null) {
				out.write("<td>".getBytes());
				out.write((runningTask.topActivity.flattenToString() + "</td>").getBytes());
			} else {
				out.write("<td>".getBytes());
				out.write("</td>".getBytes());
			}
			if (runningTask.thumbnail != null) {
				ByteArrayOutputStream pngbaos = new ByteArrayOutputStream();
				// A thumbnail, when present, is PNG-encoded (PNG ignores the quality argument) and
				// inlined as a base64 data URI, so the HTML needs no separate image entry.
				runningTask.thumbnail.compress(Bitmap.CompressFormat.PNG, 0, pngbaos);
				out.write("<td><img src=\"data:image/png;base64,".getBytes());
				out.write(com.pelrara.sync.syncml4j.util.Base64Codec.encode(pngbaos.toByteArray()));
				out.write("\"/></td>\n".getBytes());
			}
		}
		out.write("</table>".getBytes());

		out.write("<h1>Running Services:</h1>\n".getBytes());

		// running services
		List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(100);
		out.write(	("<table>"
				+ "<tr><th>processName</th><th>service</th><th>pid</th>"
				+ "<th>uid</th><th>activeSince</th><th>foreground</th><th>started</th>"
				+ "<th>crashCount</th><th>lastActivity</th>"
				+ "</tr>")
				.getBytes());
		for (ActivityManager.RunningServiceInfo runningService : runningServices) {
			out.write("<tr>".getBytes());
			out.write(("<td>" + runningService.process + "</td>" + "<td>" + runningService.service.flattenToString() + "</td>").getBytes());
			out.write(("<td>" + runningService.pid + "</td>").getBytes());
			out.write(("<td>" + runningService.uid + "</td>").getBytes());
			out.write("<td>".getBytes());
			out.write(Long.toString(runningService.activeSince).getBytes());
			out.write("</td>".getBytes());
			if (runningService.foreground)
				out.write("<td>FOREGROUND</td>".getBytes());
			else
				out.write("<td>NOT_FOREGROUND</td>".getBytes());
			if (runningService.started)
				out.write("<td>STARTED</td>".getBytes());
			else
				out.write("<td>NOT_STARTED</td>".getBytes());
			out.write(("<td>" + runningService.crashCount + "</td>").getBytes());
			out.write("<td>".getBytes());
			out.write(Long.toString(runningService.lastActivityTime).getBytes());
			out.write("</td>".getBytes());
			out.write("</tr>\n".getBytes());
		}
		out.write("</table></body></html>".getBytes());

		// Closes the only entry this method opened; callers add further entries to the same stream
		// afterwards.
		out.closeEntry();
	}

	/**
	 * Appends a screen table to the entry that is already open and opens none itself; width and
	 * height are Configuration dp values and density is DisplayMetrics.density, a scale factor.
	 */
	private void writeScreenInfo(ZipOutputStream out) throws IOException {
		Configuration configuration = getResources().getConfiguration();
		int width = configuration.screenWidthDp;
		int swwidth = configuration.smallestScreenWidthDp;
		int height = configuration.screenHeightDp;
		float density = getResources().getDisplayMetrics().density;
		out.write("<h1>Screen:</h1>Dimensions do not include decorations (notification bar, sw buttons)<table>\n".getBytes());
		out.write(("<tr><td>Width (dp):</td><td>" + width + "</td></tr>\n").getBytes());
		out.write(("<tr><td>Height (dp):</td><td>" + height + "</td></tr>\n").getBytes());
		out.write(("<tr><td>Smallest Width (dp):</td><td>" + swwidth + "</td></tr>\n").getBytes());
		out.write(("<tr><td>Density (dpi):</td><td>" + density + "</td></tr>\n").getBytes());
		out.write("</table>".getBytes());
	}

	/**
	 * Writes only a heading into the open database_info entry; names ending in -journal are left
	 * out.
	 */
	void writeNonDatabaseFile(ZipOutputStream out, String fileName) throws IOException {
		// special handling for journals - they're expected to exist and
		// uninteresting
		if (!fileName.endsWith("-journal")) {
			out.write("<h2> Found non-database file ".getBytes());
			out.write(fileName.getBytes());
			out.write("</h2>".getBytes());
		}
	}

	/**
	 * Opens the database read-only, writes its summary and always closes it; any exception,
	 * including a failed open, is written into the HTML instead of propagating, so one unreadable
	 * database does not stop the rest.
	 */
	void writeDatabaseContents(ZipOutputStream zipout, String dbName, String dbPath) throws IOException {
		try {
			zipout.write("<h2>".getBytes());
			zipout.write(dbName.getBytes());
			zipout.write("</h2>".getBytes());
			SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
			try {
				writeDatabaseTables(zipout, db);
			} finally {
				db.close();
			}
		} catch (Exception ex) {
			writeException(zipout, ex);
		}
	}

	/**
	 * Writes path, version, size limits, read-only flag, attached databases and a row count for
	 * each table.
	 */
	private void writeDatabaseTables(ZipOutputStream zipout, SQLiteDatabase db) throws IOException {
		zipout.write("<table>\n<tr><td>path</td><td>".getBytes());
		zipout.write(db.getPath().getBytes());
		zipout.write("</td></tr>\n".getBytes());
		zipout.write("<tr><td>version</td><td>".getBytes());
		zipout.write(Integer.toString(db.getVersion()).getBytes());
		zipout.write("</td></tr>\n".getBytes());
		zipout.write("<tr><td>Maximum Size</td><td>".getBytes());
		zipout.write(Long.toString(db.getMaximumSize()).getBytes());
		zipout.write("</td></tr>\n".getBytes());
		zipout.write("<tr><td>Page Size</td><td>".getBytes());
		zipout.write(Long.toString(db.getPageSize()).getBytes());
		zipout.write("</td></tr>\n".getBytes());
		zipout.write("<tr><td>readOnly?</td><td>".getBytes());
		zipout.write(Boolean.toString(db.isReadOnly()).getBytes());
		zipout.write("</td></tr>\n".getBytes());
		List<Pair<String, String>> attachedDBs = db.getAttachedDbs();
		// The attached list includes main, so the section appears only with more than one entry,
		// and main and temp themselves are not printed.
		if (attachedDBs != null && attachedDBs.size() > 1) {
			zipout.write("<tr><td>Attached Databases</td><td>".getBytes());
			for (Pair<String, String> currPair : attachedDBs) {
				if (!currPair.first.equals("main") && !currPair.first.equals("temp")) {
					zipout.write(currPair.first.getBytes());
					zipout.write(",".getBytes());
					zipout.write(currPair.second.getBytes());
					zipout.write("<br/>".getBytes());
				}
			}
			zipout.write("</td></tr>\n".getBytes());
		}
		zipout.write("<tr><td>Tables</td><td>".getBytes());
		zipout.write("<table><tr><th>table name</th><th>record count</th></tr>".getBytes());
		// Walks the table names from sqlite_master, running count(*) on each; an empty schema
		// writes only the header row.
		Cursor allTables = db.rawQuery("SELECT name from sqlite_master where type='table'", null);
		try {
			allTables.moveToFirst();
			while (!allTables.isAfterLast()) {
				String tableName = allTables.getString(0);
				zipout.write("<tr><td>".getBytes());
				zipout.write(tableName.getBytes());
				zipout.write("</td><td>".getBytes());
				Cursor c = db.rawQuery("SELECT count(*) from " + tableName, null);
				try {
					// A count query that returns no row writes "count failed!" in place of a
					// number.
					if (c.moveToFirst()) {
						zipout.write(Integer.toString(c.getInt(0)).getBytes());
					} else {
						zipout.write("count failed!".getBytes());
					}
					zipout.write("</td></tr>\n".getBytes());
				} finally {
					c.close();
				}
				allTables.moveToNext();
			}
			zipout.write("</table>\n".getBytes());
		} finally {
			allTables.close();
		}
		zipout.write("</table>\n".getBytes());
	}

	/**
	 * Context.getDir creates the directory if it does not exist; MODE_PRIVATE keeps it private to
	 * the app.
	 */
	public static String getTprDirPath(Context ctx)
	{
		return ctx.getDir(TPR_DIR, Context.MODE_PRIVATE).getAbsolutePath();
	}
	/**
	 * Resolves the report directory once and keeps it in a static field for every later call from
	 * any instance; the writability check runs only during that first resolution.
	 */
	public static File getLogFileDir(Context context) throws ReportException {
		if (cachedLogDir != null) {
			return cachedLogDir;
		}

		cachedLogDir = new File(getTprDirPath(context));

		if (!cachedLogDir.canWrite()) {
			throw new ReportException("Cannot write to log file dir");
		}
		return cachedLogDir;
	}

	private void writeHprofDump(ZipOutputStream out) throws IOException {
		// Adds the dump.hprof written by dumpHprofOnError and then deletes it, so later reports do
		// not include the same dump again.
		File f = new File(getTprDirPath(this), "dump.hprof");
		if(f.exists()) {
			addFileToZip(out, f);
			f.delete();
		}
	}

	/**
	 * Writes every key from the app.prefs EncryptedSharedPreferences as key=value lines, replacing
	 * the values of redacted keys with six asterisks.
	 */
	private void writePreferences(ZipOutputStream out) throws IOException {
		out.putNextEntry(new ZipEntry("preferences_tpr.txt"));
		Map<String,?> allPrefs = EncryptedSharedPreferences.Companion.getInstance().getAll();
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String,?> curr : allPrefs.entrySet()) {
			builder.setLength(0);
			builder.append(curr.getKey());
			builder.append("=");
			if (isRedactedPreference(curr.getKey())) {
				builder.append("******");
			}
			else {
				builder.append(curr.getValue());
			}
			out.write(builder.toString().getBytes());
			out.write("\n".getBytes());
		}
		out.closeEntry();
	}

	/**
	 * Writes the message, if any, and then the full stack trace inside a pre block in the entry
	 * that is currently open; nothing is HTML-escaped.
	 */
	private void writeException(ZipOutputStream out, Exception ex) throws IOException {
		out.write("<br/>Exception!<pre>\n".getBytes());
		StringBuilder b = new StringBuilder(75);
		String msg = ex.getMessage();
		if (msg != null) {
			b.append(msg);
			b.append("\n");
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		b.append(sw);
		out.write(b.toString().getBytes());
		out.write("\n</pre>".getBytes());

	}

	/**
	 * Builds database_info.html from every name in databaseList() and, when the useExternalMemory
	 * preference is true, every file in the external storage path.
	 */
	private void writeDatabaseInfo(ZipOutputStream out) throws IOException {
		out.putNextEntry(new ZipEntry("database_info.html"));
		out.write("<html><body>".getBytes());
		out.write("<h1>Internal Databases</h1>\n".getBytes());
		try {
			// Database contents are dumped only when the password is available
			// and the databases are safe to read.
			Context ctx = this.getApplicationContext();
			for(String currDB : ctx.databaseList()) {
				// Contents are dumped only when all three hold: DbFiles recognizes the name, the
				// password service is unlocked, and DbCrypto allows reading; otherwise only the
				// name is listed.
				if (!com.pelrara.android.common.storage.db.DbFiles.isInternalExternalDbFilename(currDB) || !PasswordService.getPasswordService().isUnlocked() || !DbCrypto.isSafeToReadDatabases()) {
					writeNonDatabaseFile(out, currDB);
				}
				else {
					writeDatabaseContents(out, currDB, this.getApplicationContext().getDatabasePath(currDB).getPath());
				}
			}
			SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
			boolean useExternalMemory = prefs.getBoolean("useExternalMemory", false);
			if(useExternalMemory) {
				out.write("<h1>External Databases</h1>\n".getBytes());
				File dir = CommonUtil.getExternalStoragePath(this);
				// Names that fail the same three checks are listed by name; matching names that
				// are directories are skipped.
				for(String currFileName : dir.list()) {
					if (!com.pelrara.android.common.storage.db.DbFiles.isInternalExternalDbFilename(currFileName) || !PasswordService.getPasswordService().isUnlocked() || !DbCrypto.isSafeToReadDatabases()){
						writeNonDatabaseFile(out, currFileName);
						continue;
					}
					File currFile = new File(dir, currFileName);
					if (!currFile.isDirectory()) {
						writeDatabaseContents(out, currFileName, currFile.getAbsolutePath());
					}
				}
			}
		} catch (Exception e) {
			// Any exception while iterating ends the listing with an exception block, and the
			// entry is still closed below.
			writeException(out, e);
		}
		out.write("\n</table></body></html>".getBytes());
		out.closeEntry();
	}

	/**
	 * Adds every file accepted by OtherFileFilter; a null directory listing adds nothing.
	 */
	private void writeOtherFiles(ZipOutputStream out) throws IOException, ReportException {
		File dir = getReportDir();

		File[] otherFiles = dir.listFiles(new OtherFileFilter());
		if (otherFiles == null) {
			return;
		}
		for (File file : otherFiles) {
			addFileToZip(out, file);
		}
	}

	/**
	 * Runs logcat -d, which dumps the current buffer and exits, with time-stamped lines, copies
	 * stdout into logCat.txt line by line, then logs any stderr output; the entry is closed even
	 * if reading fails.
	 */
	private void writeLogcat(ZipOutputStream out) throws IOException {
		out.putNextEntry(new ZipEntry("logCat.txt"));
		try {
			String lineSeparator = System.getProperty("line.separator"); // $NON-NLS-0$

			String[] command = { "logcat", "-d", "-v", "time" }; // $NON-NLS-0$//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
			Process process = Runtime.getRuntime().exec(command);
			BufferedReader stdoutReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = stdoutReader.readLine()) != null) {
				out.write(line.getBytes());
				out.write(lineSeparator.getBytes());
			}
			try {
				stdoutReader.close();
			} catch (IOException e) {
				// ignore
			}

			// stderr is read only after stdout has reached end of stream.
			BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			while ((line = errorReader.readLine()) != null) {
				Log.e(LOG_TAG, line);
			}

			try {
				errorReader.close();
			} catch (IOException e) {
				// ignore
			}

		} finally {
			out.closeEntry();
		}
	}

	/**
	 * Adds each uer_ ZIP in the report directory to the TPR. createUerReport renames its temporary
	 * file to the final name before removing that name from pendingUerFiles, so a listing made
	 * between those steps can see a file that is still pending; this loop waits on the vector
	 * until that removal and its notify.
	 */
	private void writeUerFiles(ZipOutputStream out) throws IOException, ReportException {
		File dir = getReportDir();

		File[] errorFiles = dir.listFiles(new UerFileFilter());
		if (errorFiles == null) {
			return;
		}

		for (File file : errorFiles) {
			synchronized (pendingUerFiles) {
				while (pendingUerFiles.contains(file)) {
					// This file is currently being written. This write method
					// has been called too soon.
					AppLogger.trace("Not yet ready to write UER %s to TPR zip. Waiting...", file.getName());
					try {
						// wait() releases the vector's monitor, which lets createUerReport enter
						// its block on the vector to remove the file and notify.
						pendingUerFiles.wait();
					} catch (InterruptedException e) {
						// Do nothing.
					}
				}
			}

			// If this point is finally reached, the file is not currently
			// trying to be opened/written from uer thread and can safely move
			// on to read-only mode and write it into the tpr report.
			AppLogger.trace("Ready to write UER %s to TPR zip.", file.getName());
			addFileToZip(out, file);
		}
	}

	/**
	 * Picks a message from the two counts: TPR only and inventory only use plural resources, both
	 * together use a two-argument string, and zero of each returns null so no toast is shown. For
	 * example, counts 2 and 0 give the TPR_uploaded plural for quantity 2.
	 */
	private String getUploadedMessage(int tprCount, int inventoryCount) {
		String msg = null;
		try {
			if (tprCount >= 1 && inventoryCount == 0) {
				msg = getApplicationContext().getResources().getQuantityString(R.plurals.TPR_uploaded, tprCount, tprCount);
			} else if (tprCount == 0 && inventoryCount >= 1) {
				msg = getApplicationContext().getResources().getQuantityString(R.plurals.Inventory_uploaded, inventoryCount, inventoryCount);
			} else if (tprCount >= 1 && inventoryCount >= 1) {
				msg = getApplicationContext().getString(R.string.TPR_and_inventory_uploaded, tprCount, inventoryCount);
			}
		} catch (UnknownFormatConversionException e) {
			// For other Locales, the String.format and getQuantityString methods
			// behave differently.
			// Revert back to this workaround.
			if (tprCount >= 1 && inventoryCount == 0) {
				// The fallback fetches the raw resource text and formats it with Locale.ENGLISH
				// instead of the resource formatter.
				msg = String.format(Locale.ENGLISH, getApplicationContext().getResources().getQuantityString(R.plurals.TPR_uploaded, tprCount), tprCount);
			} else if (tprCount == 0 && inventoryCount >= 1) {
				msg = String.format(Locale.ENGLISH, getApplicationContext().getResources().getQuantityString(R.plurals.Inventory_uploaded, inventoryCount), inventoryCount);
			} else if (tprCount >= 1 && inventoryCount >= 1) {
				msg = String.format(Locale.ENGLISH, getApplicationContext().getResources().getString(R.string.TPR_and_inventory_uploaded), tprCount, inventoryCount);
			}
		}
		return msg;
	}

	/**
	 * Has Inventory create its file, then zips that one file into inventory_ plus timestamp .zip
	 * through a tmp___ file renamed under the service monitor.
	 */
	private void createInventoryReport() throws ReportException {
		Uri inventory = com.pelrara.android.common.logging.Inventory.createInventoryFile(this);
		// Storage is checked after the inventory file has been created; too little space raises
		// ReportException with the TPR_failed text.
		if (!hasEnoughStorage()) {
			throw new ReportException(getString(R.string.TPR_failed));
		}

		File zipFile = new File(getReportDir(), zipFileName("inventory_"));
		File tmpFile = new File(getReportDir(), TMP_FILENAME_PREFIX + zipFile.getName());
	    java.io.FileOutputStream fos;
		try {
			fos = new FileOutputStream(tmpFile);
		} catch (FileNotFoundException e) {
			throw new ReportException(e);
		}
        ZipOutputStream zos = new ZipOutputStream(fos);

		try {
			addFileToZip(zos, new File(inventory.getPath()));
		} catch (IOException e) {
			throw new ReportException(e);
		} finally {
			try {
				// The rename sits in finally, so it also runs after an IOException while zipping;
				// if a close throws, the rename is skipped and the tmp___ file waits for
				// renameTmpFiles.
				zos.close();
				fos.close();
				synchronized (this) {
					tmpFile.renameTo(zipFile);
				}
			} catch (IOException ie) {
				// ignored
			}
		}
	}

	/**
	 * True only when Utilities.queryStorage(0) reports more than 500000; exactly 500000 fails, and
	 * that figure is logged as the requirement.
	 */
	private static boolean hasEnoughStorage() {
		long rc = Utilities.queryStorage(0);

		if (rc > 500000) {
            return true;
        } else {
			AppLogger.trace("Not enough space to create a TPR, required=%d, available-=%d", 500000L, rc);
			return false;
		}
	}

	/**
	 * Creates a TPR and adds it to the list of reports to upload.
	 * 
	 * @param userMessage
	 *        The original user message describing the problem.
	 * @throws ReportException
	 */
	private void createTprReport(String userMessage, boolean forServer) throws ReportException {
		if (!hasEnoughStorage()) {
			throw new ReportException(getString(R.string.TPR_failed));
		}

		// forServer selects beta_ instead of tpr_; only tpr_ names are uploaded or exported later,
		// while removeOldTprs deletes both kinds.
		File zipFile = null;
		if (forServer) {
			zipFile = new File(getReportDir(), zipFileName("beta_"));
		} else {
			zipFile = new File(getReportDir(), zipFileName("tpr_"));
		}

		File tmpFile = new File(getReportDir(), TMP_FILENAME_PREFIX + zipFile.getName());

		FileOutputStream fos = null;
		ZipOutputStream out = null;

		try {
			fos = new FileOutputStream(tmpFile);
		} catch (FileNotFoundException e) {
			throw new ReportException(e);
		}

		out = new ZipOutputStream(fos);

		try {
			// The HTML body becomes tpr.html only when it has non-blank text.
			if ((userMessage != null) && userMessage.trim().length() > 0) {
				try {
					out.putNextEntry(new ZipEntry("tpr.html"));
					out.write(userMessage.getBytes());
					out.closeEntry();
				} catch (IOException e) {
					throw new ReportException(e);
				}
			}
			// Each collector below has its own try, so one failure is logged and the report
			// continues; only a writeLogcat failure becomes a ReportException.
			try {
				writeLogFiles(out);
			} catch (Exception err) {
				AppLogger.trace(err);
			}

			try {
				writePreferences(out);
			} catch (Exception err) {
				AppLogger.trace(err);
			}

			try {
				writeAppInfo(out);
			} catch (Exception err) {
				AppLogger.trace(err);
			}

			// UER ZIPs travel inside the TPR here, which is why uploadPendingFiles does not upload
			// uer_ files on their own.
			try {
				writeUerFiles(out);
			} catch (Exception err) {
				AppLogger.trace(err);
			}

			try {
				writeHprofDump(out);
			} catch (Exception err) {
				AppLogger.trace(err);
			}

			try {
				writeAnrTraces(out);
			} catch (Exception err) {
				AppLogger.trace(err);
			}

			try {
				writeDatabaseInfo(out);
			} catch (Exception err) {
				AppLogger.trace(err);
			}

			try {
				File[] customFiles = com.pelrara.android.common.net.support.files.SupportFiles.getCustomFiles(this.getApplicationContext());
				for(File currFile: customFiles) {
					addFileToZip(out, currFile);
				}
			} catch (IOException err) {
				// no custom files
				AppLogger.trace(err);
			}

			try {
				File[] others = getReportDir().listFiles(new OtherFileFilter());
				if (others != null) {
					for (File currFile : others) {
						// Do not include temporary zip files.
						if (!currFile.getName().startsWith(TMP_FILENAME_PREFIX)) {
							addFileToZip(out, currFile);
							if (stopRequested) {
								// Stop early when the service is being
								// destroyed.
								break;
							}
						}
					}
				}
			} catch (IOException err) {
				// no other diagnostic files
				AppLogger.trace(err);
			}

			try {
				writeLogcat(out);
			} catch (Exception err) {
				throw new ReportException(err);
			}

		} finally {
			// The finally closes the ZIP and renames it to its final name even when writeLogcat
			// failed, so such a report is still published without its logcat entry.
			try {
				out.close();
				fos.close();
				synchronized (this) {
					tmpFile.renameTo(zipFile);
				}
			} catch (IOException ie) {
				// ignored
			}
		}

	}

	/**
	 * Creates an Unhandled Exception Report (UER) and adds it to the list of
	 * reports to upload.
	 * 
	 * @param exception
	 * @throws ReportException
	 */
	private void createUerReport(String prefix, String exceptionName, Throwable exception, Vector<File> pendingUerOrJfrFiles) throws ReportException {
		// Runs entirely under the service monitor. Unlike createTprReport, the collectors are not
		// guarded one by one: the first IOException aborts and becomes a ReportException, while
		// the finally still closes, renames and removes the pending entry.
		synchronized (this) {
			// A null throwable produces no file and no pending entry.
			if (exception == null) {
				return;
			}

			if (!hasEnoughStorage()) {
				throw new ReportException(getString(R.string.TPR_failed));
			}

			File zipFile = new File(getReportDir(), zipFileName(prefix));
			File tmpFile = new File(getReportDir(), TMP_FILENAME_PREFIX + zipFile.getName());

			FileOutputStream fos = null;
			ZipOutputStream out = null;
			try {
				fos = new FileOutputStream(tmpFile);
			} catch (FileNotFoundException e1) {
				throw new ReportException(e1);
			}
			out = new ZipOutputStream(fos);

			// Add the file to the pending list.
			AppLogger.trace("Adding report %s to the list of pending reports.", zipFile.getName());
			synchronized (pendingUerOrJfrFiles) {
				// Registered under the final name before writing starts, so writeUerFiles waits
				// for it once the renamed file appears.
				pendingUerOrJfrFiles.add(zipFile);
			}

			try {
				// Both callers pass a non-null prefix, so the entry is named after exceptionName,
				// for example UnhandledException.txt on the unhandled-exception path.
				out.putNextEntry(new ZipEntry((prefix == null ? "Failure" : exceptionName) + ".txt")); // $NON-NLS-1$
				StringBuilder builder = new StringBuilder(75);
				String message = exception.getMessage();
				if (message != null) {
					builder.append(message);
					builder.append("\n");
				}
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				exception.printStackTrace(pw);
				builder.append(sw);

				out.write(builder.toString().getBytes());
				out.closeEntry();
				writeLogFiles(out);
				writePreferences(out);
				writeAppInfo(out);
				writeHprofDump(out);
				writeAnrTraces(out);
				writeDatabaseInfo(out);
				writeOtherFiles(out);
				writeLogcat(out);
				out.close();
			} catch (IOException ie) {
				throw new ReportException(ie);
			} finally {
				try {
					try {
						out.close();
					} catch (IOException ie) {
						// ignored
					}
					try {
						fos.close();
					} catch (IOException ie) {
						// ignored
					}
					// The rename comes before removal from the pending list; the enclosing finally
					// makes sure removal and notify happen even if an earlier step throws.
					synchronized (this) {
						tmpFile.renameTo(zipFile);
					}
				} finally {
					// Remove the file from the pending list.
					AppLogger.trace("Removing report %s from the list of pending reports and notifying threads of completion.", zipFile.getName());
					synchronized (pendingUerOrJfrFiles) {
						pendingUerOrJfrFiles.remove(zipFile);
						pendingUerOrJfrFiles.notify();
					}
				}
			}
		}
	}

	/**
	 * When the system ANR traces file is readable, a copy is placed in the report directory,
	 * renamed to anr_traces.txt so the ZIP entry gets that name, added, and deleted.
	 */
	private void writeAnrTraces(ZipOutputStream out) throws IOException, ReportException {
		File anrTraces = new File("/data/anr/traces.txt");
		if(anrTraces.exists() && anrTraces.canRead()) {
			CommonUtil.copyFile(anrTraces, getReportDir(), false);
			File copy = new File(getReportDir(), "traces.txt");
			File renamed = new File(getReportDir(), "anr_traces.txt");
			copy.renameTo(renamed);
			addFileToZip(out, renamed);
			renamed.delete();
		}
	}

	/**
	 * Exports all pending TPR or Inventory Report ZIP files to an external
	 * directory.
	 * 
	 * @param exportDir
	 * @throws ReportException
	 */
	private void exportFiles(String exportDir) throws ReportException {
		// Two phases: under the monitor, each tpr_ and inventory_ file is renamed with the
		// export___ prefix so a concurrent upload listing skips it; outside the monitor, each is
		// copied and the prefix removed again in both places.
		ArrayList<File> exportedFiles = new ArrayList<File>();
		// "export" the files into the exportDir. It makes a copy into the
		// specified folder.
		File exportedTo = new File(exportDir);

		// make the destination directory on the SD card
		exportedTo.mkdirs();

		// Rename the files to export inside the synchronized block to keep
		// locking of the internal files to a minimum.
		synchronized (this) {
			File dir = getReportDir();
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (stopRequested) {
						break;
					} else if (file.getName().startsWith("tpr_") || file.getName().startsWith("inventory_")) {
						// File to be exported are renamed so they can't be
						// uploaded
						File renaming = new File(file.getParentFile(), EXPORT_FILENAME_PREFIX + file.getName());
						file.renameTo(renaming);
						exportedFiles.add(renaming);
					}
				}
			}
		}

		// now export the files outside of the synchronized block
		for (File curr : exportedFiles) {
			try {
				if (CommonUtil.copyFile(curr, exportedTo, true)) {
					// rename in export directory, removing "export___" from
					// the front of the filename
					String renameTo = curr.getName().substring(EXPORT_FILENAME_PREFIX.length());
					// The code expects the copy under the same export___ name. For example
					// tpr_N.zip becomes export___tpr_N.zip, is copied, and then both copies return
					// to tpr_N.zip, so the local one can still be uploaded.
					File renamed = new File(exportedTo, curr.getName());
					renamed.renameTo(new File(exportedTo, renameTo));
					// rename in local directory, back to the original name for
					// uploading
					curr.renameTo(new File(curr.getParentFile(), renameTo));
					// Only copies for which copyFile returned true are counted.
					if (renameTo.startsWith("tpr_")) {
						exportedTprCount++;
					}
					if (renameTo.startsWith("inventory_")) {
						exportedInventoryCount++;
					}
				}
			} catch (Exception e) {
				String error = e.getLocalizedMessage();
				AppLogger.severe(error);
				Log.e(LOG_TAG, "Error exporting file:" + error, e);
			}
		}
	}

	/**
	 * Uploads all pending TPR or Inventory Report ZIP files to the server and
	 * deletes the files.
	 * 
	 * @throws ReportException
	 * 
	 */
	private void uploadPendingFiles() throws ReportException {
		File[] others;
		// The directory is listed under the monitor, but each upload runs outside it so report
		// writers and exports are not blocked during network transfers.
		synchronized (this) {
			File dir = getReportDir();
			others = dir.listFiles();
			if ((others == null) || (others.length == 0)) {
				return;
			}
		}
		for (File curr : others) {
			if (stopRequested) {
				// Stop early when the service is being destroyed.
				break;
			}
			String filename = curr.getName();
			boolean upload = false;
			// TPR filenames are prefixed with tpr_
			// UER filenames are prefixed with uer_
			// filters out uer files, as they are already uploaded with tprs
			upload = filename.startsWith("tpr_");
			// Inventory Report filenames are prefixed with inventory_
			upload |= filename.startsWith("inventory_");
			// Only tpr_ and inventory_ names qualify; uer_ files travel inside TPRs, and jfr_,
			// beta_, tmp___ and export___ names are left on disk.
			if (upload) {
				try {
					uploadFile(curr);
					if (filename.startsWith("tpr_")) {
						uploadedTprCount++;
					}
					if (filename.startsWith("inventory_")) {
						uploadedInventoryCount++;
					}
				} catch (Exception e) {
					String error = e.getLocalizedMessage();
					if (error != null) {
						// add the error to the report
						if (!(e.getCause() instanceof ClientProtocolException)) {
							AppLogger.severe(error);
						}
					} else {
						error = "";
					}
					AppLogger.trace(e);
					Log.e(LOG_TAG, "Error uploading file:" + error, e);
				}
			}
		}
	}

	/**
	 * Uploads a file to the server and deletes it on success
	 * 
	 * @param file
	 * @throws ReportException
	 */
	@SuppressLint("DefaultLocale")
	private void uploadFile(File file) throws ReportException {
		AppLogger.entry();
		// Preconditions fail fast: a missing or empty file, power reported too low, or no stored
		// password each throw a ReportException with a localized message.
		if (!file.exists()) {
			AppLogger.trace("TPR file %s does not exist", file.getName());
			throw new ReportException(getString(R.string.TPR_failed_bad_file));
		}
		if (file.length() == 0) {
			AppLogger.trace("TPR file %s has zero length", file.getName());
			throw new ReportException(getString(R.string.TPR_failed_bad_file));
		}
		if(Utilities.IsPowerTooLow(this, com.pelrara.sync.traveler.android.common.EncryptedSharedPreferences.Companion.getInstance())) {
			throw new ReportException(getString(R.string.TPR_power_too_low));
		}
		if(!PasswordService.getPasswordService().hasPassword()) {
			throw new ReportException(getString(R.string.password_missing));
		}

		long start = 0;
		try {
			// The probe sends no body, but because end is false the URL still carries
			// startbyte=0&end=0, and a 409 reply gives the offset to resume from.
			start = uploadChunk(file, start, 0, false);
		} catch (IOException e) {
			throw new ReportException(e);
		}
		// A 200 reply to the probe means the upload begins at byte 0; -1 means some other status,
		// and uploadChunk has already scheduled a retry alarm.
		if (start == -2) {
			// we finished
			start = 0;
		} else if ((start == -1) || (start < 0)) {
			throw new ReportException(getString(R.string.TPR_server_error));
		}

		// length is read once; the size check inside the loop stops the upload if the file has
		// shrunk below start.
		long length = file.length();
		// The chunk size starts at 50000. For a 120000-byte file from 0 the loop sends 50000 with
		// end=0, 50000 with end=0, then 20000 with end=1, and the file is then deleted.
		long chunk = 50000;
		boolean finished = false;
		while (!finished) {
			if (stopRequested) {
				return;
			}
			if (!file.exists()) {
				AppLogger.trace("TPR file %s is no longer available", file.getName());
				return;
			}
			if (start > file.length()) {
				// file has been overwritten and may have a totally different
				// length now
				// don't upload the remnants of two different files
				AppLogger.trace("TPR file %s has changed size", file.getName());
				return;
			}
			long currLength = length - start;
			boolean end;
			if (currLength > chunk) {
				end = false;
				currLength = chunk;
			} else {
				end = true;
			}
			try {
				// check is -2 for an accepted chunk, a positive offset for a 409 resume, or -1 for
				// any other reply; an offset replaces start and the loop resends from there with
				// the same chunk size.
				long check = uploadChunk(file, start, currLength, end);
				if (check == -2) {
					// chunk accepted
					if (!end) {
						start += currLength;
						if (start < length) {
							// not on last chunk, keep going
							continue;
						}
					}
					finished = true;
				} else if (check == -1 || check < 0) {
					AppLogger.severe(R.string.TPR_file_upload_error_partial, check, file.getName(), start);
					throw new ReportException(getString(R.string.TPR_failed_uploading_file));
				} else {
					// check was the next start byte
					start = check;
				}
			} catch (IOException ie) {
				// Only timeouts, detected by exception class name or an ETIMEDOUT message, are
				// retried, each time with half the chunk: 50000, 25000, 12500, 6250, 3125, 1562,
				// 781; a timeout once the chunk is below 1024 ends the upload, so at most six
				// halvings occur.
				if (ie.getClass().toString().toLowerCase().contains("timeout") || (ie.getMessage() != null) && (ie.getMessage().contains("ETIMEDOUT"))) {
					// Try again with half the chunk size. Minimum is 1K
					if (chunk < 1024) {
						throw new ReportException(ie);
					}
					chunk /= 2;
					AppLogger.trace("exception %s: new chunk size is %d", ie.getClass(), chunk);
				} else {
					throw new ReportException(ie);
				}
			}
		}

		// done - delete file
		file.delete();
	}

	/**
	 * 
	 * @param file
	 * @param start
	 * @param length
	 * @param end
	 * @return -2 if the server accepted the upload, the start byte the server
	 *         expects if it reported a conflict, -1 otherwise
	 * @throws IOException
	 */
	private long uploadChunk(File file, long start, long length, boolean end) throws IOException {

		SharedPreferences prefs = com.pelrara.sync.traveler.android.common.EncryptedSharedPreferences.Companion.getInstance();
		boolean useSSL = prefs.getBoolean("server.sslSecurity", true);

		String protocol = (useSSL) ? "https://" : "http://";

		StringBuilder build = new StringBuilder();
		build.append(protocol);
		build.append(prefs.getString("server.url", null));
		if (useSSL) {
			build.append(":");
			build.append(prefs.getInt("server.https.port", 443));
		} else {
			build.append(":");
			build.append(prefs.getInt("server.http.port", 80));
		}
		build.append(prefs.getString("server.servlet", "/traveler"));
		build.append("?action=upload&deviceId=");
		build.append(Utilities.getDeviceId(this));
		build.append("&filename=");
		build.append(file.getName());

		// A whole file sent in one request (start 0, end true) carries no range parameters; every
		// other request states its start byte and whether it is the last part.
		if ((start != 0) || !end) {
			// single parts need to let the server know what is going on.
			build.append("&startbyte=");
			build.append(start);
			build.append("&end=");
			build.append((end) ? "1" : "0");
		}

		HttpPost post = new HttpPost(build.toString());

		post.setHeader("Accept", "text/*"); //$NON-NLS-2$
		TravelerHttpClient http = TravelerHttpClient.getInstance();

		// A length of zero sends no body, which is how the probe in uploadFile asks for the
		// expected offset.
		if (length > 0) {
			post.setEntity(new RangedFileEntity(file, "application/octet-stream", start, length));
		}

		TravelerHttpClient.setExpectedStatus(post, HttpStatus.SC_CONFLICT);

		HttpResponse result = http.execute(post);

		int rc = result.getStatusLine().getStatusCode();
		// The response body is consumed before its status and headers are used, releasing the
		// connection for the next chunk.
		result.getEntity().consumeContent();
		if (rc == HttpStatus.SC_CONFLICT) {
			// Server expects start byte to be different
			Header[] currHeaders = result.getHeaders("expectedStartByte");
			if(currHeaders.length > 0) {
				String headerVal = currHeaders[0].getValue();
				if(headerVal != null) {
					return Long.parseLong(headerVal);
				}
			}
		}
		else if(rc == HttpStatus.SC_OK) {
			// done
			return -2;
		}
		// Any other status, or a 409 without a usable header, schedules a one-shot intent for this
		// service class 900000 ms (15 minutes) of elapsed real time later and returns -1; a
		// SecurityException from the alarm is only logged.
		AppLogger.trace("unexpected response %s from server", result.getStatusLine());
		// Set the alarm, the upload will be tried again when the
		// alarm rings.
		Intent intent = new Intent(this, this.getClass());
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		try {
			am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 900000L, PendingIntent.getService(this, -1, intent, PendingIntent.FLAG_ONE_SHOT));
			AppLogger.trace("Scheduling alarm for %d", SystemClock.elapsedRealtime() + 900000L);
		} catch (SecurityException e) {
			AppLogger.trace(e);
		}
		return -1;

	}

	private void addFileToZip(ZipOutputStream zipStream, File input) throws IOException {
		addFileEntry(zipStream, input, null);
	}

	/**
	 * Streams the file into a new entry with the file's name, placed under subdir/ when that is
	 * given, and its modification time, in reads of up to 10000 bytes; stopRequested ends the copy
	 * early and the entry is closed with what was written.
	 */
	private void addFileEntry(ZipOutputStream zipStream, File input, String subdir) throws IOException {
		byte[] inbuf = new byte[10000];
		int read;

		String filename = input.getName();
		if (subdir != null) {
			filename = subdir + '/' + filename;
		}

		ZipEntry entry = new ZipEntry(filename);
		entry.setTime(input.lastModified());

		zipStream.putNextEntry(entry);

		FileInputStream istream = new FileInputStream(input);
		try {
			while ((read = istream.read(inbuf, 0, inbuf.length)) != -1) {
				zipStream.write(inbuf, 0, read);
				if (stopRequested) {
					// Stop early when the service is being destroyed.
					break;
				}
			}
		} finally {
			istream.close();
		}
		zipStream.closeEntry();
	}

	/**
	 * Runs at the end of each UploadThread. Under the monitor it frees the upload slot: a deferred
	 * intent is re-enqueued and the method returns with no toast, and a stop request resets state
	 * and returns. Otherwise it picks a failure message, an upload summary or an export success
	 * message, shows it and resets the run state.
	 */
	private void onUploadFinished(boolean uploading, String exportDir) {
		AppLogger.entry();
		String msg;
		synchronized (this) {
			msg = null;
			uploadThread = null;
			if ((pendingIntent != null) && !stopRequested) {
				// Enqueued through JobIntentService rather than handled here, so it is processed
				// as a new work item after the current one returns.
				enqueueReport(this, pendingIntent);
				pendingIntent = null;
				AppLogger.exit("restarting with saved intent");
				return;
			}
			if (stopRequested) {
				resetState();
				AppLogger.exit("shutting down");
				return;
			}
		}

		if (reportFailed) {
			// TPR_failed_msg takes the recorded error text as its format argument; without one the
			// plain TPR_failed string is used.
			if (errorMessage != null) {
				// resource for error message is String "TPR_failed_msg"
				msg = getApplicationContext().getString(R.string.TPR_failed_msg, errorMessage);
			} else {
				msg = getApplicationContext().getString(R.string.TPR_failed);
			}
		}
		else {
			if (uploading) {
				msg = getUploadedMessage(uploadedTprCount, uploadedInventoryCount);

			} else if (exportDir != null && exportedTprCount >= 1 || exportedInventoryCount >= 1) {
				// The export directory is wrapped by the app's bidi handler before it is put into
				// TPR_export_good.
				msg = getApplicationContext().getString(R.string.TPR_export_good, LoggableApplication.getBidiHandler().wrap(exportDir, "file"));
			}
		}

		showToast(msg);

		resetState();

		AppLogger.exit();
	}

	/**
	 * A Toast needs a Looper on the thread that posts it, so a short-lived thread prepares one,
	 * shows the toast and quits its loop after 8000 ms so that the thread can end; the message is
	 * also logged with AppLogger.info.
	 */
	private void showToast(String msg) {
		if (msg == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				AppLogger.info(msg);
				Looper.prepare();
				Handler handler = new Handler();
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
				handler.postDelayed(() -> Looper.myLooper().quit(), 8000L);
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Creates the two pending-report vectors; createUerReport and writeUerFiles lock on them, so
	 * they must exist before any work is handled.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		AppLogger.entry();
		pendingUerFiles = new Vector<File>();
		pendingJfrFiles = new Vector<File>();
		AppLogger.exit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLogger.entry();
		synchronized (this) {
			if (uploadThread == null) {
				return;
			} else {
				// ask thread to stop
				stopRequested = true;
			}
		}

		// check for thread termination because of unwillingness to quit
		// synchronously
		long start = System.currentTimeMillis();
		// noinspection InfiniteLoopStatement
		while (true) {
			synchronized (this) {
				if (uploadThread == null)
					return;
			}
			long now = System.currentTimeMillis();
			if ((now - start) < 60000) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// ignore
				}
			} else {
				// thread seems to be stuck - force quit
				AppLogger.trace("Upload thread didn't end after 60 seconds of waiting");
				resetState();
				break;
			}
		}
	}

	/**
	 * Runs an upload-only pass on the calling thread while holding the monitor, or does nothing if
	 * uploadThread is already set.
	 */
	private void runUploadTask() {
		AppLogger.entry();
		synchronized (this) {
			if (uploadThread == null) {
				uploadThread = new UploadThread();
				uploadThread.run();
			} else {
				return;
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		AppLogger.entry();
		runUploadTask();
	}

	/**
	 * FileEntity whose body is the byte range of the file from startPosition spanning up to length
	 * bytes, used to send one chunk; the constructor rejects a start at or past the current file
	 * end. For example, start 100000 and length 50000 on a 120000-byte file give a 20000-byte
	 * body.
	 */
	public class RangedFileEntity extends FileEntity {
		long startPosition;

		long rangeLength;

		public RangedFileEntity(File file, String contentType, long startPosition, long length) {
			super(file, contentType);
			if (startPosition >= file.length()) {
				throw new IllegalArgumentException("start position is beyond the end of the file");
			}
			this.startPosition = startPosition;
			rangeLength = length;
		}

		/*
		 * @see org.apache.http.entity.FileEntity#getContent()
		 */
		@Override
		public InputStream getContent() throws IOException {
			FileInputStream inputStream = new FileInputStream(this.file);
			inputStream.skip(startPosition);
			return inputStream;
		}

		/*
		 * @see org.apache.http.entity.FileEntity#getContentLength()
		 */
		@Override
		public long getContentLength() {
			// get the min of the size left or our desired length
			return Math.min(file.length() - startPosition, rangeLength);
		}

		/*
		 * @see org.apache.http.entity.FileEntity#writeTo(java.io.OutputStream)
		 */
		@Override
		public void writeTo(final OutputStream outstream) throws IOException {
			if (outstream == null) {
				throw new IllegalArgumentException("Output stream may not be null");
			}
			// Reads at most 4096 bytes at a time and no more than getContentLength() in total:
			// each read is capped by what remains, and the loop stops once nothing remains or the
			// stream ends.
			InputStream instream = getContent();
			try {
				long remaining = getContentLength();
				long position = 0;
				int l = 0;
				byte[] tmp = new byte[4096];
				int chunkSize = Math.min(tmp.length, (int) (remaining - position));

				while ((l = instream.read(tmp, 0, chunkSize)) != -1) {
					outstream.write(tmp, 0, l);
					position += l;
					chunkSize = Math.min(tmp.length, (int) (remaining - position));
					if (chunkSize <= 0)
						break;
				}

				outstream.flush();
			} finally {
				instream.close();
			}

		}
	}

	/**
	 * Carries either a user-facing message, often a localized string that reaches the toast
	 * through errorMessage, or a wrapped cause.
	 */
	public static class ReportException extends Exception {
		public ReportException(String string) {
			super(string);
		}

		public ReportException(Exception e) {
			super(e);
		}
	}

	/**
	 * Produces the tpr.html body: a GMT timestamp, the problem type inserted verbatim, and the
	 * user message run through escapeHtml. Returns null when both extras are absent.
	 */
	private String buildReportBody(Intent intent) {
		String message = intent.getStringExtra(REPORT_PARAM_USER_MESSAGE);
		String problemType = intent.getStringExtra(REPORT_PARAM_PROBLEM_TYPE);
		StringBuilder buf = new StringBuilder();
		if (message == null && problemType == null) {
			return null;
		}

		buf.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
		buf.append("<head>\n");
		buf.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>\n");
		buf.append("<title>Traveler Problem Report</title>\n");
		buf.append("</head>\n");
		buf.append("<body>Timestamp: ");

		SimpleDateFormat timestampFmt = new SimpleDateFormat("yyyyMMddHHmmss z");
		timestampFmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = timestampFmt.format(new Date());
		// strip a trailing GMT offset
		if (date.endsWith("+00:00")) {
			date = date.substring(0, date.lastIndexOf("+00:00"));
		}
		buf.append(date).append("<br/>\n");
		buf.append("Description: ");
		if (problemType != null) {
			buf.append(problemType);
		}
		buf.append("<br/>");
		if (message != null) {
			// Existing <br/> tags are turned into newlines first so escapeHtml writes them back as
			// <br/> instead of escaping them to &lt;br/&gt;.
			buf.append(escapeHtml(message.replaceAll("<br/>", "\n")));
		}
		buf.append("</body></html>");
		return buf.toString();
	}

	/**
	 * Escapes quote, ampersand and angle brackets, turns newlines into <br/>, and writes each
	 * UTF-16 unit of 160 and above as a decimal character reference; everything below 160 passes
	 * through. A null value throws NullPointerException at value.length().
	 */
	public static String escapeHtml(String value) {
		StringBuilder output = new StringBuilder(value.length());
		boolean lastWasSpace = false;
		for (int i = 0, length = value.length(); i < length; i++) {
			char c = value.charAt(i);
			if (c == ' ') {
				// Runs of spaces alternate plain and &nbsp;, so three spaces become " &nbsp; " and
				// still show as three in HTML.
				if (!lastWasSpace) {
					output.append(' ');
					lastWasSpace = true;
				} else {
					// alternate plain and non-breaking spaces
					output.append("&nbsp;");
					lastWasSpace = false;
				}
			} else {
				lastWasSpace = false;
				if (c == '\"') {
					output.append("&quot;");
				} else if (c == '&') {
					output.append("&amp;");
				} else if (c == '<') {
					output.append("&lt;");
				} else if (c == '>') {
					output.append("&gt;");
				} else if (c == '\n') {
					// Handle Newline
					output.append("<br/>");
				} else {
					int ci = 0xffff & c;
					// Characters from 160 up become numeric references. For example, 'é' (233)
					// becomes "&#233;".
					if (ci < 160) {
						// below 160, written as is
						output.append(c);
					} else {
						// numeric character reference
						output.append("&#");
						output.append(ci);
						output.append(';');
					}
				}
			}
		}
		return output.toString();
	}

	private String zipFileName(String prefix) {
		return timestampedName(prefix) + ".zip";
	}

	/**
	 * Enqueues an unhandled-exception report carrying a new Exception built from msg, then blocks
	 * the caller, checking every 500 ms until the uer_ file count differs from its starting value
	 * or maxWait ms have passed; for example, a maxWait of 3000 allows about six sleeps. tmp___
	 * names do not match the filter, so the count changes only when a file gets a final uer_ name
	 * or uer_ files are deleted.
	 */
	public static void reportUnhandledException(Context context, String msg, long maxWait) {
		AppLogger.entry();
		int uerFileCount = countUerFiles(context);
		Exception e = null;
		try {
			// Throwing and catching gives an Exception whose stack trace shows this call path; it
			// travels as the Serializable extra.
			throw new Exception(msg);
		} catch (Exception e1) {
			e = e1;
		}

		Intent intent = new Intent(context, ProblemReporterService.class);
		intent.setAction(GEN_UER_ACTION_NAME);
		intent.putExtra(UER_UNHANDLED_EXCEPTION, e);
		ProblemReporterService.enqueueReport(context, intent);

		// Poll the count of the uer files and wait till it's incremented;
		// that's how it is known that the report is finished.
		long procStart = System.currentTimeMillis();
		long now = procStart;
		while ((now - procStart < maxWait) && (countUerFiles(context) == uerFileCount)) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e2) {
				// ignore
			}
			now = System.currentTimeMillis();
		}
		AppLogger.trace("done making report in %d ms ", (System.currentTimeMillis() - procStart));
	}

	/**
	 * Deletes every tpr_ and beta_ ZIP in the report directory, uploaded or not; uer_ and
	 * inventory_ files stay.
	 */
	public static void removeOldTprs(Context ctx) {
		AppLogger.trace("removing old tprs");
		File dir;
		try {
			dir = getLogFileDir(ctx);
		} catch (ReportException e) {
			AppLogger.trace("Received an exception trying to get the LogFileDirectory", e);
			return;
		}
		File[] errorFiles = dir.listFiles(new TprFileFilter());
		if (errorFiles == null) {
			return;
		}
		for (File file : errorFiles) {
			file.delete();
			AppLogger.trace("deleting %s", file.getName());
		}
	}

	/**
	 * Walks the cause chain recursively, matching case-insensitively against Class.toString();
	 * "class java.lang.OutOfMemoryError" contains "outofmemory", so an OutOfMemoryError wrapped as
	 * a cause also matches.
	 */
	private static boolean causeNameContains(Throwable ex, String name) {
		if (ex.getClass().toString().toLowerCase().contains(name.toLowerCase())) {
			return true;
		}
		if (ex.getCause() != null) {
			return causeNameContains(ex.getCause(), name);
		}
		return false;
	}

	/**
	 * Writes dump.hprof into the report directory when an out-of-memory error, or a class whose
	 * name contains sqlitediskio, appears anywhere in the chain; the next report picks it up
	 * through writeHprofDump.
	 */
	public static void dumpHprofOnError(Context context, Throwable ex) {
		if (causeNameContains(ex, "outofmemory") || causeNameContains(ex, "sqlitediskio")) {
			File f = new File(getTprDirPath(context), "dump.hprof");
			try {
				Debug.dumpHprofData(f.getAbsoluteFile().toString());
			} catch (IOException e) {
				AppLogger.trace(e);
			}
		}
	}

	/**
	 * Adapts a ZipOutputStream to ILogSink: open starts a new entry and returns the shared stream
	 * itself, or null if the entry cannot be started, and close only ends that entry, leaving the
	 * stream open for later entries.
	 */
	protected static class ZipLogSink implements ILogSink {
		protected final ZipOutputStream zipStream;

		public ZipLogSink(ZipOutputStream outStream) {
			zipStream = outStream;
		}
		/*
		 * @see
		 * com.pelrara.android.common.logging.ILogSink#open(java.lang.String)
		 */
		@Override
		public OutputStream open(String streamName) {
			ZipEntry entry = new ZipEntry(streamName);
			try {
				zipStream.putNextEntry(entry);
			}
			catch(IOException exc) { 
				Log.e(LOG_TAG, "Problem creating zip entry for " + streamName);
				return null;
			}
			return zipStream;
		}

		/*
		 * @see
		 * com.pelrara.android.common.logging.ILogSink#close(java.io.OutputStream
		 * )
		 */
		@Override
		public void close(OutputStream outStream) {
			// We assume that the parameter will be the same zip stream we
			// previously opened
			if (!ZipOutputStream.class.isAssignableFrom(outStream.getClass())) {
				return;
			}
			ZipOutputStream zipOutStream = (ZipOutputStream) outStream;
			try {
				zipOutStream.closeEntry();
			}
			catch(IOException exc) {
				Log.e(LOG_TAG, "Problem closing entry on zip output stream.", exc);
			}
		}
	}

	/**
	 * Uses getTprDirPath directly rather than the cached directory, and returns 0 when the listing
	 * fails.
	 */
	private static int countUerFiles(Context ctx) {
		File errorDir = new File(getTprDirPath(ctx));
		File[] errorFiles = errorDir.listFiles(new UerFileFilter());
		int uerFileCount = 0;
		if (errorFiles != null) {
			uerFileCount = errorFiles.length;
		}
		return uerFileCount;
	}

	/**
	 * Enqueue the TPR creation intent to the service to begin running.
	 * 
	 * @param context
	 * @param intent
	 *        Intent that, on execution, will run embedded tasks.
	 */
	public static void enqueueReport(Context context, Intent intent) {
		AppLogger.entry();
		// Every intent uses the job id from R.id.tpr_service_id; JobIntentService expects one id
		// per service class.
		JobIntentService.enqueueWork(context,ProblemReporterService.class, R.id.tpr_service_id, intent);
		AppLogger.exit();
	}
	/**
	 * When storage is low, every uer_ file is deleted instead. Otherwise, once at least
	 * MAX_UER_AND_JER_FILES exist, the oldest are removed: with 7 files, 7 - 5 + 1 = 3 go, leaving
	 * 4, so the new report makes 5. Sorting File objects orders them by path, and the fixed-width
	 * timestamp in each name puts the oldest first.
	 */
	public void deleteExcessUerFiles() throws ReportException {
		File[] errorFiles = getReportDir().listFiles(new UerFileFilter());
		int currLength = 1;
		if (!hasEnoughStorage()) {
			deleteAllUerFiles();
			return;
		}
		if (errorFiles != null) {
			if (MAX_UER_AND_JER_FILES <= errorFiles.length) {
				currLength = errorFiles.length - MAX_UER_AND_JER_FILES + 1;
				Arrays.sort(errorFiles);
				for (int i = 0; i < currLength; i++) {
					// Remove the oldest files so that fewer than
					// MAX_UER_AND_JER_FILES remain.
					errorFiles[i].delete();
					AppLogger.trace("deleting %s", errorFiles[i].getName());
				}
			}
		}
	}

	/**
	 * Deletes every file accepted by UerFileFilter regardless of age; tpr_ and all other files
	 * stay.
	 */
	public void deleteAllUerFiles() throws ReportException {
		AppLogger.trace("removing old tprs due to low storage");
		File[] errorFiles = getReportDir().listFiles(new UerFileFilter());
		if (errorFiles == null) {
			return;
		}
		for (File file : errorFiles) {
			file.delete();
			AppLogger.trace("deleting %s", file.getName());
		}
	}
}
