package com.pelrara.sync.traveler.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.test.core.app.ActivityScenario;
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

  @After
  public void tearDown() throws Exception {
    CalendarFixture.reset();
  }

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
}
