/*
 * Shows the details of one calendar event inside a fragment and handles the taps, long-presses and
 * presence updates on those details. onCreate builds the date formats and reads whether the server
 * reports invitee status. getView then inflates the layout and binds every view field. refreshView
 * reads ids from a cursor, loads the CalendarEvent into the shared event field and fills each
 * section: time, chair, attendees, conflicts, online meeting, description, availability,
 * categories, recurrence, alarm and attachments. getView must run before refreshView because
 * refreshView writes into the bound views without null checks on most of them. onResume and
 * onPause add and remove the Sametime observer that keeps the chair's presence icon current.
 */
package com.pelrara.sync.traveler.calendar;

import com.pelrara.sync.notes.common.BidiHandler;
import app.prefs.EncryptedSharedPreferences;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.livetext.AnnotatedTextView;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.android.common.ui.view.CircularImageView;
import com.pelrara.android.common.widget.ComputeHorizontalScrollRangeWebView;
import com.pelrara.sync.client.AgendaEventContent;
import com.pelrara.sync.client.AttendeeLists;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.ColorIds;
import com.pelrara.sync.traveler.DetailViewProvider;
import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.PluralIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.TruncatingViewProvider;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.RemoteImagesHelper;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.ThumbnailProvider;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.WebScrollView;
import com.pelrara.sync.traveler.android.common.WebViewWrapper;
import com.pelrara.sync.traveler.contacts.ContactActions;

import integration.MeetingIntents;
import app.attachment.WebViewParams;

import java.text.Bidi;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Because one object listens for clicks on several views, onClick tells them apart by comparing
 * the clicked view with the stored button and thumbnail fields.
 */
public class EventViewProvider extends TruncatingViewProvider implements View.OnClickListener, View.OnLongClickListener, SametimeIntegration.SametimeStatusListener
{
	/**
	 * When true, getView inflates the legacy layout instead of the current one; only the
	 * two-argument constructor sets it.
	 */
	boolean usePreNewMailLayout = false;
	protected Fragment fragment;
	protected DateFormat timeFormat;
	protected DateFormat dateFormat;
	protected DateFormat dateTimeFormat;
	/**
	 * True only when the stored "tsInviteeStatus" preference equals "1". A missing preference
	 * defaults to "0" and so means false. updateAttendeeView reads it to choose between
	 * accepted-of-total text and a plain total.
	 */
	private boolean serverSupportsStatus;
	
	// Events Data
    protected CalendarEvent event;

    // Views
    protected TextView summaryView;
    protected TextView timeZoneView;
    protected TextView locationView;
    protected CircularImageView chairThumbnail;
    protected TextView timeView;
    protected ImageView chairStatus;
    protected TextView pastEventView;
    protected TextView requiredView;
    protected TextView optionalView;
    protected TextView fyiView;
    protected TextView availabilityView;
    protected AnnotatedTextView descriptionView;
    protected TextView descriptionLabelView;
    protected AnnotatedTextView commentView;
    protected ComputeHorizontalScrollRangeWebView descriptionHTMLView;
    protected WebScrollView eventScroll;
    protected View showRemoteImagesSection;
    protected TextView remoteImagesProhibitedTextView;
    protected TextView frequencyView;
    protected TextView intervalView;
    protected TextView byPartView;
    protected TextView untilView;
    protected TextView categoryView;
    protected TextView alarmView;
    protected TextView updateView;

    protected TextView roomsView;
    protected View beforeAttachmentsDivider;

    protected TextView markedPrivateView;

    protected View chairLayout;
    protected TextView chairNameView;
    protected TextView chairEmailView;
    protected View attendeesLayout;
    protected View showRemoteImagesAction;
    protected View recurLayout;
    
    // Imported (external) events
    protected View externalEventLayout;
    protected TextView externalViewMessage;
    protected Button externalViewButton;

    // Online meetings
    protected View onlineMeetingLayout;
    protected TextView onlineMeetingNameView;
    protected TextView onlineMeetingUrlView;
    protected TextView onlineMeetingPasswordView;
    protected TextView onlineMeetingIdView;
    protected TextView onlineMeetingCallInfoView;
    protected Button onlineMeetingJoinButton;
    /**
     * Join intent cached between hasMeetingUrl, which rebuilds it on each refresh of an event with
     * a meeting URL, and onClick, which builds it only when it is still null and then reuses it.
     */
    protected Intent onlineMeetingJoinIntent;
    
    protected View eventView;
    /**
     * Fallback separator for linkifyAttendeeString when an attendee summary contains no ASCII
     * colon.
     */
    private static final String FULLWIDTH_COLON = "\uFF1A";

    protected View conflictsLayout;
    protected ViewGroup conflictsList;

    /**
     * The attendee dialog that is currently open, or null. The attendees row opens a new dialog
     * only while this is null, and the dialog's dismiss listener sets it back to null.
     */
    AttendeeListDialogFragment attendeeDialog;
    
    protected ThumbnailProvider mThumbnailProvider;
    
    /**
     * Set by refreshView just before it dismisses an open attendee dialog, so the dismiss listener
     * reopens the dialog with the refreshed attendees. The listener clears the flag before
     * reopening, so each refresh causes one restart.
     */
    boolean attendeeDialogRestart;
    /**
     * Set to true in onCreate. refreshView recomputes it from whether the description view exists
     * and whether the event text is non-blank.
     */
    protected boolean showDescription;
    
    /**
     * The fragment's activity becomes the provider context for the superclass. The fragment itself
     * is kept for menu invalidation, dialogs and imported-event actions.
     */
    public EventViewProvider(Fragment fragment)
    {
        super(fragment.getActivity());

        // isAssignableFrom on the runtime class accepts any fragment class that implements the
        // marker interface, directly or through a superclass. A fragment that does not implement
        // it fails fast with a message naming both simple class names.
        if(!EventViewHost.class.isAssignableFrom(fragment.getClass()))
        {
            throw new IllegalArgumentException(String.format("Fragment %s must implement %s",
                    fragment.getClass().getSimpleName(), EventViewHost.class.getSimpleName()));
        }

        this.fragment = fragment;
    }
    
    /**
     * Delegates to the checking constructor first, so the layout flag is only set on a fragment
     * that passed the interface check.
     */
    public EventViewProvider(Fragment fragment, boolean usePreNewMailLayout)
    {
    	this(fragment);
    	this.usePreNewMailLayout = usePreNewMailLayout;
    }

