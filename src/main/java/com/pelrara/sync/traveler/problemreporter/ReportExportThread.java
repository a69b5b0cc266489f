/*
 * Runs ProblemReporter.exportReports off the UI thread, then shows its message as a toast and
 * refreshes the buttons on the UI thread. The running flag lets the screen skip starting a second
 * export while this one runs.
 */
package com.pelrara.sync.traveler.problemreporter;

import android.widget.Toast;

public class ReportExportThread extends Thread {
   private ProblemReporter reporter;
   private boolean running = true;
   
   public ReportExportThread(ProblemReporter reporter) {
      super("ExportTPR");
      this.reporter = reporter;
   }
   
   public boolean isRunning() {
      return running;
   }
   
   public void run() {
      final String result = reporter.exportReports();
      reporter.runOnUiThread(new Runnable() {
         public void run() {
            Toast.makeText(reporter, result, Toast.LENGTH_LONG).show();
            reporter.updateButtons();
         }
      });
      // Cleared after the UI work is posted, which can still be pending at this point.
      running = false;
   }
}
