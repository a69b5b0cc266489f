package com.pelrara.android.common.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LogViewerActivityTest {

  @Test
  public void showsTheWrittenLogAndClearsIt() throws Exception {
    ApplicationProvider.getApplicationContext();
    AppLogger.info("log viewer line");
    AppLogger.flushSync();

    ActivityController<LogViewerActivity> controller =
        Robolectric.buildActivity(LogViewerActivity.class).setup();
    LogViewerActivity activity = controller.get();
    shadowOf(Looper.getMainLooper()).idle();

    WebView webView = activity.findViewById(app.resources.IdRes.log_web_view);
    assertEquals(View.VISIBLE, webView.getVisibility());
    File log = new File(AppLogger.Companion.getLogDirectory(), AppLogger.LOG_FILE);
    assertEquals("file://" + log.getAbsolutePath(), shadowOf(webView).getLastLoadedUrl());

    // Clear: the confirmation's positive button runs the clear worker, which starts a fresh log.
    activity.onClick(new android.app.AlertDialog.Builder(activity).create(),
        android.content.DialogInterface.BUTTON_POSITIVE);
    // the worker deletes the log and starts a fresh one: a line logged meanwhile may make a file it then deletes
    ((Thread) org.robolectric.util.ReflectionHelpers.getField(activity, "clearWorker")).join(60000);
    long deadline = System.currentTimeMillis() + 60000;
    while ((!log.exists() || read(log).contains("log viewer line")) && System.currentTimeMillis() < deadline) {
      Thread.sleep(50);
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(log.exists());
    assertTrue(!read(log).contains("log viewer line"));
  }

  @Test
  public void exportCopiesTheLogToDownloads() throws Exception {
    ApplicationProvider.getApplicationContext();
    AppLogger.info("log viewer export line");
    File downloads = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
    downloads.mkdirs(); // as on a device
    LogViewerActivity activity = Robolectric.buildActivity(LogViewerActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(shadowOf(activity).clickMenuItem(3));
    for (int i = 0; i < 600 && !exported(downloads).contains("log viewer export line"); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(exported(downloads).contains("log viewer export line"));
  }

  /** A message whose own text holds a bare percent sign ("100%") is logged, not thrown at the caller. */
  @Test
  public void aStrayPercentSignIsLoggedNotThrown() throws Exception {
    ApplicationProvider.getApplicationContext();
    assertTrue(AppLogger.log(AppLogger.INFO, null, null, 0, null, "Synced folder %s to 100%", "Inbox"));
  }

  private static String exported(File directory) throws Exception {
    StringBuilder text = new StringBuilder();
    File[] files = directory.listFiles();
    for (File file : files == null ? new File[0] : files) {
      text.append(read(file));
    }
    return text.toString();
  }

  private static String read(File file) throws Exception {
    try {
      return new String(java.nio.file.Files.readAllBytes(file.toPath()));
    } catch (java.nio.file.NoSuchFileException e) {
      return ""; // the clear worker deletes the log before it starts a fresh one
    }
  }
}
