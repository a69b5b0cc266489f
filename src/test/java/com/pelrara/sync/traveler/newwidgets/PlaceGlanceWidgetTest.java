package com.pelrara.sync.traveler.newwidgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.pelrara.sync.traveler.LaunchApp;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.SyncedApp;
import com.pelrara.sync.traveler.calendar.AgendaViewActivity;
import com.pelrara.sync.traveler.calendar.LotusCalendar;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.SyncServer;

/** The calendar drawer's Widgets asks the launcher to pin the calendar widget; the configuration that opens is the placed widget's. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceGlanceWidgetTest {
  private SyncServer server;

  @After
  public void tearDown() throws Exception {
    if (server != null) server.stop();
    SyncedApp.reset();
  }

  @Test
  public void widgetsItemConfiguresThePlacedCalendarWidget() throws Exception {
    server = new SyncServer();
    Activity status = SyncedApp.firstRunAndSync(server, server.start(0));
    // the process start creates the manifest's providers; Robolectric leaves that to the test
    Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
        "com.pelrara.sync.traveler.resources.AndroidContextProvider");
    LaunchApp.start(new Intent(status, LotusCalendar.class), null, null, null);
    Activity calendar = null;
    for (Activity shown : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
      if (shown instanceof AgendaViewActivity) calendar = shown;
    }
    shadowOf(AppWidgetManager.getInstance(status)).setRequestPinAppWidgetSupported(true); // a launcher that pins widgets

    ListView drawer = calendar.findViewById(R.id.navigation_right_drawer);
    for (int i = 0; i < drawer.getChildCount(); i++) {
      View row = drawer.getChildAt(i);
      if (LaunchApp.visibleTexts(row).contains("Widgets")) row.performClick();
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // the pin request: the launcher places the widget and sends the callback with its id
    Robolectric.buildActivity(PlaceGlanceWidgetActivity.class, shadowOf(calendar).getNextStartedActivity()).setup();
    shadowOf(Looper.getMainLooper()).idle();

    Intent configure = shadowOf(status.getApplication()).getNextStartedActivity();
    assertEquals(GlanceCalendarConfigActivity.class.getName(), configure.getComponent().getClassName());
    int[] placed = AppWidgetManager.getInstance(status).getAppWidgetIds(new ComponentName(status, GlanceCalendarWidgetReceiver.class));
    assertArrayEquals(new int[] {configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)}, placed);
  }
}
