/*
 * Builds the Android notification for mail items in one of two lists, needs-action or waiting-for,
 * reading counts, senders, recipients and subjects from a shared EmailStore. updateNotification
 * lets the parent class build the base notification first. Then, depending on a feature flag, the
 * CommonUtil.isNougat() check and the item count, it either swaps in an inbox-style builder
 * listing every item, or decorates the builder with big text, reply and mark-as-completed buttons
 * plus a Wear OS action. getNotificationId supplies both the notification id and the PendingIntent
 * request codes, switching between a per-item id and one fixed id per list type.
 */
package com.pelrara.sync.client;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.LotusActionsNeedsAction;
import com.pelrara.sync.traveler.LotusActionsWaitingFor;
import com.pelrara.sync.traveler.LotusMailNeedsAction;
import com.pelrara.sync.traveler.LotusMailWaitingFor;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsC;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.service.DeclarativeBroadcastReceiver;
import com.pelrara.sync.traveler.mail.ActionItemsActivity;
import com.pelrara.sync.traveler.mail.Compose;
import com.pelrara.sync.traveler.mail.RecipientFormatter;

import java.util.List;

public class ActionNotification extends TravelerNotification {
    public static final int NEEDS_ACTION_ID = ResourceIds.needsActionNotificationId;
    public static final int WAITING_FOR_ID = ResourceIds.waitingForNotificationId;
    public static final String BROADCAST_ACTION_MARK_AS_COMPLETED = "com.pelrara.sync.actionnotification.markascompleted";
    /**
     * Set from EmailStore.instance() in the constructor and replaceable through setEmailStore;
     * every count, luid list and mail lookup in this class goes through it.
     */
    private EmailStore mEmailStore;

    private final NOTIFICATION_TYPE mType;
    /**
     * Id of the single mail this notification shows; -1 disables big-text style and makes the
     * sender and receiver lookups return null.
     */
    private long luid;
    /**
     * Used by getNotificationId only when the new-style flag and CommonUtil.isNougat() both hold;
     * otherwise the fixed per-type id is used instead.
     */
    private final int notificationId;

    /**
     * Per-item ranges (400001-500000, 500001-600000) and summary ranges (40001-50000, 50001-60000)
     * do not overlap, so ids of the two list types and of items versus summaries stay apart; here
     * only the summary starts are used, as the fixed summary ids below.
     */
    static final int NEEDS_ACTION_NOTIFICATION_ID_START = 400001;
    static final int NEEDS_ACTION_NOTIFICATION_ID_END = 500000;
    static final int WAITINGFOR_ACTION_NOTIFICATION_ID_START = 500001;
    static final int WAITINGFOR_ACTION_NOTIFICATION_ID_END = 600000;
    static final int NEEDS_ACTION_NOTIFICATION_SUMMARY_ID_START = 40001;
    static final int NEEDS_ACTION_NOTIFICATION_SUMMARY_ID_END = 50000;
    static final int WAITINGFOR_ACTION_NOTIFICATION_SUMMARY_ID_START = 50001;
    static final int WAITINGFOR_ACTION_NOTIFICATION_SUMMARY_ID_END = 60000;

    static final int NEEDS_ACTION_SUMMARY_ID = NEEDS_ACTION_NOTIFICATION_SUMMARY_ID_START;
    static final int WAITING_FOR_SUMMARY_ID = WAITINGFOR_ACTION_NOTIFICATION_SUMMARY_ID_START;

    static final String GROUP_KEY_NEEDS_ACTION_ITEM = "com.pelrara.sync.ActionNotification.group_needs_action";
    static final String GROUP_KEY_WAITING_FOR_ITEM = "com.pelrara.sync.ActionNotification.group_waiting_for";

    /**
     * luid picks the mail for big-text content and button intents; id is kept for per-item mode
     * only.
     */
    public ActionNotification(Context context, NOTIFICATION_TYPE notificationType, long luid, int id) {
        super(context);
        setEmailStore(EmailStore.instance());
        mType = notificationType;
        this.luid = luid;
        this.notificationId = id;
    }

