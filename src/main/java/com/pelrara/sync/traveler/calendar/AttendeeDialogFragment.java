/*
 * Shows a cancelable dialog listing a meeting's attendees by role (required, optional, FYI), with
 * a spinner until the rows are built. onCreateDialog reads the attendee lists and organizer flag
 * back from the arguments bundle, inflates the attendee_status layout into attendeeView and starts
 * StatusLoading with the dialog. StatusLoading calls populateSection once per role. Each call
 * turns that role's attendee properties into AttendeeEntry objects, sorts them by name and
 * inflates one table row each. The task then swaps the filled view into the dialog, or cancels the
 * dialog if no role had attendees; the Sametime connection created here backs every row's contact
 * popup and is disconnected in onDestroyView.
 */
package com.pelrara.sync.traveler.calendar;

import app.prefs.EncryptedSharedPreferences;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelrara.android.common.BaseDialogFragment;
import com.pelrara.sync.TSS.SyncMLServer.imc.Property;
import com.pelrara.sync.client.AttendeeLists;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.ContactPopupHelper;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.ThumbnailProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Inputs come in through the constructor but are stored only in the arguments bundle, so
 * onCreateDialog reads them from there rather than from fields set at construction.
 */
@SuppressLint("ValidFragment")
public class AttendeeDialogFragment extends BaseDialogFragment {

    AttendeeLists attendeeLists;
    boolean organizedByUser;
    ScrollView attendeeView;
    protected SametimeIntegration sametimeIntegration;
    /**
     * True only when the tsInviteeStatus preference equals "1"; it controls both the per-row
     * status text and whether the summary shows the accepted count.
     */
    boolean statusEnabled;

    public AttendeeDialogFragment(AttendeeLists attendeeLists, boolean organizedByUser) {
        Bundle args = new Bundle();
        args.putParcelable("attendees", attendeeLists);
        setArguments(args);
        // The bundle was already attached by setArguments, so this flag still ends up in the
        // arguments that onCreateDialog reads.
        args.putBoolean("organizedByUser", organizedByUser);
    }

