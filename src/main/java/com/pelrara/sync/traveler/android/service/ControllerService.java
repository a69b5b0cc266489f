/*
 * Foreground service that runs one controller sync per start request. onCreate promotes the
 * service to the foreground. onStartCommand checks registration and crypto on a new thread in the
 * account's thread group and starts the Controller with this service as its completion listener.
 * onComplete refreshes the app widgets and stops the service, and once stopped, onDestroy stops
 * the controller.
 */
package com.pelrara.sync.traveler.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.crypto.AppCrypto;
import app.glance.GlanceWidgetUpdater;

import com.pelrara.android.common.ThreadGroupExecutor;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.ForegroundServiceNotification;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.common.LotusService;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.widgets.LotusWidget;

public final class ControllerService extends LotusService implements CompletionListener {
   public static final int $stable = 0;

   @Override
   public IBinder onBind(Intent intent) {
      // Returns null, so clients cannot bind and only start requests drive the service.
      return null;
   }

   @Override
   public void onTimeout(int startId) {
      super.onTimeout(startId);
      AppLogger.Companion.traceMessage("FGService: onTimeout called; shutting down the foreground service");
      this.stopSelf();
   }

   @Override
   public void onComplete() {
      AppLogger.Companion log = AppLogger.Companion;
      log.entryText("FGService");
      LotusWidget.LotusWidgetHelper widgetHelper = LotusWidget.helper;
      Context applicationContext = this.getApplicationContext();
      widgetHelper.refreshWidgets(applicationContext);
      GlanceWidgetUpdater.INSTANCE.startWidgetRefresh();
      // stopSelf without an id stops the service even if later start requests are pending.
      this.stopSelf();
      log.exitText("FGService");
   }

   @Override
   public void onCreate() {
      AppLogger.Companion.traceMessage("FGService: Sending ControllerService notification with startForeground");

      try {
         // startForeground is called in onCreate, ahead of super.onCreate; if it throws, the
         // failure is logged and super.onCreate is skipped.
         this.startForeground(ForegroundServiceNotification.Companion.getID(), (new ForegroundServiceNotification(LoggableApplication.Companion.getAppContext())).getNotification(TravelerNotificationManager.INSTANCE.getCHANNEL_ID_FOREGROUND_SERVICES()));
         super.onCreate();
      } catch (Exception e) {
         AppLogger.Companion log = AppLogger.Companion;
         String message = e.getMessage();
         log.traceMessage("FGService: Failed to start foreground service. " + e + ": " + message);
      }
   }

   @Override
   public void onDestroy() {
      AppLogger.Companion log = AppLogger.Companion;
      log.entryText("FGService");
      Controller.Companion.stopControllerInternal();
      super.onDestroy();
      log.exitText("FGService");
   }

   @Override
   public int onStartCommand(final Intent intent, final int flags, final int startId) {
      AppLogger.Companion log = AppLogger.Companion;
      String intentText;
      if (intent == null || (intentText = intent.toString()) == null) {
         intentText = "null";
      }
      log.entryWithArgs("FGService: intent = %s, startId = %d", new Object[]{intentText, startId});
      ThreadGroupExecutor executor = ThreadGroupExecutor.instance;
      String uuid;
      // The account UUID comes from the start intent's extra, or from the active account when the
      // intent is null or lacks it; it names the thread group used below.
      if (intent == null || (uuid = intent.getStringExtra(Settings.UUID_EXTRA)) == null) {
         uuid = Settings.INSTANCE.getActiveUUID();
      }

      final ThreadGroup group = executor.createThreadGroup(uuid);
      final ControllerService service = this;
      new Thread(group, new Runnable() {
         @Override
         public final void run() {
            Context applicationContext = service.getApplicationContext();
            // Sync starts only when registered and crypto is ready. Otherwise the service stops
            // itself and the thread only checks the lockout extra.
            if (Utilities.isRegistered() && AppCrypto.getInstance().isActive()) {
               if (intent != null) {
                  Controller.Companion.startControllerInternal(applicationContext, service, intent.getIntExtra("syncOriginator", -1), intent.getStringExtra("pushMessage"));
               } else {
                  // A null intent carries no originator or push message, so the callback variant
                  // is used.
                  CompletionListener callback = service;
                  Controller.Companion.startControllerWithCallback(applicationContext, callback);
               }
            } else {
               // stopSelf(startId) stops the service only if startId is the latest start request,
               // so a newer pending start keeps it running.
               service.stopSelf(startId);
            }

            // Checked after either branch, so a cleared lockout is signalled even when sync was
            // not started.
            if (intent != null && intent.getBooleanExtra("com.pelrara.sync.traveler.android.common.AuthenticationLockout.CLEARED", false)) {
               Controller.Companion.signalAuthLockoutCompletion();
            }

         }
      }).start();
      log.exitText("FGService");
      return super.onStartCommand(intent, flags, startId);
   }
}
