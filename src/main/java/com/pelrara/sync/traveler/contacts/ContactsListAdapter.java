/*
 * Binds each row of a contacts cursor into a list item. newView inflates the row layout and caches
 * its child views in a holder stored as the view's tag. bindView passes that holder and the cursor
 * to populateView, which fills the origin stripe, the check overlay, the thumbnail, the name and
 * email text, and the presence icon. The ListView's tag holds the activated list position on
 * tablets, and notifyDataSetChanged clears it. setListView must be called before any row with
 * photos is bound, because populateView reads that list's checked state.
 */
package com.pelrara.sync.traveler.contacts;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.view.CircularImageView;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.ListItemHelper;
import com.pelrara.sync.traveler.android.common.ConfigurationHelper;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.ThumbnailProvider;
import com.pelrara.sync.traveler.android.common.ViewClickTouchListener;
import com.pelrara.sync.traveler.contacts.ContactsProvider.ContactId;
import com.pelrara.sync.traveler.contacts.ContactsProvider.ContactsCursor;

import java.util.List;

/**
 * Adapter that shows contacts in a list view. Each row is filled with the contact data in bindView.
 */
public class ContactsListAdapter extends ResourceCursorAdapter implements Filterable {

	/**
	 * Caches a row's child views and the contact it currently shows, so binding skips repeated
	 * findViewById calls and touch handlers can find the row's contact.
	 */
	protected static class ContactsListViewHolder extends ListItemHelper {

		private CircularImageView check;
		/**
		 * Overwritten on every bind because rows are recycled; the thumbnail touch listener reads
		 * it at click time, so it always sees the latest bound contact.
		 */
		private ContactId contactId;
		private TextView name;
		private LinearLayout originInd;
		private ImageView status;
		private CircularImageView thumbnail;

		public ContactId getContactId() {
			return contactId;
		}

		public CircularImageView getCheckView() {
			return check;
		}

		public LinearLayout getOriginIndView() {
			return originInd;
		}

		public TextView getNameView() {
			return name;
		}

		public ImageView getStatusView() {
			return status;
		}

		public CircularImageView getThumbnailView() {
			return thumbnail;
		}

		public void setCheckView(CircularImageView checkView) {
			check = checkView;
		}

		public void setContactId(ContactId contactId) {
			this.contactId = contactId;
		}

		public void setNameView(TextView nameView) {
			name = nameView;
		}

		public void setOriginIndView(LinearLayout originIndView) {
			originInd = originIndView;
		}

		public void setStatusView(ImageView statusView) {
			status = statusView;
		}

		public void setThumbnailView(CircularImageView thumbnailView) {
			thumbnail = thumbnailView;
		}
	}

	private ContactsFragment fragment;
	private LayoutInflater inflater;
	private ListView listView;
	private ContactsProvider provider;
	private SametimeIntegration sametimeIntegration;
	private ThumbnailProvider thumbnails;

	/**
	 * -1 matches no list position; otherwise it is compared with list positions, not cursor
	 * positions.
	 */
	private int checkedPosition = -1;

	/**
	 * Constructs the adapter.
	 */
	public ContactsListAdapter(Activity activity, ContactsFragment fragment, ContactsProvider provider,
			SametimeIntegration sametimeIntegration) {
		// Starts without a cursor, so the list stays empty until a cursor is supplied.
		super(activity, R.layout.contacts_list_item, null);
		this.fragment = fragment;
		this.provider = provider;
		this.sametimeIntegration = sametimeIntegration;
		inflater = LayoutInflater.from(activity);
		thumbnails = ThumbnailProvider.getInstance(activity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The tag cast holds only for views built by newView, and the cursor must be a
		// ContactsCursor.
		populateView(context, view, (ContactsListViewHolder) view.getTag(), (ContactsCursor) cursor);
	}

	/**
	 * Gets the contact id of the contact referenced by the given view.
	 * 
	 * @param view
	 *            the view from which to obtain the contact id
	 * @return the contact id of the contact referenced by the given view
	 */
	public ContactId getContactIdOf(View view) {
		// Returns the id set by the most recent bind of this row, not the row's original contact.
		return ((ContactsListViewHolder) view.getTag()).getContactId();
	}

	@Override
	public void notifyDataSetChanged() {
		if (null != listView) {
			// Clearing the stored position means no row stays activated after the data changes
			// until a new position is set.
			listView.setTag(null);
		}
		super.notifyDataSetChanged();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.contacts_list_item, parent, false);
		ContactsListViewHolder holder = new ContactsListViewHolder();
		holder.setOriginIndView((LinearLayout) view.findViewById(R.id.contact_origin));
		holder.setCheckView((CircularImageView) view.findViewById(R.id.checkthumbnail));
		holder.setThumbnailView((CircularImageView) view.findViewById(R.id.contact_image));
		holder.setStatusView((ImageView) view.findViewById(R.id.status_icon));
		holder.setNameView((TextView) view.findViewById(R.id.contact_text));
		// The holder is stored on the view so bindView and getContactIdOf can get it back from
		// recycled rows.
		view.setTag(holder);
		return view;
	}

