package com.pelrara.sync.notes.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import androidx.test.core.app.ApplicationProvider;
import app.calendar.AppEnvironment;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.TravelerApplication;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggableApplicationTest {

  @Test
  public void manifestApplicationSetsStaticContextAndInstance() {
    Application app = ApplicationProvider.getApplicationContext();

    assertTrue(app instanceof TravelerApplication);
    assertSame(app, LoggableApplication.getInstance());
    assertSame(app, LoggableApplication.context);
    assertSame(app, LoggableApplication.Companion.getContext());
    assertSame(app, LotusApplication.getContext());
    assertNotNull(LotusApplication.getSharedPreferences());
    assertTrue(AppLogger.isInitialized());
    assertSame(app, AppEnvironment.AppUtils.getApplicationContext());
  }

  @Test
  public void appLoggerWritesLogLine() throws Exception {
    ApplicationProvider.getApplicationContext();

    AppLogger.info("foundation log line");
    AppLogger.flushSync();

    File log = new File(AppLogger.Companion.getLogDirectory(), AppLogger.LOG_FILE);
    String html = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    assertTrue(html, html.contains("foundation log line"));
  }
}
