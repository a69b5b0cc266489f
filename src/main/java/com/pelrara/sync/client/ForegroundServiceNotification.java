/*
 * Supplies the content of the notification shown while the service runs in the foreground: a fixed
 * title, a changeable message and an intent that opens the LotusTraveler activity. The
 * notification id comes from Companion.getID, which combines a fixed base with the index of the
 * active account, so each account gets its own id; the same value is used as the PendingIntent
 * request code. HTTPConnectedNotification extends this class and replaces the icon, title and
 * message.
 */
package com.pelrara.sync.client;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelrara.sync.traveler.ActionIds;
import com.pelrara.sync.traveler.LotusTraveler;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.service.Settings;

import accounts.AccountsManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Notification shown while the service runs in the foreground.
 */
public class ForegroundServiceNotification extends TravelerNotification {

	public static final Companion Companion = new Companion(null);

	public static final int $stable = 8;

	private String msg;

	public final String getMsg() {
		return this.msg;
	}

	public final void setMsg(String msg) {
		Intrinsics.checkNotNullParameter(msg, "<set-?>");
		this.msg = msg;
	}

	@Override
	protected int getNotificationId() {
		// The id is recomputed on each call, so a change of active account changes the id
		// returned.
		return Companion.getID();
	}

	@Override
	protected int getNumber() {
		return 1;
	}

	@Override
	protected int getDefaults() {
		return -1;
	}

	@Override
	protected int getSmallIcon() {
		return ActionIds.foregroundServiceIcon;
	}

	@Override
	protected Intent getContentIntent() {
		Intent intent = TravelerNotification.getIntent(LotusTraveler.class);

		Intrinsics.checkNotNullExpressionValue(intent, "getIntent(...)");

		return intent;
	}

	@Override
	protected PendingIntent getContentPendingIntent(Intent intent) {

		Intrinsics.checkNotNullParameter(intent, "intent");

		// The request code is the per-account notification id, so each account keeps its own
		// PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this.getContext(), Companion.getID(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Intrinsics.checkNotNullExpressionValue(pendingIntent, "getActivity(...)");

		return pendingIntent;
	}

	@Override
	protected String getNotificationTitle() {
		String title = this.getContext().getString(
				TravelerResourceIds.foregroundNotificationTitle);

		Intrinsics.checkNotNullExpressionValue(title, "getString(...)");

		return title;
	}

	@Override
	protected String getNotificationSubTitle() {
		return this.msg;
	}

	public static final class Companion {

		private Companion() {
		}

		public /* synthetic */ Companion( DefaultConstructorMarker $constructor_marker) {
			this();
		}

		/**
		 * AccountsManager maps the active account's UUID to an index, and
		 * TravelerNotificationManager combines that index with the base id to give a per-account
		 * id.
		 */
		public final int getID() {
			return TravelerNotificationManager.INSTANCE.getAccountUniqueNotificationId(1002048,
					AccountsManager.INSTANCE.getOrAssignIndex(Settings.INSTANCE.getActiveUUID()));
		}
	}

	public ForegroundServiceNotification(Context mContext) {
		super(mContext);

		Intrinsics.checkNotNullParameter(mContext, "mContext");

		// Sets the default message; setMsg or a subclass constructor can replace it before the
		// notification is shown.
		this.msg = mContext.getString(TravelerResourceIds.foregroundNotificationMessage);
	}

}
