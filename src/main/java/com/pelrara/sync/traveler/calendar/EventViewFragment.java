package com.pelrara.sync.traveler.calendar;

import com.pelrara.sync.traveler.android.common.TravelerActivity;
import app.prefs.EncryptedSharedPreferences;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.AbstractCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.resources.BaseDialogFragment;
import androidx.core.util.Pair;

import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.StringRes;
import com.pelrara.android.common.integration.CalendarAlarm;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.AttendeeLists;
import com.pelrara.sync.client.BaseStore;
import app.calendar.InviteHtml;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.Recipient;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.AttrIds;
import com.pelrara.sync.traveler.BaseContactsFragment;
import com.pelrara.sync.traveler.DetailViewProvider;
import com.pelrara.sync.traveler.ExternalRecipientVerificationActivity;
import com.pelrara.sync.traveler.MenuOption;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.ResourceIdsB;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.AlarmTimePickerDialog;
import com.pelrara.sync.traveler.android.common.AttendeeNotifyDialog;
import com.pelrara.sync.traveler.android.common.ChangeTrackingMap;
import com.pelrara.sync.traveler.android.common.DeclineNoticeSyncAction;
import com.pelrara.sync.traveler.android.common.DeleteEventDialog;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.AlarmChoicesDialog;
import com.pelrara.sync.traveler.android.common.ResultCallback;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.WebScrollView;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.mail.MailUtilities;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.mail.Compose;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.TimeZone;

