/*
 * Drives the Today home-screen widget, whose whole content is a single row in a collection view
 * drawn by a remote views factory. Updates and clicks reach a job-based WidgetService directly
 * when its static instance is live; otherwise they are enqueued as work, which starts the service.
 * initState sets that instance and onServiceStopped clears it, both under a shared lock that the
 * factory and the options handler also hold while they use it. The service builds the outer views
 * for each widget id and caches them in viewCache. The factory builds the row by choosing a layout
 * by width and letting per-account section providers fill it. Work for one account runs in a
 * ThreadGroupExecutor group keyed by that account's widget uuid.
 */
package com.pelrara.sync.traveler.widgets;

import app.prefs.EncryptedSharedPreferences;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;


import accounts.AccountsManager;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.ThreadGroupExecutor;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DisabledAppActivity;
import com.pelrara.sync.traveler.LotusTraveler;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Settings;


import java.util.HashMap;

public final class TodayWidget extends LotusWidget {
   /**
    * The single shared instance; the constructor is private, so callers go through this field.
    */
   public static final TodayWidget INSTANCE;
   public static final int MAX_COLUMNS;
   /**
    * RemoteViews keyed by widget id, filled and evicted by createWidgetViews. A widget's layout
    * and adapter binding are therefore built once, and later calls only refresh its header.
    */
   private static SparseArray viewCache;

   private TodayWidget() {
   }

   public final SparseArray getWidgetCache() {
      return viewCache;
   }

