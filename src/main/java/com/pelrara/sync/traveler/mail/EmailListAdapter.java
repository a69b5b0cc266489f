/*
 * Binds email rows from a database cursor into list item views: newView inflates a row and caches
 * its children in a MessageViewHolder tag, and bindView reads one Email from the cursor and fills
 * in sender or recipients, date, subject, preview, status icons and avatar. The mode set through
 * setMode decides whether a row shows who sent the mail or who received it, and which date it
 * shows. Selection state is shared by the checkbox listener, selectEmail, deselectEmail and
 * clearSelection: they keep selectedEmailLuids, noticeTypeByLuid and the per-type notice counters
 * in step, and they report changes to an optional SelectionListener. Cursor reads and cursor
 * replacement are synchronized on the adapter. destroy drops the context, so later checkbox clicks
 * do nothing, and then closes the cursor.
 */
package com.pelrara.sync.traveler.mail;

import app.prefs.EncryptedSharedPreferences;
import app.crypto.CryptoException;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;


import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.ui.view.CircularImageView;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.common.ClickOrLongPressListener;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.ThumbnailProvider;
import com.pelrara.sync.traveler.android.common.UtilitiesNext;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.contacts.ContactActions;
import com.pelrara.sync.traveler.AnimatorIds;
import com.pelrara.sync.traveler.DimenIds2;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.MiscIds;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.mail.content.ActionItemsProvider;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.ResourceIdsE;

import java.util.Formatter;
import java.util.HashMap;
import java.util.TreeSet;

public class EmailListAdapter extends CursorAdapter {

	protected Context context;

	/**
	 * List modes held in the mode field. Several names share a value, for example MODE_DRAFTS and
	 * MODE_TRASH are both 5, so code that reads mode cannot tell them apart.
	 */
	public static int MODE_NONE = -1;
	public static int MODE_DEFAULT = 0;
	public static int MODE_SENT_ONE = 1;
	public static int MODE_SENT_TWO = 2;
	public static int MODE_SENT_THREE = 3;
	public static int MODE_SENT_FOUR = 4;
	public static int MODE_DRAFTS = 5;
	public static int MODE_SENT_SIX = 6;
	/** The folder types whose rows show recipients (see isWaitingForFolder) start here. */
	public static int MODE_SENT = MODE_SENT_ONE;
	/** Folder types as MailUtilities.getFolderTypeFromRole gives them (the index of the role in its FOLDER_MAPPER). */
	public static int MODE_INBOX = 0;
	public static int MODE_OUTBOX = 3;
	public static int MODE_CUSTOM = 4;
	public static int MODE_TRASH = 5;
	/** The folder types MailFolderFragment's swipe actions tell apart: move is offered in the inbox and
	 * custom folders, never in the outbox, and in drafts and sent only for a conversation. */
	public static int MODE_MAIL = MODE_INBOX;
	public static int MODE_MAIL_ALT = MODE_CUSTOM;
	public static int MODE_MAIL_NO_MOVE = MODE_OUTBOX;
	public static int MODE_CONVERSATION = 1; // drafts
	public static int MODE_CONVERSATION_ALT = 2; // sent
	/** The waiting-for list: sent mail, its rows showing the recipient (as ActionItemsFragment's view type 1). */
	public static int MODE_WAITING_FOR = MODE_SENT_SIX;

	protected CalendarStore calendarStore;

	private boolean folderBadgeEnabled;

	protected SelectionListener selectionListener;
	/**
	 * Luids of the checked rows. bindView restores each checkbox from this set, and the avatar tap
	 * is only wired while the set is empty.
	 */
	public TreeSet selectedEmailLuids = new TreeSet();

	/** maps email luids to calendar notice types, -1 for other */
	public HashMap noticeTypeByLuid = new HashMap();

	protected Context appContext = null;
	protected int mode = MODE_NONE;
	protected long anchorLuid = -1;

	SharedPreferences preferences = null;

	boolean isActionItemsCursor = false;

	protected StringBuffer formatBuffer;
	protected Formatter formatter;

	/**
	 * One counter per notice slot 0 to 3, counting the selected emails whose calendar notice maps
	 * to that slot. An email with no mapped notice is not counted.
	 */
	private int[] noticeTypeCounts = new int[4];

	private SametimeIntegration photoLoader;

	private ThumbnailProvider avatarLoader;

	boolean needsActionSupported;

	/**
	 * luid of the email whose selection change is being animated,
	 * -1 indicates no animation
	 */
	private long animatingLuid = -1;

	/**
	 * Callback for selection/deselection of email list items.
	 * Primary purpose is to provide information about selection state when updated.
	 */
	public interface SelectionListener {
		public void onSelectionChanged(Email selectedEmail, boolean selected);
	}

	/**
	 * Pairs a checkbox, the Email it represents, and the Email's calendar notice type (if any).
	 * This is used to check the list of emails that are selected and notify the {@link EmailListAdapter}
	 * of state changes.
	 * <p>
	 * NOTE: This means that the Email object represented in the checkbox will be cached.
	 * If the underlying data in the cursor(s) changes, without calling replaceCursor, the
	 * checkbox may end up with stale data.
	 */

	class CheckBoxClickListener implements View.OnClickListener {

