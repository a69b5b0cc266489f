package com.pelrara.sync.traveler.todo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.StringRes;
import com.pelrara.android.common.integration.CalendarAlarm;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.AttendeeLists;
import com.pelrara.sync.client.OutOfLineAttachment;
import com.pelrara.sync.client.RecurrenceParts;
import com.pelrara.sync.client.ToDo;
import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoPriority;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.AttachmentView;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.ContactLookupAdapter;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ExpandableLayout;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.TravelerStyleIds;
import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.android.common.AutoCompleteTextViewWithThresholdFromServer;
import com.pelrara.sync.traveler.android.common.ChangeTrackingMap;
import com.pelrara.sync.traveler.android.common.ContainerNameDialog;
import com.pelrara.sync.traveler.android.common.DateTimeField;
import com.pelrara.sync.traveler.android.common.DateTimePickerDialog;
import com.pelrara.sync.traveler.android.common.FormFragment;
import com.pelrara.sync.traveler.android.common.RecurrenceEditor;
import com.pelrara.sync.traveler.android.common.ResultCallback;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.UtilitiesNext;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;

import app.resources.BaseDialogFragment;

import androidx.core.view.MenuItemCompat;

import app.attachment.AttachmentHelper;
import app.attachment.AttachmentOpener;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The fragment itself is the listener for form clicks, focus changes, list creation results,
 * recurrence edits, alarm field edits and attachment removal, so every edit path ends in its
 * fields and setSaveEnabled.
 */
