/*
 * Drives the needs-action controls, a due-date spinner and a comment field, for whichever email
 * the host currently shows. getEmail remembers the last email it returned; when the host moves to
 * another email, it commits the old email's pending comment first. Every state change goes through
 * recordAction to EmailUtilities.applyActionState. With autoCommit off, commentDirty stays set so
 * the caller can persist later. With autoCommit on, commitAction writes to EmailStore and requests
 * an email sync. bindView must run before markAction, clearAndMarkAction or submitComment, because
 * those read commentField.
 */
package com.pelrara.sync.traveler.mail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.ResourceIdsC;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.SnackbarManager;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;

import java.text.Format;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import app.resources.BaseDialogFragment;

/**
 * Manages the needs-action controls (due date and comment) for the current email.
 */
public class NeedsActionHelper {

	protected EmailHost host;
	/**
	 * The email that getEmail last returned; comparing it by identity with the host's email shows
	 * when the user has moved to another message.
	 */
	private Email cachedEmail;
	/**
	 * Read once at construction, so later server capability changes are not seen by this instance.
	 */
	boolean actionSupported;

	public NeedsActionHelper(EmailHost host) {
		this(host, true);
	}

	public NeedsActionHelper(EmailHost host, boolean autoCommit) {
		super();
		this.host = host;
		this.autoCommit = autoCommit;
		actionSupported = Util.serverSupportsNeedsAction();
	}

	/**
	 * When true, commitAction persists and syncs right away. When false, edits stay on the Email
	 * objects and commentDirty tells the owner there is unsaved work.
	 */
	private boolean autoCommit;

	protected ViewGroup container;
	protected EditText commentField;
	/**
	 * Set when a comment differs from the stored one, and reset by recordAction and by a completed
	 * commit or flush.
	 */
	protected boolean commentDirty;
	protected View secondaryView;


	protected DueDateSpinnerHelper spinnerHelper;

	public class DueDateSpinnerHelper implements AdapterView.OnItemSelectedListener {
		/**
		 * The position last chosen in code; -1 means nothing has been chosen yet, so any first
		 * user selection counts as a change.
		 */
		int selectedPosition = -1;
		private final Spinner spinner;

		public DueDateSpinnerHelper(Spinner spinner) {
			this.spinner = spinner;
			spinner.setOnItemSelectedListener(this);
		}

