/*
 * Shows a meeting's attendees in a dialog with up to three sections, each a table of rows carrying
 * a name, an optional response status and a photo that opens the contact. The constructor stores
 * the attendee lists and an organizer flag in the arguments, and onCreateDialog reads them back
 * together with the "tsInviteeStatus" preference. onCreateDialog then shows a dialog holding only
 * an indeterminate progress bar and starts TableBuilderThread. That thread fills the sections
 * through populateAttendeeTable for list types 1, 2 and 4. If any section has rows, it swaps the
 * dialog content to the filled scroll view on the UI thread. onDetach interrupts the thread and
 * drops the reference to it.
 */
package com.pelrara.sync.traveler.calendar;

import app.prefs.EncryptedSharedPreferences;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.ui.view.CircularImageView;
import com.pelrara.sync.TSS.SyncMLServer.imc.Property;
import com.pelrara.sync.client.AttendeeLists;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.PluralIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.ThumbnailProvider;
import com.pelrara.sync.traveler.contacts.ContactActions;

import app.resources.BaseDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;


public class AttendeeListDialogFragment extends BaseDialogFragment {
   AttendeeLists attendees;
   Activity activity;
   /**
    * Together with inviteeStatusEnabled, selects the accepted-of-total summary instead of a plain
    * count.
    */
   boolean organizedByUser;
   TableBuilderThread builderThread;
   ScrollView scrollView;
   /**
    * True only when the preference string equals "1"; otherwise status labels are hidden and plain
    * counts are used.
    */
   boolean inviteeStatusEnabled;

   public AttendeeListDialogFragment() {
   }

   /**
    * The keys "attendees" and "organizedByUser" must match the ones read in onCreateDialog. The
    * trace log runs only for a non-null list.
    */
   public AttendeeListDialogFragment(AttendeeLists lists, boolean byUser) {
      if (lists != null) {
         AppLogger.trace("Creating attendee dialog for %d attendees", lists.size(15));
      }

      Bundle bundle = new Bundle();
      bundle.putParcelable("attendees", lists);
      this.setArguments(bundle);
      bundle.putBoolean("organizedByUser", byUser);
   }

