/*
 * Drives the form for creating or editing one calendar entry: it loads an existing event or seeds
 * a new one from the fragment arguments, mirrors the values into views, tracks edits and hands the
 * result to a background save thread. Setup runs initEditor (store, formats, time zone, then
 * initFromArguments), then bindViews, then refreshAllFields, and the host activity must implement
 * EditorHost for the contact picker and the external recipient check. startCalendar, endCalendar,
 * recurrence, attendees and the alarm fields are the shared working state that pickers, dialogs
 * and listeners change and that populateEvent copies into the CalendarEvent. Saving starts in
 * saveChanges, which may pause for external recipient verification or an update scope dialog
 * before SaveNewEventThread or SaveExistingEventThread writes to the CalendarStore, notifies
 * attendees and requests a sync. For edits, a ChangeTrackingMap filled in loadExistingEvent and
 * updated in recordChanges decides which notifications go out.
 */
package com.pelrara.sync.traveler.calendar;

import com.pelrara.sync.traveler.android.common.TravelerActivity;
import app.prefs.EncryptedSharedPreferences;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.resources.BaseDialogFragment;
import integration.DurationFormatter;
import app.calendar.InviteHtml;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.StringRes;
import com.pelrara.android.common.integration.CalendarAlarm;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.AttendeeLists;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.CalendarEvent.EventType;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.client.Recipient;
import com.pelrara.sync.client.RecurrenceParts;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.ContactLookupAdapter;
import com.pelrara.sync.traveler.ExternalRecipientVerificationActivity;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.AutoCompleteTextViewWithThresholdFromServer;
import com.pelrara.sync.traveler.android.common.ChangeTrackingMap;
import com.pelrara.sync.traveler.android.common.DateTimeField;
import com.pelrara.sync.traveler.android.common.DateTimePickerDialog;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.FormFragment;
import com.pelrara.sync.traveler.android.common.RecurrenceEditor;
import com.pelrara.sync.traveler.android.common.ResultCallback;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.mail.MailUtilities;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The fragment is its own listener: view clicks arrive in onClick, picker and verification results
 * in onResult, reminder edits in onValueChanged and recurrence edits in onRecurrenceChanged, and
 * the last two as well as the privacy and busy toggles mark the form dirty through setSaveEnabled.
 */
public class EventEditorFragment extends FormFragment implements View.OnClickListener, ResultCallback, DateTimeField.DateTimeFieldListener, RecurrenceEditor.RecurrenceListener {

	/**
	 * Contract the host activity must fulfil, checked in onAttach; both calls report back through
	 * the given ResultCallback, which is this fragment and its onResult.
	 */
	public interface EditorHost {
		public void startPicker(int pickerType, Bundle arguments, ResultCallback callback);

		public void showRecipientVerification(int resourceIdMask, ArrayList<Recipient> recipientList, ResultCallback callback);
	}

	/**
	 * Single-choice list of event types, preselected with the current type; picking an item
	 * applies it at once, as the dialog has no confirm button.
	 */
	public static class EventTypeDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
		EventEditorFragment editor;

		public EventTypeDialog(EventEditorFragment eventFragment) {
			this.setDismissible(true);
			editor = eventFragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(this.getActivity()).setTitle(TravelerResourceIds.eventTypeDialogTitle).setSingleChoiceItems(LayoutIds.eventTypes, editor.eventType.getIndex(), this).create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The list position is taken as the EventType index, so the order of
			// LayoutIds.eventTypes must match the EventType indices; refreshEventTypeViews relies
			// on the same mapping for the label.
			editor.eventType = EventType.indexOf(which);
			// Captured before refreshEventTypeViews switches the reminder panel's mode, so a flip
			// can be detected; switching a Meeting with a reminder to AllDayEvent, for example,
			// moves from absolute to relative mode and clears the reminder.
			boolean wasRelative = editor.reminderPanel.isRelativeMode();
			editor.refreshEventTypeViews();
			// if the reminder mode changed, the existing reminder setting
			// no longer applies and is cleared
			if (editor.alarmEnabled && wasRelative != editor.reminderPanel.isRelativeMode()) {
				editor.alarmEnabled = false;
				editor.alarmOffset = 0;
				editor.toast = CommonUtil.showToast(editor.toast, getActivity(), this.getString(TravelerResourceIds.reminderCleared), Toast.LENGTH_SHORT);
			}
			// updateReminder rebinds the panel to the possibly cleared alarm, then
			// applyEventTypeDefaults sets allDay, hasEnd and transparency for the new type and may
			// renormalize the times.
			editor.updateReminder();
			editor.applyEventTypeDefaults();
			editor.setSaveEnabled(true);
			dialog.dismiss();
		}