	private void populateView(final Context context, final View view, final ContactsListViewHolder viewHolder,
			ContactsCursor cursor) {

		LinearLayout originInd = viewHolder.getOriginIndView();
		final CircularImageView imageView = viewHolder.getThumbnailView();
		final CircularImageView checkView = viewHolder.getCheckView();
		ImageView statusView = viewHolder.getStatusView();
		TextView nameView = viewHolder.getNameView();

		viewHolder.setContactId(provider.getContactId((Cursor) cursor));
		List<String> addresses = provider.getAddresses(cursor);
		// For example, cursor row 3 becomes list position 5, which is what the list tag and
		// isItemChecked expect.
		int position = cursor.getPosition() + 2; // list positions are two ahead of the cursor positions

		if (CommonUtil.isTablet(context)) {
			// Without a list or a stored position, every row is shown as not activated.
			if (null == listView || null == listView.getTag()) {
				view.setActivated(false);
			} else {
				// The list tag holds an Integer list position; only the row at that position is
				// activated.
				boolean activated = (Integer) listView.getTag() == position ? true : false;
				view.setActivated(activated);
			}
		}

		if (null != originInd) {
			int origin = provider.getContactType((Cursor) cursor);
			// Origin type 2 gets the local color and any other type the remote color; type 1 makes
			// the stripe INVISIBLE (4), so it keeps its space, and other types make it VISIBLE
			// (0).
			originInd.setBackgroundResource(origin == 2 ? R.color.contactOrigin_local
					: R.color.contactOrigin_remote);
			originInd.setVisibility(origin == 1 ? 4 : 0);
		}

		if (null != imageView) {

			if (cursor.hasPhotos()) {
				// Reads the checked state from the list's choice mode, which assumes setListView
				// has already been called.
				final boolean checked = listView.isItemChecked(position);
				if (CommonUtil.isHoneycombOrLater()) {
					// The row at checkedPosition keeps its current alpha; every other row snaps to
					// fully shown or fully hidden.
					if (checkedPosition != position) {
						checkView.setAlpha(checked ? 1.0f : 0f);
					}
				} else {
					// Before Honeycomb the overlay is toggled by visibility instead of alpha.
					checkView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
				}
				// Presence and thumbnail loads are started only for unchecked rows.
				if (!checked) {
					if (null != addresses) {
						for (String address : addresses) {
							sametimeIntegration.loadPresence(address);
						}
					}
					thumbnails.loadContactImage(provider.getContactId((Cursor) cursor), imageView);
				}

				// While action mode is active, the thumbnail gets no touch handler, so touches go
				// to the row.
				if (fragment.isActionModeActive()) {
					imageView.setOnTouchListener(null);
				} else {
					// assign the view touch listener
					imageView.setOnTouchListener(new ViewClickTouchListener(view) {
						@Override
						public boolean performClick() {
							// Looks the contact up again at click time, and no popup opens if it
							// can no longer be found.
							Contact contact = provider.getContact(viewHolder.contactId);
							if (null != contact) {
								ConfigurationHelper.showContactPopup((Activity) context,
										((Activity) context).findViewById(R.id.rootmain), imageView, sametimeIntegration,
										contact, null);
							}
							return true;
						}
					});
				}
			} else {
				// Rows without photos collapse both the check overlay and the thumbnail.
				checkView.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
			}
		}

		if (null != nameView) {
			String name = provider.getDisplayName(cursor);
			String email = provider.getEmail(cursor);
			SpannableString result;
			if (!TextUtils.isEmpty(email)) {
				StringBuilder builder = new StringBuilder();
				builder.append(name);
				builder.append("\n");
				builder.append(email);
				result = new SpannableString(builder.toString());
				final TextAppearanceSpan appearanceSpan = new TextAppearanceSpan(context, R.style.ContactsDropDown_mail);
				// The span starts after the name and its newline, so only the email is styled;
				// with name "Ann" it covers index 4 to the end.
				result.setSpan(appearanceSpan, name.length() + 1, result.length(), 0);
			} else {
				result = new SpannableString(name);
			}
			nameView.setText(result);
		}

		if (null != addresses) {
			// Stays 0 unless some address reports a positive status.
			int status = 0;
			// the last positive presence status wins
			for (String address : addresses) {
				int tmp = sametimeIntegration.getPresenceStatus(address);
				if (tmp > 0) {
					status = tmp;
				}
			}
			sametimeIntegration.setStatusIcon(statusView, status);
		} else {
			// A contact with no addresses gets no presence icon at all.
			statusView.setVisibility(View.GONE);
		}
	}

	public void setCheckedPosition(int checkedPosition) {
		this.checkedPosition = checkedPosition;
	}
}
