/*
 * Builds the app's notifications. Subclasses supply the title, text, icon, id, count and content
 * intent through abstract hooks, and this class puts them into a NotificationCompat builder that
 * each instance keeps and reuses across calls. getNotification first calls updateNotification to
 * push every hook's value into the builder. It then adds or strips the email luid extra, puts
 * UntrustedSSLNotification into a critical group, and builds only when getNumber is nonzero.
 * Delete intents are broadcasts to DeclarativeBroadcastReceiver carrying the active account uuid,
 * the notification id and a clear action, while static helpers build uuid-tagged intents and
 * per-account group keys.
 */
package com.pelrara.sync.client;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.prefs.EncryptedSharedPreferences;

import accounts.AccountsManager;

import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.service.DeclarativeBroadcastReceiver;
import com.pelrara.sync.traveler.android.service.Settings;

public abstract class TravelerNotification {

    public enum NOTIFICATION_TYPE {
        MAIL, NEEDS_ACTION, WAITING_FOR
    }

    /**
     * Minimum gap in milliseconds checked by hasEnoughTimePassedSinceLastNotification; it is
     * public and not final, so any code can change it for every instance at once.
     */
    public static int NEXT_NOTIFICATION_DELAY = 5000;
    /**
     * Created lazily with the first channel id passed in; later channel ids are ignored because
     * the existing builder is reused.
     */
    private NotificationCompat.Builder mNotificationBuilder = null;
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    /**
     * Captured once at construction, whereas the intent helpers and getGroupKey read the active
     * uuid again each time they run.
     */
    String uuid = "";
    /**
     * Starts at 0, so the first time check passes at once, since the current time is far past 0 +
     * NEXT_NOTIFICATION_DELAY.
     */
    long lastAlarmExpireTime;

    public NotificationCompat.Builder getNotificationBuilder() {
        return mNotificationBuilder;
    }

    public void setNotificationBuilder(NotificationCompat.Builder builder) {
        mNotificationBuilder = builder;
    }

    // Create an intent with the accompanying uuid extra
    public static Intent getIntent(Class<?> cls) {
        Intent i = new Intent(LoggableApplication.context, cls);
        // The uuid is the one active when the intent is built, which can differ from the uuid
        // field captured when this object was constructed.
        i.putExtra(Settings.UUID_EXTRA, Settings.INSTANCE.getActiveUUID());
        return i;
    }

    // Create an intent with the accompanying uuid extra as well as a uri and action
    public static Intent getIntent(String action, Uri uri, Class<?> cls) {
        Intent i = new Intent(action, uri, LoggableApplication.context, cls);
        i.putExtra(Settings.UUID_EXTRA, Settings.INSTANCE.getActiveUUID());
        return i;
    }

    /**
     * Returns the builder for the group summary notification. Subclasses that group their
     * notifications override this.
     *
     * @param childUuid The uuid of the child notification
     */
    protected NotificationCompat.Builder createSummaryNotification(String childUuid) {
        // By default this hands back the instance's own builder, which is null until the first
        // update, so no separate summary exists unless a subclass overrides this.
        return getNotificationBuilder();
    }

    public TravelerNotification(Context context) {
        mContext = context;
        mSharedPreferences = EncryptedSharedPreferences.Companion.getInstance();
        uuid = Settings.INSTANCE.getActiveUUID();
    }

    // Returns the associated preferences file
    protected SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    // Generic notification functions
    protected boolean getAutoCancel() {
        return true;
    } // close the notification once clicked

    protected abstract PendingIntent getContentPendingIntent(Intent i);

    protected abstract Intent getContentIntent(); // where to go when the notification is tapped

    protected abstract int getDefaults();

    protected Intent decorateDeleteIntent(Intent i) {
        TravelerNotificationManager manager = TravelerNotificationManager.INSTANCE;
        // add the notification id and the clear action
        return i.putExtra(
                "notificationId",
                getNotificationId()).setAction("com.pelrara.sync.traveler.service.broadcast.clear.notification");
    }

