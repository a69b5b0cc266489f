/*
 * Runs a problem-report screen and the dialogs that lead to beta feedback. On the screen, the send
 * button passes the chosen problem type, the message and the all-accounts choice to
 * ProblemReporterWorker as a background job and closes the screen. The export button either copies
 * existing report files into the public Downloads folder on a ReportExportThread or, when not
 * registered, queues a job that writes there. The static helpers build sized alert dialogs that
 * lead from a feedback prompt, sometimes through a settings prompt, to a feedback form.
 * startReport queues a report, shows the shared progress dialog, and polls the worker's log folder
 * for up to 60 seconds, then offers the first report found through a share chooser.
 */
package com.pelrara.sync.traveler.problemreporter;

import app.prefs.EncryptedSharedPreferences;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.Data;


import accounts.AccountsManager;

import share.intents.IntentChooser;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.PermissionPromptHelper;
import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.StatusActivity;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.launch.MdmAllowAccessCheck;
import com.pelrara.sync.traveler.android.preference.SettingsActivity;
import com.pelrara.sync.traveler.android.preference.TravelerPreferences;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.ResourceIdsE;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProblemReporter extends TravelerActivity {
   Button sendButton;
   Button exportButton;
   /**
    * Button that the spinner listener enables or disables: sendButton by default and when
    * registered, exportButton otherwise (set in updateButtons).
    */
   Button activeButton;
   /**
    * Cached from Utilities.isRegistered in onCreate and updateButtons; the export click reads it
    * to choose between copying reports and queueing a job.
    */
   boolean registered;
   /**
    * Kept so that a second export click while a copy is still running starts no new thread.
    */
   ReportExportThread exportThread;
   /**
    * Static, so the polling thread in startReport can dismiss the dialog it shows; each
    * startReport call replaces it.
    */
   static Dialog progressDialog;
   
   /**
    * Returns min(0.9 × screen width, 2.5 × 160 × density) in pixels, since baseLog × ratio cancels
    * back to the width. For example, 1080 px at density 3 gives baseLog 480 and ratio 2.025, so
    * 972 px; 2560 px at density 2 caps the ratio at 2.5 and gives 800 px.
    */
   static int dialogWidth(float phyScreenWidth, float dpi) {
      float baseLog = dpi * DisplayMetrics.DENSITY_DEFAULT;
      float multiplier = 0.9f;
      float maxWidth = 2.5f;
      
      float dpiRatio = phyScreenWidth / baseLog;
      dpiRatio = dpiRatio * multiplier;
      if (dpiRatio > maxWidth) {
         dpiRatio = maxWidth;
      }
      
      // convert dpi to screen pixels;
      float dpiWidth = baseLog * dpiRatio;
      
      return (int) dpiWidth;
   }
   
   /**
    * Scans the worker's log folder. "beta_" files always match, and "tpr_" files match only when
    * generateonly is false. A missing folder (null listing) gives an empty list, and the order is
    * whatever listFiles returns.
    */
   private static ArrayList listReportFiles(boolean generateonly) {
      ArrayList reportlist = new ArrayList();
      File tempDir = new File(ProblemReporterWorker.Companion.getLogDirPath());
      File[] dirlist = tempDir.listFiles();
      if (dirlist != null) {
         int i = 0;
         for (i = 0; i < dirlist.length; i++) {
            if ((dirlist[i].getName().startsWith("tpr_") && !generateonly) || dirlist[i].getName().startsWith("beta_")) {
               reportlist.add(dirlist[i]);
            }
         }
      }
      return reportlist;
   }
   
   /**
    * The dialog is shown first because its buttons and window are laid out only then; the button
    * stacking and the width override must come after show().
    */
   private static AlertDialog showSizedDialog(final Activity act, final AlertDialog.Builder builder, int positiveButtonText, int negativeButtonText, DialogInterface.OnClickListener positivebuttonClick, DialogInterface.OnClickListener negativebuttonClick) {
      builder.setPositiveButton(positiveButtonText, positivebuttonClick);
      builder.setNegativeButton(negativeButtonText, negativebuttonClick);
      AlertDialog dialog = builder.create();
      dialog.setOwnerActivity(act);
      dialog.show();
      
      // stack the buttons vertically for this button label
      if (TravelerResourceIds.open_settings == positiveButtonText) {
         arrangeButtons(dialog);
      }
      WindowManager.LayoutParams params = new WindowManager.LayoutParams();
      Window window = dialog.getWindow();
      if (window != null) {
         params.copyFrom(window.getAttributes());
         
         // Width in pixels comes from dialogWidth, fed with the pixel width and the density scale
         // factor.
         params.width = ProblemReporter.dialogWidth(act.getResources().getDisplayMetrics().widthPixels, act.getResources().getDisplayMetrics().density);
         window.setAttributes(params);
      }
      
      return dialog;
   }
   
   static void arrangeButtons(AlertDialog dialog) {
      // Assumes the positive button sits in a LinearLayout with the other buttons; turning that
      // row vertical and right-aligned stacks every button of the dialog.
      LinearLayout tll = (LinearLayout) dialog.getButton(AlertDialog.BUTTON_POSITIVE).getParent();
      tll.setOrientation(LinearLayout.VERTICAL);
      tll.setGravity(Gravity.RIGHT);
   }
   
   private static AlertDialog createViewDialog(final Activity act, int title, View view, int positiveButtonText, int negativeButtonText, DialogInterface.OnClickListener positivebuttonClick, DialogInterface.OnClickListener negativebuttonClick) {
      AlertDialog.Builder builder = createBuilder(act, title);
      builder.setView(view);
      return showSizedDialog(act, builder, positiveButtonText, negativeButtonText, positivebuttonClick, negativebuttonClick);
   }
   
   private static void createMessageDialog(final Activity act, int title, int messageId, int positiveButtonText, int negativeButtonText, DialogInterface.OnClickListener positivebuttonClick, DialogInterface.OnClickListener negativebuttonClick) {
      AlertDialog.Builder builder = createBuilder(act, title);
      builder.setMessage(act.getString(messageId));
      showSizedDialog(act, builder, positiveButtonText, negativeButtonText, positivebuttonClick, negativebuttonClick);
   }
   
   /**
    * Builds the free-text feedback form. OK calls startReport with type BETA_FEEDBACK and
    * generateonly true, so a fresh beta report is generated and shared. The account checkbox row
    * appears only when there is more than one account.
    */
   public static void showBetaFeedbackDialog(final Activity act) {
      LayoutInflater factory = act.getLayoutInflater();
      final View view = factory.inflate(ResourceIdsA.beta_feedback_dialog, null);
      View row = view.findViewById(ResourceIds.account_row);
      final CheckBox accountCheckBox = (CheckBox) view.findViewById(ResourceIds.account_checkbox);
      
      if (AccountsManager.INSTANCE.getAccountCopies().size() > 1) {
         row.setVisibility(View.VISIBLE);
         row.setOnClickListener(v -> accountCheckBox.toggle());
      }
      
      DialogInterface.OnClickListener okListener = (dialog, whichButton) -> {
         String s = ((EditText) view.findViewById(ResourceIds.feedback_text)).getText().toString();
         startReport(act, BETA_FEEDBACK, s, accountCheckBox.isChecked(), true);
      };
      DialogInterface.OnClickListener cancelListener = null;
      
      AlertDialog ad = createViewDialog(act, TravelerResourceIds.beta_feedback_title, view, TravelerResourceIds.ok, TravelerResourceIds.cancel, okListener, cancelListener);
      
      // Looked up after the dialog is shown, since the inflated view is attached to the dialog at
      // that point.
      final TextView messageText = (EditText) ad.findViewById(ResourceIds.feedback_text);
      final Button button = ad.getButton(AlertDialog.BUTTON_POSITIVE);
      // The enabled text colour is saved before greying the button out, so onTextChanged can
      // restore it.
      final int normalTextColor = button.getTextColors().getDefaultColor();
      button.setEnabled(false);
      button.setTextColor(act.getColor(StringIds.disabled_text));
      messageText.addTextChangedListener(new TextWatcher() {
         
         @Override
         public void afterTextChanged(Editable editable) {
         }
         
         @Override
         public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
         }
         
         @Override
         public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            // Empty text keeps OK disabled, so feedback is never sent without a message.
            button.setEnabled(!TextUtils.isEmpty(s));
            button.setTextColor(TextUtils.isEmpty(s) ? act.getColor(StringIds.disabled_text) : normalTextColor);
         }
      });
      
   }
   
   /**
    * Entry dialog. When the "devPlogL" preference is "1" (also the default when it is unset), OK
    * goes through the settings prompt first; any other value goes straight to the feedback form.
    */
   public static void showProblemDialog(final Activity act) {
      DialogInterface.OnClickListener positivebuttonClick = (dialog, id) -> {
         if (EncryptedSharedPreferences.Companion.getInstance().getString("devPlogL", "1").equals("1")) {
            showSettingsDialog(act);
         } else {
            showBetaFeedbackDialog(act);
         }
      };
      DialogInterface.OnClickListener negativebuttonClick = null;
      
      createMessageDialog(act, TravelerResourceIds.beta_feedback_title, TravelerResourceIds.beta_feedback_prompt, TravelerResourceIds.ok, TravelerResourceIds.cancel, positivebuttonClick, negativebuttonClick);
   }
   
   /**
    * Settings prompt: "open" starts the preferences screen at the page named by
    * preference_screen_key and does not go on to the form. "Skip" opens the feedback form.
    */
   public static void showSettingsDialog(final Activity act) {
      DialogInterface.OnClickListener positivebuttonClick = (dialog, id) -> {
         
         Intent i = new Intent(act, TravelerPreferences.class);
         // On tablets running 12L the preferences are reached through SettingsActivity with the
         // FORCE_SHOW action instead of TravelerPreferences.
         if (CommonUtil.isTablet(act) && CommonUtil.isAndroid12L()) {
            i = new Intent(act, SettingsActivity.class);
            i.setAction("FORCE_SHOW");
         }
         
         String prefScreenKey = act.getString(TravelerResourceIds.preference_screen_key);
         i.putExtra("preferenceScreenToShow", prefScreenKey);
         
         act.startActivity(i);
         
      };
      DialogInterface.OnClickListener negativebuttonClick = (dialog, id) -> showBetaFeedbackDialog(act);
      
      createMessageDialog(act, TravelerResourceIds.settings_prompt_title, TravelerResourceIds.settings_prompt_message, TravelerResourceIds.open_settings, TravelerResourceIds.skip_settings, positivebuttonClick, negativebuttonClick);
   }
   
   static boolean hasReports(Activity act, boolean generateonly) {
      return (hasReportFiles(act, generateonly));
   }
   
   static ArrayList listReports(boolean generateonly) {
      return listReportFiles(generateonly);
   }
   
   private static boolean hasReportFiles(Activity act, boolean generateonly) {
      return (listReportFiles(generateonly).size() > 0);
   }
   
   /**
    * Empties the "tmpTpr" folder under the app cache by deleting each entry directly inside it,
    * then makes sure the folder exists. It serves as the staging area for a shared copy and is
    * cleared again after an export.
    */
   protected static File prepareTempDir(Activity act) {
      File tempDir = new File(act.getCacheDir(), "tmpTpr");
      File[] tmpfiles = null;
      if (tempDir.exists()) {
         tmpfiles = tempDir.listFiles();
         for (File f : tmpfiles) {
            f.delete();
         }
      }
      tempDir.mkdirs();
      return tempDir;
   }
   
   public static void show(Activity act) {
      showProblemDialog(act);
   }
   
   /**
    * Queues a report job and shares the result. With generateonly, the report folder is cleared
    * first, because the poll below stops at the first matching file and must not pick up an older
    * one.
    */
   public static void startReport(final Activity act, String type, String text, boolean includeAllAccounts, boolean generateonly) {
      
      if (generateonly) {
         ProblemReporterWorker.Companion.clearReportDir();
      }
      final String userMessage = text;
      Data.Builder dataBuilder = new Data.Builder();
      dataBuilder.putString("TPR.problemType", type);
      dataBuilder.putString("TPR.userMessage", userMessage);
      dataBuilder.putBoolean("TPR.generateOnly", true);
      dataBuilder.putBoolean("TPR.prefixToUse", generateonly);
      dataBuilder.putBoolean("TPR.includeAllAccounts", includeAllAccounts);
      
      // The job runs in the background; this method learns it has finished only by files appearing
      // in the log folder.
      ProblemReporterWorker.Companion.enqueueManualReport(dataBuilder);
      AppLogger.info(generateonly ? TravelerResourceIds.log_beta_feedback_start : TravelerResourceIds.d_prep);
      // The progress text differs between beta feedback and a plain report build.
      progressDialog = Utilities.createProgressDialogWithMessage(act, act.getString(generateonly ? TravelerResourceIds.status_submitting_betafeedback : TravelerResourceIds.d_prep));
      progressDialog.show();
      Thread t = new Thread() {
         public void run() {
            final long startT = System.currentTimeMillis();
            // Polls every 100 ms until a report exists or 60 seconds pass. An interrupt is only
            // logged, and the loop keeps waiting.
            while (!hasReports(act, generateonly)) {
               if ((System.currentTimeMillis() - startT) < 60000) {
                  try {
                     Thread.sleep(100);
                  } catch (InterruptedException e) {
                     AppLogger.trace(e);
                  }
               } else {
                  break;
               }
            }
            File tempDir = new File(ProblemReporterWorker.Companion.getLogDirPath());
            // A null listing means the log folder is missing or unreadable, so the user gets a
            // failure toast and the dialog is closed on the UI thread.
            if (tempDir.listFiles() == null) {
               act.runOnUiThread(() -> {
                  AppLogger.severe(TravelerResourceIds.log_report_dir_missing, tempDir.getAbsolutePath());
                  CommonUtil.showToast(null, act.getApplicationContext(), act.getApplicationContext().getString(TravelerResourceIds.d_prep_failed), Toast.LENGTH_LONG);
                  progressDialog.dismiss();
               });
               return;
            }
            // After a timeout this is false, and control falls through to the dismiss below
            // without sharing anything.
            if (hasReports(act, generateonly)) {
               try {
                  File copyDir = prepareTempDir(act);
                  // Takes the first match in listing order. The file is copied into the cache
                  // staging folder and the share uses that copy.
                  File fix = (File) listReports(generateonly).get(0);
                  CommonUtil.copyFile(fix, copyDir, false);
                  fix = new File(copyDir, fix.getName());
                  
                  final int messageResId = TravelerResourceIds.share_report_title;
                  
                  final File ef = fix;
                  act.runOnUiThread(new Runnable() {
                     public void run() {
                        String actionName = Intent.ACTION_SEND;
                        Intent requestInt = new Intent(actionName);
                        requestInt.setType("application/octet-stream");
                        // The file is exposed through the app's file provider as a content URI, so
                        // the receiving app can read it.
                        requestInt.putExtra(Intent.EXTRA_STREAM, CommonUtil.convertFileUriToContentUri(act, "com.pelrara.sync.traveler.fileprovider", ef));
                        // Alpha and beta builds also fill in a recipient, a subject with the build
                        // info and the user's message as the body.
                        if (Utilities.isAlphaOrBetaBuild) {
                           // Alpha/Beta feedback will add an email
                           requestInt.putExtra(Intent.EXTRA_EMAIL, new String[]{"beta-feedback@mail.example"});
                           StringBuffer sb = new StringBuffer("Android Verse Beta Feedback for ");
                           LoggableApplication.Companion.appendBuildInfo(sb, act);
                           requestInt.putExtra(Intent.EXTRA_SUBJECT, sb.toString());
                           requestInt.putExtra(Intent.EXTRA_TEXT, userMessage);
                        }
                        
                        Intent i = IntentChooser.createChooserWithFlags(act, act.getString(messageResId), requestInt);
                        CommonUtil.startActivity(act, i);
                     }
                  });
                  
               } catch (IOException e) {
                  AppLogger.trace(e);
                  act.runOnUiThread(() -> {
                     CommonUtil.showToast(null, act.getApplicationContext(), act.getApplicationContext().getString(TravelerResourceIds.d_prep_failed), Toast.LENGTH_LONG);
                     progressDialog.dismiss();
                  });
                  return;
               }
               
            }
            // Reached after the share chooser was posted or after the wait found no report.
            progressDialog.dismiss();
         }
      };
      t.start();
      
   }
   
   private static AlertDialog.Builder createBuilder(final Activity act, int title) {
      AlertDialog.Builder builder = new AlertDialog.Builder(act, ResourceIdsE.dialog_theme);
      builder.setTitle(act.getString(title));
      return builder;
   }
   
   /**
    * Problem type sent for the beta feedback form.
    */
   private static final String BETA_FEEDBACK = "BETA_FEEDBACK";
   
   @Override
   public void onResumeGranted() {
      super.onResumeGranted();
      // Refreshed on each resume, since registration and the report files can change while the
      // screen is away.
      updateButtons();
   }
   
   @Override
   public void onUserInteraction() {
      // Intentionally does nothing.
   }
   
   @Override
   public void onCreate(Bundle b) {
      super.onCreate(b);
      setSyncMenuEnabled(false, false, false);
      getActionBarHelper().setTitleRes(TravelerResourceIds.problem_reporter_title);
      
      ProblemReporter prAct = this;
      // Set here so the export click has a value before the first updateButtons call.
      registered = Utilities.isRegistered();
      
      activeButton = sendButton = (Button) findViewById(ResourceIds.send_button);
      Button cancelButton = (Button) findViewById(ResourceIds.cancel_button);
      final EditText messageText = (EditText) findViewById(ResourceIds.message_text);
      final Spinner problemSpinner = (Spinner) findViewById(ResourceIds.problem_spinner);
      // Position 0 stands for no choice: the item listener disables the active button there, and
      // cancel skips its confirmation.
      problemSpinner.setAdapter(new ArrayAdapter(this, ResourceIdsA.spinner_item, getResources().getStringArray(LayoutIds.problem_types)));
      exportButton = (Button) findViewById(ResourceIds.export_button);
      
      LoggableApplication.Companion.getTextHelper().configureEditText(messageText, true);
      
      final View accountRow = findViewById(ResourceIds.account_row);
      final CheckBox accountCheckBox = (CheckBox) findViewById(ResourceIds.account_checkbox);
      // Set up the account selection checkbox
      if (AccountsManager.INSTANCE.getAccountCopies().size() > 1) {
         accountRow.setVisibility(View.VISIBLE);
         accountRow.setOnClickListener(v -> accountCheckBox.toggle());
      }
      
      // Normal send: the problem type is added only when a spinner item is selected. The job is
      // queued and the screen closes at once.
      sendButton.setOnClickListener(v -> {
         StringBuffer sb;
         Data.Builder dataBuilder = new Data.Builder();
         sb = new StringBuffer();
         if (problemSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
            sb.append(problemSpinner.getSelectedItem());
            dataBuilder.putString("TPR.problemType", sb.toString());
         }
         dataBuilder.putString("TPR.userMessage", messageText.getText().toString());
         dataBuilder.putBoolean("TPR.includeAllAccounts", accountCheckBox.isChecked());
         
         ProblemReporterWorker.Companion.enqueueWorker(dataBuilder);
         prAct.finish();
         AppLogger.info(TravelerResourceIds.d_prep);
      });
      
      // A long press builds the report here through startReport with generateonly false and shares
      // it. When reports already exist it returns false, which leaves the press unconsumed so the
      // ordinary click runs instead.
      sendButton.setOnLongClickListener(new View.OnLongClickListener() {
         
         @Override
         public boolean onLongClick(View arg0) {
            if (hasReports(ProblemReporter.this, false)) {
               return false;
            }
            StringBuffer sb;
            sb = new StringBuffer();
            if (problemSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
               sb.append(problemSpinner.getSelectedItem());
            }
            ProblemReporter.startReport(ProblemReporter.this, sb.toString(), messageText.getText().toString(), accountCheckBox.isChecked(), false);
            return true;
         }
      });
      
      cancelButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            int problemType = problemSpinner.getSelectedItemPosition();
            // Asks before discarding only when a problem type is chosen or the trimmed, normalized
            // message is not empty; otherwise the screen closes directly.
            if ((problemType != 0) || (LoggableApplication.Companion.getTextHelper().normalize(messageText.getText().toString().trim()).length() > 0)) {
               DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                     if (which == DialogInterface.BUTTON_POSITIVE) {
                        finish();
                     }
                  }
               };
               String msg = getString(TravelerResourceIds.confirm_cancel);
               Utilities.showDiscardConfirmationDialog(ProblemReporter.this, listener, msg);
            } else {
               finish();
            }
         }
      });
      
      problemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         
         public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            // Only a real choice (position above 0) enables whichever button is currently active.
            if (position > 0) {
               activeButton.setEnabled(true);
            } else {
               activeButton.setEnabled(false);
            }
            TextView t = (TextView) parent.getSelectedView();
            if (t != null) {
               t.setTextColor(getResources().getColor(StringIds.spinner_text));
            }
         }
         
         public void onNothingSelected(AdapterView<?> parent) {
         }
      });
      
      exportButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            
            // Before Android 11, writing to Downloads needs WRITE_EXTERNAL_STORAGE. If it is
            // missing, the permission prompt starts and this click ends, so the user has to tap
            // export again.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
               // if we don't have Write External Storage permission, need to
               // ask user to get it.
               if (PermissionPromptHelper.isPermissionMissing(ProblemReporter.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                  PermissionPromptHelper.startPermissionActivity(ProblemReporter.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                  
                  return;
               }
            }
            
            if (prAct.registered) {
               // At most one export thread runs at a time.
               if (exportThread == null || !exportThread.isRunning()) {
                  exportThread = new ReportExportThread(prAct);
                  exportThread.start();
               }
            } else {
               // Unregistered: instead of copying files, a job is queued that generates the report
               // and writes it to Downloads, and the screen closes.
               StringBuffer sb;
               Data.Builder dataBuilder = new Data.Builder();
               sb = new StringBuffer();
               if (problemSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
                  sb.append(problemSpinner.getSelectedItem());
                  dataBuilder.putString("TPR.problemType", sb.toString());
               }
               dataBuilder.putString("TPR.userMessage", messageText.getText().toString());
               dataBuilder.putBoolean("TPR.includeAllAccounts", accountCheckBox.isChecked());
               dataBuilder.putBoolean("TPR.generateOnly", true);
               dataBuilder.putString("TPR.exportDir", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
               ProblemReporterWorker.Companion.enqueueManualReport(dataBuilder);
               prAct.finish();
            }
         }
      });
   }
   
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuItem item;
      
      // Item id 1 is the one onOptionsItemSelected handles.
      item = menu.add(0, 1, 0, TravelerResourceIds.prt_settings);
      item.setIcon(android.R.drawable.ic_menu_preferences);
      
      return super.onCreateOptionsMenu(menu);
   }
   
   public boolean onOptionsItemSelected(MenuItem item) {
      Intent i;
      
      switch (item.getItemId()) {
      // Same tablet rule as the settings prompt, but without the FORCE_SHOW action or a target
      // page.
      case 1:
         // Open preferences activity
         i = new Intent(this, TravelerPreferences.class);
         if (CommonUtil.isTablet(this) && CommonUtil.isAndroid12L()) {
            i = new Intent(this, SettingsActivity.class);
         }
         startActivity(i);
         return true;
      
      default:
         return super.onOptionsItemSelected(item);
      }
      
   }
   
   @Override
   public List<ActivityCheck> loadChecks(Context context) {
      // Starts from the parent's check list, drops the MDM access check and adds the status
      // screen's checks.
      List<ActivityCheck> checks = super.loadChecks(context);
      
      checks.remove(MdmAllowAccessCheck.instance);
      Collections.addAll(checks, StatusActivity.Companion.getActivityChecks());
      
      return checks;
   }
   
   @Override
   protected int getLayoutId() {
      return ResourceIdsA.problem_reporter;
   }
   
   /**
    * Registered: send is active, and export shows only when report files exist and external
    * storage is mounted. Unregistered: send is hidden and export becomes the active button.
    * Visibility changes here; enabled state stays with the spinner listener.
    */
   void updateButtons() {
      registered = Utilities.isRegistered();
      if (registered) {
         activeButton = sendButton;
         // exporting to SD card; set visibility based on SD card contents and
         // state
         exportButton.setVisibility((hasReportFiles(this, false) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) ? View.VISIBLE : View.GONE);
      } else {
         activeButton = exportButton;
         // only exporting is available; hide the send button
         sendButton.setVisibility(View.GONE);
      }
      activeButton.setVisibility(View.VISIBLE);
   }
   
   /**
    * Called on ReportExportThread. Copies every report file to Downloads and returns the message
    * for the toast.
    */
   public String exportReports() {
      ArrayList files = listReportFiles(false);
      String messageStr;
      
      File toDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
      
      // check whether we can write to the target directory
      if (!toDir.canWrite()) {
         messageStr = getString(TravelerResourceIds.export_failed);
         return messageStr;
      }
      
      // copy the reports to the target directory
      boolean exported = false;
      // A failed copy is logged and the loop moves on; one success is enough, so 3 files with 1
      // failure still report success.
      for (File e : (ArrayList<File>) files) {
         try {
            CommonUtil.copyFile(e, toDir, true);
            exported = true;
         } catch (IOException e1) {
            AppLogger.trace(e1);
         }
      }
      
      // always clear the cache directory when done
      prepareTempDir(this);
      
      if (exported) {
         messageStr = getString(TravelerResourceIds.export_succeeded, LoggableApplication.Companion.getTextHelper().formatPath(toDir.getAbsoluteFile().toString(), "file"));
      } else {
         messageStr = getString(TravelerResourceIds.export_failed);
      }
      return messageStr;
   }
   
}
