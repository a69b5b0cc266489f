/*
 * Shows the app's HTML log file in a WebView and offers refresh, clear and export from the options
 * menu. Slow work runs on LogWorker threads, one thread per request, chosen by a mode number: 0
 * clears, 1 exports, 2 flushes. Each worker ends by posting a ToastTask to the UI thread, and its
 * refreshing variant reloads the page only while the activity is started. When bidi is enabled the
 * page comes from a copy with the layout direction filled in for the default locale. The viewer
 * also adds launch checks passed in through its intent.
 */
package com.pelrara.android.common.logging;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.export.FileExportTarget;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import resources.StringRes;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DarkModeHelper;
import com.pelrara.android.common.PermissionPromptHelper;
import com.pelrara.android.common.launch.CheckedActivity;

import i18n.LocaleUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The isStarted flag is set in onStart and cleared in onStop and read by refresh tasks. The
 * logsMissing flag is set by loadLogView and decides both what refresh does and whether the clear
 * item is shown.
 */
public class LogViewerActivity extends CheckedActivity implements DialogInterface.OnClickListener {

    protected static final String TAG = "LogViewerActivity";
    protected boolean isStarted;
    protected boolean logsMissing;
    protected File logFile;
    protected WebView webView;
    protected TextView emptyView;
    protected LogWorker clearWorker;
    protected LogWorker exportWorker;

    /**
     * A null message shows nothing, which lets the flush worker post a task that only reloads.
     */
    private class ToastTask implements Runnable {

        private String message;

        public ToastTask(String msg) {
            this.message = msg;
        }

        @Override
        public void run() {
            if (message != null) {
                final int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(LogViewerActivity.this, message, duration);
                toast.show();
            }
        }
    }

    /**
     * The page is reloaded after the toast only if asked and only while started, so a worker
     * finishing after onStop does not touch the hidden WebView.
     */
    private class RefreshToastTask extends ToastTask {

        private boolean reloadAfter;

        public RefreshToastTask(String msg, boolean reloadAfter) {
            super(msg);
            this.reloadAfter = reloadAfter;
        }

        @Override
        public void run() {
            super.run();
            if (reloadAfter && isStarted) {
                loadLogContent(); // reload logs
            }
        }
    }

    /**
     * The clear and export workers are kept in fields so the menu can refuse a second task while
     * either runs; flush workers are not stored and so never block them.
     */
    private class LogWorker extends Thread {

        private int mode;
        private volatile boolean running; // flag that tells if the worker thread is still running or not

        public LogWorker(int mode) {
            super("LogWorker");
            this.mode = mode;
            this.running = true;
        }

        public boolean isRunning() {
            return running;
        }

        /**
         * Runs on the worker thread; only the resulting toast task is handed to the UI thread,
         * since toasts and WebView calls must run there.
         */
        @Override
        public void run() {
            ToastTask toast = null;
            switch (mode) {
                case 0: // Clear logs
                    toast = clearLogs();
                    break;
                case 1: // Export logs
                    toast = exportLogs();
                    break;
                case 2: // Flush logs
                    toast = flushLogs();
                    break;
            }
            runOnUiThread(toast);
            running = false; // task is completed
        }

        /**
         * A successful clear also reloads the view so the emptied log is shown; a failed one only
         * reports the failure.
         */
        protected ToastTask clearLogs() {
            boolean rc = AppLogger.clearLogs();
            String msg = getString(rc ? StringRes.log_clear_succeeded : StringRes.log_clear_failed);
            return new RefreshToastTask(msg, rc);
        }

        /**
         * Exports into the shared Downloads directory. Both a false result and an IOException end
         * in the same failure toast, and only success reports the directory path.
         */
        protected ToastTask exportLogs() {
            // Get the public downloads directory.
            File pubdir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);