		/**
		 * selectedPosition is set before setSelection, so the listener callback that follows sees
		 * the same position and does not record a new action.
		 */
		public void selectPosition(int position) {
			selectedPosition = position;
			spinner.setSelection(position);
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			Context context = host.getActivity();
			String[] labels = context.getResources().getStringArray(LayoutIds.needsActionDueDateLabels);
			Format dateFormat = EmailUtilities.getDateFormat(context);
			// Only a position that differs from the last one set in code is recorded. Redraws and
			// selectPosition calls only relabel the view.
			if (position != selectedPosition) {
				markAction(position);
			}
			// The view can be null. The bounds check keeps a position outside the label array,
			// such as -1, from indexing it.
			if (view != null) {
				if (position > -1 && position < labels.length)
					((TextView) view).setText(String.format(labels[position], dateFormat.format(getEmail().getNeedsActionDueDate())));
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	}

	protected void markAction(int position) {
		final Email email = getEmail();
		// Keeps the current needs-action state, turns the spinner position into a day offset, and
		// takes the comment straight from the field, so bindView must have run.
		email.markAsNeedsAction(email.getNeedsActionState(), EmailUtilities.getDayOffset(host.getActivity(), position), commentField.getText().toString());
		List<Email> emails = new ArrayList<Email>();
		emails.add(email);
		recordAction(emails, 4, position);
		// The action notification is cancelled for every due-date choice except position 1.
		if (1 != position) {
			TravelerNotificationManager.INSTANCE.cancelActionNotificationByLuid(email.getLuid());
		}
	}

	protected void commitCurrent() {
		commitAction(getEmail());
	}

	/**
	 * saveComment runs first because it can set commentDirty; the store write and sync below only
	 * happen when a comment changed and autoCommit is on.
	 */
	protected void commitAction(Email email) {
		if (null != email && email.needsAction()) {
			saveComment(email);
		}

		if (commentDirty && autoCommit) {
			AppLogger.trace("COMZ: committing action comment %s to mail liud %d", email.getNeedsActionComment(), email.getLuid());
			commentDirty = false;
			EmailStore.instance().setActionState(email, email.getNeedsActionState(), email.getNeedsActionDueDate(), email.getNeedsActionComment());
			Controller.Companion.requestSync(5, EnumSet.of(SyncItemType.EMAIL));
		}
	}

	/**
	 * Commits the remembered email and forgets it, so a later getEmail cannot commit it a second
	 * time.
	 */
	public void flushPending() {
		if (null != cachedEmail && actionSupported) {
			commitAction(cachedEmail);
			cachedEmail = null;
			commentDirty = false;
		}
	}

	protected String getComment(Email email) {
		return email.getNeedsActionComment();
	}

	/**
	 * If the host now shows a different email, the previous one is committed before the new one is
	 * remembered. Calling this method can therefore write to the store.
	 */
	public Email getEmail() {
		Email email = host.getEmail();
		if (null != cachedEmail && cachedEmail != email) {
			if (actionSupported)
				commitAction(cachedEmail);
		}
		cachedEmail = email;
		return email;
	}

	/**
	 * Undo records commit type 3 with position -2 for the copied items. Only a single-item undo is
	 * copied back onto the live email and redrawn; the host is refreshed in every case.
	 */
	protected View.OnClickListener createUndoListener(final List<Email> items) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recordAction(items, 3, -2);
				Email email = getEmail();
				if (items.size() == 1 && null != email) {
					email.undoFrom(items.get(0));
					refreshView();
				}
				host.refreshEmail();
			}
		};
	}

	/**
	 * Every control lookup depends on the container; without it commentField and spinnerHelper
	 * stay null, and refreshView skips them.
	 */
	public void bindView(View rootView) {
		container = (ViewGroup) rootView.findViewById(ResourceIds.needsActionContainer);
		secondaryView = rootView.findViewById(ResourceIds.needsActionSecondaryView);
		if (container != null) {

			Spinner dueDate = (Spinner) rootView.findViewById(ResourceIds.needsActionDueDate);

			ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(host.getActivity(), LayoutIds.needsActionDueDates, ResourceIdsA.actionSpinnerItem);
			spinnerAdapter.setDropDownViewResource(ResourceIdsA.actionSpinnerDropdownItem);
			dueDate.setAdapter(spinnerAdapter);

			spinnerHelper = new DueDateSpinnerHelper(dueDate);

			commentField = (EditText) rootView.findViewById(ResourceIds.needsActionComment);
			LoggableApplication.Companion.getInstance().configureInput(commentField, true);
			commentField.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// An empty field uses 16sp, presumably for its hint, and typed text uses 14sp.
					if (s.length() == 0) {
						commentField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					} else {
						commentField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					}
					// With autoCommit off, each keystroke copies the text onto the current email
					// and marks it dirty, so nothing is lost when the email changes before a save.
					if (!autoCommit) {
						Email current = getEmail();
						String commentTemp = commentField.getText().toString();
						// Skips the update when the stored comment already equals the text; a null
						// stored comment always counts as a change.
						if (null != current && !(null != current.getNeedsActionComment() && current.getNeedsActionComment().equals(commentTemp))) {
							current.setNeedsActionComment(commentTemp);
							commentDirty = !autoCommit;
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {}
			});
		}
	}

	/**
	 * The items are copied before recordAction changes them, so undo can restore the earlier
	 * state.
	 */
	protected void showUndoBar(final List<Email> items, int position) {
		List undoItems = EmailUtilities.copyEmails(items);
		recordAction(items, 1, position);

		SnackbarManager.INSTANCE.showMessageResource(host.getActivity(), TravelerResourceIds.actionMarkedMessage, createUndoListener(undoItems));
	}

	/**
	 * Treats null and empty as the same value. For example, null and "" give false, "" and "a"
	 * give true, and "a" and "a" give false. It always returns false when there is no email or the
	 * server lacks support.
	 */
	protected boolean hasCommentChanged(Email currentEmail, String old, String comment) {
		if (currentEmail == null || !actionSupported)
			return false;
		if (TextUtils.isEmpty(old) && TextUtils.isEmpty(comment)) {
			return false;
		} else if (TextUtils.isEmpty(old) || TextUtils.isEmpty(comment) || !comment.equals(old)) {
			return true;
		}
		return false;
	}

	public boolean isCommentDirty() {
		return commentDirty;
	}

	/**
	 * The field is cleared before showUndoBar, and position 3 is recorded for this single email.
	 */
	protected void clearAndMarkAction() {
		Email email = getEmail();

		if (email == null)
			return;

		commentField.setText("");
		List<Email> emails = new ArrayList<Email>();
		emails.add(email);
		showUndoBar(emails, 3);
		refreshView();
	}

	protected void saveCurrentComment() {
		saveComment(getEmail());
	}

	/**
	 * Copies the field text onto the email only when hasCommentChanged says it differs, and marks
	 * commentDirty so commitAction will persist it.
	 */
	protected void saveComment(Email email) {
		if (null != commentField && null != email) {
			String comment = commentField.getText().toString();
			AppLogger.trace("COMZ: maybe saving action comment %s to mail liud %d with comment", comment, email.getLuid(), email.getNeedsActionComment());
			if (hasCommentChanged(email, email.getNeedsActionComment(), comment)) {
				commentDirty = true;
				email.markAsNeedsAction(email.getNeedsActionState(), email.getNeedsActionDueDate(), comment);
				AppLogger.trace("COMZ: saved");
			}
		}
	}

	/**
	 * Call to update this display for the current item that this instance is bound to.
	 */
	protected void refreshView() {
		Email email = getEmail();

		if (email == null)
			return;

		// The controls show only when the email needs action and the server supports it.
		boolean actionState = email.needsAction() && actionSupported;

		if (container != null) {
			container.setVisibility(actionState ? View.VISIBLE : View.GONE);
			// secondaryView is also shown only in a two-column layout. It is read whenever the
			// container exists.
			secondaryView.setVisibility(actionState && MailUtilities.INSTANCE.isTwoColumn(host.getActivity()) ? View.VISIBLE : View.GONE);
		}

		if (actionState) {
			if (spinnerHelper != null)
				spinnerHelper.selectPosition(EmailUtilities.getDueDatePosition(email.getNeedsActionDueDate()));

			if (commentField != null) {
				final String comment = getComment(email);
				commentField.setText(comment != null ? comment : "");
				// move the cursor to the end of the comment
				commentField.setSelection(comment != null ? comment.length() : 0);
			}
		}
	}

	/**
	 * Saves the field text on the email, then runs it through the same batch path as multi-email
	 * submits.
	 */
	protected void submitComment() {
		Email email = getEmail();

		if (email == null)
			return;

		email.setNeedsActionComment(commentField.getText().toString());
		List<Email> emails = new ArrayList<Email>();
		emails.add(email);
		submitBatch(emails);
		refreshView();
	}

	/**
	 * Copies the items for undo, records commit type 2 with position -2, and cancels each email's
	 * action notification.
	 */
	protected void submitBatch(final List<Email> items) {
		List undoItems = EmailUtilities.copyEmails(items);
		recordAction(items, 2, -2);
		SnackbarManager.INSTANCE.showMessageResource(host.getActivity(), TravelerResourceIds.actionCompletedMessage, createUndoListener(undoItems));
		for (Email i : items) {
			TravelerNotificationManager.INSTANCE.cancelActionNotificationByLuid(i.getLuid());
		}
	}

	/**
	 * Every recorded action resets commentDirty to match the mode: false when autoCommit is on,
	 * true when it is off.
	 */
	protected void recordAction(List<Email> items, int commitType, int position) {
		EmailUtilities.applyActionState(host.getActivity(), items, commitType, position, autoCommit);
		commentDirty = !autoCommit;
	}

	/**
	 * Lists the due-date choices for a batch of emails; the chosen index goes to showUndoBar as
	 * the position. The emails and presenter are plain fields and are never saved in a bundle.
	 */
	public static class ActionChoiceDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

		public ActionChoiceDialog(List<Email> emails, NeedsActionHelper presenter) {
			this.emails = emails;
			this.presenter = presenter;
		}

		private List<Email> emails;
		NeedsActionHelper presenter;


		@Override
		public void onClick(DialogInterface dialog, int which) {
			dismiss();
			presenter.showUndoBar(emails, which);
			presenter.host.refreshEmail();
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			dismiss();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// A first email with folder value 2 or 4 picks the alternate title. The email count
			// selects the plural form and also fills the title.
			final boolean sent = !emails.isEmpty() && emails.get(0) != null && (2 == emails.get(0).getFolder() || 4 == emails.get(0).getFolder());

			return new AlertDialog.Builder(getActivity())
					.setTitle(getActivity().getResources().getQuantityString(sent ? ResourceIdsC.sentNeedsActionDialogTitle : ResourceIdsC.needsActionDialogTitle, emails.size(), emails.size()))
					.setSingleChoiceItems(LayoutIds.needsActionDueDates, -1, this).create();
		}

		/**
		 * Dismissed on pause and on configuration change, so it is never rebuilt without its
		 * emails and presenter.
		 */
		@Override
		public void onPause() {
			super.onPause();
			dismiss();
		}
	}
}
