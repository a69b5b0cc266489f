package com.pelrara.sync.traveler.newwidgets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.android.internal.widget.IRemoteViewsFactory;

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

  /**
   * The row at {@code position} as the host gets it: through the binder of the list's RemoteViewsService, which marks
   * it a collection item (only then does the row carry its fill-in intent).
   */
  public static RemoteViews hostRow(RemoteViewsService service, Intent intent, int position) throws RemoteException {
    IRemoteViewsFactory factory = IRemoteViewsFactory.Stub.asInterface(service.onBind(intent));
    factory.onDataSetChanged();
    return factory.getViewAt(position);
  }

  /**
   * Taps {@code row} in the placed widget's list, as the host's list does: the row is shown in the list, whose click
   * sends the list's pending-intent template with the row's fill-in intent. Runs the main looper after it; the next
   * started activity is then the tap's.
   */
  public static void tapRow(AbsListView list, RemoteViews row) {
    tapRow(list, row, 0);
  }

  /** Taps the view {@code viewId} of {@code row} in the placed widget's list as {@link #tapRow(AbsListView, RemoteViews)} taps the row (0: the row itself). */
  public static void tapRow(AbsListView list, RemoteViews row, int viewId) {
    shadowOf(Looper.getMainLooper()).idle();
    while (shadowOf((Application) list.getContext().getApplicationContext()).getNextStartedActivity() != null) {} // the screens started before
    list.setAdapter(new android.widget.BaseAdapter() {
      @Override public int getCount() { return 1; }
      @Override public Object getItem(int position) { return row; }
      @Override public long getItemId(int position) { return position; }
      @Override public View getView(int position, View convertView, ViewGroup parent) { return row.apply(parent.getContext(), parent); }
    });
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
    if (viewId == 0) list.performItemClick(list.getChildAt(0), 0, 0);
    else list.getChildAt(0).findViewById(viewId).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Taps the list row of the placed Glance widget that shows {@code text}, as the host does (the row's click sends the
   * list's pending-intent template with the row's fill-in intent); returns the intent the tap starts.
   */
  public static Intent tapListRow(Context context, int appWidgetId, String text) {
    AbsListView list = laidOutList(context, appWidgetId);
    for (int i = 0; i < list.getChildCount(); i++) {
      List<String> texts = new ArrayList<>();
      collect(list.getChildAt(i), texts);
      if (texts.contains(text)) {
        View clickable = clickable(list.getChildAt(i));
        if (clickable != null) clickable.performClick();
        else list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
        break;
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf((Application) context.getApplicationContext()).getNextStartedActivity();
  }

  /**
   * Taps the view in the placed Glance widget's list whose content description is {@code description} (a row's own
   * button, such as its checkbox), as the host does; returns the intent the tap starts.
   */
  public static Intent tapListView(Context context, int appWidgetId, String description) {
    View view = described(laidOutList(context, appWidgetId), description);
    while (!view.hasOnClickListeners()) view = (View) view.getParent(); // Glance may put the click on a box around it
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf((Application) context.getApplicationContext()).getNextStartedActivity();
  }

  /** The placed widget's list, laid out with its rows, once the screens started before are taken off. */
  private static AbsListView laidOutList(Context context, int appWidgetId) {
    shadowOf(Looper.getMainLooper()).idle();
    while (shadowOf((Application) context.getApplicationContext()).getNextStartedActivity() != null) {}
    AbsListView list = list(shadowOf(AppWidgetManager.getInstance(context)).getViewFor(appWidgetId));
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 1600);
    return list;
  }

  /** The first view under {@code view} with that content description (a row's own views are a namespace of their own). */
  private static View described(View view, String description) {
    if (description.contentEquals(String.valueOf(view.getContentDescription()))) return view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = described(((ViewGroup) view).getChildAt(i), description);
        if (found != null) return found;
      }
    }
    return null;
  }

  static AbsListView list(View view) {
    if (view instanceof AbsListView) return (AbsListView) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        AbsListView found = list(((ViewGroup) view).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The outermost view of the row that handles its own click, or null when the row's click goes to its list. */
  private static View clickable(View view) {
    if (view.hasOnClickListeners()) return view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = clickable(((ViewGroup) view).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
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
