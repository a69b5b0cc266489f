/*
 * A checkbox preference stored in encrypted preferences. When the user tries to uncheck the
 * mail-and-calendar, contacts or tasks switch while that store reports unsynced data, it asks for
 * confirmation first. In that case the click does not toggle the box. "Yes" writes slowSyncType as
 * 2, commits it, and flips the box; "No" only dismisses the dialog. Every other click goes
 * straight to the base class toggle. getPersistedBoolean also keeps the last value it read in
 * persistedValue.
 */
package com.pelrara.sync.traveler.android.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import app.prefs.EncryptedSharedPreferences;

import com.pelrara.android.common.ui.preferences.EncryptedCheckBoxPreference;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.TravelerResourceIds;

/**
 * Check box preference that displays a confirmation dialog when necessary.
 */
public class ApplicationCheckBoxPreference extends EncryptedCheckBoxPreference {

	/**
	 * Revert the preference to the opposite of isChecked()
	 */
	private DialogInterface.OnClickListener revertClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			// commit writes synchronously, so the slowSyncType value is saved before the checked
			// state changes.
			final SharedPreferences.Editor prefs = EncryptedSharedPreferences.Companion.getInstance().edit();
			prefs.putInt("slowSyncType", 2);
			prefs.commit();

			// Flips the current state; when reached from the confirmation dialog, the box was
			// checked, so this unchecks it.
			ApplicationCheckBoxPreference.this.setChecked(!ApplicationCheckBoxPreference.this.isChecked());
		}
	};

	/**
	 * Last value returned by getPersistedBoolean; false until the first read.
	 */
	private boolean persistedValue = false;

	public ApplicationCheckBoxPreference(Context context) {
		super(context);
	}


	public ApplicationCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public ApplicationCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean getPersistedBoolean(boolean defaultReturnValue) {
		persistedValue = super.getPersistedBoolean(defaultReturnValue);
		return persistedValue;
	}

	@Override
	protected void onClick() {

		// The change listener sees the value the click would set and can veto it. On a veto, or
		// when the preference has no key, the dialog logic is skipped and the base class handles
		// the click.
		if(callChangeListener(!this.isChecked()) && this.hasKey()) {

			boolean showConfirmDialog = false;
            AlertDialog.Builder confirmationDialog = new AlertDialog.Builder(this.getContext());

			// Only unchecking can need confirmation; checking always goes to the base class.
			if(this.isChecked()) {
				if(getKey().equals("mail.calendar.enable") && EmailStore.instance().hasUnsyncedData()) {
					showConfirmDialog = true;
					confirmationDialog.setMessage(getContext().getString(TravelerResourceIds.confirmDisableMailUnsynced));
					confirmationDialog.setPositiveButton(getContext().getString(
							com.pelrara.android.common.StringRes.yes), revertClickListener);
					confirmationDialog.setNegativeButton(getContext().getString(
							com.pelrara.android.common.StringRes.no), null);
				}

				// A key can equal only one of the three strings, so at most one block sets up the
				// dialog.
				if(getKey().equals("contacts.enable")
				        && ContactsDatabase.getInstance(getContext()).hasUnsyncedContacts()) {
					showConfirmDialog = true;
					confirmationDialog.setMessage(getContext().getString(TravelerResourceIds.confirmDisableContactsUnsynced));
					confirmationDialog.setPositiveButton(com.pelrara.android.common.StringRes.yes, revertClickListener);
					confirmationDialog.setNegativeButton(com.pelrara.android.common.StringRes.no, null);
				}

				if(getKey().equals("tasks.enable")
						&& ToDoStore.instance(getContext()).hasUnsyncedData()) {
					showConfirmDialog = true;
					confirmationDialog.setMessage(getContext().getString(TravelerResourceIds.confirmDisableTasksUnsynced));
					confirmationDialog.setPositiveButton(com.pelrara.android.common.StringRes.yes, revertClickListener);
					confirmationDialog.setNegativeButton(com.pelrara.android.common.StringRes.no, null);
				}
			}

			if(showConfirmDialog) {
				confirmationDialog.create().show();
				// Returning here skips the base toggle, so only the dialog's "Yes" button changes
				// the box.
				return;
			}
		}
		// Reached when no confirmation is needed; the base class toggles and saves the value.
		super.onClick();
	}
}
