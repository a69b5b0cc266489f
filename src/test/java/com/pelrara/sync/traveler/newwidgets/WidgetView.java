package com.pelrara.sync.traveler.newwidgets;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What a placed widget shows on the test host: the texts of the RemoteViews the app last sent it, list rows included. */
public final class WidgetView {
  private WidgetView() {}

  /** Places a widget of the given provider under the given id, on a host that builds its view anew for each update. */
  public static void place(Context context, Class<?> provider, int appWidgetId) {
    AppWidgetProviderInfo info = new AppWidgetProviderInfo();
    info.provider = new ComponentName(context, provider);
    AppWidgetManager manager = AppWidgetManager.getInstance(context);
    shadowOf(manager).addInstalledProvider(info);
    shadowOf(manager).setAllowedToBindAppWidgets(true);
    shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
    manager.bindAppWidgetIdIfAllowed(appWidgetId, info.provider);
  }

  /** Waits (up to 60 s) until the widget shows {@code text}; returns all it shows. */
  public static List<String> waitForText(Context context, int appWidgetId, String text) throws InterruptedException {
    return waitUntil(context, appWidgetId, texts -> texts.contains(text));
  }

  /** Waits (up to 60 s) until what the widget shows meets {@code shown}; returns all it shows. */
  public static List<String> waitUntil(Context context, int appWidgetId, java.util.function.Predicate<List<String>> shown)
      throws InterruptedException {
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < 600 && !shown.test(texts); i++) {
      // the widget's session composes on the main looper, whose delayed tasks run as its clock moves on
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      View view = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(appWidgetId);
      texts = new ArrayList<>();
      if (view != null) collect(view, texts);
    }
    return texts;
  }

  private static void collect(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
      AdapterView<?> list = (AdapterView<?>) view;
      for (int i = 0; i < list.getAdapter().getCount(); i++) {
        collect(list.getAdapter().getView(i, null, list), texts);
      }
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
    }
  }
}
