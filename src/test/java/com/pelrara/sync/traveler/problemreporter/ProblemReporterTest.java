package com.pelrara.sync.traveler.problemreporter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.pelrara.sync.traveler.ResourceIds;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/** On an unregistered device, Export on the problem-report screen writes the report zip to Downloads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProblemReporterTest {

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
}
