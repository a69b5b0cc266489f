package com.pelrara.sync.traveler.calendar;

import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.sync.TSS.SyncMLServer.imc.DataObject;
import com.pelrara.sync.TSS.SyncMLServer.imc.IParser;
import com.pelrara.sync.TSS.SyncMLServer.imc.Property;
import com.pelrara.sync.client.AttendeeLists;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DetailViewProvider;
import com.pelrara.sync.traveler.MenuOption;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsE;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.RemoteImagesHelper;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.WebViewWrapper;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.mail.Compose;
import com.pelrara.sync.traveler.mail.MailMessageFragment;

import java.io.IOException;
import java.io.StringReader;
import java.util.EnumSet;
import java.util.List;

/**
 * Detail view for a calendar notice that arrives as a mail. The mail is found through the event's
 * sync id. The notice type and the response already recorded decide the update text and which menu
 * options are hidden or disabled. Also receives the response dialog's result.
 */
public class NoticeViewProvider extends EventViewProvider implements TextInputDialog.InputListener,
        ExpandAttachmentsHost {
    
    /**
     * Added to the hidden list by getHiddenMenuOptions for notice types 2, 3, 6 and 7.
     */
    public static final int[] HIDDEN_OPTIONS_INVITATION = { 
        ResourceIds.menuUpdateCalendar, 
        ResourceIds.menuDelete,
        ResourceIds.menuAddToCalendar}; 
    /**
     * Hidden for notice types 4 and 8.
     */
    public static final int[] HIDDEN_OPTIONS_UPDATE = { 
        ResourceIds.menuAccept,
        ResourceIds.menuDecline,
        ResourceIds.menuTentative,
        ResourceIds.menuAddToCalendar}; 
    /**
     * Same array instance as HIDDEN_OPTIONS_INVITATION, so changing an element of either changes
     * both.
     */
    public static final int[] HIDDEN_OPTIONS_BROADCAST = HIDDEN_OPTIONS_INVITATION;
    /**
     * Hidden for notice types 5 and 9.
     */
    public static final int[] HIDDEN_OPTIONS_CANCELLATION = { 
        ResourceIds.menuAccept,
        ResourceIds.menuDecline,
        ResourceIds.menuTentative,
        ResourceIds.menuUpdateCalendar,
        ResourceIds.menuAddToCalendar}; 
    /**
     * Hidden for notice types -1, 0 and 1 on phones.
     */
    private static final int[] HIDDEN_OPTIONS_ATTRESPONSE = { 
        ResourceIds.menuAccept,
        ResourceIds.menuDecline,
        ResourceIds.menuTentative,
        ResourceIds.menuUpdateCalendar,
        ResourceIds.menuAddToCalendar}; 
    /**
     * Used instead of the phone set for types -1, 0 and 1 when running on a tablet; it holds the
     * same ids.
     */
    private static final int[] HIDDEN_OPTIONS_ATTRESPONSE_TABLET = { 
        ResourceIds.menuAccept,
        ResourceIds.menuDecline,
        ResourceIds.menuTentative,
        ResourceIds.menuUpdateCalendar,
        ResourceIds.menuAddToCalendar}; 

    /**
     * Last dialog shown, kept so onPause can dismiss it.
     */
    private TextInputDialog dialog;
    protected View noticeView = null;
    private Fragment mFragment = null;
    /**
     * Optional extra listener, called after this class has handled a positive click.
     */
    private TextInputDialog.InputListener mNoticeResponseCallback = null;
    protected WebViewWrapper webViewWrapper;
    /**
     * Kept so a position set before the web view exists reaches the WebViewWrapper built in
     * repopulateView.
     */
    protected androidx.core.util.Pair savedScrollPosition = null;
    
    public NoticeViewProvider(Fragment fragment) {
        super(fragment);
        mFragment = fragment;
        // The fragment may be null or detached. The tag must match the one in
        // displayNoticeResponseDialog, or a dialog restored after recreation keeps no listener.
        if ((mFragment != null) && (mFragment.getFragmentManager() != null)) {
            // Reattach to a response dialog restored by the fragment manager
            TextInputDialog restoredDialog = (TextInputDialog) mFragment.getFragmentManager()
                    .findFragmentByTag("noticeResponseDialogFragment");
            if (restoredDialog != null) {
                restoredDialog.setListener(this);
            }
        }
    }
    /**
     * Does nothing without an event. Shows the response dialog with the event subject under the
     * tag the constructor looks up.
     */
    private void displayNoticeResponseDialog(int responseAction) {
        if (event != null) {
            dialog = new TextInputDialog(providerContext, responseAction, event.subject, this);
            dialog.showDialog(mFragment.getFragmentManager(), "noticeResponseDialogFragment");
        }
    }

    /**
     * Rebuilds the notice part of the view from the mail tied to the event. Returns false only
     * when there is no event or no matching mail. Every other path returns true, including the
     * early exits for types with no update text.
     */
    private boolean repopulateView(DetailViewProvider.RefreshCallback contentLoadListener) {
        // Try to get email
        if (event == null)
            return false;
        Email email = EmailStore.instance().getMailByCalRefId(event.getSyncId());
        if (email == null)
            return false;

        // Handle download button
        setupDownloadButton(email);
        setupDownloadButtonListener(eventView, email);

        // Display remote images warning
        if (Util.INSTANCE.serverSupportsRichTextCalendar()) {
            RemoteImagesHelper.INSTANCE.bindMailRemoteImages(email, showRemoteImagesSection,
                remoteImagesProhibitedTextView, showRemoteImagesAction, descriptionHTMLView,
                getActivity());
        }

        // Re-read the notice type and action from the calendar data of the mail
        if (email.getLuid() != event.getSyncId()) {
            // Only the first event of the parsed calendar data is read. A read failure is only
            // printed, so the notice type and action from before stay in place.
            try {
                DataObject dataObject = IParser.parseICal(new StringReader(
                    email.getCalendarData())).getEvents()[0];
                String noticeTypeSt = dataObject.getSimpleProperty("X-IBM-NOTICETYPE");
                String noticeActionSt = dataObject.getSimpleProperty("X-IBM-STATUSTYPE");
                event.noticeType = CalendarStore.getNoticeTypeFromProperty(noticeTypeSt);
                event.noticeAction = CalendarStore.getNoticeActionFromProperty(noticeActionSt);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        // Availability and alarm are hidden for a notice.
        availabilityView.setVisibility(View.GONE);
        setSummary(email);
        alarmView.setVisibility(View.GONE);

        // Carries savedScrollPosition so a position stored before this wrapper existed is applied
        // to the new one.
        app.attachment.WebViewParams params = new app.attachment.WebViewParams(
                descriptionHTMLView,
                eventScroll,
                contentLoadListener,
                savedScrollPosition,
                email);
        webViewWrapper = new WebViewWrapper(params);
        
        CalendarDescriptionFormatter.INSTANCE.bindDescription(providerContext, email, descriptionView, commentView, descriptionLabelView,
                eventScroll, descriptionHTMLView, event.noticeType, webViewWrapper, downloadMoreSection.getVisibility());
        
        if (Util.INSTANCE.serverSupportsRichTextCalendar())
            WebViewWrapper.Companion.setLongClickListener(providerContext, email.isPrivate(), descriptionHTMLView);
        
        // Set the update message depending on the notice type and the response action.
        updateView.setVisibility(View.GONE);
        // Update text and divider start hidden. They are made visible again only after a branch
        // below has set a message.
        beforeAttachmentsDivider.setVisibility(View.GONE);

        int noticeType = event.noticeType;
        int rid = -1;
        if (noticeType == -1 || noticeType == 0) {
            // No update text for these notice types.
            return true;
        }

        if (noticeType == 1) {
            // Show the attendee's answer.
            AttendeeLists attendees = event.attendees;
            if (attendees != null) {
                // Only the first returned attendee property is used, so the list is expected to
                // hold at least one entry.
                Property attendee = (Property) attendees.getAttendeeProperties(15).get(0);
                String partStatus = attendee.getSimpleParameter("PARTSTAT");
                if ("ACCEPTED".equals(partStatus)) {
                    rid = TravelerResourceIds.attendeeAccepted;
                } else if ("DECLINED".equals(partStatus)) {
                    rid = TravelerResourceIds.attendeeDeclined;
                } else if ("TENTATIVE".equals(partStatus)) {
                    rid = TravelerResourceIds.attendeeTentative;
                } else if ("DELEGATED".equals(partStatus)) {
                    rid = TravelerResourceIds.attendeeDelegated;
                }
                String attendeeName = CalendarUtilities.getDisplayName(attendee, 4);

                // Hide all attendee sections
                requiredView.setVisibility(View.GONE);
                optionalView.setVisibility(View.GONE);
                fyiView.setVisibility(View.GONE);

                // A PARTSTAT other than the four listed, or none, leaves rid at -1, so no update
                // text is shown.
                if (rid < 0) {
                    updateView.setVisibility(View.GONE);
                    beforeAttachmentsDivider.setVisibility(View.GONE);
                    return true;
                }

                // The string resource takes the attendee name as its argument and is parsed as
                // HTML.
                updateView.setText(Html.fromHtml(providerContext.getString(rid, attendeeName)));
            }
        } else if (noticeType == 2 || noticeType == 3 || noticeType == 6 || noticeType == 7) {
            // Actions 1 to 4 select the text for a response already sent. Any other value selects
            // the not-responded text, with separate wording for type 6.
            switch (event.noticeAction) {
                case 1:
                    rid = TravelerResourceIds.noticeAccepted;
                    break;
                case 2:
                    rid = TravelerResourceIds.noticeDeclined;
                    break;
                case 3:
                    rid = TravelerResourceIds.noticeTentative;
                    break;
                case 4:
                    rid = TravelerResourceIds.noticeDelegated;
                    break;
                default:
                    rid = (noticeType == 6 ?
                            TravelerResourceIds.broadcastNoticeNotResponded :
                            TravelerResourceIds.noticeNotResponded);
                    break;
            }
            updateView.setText(rid);
        } else {
            // Remaining types: action 1 or 4 sets an applied message only for types 4, 5 and 8.
            // Action 0 sets the info text. Any other action returns with the update text hidden.
            int noticeAction = event.noticeAction;
            if (noticeAction == 1 || noticeAction == 4) {
                if (noticeType == 4) {
                    updateView.setText(TravelerResourceIds.noticeUpdateApplied);
                } else if (noticeType == 5) {
                    updateView.setText(TravelerResourceIds.noticeCancellationApplied);
                } else if (noticeType == 8) {
                    updateView.setText(TravelerResourceIds.noticeBroadcastUpdateApplied);
                }
            } else if (noticeAction == 0) {
                updateView.setText(TravelerResourceIds.noticeInfoUpdate);
            } else {
                return true;
            }
        }

        // The attendee list is hidden only for type 1.
        showOrHideAttendeesView(event.noticeType);
        updateView.setVisibility(View.VISIBLE);
        beforeAttachmentsDivider.setVisibility(View.VISIBLE);
        
        // Set attachments
        if (Util.serverSupportsCalendarAttachments()
            && FeatureFlags.INSTANCE.isCalendarAttachmentsEnabled()
            && Util.INSTANCE.serverSupportsRichTextCalendar() && (email.getOutOfLineAttachments() != null)
            && (email.getOutOfLineAttachments().size() > 0)) {
            // Reached only when an update message was shown. Needs server support, the feature
            // flag, rich-text support and at least one out-of-line attachment.
            AttachmentSection.INSTANCE.showAttachments(getActivity(), email.getOutOfLineAttachments(),
                    eventView);
        }        
        
        return true;
    }

    /**
     * Accepts any row whose column 2 value is positive. A cursor not on a valid row throws
     * CursorIndexOutOfBoundsException, which counts as not handled.
     */
    @Override
    public boolean canHandle(Cursor calendarCursor) {
        try {
            // Check for valid notice type
            long luid = calendarCursor.getLong(2);
            if (0L < luid) {
                return true;
            }
        } catch (CursorIndexOutOfBoundsException e) {
        }

        return false;
    }

    @Override
    protected Cursor getConflictingEventsCursor() {
        return CalendarStore.instance(providerContext)
                .retrieveConflictingEventsForNotice(event);
    }

    /**
     * Adds to the superclass list only when a response or update is already recorded. Every other
     * case returns a fresh superclass call instead of the list fetched above.
     */
    @Override
    public List<Integer> getDisabledMenuOptions() {
        List<Integer> disabledOptions = super.getDisabledMenuOptions();
        if (event == null)
            return disabledOptions;

        switch (event.noticeType) {
            case 2:
            case 3:
            case 6:
            case 7:
                // Already responded: disable the menu options for sending responses.
                switch (event.noticeAction) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        disabledOptions.add(ResourceIds.menuAccept);
                        disabledOptions.add(ResourceIds.menuDecline);
                        disabledOptions.add(ResourceIds.menuTentative);
                        break;

                    default:
                        // Otherwise return the super version of this method.
                        return super.getDisabledMenuOptions();
                }
                break;

            // For types 4 and 8, actions 1 and 4 disable Update Calendar.
            case 4:
            case 8:
                switch (event.noticeAction) {
                    case 1:
                    case 4:
                        disabledOptions.add(ResourceIds.menuUpdateCalendar);
                        break;

                    default:
                        return super.getDisabledMenuOptions();
                }
                break;

            default:
                // For any other notice type return the super class version of this method.
                return super.getDisabledMenuOptions();
        }
        return disabledOptions;
    }
    
    @Override
    public boolean getExpandAttachments() {
        return AttachmentSection.INSTANCE.isExpanded(eventView);
    }

    @Override
    public List<Integer> getHiddenMenuOptions() {
        List<Integer> hiddenOptions = super.getHiddenMenuOptions();
        if (event == null) {
            // Trivial case. Do not inspect email or event.
            return hiddenOptions;
        }

        Email email = EmailStore.instance().getMailByCalRefId(event.getSyncId());
        if (email != null) {
            // Hide the read or unread option depending on the state of the mail
            hiddenOptions.add(email.isUnread() ? ResourceIds.menuMarkUnread
                    : ResourceIds.menuMarkRead);
        }

        // Each listed type adds its fixed set. Any other type returns a fresh superclass call
        // instead of the list built above, which may lack the read/unread entry.
        switch (event.noticeType) {
            case 5:
            case 9:
                for (int id : HIDDEN_OPTIONS_CANCELLATION) {
                    hiddenOptions.add(id);
                }
                break;
            case -1:
            case 0:
            case 1:
                // Tablets take their own set even for the same notice types.
                if (CommonUtil.isTablet(providerContext)) {
                    for (int id : HIDDEN_OPTIONS_ATTRESPONSE_TABLET) {
                        hiddenOptions.add(id);
                    }
                } else {
                    for (int id : HIDDEN_OPTIONS_ATTRESPONSE) {
                        hiddenOptions.add(id);
                    }
                }
                break;

            case 4:
            case 8:
                for (int id : HIDDEN_OPTIONS_UPDATE) {
                    hiddenOptions.add(id);
                }
                break;
                
            case 2:
            case 3:
            case 6:
            case 7:
                for (int id : HIDDEN_OPTIONS_INVITATION) {
                    hiddenOptions.add(id);
                }
                break;

            default:
                return super.getHiddenMenuOptions();
        }
        return hiddenOptions;
    }

    @Override
    public int getMenuGroupId() {
        return 41;
    }

    @Override
    public List<MenuOption> getMenuOptions() {
        List<MenuOption> menuOptionList = super.getMenuOptions();
        menuOptionList.add(CalendarUtilities.MENUOPTION_UPDATE_CALENDAR);
        menuOptionList.add(CalendarUtilities.MENUOPTION_ADD_TO_CALENDAR);
        menuOptionList.add(MailMessageFragment.MARK_UNREAD_OPTION);
        menuOptionList.add(CalendarUtilities.MENUOPTION_MARK_READ);
        menuOptionList.add(CalendarUtilities.MENUOPTION_MARK_UNREAD);
        menuOptionList.add(MailMessageFragment.MOVE_OPTION);

        return menuOptionList;
    }

    /**
     * Reads from the web view only once both the view and the wrapper exist. Before repopulateView
     * has run, it falls back to the superclass.
     */
    @Override
    public androidx.core.util.Pair getScrollPosition() {
        if ((eventView != null) && (webViewWrapper != null)) {
            return webViewWrapper.getScrollPosition();
        }
        return super.getScrollPosition();
    }

    @Override
    public String getTitlebarMessage() {
        return getActivity().getString(TravelerResourceIds.noticeTitle);
    }

    /**
     * Ghost state comes from the string in column 17 of the conflict cursor.
     */
    @Override
    protected boolean isConflictGhosted(Cursor extraDetailCursor) {
        return CalendarEvent.isGhosted(providerContext,
                extraDetailCursor
                        .getString(17));
    }

    @Override
    protected boolean isNoticeView() {
        return true;
    }

    /**
     * Tells the hosting activity that this event was acted on, but only if it implements
     * EventSelectionListener.
     */
    protected void onBroadcastNoticeAction() {
        if (getActivity() instanceof CalendarNoticeFragment.EventSelectionListener)
            ((CalendarNoticeFragment.EventSelectionListener) getActivity()).onEventChosen(event);
    }

    /**
     * Maps items to a response action: 1 for accept, update and add; 2 for decline; 3 for
     * tentative. Delete, move, read state and forward act directly and return true. Unknown items
     * go to the superclass, and the method then returns false whatever the superclass did.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Email currentEmail = null;
        boolean displayNoticeResponseDialog;
        int responseAction;
        if (event != null) {
            currentEmail = EmailStore.instance().getMailByCalRefId(event.getSyncId());
        }
        int id = item.getItemId();

        if (id == ResourceIds.menuAccept || id == ResourceIds.menuUpdateCalendar
                || id == ResourceIds.menuAddToCalendar) {
            responseAction = 1;
            displayNoticeResponseDialog = true;
        } else if (id == ResourceIds.menuRemoveFromCalendar) {
            // Remove From Calendar applies action 1 at once with no dialog, after this toast.
            sendToast(getActivity().getResources().getString(TravelerResourceIds.noticeCancellationApplied));
            responseAction = 1;
            displayNoticeResponseDialog = false;
        } else if (id == ResourceIds.menuDeclineUpdate || id == ResourceIds.menuDecline) {
            responseAction = 2;
            displayNoticeResponseDialog = true;
        } else if (id == ResourceIds.menuTentative) {
            responseAction = 3;
            displayNoticeResponseDialog = true;
        } else if (id == ResourceIds.menuDelete) {
            // Delete and move act only when hosted in a MailMessageFragment. Otherwise the item is
            // consumed with no effect.
            if (MailMessageFragment.class.isAssignableFrom(fragment
                    .getClass())) {
                        ((MailMessageFragment) fragment).deleteCurrentMail();
                    }
            return true;
        } else if (id == ResourceIds.menuMove) {
            if (MailMessageFragment.class.isAssignableFrom(fragment
                    .getClass())) {
                        ((MailMessageFragment) fragment).moveCurrentMail();
                    }
            return true;
        } else if (id == ResourceIds.menuMarkRead) {
            // Mark as read and return.
            if (null != currentEmail) {
                EmailStore.instance().setReadStatus(currentEmail.getLuid(), false, true);
                // The read state is synced at once only when auto sync of read status is on. The
                // menu is rebuilt either way, so the read/unread entries swap.
                if (FeatureFlags.INSTANCE.isMailAutoSyncReadStatusEnabled()) {
                    Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.EMAIL));
                }
            }
            getActivity().invalidateOptionsMenu();
            return true;
        } else if (id == ResourceIds.menuMarkUnread) {
            // Mark as unread and return.
            if (null != currentEmail) {
                EmailStore.instance().setReadStatus(currentEmail.getLuid(), true, true);
                if (FeatureFlags.INSTANCE.isMailAutoSyncReadStatusEnabled()) {
                    Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.EMAIL));
                }
            }
            getActivity().invalidateOptionsMenu();
            return true;
        } else if (id == ResourceIds.menuForward) {
            Intent intent = new Intent(providerContext, Compose.class);
            // -1 is sent when no mail matches the event.
            intent.putExtra("com.pelrara.sync.clientemail_luid", currentEmail != null ? currentEmail
                    .getLuid() : -1L);
            intent.setAction("com.pelrara.sync.traveler.ComposeEmail.forward_w_attachments");
            providerContext.startActivity(intent);
            return true;
        } else {
            // Let the super class handle a menu option not recognized here.
            super.onOptionsItemSelected(item);
            return false;
        }

        if (event != null) {
            // Type 6 and Remove From Calendar skip the dialog. The action is processed at once
            // with an empty message, and the activity is told.
            if (displayNoticeResponseDialog && event.noticeType != 6) {
                displayNoticeResponseDialog(responseAction);
            } else {
                event.noticeAction = responseAction;
                processResponseActions(responseAction, "", event.getSyncId());
                onBroadcastNoticeAction();
            }
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing with state loss allowed does not throw if state was already saved. The
        // constructor reattaches a dialog that the manager restored.
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }
    
    /**
     * Records the action on the event before processing it. Only action 1 shows a toast. The extra
     * callback runs even when there is no event.
     */
    @Override
    public void onPositiveClick(String attachedMessage, int responseAction) {
        if (event != null) {
            event.noticeAction = responseAction;
            if(responseAction == 1){
                sendToast(getActivity().getResources().getString(TravelerResourceIds.acceptedToast));
            }
            processResponseActions(event.noticeAction, attachedMessage, event.getSyncId());
        }
        if (mNoticeResponseCallback != null) {
            mNoticeResponseCallback.onPositiveClick(attachedMessage, responseAction);
        }
    }

    /**
     * Sends the response to the store only when there is an event. The view is rebuilt with no
     * load listener either way, and the menu is refreshed when the context is a
     * LotusFragmentActivity.
     */
    public void processResponseActions(int responseAction, String attachedMsg, long responseId) {
        if (event != null) {
            CalendarStore store = CalendarStore.instance(providerContext);
            store.processResponseActions(responseAction, attachedMsg, Long.valueOf(responseId));
        }
        
        repopulateView(null);
        if (LotusFragmentActivity.class.isAssignableFrom(providerContext.getClass())) {
            LotusFragmentActivity fActivity = (LotusFragmentActivity) providerContext;
            fActivity.invalidateOptionsMenu();
        }
    }

    @Override
    public boolean refreshView(Cursor calendarCursor, DetailViewProvider.RefreshCallback contentLoadListener) {
        // The superclass gets no listener, so onComplete is called exactly once, here, after the
        // notice part is filled.
        if (!super.refreshView(calendarCursor, null))
            return false;
        boolean result = repopulateView(contentLoadListener);
        if (contentLoadListener != null) {
            contentLoadListener.onComplete();
        }
        return result;
    }

    protected void sendToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setExpandAttachments(boolean value) {
        
    }

    public void setNoticeResponseDialogPositiveCallback(TextInputDialog.InputListener dismissCallback) {
        mNoticeResponseCallback = dismissCallback;
    }

    @Override
    public void setScrollPosition(androidx.core.util.Pair position) {
        // Stored first so a wrapper created later by repopulateView picks it up.
        savedScrollPosition = position;
        if (webViewWrapper != null) {
            webViewWrapper.setScrollPosition2(position);
        }
    }
    
    void setSummary(Email email) {
        summaryView.setText(email.getSubject());

        // Priority "3" gets a styled prefix, and only the prefix carries the span. With a
        // four-character prefix, the span covers 0 to 4; the space and the formatted subject
        // follow.
        if ("3".equals(email.getPriority())) {
            String highStr = providerContext.getString(TravelerResourceIds.highPriority);
            TextAppearanceSpan span = new TextAppearanceSpan(providerContext, ResourceIdsE.highPriorityText);
            SpannableString spanResult = new SpannableString(highStr 
                    + " " + LoggableApplication.Companion.getTextHelper().formatText(summaryView.getText().toString()));
            spanResult.setSpan(span, 0, highStr.length(), 0);
            summaryView.setText(spanResult);
        }
    }

    protected void showOrHideAttendeesView(int noticeType) {
        // Attendees are shown for every type except 1.
        Utilities.showViews(noticeType != 1, attendeesLayout);
    }
}