	@Override
	public void onClick(View v) 
	{
		// Join button: prefers the MDM secure browser when it applies, otherwise launches the
		// cached or freshly built meeting intent.
		if (v == onlineMeetingJoinButton)
        {
            // Built from the event's meeting URL and password only when refreshView's
            // hasMeetingUrl left no cached intent.
            if (onlineMeetingJoinIntent == null)
            {
                onlineMeetingJoinIntent =
                        MeetingIntents.buildViewIntent(providerContext, Uri.parse(event.onlineMeeting.url), event.onlineMeeting.password);
            }

            boolean launchedSecureBrowser = false;
            // With the MDM secure browser enabled, the URL goes to it only when there is no intent
            // or the intent names no explicit package. An intent bound to a package is still
            // launched directly.
            if (MDM.instance().isMdmIsSecureBrowserEnabled())
            {
                if ((onlineMeetingJoinIntent == null || onlineMeetingJoinIntent.getPackage() == null))
                {
                    launchedSecureBrowser = MDM.instance().openURLInSecureBrowser(providerContext, event.onlineMeeting.url);
                }
            }

            // The intent is used when the secure browser was not tried or openURLInSecureBrowser
            // returned false. If no activity can handle it, the exception is logged and the click
            // has no visible effect.
            if (!launchedSecureBrowser)
            {
                if (onlineMeetingJoinIntent != null)
                {
                    try
                    {
                        CommonUtil.startActivity(providerContext, onlineMeetingJoinIntent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        AppLogger.trace("Activity not found when trying to launch online meeting");
                    }
                }
            }
        }
		else if (v == chairThumbnail)
		{
		    onClickChairThumbnail();
	    }
		else if (v == externalViewButton)
		{
			// Imported events are opened through CalendarColors, which needs both the event id and
			// its start time.
			CalendarColors.getInstance().openImportedEvent(fragment.getActivity(), event.getId(), event.getStartTime());
		}
        else if (v.getId() == ResourceIds.PhonesSection || v.getId() == ResourceIds.EmailsSection)
        {
            // contact sections need no handling here
        }
	}
	
	/**
	 * Handle click on a chair's thumbnail
	 */
	void onClickChairThumbnail()
	{
	    // getDisplayNames yields the organizer's display name as first and e-mail address as
	    // second; both go to ContactActions so the contact can be matched by either.
	    Pair<String, String> chairDisplayNameAndEmail = CalendarUtilities.getDisplayNames(event.organizer);
        String chairDisplayName = chairDisplayNameAndEmail.first;
        String chairEmail = chairDisplayNameAndEmail.second;
        ContactActions.openContact(fragment.getActivity(), chairDisplayName, chairEmail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        AppLogger.entry();
        super.onCreate(savedInstanceState);
    	
    	// The formats are built here so that onStart's updateTimeViews has them even before any
    	// refresh.
    	dateFormat = DateUtils.createAbbreviatedFullDateFormat(providerContext);
    	initTimeFormats();
        mThumbnailProvider = ThumbnailProvider.getSharedInstance();
    	
        // The preference is read once per creation. A change to it takes effect only on the next
        // onCreate.
        String status = EncryptedSharedPreferences.Companion.getInstance().getString("tsInviteeStatus", "0");
        serverSupportsStatus = status.equals("1");

        AppLogger.exit();
        // Reset after the exit trace; refreshView may turn it off again.
        showDescription = true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        descriptionView = null;
        // The HTML description view and its scroll container are released only when the server
        // supports rich-text calendar content; otherwise the references set in getView are kept.
        if (Util.INSTANCE.serverSupportsRichTextCalendar())
        {
    	    descriptionHTMLView = null;
    	    eventScroll = null;
        }
        // With the fragment cleared, refreshView returns false at once, and updateActionBarMenu
        // and showAttendeeDialog skip their fragment-dependent work.
        fragment = null;
    }
	
	@Override
	public boolean onLongClick(View v)
	{
		// Returning true consumes the long press, so the description's own long-press handling
		// never runs. getView attaches this listener only when text selection is not allowed.
		return true;
	}

    @Override
    public boolean canHandle(Cursor cursor)
    {
        // Accepts any cursor; refreshView is where an unusable cursor is rejected, by returning
        // false.
        return true;
    }

	@Override
	public List getMenuOptions()
	{
		// Adds accept, decline and tentative to the superclass's options; getHiddenMenuOptions
		// later decides which of them stay hidden for the current event.
		List options = super.getMenuOptions();
		options.add(CalendarUtilities.MENUOPTION_ACCEPT);
		options.add(CalendarUtilities.MENUOPTION_DECLINE);
		options.add(CalendarUtilities.MENUOPTION_TENTATIVE);
		return options;
	}

	@Override
	public List getHiddenMenuOptions() 
	{
		List hiddenOptions = super.getHiddenMenuOptions();
		
		// Hides all three response options when noticeType is -1 or 5. Before any event is loaded
		// nothing is hidden. The ids are boxed because the list holds Integer menu ids.
		if(null != event && (-1 == event.noticeType || 5 == event.noticeType))
		{
			hiddenOptions.add(Integer.valueOf(CalendarUtilities.MENUOPTION_ACCEPT.menuId));
			hiddenOptions.add(Integer.valueOf(CalendarUtilities.MENUOPTION_DECLINE.menuId));
			hiddenOptions.add(Integer.valueOf(CalendarUtilities.MENUOPTION_TENTATIVE.menuId));
		}

		return hiddenOptions;
	}

	public int getMenuGroupId()
	{
		// Constant group id for this provider's menu items.
		return 40;
	}
	
	@Override
    public View getView()
    {
        // Both layouts must contain every id looked up below. Section containers, buttons and the
        // thumbnail are dereferenced right after lookup, so a missing id throws a
        // NullPointerException.
        if (usePreNewMailLayout)	// To support previous layouts.
            eventView = ((LayoutInflater)providerContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE )).inflate(
            		LayoutIds.EventViewLegacy, null); 
        else 
        	eventView = ((LayoutInflater)providerContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE )).inflate(
        			LayoutIds.EventView, null);

        BidiHandler localeUtil = LoggableApplication.Companion.getLocaleUtil();

        summaryView = (TextView)eventView.findViewById(ResourceIds.EventSummary);
        locationView = (TextView)eventView.findViewById(ResourceIds.EventLocation);
        roomsView = (TextView)eventView.findViewById(ResourceIds.EventRooms);
        timeView = (TextView)eventView.findViewById(ResourceIds.EventTime);
        pastEventView = (TextView)eventView.findViewById(ResourceIds.PastEvent);
        markedPrivateView = (TextView)eventView.findViewById(ResourceIds.MarkedPrivate);
        chairLayout = eventView.findViewById(ResourceIds.ChairLayout);
        // Chair, online-meeting, attendee and recurrence children are looked up inside their
        // section containers rather than in the whole view.
        chairThumbnail = (CircularImageView) chairLayout.findViewById(ResourceIds.ChairThumbnail);
        chairThumbnail.setOnClickListener(this);
        chairStatus = (ImageView) chairLayout.findViewById(ResourceIds.ChairStatus);
        chairNameView = (TextView)chairLayout.findViewById(ResourceIds.ChairName);
        chairEmailView = (TextView)chairLayout.findViewById(ResourceIds.ChairEmail);
        conflictsLayout = eventView.findViewById(ResourceIds.ConflictsLayout);
        conflictsList = (ViewGroup) eventView.findViewById(ResourceIds.ConflictsList);
    	onlineMeetingLayout = eventView.findViewById(ResourceIds.OnlineMeetingLayout);
    	onlineMeetingNameView = (TextView) onlineMeetingLayout.findViewById(ResourceIds.OnlineMeetingName);
    	onlineMeetingUrlView = (TextView) onlineMeetingLayout.findViewById(ResourceIds.OnlineMeetingUrl);
    	onlineMeetingPasswordView = (TextView) onlineMeetingLayout.findViewById(ResourceIds.OnlineMeetingPassword);
        onlineMeetingIdView = (TextView) onlineMeetingLayout.findViewById(ResourceIds.OnlineMeetingId);
        onlineMeetingCallInfoView = (TextView) onlineMeetingLayout.findViewById(ResourceIds.OnlineMeetingCallInfo);
    	onlineMeetingJoinButton = (Button) onlineMeetingLayout.findViewById(ResourceIds.OnlineMeetingJoin);
    	onlineMeetingJoinButton.setOnClickListener(this);
        attendeesLayout = eventView.findViewById(ResourceIds.AttendeesLayout);
        requiredView = (TextView)attendeesLayout.findViewById(ResourceIds.RequiredAttendees);
        optionalView = (TextView)attendeesLayout.findViewById(ResourceIds.OptionalAttendees);
        fyiView = (TextView)attendeesLayout.findViewById(ResourceIds.FyiAttendees);
        descriptionView = (AnnotatedTextView)eventView.findViewById(ResourceIds.Description);
        descriptionLabelView = (TextView)eventView.findViewById(ResourceIds.DescriptionLabel);
        commentView = (AnnotatedTextView)eventView.findViewById(ResourceIds.Comment);
        descriptionHTMLView = (ComputeHorizontalScrollRangeWebView)eventView.findViewById(ResourceIds.DescriptionHtml);
        eventScroll = (WebScrollView)eventView.findViewById(ResourceIds.EventScroll);
        // downloadMoreSection, downloadTruncatedText and downloadTruncatedButton are fields
        // inherited from the superclass; they are bound here so that it can manage truncated
        // downloads.
        downloadMoreSection = eventView.findViewById(ResourceIds.DownloadMoreSection);
        downloadTruncatedText = (TextView)eventView.findViewById(ResourceIds.DownloadTruncatedText);
        downloadTruncatedButton = (TextView) eventView.findViewById(ResourceIds.DownloadTruncatedButton);
        showRemoteImagesSection = eventView.findViewById(ResourceIds.ShowRemoteImagesSection);
        showRemoteImagesAction = eventView.findViewById(ResourceIds.ShowRemoteImagesAction);
        remoteImagesProhibitedTextView = (TextView) eventView.findViewById(ResourceIds.RemoteImagesProhibited);

        // Consume long clicks on the description when text selection isn't allowed.
        if (!isSelectAllowed()) descriptionView.setOnLongClickListener(this);

        availabilityView = (TextView)eventView.findViewById(ResourceIds.Availability);
        recurLayout = eventView.findViewById(ResourceIds.RecurrenceLayout);
        frequencyView = (TextView)recurLayout.findViewById(ResourceIds.Frequency);
        intervalView = (TextView)recurLayout.findViewById(ResourceIds.Interval);
        byPartView = (TextView)recurLayout.findViewById(ResourceIds.ByPart);
        untilView = (TextView)recurLayout.findViewById(ResourceIds.Until);
        timeZoneView = (TextView)recurLayout.findViewById(ResourceIds.EventTimeZone);

        categoryView = (TextView)eventView.findViewById(ResourceIds.Category);

        alarmView = (TextView)eventView.findViewById(ResourceIds.Alarm);
        updateView = (TextView)eventView.findViewById(ResourceIds.Update);
        
        beforeAttachmentsDivider = eventView.findViewById(ResourceIds.BeforeAttachmentsDivider);
        
        externalEventLayout = eventView.findViewById(ResourceIds.ExternalEventLayout);
        externalViewButton = (Button) eventView.findViewById(ResourceIds.ExternalViewButton);
        externalViewMessage = (TextView) eventView.findViewById(ResourceIds.ExternalViewMessage);
        externalViewButton.setOnClickListener(this);

        // Free-text views that may hold right-to-left content get BidiHandler's configuration;
        // fixed-format fields such as times are left as they are.
        localeUtil.configureTextView(summaryView, true);
        localeUtil.configureTextView(locationView, true);
        localeUtil.configureTextView(roomsView, true);
        localeUtil.configureTextView(chairNameView, true);
        localeUtil.configureTextView(onlineMeetingNameView, true);
        localeUtil.configureTextView(descriptionView, true);
        localeUtil.configureTextView(commentView, true);

    	// The root is also kept in eventView, which refreshView later passes to the attachment
    	// section.
    	return eventView;
    }