		/**
		 * Built anew in each bindView, so the cached email and the checked flag describe that one
		 * binding. bindView sets checked from selectedEmailLuids before the listener is attached.
		 */
		Email email;
		Long luid = null;
		boolean checked = false;
		int noticeType = -1;
		CheckBox checkBox;
        long calendarNoticeId;

        public CheckBoxClickListener(Email email, CheckBox checkBox) {
			this.email = email;
			this.checkBox = checkBox;
			this.luid = email.getLuid();
            calendarNoticeId = email.getCalendarNoticeId();
        }

		@Override
		public void onClick(View v) {

			// destroy sets context to null, so a click that arrives after teardown changes no
			// selection state.
			if (context == null) {
				return;
			}

			// The listener flips its own flag rather than reading the CheckBox, which keeps the
			// row background, the animation and the counters driven by the same value.
			checked = !checked;
			checkBox.setChecked(checked);

			((RelativeLayout) v.getParent()).setBackgroundResource(getBackgroundResource(isActionItemsCursor, checked));

            animateSelection(((RelativeLayout)v.getParent()), checked, luid);

			if (checked) {
				selectedEmailLuids.add(luid);
                // Maps the raw notice type to a counter slot. For example raw 2, 3 or 7 go to slot
                // 0, 4 or 8 to slot 1, 6 to slot 2 and 5 to slot 3. A missing notice or any other
                // type leaves noticeType at -1, and nothing is counted.
                if (0L <= calendarNoticeId) {
                    Pair pair = calendarStore.queryNoticeInfo(calendarNoticeId);
                    switch ((pair == null) ? -1 : ((Integer)pair.first)) {
                        case 2:
                        case 3:
                        case 7:
                            noticeType = 0;
                            break;
                        case 4:
                        case 8:
                            noticeType = 1;
                            break;
                        case 5:
                            noticeType = 3;
                            break;
                        case 6:
                            noticeType = 2;
                            break;
                    }
                }
                if (0 <= noticeType) {
                    noticeTypeCounts[noticeType]++;
                    noticeTypeByLuid.put(luid, noticeType);
                    AppLogger.trace("Incremented checked notice type counter (luid: %d, notice type: %d)", luid, noticeType);
                }
			}
			else {
				deselectEmail(luid);
			}

			if (selectionListener != null) {
				selectionListener.onSelectionChanged(email, checked);
			}
		}
	}

