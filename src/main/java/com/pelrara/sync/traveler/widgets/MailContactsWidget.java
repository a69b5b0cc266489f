/*
 * Fills the mail part of a today summary view with up to two rows of favorite contacts that have
 * pending mail notices, a summary line for new mail and, when there is more mail than the contacts
 * account for, an extra item showing the rest. update first runs touchEmails, then reads favorites
 * from queryContacts, sizes the rows with computeItemCount and the width from TodayWidget, and
 * sums each shown contact's _noticeCount into withEmailCount. That sum is compared with the
 * received-mail count from the email store to choose the summary text and the extra count. In
 * widget mode clicks go through fill-in intents from todayWidget, which must be set first;
 * otherwise each view gets its own PendingIntent.
 */
package com.pelrara.sync.traveler.widgets;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.view.View;
import android.widget.RemoteViews;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.traveler.LotusMail;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.ResourceIdsC;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.android.common.SharedRemoteViews;
import com.pelrara.sync.traveler.android.common.ThumbnailProvider;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.contacts.ContactDetailsActivity;
import com.pelrara.sync.traveler.contacts.ContactsProvider;
import com.pelrara.sync.traveler.integration.cp.LotusFavoritesContentProvider;

import java.util.StringTokenizer;


import app.db.FavoritesContract;

import integration.MailContract;

public class MailContactsWidget extends WidgetUpdater {
	/**
	 * Must be set through setTodayWidget before update runs in widget mode, since every
	 * widget-mode click calls it.
	 */
	TodayWidget.WidgetService todayWidget;
	
	public MailContactsWidget(boolean isWidget) {
		super(isWidget);
	}
	
	public MailContactsWidget() {}
	
	/**
	 * Builds a PendingIntent that opens the mail screen with folder id 1 under autoSelectFolderId;
	 * the summary line and the extra item both use it with request code 0.
	 */
	private PendingIntent createInboxIntent(Context context) {
		final Intent inboxIntent = new Intent(context, LotusMail.class)
			.setAction("com.pelrara.sync.traveler.goMailInboxOnClickInTodayWidget")
			.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
			.putExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId", 1L);
		
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				0, inboxIntent, PendingIntent.FLAG_IMMUTABLE);
		