            FileExportTarget target = new FileExportTarget(pubdir);
            try {
                if (!AppLogger.exportLogFiles(target)) {
                    Log.e(TAG,
                            "Problem exporting logs to directory " + target.getDirectory().getAbsolutePath() + ". Quitting.");
                    return new ToastTask(getString(StringRes.log_export_failed));
                }
            } catch (IOException e) {
                Log.e(TAG, "Problem exporting logs to directory " + target.getDirectory().getAbsolutePath(), e);
                return new ToastTask(getString(StringRes.log_export_failed));
            }
            String msg = getString(StringRes.log_export_succeeded, target.getDirectory().getAbsolutePath());
            return new ToastTask(msg);
        }

        /**
         * Blocks until buffered entries are written, so the reload that follows shows every entry
         * logged so far.
         */
        protected ToastTask flushLogs() {
            AppLogger.flushSync(); // make sure logs have been flushed
            return new RefreshToastTask(null, true);
        }
    }

    /**
     * Half a second after each page load it pages down to the end, so the newest entries at the
     * bottom of the log are visible first.
     */
    private class PageScroller extends WebViewClient implements Runnable {

        @Override
        public void onPageFinished(WebView view, String url) {
            view.postDelayed(this, 500);
        }

        @Override
        public void run() {
            webView.pageDown(true);
        }
    }

    /**
     * Scans the activities declared for this package and matches this class's name. It reports
     * false when the package cannot be found.
     */
    public static boolean isActivityDeclared(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo appInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] aInfos = appInfo.activities;
            for (ActivityInfo aInfo : aInfos) {
                String aName = aInfo.name;
                if (aName.equals(LogViewerActivity.class.getName())) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    // converts the log html file to bidirectional representation.
    // it returns the file object pointing to the bidirectional log file.
    protected File convertLogToBidi(File srcFile) {
        // The whole file is read into memory, and the direction marker in it is replaced with
        // "rtl" or "ltr".
        String logstr = CommonUtil.readFileContents(srcFile);
        // set log direction attribute according to the default locale
        String dirStr = LocaleUtil.getLayoutDirection(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL ? "rtl" : "ltr";
        logstr = logstr.replace("<!-- ENTER_GUIDIR_HERE -->", dirStr);

        File rtlFile = null;
        FileOutputStream fos = null;
        boolean written = false;
        try {
            // Each call overwrites the single copy named logs0.html_bidi beside the live log. A
            // null return tells the caller that the copy was not written.
            rtlFile = new File(AppLogger.Companion.getLogDirectory().getAbsolutePath(), "logs0.html_bidi");
            fos = new FileOutputStream(rtlFile, false);
            fos.write(logstr.getBytes()); // write bidirectional html content to logs0.html_bidi file
            written = true;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Could not open " + rtlFile.getName() + " for reading.", e);
        } catch (IOException e) {
            Log.e(TAG, "Could not read from " + rtlFile.getName() + ".", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, "Could not close " + rtlFile.getName() + ".", e);
                }
            }
        }
        return written ? rtlFile : null;
    }

    /**
     * Must run before loadLogContent, since it sets logFile. File access is enabled here because
     * the non-bidi path loads the page through a file URL.
     */
    protected void loadLogView() {
        logFile = new File(AppLogger.Companion.getLogDirectory(), "logs0.html");
        if (logFile.exists()) {
            emptyView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.setWebViewClient(new PageScroller());
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.getSettings().setAllowFileAccess(true);
            loadLogContent();
            logsMissing = false;
        } else {
            webView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // With no log file the empty text is shown, and the refresh item will retry this
            // method instead of starting a flush.
            logsMissing = true;
        }
    }

    /**
     * Loading about:blank first clears the old page before new content arrives. In bidi mode the
     * converted text is loaded as data, or the original file's text if conversion failed;
     * otherwise the file is loaded by URL.
     */
    protected void loadLogContent() {
        webView.loadUrl("about:blank"); // clear the current page
        if (LocaleUtil.isBidiEnabled()) {
            File convertedFile = convertLogToBidi(logFile);
            File contentFile = logFile;
            if (convertedFile != null) {
                // The bidi copy is shown this time only. logFile keeps naming the live log.
                contentFile = convertedFile;
            } else {
                AppLogger.warning("It's failed to convert log files to BIDI format, falling backing to default log files.");
            }
            webView.loadDataWithBaseURL(null, CommonUtil.readFileContents(contentFile), "text/html", "utf-8", null);
        } else {
            webView.loadUrl("file://" + logFile.getAbsolutePath());
        }
    }

    /**
     * Handles the clear confirmation dialog: only the positive button starts a clear worker, and
     * any other button cancels the dialog.
     */
    @Override
    public void onClick(DialogInterface d, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            clearWorker = new LogWorker(0); // 0 is for clearing logs
            clearWorker.start();
            d.dismiss();
        } else {
            d.cancel();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be found before loadLogView, which switches their visibility; the flush
        // started in onStart reloads the page again afterwards.
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_log_viewer);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        setTitle(StringRes.log_viewer_title);

        webView = findViewById(IdRes.log_web_view);
        emptyView = findViewById(IdRes.no_logs_text);

        loadLogView();

        DarkModeHelper.applyWebViewDarkening(getApplicationContext(), webView);
    }

    /**
     * Menu.FIRST is 1, so refresh, clear and export get ids 1, 2 and 3, which are the values
     * matched in onOptionsItemSelected and onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, StringRes.log_menu_refresh).setIcon(DrawableRes.ic_refresh);
        menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, StringRes.log_menu_clear).setIcon(DrawableRes.ic_clear);
        menu.add(Menu.NONE, Menu.FIRST + 2, Menu.NONE, StringRes.log_menu_export).setIcon(DrawableRes.ic_export);
        return true;
    }

    /**
     * Refresh either checks for the file again or flushes and reloads. Clear and export are
     * refused with a busy toast while a clear or an export worker still runs. Clear asks for
     * confirmation first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == 1) { // refresh
            if (logsMissing) {
                loadLogView(); // attempt to reload logs, just in case they are now available
            } else {
                LogWorker worker = new LogWorker(2);
                worker.start();
            }
            return true;
        } else if (id == 2) { // clear
            // if a worker is running, don't start another task
            if ((clearWorker != null && clearWorker.isRunning()) || (exportWorker != null && exportWorker.isRunning())) {
                final int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(LogViewerActivity.this, StringRes.log_worker_busy, duration);
                toast.show();
                return true;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(LogViewerActivity.this);
            builder.setMessage(StringRes.log_clear_confirm).setPositiveButton(com.pelrara.android.common.StringRes.dialog_positive, this)
                    .setNegativeButton(com.pelrara.android.common.StringRes.dialog_negative, this).show();
            return true;
        } else if (id == 3) { // export
            // From Android R (API 30) on, the write permission is not checked at all. Below that,
            // a missing grant opens the permission screen and no export starts on this tap.
            boolean hasWriteExtStgPerm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || !PermissionPromptHelper
                    .isPermissionMissing(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!hasWriteExtStgPerm) {
                // If write external storage is not yet granted, show check permission dialog to request permission.
                PermissionPromptHelper.startPermissionActivity(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return true;
            }

            if ((exportWorker != null && exportWorker.isRunning()) || (clearWorker != null && clearWorker.isRunning())) {
                // if a worker is running, don't start another task
                final int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(LogViewerActivity.this, StringRes.log_worker_busy, duration);
                toast.show();
                return true;
            }

            exportWorker = new LogWorker(1);
            exportWorker.start();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Clear is hidden when there is no log file, and export is shown only while external storage
     * is mounted.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(2).setVisible(!logsMissing);
        menu.findItem(3).setVisible(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
        return true;
    }

    /**
     * Each time the activity becomes visible, pending entries are flushed and the page is
     * reloaded, since isStarted is already true when the refresh task runs.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
        new LogWorker(2).start(); // flush logs and reload the view
    }

    /**
     * Clearing the flag stops worker results that arrive after this point from reloading the page.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Common checks delegation
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public List loadChecks(Context context) {
        // Extra checks passed by the caller in the intent are added after the ones from the
        // superclass.
        List rc = super.loadChecks(context);
        Intent intent = getIntent();
        if (intent.hasExtra("com.pelrara.android.common.logging.checkSequence")) {
            rc.addAll(intent.getParcelableArrayListExtra("com.pelrara.android.common.logging.checkSequence"));
        }
        return rc;
    }
}
