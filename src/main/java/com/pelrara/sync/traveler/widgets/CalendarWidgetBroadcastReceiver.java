/*
 * Routes calendar widget broadcasts. A non-null intent goes straight to the helper's active
 * service when one exists; otherwise it is queued as work through the helper. A null intent is
 * ignored, and entry and exit are logged in every case.
 */
package com.pelrara.sync.traveler.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrara.android.common.logging.AppLogger;

/**
 * Custom BroadcastReceiver for our Calendar App Widget
 *
 */
public final class CalendarWidgetBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent){
		AppLogger.Companion logger = AppLogger.Companion;
		logger.entry();
		if (intent != null) {
	      	 	CalendarWidget.WidgetService.CalendarWidgetServiceHelper serviceHelper = CalendarWidget.WidgetService.helper;
	      	 LotusWidget.WidgetService service = serviceHelper.getActiveService();
	      	 // With no running service, enqueueWork hands the intent over so it is handled later
	      	 // rather than dropped.
	      	 if (service != null) {
	            service.handleIntent(intent);
	         } else {
	            serviceHelper.enqueueWork(context, intent);
	         }
	      }
		logger.exit();
	}

}