    // Safe show method, checks for previous dialog with same tag
    @Override
    public void show(FragmentManager fragmentManager, String tag) {

        // check for previous
        if (fragmentManager.findFragmentByTag(tag) == null) {

            // show
            super.show(fragmentManager, tag);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing preference falls back to "0", which leaves status hidden.
        statusEnabled = EncryptedSharedPreferences.Companion.getInstance().getString("tsInviteeStatus",
                "0").equals("1");
        attendeeLists = (AttendeeLists) getArguments().get("attendees");
        organizedByUser = getArguments().getBoolean("organizedByUser");
        sametimeIntegration = new SametimeIntegration(getActivity());
        // this is the layout used when the data are loaded
        LayoutInflater inf = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; it becomes the dialog's content only after StatusLoading has
        // filled it.
        attendeeView = (ScrollView) inf.inflate(R.layout.attendee_status, null);
        ProgressBar pb = new ProgressBar(getActivity());
        // force the progressBar into indeterminate mode
        pb.setIndeterminate(true);

        // The dialog starts out holding just the spinner; StatusLoading.onPostExecute replaces
        // that content later.
        final Dialog dlg = new AlertDialog.Builder(getActivity()).setTitle(R.string.attendee_status_dialog_title)
                .setView(pb).setCancelable(true).create();

        // The dialog is passed in so the task can check later whether it is still showing before
        // changing it.
        new StatusLoading().execute(dlg);
        return dlg;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field is set to null after the first disconnect, so a repeated onDestroyView does
        // not disconnect again.
        if (sametimeIntegration != null) {
            sametimeIntegration.disconnect();
            sametimeIntegration = null;
        }
    }

    /**
     * Type parameters: the dialog goes in, no progress values are published, and the result is the
     * filled attendeeView or null.
     */
    private class StatusLoading extends AsyncTask<Dialog, View, View> {

        Dialog target;

        protected View doInBackground(Dialog... arg0) {
            boolean hasAny = false;
            // Kept in a field because onPostExecute receives only the result, not the dialog.
            target = arg0[0];
            // A null result here makes onPostExecute cancel the dialog if it is still showing.
            if (getActivity() == null)
                return null;

            // load the status (roles: 1 required, 2 optional, 4 FYI)
            TableLayout requiredTable = (TableLayout) attendeeView.findViewById(R.id.required_table);
            TextView summary = (TextView) attendeeView.findViewById(R.id.attendees_required_summary);
            View header = attendeeView.findViewById(R.id.attendees_required_header);
            // Each section's header is hidden when populateSection finds no attendees for that
            // role; hasAny records whether at least one of the three sections got rows.
            if (populateSection(1, requiredTable, summary)) {
                hasAny = true;
                header.setVisibility(View.VISIBLE);
            } else {
                header.setVisibility(View.GONE);
            }

            TableLayout optionalTable = (TableLayout) attendeeView.findViewById(R.id.optional_table);
            TextView opt_summary = (TextView) attendeeView.findViewById(R.id.attendees_optional_summary);
            View opt_header = attendeeView.findViewById(R.id.attendees_optional_header);
            if (populateSection(2, optionalTable, opt_summary)) {
                hasAny = true;
                opt_header.setVisibility(View.VISIBLE);
            } else {
                opt_header.setVisibility(View.GONE);
            }

            TableLayout fyiTable = (TableLayout) attendeeView.findViewById(R.id.fyi_table);
            TextView fyi_summary = (TextView) attendeeView.findViewById(R.id.attendees_fyi_summary);
            View fyi_header = attendeeView.findViewById(R.id.attendees_fyi_header);
            if (populateSection(4, fyiTable, fyi_summary)) {
                hasAny = true;
                fyi_header.setVisibility(View.VISIBLE);
            } else {
                fyi_header.setVisibility(View.GONE);
            }
            // Null means all three roles were empty, which onPostExecute turns into cancelling the
            // dialog.
            return hasAny ? attendeeView : null;
        }

        @Override
        protected void onPostExecute(View result) {
            // If dialog has been dismissed return
            if (target == null || !target.isShowing()) {
                return;
            }

            if (result != null) {
                target.setContentView(result);
            } else {
                target.cancel();
            }
        }

    }

    /**
     * Holds one attendee's display values so the rows can be sorted by name before any views are
     * inflated.
     */
    class AttendeeEntry implements Comparable<AttendeeEntry> {
        String emailAddress;
        Contact contact;
        String name;
        int statusMsgId = -1; // -1 is no status

        /**
         * Orders null names first and treats two null names as equal; for example null vs "Ann"
         * gives -1, and "Ann" vs "Bob" gives a negative String comparison.
         */
        @Override
        public int compareTo(AttendeeEntry rhs) {
            int rc;
            if (this.name == null && rhs.name != null) {
                rc = -1;
            } else if (this.name != null && rhs.name == null) {
                rc = 1;
            } else if (this.name == null && rhs.name == null)
                rc = 0;
            else
                rc = this.name.compareTo(rhs.name);

            return rc;
        }
    }

    /**
     * Fills one role's table and summary, and returns whether that role had at least one attendee;
     * with none, both the summary and the table are hidden.
     */
    private boolean populateSection(int attendeeRole, final TableLayout table, TextView summary) {
        boolean fSectionPopulated;

        List<Property> propertyList = attendeeLists.getAttendeeProperties(attendeeRole);

        if (propertyList.size() > 0) {
            int nAccepted = 0;
            // pull all the data into one data structure to sort it
            ArrayList<AttendeeEntry> attendees = new ArrayList<AttendeeEntry>();
            for (Property prop : propertyList) {
                AttendeeEntry e = new AttendeeEntry();
                int attendeeStatus = CalendarUtilities.getAttendeeStatus(prop);
                // 1 accepted, 2 declined, 3 tentative, 4 delegated
                switch (attendeeStatus) {
                    case 1: {
                        e.statusMsgId = R.string.attendee_status_accepted;
                        // Only accepted attendees count toward the number shown in the organizer's
                        // summary.
                        nAccepted++;
                        break;
                    }
                    case 2: {
                        e.statusMsgId = R.string.attendee_status_declined;
                        break;
                    }
                    case 3: {
                        e.statusMsgId = R.string.attendee_status_tentative;
                        break;
                    }
                    case 4: {
                        e.statusMsgId = R.string.attendee_status_delegated;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                e.emailAddress = CalendarUtilities.getEmailAddress(prop);
                e.name = CalendarUtilities.getDisplayName(prop, 4);
                attendees.add(e);
            }
            // Uses AttendeeEntry.compareTo, so unnamed attendees come first and the rest follow
            // case-sensitive String order.
            Collections.sort(attendees);

            // remove any existing rows
            table.removeAllViews();

            // add a row to the table for each entry
            final LayoutInflater inflater = LayoutInflater.from(table.getContext());
            for (final AttendeeEntry entry : attendees) {
                // Inflated without a parent because table.addView attaches the row at the end of
                // each pass.
                final TableRow row = (TableRow) inflater.inflate(R.layout.attendee_status_item, null);
                TextView name = (TextView) row.findViewById(R.id.attendee);
                TextView status = (TextView) row.findViewById(R.id.attendee_status);
                final ImageView personIcon = (ImageView) row.findViewById(R.id.attendee_person_icon);

                name.setText(entry.name);
                // Statuses with no mapped string keep -1 and show no text; INVISIBLE rather than
                // GONE keeps the status column's space in the row.
                if ((entry.statusMsgId != -1) && statusEnabled) {
                    status.setText(entry.statusMsgId);
                    status.setVisibility(View.VISIBLE);
                } else {
                    status.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(entry.emailAddress)) {
                    personIcon.setTag(entry.emailAddress);
                    ThumbnailProvider.getInstance(getActivity()).loadThumbnail(entry.emailAddress, personIcon);
                }
                // Each listener captures its own entry, so tapping an icon opens the popup for
                // that row's address using the shared Sametime connection.
                personIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ContactPopupHelper.showContactPopup(getActivity(), table, personIcon, sametimeIntegration, entry.emailAddress);
                    }
                });

                // add the row to the table
                table.addView(row);
            }

            if (organizedByUser && statusEnabled) {
                // For example, three attendees in the role with two accepted pass 2 and 3 to the
                // chair summary string.
                summary.setText(table.getContext().getString(R.string.attendee_status_summary_chair, nAccepted, propertyList.size()));
            } else {
                // Only the organizer sees the acceptance information, and only when status is enabled
                summary.setText(table.getContext().getString(R.string.attendee_status_summary_notchair, propertyList.size()));
            }

            // show the section of the layout
            summary.setVisibility(View.VISIBLE);
            table.setVisibility(View.VISIBLE);
            // Returned so doInBackground can decide whether to show this section's header.
            fSectionPopulated = true;
        } else {
            // Hide the section
            summary.setVisibility(View.GONE);
            table.setVisibility(View.GONE);
            fSectionPopulated = false;
        }
        return fSectionPopulated;
    }

}