@SuppressLint("NewApi")
public class EventViewFragment extends BaseContactsFragment implements EventViewProvider.EventViewHost, DeleteEventDialog.DeleteListener,
        View.OnClickListener, AlarmChoicesDialog.OnAlarmSelectedListener, AlarmTimePickerDialog.AlarmListener, ResultCallback,
        TextInputDialog.InputListener {
    private View contentView;
    protected EventViewProvider eventView;
    protected long eventId;
    protected long syncId;
    private EventViewFragment.EventCursor eventCursor;
    protected CalendarStore calendarStore;
    protected EventViewFragment.EventChangeListener changeListener;
    private ChangeTrackingMap alarmChanges;
    private boolean isAlarm;
    private boolean updateNotifications;
    private boolean confirmed;
    private boolean pendingRefresh = false;
    private AttendeeLists savedAttendees;
    private int pendingAction;
    private int pendingEventAction;
    protected boolean menuControlledByFragment;
    protected FrameLayout contentContainer;
    Pair<Float, Float> scrollPosition;

    protected WebScrollView scrollView;
    private EventViewFragment.EventDialogFragment activeDialog;
    private Animation fadeInAnimation;

    public CharSequence beforeRangeMessage(long currentRangeStart, long desiredRangeStart) {
        return null;
    }

    public CharSequence afterRangeMessage(long currentRangeEnd, long desiredRangeEnd) {
        return null;
    }

    public void onDeleteStarted(long eventId, boolean isRecurring) {
    }

    public void onDeleteCancelled(long eventId) {
        this.restoreAttendees();
        this.pendingEventAction = 0;
    }

    public void onDeleteComplete(boolean success, long eventId, boolean isRecurring) {
        if (this.getActivity() != null) {
            int successMsgResourceId = -1;
            int partialSuccessMsgResourceId = -1;
            int errorMsgResourceId = -1;
            switch (this.pendingEventAction) {
                case 1000:
                    successMsgResourceId = TravelerResourceIds.deleteSuccess;
                    partialSuccessMsgResourceId = TravelerResourceIds.deletePartialSuccess;
                    errorMsgResourceId = TravelerResourceIds.deleteError;
                    break;
                case 1001:
                    successMsgResourceId = TravelerResourceIds.declineSuccess;
                    partialSuccessMsgResourceId = TravelerResourceIds.declinePartialSuccess;
                    errorMsgResourceId = TravelerResourceIds.declineError;
                    break;
                case 1002:
                    successMsgResourceId = TravelerResourceIds.cancelSuccess;
                    partialSuccessMsgResourceId = TravelerResourceIds.cancelPartialSuccess;
                    errorMsgResourceId = TravelerResourceIds.cancelError;
                    break;
                default:
                    return;
            }

            String subject;
            String msg = null;
            if (success) {
                subject = this.eventView != null && this.eventView.event != null ? this.eventView.event.getSubject(this.getActivity()) : "";
                if (isRecurring && successMsgResourceId != -1) {
                    msg = this.getString(successMsgResourceId, LoggableApplication.Companion.getInstance().redact(subject));
                } else if (!isRecurring && partialSuccessMsgResourceId != -1) {
                    msg = this.getString(partialSuccessMsgResourceId, LoggableApplication.Companion.getInstance().redact(subject));
                }

                if (msg != null) {
                    AppLogger.info(msg);
                    CalendarUtilities.ToastRunnable.showToast(this.getActivity(), msg, 0);
                }

                ((TravelerActivity) this.getActivity()).onFragmentResult(this, 2, (Bundle) null);
            } else {
                CalendarUtilities.ToastRunnable.showToast(this.getActivity(), this.getString(errorMsgResourceId), 0);
            }

            this.pendingEventAction = 0;
        }
    }

    public void refreshContent() {
    }

    protected void loadEventFromArguments() {
        long startTime = this.getArguments().getLong("com.pelrara.sync.traveler.calendar.extra.startTime", 0L);
        this.eventId = this.getArguments().getLong("com.pelrara.sync.traveler.calendar.extra.Id", -1L);
        this.syncId = this.getArguments().getLong("com.pelrara.sync.traveler.calendar.extra.syncId", -1L);
        AppLogger.trace("EVENT_INFO start: " + startTime + "  id: " + this.eventId + "  syncId: " + this.syncId);
        if (0L > this.syncId) {
            Uri uri = null;
            if (this.getArguments().containsKey("customAppUri")) {
                try {
                    uri = Uri.parse(URLDecoder.decode(this.getArguments().getString("customAppUri", ""), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    uri = null;
                }
            } else if (this.getActivity().getIntent() != null) {
                uri = this.getActivity().getIntent().getData();
            }

            if (uri != null) {
                List<String> segments = uri.getPathSegments();
                if ("traveler.event".equals(uri.getScheme()) && segments.size() == 2) {
                    try {
                        long linkSyncId = Long.parseLong((String) segments.get(0));
                        startTime = Long.parseLong((String) segments.get(1));
                        this.syncId = linkSyncId;
                    } catch (NumberFormatException e) {
                        AppLogger.trace("EventViewFragment could not parse event link.");
                    }
                }
            }

            if (this.syncId == -1L || 0L == startTime) {
                AppLogger.trace("EventViewFragment requires argument %s.", new Object[]{"com.pelrara.sync.traveler.calendar.extra.syncId"});
                ((TravelerActivity) this.getActivity()).onFragmentResult(this, 0, (Bundle) null);
                return;
            }
        }

        int eventType = this.getArguments().getInt("com.pelrara.sync.traveler.calendar.extra.eventType", -1);
        this.eventCursor = new EventViewFragment.EventCursor(this.eventId, this.syncId, startTime, eventType);
        this.calendarStore.registerListener(this.changeListener);
        this.eventView.onResume();
        this.contentContainer.setVisibility(View.INVISIBLE);
        if (!this.eventView.refreshView(this.eventCursor, new DetailViewProvider.RefreshCallback() {
            public void onComplete() {
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        EventViewFragment.this.fadeInContent();
                    }
                }, 50L);
            }
        })) {
            AppLogger.trace("Could not find event with sync ID %d at start time %2$tY-%2$tm-%2$td %2$tH:%2$tM:%2$tS %2$tz", new Object[]{this.syncId, startTime});
            ((TravelerActivity) this.getActivity()).onFragmentResult(this, 0, (Bundle) null);
        } else {
            this.updateNotifications = this.getArguments().getBoolean("updateNotifications", false);
            if (this.updateNotifications) {
                this.calendarStore.dismissExpiredAlarm(this.syncId, startTime);
            }

            if (this.eventView != null && this.eventView.event != null) {
                int noticeType = this.eventView.event.noticeType;
                if (noticeType == 5 || noticeType == -1 || noticeType == 9) {
                    this.pendNoticeResponse(ResourceIds.menuAccept, "", noticeType != 9);
                }
            }
        }

    }

    public void onConfirmed() {
        this.alarmSelected(null);
    }

    public List getChecks() {
        List results = super.getChecks();
        Collections.addAll(results, LotusCalendar.checks);
        return results;
    }

    protected EventViewProvider createEventView() {
        return new EventViewProvider(this, true);
    }

    protected void fadeInContent() {
        if (this.contentContainer != null) {
            this.contentContainer.startAnimation(this.fadeInAnimation);
            this.contentContainer.setVisibility(View.VISIBLE);
        }

    }

    public void onResult(int requestCode, int resultCode, Bundle data) {
        if (-1 == resultCode) {
            if (3100 == requestCode) {
                long updatedStartTime = data.getLong("com.pelrara.sync.traveler.eventEditor.eventEditor.", this.eventCursor.getStartTime());
                this.getArguments().putLong("com.pelrara.sync.traveler.calendar.extra.startTime", updatedStartTime);
                this.getArguments().putLong("com.pelrara.sync.traveler.calendar.extra.Id", -1L);
                this.eventCursor.setStartTime(updatedStartTime);
                this.loadEventFromArguments();
            } else if (ExternalRecipientVerificationActivity.resourceIdMask == requestCode) {
                this.handleRecipientVerification(data);
            }
        }

    }

    public void loadEvent(Bundle bundle) {
        Bundle arguments = this.getArguments();
        arguments.clear();
        if (bundle != null) {
            arguments.putAll(bundle);
        }
        this.loadEventFromArguments();
    }

    private void handleRecipientVerification(Bundle data) {
        if (data.getBoolean("verify_all", false)) {
            this.performPendingAction("");
        } else if (data.containsKey("to_remove")) {
            this.savedAttendees = (AttendeeLists) this.eventView.event.getAttendees().clone();
            ArrayList<Recipient> toRemove = data.getParcelableArrayList("to_remove");
            if (this.removeRecipients(toRemove)) {
                this.performPendingAction("");
            } else {
                this.restoreAttendees();
                Toast.makeText(this.getActivity(), TravelerResourceIds.recipientRemovalFailed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean removeRecipients(List<Recipient> recipientsToRemove) {
        if (ResourceIds.menuDecline != this.pendingAction && ResourceIds.menuTentative != this.pendingAction && ResourceIds.menuAccept != this.pendingAction) {
            for (Recipient recipient : recipientsToRemove) {
                this.eventView.event.attendees.removeAcrossAllRoles(recipient.getEmailAddress());
            }

            return this.eventView.event.attendees.size(7) > 0;
        } else {
            return recipientsToRemove.isEmpty();
        }
    }

    private void restoreAttendees() {
        if (this.eventView != null && this.savedAttendees != null) {
            this.eventView.event.attendees = this.savedAttendees;
        }

        this.savedAttendees = null;
    }

    public void updateMenuVisibility(Menu menu) {
        if (this.eventView != null) {
            this.confirmed = false;
            if (this.eventView.event != null && !CalendarEvent.EventType.Imported.equals(this.eventView.event.getEventType())) {
                menu.setGroupVisible(this.eventView.getMenuGroupId(), true);
                menu.setGroupEnabled(this.eventView.getMenuGroupId(), true);
                this.applyMenuOptionStates(menu);
                this.setMenuItemVisible(menu, ResourceIds.menuSetAlarm, true);
                if (FeatureFlags.INSTANCE.isForwardCalendarEventEnabled() && !(this.eventView instanceof NoticeViewProvider)) {
                    this.setMenuItemVisible(menu, ResourceIds.menuForward, true);
                } else {
                    this.setMenuItemVisible(menu, ResourceIds.menuForward, false);
                }

                if (this.eventView.event.isMeeting()) {
                    boolean organizer = this.eventView.event.organizedByUser;
                    this.setMenuItemVisible(menu, ResourceIds.menuEdit, organizer);
                    menu.findItem(ResourceIds.menuDelete).setVisible(false);
                    if (this.eventView.event.noticeType != 2 && this.eventView.event.noticeType != 6 && this.eventView.event.noticeType != 3 && this.eventView.event.noticeType != 7) {
                        boolean isGhosted = this.eventView.event.isGhosted();
                        boolean hasDeclinedNotice = this.eventView.event.noticeAction == 3;
                        this.setMenuItemVisible(menu, ResourceIds.menuAccept, !organizer && (isGhosted || hasDeclinedNotice) && !this.eventView.isNoticeView());
                        this.setMenuItemVisible(menu, ResourceIds.menuDecline, !organizer);
                        this.setMenuItemVisible(menu, ResourceIds.menuTentative, !organizer && (isGhosted || !hasDeclinedNotice));
                        this.setMenuItemVisible(menu, ResourceIds.menuCancelMeeting, organizer);
                    } else {
                        this.setMenuItemVisible(menu, ResourceIds.menuAccept, true);
                        this.setMenuItemVisible(menu, ResourceIds.menuDecline, true);
                        this.setMenuItemVisible(menu, ResourceIds.menuTentative, true);
                    }

                    this.applyMenuOptionStates(menu);
                } else {
                    this.setMenuItemVisible(menu, ResourceIds.menuEdit, true);
                    this.setMenuItemVisible(menu, ResourceIds.menuDelete, true);
                    this.setMenuItemVisible(menu, ResourceIds.menuAccept, false);
                    this.setMenuItemVisible(menu, ResourceIds.menuDecline, false);
                    this.setMenuItemVisible(menu, ResourceIds.menuTentative, false);
                    this.setMenuItemVisible(menu, ResourceIds.menuCancelMeeting, false);
                }

            } else {
                for (MenuOption menuOption : (List<MenuOption>) this.eventView.getMenuOptions()) {
                    this.setMenuItemVisible(menu, menuOption.menuId, false);
                }

                this.setMenuItemVisible(menu, ResourceIds.menuEdit, false);
                this.setMenuItemVisible(menu, ResourceIds.menuDelete, false);
                this.setMenuItemVisible(menu, ResourceIds.menuAccept, false);
                this.setMenuItemVisible(menu, ResourceIds.menuDecline, false);
                this.setMenuItemVisible(menu, ResourceIds.menuTentative, false);
                this.setMenuItemVisible(menu, ResourceIds.menuCancelMeeting, false);
                this.setMenuItemVisible(menu, ResourceIds.menuSetAlarm, false);
                this.setMenuItemVisible(menu, ResourceIds.menuForward, false);
            }
        }
    }

    private void applyMenuOptionStates(Menu menu) {
        for (Integer hiddenId : (List<Integer>) this.eventView.getHiddenMenuOptions()) {
            menu.findItem(hiddenId).setVisible(false);
        }

        for (Integer disabledId : (List<Integer>) this.eventView.getDisabledMenuOptions()) {
            menu.findItem(disabledId).setEnabled(false);
        }

    }

    public void setMenuItemVisible(Menu menu, int itemId, boolean visible) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    void restorePendingAction() {
        if (this.pendingAction > 0) {
            TextInputDialog noticeResponseDialog = this.findNoticeResponseDialog();
            if (noticeResponseDialog != null) {
                noticeResponseDialog.setListener(this);
            }
        } else {
            FragmentActivity activity = this.getActivity();
            if (activity != null && activity instanceof CalendarBaseActivity) {
                if (((CalendarBaseActivity) activity).isDeclineDialogState(2)) {
                    this.pendingAction = ResourceIds.menuDecline;
                    this.performPendingAction("");
                } else if (((CalendarBaseActivity) activity).isDeclineDialogState(1)) {
                    this.pendingAction = ResourceIds.menuCancelMeeting;
                    this.performPendingAction("");
                }
            }
        }

    }

    private void performPendingAction(String optionalMessage) {
        FragmentActivity activity = this.getActivity();
        Bundle args = new Bundle();
        if (this.pendingAction == ResourceIds.menuAccept) {
            this.pendNoticeResponse(this.pendingAction, optionalMessage, false);
            return;
        }

        DeleteEventDialog dialog;
        if (this.pendingAction == ResourceIds.menuDecline) {
            if (this.eventView.event.isGhosted()) {
                this.pendNoticeResponse(this.pendingAction, optionalMessage, false);
                return;
            }

            this.pendingEventAction = 1001;
            dialog = (new DeclineNoticeSyncAction(1001, this.eventView.event, this.calendarStore, activity)).setListener(this);
            args.putString("com.pelrara.sync.traveler.deleteDialog.title", this.getString(TravelerResourceIds.declineDialogTitle));
            if (activity != null && activity instanceof CalendarBaseActivity) {
                ((CalendarBaseActivity) activity).setDeclineDialogState(2);
            }
        } else {
            if (this.pendingAction == ResourceIds.menuTentative) {
                this.pendNoticeResponse(this.pendingAction, optionalMessage, false);
                return;
            }

            if (this.pendingAction != ResourceIds.menuCancelMeeting) {
                this.pendingAction = 0;
                return;
            }

            this.pendingEventAction = 1002;
            dialog = (new AttendeeNotifyDialog(1002, this.eventView.event, this.calendarStore, activity)).setListener(this);
            args.putString("com.pelrara.sync.traveler.deleteDialog.title", this.getString(TravelerResourceIds.cancelMeetingDialogTitle));
            if (activity != null && activity instanceof CalendarBaseActivity) {
                ((CalendarBaseActivity) activity).setDeclineDialogState(1);
            }
        }
        this.pendingAction = 0;

        dialog.setArguments(args);
        dialog.show(this.getFragmentManager(), "dialog");
    }

    private void pendNoticeResponse(int action, String reason, boolean notifyOrganizer) {
        if (this.calendarStore != null) {
            boolean noticePended;
            if (action == ResourceIds.menuAccept) {
                noticePended = this.calendarStore.pendAcceptedNotice(this.eventView.event, true, reason);
            } else if (action == ResourceIds.menuDecline) {
                noticePended = this.calendarStore.pendDeclinedNotice(this.eventView.event, true, reason);
            } else if (action == ResourceIds.menuTentative) {
                noticePended = this.calendarStore.pendTentativeNotice(this.eventView.event, true, reason);
            } else {
                noticePended = false;
            }

            EnumSet<SyncItemType> syncTypes = this.calendarStore.getAppSyncFlags(6);
            if (noticePended) {
                syncTypes.add(SyncItemType.EMAIL);
            }

            Controller.Companion.requestSync(2, syncTypes);
        }

    }

    private void showNoticeResponseDialog(int action) {
        int noticeType;
        if (action == ResourceIds.menuAccept) {
            noticeType = 1;
        } else if (action == ResourceIds.menuDecline) {
            noticeType = 2;
        } else if (action == ResourceIds.menuTentative) {
            noticeType = 3;
        } else {
            noticeType = 0;
        }

        (new TextInputDialog(this.getActivity(), noticeType, this.eventView.event.subject, this)).show(this.getFragmentManager(), "noticeResponseDialogFragment");
    }

    private TextInputDialog findNoticeResponseDialog() {
        return this.getActivity() != null ? (TextInputDialog) this.getActivity().getSupportFragmentManager().findFragmentByTag("noticeResponseDialogFragment") : null;
    }

    public void onPositiveClick(String message, int responseType) {
        this.confirmed = true;
        this.performPendingAction(message);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIdsA.eventViewFragment, container, false);
    }

    public void onActivityCreated2(Bundle savedInstanceState) {
        if (this.eventView == null || !this.getActivity().equals(this.eventView.getActivity())) {
            this.eventView = this.createEventView();
        }
        super.onActivityCreated2(savedInstanceState);
        this.contentContainer = (FrameLayout) this.getView().findViewById(ResourceIds.contentContainer);
        this.contentView = this.eventView.getView();
        this.contentContainer.addView(this.contentView);
        this.scrollView = (WebScrollView) this.contentView.findViewById(ResourceIds.scrollView);
        this.contentContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.eventView.onCreate(savedInstanceState);
        this.eventView.showAlarm(this.isAlarm);
        this.eventView.alarmView.setOnClickListener(this);
        this.fadeInAnimation = AnimationUtils.loadAnimation(this.getActivity(), AttrIds.fadeIn);
        if (savedInstanceState != null) {
            this.scrollPosition = new Pair<>(savedInstanceState.getFloat("scrollX", 0.0F), savedInstanceState.getFloat("scrollY", 0.0F));
            this.pendingAction = savedInstanceState.getInt("pendingAction", 0);
        } else {
            this.scrollPosition = new Pair<>(0.0F, 0.0F);
        }

        // Restore the scroll position once the content has faded in.
        this.fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (scrollView != null) {
                    scrollView.setScrollPosition(scrollPosition);
                }

            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.calendarStore = CalendarStore.instance(this.getActivity());
        this.changeListener = new EventViewFragment.EventChangeListener();
        Bundle args = this.getArguments();
        this.isAlarm = args != null ? args.getBoolean("com.pelrara.sync.traveler.calendar.extra.isAlarm", false) : false;
        this.menuControlledByFragment = args != null ? args.getBoolean("eventViewFragment.extra.isMenuControlledByFragment", true) : true;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!EditorLauncher.class.isAssignableFrom(activity.getClass())) {
            throw new IllegalArgumentException(String.format("Activity %s must implement %s", new Object[]{activity.getClass().getSimpleName(), EditorLauncher.class.getSimpleName()}));
        }
    }

    public void onClick(View v) {
        this.showAlarmPicker();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (this.menuControlledByFragment) {
            this.addMenuOptions(menu, inflater);
        }

    }

    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (this.menuControlledByFragment) {
            this.updateMenuVisibility(menu);
        }
    }

    public void addMenuOptions(Menu menu, MenuInflater inflater) {
        inflater.inflate(ResourceIdsB.eventViewMenu, menu);
        FragmentActivity activity = this.getActivity();
        if (this.eventView != null) {
            for (MenuOption menuOption : (List<MenuOption>) this.eventView.getMenuOptions()) {
                Utilities.addDistinctMenuOption(activity, menu, menuOption, this.eventView.getMenuGroupId());
            }
        }

    }

    public void onDetach() {
        super.onDetach();
        if (this.eventView != null) {
            this.eventView.onDestroy();
        }

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle args = new Bundle();
        int itemId = item.getItemId();
        boolean confirmRequired = false;
        DeleteEventDialog optionsDialog = null;
        if (itemId == ResourceIds.menuSetAlarm) {
            this.showAlarmPicker();
            return true;
        }

        if (itemId == ResourceIds.menuEdit) {
            this.editEvent();
            return true;
        }

        if (itemId == ResourceIds.menuDelete) {
            this.pendingEventAction = 1000;
            optionsDialog = (new DeleteEventDialog(1000, this.eventView.event, this.calendarStore, this.getActivity())).setListener(this);
            if (this.eventView.event.isRecurring() || EncryptedSharedPreferences.Companion.getInstance().getBoolean("calendar.confirmDeletes", true)) {
                args.putString("com.pelrara.sync.traveler.deleteDialog.title", this.getString(TravelerResourceIds.deleteDialogTitle));
            } else {
                optionsDialog.runDelete();
                return true;
            }
        } else if (itemId == ResourceIds.menuAccept) {
            this.pendingAction = ResourceIds.menuAccept;
            confirmRequired = true;
        } else if (itemId == ResourceIds.menuDecline) {
            confirmRequired = this.eventView.event.isGhosted();
            this.pendingAction = ResourceIds.menuDecline;
            if (this.checkExternalRecipients(8)) {
                return true;
            }
        } else if (itemId == ResourceIds.menuTentative) {
            this.pendingAction = ResourceIds.menuTentative;
            confirmRequired = true;
        } else if (itemId == ResourceIds.menuCancelMeeting) {
            this.pendingAction = ResourceIds.menuCancelMeeting;
            if (this.checkExternalRecipients(7)) {
                return true;
            }
        } else {
            if (itemId == ResourceIds.menuForward) {
                Context context = this.getContext();
                Intent forwardIntent = new Intent(context, Compose.class);
                forwardIntent.putExtra("android.intent.extra.SUBJECT", this.eventView.event.getSubject(this.getActivity()));
                forwardIntent.putExtra("com.pelrara.sync.traveler.ComposeEmail.extra_is_calendar_event_forward", true);
                forwardIntent.putExtra("com.pelrara.sync.traveler.ComposeEmail.extra_calendar_event_html", (new EventHtmlBuilder(this.eventView.event, this.getContext())).buildHtml(null));
                forwardIntent.setAction("com.pelrara.sync.traveler.ComposeEmail.forward");
                forwardIntent.putExtra("com.pelrara.sync.traveler.ComposeEmail.extra_is_calendar_event_forward_encrypted", this.isDescriptionEncrypted());
                forwardIntent.putExtra("com.pelrara.sync.traveler.ComposeEmail.extra_calendar_event_sync_id", this.eventView.event.getSyncId());
                forwardIntent.putExtra("com.pelrara.sync.traveler.ComposeEmail.extra_calendar_event_start_time", this.eventView.event.getStartTime());
                this.startActivity(forwardIntent);
                return true;
            }

            return this.eventView.onOptionsItemSelected(item);
        }

        if (optionsDialog == null) {
            if (confirmRequired && !CalendarUtilities.isEventBroadcastForUser(this.eventView.event, MailUtilities.INSTANCE.getFromAddressForCurrentUser())) {
                this.showNoticeResponseDialog(this.pendingAction);
            } else {
                this.performPendingAction("");
            }
        } else {
            optionsDialog.setArguments(args);
            optionsDialog.show(this.getFragmentManager(), "dialog");
        }

        return true;
    }

    private boolean isDescriptionEncrypted() {
        CalendarEvent event = this.eventView.event;
        String description = event.description;
        return description != null && InviteHtml.DEFAULT.isEncryptedNotice(description);
    }

    private void editEvent() {
        Bundle args = new Bundle();
        args.putString("com.pelrara.sync.traveler.eventEditor.action", "android.intent.action.EDIT");
        args.putLong("com.pelrara.sync.traveler.calendar.extra.Id", this.eventView.event.getId());
        args.putLong("com.pelrara.sync.traveler.calendar.extra.syncId", this.eventView.event.getSyncId());
        args.putLong("com.pelrara.sync.traveler.eventEditor.eventEditor.", this.eventView.event.startTime);
        ((EditorLauncher) this.getActivity()).startEditorForResult(3100, args, this);
    }

    private boolean checkExternalRecipients(int role) {
        if (this.eventView.event.isMeeting() && EncryptedSharedPreferences.Companion.getInstance().getString("devPExternalDomain", "0").equals("1")) {
            List<String> recipients = this.eventView.event.getAttendees().getAttendeeNames(role, 2);
            ArrayList toVerify = new ArrayList();
            for (String emailAddress : recipients) {
                toVerify.add(Recipient.parse(emailAddress));
            }

            toVerify = ExternalRecipientVerificationActivity.filterExternalRecipients(this.getActivity(), toVerify);
            if (!toVerify.isEmpty()) {
                ((EditorLauncher) this.getActivity()).startRecipientVerification(ExternalRecipientVerificationActivity.resourceIdMask, toVerify, this);
                return true;
            }
        }

        return false;
    }

    private void showAlarmPicker() {
        CalendarAlarm alarm = this.eventView.event.alarm;
        this.alarmChanges = new ChangeTrackingMap();
        this.alarmChanges.setUnchanged("ALARM", alarm);
        if (this.eventView.event.allDay) {
            Calendar localCal = Calendar.getInstance();
            localCal.setTimeInMillis(this.eventView.event.startTime - (long) TimeZone.getDefault().getOffset(this.eventView.event.startTime) + (alarm.title == null ? 43200000L : alarm.endTime));
            AlarmTimePickerDialog dialog = AlarmTimePickerDialog.newInstance(localCal, alarm.title != null);
            dialog.setListener(this);
            dialog.show(this.getFragmentManager(), "dialog");
        } else {
            AlarmChoicesDialog pickerDialog = new AlarmChoicesDialog(alarm.hasTitle() ? Long.valueOf(alarm.endTime) : null, true);
            pickerDialog.setAlarmListener(this);
            pickerDialog.show(this.getFragmentManager(), "dialog");
        }

    }

    @Override
    public void alarmSelected(Long offset) {
        if (this.eventView == null) {
            return;
        }
        CalendarAlarm alarm = offset == null ? new CalendarAlarm(0, 0L, 0L, null)
                : new CalendarAlarm(1, this.eventView.event.startTime + offset.longValue(), offset.longValue(), "AUDIO");
        this.alarmChanges.setUnchanged("com.pelrara.sync.traveler..changeType.newAlarm", alarm);
        if (this.eventView.event.isRecurring()) {
            new EventDialogFragment(999, this).show(this.getFragmentManager(), "dialog");
            return;
        }
        this.updateAlarm(true);
    }

    private void updateAlarm(boolean applyToAllFuture) {
        // A view restored from saved state no longer holds the alarm that was picked before.
        if (this.eventView != null && this.alarmChanges != null) {
            this.eventView.event.alarm = (CalendarAlarm) this.alarmChanges.get("com.pelrara.sync.traveler..changeType.newAlarm");
            this.eventView.updateAlarmView();
            (this.activeDialog = new EventDialogFragment(1015, this)).show(this.getFragmentManager(), "dialog");
            this.calendarStore.unRegisterListener(this.changeListener);
            new AlarmUpdateThread(this.getActivity(), this.eventView.event, applyToAllFuture).start();
        }
    }

    public void onDateTimeSelected(DatePicker datePicker, TimePicker timePicker, int year, int month, int day, int hour, int min) {
        Calendar localCal = Calendar.getInstance();
        localCal.set(Calendar.YEAR, year);
        localCal.set(Calendar.MONTH, month);
        localCal.set(Calendar.DAY_OF_MONTH, day);
        localCal.set(Calendar.HOUR_OF_DAY, hour);
        localCal.set(Calendar.MINUTE, min);
        localCal.set(Calendar.SECOND, 0);
        localCal.set(Calendar.MILLISECOND, 0);
        if (this.eventView != null) {
            this.alarmSelected(localCal.getTimeInMillis() - this.eventView.event.startTime + (long) TimeZone.getDefault().getOffset(this.eventView.event.startTime));
        }

    }

    public void onDateSelected(DatePicker datePicker, int year, int month, int day) {
    }

    public void onSaveInstanceState(Bundle outState) {
        TextInputDialog noticeResponseDialog = this.findNoticeResponseDialog();
        if (this.scrollView != null || noticeResponseDialog != null) {
            if (outState == null) {
                outState = new Bundle();
            }

            Pair<Float, Float> scrollPosition;
            if (this.scrollView != null) {
                scrollPosition = this.scrollView.getScrollFraction();
                outState.putFloat("scrollX", (Float) scrollPosition.first);
                outState.putFloat("scrollY", (Float) scrollPosition.second);
            }

            if (noticeResponseDialog != null) {
                outState.putInt("pendingAction", this.pendingAction);
            }
        }

        super.onSaveInstanceState(outState);
    }

    public void onDestroyView() {
        super.onDestroyView();
        if (this.eventView != null) {
            this.eventView.onDestroy();
        }
        this.calendarStore = null;
        this.changeListener = null;
        this.eventView = null;
        this.scrollView = null;
    }

    public void onPause() {
        super.onPause();
        this.eventView.onPause();
        this.calendarStore.unRegisterListener(this.changeListener);
        if (this.scrollView != null) {
            this.scrollPosition = this.scrollView.getScrollFraction();
        }
    }

    public void onResume() {
        super.onResume();
        this.eventView.onResume();
        this.loadEventFromArguments();
        if (this.eventView.event == null) {
            Activity activity = this.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
        this.restorePendingAction();
    }

    public void onStart() {
        super.onStart();
        this.eventView.onStart();
    }

    public void onStop() {
        super.onStop();
        this.eventView.onStop();
        this.activeDialog = null;
    }

    protected class AlarmUpdateThread extends Thread {
        protected Context context;
        protected CalendarEvent event;
        protected boolean applyToAllFuture;
        protected CalendarStore store;

        public AlarmUpdateThread(Context context, CalendarEvent event, boolean applyToAllFuture) {
            super("UpdateEventAlarm");
            this.context = context;
            this.event = event;
            this.applyToAllFuture = applyToAllFuture;
            this.store = EventViewFragment.this.calendarStore;
        }

        public void run() {
            EventViewFragment.this.alarmChanges.putIfChanged("ALARM", null);
            EventViewFragment.this.alarmChanges.setUnchanged("START", this.event.startTime);
            EventViewFragment.this.alarmChanges.setUnchanged("END", this.event.endTime);
            if (this.event.isRecurring()) {
                if (this.store.updateRecurringEvent(this.event, !this.applyToAllFuture, EventViewFragment.this.alarmChanges)) {
                    Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.CALENDAR));
                }
            } else if (this.store.replaceCalendarEvent(this.event)) {
                Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.CALENDAR));
            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (EventViewFragment.this.isResumed() && EventViewFragment.this.calendarStore != null) {
                        EventViewFragment.this.calendarStore.registerListener(EventViewFragment.this.changeListener);
                    }
                }
            });
            if (EventViewFragment.this.activeDialog != null) {
                try {
                    EventViewFragment.this.activeDialog.dismiss();
                } catch (Exception e) {
                }

                EventViewFragment.this.activeDialog = null;
            }

        }
    }

    /**
     * Single-row cursor describing the event to display.
     */
    protected class EventCursor extends AbstractCursor {
        private long rowId;
        private long syncId;
        private long startTime;
        private int eventType;

        public EventCursor(long rowId, long syncId, long startTime, int eventType) {
            this.rowId = rowId;
            this.syncId = syncId;
            this.startTime = startTime;
            this.eventType = eventType;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public void setRowId(long rowId) {
            this.rowId = rowId;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public String[] getColumnNames() {
            return new String[]{"_id", "syncid", "dtstart", "eventType"};
        }

        public int getCount() {
            return 1;
        }

        public double getDouble(int column) {
            return 0.0D;
        }

        public float getFloat(int column) {
            return 0.0F;
        }

        public int getInt(int column) {
            return column == 3 ? this.eventType : 0;
        }

        public long getLong(int column) {
            if (column == 0) {
                return this.rowId;
            } else if (column == 1) {
                return this.syncId;
            } else {
                if (column == 2) {
                    return this.startTime;
                }
            }

            return 0L;
        }

        public short getShort(int column) {
            return 0;
        }

        public String getString(int column) {
            return null;
        }

        public boolean isNull(int column) {
            return false;
        }
    }

    public static class EventDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener {
        private RadioButton recurrenceRadio;
        protected int dialogId;
        EventViewFragment owner;

        public EventDialogFragment() {
        }

        public EventDialogFragment(int dialogId, EventViewFragment owner) {
            this.dialogId = dialogId;
            this.owner = owner;
            setArguments(new Bundle());
            getArguments().putInt("id", dialogId);
            setTargetFragment(owner, 0);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            dialogId = getArguments().getInt("id");
            owner = (EventViewFragment) getTargetFragment();
            super.onCreate(savedInstanceState);
        }

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            switch (this.dialogId) {
                case 999:
                    View layout = this.getActivity().getLayoutInflater().inflate(ResourceIdsA.recurrenceDialog, (ViewGroup) null);
                    this.recurrenceRadio = (RadioButton) layout.findViewById(ResourceIds.recurrenceOption);
                    return (new AlertDialog.Builder(this.getActivity())).setTitle(TravelerResourceIds.recurringAlarmTitle).setView(layout).setPositiveButton(StringRes.save, this).setNegativeButton(StringRes.cancel, this).create();
                case 1006:
                    return (new AlertDialog.Builder(this.getActivity())).setMessage(TravelerResourceIds.eventChangedPrompt).setPositiveButton(StringRes.yes, this).setNegativeButton(StringRes.no, this).show();
                case 1015:
                    ProgressDialog savingDialog = new ProgressDialog(this.getActivity());
                    savingDialog.setMessage(this.getString(TravelerResourceIds.savingAlarm));
                    savingDialog.setIndeterminate(true);
                    return savingDialog;
                default:
                    return null;
            }
        }

        private void applyRecurringChoice() {
            this.owner.updateAlarm(!this.recurrenceRadio.isChecked());
        }

        public void onClick(DialogInterface dialog, int which) {
            if (-2 == which) {
                return;
            }

            if (999 == this.dialogId) {
                this.applyRecurringChoice();
            } else {
                this.refreshDetails();
            }

        }

        private void refreshDetails() {
            if (this.owner.contentContainer != null && this.owner.eventView != null) {
                this.owner.contentContainer.setVisibility(View.INVISIBLE);
                this.owner.eventCursor.setRowId(-1L);
                boolean success = this.owner.eventView.refreshView(this.owner.eventCursor, new DetailViewProvider.RefreshCallback() {
                    public void onComplete() {
                        (new Handler()).postDelayed(new Runnable() {
                            public void run() {
                                EventDialogFragment.this.owner.fadeInContent();
                            }
                        }, 50L);
                    }
                });
                if (!success) {
                    AppLogger.trace("Refreshed details view for event with sync ID %d. Succeeded? %b.", new Object[]{this.owner.syncId, success});
                }
            }

        }
    }

    protected class EventChangeListener implements BaseStore.ChangeListener, Runnable {
        private boolean eventModified = false;
        volatile boolean needsRefresh = false;
        int lastChangeType;

        public void onChange(int changeType, Object changeItem) {
            this.lastChangeType = changeType;
            if (changeType != 3 && changeType != 150) {
                if (changeType == 300) {
                    AppLogger.trace("Alarm for event %d dismissed", new Object[]{EventViewFragment.this.syncId});
                } else if ((changeType == 2 || changeType == 151) && EventViewFragment.this.syncId == (Long) changeItem) {
                    this.needsRefresh = true;
                } else {
                    if (changeType != 200) {
                        return;
                    }

                    if (EventViewFragment.this.eventView.event.noticeType == -1 || !EventViewFragment.this.confirmed) {
                        return;
                    }

                    AppLogger.trace("notice added while offline for event %d", new Object[]{EventViewFragment.this.syncId});
                }
            } else {
                if ((Long) changeItem != EventViewFragment.this.syncId) {
                    return;
                }

                this.eventModified = true;
            }

            AppLogger.trace("Event with sync ID %d was changed. Prompting user to refresh.", new Object[]{EventViewFragment.this.syncId});
            EventViewFragment.this.getActivity().runOnUiThread(this);
        }

        public void run() {
            if (!this.eventModified && !EventViewFragment.this.confirmed) {
                if (this.needsRefresh) {
                    this.needsRefresh = false;
                    new EventDialogFragment(1006, EventViewFragment.this).show(EventViewFragment.this.getFragmentManager(), "dialog");
                } else if (this.lastChangeType == 300 && EventViewFragment.this.updateNotifications) {
                    if (FeatureFlags.INSTANCE.isCalendarAlarmNotificationsNewStyleEnabled()) {
                        TravelerNotificationManager.INSTANCE.cancelCalendarAlarmNotificationBySyncId(EventViewFragment.this.syncId);
                    } else {
                        TravelerNotificationManager.INSTANCE.updateCalendarAlarmNotification();
                    }
                }
            } else {
                EventViewFragment.this.confirmed = false;
                if (EventViewFragment.this.getActivity() != null) {
                    ((TravelerActivity) EventViewFragment.this.getActivity()).onFragmentResult(EventViewFragment.this, 2, (Bundle) null);
                }
            }

        }
    }

    public interface EditorLauncher {
        void startEditorForResult(int requestCode, Bundle args, ResultCallback callback);

        void startRecipientVerification(int requestCode, ArrayList recipients, ResultCallback callback);
    }
}
