package com.pelrara.sync.traveler.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.test.core.app.ActivityScenario;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.ResourceIds;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventEditorTest {

  @Rule
  public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

  private stubs.server.SyncServer server;

  @org.junit.Before
  public void dropLateState() throws Exception {
    com.pelrara.sync.client.StoreTestSupport.reset(); // what the last test's late background work set up after its tear-down
  }

  @After
  public void tearDown() throws Exception {
    if (server != null) server.stop();
    com.pelrara.sync.client.StoreTestSupport.awaitController();
    com.pelrara.sync.traveler.android.service.Controller.resetSyncState(); // the next test's first sync awaits its own state
    CalendarFixture.reset();
    com.pelrara.sync.traveler.SyncedApp.reset();
    app.calendar.FeatureToggle.instance.setEnabled(MATERIAL3, true);
    app.calendar.FeatureToggle.instance.setEnabled("Updated Event Editor", true);
  }

  private static final String MATERIAL3 = "Material3 Time Selection in Event Editor";

  /** The agenda's new-event item opens the editor the feature toggle picks; it shows its title field. */
  @Test
  public void newEventOpensEditor() throws Exception {
    CalendarFixture.register();
    Activity agenda = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    shadowOf(agenda).clickMenuItem(ResourceIds.menuNewEvent);
    Intent open = shadowOf(agenda).getNextStartedActivity();
    assertEquals(EventEditorComposableActivity.class.getName(), open.getComponent().getClassName());
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(open)) {
      androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Title", false, false, false).assertExists(null);
    }
  }

  /** A new event, its subject, category and description typed into the editor's fields and saved from its toolbar, lands in the calendar store, pended for sync. */
  @Test
  public void newEventSavedAndPended() throws Exception {
    CalendarFixture.register();
    Activity agenda = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    shadowOf(agenda).clickMenuItem(ResourceIds.menuNewEvent);
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(shadowOf(agenda).getNextStartedActivity())) {
      androidx.compose.ui.test.TextActionsKt.performTextInput(
          androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Subject", false, false, false), "Planning");
      androidx.compose.ui.test.TextActionsKt.performTextInput(
          androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Category", false, false, false), "Budget");
      androidx.compose.ui.test.TextActionsKt.performTextInput(
          androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Description", false, false, false), "Q1 numbers");
      save();
    }
    CalendarStore store = CalendarStore.instance(CalendarFixture.context());
    long syncId = store.retrieveModifiedRecords().get(0).first;
    assertEquals("Planning", store.retrieveItem(syncId, null).subject);
    assertEquals("Budget", store.retrieveItem(syncId, null).categories);
    assertEquals("Q1 numbers", store.retrieveItem(syncId, null).description);
  }

  /** The editor's close button asks to discard the typed changes; Discard closes the editor, cancelled, and stores nothing. */
  @Test
  public void closeButtonAsksThenDiscards() throws Exception {
    CalendarFixture.register();
    Activity agenda = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    shadowOf(agenda).clickMenuItem(ResourceIds.menuNewEvent);
    try (ActivityScenario<Activity> editor = ActivityScenario.launchActivityForResult(shadowOf(agenda).getNextStartedActivity())) {
      androidx.compose.ui.test.TextActionsKt.performTextInput(
          androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Subject", false, false, false), "Planning");
      androidx.compose.ui.test.ActionsKt.performClick(
          androidx.compose.ui.test.FindersKt.onNodeWithContentDescription(compose, "Close", false, false, false));
      androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Discard your changes?", false, false, false).assertExists(null);
      androidx.compose.ui.test.ActionsKt.performClick(androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Discard", false, false, false));
      compose.waitForIdle();
      shadowOf(android.os.Looper.getMainLooper()).idle();
      assertEquals(Activity.RESULT_CANCELED, editor.getResult().getResultCode());
    }
    assertEquals(0, CalendarStore.instance(CalendarFixture.context()).retrieveModifiedRecords().size());
  }

  /**
   * A synced event edited from its view (the agenda's row, the view's Edit, a new subject, Save), in the editor and then in
   * the classic one: the sync takes each change to the server, the view shows it, and no screen says it was changed elsewhere.
   */
  @Test
  public void editedFromItsViewReachesServer() throws Exception {
    java.nio.file.Path data = com.pelrara.sync.traveler.SyncedApp.dataCopy();
    java.nio.file.Files.writeString(data.resolve("seed/jdoe/calendar.ics"), CalendarFixture.event("Design review", 1));
    server = new stubs.server.SyncServer(data);
    newEventAfterSync(server, server.start(0));
    shadowOf(CalendarFixture.context().getSystemService(android.app.admin.DevicePolicyManager.class)).setActiveAdmin( // as once the user activated it, else the launcher asks it first
        new android.content.ComponentName(CalendarFixture.context(), com.pelrara.sync.traveler.DeviceAdmin.class));
    Activity event = CalendarFixture.openRow(CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class)), "Design review");
    CalendarFixture.await(event, "Design review");
    shadowOf(event).clickMenuItem(ResourceIds.menuEdit);
    Intent edit = shadowOf(event).getNextStartedActivityForResult().intent;
    try (ActivityScenario<Activity> editor = ActivityScenario.launchActivityForResult(edit)) {
      androidx.compose.ui.test.TextActionsKt.performTextReplacement(
          androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Subject", false, false, false), "Design review, moved");
      save();
      shadowOf(event).receiveResult(edit, editor.getResult().getResultCode(), editor.getResult().getResultData());
    }
    org.junit.Assert.assertNotNull(awaitOnServer("SUMMARY:Design review\\, moved"));
    String shown = CalendarFixture.await(event, "Design review, moved");
    org.junit.Assert.assertTrue(shown, shown.contains("Design review, moved"));
    app.calendar.FeatureToggle.instance.setEnabled("Updated Event Editor", false); // the view's Edit opens the classic editor
    shadowOf(event).clickMenuItem(ResourceIds.menuEdit);
    edit = shadowOf(event).getNextStartedActivityForResult().intent;
    Activity classic = org.robolectric.Robolectric.buildActivity(EventEditorActivity.class, edit).setup().get();
    java.util.ArrayList<android.view.View> subject = new java.util.ArrayList<>();
    classic.getWindow().getDecorView().findViewsWithText(subject, "Design review, moved", android.view.View.FIND_VIEWS_WITH_TEXT);
    ((android.widget.EditText) subject.get(0)).setText("Design review, at 11");
    shadowOf(classic).clickMenuItem(R.id.save_changes);
    org.junit.Assert.assertNotNull(awaitOnServer("SUMMARY:Design review\\, at 11"));
    for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
      String said = String.join("|", com.pelrara.sync.traveler.LaunchApp.visibleTexts(dialog.getWindow().getDecorView()));
      org.junit.Assert.assertFalse(said, dialog.isShowing() && said.contains("changed elsewhere"));
    }
    shadowOf(event).receiveResult(edit, shadowOf(classic).getResultCode(), shadowOf(classic).getResultIntent());
    shown = CalendarFixture.await(event, "Design review, at 11");
    org.junit.Assert.assertTrue(shown, shown.contains("Design review, at 11"));
  }

  /** A synced event opened for editing from its view: the Subject, Location, Start, End and Repeats fields show its values on screen. */
  @Test
  public void editorFieldsShowTheEventsValues() throws Exception {
    CalendarFixture.register();
    CalendarFixture.addEvent(101, CalendarFixture.event("Design review", 1).replace("END:VEVENT", "LOCATION:Room 4\r\nEND:VEVENT"));
    Activity event = CalendarFixture.openRow(CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class)), "Design review");
    CalendarFixture.await(event, "Design review");
    shadowOf(event).clickMenuItem(ResourceIds.menuEdit);
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(shadowOf(event).getNextStartedActivityForResult().intent)) {
      android.graphics.Bitmap screen = drawn(editor);
      for (String field : new String[] {"Subject", "Location", "Start", "End", "Repeats"}) {
        androidx.compose.ui.geometry.Rect bounds = androidx.compose.ui.test.FindersKt.onNodeWithText(compose, field, false, false, false)
            .fetchSemanticsNode(null).getBoundsInWindow();
        // below the field's label and above its underline, where its value is written
        int ink = ink(screen, bounds, (bounds.getTop() + bounds.getBottom()) / 2, bounds.getBottom() - bounds.getHeight() / 8);
        org.junit.Assert.assertTrue(field + " shows no value", ink > 40);
      }
    }
  }

  /** A meeting's attendee typed into Required attendees becomes a chip whose label, the address, is drawn beside its avatar, with its remove icon; the top bar's Close and Save stand out from the bar, also with the content scrolled under it. */
  @Test
  public void attendeeChipShowsItsLabel() throws Exception {
    CalendarFixture.register();
    Activity agenda = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    shadowOf(agenda).clickMenuItem(ResourceIds.menuNewEvent);
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(shadowOf(agenda).getNextStartedActivity())) {
      pick("Event type", "Meeting");
      androidx.compose.ui.test.TextActionsKt.performTextInput(androidx.compose.ui.test.FindersKt.onNodeWithContentDescription(
          compose, "editFieldRequired attendees", false, false, false), "ann.lee@example.com,");
      compose.waitForIdle();
      androidx.compose.ui.test.SemanticsNodeInteraction chip =
          androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "ann.lee@example.com", false, false, true);
      androidx.compose.ui.test.ActionsKt.performScrollTo(chip);
      androidx.compose.ui.geometry.Rect label = chip.fetchSemanticsNode(null).getBoundsInWindow();
      android.graphics.Bitmap screen = drawn(editor);
      org.junit.Assert.assertTrue("the chip's label is not drawn", ink(screen, label, label.getTop(), label.getBottom()) > 40);
      for (String icon : new String[] {"Remove", "Close", "Save"}) {
        androidx.compose.ui.geometry.Rect bounds = androidx.compose.ui.test.FindersKt.onNodeWithContentDescription(
            compose, icon, false, false, false).fetchSemanticsNode(null).getBoundsInWindow();
        org.junit.Assert.assertTrue(icon + " does not stand out from what is behind it", standingOut(screen, bounds) > 20);
      }
    }
  }

  /** The pixels in the bounds whose colour differs clearly from the one at their corner, what is behind them. */
  private static int standingOut(android.graphics.Bitmap screen, androidx.compose.ui.geometry.Rect bounds) {
    int behind = screen.getPixel((int) bounds.getLeft(), (int) bounds.getTop()), standing = 0;
    for (int y = (int) bounds.getTop(); y < (int) bounds.getBottom(); y++) {
      for (int x = (int) bounds.getLeft(); x < (int) bounds.getRight(); x++) {
        int pixel = screen.getPixel(x, y);
        if (Math.abs(android.graphics.Color.red(pixel) - android.graphics.Color.red(behind)) + Math.abs(android.graphics.Color.green(pixel)
            - android.graphics.Color.green(behind)) + Math.abs(android.graphics.Color.blue(pixel) - android.graphics.Color.blue(behind)) > 150) standing++;
      }
    }
    return standing;
  }

  /** The editor's screen, drawn. */
  private static android.graphics.Bitmap drawn(ActivityScenario<Activity> editor) {
    android.graphics.Bitmap[] screen = new android.graphics.Bitmap[1];
    editor.onActivity(activity -> {
      android.view.View root = activity.getWindow().getDecorView();
      screen[0] = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
      root.draw(new android.graphics.Canvas(screen[0]));
    });
    return screen[0];
  }

  /** The dark pixels of the screen between the two heights, across the bounds. */
  private static int ink(android.graphics.Bitmap screen, androidx.compose.ui.geometry.Rect bounds, float top, float bottom) {
    int ink = 0;
    for (int y = (int) top; y < (int) bottom; y++) {
      for (int x = (int) bounds.getLeft(); x < (int) bounds.getRight(); x++) {
        int pixel = screen.getPixel(x, y);
        if (android.graphics.Color.red(pixel) + android.graphics.Color.green(pixel) + android.graphics.Color.blue(pixel) < 3 * 180) ink++;
      }
    }
    return ink;
  }

  /** The alarm and availability dropdowns: 15 minutes before, shown as free, saved with the event. */
  @Test
  public void alarmAndAvailabilityPickedAndSaved() throws Exception {
    CalendarFixture.register();
    Activity agenda = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    shadowOf(agenda).clickMenuItem(ResourceIds.menuNewEvent);
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(shadowOf(agenda).getNextStartedActivity())) {
      pick("Alarm", "15 minutes before");
      pick("Availability", "Free");
      save();
    }
    CalendarStore store = CalendarStore.instance(CalendarFixture.context());
    CalendarEvent saved = store.retrieveItem(store.retrieveModifiedRecords().get(0).first, null);
    assertEquals(-900_000L, saved.alarm.endTime);
    assertEquals("TRANSPARENT", saved.transparency);
  }

  private void pick(String field, String item) {
    androidx.compose.ui.test.ActionsKt.performClick(
        androidx.compose.ui.test.ActionsKt.performScrollTo(androidx.compose.ui.test.FindersKt.onNodeWithTag(compose, field, false)));
    androidx.compose.ui.test.ActionsKt.performClick(androidx.compose.ui.test.FindersKt.onNodeWithText(compose, item, false, false, false));
    compose.waitForIdle();
  }

  /** A new event's start moved with the editor's Start picker: saved with that start, and the sync takes it to the server. */
  @Test
  public void startTimePickedReachesServer() throws Exception {
    app.calendar.FeatureToggle.instance.setEnabled(MATERIAL3, false); // the classic date and time picker
    server = new stubs.server.SyncServer();
    Intent open = newEventAfterSync(server);
    java.util.Calendar start = java.util.Calendar.getInstance();
    start.add(java.util.Calendar.DATE, 2);
    start.set(start.get(java.util.Calendar.YEAR), start.get(java.util.Calendar.MONTH), start.get(java.util.Calendar.DATE), 15, 30, 0);
    start.set(java.util.Calendar.MILLISECOND, 0);
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(open)) {
      androidx.compose.ui.test.TextActionsKt.performTextInput(
          androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Subject", false, false, false), "Planning");
      androidx.compose.ui.test.ActionsKt.performClick(androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Start", false, false, false));
      compose.waitForIdle();
      shadowOf(android.os.Looper.getMainLooper()).idle();
      editor.onActivity(activity -> {
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment)
            ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("StartsField");
        ((android.widget.DatePicker) picker.getDialog().findViewById(ResourceIds.datePicker)).updateDate(
            start.get(java.util.Calendar.YEAR), start.get(java.util.Calendar.MONTH), start.get(java.util.Calendar.DATE));
        android.widget.TimePicker time = picker.getDialog().findViewById(ResourceIds.timePicker);
        time.setHour(15);
        time.setMinute(30);
        ((android.app.AlertDialog) picker.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
      });
      compose.waitForIdle();
      save();
    }
    String synced = awaitOnServer("SUMMARY:Planning");
    java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss");
    utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
    org.junit.Assert.assertTrue(String.valueOf(synced), synced != null && synced.contains("DTSTART:" + utc.format(start.getTime())));
  }

  /** With the Material 3 time selection (on by default): a start date typed in its date picker and a time in its time picker, saved with the event. */
  @Test
  public void material3StartPickedAndSaved() throws Exception {
    CalendarFixture.register();
    Activity agenda = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    shadowOf(agenda).clickMenuItem(ResourceIds.menuNewEvent);
    java.util.Calendar start = java.util.Calendar.getInstance();
    start.add(java.util.Calendar.DATE, 2);
    start.set(start.get(java.util.Calendar.YEAR), start.get(java.util.Calendar.MONTH), start.get(java.util.Calendar.DATE), 15, 30, 0);
    start.set(java.util.Calendar.MILLISECOND, 0);
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(shadowOf(agenda).getNextStartedActivity())) {
      androidx.compose.ui.test.ActionsKt.performClick(androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Start", false, false, false));
      androidx.compose.ui.test.ActionsKt.performClick(
          androidx.compose.ui.test.FindersKt.onNodeWithContentDescription(compose, "Switch to text input mode", false, false, false));
      androidx.compose.ui.test.TextActionsKt.performTextReplacement(
          androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Date", false, false, false), new java.text.SimpleDateFormat("MMddyyyy").format(start.getTime()));
      androidx.compose.ui.test.ActionsKt.performClick(androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "OK", false, false, false));
      compose.waitForIdle();
      String time = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT)
          .format(EventEditorComposableActivity.sharedViewModel.getStartTimeState().getValue().getTime());
      androidx.compose.ui.test.ActionsKt.performClick(androidx.compose.ui.test.FindersKt.onNodeWithText(compose, time, false, false, false));
      androidx.compose.ui.test.ActionsKt.performClick(androidx.compose.ui.test.FindersKt.onNodeWithContentDescription(compose, "keyboardIcon", false, false, false));
      androidx.compose.ui.test.TextActionsKt.performTextReplacement(
          androidx.compose.ui.test.FindersKt.onNodeWithContentDescription(compose, "for hour", true, false, false), "3");
      androidx.compose.ui.test.TextActionsKt.performTextReplacement(
          androidx.compose.ui.test.FindersKt.onNodeWithContentDescription(compose, "for minutes", true, false, false), "30");
      androidx.compose.ui.test.ActionsKt.performClick(androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "PM", false, false, false));
      androidx.compose.ui.test.ActionsKt.performClick(androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "OK", false, false, false));
      compose.waitForIdle();
      save();
    }
    CalendarStore store = CalendarStore.instance(CalendarFixture.context());
    assertEquals(start.getTimeInMillis(), store.retrieveItem(store.retrieveModifiedRecords().get(0).first, null).startTime);
  }

  /** With the Material 3 time selection: an end day before the start's is not taken by the End date picker. */
  @Test
  public void material3EndBeforeStartRefused() throws Exception {
    CalendarFixture.register();
    Activity agenda = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    shadowOf(agenda).clickMenuItem(ResourceIds.menuNewEvent);
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(shadowOf(agenda).getNextStartedActivity())) {
      long end = EventEditorComposableActivity.sharedViewModel.getDurationOptions().getValue().getTimeInMillis();
      java.util.Calendar before = (java.util.Calendar) EventEditorComposableActivity.sharedViewModel.getStartTimeState().getValue().clone();
      before.add(java.util.Calendar.DATE, -1);
      androidx.compose.ui.test.ActionsKt.performClick(androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "End", false, false, false));
      androidx.compose.ui.test.ActionsKt.performClick(
          androidx.compose.ui.test.FindersKt.onNodeWithContentDescription(compose, "Switch to text input mode", false, false, false));
      androidx.compose.ui.test.TextActionsKt.performTextReplacement(
          androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Date", false, false, false), new java.text.SimpleDateFormat("MMddyyyy").format(before.getTime()));
      androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Date not allowed", true, false, false).assertExists(null);
      androidx.compose.ui.test.ActionsKt.performClick(androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "OK", false, false, false));
      compose.waitForIdle();
      assertEquals(end, EventEditorComposableActivity.sharedViewModel.getDurationOptions().getValue().getTimeInMillis());
    }
  }

  /** A new event set to repeat weekly until a day three weeks on (typed in the Until picker) goes to the server with that rule. */
  @Test
  public void weeklyRecurrenceReachesServer() throws Exception {
    server = new stubs.server.SyncServer();
    String until;
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(newEventAfterSync(server))) {
      androidx.compose.ui.test.TextActionsKt.performTextInput(
          androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Subject", false, false, false), "Planning");
      pick("Repeats", "Weekly");
      java.util.Calendar end = (java.util.Calendar) EventEditorComposableActivity.sharedViewModel.getStartTimeState().getValue().clone();
      end.add(java.util.Calendar.DATE, 21);
      androidx.compose.ui.test.ActionsKt.performClick(
          androidx.compose.ui.test.ActionsKt.performScrollTo(androidx.compose.ui.test.FindersKt.onNodeWithTag(compose, "Until", true)));
      androidx.compose.ui.test.ActionsKt.performClick(
          androidx.compose.ui.test.FindersKt.onNodeWithContentDescription(compose, "Switch to text input mode", false, false, false));
      androidx.compose.ui.test.TextActionsKt.performTextReplacement(
          androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Date", false, false, false), new java.text.SimpleDateFormat("MMddyyyy").format(end.getTime()));
      androidx.compose.ui.test.ActionsKt.performClick(androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "OK", false, false, false));
      compose.waitForIdle();
      java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyyMMdd");
      utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
      until = utc.format(end.getTime());
      save();
    }
    String synced = String.valueOf(awaitOnServer("SUMMARY:Planning")).replace("\r\n ", "");
    org.junit.Assert.assertTrue(synced, synced.contains("RRULE:FREQ=WEEKLY;UNTIL=" + until));
  }

  /** An end picked before the start: the End picker says so and will not take it. */
  @Test
  public void endBeforeStartRefusedByPicker() throws Exception {
    app.calendar.FeatureToggle.instance.setEnabled(MATERIAL3, false); // the classic date and time picker
    CalendarFixture.register();
    Activity agenda = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    shadowOf(agenda).clickMenuItem(ResourceIds.menuNewEvent);
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(shadowOf(agenda).getNextStartedActivity())) {
      androidx.compose.ui.test.ActionsKt.performClick(androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "End", false, false, false));
      compose.waitForIdle();
      shadowOf(android.os.Looper.getMainLooper()).idle();
      editor.onActivity(activity -> {
        android.app.AlertDialog picker = (android.app.AlertDialog) ((androidx.fragment.app.DialogFragment) ((androidx.fragment.app.FragmentActivity) activity)
            .getSupportFragmentManager().findFragmentByTag("EndsField")).getDialog();
        android.widget.DatePicker date = picker.findViewById(ResourceIds.datePicker);
        java.util.Calendar before = java.util.Calendar.getInstance();
        before.set(date.getYear(), date.getMonth(), date.getDayOfMonth());
        before.add(java.util.Calendar.DATE, -1);
        date.updateDate(before.get(java.util.Calendar.YEAR), before.get(java.util.Calendar.MONTH), before.get(java.util.Calendar.DATE));
        android.widget.TextView message = picker.findViewById(ResourceIds.pickerMessage);
        assertEquals(android.view.View.VISIBLE, message.getVisibility());
        assertEquals("The end date must be after the start date", message.getText().toString());
        assertEquals(false, picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).isEnabled());
      });
    }
  }

  /** A new event saved with no title is kept without a subject, and the agenda lists it as "(No subject)". */
  @Test
  public void emptyTitleShowsAsNoSubject() throws Exception {
    CalendarFixture.register();
    Activity agenda = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    shadowOf(agenda).clickMenuItem(ResourceIds.menuNewEvent);
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(shadowOf(agenda).getNextStartedActivity())) {
      save();
    }
    CalendarStore store = CalendarStore.instance(CalendarFixture.context());
    assertEquals(null, store.retrieveItem(store.retrieveModifiedRecords().get(0).first, null).subject);
    String shown = CalendarFixture.await(CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class)), "(No subject)");
    org.junit.Assert.assertTrue(shown, shown.contains("(No subject)"));
  }

  /** A new reminder: picked as the event type, it has no end field and is saved as a reminder. */
  @Test
  public void eventTypePickedAndSaved() throws Exception {
    CalendarFixture.register();
    Activity agenda = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    shadowOf(agenda).clickMenuItem(ResourceIds.menuNewEvent);
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(shadowOf(agenda).getNextStartedActivity())) {
      pick("Event type", "Reminder");
      androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "End", false, false, false).assertDoesNotExist();
      save();
    }
    CalendarStore store = CalendarStore.instance(CalendarFixture.context());
    CalendarEvent saved = store.retrieveItem(store.retrieveModifiedRecords().get(0).first, null);
    assertEquals(CalendarEvent.EventType.Reminder, saved.getEventType());
  }

  /** A new meeting's required attendee, typed in its field, goes to the server with the meeting, organized by the user's mail address, its start and end in UTC. */
  @Test
  public void requiredAttendeeReachesServer() throws Exception {
    server = new stubs.server.SyncServer();
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(newEventAfterSync(server))) {
      pick("Event type", "Meeting");
      androidx.compose.ui.test.TextActionsKt.performTextInput(
          androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Subject", false, false, false), "Planning");
      androidx.compose.ui.test.TextActionsKt.performTextInput(androidx.compose.ui.test.FindersKt.onNodeWithContentDescription(
          compose, "editFieldRequired attendees", false, false, false), "ann.lee@example.com,");
      save();
    }
    String synced = String.valueOf(awaitOnServer("SUMMARY:Planning")).replace("\r\n ", "");
    org.junit.Assert.assertTrue(synced, synced.matches("(?s).*ATTENDEE[^\\n]*ROLE=REQ-PARTICIPANT[^\\n]*ann.lee@example.com.*"));
    org.junit.Assert.assertTrue(synced, synced.matches("(?s).*\nORGANIZER:(?i:mailto):jane.doe@example.com\r\n.*")
        && synced.matches("(?s).*\nDTSTART:\\d{8}T\\d{6}Z\r\n.*") && synced.matches("(?s).*\nDTEND:\\d{8}T\\d{6}Z\r\n.*"));
  }

  /** With online meetings synced, one of the user's meetings picked in the editor goes to the server with the event. */
  @Test
  public void onlineMeetingPickedReachesServer() throws Exception {
    java.nio.file.Path data = com.pelrara.sync.traveler.SyncedApp.dataCopy();
    java.nio.file.Path profile = data.resolve("profile.xml"), calendar = data.resolve("seed/jdoe/calendar.ics");
    java.nio.file.Files.writeString(profile, java.nio.file.Files.readString(profile)
        .replace("tsCalendarSyncOnlineMeetings'><text>0", "tsCalendarSyncOnlineMeetings'><text>1"));
    java.nio.file.Files.writeString(calendar, "BEGIN:VCALENDAR\nVERSION:2.0\nBEGIN:VEVENT\nUID:meeting-room\nX-IBM-FORM:STMeeting\n"
        + "X-IBM-OLMEETING-TYPE:1\nX-IBM-OLMEETING-NAME:Weekly room\nX-IBM-OLMEETING-URL:https://meet.example.com/room/42\n"
        + "END:VEVENT\nEND:VCALENDAR\n", java.nio.file.StandardOpenOption.APPEND);
    server = new stubs.server.SyncServer(data);
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(newEventAfterSync(server))) {
      androidx.compose.ui.test.TextActionsKt.performTextInput(
          androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Subject", false, false, false), "Planning");
      pick("Online meeting", "Weekly room");
      save();
    }
    org.junit.Assert.assertTrue(awaitOnServer("SUMMARY:Planning").contains("X-IBM-OLMEETING-URL:https://meet.example.com/room/42"));
  }

  /** A new event's location, typed in the editor's Location field, is saved with it and goes to the server. */
  @Test
  public void locationTypedIsSavedAndReachesServer() throws Exception {
    server = new stubs.server.SyncServer();
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(newEventAfterSync(server))) {
      androidx.compose.ui.test.TextActionsKt.performTextInput(
          androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Subject", false, false, false), "Planning");
      androidx.compose.ui.test.TextActionsKt.performTextInput(
          androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Location", false, false, false), "Room 4");
      save();
    }
    org.junit.Assert.assertTrue(String.valueOf(awaitOnServer("SUMMARY:Planning")).contains("LOCATION:Room 4"));
    CalendarStore store = CalendarStore.instance(CalendarFixture.context());
    String location = null;
    for (var record : store.retrieveAllRecords()) {
      CalendarEvent event = store.retrieveItem(record.first, null);
      if (event != null && "Planning".equals(event.subject)) location = event.location;
    }
    assertEquals("Room 4", location);
  }

  /** One occurrence of a weekly event from the server, edited: Save asks this occurrence or all, and "This occurrence only" changes only that one at the server. */
  @Test
  public void oneOccurrenceEditedReachesServerAlone() throws Exception {
    server = new stubs.server.SyncServer();
    int port = server.start(0);
    java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", java.util.Locale.US);
    utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
    long hour = 3_600_000L, second = ((System.currentTimeMillis() / (24 * hour) + 1) * 24 + 10) * hour + 7 * 24 * hour;
    server.put("jdoe", com.pelrara.sync.client.SyncManager.PIM_CALENDAR, "text/calendar", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:weekly-1\r\n"
        + "SUMMARY:Budget planning\r\nDTSTART:" + utc.format(second - 7 * 24 * hour) + "\r\nDTEND:" + utc.format(second - 6 * 24 * hour - 23 * hour)
        + "\r\nRRULE:FREQ=WEEKLY;COUNT=3\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
    newEventAfterSync(server, port);
    CalendarStore store = CalendarStore.instance(CalendarFixture.context());
    long syncId = 0;
    for (var record : store.retrieveAllRecords()) {
      if ("Budget planning".equals(store.retrieveItem(record.first, null).subject)) syncId = record.first;
    }
    Intent open = new Intent(CalendarFixture.context(), EventEditorComposableActivity.class)
        .putExtra("com.pelrara.sync.traveler.eventEditor.action", Intent.ACTION_EDIT)
        .putExtra("com.pelrara.sync.traveler.calendar.extra.Id", store.retrieveItem(syncId, second).getId())
        .putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", syncId)
        .putExtra("com.pelrara.sync.traveler.eventEditor.eventEditor.", second);
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(open)) {
      EventEditorComposableActivity.sharedViewModel.getTitleState().setValue("Budget review");
      save();
      androidx.compose.ui.test.ActionsKt.performClick(androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "This occurrence only", false, false, false));
      compose.waitForIdle();
    }
    String synced = String.valueOf(awaitOnServer("SUMMARY:Budget review"));
    org.junit.Assert.assertTrue(synced, synced.contains("RECURRENCE-ID:" + utc.format(second)) && synced.contains("SUMMARY:Budget planning\r\n"));
  }

  /** An edited meeting with an attendee: Save asks a comment for the attendees, and the notice of the change waits in the outbox with it as its body. */
  @Test
  public void editedMeetingAsksCommentForNotice() throws Exception {
    CalendarFixture.register();
    CalendarFixture.addEvent(102, CalendarFixture.event("Design review", 1).replace("END:VEVENT",
        "X-IBM-EVENTTYPE:MEETING\r\nORGANIZER:mailto:jdoe@example.com\r\nATTENDEE;ROLE=REQ-PARTICIPANT:mailto:ann.lee@example.com\r\nEND:VEVENT"));
    CalendarEvent stored = CalendarStore.instance(CalendarFixture.context()).retrieveItem(102, null);
    Intent open = new Intent(CalendarFixture.context(), EventEditorComposableActivity.class)
        .putExtra("com.pelrara.sync.traveler.eventEditor.action", Intent.ACTION_EDIT)
        .putExtra("com.pelrara.sync.traveler.calendar.extra.Id", stored.getId())
        .putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", 102L)
        .putExtra("com.pelrara.sync.traveler.eventEditor.eventEditor.", stored.startTime);
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(open)) {
      EventEditorComposableActivity.sharedViewModel.getLocationField().setValue("Room 5");
      save();
      androidx.compose.ui.test.TextActionsKt.performTextInput(androidx.compose.ui.test.FindersKt.onNodeWithTag(compose, "user input field", false), "Now in room 5");
      androidx.compose.ui.test.ActionsKt.performClick(androidx.compose.ui.test.FindersKt.onNodeWithText(compose, "Save", false, false, false));
      compose.waitForIdle();
    }
    com.pelrara.sync.client.EmailStore mail = com.pelrara.sync.client.EmailStore.instance();
    try (android.database.Cursor c = mail.getMailCursor(mail.getOutboxFolder(), new String[] {com.pelrara.sync.client.Email.ET_LUID})) {
      org.junit.Assert.assertTrue(c.moveToFirst());
      assertEquals("Now in room 5", mail.getMailByLuid(c.getLong(0)).getBody());
    }
  }

  /** With the server's external-domain check on, a new meeting with an attendee outside the company's domains opens the verification screen, and is saved only once that is confirmed. */
  @Test
  public void externalAttendeeVerifiedBeforeSave() throws Exception {
    CalendarFixture.register();
    new com.pelrara.sync.traveler.android.common.Configuration(new com.pelrara.sync.traveler.android.common.ConnectionSettings()).processXMLToDevice(
        "<profiledocument name='devprofile'><item name='tsServerVer'><text>12.0.2.0</text></item><item name='devPuserName'><text>Jane Doe</text></item>"
        + "<item name='devPExternalDomain'><text>1</text></item>"
        + "<item name='devPExternalDomainExclude'><textlist><text>example.com</text></textlist></item></profiledocument>");
    Activity agenda = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    shadowOf(agenda).clickMenuItem(ResourceIds.menuNewEvent);
    CalendarStore store = CalendarStore.instance(CalendarFixture.context());
    try (ActivityScenario<Activity> editor = ActivityScenario.launch(shadowOf(agenda).getNextStartedActivity())) {
      pick("Event type", "Meeting");
      androidx.compose.ui.test.TextActionsKt.performTextInput(androidx.compose.ui.test.FindersKt.onNodeWithContentDescription(
          compose, "editFieldRequired attendees", false, false, false), "kai@outside.org,");
      save();
      assertEquals(0, store.retrieveModifiedRecords().size());
      editor.onActivity(activity -> {
        Intent verify = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(com.pelrara.sync.traveler.ExternalRecipientVerificationActivity.class.getName(), verify.getComponent().getClassName());
        shadowOf(activity).receiveResult(verify, Activity.RESULT_OK, new Intent().putExtra("verify_all", true));
      });
      compose.waitForIdle();
    }
    org.junit.Assert.assertTrue(store.retrieveItem(store.retrieveModifiedRecords().get(0).first, null).getAttendees().containsEmail("kai@outside.org"));
  }

  /** The classic editor (what the calendar opens with the updated editor off): a required attendee picked from the directory's type-ahead is saved with the meeting, whose invitation reaches the attendee organized by the user's mail address. */
  @Test
  public void classicEditorPicksAttendeeFromDirectory() throws Exception {
    server = new stubs.server.SyncServer();
    Intent open = newEventAfterSync(server).setClass(CalendarFixture.context(), EventEditorActivity.class);
    Activity editor = org.robolectric.Robolectric.buildActivity(EventEditorActivity.class, open).setup().get();
    java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
    editor.getWindow().getDecorView().findViewsWithText(found, "Required", android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
    android.widget.AutoCompleteTextView required = (android.widget.AutoCompleteTextView) found.get(0);
    required.requestFocus();
    required.setSelection(0);
    required.getText().insert(0, "richa"); // typed at the cursor; a remote lookup takes four letters or more
    int row = -1;
    for (int i = 0; i < 600 && row < 0; i++) {
      Thread.sleep(100);
      shadowOf(android.os.Looper.getMainLooper()).idle();
      for (int j = 0; j < required.getAdapter().getCount() && row < 0; j++) {
        if (String.valueOf(required.getAdapter().getItem(j) instanceof android.database.Cursor
            ? ((android.database.Cursor) required.getAdapter().getItem(j)).getString(4) : "").contains("richard.roe@example.com")) row = j;
      }
    }
    required.showDropDown(); // the suggestions list: a tap on the directory's row
    shadowOf(android.os.Looper.getMainLooper()).idle();
    for (android.view.View window : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(editor.getWindowManager())).getViews()) {
      if (window instanceof android.view.ViewGroup) {
        android.widget.ListView list = findList((android.view.ViewGroup) window);
        if (list != null) list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
      }
    }
    shadowOf(editor).clickMenuItem(R.id.save_changes);
    String notice = null; // the invitation the sync the save requests takes to the attendee's inbox
    for (int i = 0; i < 600 && notice == null; i++) {
      Thread.sleep(100);
      shadowOf(android.os.Looper.getMainLooper()).idle();
      for (stubs.server.SyncMl.Record record : server.items("rroe", com.pelrara.sync.client.SyncManager.PIM_MAIL)) {
        if (record.data.contains("METHOD:REQUEST")) notice = record.data.replace("\r\n ", "");
      }
    }
    org.junit.Assert.assertTrue(required.getText() + "\n" + notice, notice != null
        && notice.matches("(?s).*\nATTENDEE[^\n]*ROLE=REQ-PARTICIPANT[^\n]*:MAILTO:richard.roe@example.com\r\n.*")
        && notice.contains("\nORGANIZER:MAILTO:jane.doe@example.com\r\n"));
  }

  /** The classic editor, as the agenda's new-event item opens it with the updated editor off, names its fields, and holds no unnamed choices. */
  @Test
  public void classicEditorLabelsItsFields() throws Exception {
    app.calendar.FeatureToggle.instance.setEnabled("Updated Event Editor", false);
    CalendarFixture.register();
    Activity agenda = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    shadowOf(agenda).clickMenuItem(ResourceIds.menuNewEvent);
    Activity editor = org.robolectric.Robolectric.buildActivity(EventEditorActivity.class, shadowOf(agenda).getNextStartedActivity()).setup().get();
    String shown = CalendarFixture.texts(editor);
    org.junit.Assert.assertTrue(shown, shown.startsWith("Traveler|New event|Meeting|Subject|Location|Start|") && shown.contains("|End|"));
    assertEquals(null, editor.findViewById(ResourceIds.scopeDefaultOption)); // the save scope's choice is its dialog's
  }

  private static android.widget.ListView findList(android.view.ViewGroup group) {
    for (int i = 0; i < group.getChildCount(); i++) {
      android.view.View child = group.getChildAt(i);
      if (child instanceof android.widget.ListView) return (android.widget.ListView) child;
      if (child instanceof android.view.ViewGroup && findList((android.view.ViewGroup) child) != null) return findList((android.view.ViewGroup) child);
    }
    return null;
  }

  /** First run and a sync against the server, then the editor as the calendar's new-event item opens it (for today). */
  private Intent newEventAfterSync(stubs.server.SyncServer server) throws Exception {
    return newEventAfterSync(server, server.start(0));
  }

  private Intent newEventAfterSync(stubs.server.SyncServer server, int port) throws Exception {
    com.pelrara.sync.traveler.SyncedApp.firstRunAndSync(server, port);
    org.robolectric.Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
        "com.pelrara.sync.traveler.resources.AndroidContextProvider");
    return new Intent(CalendarFixture.context(), EventEditorComposableActivity.class)
        .putExtra("com.pelrara.sync.traveler.eventEditor.eventEditor.", System.currentTimeMillis());
  }

  /** The server's calendar record holding the text, once the sync has taken it there (null if none came). */
  private String awaitOnServer(String text) throws InterruptedException {
    for (int i = 0; i < 600; i++) {
      for (stubs.server.SyncMl.Record record : server.items("jdoe", com.pelrara.sync.client.SyncManager.PIM_CALENDAR)) {
        if (record.data.contains(text)) return record.data;
      }
      Thread.sleep(100);
      shadowOf(android.os.Looper.getMainLooper()).idle();
    }
    return null;
  }

  private void save() {
    androidx.compose.ui.test.SemanticsNodeInteraction button =
        androidx.compose.ui.test.FindersKt.onNodeWithContentDescription(compose, "Save", false, false, false);
    androidx.compose.ui.test.ActionsKt.performClick(button);
    compose.waitForIdle();
    shadowOf(android.os.Looper.getMainLooper()).idle();
  }
}
