/*
 * Shows mail rows from a database cursor: getItem moves the cursor to a position and decodes an
 * Email from that row, and bindView fills the MessageViewHolder stored as the row view's tag. Row
 * ids are message luids, which getItemId, findPositionByLuid and isEnabled read by decoding rows
 * again. bindView shares state between rows: two reused Calendars for the date text, and
 * noSubjectText, recorded when row 0 is bound and compared by every row. notifyDataSetChanged and
 * notifyDataSetInvalidated requery the cursor before notifying, and close releases the activity
 * and closes the cursor.
 */
package com.pelrara.sync.traveler.mail;

import app.crypto.CryptoException;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.ui.view.CircularImageView;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.common.ClickOrLongPressListener;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.ThumbnailProvider;
import com.pelrara.sync.traveler.android.common.UtilitiesNext;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.MiscIds;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.StyleIds;
import com.pelrara.sync.traveler.contacts.ContactActions;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Abstract, so each list type subclasses it; notifyDataSetChanged checks for one such subclass,
 * ThreadViewAdapter.
 */
abstract class MailListAdapter extends BaseAdapter {
	/**
	 * Set from the constructor's context, which must be an Activity or the cast throws
	 * ClassCastException; close sets it to null.
	 */
	private Activity activity = null;
	/**
	 * getCursor replaces this with null once the cursor has been closed.
	 */
	private Cursor cursor;
	/**
	 * Read once from Util.serverSupportsNeedsAction at construction; when false, updateActionIcons
	 * hides both action icons.
	 */
	private boolean needsActionSupported;
	
	protected DateFormat dateFormat;
	protected DateFormat timeFormat;
	
	/**
	 * Subject of the row bound at position 0; every row compares its own subject with it to decide
	 * whether the time label shows.
	 */
	private String noSubjectText;
	private SametimeIntegration callback;
	
	/**
	 * Reused by every bindView call: itemCalendar holds the message time and nowCalendar the
	 * current time.
	 */
	private Calendar itemCalendar = Calendar.getInstance();
	private Calendar nowCalendar = Calendar.getInstance();
	
	MailListAdapter(final Context context, final Cursor cursor, int resource, final boolean append, final SametimeIntegration callback) {
		this.activity = (Activity) context;
		this.cursor = cursor;
		initDateFormats(context);
		this.callback = callback;
		avatarLoader = ThumbnailProvider.getSharedInstance();
		this.needsActionSupported = Util.serverSupportsNeedsAction();
	}
	
