package com.pelrara.sync.traveler.mail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.core.view.GravityCompat;

import app.coachmark.CoachMarkStore;
import app.coachmark.CoachMarkType;
import app.prefs.EncryptedSharedPreferences;
import app.whatsnew.LaunchFilter;
import app.whatsnew.WhatsNewContent;
import app.whatsnew.WhatsNewStore;

import com.pelrara.sync.traveler.LotusMail;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.calendar.LotusCalendar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Days after mail's (calendar's) what's new, opening the mail (calendar) screen's drawer shows the mail (calendar) widget coach mark, once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetCoachMarkTest {

  @Rule
  public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

  @After
  public void tearDown() throws Exception {
    MailData.reset();
    com.pelrara.sync.client.StoreTestSupport.reset();
  }

  @Test
  public void widgetCoachMarkShowsOnce() throws Exception {
    MailData.register();
    whatsNewShownDaysAgo(LaunchFilter.MAIL);
    showsOnce(LotusMail.class, TravelerResourceIds.mailWidgetCoachMarkTitle, CoachMarkType.MAIL_WIDGET);
  }

  @Test
  public void calendarWidgetCoachMarkShowsOnce() throws Exception {
    MailData.register();
    EncryptedSharedPreferences.Companion.getInstance().edit().putBoolean("calendar.enable", true).commit();
    whatsNewShownDaysAgo(LaunchFilter.CALENDAR);
    showsOnce(LotusCalendar.class, TravelerResourceIds.calendarCoachMarkTitle, CoachMarkType.CALENDAR_WIDGET);
  }

  /** The launcher's screen shows the coach mark in its drawer and marks it viewed; after the drawer closes, the next screen's drawer does not. */
  private void showsOnce(Class<? extends android.app.Activity> launcher, int titleId, CoachMarkType type) throws Exception {
    TravelerActivity screen = (TravelerActivity) MailData.follow(launcher, null);
    String title = screen.getString(titleId);
    openDrawer(screen);
    assertFalse(FindersKt.onAllNodesWithText(compose, title, false, false, true).fetchSemanticsNodes(true, "").isEmpty());
    assertTrue(CoachMarkStore.INSTANCE.isViewed(type));

    screen.getDrawerLayout().closeDrawer(GravityCompat.START, false);
    screen.finish();
    openDrawer((TravelerActivity) MailData.follow(launcher, null));
    assertTrue(FindersKt.onAllNodesWithText(compose, title, false, false, true).fetchSemanticsNodes(false, "").isEmpty());
  }

  private static void whatsNewShownDaysAgo(LaunchFilter filter) {
    List<WhatsNewContent> shown = new ArrayList<>();
    for (WhatsNewContent content : WhatsNewContent.values()) {
      if (content.getLaunchFilter() == filter) shown.add(content);
    }
    WhatsNewStore.INSTANCE.markDisplayed(shown);
    for (WhatsNewContent content : shown) content.setTimestamp(System.currentTimeMillis() - 4 * 86_400_000L);
  }

  private static void openDrawer(TravelerActivity screen) {
    screen.getDrawerLayout().openDrawer(GravityCompat.START, false);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }
}