    /**
     * gives us the delete intent to broadcast delete
     */
    protected Intent getDeleteIntent() {
        // Built with the class-only helper, so it has no action until decorateDeleteIntent adds
        // the clear action and the notification id.
        return TravelerNotification.getIntent(DeclarativeBroadcastReceiver.class);
    }

    protected PendingIntent getDeletePendingIntent(Intent i) {
        // A non-null argument only decides whether a delete intent is made; the broadcast always
        // wraps a fresh getDeleteIntent result decorated with the id and the clear action.
        if(i != null) {
            // Using the notification id as the request code gives each notification its own
            // broadcast, and FLAG_UPDATE_CURRENT replaces the extras of an existing one with
            // matching id.
            return PendingIntent.getBroadcast(
                getContext(), // context
                    getNotificationId(), // request id
                    decorateDeleteIntent(getDeleteIntent()),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return null;
    }

    protected String getMailBasedNotificationBody(long luid) {
        // With nothing to count, or no email (luid -1), there is no body; otherwise the plain body
        // of the stored email is used, and it is null when the email is not found.
        if((getNumber() == 0) || (luid == -1)) {
            return null;
        }
        String body = null;
        Email email = EmailStore.instance().queryEmailWithID(Long.toString(luid));
        if(email != null) {
            body = email.getBodyPlain();
        }
        return body;
    }

    protected String getMailBasedNotificationSubject(long luid) {
        if(getNumber() == 0)  {
            return null;
        }
        // Unlike the body, this skips the luid -1 check. A null or empty subject falls back to the
        // localized no-subject string, so the result is never empty once the count is nonzero.
        String subject = EmailStore.instance().queryEmailSubject(luid);
        return TextUtils.isEmpty(subject) ? getContext().getString(TravelerResourceIds.string_NO_SUBJECT) : subject;
    }

    protected int getLedColor() {
        // The three LED getters share this switch, so by default color, on time and off time are
        // all 0. An override that returns true gives blue, on for 500 ms and off for 1000 ms.
        if(needsLedProperties())
            return Color.BLUE;

        return 0;
    }

    protected int getLedOffMs() {
        if(needsLedProperties())
            return 1000;

        return 0;
    }

    protected int getLedOnMs() {
        if(needsLedProperties())
            return 500;

        return 0;
    }

    protected boolean getOngoing() {
        return false; // if true will make this notification unclearable
    }

    /**
     * Called on every update, so the shown time moves to the moment of the latest rebuild, not the
     * first one.
     */
    protected long getWhen() {
        // return time notification was generated
        return System.currentTimeMillis();
    }


    /**
     * Creates the reply notification action
     * @param pendingIntent pending intent
     * @return action, or null without a pending intent
     */
    protected NotificationCompat.Action getMailBasedReplyAction(PendingIntent pendingIntent){
        NotificationCompat.Action action = null;
        // A null pendingIntent yields a null action, so callers must check before adding it.
        if(pendingIntent != null){
            action = new NotificationCompat.Action.Builder(0, getContext()
                    .getString(TravelerResourceIds.string_reply), pendingIntent).build();
        }
        return action;
    }

    /**
     * Creates Mark as completed notification action
     * @param pendingIntent pending intent
     * @return action
     */
    protected NotificationCompat.Action getMarkAsCompletedBasedAction(PendingIntent pendingIntent){
        NotificationCompat.Action action = null;
        if(pendingIntent != null){
            action = new NotificationCompat.Action.Builder(0, getContext()
                    .getString(TravelerResourceIds.string_mark_as_completed),
                    pendingIntent).build();
        }
        return action;

    }

    /**
     * A separate hook so subclasses can change how the title is applied; updateNotification calls
     * it after the fixed fields are set.
     */
    protected void manageContentTitle(NotificationCompat.Builder builder) {
        builder.setContentTitle(getNotificationTitle());
    }

    protected void manageSetNumber(NotificationCompat.Builder builder) {
        builder.setNumber(getNumber());
    }

    // whether the notification sets its own LED color and timing
    protected boolean needsLedProperties() {
        return false;
    }

    // Subclasses must implement the following abstract functions
    protected abstract int getNumber(); // the N value of “N new messages”

    protected abstract int getNotificationId();

    protected abstract String getNotificationTitle(); // main header

    protected abstract String getNotificationSubTitle();

    protected abstract int getSmallIcon(); // required small icon in R.drawable

    protected Context getContext() {
        return mContext;
    }

    public void cleanup() { }

    public boolean hasEnoughTimePassedSinceLastNotification()
    {
        // For example, with lastAlarmExpireTime 10000, the check fails at 14000 because 4000 <
        // 5000, and passes from 15000 on.
        return ((System.currentTimeMillis() - lastAlarmExpireTime) >= NEXT_NOTIFICATION_DELAY);
    }

    public void updateNotification(String channelId) {
        if (mNotificationBuilder == null){
            mNotificationBuilder = new NotificationCompat.Builder(getContext(), channelId);
        }
        // Every hook is read again on each update, so a changed count, title or intent shows up
        // the next time the notification is rebuilt.
        mNotificationBuilder
                .setAutoCancel(getAutoCancel())
                .setSmallIcon(getSmallIcon())
                .setContentText(getNotificationSubTitle())
                .setContentIntent(getContentPendingIntent(getContentIntent()))
                .setDeleteIntent(getDeletePendingIntent(getDeleteIntent()))
                .setWhen(getWhen())
                .setOngoing(getOngoing())
                .setDefaults(getDefaults())
                .setLights(getLedColor(), getLedOnMs(), getLedOffMs());

        // The sub text is the display name of the account active now, looked up again on each
        // update.
        mNotificationBuilder.setSubText(AccountsManager.INSTANCE.getDisplayName(Settings.INSTANCE.getActiveUUID()));
        manageContentTitle(mNotificationBuilder);
        manageSetNumber(mNotificationBuilder);
    }

    public Notification getNotification(String channelId) {
        return getNotification(channelId, -1);
    }


    public Notification getNotification(String channelId, long luid) {
        if (mNotificationBuilder == null) {
            // Create the Builder class
            mNotificationBuilder = new NotificationCompat.Builder(getContext(), channelId);
        }

        // Runs after the lazy creation above, so the builder it fills is never null here.
        updateNotification(channelId);

        // The builder is reused, so an extra left over from an earlier call has to be removed when
        // no luid is given; otherwise a stale email id would stay on the notification.
        if(luid != -1) {
            Bundle b = new Bundle();
            b.putLong("com.pelrara.sync.clientemail_luid", luid);
            mNotificationBuilder.addExtras(b);
        } else {
            mNotificationBuilder.getExtras().remove("com.pelrara.sync.clientemail_luid");
        }

        // Only this subclass is grouped here; other notifications keep whatever group their own
        // code sets.
        if (this instanceof UntrustedSSLNotification) mNotificationBuilder.setGroup("com.pelrara.sync.traveler_CRITICAL_SYSTEM_MESSAGES");

        // A zero count yields null instead of a notification, and cleanup below still runs in that
        // case.
        Notification n = getNumber() == 0 ? null : mNotificationBuilder.build();

        cleanup();

        return n;
    }



    @Override
    public String toString() {
        return "Notification:\n" + "Title: " + getNotificationTitle() + "\nText: " + getNotificationSubTitle() + "\nId: " + getNotificationId();
    }

    /**
     * Appends the active uuid so each account's notifications group separately. For example, MAIL
     * for uuid "u1" gives "com.pelrara.sync.MailNotification.group_emailu1". A null type throws
     * NullPointerException in the switch.
     */
    public static String getGroupKey(NOTIFICATION_TYPE notificationType) {

        String groypKey = "";
        switch(notificationType) {
            case MAIL:
                groypKey = "com.pelrara.sync.MailNotification.group_email";
                break;

            case NEEDS_ACTION:
                groypKey = "com.pelrara.sync.ActionNotification.group_needs_action";
                break;

            case WAITING_FOR:
                groypKey = "com.pelrara.sync.ActionNotification.group_waiting_for";
                break;
        }

        return groypKey + Settings.INSTANCE.getActiveUUID();
    }
}
