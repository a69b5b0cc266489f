/*
 * Shows a dialog without a title bar that lists a contact's display name, the size of its members
 * list as a plural-aware count, and its notes. setContact must be called before the view is built,
 * because onCreateView reads the contact directly.
 */
package com.pelrara.sync.traveler.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources.BaseDialogFragment;

import com.pelrara.sync.client.Contact;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.ResourceIdsC;

public class ContactInfoDialog extends BaseDialogFragment {
   /**
    * Null until setContact is called; onCreateView and its members list need it set.
    */
   Contact contact;

   /**
    * The contact is not saved, so the dialog closes when its screen pauses and is never re-created
    * without it.
    */
   public ContactInfoDialog() {
      setDismissible(true);
   }

   public void setContact(Contact contact) {
      this.contact = contact;
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setStyle(STYLE_NO_TITLE, 0);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View root = inflater.inflate(ResourceIdsA.groupInfoDialog, container);
      TextView nameView = (TextView)root.findViewById(ResourceIds.groupName);
      nameView.setText(this.contact.display_name);
      TextView memberCountView = (TextView)root.findViewById(ResourceIds.groupMemberCount);
      // The member count is passed twice: once to choose the plural form and once as the format
      // argument.
      memberCountView.setText(this.getResources().getQuantityString(ResourceIdsC.memberCount, this.contact.members.size(), this.contact.members.size()));
      TextView notesView = (TextView)root.findViewById(ResourceIds.groupNotes);
      notesView.setText(this.contact.notes);
      return root;
   }
}
