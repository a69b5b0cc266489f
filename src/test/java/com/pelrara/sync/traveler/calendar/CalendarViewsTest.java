package com.pelrara.sync.traveler.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarViewsTest {

  /** The calendar launcher opens the agenda, which lists an event that sync stored. */
  @Test
  public void launcherOpensAgendaWithSyncedEvent() throws Exception {
    CalendarFixture.register();
    assertTrue(CalendarFixture.addEvent(101, CalendarFixture.event("Design review", 1)));
    Activity screen = CalendarFixture.launch(new Intent(CalendarFixture.context(), LotusCalendar.class));
    System.out.println(CalendarFixture.texts(screen));
    assertEquals(AgendaViewActivity.class, screen.getClass());
    assertTrue(CalendarFixture.texts(screen), CalendarFixture.texts(screen).contains("Design review"));
  }
}
