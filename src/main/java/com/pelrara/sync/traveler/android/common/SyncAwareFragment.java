/*
 * Base for fragments that edit one synced item: it reads the item and sync ids from the arguments,
 * listens to its store while resumed, and shows dialogs for discard confirmation, conflicts and
 * user continuity errors. Subclasses supply the store, say whether unsaved changes exist, and
 * implement proceed, which carries out a deferred restore. onChange records a dialog type in a
 * field and posts the fragment itself to the UI thread, where run shows that dialog. Results reach
 * the host through deliverResult, which casts the activity to TravelerActivity.
 */
package com.pelrara.sync.traveler.android.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.resources.BaseDialogFragment;

import com.pelrara.android.common.DialogHelper;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.sync.client.BaseStore;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.TravelerFragment;

/**
 * Base fragment for editing a synced item. It listens to its store for changes to the item
 * and asks for confirmation before unsaved changes are discarded.
 */
public abstract class SyncAwareFragment extends TravelerFragment implements BaseStore.ChangeListener, Runnable {

    /**
     * Written by onChange and read by run; a second change before run executes overwrites it, so
     * both posted runs show the later type.
     */
    private int pendingDialogType;

    protected long syncId;
    protected long itemId;
    
    protected abstract BaseStore getStore();
    
    protected abstract void proceed(Bundle args);
    
    protected abstract boolean requiresConfirmation();

    @Override
    public boolean isSearchEnabled() {
        // The dialog made here has no pending action, so confirming it delivers RESULT_CANCELED;
        // it is kept in activeDialog so that onStop2 can dismiss it.
        if (requiresConfirmation()) {
            activeDialog = newDiscardDialog();
            activeDialog.show(getFragmentManager(), "dialog");
            return true;
        }
        return false;
    }

    protected SyncDialogFragment newDiscardDialog() {
        return new SyncDialogFragment(1007, this);
    }
    
    @Override
    public void restoreState(Bundle args) {
        // With unsaved changes, the arguments are held by the dialog and proceed runs only on
        // confirmation; this dialog is not stored in activeDialog.
        if (requiresConfirmation()) {
            SyncDialogFragment dlg = newDiscardDialog();
            dlg.setPendingAction(true, args);
            dlg.show(getFragmentManager(), "dialog");
        } else {
            proceed(args);
        }
    }

    /**
     * Requires the host activity to be a TravelerActivity, or the cast throws.
     */
    protected void deliverResult(int resultCode, Bundle restoreArgs) {
        ((TravelerActivity)getActivity()).onFragmentResult(this, resultCode, restoreArgs);
    }
    
    private SyncDialogFragment activeDialog;

    /**
     * 
     * Fragment for providing the UI for the dialogs needed by the SyncAwareFragment.
     * Dialog types: 1005 user continuity error, 1006 conflict, 1007 discard confirmation.
     *
     */
    public static class SyncDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener {
        public final int dialogType;
        private boolean proceedOnConfirm;
        private Bundle pendingArgs;
        SyncAwareFragment owner;
        public SyncDialogFragment(int type, SyncAwareFragment owner) {
            this.dialogType = type;
            this.owner = owner;
        }
        
        public void setPendingAction(boolean proceed, Bundle args) {
            proceedOnConfirm = proceed;
            pendingArgs = args;
        }
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the negative button is ignored; any other button carries out the pending
            // action.
            if (DialogInterface.BUTTON_NEGATIVE == which) {
                return;
            }
            if (proceedOnConfirm) {
                owner.proceed(pendingArgs);
            } else {
                owner.deliverResult(Activity.RESULT_CANCELED, null);
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            switch (dialogType) {
            case 1005:
                return DialogHelper.createAlertDialog(getActivity(), null, getString(StringIds.userContinuityErrorMessage), false, null); 
            case 1006: 
                return DialogHelper.createAlertDialog(getActivity(), null, getString(StringIds.conflictMessage), false, null);
            case 1007:
                return Utilities.createDiscardConfirmationDialog(getActivity(), this, getString(StringIds.discardChangesMessage));
            }
            // An unknown dialog type yields no dialog.
            return null;
        }
        
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            //The discard dialog reports its result from onClick.
            if (1007 == dialogType) {
                return;
            }
            // Conflict and continuity dialogs report result code 1 on dismissal, whichever way
            // they are closed.
            owner.deliverResult(1, null);
        }
    }

    @Override
    public void onCreate3(Bundle savedInstanceState) {
        super.onCreate3(savedInstanceState);

        optionsMenuEnabled = false;

        // Missing arguments or keys leave both ids at 0.
        itemId = getArguments() == null ? 0 : getArguments().getLong("com.pelrara.sync.traveler.calendar.extra.Id", 0);
        syncId = getArguments() == null ? 0 : getArguments().getLong("com.pelrara.sync.traveler.calendar.extra.syncId", 0);            
    }    

    @Override
    public void onChange(int change, Object affectedID) {
        // Codes 3 and 150 select the continuity error and code 2 the conflict, but only when the
        // affected id, which must be a Long, equals syncId; for example, change 2 with id 42 and
        // syncId 42 sets type 1006.
        if (3 == change || 150 == change) {
            if (((Long)affectedID).longValue() == syncId) {
                pendingDialogType = 1005;
            } else {
                return;
            }
        } else if (2 == change) {
            if (((Long)affectedID).longValue() == syncId) {
                pendingDialogType = 1006;
            } else {
                return;
            }
       } else {
            return;
        }
        getActivity().runOnUiThread(this);
    }

    @Override
    public void run() {
        new SyncDialogFragment(pendingDialogType, this).show(getFragmentManager(), "dialog");
    }
    
    @Override
    public void onStop2() {
        super.onStop2();
        if (null != activeDialog) {
            // dismissAllowingStateLoss avoids the exception that a plain dismiss throws after the
            // state has been saved.
            activeDialog.dismissAllowingStateLoss();
        }
    }    
    
    @Override
    public void onResume2() {
        super.onResume2();
        // Registration is paired with onPause2, so store changes are only handled while the
        // fragment is resumed.
        getStore().registerListener(this);
    }

    @Override
    public void onPause2() {
        super.onPause2();
        getStore().unRegisterListener(this);
    }
}