	/**
	 * Shows at most two lines of plain body text, ending in an ellipsis; unread messages get the
	 * unread style except in folder 3. An empty body makes the view INVISIBLE, so the row keeps
	 * its height.
	 */
	private void bindBodyPreview(TextView view, Email item) {
		if (!TextUtils.isEmpty(item.getBodyPlain())) {
			view.setVisibility(View.VISIBLE);
			view.setText(item.getBodyPlain());
			view.setMaxLines(2);
			view.setEllipsize(TextUtils.TruncateAt.END);
			view.setTextAppearance(this.activity, item.isUnread() && item.getFolder() != 3L ? StyleIds.unreadPreviewStyle : StyleIds.readPreviewStyle);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Cases are tested in order: no server support or a deleted message hides both icons, and a
	 * conversation of more than one message uses the thread summary counts. A message in a
	 * waiting-for folder can only show waitingForView, and any other message can only show
	 * replyNeededView. Each branch sets both views, so a reused row drops its earlier icons.
	 */
	private void updateActionIcons(MessageViewHolder holder, Email item) {
		ImageView replyNeededView = holder.getReplyIcon();
		ImageView waitingForView = holder.getDeleteIcon();

		//Hide the Needs mark and the waiting mark for deleted messages and if the server doesn't support needs action.
		if(replyNeededView == null || waitingForView == null) return;
		if(!this.needsActionSupported || item.isDeleted()) {
			replyNeededView.setVisibility(View.GONE);
			waitingForView.setVisibility(View.GONE);
		}
		else if(isConversationMode() && item.getThread_count() > 1) {
			if(item.getNeedsAction_summary() != 0) {
				replyNeededView.setVisibility(View.VISIBLE);
			}
			else
				replyNeededView.setVisibility(View.GONE);
			
			if(item.getWaitingFor_summary() != 0) {
				waitingForView.setVisibility(View.VISIBLE);
			}
			else
				waitingForView.setVisibility(View.GONE);
		}
		else if (MailUtilities.INSTANCE.isWaitingForFolderId(item.getFolder())) { 
			replyNeededView.setVisibility(View.GONE);
			if(item.needsAction()) {
				waitingForView.setVisibility(View.VISIBLE);
			}
			else
				waitingForView.setVisibility(View.GONE);
		}
		else {
			waitingForView.setVisibility(View.GONE);
			if(item.needsAction()) {
				replyNeededView.setVisibility(View.VISIBLE);
			}
			else
				replyNeededView.setVisibility(View.GONE);
		}
	}

	/**
	 * Prefers the display name, falls back to the sender address, and returns an empty string when
	 * both are null.
	 */
	private String getSenderName(Email item) {
		if(item.getFromDisplayName() == null && item.getFrom() != null ) return item.getFrom();
		else if(item.getFromDisplayName() != null) return item.getFromDisplayName();
		else return "";
	}
	
	private ThumbnailProvider avatarLoader;
	
	/**
	 * Returns true when the subjects are not equal after lowercasing and removing the localized
	 * reply and forward prefixes, and also when either is null. With a reply prefix P, "P Hello"
	 * and "hello" both become "hello", giving false. The prefixes go through replaceAll, so they
	 * are read as regular expressions.
	 */
	static boolean isSameSubject(Context context, String defaultSubject, String currentSubject) {
		if(currentSubject == null) return true;
		if(defaultSubject == null) return true;
		String localReply = context.getString(TravelerResourceIds.replyPrefix).toLowerCase();
		String localForward = context.getString(TravelerResourceIds.forwardPrefix).toLowerCase();
		currentSubject = currentSubject.toLowerCase().replaceAll(localReply, "").replaceAll(localForward, "").trim();
		defaultSubject = defaultSubject.toLowerCase().replaceAll(localReply, "").replaceAll(localForward, "").trim();
		return !currentSubject.equals(defaultSubject);
	}
	
	private void initDateFormats(final Context context) {
		this.setDateFormat(android.text.format.DateFormat.getMediumDateFormat(context));
		this.setTimeFormat(android.text.format.DateFormat.getTimeFormat(context));
	}

	/**
	 * True for folder ids 5, 2, 4 and 3, which MailIntentResolver maps from trash, drafts, sent
	 * and outbox; bindView then passes the recipient's name for the avatar.
	 */
	private boolean isNonInboxFolder(Email item) {
		if(item.getFolder() == 5L
				|| item.getFolder() == 2L 
				|| item.getFolder() == 4L
				|| item.getFolder() == 3L) {
			return true;
		}
		return false;
	}

	public void bindView(int position, View view, Email item) {
		// The row view must already carry a MessageViewHolder as its tag, or the cast fails.
		MessageViewHolder holder = (MessageViewHolder) view.getTag();
		//remove the recipient box we dont need it here.
		holder.getRecipientLabel().setVisibility(View.GONE);
		holder.getRootFrame().setVisibility(View.VISIBLE);
		holder.getHeaderContainer().setVisibility(View.VISIBLE);

		// Address used for the avatar, presence and contact tap; it starts as the sender and
		// becomes the first recipient for drafts, sent and outbox rows.
		String email = item.getFromRecipient().getEmailAddress();
		TextView from = holder.getSenderName();
		TextView subject = holder.getCountLabel();
		ImageView hasAttachment = holder.getStarIcon();
		ImageView isUrgent = holder.getPhotoIcon();
		TextView date = holder.getHeaderLabel();
		ImageView replied = holder.getMarkIcon();
		
		CircularImageView avatarView = holder.getAvatarView();
		
		ImageView chatStatus = holder.getThumbIcon();
		View statusContainerView = holder.getTimeText();
		chatStatus.setVisibility(View.GONE);
		statusContainerView.setVisibility(View.GONE);
		
		// Sent time by default; only rows outside folders 2, 3 and 4 switch to the received time.
		long emailReceivedTime = item.getDate();
		// Drafts show a label instead of the sender; with no To, Cc or Bcc address the user's own
		// id is used as the avatar address.
		if(item.getFolder() == 2L) {
			from.setVisibility(View.GONE);
			subject.setText(TravelerResourceIds.draftLabel);
			subject.setVisibility(View.VISIBLE);
			email = UtilitiesNext.INSTANCE.firstEmailAddress(item.getToRecipients(), item.getCcRecipients(), item.getBccRecipients());
			if(email.isEmpty()) {
				email = Settings.INSTANCE.getUserID();
			}
		} else if(4L == item.getFolder() || 3L == item.getFolder()) {
			from.setVisibility(View.GONE);
			subject.setText(4L == item.getFolder() ? TravelerResourceIds.sentLabel : TravelerResourceIds.outboxLabel);
			subject.setVisibility(View.VISIBLE);
			email = UtilitiesNext.INSTANCE.firstEmailAddress(item.getToRecipients(), item.getCcRecipients(), item.getBccRecipients());
		} else {
			from.setText(getSenderName(item));
			from.setVisibility(View.VISIBLE);
			from.setMaxLines(1);
			from.setSingleLine();
			subject.setVisibility(View.GONE);
			emailReceivedTime = item.getReceived();
		}
		
		hasAttachment.setVisibility(item.hasAttachments() ? View.VISIBLE : View.GONE);
		
		// A zero time leaves the date blank. A message from today shows the time only. One from
		// this year but another day keeps the medium date up to its first comma, so a form like
		// "month day, year" becomes "month day". Other years show the full medium date.
		String dateText = "";
		if(emailReceivedTime != 0) {
			this.itemCalendar.setTimeInMillis(emailReceivedTime);
			this.nowCalendar.setTimeInMillis(System.currentTimeMillis());
			// Both fields are compared because the same day of year recurs every year.
			if(this.itemCalendar.get(Calendar.DAY_OF_YEAR) == this.nowCalendar.get(Calendar.DAY_OF_YEAR)
					&& this.itemCalendar.get(Calendar.YEAR) == this.nowCalendar.get(Calendar.YEAR)) {
				dateText = this.timeFormat.format(this.itemCalendar.getTime());
								
			} 
			else {
				dateText = this.dateFormat.format(this.itemCalendar.getTime());
				if(this.itemCalendar.get(Calendar.YEAR) == this.nowCalendar.get(Calendar.YEAR)) {
					dateText = dateText.split(",")[0];
				}
			}
		}
		date.setText(dateText);
		date.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
		
		// Shown only on the first row and hidden on every other, since a reused view may have been
		// at position 0 before.
		View conversationHeaderPlaceHolder = view.findViewById(ResourceIds.conversationHeader);
		if(position == 0) {
			//Header container
			conversationHeaderPlaceHolder.setVisibility(View.VISIBLE);
			TextView topTitle = (TextView)view.findViewById(ResourceIds.conversationTitle);
			if(topTitle != null) {
				// Until row 0 is bound this stays null, and isSameSubject then returns true for
				// every row.
				this.noSubjectText = item.getNoSubjectString();
				topTitle.setText(LoggableApplication.Companion.getTextFormatter().formatText(item.getNoSubjectString()));
			}
			ImageView urgentLevel = (ImageView) view.findViewById(ResourceIds.conversationUrgencyIcon);
			if(urgentLevel != null) {
				int level = EmailStore.instance().getThreadUrgencyLevel(item.getConversationID());

				// Normal urgency hides the icon; high urgency uses urgentHighIcon and any other
				// level urgentIcon.
				urgentLevel.setVisibility(level == EmailStore.THREAD_URGENCY_LEVEL_NORMAL ? View.GONE : View.VISIBLE);
				urgentLevel.setImageResource(level == EmailStore.THREAD_URGENCY_LEVEL_HIGH ? DrawableIds2.urgentHighIcon : DrawableIds2.urgentIcon);
			}
		}
		else conversationHeaderPlaceHolder.setVisibility(View.GONE);
		
		// Only priority "3" shows the icon; its image depends on unread state, not on the
		// priority.
		isUrgent.setVisibility("3".equals(item.getPriority()) ? View.VISIBLE : View.GONE);
		if(item.isUnread()) {
			isUrgent.setImageResource(DrawableIds2.urgentHighIcon);
		}
		else
			isUrgent.setImageResource(DrawableIds2.urgentIcon);
		
		holder.getQuotedContainer().setVisibility(View.VISIBLE);
		// Visible when this row's subject differs from the first row's subject, or when either is
		// null.
		holder.getTimeLabel().setVisibility(isSameSubject(activity, item.getNoSubjectString(), this.noSubjectText) ? View.VISIBLE : View.GONE);
		// Kept invisible rather than gone and given a fixed height, so it still takes up space in
		// the row.
		TableLayout playholder = (TableLayout)view.findViewById(ResourceIds.threadPlaceholder);
		playholder.setVisibility(View.INVISIBLE);
		ViewGroup.LayoutParams las = playholder.getLayoutParams();
		las.height = this.activity.getResources().getDimensionPixelSize(ViewIds.threadPlaceholderHeight);
		playholder.setLayoutParams(las);
		
		
		//Message List Icon used for Sending, sent and replied
		switch(item.getReplyState()) {
		case 1: //sending
			replied.setImageResource(DrawableIds2.sendingIcon);
			replied.setVisibility(View.VISIBLE);
			break;
		case 2: //Sent
			replied.setImageResource(DrawableIds2.sentIcon);
			replied.setVisibility(View.VISIBLE);
			break;
		case 3: //Replied
			replied.setImageResource(DrawableIds2.repliedIcon);
			replied.setVisibility(View.VISIBLE);
			break;
		// Any other reply state hides the icon.
		default:
			replied.setVisibility(View.GONE);
			break;
		}
		
		// In each branch the text appearance is applied before the colour, because
		// setTextAppearance also sets a colour from the style. The theme-attribute colour then
		// overrides it, but only when the attribute resolves to a resource id above zero.
		if(item.isUnread()) {
			subject.setTextAppearance(this.activity, StyleIds.unreadHeaderStyle);
			
			int[] attrs = {MiscIds.labelTextColorAttr};
	        TypedArray ta = this.activity.obtainStyledAttributes(attrs);
	     
	        int textColorId = ta.getResourceId(0, 0);
	        // Recycled right after reading, as Android requires for obtainStyledAttributes
	        // results.
	        ta.recycle();
	        if(textColorId > 0) {
	        	subject.setTextColor(this.activity.getResources().getColor(textColorId));
	        }
	         
			from.setTextAppearance(this.activity, StyleIds.unreadHeaderStyle);
			
			int[] attrs0 = {MiscIds.senderTextColorAttr};
	        TypedArray ta0 = this.activity.obtainStyledAttributes(attrs0);
	     
	        int textColorId0 = ta0.getResourceId(0, 0);
	        ta0.recycle();
	        if(textColorId0 > 0) {
	        	from.setTextColor(this.activity.getResources().getColor(textColorId0));
	        }
	         
	        date.setTextAppearance(this.activity, StyleIds.unreadDateStyle);
	        date.setTextColor(this.activity.getResources().getColor(StringIds.unreadDateColor));
	        // The date typeface is set in both branches, bold here and default below, so a view
	        // reused from the other state does not keep the wrong weight.
	        date.setTypeface(Typeface.DEFAULT_BOLD);
		}
		else {
			subject.setTextAppearance(this.activity, StyleIds.readHeaderStyle);
			
			int[] attrs1 = {MiscIds.labelTextColorAttr};
	        TypedArray ta1 = this.activity.obtainStyledAttributes(attrs1);
	     
	        int textColorId1 = ta1.getResourceId(0, 0);
	        ta1.recycle();
	        if(textColorId1 > 0) {
	        	subject.setTextColor(this.activity.getResources().getColor(textColorId1));
	        }
	         
			from.setTextAppearance(this.activity, StyleIds.readHeaderStyle);
			// Read rows set the sender typeface to light after the appearance, overriding the
			// appearance's typeface.
			from.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
			int[] attrs2 = {MiscIds.senderTextColorAttr};
	        TypedArray ta2 = this.activity.obtainStyledAttributes(attrs2);
	     
	        int textColorId2 = ta2.getResourceId(0, 0);
	        ta2.recycle();
	        if(textColorId2 > 0) {
	        	from.setTextColor(this.activity.getResources().getColor(textColorId2));
	        }
	         
	        date.setTextAppearance(this.activity, StyleIds.readDateStyle);
	        
	        int[] attrs3 = {MiscIds.dateTextColorAttr};
	        TypedArray ta3 = this.activity.obtainStyledAttributes(attrs3);
	        
	        int textColorId3 = ta3.getResourceId(0, 0);
	        ta3.recycle();
	        if(textColorId3 > 0) {
	        	date.setTextColor(this.activity.getResources().getColor(textColorId3));
	        }
	        
	        
	        date.setTypeface(Typeface.DEFAULT);
		}

		// Posts an invalidate and relayout of the subject's parent 10 ms later; new Handler()
		// binds to the calling thread's Looper, so bindView must run on a thread that has one.
		final View subjectParent = (View)subject.getParent();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		    public void run() {
		       subjectParent.invalidate();
		       subjectParent.requestLayout();
		    }
		}, 10); 

		bindBodyPreview(holder.getMainLabel(), item);
		updateActionIcons(holder, item);
		holder.setLuid(item.getLuid());
		
		// Hides the avatar when the screen is under 320 dp wide, or in two-column layout when the
		// listPaneWidth dimension is under 300.
		if(CommonUtil.getWidthInDP(this.activity) < 320 || (MailUtilities.INSTANCE.isTwoColumn(activity) && this.activity.getResources().getDimension(ViewIds.listPaneWidth) < 300)) {
			avatarView.setVisibility(View.GONE);
		}
		
		//Load the user photo into the view
		avatarView.setScaleType(CircularImageView.ScaleType.CENTER_CROP);
		avatarView.setBackgroundDrawable(null);
		avatarView.setClipToCircle(true);
		// Passes the recipient's name for folders in isNonInboxFolder and the sender's name
		// otherwise.
		this.avatarLoader.displayMailImage(email, this.isNonInboxFolder(item) ? UtilitiesNext.INSTANCE.getToName(item) : UtilitiesNext.INSTANCE.getFromName(item), avatarView);
		
		// Presence is looked up only when a SametimeIntegration was supplied; addUser registers
		// the address before its code is read.
		if(this.callback != null) {
			this.callback.addUser(email);
			int presenceCode = this.callback.getPresenceCode(email);
			this.callback.setStatusIcon(chatStatus, presenceCode);
		}
		
		// A short tap on the avatar opens the contact only when the activity has an
		// avatarActionHost view; otherwise the listener is cleared so a reused view drops the old
		// one.
		if(this.activity.findViewById(ResourceIds.avatarActionHost) != null) {
			final String displayNameFor = getDisplayNameFor(item);
			final String destination = email;
			avatarView.setOnTouchListener(new ClickOrLongPressListener(view) {
				@Override
				public boolean onShortTap() {
					ContactActions.openContact(MailListAdapter.this.activity, displayNameFor, destination);
					return true;
				}
			});
		}
		else {
			avatarView.setOnTouchListener(null);
		}
	}
	