   /**
    * Returns true when the requested list has at least one attendee. In that case the rows are
    * built, sorted by name and inflated into the table, and the count line is set; otherwise the
    * count and table are hidden. A null table or count view is tolerated, but the context must be
    * an Activity because the photo click casts it.
    */
   boolean populateAttendeeTable(int listType, TableLayout table, TextView countView, Context context) {
      List properties = null;
      if (this.attendees != null) {
         properties = this.attendees.getAttendeeProperties(listType);
      }

      if (properties != null) {
         AppLogger.trace("attendee dialog: got %d attendees in list", properties.size());
      }

      ArrayList rows = new ArrayList();
      if (properties != null && properties.size() > 0) {
         int acceptedCount = 0;
         Iterator iterator = properties.iterator();

         while(iterator.hasNext()) {
            Property property = (Property)iterator.next();
            AttendeeListDialogFragment.AttendeeRow row = new AttendeeListDialogFragment.AttendeeRow();
            // Status 1 counts as accepted. A value outside 1 to 4 leaves statusRes at -1, which
            // hides that row's status label below.
            int status = CalendarUtilities.getAttendeeStatus(property);
            switch(status) {
            case 1:
               row.statusRes = TravelerResourceIds.attendee_status_accepted;
               ++acceptedCount;
               break;
            case 2:
               row.statusRes = TravelerResourceIds.attendee_status_tentative;
               break;
            case 3:
               row.statusRes = TravelerResourceIds.attendee_status_declined;
               break;
            case 4:
               row.statusRes = TravelerResourceIds.attendee_status_no_response;
            }

            row.email = CalendarUtilities.getEmailAddress(property);
            row.name = CalendarUtilities.getDisplayName(property, 4);
            rows.add(row);
         }

         // Sorts with AttendeeRow.compareTo, so attendees without a name come first.
         Collections.sort(rows);
         if (table != null) {
            // Clears earlier rows so that calling this again rebuilds the table instead of
            // appending to it.
            table.removeAllViews();
         }

         LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         Iterator rowIterator = rows.iterator();

         while(rowIterator.hasNext()) {
            AttendeeListDialogFragment.AttendeeRow attendee = (AttendeeListDialogFragment.AttendeeRow)rowIterator.next();
            TableRow rowView = (TableRow)inflater.inflate(LayoutIds.attendee_row, null);
            TextView nameView = (TextView)rowView.findViewById(ResourceIds.attendee_name);
            TextView statusView = (TextView)rowView.findViewById(ResourceIds.attendee_status);
            CircularImageView photoView = (CircularImageView)rowView.findViewById(ResourceIds.attendee_photo);
            nameView.setText(attendee.name);
            LoggableApplication.Companion.getBidiHandler().apply(nameView, true);
            // INVISIBLE rather than GONE keeps the status column's space, so rows stay aligned
            // whether or not a status is shown.
            if (attendee.statusRes != -1 && this.inviteeStatusEnabled) {
               statusView.setText(attendee.statusRes);
               statusView.setVisibility(View.VISIBLE);
            } else {
               statusView.setVisibility(View.INVISIBLE);
            }

            // Without an email address no thumbnail is requested and the photo view keeps its
            // layout default; the click listener is still attached.
            if (!TextUtils.isEmpty(attendee.email)) {
               photoView.setTag(attendee.email);
               ThumbnailProvider.getSharedInstance().displayMailImage(attendee.email, attendee.name, photoView);
            }

            photoView.setOnClickListener(new OnClickListener() {
               public void onClick(View view) {
                  String name = attendee.name;
                  String email = attendee.email;
                  // Uses the name and email captured for this row, so each photo opens its own
                  // attendee.
                  ContactActions.openContact((Activity)context, name, email);
               }
            });
            if (table != null) {
               table.addView(rowView);
            }
         }

         if (countView != null) {
            // For an organizer with status display on, list type 1 or 2 with 5 attendees of whom 3
            // accepted produces the summary string formatted with 3 and 5. List type 4, or either
            // flag off, produces the plural count for 5.
            if (this.organizedByUser && this.inviteeStatusEnabled && listType != 4) {
               countView.setText(context.getString(TravelerResourceIds.attendees_response_summary, acceptedCount, properties.size()));
            } else {
               countView.setText(context.getResources().getQuantityString(PluralIds.attendee_count, properties.size(), properties.size()));
            }

            countView.setVisibility(View.VISIBLE);
         }

         if (table != null) {
            table.setVisibility(View.VISIBLE);
         }

         return true;
      } else {
         if (countView != null) {
            countView.setVisibility(View.GONE);
         }

         if (table != null) {
            table.setVisibility(View.GONE);
         }

         return false;
      }
   }

   /**
    * Reads all state from the arguments and preferences here, not in the constructor, so a
    * fragment recreated through the empty constructor still finds its data.
    */
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      this.activity = this.getActivity();
      this.inviteeStatusEnabled = EncryptedSharedPreferences.Companion.getInstance().getString("tsInviteeStatus", "0").equals("1");
      this.attendees = (AttendeeLists)this.getArguments().get("attendees");
      this.organizedByUser = this.getArguments().getBoolean("organizedByUser");
      this.scrollView = (ScrollView)((LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.attendee_list_dialog, null);
      ProgressBar progressBar = new ProgressBar(this.activity);
      progressBar.setIndeterminate(true);
      // The dialog starts with only the progress bar as its view; the builder thread replaces it
      // with the scroll view once any table has rows.
      AlertDialog dialog = (new AlertDialog.Builder(this.activity)).setTitle(TravelerResourceIds.attendees_dialog_title).setView(progressBar).setCancelable(true).create();
      this.builderThread = new AttendeeListDialogFragment.TableBuilderThread(this.activity, dialog);
      this.builderThread.start();
      return dialog;
   }

   /**
    * Interrupts the builder and drops the reference, so a later attach starts from a fresh thread
    * in onCreateDialog.
    */
   public void onDetach() {
      if (this.builderThread != null) {
         this.builderThread.interrupt();
         this.builderThread = null;
      }

      super.onDetach();
   }

   /**
    * One display row; statusRes stays -1 when the status value matched no label.
    */
   class AttendeeRow implements Comparable {
      String name;
      String email;
      int statusRes = -1;

