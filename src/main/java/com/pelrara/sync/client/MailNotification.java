/*
 * Builds and updates the Android notification for incoming mail. It picks one of three layouts: an
 * expanded per-message text layout, a multi-line inbox layout listing every received mail, or the
 * base notification exactly as the superclass built it. Counts, senders, subjects and bodies come
 * from EmailStore, and calendar notice data comes from CalendarStore. updateNotification is the
 * entry point: the superclass builds first, then this class edits or replaces the builder and
 * attaches phone and wearable action buttons. Two feature flags and a stored preference decide the
 * layout, the notification id, and which extras reach the launched activity.
 */
package com.pelrara.sync.client;

import app.prefs.EncryptedSharedPreferences;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Pair;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;


import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.StringRes;
import com.pelrara.sync.traveler.LotusMail;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.service.DeclarativeBroadcastReceiver;
import com.pelrara.sync.traveler.ColorIds;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.mail.Compose;
import com.pelrara.sync.traveler.PluralIds;
import com.pelrara.sync.traveler.TravelerResourceIds;

import java.util.Set;

public class MailNotification extends TravelerNotification {

    /**
     * Each button broadcasts one of these actions to DeclarativeBroadcastReceiver. The buttons all
     * share one request code, so these distinct action strings are what keep their PendingIntents
     * apart, because Android matches PendingIntents on the intent's action but not its extras.
     */
    public static final String BROADCAST_DELETE_MAIL_ACTION = "com.pelrara.sync.MailNotification.emaildelete";
    public static final String BROADCAST_MAIL_MARK_AS_READ_ACTION = "com.pelrara.sync.MailNotification.emailmarkasread";
    public static final String BROADCAST_CALENDAR_ACCEPT_ACTION = "com.pelrara.sync.MailNotification.calendar_accept";
    public static final String BROADCAST_CALENDAR_DECLINE_ACTION = "com.pelrara.sync.MailNotification.calendar_decline";
    public static final String BROADCAST_CALENDAR_TENTATIVE_ACTION = "com.pelrara.sync.MailNotification.calendar_tentative";
    public static final String BROADCAST_CALENDAR_CANCELLATION_ACTION = "com.pelrara.sync.MailNotification.calendar_cancellation";
    public static final String BROADCAST_CALENDAR_NOTICE_ACTION_DELETE = "com.pelrara.sync.MailNotification.calendar_notice_action_delete";
    /**
     * Extra key holding a response code: accept and cancellation send 1, decline sends 2 and
     * tentative sends 3. The delete-notice, delete-mail and mark-as-read intents carry no such
     * extra.
     */
    public static final String CALENDAR_NOTICE_ACTION = "CalendarNoticeAction";

    /**
     * Notification id returned by getNotificationId when per-message notifications are off. Every
     * mail then reuses this one slot, so each update replaces the previous notification instead of
     * adding one.
     */
    public static final int ID = ResourceIds.mailNotification;

    static final String GROUP_KEY_WORK_EMAIL = "com.pelrara.sync.MailNotification.group_email";
    /**
     * Summary ids span 10001–20000 and per-email ids span 100001–200000. The two ranges do not
     * overlap, and MAIL_SUMMARY_ID equals the first summary id.
     */
    static final int MAIL_SUMMARY_ID = 10001;
    static final int EMAIL_NOTIFICATION_ID_START = 100001;
    static final int EMAIL_NOTIFICATION_ID_END = 200000;
    static final int MAIL_NOTIFICATION_SUMMARY_ID_START = 10001;
    static final int MAIL_NOTIFICATION_SUMMARY_ID_END = 20000;
    /**
     * Read by getDefaults to choose vibrate-only. updateNotification clears it only after
     * super.updateNotification, so that first build still sees true; resetToFirstEmail sets it
     * back.
     */
    boolean isFirstEmail = true;
    /**
     * Id of the message this notification describes, where -1 means none. With -1, both rich
     * layouts are skipped, isCalendarInviteMail is false and getNotificationSender returns null.
     */
    private long luid;
    /**
     * Fixed for the object's life, even when updateLuid changes the message. It is the request
     * code for most PendingIntents, and it is the notification id only in per-message mode.
     */
    private final int notificationId;
    private CalendarStore calendarStore;
    private EmailStore mEmailStore;

    /**
     * Both stores are fetched as process-wide instances here. setEmailStore can later swap the
     * email store that most lookups use.
     */
    public MailNotification(Context context, long messageLuid, int notificationId) {
        super(context);
        this.luid = messageLuid;
        this.notificationId = notificationId;
        calendarStore = CalendarStore.instance(context);
        setEmailStore(EmailStore.instance());
    }