    protected boolean hasMeetingUrl()
    {
        // Returns true only when an event is loaded, has online meeting info and a non-null URL,
        // and MeetingIntents builds an intent from them. As a side effect it caches that intent
        // for onClick, even when the result is null.
        if (event == null) return false;
        if (!event.hasOnlineMeetingInfo()) return false;
        if (event.onlineMeeting.url == null) return false;
        onlineMeetingJoinIntent = MeetingIntents.buildViewIntent(providerContext, Uri.parse(event.onlineMeeting.url), event.onlineMeeting.password);
        if (onlineMeetingJoinIntent == null) return false;
        return true;
    }

    protected void initTimeFormats()
    {
    	// Both formats are rebuilt from the context on every call. dateTimeFormat's calendar is
    	// set to UTC, so values formatted with it, such as the alarm time, are rendered in UTC
    	// rather than the device zone.
    	timeFormat = DateUtils.createTimeFormat(providerContext);
    	dateTimeFormat = DateUtils.createAbbreviatedFullDateTimeFormat(providerContext);        
        dateTimeFormat.setCalendar(Calendar.getInstance(CalendarUtilities.TIMEZONE_UTC));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		// Reports the item as handled only for id 423; every other id returns false so other
		// handlers can process it.
		return 423 == item.getItemId();
    }
    
    protected boolean isNoticeView()
    {
		return false;
    }
    
