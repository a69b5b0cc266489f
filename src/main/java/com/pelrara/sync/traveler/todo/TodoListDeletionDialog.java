package com.pelrara.sync.traveler.todo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusDialogFragment;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.service.Controller;

/**
 * <p>
 * Dialog that prompts for deletion of a user-defined to-do list
 * </p>
 */
public class TodoListDeletionDialog
   extends LotusDialogFragment
   implements
   DialogInterface.OnClickListener {

   /**
    * Implement to receive an event when a to-do list has completed deletion
    */
   public interface OnListDeletedListener {

      /**
       * Callback notification when the to-do list has been deleted
       * 
       * @param list the user-defined to-do list that was deleted
       */
      void onListDeleted(ToDoList list);
   }

   /** Activity associated with the dialog */
   protected final Activity activity;

   /** List being deleted */
   protected final ToDoList list;

   /** Listener to call when the to-do list has been deleted */
   private OnListDeletedListener listDeletedListener;

   /**
    * Constructs the dialog to delete the given user-defined to-do list
    */
   public TodoListDeletionDialog(Activity activity, ToDoList list) {
      // The activity and list are kept only in these fields, not in the fragment arguments.
      this.activity = activity;
      this.list = list;
   }

   /**
    * Creates the dialog for the user-defined to-do list
    */
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      return new AlertDialog.Builder(activity).setTitle(R.string.todoDialog_deleteList_title)
            .setMessage(activity.getString(R.string.todoDialog_deleteList_prompt, list.getName(activity)))
            .setPositiveButton(R.string.delete, this).setNegativeButton(R.string.cancel, this).create();
   }

   /**
    * When the delete button is clicked, deletes the user-defined to-do list
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      // If deleting, do so and show toast message

      String message;
      // The && short-circuits, so deleteUserList only runs for the positive button. If deletion
      // fails there is no listener call, sync or toast.
      if (Dialog.BUTTON_POSITIVE == which && ToDoStore.instance(this.activity).deleteUserList(list)) {
         if (listDeletedListener != null) {
            // The listener runs before the sync signal and the toast.
            listDeletedListener.onListDeleted(list);
         }

         Controller.signalSync(2, false, false, false, true, false, false);
         // The name is read from the list object still held after deletion.
         message = getString(R.string.todoToast_listDeleted, list.getName(activity));
         if (AppLogger.isLoggable(AppLogger.INFO)) {
            AppLogger.zIMPLinfo("com.pelrara.sync.traveler.todo", "TodoListDeletionDialog", "onClick", 75, message); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
         }
         // Passing null asks showToast for a new toast rather than reusing one.
         CommonUtil.showToast(null, this.getActivity(), message, Toast.LENGTH_SHORT);
      }
   }

   /**
    * Sets the listener to notify when a to-do list has been deleted
    * 
    * @param listDeletedListener listener to notify
    * @return this
    */
   public TodoListDeletionDialog setListDeletedListener(OnListDeletedListener listDeletedListener) {
      this.listDeletedListener = listDeletedListener;
      return this;
   }
}
