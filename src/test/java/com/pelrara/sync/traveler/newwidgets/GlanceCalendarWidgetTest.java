package com.pelrara.sync.traveler.newwidgets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import androidx.glance.appwidget.GlanceAppWidgetReceiver;

import com.pelrara.sync.traveler.SyncedApp;
import com.pelrara.sync.traveler.widgets.TodayWidgetTest;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.SyncServer;

/** After a sync, a placed Glance calendar widget, once its configure activity has run, lists the meeting coming up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlanceCalendarWidgetTest {
  private SyncServer server;

  @After
  public void tearDown() throws Exception {
    if (server != null) server.stop();
    SyncedApp.reset();
  }

  @Test
  public void configuredWidgetShowsTheMeetingComingUp() throws Exception {
    Activity status = configuredWithMeeting(10);

    List<String> shown = WidgetView.waitForText(status, 10, "Budget check");
    assertTrue(shown.toString(), shown.contains("Budget check"));
    // below its header, the list gets the rest of the widget's height
    View widget = shadowOf(AppWidgetManager.getInstance(status)).getViewFor(10);
    widget.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    widget.layout(0, 0, 480, 800);
    assertTrue(WidgetView.list(widget).getHeight() > 0);
  }

  /** On a tablet, tapping the meeting on the widget opens the calendar with the meeting's details beside the agenda. */
  @Test
  @Config(qualifiers = "xlarge-land") // the screen size CommonUtil.isTablet reads
  public void tappedMeetingOpensIt() throws Exception {
    Activity status = configuredWithMeeting(14); // an id of its own: Glance keeps a widget's session across tests
    WidgetView.waitForText(status, 14, "Budget check");

    TodayWidgetTest.assertShowsMeeting(WidgetView.tapListRow(status, 14, "Budget check"), "Budget check");
  }

  /** After a sync that brought the meeting "Budget check", a Glance calendar widget placed and configured. */
  private Activity configuredWithMeeting(int appWidgetId) throws Exception {
    server = SyncedApp.serverWithEventInAnHour("Budget check");
    Activity status = SyncedApp.firstRunAndSync(server, server.start(0));
    HostKeyStore.install();
    androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(status);
    WidgetView.place(status, GlanceCalendarWidgetReceiver.class, appWidgetId);
    // The host has the placed widget's provider update it. Robolectric would hand an explicit APPWIDGET_UPDATE to every
    // receiver that filters for it (the mail widget's too), so the update goes through Glance's own update action.
    status.sendBroadcast(new Intent(GlanceAppWidgetReceiver.ACTION_DEBUG_UPDATE).setClass(status, GlanceCalendarWidgetReceiver.class)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {appWidgetId}));
    WidgetView.waitUntil(status, appWidgetId, texts -> !texts.isEmpty()); // Glance knows the widget once it has drawn it
    Robolectric.buildActivity(GlanceCalendarConfigActivity.class,
        new Intent(status, GlanceCalendarConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)).setup();
    return status;
  }
}