    /**
     * The order of these calls sets the on-screen button order: accept, decline, tentative.
     */
    private void addActionsForCalendarInvitations() {
        addCalendarAcceptActionButton();
        addCalendarDeclineActionButton();
        addCalendarTentativeActionButton();
    }

    /**
     * Every add*Button helper reads the builder the superclass created, so it must run after
     * super.updateNotification. A null builder means the button is silently skipped.
     */
    private void addCalendarAcceptActionButton() {
        NotificationCompat.Builder builder = getNotificationBuilder();
        if (builder != null) {
            NotificationCompat.Action action = getCalendarAcceptAction(getCalendarAcceptPendingIntent(getCalendarAcceptIntent()));
            builder.addAction(action);
        }
    }

    private void addCalendarCancellationActionButton() {
        NotificationCompat.Builder builder = getNotificationBuilder();
        if (builder != null) {
            NotificationCompat.Action action = getCalendarCancellationAction(getCalendarCancellationPendingIntent(getCalendarCancellationIntent()));
            builder.addAction(action);
        }
    }

    private void addCalendarDeclineActionButton() {
        NotificationCompat.Builder builder = getNotificationBuilder();
        if (builder != null) {
            NotificationCompat.Action action = getCalendarDeclineAction(getCalendarDeclinePendingIntent(getCalendarDeclineIntent()));
            builder.addAction(action);
        }
    }

    private void addCalendarNoticeActionsForAnsweredBroadcast() {
        addCalendarNoticeDeleteAction();
    }

    private void addCalendarNoticeActionsForBroadCasts() {
        addCalendarAcceptActionButton();
    }

    private void addCalendarNoticeActionsForCalendarInviteResponse() {
        addMarkAsReadActionButton();
        addCalendarNoticeDeleteAction();
    }

    private void addCalendarNoticeDeleteAction() {
        NotificationCompat.Builder builder = getNotificationBuilder();
        if (builder != null) {
            NotificationCompat.Action action = getCalendarNoticeDeleteAction(getCalendarNoticeActionDeletePendingIntent(getCalendarNoticeDeleteIntent()));
            builder.addAction(action);
        }
    }

    private void addCalendarTentativeActionButton() {
        NotificationCompat.Builder builder = getNotificationBuilder();
        if (builder != null) {
            NotificationCompat.Action action = getCalendarTentativeAction(getCalendarTentativePendingIntent(getCalendarTentativeIntent()));
            builder.addAction(action);
        }
    }

    /**
     * Unlike its siblings, this takes the builder as an argument. It skips the same way when that
     * builder is null.
     */
    private void addDeleteEmailActionButton(NotificationCompat.Builder builder) {
        if (builder != null) {
            NotificationCompat.Action action = getDeleteEmailAction(getDeleteEmailPendingIntent(getDeleteEmailIntent()));
            builder.addAction(action);
        }
    }

    private void addMarkAsReadActionButton() {
        NotificationCompat.Builder builder = getNotificationBuilder();
        if (builder != null) {
            NotificationCompat.Action action = getMarkAsReadAction(getMarkAsReadPendingIntent(getMarkAsReadIntent()));
            builder.addAction(action);
        }
    }

    /**
     * Phone buttons appear in call order: reply, then mark as read, then delete.
     */
    private void addPhoneSpecificActions() {
        addReplyActionButton();
        addMarkAsReadActionButton();
        addDeleteEmailActionButton(getNotificationBuilder());
    }

    private void addReplyActionButton() {
        NotificationCompat.Builder builder = getNotificationBuilder();
        if (builder != null) {
            NotificationCompat.Action action = getMailBasedReplyAction(getReplyPendingIntent(getReplyIntent()));
            builder.addAction(action);
        }
    }

    /**
     * Actions added to a WearableExtender are the ones shown on a watch. Reply is left out here,
     * so a watch offers only mark as read and delete.
     */
    private void addWearOSSpecificActions() {
        NotificationCompat.WearableExtender wearExtender = new NotificationCompat.WearableExtender();
        wearExtender.addAction(getMarkAsReadAction(getMarkAsReadPendingIntent(getMarkAsReadIntent())));
        wearExtender.addAction(getDeleteEmailAction(getDeleteEmailPendingIntent(getDeleteEmailIntent())));
        getNotificationBuilder().extend(wearExtender);
    }

