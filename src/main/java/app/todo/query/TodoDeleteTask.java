/*
 * Deletes a to-do, asking for confirmation through a DeleteEventDialog, then reports the outcome
 * to the user and to the hosting activity. The constructor sorts the to-do into one of three
 * delete modes. run uses that mode either to pick a dialog title or, for an unassigned one-off
 * to-do with confirmation turned off, to delete at once. The dialog reports back through the
 * listener methods, and onDeleteComplete uses the same mode to choose its message resources, so
 * the mode set at construction drives both halves.
 */
package app.todo.query;

import app.prefs.EncryptedSharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;


import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.ToDo;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.DeleteEventDialog;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;

public class TodoDeleteTask implements Runnable, DeleteEventDialog.DeleteListener {
    // 1050: unassigned todo, 1051: assigned by someone else, 1052: assigned by the user
    protected int deleteMode;
    protected Fragment fragment;
    protected LotusFragmentActivity activity;
    protected ToDo todo;

    public TodoDeleteTask(Fragment fragment, ToDo todo) {
        if (fragment != null) {
            this.fragment = fragment;
            // The fragment's host activity is cast to LotusFragmentActivity, which throws
            // ClassCastException for any other host type; fragment and activity are set together
            // or both left null.
            activity = (LotusFragmentActivity) fragment.getActivity();
        }

        if (todo != null) {
            this.todo = todo;
            // A null to-do leaves deleteMode at 0, so run and onDeleteComplete fall to their
            // default branches and do nothing. Example: an assigned to-do whose assignedByUser is
            // false gets 1051.
            deleteMode = !todo.isAssigned() ? 1050 : this.todo.assignedByUser ? 1052 : 1051;
        }
    }

    @Override
    public void onDeleteComplete(boolean success, long syncId, boolean deletedAll) {
        int successRptOne;
        int successInfoOne;
        int successRptAll;
        int successInfoAll;
        int failure;

        // Each mode has its own five string resources: a report and an info text for one
        // occurrence and for all occurrences, plus a failure message.
        switch (deleteMode) {
            case 1050:
                successRptOne = TravelerResourceIds.todoDeleteReportOne;
                successInfoOne = TravelerResourceIds.todoDeleteInfoOne;
                successRptAll = TravelerResourceIds.todoDeleteReportAll;
                successInfoAll = TravelerResourceIds.todoDeleteInfoAll;
                failure = TravelerResourceIds.todoDeleteFailed;
                break;
            case 1051:
                successRptOne = TravelerResourceIds.assignedTodoDeleteReportOne;
                successInfoOne = TravelerResourceIds.assignedTodoDeleteInfoOne;
                successRptAll = TravelerResourceIds.assignedTodoDeleteReportAll;
                successInfoAll = TravelerResourceIds.assignedTodoDeleteInfoAll;
                failure = TravelerResourceIds.assignedTodoDeleteFailed;
                break;
            case 1052:
                successRptOne = TravelerResourceIds.userAssignedTodoDeleteReportOne;
                successInfoOne = TravelerResourceIds.userAssignedTodoDeleteInfoOne;
                successRptAll = TravelerResourceIds.userAssignedTodoDeleteReportAll;
                successInfoAll = TravelerResourceIds.userAssignedTodoDeleteInfoAll;
                failure = TravelerResourceIds.userAssignedTodoDeleteFailed;
                break;
            default:
                return;
        }

        if (success) {
            // The all-occurrence texts are used only when the dialog reports deletedAll and the
            // to-do actually recurs, so a one-off to-do always gets the single-item texts. The
            // name is escaped by the application before being formatted into the report.
            String rpt = activity.getString(deletedAll && todo.isRecurring() ? successRptAll : successRptOne,
                    LoggableApplication.Companion.getInstance().escapeName(todo.getName(activity)));
            AppLogger.trace(rpt);
            AppLogger.info(activity.getString(deletedAll && todo.isRecurring() ? successInfoAll : successInfoOne));
            CalendarUtilities.ToastRunnable.showToast(activity, rpt, Toast.LENGTH_SHORT);
            // The sync id is passed to the host with result code 2 so it can react to the removed
            // item; the host must be a TravelerActivity or the cast fails.
            Bundle bundle = new Bundle();
            bundle.putLong("com.pelrara.sync.traveler.todo.syncId", syncId);
            ((TravelerActivity) activity).onFragmentResult(fragment, 2, bundle);
        } else {
            CalendarUtilities.ToastRunnable.showToast(activity, activity.getString(failure), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Cancel and start need no handling; only completion produces feedback.
     */
    @Override
    public void onDeleteCancelled(long syncId) {
    }

    @Override
    public void onDeleteStarted(long syncId, boolean deletedAll) {
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        // The dialog is built before the mode check because the no-confirmation path uses it to
        // run the delete directly, still reporting back through this listener.
        ToDoStore store = ToDoStore.instance(activity);
        DeleteEventDialog dialog = (new DeleteEventDialog(deleteMode, todo, store, activity)).setListener(this);
        switch (deleteMode) {
            case 1050:
                if (!todo.isRecurring() && !EncryptedSharedPreferences.Companion.getInstance().getBoolean("todo.confirmDeletes", true)) {
                    dialog.runDelete();
                    return;
                }
                bundle.putString("com.pelrara.sync.traveler.deleteDialog.title", activity.getString(TravelerResourceIds.todoDeleteTitle));
                break;
            case 1051:
                bundle.putString("com.pelrara.sync.traveler.deleteDialog.title", activity.getString(TravelerResourceIds.assignedTodoDeleteTitle));
                break;
            case 1052:
                bundle.putString("com.pelrara.sync.traveler.deleteDialog.title", activity.getString(TravelerResourceIds.userAssignedTodoDeleteTitle));
                break;
            default:
                return;
        }

        // Every case that reaches this point has put a mode-specific title into the bundle.
        dialog.setDialogArguments(bundle);
        dialog.showDialog(activity.getSupportFragmentManager(), "dialog");
    }
}
