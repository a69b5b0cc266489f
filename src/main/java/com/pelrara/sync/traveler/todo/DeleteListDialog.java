/*
 * Confirms and performs deletion of one user to-do list. The activity and list are fixed in the
 * constructor, and onCreateDialog uses both to build an alert that shows the list's formatted
 * name. When the positive button is pressed, the store deletes the list. Only if that succeeds
 * does the dialog notify the optional listener, request a to-do sync, log the deletion and show a
 * short toast.
 */
package com.pelrara.sync.traveler.todo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import app.resources.BaseDialogFragment;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;

import java.util.EnumSet;

public class DeleteListDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

   protected final Activity activity;
   protected final ToDoList list;
   /**
    * Optional, and null when setDeleteListener is never called; a successful delete still syncs,
    * logs and toasts without it.
    */
   private ListDeleteListener deleteListener;

   public DeleteListDialog(Activity activity, ToDoList list) {
      this.activity = activity;
      this.list = list;
      // The activity and list are not saved, so the dialog closes when its screen pauses and is
      // never re-created without them.
      setDismissible(true);
   }

   /**
    * Returns this so the setter can be chained straight after the constructor.
    */
   public DeleteListDialog setDeleteListener(ListDeleteListener deleteListener) {
      this.deleteListener = deleteListener;

      return this;
   }

   /**
    * Both buttons are wired to this method, but only BUTTON_POSITIVE acts, so the negative button
    * just lets the dialog close. When deleteUserList returns false nothing else runs: there is no
    * listener call, sync, log entry or toast.
    */
   @Override public void onClick(DialogInterface dialog, int which) {
      if (Dialog.BUTTON_POSITIVE == which) {
         if (ToDoStore.instance(activity).deleteUserList(list)) {
            if (deleteListener != null) {
               deleteListener.onListDeleted(list);
            }
            Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.TODOS));

            // The same formatted list name as in the confirmation message is read from the list
            // object after the store call, and the resulting text goes to both the trace log and
            // the toast.
            String deleteString = getString(TravelerResourceIds.todoListDeleted, LoggableApplication.Companion.getTextFormatter().formatName(list.getName(activity)));
            AppLogger.trace(deleteString);
            AppLogger.info(getString(TravelerResourceIds.todoListDeletedLog));

            CommonUtil.showToast(null, getActivity(), deleteString, Toast.LENGTH_SHORT);
         }
      }
   }

   @Override public Dialog onCreateDialog(Bundle savedInstanceState) {

      // Builds the alert from the constructor's activity rather than getActivity(), and registers
      // this dialog as the click listener for both buttons.
      return new AlertDialog.Builder(activity).setTitle(TravelerResourceIds.deleteListTitle).setMessage(
         activity.getString(TravelerResourceIds.deleteListMessage, LoggableApplication.Companion.getTextFormatter().formatName(list.getName(activity))))
         .setPositiveButton(TravelerResourceIds.positiveButton, this).setNegativeButton(TravelerResourceIds.negativeButton, this)
         .create();
   }

   public interface ListDeleteListener {
      public void onListDeleted(ToDoList list);
   }
}
