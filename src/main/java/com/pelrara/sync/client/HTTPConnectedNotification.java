/*
 * Variant of the foreground notification for the HTTP-connected state, with its own icon, its own
 * message and a title built as "title: status".
 */
package com.pelrara.sync.client;

import android.content.Context;

import com.pelrara.sync.traveler.ActionIds;
import com.pelrara.sync.traveler.TravelerResourceIds;

import kotlin.jvm.internal.Intrinsics;

public final class HTTPConnectedNotification extends ForegroundServiceNotification {

	public static final int $stable = 0;

	public HTTPConnectedNotification( Context mContext) {
		super(mContext);

		Intrinsics.checkNotNullParameter(mContext, "mContext");
		// Runs after the parent constructor has set its default message, so this text replaces
		// that message.
		this.setMsg(mContext.getString(TravelerResourceIds.httpConnectedMessage));
	}

	@Override
	protected int getSmallIcon() {
		return ActionIds.httpConnectedIcon;
	}

	@Override
	protected String getNotificationTitle() {
		return this.getContext().getString(TravelerResourceIds.httpConnectedTitle) + ": "
				+ this.getContext().getString(TravelerResourceIds.httpConnectedStatus);
	}

	@Override
	protected String getNotificationSubTitle() {
		return this.getMsg();
	}
}