	 /**
	  * Both animators started by animateSelection get one of these listeners, so whichever
	  * finishes first clears animatingLuid.
	  */
	 class AnimationResetListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animatingLuid = -1;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }



    public EmailListAdapter(
            Context context,
            Cursor c,
            boolean autoRequery,
            SametimeIntegration photoLoader
    ) {
        // isActionItemsCursor is decided once, from the cursor passed here. replaceCursor does not
        // change it.
        super(context, c, autoRequery);
        this.context = context;
        this.appContext = LotusApplication.getContext();
        calendarStore = CalendarStore.instance(context);
        preferences = EncryptedSharedPreferences.Companion.getInstance();
        this.photoLoader = photoLoader;
        avatarLoader = ThumbnailProvider.getSharedInstance();
        if (c instanceof ActionItemsProvider.PositionedCursor) {
            isActionItemsCursor = true;
        }
        formatBuffer = new StringBuffer(0);
        formatter = new Formatter(formatBuffer);
        needsActionSupported = Util.serverSupportsNeedsAction();
    }

    /**
     * Linear scan through getItemId, which moves the cursor for every position. It returns -1 when
     * no row carries the luid.
     */
    public int getPositionForItemId(long luid) {
        for (int i=0; i < getCount(); i++) {
            if (getItemId(i)==luid) {
                return i;
            }
        }
        return -1;
    }

	public boolean isConversationsEnabled() {
		return EmailStore.isConversationsEnabled();
	}

	public boolean isMessagePreviewEnabled() {
		// The preview preference defaults to "1", so previews show unless the stored value is
		// something else. newView reads it at inflate time to choose the row layout.
		return preferences.getString("devPmail.messagePreview", "1").equals("1");
	}

    /**
     * Removes a selected email and its calendar notice type from the caches.
     *
     * @param luid  the luid of the Email
     */
    public void deselectEmail(long luid) {
        // The remove result guards the decrement, so each selected luid lowers its counter at most
        // once. A luid with no entry in noticeTypeByLuid touches no counter.
        if (selectedEmailLuids.remove(luid)) {
            AppLogger.trace("Removed %d from selectedEmailLuid", luid);
            Integer noticeType = (Integer)noticeTypeByLuid.remove(luid);
            if (noticeType != null && (0 <= noticeType)) {
                AppLogger.trace("Decremented notice check count for notice type %d", noticeType);
                noticeTypeCounts[noticeType]--;
            }
        }
    }

    /**
     * Synchronized with bindView's cursor read and closeCursor, so a cursor is not swapped while a
     * row is being read from it.
     */
    public synchronized void replaceCursor(Cursor cursor){
        changeCursor(cursor);
    }

    public void setMode(int mode) {
		this.mode = mode;
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void setFolderBadgeEnabled(boolean enabled) {
	    folderBadgeEnabled = enabled;
    }

    /**
     * Checks the folder id and mode of the passed email and determines
     * if the recipient (versus sender) should be displayed for this email.
     *
     * @param email the email object to check
     * @return      true = use recipient
     *              false = use sender
     */
    boolean isRecipientFolder(Email email){
        // Folders 2, 3 and 4 show recipients, except in drafts mode, and the waiting-for mode (6)
        // shows recipients for every folder. For example mode 5 with folder 3 gives false, mode 0
        // with folder 3 gives true, and mode 6 with folder 1 gives true.
        if (mode == MODE_DRAFTS && (email.getFolder() == 4 || email.getFolder() == 3 || email.getFolder() == 2)){
            return false;
        } else {
            return ( (mode == MODE_SENT_SIX)
                    || email.getFolder() ==2
                    || email.getFolder() ==4
                    || email.getFolder() ==3);
        }
    }

    @Override
	public void bindView(View view, Context context, Cursor cursor) {
        Email email;
        // The null and closed checks and Email.fromCursor run under the same lock as replaceCursor
        // and closeCursor. All later view work uses the extracted Email.
        synchronized (this) {
            if (cursor == null || cursor.isClosed()) {
                return;
            }
		    email = Email.fromCursor(cursor);
        }
		MessageViewHolder holder = (MessageViewHolder)view.getTag();
		CheckBox selectBox = holder.getSelectBox();

		CheckBoxClickListener listener = new CheckBoxClickListener(email, selectBox);
		// Rows are recycled, so the checkbox state is always set explicitly from
		// selectedEmailLuids in both branches.
		if(selectedEmailLuids.contains(listener.luid)) {
			listener.checked = true;
			selectBox.setChecked(true);
            int noticeType = listener.noticeType;
            if (0 <= noticeType) {
                // Counts only when the luid had no recorded type or a different one, so binding
                // the same selected row again does not count it twice.
                Integer prevNoticeType = (Integer)noticeTypeByLuid.put(listener.luid, noticeType);
                if (prevNoticeType == null || prevNoticeType != listener.noticeType) {
                    noticeTypeCounts[noticeType]++;
                    AppLogger.trace("Incremented checked notice type counter (luid: %d, notice type: %d)", listener.luid, noticeType);
                }
            }
        }
		else {
			selectBox.setChecked(false);
		}

        // The background follows the checkbox state that was just restored, so a recycled view
        // does not keep another row's highlight.
        view.setBackgroundResource(getBackgroundResource(isActionItemsCursor, selectBox.isChecked()));

        selectBox.setOnClickListener(listener);


        // Luid -2 marks the reminder row. It shows only the formatted reminder text and returns
        // early, skipping every other binding. isEnabled makes the same row unclickable.
        if (email.getLuid() == -2L) {
            TextView reminderText = holder.getRecipientLabel();
            reminderText.setText(formatReminderText(context, email.getNeedsActionDueDate()));
            reminderText.setVisibility(View.VISIBLE);
            holder.getRootFrame().setVisibility(View.GONE);
            holder.getHeaderContainer().setVisibility(View.GONE);
            return;
        }
        // Restores the views that the reminder branch hides, because the same view may have been
        // used for a reminder row before.
        holder.getRecipientLabel().setVisibility(View.GONE);
        holder.getRootFrame().setVisibility(View.VISIBLE);
        holder.getHeaderContainer().setVisibility(View.VISIBLE);

		long displayDate = 0;
        String emailAddress = email.getFromRecipient().getEmailAddress();
		String senderDisplayString = "";
		TextView senderName = holder.getSenderName();
        ImageView starIcon = holder.getStarIcon();
		ImageView attachIcon = holder.getAttachIcon();
		TextView dateText = holder.getHeaderLabel();
		TextView subjectText = holder.getToggleLabel();
		ImageView markIcon =  holder.getMarkIcon();
		CircularImageView contact_picture = holder.getAvatarView();
		View divider = holder.getSenderPhoto();
		ImageView thumbIcon = holder.getThumbIcon();

        holder.getReplyIcon();

        boolean calendarAttachment = (email.getCalendarData() != null) ;
        thumbIcon.setVisibility(View.GONE);

		// clear the previous avatar tag
		contact_picture.setTag(null);

		//set Conversation Mode Style
		boolean groupByConversation = isConversationsEnabled() && (email.getThread_count() > 1);
		TextView countTextView = holder.getTimeText();
		if (countTextView != null){
			if (groupByConversation){
				countTextView.setVisibility(View.VISIBLE);
				countTextView.setText(String.format("%d",email.getThread_count()));
				// With folder search enabled, conversation rows hide the folder badge.
				// Single-message rows show it only when setFolderBadgeEnabled(true) was called.
				if (FeatureFlags.INSTANCE.isMailFolderSearchEnabled()){
					MailUtilities.INSTANCE.hideFolderBadge(view);
				}
			} else{
				countTextView.setVisibility(View.GONE);
				if (FeatureFlags.INSTANCE.isMailFolderSearchEnabled() && folderBadgeEnabled){
					MailUtilities.INSTANCE.setupFolderBadge(view, email);
				}
			}
		}

		//Get Display Date, Sender Name
		if (
                mode == MODE_SENT_ONE
                || mode == MODE_SENT_TWO
                || mode == MODE_SENT_THREE
                || mode == MODE_SENT_SIX
        ){
            //set recipient info for Sent folder
			  UtilitiesNext utils = UtilitiesNext.INSTANCE;
			  emailAddress = utils.firstEmailAddress(email.getToRecipients(),email.getCcRecipients(),email.getBccRecipients());
			  senderName.setText(utils.joinDisplayNames(email));
			  displayDate = email.getDate();
			  if (holder.getOwnerAvatar() != null){
				  hideSecondaryView(email, holder.getOwnerAvatar());
			  }
		}
        else {
            if(holder.getOwnerAvatar() != null){
                holder.getOwnerAvatar().setVisibility(View.GONE);
            }
            // Resets the line settings left by a calendar row, because only that branch allows two
            // lines.
            senderName.setMaxLines(1);
            senderName.setSingleLine();

            // The branch order sets precedence: a calendar attachment comes first, then a
            // conversation's sender list, then folder 2 in drafts mode, which shows a fixed label
            // and the user's own id for the avatar, and then the plain sender. An empty sender
            // name is replaced by the no-sender label.
            if ((calendarAttachment)){
                senderName.setSingleLine(false);
                senderName.setMaxLines(2);
                senderName.setText(MailUtilities.getSenderName(email));
                senderName.setEllipsize(TextUtils.TruncateAt.END);
            }
            else if ((groupByConversation && email.getSenders().size()>0)){
                senderName.setText(RecipientFormatter.formatRecipients(email.getSenders()));
            }
            else if (mode == MODE_DRAFTS && email.getFolder() == 2){
                senderDisplayString = LoggableApplication.context.getString(TravelerResourceIds.draftsSenderLabel);
                senderName.setText(senderDisplayString);
                emailAddress = Settings.INSTANCE.getUserID();
            } else {
                senderDisplayString = MailUtilities.getSenderName(email);
                senderName.setText(senderDisplayString.isEmpty() ? LoggableApplication.context.getString(TravelerResourceIds.noSenderLabel)  : senderDisplayString);
            }
            displayDate = email.getReceived();
        }

        // attachment icon
		starIcon.setVisibility(email.hasAttachments() ? View.VISIBLE : View.GONE);
        // in drafts mode these folders show the email date
        if (mode==MODE_DRAFTS
                && (email.getFolder() == 2
                    || email.getFolder() == 3
                    || email.getFolder() == 4)) {
            displayDate = email.getDate();
        }
        // A date of 0 leaves the date text empty instead of formatting the epoch.
        dateText.setText(displayDate!=0 ? MailUtilities.getFormattedDate(displayDate) : "");
        dateText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);

        if (calendarAttachment) {
          subjectText.setText(email.getFromDisplayName());
        }
        subjectText.setText(email.getNoSubjectString());

		//set reply style and status icons
		int replyState = email.getReplyState();
		// Reply states 1 to 3 each pick an icon. Any other value hides the mark icon, which also
		// clears what a recycled view showed before.
		if (groupByConversation){
			replyState = email.getReplyState_summary();
		}

		switch (replyState){
			case 1:
			  markIcon.setImageResource(DrawableIds2.replyStateOneIcon);
			  markIcon.setVisibility(View.VISIBLE);
			  break;
			case 2:
			  markIcon.setImageResource(DrawableIds2.replyStateTwoIcon);
			  markIcon.setVisibility(View.VISIBLE);
			  break;
			case 3:
			  markIcon.setImageResource(DrawableIds2.replyStateThreeIcon);
			  markIcon.setVisibility(View.VISIBLE);
			  break;
			default:
				markIcon.setVisibility(View.GONE);
		}

		boolean hasAttachment;
		// hasAttachment is true when the priority string is "3" or, for a conversation, when its
		// urgent summary is positive. It controls attachIcon, whose image switches to the unread
		// variant when the message is also unread.
		if (groupByConversation) {
			hasAttachment = email.getUrgent_summary()>0;
		} else {
			hasAttachment = ("3".equals(email.getPriority()));
		}
		boolean isUnread;
		if (groupByConversation) {
			isUnread = email.getUnreadUrgent_summary()>0;
		} else {
			isUnread = (email.isUnread() && hasAttachment);
		}
		attachIcon.setImageResource( isUnread ? DrawableIds2.urgentUnreadIcon : DrawableIds2.urgentIcon);
		attachIcon.setVisibility(hasAttachment ? View.VISIBLE : View.GONE);

        // Unread rows get bold, unread text appearances. Each colour is looked up from a theme
        // attribute, and getResourceId returns 0 when the theme leaves the attribute unset, so the
        // 0 check keeps the appearance's own colour. Every TypedArray is recycled right after its
        // one read.
        if((groupByConversation)?email.getUread_summary()>0:email.isUnread()){
            senderName.setTextAppearance(context, ResourceIdsE.unreadSenderText);
            TypedArray resIdForUnreadItem = context.obtainStyledAttributes(
                    new int[]{MiscIds.senderTextColor});
            int colorResUnreadItem = resIdForUnreadItem.getResourceId(0, 0);
            resIdForUnreadItem.recycle();
            if(0 < colorResUnreadItem) {
                int colorUnreadItem = context.getResources().getColor(colorResUnreadItem);
                senderName.setTextColor(colorUnreadItem);
            }
            subjectText.setTextAppearance(context, ResourceIdsE.unreadSubjectText);
            Typeface font = Typeface.DEFAULT_BOLD;
            subjectText.setTypeface(font);
            TypedArray resIdSubjectItem = context.obtainStyledAttributes(
                    new int[]{MiscIds.subjectTextColor});
            int colorResSubjectItem = resIdSubjectItem.getResourceId(0, 0);
            resIdSubjectItem.recycle();
            if(0 < colorResSubjectItem) {
                int colorSubjectItem = context.getResources().getColor(colorResSubjectItem);
                subjectText.setTextColor(colorSubjectItem);
            }
            dateText.setTextAppearance(context, ResourceIdsE.unreadDateText);
            dateText.setTextColor(context.getResources().getColor(StringIds.unreadDateColor ));
            dateText.setTypeface(font);
        } else {
            // Read rows use a light sans-serif face and reset the date typeface to the default,
            // undoing the bold left on a recycled unread row.
            Typeface font = Typeface.create("sans-serif-light", Typeface.NORMAL);
            senderName.setTextAppearance(context, ResourceIdsE.readSenderText);
            senderName.setTypeface(font);
            TypedArray resIdForUnreadItem = context.obtainStyledAttributes(new int[]{MiscIds.senderTextColor});
            int colorResUnreadItem = resIdForUnreadItem.getResourceId(0, 0);
            resIdForUnreadItem.recycle();
            if(0 < colorResUnreadItem) {
                int colorUnreadItem = context.getResources().getColor(colorResUnreadItem);
                senderName.setTextColor(colorUnreadItem);
            }
            subjectText.setTextAppearance(context, ResourceIdsE.readSubjectText);
            subjectText.setTypeface(font);
            TypedArray resIdSubjectItem = context.obtainStyledAttributes(
                    new int[]{MiscIds.subjectTextColor});
            int colorResSubjectItem = resIdSubjectItem.getResourceId(0, 0);
            resIdSubjectItem.recycle();
            if(0 < colorResSubjectItem) {
                int colorSubjectItem = context.getResources().getColor(colorResSubjectItem);
                subjectText.setTextColor(colorSubjectItem);
            }
            dateText.setTextAppearance(context, ResourceIdsE.readDateText);
            TypedArray resIdDateItem = context.obtainStyledAttributes(
                    new int[]{MiscIds.dateTextColor});
            int colorResDateItem = resIdDateItem.getResourceId(0, 0);
            resIdDateItem.recycle();
            if(0 < colorResDateItem) {
                int colorDateItem = context.getResources().getColor(colorResDateItem);
                dateText.setTextColor(colorDateItem);
            }
            dateText.setTypeface(Typeface.DEFAULT);
        }
        bindSubtitle(context, holder.getMainLabel(), email);
        // Toggle display of the needs action icon
        updateActionIcons(holder, email);
        holder.setLuid(email.getLuid());

        //Avatar and selection animation
        if (CommonUtil.getWidthInDP(context) < 320 || (MailUtilities.INSTANCE.isTwoColumn(context)
                && appContext.getResources().getDimension(ViewIds.mailListWidth) < 300)) {
            contact_picture.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        else {
            divider.setVisibility(View.VISIBLE);
            contact_picture.setVisibility(View.VISIBLE);
            // Checked rows show the divider view and hide the avatar through alpha. If the row is
            // still being animated, the cross-fade is run again instead.
            if (animatingLuid != email.getLuid()){
                divider.setAlpha(selectBox.isChecked() ? 1f : 0f);
                contact_picture.setAlpha((!selectBox.isChecked() ? 1f : 0f));
            } else {
                //animate previous selection change
                animateSelection(view, selectBox.isChecked(), animatingLuid );
            }

            if (calendarAttachment){
                contact_picture.setScaleType(ImageView.ScaleType.CENTER);
                contact_picture.setBackground((context.getResources().getDrawable(DrawableIds2.noticeAvatarBackground)));
                contact_picture.setClipToCircle(false);
                // Only a notice id above 0 is looked up. A -1 or 0 result from
                // getNoticeIconResource falls back to the default notice icon.
                int resource = (email.getCalendarNoticeId() > 0) ? getNoticeIconResource(email.getCalendarNoticeId()) : -1;
                if (resource <= 0) {resource = DrawableIds2.defaultNoticeIcon;}

                contact_picture.setImageResource(resource);

            } else {
                //Email Avatar
                    contact_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    contact_picture.setBackgroundDrawable(null);
                    contact_picture.setClipToCircle(true);
                    // When no address was found, the first To, Cc or Bcc address is used. The name
                    // passed follows isRecipientFolder, so rows that show recipients get the
                    // recipient's name.
                    avatarLoader.displayMailImage(!emailAddress.isEmpty() ? emailAddress
                                    : UtilitiesNext.INSTANCE.firstEmailAddress(email.getToRecipients(),email.getCcRecipients(),email.getBccRecipients()),
                            isRecipientFolder(email) ? UtilitiesNext.INSTANCE.getToName(email) : UtilitiesNext.INSTANCE.getFromName(email), contact_picture);

                    // handle presence
                    if (this.photoLoader!=null){
                        photoLoader.addUser(emailAddress);
                        int presenceCode = photoLoader.getPresenceCode(emailAddress);
                        photoLoader.setStatusIcon(thumbIcon, presenceCode);
                    }
            }
            // tapping the avatar opens the contact
            if (selectedEmailLuids.isEmpty() && this.context != null && ((Activity)this.context).findViewById(ResourceIds.contactPanel) != null){
                final String displayName = getDisplayName(email);
                final String address = emailAddress;
                contact_picture.setOnTouchListener(new ClickOrLongPressListener(view){
                    @Override
                    public boolean onShortTap(){
                        ContactActions.openContact((Activity) EmailListAdapter.this.context, displayName, address);
                        return true;
                    }
                });
            } else {
                contact_picture.setOnTouchListener(null);
            }
        }
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Casts the context to Activity for its inflater, so the adapter must be used from an
		// Activity. The layout choice depends on the preview preference at inflate time, and
		// bindView depends on the holder stored in the tag here.
		View view = ((Activity)context).getLayoutInflater().inflate(
				isMessagePreviewEnabled() ? ResourceIdsA.emailListItemWithPreview : ResourceIdsA.emailListItem, parent, false);

		// cache child views for performance (avoid repeated calls to findViewById)
		MessageViewHolder holder = new MessageViewHolder();
        holder.bindContainerViews(view);


        TextView mainLabel = (TextView) view.findViewById(ResourceIds.mainLabel);
        Resources r = context.getResources();
		if (isActionItemsCursor && r != null){
            mainLabel.setTextColor(context.getResources().getColor(StringIds.actionItemLabelColor));
        }

		view.setTag(holder);
		return view;
	}

	/**
	 * @return the number of list items.
	 */
    @Override
    public int getCount() {
    	// A missing or closed cursor reports zero rows instead of letting CursorAdapter read a
    	// closed cursor.
    	Cursor c = getCursor();
    	if(c == null){
    		return 0;
    	}
    	else if(c.isClosed()){
    		return 0;
    	}
    	else{
    		return super.getCount();
    	}
    }

	@Override
	public long getItemId(int position) {
		Cursor c = getCursor();
		if(c != null){
			// Returns the luid column for the position. It returns 0 when the cursor is missing or
			// closed, when the position cannot be reached, or when an IllegalStateException is
			// thrown and logged.
			try{
				if(!c.isClosed() && c.moveToPosition(position)){
					return c.getLong(Email.ET_COLUMN_INDEX.LUID.ordinal());
				}
			}  catch (IllegalStateException e){ //catch and log any IllegalStateExceptions
				AppLogger.trace(e);
			}
		}
		return 0;
	}

	@Override
	protected void onContentChanged() {
		super.onContentChanged();
	}

	/**
	 * Returns false for the reminder row, otherwise the default enabled state.
	 */
	@Override
	public synchronized boolean isEnabled(int position) {
		boolean result = super.isEnabled(position);
		Cursor cursor = getCursor();
		// Moves the shared cursor, so it is synchronized like the other cursor readers.
		if ((null != cursor) && cursor.moveToPosition(position)) {
			Email email = Email.fromCursor(cursor);
			if (null != email) {
				result = result && (-2L != email.getLuid());
			}
		}
		return result;
	}

    public void bindSubtitle(Context context, TextView textView, Email email){
    	if(textView != null) {
			// Subtitle precedence: an action item's needs-action comment comes first, then
			// calendar event details, then the plain-body preview. With previews off or an empty
			// body, the view becomes INVISIBLE, which keeps its space in the row layout.
			if (isActionItemsCursor && !TextUtils.isEmpty(email.getNeedsActionComment())) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(email.getNeedsActionComment());
				textView.setMaxLines(2);
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setTextAppearance(context, ResourceIdsE.previewText);
			} else if (email.getCalendarData() != null) {
				//only one subtitle for calendar attachments
				if (context != null) {
					// The start time is passed boxed as a Long. A null event leaves eventTime
					// null, and bindCalendarSubtitle then shows the body on one line.
					CalendarEvent event = CalendarStore.instance(context).retrieveItem(email.getCalendarNoticeId(), Long.valueOf(email.getCalendarStartTime()));
					String eventTime = null;
					if (event != null) {
						// Format the event time into a StringBuilder
						CharSequence builder = CalendarUtilities.buildTimeSequence(context, event.startTime, event.endTime, event.allDay, DateUtils.createTimeFormat(context), DateUtils.createMediumDateFormat(context));

						// Convert to string
						eventTime = builder.toString();
					}

                    bindCalendarSubtitle(context, textView, email, eventTime);
				}
			} else {
				if (isMessagePreviewEnabled() && !TextUtils.isEmpty(email.getBodyPlain())) {
					textView.setVisibility(View.VISIBLE);
					if (email.isEncryptPend()) {
						textView.setText(context.getString(TravelerResourceIds.encryptPendingText));
					} else {
						textView.setText(email.getBodyPlain());
					}
					textView.setMaxLines((email.getCalendarData() != null) ? 1 : 2);
					textView.setEllipsize(TextUtils.TruncateAt.END);
					// Mode 3 never uses the unread preview style, even for unread mail.
					textView.setTextAppearance(context, (email.isUnread() && mode != MODE_SENT_THREE) ? ResourceIdsE.unreadPreviewText : ResourceIdsE.previewText);

				} else {
					textView.setVisibility(View.INVISIBLE);
				}
			}
       	}
    }

    /**
     * With an event time the subtitle shows two lines, the time and then the body. Without one it
     * shows only the body on a single line.
     */
    public void bindCalendarSubtitle(Context context, TextView textView, Email email, String eventTime){
        textView.setVisibility(View.VISIBLE);
        if (eventTime != null) {
            textView.setText(eventTime+"\n"+ email.getBodyPlain());
            textView.setMaxLines(2);
        } else {
            textView.setText(email.getBodyPlain());
            textView.setMaxLines(1);
        }
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextAppearance(context, (email.isUnread() && mode != MODE_SENT_THREE) ? ResourceIdsE.unreadPreviewText : ResourceIdsE.previewText);
    }

    void hideSecondaryView(Email email, View view) {
        view.setVisibility(View.GONE);
    }

	public void updateActionIcons(MessageViewHolder holder, Email email) {
        ImageView needsActionIcon = holder.getReplyIcon();
        ImageView waitingForIcon = holder.getDeleteIcon();
        if (needsActionIcon != null && waitingForIcon != null) {
            // These checks run in order: action-item lists, servers without needs-action support
            // and drafts mode hide both icons before any email flag is read.
            if (isActionItemsCursor || !needsActionSupported || (mode == MODE_DRAFTS)) {
				// no action icons for action items, servers without needs action support, or drafts mode
				needsActionIcon.setVisibility(View.GONE);
				waitingForIcon.setVisibility(View.GONE);
			} else if (isConversationsEnabled() && (email.getThread_count() > 1)) {
				// If Mail is configured to group by conversation, we want to see if at least one
				// conversation is displayed with the appropriate action icon
				if (email.getNeedsAction_summary() != 0) {
					needsActionIcon.setVisibility(View.VISIBLE);
				} else {
					needsActionIcon.setVisibility(View.GONE);
				}
				if (email.getWaitingFor_summary() != 0) {
					waitingForIcon.setVisibility(View.VISIBLE);
				} else {
					waitingForIcon.setVisibility(View.GONE);
				}
			} else {
				// Folder Mail
				if (MailUtilities.INSTANCE.isWaitingForFolder(mode)) {
					needsActionIcon.setVisibility(View.GONE);
					if (email.needsAction()) {
						waitingForIcon.setVisibility(View.VISIBLE);
					} else {
						waitingForIcon.setVisibility(View.GONE);
					}
				} else {
					waitingForIcon.setVisibility(View.GONE);
					if (email.needsAction()) {
						needsActionIcon.setVisibility(View.VISIBLE);
					} else {
						needsActionIcon.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	public void selectEmail(Email email) {
		long luid = email.getLuid();
        long calendarNoticeId = email.getCalendarNoticeId();
		// The counter is raised only when the luid was newly added, so selecting an already
		// selected email does not count it twice, although the listener is still told. For example
		// raw notice type 6 on a new selection raises slot 2.
		boolean added = selectedEmailLuids.add(luid);
        int noticeType = -1;
        if (0L <= calendarNoticeId) {
            Pair pair = calendarStore.queryNoticeInfo(calendarNoticeId);
            switch ((pair == null) ? -1 : ((Integer)pair.first)) {
                case 2:
                case 3:
                case 7:
                    noticeType = 0;
                    break;
                case 4:
                case 8:
                    noticeType = 1;
                    break;
                case 5:
                    noticeType = 3;
                    break;
                case 6:
                    noticeType = 2;
                    break;
            }
        }
        if (added && 0 <= noticeType) {
            noticeTypeCounts[noticeType]++;
            noticeTypeByLuid.put(luid, noticeType);
            AppLogger.trace("Incremented checked notice type counter (luid: %d, notice type: %d)", luid, noticeType);
        }
        if (selectionListener != null) {
			selectionListener.onSelectionChanged(email, true);
		}
	}

    public void animateSelection(View parentView, boolean selected, Long luid) {
        // Skips the animation when the avatar column is hidden by the resource-configured screen
        // or list width limits.
        if (CommonUtil.getWidthInDP(appContext) < (appContext.getResources().getInteger(DimenIds2.avatarMinScreenWidth)) ||
                (MailUtilities.INSTANCE.isTwoColumn(appContext) && appContext.getResources().getDimension(ViewIds.mailListWidth) < appContext.getResources().getInteger(DimenIds2.avatarMinListWidth))){
            return;
        }
        View checkBox = parentView.findViewById(ResourceIds.selectBox);
        View contact_picture = parentView.findViewById(ResourceIds.contactPicture);
        // The checkbox fades in while the avatar fades out on selection, and the reverse happens
        // on deselection. Each of the two animators resets animatingLuid when it ends.
        animatingLuid = luid;
        Animator animator = AnimatorInflater.loadAnimator(appContext, selected ? AnimatorIds.fadeIn : AnimatorIds.fadeOut );
        animator.setTarget(checkBox);
        animator.addListener(new AnimationResetListener());
        animator.start();

        animator = AnimatorInflater.loadAnimator(appContext, selected ? AnimatorIds.fadeOut : AnimatorIds.fadeIn );
        animator.setTarget(contact_picture);
        animator.addListener(new AnimationResetListener());
        animator.start();
    }

    public void clearSelection() {
		// Clears the set, the type map and every counter together, so the counters match an empty
		// selection.
		selectedEmailLuids.clear();
        noticeTypeByLuid.clear();
        int i = 0;
        while (i < noticeTypeCounts.length) {
            noticeTypeCounts[i++] = 0;
        }
    }

	public void destroy() {
		// Context is dropped before the cursor is closed, so a checkbox click after this point
		// returns early instead of changing selection state.
		this.context = null;
		this.selectionListener = null;
		closeCursor();
	}


	/**
	 * Closes the email cursor
	 */
	protected synchronized void closeCursor(){
		Cursor c = getCursor();
		if (c != null){
			c.close();
		}
	}

    /**
     * Looks for a value in the reminder values array that exactly equals futureTimeMillis and
     * returns the label at the same index. With no match it returns the last label, so the labels
     * array must not be empty and must be at least as long as the values array.
     */
    String formatReminderText(Context context, long futureTimeMillis) {
        Resources r = context.getResources();
        int[] values = r.getIntArray(LayoutIds.reminderValues);
        String[] texts = r.getStringArray(LayoutIds.reminderLabels);
        String ret = texts[texts.length-1];
        for (int ii = 0; ii < values.length; ii++) {
            if (values[ii] == futureTimeMillis) {
                ret = texts[ii];
                break;
            }
        }
        return ret;
    }

    /**
     * Four cases: checked and unchecked rows each get a separate background in action-item lists
     * and in plain mail lists.
     */
    int getBackgroundResource(boolean isActionItemsCursor, boolean isChecked) {

        int backgroundResId = DrawableIds2.listItemBackground;
        if(isChecked) {
            backgroundResId = isActionItemsCursor? DrawableIds2.actionItemSelectedBackground : DrawableIds2.listItemSelectedBackground;
        }
        else {
            if(isActionItemsCursor) {
                backgroundResId = DrawableIds2.actionItemBackground;
            }
        }
        return backgroundResId;
    }

	/**
	 * Folders 2, 3 and 4 use the recipient's display name, the same folder set that
	 * isRecipientFolder uses, but without checking the mode. Calendar mail otherwise takes the
	 * sender name from the invite.
	 */
	public String getDisplayName(Email email) {
	    String displayName;
	    if (email.getFolder() == 4
	            || email.getFolder() == 2
	            || email.getFolder() == 3) {
            displayName = email.getToDisplayName();
        } else {
            if (email.getCalendarData() !=null) {
                displayName = email.getFromDisplayNameFromCalendarInvite();
            }  else {
                displayName = email.getFromDisplayName();
            }
        }
	    return displayName;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns null when the cursor is missing or closed or the position cannot be reached, and
     * also after logging an IllegalStateException or a CryptoException raised while reading
     * encrypted mail data.
     */
    @Override
	public synchronized Email getItem(int position) {
		Cursor c = getCursor();
		if (c != null){
			try{
				if (!c.isClosed() && c.moveToPosition(position)) {
					return Email.fromCursor(c);
				}
			}  catch (IllegalStateException e){ //catch and log any IllegalStateExceptions
				AppLogger.trace(e);
			} catch (CryptoException e){
				AppLogger.trace(e, "Caught exception attempting to retrieve encrypted mail data from cursor.");
			}
		}

		return null;
	}

    protected int getNoticeIconResource(long calendarNoticeId) {
        // A null pair or a first value of 0 gives -1, which bindView replaces with the default
        // notice icon.
        Pair pair = calendarStore.queryNoticeInfo(calendarNoticeId);
        //Returns null if there is no stored notice.
        if (pair == null || (Integer)pair.first == 0){
            return -1;
        }

        int noticeResponse = (Integer)pair.second;

        // A second value of 0 picks the icon from the first value alone. For example 5 or 9 give
        // the type-five icon, and 8 gives the response-one icon.
        if (noticeResponse == 0){
            switch ((Integer)pair.first){
                case 2:
                    return DrawableIds2.defaultNoticeIcon;
                case 3:
                    return DrawableIds2.noticeTypeThreeIcon;
                case 4:
                    return DrawableIds2.noticeTypeFourIcon;
                case 5:
                case 9:
                    return DrawableIds2.noticeTypeFiveIcon;
                case 6:
                case 7:
                    return DrawableIds2.defaultNoticeIcon;
                case 8:
                    return DrawableIds2.noticeResponseOneIcon;
                default:
                    return -1;
            }

        } else {
            // A nonzero second value picks the icon from both values. For example first 4 with
            // second 1 or 4 gives the type-four icon, while first 4 with second 2 gives -1. Any
            // combination not listed returns -1.
            switch ((Integer)pair.first){
                case 1:
                case 2:
                case 3:
                case 6:
                case 7:
                    switch ((Integer)pair.second) {
                        case 1:
                            return DrawableIds2.noticeResponseOneIcon;
                        case 2:
                            return DrawableIds2.noticeResponseTwoIcon;
                        case 3:
                            return DrawableIds2.noticeResponseThreeIcon;
                    }
                    return -1;
                case 4:
                    if ((Integer)pair.second == 1 || (Integer)pair.second == 4) {
                        return DrawableIds2.noticeTypeFourIcon;
                    }
                    return -1;
                case 5:
                    return DrawableIds2.noticeTypeFiveIcon;
                case 8:
                    if ((Integer)pair.second == 1 || (Integer)pair.second == 4) {
                        return DrawableIds2.noticeResponseOneIcon;
                    }
                    return -1;
            }
            return -1;
        }
    }
}
