package com.pelrara.sync.traveler;

import app.prefs.EncryptedSharedPreferences;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.PermissionHelper;
import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.trustedApps.TrustedAppsChooser;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.launch.MdmAllowAccessCheck;
import com.pelrara.sync.traveler.android.preference.TravelerPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen for reporting a problem. It starts a {@link ProblemReporterService} to gather
 * the device logs and device configuration information, then sends or exports them.
 */
public class ProblemReporter extends TravelerActivity {
    Button sendButton, activeButton;
    ExportThread exportThread;
    Button exportButton;
    /**
     * Static so the share thread can dismiss it. A later shareReport call replaces the reference
     * to the earlier dialog.
     */
    static Dialog progressDialog;
    boolean registered;

    /*
     * Checks whether any report files exist.
     */
    private static boolean hasReportFiles(Activity activity, boolean beta) {
        return listReportFiles(activity, beta).size() > 0;
    }

    /*
     * Create or clean the prepared temp dir
     */
    protected static File prepareTempDir(Activity activity) throws IOException {
        // The temp dir sits under the external cache. Only its direct files are deleted; it is
        // assumed to hold no subdirectories.
        File tempDir = new File(activity.getExternalCacheDir(), "tmpTpr");
        if (tempDir.exists()) {
            for (File f : tempDir.listFiles())
                f.delete();
        }
        // Creates the dir on first use; if it already exists this does nothing.
        tempDir.mkdirs();
        return tempDir;
    }

    /**
     * Shows the feedback introduction dialog.
     * @param activity The activity, usually the parent one
     */
    public static void showFeedback(Activity activity) {
        showIntroDialog(activity);
    }