	/**
	 * Clears the activity reference and closes the cursor; getCursor afterwards returns null.
	 */
	public void close() {
		this.activity = null;
		Cursor cursor = this.getCursor();
		if(cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Replaces a closed cursor with null before returning, so callers test only for null.
	 */
	protected Cursor getCursor() {
		if(this.cursor != null) {
			if(this.cursor.isClosed()) {
				this.cursor = null;
			}
		}
		return this.cursor;
	}

	/**
	 * Sent, drafts and outbox (folders 4, 2 and 3) use the To display name. Other folders use the
	 * sender name from the calendar invite when calendar data exists, and the From display name
	 * otherwise. The result may be null.
	 */
	public String getDisplayNameFor(Email emailItem) {
		String displayName;

		if(emailItem.getFolder() == 4L || emailItem.getFolder() == 2L || emailItem.getFolder() == 3L) {
			displayName = emailItem.getToDisplayName();
		} else {
			//Check to see if this is a calendar message and in that case find the from name from there.
			if(emailItem.getCalendarData() != null) {
				displayName = emailItem.getFromDisplayNameFromCalendarInvite();
			} else {
				displayName = emailItem.getFromDisplayName();
			}
		}
		return displayName;
	}
	
	
	@Override
	public int getCount() {
		if(this.cursor == null) return 0;
		return this.cursor.getCount();
	}

	/**
	 * Returns the luid, or 0 when the row cannot be read; hasStableIds relies on these luids.
	 */
	@Override
	public long getItemId(int position) {
		Email item = getItem(position);
		return item == null ? 0 : item.getLuid();
	}

	/**
	 * Returns null when there is no cursor, the cursor is closed, the position is out of range,
	 * moving throws IllegalStateException, or decoding throws CryptoException, which is logged.
	 * The shared cursor is left at this position.
	 */
	@Override
	public Email getItem(int position) {
		Cursor cursor = this.getCursor();
		if(cursor == null) {
			return null;
		}
		try {
			if(cursor.isClosed()) {
				return null;
			}
			if(!cursor.moveToPosition(position)) {
				return null;
			}
		} catch(IllegalStateException e) {
			return null;
		}
		try {
			return Email.fromCursor(cursor);
		} catch (CryptoException e) {
			AppLogger.trace(e, "Caught exception attempting to retrieve encrypted mail data from cursor.");
			return null;
		}
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	/**
	 * Linear scan that decodes each row through getItemId until a luid matches; returns -1 when
	 * none does.
	 */
	public int findPositionByLuid(long luid) {
		for (int i = 0; i < this.getCount(); i++) {
			if (this.getItemId(i) == luid) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Disables a row whose luid is -2; if the row cannot be moved to or decoded, the result of
	 * super.isEnabled stands.
	 */
	@Override
	public boolean isEnabled(int positiont) {
		final boolean enabled = super.isEnabled(positiont);
		
		Cursor cursor = this.getCursor();

		if (cursor != null && cursor.moveToPosition(positiont))
		{
			Email me;
			try {
				me = Email.fromCursor(cursor);
			} catch (CryptoException e) {
				AppLogger.trace(e, "Caught exception attempting to retrieve encrypted mail data from cursor.");
				return enabled;
			}
			if(me != null) {
				return enabled && me.getLuid() != -2L;
			}
		}

		return enabled;
	}
	
	public boolean isConversationMode() {
		return EmailStore.isConversationsEnabled();
	}
	
	public void setDateFormat(DateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}
	
	/**
	 * Requeries before notifying, so getCount and getItem see the new rows. A change in row count
	 * on a ThreadViewAdapter with metaData is reported through onInvalidPosition before the views
	 * refresh.
	 */
	@Override
	public void notifyDataSetChanged() {
		if(this.cursor == null) return;
		int oldCount = this.cursor.getCount();
		this.cursor.requery();
		int newCount = this.cursor.getCount();
		if(oldCount != newCount && this instanceof ThreadViewAdapter) {
			if(((ThreadViewAdapter) this).metaData != null) ((ThreadViewAdapter) this).metaData.listener.onInvalidPosition();
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Requeries before telling observers the data is invalid; without a cursor nothing happens.
	 */
	@Override
	public void notifyDataSetInvalidated() {
		if(this.cursor == null) return;

		this.cursor.requery();
		this.cursor.getCount();
		super.notifyDataSetInvalidated();
	}

	/**
	 * bindView uses timeFormat for messages from today and dateFormat for other days;
	 * initDateFormats sets both from the context's settings.
	 */
	public void setTimeFormat(DateFormat timeFormat) {
		this.timeFormat = timeFormat;
	}
}