    private void addWearOSSpecificActionsForCalendarInvitations() {
        NotificationCompat.WearableExtender wearExtender = new NotificationCompat.WearableExtender();
        wearExtender.addAction(getCalendarAcceptAction(getCalendarAcceptPendingIntent(getCalendarAcceptIntent())));
        wearExtender.addAction(getCalendarDeclineAction(getCalendarDeclinePendingIntent(getCalendarDeclineIntent())));
        wearExtender.addAction(getCalendarTentativeAction(getCalendarTentativePendingIntent(getCalendarTentativeIntent())));
        getNotificationBuilder().extend(wearExtender);
    }

    private void addWearOSSpecificCalendarCancellationActionButton() {
        NotificationCompat.WearableExtender wearExtender = new NotificationCompat.WearableExtender();
        wearExtender.addAction(getCalendarCancellationAction(getCalendarCancellationPendingIntent(getCalendarCancellationIntent())));
        getNotificationBuilder().extend(wearExtender);
    }

    /**
     * Each wearable helper below mirrors its phone counterpart with a fresh extender, and it is
     * always called right after that counterpart in setUpCalendarEventActionButtons.
     */
    private void addWearOSSpecificCalendarNoticeActionsForAnsweredBroadcast() {
        NotificationCompat.WearableExtender wearExtender = new NotificationCompat.WearableExtender();
        wearExtender.addAction(getCalendarNoticeDeleteAction(getCalendarNoticeActionDeletePendingIntent(getCalendarNoticeDeleteIntent())));
        getNotificationBuilder().extend(wearExtender);
    }

    private void addWearOSSpecificCalendarNoticeActionsForBroadCasts() {
        NotificationCompat.WearableExtender wearExtender = new NotificationCompat.WearableExtender();
        wearExtender.addAction(getCalendarAcceptAction(getCalendarAcceptPendingIntent(getCalendarAcceptIntent())));
        getNotificationBuilder().extend(wearExtender);
    }

    private void addWearOSSpecificCalendarNoticeActionsForCalendarInviteResponse() {
        NotificationCompat.WearableExtender wearExtender = new NotificationCompat.WearableExtender();
        wearExtender.addAction(getMarkAsReadAction(getMarkAsReadPendingIntent(getMarkAsReadIntent())));
        wearExtender.addAction(getCalendarNoticeDeleteAction(getCalendarNoticeActionDeletePendingIntent(getCalendarNoticeDeleteIntent())));
        getNotificationBuilder().extend(wearExtender);
    }

    /**
     * Returns null when no mail is pending. Otherwise it fills the count title format with the
     * mail title and the count, for example the mail title with 4.
     */
    private String contentTitleForInboxStyle() {
        String title = null;
        int num = getNumber();
        if (num != 0) {
            title = getContext().getString(TravelerResourceIds.notificationTitleWithCount, getContext().getString(TravelerResourceIds.mailTitle), num);
        }
        return title;
    }

    /**
     * Each get*Action builds an action with icon 0 and a localized label. It returns null when no
     * PendingIntent was made.
     */
    private NotificationCompat.Action getCalendarAcceptAction(PendingIntent contentIntent) {
        NotificationCompat.Action action = null;
        if (contentIntent != null) {
            action = new NotificationCompat.Action.Builder(0, getContext().getString(TravelerResourceIds.acceptAction), contentIntent).build();
        }
        return action;
    }

    /**
     * Carries the message luid so the receiver knows which invitation to answer.
     */
    private Intent getCalendarAcceptIntent() {
        Intent intent = getIntent(DeclarativeBroadcastReceiver.class);
        intent.setAction(MailNotification.BROADCAST_CALENDAR_ACCEPT_ACTION);
        intent.putExtra("com.pelrara.sync.clientemail_luid", luid);
        intent.putExtra(MailNotification.CALENDAR_NOTICE_ACTION, 1);
        return intent;
    }

