/*
 * Notification warning about an untrusted SSL connection. The constructor formats the caller's
 * message into a localized string that becomes the notification text, and tapping the notification
 * opens LotusTraveler. The id comes from a fixed base and the active account's index. Because
 * getNumber always returns 1, TravelerNotification.getNotification always builds it and places it
 * in the critical system messages group.
 */
package com.pelrara.sync.client;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import accounts.AccountsManager;

import com.pelrara.sync.traveler.ActionIds;
import com.pelrara.sync.traveler.LotusTraveler;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.service.Settings;

public class UntrustedSSLNotification extends TravelerNotification {
    
    String msg;

    public UntrustedSSLNotification (Context context, String msg) {
        super(context);
        // The raw message is passed as a format argument to the localized template, so
        // getNotificationSubTitle returns the formatted text, not the caller's string.
        this.msg = context.getString(TravelerResourceIds.string_NotificationSslPartName, msg);
    }

    @Override
    protected Intent getContentIntent() {
        return TravelerNotification.getIntent(LotusTraveler.class);
    }

    @Override
    protected PendingIntent getContentPendingIntent(Intent i){
        // Request code 0 is used with no FLAG_UPDATE_CURRENT, so when a matching PendingIntent
        // already exists, it is returned with its original extras, including the uuid it was first
        // made with.
        return PendingIntent.getActivity(
                getContext(),
                0,
                i,
                PendingIntent.FLAG_IMMUTABLE
        );
    }

    @Override
    protected int getDefaults() {
        return Notification.DEFAULT_ALL;
    }

    @Override
    protected int getNotificationId() {
        return TravelerNotificationManager.INSTANCE.getAccountUniqueNotificationId(1001536, AccountsManager.INSTANCE.getOrAssignIndex(Settings.INSTANCE.getActiveUUID()));
    }

    @Override
    protected int getNumber() {
        return 1;
    }

    @Override
    protected String getNotificationTitle() {
        return getContext().getString(TravelerResourceIds.string_NotificationSslName);
    }

    @Override
    protected String getNotificationSubTitle() {
        return msg;
    }

    @Override
    protected int getSmallIcon() {
        return ActionIds.drawableNotificationIcon;
    }
}
