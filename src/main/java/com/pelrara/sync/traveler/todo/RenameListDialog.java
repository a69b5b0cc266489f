/*
 * Renames a to-do list through the shared container-name dialog flow. newInstance stores the list
 * as a Parcelable argument, and getInitialContainerName copies it into the list field. The base
 * dialog then calls back here for the title, validation, the rename itself and the success text.
 * The rename is done by the store; only when it succeeds does the dialog request a to-do sync and
 * pass the renamed list to the optional rename listener.
 */
package com.pelrara.sync.traveler.todo;

import android.content.Context;
import android.os.Bundle;

import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.ContainerNameDialog;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;

import java.util.EnumSet;

public class RenameListDialog extends ContainerNameDialog<ToDoList> {

   /**
    * Left null by newInstance and filled from the arguments in getInitialContainerName; getTitle,
    * getValidationError and createContainer read this field.
    */
   protected ToDoList list;
   protected ListRenameListener renameListener;

   public static RenameListDialog newInstance(ToDoList list) {
      Bundle bundle = new Bundle();
      bundle.putParcelable("TLRD.todoList", list);

      RenameListDialog fragment = new RenameListDialog();
      fragment.setArguments(bundle);

      return fragment;
   }

   @Override protected String getTitle(Context context) {
      // Formats list.toString() rather than getName, reading the field that
      // getInitialContainerName fills.
      return getString(TravelerResourceIds.renameListTitle, LoggableApplication.Companion.getTextFormatter().formatName(list.toString()));
   }

   @Override protected String getInitialContainerName(Context context) {
      if (list == null) {
         list = getArguments().getParcelable("TLRD.todoList");
      }

      return list.getName(context);
   }

   @Override protected String getStartMessage(Context context) {
      return context.getString(TravelerResourceIds.renameListMessage);
   }

   /**
    * Always throws, so results can only be observed through setRenameListener.
    */
   @Override public ContainerNameDialog setResultListener(ContainerNameDialog.ResultListener listener) {
      throw new UnsupportedOperationException();
   }

   @Override protected CharSequence getValidationError(Context context, String currentName) {
      // If the name is unchanged, the base validation is skipped and an empty string is returned
      // instead of the base result.
      if (currentName.equals(list.getName(context))) {
         return "";
      }

      return super.getValidationError(context, currentName);
   }

   @Override protected ToDoList createContainer(Context context, String currentName) {
      // A null result from renameUserList ends here with null, so neither a sync request nor a
      // listener call happens.
      ToDoList renamed = ToDoStore.instance(context).renameUserList(list, currentName);
      if (renamed == null) {
         return null;
      }

      // The sync is requested before the listener runs, so the listener sees a rename whose sync
      // is already queued.
      Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.TODOS));
      if (renameListener != null) {
         renameListener.onListRenamed(renamed);
      }

      return renamed;
   }

   @Override protected String getSuccessMessage(Context context, ToDoList renamed) {
      return context.getString(TravelerResourceIds.renameListMessage, LoggableApplication.Companion.getTextFormatter().formatName(renamed.getName(context)));
   }

   /**
    * Returns this so the setter can be chained after newInstance.
    */
   public RenameListDialog setRenameListener(ListRenameListener renameListener) {
      this.renameListener = renameListener;

      return this;
   }

   public interface ListRenameListener {
      public void onListRenamed(ToDoList renamed);
   }
}
