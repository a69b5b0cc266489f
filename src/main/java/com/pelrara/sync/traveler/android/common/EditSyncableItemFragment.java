/*
 * Base for editors of a single synced item identified by syncId: it listens to the item's store
 * while resumed and guards unsaved changes. Back presses and refresh requests ask subclasses
 * through hasUnsavedChanges. If there are unsaved changes, they show an EditDiscardDialog that
 * either finishes the editor or reloads it. Store notices that the item was deleted or replaced
 * are recorded in resultCode and shown as a message dialog on the UI thread through run;
 * dismissing that message finishes the editor. Subclasses supply the store, the reload and the
 * unsaved-changes test.
 */
package com.pelrara.sync.traveler.android.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.resources.BaseDialogFragment;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.sync.client.BaseStore;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.TravelerBaseFragment;

/**
 * Base class for editable syncable item fragments.
 */
public abstract class EditSyncableItemFragment extends TravelerBaseFragment implements BaseStore.ChangeListener, Runnable {
    /**
     * Id of the edited item taken from the arguments; 0 when no arguments or no id were passed.
     */
    protected long syncId;

    /**
     * Zero until a delete or replace notice arrives, then the id of the dialog to show; it is not
     * reset in this class, so later notices are ignored.
     */
    private int resultCode;

    @Override
    public void onFragmentCreate(Bundle savedInstanceState) {
        super.onFragmentCreate(savedInstanceState);
        refreshEnabled = false;

        syncId = getArguments() != null ? getArguments().getLong("com.pelrara.sync.traveler.calendar.extra.syncId", 0L) : 0L;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Registering only while resumed, paired with the unregister in onFragmentPause, keeps
        // notices from arriving while the editor is paused.
        getStore().registerListener(this);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        getStore().unRegisterListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press while the dialog asks; false lets the default
        // back handling run.
        if (hasUnsavedChanges()) {
            createDiscardDialog().show(getFragmentManager(), "dialog");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void refresh(final Bundle args) {
        if (!hasUnsavedChanges()) {
            reload(args);
        } else {
            EditDiscardDialog dialog = createDiscardDialog();
            // Discarding then reloads with these arguments instead of closing the editor.
            dialog.setRefreshOnDiscard(true, args);
            dialog.show(getFragmentManager(), "dialog");
        }
    }

    @Override
    public void onChange(int notificationType, Object param) {
        // types 3 and 150 report a deletion, type 2 a replacement
        if (resultCode != 0) {
            // A notice for this item is already pending or shown.
            return;
        }
        if ((3 == notificationType || 150 == notificationType)
                && ((Long) param).longValue() == syncId) {
            resultCode = EditDiscardDialog.DIALOG_DELETED;
        } else if (2 == notificationType && ((Long) param).longValue() == syncId) {
            // existing item received an updated version
            resultCode = EditDiscardDialog.DIALOG_REPLACED;
        } else {
            return;
        }

        // The dialog is posted to the UI thread through run, which reads the resultCode set above.
        getActivity().runOnUiThread(this);
    }

    @Override
    public void run() {
        new EditDiscardDialog(this, resultCode).show(getFragmentManager(), "dialog");
    }

    protected abstract void reload(Bundle args);

    protected abstract BaseStore getStore();

    /**
     * Creates the dialog asking whether to discard unsaved changes.
     * 
     * @return the dialog
     */
    protected EditDiscardDialog createDiscardDialog() {
        // Discard dialog without refresh: confirming finishes the editor as cancelled.
        return new EditDiscardDialog(this, EditDiscardDialog.DIALOG_DISCARD);
    }

    /**
     * a convenience so that the subclass doesn't have to cast its activity
     */
    protected void finishWithResult(int resultCode, Bundle extras) {
        ((LotusFragmentActivity) getActivity()).finishFragment(this, resultCode, extras);
    }

    abstract protected boolean hasUnsavedChanges();

    /**
     * id picks one of three dialogs. Any other id yields a null dialog. The editor is its target
     * fragment and its values are kept in its arguments, so the framework can recreate it.
     */
    public static class EditDiscardDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
        /**
         * These ids select the message and are stored in the arguments under "id".
         */
        public final static int DIALOG_DISCARD = 1007;
        public final static int DIALOG_DELETED = 1005;
        public final static int DIALOG_REPLACED = 1006;

        public int id;

        private boolean refreshOnDiscard;
        private Bundle refreshArgs;

        public EditDiscardDialog() {
        }

        /**
         * The target fragment is the editor that onDismiss and onClick call back into.
         */
        public EditDiscardDialog(EditSyncableItemFragment editor, int id) {
            this.id = id;
            // This constructor creates the arguments bundle that setRefreshOnDiscard writes into,
            // so that method needs a dialog built here.
            setArguments(new Bundle());
            getArguments().putInt("id", id);
            setTargetFragment(editor, 0);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Values are read from the arguments, so a recreated dialog keeps its id and refresh
            // choice.
            id = getArguments().getInt("id");
            refreshOnDiscard = getArguments().getBoolean("refreshOnDiscard");
            refreshArgs = getArguments().getBundle("refreshArgs");
            super.onCreate(savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = null;
            switch (id) {
            case DIALOG_DISCARD:
                dialog = Utilities.createDiscardConfirmationDialog(getActivity(), this, getString(R.string.confirm_discard_generic_message));
                break;
            case DIALOG_DELETED:
                dialog = Utilities.createMessageDialog(getActivity(), null, getString(R.string.eventEditor_eventDeleted),
                        false /* cancelable */, null);
                break;
            case DIALOG_REPLACED:
                dialog = Utilities.createMessageDialog(getActivity(), null, getString(R.string.eventEditor_eventReplaced),
                        false /* cancelable */, null);
                break;
            default:
                break;
            }
            return dialog;
        }

        @Override
        public void onDismiss(final DialogInterface dialog) {
            super.onDismiss(dialog);
            // Deleted and replaced notices finish the editor with RESULT_FIRST_USER when
            // dismissed; the discard dialog's outcome is handled in onClick instead.
            if (DIALOG_DISCARD != id) {
                // return to the hosting activity after showing delete or replace notification
                ((EditSyncableItemFragment) getTargetFragment()).finishWithResult(Activity.RESULT_FIRST_USER, null);
            }
        }

        @Override
        public void onClick(final DialogInterface dialog, int which) {
            // Any button other than the negative one confirms the discard.
            if (DialogInterface.BUTTON_NEGATIVE != which) {
                if (refreshOnDiscard) {
                    ((EditSyncableItemFragment) getTargetFragment()).reload(refreshArgs);
                } else {
                    ((EditSyncableItemFragment) getTargetFragment()).finishWithResult(Activity.RESULT_CANCELED, null);
                }
            }
        }

        /**
         * Writes both the fields and the arguments, so the choice survives recreation through
         * onCreate.
         */
        public void setRefreshOnDiscard(boolean reloadOnDiscard, Bundle args) {
            this.refreshOnDiscard = reloadOnDiscard;
            this.refreshArgs = args;
            getArguments().putBoolean("refreshOnDiscard", reloadOnDiscard);
            getArguments().putBundle("refreshArgs", args);
        }
    }
}
