package com.pelrara.sync.traveler.todo;

import android.content.Context;
import android.os.Bundle;

import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.NavigableContainerCreationDialog;
import com.pelrara.sync.traveler.android.service.Controller;

/**
 * Dialog to receive user input for renaming a to-do list.
 */
public class TodoListRenameDialog
   extends TodoListNameInputDialog {
   
   /** User-defined to-do list passed as argument */
   protected ToDoList list;
   
   /** Listener to call when the to-do list has been renamed */
   protected OnListRenamedListener listRenamedListener;

   /**
    * Creates an instance to rename the given to-do list
    * 
    * @param list to-do list to be renamed
    * @return new dialog
    */
   public static TodoListRenameDialog newInstance(ToDoList list) {
      Bundle b = new Bundle();
      // The key must match the one read back in getDisplayName.
      b.putParcelable("TLRD.todoList", list); //$NON-NLS-1$
      TodoListRenameDialog d = new TodoListRenameDialog();
      d.setArguments(b);
      return d;
   }

   /**
    * Implement to receive an event when a to-do list has completed renaming
    */
   public interface OnListRenamedListener {

      /**
       * Callback notification when the to-do list has been renamed
       * 
       * @param list the user-defined to-do list that was renamed
       */
      void onListRenamed(ToDoList list);
   }
   
   /**
    * Sets the listener to notify when a to-do list has been renamed
    * 
    * @param listRenamedListener listener to notify
    * @return this
    */
   public TodoListRenameDialog setOnListRenamedListener(OnListRenamedListener listRenamedListener) {
      this.listRenamedListener = listRenamedListener;
      return this;
   }
   
   @Override
   public NavigableContainerCreationDialog setOnNavigableContainerCreatedListener(NavigableContainerCreationDialog.OnNavigableContainerCreatedListener listener) {
      // This dialog only renames, so a creation listener is rejected.
      throw new UnsupportedOperationException();
   }

   @Override
   protected String getTitle(Context c) {
      // getDisplayName loads list from the arguments when needed and returns its name.
      return getString(R.string.todoDialog_renameList_title, getDisplayName(c));
   }

   @Override
   protected String getDisplayName(Context c) {
      // list is loaded lazily from the arguments under the key set in newInstance. renameList and
      // validateName use the field loaded here.
      if (list == null) {
         list = (ToDoList) getArguments().getParcelable("TLRD.todoList"); //$NON-NLS-1$
      }
      return list.getName(c);
   }

   @Override
   protected ToDoList renameList(Context c, String name) {
      ToDoList result = ToDoStore.instance(c).renameUserList(list, name);
      // A null result means the rename failed; no sync is signalled and no listener is called.
      if (result == null) {
         result = null;
      }
      else {
         Controller.signalSync(2, false, false, false, true, false, false);
         if (listRenamedListener != null) {
            // The listener receives the list returned by the store, not the original argument.
            listRenamedListener.onListRenamed(result);
         }
      }

      return result;
   }

   @Override
   protected String getRenamedMessage(Context c, ToDoList list) {
      return c.getString(R.string.todoToast_listRenamed, list.getName(c));
   }

   @Override
   protected CharSequence validateName(Context context, String value) {
      // The comparison is exact, so a change of case or spacing counts as a new name.
      if (value.equals(list.getName(context))) {
         // an unchanged name is treated as if cancelled
         return ""; //$NON-NLS-1$
      }

      return super.validateName(context, value);
   }
   
   @Override
   protected String describeItem(Context c, Object o) {
      return getRenamedMessage(c, (ToDoList) o);
   }

   @Override
   protected Object renameFromInput(Context c, String value) {
      return renameList(c, value);
   }
}
