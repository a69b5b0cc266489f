/*
 * WorkManager job that runs one controller sync and blocks until it finishes. doWork runs a task
 * inside the account's thread group. When the app is registered and crypto is active, the task
 * starts the Controller with this worker as completion listener and waits on a one-count latch
 * that onComplete releases.
 */
package com.pelrara.sync.traveler.android.service;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.crypto.AppCrypto;

import com.pelrara.android.common.ThreadGroupExecutor;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.android.common.Utilities;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public final class ControllerWorker extends Worker implements CompletionListener {
   private final Context context;
   /**
    * A single onComplete releases the wait, and a completion that arrives before await is not
    * lost.
    */
   private final CountDownLatch completionLatch;

   public ControllerWorker(Context appContext, WorkerParameters workerParams) {
      super(appContext, workerParams);
      this.context = appContext;
      this.completionLatch = new CountDownLatch(1);
   }

   @Override
   public void onComplete() {
      this.completionLatch.countDown();
   }

   @Override
   public Result doWork() {
      final String uuid = this.getInputData().getString(Settings.UUID_EXTRA);
      // The input UUID only selects the thread group; without it the active account's UUID is
      // used.
      String groupUuid = uuid == null ? Settings.INSTANCE.getActiveUUID() : uuid;
      Callable task = new Callable() {
         @Override
         public final Result call() throws Exception {
            AppLogger.Companion log = AppLogger.Companion;
            log.entryText("ControllerWorker");
            if (Utilities.isRegistered() && AppCrypto.getInstance().isActive()) {
               int contextType = getInputData().getInt("syncOriginator", -1);
               Context context = ControllerWorker.this.context;
               String pushContext = getInputData().getString("pushMessage");
               Controller.Companion.startControllerInternal(context, ControllerWorker.this, contextType, pushContext);
               // wait until the controller reports completion
               completionLatch.await();
            }

            log.exitText("ControllerWorker");
            // Success is returned also when sync was skipped for lack of registration or crypto.
            return Result.success();
         }
      };
      Object result = ThreadGroupExecutor.instance.runInGroup(groupUuid, () -> {
         try {
            return task.call();
         } catch (Exception e) {
            // Checked exceptions from the task, including interruption of the wait, are rethrown
            // unchecked as IllegalStateException.
            throw new IllegalStateException(e);
         }
      });
      return (Result) result;
   }
}
