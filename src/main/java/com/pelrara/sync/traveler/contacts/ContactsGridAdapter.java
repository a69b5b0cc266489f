/*
 * Shows contacts as grid cells, one per cursor row, each with a name, a contact image in the badge
 * view, a presence icon and a check mask. newView builds each cell and stores a ContactViewHolder
 * as its tag; bindView reads the row's id and name, looks the contact up in ContactsDatabase and
 * fills the cell. Checked state comes from the GridView passed to setGridView, and
 * setSelectedPosition marks the one position whose next bind plays the check or uncheck animation,
 * cleared again when the animation ends. Images and presence come from the shared thumbnail and
 * Sametime helpers, keyed by the contact's email addresses.
 */
package com.pelrara.sync.traveler.contacts;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.pelrara.android.common.ui.view.CircularImageView;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.TimestampedBase;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.ThumbnailProvider;

import java.util.List;

public class ContactsGridAdapter extends
        ResourceCursorAdapter implements Filterable
{
    private SametimeIntegration sametime;
    private ContactsDatabase contactsDatabase;
    private LayoutInflater inflater;
    private ThumbnailProvider imageLoader;
    private GridView gridView;
    /**
     * The position whose next bind animates; SELECTED_POSITION_DEFAULT means none is pending.
     */
    private int selectedPosition = SELECTED_POSITION_DEFAULT;
    private static final int SELECTED_POSITION_DEFAULT = -1 ;
    Context context;

    public ContactsGridAdapter(Activity activity, SametimeIntegration sametime) {
        // Starts with no cursor, so the grid stays empty until a cursor is supplied.
        super(activity, ResourceIdsA.contactGridItem, null);
        this.sametime = sametime;
        contactsDatabase = ContactsDatabase.getInstance(activity);
        inflater = LayoutInflater.from(activity);
        imageLoader = ThumbnailProvider.getSharedInstance();
        context = activity;
    }

    /**
     * Closes the current cursor but leaves it attached to the adapter; does nothing when there is
     * none.
     */
    public void closeCursor() {
        Cursor cursor = this.getCursor();
        if (cursor != null) cursor.close();
    }

    /**
     * The view must be a cell made by newView; the id is the one set at its latest bind, or null
     * if it was never bound.
     */
    public ContactsProvider.ContactId getContactId(View view) {
        return ((ContactViewHolder) view.getTag()).getContactId();
    }

    private void bindContactView(Context context, View v, ContactViewHolder holder, Cursor cursor) {
        final CircularImageView photoView = holder.getPhoto();
        final CircularImageView badgeView = holder.getBadge();
        final ImageView status = holder.getStatusIcon();
        final TextView name = holder.getName();

        // Column 0 is the contact id and column 1 the name text.
        int contactId = cursor.getInt(0);
        final ContactsProvider.ContactId cId = new ContactsProvider.ContactId(1, contactId, null);
        holder.setContactId(cId);

        Contact contact = contactsDatabase.getContact(cId.getId());
        // The holder's contact id is already updated here. When no contact is found, the photo
        // and status are cleared and the name is taken from the cursor.
        if (contact == null) {
            badgeView.setBackgroundDrawable(null);
            status.setVisibility(View.GONE);
            name.setText(cursor.getString(1));
            return;
        }

        List<String> emailAddresses = contact.getAllUniqueEmailAddresses();

        int position = cursor.getPosition();
        String text = cursor.getString(1);
        badgeView.setBackgroundDrawable(null); //Clear out random photo left over from Last recycling
        // gridView must be set through setGridView before any cell is bound.
        boolean isChecked = gridView.isItemChecked(position);

        // The photo view is the check mask; the contact's image is drawn in the badge view.
        photoView.setVisibility(View.VISIBLE);
        //Update the photo, if selected the alpha should be 1.0
        //If this view was just selected do the animation here
        if (selectedPosition != position) {
            // Without an animation, a checked cell shows the photo view fully opaque and an
            // unchecked one hides it.
            photoView.setAlpha((isChecked) ? 1f : 0f);
        } else {
            // Only the cell at selectedPosition animates; the listener resets selectedPosition
            // when the animation ends, so the next bind of that cell only sets the alpha.
            Animator anim = AnimatorInflater.loadAnimator(context, isChecked ? DrawableIds.contactCheckAnimator : DrawableIds.contactUncheckAnimator);
            anim.addListener(new AnimationResetListener());
            anim.setTarget(photoView);
            anim.start();
        }
        // Image loading and presence registration happen only for unchecked cells; a checked cell
        // keeps the badge cleared above and shows the opaque check mask.
        if (!isChecked) {
            if (emailAddresses != null) {
                for (String emailAddress : emailAddresses) {
                    sametime.addUser(emailAddress);
                }
            }
            imageLoader.displayContactImage(cId, emailAddresses, text, badgeView);
        }

        int presenceCode = 0;
        if (emailAddresses != null) {
            for (String emailAddress : emailAddresses) {
                int code = sametime.getPresenceCode(emailAddress);
                // The last positive code among the addresses wins, or 0 if none: codes 2, 0, 5
                // give 5, and 3, 0 give 3.
                presenceCode = (code > 0) ? code : presenceCode;
            }
            sametime.setStatusIcon(status, presenceCode);
        } else {
            // Without an address list the status icon is hidden, not set to code 0.
            status.setVisibility(View.GONE);
        }


        name.setText(text);
    }

    @Override
    public void bindView(View v, Context context, Cursor cursor) {
        ContactViewHolder holder = (ContactViewHolder) v.getTag();
        bindContactView(context, v, holder, cursor);
    }

    public void setGridView(GridView view) {
        gridView = view;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Each cell's child views are looked up once here and kept in the holder, so bindView does
        // not repeat findViewById.
        ViewGroup v = (ViewGroup) inflater.inflate(ResourceIdsA.contactGridItem, parent, false);
        CircularImageView photoView = (CircularImageView) v.findViewById(ResourceIds.contactPhoto);

        final CircularImageView badgeView = (CircularImageView) v.findViewById(ResourceIds.contactBadge);
        ImageView status = (ImageView) v.findViewById(ResourceIds.contactStatus);

        TextView name = (TextView) v.findViewById(ResourceIds.contactName);

        ContactViewHolder holder = new ContactViewHolder();
        holder.setPhoto(photoView);
        holder.setBadge(badgeView);

        holder.setStatusIcon(status);
        holder.setName(name);

        LoggableApplication.Companion.getInstance().setupTextView(holder.getName(), true);

        v.setTag(holder);

        return v;
    }

    /**
     * Per-cell cache of the child views plus the contact id from the latest bind.
     */
    protected static class ContactViewHolder extends TimestampedBase {
        private CircularImageView photo;
        private TextView name;
        private ContactsProvider.ContactId contactId;
        private ImageView statusIcon;
        private CircularImageView badge;

        public CircularImageView getPhoto() {
            return photo;
        }
        public ContactsProvider.ContactId getContactId() {
            return contactId;
        }
        public TextView getName() {
            return name;
        }
        public ImageView getStatusIcon() {
            return statusIcon;
        }
        public CircularImageView getBadge() { return badge; }
        public void setPhoto(CircularImageView photo) {
            this.photo = photo;
        }

        public void setContactId(ContactsProvider.ContactId contactId) {
            this.contactId = contactId;
        }
        public void setName(TextView name) {
            this.name = name;
        }
        public void setStatusIcon(ImageView statusIcon) {
            this.statusIcon = statusIcon;
        }

        public void setBadge(CircularImageView badge) { this.badge = badge; }
    }

    @Override
    public void notifyDataSetChanged() {
        if (gridView != null) {
            // The grid's tag is reset on every data change, before observers are told.
            gridView.setTag(null);
        }

        super.notifyDataSetChanged();
    }

    class AnimationResetListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        /**
         * Clearing the mark here keeps later binds of the same position from replaying the
         * animation.
         */
        @Override
        public void onAnimationEnd(Animator animator) {
            ContactsGridAdapter.this.setSelectedPosition(SELECTED_POSITION_DEFAULT);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };
}