		return pendingIntent;
	}

	protected EmailStore getEmailStore(Context context) {
		return EmailStore.instance();
	}

	/**
	 * Returns the favorites cursor, or null when not a widget and the feature is disabled; with
	 * null, update leaves the contact rows as they were.
	 */
	protected Cursor queryContacts(Context context) {
		Cursor result = null;
		
		if (isWidget) {
			// In widget mode the path segment 1 is appended to the favorites URI, and the query
			// runs under this process's identity, which is restored in finally.
			Uri uri = Uri.withAppendedPath(FavoritesContract.FAVORITES_URI, String.valueOf(1));
			long callingIdentity = Binder.clearCallingIdentity();
			try {
				result = context.getContentResolver().query(uri, null, null, null, null);
			} finally {
				Binder.restoreCallingIdentity(callingIdentity);
			}
		} else if (TodayWidgetUtil.isEnabled()) {
			result = LotusFavoritesContentProvider.queryFavoritesCursor(
				ContactsDatabase.getInstance(context), null, null, null, null);
		}
		
		return result;
	}
	
	/**
	 * The contact id is used as the request code, so each contact gets its own PendingIntent even
	 * though the intents differ only in extras, which PendingIntent matching ignores.
	 */
	PendingIntent createContactIntent(Context context, ContactsProvider.ContactId contactId, int requestCode) {
		// Start the contacts activity
		final Intent intent = new Intent(context, ContactDetailsActivity.class);
		intent.putExtra("ContactIdObject",
				contactId);
		intent.putExtra("savedTab", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
		
		return pendingIntent;
	}

	/**
	 * Picks a text size by count: below 100 small, below 1000 medium, otherwise large. The pixel
	 * size is divided by density, so a 48 px dimension at density 3 gives 16, the value update
	 * passes to setTextSize.
	 */
	protected float getTextSize(Context context, int count) {
		int resourceId;
		if (count < 100) {
			resourceId = ViewIds.extraCountTextSizeSmall;
		} else if (count < 1000) {
			resourceId = ViewIds.extraCountTextSizeMedium;
		} else {
			resourceId = ViewIds.extraCountTextSizeLarge;
		}
		
		float scale = context.getResources().getDisplayMetrics().density;
		int sizeInDips = context.getResources().getDimensionPixelSize(resourceId);
			    
		return (float)sizeInDips/scale;
	}

	/**
	 * Splits on space, '@', '/' and '.', so "Jane Doe" and "jane.doe@host" both give "jane"-style
	 * first parts. A name that is empty or made only of these characters has no token, and
	 * gives an empty string.
	 */
	protected String firstToken(String displayName) {
		StringTokenizer tokenizer = new StringTokenizer(displayName, " @/.");
		return tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
	}

	protected ThumbnailProvider getContactHelper(Context context) {
		return ThumbnailProvider.getSharedInstance();
	}

	/**
	 * Outside widget mode this does nothing; in widget mode it queries the email URI with path
	 * segment 1.
	 */
	protected void touchEmails(Context context) {
		if (isWidget) {
			Uri uri = Uri.withAppendedPath(MailContract.emailUri, String.valueOf(1));
			long callingIdentity = Binder.clearCallingIdentity();
			try {
				// Only the query itself is needed; the cursor is closed right away.
				Cursor c = context.getContentResolver().query(uri, Email.ET_COLUMN_NAMES, null, null, null);
				if (null != c) {
					c.close();
				}
			} finally {
				Binder.restoreCallingIdentity(callingIdentity);
			}
		}
	}

	/**
	 * Returns how many contact items fit across a row; a width of 0 gives 3. Below 550 the
	 * interval, divided by density, is taken off five times in widget mode and four times
	 * otherwise. From 550 the width is first scaled by a dimension factor, one for below 790 and
	 * another above, and the interval is taken off 4.5 or 4 times.
	 */
	protected int computeItemCount(Context context, int currentWidth, boolean isWidget) {
		if (currentWidth == 0)
			return 3;
		
		Resources r = context.getResources();
		final float imageFactorIn3rows = Utilities.getFloatFromDimension(context, ViewIds.imageFactorIn3rows);
		final float imageFactorIn2rows = Utilities.getFloatFromDimension(context, ViewIds.imageFactorIn2rows);
		float pixelInterval = r.getDimension(ViewIds.contactPixelInterval);
		int width;

		if (currentWidth < 550) {
			width = currentWidth - (int)((pixelInterval/r.getDisplayMetrics().density)*((isWidget)?5:4));
		} else if (currentWidth < 790) {
			width = (int) (currentWidth * imageFactorIn3rows - ((pixelInterval/r.getDisplayMetrics().density) * 4.5));
		} else {
			width = (int) (currentWidth * imageFactorIn2rows - ((pixelInterval/r.getDisplayMetrics().density) * 4.0f));
		}
		
		// The width goes back to pixels by density and is divided by one item's width, image plus
		// both paddings, then truncated. For example, width 400 at density 2 with an 8 px interval
		// in widget mode gives 400 - 20 = 380, which is 760 px, so 7 items at 100 px each.
		return (int)(width * r.getDisplayMetrics().density / (r.getDimensionPixelSize(ViewIds.contactImageSize) + 
				r.getDimensionPixelSize(ViewIds.contactPaddingStart) + r.getDimensionPixelSize(ViewIds.contactPaddingEnd)));
	}

	public void setTodayWidget(TodayWidget.WidgetService todayWidget) {
		this.todayWidget = todayWidget;
	}

	@Override
	public void update(Context context, int currentWidgetId, RemoteViews aView) {
		AppLogger.entry("currentWidgetId=%d isWidget=%b", currentWidgetId, isWidget);
		
		touchEmails(context);
		aView.setViewVisibility(ResourceIds.mailSection, View.VISIBLE);
	
		int currentWidth = TodayWidget.INSTANCE.getWidthDp(context, currentWidgetId, isWidget);
		Cursor cursor = queryContacts(context);
		int withEmailCount = 0;
		// For Recent Contacts
		int[] rowIds = new int[] { ResourceIds.contactsRow1, ResourceIds.contactsRow2 };
		int numRows;
		// Widths from 430 up to below 550 get one row; any other width, including 0, gets two.
		if (currentWidth >= 430 && currentWidth < 550)
			numRows = 1;
		else 
			numRows = 2;

		int figured = computeItemCount(context, currentWidth, this.isWidget);
		int[] rowCount = new int[] { 0, 0 };
		try {
			if (cursor != null) {
				for (int row = 0; row < numRows; ++row) {
					// The row's old items are removed before it is refilled, since addView appends
					// on every update.
					aView.removeAllViews(rowIds[row]);
					// figured - row caps row 0 at figured items and row 1 at one fewer, so figured
					// 5 allows 5 and 4. Both rows read the same cursor, so row 1 continues where
					// row 0 stopped.
					while (rowCount[row] < figured-row 
							&& cursor.moveToNext()) {
						// Show for the contacts which have emails
						int index = cursor.getColumnIndex("_noticeCount");
						// _noticeCount is both the filter and the amount added: two contacts with
						// 3 and 2 notices give withEmailCount 5, while contacts with 0 are skipped
						// and take no slot.
						int noticeCount = cursor.getInt(index);
						if (noticeCount > 0) {
							withEmailCount += noticeCount;
							++rowCount[row];
							RemoteViews itemViews;
							if (isWidget) {
								itemViews = new RemoteViews(context.getPackageName(), ResourceIdsA.contactItemLayout);
							} else {
								itemViews = new SharedRemoteViews(context.getPackageName(), 
										ResourceIdsA.contactItemLayout, isWidget, context, null);
							}
				
							// display_name is kept in clear. If it is null, the item is still
							// added, but without a name.
							String decryptedDN = cursor.getString(cursor.getColumnIndex("display_name"));
							if (null != decryptedDN){
								String cutDisplayname = firstToken(decryptedDN);
								itemViews.setTextViewText(ResourceIds.contactName, cutDisplayname);
							}
							
							int id = cursor.getInt(cursor.getColumnIndex("_id"));
							// The _id column builds the ContactId that is used for the thumbnail
							// and the click intent, and it also serves as the request code.
							ContactsProvider.ContactId contactId = new ContactsProvider.ContactId(1, id, null, true);
							
							if (isWidget)
								getContactHelper(context).displayRemoteImage(contactId,  
										/*cacheKey*/decryptedDN, /*views*/itemViews);
							else 
								getContactHelper(context).displayRemoteImageByEmail(contactId, 
										/*cacheKey*/decryptedDN, /*views*/itemViews);
							
							PendingIntent pendingContactsIntent = createContactIntent(
									context, contactId, id);
							itemViews.setOnClickPendingIntent(ResourceIds.contactItem, pendingContactsIntent);
							
							aView.addView(rowIds[row], itemViews);
						}
					}
					
					// A row that ends up with no contact items is hidden; the extra-mail item
					// below may make it visible again.
					aView.setViewVisibility(rowIds[row], rowCount[row] > 0 ? View.VISIBLE : View.GONE);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		int newMailCount = 0;
		// When the feature is disabled newMailCount stays 0, so the summary then depends only on
		// withEmailCount.
		if (TodayWidgetUtil.isEnabled())
			newMailCount = getEmailStore(context).getReceivedEmailCount();
		
		// If there are 0 emails, either the Widget is disabled, or the user
		// really has no new emails.
		int extraMailCount = 0;
		// Three cases: when both counts are 0 the no-mail text is shown; with fewer notices than
		// new mail, for example 4 against 7, the plural text for 7 is shown; otherwise the
		// contacts-mail text is used.
		if (0 == newMailCount && 0 == withEmailCount) {
			aView.setTextViewText(ResourceIds.mailSummaryText, 
				context.getString(TravelerResourceIds.noMailText));
		} else if (withEmailCount < newMailCount) {
			aView.setTextViewText(ResourceIds.mailSummaryText, 
				context.getResources()
					.getQuantityString(ResourceIdsC.mailCountPlural, 
						newMailCount, newMailCount));
		} else {
			aView.setTextViewText(ResourceIds.mailSummaryText, context.getString(TravelerResourceIds.contactsMailText));
		}
		
		if (isWidget) {
			final Intent inboxIntent = new Intent(context, LotusMail.class)
				.setAction("com.pelrara.sync.traveler.goMailInboxOnClickInTodayWidget")
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId", 1L);

			aView.setOnClickFillInIntent(ResourceIds.mailSummary, 
					todayWidget.getServiceIntent(inboxIntent));
		} else {
			aView.setOnClickPendingIntent(ResourceIds.mailSummaryText, createInboxIntent(context));
		}
		
		// The extra count is new mail not covered by notices, so 7 new and 4 notices give 3; it
		// stays 0 when the notices reach or pass the new mail.
		if (newMailCount > withEmailCount)
			extraMailCount = newMailCount - withEmailCount;
		
		if (extraMailCount > 0) {
			// If there are extraMails, display them.
			// Check to see if we have a free contact space, if not, use the contact 
			// button row instead.
			int imageRow = rowCount[0] < figured ? 0 : 1;
			
			// The extra item also needs at least one contact with notices; with none, only the
			// summary line shows the new-mail count.
			if (withEmailCount > 0 && imageRow < numRows) {
				RemoteViews extraItemViews;
				
				if (isWidget)
					extraItemViews = new RemoteViews(context.getPackageName(), ResourceIdsA.extraItemLayout);
				else
					extraItemViews = new SharedRemoteViews(context.getPackageName(), ResourceIdsA.extraItemLayout, isWidget, context, null);
				
				extraItemViews.setTextViewText(ResourceIds.extraMailCountText, String.valueOf(extraMailCount));
				
				// The label plural is chosen by extraMailCount without format arguments, while the
				// number itself goes into extraMailCountText.
				extraItemViews.setTextViewText(ResourceIds.extraMailLabel, context.getResources().getQuantityString(ResourceIdsC.extraMailPlural, extraMailCount));
					
				// getTextSize chooses a size from the count, so a count of 120 selects the medium
				// dimension.
				float size = getTextSize(context, extraMailCount);
				
				extraItemViews.setFloat(ResourceIds.extraMailCountText,
							 "setTextSize", size);
			   
		   
				if (isWidget) {
					final Intent inboxIntent = new Intent(context, LotusMail.class)
						.setAction("com.pelrara.sync.traveler.goMailInboxOnClickInTodayWidget")
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId", 1L);

					extraItemViews.setOnClickFillInIntent(ResourceIds.extraMailCountText, 
							todayWidget.getServiceIntent(inboxIntent));

				} else {
					extraItemViews.setOnClickPendingIntent(ResourceIds.extraMailCountText, 
							createInboxIntent(context));
				}
		
				aView.addView(rowIds[imageRow], extraItemViews);
				// The row is made visible again in case it was hidden above for holding no
				// contacts.
				aView.setViewVisibility(rowIds[imageRow], View.VISIBLE);
			}
		}
		
		AppLogger.exit("totalNewMail=%d noticesCount=%d", newMailCount, withEmailCount);
	} // eof update()

}