    /**
     * Updates a TextView with a display string about the state of the response for a
     * certain set of invitees
     *
     * @param view The text view in which the user sees the string
     * @param attendeeType The type of attendee in whom we are interested (e.g. optional, required, fyi)
     * @param singleAcceptedStrId String resource showing accepted and total counts, used when the user
     *                            organized the event and the server reports invitee status
     * @param pluralAcceptedStrId Plurals resource showing the total count
     *
     * @return True if the TextView can be seen by the user, false otherwise
     */
	private boolean updateAttendeeView(TextView view, int attendeeType, int singleAcceptedStrId, int pluralAcceptedStrId)
	{
		// Example: 5 required invitees with 3 accepted, an event organized by the user and a
		// server that reports status give the singleAccepted string with (3, 5). Otherwise the
		// plural string is used with quantity 5.
		Pair<Integer, Integer> attendeeCounts = countAttendees(attendeeType);
		
		if (attendeeCounts.second > 0)
		{
			Resources res = providerContext.getResources();

			view.setVisibility(View.VISIBLE);

			// FYI attendees always use the FYI plural with the total count; for them the two
			// resource-id parameters are not used.
			if (4 == attendeeType)
			{
				view.setText(linkifyAttendeeString(res.getQuantityString(PluralIds.FyiAttendees, attendeeCounts.second, attendeeCounts.second)));
			}
			else if (event.organizedByUser && serverSupportsStatus)
			{
				view.setText(linkifyAttendeeString( providerContext.getString(singleAcceptedStrId, attendeeCounts.first, attendeeCounts.second) ));
			}
			else
			{
				view.setText(linkifyAttendeeString(res.getQuantityString(pluralAcceptedStrId, attendeeCounts.second, attendeeCounts.second)));
			}

			return true;
		}
		else
		{
			// A category with no invitees is hidden and returns false, so refreshView can hide the
			// whole attendees section when all three return false.
			view.setVisibility(View.GONE);
			return false;
		}
	}

    /**
     * Counts the number of attendees in a given category and how many of those invitees
     * have an accepted response
     *
     * @param attendeeType The type of attendee in whom we are interested (e.g. optional, required, fyi)
     * @return A pair that consists of a count of the accepted responses and a count of the total number of invites
     */
    private Pair<Integer, Integer> countAttendees(int attendeeType)
    {
		int attendeeCount = 0;
		int numAccepted = 0;
		int totalAttendees = 0;
		// Counts come from the current event, so refreshView must have loaded one before this
		// runs.
		AttendeeLists attendees = event.attendees;

		// get count and number accepted
		if (null != attendees)
		{
			// Both the attendee type and the constant 4 are passed as-is to AttendeeLists, which
			// builds the name and status list.
			List<Pair<String, Integer>> attendeeNamesAndStatus = attendees.getAttendeeNamesAndStatus(attendeeType, 4);

			for (Pair<String, Integer> nameAndStatus : attendeeNamesAndStatus)
			{
				attendeeCount++;
				// Only status 1 counts as accepted. Example: statuses [1, 0, 1] give the pair (2,
				// 3).
				if (nameAndStatus.second.intValue() == 1)
					numAccepted++;
			}
			totalAttendees = attendeeCount;
		}
		
		// A null attendee list yields (0, 0), which makes updateAttendeeView hide the row.
		return new Pair<Integer, Integer>(numAccepted, totalAttendees);
    }
    
    /**
     * Turns the text after the first colon of an attendee summary into a URL span
     *
     * @param summary The attendee list summary for the current event's invitees
     * @return A spannable with the part after the colon linked
     */
	protected SpannableString linkifyAttendeeString(String summary)
	{
		SpannableString span = new SpannableString(summary);
		
		// The ASCII case adds 1 here and 1 more below. Example: "Required: Ann" has its colon at
		// 8, so the link starts at 10, skipping the colon and the following space.
		int indexColon = summary.indexOf(":") + 1;
		if (indexColon < 1)
			indexColon = summary.indexOf(FULLWIDTH_COLON);
		
		// Only the full-width lookup can leave a value below 1 here: -1 when there is no colon at
		// all, or 0 when the full-width colon is the first character. In both cases the text is
		// returned unlinked.
		if (indexColon < 1)
			return span;
		
		// For a full-width colon at index 8, this increment makes the link start at 9, directly
		// after the colon.
		indexColon++;
		
		// The URLSpan's URL is the linked text itself, and the span runs from the computed start
		// to the end of the summary.
		URLSpan urlSpan = new URLSpan(summary.substring(indexColon, summary.length()));
		span.setSpan(urlSpan, indexColon, summary.length(), 0);
		return span;
	}
	
	/**
	 * The cursor is queried for the current event; refreshView iterates it and closes it when
	 * done.
	 */
	protected Cursor getConflictingEventsCursor()
	{
	    return CalendarStore.instance(providerContext).retrieveConflictingEvents(event);
	}
	
