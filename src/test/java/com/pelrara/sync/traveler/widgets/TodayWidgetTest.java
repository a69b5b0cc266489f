package com.pelrara.sync.traveler.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.pelrara.sync.traveler.LaunchApp;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.calendar.AgendaViewActivity;
import com.pelrara.sync.traveler.calendar.EventViewFragment;
import com.pelrara.sync.traveler.newwidgets.WidgetView;
import com.pelrara.sync.traveler.todo.AppUnderTest;
import com.pelrara.sync.traveler.SyncedApp;

import java.util.List;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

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
    assertTrue(LaunchApp.visibleTexts(row).toString(), LaunchApp.visibleTexts(row).containsAll(List.of("Budget check", "Needs action", "Waiting for")));
  }

  /**
   * A Today widget that the host places without opening its configuration (as a launcher restoring its screens does)
   * shows the fallback message; its tap opens the configuration for that widget.
   */
  @Test
  public void unconfiguredWidgetShowsItsFallback() throws Exception {
    server = new SyncServer();
    Activity status = LaunchApp.registerWith(server, server.start(0));
    AppWidgetManager manager = AppWidgetManager.getInstance(status);
    shadowOf(manager).setAllowedToBindAppWidgets(true);
    assertTrue(manager.bindAppWidgetIdIfAllowed(10, new ComponentName(status, TodayWidget.TodayLotusWidget.class)));
    runUpdate(status, TodayWidget.WidgetService.class, 10);
    View shown = shadowOf(manager).getViewFor(10);
    assertEquals(List.of("Tap to open the app"), LaunchApp.visibleTexts(shown));

    shown.findViewById(ResourceIds.fallbackText).performClick();
    Intent click;
    do click = shadowOf(status.getApplication()).getNextStartedService();
    while (!click.getComponent().getClassName().equals(TodayWidget.WidgetService.class.getName()));
    Robolectric.buildService(TodayWidget.WidgetService.class, click).create().startCommand(0, 1); // as the system starts it
    Intent configure = shadowOf(status.getApplication()).getNextStartedActivity();
    assertEquals(LotusWidget.InitialConfigActivity.class.getName(), configure.getComponent().getClassName());
    assertEquals(10, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
  }

  /** After a sync, a placed calendar widget (legacy RemoteViews) lists the meeting coming up. */
  @Test
  public void placedCalendarWidgetListsTheMeetingComingUp() throws Exception {
    server = SyncedApp.serverWithEventInAnHour("Budget check");
    Activity status = SyncedApp.firstRunAndSync(server, server.start(0));
    AppWidgetManager manager = placeCalendarWidget(status, 8);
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
   * With two meetings later today, the placed Today widget shows the next one under Coming up and counts the other; a
   * tap on the one coming up opens the calendar with it.
   */
  @Test
  @Config(qualifiers = "xlarge-land") // a tablet shows the opened meeting's details beside the agenda
  public void comingUpMeetingIsTappedAndTheOtherCounted() throws Exception {
    SyncedApp.sameDayFor(240); // both meetings start today
    server = SyncedApp.serverWithEvents(120_000L, "Budget check", "Design review");
    Activity status = SyncedApp.firstRunAndSync(server, server.start(0));
    placeTodayWidget(status);
    RemoteViews row = WidgetView.hostRow(Robolectric.buildService(TodayWidget.RemoteViewsService.class).create().get(),
        new Intent(status, TodayWidget.RemoteViewsService.class).putExtra("appWidgetId", 9), 0);
    AbsListView list = shadowOf(AppWidgetManager.getInstance(status)).getViewFor(9).findViewById(ResourceIds.todayList);
    List<String> texts = LaunchApp.visibleTexts(row.apply(status, list));
    assertTrue(texts.toString(), texts.contains("Budget check") && !texts.contains("Design review") && texts.contains("1 more meeting today"));

    WidgetView.tapRow(list, row, ResourceIds.comingUpRowLayout);
    assertShowsMeeting(shadowOf(status.getApplication()).getNextStartedActivity(), "Budget check");
  }

  /**
   * The placed calendar widget's list sets an alarm for the end of the meeting coming up, addressed to a receiver the
   * app registers, which hands the widget service its reset once the meeting is over.
   */
  @Test
  public void calendarWidgetSetsItsRefreshForTheMeetingsEnd() throws Exception {
    Calendar meeting = Calendar.getInstance(); // tomorrow at 10:00: a meeting past midnight has a piece for each day
    meeting.add(Calendar.DAY_OF_YEAR, 1);
    meeting.set(Calendar.HOUR_OF_DAY, 10);
    meeting.set(Calendar.MINUTE, 0);
    meeting.set(Calendar.SECOND, 0);
    meeting.set(Calendar.MILLISECOND, 0);
    server = SyncedApp.serverWithEvents(meeting.getTimeInMillis() - System.currentTimeMillis(), "Budget check"); // half an hour long
    Activity status = SyncedApp.firstRunAndSync(server, server.start(0));
    placeCalendarWidget(status, 8);
    Robolectric.buildService(CalendarWidgetRemoteViewsService.class).create().get().onGetViewFactory(
        new Intent(status, CalendarWidgetRemoteViewsService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8)).onDataSetChanged();

    ShadowAlarmManager.ScheduledAlarm reset = null;
    for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(status.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
      if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().hasExtra("callAppWidgetIds")) reset = alarm;
    }
    assertEquals(meeting.getTimeInMillis() + 30 * 60_000L, reset.triggerAtTime);
    Intent fired = shadowOf(reset.operation).getSavedIntent();
    assertEquals("onReset", fired.getStringExtra("callAction"));
    assertEquals(8, fired.getIntArrayExtra("callAppWidgetIds")[0]);
    assertEquals(1, status.getPackageManager().queryBroadcastReceivers(fired, 0).size());
  }

  /**
   * On a tablet, tapping the meeting on the placed calendar widget opens the calendar with that meeting's details
   * beside the agenda (a phone opens the agenda at the meeting).
   */
  @Test
  @Config(qualifiers = "xlarge-land") // the screen size CommonUtil.isTablet reads
  public void tappedCalendarRowOpensTheMeeting() throws Exception {
    server = SyncedApp.serverWithEventInAnHour("Budget check");
    Activity status = SyncedApp.firstRunAndSync(server, server.start(0));
    AppWidgetManager manager = placeCalendarWidget(status, 8);
    RemoteViews row = WidgetView.hostRow(Robolectric.buildService(CalendarWidgetRemoteViewsService.class).create().get(),
        new Intent(status, CalendarWidgetRemoteViewsService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8), 0);

    WidgetView.tapRow(shadowOf(manager).getViewFor(8).findViewById(ViewIds.calendarWidgetList), row);
    assertShowsMeeting(shadowOf(status.getApplication()).getNextStartedActivity(), "Budget check");
  }

  /**
   * The host places a calendar widget under {@code id} and opens its configure activity, which binds the account; the
   * update runs in the widget account's thread group, on a thread with a looper.
   */
  private static AppWidgetManager placeCalendarWidget(Activity status, int id) throws InterruptedException {
    AppWidgetManager manager = AppWidgetManager.getInstance(status);
    shadowOf(manager).setAllowedToBindAppWidgets(true);
    assertTrue(manager.bindAppWidgetIdIfAllowed(id, new ComponentName(status, CalendarWidgetProvider.CalendarWidget2x2.class)));
    Robolectric.buildActivity(LotusWidget.InitialConfigActivity.class,
        new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
    shadowOf(Looper.getMainLooper()).idle();

    // the list's factory looks for the widget service among the running services
    ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
    running.service = new ComponentName(status, CalendarWidget.WidgetService.class);
    shadowOf((ActivityManager) status.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
    runUpdate(status, CalendarWidget.WidgetService.class, id);
    return manager;
  }

  /**
   * Follows the calendar launcher started with {@code open} as the user does (a security reminder may come first) to the
   * agenda, under the what's-new page that opens over it once; waits for the meeting's details beside it.
   */
  public static void assertShowsMeeting(Intent open, String summary) throws Exception {
    // the process start creates the manifest's providers; Robolectric leaves that to the test
    Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
        "com.pelrara.sync.traveler.resources.AndroidContextProvider");
    LaunchApp.start(open, null, null, null);
    FragmentActivity agenda = null;
    for (Activity shown : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
      if (shown instanceof AgendaViewActivity) agenda = (FragmentActivity) shown;
    }
    assertNotNull(agenda);
    FragmentManager fragments = agenda.getSupportFragmentManager();
    AppUnderTest.await(() -> fragments.findFragmentById(ResourceIds.detailsFrame) instanceof EventViewFragment
        && LaunchApp.visibleTexts(fragments.findFragmentById(ResourceIds.detailsFrame).getView()).contains(summary));
    Fragment details = fragments.findFragmentById(ResourceIds.detailsFrame);
    assertTrue(String.valueOf(details), details instanceof EventViewFragment);
    assertTrue(LaunchApp.visibleTexts(details.getView()).contains(summary));
  }

  /**
   * The host places a Today widget (id 9) and opens its configure activity, which binds the account; the widget
   * service updates it; the host binds the list's RemoteViewsService and shows the first row in {@code host}.
   */
  public static View placeAndShowFirstRow(android.content.Context context, Activity host) throws InterruptedException {
    placeTodayWidget(context);
    RemoteViewsService views = Robolectric.buildService(TodayWidget.RemoteViewsService.class).create().get();
    RemoteViewsService.RemoteViewsFactory factory = views.onGetViewFactory(
        new Intent(context, TodayWidget.RemoteViewsService.class).putExtra("appWidgetId", 9));
    factory.onDataSetChanged();
    return factory.getViewAt(0).apply(host, new FrameLayout(host));
  }

  /** The host places a Today widget (id 9) and opens its configure activity, which binds the account; the widget service updates it. */
  private static void placeTodayWidget(Context context) throws InterruptedException {
    AppWidgetManager manager = AppWidgetManager.getInstance(context);
    shadowOf(manager).setAllowedToBindAppWidgets(true);
    assertTrue(manager.bindAppWidgetIdIfAllowed(9, new ComponentName(context, TodayWidget.TodayLotusWidget.class)));
    Robolectric.buildActivity(LotusWidget.InitialConfigActivity.class,
        new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9)).setup();
    shadowOf(Looper.getMainLooper()).idle();
    runUpdate(context, TodayWidget.WidgetService.class, 9);
  }

  /**
   * The provider's update of widget {@code id}, as its service's work queue runs it: in the widget account's thread
   * group, on a thread with a looper (Robolectric's host applies the widget's views on the updating thread).
   */
  static void runUpdate(Context context, Class<? extends LotusWidget.WidgetService> type, int id) throws InterruptedException {
    LotusWidget.WidgetService service = Robolectric.buildService(type).create().get();
    Thread work = new Thread(new ThreadGroup(accounts.AccountsManager.INSTANCE.getWidgetUuid(id)), () -> {
      Looper.prepare();
      service.handleIntent(new Intent(context, type).putExtra("callAction", "onUpdate").putExtra("callAppWidgetIds", new int[] {id}));
    });
    work.start();
    work.join(60_000);
  }
}
