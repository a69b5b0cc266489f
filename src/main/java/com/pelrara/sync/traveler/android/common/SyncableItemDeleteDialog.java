package com.pelrara.sync.traveler.android.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.resources.BaseDialogFragment;
import com.pelrara.sync.client.VCalItemRecord;
import com.pelrara.sync.client.VCalItemStore;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.service.Controller;

/**
 * A class implementing the standard delete behavior for a SyncableItem. This dialog handles both
 * recurring and non-recurring events.
 */
public class SyncableItemDeleteDialog extends BaseDialogFragment
        implements DialogInterface.OnClickListener {
	
	/**
	 * A callback interface for notifying the activity which owns this dialog when certain dialog
	 * events have finished.
	 */
	public interface ItemDeleteListener {

		void deleteStarted(long id, boolean deleteAll);
		
		void deleteFinished(boolean success, long id, boolean deleteAll);
		
		void deleteCancelled(long id);
	}

	/**
	 * The dialog is built from this stored context, not from the fragment's host.
	 */
	protected final Context context;
	public final int itemKind;
	protected final VCalItemRecord record;
	protected final VCalItemStore store;
	protected ItemDeleteListener listener;
	protected DialogInterface.OnDismissListener dismissListener;
	protected View view;
	protected TextView messageView;
	protected Bundle savedState;
	
	/**
	 * Constructor.
	 * @param itemKind the kind of item to delete
	 * @param record the VCalItemRecord to delete
	 * @param store the VCalItemStore which owns the record
	 * @param context the Context to use for constructing the dialog
	 */
	public SyncableItemDeleteDialog(int itemKind, VCalItemRecord record, VCalItemStore store, Context context) {
		this.itemKind = itemKind;
		this.record = record;
		this.store = store;
		this.context = context;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.delete_prompt, null);
        AlertDialog d = new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setView(view)
                .setPositiveButton(getPositiveButtonText(), this)
                .setNegativeButton(context.getString(R.string.BUTTON_CANCEL), this)
                .create();
        boolean recur = record.isRecurring();
        ((RadioGroup) view.findViewById(R.id.recurrencePrompt_instanceSelectionRadio)).setVisibility(recur ? View.VISIBLE : View.GONE);
        messageView = ((TextView) view.findViewById(R.id.deletePrompt_message));
        // The message comes from the saved state when it holds one, otherwise from the record's
        // name.
        messageView.setText(getMessage());
		return d;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
	    super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Every button other than the positive one, such as Cancel, reports a cancellation.
		if (DialogInterface.BUTTON_POSITIVE == which) {
			confirmDelete();
		} else if (listener != null) {
			listener.deleteCancelled(record.getSyncId());
		}
	}
	
	/**
	 * Sets the saved instance state for this dialog.
	 * @param savedInstanceState the saved instance state for this dialog
	 */
	public void setSavedState(Bundle savedInstanceState) {
		savedState = savedInstanceState;
	}
	
	/**
	 * Sets the ItemDeleteListener which will be notified of events from this dialog.
	 * 
	 * @param l the new listener
	 * @return this object, for chaining
	 */
	public SyncableItemDeleteDialog setDeleteListener(ItemDeleteListener l) {
		listener = l;
		return this;
	}

	
	/**
	 * Sets the listener for dialog dismiss events.
	 * 
	 * @param l the new listener
	 * @return this object, for chaining
	 */
	@Override
	public BaseDialogFragment setOnDismissListener(DialogInterface.OnDismissListener l) {
		// Both dismiss setters write the same field, so only the most recently set listener is
		// called.
		return setDismissListener(l);
	}

	/**
	 * Sets the OnDismissListener for this dialog. This is equivalent to calling
	 * {@link #setOnDismissListener(android.content.DialogInterface.OnDismissListener)}.
	 * 
	 * @param l the new listener
	 * @return this object, for chaining
	 */
	public SyncableItemDeleteDialog setDismissListener(DialogInterface.OnDismissListener l) {
		dismissListener = l;
		return this;
	}
	
	/**
	 * Confirms the deletion started by this dialog and runs the delete task.
	 */
	public void confirmDelete() {
		// The radio choice is read here on the UI thread, before the task starts, because the
		// background step must not touch views.
		boolean deleteAll = isDeleteAllChecked();
		DeleteAsyncTask task = createDeleteTask(deleteAll);
		task.execute();
	}

    /**
     * Returns whether or not the "delete entire series" radio-button has been selected, or if no 
     * radio-buttons are available, as in the case where the item being deleted isn't part of a 
     * recurring series.
     *
     * @return if no radio buttons are present, true; otherwise whether delete entire series is selected
     */
    protected boolean isDeleteAllChecked() {
        // A non-recurring item has no instance choice, so the whole item is deleted.
        if (!record.isRecurring()) {
        	return true;
        }

        // The view is set in onCreateDialog, so this is only valid after the dialog has been
        // created.
        return ((RadioButton) view.findViewById(R.id.recurrencePrompt_allInstancesRadio)).isChecked();
    }
    
	/**
	 * Returns the title to use for this dialog.
	 * @return the title to use for this dialog
	 */
	protected String getTitle() {
		// Each text comes from its saved-state key when present. A missing key or missing state
		// falls back to the default.
		if (null == savedState) {
			return getDefaultTitle();
		} else {
			String value = savedState.getString(
					"com.pelrara.sync.traveler.deleteDialog.title");
			if (null == value) {
				return getDefaultTitle();
			}
			return value;
		}
	}
	
	/**
	 * Returns the message to display for this dialog.
	 * @return the message to display for this dialog
	 */
	protected String getMessage() {
		if (null == savedState) {
			return getDefaultMessage();
		} else {
			String value = savedState.getString("com.pelrara.sync.traveler.deleteDialog.message");
			if (null == value) {
				value = getDefaultMessage();
			}
			return value;
		}
	}

	/**
	 * Returns the text to display for the OK button of this dialog.
	 * @return the text to display for the OK button of this dialog
	 */
	protected String getPositiveButtonText() {
		if (null == savedState) {
			return getDefaultButtonText();
		} else {
			String value = savedState.getString("com.pelrara.sync.traveler.deleteDialog.okButton");
			if (null == value) {
				value = getDefaultButtonText();
			}
			return value;
		}
	}

	/**
	 * Returns the default title for this dialog, used when the saved state has none.
	 * @return the default title for this dialog
	 */
	protected String getDefaultTitle() {
		return context.getString(R.string.app_name_short);
	}
	
	/**
	 * Returns the default message for this dialog, used when the saved state has none.
	 * @return the default message for this dialog
	 */
	protected String getDefaultMessage() {
		return context.getString(R.string.dialog_deletePrompt_message, record.getName(context));
	}
	
	/**
	 * Returns the default text to display for the OK button of this dialog, used when the saved
	 * state has none.
	 * @return the default text to display for the OK button of this dialog
	 */
	protected String getDefaultButtonText() {
		return context.getString(R.string.dialog_button_delete);
	}

	/**
	 * Creates a new DeleteTask for this task, when deleting this item.
	 * 
	 * @param allInstances whether to delete all instances; ignored if this event is not recurring
	 * @return a new DeleteTask
	 */
	protected DeleteAsyncTask createDeleteTask(boolean allInstances) {
		return new DeleteAsyncTask(allInstances);
	}
	
	/**
	 * Implements the generic delete task.
	 */
	protected class DeleteAsyncTask extends AsyncTask<Void, Void, Boolean> {
		
		protected final boolean deleteAll;
		
		/**
		 * @param deleteAll flag indicating whether to delete all instances of this recurring series
		 */
		public DeleteAsyncTask(boolean deleteAll) {
			this.deleteAll = deleteAll;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (null != listener){
				// Runs on the UI thread before the delete begins, so the listener can update its
				// views.
				listener.deleteStarted(record.getSyncId(), deleteAll);
			}
		}
		
		@Override
		protected Boolean doInBackground(Void... noParams) {
			// deleteAll is ignored for non-recurring items. A single occurrence is identified by
			// sync id plus this record's start time.
			if (record.isRecurring() && !deleteAll) {
				return store.deleteItemInstance(record.getSyncId(), record.getStartTime());
			} else {
				return store.deleteItem(record.getSyncId(), false);
			}
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			// A sync is signalled only when the local delete succeeded. The listener hears the
			// result either way.
			if (success) {
				pushDeleteSync();
			}
			if (null != listener){
				listener.deleteFinished(success, record.getSyncId(), deleteAll);
			}
		}
		
		/**
		 * Signals a sync so that the deletion is sent to the server.
		 */
		protected void pushDeleteSync() {
			// The store's app sync flags are converted before being passed with the sync signal.
			int appFlags = Utilities.convertAppFlags(store.getAppSyncFlags(6));
			Controller.signalSync(2, false, appFlags);
		}

	}
	
}
