package com.pelrara.sync.traveler.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import androidx.test.core.app.ApplicationProvider;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.StoreTestSupport;
import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.traveler.LaunchApp;
import com.pelrara.sync.traveler.LotusMail;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.calendar.EventViewActivity;
import com.pelrara.sync.traveler.widgets.TodayWidgetTest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The text helpers as the mail view, the event view and the Today widget use them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntegrationTest {
  private final Context context = ApplicationProvider.getApplicationContext();

  @After
  public void reset() throws Exception {
    CalendarStore.instance(context).release();
    MailData.reset();
    StoreTestSupport.reset();
  }

  /** Live text: a shown mail's phone number, web address and mail address become links; a tapped web link opens the browser. */
  @Test
  public void shownMailLinksItsText() throws Exception {
    MailData.register();
    MailData.mail(121, EmailStore.instance().queryFolderIdByRole("Inbox"), "Kim Lo <kim@example.com>", "Contacts",
        "Call 617-555-0123, see www.example.com or write to bob@example.com");
    WebView body = MailData.shownBody(MailData.open(MailData.follow(LotusMail.class, null), "Contacts"));
    String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
    assertTrue(html, html.contains("href='tel:617-555-0123'>617-555-0123</a>")
        && html.contains("href='http://www.example.com'>www.example.com</a>")
        && html.contains("href='mailto:bob%40example.com'>bob@example.com</a>"));
    installBrowserFor("http://www.example.com");
    shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "http://www.example.com");
    Intent browse = shadowOf((android.app.Application) context).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browse.getAction());
    assertEquals("http://www.example.com", browse.getDataString());
  }

  /** Live text leaves a link's own text alone: a number after a bold word inside the sender's link gets no link of its own. */
  @Test
  public void shownMailLeavesTextInsideALinkAfterBold() throws Exception {
    MailData.register();
    MailData.mail(123, EmailStore.instance().queryFolderIdByRole("Inbox"), "Kim Lo <kim@example.com>", "Team page",
        (CharSequence) ("Content-Type: text/html; charset=utf-8\r\nContent-Transfer-Encoding: 7bit\r\n\r\n"
            + "<html><body><a href=\"https://www.example.com/team\">Call <b>me</b> at 617-555-0123</a></body></html>\r\n"));
    String html = shadowOf(MailData.shownBody(MailData.open(MailData.follow(LotusMail.class, null), "Team page"))).getLastLoadDataWithBaseURL().data;
    assertTrue(html, html.contains("<b>me</b> at 617-555-0123</a>") && !html.contains("tel:"));
  }

  /** A meeting's dial-in number and passcode in its location give the Today widget a dial string; its tap places the call. */
  @Test
  public void todayWidgetDialsNumberWithPasscode() throws Exception {
    MailData.register();
    long start = System.currentTimeMillis() + 120_000L; // in two minutes: today, unless run in the last two minutes of the day
    addEvent(301, start, "SUMMARY:Budget call\r\nLOCATION:617-555-0123 ext 4455\r\n");
    shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.CALL_PHONE);
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    View row = TodayWidgetTest.placeAndShowFirstRow(context, host);
    assertTrue(LaunchApp.visibleTexts(row).toString(), LaunchApp.visibleTexts(row).contains("617-555-0123;4455#"));
    row.findViewById(ResourceIds.comingUpRowLocationLink).performClick();
    Intent call = shadowOf((android.app.Application) context).getNextStartedActivity();
    assertEquals(Intent.ACTION_CALL, call.getAction());
    assertEquals("tel:617-555-0123;4455%23", call.getDataString());
  }

  /** A dial-in number written with its area code in parentheses, then its passcode: the Today widget dials both. */
  @Test
  public void todayWidgetDialsParenthesizedNumberWithPasscode() throws Exception {
    MailData.register();
    long start = System.currentTimeMillis() + 120_000L; // within the widget's window (up to 8 am tomorrow) at any hour
    addEvent(302, start, "SUMMARY:Budget call\r\nLOCATION:(617) 555-0123 4455\r\n");
    shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.CALL_PHONE);
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    View row = TodayWidgetTest.placeAndShowFirstRow(context, host);
    assertTrue(LaunchApp.visibleTexts(row).toString(), LaunchApp.visibleTexts(row).contains("(617) 555-0123;4455#"));
    row.findViewById(ResourceIds.comingUpRowLocationLink).performClick();
    Intent call = shadowOf((android.app.Application) context).getNextStartedActivity();
    assertEquals(Intent.ACTION_CALL, call.getAction());
    assertEquals("tel:(617) 555-0123;4455%23", call.getDataString());
  }

  /** An event's online meeting shows its block in the event view; Join opens the meeting's address; a browser gets no password. */
  @Test
  public void eventViewJoinsOnlineMeeting() throws Exception {
    MailData.register();
    long start = System.currentTimeMillis() + 86_400_000L;
    addEvent(201, start, "SUMMARY:Team sync\r\nX-IBM-OLMEETING-TYPE:1\r\nX-IBM-OLMEETING-NAME:Weekly room\r\n"
        + "X-IBM-OLMEETING-URL:https://meet.example.com/room/42\r\nX-IBM-OLMEETING-PASSWORD:s3cret\r\n"
        + "X-IBM-OLMEETING-ID:4242\r\nX-IBM-OLMEETING-CALLIN:617-555-0100\r\n");
    installBrowserFor("https://meet.example.com/room/42");
    Intent open = new Intent(context, EventViewActivity.class)
        .putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", 201L)
        .putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", CalendarStore.instance(context).retrieveItem(201, null).startTime);
    Activity event = Robolectric.buildActivity(EventViewActivity.class, open).setup().get();
    View join = event.findViewById(ResourceIds.OnlineMeetingJoin);
    for (int i = 0; i < 600 && !join.isShown(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }
    assertTrue(join.isShown());
    assertEquals("[Online meeting: Weekly room, Join: https://meet.example.com/room/42, Password: s3cret, Meeting ID: 4242, Call-in: 617-555-0100, Join meeting]",
        String.valueOf(LaunchApp.visibleTexts(event.findViewById(ResourceIds.OnlineMeetingLayout))));
    join.performClick();
    Intent meeting = shadowOf((android.app.Application) context).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, meeting.getAction());
    assertEquals("https://meet.example.com/room/42", meeting.getDataString());
    assertNull(meeting.getStringExtra("com.ibm.android.sametime.meetings.extra.password"));
  }

  /** Live text in a TextView: the event view's description links its phone number; a tap on it places the call. */
  @Test
  public void eventDescriptionLinksPhoneNumber() throws Exception {
    MailData.register();
    addEvent(202, System.currentTimeMillis() + 86_400_000L, "SUMMARY:Review\r\nDESCRIPTION:Questions? Call 617-555-0188\r\n");
    shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.CALL_PHONE);
    Activity event = Robolectric.buildActivity(EventViewActivity.class, new Intent(context, EventViewActivity.class)
        .putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", 202L)
        .putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", CalendarStore.instance(context).retrieveItem(202, null).startTime))
        .setup().get();
    android.widget.TextView description = event.findViewById(ResourceIds.Description);
    com.pelrara.android.common.livetext.IntentSpan[] links = {};
    for (int i = 0; i < 600 && links.length == 0; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      if (description.getText() instanceof android.text.Spanned) {
        links = ((android.text.Spanned) description.getText()).getSpans(0, description.length(), com.pelrara.android.common.livetext.IntentSpan.class);
      }
    }
    assertEquals("Questions? Call 617-555-0188", description.getText().toString());
    assertEquals(1, links.length);
    installAppFor(new Intent(Intent.ACTION_CALL, Uri.parse("tel:617-555-0188")));
    links[0].onClick(description);
    Intent call = shadowOf((android.app.Application) context).getNextStartedActivity();
    assertEquals(String.valueOf(call), Intent.ACTION_CALL, call.getAction());
    assertEquals("tel:617-555-0188", call.getDataString());
  }

  /** With no IM app installed, the shown mail's sender gets no presence badge. */
  @Test
  public void senderHasNoPresenceWithoutImApp() throws Exception {
    MailData.register();
    MailData.mail(122, EmailStore.instance().queryFolderIdByRole("Inbox"), "Kim Lo <kim@example.com>", "Status", "Done.");
    Activity shown = MailData.open(MailData.follow(LotusMail.class, null), "Status");
    MailData.shownBody(shown);
    assertEquals(View.GONE, shown.findViewById(ResourceIds.previewIcon).getVisibility());
    assertTrue(!com.pelrara.sync.traveler.android.common.SametimeIntegration.getInstance(context).isConnected());
  }

  /** Stores a synced event of half an hour from start with the given iCalendar properties. */
  private void addEvent(long syncId, long start, String properties) {
    SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
    utc.setTimeZone(TimeZone.getTimeZone("UTC"));
    app.prefs.EncryptedSharedPreferences.Companion.getInstance().edit().putBoolean("calendar.enable", true).commit();
    Item item = new Item(0);
    item.setSourceURI(Long.toString(syncId));
    item.setData("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:" + syncId + "\r\nDTSTART:" + utc.format(new Date(start))
        + "\r\nDTEND:" + utc.format(new Date(start + 1_800_000L)) + "\r\n" + properties + "END:VEVENT\r\nEND:VCALENDAR\r\n");
    assertTrue(CalendarStore.instance(context).addCalendarItem(item));
    CalendarStore.instance(context).flushNotify();
  }

  /** An installed app that opens the address, as a browser does. */
  private void installBrowserFor(String url) {
    installAppFor(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  /** An installed app whose activity takes the intent. */
  private void installAppFor(Intent intent) {
    android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
    app.activityInfo = new android.content.pm.ActivityInfo();
    app.activityInfo.packageName = "com.example.app";
    app.activityInfo.name = "Main";
    shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, app);
  }
}
