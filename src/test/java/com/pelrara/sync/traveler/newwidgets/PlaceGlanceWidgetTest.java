package com.pelrara.sync.traveler.newwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.pelrara.sync.traveler.widgets.ToDoWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** "Add widget" asks the launcher to pin the to-do widget; once placed, its configuration opens. */
@RunWith(RobolectricTestRunner.class)
public class PlaceGlanceWidgetTest {

  @Test
  public void placedToDoWidgetOpensItsConfiguration() throws Exception {
    Context app = ApplicationProvider.getApplicationContext();
    Activity place = Robolectric.buildActivity(PlaceGlanceWidgetActivity.class,
        new Intent(app, PlaceGlanceWidgetActivity.class).putExtra("extra_widget_type", "todo")).setup().get();
    assertTrue(place.isFinishing());

    // The launcher places the widget and fires the success callback the activity handed it.
    ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
    launcher.setAllowedToBindAppWidgets(true);
    assertTrue(AppWidgetManager.getInstance(app).bindAppWidgetIdIfAllowed(7,
        new ComponentName(app, ToDoWidget.ToDoWidget2x2.class)));
    PendingIntent callback = PendingIntent.getBroadcast(app, 0,
        new Intent(app, PlaceGlanceWidgetSuccessReceiver.class),
        PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
    callback.send();
    shadowOf(Looper.getMainLooper()).idle();

    Intent config = shadowOf((android.app.Application) app).getNextStartedActivity();
    assertEquals(GlanceToDoConfigActivity.class.getName(), config.getComponent().getClassName());
    assertEquals(7, config.getIntExtra("appWidgetId", -1));
  }
}
