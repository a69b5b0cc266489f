package com.pelrara.sync.traveler.widgets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;

import com.pelrara.sync.traveler.LaunchApp;
import com.pelrara.sync.traveler.SyncedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.SyncServer;

/** After a sync, a placed Today widget lists the meeting coming up today. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TodayWidgetTest {
  private SyncServer server;

  @After
  public void tearDown() throws Exception {
    if (server != null) server.stop();
    SyncedApp.reset();
  }

  @Test
  public void placedWidgetShowsTheMeetingComingUp() throws Exception {
    server = SyncedApp.serverWithEventInAnHour("Budget check");
    Activity status = SyncedApp.firstRunAndSync(server, server.start(0));

    View row = placeAndShowFirstRow(status, status);
    assertTrue(LaunchApp.visibleTexts(row).toString(), LaunchApp.visibleTexts(row).contains("Budget check"));
  }

  /** After a sync, a placed calendar widget (legacy RemoteViews) lists the meeting coming up. */
  @Test
  public void placedCalendarWidgetListsTheMeetingComingUp() throws Exception {
    server = SyncedApp.serverWithEventInAnHour("Budget check");
    Activity status = SyncedApp.firstRunAndSync(server, server.start(0));
    AppWidgetManager manager = AppWidgetManager.getInstance(status);
    shadowOf(manager).setAllowedToBindAppWidgets(true);
    assertTrue(manager.bindAppWidgetIdIfAllowed(8, new ComponentName(status, CalendarWidgetProvider.CalendarWidget2x2.class)));
    Robolectric.buildActivity(LotusWidget.InitialConfigActivity.class,
        new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8)).setup();
    shadowOf(Looper.getMainLooper()).idle();

    // The update runs in the widget account's thread group, on a thread with a looper.
    CalendarWidget.WidgetService service = Robolectric.buildService(CalendarWidget.WidgetService.class).create().get();
    Thread work = new Thread(new ThreadGroup(accounts.AccountsManager.INSTANCE.getWidgetUuid(8)), () -> {
      Looper.prepare();
      service.handleIntent(new Intent(status, CalendarWidget.WidgetService.class)
          .putExtra("callAction", "onUpdate").putExtra("callAppWidgetIds", new int[] {8}));
    });
    work.start();
    work.join(60_000);
    assertTrue(LaunchApp.visibleTexts(shadowOf(manager).getViewFor(8)).contains("Traveler"));

    // The host asks the list's factory for the rows, while the widget service runs, and shows them in its own context.
    RemoteViewsService views = Robolectric.buildService(CalendarWidgetRemoteViewsService.class).create().get();
    RemoteViewsService.RemoteViewsFactory factory = views.onGetViewFactory(
        new Intent(status, CalendarWidgetRemoteViewsService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8));
    factory.onDataSetChanged();
    View row = factory.getViewAt(0).apply(status.getApplicationContext(), new FrameLayout(status.getApplicationContext()));
    assertTrue(LaunchApp.visibleTexts(row).toString(), LaunchApp.visibleTexts(row).contains("Budget check"));
  }

  /**
   * The host places a Today widget (id 9) and opens its configure activity, which binds the account; the widget
   * service updates it; the host binds the list's RemoteViewsService and shows the first row in {@code host}.
   */
  public static View placeAndShowFirstRow(android.content.Context context, Activity host) throws InterruptedException {
    AppWidgetManager manager = AppWidgetManager.getInstance(context);
    shadowOf(manager).setAllowedToBindAppWidgets(true);
    assertTrue(manager.bindAppWidgetIdIfAllowed(9, new ComponentName(context, TodayWidget.TodayLotusWidget.class)));
    Robolectric.buildActivity(LotusWidget.InitialConfigActivity.class,
        new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9)).setup();
    shadowOf(Looper.getMainLooper()).idle();

    // The update reaches the widget service through its work queue, on a thread with a looper.
    TodayWidget.WidgetService service = Robolectric.buildService(TodayWidget.WidgetService.class).create().get();
    Thread work = new Thread(() -> {
      Looper.prepare();
      service.handleIntent(new Intent(context, TodayWidget.WidgetService.class)
          .putExtra("callAction", "onUpdate").putExtra("callAppWidgetIds", new int[] {9}));
    });
    work.start();
    work.join(60_000);

    RemoteViewsService views = Robolectric.buildService(TodayWidget.RemoteViewsService.class).create().get();
    RemoteViewsService.RemoteViewsFactory factory = views.onGetViewFactory(
        new Intent(context, TodayWidget.RemoteViewsService.class).putExtra("appWidgetId", 9));
    factory.onDataSetChanged();
    return factory.getViewAt(0).apply(host, new FrameLayout(host));
  }
}
