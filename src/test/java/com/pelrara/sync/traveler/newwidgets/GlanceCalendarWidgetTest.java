package com.pelrara.sync.traveler.newwidgets;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import androidx.glance.appwidget.GlanceAppWidgetReceiver;

import com.pelrara.sync.traveler.SyncedApp;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
    server = SyncedApp.serverWithEventInAnHour("Budget check");
    Activity status = SyncedApp.firstRunAndSync(server, server.start(0));
    HostKeyStore.install();
    androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(status);
    WidgetView.place(status, GlanceCalendarWidgetReceiver.class, 10);
    // The host has the placed widget's provider update it. Robolectric would hand an explicit APPWIDGET_UPDATE to every
    // receiver that filters for it (the mail widget's too), so the update goes through Glance's own update action.
    status.sendBroadcast(new Intent(GlanceAppWidgetReceiver.ACTION_DEBUG_UPDATE).setClass(status, GlanceCalendarWidgetReceiver.class)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {10}));
    WidgetView.waitUntil(status, 10, texts -> !texts.isEmpty()); // Glance knows the widget once it has drawn it
    Robolectric.buildActivity(GlanceCalendarConfigActivity.class,
        new Intent(status, GlanceCalendarConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 10)).setup();

    List<String> shown = WidgetView.waitForText(status, 10, "Budget check");
    assertTrue(shown.toString(), shown.contains("Budget check"));
  }
}