    /**
     * FLAG_UPDATE_CURRENT makes a matching existing PendingIntent (same request code and action)
     * take this intent's extras. So a rebuild after updateLuid points the button at the new luid.
     * FLAG_IMMUTABLE stops the sender from filling in the intent later.
     */
    private PendingIntent getCalendarAcceptPendingIntent(Intent intent) {
        return intent != null ? PendingIntent.getBroadcast(getContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : null;
    }

    private NotificationCompat.Action getCalendarCancellationAction(PendingIntent contentIntent) {
        NotificationCompat.Action action = null;
        if (contentIntent != null) {
            action = new NotificationCompat.Action.Builder(0, getContext().getString(StringRes.calendarCancellationAction), contentIntent).build();
        }
        return action;
    }

    /**
     * Sends the same response code, 1, as accept, so the receiver can tell the two apart only by
     * their action strings.
     */
    private Intent getCalendarCancellationIntent() {
        Intent intent = getIntent(DeclarativeBroadcastReceiver.class);
        intent.setAction(MailNotification.BROADCAST_CALENDAR_CANCELLATION_ACTION);
        intent.putExtra("com.pelrara.sync.clientemail_luid", luid);
        intent.putExtra(MailNotification.CALENDAR_NOTICE_ACTION, 1);
        return intent;
    }

    private PendingIntent getCalendarCancellationPendingIntent(Intent intent) {
        return intent != null ? PendingIntent.getBroadcast(getContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : null;
    }

    private NotificationCompat.Action getCalendarDeclineAction(PendingIntent contentIntent) {
        NotificationCompat.Action action = null;
        if (contentIntent != null) {
            action = new NotificationCompat.Action.Builder(0, getContext().getString(TravelerResourceIds.declineAction), contentIntent).build();
        }
        return action;
    }

    private Intent getCalendarDeclineIntent() {
        Intent intent = getIntent(DeclarativeBroadcastReceiver.class);
        intent.setAction(MailNotification.BROADCAST_CALENDAR_DECLINE_ACTION);
        intent.putExtra("com.pelrara.sync.clientemail_luid", luid);
        intent.putExtra(MailNotification.CALENDAR_NOTICE_ACTION, 2);
        return intent;
    }

    private PendingIntent getCalendarDeclinePendingIntent(Intent intent) {
        return intent != null ? PendingIntent.getBroadcast(getContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : null;
    }

    private PendingIntent getCalendarNoticeActionDeletePendingIntent(Intent intent) {
        return intent != null ? PendingIntent.getBroadcast(getContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : null;
    }

    private NotificationCompat.Action getCalendarNoticeDeleteAction(PendingIntent contentIntent) {
        NotificationCompat.Action action = null;
        if (contentIntent != null) {
            action = new NotificationCompat.Action.Builder(0, getContext().getString(TravelerResourceIds.deleteAction), contentIntent).build();
        }
        return action;
    }

    /**
     * No response-code extra here; the action string and the luid alone identify the request.
     */
    private Intent getCalendarNoticeDeleteIntent() {
        Intent intent = getIntent(DeclarativeBroadcastReceiver.class);
        intent.setAction(MailNotification.BROADCAST_CALENDAR_NOTICE_ACTION_DELETE);
        intent.putExtra("com.pelrara.sync.clientemail_luid", luid);
        return intent;
    }

    private NotificationCompat.Action getCalendarTentativeAction(PendingIntent contentIntent) {
        NotificationCompat.Action action = null;
        if (contentIntent != null) {
            action = new NotificationCompat.Action.Builder(0, getContext().getString(TravelerResourceIds.tentativeAction), contentIntent).build();
        }
        return action;
    }

    private Intent getCalendarTentativeIntent() {
        Intent intent = getIntent(DeclarativeBroadcastReceiver.class);
        intent.setAction(MailNotification.BROADCAST_CALENDAR_TENTATIVE_ACTION);
        intent.putExtra("com.pelrara.sync.clientemail_luid", luid);
        intent.putExtra(MailNotification.CALENDAR_NOTICE_ACTION, 3);
        return intent;
    }

    private PendingIntent getCalendarTentativePendingIntent(Intent intent) {
        return intent != null ? PendingIntent.getBroadcast(getContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : null;
    }

    private NotificationCompat.Action getDeleteEmailAction(PendingIntent contentIntent) {
        NotificationCompat.Action action = null;
        if (contentIntent != null) {
            action = new NotificationCompat.Action.Builder(0, getContext().getString(TravelerResourceIds.deleteAction), contentIntent).build();
        }
        return action;
    }

    private Intent getDeleteEmailIntent() {
        Intent intent = getIntent(DeclarativeBroadcastReceiver.class);
        intent.setAction(MailNotification.BROADCAST_DELETE_MAIL_ACTION);
        intent.putExtra("com.pelrara.sync.clientemail_luid", luid);
        return intent;
    }

    private PendingIntent getDeleteEmailPendingIntent(Intent intent) {
        return intent != null ? PendingIntent.getBroadcast(getContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : null;
    }


    /**
     * Opens the mail activity with the flags given to setFlags. It asks for folder 1 to be
     * selected.
     */
    private Intent getMailLaunchIntent() {
        // CLEAR_TOP makes an existing LotusMail instance in the task come to the front, with the
        // activities above it finished, instead of stacking a second copy.
        Intent intent = getIntent(LotusMail.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId", 1L);
        return intent;
    }

    private NotificationCompat.Action getMarkAsReadAction(PendingIntent contentIntent) {
        NotificationCompat.Action action = null;
        if (contentIntent != null) {
            action = new NotificationCompat.Action.Builder(0,
                    getContext().getString(TravelerResourceIds.markAsReadAction), contentIntent)
                    .build();
        }
        return action;
    }

    private Intent getMarkAsReadIntent() {
        Intent intent = getIntent(DeclarativeBroadcastReceiver.class);
        intent.setAction(MailNotification.BROADCAST_MAIL_MARK_AS_READ_ACTION);
        intent.putExtra("com.pelrara.sync.clientemail_luid", luid);
        return intent;
    }

    private PendingIntent getMarkAsReadPendingIntent(Intent intent) {
        return intent != null ? PendingIntent.getBroadcast(getContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : null;
    }


    /**
     * The stored email chooses between reply-all and plain reply. If the lookup returns null, this
     * falls back to plain reply. The notification id travels along with the luid to the compose
     * screen.
     */
    private Intent getReplyIntent() {
        Email email = mEmailStore.queryEmailWithID(Long.toString(luid));
        Intent intent = getIntent(Compose.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.pelrara.sync.clientemail_luid", luid);
        intent.putExtra("com.pelrara.sync.clientnotification_id", notificationId);
        intent.setAction(email != null && email.hasMultipleRecipients()
                ? "com.pelrara.sync.traveler.ComposeEmail.reply_to_all" : "com.pelrara.sync.traveler.ComposeEmail.reply");
        return intent;
    }

    /**
     * Uses the same request code as the broadcast buttons without clashing, because activity and
     * broadcast PendingIntents are matched as separate kinds.
     */
    private PendingIntent getReplyPendingIntent(Intent intent) {
        return intent != null ? PendingIntent.getActivity(getContext(), notificationId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : null;
    }

    /**
     * Keyed by the mail summary id rather than by a message id, so tapping the group summary has
     * its own PendingIntent that per-message taps cannot overwrite.
     */
    private PendingIntent getSummaryContentPendingIntent(Intent intent) {
        return intent != null ? PendingIntent.getActivity(getContext(),
                TravelerNotificationManager.getSummaryId(NOTIFICATION_TYPE.MAIL),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : null;
    }

    /**
     * Both flags are read on every call, so a flag change takes effect at the next update without
     * recreating this object.
     */
    private boolean newStyleEnabled() {
        return FeatureFlags.INSTANCE.isMailNotificationsNewStyleEnabled();
    }

    private boolean newStyleEnabledForCalendarNotice() {
        return FeatureFlags.INSTANCE.isCalendarNotificationsNewStyleEnabled();
    }

    /**
     * Adds one line per received email luid, with sender, subject and body if any. Holds the set's
     * monitor while iterating, so code that locks the same set cannot change it mid-loop.
     */
    private NotificationCompat.InboxStyle setStyle(NotificationCompat.InboxStyle style) {
        Set<Long> lutSet = mEmailStore.getReceivedEmails();
        synchronized (lutSet) {
            for (Long lut : lutSet) {
                style.addLine(createMailNotificationStringSenderAndSubjectAndBodyWithBullets(lut));
            }
        }
        return style;
    }

    /**
     * Each branch adds phone buttons and a matching wearable set. Code 1 adds accept, decline and
     * tentative; 2 adds accept only; 3 adds cancellation; 4, 6 and 7 add delete notice; 5 adds
     * mark as read plus delete notice. Any other code adds none.
     */
    private void setUpCalendarEventActionButtons(Pair<Integer, Integer> noticeInfo) {
        switch (Utilities.getCalendarNoticesActions(noticeInfo)) {
            case 1:
                addActionsForCalendarInvitations();
                addWearOSSpecificActionsForCalendarInvitations();
                break;
            case 2:
                addCalendarNoticeActionsForBroadCasts();
                addWearOSSpecificCalendarNoticeActionsForBroadCasts();
                break;
            case 3:
                addCalendarCancellationActionButton();
                addWearOSSpecificCalendarCancellationActionButton();
                break;
            case 4:
            case 6:
            case 7:
                addCalendarNoticeActionsForAnsweredBroadcast();
                addWearOSSpecificCalendarNoticeActionsForAnsweredBroadcast();
                break;
            case 5:
                addCalendarNoticeActionsForCalendarInviteResponse();
                addWearOSSpecificCalendarNoticeActionsForCalendarInviteResponse();
                break;
            default:
                break;
        }
    }

    /**
     * Example: with subjects shown, the new style on and luid 42, this is true for 1 pending mail
     * on any platform. When CommonUtil.isNougat() is true, it also holds for 5 pending mails.
     */
    private boolean shouldEnableNotificationBigTextStyle() {
        return shouldShowSubjectInNotification() && newStyleEnabled() && luid != -1
                && (CommonUtil.isNougat() || getNumber() == 1);
    }

    /**
     * Never true together with the big-text test, which needs Nougat or a count of 1, while this
     * needs non-Nougat and a count above 1. Example: non-Nougat with 3 pending mails takes the
     * inbox layout.
     */
    private boolean shouldEnableNotificationInboxTextStyle() {
        return shouldShowSubjectInNotification() && getNumber() > 1
                && newStyleEnabled() && !CommonUtil.isNougat() && luid != -1;
    }

    /**
     * Keeps the superclass builder when there is one, so its icon and other settings survive.
     * Marking the notification as a non-summary member of the mail group lets it nest under the
     * summary from createSummaryNotification. The collapsed text uses the bullet format and the
     * expanded text uses the newline format.
     */
    private void updateNotificationWithBigTextStyle(String channelId) {
        NotificationCompat.Builder notificationBuilder = getNotificationBuilder();
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(getContext(), channelId);
        }
        notificationBuilder.setColor(ContextCompat.getColor(getContext(), ColorIds.notificationColor));
        notificationBuilder.setContentTitle(getNotificationSender(luid))
                .setContentText(createMailNotificationStringSubjectAndBodyWithBullets(luid))
                .setGroup(getGroupKey(NOTIFICATION_TYPE.MAIL)).setGroupSummary(false)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(createMailNotificationStringSubjectAndBodyWithNewline(luid)));
    }

    /**
     * Starts from a fresh builder and installs it, discarding the superclass builder and anything
     * set on it. The icon, content intent and delete intent are therefore set again here.
     */
    private void updateNotificationWithInboxTextStyle(String channelId) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getContext(), channelId);
        notificationBuilder.setSmallIcon(getSmallIcon())
                .setColor(ContextCompat.getColor(getContext(), ColorIds.notificationColor))
                .setContentTitle(contentTitleForInboxStyle())
                .setContentIntent(getContentPendingIntent(getContentIntent()))
                .setDeleteIntent(getDeletePendingIntent(getDeleteIntent()))
                .setStyle(setStyle(new NotificationCompat.InboxStyle()));
        // Later calls to getNotificationBuilder return this inbox builder.
        setNotificationBuilder(notificationBuilder);
    }

    /**
     * Inbox line text. An empty or null body drops to the sender-and-subject format, so no
     * trailing separator appears.
     */
    public String createMailNotificationStringSenderAndSubjectAndBodyWithBullets(Long lut) {
        final String body = getMailBasedNotificationBody(lut);
        if (body == null || body.isEmpty()) {
            return getContext().getString(TravelerResourceIds.senderSubjectFormat,
                    getNotificationSender(lut.longValue()),
                    getMailBasedNotificationSubject(lut.longValue()));
        }
        return getContext().getString(TravelerResourceIds.senderSubjectBodyFormat,
                getNotificationSender(lut.longValue()),
                getMailBasedNotificationSubject(lut.longValue()),
                body);
    }

    /**
     * Collapsed one-line text: just the subject when there is no body, otherwise the subject and
     * body joined by the bullet format.
     */
    public String createMailNotificationStringSubjectAndBodyWithBullets(Long lut) {
        final String body = getMailBasedNotificationBody(lut);
        if (body == null || body.isEmpty()) {
            return getMailBasedNotificationSubject(lut);
        }
        return getContext().getString(TravelerResourceIds.subjectBodyBulletFormat,
                getMailBasedNotificationSubject(lut.longValue()),
                body);
    }

    /**
     * Same fallback as the bullet version, but the subject and body are joined by the newline
     * format for the expanded view.
     */
    public String createMailNotificationStringSubjectAndBodyWithNewline(Long lut) {
        final String body = getMailBasedNotificationBody(lut.longValue());
        if (body == null || body.isEmpty()) {
            return getMailBasedNotificationSubject(lut.longValue());
        }
        return getContext().getString(TravelerResourceIds.subjectBodyNewlineFormat,
                getMailBasedNotificationSubject(lut.longValue()),
                body);
    }

    /**
     * Shares the group key used in updateNotificationWithBigTextStyle; setGroupSummary(true) makes
     * this the parent of those message notifications. Tapping it opens the mail list without a
     * message luid.
     */
    @Override
    protected NotificationCompat.Builder createSummaryNotification(String channelId) {
        NotificationCompat.Builder notificationBuilder = getNotificationBuilder();
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(getContext(), channelId);
        }
        notificationBuilder.setGroup(getGroupKey(NOTIFICATION_TYPE.MAIL)).setGroupSummary(true)
                .setContentIntent(getSummaryContentPendingIntent(getMailLaunchIntent()));
        return notificationBuilder;
    }

    /**
     * Adds the current notification id and luid and sets the clear-notification action, replacing
     * any action already on the intent.
     */
    @Override
    protected Intent decorateDeleteIntent(Intent intent) {
        TravelerNotificationManager store = TravelerNotificationManager.INSTANCE;
        intent.putExtra("notificationId", getNotificationId())
                .putExtra("com.pelrara.sync.clientemail_luid", luid)
                .setAction("com.pelrara.sync.traveler.service.broadcast.clear.notification");
        return intent;
    }

    /**
     * Builds the mail launch intent used as the notification content.
     *
     * @return Intent mail launch intent.
     */
    @Override
    protected Intent getContentIntent() {
        // Example: with the old style and 3 pending mails, no luid is added and the mail list
        // opens. With exactly 1 mail, the luid is added so that message can be shown. In Nougat
        // new-style mode, the luid and the viewing flag are always added.
        Intent intent = getMailLaunchIntent();
        if (newStyleEnabled() && shouldShowSubjectInNotification()) {
            if (CommonUtil.isNougat()) {
                intent.putExtra("com.pelrara.sync.clientemail_luid", luid);
                intent.putExtra("ViewingFromNotification", true);
            } else {
                if (getNumber() == 1) {
                    intent.putExtra("com.pelrara.sync.clientemail_luid", luid);
                }
            }
        } else {
            if (getNumber() == 1) {
                intent.putExtra("com.pelrara.sync.clientemail_luid", luid);
            }
        }
        return intent;
    }

    /**
     * The request code follows getNotificationId, so in shared-id mode every update rewrites one
     * content PendingIntent.
     */
    @Override
    protected PendingIntent getContentPendingIntent(Intent intent) {
        return intent != null ? PendingIntent.getActivity(getContext(),
                getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : null;
    }

    @Override
    public int getDefaults() {
        // First mail: vibrate only. Later updates: sound and vibrate.
        return isFirstEmail ? Notification.DEFAULT_VIBRATE
                : Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
    }

    /**
     * A bare receiver intent; decorateDeleteIntent supplies its action and extras.
     */
    @Override
    protected Intent getDeleteIntent() {
        return getIntent(DeclarativeBroadcastReceiver.class);
    }

    /**
     * Fires when the user dismisses the notification. The intent it wraps is a newly built and
     * decorated delete intent; the argument only decides whether null is returned.
     */
    @Override
    protected PendingIntent getDeletePendingIntent(Intent intent) {
        return intent != null ? PendingIntent.getBroadcast(getContext(),
                notificationId, decorateDeleteIntent(getDeleteIntent()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : null;
    }

    /**
     * Returns whichever store setEmailStore last installed.
     */
    public EmailStore getEmailStore() {
        return mEmailStore;
    }

    public long getLuid() {
        return luid;
    }

    /**
     * Order matters: the superclass builds first, then the first-mail flag is cleared, then one
     * layout is applied and buttons are added. When neither rich layout applies, the superclass
     * notification is left as built.
     */
    @Override
    public void updateNotification(String channelId) {
        super.updateNotification(channelId);
        if (isFirstEmail) {
            isFirstEmail = false;
        }
        if (shouldEnableNotificationBigTextStyle()) {
            updateNotificationWithBigTextStyle(channelId);

            // Ordinary mail gets reply, mark-as-read and delete buttons. Invitation mail gets
            // calendar buttons only, and only when the calendar notice flag is on.
            if (!isCalendarInviteMail()) { // If it isn't a calendar invite mail.
                addPhoneSpecificActions();
                addWearOSSpecificActions();
            } else { // If it is a calendar invite mail.
                if (newStyleEnabledForCalendarNotice()) {
                    // With no notice info, the trace line is the only effect and the notification
                    // keeps no calendar buttons.
                    Pair<Integer, Integer> noticeInfo = calendarStore.queryNoticeInfo(luid);
                    if (noticeInfo != null) {
                        setUpCalendarEventActionButtons(noticeInfo);
                    } else {
                        AppLogger.trace("Notice info for %d is null; not setting action buttons on notification", luid);
                    }
                }
            }
        } else if (shouldEnableNotificationInboxTextStyle()) {
            updateNotificationWithInboxTextStyle(channelId);
        }
    }

    @Override
    protected int getNotificationId() {
        // Per-message ids apply only when both the new style and subject display are on. Otherwise
        // the single shared ID makes each mail overwrite the last one.
        if (newStyleEnabled() && shouldShowSubjectInNotification()) {
            return notificationId;
        } else
            return ID;
    }

    /**
     * Returns null when no mail is pending, the luid is -1, or no stored message matches.
     */
    public String getNotificationSender(long messageLuid) {
        String sender = null;
        Email message;
        if (getNumber() != 0) {
            if (messageLuid != -1) {
                message = EmailStore.instance().queryEmailWithID(Long.toString(messageLuid));
                if (message != null)
                    sender = message.getFromDisplayName();
            }
        }
        return sender;
    }


    /**
     * Example: 1 pending mail with subjects shown gives that mail's subject; 4 mails with the new
     * style give the plural count string for 4; old style gives a fixed subtitle. The count check
     * runs before the style check.
     */
    @Override
    protected String getNotificationSubTitle() {
        String message = null;
        int num = getNumber();
        if (num == 0) {
            return message;
        } else {
            if (getNumber() == 1 && shouldShowSubjectInNotification()) {
                message = mEmailStore.queryEmailSubject(luid);
            } else if (newStyleEnabled()) {
                Resources res = getContext().getResources();
                message = res.getQuantityString(PluralIds.newMailCount, num, num);
            } else {
                message = (String) getContext().getText(TravelerResourceIds.newMailSubtitle);
            }
        }
        return message;
    }

    /**
     * Example: new style, subjects hidden and not Nougat gives the plain mail title. Any other mix
     * gives the title with the count, such as the mail title with 7.
     */
    @Override
    protected String getNotificationTitle() {
        String title = null;
        int num = getNumber();
        if (num != 0) {
            if (newStyleEnabled() && !shouldShowSubjectInNotification() && !CommonUtil.isNougat()) {
                title = getContext().getString(TravelerResourceIds.mailTitle);
            } else
                title = getContext().getString(TravelerResourceIds.notificationTitleWithCount, getContext().getString(TravelerResourceIds.mailTitle), num);
        }
        return title;
    }

    @Override
    protected int getNumber() {
        return mEmailStore.getReceivedEmailCount();
    }

    @Override
    protected int getSmallIcon() {
        return DrawableIds2.mailNotificationIcon;
    }


    /**
     * An email counts as an invitation exactly when it has calendar data. A -1 luid, a null store
     * or a missing email all return false.
     */
    public boolean isCalendarInviteMail() {
        Email email = null;
        if (luid != -1 && mEmailStore != null) email = mEmailStore.getMailByLuid(luid);
        return email != null && email.getCalendarData() != null;
    }

    /**
     * In Nougat new-style mode the title is set only when subjects are shown. In every other case
     * it is always set.
     */
    @Override
    protected void manageContentTitle(NotificationCompat.Builder builder) {
        if (newStyleEnabled() && CommonUtil.isNougat()) {
            if (shouldShowSubjectInNotification()) {
                builder.setContentTitle(getNotificationTitle());
            }
        } else {
            builder.setContentTitle(getNotificationTitle());
        }
    }

    /**
     * Shows the count as the notification number only in the old style; the new style conveys the
     * count through the title and subtitle instead.
     */
    @Override
    protected void manageSetNumber(NotificationCompat.Builder builder) {
        if (!newStyleEnabled()) {
            builder.setNumber(getNumber());
        }
    }

    /**
     * Makes the next updateNotification build vibrate-only again.
     */
    public void resetToFirstEmail() {
        isFirstEmail = true;
    }

    /**
     * The constructor installs the shared instance; replacing it changes the source for counts,
     * subjects, reply lookups and invitation checks.
     */
    public void setEmailStore(EmailStore emailStore) {
        mEmailStore = emailStore;
    }

    protected boolean shouldShowSubjectInNotification() {
        // Only the exact stored string "1" enables subjects. A missing key falls back to "1", so
        // subjects are on by default.
        return "1".equals(EncryptedSharedPreferences.Companion.getInstance().getString("devPmail.showSubjectsInNotifications", "1"));
    }

    /**
     * Later intents, layouts and buttons describe this message, while notificationId stays as it
     * was at construction.
     */
    public void updateLuid(long luid) {
        this.luid = luid;
    }
}