    /**
     * The button sends a broadcast to DeclarativeBroadcastReceiver carrying this luid; nothing is
     * added when no builder exists yet.
     */
    private void addCompletedActionButton() {
        NotificationCompat.Builder compatBuilder = getNotificationBuilder();
        if (compatBuilder != null) {
            compatBuilder.addAction(getMarkAsCompletedBasedAction(getMarkAsCompletedPendingIntent(getMarkAsCompleteIntent())));
        }
    }

    /**
     * Reply is added before mark-as-completed, so it appears first among the notification's
     * buttons.
     */
    private void addPhoneSpecificActions() {
        addReplyActionButton();
        addCompletedActionButton();
    }

    private void addReplyActionButton() {
        NotificationCompat.Builder compatBuilder = getNotificationBuilder();
        if (compatBuilder != null) {
            compatBuilder.addAction(getMailBasedReplyAction(getReplyPendingIntent(getReplyIntent())));
        }
    }

    /**
     * Puts mark-as-completed on the WearableExtender so it reaches a watch; it uses the same
     * request code and an equal intent as the phone button, so with FLAG_UPDATE_CURRENT both
     * resolve to one PendingIntent.
     */
    private void addWearOSSpecificActions() {
        NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender();
        extender.addAction(getMarkAsCompletedBasedAction(getMarkAsCompletedPendingIntent(getMarkAsCompleteIntent())));
        getNotificationBuilder().extend(extender);
    }

    /**
     * Collapsed content text: with an empty body only the subject is returned; otherwise subject,
     * due-today label and body are filled into the bullet format resource.
     */
    private String createActionNotificationStringSubjectAndBodyWithBullets(Long luid) {
        String body = getMailBasedNotificationBody(luid);
        if (TextUtils.isEmpty(body)) {
            return getMailBasedNotificationSubject(luid);
        } else {
            return getContext().getString(TravelerResourceIds.bulletSubjectBodyFormat, getMailBasedNotificationSubject(luid), getContext().getString(TravelerResourceIds.dueTodayLabel), body);
        }
    }

    /**
     * Expanded big-text version of the same three parts, filled in without checking for an empty
     * body.
     */
    private String createActionNotificationStringSubjectAndBodyWithNewline(Long luid) {
        return getContext().getString(TravelerResourceIds.newlineSubjectBodyFormat, getMailBasedNotificationSubject(luid), getContext().getString(TravelerResourceIds.dueTodayLabel), getMailBasedNotificationBody(luid));
    }