		@Override
		public boolean isDismissible() {
			return super.isDismissible();
		}
	}

	/**
	 * Indeterminate spinner shown while a save thread runs; it ignores back presses and outside
	 * touches so the form cannot be used mid-save, and it is closed through dismissProgressDialog.
	 */
	public static class SavingProgressDialog extends BaseDialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ProgressDialog dialog = new ProgressDialog(this.getActivity());
			dialog.setMessage(this.getString(TravelerResourceIds.savingEvent));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}

	/**
	 * Confirmation shown before saving an edited event that has attendees or repeats; it collects
	 * an optional change note and, for repeating events, which scope to update, then starts
	 * SaveExistingEventThread with that scope.
	 */
	public static class UpdateScopeDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
		protected View dialogView;

		EventEditorFragment editor;
		private boolean recurring;

		public UpdateScopeDialog(EventEditorFragment eventEditorFragment) {
			editor = eventEditorFragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			dialogView = getActivity().getLayoutInflater().inflate(ResourceIdsA.updateScopeDialog, null);
			recurring = editor.recurrence != null && editor.recurrence.frequency != 0;
			Utilities.showViews(recurring, dialogView.findViewById(ResourceIds.scopeOptions));
			Utilities.showViews(EventEditorFragment.hasAttendeesFor(editor), dialogView.findViewById(ResourceIds.attendeeNotice));

			AlertDialog dialog = new AlertDialog.Builder(this.getActivity()).setTitle(TravelerResourceIds.confirmSaveTitle).setView(dialogView).setPositiveButton(getString(StringRes.ok), this)
					.setNegativeButton(getString(TravelerResourceIds.cancel), this).create();

			// Apply bidi processing to the change note field
			EditText editSearch = (EditText) dialogView.findViewById(ResourceIds.changeNote);
			LoggableApplication.Companion.getBidiHandler().apply(editSearch, true);

			return dialog;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancel leaves the form as it was: nothing is saved and no progress dialog appears.
			if (DialogInterface.BUTTON_NEGATIVE == which) {
				return;
			}

			EventEditorFragment.setChangeNote(editor, Utilities.readField((EditText) dialogView.findViewById(ResourceIds.changeNote)));

			// Scope stays 0 for a non-repeating event; for a repeating one it is 1 when the
			// default option is checked and 2 otherwise, and SaveExistingEventThread.saveEvent
			// maps each value to a different store call.
			int scope = 0;
			if (recurring) {
				scope = ((RadioButton) dialogView.findViewById(ResourceIds.scopeDefaultOption)).isChecked() ? 1 : 2;
			}
			// The thread is constructed here, on the UI thread, because its constructor reads the
			// form views through populateEvent; only the store work happens on the new thread.
			Thread thread = editor.new SaveExistingEventThread(scope);
			editor.showProgressDialog();
			thread.start();
		}

		@Override
		public void onStart() {
			super.onStart();
			String subject = Utilities.readField(editor.subjectField);
			// An empty subject is replaced by a placeholder so the prompt never shows a blank
			// name.
			if (TextUtils.isEmpty(subject)) {
				subject = this.getString(TravelerResourceIds.noSubject);
			}
			((TextView) dialogView.findViewById(ResourceIds.updateScopeMessage)).setText(this.getString(TravelerResourceIds.updateScopePrompt, LoggableApplication.Companion.getBidiHandler().wrapText(subject)));
			// When an edited event's start moved to another day (recurrenceChanged), the alternate
			// option is disabled, the default option forced on and the choice hidden, so onClick
			// yields scope 1 in that case.
			if (recurring) {
				TextView msg = (TextView) dialogView.findViewById(ResourceIds.recurrenceChangedMessage);
				RadioButton button = (RadioButton) dialogView.findViewById(ResourceIds.scopeAlternateOption);
				if (EventEditorFragment.isRecurrenceChanged(editor)) {
					msg.setVisibility(View.VISIBLE);
					button.setEnabled(false);
					((RadioButton) dialogView.findViewById(ResourceIds.scopeDefaultOption)).setChecked(true);
					Utilities.showViews(false, dialogView.findViewById(ResourceIds.scopeOptions));
				} else {
					msg.setVisibility(View.GONE);
					button.setEnabled(true);
					Utilities.showViews(true, dialogView.findViewById(ResourceIds.scopeOptions));
				}
			}
		}
	}

	/**
	 * Asks for confirmation when resolveAttendeeGroups reports false; the wrapped thread is
	 * started only if the user confirms.
	 */
	public static class LargeSaveWarningDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
		private Thread thread;
		EventEditorFragment editor;

		public LargeSaveWarningDialog(Thread protoThread, EventEditorFragment eventEditorFragment) {
			thread = protoThread;
			editor = eventEditorFragment;

			// The progress dialog is dismissed as soon as the warning is built, so the spinner
			// does not cover the question; onClick shows it again before the deferred save starts.
			editor.dismissProgressDialog();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The number 500 is only formatted into the warning text; this class does no counting
			// of its own.
			return new AlertDialog.Builder(this.getActivity()).setTitle(TravelerResourceIds.confirmSaveTitle)
					.setMessage(String.format(this.getString(TravelerResourceIds.largeInviteeWarning), Integer.valueOf(500))).setPositiveButton(getString(StringRes.ok), this)
					.setNegativeButton(getString(TravelerResourceIds.cancel), this).create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// On cancel the thread is never started and no progress dialog returns, so the save is
			// dropped and the form stays open.
			if (DialogInterface.BUTTON_NEGATIVE == which) {
				return;
			}
			editor.showProgressDialog();
			thread.start();
		}
	}

	/**
	 * Applies picker results to startCalendar or endCalendar, chosen by request code, keeping the
	 * end aligned and the recurrence consistent when the start moves.
	 */
	protected class DateTimePickerListener implements com.pelrara.sync.traveler.android.common.DateTimePickerDialog.DateTimePickerListener {
		protected int requestCode;
		private Calendar calendar;

		public DateTimePickerListener(int resultCode) {
			requestCode = resultCode;

			// Request code 1008 edits the start and 1009 the end; the calendar is bound by
			// reference, so changes land directly in the fragment's field, and any other code
			// throws.
			switch (requestCode) {
				case 1008:
					calendar = startCalendar;
					break;
				case 1009:
					calendar = endCalendar;
					break;
				default:
					throw new IllegalArgumentException();
			}
		}

		/**
		 * Text shown when a picked end is past the allowed maximum: all-day events get the all-day
		 * range message, and otherwise the wording depends on whether long meetings are enabled
		 * and whether the event repeats, the same conditions computeMaxEndMillis uses for the
		 * limit.
		 */
		protected int getConfirmMessageId() {
			int resourceResId = TravelerResourceIds.maxDurationDefault;
			if (EventType.AllDayEvent == eventType) {
				resourceResId = TravelerResourceIds.allDayRangeMessage;
			} else if (isRecurrenceAllowed() && isRecurrenceRestricted()) {
				resourceResId = TravelerResourceIds.maxDurationRecurring;
			} else if (isRecurrenceAllowed() && !isRecurrenceRestricted()) {
				resourceResId = TravelerResourceIds.maxDurationNonRecurring;
			}
			return resourceResId;
		}

		private boolean isRecurrenceRestricted() {
			return recurrence.frequency != 0;
		}

		/**
		 * True only when the server supports non-repeating meetings longer than 24 hours and the
		 * feature flag is on; the same pair gates updateLongRangeWarning and computeMaxEndMillis.
		 */
		protected boolean isRecurrenceAllowed() {
			return Util.serverSupportsNonRepeatedMeetingGT24Hrs() && FeatureFlags.INSTANCE.isGreaterThan24hMeetingsEnabled();
		}

		@Override
		public CharSequence afterRangeMessage(long newTime, long maxTime) {
			return EventEditorFragment.this.getString(getConfirmMessageId());
		}

		@Override
		public CharSequence beforeRangeMessage(long newTime, long minTime) {
			return EventEditorFragment.this.getString(TravelerResourceIds.dateBeforeRange);
		}

		@Override
		public void onDateSelected(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// For an existing event the baseline is the stored start, moved back by the zone
			// offset for all-day events to undo the shift populateEvent applies; for a new event
			// it is the picked calendar's value before this change. adjustRecurrenceForDate
			// compares against this baseline.
			Calendar origDefaultCal = null;
			if (editing) {
				origDefaultCal = Calendar.getInstance();
				origDefaultCal.setTimeInMillis(allDay ? EventEditorFragment.getEvent(EventEditorFragment.this).startTime - EventEditorFragment.getTimeZone(EventEditorFragment.this).getOffset(EventEditorFragment.getEvent(EventEditorFragment.this).startTime)
						: EventEditorFragment.getEvent(EventEditorFragment.this).startTime);

			} else {
				origDefaultCal = (Calendar) calendar.clone();
			}

			// The picker's month is zero-based like Calendar's.
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			// Only a start change moves the end: it becomes start plus durationMillis minus one
			// day, because all-day durations count the last day inclusively. Example: first day D,
			// last day D+2 gives a three-day duration; moving the start to day E puts the end at
			// E+2.
			if (calendar == startCalendar) {
				long end = startCalendar.getTimeInMillis();
				endCalendar.setTimeInMillis(end + EventEditorFragment.this.durationMillis);
				endCalendar.add(Calendar.DAY_OF_MONTH, -1);
				EventEditorFragment.adjustRecurrenceFor(EventEditorFragment.this, origDefaultCal);
			}
			// Marks dirty, then redraws the dates, which also recomputes durationMillis from the
			// new pair, then rechecks the one-day limit on the frequency choice.
			EventEditorFragment.this.setSaveEnabled(true);
			EventEditorFragment.this.refreshDateTimeViews();
			EventEditorFragment.this.updateLongRangeWarning();
		}

		@Override
		public void onDateTimeSelected(DatePicker dateView, TimePicker timeView, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
			Calendar origDefaultCal = null;
			if (editing) {
				origDefaultCal = Calendar.getInstance();
				origDefaultCal.setTimeInMillis(allDay ? EventEditorFragment.getEvent(EventEditorFragment.this).startTime - EventEditorFragment.getTimeZone(EventEditorFragment.this).getOffset(EventEditorFragment.getEvent(EventEditorFragment.this).startTime)
						: EventEditorFragment.getEvent(EventEditorFragment.this).startTime);

			} else {
				origDefaultCal = (Calendar) calendar.clone();
			}
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);

			// Timed events keep their length: a 10:00 to 11:30 event whose start moves to 14:00
			// now ends at 15:30. Moving only the end leaves the start and recurrence alone and
			// changes the duration instead.
			if (calendar == startCalendar) {
				long start = startCalendar.getTimeInMillis();
				endCalendar.setTimeInMillis(start + EventEditorFragment.this.durationMillis);
				EventEditorFragment.adjustRecurrenceFor(EventEditorFragment.this, origDefaultCal);
			}

			EventEditorFragment.this.setSaveEnabled(true);
			EventEditorFragment.this.refreshDateTimeViews();

			EventEditorFragment.this.updateLongRangeWarning();
		}
	}

	/**
	 * Added to the three attendee fields in onStart and removed in onStop.
	 */
	private class RecipientFocusListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The fragment's own focus handling runs first, then the attendee-specific handling
			// below.
			EventEditorFragment.this.onFocusChange(v, hasFocus);

			TextView field = (TextView) v;
			// Blank fields are left alone whether focus is gained or lost.
			if (!TextUtils.isEmpty(field.getText().toString().trim())) {
				if (!hasFocus) {
					// Leaving a field parses its names into attendees and rewrites the text, which
					// also prunes duplicates across roles.
					EventEditorFragment.applyRecipientFieldFor(EventEditorFragment.this, field);
				} else {
					String fieldText = field.getText().toString();
					// On entry a trailing comma is added and the cursor moved to the end, so the
					// next typed name starts a new token for the comma tokenizer; for example
					// "a@x" becomes "a@x,".
					if (!fieldText.endsWith(",")) {
						field.setText(fieldText + ",");
						Selection.setSelection(field.getEditableText(), field.getText().length());
					}
				}
			}

		}
	}

	/**
	 * Saves a new event; the constructor runs on the calling UI thread and copies the form into
	 * the event, while run does the store work on the worker thread.
	 */
	protected class SaveNewEventThread extends Thread {
		public SaveNewEventThread() {
			this("SaveNewEvent");
		}

		public SaveNewEventThread(String threadName) {
			super(threadName);
			// Anniversaries get a fixed recurrence, frequency 5 with an end fifteen years after
			// the start, replacing whatever the recurrence held, since refreshEventTypeViews hides
			// the recurrence details for this type.
			if (EventType.Anniversary == eventType) {
				recurrence = new RecurrenceParts(EventEditorFragment.getTimeZone(EventEditorFragment.this));
				recurrence.frequency = 5;
				recurrence.until.setTimeInMillis(startCalendar.getTimeInMillis());
				recurrence.until.add(Calendar.YEAR, 15);
			}

			// The views are read here rather than in run, so the worker thread never touches a
			// view.
			EventEditorFragment.this.populateEvent(EventEditorFragment.getEvent(EventEditorFragment.this));
		}

		@Override
		public void run() {
			final Activity activity = EventEditorFragment.this.getActivity();
			// When group expansion reports false, the save waits for confirmation in
			// LargeSaveWarningDialog; the wrapped thread calls the same saveEvent, so both paths
			// finish the same way.
			if (!EventEditorFragment.resolveGroupsOk(EventEditorFragment.this, EventEditorFragment.getEvent(EventEditorFragment.this))) {
				LargeSaveWarningDialog confirmDialog = new LargeSaveWarningDialog(new Thread() {
					@Override
					public void run() {
						SaveNewEventThread.this.saveEvent(activity);
					}
				}, EventEditorFragment.this);
				confirmDialog.showDialog(EventEditorFragment.this.getFragmentManager(), "dialog");
			} else {
				saveEvent(activity);
			}
		}

		public void saveEvent(Activity context) {
			// On success: toast, optional invitation mail for meetings, result to the host, then a
			// sync request; EMAIL joins the sync types only when notifyAttendees returns true.
			if (calendarStore.addCalendarEvent(EventEditorFragment.getEvent(EventEditorFragment.this))) {
				String string = context.getString(TravelerResourceIds.eventCreated,
						LoggableApplication.Companion.getBidiHandler().wrapText(EventEditorFragment.getEvent(EventEditorFragment.this).getSubject(context)));
				AppLogger.info(string);
				CalendarUtilities.ToastRunnable.showToast(context, string, Toast.LENGTH_LONG);
				EnumSet<SyncItemType> syncTypes = EnumSet.of(SyncItemType.CALENDAR);
				// Code 2 with the full attendee list is the pair passed here, the same code
				// notifyAttendeeChanges uses for newly added attendees.
				if (EventType.Meeting == eventType && calendarStore.notifyAttendees(EventEditorFragment.getEvent(EventEditorFragment.this), true, null, null, new Pair(2, EventEditorFragment.getEvent(EventEditorFragment.this).attendees))) {
					syncTypes.add(SyncItemType.EMAIL);
				}
				EventEditorFragment.this.dismissProgressDialog();

				Bundle result = new Bundle();
				// The event start goes back to the host under the same key that initFromArguments
				// reads for edits.
				result.putLong("com.pelrara.sync.traveler.eventEditor.eventEditor.", EventEditorFragment.getEvent(EventEditorFragment.this).startTime);
				((TravelerActivity) context).onFragmentResult(EventEditorFragment.this, Activity.RESULT_OK, result);

				Controller.Companion.requestSync(2, syncTypes);
			} else {
				EventEditorFragment.this.dismissProgressDialog();
				CalendarUtilities.ToastRunnable.showToast(context, context.getString(TravelerResourceIds.eventSaveFailed), Toast.LENGTH_LONG);
			}
			// store the last used event type so we can initialize the new event
			// editor later
			SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
			// Written after both outcomes, so initNewEvent preselects this type next time even
			// after a failed save; commit writes synchronously on this worker thread.
			prefs.edit().putInt("calendar.lastEventTypeUsed", eventType.getIndex()).commit();
		}

	}

	/**
	 * Saves edits to a loaded event; scope selects between replacing the whole entry and the two
	 * recurring-update modes.
	 */
	protected class SaveExistingEventThread extends SaveNewEventThread {

		private int scope;

		public SaveExistingEventThread() {
			super("SaveExistingEvent");
			// populateEvent runs again after the superclass constructor has already run it; both
			// calls happen on the thread that constructs this object.
			EventEditorFragment.this.populateEvent(EventEditorFragment.getEvent(EventEditorFragment.this));
		}

		public SaveExistingEventThread(int eventScope) {
			this();
			// Only 1 and 2 are accepted; any other value leaves scope at 0, the full replace.
			if (eventScope > 0 && 2 >= eventScope) {
				scope = eventScope;
			}
		}

		/**
		 * Works out which invitation messages to send from the changed keys and returns true when
		 * notifyAttendees reports mail was produced, so EMAIL joins the sync.
		 */
		private boolean notifyAttendeeChanges(boolean seriesChange) {
			boolean result = false;
			// New events have no change map, and only meetings have attendees to notify.
			if (EventType.Meeting == eventType && getChanges(EventEditorFragment.this) != null) {

				Set<String> filteredChanges = new HashSet<String>(getChanges(EventEditorFragment.this).getChangedKeys());
				// Changes limited to the metadata keys (alarm, transparency, privacy, categories)
				// send nothing.
				filteredChanges.removeAll(metadataKeys);
				if (filteredChanges.isEmpty()) {
					// metadata changes only; don't involve attendees
					return result;
				}

				// removeAll reports whether any timing key was present. Example: changed keys
				// {LOC} give timingChanged false and otherDetailsChanged true; {START, LOC} make
				// both true.
				boolean timingChanged = filteredChanges.removeAll(timingKeys);
				boolean otherDetailsChanged = !filteredChanges.isEmpty();
				Pair<Integer, AttendeeLists> cancelPair = null;
				Pair<Integer, AttendeeLists> addPair = null;
				Pair<Integer, AttendeeLists> updatePair = null;

				// These three lists come from recordChanges, which saveEvent calls before reaching
				// here.
				AttendeeLists added = (AttendeeLists) getChanges(EventEditorFragment.this).get(ATTLISTS_ADDED);
				AttendeeLists removed = (AttendeeLists) getChanges(EventEditorFragment.this).get(ATTLISTS_REMOVED);
				AttendeeLists existing = (AttendeeLists) getChanges(EventEditorFragment.this).get(ATTLISTS_EXISTING);
				// Newly added attendees are merged into the existing list, so an update message
				// also reaches them.
				existing.addAttendees(added);

				// Code 2 covers added attendees and code 5 removed ones; each pair is built only
				// when its list is non-empty and otherwise stays null.
				if (added.size(15) > 0) {
					addPair = new Pair<Integer, AttendeeLists>(2, added);
				}
				if (removed.size(15) > 0) {
					cancelPair = new Pair<Integer, AttendeeLists>(5, removed);
				}

				// Existing attendees get code 3 when start or end moved and code 4 when only other
				// details changed; with neither, updatePair stays null.
				if (timingChanged || otherDetailsChanged) {
					int action = timingChanged ? 3 : 4;
					updatePair = new Pair<Integer, AttendeeLists>(action, existing);
				}

				// seriesChange tells the store whether the whole series changed, and the change
				// note from UpdateScopeDialog travels along with the pairs.
				result = calendarStore.notifyAttendees(EventEditorFragment.getEvent(EventEditorFragment.this), seriesChange,
						getChangeNote(EventEditorFragment.this), getChanges(EventEditorFragment.this), cancelPair, addPair, updatePair);
			}
			return result;
		}

		@Override
		public void saveEvent(Activity context) {
			// recordChanges must run before changedKeys is read, since it writes the current
			// values into the change map.
			EventEditorFragment.recordChangesFor(EventEditorFragment.this, EventEditorFragment.getEvent(EventEditorFragment.this));
			Set<String> changedKeys = getChanges(EventEditorFragment.this).getChangedKeys();
			// With rich text support, an edited plain description clears the stored HTML copy,
			// which no longer matches the edited text.
			if (Util.INSTANCE.serverSupportsRichTextCalendar() && changedKeys.contains(DESCRIPTION_KEY)) {
				EventEditorFragment.getEvent(EventEditorFragment.this).htmlDescription = "";
			}

			// For meetings, a changed start or end resets attendee responses before the store
			// write; see resetAttendeeStatus.
			if (EventEditorFragment.getEvent(EventEditorFragment.this).isMeeting()) {
				EventEditorFragment.resetAttendeeStatusFor(EventEditorFragment.this, EventEditorFragment.getEvent(EventEditorFragment.this));
			}

			boolean success = false;
			String message = null;
			boolean seriesChange = false;
			// Scope 0 replaces the event and counts as a series change; 1 calls
			// updateRecurringEvent with true and reports an instance update without a series
			// change; 2 calls it with false and counts as a series change.
			switch (scope) {
				case 0:
					success = calendarStore.replaceCalendarEvent(EventEditorFragment.getEvent(EventEditorFragment.this));
					message = success ? context.getString(TravelerResourceIds.eventUpdated,
							LoggableApplication.Companion.getBidiHandler().wrapText(EventEditorFragment.getEvent(EventEditorFragment.this).getSubject(context))) : null;
					seriesChange = true;
					break;
				case 1:
					success = calendarStore.updateRecurringEvent(EventEditorFragment.getEvent(EventEditorFragment.this), true, getChanges(EventEditorFragment.this));
					message = success ? context.getString(TravelerResourceIds.eventInstanceUpdated,
							LoggableApplication.Companion.getBidiHandler().wrapText(EventEditorFragment.getEvent(EventEditorFragment.this).getSubject(context))) : null;
					break;
				case 2:
					success = calendarStore.updateRecurringEvent(EventEditorFragment.getEvent(EventEditorFragment.this), false, getChanges(EventEditorFragment.this));
					message = success ? context.getString(TravelerResourceIds.eventUpdated,
							LoggableApplication.Companion.getBidiHandler().wrapText(EventEditorFragment.getEvent(EventEditorFragment.this).getSubject(context))) : null;
					seriesChange = true;
					break;
				default:
					return;
			}

			// message is null exactly when the store call failed; the failure toast replaces the
			// success path and no notification, result or sync follows.
			if (null == message) {
				EventEditorFragment.this.dismissProgressDialog();
				CalendarUtilities.ToastRunnable.showToast(EventEditorFragment.this.getActivity(), context.getString(TravelerResourceIds.eventSaveFailed), Toast.LENGTH_LONG);
				return;
			}

			EnumSet<SyncItemType> syncTypes = EnumSet.of(SyncItemType.CALENDAR);
			// Attendees are notified only after the store accepted the change.
			if (notifyAttendeeChanges(seriesChange)) {
				syncTypes.add(SyncItemType.EMAIL);
			}

			AppLogger.info(message);
			EventEditorFragment.this.dismissProgressDialog();
			CalendarUtilities.ToastRunnable.showToast(EventEditorFragment.this.getActivity(), message, Toast.LENGTH_LONG);

			Bundle result = new Bundle();
			result.putLong("com.pelrara.sync.traveler.eventEditor.eventEditor.", EventEditorFragment.getEvent(EventEditorFragment.this).startTime);
			((TravelerActivity) EventEditorFragment.this.getActivity()).onFragmentResult(EventEditorFragment.this, Activity.RESULT_OK, result);

			Controller.Companion.requestSync(2, syncTypes);
		}

		@Override
		public void run() {
			final Activity activity = EventEditorFragment.this.getActivity();
			if (!EventEditorFragment.resolveGroupsOk(EventEditorFragment.this, EventEditorFragment.getEvent(EventEditorFragment.this))) {
				LargeSaveWarningDialog confirmDialog = new LargeSaveWarningDialog(new Thread() {
					@Override
					public void run() {
						SaveExistingEventThread.this.saveEvent(activity);
					}
				}, EventEditorFragment.this);
				confirmDialog.showDialog(EventEditorFragment.this.getFragmentManager(), "dialog");
			} else {
				saveEvent(activity);
			}
		}
	}

	/**
	 * Keys under which recordChanges stores the attendee diffs that notifyAttendeeChanges reads
	 * back.
	 */
	private static final String ATTLISTS_EXISTING = "attLists.existing";
	private static final String ATTLISTS_REMOVED = "attLists.removed";
	private static final String ATTLISTS_ADDED = "attLists.added";
	/**
	 * Keys of tracked fields in both the change map and fieldValues; SCOPE holds the privacy flag
	 * and TRANS the transparency string.
	 */
	private static final String DESCRIPTION_KEY = "DESC";
	private static final String CATEGORIES_KEY = "CAT";
	private static final String START_KEY = "START";
	private static final String END_KEY = "END";
	private static final String TRANSPARENT_KEY = "TRANS";
	private static final String SCOPE_KEY = "SCOPE";
	private static final String ALARM_KEY = "ALARM";
	private static final String REQUIRED_KEY = "REQ";
	private static final String OPTIONAL_KEY = "OPT";
	private static final String FYI_KEY = "FYI";

	/**
	 * Keys of tracked fields.
	 */
	protected static final String SUBJECT_KEY = "SUBJ";
	protected static final String LOCATION_KEY = "LOC";

	/**
	 * Filled by initKeySets in the static initializer: metadata keys alone never notify attendees,
	 * while timing keys choose the update code and trigger the attendee status reset.
	 */
	protected static Set metadataKeys;
	protected static Set timingKeys;
	static {
		initKeySets();
	}

	/**
	 * Set by showProgressDialog and nulled by dismissProgressDialog.
	 */
	private BaseDialogFragment progressDialog;

	/**
	 * Found in onCreateOptionsMenu; updateSearchItem enables it only while the subject has text.
	 */
	private MenuItem searchItem;

	/**
	 * Set by readCreationArguments when any creation argument supplied a value.
	 */
	protected boolean hasInitialData = false;

	/**
	 * Save state, written by setSaveEnabled and read by isSaveEnabled.
	 */
	protected boolean dirty = false;
	// UI components
	protected TextView eventTypeLabel;
	protected EditText subjectField;
	protected EditText locationField;
	protected TextView startDateLabel;
	protected TextView startDateView;
	protected TextView endDateLabel;

	protected TextView endDateView;
	protected TextView durationView;
	protected RecurrenceEditor recurrencePanel;
	protected View recurrenceContainer;
	protected DateTimeField reminderPanel;
	protected LinearLayout attendeeContainer;
	protected TextView requiredLabel;
	protected EditText requiredField;
	protected TextView optionalLabel;
	protected EditText optionalField;
	protected TextView fyiLabel;
	protected EditText fyiField;
	protected View attendeeSection;
	protected EditText descriptionField;
	protected TextView privacyView;
	protected TextView repeatLabel;
	protected TextView busyView;
	protected EditText categoryField;

	// UI support objects
	protected CalendarStore calendarStore;
	protected DateFormat dateFormat;
	protected DateFormat dateTimeFormat;
	/**
	 * Current text per field key, used to refill the views; FieldTextWatcher keeps it in step with
	 * typing and holds empty text as null.
	 */
	private Map fieldValues;
	/**
	 * For all-day events both calendars hold local midnight of the first and the last (inclusive)
	 * day; for timed events the exact start and end.
	 */
	protected Calendar startCalendar;

	Calendar endCalendar;

	private DateTimePickerDialog pickerDialog;

	// Mutable data
	protected CalendarEvent.EventType eventType;
	/**
	 * Recomputed in refreshDateTimeViews; all-day durations include one extra day, so a single-day
	 * event counts as 86,400,000 ms.
	 */
	protected long durationMillis;
	protected RecurrenceParts recurrence;
	/**
	 * Set by adjustRecurrenceForDate when an edited event's start moves to another date;
	 * UpdateScopeDialog then restricts the scope choice.
	 */
	private boolean recurrenceChanged;
	private boolean alarmEnabled;
	/**
	 * Alarm time minus event start, so a negative value fires before the start; only used while
	 * alarmEnabled is true.
	 */
	private long alarmOffset;
	private boolean privateEvent;
	private boolean transparent;
	/**
	 * Optional note entered in UpdateScopeDialog and passed to notifyAttendees.
	 */
	private String changeNote;
	/**
	 * The event being edited, or the one built by initNewEvent; populateEvent writes the form into
	 * it.
	 */
	private CalendarEvent event;
	private TimeZone timeZone;

	/**
	 * True after loadExistingEvent and false after initNewEvent; it chooses the save thread and
	 * disables the type selector.
	 */
	protected boolean editing;

	protected boolean allDay;

	/**
	 * Created only by loadExistingEvent, so it is null while a new event is being created.
	 */
	private ChangeTrackingMap changes;

	private RecipientFocusListener focusListener;

	/**
	 * Working attendee lists; applyRecipientField rebuilds one role from its field and
	 * populateEvent hands this object to the event.
	 */
	AttendeeLists attendees;

	/**
	 * False for anniversaries, reminders and loaded timed events whose end equals the start; the
	 * end views are then hidden and the start is reused as the end.
	 */
	protected boolean hasEnd;
	/**
	 * Kept so CommonUtil.showToast can reuse or replace the previous toast.
	 */
	private Toast toast;

	/**
	 * Puts an address picked in the contact search into an attendee field; empty addresses are
	 * ignored.
	 */
	private void insertRecipient(final String address) {
		if (TextUtils.isEmpty(address)) {
			return;
		}
		EditText field;
		View focusedView = this.getActivity().getCurrentFocus();
		// If no attendee field has focus the user picks one; the three list items map in order to
		// required, optional and fyi.
		if (focusedView != this.requiredField && focusedView != this.optionalField && focusedView != this.fyiField) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
			builder.setTitle(TravelerResourceIds.chooseRecipientFieldTitle).setItems(new String[] { this.getString(TravelerResourceIds.requiredAttendees), this.getString(TravelerResourceIds.optionalAttendees), this.getString(TravelerResourceIds.fyiAttendees) },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							EditText fieldX = null;
							switch (which) {
								case 0:
									fieldX = EventEditorFragment.this.requiredField;
									break;
								case 1:
									fieldX = EventEditorFragment.this.optionalField;
									break;
								case 2:
									fieldX = EventEditorFragment.this.fyiField;
									break;
							}
							if (null == fieldX) {
								return;
							}
							// Any partly typed address at the end is removed before the picked one
							// is appended, so the text used as the search query is replaced rather
							// than kept.
							String text = Utilities.removePartialAddressFromEnd(fieldX.getText().toString());
							text = Utilities.appendAddress(address, text);
							fieldX.setText(text);
							fieldX.setSelection(text.length());
						}
					});
			builder.create().show();
		} else {
			field = (EditText) focusedView;
			String text = Utilities.removePartialAddressFromEnd(field.getText().toString());
			text = Utilities.appendAddress(address, text);
			field.setText(text);
			field.setSelection(text.length());
		}
	}

	/**
	 * Removes the given external recipients from a copy of the attendees; returns false and
	 * changes nothing when no one in roles 1, 2 or 4 would remain.
	 */
	private boolean removeRecipients(List<Recipient> externalRecipients) {
		AttendeeLists lists = (AttendeeLists) this.attendees.clone();

		int listTypes = 0;
		for (Recipient recipient : externalRecipients) {
			// Each removal returns a bit mask of the lists it touched; the masks are OR-ed so each
			// field is rewritten at most once.
			listTypes |= lists.removeAcrossAllRoles(recipient.getEmailAddress());
		}
		if (lists.getAttendeeNames(7).isEmpty()) {
			return false;
		}

		// Bits 4, 64 and 1024 select the required, optional and fyi fields for rewriting, a
		// different set of bits from the 2, 0x20 and 0x200 that applyRecipientField tests.
		if ((listTypes & 4) != 0) {
			this.requiredField.setText(TextUtils.join(", ", lists.getAttendeeNames(1)));
		}
		if ((listTypes & 64) != 0) {
			this.optionalField.setText(TextUtils.join(", ", lists.getAttendeeNames(2)));
		}
		if ((listTypes & 1024) != 0) {
			this.fyiField.setText(TextUtils.join(", ", lists.getAttendeeNames(4)));
		}
		// The copy becomes the working list only after the fields show its contents.
		this.attendees = lists;
		return true;
	}

	/**
	 * Uses string literals equal to the key constants, so both must change together if a key is
	 * renamed.
	 */
	private static void initKeySets() {
		metadataKeys = new HashSet();
		metadataKeys.add("ALARM");
		metadataKeys.add("TRANS");
		metadataKeys.add("SCOPE");
		metadataKeys.add("CAT");
		timingKeys = new HashSet();
		timingKeys.add("START");
		timingKeys.add("END");
	}

	/**
	 * Store changes to event fields.
	 */
	private void recordChanges(CalendarEvent event) {
		// track changes for later purposes
		changes.putIfChanged(SUBJECT_KEY, event.subject);
		// An empty location or description is stored as null, the same way loadExistingEvent
		// records the baseline. Clearing the field then matches a baseline that had none.
		changes.putIfChanged(LOCATION_KEY, TextUtils.isEmpty(event.location) ? null : event.location);
		changes.putIfChanged(DESCRIPTION_KEY, TextUtils.isEmpty(event.description) ? null : event.description);
		// Each putIfChanged compares against the baseline stored with setUnchanged in
		// loadExistingEvent.
		changes.putIfChanged(START_KEY, Long.valueOf(event.startTime));
		changes.putIfChanged(END_KEY, Long.valueOf(event.endTime));
		changes.putIfChanged(ALARM_KEY, event.alarm);
		changes.putIfChanged(TRANSPARENT_KEY, event.transparency);
		changes.putIfChanged(SCOPE_KEY, event.isPrivate);
		changes.putIfChanged(CATEGORIES_KEY, event.categories);

		// special case for attendees: store diffs
		if (event.isMeeting()) {
			// The baseline attendee list from loadExistingEvent; when the meeting was loaded
			// without attendees an empty list is used, so every current attendee counts as added.
			AttendeeLists originalAttendees = (AttendeeLists) changes.get("eventEditor.changeType_attendees");
			if (originalAttendees == null) {
				originalAttendees = new AttendeeLists();
			}

			// Example: baseline {A, B} and current {B, C} give added {C}, removed {A} and existing
			// {B}.
			AttendeeLists added = event.attendees.setDifference(originalAttendees);
			AttendeeLists removed = originalAttendees.setDifference(event.attendees);
			changes.setUnchanged(ATTLISTS_ADDED, added);
			changes.setUnchanged(ATTLISTS_REMOVED, removed);
			changes.setUnchanged(ATTLISTS_EXISTING, event.attendees.setIntersection(originalAttendees));

			// if people changed, need to reset EMPTY required field
			if (added.size(1) > 0 || removed.size(1) > 0) {
				// Resetting the baseline to null and then putting an empty string lets REQ
				// register as changed, so notifyAttendeeChanges treats a change of required people
				// as a detail change.
				changes.setUnchanged(REQUIRED_KEY, null);
				changes.putIfChanged(REQUIRED_KEY, "");
			}
			// if people changed, need to reset EMPTY optional field
			if (added.size(2) > 0 || removed.size(2) > 0) {
				changes.setUnchanged(OPTIONAL_KEY, null);
				changes.putIfChanged(OPTIONAL_KEY, "");
			}
			// if people changed, need to reset EMPTY fyi field
			if (added.size(4) > 0 || removed.size(4) > 0) {
				changes.setUnchanged(FYI_KEY, null);
				changes.putIfChanged(FYI_KEY, "");
			}
		}
	}

	/**
	 * null and empty values both show as an empty field.
	 */
	private void setFieldText(EditText field, String value) {
		boolean isEmpty = TextUtils.isEmpty(value);
		field.setText(isEmpty ? "" : value);
	}

	/**
	 * Keeps the recurrence consistent after the start date changes; defaultDate is the baseline
	 * start captured by the picker listener.
	 */
	private void adjustRecurrenceForDate(Calendar defaultDate) {
		this.recurrenceChanged = false;
		Calendar endingCal;
		Calendar startCal;
		// no recurrence set yet
		if (this.recurrence.frequency == 0) {
			this.recurrence = new RecurrenceParts(this.timeZone);
			this.recurrence.until.setTimeInMillis(this.startCalendar.getTimeInMillis());
			this.recurrencePanel.setRecurrence(this.recurrence, this.startCalendar, true);
			return;
		}

		// default to new date logic
		startCal = this.startCalendar;
		endingCal = defaultDate;

		// Editing restarts from the stored rule, dropping unsaved panel edits, and compares dates
		// in the event's own zone, or the editor zone when it has none; only the zone of the
		// calendars changes, not their instants.
		if (this.editing) {
			// for existing events, use the original dates as baseline
			this.recurrence = (RecurrenceParts) this.event.rruleParts.clone();
			Calendar originalEnding = Calendar
					.getInstance(this.event.timeZone == null ? this.timeZone : this.event.timeZone);
			Calendar originalStart = Calendar
					.getInstance(this.event.timeZone == null ? this.timeZone : this.event.timeZone);

			originalEnding.setTimeInMillis(defaultDate.getTimeInMillis());
			originalStart.setTimeInMillis(this.startCalendar.getTimeInMillis());

			startCal = originalStart;
			endingCal = originalEnding;
		}

		// Same day: the until moves by the same amount as the start. Example: a 09:00 start moved
		// to 11:00 on that day pushes the until two hours later.
		if (CalendarUtilities.isSameDate(startCal, endingCal, true)) {
			Calendar until = this.recurrence.until;
			long until_ms = startCal.getTimeInMillis() - defaultDate.getTimeInMillis();
			until.setTimeInMillis(until.getTimeInMillis() + until_ms);
		} else if (this.editing) {
			this.recurrenceChanged = true;
		} else if (EventType.Anniversary != this.eventType) {
			// reset the recurrence for anything but anniversaries
			this.recurrence = new RecurrenceParts(this.timeZone);
			this.recurrence.until.setTimeInMillis(this.startCalendar.getTimeInMillis());
			this.recurrencePanel.setRecurrence(this.recurrence, startCal, true);

			// A new event other than an anniversary that moved to another date loses its
			// recurrence, and a toast says so.
			this.toast = CommonUtil.showToast(this.toast, this.getActivity(), this.getString(TravelerResourceIds.recurrenceReset), Toast.LENGTH_LONG);
		}
	}

	private void checkTabletLayout() {
		CommonUtil.isTablet(this.getActivity());
	}

	/**
	 * applyEventTypeDefaults runs first so a null type, allDay and hasEnd are settled before the
	 * views that read them are refreshed.
	 */
	protected void refreshAllFields() {
		this.applyEventTypeDefaults();
		this.recurrencePanel.setRecurrence(this.recurrence, this.startCalendar, !this.editing);
		this.refreshEventTypeViews();
		this.refreshSubject();
		this.refreshLocation();
		this.refreshDateTimeViews();
		this.refreshDescription();
		this.refreshAttendeeFields();
		this.updateReminder();
		this.refreshPrivacy();
		this.refreshTransparency();
		this.refreshCategory();
	}

	/**
	 * Returns false only when edit mode cannot find the event; callers then cancel the fragment.
	 */
	protected boolean initFromArguments(Bundle args) {
		if (args == null) {
			initNewEvent();
		} else {
			String action = this.getArguments().getString("com.pelrara.sync.traveler.eventEditor.action");
			Activity activity = this.getActivity();
			if ("android.intent.action.EDIT".equals(action)) {
				long startTime = getArguments().getLong("com.pelrara.sync.traveler.eventEditor.eventEditor.", -1);
				// A positive itemId that differs from syncId selects lookup by item id, otherwise
				// the sync id is used; both lookups take the start time to pick the instance.
				if (this.itemId > 0 && this.itemId != this.syncId) {
					this.event = this.calendarStore.retrieveItemByIdAndStartTime(this.itemId, startTime);
				} else {
					this.event = this.calendarStore.retrieveItem(this.syncId, startTime);
				}
				if (this.event == null) {

					AppLogger.trace("Event editor in edit mode could not find event %d at start time %d", this.syncId, startTime);
					return false;
				}
				if (activity != null) {
					activity.setTitle(this.getString(TravelerResourceIds.editEventTitle));
				}
				this.loadExistingEvent(this.event);
			} else {
				if (activity != null) {
					activity.setTitle(this.getString(TravelerResourceIds.newEventTitle));
				}
				this.initNewEvent();
				this.readCreationArguments(this.getArguments());
			}
		}

		return true;
	}

	/**
	 * Sets editing mode, records the baseline values for change tracking and copies the event into
	 * the working fields.
	 */
	private void loadExistingEvent(CalendarEvent loadEvent) {
		this.editing = true;
		this.fieldValues = new HashMap();
		this.changes = new ChangeTrackingMap();
		this.changes.setUnchanged(SUBJECT_KEY, loadEvent.subject);
		// Empty location, description and categories are stored as null so clearing a field
		// matches an empty baseline.
		this.changes.setUnchanged(LOCATION_KEY, TextUtils.isEmpty(loadEvent.location) ? null : loadEvent.location);
		this.changes.setUnchanged(DESCRIPTION_KEY, TextUtils.isEmpty(loadEvent.description) ? null : loadEvent.description);
		this.changes.setUnchanged(START_KEY, Long.valueOf(loadEvent.startTime));
		this.changes.setUnchanged(END_KEY, Long.valueOf(loadEvent.endTime));
		this.changes.setUnchanged(ALARM_KEY, loadEvent.alarm);
		this.changes.setUnchanged(TRANSPARENT_KEY, loadEvent.transparency);
		this.changes.setUnchanged(SCOPE_KEY, loadEvent.isPrivate);
		this.changes.setUnchanged(CATEGORIES_KEY, TextUtils.isEmpty(loadEvent.categories) ? null : loadEvent.categories);
		this.fieldValues.put(SUBJECT_KEY, loadEvent.subject);
		this.fieldValues.put(LOCATION_KEY, loadEvent.location);
		this.fieldValues.put(DESCRIPTION_KEY, loadEvent.description);
		this.fieldValues.put(CATEGORIES_KEY, loadEvent.categories);

		this.startCalendar = Calendar.getInstance();
		this.endCalendar = Calendar.getInstance();
		this.allDay = loadEvent.allDay;
		// All-day times are stored shifted by the zone offset; subtracting it gives local
		// midnight, so in a zone at UTC+2 a stored 00:00 UTC becomes local 00:00. The stored end
		// is the day after the last day, so one day is taken off.
		if (this.allDay) {
			this.startCalendar.setTimeInMillis(loadEvent.startTime
					- this.timeZone.getOffset(loadEvent.startTime));
			this.endCalendar.setTimeInMillis(loadEvent.endTime
					- this.timeZone.getOffset(loadEvent.endTime));
			this.endCalendar.add(Calendar.DATE, -1);
		} else {
			this.startCalendar.setTimeInMillis(loadEvent.startTime);
			this.endCalendar.setTimeInMillis(loadEvent.endTime);
		}
		// An end equal to the start, as saved for timed events without an end, means the event has
		// no end.
		this.hasEnd = loadEvent.startTime < loadEvent.endTime;
		this.eventType = loadEvent.getEventType();

		// Attendee names are joined into field texts ending in ", " so the next typed name starts
		// after a separator; the loaded list becomes the attendee baseline.
		if (EventType.Meeting == this.eventType) {
			this.changes.setUnchanged("eventEditor.changeType_attendees", loadEvent.attendees);
			if (loadEvent.attendees == null) {
				// A meeting loaded without attendees starts with the current user as chair.
				this.attendees = new AttendeeLists();
				this.attendees.setChair(MailUtilities.INSTANCE.getFromAddressForCurrentUser());
			} else {
				this.attendees = (AttendeeLists) loadEvent.attendees.clone();

				String requiredText = TextUtils.join(", ", loadEvent.attendees.getAttendeeNames(1));
				if (requiredText.length() > 0) {
					requiredText = requiredText + ", ";
				}
				this.fieldValues.put(REQUIRED_KEY, requiredText);

				String optionalText = TextUtils.join(", ", loadEvent.attendees.getAttendeeNames(2));
				if (optionalText.length() > 0) {
					optionalText = optionalText + ", ";
				}
				this.fieldValues.put(OPTIONAL_KEY, optionalText);

				String fyiText = TextUtils.join(", ", loadEvent.attendees.getAttendeeNames(4));
				if (fyiText.length() > 0) {
					fyiText = fyiText + ", ";
				}
				this.fieldValues.put(FYI_KEY, fyiText);
			}
		}
		this.recurrence = loadEvent.rruleParts == null ? new RecurrenceParts(this.timeZone) : (RecurrenceParts) loadEvent.rruleParts.clone();
		this.recurrenceChanged = false;

		// A reminder counts as enabled when the alarm has a title, and the offset is relative to
		// the stored start: an event at 10:00 with its alarm at 09:45 gives minus 15 minutes.
		this.alarmEnabled = loadEvent.alarm.hasTitle();
		this.alarmOffset = loadEvent.alarm.startTime - loadEvent.startTime;
		this.privateEvent = loadEvent.isPrivate;
		// Only the exact string TRANSPARENT shows as free; null or any other value shows as busy.
		this.transparent = loadEvent.transparency != null;
		this.transparent = this.transparent && "TRANSPARENT".equals(loadEvent.transparency);
	}

	/**
	 * Static accessors through which the nested classes reach private members.
	 */
	private static ChangeTrackingMap getChanges(EventEditorFragment fragment) {
		return fragment.changes;
	}

	private static boolean isRecurrenceChanged(EventEditorFragment fragment) {
		return fragment.recurrenceChanged;
	}

	private static CalendarEvent getEvent(EventEditorFragment fragment) {
		return fragment.event;
	}

	private static String getChangeNote(EventEditorFragment fragment) {
		return fragment.changeNote;
	}

	private static void setChangeNote(EventEditorFragment fragment, String note) {
		fragment.changeNote = note;
	}

	private static TimeZone getTimeZone(EventEditorFragment fragment) {
		return fragment.timeZone;
	}

	private static void adjustRecurrenceFor(EventEditorFragment fragment, Calendar defaultDate) {
		fragment.adjustRecurrenceForDate(defaultDate);
	}

	/**
	 * Read fields that are passed into the fragment at creation time.
	 */
	private void readCreationArguments(Bundle arguments) {
		this.hasInitialData = false;

		// Integer.MIN_VALUE marks an absent type; an index EventType does not know falls back to
		// Meeting without counting as initial data.
		int intVal = arguments.getInt("com.pelrara.sync.traveler.eventEditor.eventType", Integer.MIN_VALUE);
		if (intVal != Integer.MIN_VALUE) {
			this.eventType = CalendarEvent.EventType.indexOf(intVal);
			if (this.eventType == null) {
				this.eventType = EventType.Meeting;
			} else {
				this.hasInitialData = true;
			}
		}

		// The type is read first because it decides how start and end are built; a zero start
		// means none was passed.
		long startTime = arguments.getLong("com.pelrara.sync.traveler.eventEditor.startTime");
		if (startTime != 0L) {
			this.hasInitialData = true;
			// Anniversaries and reminders end where they start.
			if (this.eventType == EventType.Anniversary || this.eventType == EventType.Reminder) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(startTime);
				this.startCalendar = calendar;
				this.endCalendar = (Calendar) calendar.clone();
			} else {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(startTime);
				this.startCalendar = calendar;

				long endTime = arguments.getLong("com.pelrara.sync.traveler.eventEditor.endTime");
				// A missing end or one before the start becomes start plus one hour; start 10:00
				// with end 09:00 gives an end of 11:00.
				if (endTime == 0L || endTime < startTime) {
					Calendar calendar2 = Calendar.getInstance();
					calendar2.setTimeInMillis(startTime);
					calendar2.add(Calendar.HOUR_OF_DAY, 1);
					this.endCalendar = calendar2;
				} else {
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(endTime);
					this.endCalendar = calendar;
					// A valid end for an all-day type sets allDay here, before
					// applyEventTypeDefaults runs.
					if (this.eventType == EventType.AllDayEvent) {
						this.allDay = true;
					}
				}

			}
		}

		String subject = arguments.getString("com.pelrara.sync.traveler.eventEditor.subject");
		if (subject != null) {
			this.hasInitialData = true;
			this.fieldValues.put("SUBJ", subject);
		}
		String location = arguments.getString("com.pelrara.sync.traveler.eventEditor.location");
		if (location != null) {
			this.hasInitialData = true;
			this.fieldValues.put("LOC", location);
		}
		String description = arguments.getString("com.pelrara.sync.traveler.eventEditor.description");
		if (description != null) {
			this.hasInitialData = true;
			this.fieldValues.put("DESC", description);
		}

		// parse initial meeting fields
		if (this.eventType == EventType.Meeting) {
			String required = arguments.getString("com.pelrara.sync.traveler.eventEditor.required");
			// required counts as given whenever its key exists, even with a null value, while
			// optional and fyi need a non-null value.
			if (arguments.containsKey("com.pelrara.sync.traveler.eventEditor.required")) {
				this.hasInitialData = true;
				this.fieldValues.put("REQ", required);
			}
			String optional = arguments.getString("com.pelrara.sync.traveler.eventEditor.optional");
			if (optional != null) {
				this.hasInitialData = true;
				this.fieldValues.put("OPT", optional);
			}
			String fyi = arguments.getString("com.pelrara.sync.traveler.eventEditor.fyi");
			if (fyi != null) {
				this.hasInitialData = true;
				this.fieldValues.put("FYI", fyi);
			}
		}

		if (this.hasInitialData) {
			this.setSaveEnabled(true);
		}

	}

	@Override
	public boolean canChangeByPart() {
		return false;
	}

	/**
	 * Returns true only for an all-day event whose start and end fall on different dates, after a
	 * toast with the range message; every other case returns false, and the other three canChange
	 * methods always return false.
	 */
	@Override
	public boolean canChangeFrequency() {
		if (CalendarEvent.EventType.AllDayEvent == this.eventType
				&& !CalendarUtilities.isSameDate(this.startCalendar, this.endCalendar, true)) {
			this.toast = CommonUtil.showToast(this.toast, this.getActivity(), this.getString(TravelerResourceIds.allDayRangeMessage), Toast.LENGTH_LONG);
			return true;
		}
		return false;
	}

	@Override
	public boolean canChangeInterval() {
		return false;
	}

	@Override
	public boolean canChangeUntil() {
		return false;
	}

	/**
	 * Any exception from dismiss is swallowed, including the NullPointerException when no dialog
	 * is set, and the field is nulled either way, so a repeated call leaves the same state.
	 */
	protected void dismissProgressDialog() {
		try {
			this.progressDialog.dismiss();
		} catch (Exception e) {
		} finally {
			this.progressDialog = null;
		}
	}

	/**
	 * Returns early before a start exists; all-day events show dates only, others date and time.
	 */
	protected void refreshDateTimeViews() {
		if (this.startCalendar == null) {
			return;
		}

		long allDayStartTime = this.startCalendar.getTimeInMillis();
		this.startDateView.setText((this.allDay ? this.dateFormat : this.dateTimeFormat).format(allDayStartTime));

		if (this.hasEnd) {
			long allDayEndTime = this.endCalendar.getTimeInMillis();
			this.endDateView.setText((this.allDay ? this.dateFormat : this.dateTimeFormat).format(allDayEndTime));
			// Example: an all-day event on a single day has start equal to end, so the duration is
			// 0 plus 86,400,000 ms, one day.
			this.durationMillis = allDayEndTime - allDayStartTime;
			if (this.allDay) {
				this.durationMillis += 86400000;
			}
			this.durationView.setText(DurationFormatter.formatDuration(this.durationMillis, this.getActivity(), CalendarUtilities.LABELSOFFSET_EVENTDURATION));

			Utilities.showViews(true, this.startDateLabel, this.endDateView, this.endDateLabel, this.durationView);
		} else {
			Utilities.showViews(false, this.startDateLabel, this.endDateView, this.endDateLabel, this.durationView);
		}
	}

	/**
	 * Only Meeting shows attendees; only AllDayEvent and Anniversary put the reminder panel in
	 * relative mode; Anniversary hides the recurrence details, and Reminder hides the repeat row
	 * and busy toggle.
	 */
	protected void refreshEventTypeViews() {
		this.eventTypeLabel.setText(this.getResources().getStringArray(LayoutIds.eventTypes)[this.eventType.getIndex()]);
		// The type cannot change on an existing event, because onClick ignores disabled views.
		this.eventTypeLabel.setEnabled(!this.editing);
		switch (this.eventType) {
			case Meeting:
				this.setAttendeeVisible(true);
				this.setRepeatRowVisible(true);
				this.setRecurrenceVisible(true);
				this.reminderPanel.setRelativeMode(false);
				break;
			case Appointment:
				this.setAttendeeVisible(false);
				this.setRepeatRowVisible(true);
				this.setRecurrenceVisible(true);
				this.reminderPanel.setRelativeMode(false);
				break;
			case AllDayEvent:
				this.setAttendeeVisible(false);
				this.setRepeatRowVisible(true);
				this.setRecurrenceVisible(true);
				this.reminderPanel.setRelativeMode(true);
				break;
			case Anniversary:
				this.setAttendeeVisible(false);
				this.setRepeatRowVisible(true);
				this.setRecurrenceVisible(false);
				this.reminderPanel.setRelativeMode(true);
				break;
			case Reminder:
				this.setAttendeeVisible(false);
				this.setRepeatRowVisible(false);
				this.setRecurrenceVisible(true);
				this.reminderPanel.setRelativeMode(false);
				break;
		}
	}

	protected void refreshSubject() {
		setFieldText(this.subjectField, (String) this.fieldValues.get(SUBJECT_KEY));
	}

	protected void refreshDescription() {
		setFieldText(this.descriptionField, (String) this.fieldValues.get(DESCRIPTION_KEY));
	}

	protected void refreshCategory() {
		setFieldText(this.categoryField, (String) this.fieldValues.get(CATEGORIES_KEY));
	}

	protected void refreshLocation() {
		setFieldText(this.locationField, (String) this.fieldValues.get(LOCATION_KEY));
	}

	/**
	 * Only for new events with long meetings enabled: a duration above one day disables the
	 * frequency choice, in line with computeMaxEndMillis allowing repeating events one day at
	 * most.
	 */
	void updateLongRangeWarning() {
		if (!this.editing && Util.serverSupportsNonRepeatedMeetingGT24Hrs() && FeatureFlags.INSTANCE.isGreaterThan24hMeetingsEnabled()) {
			if (this.durationMillis > 86400000) {
				this.recurrencePanel.setFrequencyEnabled(false);
			} else {
				this.recurrencePanel.setFrequencyEnabled(true);
			}
		}
	}

	/**
	 * For meetings each field's text is parsed into attendees right away and then rewritten from
	 * them; for other types only the text is restored.
	 */
	protected void refreshAttendeeFields() {
		setFieldText(this.requiredField, (String) this.fieldValues.get(REQUIRED_KEY));
		if (EventType.Meeting == this.eventType) {
			this.applyRecipientField(this.requiredField);
		}
		setFieldText(this.optionalField, (String) this.fieldValues.get(OPTIONAL_KEY));
		if (EventType.Meeting == this.eventType) {
			this.applyRecipientField(this.optionalField);
		}
		setFieldText(this.fyiField, (String) this.fieldValues.get(FYI_KEY));
		if (EventType.Meeting == this.eventType) {
			this.applyRecipientField(this.fyiField);
		}
	}

	protected void refreshPrivacy() {
		this.privacyView.setText(this.privateEvent ? TravelerResourceIds.privateEvent : TravelerResourceIds.publicEvent);
	}

	protected void refreshTransparency() {
		this.busyView.setText(this.transparent ? TravelerResourceIds.showAsFree : TravelerResourceIds.showAsBusy);
	}

	/**
	 * Binds the panel to the start with the offset, or with null when no reminder is set.
	 */
	protected void updateReminder() {
		this.reminderPanel.bind(this.startCalendar, this.alarmEnabled ? Long.valueOf(this.alarmOffset) : null, true);
	}

	@Override
	protected CalendarStore getStore() {
		return this.calendarStore;
	}

	/**
	 * All-day: the start goes through zeroUnits at day level and the end is set equal, as the last
	 * day is inclusive. Timed: the start takes the current hour plus one on its own date, then
	 * zeroUnits at hour level, and the end is one hour later; at 14:20 the start hour becomes 15
	 * and the end hour 16.
	 */
	private void normalizeTimes() {
		if (this.allDay) {
			CalendarUtilities.zeroUnits(this.startCalendar, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
			this.endCalendar = (Calendar) this.startCalendar.clone();
		} else {
			Calendar now = Calendar.getInstance();
			int hour = now.get(Calendar.HOUR_OF_DAY);
			this.startCalendar.set(Calendar.HOUR_OF_DAY, hour);
			this.startCalendar.add(Calendar.HOUR_OF_DAY, 1);
			CalendarUtilities.zeroUnits(this.startCalendar, CalendarUtilities.UNITS_UPTO_CURRENTHOUR);
			this.endCalendar = (Calendar) this.startCalendar.clone();
			this.endCalendar.add(Calendar.HOUR_OF_DAY, 1);
		}
	}

	protected void setAttendeeVisible(boolean visible) {
		if (this.attendeeContainer != null) {
			// phone layout - use container
			Utilities.showViews(visible, this.attendeeContainer);
		} else {
			// tablet layout - set fields individually
			Utilities.showViews(visible, this.requiredLabel, this.requiredField, this.optionalLabel, this.optionalField, this.fyiLabel, this.fyiField, this.attendeeSection);
		}
	}

	protected void setRecurrenceVisible(boolean visible) {
		this.recurrencePanel.setDetailsVisible(visible);
		Utilities.showViews(visible, this.recurrenceContainer);
	}

	protected void setRepeatRowVisible(boolean visible) {
		Utilities.showViews(visible, this.repeatLabel, this.busyView);
	}

	/**
	 * Forces allDay, hasEnd and, for anniversaries and reminders, transparency to the type's
	 * values; times are renormalized only when allDay actually flips, so switching between two
	 * timed types keeps the chosen time.
	 */
	protected void applyEventTypeDefaults() {
		boolean resetDateTimeFields = false;
		if (this.eventType == null) {
			this.eventType = EventType.Meeting;
		}

		switch (this.eventType) {
			case Meeting:
				resetDateTimeFields = this.allDay;
				this.allDay = false;
				this.hasEnd = true;
				break;
			case Appointment:
				resetDateTimeFields = this.allDay;
				this.allDay = false;
				this.hasEnd = true;
				break;
			case AllDayEvent:
				resetDateTimeFields = !this.allDay;
				this.allDay = true;
				this.hasEnd = true;
				break;
			case Anniversary:
				resetDateTimeFields = !this.allDay;
				this.allDay = true;
				this.hasEnd = false;
				this.transparent = true;
				break;
			case Reminder:
				resetDateTimeFields = this.allDay;
				this.allDay = false;
				this.hasEnd = false;
				this.transparent = true;
				break;
			default:
				return;
		}
		if (resetDateTimeFields) {
			this.normalizeTimes();
		}
		// A missing recurrence is created with its end at the start, when a start exists.
		if (this.recurrence == null) {
			this.recurrence = new RecurrenceParts(this.timeZone);
			if (this.startCalendar != null) {
				this.recurrence.until.setTimeInMillis(this.startCalendar.getTimeInMillis());
			}
			this.recurrencePanel.setRecurrence(this.recurrence, this.startCalendar, true);
		}
		this.refreshDateTimeViews();
	}

	@Override
	public boolean interceptClick() {
		return false;
	}

	/**
	 * No attendees means nothing to expand and true; otherwise the result of expandGroupAttendees
	 * decides whether the save first goes through LargeSaveWarningDialog.
	 */
	protected boolean resolveAttendeeGroups(Activity context, CalendarEvent testEvent) {
		AttendeeLists testAttendees = testEvent.getAttendees();
		if (testAttendees == null || testAttendees.size(15) <= 0) {
			return true;
		}

		ContactsDatabase db = ContactsDatabase.getInstance(context);
		return db.expandGroupAttendees(testAttendees);
	}

	protected void initFormats() {
		this.dateFormat = DateUtils.createAbbreviatedFullDateFormat(this.getActivity());
		this.dateTimeFormat = DateUtils.createAbbreviatedFullDateTimeFormat(this.getActivity());
		this.timeZone = TimeZone.getDefault();
	}

	@Override
	public void onRecurrenceChanged(RecurrenceParts recurrence) {
		this.recurrence = recurrence;
		this.setSaveEnabled(true);
	}

	/**
	 * null from the reminder panel turns the reminder off and resets the offset to 0.
	 */
	@Override
	public void onValueChanged(Long offset) {
		this.alarmEnabled = offset != null;
		this.alarmOffset = this.alarmEnabled ? offset.longValue() : 0;
		this.setSaveEnabled(true);
	}

	/**
	 * Replaces the fragment's arguments with data unless it is the same bundle, then reruns
	 * initFromArguments; failure cancels the fragment through the host.
	 */
	@Override
	protected void proceed(Bundle data) {
		Bundle args = this.getArguments();
		if (args != data) {
			args.clear();
			if (data != null) {
				args.putAll(data);
			}
		}
		if (this.initFromArguments(args)) {
			this.checkTabletLayout();
		} else {
			((TravelerActivity) this.getActivity()).onFragmentResult(this, Activity.RESULT_CANCELED, null);
		}
	}

	/**
	 * Entry point for saving; for meetings it parses each non-blank attendee field and clears the
	 * role of each blank one before the external recipient check.
	 */
	@Override
	protected void saveChanges() {
		if (EventType.Meeting == this.eventType) {
			if (!TextUtils.isEmpty(this.requiredField.getText().toString().trim())) {
				this.applyRecipientField(this.requiredField);
			} else {
				this.attendees.removeAttendees(1);
			}
			if (!TextUtils.isEmpty(this.optionalField.getText().toString().trim())) {
				this.applyRecipientField(this.optionalField);
			} else {
				this.attendees.removeAttendees(2);
			}
			if (!TextUtils.isEmpty(this.fyiField.getText().toString().trim())) {
				this.applyRecipientField(this.fyiField);
			} else {
				this.attendees.removeAttendees(4);
			}

			// true means verification is on screen; the save resumes from
			// handleVerifiedRecipients.
			if (this.verifyExternalRecipients()) {
				return;
			}
			// Reset after the check passes so the next save checks again.
			this.externalVerified = false;
		}

		Thread thread;
		if (!this.editing) {
			thread = new SaveNewEventThread();
			this.showProgressDialog();
			thread.start();
		} else {
			// Edits with attendees or a repeating rule go through UpdateScopeDialog; all others
			// save at once with scope 0.
			boolean testRepeat = this.hasAttendees() || this.recurrence != null && this.recurrence.frequency != 0;

			if (!testRepeat) {
				thread = new SaveExistingEventThread();
				this.showProgressDialog();
				thread.start();
			} else {
				UpdateScopeDialog dialog = new UpdateScopeDialog(this);
				dialog.showDialog(this.getFragmentManager(), "dialog");
			}
		}
	}

	/**
	 * bindViews must run before refreshAllFields, which writes into the views it looks up; if
	 * initEditor fails nothing is bound and onStart retries.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (!this.initEditor()) {
			return;
		}
		this.bindViews();
		this.refreshAllFields();

		this.setSaveEnabled(this.hasInitialData);
		this.dirty = false;

		this.setHasOptionsMenu(true);
		this.checkTabletLayout();
	}

	/**
	 * The time zone is set before initFromArguments because loading and creating an event both use
	 * it; returns false without an activity or when the event cannot be loaded, reporting
	 * RESULT_CANCELED in the latter case.
	 */
	private boolean initEditor() {
		FragmentActivity activity = this.getActivity();
		if (activity == null) {
			return false;
		}
		this.calendarStore = CalendarStore.instance(activity);
		this.initFormats();
		this.timeZone = TimeZone.getDefault();
		this.focusListener = new RecipientFocusListener();

		if (!this.initFromArguments(this.getArguments())) {
			((TravelerActivity) activity).onFragmentResult(this, Activity.RESULT_CANCELED, null);
			return false;
		}
		return true;
	}

	/**
	 * Fails at once when arguments are missing or the activity does not implement EditorHost,
	 * since later code casts the activity to it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (this.getArguments() == null) {
			throw new IllegalStateException(String.format("%s requires non-null arguments", this.getClass().getSimpleName()));
		} else if (!EditorHost.class.isAssignableFrom(activity.getClass())) {
			throw new IllegalArgumentException(String.format("Activity %s must implement %s", activity.getClass().getSimpleName(), EditorHost.class.getSimpleName()));
		}
	}

	@Override
	public void onClick(View v) {
		// Disabled views are ignored, which is how the type label stays fixed while editing.
		if (!v.isEnabled()) {
			return;
		} else if (v == this.startDateView) {
			// The start picker is unbounded and shows the time unless the event is all day.
			this.pickerDialog = DateTimePickerDialog.newInstance(!this.allDay, this.startCalendar, Long.MIN_VALUE, Long.MAX_VALUE,
					TravelerResourceIds.startDatePickerTitle).setListener(new DateTimePickerListener(1008));
			this.pickerDialog.showDialog(this.getFragmentManager(), "dialog");
		} else if (v == this.endDateView) {
			// Events without an end have no end picker.
			if (!this.hasEnd) {
				return;
			}
			// All-day events are unbounded unless they repeat; timed events always use
			// computeMaxEndMillis.
			long maxEndTime = Long.MAX_VALUE;
			if (this.allDay) {
				if (this.recurrence != null && this.recurrence.frequency != 0) {
					maxEndTime = this.computeMaxEndMillis();
				}
			} else {
				maxEndTime = this.computeMaxEndMillis();
			}
			long minEndTime = this.startCalendar.getTimeInMillis();
			// A timed end must lie at least one millisecond after the start, while an all-day end
			// may fall on the start day.
			if (!this.allDay) {
				++minEndTime;
			}
			this.pickerDialog = DateTimePickerDialog.newInstance(!this.allDay, this.endCalendar, minEndTime, maxEndTime, TravelerResourceIds.endDatePickerTitle).setListener(
					new DateTimePickerListener(1009));
			this.pickerDialog.showDialog(this.getFragmentManager(), "dialog");
		} else if (v == this.eventTypeLabel) {
			EventTypeDialog dialog = new EventTypeDialog(this);
			dialog.showDialog(this.getFragmentManager(), "dialog");
		} else if (v == this.privacyView) {
			// Privacy and busy are toggles applied immediately and mark the form dirty.
			this.privateEvent = !this.privateEvent;
			this.refreshPrivacy();
			this.setSaveEnabled(true);
		} else if (v == this.busyView) {
			this.transparent = !this.transparent;
			this.refreshTransparency();
			this.setSaveEnabled(true);
		}
	}

	/**
	 * With long meetings enabled a non-repeating event may last up to 180 days, otherwise one day;
	 * all-day limits end one millisecond earlier. Example: a timed start at 10:00 without long
	 * meetings gives a limit of 10:00 the next day.
	 */
	protected long computeMaxEndMillis() {
		Calendar maxCal = (Calendar) this.startCalendar.clone();
		if (Util.serverSupportsNonRepeatedMeetingGT24Hrs() && FeatureFlags.INSTANCE.isGreaterThan24hMeetingsEnabled()) {
			if (this.recurrence.frequency == 0) {
				maxCal.add(Calendar.DATE, 180);
			} else {
				maxCal.add(Calendar.DATE, 1);
			}
		} else {
			maxCal.add(Calendar.DATE, 1);
		}
		return maxCal.getTimeInMillis() + (this.allDay ? -1 : 0);
	}

	/**
	 * The instance is retained across configuration changes, which is why bindViews reuses
	 * existing recurrence and reminder panels through init.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRetainInstance(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Adds the contact search item with id 412; tablets pass show-as-action value 0, phones
		// set a search icon instead.
		MenuItem item = menu.add(Menu.NONE, 412, 0, TravelerResourceIds.searchContacts);
		if (CommonUtil.isTablet(this.getActivity())) {
			androidx.core.view.MenuItemCompat.setShowAsAction(item, 0);
		} else {
			item.setIcon(android.R.drawable.ic_menu_search);
		}

		this.searchItem = menu.findItem(ResourceIds.editorMenuItem);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResourceIdsA.eventEditor, null);
	}

	/**
	 * Requires event to be set, because the attachment and encrypted-notice checks below read it.
	 */
	private void bindViews() {
		ViewGroup topView = (ViewGroup) this.getView();
		LotusFragmentActivity activity = (LotusFragmentActivity) this.getActivity();

		this.eventTypeLabel = (TextView) topView.findViewById(ResourceIds.eventType);
		this.eventTypeLabel.setOnClickListener(this);

		this.subjectField = (EditText) topView.findViewById(ResourceIds.subject);
		this.subjectField.setTag(Integer.valueOf(TravelerResourceIds.subjectFieldName));
		LoggableApplication.Companion.getBidiHandler().apply(this.subjectField, true);
		this.subjectField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Keeps the search item state in step with the subject text.
				EventEditorFragment.refreshSearchItemFor(EventEditorFragment.this);
			}
		});

		this.locationField = (EditText) topView.findViewById(ResourceIds.location);
		this.locationField.setTag(Integer.valueOf(TravelerResourceIds.locationFieldName));
		LoggableApplication.Companion.getBidiHandler().apply(this.locationField, true);

		this.startDateView = (TextView) topView.findViewById(ResourceIds.startDate);
		this.startDateView.setOnClickListener(this);
		this.startDateLabel = (TextView) topView.findViewById(ResourceIds.startDateLabel);
		this.endDateView = (TextView) topView.findViewById(ResourceIds.endDate);
		this.endDateView.setOnClickListener(this);
		this.endDateLabel = (TextView) topView.findViewById(ResourceIds.endDateLabel);
		this.durationView = (TextView) topView.findViewById(ResourceIds.duration);

		if (this.recurrencePanel == null) {
			this.recurrencePanel = new RecurrenceEditor(activity, topView);
		} else {
			this.recurrencePanel.init(activity, topView);
		}
		this.recurrencePanel.setListener(this);
		this.recurrenceContainer = topView.findViewById(ResourceIds.recurrenceContainer);

		if (this.reminderPanel == null) {
			this.reminderPanel = new DateTimeField(activity, topView);
		} else {
			this.reminderPanel.init(activity, topView);
		}
		this.reminderPanel.setListener(this);

		this.attendeeContainer = (LinearLayout) topView.findViewById(ResourceIds.attendeeContainer);

		LayoutInflater inflater = this.createInflater();
		// Tablet layouts contain the attendee fields; phone layouts inflate them into
		// attendeeContainer at positions 2, 4 and 6.
		if (CommonUtil.isTablet(activity)) {
			this.requiredField = (AutoCompleteTextViewWithThresholdFromServer) topView.findViewById(ResourceIds.requiredField);
			this.optionalField = (AutoCompleteTextViewWithThresholdFromServer) topView.findViewById(ResourceIds.optionalField);
			this.fyiField = (AutoCompleteTextViewWithThresholdFromServer) topView.findViewById(ResourceIds.fyiField);
		} else {
			this.requiredField = (EditText) inflater.inflate(ResourceIdsA.recipientField, null);
			this.attendeeContainer.addView(this.requiredField, 2);
			Utilities.setViewMargins(this.requiredField, 11, 0, 11, 8);
			this.optionalField = (EditText) inflater.inflate(ResourceIdsA.recipientField, null);
			this.attendeeContainer.addView(this.optionalField, 4);
			Utilities.setViewMargins(this.optionalField, 11, 0, 11, 8);
			this.fyiField = (EditText) inflater.inflate(ResourceIdsA.recipientField, null);
			this.attendeeContainer.addView(this.fyiField, 6);
			Utilities.setViewMargins(this.fyiField, 11, 0, 11, 8);
		}

		// Both layouts cast the fields to the threshold auto-complete type, so the inflated
		// recipient field must be that type; one adapter is shared, and onDestroy closes its
		// cursor through requiredField.
		ContactLookupAdapter adapter = new ContactLookupAdapter(activity);
		((AutoCompleteTextViewWithThresholdFromServer) this.requiredField).setAdapter(adapter);
		((AutoCompleteTextViewWithThresholdFromServer) this.requiredField).setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		((AutoCompleteTextViewWithThresholdFromServer) this.optionalField).setAdapter(adapter);
		((AutoCompleteTextViewWithThresholdFromServer) this.optionalField).setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		((AutoCompleteTextViewWithThresholdFromServer) this.fyiField).setAdapter(adapter);
		((AutoCompleteTextViewWithThresholdFromServer) this.fyiField).setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

		this.requiredLabel = (TextView) topView.findViewById(ResourceIds.requiredLabel);
		this.requiredField.setTag(Integer.valueOf(TravelerResourceIds.requiredFieldName));
		this.requiredField.setContentDescription(this.getString(TravelerResourceIds.requiredAttendees));
		this.optionalLabel = (TextView) topView.findViewById(ResourceIds.optionalLabel);
		this.optionalField.setTag(Integer.valueOf(TravelerResourceIds.optionalFieldName));
		this.optionalField.setContentDescription(this.getString(TravelerResourceIds.optionalAttendees));
		this.fyiLabel = (TextView) topView.findViewById(ResourceIds.fyiLabel);
		this.fyiField.setTag(Integer.valueOf(TravelerResourceIds.fyiFieldName));
		this.fyiField.setContentDescription(this.getString(TravelerResourceIds.fyiAttendees));

		this.attendeeSection = topView.findViewById(ResourceIds.attendeeSection);

		this.descriptionField = (EditText) topView.findViewById(ResourceIds.description);
		this.descriptionField.setTag(Integer.valueOf(TravelerResourceIds.descriptionFieldName));
		LoggableApplication.Companion.getBidiHandler().apply(this.descriptionField, true);

		// The description becomes read-only, with a notice shown, when the server and feature flag
		// support attachments and the event has some.
		if (Util.serverSupportsCalendarAttachments() && FeatureFlags.INSTANCE.isCalendarAttachmentsEnabled() && this.event.attachments != null
				&& !this.event.attachments.isEmpty()) {
			descriptionField.setEnabled(false);
			View view = topView.findViewById(ResourceIds.attachmentNotice);
			view.setVisibility(View.VISIBLE);
		}
		// An encrypted description (one holding the encrypted-document notice) is also read-only.
		if (!TextUtils.isEmpty(event.description) && InviteHtml.DEFAULT.isEncryptedNotice(event.description)) {
			descriptionField.setEnabled(false);
		}
		this.privacyView = (TextView) topView.findViewById(ResourceIds.privacy);
		this.privacyView.setOnClickListener(this);

		this.repeatLabel = (TextView) topView.findViewById(ResourceIds.repeatLabel);
		this.busyView = (TextView) topView.findViewById(ResourceIds.busy);
		this.busyView.setOnClickListener(this);

		this.categoryField = (EditText) topView.findViewById(ResourceIds.category);
		this.categoryField.setTag(Integer.valueOf(TravelerResourceIds.categoryFieldName));
		LoggableApplication.Companion.getBidiHandler().apply(this.categoryField, true);

		// FieldTextWatcher keeps fieldValues current so the form can be refilled after a rebind.
		this.watchFields(this.subjectField, this.locationField, this.requiredField, this.optionalField, this.fyiField, this.descriptionField, this.categoryField);
		this.subjectField.addTextChangedListener(new FieldTextWatcher(SUBJECT_KEY));

		this.locationField.addTextChangedListener(new FieldTextWatcher(LOCATION_KEY));
		this.requiredField.addTextChangedListener(new FieldTextWatcher(REQUIRED_KEY));
		this.optionalField.addTextChangedListener(new FieldTextWatcher(OPTIONAL_KEY));
		this.fyiField.addTextChangedListener(new FieldTextWatcher(FYI_KEY));
		this.descriptionField.addTextChangedListener(new FieldTextWatcher(DESCRIPTION_KEY));
		this.categoryField.addTextChangedListener(new FieldTextWatcher(CATEGORIES_KEY));

		// When selection is not allowed, long press is turned off on the subject, location and
		// description.
		if (!Utilities.isSelectAllowed()) {
			this.subjectField.setLongClickable(false);
			this.locationField.setLongClickable(false);
			this.descriptionField.setLongClickable(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (this.requiredField != null) {
			ContactLookupAdapter adapter = (ContactLookupAdapter) ((AutoCompleteTextViewWithThresholdFromServer) this.requiredField).getAdapter();
			if (adapter != null) {
				adapter.closeCursor();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 412:
				this.getActivity().onSearchRequested();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The contact search item is visible only for meetings.
		menu.findItem(412).setVisible(CalendarEvent.EventType.Meeting == this.eventType);
		this.updateSearchItem();
	}

	@Override
	public boolean onSearchRequested() {
		// Only meetings search contacts; a partial address in a focused attendee field becomes the
		// query.
		if (CalendarEvent.EventType.Meeting != this.eventType) {
			return false;
		}

		Bundle bundle = new Bundle();
		bundle.putInt("searchMode", 0);
		bundle.putString("com.pelrara.sync.traveler.contacts.type", "com.pelrara.sync.traveler.contacts.pickEmail");

		View focusedView = this.getActivity().getCurrentFocus();
		if (focusedView == this.requiredField || focusedView == this.optionalField || focusedView == this.fyiField) {
			String address = Utilities.getPartialAddressFromField((EditText) focusedView);
			if (address != null) {
				bundle.putString("query", address);
			}
		}

		// The unfocused fields are normalized now, while the focused one keeps its partial text so
		// insertRecipient can replace it.
		if (focusedView != this.requiredField) {
			this.requiredField.setText(Utilities.normalizeAddressList(this.requiredField.getText().toString()));
		}
		if (focusedView != this.optionalField) {
			this.optionalField.setText(Utilities.normalizeAddressList(this.optionalField.getText().toString()));
		}
		if (focusedView != this.fyiField) {
			this.fyiField.setText(Utilities.normalizeAddressList(this.fyiField.getText().toString()));
		}

		EditorHost host = (EditorHost) this.getActivity();
		// Request code 3104 comes back to onResult with the picked address.
		host.startPicker(3104, bundle, this);
		return true;
	}

	@Override
	public void onResult(int requestCode, int resultCode, Bundle data) {
		// resultCode 1 is passed straight to the host; RESULT_OK with 3104 inserts the picked
		// address, and with the verification code continues the save.
		if (1 == resultCode) {
			((TravelerActivity) this.getActivity()).onFragmentResult(this, 1, null);
		} else if (Activity.RESULT_OK == resultCode) {
			if (requestCode == 3104) {
				if (data == null) {
					// No data means nothing was picked.
					return;
				}
				String emailAddress = data.getString("com.pelrara.sync.traveler.contacts.emailAddress");
				this.insertRecipient(emailAddress);
			}
			// result of the external recipient verification
			else if (requestCode == ExternalRecipientVerificationActivity.resourceIdMask) {
				handleVerifiedRecipients(data);
			}
		}
	}

	/**
	 * Handles the result of the external recipient verification. The result bundle tells whether all
	 * recipients were confirmed or which external recipients are to be removed.
	 */
	private void handleVerifiedRecipients(Bundle data) {
		// all recipients confirmed: continue saving
		if (data.getBoolean("verify_all", false)) {
			// Setting externalVerified first makes saveChanges skip the check that has just
			// passed.
			externalVerified = true;
			saveChanges();
		}
		// If this is true, it means the user requested that we remove some external recipients
		// from the required/optional/fyi fields.
		else if (data.containsKey("to_remove")) {
			ArrayList<Recipient> reciplist = data.getParcelableArrayList("to_remove");
			// If everyone would be removed nothing changes, and a toast says no recipients remain.
			if (removeRecipients(reciplist)) {
				externalVerified = true;
				saveChanges();
			} else {
				Toast.makeText(getActivity(), TravelerResourceIds.noRecipientsRemaining, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// reminderPanel is still null only when views were never bound, for example after
		// initEditor failed in onActivityCreated; setup is then retried here.
		if (this.reminderPanel == null) {
			if (!this.initEditor()) {
				return;
			}
			this.bindViews();
		}

		this.reminderPanel.updateDateFormat();
		this.refreshDateTimeViews();

		// Focus listeners are attached here and removed in onStop, matching the visible lifetime.
		this.requiredField.setOnFocusChangeListener(this.focusListener);
		this.optionalField.setOnFocusChangeListener(this.focusListener);
		this.fyiField.setOnFocusChangeListener(this.focusListener);
	}

	@Override
	public void onStop() {
		super.onStop();
		this.requiredField.setOnFocusChangeListener(null);
		this.optionalField.setOnFocusChangeListener(null);
		this.fyiField.setOnFocusChangeListener(null);
	}

	void initStartFromArguments() {
		// Without the start key the default comes from CalendarUtilities.getTodayDayOffset;
		// normalizeTimes then sets the time of day and the end.
		long date = getArguments().getLong("com.pelrara.sync.traveler.eventEditor.eventEditor.", CalendarUtilities.getTodayDayOffset(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY));
		Calendar startDate = Calendar.getInstance();
		startDate.setTimeInMillis(date);
		this.startCalendar = startDate;
		this.normalizeTimes();
	}

	/**
	 * Builds a blank event with id -1 and an identifier made of the device id, an underscore and
	 * the current millis; both recurrences end at the start, there is no reminder, and the current
	 * user is chair.
	 */
	void initNewEvent() {
		this.editing = false;
		this.fieldValues = new HashMap();
		long now = System.currentTimeMillis();
		this.event = new CalendarEvent(-1, now, Utilities.getDeviceId(LotusApplication.getContext()) + "_" + now);
		this.event.rruleParts = new RecurrenceParts(this.timeZone);
		this.recurrence = new RecurrenceParts(this.timeZone);
		this.initStartFromArguments();

		this.event.startTime = this.startCalendar.getTimeInMillis();
		this.event.endTime = this.endCalendar.getTimeInMillis();
		this.event.rruleParts.until.setTimeInMillis(this.event.startTime);
		this.recurrence.until.setTimeInMillis(this.event.startTime);
		this.alarmEnabled = false;
		this.alarmOffset = 0L;
		this.attendees = new AttendeeLists();
		String chair = MailUtilities.INSTANCE.getFromAddressForCurrentUser();
		this.attendees.setChair(chair);

		SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
		int eventTypeIndex = preferences.getInt("calendar.lastEventTypeUsed", EventType.Meeting.getIndex());
		// The last used type, Meeting if none was stored; indexOf may yield null for an unknown
		// index, which applyEventTypeDefaults later replaces with Meeting.
		this.eventType = EventType.indexOf(eventTypeIndex);
	}

	/**
	 * Copies the form into the given event and returns that same object.
	 */
	public CalendarEvent populateEvent(CalendarEvent pojo) {
		pojo.subject = Utilities.readField(this.subjectField);
		pojo.location = Utilities.readField(this.locationField);
		pojo.description = Utilities.readField(this.descriptionField);
		pojo.categories = Utilities.readField(this.categoryField);
		pojo.startTime = this.startCalendar.getTimeInMillis();
		pojo.allDay = this.allDay;
		// All-day times are shifted by the zone offset and the end is the day after the last day,
		// the reverse of loadExistingEvent: at UTC+2 local midnight of day D is saved as 00:00 UTC
		// of day D, and a last day of D+2 is saved as an end of D+3.
		if (pojo.allDay) {
			pojo.startTime += this.timeZone.getOffset(pojo.startTime);
			Calendar endCal = (Calendar) (this.hasEnd ? this.endCalendar : this.startCalendar).clone();
			endCal.add(Calendar.DATE, 1);
			pojo.endTime = endCal.getTimeInMillis();
			pojo.endTime += this.timeZone.getOffset(pojo.endTime);
		} else {
			// Without an end, the timed event ends at its start.
			pojo.endTime = (this.hasEnd ? this.endCalendar : this.startCalendar).getTimeInMillis();
		}

		pojo.timeZone = TimeZone.getDefault();
		pojo.lastModified = System.currentTimeMillis();

		pojo.transparency = this.transparent ? "TRANSPARENT" : "OPAQUE";
		pojo.isPrivate = this.privateEvent;

		// The event shares this recurrence object, so the changes below also reach
		// pojo.rruleParts.
		pojo.rruleParts = this.recurrence;
		// A new repeating all-day event gets its until moved into a UTC calendar with the same
		// offset shift as the start.
		if (this.allDay && !this.editing && this.recurrence.frequency != 0) {
			long endMillis = this.recurrence.until.getTimeInMillis();
			this.recurrence.until = Calendar.getInstance(CalendarUtilities.TIMEZONE_UTC);
			this.recurrence.until.setTimeInMillis(endMillis + this.timeZone.getOffset(endMillis));
		}
		// Frequency 5 also encodes by-part indices from the start calendar.
		if (5 == this.recurrence.frequency) {
			this.recurrence.encodeYearlyByPartIndices(this.startCalendar);
		}

		// An enabled reminder fires at the saved start, after any all-day shift, plus the offset;
		// a disabled one is all zeros with a null type.
		pojo.alarm = this.alarmEnabled ? new CalendarAlarm(1, pojo.startTime + this.alarmOffset, this.alarmOffset, "AUDIO") : new CalendarAlarm(0, 0, 0, null);

		if (EventType.Meeting == this.eventType) {
			pojo.organizedByUser = true;
			if (pojo.organizer == null) {
				// A meeting without an organizer gets the current user's mail address.
				String from = MailUtilities.INSTANCE.getFromAddressForCurrentUser();
				pojo.setOrganizer(from.isEmpty() ? null : "MAILTO:" + from);
			}

			// Bits 1, 2 and 4 mark blank required, optional and fyi fields, and those roles are
			// emptied before the list is attached.
			int attendeeTypes = 0;
			if (TextUtils.isEmpty(this.requiredField.getText().toString().trim())) {
				attendeeTypes |= 1;
			}
			if (TextUtils.isEmpty(this.optionalField.getText().toString().trim())) {
				attendeeTypes |= 2;
			}
			if (TextUtils.isEmpty(this.fyiField.getText().toString().trim())) {
				attendeeTypes |= 4;
			}
			this.attendees.removeAttendees(attendeeTypes);
			pojo.attendees = this.attendees;
		}
		pojo.setEventType(this.eventType);
		return pojo;
	}

	BaseDialogFragment createProgressDialog() {
		return new SavingProgressDialog();
	}

	/**
	 * Goes through createProgressDialog for the dialog instance and shows it non-cancelable under
	 * the tag "dialog".
	 */
	protected void showProgressDialog() {
		this.progressDialog = this.createProgressDialog();
		this.progressDialog.setCancelable(false);
		this.progressDialog.showDialog(this.getFragmentManager(), "dialog");
	}

	@Override
	protected void setSaveEnabled(boolean enabled) {
		this.dirty = enabled;
	}

	public boolean isSaveEnabled() {
		return this.dirty;
	}
	
	/**
	 * True for a meeting when either the working list or the stored event has anyone in roles 1, 2
	 * or 4, so an edited meeting whose attendees were all removed still asks for scope.
	 */
	private boolean hasAttendees() {
		return EventType.Meeting == this.eventType && (this.attendees.size(7) > 0 || this.event.attendees != null && this.event.attendees.size(7) > 0);
	}

	/**
	 * Keeps the current text of a form field in the field values map.
	 */
	protected class FieldTextWatcher implements TextWatcher {
		protected final String fieldName;

		public FieldTextWatcher(String watchFieldName) {
			this.fieldName = watchFieldName;
		}

		@Override
		public void afterTextChanged(Editable s) {
			String value = s.toString();
			// Empty text is stored as null, matching a field that was never filled.
			EventEditorFragment.getFieldValues(EventEditorFragment.this).put(this.fieldName, TextUtils.isEmpty(value) ? null : value);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	private static Map getFieldValues(EventEditorFragment fragment) {
		return fragment.fieldValues;
	}

	private static boolean resolveGroupsOk(EventEditorFragment fragment, CalendarEvent event1) {
		return fragment.resolveAttendeeGroups(fragment.getActivity(), event1);
	}

	private static void applyRecipientFieldFor(EventEditorFragment fragment, TextView field) {
		fragment.applyRecipientField(field);
	}

	private static boolean hasAttendeesFor(EventEditorFragment fragment) {
		return fragment.hasAttendees();
	}

	private static void resetAttendeeStatusFor(EventEditorFragment fragment, CalendarEvent calendarEvent) {
		fragment.resetAttendeeStatus(calendarEvent);
	}

	private static void refreshSearchItemFor(EventEditorFragment fragment) {
		fragment.updateSearchItem();
	}

	private static void recordChangesFor(EventEditorFragment fragment, CalendarEvent event) {
		fragment.recordChanges(event);
	}

	/**
	 * For meeting editing only - takes the name(s) of invitees in the field and adds them to the attendees list,
	 * removing duplicates from the other fields.
	 */
	private void applyRecipientField(TextView field) {
		// Roles 1, 2 and 4 match the required, optional and fyi fields; any other view gets -16.
		int role = 0;
		if (field == this.requiredField) {
			role = 1;
		} else if (field == this.optionalField) {
			role = 2;
		} else if (field == this.fyiField) {
			role = 4;
		} else {
			role = -16;
		}

		// The role is cleared and rebuilt from the comma-separated text, and the copy of the
		// previous lists is passed to addAttendees.
		AttendeeLists original = (AttendeeLists) this.attendees.clone();
		this.attendees.removeAttendees(role);

		String[] names = field.getText().toString().trim().split(",");
		int removed = this.attendees.addAttendees(role, original, names);

		boolean pruned = false;

		// Bits 2, 0x20 and 0x200 of the returned mask mark pruned entries in the required,
		// optional or fyi list, whose text is then rewritten.
		if ((removed & 2) != 0) {
			this.requiredField.setText(TextUtils.join(", ", this.attendees.getAttendeeNames(1)));
			pruned = true;
		}
		if ((removed & 0x20) != 0) {
			this.optionalField.setText(TextUtils.join(", ", this.attendees.getAttendeeNames(2)));
			pruned = true;
		}
		if ((removed & 0x200) != 0) {
			this.fyiField.setText(TextUtils.join(", ", this.attendees.getAttendeeNames(4)));
			pruned = true;
		}
		// The edited field itself is always rewritten from the parsed list, which normalizes its
		// separators.
		field.setText(TextUtils.join(", ", this.attendees.getAttendeeNames(role)));

		if (pruned) {
			AppLogger.trace("Detected and removed duplicate attendees in meeting editor");
			Toast.makeText(this.getActivity(), this.getString(TravelerResourceIds.duplicateAttendeesRemoved), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Disables the item and dims its icon (alpha 80 of 255) while the subject is empty; does
	 * nothing before the menu and the subject view exist.
	 */
	private void updateSearchItem() {
		if (null == this.searchItem || null == this.subjectField) {
			return;
		}

		boolean disableSearch = TextUtils.isEmpty(this.subjectField.getText().toString());
		this.searchItem.setEnabled(!disableSearch);
		Drawable iconDrawable = this.searchItem.getIcon();
		if (iconDrawable != null) {
			iconDrawable.mutate().setAlpha(disableSearch ? 80 : 255);
		}
	}

	/**
	 * Set after the user confirms external recipients and cleared once saveChanges passes the
	 * check.
	 */
	private boolean externalVerified;

	/**
	 * Runs only when the devPExternalDomain preference equals "1" and this save was not already
	 * confirmed; every attendee address is parsed and filtered to external ones, and if any remain
	 * the host shows the verification screen and true is returned.
	 */
	private boolean verifyExternalRecipients() {
		SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
		if (!externalVerified && prefs.getString("devPExternalDomain", "0").equals("1")) {

			List<String> addresses = attendees.getAttendeeNames(7, 2);
			ArrayList<Recipient> toVerify = new ArrayList<Recipient>();
			for (String address : addresses) {
				Recipient recipient = Recipient.parse(address);
				toVerify.add(recipient);
			}
			ArrayList<Recipient> list = ExternalRecipientVerificationActivity.filterExternalRecipients(getActivity(), toVerify);
			if (list.size() > 0) {
				EditorHost activity = (EditorHost) getActivity();
				activity.showRecipientVerification(ExternalRecipientVerificationActivity.resourceIdMask, list, this);
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears attendee responses only when a start or end change is among the non-metadata changes;
	 * edits to other details keep them.
	 */
	private void resetAttendeeStatus(CalendarEvent event) {
		Set<String> filteredChanges = new HashSet<String>(getChanges(EventEditorFragment.this).getChangedKeys());
		filteredChanges.removeAll(metadataKeys);
		if (!filteredChanges.isEmpty()) {
			boolean timingChanged = filteredChanges.removeAll(timingKeys);
			if (timingChanged) {

				if (event.attendees != null) {
					event.attendees.resetAttendeesStatus();
				}
			}
		}
	}

}