   /**
    * When isCalendar is false the drawer width is used instead of the widget options. For a
    * widget, the host reports the portrait width as appWidgetMinWidth and the landscape width as
    * appWidgetMaxWidth, so orientation decides which option to read. A missing option reads as 0,
    * which later selects the small layout.
    */
   public final int getWidthDp(Context context, int appWidgetId, boolean isCalendar) {
      if (!isCalendar) {
         return Utilities.calculateDrawerWidthDP(context);
      } else {
         Bundle options = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId);
         return CommonUtil.isPortrait(context) ? options.getInt("appWidgetMinWidth") : options.getInt("appWidgetMaxWidth");
      }
   }

   public final void refreshWidgets(Context context) {
      LotusWidget.LotusWidgetHelper helper = LotusWidget.helper;
      AppWidgetManager manager = AppWidgetManager.getInstance(context);
      // Only widgets of the TodayLotusWidget provider are collected; if none is placed, no work is
      // enqueued.
      int[] widgetIds = helper.collectWidgetIds(manager, new ComponentName[]{new ComponentName(context, TodayLotusWidget.class)});
      if (widgetIds.length != 0) {
         // The onUpdate action carries every collected id and goes through the job queue, which
         // starts the service if it is not running.
         Intent intent = new Intent(context, TodayWidget.WidgetService.class).putExtra("callAction", "onUpdate")
                 .putExtra("callAppWidgetIds", widgetIds);
         TodayWidget.WidgetService.companion.enqueueWork(context, intent);
      }
   }

   static {
      INSTANCE = new TodayWidget();
      viewCache = new SparseArray();
      MAX_COLUMNS = 8;
   }

   public static final class BroadcastReceiver extends android.content.BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         // Any throwable, checked or unchecked, is rethrown unchanged through rethrowUnchecked,
         // and exit2 is then not logged.
         try {
            AppLogger.Companion logger = AppLogger.Companion;
            logger.entry2();
            if (intent != null) {
               // A join link is opened only for an "onClicked" action on Android 16. Clearing the
               // component and selector makes the parsed intent resolve implicitly, and
               // CATEGORY_BROWSABLE limits it to activities that accept browsable intents.
               if ("onClicked".equals(intent.getStringExtra("callAction")) && intent.hasExtra("joinIntentUri")
                       && CommonUtil.isAndroid16()) {
                  Intent joinIntent = Intent.parseUri(intent.getStringExtra("joinIntentUri"), Intent.URI_INTENT_SCHEME);
                  joinIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                  joinIntent.setComponent(null);
                  joinIntent.setSelector(null);
                  context.startActivity(joinIntent);
               } else {
                  // A live service handles the intent on this thread. Otherwise the intent is
                  // queued, which starts the service so that it can handle the intent.
                  TodayWidget.WidgetService.Companion companion = TodayWidget.WidgetService.companion;
                  LotusWidget.WidgetService service = companion.getService();
                  if (service != null) {
                     service.handleIntent(intent);
                  } else {
                     companion.enqueueWork(context, intent);
                  }
               }
            }
            logger.exit2();
         } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
         }
      }

      // Rethrows checked exceptions (such as from Intent.parseUri) without declaring them.
      private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
         // The cast to T is erased, so nothing is checked at runtime and the original throwable
         // propagates. The RuntimeException return type only lets callers write throw; this method
         // never returns.
         throw (T) thrown;
      }
   }

   public static final class RemoteViewsService extends android.widget.RemoteViewsService {
      public static final int DEFAULT_INDEX;

      static {
         DEFAULT_INDEX = 0;
      }

      @Override
      public ListViewFactory onGetViewFactory(Intent intent) {
         AppLogger.Companion.entryWithArgs("intent = %s", intent);
         // The factory keeps the application context, which outlives this service.
         Context applicationContext = this.getApplicationContext();
         return new ListViewFactory(applicationContext, intent);
      }

      public static final class ListViewFactory implements android.widget.RemoteViewsService.RemoteViewsFactory {
         private final Context context;
         /**
          * Read from the appWidgetId extra that createWidgetViews puts on the adapter intent; it
          * is 0 if the extra is absent.
          */
         private final int appWidgetId;

         public ListViewFactory(Context context, Intent intent) {
            this.context = context;
            this.appWidgetId = intent.getIntExtra("appWidgetId", 0);
         }

         /**
          * Static bridge used by the lambda in getViewAt to call the instance builder.
          */
         private static final RemoteViews getRemoteViews(ListViewFactory factory, int position) {
            return factory.buildRemoteViews(position);
         }

         private final RemoteViews buildRemoteViews(int position) {
            AppLogger.Companion logger = AppLogger.Companion;
            logger.entryWithArgs("position=%d", position);
            TodayWidget.WidgetService.Companion companion = TodayWidget.WidgetService.companion;
            RemoteViews views;
            // Holding the lock keeps initState and onServiceStopped from swapping the instance
            // between the null checks and the updateProviders call.
            synchronized (companion.getLock()) {
               if (companion.getService() == null) {
                  // With no service running, a refresh is enqueued. The second check still
                  // decides: if the service is absent, views stays null and getViewAt shows a
                  // placeholder.
                  TodayWidget.INSTANCE.refreshWidgets(this.context);
               }
               if (companion.getService() != null) {
                  // the layout is chosen by the widget width in dp
                  int widthDp = TodayWidget.INSTANCE.getWidthDp(this.context, this.appWidgetId, true);
                  int layout = ResourceIdsA.layoutSmall;
                  // Example: 600 dp fails the 790 test and passes the 550 test, giving the large
                  // layout; 429 dp passes none and keeps the small layout.
                  if (widthDp >= 790) {
                     layout = ResourceIdsA.layoutXLarge;
                  } else if (widthDp >= 550) {
                     layout = ResourceIdsA.layoutLarge;
                  } else if (widthDp >= 430) {
                     layout = ResourceIdsA.layoutMedium;
                  }
                  views = new RemoteViews(this.context.getPackageName(), layout);
                  if (!Util.serverSupportsNeedsAction()) {
                     // The needs-action section is hidden when the server lacks that support.
                     views.setViewVisibility(ResourceIds.needsActionSection, View.GONE);
                  }
                  TodayWidget.WidgetService service = companion.getService();
                  if (service != null) {
                     // Each section provider writes its own part into this same views object.
                     service.updateProviders(views, this.context, this.appWidgetId);
                  }
               } else {
                  views = null;
               }
            }
            logger.exit2();
            return views;
         }

         @Override
         public int getCount() {
            // The whole Today view is a single row, so the list always has exactly one item.
            return 1;
         }

         @Override
         public long getItemId(int position) {
            return (long)position;
         }

         @Override
         public RemoteViews getLoadingView() {
            // The loading view is the real row, built synchronously, rather than a separate
            // layout.
            return this.getViewAt(0);
         }

         @Override
         public RemoteViews getViewAt(int position) {
            RemoteViews views = null;
            try {
               String uuid = AccountsManager.INSTANCE.getWidgetUuid(this.appWidgetId);
               // A missing uuid maps to the empty group key, as in WidgetService.buildRemoteViews.
               String key = uuid == null ? "" : uuid;
               ListViewFactory factory = this;
               // The row is built inside the account's thread group, using the same key the
               // service uses for its outer views, and the value returned by runInGroup becomes
               // the row.
               views = (RemoteViews) ThreadGroupExecutor.instance.runInGroup(key, () -> getRemoteViews(factory, position));
            } catch (IllegalStateException e) {
               // a placeholder view is returned below
            }
            // Covers both a null build (no service) and an IllegalStateException from the executor
            // with a plain one-line placeholder.
            return views == null ? new RemoteViews("com.pelrara.sync.traveler", android.R.layout.simple_list_item_1)
                    : views;
         }

         @Override
         public int getViewTypeCount() {
            return 4;
         }

         @Override
         public boolean hasStableIds() {
            // Ids are just positions and are not tied to content, so they are reported as
            // unstable.
            return false;
         }

         @Override
         public void onCreate() {
         }

         @Override
         public void onDataSetChanged() {
         }

         @Override
         public void onDestroy() {
         }
      }
   }

   /**
    * The provider registered for the Today widget; refreshWidgets looks up widget ids for this
    * class.
    */
   public static final class TodayLotusWidget extends TodayWidget.WidgetProvider {
      @Override
      public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
         super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
         TodayWidget.WidgetService.Companion companion = TodayWidget.WidgetService.companion;
         // After a resize the host requests the row again, so buildRemoteViews can choose the
         // layout for the new width. Nothing is sent when no service is running.
         synchronized (companion.getLock()) {
            TodayWidget.WidgetService service = companion.getService();
            if (service != null) {
               service.notifyWidgetChanged(context, appWidgetId);
            }
         }
      }
   }

   public static class WidgetProvider extends LotusWidget.WidgetProvider {
      @Override
      protected Class getServiceClass() {
         return TodayWidget.WidgetService.class;
      }
   }

   public static class WidgetService extends LotusWidget.WidgetService {
      /**
       * Section providers keyed by account uuid, one map per section. ensureProviders creates the
       * entries lazily, and they are kept for later updates.
       */
      private HashMap comingUpProviders = new HashMap<>();
      private HashMap eventProviders = new HashMap<>();
      private HashMap taskProviders = new HashMap<>();
      private HashMap needsActionProviders = new HashMap<>();
      private HashMap needsActionListProviders = new HashMap<>();
      /**
       * The running service; initState publishes it and onServiceStopped clears it, both under
       * lock.
       */
      private static TodayWidget.WidgetService instance;
      public static final TodayWidget.WidgetService.Companion companion = new TodayWidget.WidgetService.Companion();
      public static final int MAX_ITEMS;
      /**
       * Guards instance; the factory and the options handler also hold it while they use the
       * service.
       */
      private static final Object lock;

      static {
         MAX_ITEMS = 8;
         lock = new Object();
      }

      @Override
      protected int getCollectionViewId() {
         // The list whose single row comes from RemoteViewsService; pushWidgetViews and
         // notifyWidgetChanged refresh the same id.
         return ResourceIds.todayList;
      }

      @Override
      protected Class getReceiverClass() {
         return TodayWidget.BroadcastReceiver.class;
      }

      public final Intent getServiceIntent(Intent intent) {
         return this.wrapClickIntent(intent);
      }

      /**
       * Creates any missing provider for uuid and keeps existing ones, so repeated updates reuse
       * the same provider objects. A null uuid is a valid HashMap key and gets its own set.
       * Needs-action providers are added only when the server supports that feature; without them,
       * the later lookups return null and are skipped.
       */
      private final void ensureProviders(String uuid) {
         if (this.comingUpProviders.get(uuid) == null) {
            this.comingUpProviders.put(uuid, new TodayComingUpWidgetProvider());
         }

         if (this.eventProviders.get(uuid) == null) {
            this.eventProviders.put(uuid, new AgendaWidget());
         }

         if (this.taskProviders.get(uuid) == null) {
            this.taskProviders.put(uuid, new MailContactsWidget());
         }

         if (Util.serverSupportsNeedsAction()) {
            if (this.needsActionProviders.get(uuid) == null) {
               this.needsActionProviders.put(uuid, new NeedsActionWidget());
            }

            if (this.needsActionListProviders.get(uuid) == null) {
               this.needsActionListProviders.put(uuid, new WaitingForWidget());
            }
         }
      }

      private static final RemoteViews createWidgetViews(int widgetId, TodayWidget.WidgetService service) {
         AppLogger.Companion logger = AppLogger.Companion;
         logger.entryWithArgs("appWidgetID: %d", widgetId);
         service.initDisplayMetrics();
         TodayWidget widget = TodayWidget.INSTANCE;
         // A cached tree already has its layout, click template and adapter set, so only the
         // header is refreshed below.
         RemoteViews views = (RemoteViews) widget.getWidgetCache().get(widgetId);
         logger.trace2("Reused remoteViewRoot? %s", Boolean.toString(views != null));
         // When sync is off, the no-access layout is returned and the cache entry is dropped, so
         // the next enabled build starts again from the details layout.
         if (!service.isSyncEnabled()) {
            LoggableApplication.LoggableCompanion app;
            RemoteViews noAccessViews = new RemoteViews((app = LoggableApplication.Companion).getContext().getPackageName(),
                    ResourceIdsA.layoutNoAccess);
            // Tapping the message opens the main app activity.
            noAccessViews.setOnClickPendingIntent(ResourceIds.noAccessText, TodayWidgetUtil.getWidgetIntent(app.getContext(), "", LotusTraveler.class));
            noAccessViews.setTextViewText(ResourceIds.noAccessText, service.getBlankMessage(app.getContext()));
            widget.getWidgetCache().remove(widgetId);
            return noAccessViews;
         }
         if (views == null) {
            views = new RemoteViews(LoggableApplication.Companion.getContext().getPackageName(), ResourceIdsA.layoutDetails);
            Class<TodayWidget.RemoteViewsService> clazz = null;
            // Template for clicks on list rows, sent with the launchTodayDetails action.
            PendingIntent pendingIntent = service.buildClickPendingIntent(widgetId, "launchTodayDetails", null);
            views.setPendingIntentTemplate(ResourceIds.todayList, pendingIntent);
            try {
               // keeps the ClassNotFoundException handler below compilable
               if (false) {
                  throw (ClassNotFoundException) null;
               }
               int defaultIndex = TodayWidget.RemoteViewsService.DEFAULT_INDEX;
               clazz = TodayWidget.RemoteViewsService.class;
            } catch (ClassNotFoundException e) {
               AppLogger.Companion.trace(e);
            }
            Intent adapterIntent = new Intent(LoggableApplication.Companion.getContext(), clazz);
            adapterIntent.putExtra("appWidgetId", widgetId);
            // Setting the data to the intent's own URI makes each widget id's adapter intent
            // distinct, because intent equality ignores extras; without it, all widgets would
            // share one factory.
            adapterIntent.setData(Uri.parse(adapterIntent.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(ResourceIds.todayList, adapterIntent);
            views.setEmptyView(ResourceIds.todayList, ResourceIds.todayEmptyView);
            // Cached only after it is fully configured.
            TodayWidget.INSTANCE.getWidgetCache().put(widgetId, views);
         }
         // The header colour and display name are set on every call, whether the views came from
         // the cache or were just built.
         views.setTextColor(ResourceIds.todayHeader, service.getColor(StringIds.todayHeaderColor));
         views.setTextViewText(ResourceIds.todayHeader, service.getWidgetDisplayName(widgetId));
         return views;
      }

      /**
       * Providers are chosen by the active account uuid, not the widget's. Each provider is given
       * this service and updated. The coming-up provider is updated only when context is non-null;
       * the others are updated after it, whatever the context.
       */
      public final void updateProviders(RemoteViews remoteViews, Context context, int appWidgetId) {
         AppLogger.Companion logger = AppLogger.Companion;
         logger.entryWithArgs("appWidgetID=%d", appWidgetId);
         remoteViews.setViewVisibility(ResourceIds.todayHiddenView, View.GONE);
         String activeUUID = Settings.INSTANCE.getActiveUUID();
         // ensureProviders runs first, so the lookups below find providers for this account.
         this.ensureProviders(activeUUID);
         TodayComingUpWidgetProvider comingUpProvider = (TodayComingUpWidgetProvider)this.comingUpProviders.get(activeUUID);
         if (comingUpProvider != null) {
            comingUpProvider.setTodayWidget(this);
         }

         if (context != null) {
            comingUpProvider = (TodayComingUpWidgetProvider)this.comingUpProviders.get(activeUUID);
            if (comingUpProvider != null) {
               comingUpProvider.update(context, appWidgetId, remoteViews);
            }
         }

         AgendaWidget eventProvider = (AgendaWidget)this.eventProviders.get(activeUUID);
         if (eventProvider != null) {
            eventProvider.setTodayWidget(this);
         }

         eventProvider = (AgendaWidget)this.eventProviders.get(activeUUID);
         if (eventProvider != null) {
            eventProvider.update(context, appWidgetId, remoteViews);
         }

         MailContactsWidget taskProvider = (MailContactsWidget)this.taskProviders.get(activeUUID);
         if (taskProvider != null) {
            taskProvider.setTodayWidget(this);
         }

         taskProvider = (MailContactsWidget)this.taskProviders.get(activeUUID);
         if (taskProvider != null) {
            taskProvider.update(context, appWidgetId, remoteViews);
         }

         NeedsActionWidget needsActionProvider = (NeedsActionWidget)this.needsActionProviders.get(activeUUID);
         if (needsActionProvider != null) {
            needsActionProvider.setTodayWidget(this);
         }

         needsActionProvider = (NeedsActionWidget)this.needsActionProviders.get(activeUUID);
         if (needsActionProvider != null) {
            needsActionProvider.update(context, appWidgetId, remoteViews);
         }

         WaitingForWidget needsActionListProvider = (WaitingForWidget)this.needsActionListProviders.get(activeUUID);
         if (needsActionListProvider != null) {
            needsActionListProvider.setTodayWidget(this);
         }

         needsActionListProvider = (WaitingForWidget)this.needsActionListProviders.get(activeUUID);
         if (needsActionListProvider != null) {
            needsActionListProvider.update(context, appWidgetId, remoteViews);
         }

         logger.exit2();
      }

      @Override
      protected void pushWidgetViews(AppWidgetManager awm, int widget) {
         // After the base class pushes the outer views, the list data is marked as changed so that
         // the host asks the factory for the row again.
         super.pushWidgetViews(awm, widget);
         AppLogger.Companion.trace2("Calling AppWidgetManager.notifyAppWidgetViewDataChanged for widget: %d", widget);
         AppWidgetManager.getInstance(LoggableApplication.Companion.getContext()).notifyAppWidgetViewDataChanged(widget, ResourceIds.todayList);
      }

      /**
       * The first failing check chooses the message: widget disabled, calendar sync off (the
       * preference defaults to true), app access disabled, then access blocked. If no check fails,
       * the message is empty.
       */
      public final String getBlankMessage(Context context) {
         String msg;
         if (!TodayWidgetUtil.isEnabled()) {
            msg = TodayWidgetUtil.getStatusText(-1);
         } else if (!EncryptedSharedPreferences.Companion.getInstance().getBoolean("mail.calendar.enable", true)) {
            msg = context.getString(TravelerResourceIds.calendarSyncDisabled);
         } else if (DisabledAppActivity.isAccessDisabled()) {
            msg = context.getString(TravelerResourceIds.disabledAppMessage, context.getString(TravelerResourceIds.disabledAppName));
         } else if (LotusWidget.helper.isAccessBlocked()) {
            msg = context.getString(TravelerResourceIds.widgetAccessBlocked);
         } else {
            msg = "";
         }

         return msg;
      }

      /**
       * Example: with the widget enabled, the preference unset (true) and access not blocked, the
       * result is true; blocked access gives false whatever the preference. Both values are
       * logged.
       */
      public boolean isSyncEnabled() {
         if (!TodayWidgetUtil.isEnabled()) {
            return false;
         }
         Object[] args = new Object[2];
         boolean accessBlocked = LotusWidget.helper.isAccessBlocked();
         boolean syncEnabled = EncryptedSharedPreferences.Companion.getInstance().getBoolean("mail.calendar.enable", true);
         AppLogger.Companion logger = AppLogger.Companion;
         args[0] = syncEnabled;
         args[1] = !accessBlocked;
         logger.exitWithArgs("syncEnabled(%b), passwordCheck(%b)", args);
         return syncEnabled && !accessBlocked;
      }

      @Override
      protected void onServiceStopped() {
         AppLogger.Companion logger = AppLogger.Companion;
         logger.entry2();
         // Cleared before the base class stops, so receivers and the factory stop using this
         // instance and fall back to enqueuing work.
         synchronized (lock) {
            instance = null;
         }
         super.onServiceStopped();
         logger.exit2();
      }

      @Override
      protected RemoteViews buildRemoteViews(int widgetId) {
         String key = AccountsManager.INSTANCE.getWidgetUuid(widgetId);
         if (key == null) {
            key = "";
         }

         // Widgets with no account uuid, whether null or blank, get fallback views whose click
         // opens InitialConfigActivity for this widget id.
         if (kotlin.text.StringsKt.isBlank(key)) {
            return this.buildFallbackViews(TodayWidgetUtil.getAppWidgetIntent(LoggableApplication.Companion.getContext(), "", LotusWidget.InitialConfigActivity.class, widgetId));
         }
         TodayWidget.WidgetService service = this;
         // Built in the account's thread group, using the same key the factory uses in getViewAt.
         return (RemoteViews) ThreadGroupExecutor.instance.runInGroup(key, () -> createWidgetViews(widgetId, service));
      }

      @Override
      protected void initState() {
         AppLogger.Companion logger = AppLogger.Companion;
         logger.entry2();
         // Published only after the base state is initialized, so a caller that sees the instance
         // finds it ready.
         super.initState();
         synchronized (lock) {
            instance = this;
         }
         logger.exit2();
      }

      public void notifyWidgetChanged(Context context, int widgetId) {
         AppLogger.Companion logger = AppLogger.Companion;
         logger.trace2("widgetId=%d", widgetId);
         logger.trace2("Calling AppWidgetManager.notifyAppWidgetViewDataChanged for widget: %d", widgetId);
         // Makes the host request the list row again for this widget.
         AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(widgetId, ResourceIds.todayList);
      }

      public static final class Companion {
         private Companion() {
         }

         public final void enqueueWork(Context context, Intent work) {
            AppLogger.Companion logger = AppLogger.Companion;
            logger.entry2();
            // All work for this service shares one job id, as JobIntentService requires for each
            // service class.
            JobIntentService.enqueueWork(context, TodayWidget.WidgetService.class, ResourceIds.todayWidgetJobId, work);
            logger.exit2();
         }

         public final TodayWidget.WidgetService getService() {
            // Read without taking the lock; callers that need the instance to stay stable hold
            // getLock themselves.
            return instance;
         }

         public final Object getLock() {
            return lock;
         }
      }
   }
}