public class ToDoEditorFragment
		extends
		FormFragment
		implements
		ResultCallback,
		View.OnClickListener,
		View.OnFocusChangeListener,
		ContainerNameDialog.ResultListener,
		RecurrenceEditor.RecurrenceListener,
		DateTimeField.DateTimeFieldListener,
		AttachmentOpener.AttachmentCallback
{

	/**
	 * Contract the hosting activity must fulfil: onAttach throws IllegalArgumentException
	 * otherwise. requestAttachment casts the activity to this type to start file selection, and
	 * the outcome returns through onResult(int, int, Bundle) because the fragment passes itself as
	 * the callback.
	 */
	public interface ToDoEditorHost
	{

		void requestActivityResult(int resultActivityId, Bundle extras, ResultCallback resultCallback);
	}

	public static class PriorityChooserDialog
			extends BaseDialogFragment
			implements DialogInterface.OnClickListener
	{

		/**
		 * Fragment whose working fields this dialog reads and writes; it is set only through the
		 * constructor.
		 */
		ToDoEditorFragment owner;

		public PriorityChooserDialog(ToDoEditorFragment owner)
		{
			setDismissible(true);
			this.owner = owner;
		}

		@Override
		public boolean isDismissible()
		{
			return super.isDismissible();
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			ToDoEditorFragment.setPriority(owner, ToDoPriority.indexOf(which));
			ToDoEditorFragment.refreshPriorityText(owner);
			owner.setSaveEnabled(true);
			dialog.dismiss();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			return new AlertDialog.Builder(getActivity())
					.setTitle(ResourceIds.priorityLabel)
					.setSingleChoiceItems(LayoutIds.layoutResAlt1, ToDoEditorFragment.getPriority(owner).index(), this)
					.create();
		}

	}

	/**
	 * Multi-choice dialog over the user's to-do lists. Taps on checkboxes only change the checked
	 * array. Nothing reaches the owner until OK is pressed.
	 */
	public static class ListChooserDialog
			extends BaseDialogFragment
			implements DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener
	{

		/**
		 * Parallel arrays built in onCreateDialog: position i of lists, names and checked all
		 * describe the same list.
		 */
		protected List lists;
		protected CharSequence[] names;
		protected boolean[] checked;
		ToDoEditorFragment owner;

		@Override
		public boolean isDismissible()
		{
			return super.isDismissible();
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			switch ( which )
			{
				case Dialog.BUTTON_POSITIVE:
					// OK replaces the owner's selection with a new list holding each checked list
					// in dialog order, so unchecking a list removes it from the selection.
					ToDoEditorFragment.setLists(owner, new ArrayList());
					for ( int i = 0; i < checked.length; i++ )
					{
						if ( checked[i] )
						{
							ToDoEditorFragment.getLists(owner).add((ToDoList) lists.get(i));
						}
					}
					owner.refreshLists();
					owner.setSaveEnabled(true);
					break;
				// Cancel drops the checkbox state and leaves the owner unchanged.
				case Dialog.BUTTON_NEGATIVE:
					break;
			}
		}

		@Override
		public void onClick(DialogInterface dialog, int which, boolean isChecked)
		{
			// which is the row position, the same index used by lists.get(which) when OK is
			// pressed.
			checked[which] = isChecked;
		}

		public ListChooserDialog(ToDoEditorFragment owner)
		{
			setDismissible(true);
			this.owner = owner;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// Lists are fetched fresh each time the dialog is built, so a list created since the
			// last opening appears.
			lists = owner.toDoStore.retrieveUserLists();
			names = new CharSequence[lists.size()];
			checked = new boolean[lists.size()];
			// Starting at -1 with a pre-increment puts the first list at index 0, and checked[i]
			// then reuses that same index.
			int i = -1;
			for ( Object element : lists )
			{
				names[++i] = ((ToDoList) element).getName(getActivity());
				checked[i] = ToDoEditorFragment.getLists(owner).contains(element);
			}
			return new AlertDialog.Builder(getActivity())
					.setTitle(ResourceIds.listsLabel)
					.setMultiChoiceItems(names, checked, this)
					.setPositiveButton(StringRes.ok, this)
					.setNegativeButton(StringRes.cancel, this)
					.create();
		}

	}

	/**
	 * Scope and message dialog shown before an existing to-do is saved when it repeats or
	 * notifications are available. On Save it stores the optional notification message, maps the
	 * radio choice to a save scope and starts SaveExistingToDoThread with it.
	 */
	public static class RecurrenceChoiceDialog
			extends BaseDialogFragment
			implements DialogInterface.OnClickListener, CompoundButton.OnCheckedChangeListener
	{

		protected View view;
		protected TextView warningText;
		/**
		 * Computed once in onCreateDialog and reused by onStart and onClick, so the visible scope
		 * group and the scope mapping agree.
		 */
		private boolean hasRecurrence;
		/**
		 * Set by onStart when pending exception rows are found; it is shown only while the
		 * all-instances button is checked.
		 */
		private String conflictWarning;
		ToDoEditorFragment owner;

		public RecurrenceChoiceDialog(ToDoEditorFragment owner)
		{
			setDismissible(true);
			this.owner = owner;
		}

		@Override
		public boolean isDismissible()
		{
			return super.isDismissible();
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Only the all-instances button carries this listener (registered in onStart), so
			// checking it shows any conflict warning and unchecking hides it.
			if ( isChecked && !TextUtils.isEmpty(conflictWarning) )
			{
				warningText.setText(conflictWarning);
				warningText.setVisibility(View.VISIBLE);
			}
			else
			{
				warningText.setVisibility(View.GONE);
			}
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			switch ( which )
			{
				case Dialog.BUTTON_POSITIVE:
					// The message is stored before the thread starts, so notifyAttendeesOfChange
					// can read it through getAssigneeChangeMessage.
					ToDoEditorFragment.setAssigneeChangeMessage(owner,
							Utilities.readField((EditText) view.findViewById(ViewIds.notifyMessage)));
					// Without recurrence the scope stays SYNC_SCOPE_ALL. With recurrence, the
					// this-instance button gives SYNC_SCOPE_SINGLE, and any other state, including
					// the all button, gives SYNC_SCOPE_FUTURE.
					int scope = SYNC_SCOPE_ALL;
					if ( hasRecurrence )
					{
						scope = ((RadioButton) view.findViewById(ViewIds.scopeThisInstance)).isChecked() ? SYNC_SCOPE_SINGLE
								: SYNC_SCOPE_FUTURE;
					}
					// The inner thread class needs owner.new. Progress is shown before start so
					// that the thread's dismissSaveProgress has a dialog to close. readFieldsInto
					// is left to the thread's run.
					Thread saveThread = owner.new SaveExistingToDoThread(scope);
					owner.showSaveProgress();
					saveThread.start();
					break;
				// Cancel writes nothing and leaves the working copy as it is.
				case Dialog.BUTTON_NEGATIVE:
					return;
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			view = getActivity().getLayoutInflater().inflate(ResourceIdsA.saveScopeDialog, null);
			// A frequency of 0 counts as no recurrence, the same test the fragment's hasRecurrence
			// uses.
			hasRecurrence = ToDoEditorFragment.getRecurrenceParts(owner) != null
					&& ToDoEditorFragment.getRecurrenceParts(owner).frequency != 0;
			Utilities.showViews(hasRecurrence, view.findViewById(ViewIds.scopeGroup));
			// isNotificationAvailable returns false in this class, so the notify section shows
			// only where a subclass overrides it.
			Utilities.showViews(owner.isNotificationAvailable(), view.findViewById(ViewIds.notifySection));

			EditText messageEditor = ((EditText) view.findViewById(ViewIds.notifyMessage));
			LoggableApplication.Companion.getBidiHandler().applyTextDirection(messageEditor, true);

			return new AlertDialog.Builder(getActivity())
					.setTitle(ResourceIds.saveChangesTitle)
					.setView(view)
					.setPositiveButton(getString(StringRes.save),
							this)
					.setNegativeButton(getString(ResourceIds.cancel),
							this)
					.create();
		}

		/**
		 * Runs on every start of the dialog rather than once, so the prompt, warning and button
		 * states reflect the editor at that moment.
		 */
		@Override
		public void onStart()
		{
			super.onStart();
			Long newValue = null;
			conflictWarning = null;
			// The name is read straight from the editor, so unsaved typing appears in the prompt;
			// an empty name falls back to the untitled string.
			String todoName = Utilities.readField(owner.nameEditor);
			if ( TextUtils.isEmpty(todoName) )
			{
				todoName = getString(ResourceIds.untitled);
			}
			// the prompt names the current to-do name from the editor
			((TextView) view.findViewById(ViewIds.saveMessage)).setText(
					getString(ResourceIds.saveScopePrompt, LoggableApplication.Companion.getBidiHandler().wrap(todoName)));

			if ( hasRecurrence )
			{
				warningText = (TextView) view.findViewById(ViewIds.scopeWarning);
				RadioButton allButton = ((RadioButton) view.findViewById(ViewIds.scopeAll));
				allButton.setOnCheckedChangeListener(this);

				// When a start-day move on this existing repeating to-do is pending (set by
				// applyStartDate), only this instance may be saved. The all button is disabled,
				// this-instance is forced, the scope group is hidden and the pending-change text
				// is shown.
				if ( ToDoEditorFragment.isRecurrenceChangePending(owner) )
				{
					warningText.setText(ResourceIds.seriesChangePending);
					warningText.setVisibility(View.VISIBLE);
					allButton.setEnabled(false);
					((RadioButton) view.findViewById(ViewIds.scopeThisInstance)).setChecked(true);
					Utilities.showViews(false, view.findViewById(ViewIds.scopeGroup));
					return;
				}
				// Otherwise the views are reset, because an earlier pass of onStart may have
				// changed them.
				Utilities.showViews(true, view.findViewById(ViewIds.scopeGroup));
				warningText.setVisibility(View.GONE);
				allButton.setEnabled(true);

				// newValue stays null when there is no due date, so a cleared due date is recorded
				// as null under DUE.
				if ( ToDoEditorFragment.getDueDate(owner) != null )
				{
					newValue = ToDoEditorFragment.getDueDate(owner).getTimeInMillis();
				}
				CalendarAlarm alarm;
				// Built the same way readFieldsInto builds it: trigger is due time plus offset.
				// For example, due 86,400,000 with offset 3,600,000 gives a trigger of 90,000,000.
				if ( ToDoEditorFragment.isAlarmEnabled(owner) )
				{
					alarm = new CalendarAlarm(1, ToDoEditorFragment.getDueDate(owner).getTimeInMillis()
							+ ToDoEditorFragment.getAlarmOffset(owner), ToDoEditorFragment.getAlarmOffset(owner), "AUDIO");
				}
				else
				{
					alarm = new CalendarAlarm(0, 0L, 0L, null);
				}

				// put the dates in; one of them might have changed
				ToDoEditorFragment.getChangeTracker(owner).putIfChanged("DUE", newValue);
				ToDoEditorFragment.getChangeTracker(owner).putIfChanged("ALARM", alarm);
				Set changedKeys = ToDoEditorFragment.getChangeTracker(owner).getChangedKeys();
				// check for pending exceptions
				ToDo todo = owner.toDo;
				if ( todo != null )
				{
					RecurrenceParts rruleParts = todo.rruleParts;
					// The query runs only when ALARM changed but DUE did not, the new alarm has a
					// title, and the to-do has no rule parts or its rule has exceptions. It asks
					// the dates table for at most one row with this sync id and a null due date.
					// Any hit sets the warning shown when the all button is checked, and the
					// cursor is closed either way.
					if ( (rruleParts == null || rruleParts.hasExceptions) && changedKeys.contains("ALARM")
							&& alarm.hasTitle() && !changedKeys.contains("DUE") )
					{
						// the alarm is set or changed while the due date stays the same
						Cursor cursor = owner.toDoStore.customQuery(
								"dates",
								null,
								String.format("%s = %d and %s isnull", "syncid", owner.toDo.getSyncId(), "duedate"),
								null, null, null, null, "1");
						if ( cursor.getCount() > 0 )
						{
							conflictWarning = getString(ResourceIds.pendingExceptionsWarning);
						}
						cursor.close();
					}
				}
			}
		}
	}

	/**
	 * Yes/no confirmation before clearing a date that recurrence or an alarm depends on.
	 * clearStart picks which date is cleared, and messageResId is the question shown.
	 */
	public static class ConfirmChangeDialog
			extends BaseDialogFragment
			implements DialogInterface.OnClickListener
	{

		/**
		 * true clears the start date and false clears the due date together with its alarm.
		 */
		protected boolean clearStart;
		protected int messageResId;
		ToDoEditorFragment owner;

		public ConfirmChangeDialog(boolean start, int messageResId, ToDoEditorFragment owner)
		{
			this.clearStart = start;
			this.messageResId = messageResId;
			setDismissible(true);
			this.owner = owner;
		}

		@Override
		public boolean isDismissible()
		{
			return super.isDismissible();
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			switch ( which )
			{
				case Dialog.BUTTON_POSITIVE:
					if ( clearStart )
					{
						ToDoEditorFragment.setStartDate(owner, null);
					}
					else
					{
						// The alarm is switched off with the due date because its trigger is
						// computed from the due date in readFieldsInto.
						ToDoEditorFragment.setDueDate(owner, null);
						ToDoEditorFragment.setAlarmEnabled(owner, false);
						owner.updateAlarmView();
					}
					// On either date the recurrence is replaced with fresh empty parts and pushed
					// into the editor against the current, possibly null, start date; then the
					// labels refresh and save is enabled.
					ToDoEditorFragment.setRecurrenceParts(owner, ToDoEditorFragment.createRecurrenceParts(owner));
					owner.recurrenceHelper.setRecurrence(ToDoEditorFragment.getRecurrenceParts(owner),
							ToDoEditorFragment.getStartDate(owner), true);
					owner.refreshStartDueDates();
					owner.setSaveEnabled(true);
					break;
				case Dialog.BUTTON_NEGATIVE:
					return;
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			return new AlertDialog.Builder(getActivity())
					.setMessage(messageResId)
					.setPositiveButton(StringRes.yes, this)
					.setNegativeButton(StringRes.no, this)
					.create();
		}

	}

	/**
	 * Indeterminate spinner shown while a save thread runs; dismissSaveProgress closes it through
	 * the fragment's saveDialog reference.
	 */
	public static class SaveProgressDialog
			extends BaseDialogFragment
	{

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setMessage(getString(ResourceIds.saving));
			dialog.setIndeterminate(true);
			return dialog;
		}

	}

	protected class SaveNewToDoThread
			extends Thread
	{

		public SaveNewToDoThread()
		{
			this("SaveNewTodo");
		}

		public SaveNewToDoThread(String threadName)
		{
			super(threadName);
		}

		/**
		 * In both threads this runs only after the store write succeeded, and it hands the to-do's
		 * sync id and store to AttachmentHelper's download queue.
		 */
		protected void persistAttachments()
		{
			AttachmentHelper.instance.queueAttachmentsForDownload(
					toDo.getSyncId(), toDoStore);
		}

		@Override
		public void run()
		{
			boolean dismissed = false;
			try
			{
				if ( toDo == null )
				{
					return;
				}
				// A failed add shows a long toast and returns without a result, so the editor
				// stays open with the user's input.
				if ( !toDoStore.addToDo(toDo) )
				{
					CalendarUtilities.ToastRunnable.showToast(getActivity(), getString(ResourceIds.saveFailed), Toast.LENGTH_LONG);
					return;
				}
				persistAttachments();

				EnumSet<SyncItemType> saveKinds = EnumSet.of(SyncItemType.TODOS);

				// notify the assignees when notifications are available
				if ( isNotificationAvailable() && toDoStore
						.notifyAttendees(toDo, true, null, null,
								new Pair<>(2, toDo.assignees)) )
				{
					// a notification mail was sent too
					saveKinds.add(SyncItemType.EMAIL);
				}

				// report new to_do creation
				String verb = getString(ResourceIds.toDoCreated,
						new Object[] { LoggableApplication.Companion.getBidiHandler().wrap(toDo.getName(getActivity())) });
				AppLogger.trace(verb);
				AppLogger.info(getString(ResourceIds.toDoCreatedLog));

				// Sync is requested only after the store holds the new to-do.
				Controller.Companion.requestSync(2, saveKinds);
				CalendarUtilities.ToastRunnable.showToast(getActivity(), verb, Toast.LENGTH_LONG);

				// The saved start date goes back to the host in the extras; a to-do without a
				// start date returns an empty bundle.
				Bundle extras = new Bundle();
				Long startDate = toDo.startDate;
				if ( startDate != null )
				{
					extras.putLong("com.pelrara.sync.traveler.todoEditor.startDate", startDate);
				}
				// Progress closes before the result is reported, and the flag then stops the
				// finally block from closing it again.
				dismissSaveProgress();
				dismissed = true;
				((TravelerActivity) getActivity()).onFragmentResult(ToDoEditorFragment.this, Activity.RESULT_OK, extras);
			}
			finally
			{
				if ( !dismissed )
				{
					dismissSaveProgress();
				}
			}
		}

	}

	/**
	 * Update path for an existing to-do. saveMode selects the store call: SYNC_SCOPE_ALL replaces
	 * the whole to-do, while SINGLE and FUTURE go through updateRecurringToDo with the change
	 * tracker. Attendee notification follows only a successful write.
	 */
	protected class SaveExistingToDoThread
			extends SaveNewToDoThread
	{

		/**
		 * Defaults to 0, which is SYNC_SCOPE_ALL, for the no-argument constructor used by
		 * saveChanges.
		 */
		private int saveMode;

		public SaveExistingToDoThread()
		{
			super("SaveExistingTodo");
		}

		public SaveExistingToDoThread(int mode)
		{
			this();
			// Only 1 (SYNC_SCOPE_SINGLE) and 2 (SYNC_SCOPE_FUTURE) are accepted; any other value,
			// for example 7 or -1, leaves saveMode at SYNC_SCOPE_ALL.
			if ( mode > SYNC_SCOPE_ALL && SYNC_SCOPE_FUTURE >= mode )
			{
				saveMode = mode;
			}
		}

		/**
		 * Builds the added, removed and updated attendee groups from the change tracker and passes
		 * them to the store. The returned flag tells the caller whether to sync EMAIL too.
		 */
		private boolean notifyAttendeesOfChange(boolean setException)
		{
			if ( isNotificationAvailable()
					&& getChangeTracker(ToDoEditorFragment.this) != null )
			{
				// The changed keys are copied into a new set, so the removals below leave the
				// tracker and the static key sets untouched.
				Set keySet = new HashSet(getChangeTracker(ToDoEditorFragment.this).getChangedKeys());
				keySet.removeAll(getAlarmScopeKeys());
				// If only ALARM and/or SCOPE changed, nothing remains after the removal and no
				// notification is sent.
				if ( keySet.isEmpty() )
				{
					// only alarm or privacy changed, nothing to announce
					return false;
				}
				// removeAll returns true when START or END was present. Example: changed {SUBJ,
				// START, ALARM} leaves {SUBJ, START} after the alarm keys, so dateRangeChanged is
				// true and {SUBJ} remains, giving noOtherChange false.
				boolean dateRangeChanged = keySet.removeAll(getDateRangeKeys());
				boolean noOtherChange = keySet.isEmpty();
				// The three attendee groups are read from the tracker under their attLists keys,
				// and the added ones are merged into existing before existing becomes the update
				// group.
				AttendeeLists added = (AttendeeLists) getChangeTracker(ToDoEditorFragment.this).get("attLists.added");
				AttendeeLists removed = (AttendeeLists) getChangeTracker(ToDoEditorFragment.this).get("attLists.removed");
				AttendeeLists existing = (AttendeeLists) getChangeTracker(ToDoEditorFragment.this).get("attLists.existing");
				existing.addAttendees(added);
				// A group whose size(15) is zero or less is passed as null, so notifyAttendees
				// gets no entry for it.
				Pair additions = added.size(15) <= 0
						? null : new Pair<>(Integer.valueOf(2), added);
				Pair deletions = removed.size(15) <= 0
						? null : new Pair<>(Integer.valueOf(5), removed);
				// The update group is sent when a date range key changed or any other key remains,
				// using code 3 for a date range change and 4 otherwise. Only START changed gives
				// code 3; only SUBJ changed gives code 4.
				Pair updates = dateRangeChanged || !noOtherChange
						? new Pair<>(Integer.valueOf(dateRangeChanged ? 3 : 4), existing)
						: null;
				return toDoStore.notifyAttendees(
						toDo,
						setException,
						getAssigneeChangeMessage(ToDoEditorFragment.this),
						getChangeTracker(ToDoEditorFragment.this),
						deletions,
						additions,
						updates);
			}
			return false;
		}

		@Override
		public void run()
		{
			readFieldsInto(toDo);
			recordChanges(ToDoEditorFragment.this, toDo);
			String verb = null;
			boolean setException;
			// verb stays null when the chosen store call returns false, which the check below
			// treats as a failed save.
			switch ( saveMode )
			{
				case SYNC_SCOPE_ALL:
					if ( toDoStore.replaceToDo(toDo) )
					{
						verb = getString(ResourceIds.toDoUpdated,
								new Object[] { LoggableApplication.Companion.getBidiHandler().wrap(toDo.getName(getActivity())) });
					}
					// setException is true for the ALL and FUTURE scopes and false for SINGLE, and
					// it is passed through to notifyAttendees.
					setException = true;
					break;
				case SYNC_SCOPE_SINGLE:
					if ( toDoStore.updateRecurringToDo(toDo, true,
							getChangeTracker(ToDoEditorFragment.this)) )
					{
						verb = getString(ResourceIds.toDoInstanceUpdated,
								new Object[] { LoggableApplication.Companion.getBidiHandler().wrap(toDo.getName(getActivity())) });
					}
					setException = false;
					break;
				case SYNC_SCOPE_FUTURE:
					if ( toDoStore.updateRecurringToDo(toDo, false,
							getChangeTracker(ToDoEditorFragment.this)) )
					{
						verb = getString(ResourceIds.toDoUpdated,
								new Object[] { LoggableApplication.Companion.getBidiHandler().wrap(toDo.getName(getActivity())) });
					}
					setException = true;
					break;
				// saveMode can only be 0, 1 or 2, so this branch only closes progress and returns.
				default:
					dismissSaveProgress();
					return;
			}
			// On failure the editor stays open: progress closes, the failure is logged and
			// toasted, and no sync is requested.
			if ( verb == null )
			{
				dismissSaveProgress();
				AppLogger.trace("Saving edited todo failed. Not exiting todo editor");
				CalendarUtilities.ToastRunnable.showToast(getActivity(), getString(ResourceIds.saveFailed), Toast.LENGTH_LONG);
				return;
			}
			// Attachments are queued only after the store accepted the update.
			persistAttachments();

			EnumSet<SyncItemType> saveKinds = EnumSet.of(SyncItemType.TODOS);
			// a notification mail was sent too
			if ( notifyAttendeesOfChange(setException) )
			{
				saveKinds.add(SyncItemType.EMAIL);
			}
			AppLogger.info(getString(ResourceIds.toDoUpdatedLog));
			AppLogger.trace(verb);
			Controller.Companion.requestSync(2, saveKinds);
			CalendarUtilities.ToastRunnable.showToast(getActivity(), verb, Toast.LENGTH_LONG);

			Bundle extras = new Bundle();
			Long startDate = toDo.startDate;
			if ( startDate != null )
			{
				extras.putLong("com.pelrara.sync.traveler.todoEditor.startDate", startDate);
			}
			((TravelerActivity) getActivity()).onFragmentResult(ToDoEditorFragment.this, Activity.RESULT_OK, extras);
			// On this path the result reaches the host before progress is dismissed, the reverse
			// of the new-to-do order.
			dismissSaveProgress();
		}

	}

	/**
	 * Receives date picks for the start or due field, with isStartPicker choosing the branch.
	 * Picked dates are stored as UTC Calendars with their time units zeroed to the day, then both
	 * labels are refreshed and save is enabled.
	 */
	protected class DatePickerListener
			implements DateTimePickerDialog.DateTimePickerListener
	{

		protected boolean isStartPicker;

		public DatePickerListener(boolean isStartPicker)
		{
			this.isStartPicker = isStartPicker;
		}


		@Override
		public void onDateSelected(DatePicker view, int year, int month, int day)
		{
			if ( isStartPicker )
			{
				// oldDate is the start before this pick. For an existing to-do it comes from the
				// stored to-do, so repeated picks are measured from the saved value. For a new one
				// it is a clone taken before the in-place set calls below change the same
				// Calendar.
				Calendar oldDate = null;
				if ( ToDoEditorFragment.isEditing(ToDoEditorFragment.this) )
				{
					// an existing to-do compares against its stored start date
					if ( toDo.startDate != null )
					{
						oldDate = Calendar.getInstance(CalendarUtilities.TIMEZONE_UTC);
						oldDate.setTimeInMillis((long) toDo.startDate);
					}
				}
				else if ( ToDoEditorFragment.getStartDate(ToDoEditorFragment.this) != null )
				{
					oldDate = (Calendar) ToDoEditorFragment.getStartDate(ToDoEditorFragment.this).clone();
				}
				// A missing start date is created as now in UTC and then overwritten field by
				// field.
				if ( ToDoEditorFragment.getStartDate(ToDoEditorFragment.this) == null )
				{
					ToDoEditorFragment.setStartDate(ToDoEditorFragment.this, Calendar.getInstance(CalendarUtilities.TIMEZONE_UTC));
				}
				ToDoEditorFragment.getStartDate(ToDoEditorFragment.this).set(Calendar.YEAR, year);
				ToDoEditorFragment.getStartDate(ToDoEditorFragment.this).set(Calendar.MONTH, month);
				ToDoEditorFragment.getStartDate(ToDoEditorFragment.this).set(Calendar.DAY_OF_MONTH, day);
				CalendarUtilities.zeroUnits(ToDoEditorFragment.getStartDate(ToDoEditorFragment.this),
						CalendarUtilities.UNITS_UPTO_CURRENTDAY);
				// applyStartDate may shift the series end, reset the recurrence, or mark a change
				// pending, depending on whether the day moved.
				ToDoEditorFragment.applyStartDateChange(ToDoEditorFragment.this, oldDate);
				// When the new start falls after the due date, the due date is pulled up to the
				// start, a warning toast shows, and the due picker opens through performClick.
				// Example: due on day 10, start picked for day 12, so due becomes day 12.
				if ( ToDoEditorFragment.getDueDate(ToDoEditorFragment.this) != null
						&& ToDoEditorFragment.getDueDate(ToDoEditorFragment.this).getTimeInMillis() < ToDoEditorFragment.getStartDate(ToDoEditorFragment.this).getTimeInMillis() )
				{
					// The returned Toast is kept in the fragment and passed into the next
					// showToast call.
					ToDoEditorFragment.setToast(ToDoEditorFragment.this, CommonUtil.showToast(
							ToDoEditorFragment.getToast(ToDoEditorFragment.this),
							ToDoEditorFragment.this.getActivity(),
							ToDoEditorFragment.this.getString(ResourceIds.dueBeforeStart),
							Toast.LENGTH_LONG));
					ToDoEditorFragment.getDueDate(ToDoEditorFragment.this).setTimeInMillis(ToDoEditorFragment.getStartDate(ToDoEditorFragment.this)
							.getTimeInMillis());
					dueDateText.performClick();
				}
			}
			else
			{
				// A missing due date is created as now in UTC, then set to the picked day.
				if ( ToDoEditorFragment.getDueDate(ToDoEditorFragment.this) == null )
				{
					ToDoEditorFragment.setDueDate(ToDoEditorFragment.this, Calendar.getInstance(CalendarUtilities.TIMEZONE_UTC));
				}
				ToDoEditorFragment.getDueDate(ToDoEditorFragment.this).set(Calendar.YEAR, year);
				ToDoEditorFragment.getDueDate(ToDoEditorFragment.this).set(Calendar.MONTH, month);
				ToDoEditorFragment.getDueDate(ToDoEditorFragment.this).set(Calendar.DAY_OF_MONTH, day);
				CalendarUtilities.zeroUnits(ToDoEditorFragment.getDueDate(ToDoEditorFragment.this),
						CalendarUtilities.UNITS_UPTO_CURRENTDAY);

				// the alarm view follows the new due date with the existing offset
				updateAlarmView();
				// The toast appears only when an alarm is on, because only then does the alarm
				// move along with the due date.
				if ( ToDoEditorFragment.isAlarmEnabled(ToDoEditorFragment.this) )
				{
					ToDoEditorFragment.setToast(ToDoEditorFragment.this, CommonUtil.showToast(
							ToDoEditorFragment.getToast(ToDoEditorFragment.this),
							ToDoEditorFragment.this.getActivity(),
							ToDoEditorFragment.this.getString(ResourceIds.alarmFollowsDueDate),
							Toast.LENGTH_LONG));
				}
			}
			ToDoEditorFragment.this.setSaveEnabled(true);
			ToDoEditorFragment.this.refreshStartDueDates();
		}

		@Override
		public void onDateTimeSelected(DatePicker datePicker, TimePicker timePicker, int year, int month, int day, int hour, int minute)
		{
			// only dates are picked here
		}

		/**
		 * The due picker is opened with the start time as its minimum, so this message answers a
		 * day before the start. afterRangeMessage returns null because the maximum passed is
		 * Long.MAX_VALUE.
		 */
		@Override
		public CharSequence beforeRangeMessage(long min, long at)
		{
			return ToDoEditorFragment.this.getString(ResourceIds.dueBeforeStart);
		}

		@Override
		public CharSequence afterRangeMessage(long max, long at)
		{
			return null;
		}

	}

	/**
	 * Mirrors each edit of the name, description or assignee editor into the matching working
	 * field. The editor is matched by identity, and any other editor is ignored. setTextOrEmpty in
	 * the refresh methods also fires it, writing the same text back.
	 */
	protected class FieldTextWatcher
			implements TextWatcher
	{

		protected final EditText editor;

		public FieldTextWatcher(EditText editor)
		{
			this.editor = editor;
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			String newValue = s.toString();

			if ( editor == nameEditor )
			{
				ToDoEditorFragment.setName(ToDoEditorFragment.this, newValue);
			}
			else if ( editor == descriptionEditor )
			{
				ToDoEditorFragment.setDescription(ToDoEditorFragment.this, newValue);
			}
			else if ( editor == assigneeEditor )
			{
				ToDoEditorFragment.setAssignment(ToDoEditorFragment.this, newValue);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) { }

	}

	/**
	 * Save scopes chosen in RecurrenceChoiceDialog and interpreted by SaveExistingToDoThread.run.
	 */
	private static final int SYNC_SCOPE_ALL = 0;
	private static final int SYNC_SCOPE_SINGLE = 1;
	private static final int SYNC_SCOPE_FUTURE = 2;

	/**
	 * Request code passed to the host in requestAttachment and matched in onResult before a
	 * returned file URI is used.
	 */
	private static final int REQUEST_SELECT_FILE = 3103;
	/**
	 * Menu item id added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	private static final int ADD_ATTACHMENT_ACTION = 426;

	/**
	 * Filled once when the class loads and shared by all instances; notifyAttendeesOfChange only
	 * subtracts them from a copy of the changed keys.
	 */
	private static Set alarmScopeKeys;
	private static Set dateRangeKeys;
	static {
		initKeySets();
	}

	/**
	 * Every recurrence created by the editor uses UTC, matching the UTC Calendars kept for the
	 * dates.
	 */
	private RecurrenceParts newRecurrenceParts()
	{
		return new RecurrenceParts(CalendarUtilities.TIMEZONE_UTC);
	}

	private void resetFields()
	{
		toDo = new ToDo(getActivity());
		isExisting = false;

		assignment = null;
		description = null;
		name = null;
		completeDate = null;
		dueDate = null;
		startDate = null;
		priority = ToDo.DEFAULT_PRIORITY;
		lists = new ArrayList();
		recurrenceParts = newRecurrenceParts();
		recurrenceChangePending = false;
		alarmEnabled = false;
		isPrivate = false;
		attachments = new ArrayList();
		assigneeChangeMessage = null;
	}

	/**
	 * Applies the preset values passed in the arguments.
	 */
	private void loadFromBundle(Bundle arguments)
	{
		// Each key is optional, and absent keys keep the defaults set by resetFields, which
		// loadArguments always runs first. Dates are rebuilt as UTC Calendars and zeroed to the
		// day.
		if ( arguments.containsKey("com.pelrara.sync.traveler.todo.editor.name") )
		{
			name = arguments.getString("com.pelrara.sync.traveler.todo.editor.name");
		}
		if ( arguments.containsKey("com.pelrara.sync.traveler.todo.editor.startDate") )
		{
			startDate = Calendar.getInstance(CalendarUtilities.TIMEZONE_UTC);
			startDate.setTimeInMillis(arguments.getLong("com.pelrara.sync.traveler.todo.editor.startDate"));
			CalendarUtilities.zeroUnits(startDate, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
		}
		if ( arguments.containsKey("com.pelrara.sync.traveler.todo.editor.dueDate") )
		{
			dueDate = Calendar.getInstance(CalendarUtilities.TIMEZONE_UTC);
			dueDate.setTimeInMillis(arguments.getLong("com.pelrara.sync.traveler.todo.editor.dueDate"));
			CalendarUtilities.zeroUnits(dueDate, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
		}
		if ( arguments.containsKey("com.pelrara.sync.traveler.todo.editor.priority") )
		{
			priority = (ToDoPriority) arguments.getParcelable("com.pelrara.sync.traveler.todo.editor.priority");
		}
		if ( arguments.containsKey("com.pelrara.sync.traveler.todo.editor.list") )
		{
			// A preset list is appended to the empty list from resetFields.
			lists.add((ToDoList) arguments.getParcelable("com.pelrara.sync.traveler.todo.editor.list"));
		}
		if ( arguments.containsKey("com.pelrara.sync.traveler.todo.editor.description") )
		{
			description = arguments.getString("com.pelrara.sync.traveler.todo.editor.description");
		}
		if ( arguments.containsKey("com.pelrara.sync.traveler.todo.editor.assignment") )
		{
			assignment = arguments.getString("com.pelrara.sync.traveler.todo.editor.assignment");
		}
		if ( arguments.containsKey("com.pelrara.sync.traveler.todo.editor.recurrence") )
		{
			recurrenceParts = (RecurrenceParts) arguments.getParcelable("com.pelrara.sync.traveler.todo.editor.recurrence");
		}
		// The presence of the offset key alone turns the alarm on.
		if ( arguments.containsKey("com.pelrara.sync.traveler.todo.editor.alarmOffset") )
		{
			alarmEnabled = true;
			alarmOffset = arguments.getLong("com.pelrara.sync.traveler.todo.editor.alarmOffset");
		}
		if ( arguments.containsKey("com.pelrara.sync.traveler.todo.editor.private") )
		{
			isPrivate = arguments.getBoolean("com.pelrara.sync.traveler.todo.editor.private");
		}
	}

	/**
	 * Initialize the state of this screen based on the info from the passed ToDo object.
	 */
	private void loadFromToDo(ToDo todo)
	{
		isExisting = true;
		changeTracker = new ChangeTrackingMap();
		// The snapshot keys here must match the ones fillChangeLog writes, or a field would always
		// or never count as changed. An empty description is snapshotted as null, and null lists
		// as an empty list.
		changeTracker.setUnchanged("SUBJ", todo.name);
		changeTracker.setUnchanged("DESC", TextUtils.isEmpty(todo.description)
				? null : todo.description);
		changeTracker.setUnchanged("COMPLETED", todo.completeDate);
		changeTracker.setUnchanged("START", todo.startDate);
		changeTracker.setUnchanged("DUE", todo.dueDate);
		changeTracker.setUnchanged("ALARM", todo.alarm);
		changeTracker.setUnchanged("SCOPE", todo.isPrivate);
		changeTracker.setUnchanged("PRIORITY", todo.priority);
		changeTracker.setUnchanged("CAT", (todo.lists == null) ? new ArrayList() : todo.lists);

		name = todo.name;
		description = todo.description;
		// Assignees are shown as one comma-separated string built from getAttendeeNames(7), or as
		// null when there are none.
		assignment = todo.assignees == null ? null : TextUtils.join(", ", todo.assignees.getAttendeeNames(7));
		completeDate = todo.completeDate;
		if ( todo.startDate != null )
		{
			startDate = Calendar.getInstance(CalendarUtilities.TIMEZONE_UTC);
			startDate.setTimeInMillis(todo.startDate);
		}
		if ( todo.dueDate != null )
		{
			dueDate = Calendar.getInstance(CalendarUtilities.TIMEZONE_UTC);
			dueDate.setTimeInMillis(todo.dueDate);
		}
		priority = todo.priority == null ? ToDo.DEFAULT_PRIORITY : todo.priority;
		lists = todo.lists == null ? new ArrayList() : new ArrayList(todo.lists);
		recurrenceParts = todo.rruleParts == null ? newRecurrenceParts()
				: (RecurrenceParts) todo.rruleParts.clone();
		recurrenceChangePending = false;
		// The alarm counts as enabled when the stored alarm has a title, and its endTime is then
		// taken as the offset.
		alarmEnabled = todo.alarm.hasTitle();
		if ( alarmEnabled )
		{
			alarmOffset = todo.alarm.endTime;
		}
		// Only assigned to-dos get an assignee baseline and an attendee working copy. An assigned
		// to-do with null assignees gets a new AttendeeLists chaired by the current user.
		if ( todo.isAssigned() )
		{
			changeTracker.setUnchanged("todoEditor.changeType_assignees", todo.assignees);
			if ( todo.assignees == null )
			{
				attendees = new AttendeeLists();
				attendees.setChair(Settings.INSTANCE.getUserID());
			}
			else
			{
				attendees = (AttendeeLists) todo.assignees.clone();
			}
		}
		isPrivate = todo.isPrivate;
		attachments = todo.attachments == null ? new ArrayList() : todo.attachments;
		assigneeChangeMessage = null;
	}

	/**
	 * Retrieves the existing to-do named by the arguments.
	 */
	private ToDo loadToDoFromBundle(Bundle arguments)
	{

		// With a start date key the to-do is retrieved for that start time; otherwise it is
		// retrieved by sync id alone.
		long existingSyncID = arguments.getLong("com.pelrara.sync.traveler.todo.syncId");
		ToDo retrievedToDo;
		if ( arguments.containsKey("com.pelrara.sync.traveler.todo.startDate") )
		{
			retrievedToDo = ToDo.retrieveToDo(getActivity(), existingSyncID,
					Long.valueOf(arguments.getLong("com.pelrara.sync.traveler.todo.startDate")));
		}
		else
		{
			retrievedToDo = ToDo.retrieveToDo(getActivity(), existingSyncID);
		}

		// A missing to-do is logged and returned as null, which loadArguments turns into false so
		// the host is sent result 0.
		if ( retrievedToDo == null )
		{
			AppLogger.trace("Todo with sync id %d cannot be found.", existingSyncID);
		}
		return retrievedToDo;
	}

	/**
	 * Package-level static accessors like this one let the static nested dialogs read and write
	 * the fragment's private working fields.
	 */
	static long getAlarmOffset(ToDoEditorFragment fragment)
	{
		return fragment.alarmOffset;
	}

	private static void initKeySets()
	{
		// keys whose changes alone send no notification
		alarmScopeKeys = new HashSet<>();
		alarmScopeKeys.add("ALARM");
		alarmScopeKeys.add("SCOPE");

		// keys that mark a date range change
		dateRangeKeys = new HashSet<>();
		dateRangeKeys.add("START");
		dateRangeKeys.add("END");
	}

	static ChangeTrackingMap getChangeTracker(ToDoEditorFragment fragment)
	{
		return fragment.changeTracker;
	}

	static Toast getToast(ToDoEditorFragment fragment)
	{
		return fragment.toast;
	}

	static Calendar getDueDate(ToDoEditorFragment fragment)
	{
		return fragment.dueDate;
	}

	static boolean isAlarmEnabled(ToDoEditorFragment fragment)
	{
		return fragment.alarmEnabled;
	}

	/**
	 * Records each edited value against the snapshot from loadFromToDo. It needs changeTracker,
	 * which is created only for an existing to-do, so it runs only on the update path.
	 */
	private void fillChangeLog(ToDo editedToDo)
	{
		changeTracker.putIfChanged("SUBJ", editedToDo.name);
		changeTracker.putIfChanged("DESC", editedToDo.description);
		changeTracker.putIfChanged("COMPLETED", editedToDo.completeDate);
		changeTracker.putIfChanged("START", editedToDo.startDate);
		changeTracker.putIfChanged("DUE", editedToDo.dueDate);
		changeTracker.putIfChanged("ALARM", editedToDo.alarm);
		changeTracker.putIfChanged("SCOPE", editedToDo.isPrivate);
		changeTracker.putIfChanged("PRIORITY", editedToDo.priority);
		changeTracker.putIfChanged("CAT", editedToDo.lists);
		// Attachments are compared only after one was added or removed in this session.
		if ( attachmentsChanged )
		{
			changeTracker.putIfChanged("ATTACH", editedToDo.attachments);
		}

	}

	static boolean isEditing(ToDoEditorFragment fragment)
	{
		return fragment.isExisting;
	}

	static String getAssigneeChangeMessage(ToDoEditorFragment fragment)
	{
		return fragment.assigneeChangeMessage;
	}

	/**
	 * dateFormat works in UTC, matching the Calendars; the clear icon shows only when there is a
	 * date to clear.
	 */
	private void showDate(TextView textView, Calendar cal, ImageView clear)
	{
		textView.setText(cal == null ? getString(ResourceIds.noDate)
				: dateFormat.format(cal.getTime()));
		Utilities.showViews(cal != null, clear);
	}

	static boolean isRecurrenceChangePending(ToDoEditorFragment fragment)
	{
		return fragment.recurrenceChangePending;
	}

	static RecurrenceParts getRecurrenceParts(ToDoEditorFragment fragment)
	{
		return fragment.recurrenceParts;
	}

	static List getLists(ToDoEditorFragment fragment)
	{
		return fragment.lists;
	}

	static ToDoPriority getPriority(ToDoEditorFragment fragment)
	{
		return fragment.priority;
	}

	static Calendar getStartDate(ToDoEditorFragment fragment)
	{
		return fragment.startDate;
	}

	/**
	 * A null priority is replaced with the default before display, so the priority dialog can call
	 * index() on it afterwards.
	 */
	protected static void refreshPriorityText(ToDoEditorFragment fragment)
	{
		if ( fragment.priority == null )
		{
			AppLogger.trace("selectedPriority is null so setting to default value.");
			fragment.priority = ToDo.DEFAULT_PRIORITY;
		}
		fragment.priorityText.setText(fragment.priority.toString(fragment.getActivity()));
		fragment.priorityText.setContentDescription(fragment.getString(ResourceIds.priorityLabel) + " "
				+ fragment.priorityText.getText());
	}

	static void setToast(ToDoEditorFragment fragment, Toast toast)
	{
		fragment.toast = toast;
	}

	static void setDueDate(ToDoEditorFragment fragment, Calendar dueDate)
	{
		fragment.dueDate = dueDate;
	}

	private void checkTablet()
	{
		CommonUtil.isTablet(getActivity());
	}

	static void setAlarmEnabled(ToDoEditorFragment fragment, boolean alarmEnabled)
	{
		fragment.alarmEnabled = alarmEnabled;
	}

	/**
	 * Null and empty text both become "", so the editor never receives null.
	 */
	private void setTextOrEmpty(EditText editor, String text)
	{
		editor.setText(TextUtils.isEmpty(text) ? "" : text);
	}

	static void setAssigneeChangeMessage(ToDoEditorFragment fragment, String message)
	{
		fragment.assigneeChangeMessage = message;
	}

	static void setRecurrenceParts(ToDoEditorFragment fragment, RecurrenceParts recurrenceParts)
	{
		fragment.recurrenceParts = recurrenceParts;
	}

	static void setLists(ToDoEditorFragment fragment, List lists)
	{
		fragment.lists = lists;
	}

	static void setPriority(ToDoEditorFragment fragment, ToDoPriority priority)
	{
		fragment.priority = priority;
	}

	static void setStartDate(ToDoEditorFragment fragment, Calendar startDate)
	{
		fragment.startDate = startDate;
	}

	static void setAssignment(ToDoEditorFragment fragment, String assignment)
	{
		fragment.assignment = assignment;
	}

	static void setDescription(ToDoEditorFragment fragment, String description)
	{
		fragment.description = description;
	}

	static void setName(ToDoEditorFragment fragment, String name)
	{
		fragment.name = name;
	}

	static void applyStartDateChange(ToDoEditorFragment fragment, Calendar oldDate)
	{
		fragment.applyStartDate(oldDate);
	}

	static RecurrenceParts createRecurrenceParts(ToDoEditorFragment fragment)
	{
		return fragment.newRecurrenceParts();
	}

	static void recordChanges(ToDoEditorFragment fragment, ToDo editedToDo)
	{
		fragment.fillChangeLog(editedToDo);
	}

	static Set getAlarmScopeKeys()
	{
		return alarmScopeKeys;
	}

	static Set getDateRangeKeys()
	{
		return dateRangeKeys;
	}

	protected ToDo toDo;
	private boolean isExisting;

	/**
	 * Rebuilt in onCreate and again in each onStart, always with the UTC time zone.
	 */
	protected DateFormat dateFormat;

	protected EditText nameEditor;
	protected ViewGroup completeContainer;
	protected TextView completeLabel;
	protected TextView startDateText;
	protected ImageView startDateIcon;
	protected TextView dueDateText;
	protected ImageView dueDateIcon;
	protected TextView priorityText;
	protected TextView listsText;
	protected ImageView listsIcon;
	protected EditText descriptionEditor;
	protected ExpandableLayout attachmentsLayout;
	protected ImageView attachIcon;
	protected ViewGroup assigneeContainer;
	protected EditText assigneeEditor;
	/**
	 * Kept across view recreation; bindViews creates them once and afterwards re-initialises them
	 * against the new form.
	 */
	protected RecurrenceEditor recurrenceHelper;
	protected DateTimeField alarmHelper;
	protected TextView privateToggle;

	protected ToDoStore toDoStore;

	private String name;
	private String description;
	private String assignment;
	private Long completeDate;
	private Calendar startDate;
	private Calendar dueDate;
	private ToDoPriority priority;
	private List lists;
	private RecurrenceParts recurrenceParts;
	private boolean recurrenceChangePending;
	private boolean alarmEnabled;
	/**
	 * Only meaningful while alarmEnabled is true; onValueChanged sets it to 0 when the alarm is
	 * turned off.
	 */
	private long alarmOffset;
	private boolean isPrivate;
	private List attachments;
	/**
	 * Set when an attachment is added or removed, and it gates the ATTACH entry in fillChangeLog.
	 */
	private boolean attachmentsChanged;
	private AttendeeLists attendees;
	private String assigneeChangeMessage;
	private ChangeTrackingMap changeTracker;
	private Toast toast;
	/**
	 * Text handed back by a cancelled new-list dialog and passed into the next AddListDialog;
	 * addListSelection clears it.
	 */
	private String pendingPerson;
	/**
	 * The progress dialog currently shown, or null; dismissSaveProgress closes it and clears the
	 * reference.
	 */
	private BaseDialogFragment saveDialog;

	/**
	 * Makes the description warning appear at most once per fragment instance.
	 */
	private boolean descriptionWarned;

	protected void initDateFormat()
	{
		dateFormat = DateUtils.createAbbreviatedFullDateFormat(getActivity());
		dateFormat.setTimeZone(CalendarUtilities.TIMEZONE_UTC);
	}

	/**
	 * With no due date this shows a toast and returns true; with a due date it returns false and
	 * shows nothing.
	 */
	@Override
	public boolean interceptClick()
	{
		if ( dueDate != null )
		{
			return false;
		}
		toast = CommonUtil.showToast(toast, getActivity(),
				getString(ResourceIds.dueDateRequired), Toast.LENGTH_LONG);
		return true;
	}

	@Override
	public void onFragmentShown()
	{
		TravelerActivity activity = (TravelerActivity) getActivity();
		activity.setTitle(isExisting ? ResourceIds.editToDoTitle : ResourceIds.newToDoTitle);
		activity.getActionBarHelper().setToolbarColor(getResources().getColor(StringIds.actionBarBackground));
	}

	/**
	 * Looks up every form view and wires this fragment as its listener. Called from
	 * onActivityCreated each time the view is recreated, and it must run before any refresh method
	 * touches the views.
	 */
	protected void bindViews()
	{
		ViewGroup form = (ViewGroup) getView();
		LotusFragmentActivity activity = (LotusFragmentActivity) getActivity();
		nameEditor = (EditText) form.findViewById(ViewIds.todoName);
		LoggableApplication.Companion.getBidiHandler().applyTextDirection(nameEditor, true);
		// The tag holds the hint's string resource id as an Integer.
		nameEditor.setTag(Integer.valueOf(ResourceIds.nameHint));

		completeContainer = (ViewGroup) form.findViewById(ViewIds.completeContainer);
		completeLabel = (TextView) completeContainer.findViewById(ViewIds.completeLabel);
		completeLabel.setContentDescription(getString(ResourceIds.completedLabel) + " " + getString(ResourceIds.notCompleted));
		completeLabel.setOnClickListener(this);

		startDateText = (TextView) form.findViewById(ViewIds.startDate);
		startDateText.setOnClickListener(this);
		startDateText.setContentDescription(getString(ResourceIds.startDateLabel) + " " + getString(ResourceIds.noDate));

		startDateIcon = (ImageView) form.findViewById(ViewIds.startDateClear);
		startDateIcon.setOnClickListener(this);

		dueDateText = (TextView) form.findViewById(ViewIds.dueDate);
		dueDateText.setOnClickListener(this);
		dueDateText.setContentDescription(getString(ResourceIds.dueDateLabel) + " " + getString(ResourceIds.noDate));

		dueDateIcon = (ImageView) form.findViewById(ViewIds.dueDateClear);
		dueDateIcon.setOnClickListener(this);

		priorityText = (TextView) form.findViewById(ViewIds.priority);
		priorityText.setContentDescription(getString(ResourceIds.priorityLabel) + " " + getString(ResourceIds.defaultPriority));
		priorityText.setOnClickListener(this);

		listsText = (TextView) form.findViewById(ViewIds.lists);
		listsText.setOnClickListener(this);
		listsText.setContentDescription(getString(ResourceIds.listsLabel) + " " + getString(ResourceIds.noLists));

		listsIcon = (ImageView) form.findViewById(ViewIds.listsAdd);
		listsIcon.setOnClickListener(this);

		descriptionEditor = (EditText) form.findViewById(ViewIds.description);
		LoggableApplication.Companion.getBidiHandler().applyTextDirection(descriptionEditor, true);
		descriptionEditor.setTag(Integer.valueOf(ResourceIds.descriptionHint));
		descriptionEditor.setOnFocusChangeListener(this);

		attachmentsLayout = (ExpandableLayout) form.findViewById(ViewIds.attachments);
		attachmentsLayout.setOnClickListener(this);
		attachmentsLayout.setContentDescription(getString(ResourceIds.attachmentsLabel) + " " + getString(ResourceIds.noAttachments));

		attachIcon = (ImageView) form.findViewById(ViewIds.attachmentsAdd);
		attachIcon.setOnClickListener(this);

		assigneeContainer = (ViewGroup) form.findViewById(ViewIds.assigneeContainer);
		LayoutInflater inflater = getLayoutInflater();
		// On tablets the assignee field is taken from the layout. Otherwise it is inflated and
		// inserted as child 2 of the container with margins. Either way it is cast to
		// AutoCompleteTextViewWithThresholdFromServer below, so both sources must be of that type.
		if ( CommonUtil.isTablet(activity) )
		{
			assigneeEditor = (AutoCompleteTextViewWithThresholdFromServer) form.findViewById(ViewIds.assignee);
		}
		else
		{
			assigneeEditor = (EditText) inflater.inflate(ResourceIdsA.assigneeField, null);
			assigneeContainer.addView(assigneeEditor, 2);
			Utilities.setViewMargins(assigneeEditor, 15, 0, 15, 8);
		}
		((AutoCompleteTextViewWithThresholdFromServer) assigneeEditor).setAdapter(new ContactLookupAdapter(getActivity()));
		((AutoCompleteTextViewWithThresholdFromServer) assigneeEditor).setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		assigneeEditor.setTag(Integer.valueOf(ResourceIds.assigneeHint));
		assigneeEditor.setContentDescription(getString(ResourceIds.assigneeLabel) + " " + getString(ResourceIds.assigneeHint));
		// The assignee section and its divider start hidden.
		Utilities.showViews(false, assigneeContainer, form.findViewById(ViewIds.assigneeDivider));

		if ( recurrenceHelper == null )
		{
			recurrenceHelper = new RecurrenceEditor(activity, form);
		}
		else
		{
			recurrenceHelper.init(activity, form);
		}
		recurrenceHelper.setTimeZoneVisible(false);
		recurrenceHelper.setListener(this);

		if ( alarmHelper == null )
		{
			alarmHelper = new DateTimeField(activity, form);
			// Relative mode is set only when the field is first created; a reused helper keeps the
			// mode it already has.
			alarmHelper.setRelativeMode(true);
		}
		else
		{
			alarmHelper.init(activity, form);
		}
		alarmHelper.setListener(this);

		privateToggle = (TextView) form.findViewById(ViewIds.privacy);
		privateToggle.setOnClickListener(this);
		privateToggle.setContentDescription(getString(ResourceIds.privacyLabel) + " " + getString(ResourceIds.publicLabel));

		// set up our change detection
		watchFields(nameEditor, descriptionEditor, assigneeEditor);

		// When selection is not allowed, long clicks are turned off on the name and description
		// editors.
		if ( !Utilities.isSelectAllowed() )
		{
			nameEditor.setLongClickable(false);
			descriptionEditor.setLongClickable(false);
		}
	}

	/**
	 * The arguments bundle is the single source of state. When the saved state is a different
	 * bundle, the arguments are emptied and refilled from it. With no saved state they end up
	 * empty, so loadArguments takes the new-to-do path with defaults.
	 */
	@Override
	protected void proceed(Bundle savedInstanceState)
	{
		Bundle arguments = getArguments();
		if ( arguments != savedInstanceState )
		{
			// state is always read from the arguments, so copy the saved state there
			arguments.clear();
			if ( savedInstanceState != null )
			{
				arguments.putAll(savedInstanceState);
			}
		}

		// On success the views are refilled; on failure the host receives result code 0 with no
		// extras.
		if ( loadArguments(arguments) )
		{
			checkTablet();
			refreshAllFields();
			return;
		}
		((TravelerActivity) getActivity()).onFragmentResult(this, 0, null);
	}

	protected boolean isExistingToDo()
	{
		return isExisting;
	}

	/**
	 * Receives the list created by AddListDialog; a null result is ignored by addListSelection.
	 */
	@Override
	public void onResult(Object result)
	{
		addListSelection((ToDoList) result);
	}

	/**
	 * A null recurrence or a frequency of 0 means the to-do does not repeat.
	 */
	protected boolean hasRecurrence()
	{
		return recurrenceParts != null && recurrenceParts.frequency != 0;
	}

	/**
	 * Add a list.
	 */
	public void addListSelection(ToDoList selectedList)
	{
		// The list is appended without a duplicate check, and a new result clears pendingPerson
		// even when it is null.
		pendingPerson = null;
		if ( selectedList == null )
		{
			return;
		}
		lists.add(selectedList);
		refreshLists();
		setSaveEnabled(true);
	}

	/**
	 * Pushes every working field into its view, in any order, since the refresh methods do not
	 * depend on each other.
	 */
	protected void refreshAllFields()
	{
		refreshName();
		refreshCompleteDate();
		refreshStartDueDates();
		refreshPriorityText(this);
		refreshLists();
		refreshDescription();
		refreshAttachments();
		refreshAssignee();
		// The last argument is true only for a new to-do, matching how the editor is told to start
		// a fresh recurrence.
		recurrenceHelper.setRecurrence(recurrenceParts, startDate, !isExisting);
		updateAlarmView();
		refreshPrivacy();
	}

	/**
	 * Adds a FieldTextWatcher on each editor in addition to whatever watching the base class sets
	 * up.
	 */
	@Override
	protected void watchFields(EditText... fields)
	{
		super.watchFields(fields);
		for ( int i = 0; i < fields.length; i++ )
		{
			fields[i].addTextChangedListener(new FieldTextWatcher(fields[i]));
		}
	}

	@Override
	protected void setSaveEnabled(boolean enabled)
	{
		super.setSaveEnabled(enabled);
	}

	protected void showNewListDialog()
	{
		AddListDialog.newInstance(pendingPerson).setResultListener(this).showDialog(getFragmentManager(), "dialog");
	}

	@Override
	protected void saveChanges()
	{
		Thread saveThread;
		if ( isExisting )
		{
			// a repeating to-do or one with notifications asks for the scope first
			if ( !isNotificationAvailable()
					&& (recurrenceParts == null || recurrenceParts.frequency == 0) )
			{
				// The no-argument thread keeps SYNC_SCOPE_ALL, so this direct path always replaces
				// the whole to-do.
				saveThread = new SaveExistingToDoThread();
				readFieldsInto(toDo);
				showSaveProgress();
				saveThread.start();
				return;
			}
			new RecurrenceChoiceDialog(this).showDialog(getFragmentManager(), "dialog");
			return;
		}
		saveThread = new SaveNewToDoThread();
		readFieldsInto(toDo);
		showSaveProgress();
		saveThread.start();
	}

	/**
	 * The dialog is kept in saveDialog so the save threads can close it; a second call replaces
	 * the reference.
	 */
	protected void showSaveProgress()
	{
		saveDialog = new SaveProgressDialog();
		saveDialog.showDialog(getFragmentManager(), "dialog");
	}

	protected void requestAttachment()
	{
		((ToDoEditorHost) getActivity()).requestActivityResult(REQUEST_SELECT_FILE, null, this);
	}

	/**
	 * The alarm field is bound to the due date and the offset; a disabled alarm is passed as a
	 * null offset.
	 */
	protected void updateAlarmView()
	{
		alarmHelper.bind(dueDate, alarmEnabled ? Long.valueOf(alarmOffset) : null, true);
	}

	/**
	 * An attachment not in the list is ignored, leaving the layout, the flag and the save button
	 * unchanged.
	 */
	@Override
	public void onAttachmentRemoved(OutOfLineAttachment attachment)
	{
		if ( !attachments.remove(attachment) )
		{
			return;
		}
		attachmentsChanged = true;
		refreshAttachments();
		setSaveEnabled(true);
	}

	protected void refreshAssignee()
	{
		setTextOrEmpty(assigneeEditor, assignment);
	}

	/**
	 * Keeps the text from a cancelled new-list dialog for the next showNewListDialog call.
	 */
	@Override
	public void onCancelled(String person)
	{
		pendingPerson = person;
	}

	/**
	 * Refresh the views and listeners for the attachments section.
	 */
	protected void refreshAttachments()
	{
		// Rebuilds the layout from scratch. With attachments, one view per attachment is added;
		// with none, a single styled hint is added.
		attachmentsLayout.removeAllViews();
		if ( !attachments.isEmpty() )
		{
			for ( OutOfLineAttachment attachment : (List<OutOfLineAttachment>) attachments )
			{
				addAttachmentView(attachment);
			}
			return;
		}
		// hint text shown when there are no attachments
		TextView textView = new TextView(getActivity());
		// The hint span covers the whole text. addAttachmentView removes this hint when the first
		// attachment arrives.
		String text = getString(ResourceIds.noAttachments);
		SpannableString hint = new SpannableString(text);
		hint.setSpan(new TextAppearanceSpan(getActivity(), TravelerStyleIds.hintText), 0, text.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		textView.setText(hint);
		textView.setBackgroundDrawable(null);
		attachmentsLayout.addView(textView, new ExpandableLayout.LayoutParams(0, 0));
	}

	/**
	 * The completion row appears only for an existing to-do; a null completeDate shows the
	 * not-completed text.
	 */
	protected void refreshCompleteDate()
	{
		Utilities.showViews(isExisting, completeContainer);
		completeLabel.setText(completeDate == null ? getString(ResourceIds.notCompleted)
				: dateFormat.format(new Date(completeDate.longValue())));
		completeLabel.setContentDescription(getString(ResourceIds.completedLabel) + " " + completeLabel.getText());
	}

	protected void refreshStartDueDates()
	{
		showDate(startDateText, startDate, startDateIcon);
		startDateText.setContentDescription(getString(ResourceIds.startDateLabel) + " " + startDateText.getText());

		showDate(dueDateText, dueDate, dueDateIcon);
		dueDateText.setContentDescription(getString(ResourceIds.dueDateLabel) + " " + dueDateText.getText());
	}

	@Override
	public void onResult(int requestCode, int resultCode, Bundle extras)
	{
		// Result code 1 is forwarded unchanged to the host as this fragment's result.
		if ( 1 == resultCode )
		{
			((TravelerActivity) getActivity()).onFragmentResult(this, 1, null);
			return;
		}
		// Only an OK result for REQUEST_SELECT_FILE that carries the file URI extra leads to a new
		// attachment; other results are ignored.
		if ( Activity.RESULT_OK == resultCode && extras != null && requestCode == REQUEST_SELECT_FILE
				&& extras.containsKey("com.pelrara.sync.traveler.extra.fileUri") )
		{
			handleAttachmentUri((Uri) extras.getParcelable("com.pelrara.sync.traveler.extra.fileUri"));
		}
	}

	protected void refreshDescription()
	{
		setTextOrEmpty(descriptionEditor, description);
	}

	/**
	 * The lists are joined with their toString values, separated by commas.
	 */
	protected void refreshLists()
	{
		listsText.setText(lists.isEmpty() ? getString(ResourceIds.noLists) :
				TextUtils.join(", ", lists));
		listsText.setContentDescription(getString(ResourceIds.listsLabel) + " " + listsText.getText());
	}

	protected void refreshName()
	{
		setTextOrEmpty(nameEditor, name);
	}

	@Override
	public boolean isSearchEnabled()
	{
		return false;
	}

	protected void refreshPrivacy()
	{
		privateToggle.setText(isPrivate ? ResourceIds.privateLabel : ResourceIds.publicLabel);
		privateToggle.setContentDescription(getString(ResourceIds.privacyLabel) + " " + privateToggle.getText());
	}

	/**
	 * Together with canChangeInterval and canChangeUntil, this tells the recurrence editor which
	 * parts the user may not change.
	 */
	@Override
	public boolean canChangeByPart()
	{
		return false;
	}

	/**
	 * Returns false when both a start and a due date are set; otherwise it shows a toast asking
	 * for both and returns true.
	 */
	@Override
	public boolean canChangeFrequency()
	{
		if ( startDate != null && dueDate != null )
		{
			return false;
		}
		toast = CommonUtil.showToast(toast, getActivity(), getString(ResourceIds.startAndDueRequired), Toast.LENGTH_LONG);
		return true;
	}

	/**
	 * A null offset turns the alarm off and resets the offset to 0; any value turns it on with
	 * that offset.
	 */
	@Override
	public void onValueChanged(Long offset)
	{
		alarmEnabled = offset != null;
		alarmOffset = alarmEnabled ? offset.longValue() : 0L;
		setSaveEnabled(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		bindViews();
		refreshAllFields();
		// Save starts disabled after the refresh has filled the views from the working fields.
		setSaveEnabled(false);
		setHasOptionsMenu(true);
		checkTablet();

		// Focus goes to the name editor only when the name is empty, as for a new to-do without a
		// preset name.
		if ( TextUtils.isEmpty(name) )
		{
			nameEditor.requestFocus();
		}
	}

	/**
	 * Checked at attach time so that the later casts in requestAttachment cannot fail for a host
	 * of the wrong type.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		if ( !ToDoEditorHost.class.isAssignableFrom(activity.getClass()) )
		{
			throw new IllegalArgumentException(String.format("Activity %s must implement %s",
					activity.getClass().getSimpleName(), ToDoEditorHost.class.getSimpleName()));
		}
	}

	/**
	 * Disabled views are ignored, and each branch is matched by view identity.
	 */
	@Override
	public void onClick(View v)
	{
		if ( v.isEnabled() )
		{
			if ( v == startDateText )
			{
				// The start picker opens on the current start date or on today in UTC, with no
				// minimum or maximum.
				DateTimePickerDialog.newInstance(false,
						startDate == null ?
								CalendarUtilities.getTodayDayOffsetCalInUTC(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY) : startDate,
						Long.MIN_VALUE, Long.MAX_VALUE, ResourceIds.startDateLabel
				).setListener(new DatePickerListener(true)).showDialog(getFragmentManager(), "dialog");
			}
			else if ( v == dueDateText )
			{
				// The due picker opens on the due date, or on today if none. If there is no due
				// date and the start is later than today, it opens on the start instead. The start
				// is also the minimum, so start day 12 with today day 10 opens on day 12 and day
				// 11 gets the due-before-start message.
				Calendar date = dueDate != null ?
						dueDate : CalendarUtilities.getTodayDayOffsetCalInUTC(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
				if ( dueDate == null && startDate != null
						&& startDate.after(date) )
				{
					date = (Calendar) startDate.clone();
				}
				DateTimePickerDialog.newInstance(false, date, startDate == null ?
						Long.MIN_VALUE : startDate.getTimeInMillis(), Long.MAX_VALUE, ResourceIds.dueDateLabel
				).setListener(new DatePickerListener(false)).showDialog(getFragmentManager(), "dialog");
			}
			else if ( v == startDateIcon )
			{
				clearStartDate();
			}
			else if ( v == dueDateIcon )
			{
				clearDueDate();
			}
			else if ( v == listsText )
			{
				// With no user lists yet, the create-list dialog opens instead of an empty
				// chooser.
				if ( toDoStore.retrieveUserListCount() <= 0 )
				{
					showNewListDialog();
				}
				else
				{
					new ListChooserDialog(this).showDialog(getFragmentManager(), "dialog");
				}
			}
			else if ( v == priorityText )
			{
				new PriorityChooserDialog(this).showDialog(getFragmentManager(), "dialog");
			}
			else if ( v == listsIcon )
			{
				showNewListDialog();
			}
			else if ( v == privateToggle )
			{
				// Toggles between private and public.
				isPrivate ^= true;
				refreshPrivacy();
				setSaveEnabled(true);
			}
			else if ( v == attachIcon
					|| (v == attachmentsLayout && attachments.isEmpty()) )
			{
				// The attachments area itself starts a file pick only while it shows the empty
				// hint; otherwise each attachment view handles its own clicks.
				requestAttachment();
			}
			else if ( v == completeLabel )
			{
				// Toggles completion between the current time and null.
				completeDate = completeDate == null ? Long.valueOf(System.currentTimeMillis()) : null;
				refreshCompleteDate();
				setSaveEnabled(true);
			}
		}
	}

	/**
	 * For a repeating existing to-do, clearing is refused with a toast. For a repeating new to-do,
	 * a confirmation appears, worded by whether an alarm is on. With only an alarm, a confirmation
	 * appears. Otherwise the date is cleared at once.
	 */
	protected void clearDueDate()
	{
		if ( hasRecurrence() )
		{
			// an existing repeating to-do keeps its due date
			if ( isExisting )
			{
				toast = CommonUtil.showToast(toast, getActivity(), getString(ResourceIds.cannotClearDueDate), Toast.LENGTH_LONG);
			}
			else
			{
				if ( alarmEnabled )
				{
					new ConfirmChangeDialog(false, ResourceIds.confirmClearRecurringDueWithAlarm, this).showDialog(getFragmentManager(), "dialog");
				}
				else
				{
					new ConfirmChangeDialog(false, ResourceIds.confirmClearRecurringDue, this).showDialog(getFragmentManager(), "dialog");
				}
			}
		}
		else if ( alarmEnabled )
		{
			new ConfirmChangeDialog(false, ResourceIds.confirmClearDueWithAlarm, this).showDialog(getFragmentManager(), "dialog");
		}
		else
		{
			dueDate = null;
			refreshStartDueDates();
			setSaveEnabled(true);
		}
	}

	/**
	 * Without recurrence the start date clears at once. A repeating new to-do asks first, and a
	 * repeating existing to-do refuses with a toast.
	 */
	protected void clearStartDate()
	{
		if ( !hasRecurrence() )
		{
			startDate = null;
			refreshStartDueDates();
			setSaveEnabled(true);
		}
		else if ( !isExistingToDo() )
		{
			new ConfirmChangeDialog(true, ResourceIds.confirmClearRecurringStart, this).showDialog(getFragmentManager(), "dialog");
		}
		else
		{
			toast = CommonUtil.showToast(toast, getActivity(), getString(ResourceIds.cannotClearStartDate), Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The instance is retained, so every field below survives a configuration change.
		// bindViews() reuses recurrenceHelper and alarmHelper if they already exist and only
		// re-initialises them against the new form.
		setRetainInstance(true);
		toDoStore = ToDoStore.instance(getActivity());
		initDateFormat();
		// A failed load reports result 0 to the host straight away.
		if ( !loadArguments(getArguments()) )
		{
			((TravelerActivity) getActivity()).onFragmentResult(this, 0, null);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		// The item is added through addDistinctMenuOption under ADD_ATTACHMENT_ACTION; on tablets
		// it is kept out of the action bar.
		MenuItem addAttachItem = Utilities.addDistinctMenuOption(menu, 0, ADD_ATTACHMENT_ACTION, 0, ResourceIds.addAttachment)
				.setIcon(DrawableIds2.attachIcon);
		if ( CommonUtil.isTablet(getActivity()) )
		{
			MenuItemCompat.setShowAsAction(addAttachItem, MenuItem.SHOW_AS_ACTION_NEVER);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(ResourceIdsA.todoEditor, container, false);
	}

	/**
	 * Closes the assignee lookup cursor.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if ( assigneeEditor != null )
		{
			// The adapter set in bindViews is closed only when the editor and adapter exist; the
			// cast expects the auto-complete editor type.
			ContactLookupAdapter adapter = (ContactLookupAdapter) ((AutoCompleteTextViewWithThresholdFromServer) assigneeEditor).getAdapter();
			if ( adapter != null )
			{
				adapter.closeCursor();
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		super.onFocusChange(v, hasFocus);
		FragmentActivity activity = getActivity();

		// warn once when the description of an existing to-do gets edited
		if ( isExisting && hasFocus && v == descriptionEditor && !descriptionWarned && activity != null
				&& toDo != null && !TextUtils.isEmpty(toDo.description) )
		{
			// The flag is set before the dialog is shown, so later focus changes never show the
			// warning again for this fragment instance.
			descriptionWarned = true;

			Utilities.showAlertDialogFragment(getFragmentManager(),
					new AlertDialog.Builder(activity)
							.setTitle(ResourceIds.editToDoTitle)
							.setMessage(ResourceIds.descriptionEditWarning)
							.setPositiveButton(ResourceIds.ok, null),
					null);
		}
	}

	/**
	 * Only ADD_ATTACHMENT_ACTION is handled here, and it returns true; any other item goes to the
	 * base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch ( item.getItemId() )
		{
			case ADD_ATTACHMENT_ACTION:
				requestAttachment();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The up arrow is enabled, and the date formats are rebuilt on every start, including the
	 * alarm field's own format.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initDateFormat();
		alarmHelper.updateDateFormat();
	}

	@Override
	public boolean canChangeInterval()
	{
		return false;
	}

	@Override
	public boolean canChangeUntil()
	{
		return false;
	}

	/**
	 * Changes from the recurrence editor replace the working recurrence directly and enable save.
	 */
	@Override
	public void onRecurrenceChanged(RecurrenceParts newParts)
	{
		recurrenceParts = newParts;
		setSaveEnabled(true);
	}

	/**
	 * The attachment is created for this to-do's sync id. A null result means nothing is added and
	 * false is returned.
	 */
	protected boolean handleAttachmentUri(Uri attachmentUri)
	{
		OutOfLineAttachment attachment = AttachmentHelper.instance
				.createAttachmentFromUri(attachmentUri, toDo.getSyncId(), getActivity());
		if ( attachment == null )
		{
			return false;
		}

		// make sure attachment isn't too big
		File theAttachment = attachment.getLocalFile();
		// The limit comes from a developer preference that defaults to 25,000,000 bytes. With the
		// default, a 30,000,000-byte file shows a non-cancelable dialog and is not added.
		int maxAttSize = UtilitiesNext.INSTANCE.getDevPrefInt("tsTSSMaxObjSize", 25000000);
		if ( theAttachment.length() > maxAttSize )
		{
			new AlertDialog.Builder(getActivity())
					.setTitle(ResourceIds.attachmentTooLargeTitle)
					.setMessage(ResourceIds.attachmentTooLargeMessage)
					.setCancelable(false)
					.setNegativeButton(StringRes.ok, (dialog, which) -> { })
					.create()
					.show();
			return false;
		}

		setSaveEnabled(true);

		// Save is enabled before the attachment is added and its view appended.
		attachments.add(attachment);
		attachmentsChanged = true;
		addAttachmentView(attachment);
		return true;
	}

	/**
	 * Adds one clickable view per attachment; AttachmentOpener is given this fragment as its
	 * callback, which is how onAttachmentRemoved is reached.
	 */
	private void addAttachmentView(OutOfLineAttachment attachment)
	{
		// A list of exactly one means the layout may still hold the empty hint, so it is cleared
		// first. In refreshAttachments this clear is repeated after removeAllViews and changes
		// nothing.
		if ( 1 == attachments.size() )
		{
			attachmentsLayout.removeAllViews();
		}

		View attView = new AttachmentView(getActivity(), attachment);
		attView.setOnClickListener(new AttachmentOpener(getActivity()).setCallback(this));
		attachmentsLayout.addView(attView);
	}

	/**
	 * Keeps the recurrence consistent with a newly picked start date. A repeating to-do on the
	 * same day moves its series end by the same time difference. A repeating to-do on a new day is
	 * marked pending if it exists or restarted if it is new. A non-repeating new to-do gets fresh
	 * parts ending at the start.
	 */
	private void applyStartDate(Calendar oldDate)
	{
		recurrenceChangePending = false;
		if ( recurrenceParts != null && recurrenceParts.frequency != 0 )
		{
			Calendar currentDate = startDate;
			// For an existing to-do the rule is rebuilt from the stored to-do, discarding unsaved
			// rule edits, and both dates are copied into new UTC Calendars before comparing.
			if ( isExisting )
			{
				// an existing to-do starts again from its stored recurrence
				recurrenceParts = (RecurrenceParts) toDo.rruleParts.clone();
				Calendar previousDate = Calendar.getInstance(CalendarUtilities.TIMEZONE_UTC);
				currentDate = Calendar.getInstance(CalendarUtilities.TIMEZONE_UTC);
				previousDate.setTimeInMillis(oldDate.getTimeInMillis());
				currentDate.setTimeInMillis(startDate.getTimeInMillis());
				oldDate = previousDate;
			}
			// until moves by currentDate minus oldDate: a start 3,600,000 ms later moves until
			// 3,600,000 ms later.
			if ( CalendarUtilities.isSameDate(currentDate, oldDate, true) )
			{
				// shift the end of the series by the same amount
				Calendar until = recurrenceParts.until;
				until.setTimeInMillis(until.getTimeInMillis()
						+ (currentDate.getTimeInMillis() - oldDate.getTimeInMillis()));
				return;
			}
			if ( isExisting )
			{
				// applied once the save scope is chosen
				recurrenceChangePending = true;
				return;
			}

			// the day changed on a new to-do: start the recurrence over
			recurrenceParts = newRecurrenceParts();
			// The fresh recurrence's until is set to the new start, and the editor is refreshed
			// with it before the reset toast appears.
			recurrenceParts.until.setTimeInMillis(startDate.getTimeInMillis());
			recurrenceHelper.setRecurrence(recurrenceParts, currentDate, true);
			toast = CommonUtil.showToast(toast, getActivity(), getString(ResourceIds.recurrenceReset), Toast.LENGTH_LONG);
			return;
		}
		// A non-repeating existing to-do keeps its recurrence parts unchanged.
		if ( !isExisting )
		{
			recurrenceParts = newRecurrenceParts();
			recurrenceParts.until.setTimeInMillis(startDate.getTimeInMillis());
			recurrenceHelper.setRecurrence(recurrenceParts, startDate, true);
		}
	}

	/**
	 * Called from the save threads as well as the UI thread. A null dialog is skipped, and the
	 * reference is always cleared afterwards.
	 */
	protected void dismissSaveProgress()
	{
		AppLogger.entry("dismissSaveProgress");
		if ( saveDialog != null )
		{
			saveDialog.dismiss();
		}
		saveDialog = null;
	}

	protected void readFieldsInto(ToDo newToDo)
	{

		// Read from the editors, so the stored text is whatever Utilities.readField returns for
		// each.
		newToDo.name = Utilities.readField(nameEditor);
		newToDo.description = Utilities.readField(descriptionEditor);

		newToDo.lastModified = System.currentTimeMillis();
		newToDo.completeDate = completeDate;
		// Dates become epoch milliseconds, or null when unset.
		newToDo.startDate = startDate == null ? null : Long.valueOf(startDate.getTimeInMillis());
		newToDo.dueDate = dueDate == null ? null : Long.valueOf(dueDate.getTimeInMillis());
		newToDo.priority = priority;
		newToDo.lists = lists;

		newToDo.rruleParts = recurrenceParts;
		// yearly rules encode their by-part indices from the start date
		if ( recurrenceParts != null && 5 == recurrenceParts.frequency )
		{
			recurrenceParts.encodeYearlyByPartIndices(startDate);
		}
		// With the alarm on, the trigger is due plus offset: due 172,800,000 and offset 3,600,000
		// give 176,400,000. This requires a due date whenever the alarm is on.
		newToDo.alarm = alarmEnabled ? new CalendarAlarm(1, newToDo.dueDate.longValue()
				+ alarmOffset, alarmOffset, "AUDIO") : new CalendarAlarm(0, 0L, 0L, null);
		newToDo.isPrivate = isPrivate;
		newToDo.attachments = attachments;
	}

	@Override
	protected ToDoStore getStore()
	{
		return toDoStore;
	}

	/**
	 * Three cases: no bundle gives a blank new to-do; a bundle without a sync id gives a new to-do
	 * with presets; a bundle with one loads the existing to-do and returns false if it is missing.
	 */
	protected boolean loadArguments(Bundle arguments)
	{
		if ( arguments == null )
		{
			resetFields();
		}
		else if ( !arguments.containsKey("com.pelrara.sync.traveler.todo.syncId") )
		{
			resetFields();
			loadFromBundle(arguments);
		}
		else
		{
			toDo = loadToDoFromBundle(arguments);
			if ( toDo == null )
			{
				return false;
			}
			loadFromToDo(toDo);
		}
		return true;
	}

	/**
	 * Always false here, which keeps notification sending, the notify section and the scope
	 * dialog's notification path turned off.
	 */
	protected boolean isNotificationAvailable()
	{
		return false;
	}
}
