/*
 * Shows the needs-action count in a today summary view and links its click to the action items
 * screen. In widget mode the cursor comes from the needs-action content URI under this process's
 * identity; otherwise it comes from FolderCursors when TodayWidgetUtil reports the feature
 * enabled. Only the row count is used, and with no cursor both the section and the item are
 * hidden. WaitingForWidget sets the same actionItemsSection visibility, so whichever update runs
 * last decides it.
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

public class NeedsActionWidget extends WidgetUpdater {
	/**
	 * Must be set through setTodayWidget before update runs in widget mode.
	 */
	TodayWidget.WidgetService todayWidget;
	
	public NeedsActionWidget(boolean isWidget) {
		super(isWidget);
	}
	
	public NeedsActionWidget() {}
	
	public void setTodayWidget(TodayWidget.WidgetService todayWidget) {
		this.todayWidget = todayWidget;
	}

	@Override
	public void update(Context context, int currentWidgetId, RemoteViews aView) {
		AppLogger.entry("currentWidgetId=%d isWidget=%b", currentWidgetId, isWidget);
		
		int count = 0;
		int visibility = View.GONE;
		Cursor cursor = null;
	
		try {
			if (isWidget) {
				long callingIdentity = Binder.clearCallingIdentity();
				try {
						cursor = context.getContentResolver().query(
							ActionsContract.needsActionUri, null, null, null, null);
				} finally {
					Binder.restoreCallingIdentity(callingIdentity);
				}
			} else if (TodayWidgetUtil.isEnabled()) {
				cursor = FolderCursors.getTodayFlaggedThreads(context);
			}
	
			if (cursor != null) {
				// Any cursor, even an empty one, makes the views visible and shows its count, so
				// zero is displayed as 0.
				count = cursor.getCount();
				aView.setTextViewText(ResourceIds.needsActionCountText,
						  String.valueOf(count));				
				if (isWidget) {
					// Opens the same activity as WaitingForWidget; only the extraId value
					// launchNeedsAction tells the two apart.
					final Intent actionItemsIntent = TravelerNotification.getIntent(ActionItemsActivity.class)
							.putExtra("extraId", "launchNeedsAction")
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	
					aView.setOnClickFillInIntent(ResourceIds.needsActionItem, 
						todayWidget.getServiceIntent(actionItemsIntent));
				} else {
					PendingIntent pendingNeedsActionIntent = TodayWidgetUtil.getWidgetIntent(context, "launchNeedsAction",
						ActionItemsActivity.class);
					aView.setOnClickPendingIntent(ResourceIds.needsActionItem, pendingNeedsActionIntent);
				}
				
				visibility = View.VISIBLE;
				}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		aView.setViewVisibility(ResourceIds.actionItemsSection,  visibility);
		aView.setViewVisibility(ResourceIds.needsActionItem, visibility);
	
		AppLogger.exit("count=%d", count);
	}
}
