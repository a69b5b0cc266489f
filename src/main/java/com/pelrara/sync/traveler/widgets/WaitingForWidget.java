/*
 * Shows the waiting-for count in a today summary view along with a click into the action items
 * screen. In widget mode the waiting-for content URI is queried under this process's identity,
 * which is restored in finally; otherwise FolderCursors supplies the cursor when TodayWidgetUtil
 * reports the feature enabled. Only the cursor's row count is read, and any cursor obtained is
 * closed. NeedsActionWidget also writes the shared actionItemsSection visibility, so the later
 * update wins.
 */
package com.pelrara.sync.traveler.widgets;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.view.View;
import android.widget.RemoteViews;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.TravelerNotification;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.mail.ActionItemsActivity;
import com.pelrara.sync.traveler.mail.FolderCursors;

import integration.ActionsContract;

public class WaitingForWidget extends WidgetUpdater {
	/**
	 * Needed for the fill-in intent in widget mode; set it through setTodayWidget before update.
	 */
	TodayWidget.WidgetService todayWidget;
	
	public WaitingForWidget(boolean isWidget) {
		super(isWidget);
	}
	
	public WaitingForWidget() {}
	
	public void setTodayWidget(TodayWidget.WidgetService todayWidget) {
		this.todayWidget = todayWidget;
	}

	@Override
	public void update(Context context, int currentWidgetId, RemoteViews aView) {
		AppLogger.entry("currentWidgetId=%d isWidget=%b", currentWidgetId, isWidget);
		int count = 0;
		// Stays GONE when no cursor was obtained, which hides both the section and the item.
		int visibility = View.GONE;
		Cursor cursor = null;

		try {
			if (isWidget) {
				long callingIdentity = Binder.clearCallingIdentity();
				try {
					cursor = context.getContentResolver().query(
						ActionsContract.waitingForUri, null, null, null, null);
				} finally {
					Binder.restoreCallingIdentity(callingIdentity);
				}
			} else if (TodayWidgetUtil.isEnabled()) {
				cursor = FolderCursors.getTodayFlaggedCursor(context);
			}
	
			if (cursor != null) {
				// An empty cursor still counts as a result: the text shows 0 and both views become
				// visible.
				count = cursor.getCount();
				aView.setTextViewText(ResourceIds.waitingForCountText,
						  String.valueOf(count));
				
				if (isWidget) {
					final Intent actionItemsIntent = TravelerNotification.getIntent(ActionItemsActivity.class)
						.putExtra("extraId", "launchWaitingFor")
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	
					aView.setOnClickFillInIntent(ResourceIds.waitingForItem, 
						todayWidget.getServiceIntent(actionItemsIntent));
				} else {
					// Outside widget mode TodayWidgetUtil builds the PendingIntent from the
					// launchWaitingFor key and the activity class.
					PendingIntent pendingWaitForIntent = TodayWidgetUtil.getWidgetIntent(context, "launchWaitingFor",
							ActionItemsActivity.class);
	
					aView.setOnClickPendingIntent(ResourceIds.waitingForButton, pendingWaitForIntent);
					 
				}
				
				visibility = View.VISIBLE;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		aView.setViewVisibility(ResourceIds.actionItemsSection, visibility);
		aView.setViewVisibility(ResourceIds.waitingForItem, visibility);
		
		AppLogger.exit("count=%d", count);
	}
}
