package com.pelrara.sync.traveler.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.traveler.ResourceIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventAnswerTest {
  private stubs.server.SyncServer server;

  @org.junit.After
  public void tearDown() throws Exception {
    if (server != null) server.stop();
    com.pelrara.sync.traveler.SyncedApp.reset();
    CalendarFixture.reset();
  }

  /** Answering an invitation "tentative" with a comment puts the reply, comment as body, in the outbox for sync. */
  @Test
  public void tentativeWithCommentIsPendedForSync() throws Exception {
    Activity event = openInvitation("RSVP=TRUE;");
    shadowOf(event).clickMenuItem(ResourceIds.menuTentative);
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    TextView prompt = dialog.findViewById(ResourceIds.resLowO8);
    assertTrue(prompt.getText().toString(), prompt.getText().toString().contains("Design review"));
    ((EditText) dialog.findViewById(ResourceIds.resL2)).setText("May be late");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertReplyPended(com.pelrara.sync.traveler.TravelerResourceIds.tentativeSubjectPrefix, "May be late");
  }

  /**
   * A meeting from the server that invites the user, opened from the agenda and answered Tentative in its view: the
   * comment is asked, and the next sync takes the reply, naming the user by mail address, to the organizer.
   */
  @Test
  public void tentativeFromEventViewReachesOrganizer() throws Exception {
    java.nio.file.Path data = com.pelrara.sync.traveler.SyncedApp.dataCopy();
    java.nio.file.Files.writeString(data.resolve("seed/jdoe/calendar.ics"), CalendarFixture.event("Budget talk", 1).replace("END:VEVENT",
        "ORGANIZER;CN=Richard Roe:mailto:richard.roe@example.com\r\nATTENDEE;CN=Richard Roe;ROLE=CHAIR:mailto:richard.roe@example.com\r\n"
        + "ATTENDEE;CN=Jane Doe;RSVP=TRUE;PARTSTAT=NEEDS-ACTION;ROLE=REQ-PARTICIPANT:mailto:jane.doe@example.com\r\nEND:VEVENT"));
    server = new stubs.server.SyncServer(data);
    Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
        "com.pelrara.sync.traveler.resources.AndroidContextProvider");
    com.pelrara.sync.traveler.SyncedApp.firstRunAndSync(server, server.start(0));
    shadowOf(CalendarFixture.context().getSystemService(android.app.admin.DevicePolicyManager.class)).setActiveAdmin( // as once the user activated it, else the launcher asks it first
        new android.content.ComponentName(CalendarFixture.context(), com.pelrara.sync.traveler.DeviceAdmin.class));
    Activity event = CalendarFixture.openRow(CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class)), "Budget talk");
    CalendarFixture.await(event, "Budget talk");
    assertTrue(shadowOf(event).clickMenuItem(ResourceIds.menuTentative));
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(ResourceIds.resL2)).setText("May be late");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    String reply = null;
    for (int i = 0; i < 600 && reply == null; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
      for (stubs.server.SyncMl.Record record : server.items("rroe", com.pelrara.sync.client.SyncManager.PIM_MAIL)) {
        if (record.data.contains("METHOD:REPLY")) reply = record.data.replace("\r\n ", "");
      }
    }
    assertTrue(String.valueOf(reply), reply != null && reply.contains("May be late")
        && reply.matches("(?s).*ATTENDEE;PARTSTAT=TENTATIVE:(?i:mailto):jane.doe@example.com\r\n.*"));
  }

  /** An invitation that asks no answer of the user (no RSVP) is answered at once, without the comment dialog. */
  @Test
  public void noRsvpAnswersWithoutDialog() throws Exception {
    Activity event = openInvitation("");
    shadowOf(event).clickMenuItem(ResourceIds.menuTentative);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(null, ShadowDialog.getLatestDialog());
    assertReplyPended(com.pelrara.sync.traveler.TravelerResourceIds.tentativeSubjectPrefix, "");
  }

  /** Declining an invitation goes through the decline dialog, which asks no comment: once confirmed, the event is taken out and the decline reply, with no body, waits in the outbox. */
  @Test
  public void declineTakesEventOutAndPendsReply() throws Exception {
    Activity event = openInvitation("RSVP=TRUE;");
    shadowOf(event).clickMenuItem(ResourceIds.menuDecline);
    shadowOf(Looper.getMainLooper()).idle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    for (int i = 0; i < 600 && !event.isFinishing(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(null, CalendarStore.instance(CalendarFixture.context()).retrieveItem(102, null));
    assertReplyPended(com.pelrara.sync.traveler.TravelerResourceIds.declinedSubjectPrefix, null);
  }

  /** The organizer's "Cancel meeting", confirmed: the meeting is taken out and the cancellation notice to its attendee waits in the outbox. */
  @Test
  public void cancelMeetingTakesEventOutAndPendsNotice() throws Exception {
    CalendarFixture.register();
    CalendarFixture.addEvent(103, CalendarFixture.event("Design review", 1).replace("END:VEVENT", "X-IBM-ORGANIZER-IS-OWNER:true\r\n"
        + "ORGANIZER;CN=me@example.com:mailto:me@example.com\r\nATTENDEE;CN=Kim Lo;ROLE=REQ-PARTICIPANT:mailto:kim@example.com\r\nEND:VEVENT"));
    Activity event = Robolectric.buildActivity(EventViewActivity.class, new Intent(CalendarFixture.context(), EventViewActivity.class)
        .putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", 103L)
        .putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", CalendarStore.instance(CalendarFixture.context()).retrieveItem(103, null).startTime)).setup().get();
    CalendarFixture.await(event, "Design review");
    assertTrue(shadowOf(event).clickMenuItem(ResourceIds.menuCancelMeeting));
    shadowOf(Looper.getMainLooper()).idle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    for (int i = 0; i < 600 && !event.isFinishing(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(null, CalendarStore.instance(CalendarFixture.context()).retrieveItem(103, null));
    EmailStore mail = EmailStore.instance();
    try (Cursor c = mail.getMailCursor(mail.getOutboxFolder(), new String[] {Email.ET_LUID, Email.ET_SUBJECT})) {
      assertTrue(c.moveToFirst());
      assertEquals("Design review", c.getString(1));
      Email notice = mail.getMailByLuid(c.getLong(0));
      assertTrue(notice.getTo(), notice.getTo().contains("kim@example.com"));
      assertTrue(notice.getCalendarData(), notice.getCalendarData().contains("METHOD:CANCEL"));
    }
  }

  /** The alarm changed from the event view: 15 minutes before the start, stored and pended for sync; the alarm picker opens on it. */
  @Test
  public void alarmChangedFromEventView() throws Exception {
    CalendarFixture.register();
    CalendarFixture.addEvent(101, CalendarFixture.event("Design review", 1));
    CalendarStore store = CalendarStore.instance(CalendarFixture.context());
    Activity event = Robolectric.buildActivity(EventViewActivity.class, new Intent(CalendarFixture.context(), EventViewActivity.class)
        .putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", 101L)
        .putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", store.retrieveItem(101, null).startTime)).setup().get();
    CalendarFixture.await(event, "Design review");
    AlertDialog picker = openAlarmPicker(event);
    int row = 4; // "15 minutes before"
    assertEquals("15 minutes before", picker.getListView().getItemAtPosition(row));
    picker.getListView().performItemClick(picker.getListView().getChildAt(row), row, row);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    for (int i = 0; i < 600 && (store.retrieveModifiedRecords().isEmpty() || store.retrieveItem(101, null).alarm.endTime != -900_000L); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(-900_000L, store.retrieveItem(101, null).alarm.endTime);
    assertEquals(101L, (long) store.retrieveModifiedRecords().get(0).first);
    assertEquals(row, openAlarmPicker(event).getListView().getCheckedItemPosition());
  }

  /** The alarm of a repeating event changed from its view asks which of its occurrences it is for; the view restored from its saved state asks again. */
  @Test
  public void recurringAlarmQuestionRestored() throws Exception {
    CalendarFixture.register();
    CalendarFixture.addEvent(103, CalendarFixture.event("Design review", 1).replace("END:VEVENT", "RRULE:FREQ=WEEKLY;COUNT=3\r\nEND:VEVENT"));
    Intent open = new Intent(CalendarFixture.context(), EventViewActivity.class)
        .putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", 103L)
        .putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", CalendarStore.instance(CalendarFixture.context()).retrieveItem(103, null).startTime);
    org.robolectric.android.controller.ActivityController<EventViewActivity> event = Robolectric.buildActivity(EventViewActivity.class, open).setup();
    CalendarFixture.await(event.get(), "Design review");
    AlertDialog picker = openAlarmPicker(event.get());
    picker.getListView().performItemClick(picker.getListView().getChildAt(4), 4, 4);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    android.os.Bundle state = new android.os.Bundle();
    event.pause().saveInstanceState(state).stop().destroy();
    Activity restored = Robolectric.buildActivity(EventViewActivity.class, open).setup(state).get();
    shadowOf(Looper.getMainLooper()).idle();
    assertSame(restored, ShadowDialog.getLatestDialog().getOwnerActivity());
    assertEquals(CalendarFixture.context().getString(com.pelrara.sync.traveler.TravelerResourceIds.recurringAlarmTitle),
        String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle()));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Forward on an event synced from the server opens Compose on "Fw: " and its subject; sent, the mail brings the event to its recipient. */
  @Test
  public void forwardedEventReachesRecipient() throws Exception {
    // the process start creates the manifest's providers; Robolectric leaves that to the test
    Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
        "com.pelrara.sync.traveler.resources.AndroidContextProvider");
    server = com.pelrara.sync.traveler.SyncedApp.serverWithEventInAnHour("Budget check");
    com.pelrara.sync.traveler.SyncedApp.firstRunAndSync(server, server.start(0));
    CalendarStore store = CalendarStore.instance(CalendarFixture.context());
    long syncId = store.retrieveAllRecords().get(0).first;
    Activity event = Robolectric.buildActivity(EventViewActivity.class, new Intent(CalendarFixture.context(), EventViewActivity.class)
        .putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", syncId)
        .putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", store.retrieveItem(syncId, null).startTime)).setup().get();
    CalendarFixture.await(event, "Budget check");
    assertTrue(shadowOf(event).clickMenuItem(ResourceIds.menuForward));
    Activity compose = Robolectric.buildActivity(com.pelrara.sync.traveler.mail.Compose.class, shadowOf(event).getNextStartedActivity()).setup().get();
    assertEquals("Fw: Budget check", ((EditText) compose.findViewById(com.pelrara.sync.traveler.R.id.edit_text_subject)).getText().toString());
    ((EditText) compose.findViewById(com.pelrara.sync.traveler.R.id.edit_text_to)).setText("richard.roe@example.com");
    compose.findViewById(com.pelrara.sync.traveler.R.id.send_button).performClick();
    String sent = null;
    for (int i = 0; i < 600 && sent == null; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
      for (stubs.server.SyncMl.Record record : server.items("rroe", com.pelrara.sync.client.SyncManager.PIM_MAIL)) {
        if (record.data.contains("Subject: Fw: Budget check")) sent = record.data;
      }
    }
    assertTrue(String.valueOf(sent), sent != null && sent.substring(sent.indexOf("\r\n\r\n")).contains("Budget check"));
  }

  private static AlertDialog openAlarmPicker(Activity event) {
    shadowOf(event).clickMenuItem(ResourceIds.menuSetAlarm);
    shadowOf(Looper.getMainLooper()).idle();
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  private static Activity openInvitation(String rsvp) throws Exception {
    CalendarFixture.register();
    app.prefs.EncryptedSharedPreferences.Companion.getInstance().edit().putString("devPmailAddressList", "me@example.com").commit(); // as the server's configuration gives it
    CalendarFixture.addEvent(102, CalendarFixture.event("Design review", 1).replace("END:VEVENT",
        "ORGANIZER;CN=Boss:mailto:boss@example.com\r\nATTENDEE;CN=me@example.com;" + rsvp + "PARTSTAT=NEEDS-ACTION:mailto:me@example.com\r\nEND:VEVENT"));
    Intent open = new Intent(CalendarFixture.context(), EventViewActivity.class)
        .putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", 102L)
        .putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", CalendarStore.instance(CalendarFixture.context()).retrieveItem(102, null).startTime);
    Activity event = Robolectric.buildActivity(EventViewActivity.class, open).setup().get();
    CalendarFixture.await(event, "Design review");
    return event;
  }

  /** The reply to "Design review", under the answer's subject prefix, waits in the outbox with the comment as its body. */
  private static void assertReplyPended(int subjectPrefix, String comment) {
    EmailStore mail = EmailStore.instance();
    try (Cursor c = mail.getMailCursor(mail.getOutboxFolder(), new String[] {Email.ET_LUID, Email.ET_SUBJECT})) {
      assertTrue(c.moveToFirst());
      assertEquals(CalendarFixture.context().getString(subjectPrefix) + ": Design review", c.getString(1));
      assertEquals(comment, mail.getMailByLuid(c.getLong(0)).getBody());
    }
  }
}