    /**
     * Requests a report, displays a progress dialog while it is generated,
     * then displays an app picker to share it externally.
     * @param activity The activity, usually the parent one
     * @param type  The report type described by the user.
     * @param message The user's report description message.
     * @param beta A boolean telling if this is Beta feedback
     */
    public static void shareReport(final Activity activity, final String type,
            final String message, final boolean beta) {
        // Runs before the service is started, so the beta preparation comes before report
        // generation.
        if (beta) {
            ProblemReporterService.prepareBetaFeedback(activity.getApplicationContext());
        }
        final Intent intent = createServiceIntent(activity, type, message, beta);
        ProblemReporterService.start(activity, intent);
        AppLogger.info(beta ? R.string.BETA_FEEDBACK_REQUESTED : R.string.INFO_TPR_REQUESTED);
        progressDialog = Utilities
                .createProgressDialogWithMessage(activity, activity
                        .getString(beta ? R.string.GATHERING_DEVICE_INFORMATION
                                : R.string.INFO_TPR_REQUESTED));
        progressDialog.show();

        // We need to share the result in a thread, to avoid blocking the UI thread.
        new Thread() {
            @Override
            public void run() {
                final long startTime = System.currentTimeMillis();
                // The service writes the report on its own, so poll every 100 ms for up to 60000
                // ms (60 s, about 600 checks) until a matching file appears.
                while (!hasReportFiles(activity, beta)
                        && System.currentTimeMillis() - startTime < 60000) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        AppLogger.trace(e);
                    }
                }
                // Checked again because the loop can also end on timeout; with no file, nothing is
                // shared and only the dialog is dismissed.
                if (hasReportFiles(activity, beta)) {
                    try {
                        // The copy goes into a freshly emptied temp dir, so only this report sits
                        // in the shared location.
                        final File sendDir = prepareTempDir(activity);
                        // Only the first file in listing order is shared, even when several match.
                        final File sourceFile = listReportFiles(activity, beta).get(0);
                        CommonUtil.copyFile(sourceFile, sendDir, false);
                        final File sendFile = new File(sendDir, sourceFile.getName());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                emailIntent.setType("application/octet-stream");
                                emailIntent.putExtra(Intent.EXTRA_STREAM, CommonUtil.convertFileUriToContentUri(activity, "com.pelrara.sync.traveler.fileprovider", sendFile));
                                // Recipient, subject and body are filled in only for alpha or beta
                                // builds; other builds share just the attachment.
                                if (Utilities.isAlphaOrBetaBuild(activity)) {
                                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"beta-feedback@mail.example"});
                                    final StringBuffer subjectBuffer = new StringBuffer("Android Verse Beta Feedback for ");
                                    LoggableApplication.appendBuildMetadata(subjectBuffer, activity);
                                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectBuffer.toString());
                                    emailIntent.putExtra(Intent.EXTRA_TEXT, message);
                                }
                                Intent chooserIntent = TrustedAppsChooser.createChooser(activity,
                                        activity.getString(R.string.share), emailIntent);
                                CommonUtil.startActivity(activity, chooserIntent);
                            }
                        });
                    } catch (IOException e) {
                        AppLogger.trace(e);
                        progressDialog.dismiss();
                        return;
                    }
                }
                progressDialog.dismiss();
            }
        }.start();
    }

    /*
     * Creates a dialog builder with the given title and the dialog style
     */
    private static AlertDialog.Builder createTitledBuilder(Activity activity, int titleResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialogStyle);
        builder.setTitle(activity.getString(titleResId));
        return builder;
    }

    /*
     * Searches for all Problem Report files in the problem report directory
     * @param activity The activity, usually the parent one
     * @param beta If true, only Beta feedback files are listed
     * @return a List of File objects representing problem report files
     */
    private static ArrayList<File> listReportFiles(Activity activity, boolean beta) {
        ArrayList<File> reportList = new ArrayList<File>();
        File[] fileList = new File(ProblemReporterService.getReportDirPath(activity)).listFiles();
        String fileName;
        for (int i = 0; i < fileList.length; i++) {
            fileName = fileList[i].getName();
            // Because && binds before ||, a "beta_" file is listed whichever flag is passed, while
            // a "tpr_" file is listed only when beta is false.
            if (fileName.startsWith("tpr_") && !beta || fileName.startsWith("beta_"))
                reportList.add(fileList[i]);
        }
        return reportList;
    }

    /**
     * Creates an intent to start {@link ProblemReporterService}
     * @param context The  context from which this is called.
     * @param type    The report type described by the user.
     * @param message The user's report description message.
     * @param prefixToUse boolean indicating if to use a Beta prefix, or not
     * @return The intent
     */
    static Intent createServiceIntent(Context context, String type, String message, boolean prefixToUse) {
        Intent intent = new Intent(context, ProblemReporterService.class);
        intent.putExtra("TPR.problemType", type);
        intent.putExtra("TPR.userMessage", message);
        // Every intent built here carries generateOnly. The plain Send tap builds its own intent
        // without it.
        intent.putExtra("TPR.generateOnly", true);
        intent.putExtra("TPR.prefixToUse", prefixToUse);
        return intent;
    }

    /**
     * Configures and shows a given AlertDialog Builder
     * @param activity The activity, usually the parent one
     * @param builder The AlertDialog Builder
     * @param positiveButtonTextId The text for the Positive button
     * @param negativeButtonTextId The text for the negative button
     * @param positiveClickActionListener The action for positive button
     * @param negativeClickActionListener The action for negative button
     * @return The created dialog - already displayed
     */
    private static AlertDialog showConfiguredDialog(Activity activity,
            AlertDialog.Builder builder, int positiveButtonTextId, int negativeButtonTextId,
            android.content.DialogInterface.OnClickListener positiveClickActionListener,
            android.content.DialogInterface.OnClickListener negativeClickActionListener) {
        builder.setPositiveButton(positiveButtonTextId, positiveClickActionListener);
        builder.setNegativeButton(negativeButtonTextId, negativeClickActionListener);
        AlertDialog alert = builder.create();
        alert.setOwnerActivity(activity);
        alert.show();
        // Only the logging-disabled dialog uses this positive text, so only that dialog gets
        // stacked buttons. This must come after show(), because the buttons exist only once the
        // dialog is shown.
        if (R.string.BETA_FEEDBACK_ENABLE_LOGGING == positiveButtonTextId) {
            layoutButtonBar(alert);
        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alert.getWindow();
        if (window != null) {// window could also be null in some cases,to be safe also check for that
            lp.copyFrom(window.getAttributes());
            // Width comes from the screen width in pixels and the density. See computeDialogWidth.
            lp.width = computeDialogWidth(activity.getResources().getDisplayMetrics().widthPixels,
                    activity.getResources().getDisplayMetrics().density);
            window.setAttributes(lp);
        }
        return alert;
    }
    
    /**
     * Stacks the buttons of the button bar vertically and aligns them to the right.
     * @param alert AlertDialog
     */
    static void layoutButtonBar(AlertDialog alert) {
        // Assumes the button's parent is a LinearLayout; any other parent type makes the cast
        // throw.
        Button view = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        LinearLayout buttonBar = (LinearLayout)view.getParent();
        buttonBar.setOrientation(LinearLayout.VERTICAL);
        buttonBar.setGravity(Gravity.RIGHT);
    }

    /**
     * 
     * Shows and configures a given Custom View
     * @param activity The activity, usually the parent one
     * @param titleId The text for the Title
     * @param dialogLayout The customized view to display
     * @param positiveButtonTextId The text for the Positive button
     * @param negativeButtonTextId The text for the negative button
     * @param positiveClickActionListener The action for positive button
     * @param negativeClickActionListener The action for negative button
     * @return The created dialog - already displayed
     */
    private static AlertDialog showCustomDialog(Activity activity, int titleId, View dialogLayout,
            int positiveButtonTextId, int negativeButtonTextId,
            DialogInterface.OnClickListener positiveClickActionListener,
            android.content.DialogInterface.OnClickListener negativeClickActionListener) {
        AlertDialog.Builder builder = createTitledBuilder(activity, titleId);
        builder.setView(dialogLayout);
        return showConfiguredDialog(activity, builder, positiveButtonTextId, negativeButtonTextId,
                positiveClickActionListener, negativeClickActionListener);
    }

    /**
     * 
     * Shows and configures a dialog with a given message
     * @param activity The activity, usually the parent one
     * @param titleId The text for the Title
     * @param messageTextId The text for the message in the alert dialog
     * @param positiveButtonTextId The text for the Positive button
     * @param negativeButtonTextId The text for the negative button
     * @param positiveClickActionListener The action for positive button
     * @param negativeClickActionListener The action for negative button
     */
    private static void showMessageDialog(Activity activity, int titleId, int messageTextId,
            int positiveButtonTextId, int negativeButtonTextId,
            android.content.DialogInterface.OnClickListener positiveClickActionListener,
            android.content.DialogInterface.OnClickListener negativeClickActionListener) {
        AlertDialog.Builder builder = createTitledBuilder(activity, titleId);
        String message = activity.getString(messageTextId);
        builder.setMessage(message);
        showConfiguredDialog(activity, builder, positiveButtonTextId, negativeButtonTextId, positiveClickActionListener,
                negativeClickActionListener);
    }

    /**
     * Displays the Feedback Form
     * @param activity The activity, usually the parent one
     */
    public static void showFeedbackForm(final Activity activity) {
        final View view = activity.getLayoutInflater().inflate(R.layout.feedback_dialog, null);
        // Call show to get instantiated. Also needed to get the color attributes
        final AlertDialog feedbackAlert = showCustomDialog(activity, R.string.BETA_FEEDBACK_TITLE, view,
                R.string.BETA_FEEDBACK_CONTINUE, R.string.BETA_FEEDBACK_CANCEL,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText feedbackEditText = (EditText) view.findViewById(R.id.beta_feedback_edittext);
                        // Sent as type "BETA_FEEDBACK" with beta set, so the beta preparation and
                        // the beta file prefix apply.
                        shareReport(activity, "BETA_FEEDBACK", feedbackEditText.getText().toString(), true);
                    }
                }, null);
        // The views are looked up on the dialog, which works only because showCustomDialog has
        // already shown it.
        EditText feedbackEditText = (EditText) feedbackAlert.findViewById(R.id.beta_feedback_edittext);
        Button continueButton = feedbackAlert.getButton(AlertDialog.BUTTON_POSITIVE);
        // Saves the enabled text color before it is replaced, so the watcher can restore it once
        // text is entered.
        final int textColor = continueButton.getTextColors().getDefaultColor();
        // Disable continue button by default
        continueButton.setEnabled(false);
        continueButton.setTextColor(activity.getColor(R.color.buttonDisableState));
        final Button continueButtonF = continueButton;
        feedbackEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // De/activate the positive button depending on if feedback text is empty.
                continueButtonF.setEnabled(!TextUtils.isEmpty(s));
                continueButtonF.setTextColor(TextUtils.isEmpty(s)
                        ? activity.getColor(R.color.buttonDisableState) : textColor);
            }
        });
    }

    /**
     * Displays the Feedback Introduction Dialog
     * @param activity The activity, usually the parent one
     */
    public static void showIntroDialog(final Activity activity) {
        showMessageDialog(activity, R.string.BETA_FEEDBACK_TITLE, R.string.BETA_FEEDBACK_INTRODUCTION,
                R.string.BETA_FEEDBACK_CONTINUE, R.string.BETA_FEEDBACK_CANCEL,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A stored "1", also the default when the preference is unset, leads to
                        // the logging-disabled dialog. Any other value goes straight to the
                        // feedback form.
                        String logLevel = EncryptedSharedPreferences.Companion.getInstance().getString(
                                "devPlogL", "1");
                        if (logLevel.equals("1")) {
                            showLoggingDisabledDialog(activity);
                        } else {
                            showFeedbackForm(activity);
                        }
                    }
                }, null);
    }

    /**
     * Displays the dialog telling that logging is disabled
     * @param activity The activity, usually the parent one
     */
    public static void showLoggingDisabledDialog(final Activity activity) {
        showMessageDialog(activity, R.string.BETA_FEEDBACK_LOGGING_DISABLED_TITLE,
                R.string.BETA_FEEDBACK_LOGGING_DISABLED, R.string.BETA_FEEDBACK_ENABLE_LOGGING,
                R.string.BETA_FEEDBACK_CONTINUE_WITHOUT_LOGGING, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(activity, TravelerPreferences.class); // back to preferences
                        i.putExtra("preferenceScreenToShow", activity.getString(R.string.PREF_LOGGING_SCREEN));
                        activity.startActivity(i);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continuing without logging still reaches the same feedback form.
                        showFeedbackForm(activity);
                    }
                });
    }

    /*
     * When registered, the Export button is shown only if there is at least one
     * report file and external storage is mounted
     */
    private void updateButtonVisibility() {
        // Refreshed on every resume, because registration can change while the screen is in the
        // background.
        registered = Utilities.isRegistered(this);
        if (registered) {
            activeButton = sendButton;
            // This check also counts "beta_" files (see listReportFiles). Without report files or
            // mounted storage, Export stays hidden.
            exportButton.setVisibility(hasReportFiles(this, false) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Button.VISIBLE : Button.GONE);
        } else {
            // When not registered, Export is the only action button and Send is hidden.
            activeButton = exportButton;
            sendButton.setVisibility(Button.GONE);
        }
        activeButton.setVisibility(Button.VISIBLE);
    }

    /**
     * Try to export reports to external storage.
     *
     */
    public String exportReports() {
        ArrayList<File> fileList = listReportFiles(this, false);
        // We'll be exporting these reports to a folder in external storage.
        File exportDir = new File(Environment.getExternalStorageDirectory(), "Exports");
        String resultStr;
        // Set to true once at least one file was exported.
        boolean successfulExport = false;
        exportDir.mkdirs();
        // If the folder cannot be written after mkdirs, no copy is tried and the failure message
        // is returned.
        if (!exportDir.canWrite()) {
            return getString(R.string.TPR_export_bad);
        }
        for (File source : fileList) {
            try {
                // Copy the file, and overwrite if one already exists
                CommonUtil.copyFile(source, exportDir, true);
                // One successful copy is enough to report success, even if other copies failed.
                // With no report files the result is the failure message.
                successfulExport = true;
            } catch (IOException e) {
                AppLogger.trace(e);
            }
        }
        try {
            // Empties the share temp dir after exporting; a failure here is only logged and does
            // not change the result.
            prepareTempDir(this);
        } catch (IOException e) {
            AppLogger.trace(e);
        }
        if (successfulExport) {
            resultStr = getString(R.string.TPR_export_good,
                    LoggableApplication.getBidiHandler().formatText(exportDir.getAbsoluteFile().toString(),
                            "file"));
        } else {
            resultStr = getString(R.string.TPR_export_bad);
        }
        return resultStr;

    }

    @Override
    public List<ActivityCheck> buildActivityChecks(Context context) {

        List<ActivityCheck> checks = super.buildActivityChecks(context);

        // skip the MDM access check and add the status screen's checks
        checks.remove(MdmAllowAccessCheck.CHECK);
        Collections.addAll(checks, StatusActivity.ACTIVITY_CHECKS);

        return checks;
    }

    /**
     * onCreate create the UI for the problem report
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureScreen(false, false, false);

        setupActionBar();
        actionBar.setTitle(R.string.app_name);

        registered = Utilities.isRegistered(this);
        activeButton = sendButton = (Button) findViewById(R.id.TPR_Send);
        Button cancelButton = (Button) findViewById(R.id.TPR_Cancel);
        final EditText userMessageField = (EditText) findViewById(R.id.TPR_user_message);
        final Spinner problemSpinner = (Spinner) findViewById(R.id.TPR_ProblemType);
        exportButton = (Button) findViewById(R.id.TPR_Export);
        LoggableApplication.getBidiHandler().configureEditText(userMessageField, true);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProblemReporter.this, ProblemReporterService.class);
                StringBuffer type = new StringBuffer();
                // The problem type extra is added only when the spinner has a selection.
                if (problemSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
                    type.append(problemSpinner.getSelectedItem());
                    i.putExtra("TPR.problemType", type.toString());
                }
                i.putExtra("TPR.userMessage", userMessageField.getText().toString());
                ProblemReporterService.start(ProblemReporter.this, i);
                // The activity closes right after starting the service, and the service continues
                // without it.
                finish();
                AppLogger.info(R.string.INFO_TPR_REQUESTED);
            }
        });
        // A long press gathers a report and shares it instead of sending it,
        // unless report files already exist.
        sendButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so on release it acts as a
                // normal Send tap.
                if (hasReportFiles(ProblemReporter.this, false)) {
                    return false;
                }
                StringBuffer type = new StringBuffer();
                if (problemSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
                    type.append(problemSpinner.getSelectedItem());
                }
                shareReport(ProblemReporter.this, type.toString(), userMessageField.getText()
                        .toString(), false);
                return true;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without asking only when the first spinner entry is selected and the
                // message is empty. Emptiness is judged after trimming and removing bidi control
                // characters. Anything else asks for confirmation.
                if (problemSpinner.getSelectedItemPosition() == 0
                        && LoggableApplication.getBidiHandler().removeControlChars(
                        userMessageField.getText().toString().trim()).length() <= 0) {
                    finish();
                } else {
                    Utilities.showDiscardConfirmationDialog(ProblemReporter.this,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        finish();
                                    }
                                }
                            }, getString(R.string.confirm_discard_generic_message));
                }
            }
        });

        problemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // disable the send button unless we have something to send
                activeButton.setEnabled(position > 0);
                TextView selectedView = (TextView) parent.getSelectedView();
                if (selectedView != null) {
                    selectedView.setTextColor(getResources().getColor(R.color.versePrefsTextColor));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        // export the report files to External Storage
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionHelper.needsPermission(ProblemReporter.this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionHelper.requestPermission(ProblemReporter.this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    if (registered) {
                        // A new export starts only when none is running; a tap during an export is
                        // ignored.
                        if (exportThread == null || !exportThread.isRunning()) {
                            exportThread = new ExportThread();
                            exportThread.start();
                        }
                    } else {
                        // When not registered, the service generates the report into the prepared
                        // external dir and the screen closes.
                        Intent i = new Intent(ProblemReporter.this, ProblemReporterService.class);
                        StringBuffer type = new StringBuffer();
                        if (problemSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
                            type.append(problemSpinner.getSelectedItem());
                            i.putExtra("TPR.problemType", type.toString());
                        }
                        i.putExtra("TPR.userMessage", userMessageField.getText()
                                .toString());
                        i.putExtra("TPR.generateOnly", true);
                        i.putExtra("TPR.exportDir",
                                CommonUtil.prepareExternalStorageDir(ProblemReporter.this));
                        ProblemReporterService.start(ProblemReporter.this, i);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Copies the report files off the UI thread, then shows the result and refreshes the buttons
     * on the UI thread.
     */
    private class ExportThread extends Thread {
        private boolean running;

        public ExportThread() {
            super("ExportTPR");
            this.running = true;
        }

        public boolean isRunning() {
            return this.running;
        }

        @Override
        public void run() {
            final String message = exportReports();
            // Toasts must be shown in the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ProblemReporter.this, message, Toast.LENGTH_LONG).show();
                    updateButtonVisibility();
                }
            });
            // Cleared once the result has been posted to the UI thread, which may be before the
            // toast appears.
            this.running = false;
        }
    }

    /**
     * Populates the options menu with content
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 must match the case in onOptionsItemSelected.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.calMenu_settings).setIcon(
                android.R.drawable.ic_menu_preferences);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles the selection of the Settings item in the Options menu and
     * redirects the user to the Verse Settings
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Id 1 is the settings item added in onCreateOptionsMenu.
            case 1:
                Intent intentSettings;
                intentSettings = new Intent(this, TravelerPreferences.class);
                startActivity(intentSettings);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResumeActivity() {
        super.onResumeActivity();
        updateButtonVisibility();
    }

    /**
     * Returns the dialog width in pixels: 90% of the screen width, capped at 2.5 inches. Example:
     * 1080 px at density 2.625 gives 420 px per inch and 2.57 in; 90% is 2.31 in, which is 972 px.
     * At 1440 px the same density gives 3.09 in, capped to 2.5 in, which is 1050 px.
     */
    static int computeDialogWidth(float screenWidth, float density) {
        // Pixels per inch at the current density
        float currentFontDefintition = 160f * density;
        // Use 90% of the screen width in inches, capped at 2.5 inches
        float dialogWidth = .90f * (screenWidth / currentFontDefintition);
        if (dialogWidth > 2.5) {
            dialogWidth = 2.5f;
        }
        return (int) (dialogWidth * currentFontDefintition);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.problem_report;
    }

    /*
     * Intentionally empty: replaces the inherited user interaction handling.
     */
    @Override
    public void onUserInteraction() {
    }
}
