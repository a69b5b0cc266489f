package com.pelrara.sync.traveler.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import org.robolectric.Robolectric;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarViewsTest {

  @org.junit.Rule
  public androidx.compose.ui.test.junit4.ComposeTestRule compose =
      androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt.createEmptyComposeRule(); // the go-to-date picker

  @org.junit.After
  public void tearDown() throws Exception {
    CalendarFixture.reset();
  }

  /** The calendar launcher opens the agenda, which lists an event that sync stored. */
  @Test
  public void launcherOpensAgendaWithSyncedEvent() throws Exception {
    CalendarFixture.register();
    assertTrue(CalendarFixture.addEvent(101, CalendarFixture.event("Design review", 1)));
    Activity screen = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    assertEquals(AgendaViewActivity.class, screen.getClass());
    assertTrue(CalendarFixture.texts(screen), CalendarFixture.texts(screen).contains("Design review"));
  }

  /** The default view from the settings picks the screen the launcher opens. */
  @Test
  public void defaultViewPrefPicksDayWeekOrMonth() throws Exception {
    CalendarFixture.register();
    CalendarFixture.addEvent(101, CalendarFixture.event("Design review", 0));
    Class<?>[] screens = {DayViewActivity.class, WeekViewActivity.class, MonthViewActivity.class};
    Activity screen = null;
    for (int view = 1; view <= 3; view++) {
      app.prefs.EncryptedSharedPreferences.Companion.getInstance().edit().putInt("calendar.defaultView", view).commit();
      screen = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
      assertEquals(screens[view - 1], screen.getClass());
    }
    assertTrue(CalendarFixture.texts(screen).contains("Design review"));
  }

  /** A user opens the month view on a phone held upright, then leaves it: it closes without a crash. */
  @Test
  public void leavingMonthViewClosesIt() throws Exception {
    CalendarFixture.register();
    app.prefs.EncryptedSharedPreferences.Companion.getInstance().edit().putInt("calendar.defaultView", 3).commit();
    Intent open = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class)).getIntent();
    org.robolectric.android.controller.ActivityController<MonthViewActivity> month = Robolectric.buildActivity(MonthViewActivity.class, open).setup();
    shadowOf(Looper.getMainLooper()).idle();
    month.get().finish();
    month.pause().stop().destroy();
    assertTrue(month.get().isDestroyed());
  }

  /** Opening an agenda row shows the event's details. */
  @Test
  public void agendaRowOpensEvent() throws Exception {
    CalendarFixture.register();
    CalendarFixture.addEvent(101, CalendarFixture.event("Design review", 1));
    Activity agenda = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    ListView list = agenda.findViewById(android.R.id.list);
    int child = list.getChildCount() - 1;
    int row = list.getFirstVisiblePosition() + child;
    list.performItemClick(list.getChildAt(child), row, list.getItemIdAtPosition(row));
    shadowOf(Looper.getMainLooper()).idle();
    Intent open = shadowOf(agenda).getNextStartedActivity();
    assertEquals(EventViewActivity.class.getName(), open.getComponent().getClassName());
    Activity event = Robolectric.buildActivity(EventViewActivity.class, open).setup().get();
    assertTrue(CalendarFixture.await(event, "Design review").contains("10:00 AM - 11:00 AM"));
  }

  /** A timed event tapped in the day view's hour grid, and an all-day one in its all-day row, each open their own details. */
  @Test
  public void dayGridEventOpensItsDetails() throws Exception {
    CalendarFixture.register();
    CalendarFixture.addEvent(101, CalendarFixture.event("Design review", 0));
    CalendarFixture.addEvent(102, CalendarFixture.event("Offsite", 0).replaceAll("(DTSTART|DTEND):(\\d{8})T1.0000Z", "$1;VALUE=DATE:$2")
        .replaceAll("(DTEND;VALUE=DATE:)(\\d{8})", "$1" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(System.currentTimeMillis() + 86_400_000L))));
    app.prefs.EncryptedSharedPreferences.Companion.getInstance().edit().putInt("calendar.defaultView", 1).commit();
    Activity day = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    CalendarFixture.await(day, "Offsite");
    for (String summary : new String[] {"Design review", "Offsite"}) {
      gridEvent(day.getWindow().getDecorView(), summary).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      Activity event = Robolectric.buildActivity(EventViewActivity.class, shadowOf(day).getNextStartedActivity()).setup().get();
      assertTrue(CalendarFixture.await(event, summary).contains(summary));
    }
  }

  private static android.view.View gridEvent(android.view.View view, String summary) {
    for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
      android.view.View found = gridEvent(((android.view.ViewGroup) view).getChildAt(i), summary);
      if (found != null) return found;
    }
    return view instanceof CalendarGridView.EventTextView && ((CalendarGridView.EventTextView) view).getText().toString().contains(summary) ? view : null;
  }

  /** An event that overlaps another opens from the agenda; its view lists the other one as a conflict. */
  @Test
  public void eventViewListsOverlappingEvent() throws Exception {
    CalendarFixture.register();
    CalendarFixture.addEvent(101, CalendarFixture.event("Design review", 1));
    CalendarFixture.addEvent(102, CalendarFixture.event("Budget talk", 1).replace("T110000Z", "T103000Z"));
    Activity event = CalendarFixture.openRow(CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class)), "Design review");
    String shown = CalendarFixture.await(event, "Budget talk");
    assertTrue(shown, shown.contains("Design review") && shown.contains("Budget talk"));
  }

  /** The day, week and month views get each entry's own type: a single appointment is read as an appointment. */
  @Test
  public void viewsReadASingleEntrysOwnType() throws Exception {
    CalendarFixture.register();
    CalendarFixture.addEvent(101, CalendarFixture.event("Dentist", 1).replace("SUMMARY:", "X-IBM-EVENTTYPE:APPOINTMENT\r\nSUMMARY:"));
    long now = System.currentTimeMillis();
    try (android.database.Cursor rows = com.pelrara.sync.client.CalendarStore.instance(CalendarFixture.context())
        .retrieveMultipleDayCursor(now, now + 3 * 86_400_000L, false)) {
      assertTrue(rows.moveToFirst());
      assertEquals(com.pelrara.sync.client.CalendarEvent.EventType.Appointment.getIndex(),
          rows.getInt(com.pelrara.sync.client.CalendarStoreDbQueries.CALVIEW_INDEX_EVENTTYPE));
    }
  }

  /** With the calendar turned off by policy, the launcher shows the disabled screen. */
  @Test
  public void calendarDisabledByPolicy() throws Exception {
    CalendarFixture.register();
    app.prefs.EncryptedSharedPreferences.Companion.getInstance().edit().putBoolean("calendar.enable", false).commit();
    Activity screen = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    Intent next = shadowOf(screen).getNextStartedActivity();
    assertEquals(DisabledCalendarActivity.class.getName(), next.getComponent().getClassName());
    Activity disabled = Robolectric.buildActivity(DisabledCalendarActivity.class, next).setup().get();
    assertTrue(CalendarFixture.texts(disabled).startsWith("Calendar is not available."));
  }

  /** Deleting from the event view, once confirmed, takes the event out and leaves the delete for sync. */
  @Test
  public void eventViewDeleteIsPendedForSync() throws Exception {
    CalendarFixture.register();
    CalendarFixture.addEvent(101, CalendarFixture.event("Design review", 1));
    com.pelrara.sync.client.CalendarEvent stored = com.pelrara.sync.client.CalendarStore.instance(CalendarFixture.context()).retrieveItem(101, null);
    Intent open = new Intent(CalendarFixture.context(), EventViewActivity.class)
        .putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", 101L)
        .putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", stored.startTime);
    Activity event = Robolectric.buildActivity(EventViewActivity.class, open).setup().get();
    CalendarFixture.await(event, "Design review");
    shadowOf(event).clickMenuItem(com.pelrara.sync.traveler.ResourceIds.menuDelete);
    shadowOf(Looper.getMainLooper()).idle();
    android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    for (int i = 0; i < 600 && !event.isFinishing(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    com.pelrara.sync.client.CalendarStore store = com.pelrara.sync.client.CalendarStore.instance(CalendarFixture.context());
    assertTrue(event.isFinishing());
    assertEquals(null, store.retrieveItem(101, null));
    assertEquals(101L, (long) store.retrieveModifiedRecords().get(0).first);
  }

  /** The widget's "tomorrow" link opens the last-used view at the start of tomorrow. */
  @Test
  public void widgetTomorrowOpensLastViewAtTomorrow() throws Exception {
    com.pelrara.sync.traveler.SyncedApp.sameDayFor(60); // the app's tomorrow and the test's are one day
    CalendarFixture.register();
    app.prefs.EncryptedSharedPreferences.Companion.getInstance().edit().putInt("calendar.lastViewUsed", 3).commit();
    Activity screen = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class)
        .putExtra("extraId", "launchCalendarTomorrow"));
    assertEquals(MonthViewActivity.class, screen.getClass());
    java.util.Calendar tomorrow = java.util.Calendar.getInstance();
    tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
    java.util.Calendar shown = java.util.Calendar.getInstance();
    shown.setTimeInMillis(screen.getIntent().getLongExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", 0));
    assertEquals(tomorrow.get(java.util.Calendar.DAY_OF_YEAR), shown.get(java.util.Calendar.DAY_OF_YEAR));
  }

  /** The agenda's search lists the events whose subject holds the typed text, and only those. */
  @Test
  public void agendaSearchListsMatchingEvents() throws Exception {
    CalendarFixture.register();
    CalendarFixture.addEvent(101, CalendarFixture.event("Design review", 1));
    CalendarFixture.addEvent(102, CalendarFixture.event("Budget talk", 2));
    Activity agenda = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    assertTrue(shadowOf(agenda).clickMenuItem(com.pelrara.sync.traveler.ResourceIds.menuSearch));
    shadowOf(Looper.getMainLooper()).idle();
    ((android.widget.EditText) agenda.findViewById(com.pelrara.sync.traveler.ResourceIds.searchText)).setText("Budget");
    for (int i = 0; i < 600 && CalendarFixture.texts(agenda).contains("Design review"); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }
    String shown = CalendarFixture.await(agenda, "Budget talk");
    assertTrue(shown, shown.contains("Budget talk") && !shown.contains("Design review"));
  }

  /** Go to date from the month view's menu: the day picked in the date picker shows, with its event. */
  @Test
  public void goToDateShowsPickedDay() throws Exception {
    com.pelrara.sync.traveler.SyncedApp.sameDayFor(120); // Go to date counts its two months from the day the view opens on
    CalendarFixture.register();
    java.util.Calendar day = dayInTwoMonthsWith("Budget talk");
    app.prefs.EncryptedSharedPreferences.Companion.getInstance().edit().putInt("calendar.defaultView", 3).commit();
    Activity month = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    goToDate(month, day);
    String date = new java.text.SimpleDateFormat("MMMM d, yyyy", java.util.Locale.US).format(day.getTime());
    String shown = CalendarFixture.await(month, date + "|Budget talk");
    assertTrue(shown, shown.contains(date + "|Budget talk"));
  }

  /** Day shows today with its event and Week this week's, each in its own grid (not a month's); Go to date moves the day view to the picked day. */
  @Test
  public void dayAndWeekShowTheirDaysAndGoToDateMovesDay() throws Exception {
    com.pelrara.sync.traveler.SyncedApp.sameDayFor(120); // Go to date counts its two months from the day the view opens on
    CalendarFixture.register();
    CalendarFixture.addEvent(101, CalendarFixture.event("Design review", 0));
    java.util.Calendar day = dayInTwoMonthsWith("Budget talk");
    app.prefs.EncryptedSharedPreferences.Companion.getInstance().edit().putInt("calendar.defaultView", 2).commit();
    Activity week = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    assertTrue(((WeekViewActivity) week).getCurrentPage() instanceof WeekViewFragment);
    assertTrue(CalendarFixture.texts(week), CalendarFixture.await(week, "Design review").contains("Design review"));
    app.prefs.EncryptedSharedPreferences.Companion.getInstance().edit().putInt("calendar.defaultView", 1).commit();
    Activity today = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    String shown = CalendarFixture.await(today, "Design review");
    assertTrue(shown, shown.contains(new java.text.SimpleDateFormat("EEEE, MMMM d", java.util.Locale.US).format(new java.util.Date()) + "|Design review"));
    goToDate(today, day);
    String label = (com.pelrara.android.common.DateUtils.isCurrentYear(day) ? new java.text.SimpleDateFormat("EEEE, MMMM d", java.util.Locale.US)
        : new java.text.SimpleDateFormat("EEE, MMM d, yyyy", java.util.Locale.US)).format(day.getTime()); // the title of a day in another year is shorter
    shown = CalendarFixture.await(today, "Budget talk");
    assertTrue(shown, shown.startsWith("Traveler|" + label + "|") && shown.contains("Budget talk"));
  }

  /** The 20th two months on (past the pages the pagers keep built beside the shown one), with an event stored on it. */
  private static java.util.Calendar dayInTwoMonthsWith(String summary) {
    java.util.Calendar day = java.util.Calendar.getInstance();
    day.add(java.util.Calendar.MONTH, 2);
    day.set(java.util.Calendar.DAY_OF_MONTH, 20);
    CalendarFixture.addEvent(102, CalendarFixture.event(summary, (int) Math.round((day.getTimeInMillis() - System.currentTimeMillis()) / 86_400_000.0)));
    return day;
  }

  /** Picks the day two months on with the screen's Go to date and hands the picker's answer back. */
  private void goToDate(Activity screen, java.util.Calendar day) {
    assertTrue(shadowOf(screen).clickMenuItem(com.pelrara.sync.traveler.ResourceIds.menuGoToDate));
    Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
    try (androidx.test.core.app.ActivityScenario<Activity> picker = androidx.test.core.app.ActivityScenario.launchActivityForResult(pick)) {
      for (int i = 0; i < 2; i++) {
        androidx.compose.ui.test.ActionsKt.performClick(
            androidx.compose.ui.test.FindersKt.onNodeWithContentDescription(compose, "Change to next month", false, false, false));
      }
      androidx.compose.ui.test.ActionsKt.performClick(androidx.compose.ui.test.FindersKt.onNodeWithText(compose,
          new java.text.SimpleDateFormat("EEEE, MMMM d, yyyy", java.util.Locale.US).format(day.getTime()), false, false, false));
      androidx.compose.ui.test.ActionsKt.performClick(androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "OK", false, false, false));
      shadowOf(screen).receiveResult(pick, picker.getResult().getResultCode(), picker.getResult().getResultData());
    }
  }

  /** With to-dos shown in the calendar, the agenda lists a to-do under its due day. */
  @Test
  public void agendaListsTodoOnItsDueDay() throws Exception {
    CalendarFixture.register();
    app.prefs.EncryptedSharedPreferences.Companion.getInstance().edit()
        .putBoolean("tasks.enable", true).putBoolean("todo.showInCalendar", true).commit();
    String due = CalendarFixture.event("x", 2).replaceAll("(?s).*DTSTART:(\\d{8}).*", "$1");
    com.pelrara.sync.traveler.todo.AppUnderTest.syncTodo(201, "UID:t1\r\nSUMMARY:Send slides\r\nDUE;VALUE=DATE:" + due + "\r\n");
    Activity agenda = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    String shown = CalendarFixture.await(agenda, "Send slides");
    assertTrue(shown, shown.contains("Send slides"));
  }

  /** An all-day event from one day of a month to the same day of the next shows both dates. */
  @Test
  public void allDayEventOverAMonthShowsItsLastDay() throws Exception {
    java.text.DateFormat dates = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, java.util.Locale.US);
    long start = java.time.Instant.parse("2026-01-05T00:00:00Z").toEpochMilli();
    long end = java.time.Instant.parse("2026-02-06T00:00:00Z").toEpochMilli(); // all-day end: the midnight after Feb 5
    String shown = CalendarUtilities.buildTimeSequence(CalendarFixture.context(), start, end, true,
        java.text.DateFormat.getTimeInstance(), dates).toString();
    assertEquals("Jan 5, 2026 - Feb 5, 2026 (all day)", shown);
  }

  /** A fresh agenda cursor walked with moveToNext gives each row once and stops at the end. */
  @Test
  public void dayHeaderCursorWalksEveryRow() {
    android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[] {"start", "end"});
    rows.addRow(new Object[] {1L, 2L});
    rows.addRow(new Object[] {3L, 4L});
    DayHeaderCursor cursor = new DayHeaderCursor(rows, true);
    java.util.List<Long> starts = new java.util.ArrayList<>();
    while (cursor.moveToNext()) {
      starts.add(cursor.getLong(0));
    }
    assertEquals(java.util.List.of(1L, 3L), starts);
  }
}