      /**
       * A null name sorts before any non-null name and two nulls compare equal; otherwise
       * String.compareTo applies, which is case-sensitive.
       */
      public int compareByName(AttendeeListDialogFragment.AttendeeRow other) {
         if (this.name == null && other.name != null) {
            return -1;
         } else if (this.name != null && other.name == null) {
            return 1;
         } else {
            return this.name == null && other.name == null ? 0 : this.name.compareTo(other.name);
         }
      }

      public int compareTo(Object other) {
         return this.compareByName((AttendeeListDialogFragment.AttendeeRow)other);
      }
   }

   private class TableBuilderThread extends Thread {
      Activity activity;
      Dialog dialog;

      public TableBuilderThread(Activity activity, AlertDialog dialog) {
         this.activity = activity;
         this.dialog = dialog;
      }

      /**
       * Each section is shown or hidden according to its own result, and hasRows ends true if any
       * of the three lists had rows. For example, first empty, second filled and third empty
       * carries true through hasEarlierRows into hasRows. When all three are empty, the dialog
       * keeps showing the progress bar.
       */
      public void run() {
         if (this.activity != null) {
            AppLogger.trace("Building attendee tables");
            boolean hasRows = false;
            TableLayout table = (TableLayout)AttendeeListDialogFragment.this.scrollView.findViewById(ResourceIds.first_attendee_table);
            TextView countView = (TextView)AttendeeListDialogFragment.this.scrollView.findViewById(ResourceIds.first_attendee_count);
            View section = AttendeeListDialogFragment.this.scrollView.findViewById(ResourceIds.first_attendee_section);
            boolean hasFirstRows;
            if (AttendeeListDialogFragment.this.populateAttendeeTable(1, table, countView, AttendeeListDialogFragment.this.activity)) {
               section.setVisibility(View.VISIBLE);
               hasFirstRows = true;
            } else {
               section.setVisibility(View.GONE);
               hasFirstRows = hasRows;
            }

            table = (TableLayout)AttendeeListDialogFragment.this.scrollView.findViewById(ResourceIds.second_attendee_table);
            countView = (TextView)AttendeeListDialogFragment.this.scrollView.findViewById(ResourceIds.second_attendee_count);
            section = AttendeeListDialogFragment.this.scrollView.findViewById(ResourceIds.second_attendee_section);
            boolean hasEarlierRows = hasFirstRows;
            if (AttendeeListDialogFragment.this.populateAttendeeTable(2, table, countView, AttendeeListDialogFragment.this.activity)) {
               section.setVisibility(View.VISIBLE);
               hasEarlierRows = true;
            } else {
               section.setVisibility(View.GONE);
            }

            table = (TableLayout)AttendeeListDialogFragment.this.scrollView.findViewById(ResourceIds.third_attendee_table);
            countView = (TextView)AttendeeListDialogFragment.this.scrollView.findViewById(ResourceIds.third_attendee_count);
            section = AttendeeListDialogFragment.this.scrollView.findViewById(ResourceIds.third_attendee_section);
            if (AttendeeListDialogFragment.this.populateAttendeeTable(4, table, countView, AttendeeListDialogFragment.this.activity)) {
               section.setVisibility(View.VISIBLE);
               hasRows = true;
            } else {
               section.setVisibility(View.GONE);
               hasRows = hasEarlierRows;
            }

            AppLogger.trace("Done building attendee tables");
            if (hasRows) {
               this.activity.runOnUiThread(new Runnable() {
                  public void run() {
                     // The swap happens only if the dialog is still showing when the runnable
                     // runs; a null scroll view cancels the dialog instead.
                     if (dialog != null && dialog.isShowing()) {
                        ScrollView view = getOuter().scrollView;
                        if (view != null) {
                           dialog.setContentView(view);
                        } else {
                           dialog.cancel();
                        }
                     }

                  }
               });
            }

         }
      }

      /**
       * Returns the enclosing fragment so the anonymous Runnable can read its current scrollView
       * at the moment it runs.
       */
      AttendeeListDialogFragment getOuter() {
         return AttendeeListDialogFragment.this;
      }
   }
}
