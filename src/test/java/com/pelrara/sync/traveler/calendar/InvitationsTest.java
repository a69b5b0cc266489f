package com.pelrara.sync.traveler.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import com.pelrara.sync.traveler.android.common.DrawerAdapter;
import com.pelrara.sync.traveler.android.common.DrawerItem;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvitationsTest {

  private stubs.server.SyncServer server;

  @After
  public void tearDown() throws Exception {
    if (server != null) server.stop();
    CalendarFixture.reset();
    com.pelrara.sync.traveler.SyncedApp.reset();
  }

  /** The drawer's Invitations item opens the invitations the store holds; tapping one opens its notice, which shows it. */
  @Test
  public void invitationsListOpensInvitation() throws Exception {
    CalendarFixture.register();
    CalendarFixture.addEvent(103, CalendarFixture.event("Budget talk", 2).replace("VERSION:2.0", "VERSION:2.0\r\nMETHOD:REQUEST")
        .replace("END:VEVENT", "X-IBM-NOTICETYPE:INVITATION\r\nX-IBM-STATUSTYPE:NEEDS-ACTION\r\nORGANIZER:mailto:boss@example.com\r\nEND:VEVENT"));
    Activity agenda = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    ListView drawer = findDrawer(agenda.getWindow().getDecorView());
    for (int i = 0; i < drawer.getCount(); i++) {
      Object item = drawer.getItemAtPosition(i);
      if (item instanceof DrawerItem && "Invitations".equals(((DrawerItem) item).getLabel())) {
        drawer.performItemClick(null, i, 0);
      }
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    Intent open = shadowOf(agenda).getNextStartedActivity();
    assertEquals(CalendarInboxActivity.class.getName(), open.getComponent().getClassName());
    Activity inbox = Robolectric.buildActivity(CalendarInboxActivity.class, open).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ListView list = inbox.findViewById(android.R.id.list);
    assertEquals(1, list.getCount());

    list.performItemClick(list.getChildAt(0), 0, 0);
    Intent notice = shadowOf(inbox).getNextStartedActivity();
    assertEquals(NoticeViewActivity.class.getName(), notice.getComponent().getClassName());
    assertEquals(103L, notice.getLongExtra("com.pelrara.sync.traveler.calendar.extra.syncId", 0));
    Activity shown = Robolectric.buildActivity(NoticeViewActivity.class, notice).setup().get();
    String texts = CalendarFixture.await(shown, "Budget talk");
    assertTrue(texts, texts.contains("Budget talk"));
  }

  /** The calendar screen's header counts the one invitation; a tap on the count opens the invitations list and that invitation's notice over it. */
  @Test
  public void headerCountOpensTheInvitation() throws Exception {
    CalendarFixture.register();
    CalendarFixture.addEvent(103, CalendarFixture.event("Budget talk", 2).replace("VERSION:2.0", "VERSION:2.0\r\nMETHOD:REQUEST")
        .replace("END:VEVENT", "X-IBM-NOTICETYPE:INVITATION\r\nX-IBM-STATUSTYPE:NEEDS-ACTION\r\nORGANIZER:mailto:boss@example.com\r\nEND:VEVENT"));
    Activity agenda = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    android.widget.TextView count = agenda.findViewById(com.pelrara.sync.traveler.ResourceIds.headerSecondaryText);
    assertEquals("1", count.getText().toString());
    count.performClick();
    Activity sequence = Robolectric.buildActivity(com.pelrara.sync.traveler.android.launch.LaunchSequenceActivity.class,
        shadowOf(agenda).getNextStartedActivity()).setup().get();
    Intent notice = shadowOf(sequence).getNextStartedActivity(); // the last started, over the list
    assertEquals(NoticeViewActivity.class.getName(), notice.getComponent().getClassName());
    assertEquals(CalendarInboxActivity.class.getName(), shadowOf(sequence).getNextStartedActivity().getComponent().getClassName());
    String texts = CalendarFixture.await(Robolectric.buildActivity(NoticeViewActivity.class, notice).setup().get(), "Budget talk");
    assertTrue(texts, texts.contains("Budget talk"));
  }

  /** An invitation synced from the server, accepted on its notice screen: the next sync takes the reply, naming the user by mail address, to the organizer. */
  @Test
  public void acceptOnNoticeScreenReachesOrganizer() throws Exception {
    server = new stubs.server.SyncServer();
    String ics = CalendarFixture.event("Budget talk", 2).replace("VERSION:2.0", "VERSION:2.0\r\nMETHOD:REQUEST").replace("END:VEVENT",
        "RELATED-TO:budget-talk\r\nX-IBM-NOTICETYPE:INVITATION\r\nX-IBM-STATUSTYPE:NEEDS-ACTION\r\nORGANIZER;CN=Richard Roe:mailto:richard.roe@example.com\r\n"
        + "ATTENDEE;RSVP=TRUE;PARTSTAT=NEEDS-ACTION:mailto:jane.doe@example.com\r\nEND:VEVENT");
    server.putNotice("jdoe", ics, "From: Richard Roe <richard.roe@example.com>\r\nTo: Jane Doe <jane.doe@example.com>\r\nSubject: Invitation: Budget talk\r\n"
        + "Date: Mon, 14 Dec 2026 09:15:00 +0000\r\nMIME-Version: 1.0\r\nContent-Type: multipart/alternative; boundary=b1\r\n\r\n--b1\r\n"
        + "Content-Type: text/plain; charset=utf-8\r\n\r\nPlease come.\r\n--b1\r\nContent-Type: text/calendar; method=REQUEST\r\n\r\n" + ics + "--b1--\r\n");
    com.pelrara.sync.traveler.SyncedApp.firstRunAndSync(server, server.start(0));
    Activity inbox = Robolectric.buildActivity(CalendarInboxActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ListView list = inbox.findViewById(android.R.id.list);
    list.performItemClick(list.getChildAt(0), 0, 0);
    Activity notice = Robolectric.buildActivity(NoticeViewActivity.class, shadowOf(inbox).getNextStartedActivity()).setup().get();
    CalendarFixture.await(notice, "Budget talk");
    assertTrue(shadowOf(notice).clickMenuItem(com.pelrara.sync.traveler.ResourceIds.menuAccept));
    shadowOf(Looper.getMainLooper()).idle();
    ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    String reply = null;
    for (int i = 0; i < 600 && reply == null; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
      for (stubs.server.SyncMl.Record record : server.items("rroe", com.pelrara.sync.client.SyncManager.PIM_MAIL)) {
        if (record.data.contains("METHOD:REPLY")) reply = record.data;
      }
    }
    assertTrue(String.valueOf(reply), reply != null && reply.replace("\r\n ", "").contains("ATTENDEE;PARTSTAT=ACCEPTED:MAILTO:jane.doe@example.com")
        && reply.contains("Budget talk"));
  }

  private static ListView findDrawer(android.view.View view) {
    if (view instanceof ListView && ((ListView) view).getAdapter() instanceof android.widget.HeaderViewListAdapter
        && ((android.widget.HeaderViewListAdapter) ((ListView) view).getAdapter()).getWrappedAdapter() instanceof DrawerAdapter) {
      return (ListView) view;
    }
    if (view instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
        ListView found = findDrawer(((android.view.ViewGroup) view).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }
}