	/**
	 * For tests to override when they want to set certain conflicts to "ghosted"
	 */
	protected boolean isConflictGhosted(Cursor conflictCursor)
	{
	    // Always false here, so every conflict that passes the other checks is listed.
	    return false;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // The Sametime observer is registered only between onResume and onPause. getInstance may
        // return null, so both methods check for it before use.
        SametimeIntegration sametimeIntegration = SametimeIntegration.getInstance(providerContext);
        if (sametimeIntegration != null)
            sametimeIntegration.removeObserver(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        SametimeIntegration sametimeIntegration = SametimeIntegration.getInstance(providerContext);
        if (sametimeIntegration != null)
            sametimeIntegration.addObserver(this);
    }
    
    @Override
    public void onSametimeStatusChanged()
    {
    	// Presence changes are forwarded to refreshSametimeStatus, which redraws the chair icon.
    	AppLogger.trace("EventViewProvider detected Sametime status changed");
        refreshSametimeStatus();
    }

	@Override
	public void onStart()
	{
		super.onStart();

		// The formats are rebuilt here as well as in onCreate. The time view is then re-rendered,
		// and updateTimeViews does nothing if no event is loaded yet.
		initTimeFormats();
		updateTimeViews();
	}

	@Override
    public void refreshSametimeStatus()
    {
        SametimeIntegration sametimeIntegration = SametimeIntegration.getInstance(providerContext);
        // The presence icon is updated only when Sametime is available and the loaded event has an
        // organizer, whose e-mail address is the presence key.
        if (sametimeIntegration != null && event != null && event.organizer != null)
        {
            String organizerEmail = CalendarUtilities.getEmailAddress(event.organizer);
            int userPresenceCode = sametimeIntegration.getPresenceCode(organizerEmail);
            sametimeIntegration.setStatusIcon(chairStatus, userPresenceCode);
        }
    }
	
    protected void updateActionBarMenu()
    {
        // Invalidating the menu makes the hidden response options get recomputed against the newly
        // loaded event. The cast requires the host activity to be a LotusFragmentActivity.
        if(null != fragment && null != fragment.getActivity())
        {
            ((LotusFragmentActivity)fragment.getActivity()).invalidateOptionsMenu();
        }
    }

    protected void updateAlarmView()
    {
        // Imported events skip the alarm update entirely. For other events, !allDay is passed
        // along with the UTC date-time format from initTimeFormats.
        if (!CalendarEvent.EventType.Imported.equals(event.getEventType())) {
            CalendarUtilities.updateAlarmView(alarmView, event.alarm, event.startTime, !event.allDay, dateTimeFormat, true, providerContext);
        }
    }

    protected void updateRecurrenceViews()
    {
        // All recurrence rows are filled from the event's rruleParts, using the abbreviated date
        // format.
        CalendarUtilities.updateRecurrenceViews(
                recurLayout, frequencyView, intervalView, byPartView, untilView, timeZoneView, event.rruleParts, dateFormat, providerContext);
    }

    protected void updateTimeViews()
    {
        // Guarded because onStart can run before refreshView has loaded an event or before getView
        // has bound the views. The alarm is refreshed together with the time because it depends on
        // the start time and the all-day flag.
        if (null != event && null != timeView)
        {
            timeView.setText(CalendarUtilities.buildTimeSequence(providerContext, event.startTime, event.endTime, event.allDay, timeFormat, dateFormat));
            updateAlarmView(); //alarm view may depend on the time or all day event flag. so just update it
        }
    }

    @SuppressWarnings("boxing")
	@Override
    public boolean refreshView(Cursor singleEventCursor, DetailViewProvider.RefreshCallback refreshCallback)
    {
        AppLogger.entry();
		// A null cursor or a destroyed provider (fragment null) returns false before any view is
		// touched.
		if (null == singleEventCursor || null == fragment)
		{
            AppLogger.exit("cursor is null");
            return false;
		}

		initTimeFormats();
		
		// Column names identify the source cursor: the presence of "calid_" marks the mail
		// context, otherwise the calendar column names are used.
		int idIndex = singleEventCursor.getColumnIndex("_id");
		int syncIdIndex = singleEventCursor.getColumnIndex("calid_");
		int startTimeIndex;
		int eventType;
		
		if(syncIdIndex >= 0)
		{
			AppLogger.trace("EventViewProvider operating in mail application context.");
			// We are in mail application context.
            startTimeIndex = 3;
            eventType = -1;
		}
		else
		{
			AppLogger.trace("EventViewProvider operating in calendar application context.");
			// In the calendar context the sync id and start time come from named columns, and
			// "eventType" is optional. If there is no eventType column, the type defaults to -1.
			syncIdIndex = singleEventCursor.getColumnIndex("syncid");
			startTimeIndex = singleEventCursor.getColumnIndex("dtstart");
			int eventTypeIndex = singleEventCursor.getColumnIndex("eventType");
            if(eventTypeIndex != -1)
            {
                try
                {
                    eventType = singleEventCursor.getInt(eventTypeIndex);
                }
                catch (CursorIndexOutOfBoundsException ioobe)
                {
                    AppLogger.trace(ioobe);
                    return false;
                }
            }
            else
            {
                eventType = -1;
            }
		}

		AppLogger.trace("sync ID index %d, start time index %d", syncIdIndex, startTimeIndex);

		// A missing sync id or start time column returns false. idIndex is not checked here.
		if ((syncIdIndex == -1) || (startTimeIndex == -1))
        {
            return false;
        }

        long syncId;
        long startTime;
        long eventId = -1;
		try
		{
			// Any out-of-bounds read of the three ids aborts the refresh with false and leaves the
			// previous event in place.
			eventId = singleEventCursor.getLong(idIndex);
            syncId = singleEventCursor.getLong(syncIdIndex);
            startTime = singleEventCursor.getLong(startTimeIndex);
		}
		catch (CursorIndexOutOfBoundsException ioobe)
		{
            AppLogger.trace(ioobe);
            return false;
        }

        AppLogger.trace("Retrieving event with sync ID %d and start time %d", syncId, startTime);

		CalendarStore calendarStore = CalendarStore.instance(providerContext);
		
		// Imported events are loaded by CalendarColors from the sync id and start time, not from
		// CalendarStore, and get no fallback lookups.
		if(eventType == CalendarEvent.EventType.Imported.getIndex())
		{
			event = CalendarColors.getInstance().loadEvent(fragment.getActivity(), syncId, startTime);
		}
		else
		{
			// When the id differs from the sync id, look the event up by id first
			if (eventId > 0 && eventId != syncId)
			{
				AppLogger.exit("Searching for event with ID %d at start time %d", eventId, startTime);
				// Example: eventId 12, syncId 7, start S. The lookups go (12, S), then (12, 0),
				// then (7, 0) below; (7, S) is not tried on this path.
				event = calendarStore.retrieveItemByIdAndStartTime(eventId, startTime);
				if (event == null)
				{
					AppLogger.exit("Could not find event. Searching by id %d", eventId);
					event = calendarStore.retrieveItemByIdAndStartTime(eventId, 0L);
				}
			}
			else
			{
				// When the ids match or eventId is not positive, the lookup is (syncId, S) first
				// and then (syncId, 0) below.
				event = calendarStore.retrieveItem(syncId, startTime);
			}

			if (event == null)
			{
				AppLogger.exit("Could not find event. Searching by sync id %d", syncId);
				// A start time of 0 is passed as the fallback when the lookup at the exact start
				// time found nothing.
				event = calendarStore.retrieveItem(syncId, 0L);
			}
		}

		// If every lookup fails the method returns false. The event field is now null, but the
		// views keep their earlier contents.
		if (event == null)
		{
            AppLogger.exit("Could not find event with sync ID %d at start time %d", syncId, startTime);
            return false;
		}

		summaryView.setText(event.getSubject(providerContext));
		
		if (event.isMeeting())
		{
		    // Chair thumbnail, or a placeholder background when there is no e-mail address
            String chairEmail = CalendarUtilities.getEmailAddress(event.organizer);
            String chairName = CalendarUtilities.getDisplayName(event.organizer, 1);
            // The thumbnail is tagged with the chair's e-mail and filled by ThumbnailProvider. An
            // empty e-mail gets the default thumbnail background instead.
            if (!TextUtils.isEmpty(chairEmail))
            {
                chairThumbnail.setTag(chairEmail);
                mThumbnailProvider.displayMailImage(chairEmail, chairName, chairThumbnail);
            }
			else
            {
                chairThumbnail.setBackgroundResource(DrawableIds.DefaultThumbnail);
            }

		    // Sametime integration.
		    SametimeIntegration sametimeIntegration = SametimeIntegration.getInstance(providerContext);
		    // The chair is added to Sametime so that later status-change callbacks can report its
		    // presence, and the icon is set immediately from the current code.
		    if (sametimeIntegration != null)
		    {
                sametimeIntegration.addUser(chairEmail);
                int status = sametimeIntegration.getPresenceCode(chairEmail);
				sametimeIntegration.setStatusIcon(chairStatus, status);
			}
		}
		
		// A single label-color span is shared by the location, rooms, online meeting, availability
		// and category rows; each row colors only its label prefix.
		int roomForeColor = providerContext.getColor(ColorIds.LabelText);
		final ForegroundColorSpan nameForegroundSpecial = new ForegroundColorSpan(roomForeColor);	
        
		String location = event.location;
		if (location != null && (location = location.trim()).length() > 0)
		{
            // The location is inserted into the label string after wrapText. If the combined text
            // needs bidirectional layout, it is rebuilt with a line break before the value so the
            // label and value do not mix on one line.
            String textString = providerContext.getString(TravelerResourceIds.LocationLabel, LoggableApplication.Companion.getLocaleUtil().wrapText(location));
			if (Bidi.requiresBidi(textString.toCharArray(), 0, textString.length()))
            {
                textString = providerContext.getString(TravelerResourceIds.LocationLabel, "\n" + LoggableApplication.Companion.getLocaleUtil().wrapText(location));
            }
			SpannableString locationSpan = new SpannableString(textString);
			// The prefix length is measured by formatting the label with an empty argument. For a
			// label like "Location: %s" that gives 10, so characters 0 to 9 are colored.
			locationSpan.setSpan(nameForegroundSpecial, 0, providerContext.getString(TravelerResourceIds.LocationLabel, "").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			locationView.setText(locationSpan);
			locationView.setVisibility(View.VISIBLE);
        }
		else
        {
			locationView.setVisibility(View.GONE);
		}
        
		String rooms = event.rooms;
		// Rooms follow the same trim, wrapText, bidi line-break and label-color steps as the
		// location; a blank value hides the row.
		if (rooms != null && (rooms = rooms.trim()).length() > 0)
		{
            String textString = providerContext.getString(TravelerResourceIds.RoomsLabel, LoggableApplication.Companion.getLocaleUtil().wrapText(rooms));
			if (Bidi.requiresBidi(textString.toCharArray(), 0, textString.length()))
            {
                textString = providerContext.getString(TravelerResourceIds.RoomsLabel, "\n" + LoggableApplication.Companion.getLocaleUtil().wrapText(rooms));
            }
			SpannableString roomsSpan = new SpannableString(textString);
			roomsSpan.setSpan(nameForegroundSpecial, 0, providerContext.getString(TravelerResourceIds.RoomsLabel, "").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			roomsView.setText(roomsSpan);
			roomsView.setVisibility(View.VISIBLE);
        }
        else
        {
			roomsView.setVisibility(View.GONE);
		}

		// A start time of 0 hides the time row and leaves the past-event marker unchanged.
		if(0L == event.startTime)
	    {  
        	// For events with no local time associated with it (not an event cursor)
	        timeView.setVisibility(View.GONE);
		}
        else
	    {
	        long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();

	        // For all day events, add the local time zone offset to compare against their GMT time.
	        if(event.allDay)
	        {
	        	TimeZone timeZone = TimeZone.getDefault();
	        	// Example: at UTC+2, 10:00 local is 08:00 in UTC millis, and adding the 2-hour
	        	// offset makes now read as 10:00 for comparison with the all-day event's GMT
	        	// times. Past means the end time, or the start time when there is no end time, is
	        	// before now.
	        	currentTimeInMillis += (long)timeZone.getOffset(currentTimeInMillis);
	        }

			// Check whether the event is in the past: based on the end time when the event has one,
			// otherwise on the start time.
			pastEventView.setVisibility(CalendarUtilities.hasEndTime(event.startTime, event.endTime) ? (event.endTime < currentTimeInMillis ? View.VISIBLE : View.GONE) : (event.startTime < currentTimeInMillis ? View.VISIBLE : View.GONE));
			// Sets the time text and refreshes the alarm row before the time row is made visible.
			updateTimeViews();
	        timeView.setVisibility(View.VISIBLE);
	    }
			

		// If this is a meeting, then show the chair's name/email fields. Otherwise, hide them.
		if (!event.isMeeting())
		{
			// The chair section is only shown for meetings.
			chairLayout.setVisibility(View.GONE);
	    }
		else
		{
			Pair<String, String> chairDisplayNameAndEmail = CalendarUtilities.getDisplayNames(event.organizer);		
	        String chairDisplayName = chairDisplayNameAndEmail.first;
	        // Without a display name, the e-mail address goes into the name row and the separate
	        // e-mail row is hidden.
	        if (chairDisplayName == null)
	        {
				chairEmailView.setVisibility(View.GONE);
				chairNameView.setText(chairDisplayNameAndEmail.second);
	            chairNameView.setVisibility(View.VISIBLE);
        	}
			else
			{
				chairNameView.setText(chairDisplayName);
	            chairNameView.setVisibility(View.VISIBLE);
	            
	            String chairEmail = chairDisplayNameAndEmail.second;
	            if (chairEmail == null)
				{
	                chairEmailView.setVisibility(View.GONE);
				}
				else
				{
	                chairEmailView.setText(chairEmail);
	                chairEmailView.setVisibility(View.VISIBLE);
				}
			}

			chairLayout.setVisibility(View.VISIBLE);
		}
	        	
		// Show the attendee list if it's present.
	        if (event.attendees == null)
	            Utilities.showViews(false, attendeesLayout);
	        else
	        {
    			// Attendee types 1, 2 and 4 map to the required, optional and FYI rows. Each
    			// update call comes before the || so it always runs; with the flag first, a true
    			// flag would skip the remaining rows.
    			boolean attendeesVisible = updateAttendeeView(requiredView, 1, TravelerResourceIds.RequiredAccepted, PluralIds.RequiredAttendees);
    			attendeesVisible = updateAttendeeView(optionalView, 2, TravelerResourceIds.OptionalAccepted, PluralIds.OptionalAttendees) || attendeesVisible;
    			attendeesVisible = updateAttendeeView(fyiView, 4, PluralIds.FyiAttendees, PluralIds.FyiAttendees) || attendeesVisible;
    
    			// A new listener replaces the old one on each refresh. It opens the dialog only
    			// while none is showing.
    			attendeesLayout.setOnClickListener(new View.OnClickListener()
    			{
    				@Override
    				public void onClick(View view)
    				{
    					if (attendeeDialog == null)
    						showAttendeeDialog();
    				}
				});

    			Utilities.showViews(attendeesVisible, attendeesLayout);

    			// If the attendee dialog is open, restart it so it shows the refreshed attendees
    			if (null != attendeeDialog)
    			{
    				// Dismissing an open dialog with the restart flag set makes its dismiss
    				// listener reopen it with the refreshed attendees. dismissAllowingStateLoss
    				// avoids an exception if state has already been saved.
    				attendeeDialogRestart = true;
    				attendeeDialog.dismissAllowingStateLoss();
    			}
	        }
		
		// The list is cleared on every refresh, so repeated refreshes do not stack duplicate
		// conflict rows.
		conflictsList.removeAllViews();
		LayoutInflater inf = LayoutInflater.from(providerContext);

        if (event.shouldShowConflicts())
        {
	        Cursor c = getConflictingEventsCursor();
	        int numConflictsShown = 0;
			while (c.moveToNext())
			{
		    	int replyStat = c.getInt(10);
		    	// Column 10 holds the conflict's reply state and column 16 its availability. Rows
		    	// with reply state 2, 3 or 4 that are also marked available are skipped.
		    	boolean markedAvailable = CalendarEvent.isMarkedAvailable(c.getString(16)); 
		    	// Skip conflicts with these reply states that are also marked available
		    	if (((replyStat == 2) || (replyStat == 3) || (replyStat == 4)) && markedAvailable)
                {
                    continue;
                }
		    	
		    	// Agenda content is fetched by the id in column 3 together with the reply state. A
		    	// row with no content is skipped, as is a row that isConflictGhosted reports.
		    	AgendaEventContent conflictContent = (AgendaEventContent) calendarStore.retrieveAgendaContent(c.getLong(3), replyStat);
		    	if (conflictContent == null) continue;
		    	
		    	if (isConflictGhosted(c))
		    	{
		    	    continue;
				}
                // Columns 0 and 1 hold the conflict's start and end times, and column 2 being 0 is
                // passed to the time formatter as a flag.
                long conflictStartTime = c.getLong(0);
	            long conflictEndTime = c.getLong(1);
		    	
		    	SpannableStringBuilder conflictText = new SpannableStringBuilder();
                CharSequence timeSeq = CalendarUtilities.buildConflictingEventTimeSequence(providerContext, event, conflictStartTime, conflictEndTime, c.getInt(2) == 0, CalendarEvent.isMarkedAvailable(c.getString(16)), timeFormat, dateFormat);
		    	conflictText.append(timeSeq);
		    	conflictText.append("\n").append(CalendarEvent.getDisplaySubject(conflictContent.summary, providerContext));

                // The row is inflated against conflictsList for layout parameters but not
                // attached; addView attaches it after the text is set.
                TextView itemView = (TextView)inf.inflate(LayoutIds.ConflictItem, conflictsList, false);

		        itemView.setText(conflictText.toString());
                LoggableApplication.Companion.getLocaleUtil().configureTextView(itemView, true);
		        conflictsList.addView(itemView);
				
                numConflictsShown++;
		    }
            // The conflicts section is shown only if at least one row survived the filters, and
            // the cursor is closed afterwards. When conflicts are not shown at all, the section's
            // visibility is left as it was.
            Utilities.showViews(numConflictsShown > 0, conflictsLayout);
            c.close();
        }

    	// Each online-meeting row is hidden when its value is empty and otherwise shown with a
    	// colored label prefix.
    	if (!event.hasOnlineMeetingInfo())
	    {
    		Utilities.showViews(false, onlineMeetingLayout);
	    }
	    else
	    {
    		if (TextUtils.isEmpty(event.onlineMeeting.name))
    		{
	    		Utilities.showViews(false, onlineMeetingNameView);
	    	}
	    	else
	    	{
                // The name and call-info values go through wrapText; the URL, password and id are
                // inserted as they are.
                String encodedString = providerContext.getString(TravelerResourceIds.OnlineMeetingName, LoggableApplication.Companion.getLocaleUtil().wrapText(event.onlineMeeting.name));
	    		SpannableString span = new SpannableString(encodedString);
	    		span.setSpan(nameForegroundSpecial, 0, providerContext.getString(TravelerResourceIds.OnlineMeetingName, "").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	    		onlineMeetingNameView.setText(span);
		    	Utilities.showViews(true, onlineMeetingNameView);
		    }

	    	if (TextUtils.isEmpty(event.onlineMeeting.url))
		    {
	    		Utilities.showViews(false, onlineMeetingUrlView);
	    	}
	    	else
	    	{
                String encodedString = providerContext.getString(TravelerResourceIds.OnlineMeetingUrl, event.onlineMeeting.url);
	    		SpannableString span = new SpannableString(encodedString);
	    		span.setSpan(nameForegroundSpecial, 0, providerContext.getString(TravelerResourceIds.OnlineMeetingUrl, "").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	    		onlineMeetingUrlView.setText(span);
			    Utilities.showViews(true, onlineMeetingUrlView);
	    	}

	    	if (TextUtils.isEmpty(event.onlineMeeting.password))
		    {
	    		Utilities.showViews(false, onlineMeetingPasswordView);
	    	}
	    	else
	    	{
                String encodedString = providerContext.getString(TravelerResourceIds.OnlineMeetingPassword, event.onlineMeeting.password);
	    		SpannableString span = new SpannableString(encodedString);
	    		span.setSpan(nameForegroundSpecial, 0, providerContext.getString(TravelerResourceIds.OnlineMeetingPassword, "").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	    		onlineMeetingPasswordView.setText(span);
                Utilities.showViews(true, onlineMeetingPasswordView);
	    	}

            if (TextUtils.isEmpty(event.onlineMeeting.id))
            {
                Utilities.showViews(false, onlineMeetingIdView);
            }
            else
	    	{
                String encodedString = providerContext.getString(TravelerResourceIds.OnlineMeetingId, event.onlineMeeting.id);
                SpannableString span = new SpannableString(encodedString);
                span.setSpan(nameForegroundSpecial, 0, providerContext.getString(TravelerResourceIds.OnlineMeetingId, "").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                onlineMeetingIdView.setText(span);
                Utilities.showViews(true, onlineMeetingIdView);
            }

            if (TextUtils.isEmpty(event.onlineMeeting.callInfo))
            {
                Utilities.showViews(false, onlineMeetingCallInfoView);
            }
            else
            {
                String encodedString = providerContext.getString(TravelerResourceIds.OnlineMeetingCallInfo, LoggableApplication.Companion.getLocaleUtil().wrapText(event.onlineMeeting.callInfo));
                SpannableString span = new SpannableString(encodedString);
                span.setSpan(nameForegroundSpecial, 0, providerContext.getString(TravelerResourceIds.OnlineMeetingCallInfo, "").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                onlineMeetingCallInfoView.setText(span);
                Utilities.showViews(true, onlineMeetingCallInfoView);
	    	}

            // The join button appears only when hasMeetingUrl succeeds, and that call also caches
            // the intent that onClick reuses.
            Utilities.showViews(hasMeetingUrl(), onlineMeetingJoinButton);
            Utilities.showViews(true, onlineMeetingLayout);
	    }
		
		
		// Imported events show a notice naming their external calendar, wrapped for bidirectional
		// text.
		if (CalendarEvent.EventType.Imported.equals(event.getEventType()))
		{
			Utilities.showViews(true, externalEventLayout);
			externalViewMessage.setText(providerContext.getString(TravelerResourceIds.ExternalEventMessage, LoggableApplication.Companion.getLocaleUtil().wrapText(event.externalCalendarDisplayName)));
		}
		else
		{
			Utilities.showViews(false, externalEventLayout);
		}
		
		// Shows the description and fires the callback once when the description view exists.
		if (descriptionView != null)
		{
			Utilities.showViews(true, descriptionView);
            showDescription = true;
            if (refreshCallback != null)
            	refreshCallback.onComplete();
		}
		else
		{
			Utilities.showViews(false, descriptionView);
            showDescription = false;
		}

		updateActionBarMenu();
	    String text = event.description;
	    
		// Blank or missing text hides the description. The callback fires here only when the view
		// is missing, so across both branches it fires at most once per refresh.
		if ((text == null) || (text.trim().length() <= 0))
		{
			Utilities.showViews(false, descriptionView);
            if (refreshCallback != null && descriptionView == null)
            	refreshCallback.onComplete();
            showDescription = false;
		}
        else
        {
			if (descriptionView != null)
			{
				// The rich-text path needs server support, a non-empty HTML description, and both
				// the web view and the scroll container. Remote-image controls are bound first,
				// then the trimmed HTML is loaded with the text view passed to the wrapper.
				if (Util.INSTANCE.serverSupportsRichTextCalendar()&&!TextUtils.isEmpty(event.htmlDescription))
				{
					if (descriptionHTMLView != null && eventScroll != null)
					{
                        RemoteImagesHelper.INSTANCE.bindEventRemoteImages(event, showRemoteImagesSection, remoteImagesProhibitedTextView, showRemoteImagesAction, descriptionHTMLView, getActivity());
						WebViewParams params = new WebViewParams(descriptionHTMLView, eventScroll, event);
						WebViewWrapper wrapper = new WebViewWrapper(params);
						wrapper.loadHtml(event.htmlDescription.trim(), descriptionView);
                        WebViewWrapper.Companion.setLongClickListener(providerContext, event.isPrivate, descriptionHTMLView);
					}
				}
				else
				{
                    // The plain path hides the HTML view if there is one and shows the trimmed
                    // plain description.
                    if (descriptionHTMLView != null)
                        descriptionHTMLView.setVisibility(View.GONE);
					descriptionView.setText(event.description.trim());
				}
			}
		}
    	
    	if (event.transparency == null)
		{
			availabilityView.setVisibility(View.GONE);
		}
		else
		{
			// "OPAQUE" transparency shows Busy and any other non-null value shows Free, inside the
			// ShowTimeAs label.
			String resourceString =
					providerContext.getString("OPAQUE".equals(event.transparency) ?
						TravelerResourceIds.Busy : TravelerResourceIds.Free);
            resourceString = providerContext.getString(TravelerResourceIds.ShowTimeAs, resourceString);
			SpannableString spanResourceString = new SpannableString(resourceString);

			spanResourceString.setSpan(nameForegroundSpecial, 0, providerContext.getString(TravelerResourceIds.ShowTimeAs, "").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			availabilityView.setText(spanResourceString);
			// Reminders show no availability
			if (event.getEventType() == CalendarEvent.EventType.Reminder)
			{
				availabilityView.setVisibility(View.GONE);
            }
			else
			{
				availabilityView.setVisibility(View.VISIBLE);
			}
		}

		String category = event.categories;
		// Categories follow the same trim, wrapText, bidi line-break and label-color steps as the
		// location.
		if ((category != null) && ((category = category.trim()).length() > 0))
		{
			String resourceString = providerContext.getString(TravelerResourceIds.CategoriesLabel, LoggableApplication.Companion.getLocaleUtil().wrapText(category));
			if (Bidi.requiresBidi(resourceString.toCharArray(), 0, resourceString.length()))
            {
                resourceString = providerContext.getString(TravelerResourceIds.CategoriesLabel, "\n" + LoggableApplication.Companion.getLocaleUtil().wrapText(category));
            }

			SpannableString spanResourceString = new SpannableString(resourceString);

			spanResourceString.setSpan(nameForegroundSpecial, 0, providerContext.getString(TravelerResourceIds.CategoriesLabel, "").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			categoryView.setText(spanResourceString);
			categoryView.setVisibility(View.VISIBLE);
		}
		else
		{
			categoryView.setVisibility(View.GONE);
		}
    	
    	// The private marker follows event.isPrivate on every refresh.
    	markedPrivateView.setVisibility(event.isPrivate ? View.VISIBLE : View.GONE);
    
    	updateRecurrenceViews();
        updateAlarmView();

        // Attachments are shown only when the server supports calendar attachments, the feature
        // flag is on, and the event has a list. They go into the root view kept from getView.
        if (Util.serverSupportsCalendarAttachments() && FeatureFlags.INSTANCE.isCalendarAttachmentsEnabled())
        {
            if(event.attachments != null)
            {
                AttachmentSection.INSTANCE.showAttachments(getActivity(), event.attachments, eventView);
            }
        }
        AppLogger.exit();
        // True means the cursor resolved to an event and every section was refreshed.
        return true;
    }

    void showAlarm(boolean show)
    {
        // intentionally empty
    }

    private void showAttendeeDialog()
    {
		// The dialog gets the current attendees and the organizer flag; a later refresh uses
		// attendeeDialogRestart to replace it.
		attendeeDialog = new AttendeeListDialogFragment(event.attendees, event.organizedByUser);
        attendeeDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // Clearing the field lets the attendees row open a new dialog. When a refresh
                // requested a restart, the flag is reset before the dialog is reopened so the
                // reopening does not loop.
                attendeeDialog = null;
                if (attendeeDialogRestart)
                {
                    attendeeDialogRestart = false; // reset before launching a new dlg
                    showAttendeeDialog();
                }
            }
        });
    	
		// The dialog is shown only while the provider still holds its fragment.
		if (null != fragment)
            attendeeDialog.show(fragment.getFragmentManager(), "dialog");
    }

    /**
     * Marker interface with no members; the constructor requires the hosting fragment to implement
     * it.
     */
    public interface EventViewHost
    {

    }
}
