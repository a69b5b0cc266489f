package com.pelrara.sync.traveler.problemreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.SyncedApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.server.SyncServer;

/** Export on the problem-report screen writes the report zip to Downloads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProblemReporterTest {

  @After
  public void tearDown() throws Exception {
    SyncedApp.reset();
  }

  /**
   * A registered user's report that could not reach the server stays on the device; the next time Troubleshooting opens,
   * it offers Export, which copies the report to Downloads.
   */
  @Test
  public void reportThatCouldNotBeSentIsExported() throws Exception {
    Context app = ApplicationProvider.getApplicationContext();
    WorkManagerTestInitHelper.initializeTestWorkManager(app,
        new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with its shared storage in place
    SyncServer server = new SyncServer();
    Activity status = SyncedApp.firstRunAndSync(server, server.start(0));
    server.stop(); // the server can no longer be reached

    ProblemReporter screen = troubleshooting(status);
    assertEquals(View.GONE, screen.findViewById(ResourceIds.export_button).getVisibility()); // no report yet
    ((Spinner) screen.findViewById(ResourceIds.problem_spinner)).setSelection(1);
    ((EditText) screen.findViewById(ResourceIds.message_text)).setText("Mail does not arrive");
    shadowOf(Looper.getMainLooper()).idle();
    screen.findViewById(ResourceIds.send_button).performClick();
    WorkInfo work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("ProblemReporterWorker").get().get(0);
    WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.getId());
    for (int i = 0; i < 600 && !WorkManager.getInstance(app).getWorkInfoById(work.getId()).get().getState().isFinished(); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }

    screen = troubleshooting(status);
    View export = screen.findViewById(ResourceIds.export_button);
    assertTrue("shown " + export.isShown() + ", enabled " + export.isEnabled(), export.isShown() && export.isEnabled());
    export.performClick();
    File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    File[] exported = {};
    for (int i = 0; i < 600 && exported.length == 0; i++) { // the copy runs on a thread of its own
      Thread.sleep(100);
      exported = downloads.listFiles((dir, name) -> name.startsWith("tpr_"));
    }
    assertEquals(1, exported.length);
  }

  /** More > Troubleshooting on the status screen. */
  private static ProblemReporter troubleshooting(Activity status) {
    assertTrue(shadowOf(status).clickMenuItem(401));
    return Robolectric.buildActivity(ProblemReporter.class, shadowOf(status).getNextStartedActivity()).setup().get();
  }

  /** On an unregistered device, Export writes the report zip to Downloads. */
  @Test
  public void exportWritesReportToDownloads() {
    Context app = ApplicationProvider.getApplicationContext();
    WorkManagerTestInitHelper.initializeTestWorkManager(app,
        new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 800_000, 800_000);
    ProblemReporter screen = Robolectric.buildActivity(ProblemReporter.class).setup().get();
    ((Spinner) screen.findViewById(ResourceIds.problem_spinner)).setSelection(1);
    ((EditText) screen.findViewById(ResourceIds.message_text)).setText("Mail does not arrive");
    shadowOf(Looper.getMainLooper()).idle();

    screen.findViewById(ResourceIds.export_button).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(screen.isFinishing());
    File[] exported = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        .listFiles((dir, name) -> name.endsWith(".zip"));
    assertTrue(exported != null && exported.length == 1);
  }

  /** Export to a folder that cannot be written: the copy fails, and the report keeps its name for a later upload or export. */
  @Test
  public void reportKeepsItsNameWhenExportFails() throws Exception {
    Context app = ApplicationProvider.getApplicationContext();
    File report = new File(ProblemReporterWorker.Companion.getLogDir(), "tpr_20240101000000.zip");
    report.getParentFile().mkdirs();
    Files.write(report.toPath(), new byte[] {1});
    File notAFolder = new File(app.getCacheDir(), "export");
    Files.write(notAFolder.toPath(), new byte[] {1}); // a file stands where the folder should be
    Data input = new Data.Builder().putBoolean("TPR.generateOnly", true).putString("TPR.exportDir", notAFolder.getPath()).build();
    TestWorkerBuilder.from(app, ProblemReporterWorker.class, new SynchronousExecutor()).setInputData(input).build().doWork();
    assertTrue(report.exists());
  }

  /** A run that starts while another run still writes its zip leaves that zip under its unfinished name. */
  @Test
  public void runLeavesAnotherRunsUnfinishedZip() throws Exception {
    Context app = ApplicationProvider.getApplicationContext();
    Thread first = new Thread(() -> TestWorkerBuilder.from(app, SlowWorker.class, new SynchronousExecutor()).build().doWork());
    first.start();
    SlowWorker.writing.await();
    SlowWorker.second = new Thread(() -> TestWorkerBuilder.from(app, SlowWorker.class, new SynchronousExecutor()).build().doWork());
    SlowWorker.second.start();
    first.join();
    SlowWorker.second.join();
    assertTrue(SlowWorker.kept);
  }

  /** Its first run writes a zip for two seconds or until the second run ends; the second run writes none. */
  public static class SlowWorker extends ProblemReporterWorker {
    static final java.util.concurrent.CountDownLatch writing = new java.util.concurrent.CountDownLatch(1);
    static volatile Thread second;
    static volatile boolean kept;

    public SlowWorker(Context context, WorkerParameters params) {
      super(context, params);
    }

    @Override
    public void generateReport(String message, boolean report, boolean prefixToUse, boolean allAccounts, String exportDir) {
      if (writing.getCount() == 0) return;
      File zip = new File(ProblemReporterWorker.Companion.getLogDir(), "tmp___tpr_20240101000000.zip");
      try {
        zip.getParentFile().mkdirs();
        zip.createNewFile();
        writing.countDown();
        while (second == null) Thread.sleep(10);
        second.join(2000);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
      kept = zip.delete();
    }

    @Override
    public void showResultNotification(boolean generatedOnly, String destDir) {}
  }
}
