/*
 * WorkManager job that applies the CalendarStore window filter and rebuilds its alarms in a single
 * pass, then reports success; an exception thrown by the store leaves doWork, which WorkManager
 * treats as failure.
 */
package com.pelrara.sync.traveler.android.service;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.CalendarStore;

/**
 * Worker that filters the calendar events to the sync window and reschedules the alarms.
 */
public final class FilterCalendarEventsWorker extends Worker {
  /**
   * The application context
   */
  private final Context context;

  public FilterCalendarEventsWorker(
    final Context appContext,
    final WorkerParameters workerParams) {
    super(appContext, workerParams);
    context = appContext;
  }

  @Override
  public Result doWork() {
    AppLogger.Companion.entryText("WorkerName=" + FilterCalendarEventsWorker.class.getSimpleName() + ", calling calendar filterEventsForSyncWindow");
    CalendarStore calendarStore = CalendarStore.instance(context);
    calendarStore.filterEventsForSyncWindow();
    // Alarms are rescheduled after filtering, on the same store instance.
    calendarStore.rescheduleAlarms();
    AppLogger.Companion.exit();
    return Result.success();
  }
}