    /**
     * The "extraId" extra tells ActionItemsActivity to open its needs-action tab.
     */
    private Intent getActionTabLaunchIntent() {
        Intent launchPE = getIntent(ActionItemsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchPE.putExtra("extraId", "launchNeedsAction");
        return launchPE;
    }

    /**
     * Any type other than NEEDS_ACTION falls through to the waiting-for tab.
     */
    private Intent getLaunchIntent() {
        return mType == TravelerNotification.NOTIFICATION_TYPE.NEEDS_ACTION ? getActionTabLaunchIntent() : getWaitingForTabLaunchIntent();
    }

    private Intent getMarkAsCompleteIntent() {
        Intent launchPE = getIntent(DeclarativeBroadcastReceiver.class);
        launchPE.setAction(BROADCAST_ACTION_MARK_AS_COMPLETED);
        launchPE.putExtra("com.pelrara.sync.clientemail_luid", luid);
        return launchPE;
    }

    /**
     * Request code is getNotificationId, so in per-item mode each mail gets its own PendingIntent,
     * and FLAG_UPDATE_CURRENT refreshes the luid extra of an existing one.
     */
    private PendingIntent getMarkAsCompletedPendingIntent(Intent markAsCompletedIntent) {
        if (markAsCompletedIntent != null) {
            return PendingIntent.getBroadcast(getContext(), getNotificationId(), markAsCompletedIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return null;
    }

    public static int getPluralsId(TravelerNotification.NOTIFICATION_TYPE notificationType) {
        return notificationType == NOTIFICATION_TYPE.NEEDS_ACTION ? ResourceIdsC.needsActionPlurals : ResourceIdsC.waitingForPlurals;
    }

    /**
     * Opens Compose for this mail with its luid, the notification id and a type tag as extras.
     */
    private Intent getReplyIntent() {
        Email mail = mEmailStore.queryEmailWithID(Long.toString(luid));
        Intent launchPE = getIntent(Compose.class);
        launchPE.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchPE.putExtra("com.pelrara.sync.clientemail_luid", luid);
        launchPE.putExtra("com.pelrara.sync.clientnotification_id", getNotificationId());
        launchPE.putExtra("com.pelrara.sync.traveler.android.common.notificationtype_key", "ACTION_NOTIFICATION");

        // Reply-all only when the mail is found and has several recipients; a mail missing from
        // the store gives a plain reply.
        boolean replyAll = mail != null && mail.hasMultipleRecipients();

        launchPE.setAction(replyAll ? "com.pelrara.sync.traveler.ComposeEmail.reply_to_all" : "com.pelrara.sync.traveler.ComposeEmail.reply");
        return launchPE;
    }

    /**
     * Shares its request code with the mark-as-completed intent, but an activity PendingIntent is
     * distinct from a broadcast one, so the two do not replace each other.
     */
    private PendingIntent getReplyPendingIntent(Intent replyIntent) {
        if (replyIntent != null) {
            return PendingIntent.getActivity(getContext(), getNotificationId(), replyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return null;
    }

    /**
     * Request code comes from TravelerNotificationManager.getSummaryId for this list type; a null
     * intent yields null.
     */
    private PendingIntent getSummaryContentPendingIntent(Intent intent) {
        if (this.mType == TravelerNotification.NOTIFICATION_TYPE.NEEDS_ACTION) {
            if (intent != null) {
                return PendingIntent.getActivity(getContext(), TravelerNotificationManager.getSummaryId(TravelerNotification.NOTIFICATION_TYPE.NEEDS_ACTION),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            }
        } else {
            if (intent != null) {
                return PendingIntent.getActivity(getContext(), TravelerNotificationManager.getSummaryId(TravelerNotification.NOTIFICATION_TYPE.WAITING_FOR),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            }
        }

        return null;
    }

    private Intent getWaitingForTabLaunchIntent() {
        Intent launchPE = getIntent(ActionItemsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchPE.putExtra("extraId", "launchWaitingFor");
        return launchPE;
    }

    private boolean newStyleEnabled() {
        return FeatureFlags.INSTANCE.isActionNotificationsNewStyleEnabled();
    }

    /**
     * Adds one inbox line per luid of this type's list, holding the list's monitor during the loop
     * so code synchronizing on the same list cannot change it mid-iteration.
     */
    private NotificationCompat.InboxStyle setStyle(NotificationCompat.InboxStyle inboxStyle) {
        List<Long> emailLuids;
        if (mType == NOTIFICATION_TYPE.NEEDS_ACTION)
            emailLuids = mEmailStore.getNeedsActionEmailLuids();
        else emailLuids = mEmailStore.getWaitingForEmailLuids();
        synchronized (emailLuids) {
            for (Long luid : emailLuids) {
                inboxStyle.addLine(createMailNotificationStringSenderSubjectDueTodayAndBody(luid));
            }
        }
        return inboxStyle;
    }

    /**
     * Big text needs the new-style flag and a real mail id, since luid -1 has no sender, subject
     * or body to show.
     */
    private boolean shouldEnableNotificationBigTextStyle() {
        return newStyleEnabled() && luid != -1;
    }

    /**
     * Example: 3 items, flag on, isNougat() false gives inbox style; with isNougat() true it never
     * applies and per-item big text is used instead.
     */
    private boolean shouldEnableNotificationInboxTextStyle() {
        // Check whether the new style has been enabled
        return getNumber() > 1 && newStyleEnabled() && !CommonUtil.isNougat();
    }

    /**
     * Builds on the parent's builder: sender or recipients as title, bullet text when collapsed,
     * newline text when expanded, and marked as a non-summary member of the type's group.
     */
    private void updateNotificationWithBigTextStyle(String channelId) {
        NotificationCompat.Builder compatBuilder = getNotificationBuilder();
        if (compatBuilder == null) compatBuilder = new NotificationCompat.Builder(getContext(), channelId);
        compatBuilder.setColor(ContextCompat.getColor(getContext(), StringIds.notificationColor));
        compatBuilder.setContentTitle(getNotificationSenderOrReceiverList(luid))
                .setContentText(createActionNotificationStringSubjectAndBodyWithBullets(luid))
                .setGroup(getGroupKey(mType))
                .setGroupSummary(false)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(createActionNotificationStringSubjectAndBodyWithNewline(luid)));
    }

    /**
     * Replaces the parent's builder with a new one whose title carries the item count and whose
     * style lists every item; setNotificationBuilder stores it so later calls see it.
     */
    private void updateNotificationWithInboxTextStyle(String channelId) {
        NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(getContext(), channelId);
        compatBuilder.setSmallIcon(getSmallIcon())
                .setColor(ContextCompat.getColor(getContext(), StringIds.notificationColor))
                .setContentTitle(contentTitleForInboxStyle())
                .setContentIntent(getContentPendingIntent(getContentIntent()))
                .setDeleteIntent(getDeletePendingIntent(getDeleteIntent()))
                .setStyle(setStyle(new NotificationCompat.InboxStyle()));
        setNotificationBuilder(compatBuilder);
    }

    /**
     * Fills the list label, due-today label and current item count into the inbox title format.
     */
    public String contentTitleForInboxStyle() {
        return getContext().getString(TravelerResourceIds.inboxTitleFormat, getContext().getString(TravelerResourceIds.actionItemsLabel), getContext().getString(TravelerResourceIds.dueTodayLabel), getNumber());
    }

    /**
     * One inbox line: sender or recipients, subject and due-today label, with the body appended
     * only when it is not empty.
     */
    public String createMailNotificationStringSenderSubjectDueTodayAndBody(Long luid) {
        String body = getMailBasedNotificationBody(luid);
        if (TextUtils.isEmpty(body)) {
            return getContext().getString(TravelerResourceIds.senderSubjectDueTodayFormat, getNotificationSenderOrReceiverList(luid), getMailBasedNotificationSubject(luid), getContext().getString(TravelerResourceIds.dueTodayLabel));
        } else {
            return getContext().getString(TravelerResourceIds.senderSubjectDueTodayBodyFormat, getNotificationSenderOrReceiverList(luid), getMailBasedNotificationSubject(luid), getContext().getString(TravelerResourceIds.dueTodayLabel), body);
        }
    }

    /**
     * Reuses the parent's builder when there is one; as group summary its tap opens
     * ActionItemsActivity on this type's tab.
     */
    @Override
    protected NotificationCompat.Builder createSummaryNotification(String channelId) {
        NotificationCompat.Builder compatBuilder = getNotificationBuilder();
        if (compatBuilder == null) compatBuilder = new NotificationCompat.Builder(getContext(), channelId);

        compatBuilder.setGroup(getGroupKey(mType))
                .setGroupSummary(true)
                .setContentIntent(getSummaryContentPendingIntent(getLaunchIntent()));

        return compatBuilder;
    }

    /**
     * Three cases: per-item mode opens the mail view for this luid; otherwise one item opens the
     * mail view for the first received luid, and several items open the action list activity on
     * the matching tab.
     */
    @Override
    protected Intent getContentIntent() {
        Intent i;
        if (newStyleEnabled() && CommonUtil.isNougat()) {
            if (mType == NOTIFICATION_TYPE.NEEDS_ACTION) {
                i = getIntent(LotusMailNeedsAction.class);
                i.putExtra("com.pelrara.sync.traveler.actions.extra.launchAction", "launchNeedsAction");
            } else {
                i = getIntent(LotusMailWaitingFor.class);
                i.putExtra("com.pelrara.sync.traveler.actions.extra.launchAction", "launchWaitingFor");
            }

            i.putExtra("com.pelrara.sync.clientemail_luid", luid);
            Email email = mEmailStore.getMailByLuid(luid);
            // The folder extra is null when the mail is not in the store, so the receiver gets no
            // folder to preselect.
            i.putExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId", email != null ? Long.valueOf(email.getFolder()) : null);
        } else {
            // Example: one needs-action item opens LotusMailNeedsAction on that item; two or more
            // open LotusActionsNeedsAction instead.
            if (getNumber() == 1) {
                long firstLuid;
                if (mType == NOTIFICATION_TYPE.NEEDS_ACTION) {
                    i = getIntent(LotusMailNeedsAction.class);
                    firstLuid = mEmailStore.getFirstReceivedNeedsActionLuid();
                } else {
                    i = getIntent(LotusMailWaitingFor.class);
                    firstLuid = mEmailStore.getFirstReceivedWaitingForLuid();
                }

                i.putExtra("com.pelrara.sync.clientemail_luid", firstLuid);
                Email email = mEmailStore.getMailByLuid(firstLuid);
                i.putExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId", email != null ? Long.valueOf(email.getFolder()) : null);
            } else {
                if (mType == NOTIFICATION_TYPE.NEEDS_ACTION) {
                    i = getIntent(LotusActionsNeedsAction.class);
                    i.putExtra("extraId", "launchNeedsAction");
                } else {
                    i = getIntent(LotusActionsWaitingFor.class);
                    i.putExtra("extraId", "launchWaitingFor");
                }
            }
        }
        // Both flags are set on every branch, so tapping starts a new task or brings back an
        // existing instance.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return i;
    }

    @Override
    protected PendingIntent getContentPendingIntent(Intent launchPE) {
        return PendingIntent.getActivity(getContext(), getNotificationId(), launchPE,
                PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    protected int getDefaults() {
        return 0;
    }

    public EmailStore getEmailStore() {
        return mEmailStore;
    }

    public long getLuid() {
        return luid;
    }

    /**
     * Example: flag on and isNougat() true returns the id passed to the constructor; any other
     * case returns NEEDS_ACTION_ID or WAITING_FOR_ID, so all items of one type share one
     * notification.
     */
    @Override
    protected int getNotificationId() {
        if (newStyleEnabled() && CommonUtil.isNougat())
            return notificationId;
        else return mType == NOTIFICATION_TYPE.NEEDS_ACTION ? NEEDS_ACTION_ID : WAITING_FOR_ID;
    }

    /**
     * Returns null when the list is empty, the id is -1 or the mail is missing; in inbox style
     * long recipient lists are shortened by trimRecipientList.
     */
    public String getNotificationReceiver(long id) {
        if (getNumber() != 0 && id != -1) {
            Email item = mEmailStore.queryEmailWithID(Long.toString(id));
            if (item != null) {
                if (shouldEnableNotificationInboxTextStyle()) {
                    return trimRecipientList(RecipientFormatter.formatRecipients(item.getToRecipients()), 15, 100);
                } else {
                    return RecipientFormatter.formatRecipients(item.getToRecipients());
                }
            }
        }
        return null;
    }

    /**
     * Same rules as getNotificationReceiver, but for the sender's display name.
     */
    public String getNotificationSender(long id) {
        if (getNumber() != 0 && id != -1) {
            Email item = mEmailStore.queryEmailWithID(Long.toString(id));
            if (item != null) {
                if (shouldEnableNotificationInboxTextStyle()) {
                    return trimRecipientList(item.getFromDisplayName(), 15, 100);
                } else {
                    return item.getFromDisplayName();
                }
            }
        }
        return null;
    }

    /**
     * Needs-action items show who sent the mail; waiting-for items show who it was sent to.
     */
    public String getNotificationSenderOrReceiverList(long luid) {
        return mType == NOTIFICATION_TYPE.NEEDS_ACTION ? getNotificationSender(luid) : getNotificationReceiver(luid);
    }

    /**
     * One item gives the first received mail's name, a space and its subject; several give only
     * names, comma-joined, the first received one followed by positions 1 up to count - 1, e.g.
     * three items give "A, B, C".
     */
    @Override
    protected String getNotificationSubTitle() {
        if (getNumber() >= 1) {
            StringBuilder message = new StringBuilder();
            if (getNumber() == 1) {
                if (mType == NOTIFICATION_TYPE.NEEDS_ACTION) {
                    Long key = mEmailStore.getFirstReceivedNeedsActionLuid();
                    String fromEmail = mEmailStore.queryEmailFrom(key);
                    Recipient recipient = new Recipient(fromEmail);
                    message.append(recipient.getDisplayNameOrFullAddress()).append(" ").append(mEmailStore.queryEmailSubject(key));
                } else {
                    Long key = mEmailStore.getFirstReceivedWaitingForLuid();
                    String toEmail = mEmailStore.queryEmailTo(key);
                    Recipient recipient = new Recipient(toEmail);
                    message.append(recipient.getDisplayNameOrFullAddress()).append(" ").append(mEmailStore.queryEmailSubject(key));
                }
            } else {
                if (mType == NOTIFICATION_TYPE.NEEDS_ACTION) {
                    Long key = mEmailStore.getFirstReceivedNeedsActionLuid();
                    String fromEmail = mEmailStore.queryEmailFrom(key);
                    Recipient recipient = new Recipient(fromEmail);
                    message.append(recipient.getDisplayNameOrFullAddress());
                    for (int i = 1; i < mEmailStore.getNeedsActionEmailCount(); i++) {
                        key = mEmailStore.getNeedsActionEmailLuidAtPosition(i);
                        fromEmail = mEmailStore.queryEmailFrom(key);
                        recipient = new Recipient(fromEmail);
                        message.append(", ").append(recipient.getDisplayNameOrFullAddress());
                    }
                } else {
                    Long key = mEmailStore.getFirstReceivedWaitingForLuid();
                    String toEmail = mEmailStore.queryEmailTo(key);
                    Recipient recipient = new Recipient(toEmail);
                    message.append(recipient.getDisplayNameOrFullAddress());
                    for (int i = 1; i < mEmailStore.getWaitingForEmailCount(); i++) {
                        key = mEmailStore.getWaitingForEmailLuidAtPosition(i);
                        toEmail = mEmailStore.queryEmailTo(key);
                        recipient = new Recipient(toEmail);
                        message.append(", ").append(recipient.getDisplayNameOrFullAddress());
                    }
                }
            }
            return message.toString();
        } else {
            return null;
        }
    }

    /**
     * Picks the plural form for the count and passes the count again as the format argument; null
     * when the list is empty.
     */
    @Override
    protected String getNotificationTitle() {
        if (getNumber() > 0) {
            return getContext().getResources().getQuantityString(getPluralsId(mType), getNumber(), getNumber());
        } else {
            return null;
        }
    }

    /**
     * Counts come from the store on each call, so title, subtitle and style choice all reflect its
     * current state.
     */
    @Override
    protected int getNumber() {
        if (mType == NOTIFICATION_TYPE.NEEDS_ACTION) {
            return mEmailStore.getNeedsActionEmailCount();
        }
        return mEmailStore.getWaitingForEmailCount();
    }

    @Override
    protected int getSmallIcon() {
        if (mType == NOTIFICATION_TYPE.NEEDS_ACTION) {
            return DrawableIds2.needsActionIcon;
        }
        return DrawableIds2.waitingForIcon;
    }

    protected NOTIFICATION_TYPE getType() {
        return mType;
    }

    public void setEmailStore(EmailStore mailStore) {
        mEmailStore = mailStore;
    }

    /**
     * Only strings longer than sizeThreshold characters are ellipsized, measured with a default
     * TextPaint and cut at the end to fit maxWidth; shorter strings return unchanged.
     */
    public String trimRecipientList(String recipients, int sizeThreshold, int maxWidth) {
        if (recipients.length() > sizeThreshold) {
            TextPaint textPaint = new TextPaint();
            recipients = TextUtils.ellipsize(recipients, textPaint, maxWidth, TextUtils.TruncateAt.END).toString();
        }
        return recipients;
    }

    /**
     * The parent builds first; inbox style then replaces its builder, while big text edits it
     * before buttons are added to it; when neither applies the parent's notification stays as is.
     */
    @Override
    public void updateNotification(String channelId) {
        super.updateNotification(channelId);
        if (shouldEnableNotificationInboxTextStyle()) {
            updateNotificationWithInboxTextStyle(channelId);
        } else if (shouldEnableNotificationBigTextStyle()) {
            updateNotificationWithBigTextStyle(channelId);
            addPhoneSpecificActions();
            addWearOSSpecificActions();
        }
    }
}
