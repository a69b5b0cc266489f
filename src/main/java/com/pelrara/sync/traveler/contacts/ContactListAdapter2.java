/*
 * Binds rows of a contacts lookup cursor to list rows, filling in each row's name, photo or status
 * image, presence icon, favourite star and alphabetical section header. changeCursor swaps the
 * cursor, rebuilds the AlphabetIndexer and then the list of section start rows from it. When a
 * ListView is attached, changeCursor also scrolls so the item that was first on screen keeps its
 * pixel offset. newView inflates a row and stores a ContactViewHolder as its tag, and bindView
 * hands that holder to bindRow. List positions are cursor rows plus 2: bindRow adds 2 for
 * selection checks, and the position-based getters subtract 2 before reading the cursor.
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
import android.widget.AlphabetIndexer;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.ui.view.CircularImageView;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.ResourceIdsE;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.TimestampedBase;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.ThumbnailProvider;
import com.pelrara.sync.notes.common.BidiHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactListAdapter2 extends ResourceCursorAdapter implements Filterable, SectionIndexer {

    /**
     * Optional; attached through setListView. When it is null, changeCursor does not restore the
     * scroll position and bindRow marks no row activated.
     */
    private ListView listView;
    Context context;


    /**
     * Cursor rows whose indexer section differs from the row before them. Row 0 is included
     * whenever the cursor has rows, because the previous section starts at -1. updateSectionHeader
     * reads this list to decide which rows show a header.
     */
    ArrayList<Integer> sectionStarts = new ArrayList<Integer>();

    /**
     * Set only by changeCursor, and only when the cursor is non-null. The
     * SectionIndexer methods below need it to exist first.
     */
    AlphabetIndexer indexer;

    private LayoutInflater inflater;
    private SametimeIntegration sametime;
    private ContactsProvider provider;
    private ThumbnailProvider thumbnailProvider;
    private boolean favoritesSupported;

    /**
     * A list (display) position, not a cursor row; -1 matches no row. bindRow leaves the photo
     * alpha unchanged on this position.
     */
    private int highlightedPosition = -1;

    /**
     * Used as the first section label of the indexer's alphabet and as the header letter for a row
     * whose display name is null or empty.
     */
    private final String nonLetterSection = "!";

    /**
     * Holds the child views looked up once in newView so that binding a recycled row does not
     * search the view tree again. contactId is rewritten on every bind, so it always names the
     * contact the row shows right now.
     */
    protected static class ContactViewHolder extends TimestampedBase {

        private LinearLayout rowContainer;
        private CircularImageView photoView;
        private CircularImageView statusView;
        private ImageView presenceIcon;
        private TextView nameView;
        private ImageView favoriteIcon;
        private TextView sectionHeader;
        private ImageView sectionDivider;
        private ContactsProvider.ContactId contactId;

        public TextView getSectionHeader() {
            return this.sectionHeader;
        }
        public CircularImageView getPhotoView() {return this.photoView;}
        public ContactsProvider.ContactId getContactId() {
            return this.contactId;
        }
        public ImageView getSectionDivider() {
            return this.sectionDivider;
        }
        public ImageView getFavoriteIcon() {
            return this.favoriteIcon;
        }
        public TextView getNameView() {
            return this.nameView;
        }
        public LinearLayout getRowContainer() {
            return this.rowContainer;
        }
        public ImageView getPresenceIcon() {
            return this.presenceIcon;
        }
        public CircularImageView getStatusView() {
            return this.statusView;
        }

        public void setSectionHeader(TextView sectionHeader) {
            this.sectionHeader = sectionHeader;
        }
        public void setPhotoView(CircularImageView photoView) {this.photoView = photoView;}
        public void setContactId(ContactsProvider.ContactId contactId) {
            this.contactId = contactId;
        }
        public void setSectionDivider(ImageView sectionDivider) {
            this.sectionDivider = sectionDivider;
        }
        public void setFavoriteIcon(ImageView favoriteIcon) {
            this.favoriteIcon = favoriteIcon;
        }
        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }
        public void setRowContainer(LinearLayout rowContainer) {
            this.rowContainer = rowContainer;
        }
        public void setPresenceIcon(ImageView presenceIcon) {
            this.presenceIcon = presenceIcon;
        }
        public void setStatusView(CircularImageView statusView) {
            this.statusView = statusView;
        }
    }

    /**
     * Closes the current cursor but leaves the adapter holding it; does nothing when there is no
     * cursor.
     */
    public void closeCursor() {
        Cursor cursor = getCursor();
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Scans every list item for the id, so the cost grows with the item count. If the id is no
     * longer present, the old position pos is returned and the list stays at the same index.
     */
    private int findPositionForId(long id, int pos) {

        for (int i = 0; i < listView.getCount(); i++) {
            if (id == listView.getItemIdAtPosition(i)) {
                return i;
            }
        }
        return pos;
    }

    /**
     * The superclass starts with a null cursor, so the adapter is empty until changeCursor is
     * called. Whether the server supports favourites is read once here, not on each bind.
     */
    public ContactListAdapter2(Activity activity, Fragment fragment, ContactsProvider provider, SametimeIntegration sametime) {
        super(activity, ResourceIdsA.contactListRow, null);
        this.provider = provider;
        this.sametime = sametime;
        this.inflater = LayoutInflater.from(activity);
        this.thumbnailProvider = ThumbnailProvider.getSharedInstance();
        this.context = activity;
        this.favoritesSupported = Util.serverSupportsFavorites();
    }


    /**
     * Needs an indexer already built for this cursor. For example, if rows 0 to 5 map to sections
     * 0,0,1,1,1,3, sectionStarts becomes [0, 2, 5].
     */
    public void updateSectionStarts(ContactsProvider.LookupCursor c) {
        sectionStarts.clear();
        int sectionNumber = -1;
        int previousSectionNumber = -1;
        for (int i = 0; i < c.getCount(); i++) {
            sectionNumber = indexer.getSectionForPosition(i);

            if (sectionNumber != previousSectionNumber) {
                sectionStarts.add(i);
            }
            previousSectionNumber = sectionNumber;
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Assumes the view came from newView, so its tag is a ContactViewHolder, and that the
        // cursor is a LookupCursor.
        bindRow(context, view, (ContactViewHolder) view.getTag(), (ContactsProvider.LookupCursor) cursor);
    }

    public ContactsProvider.ContactId getContactIdForView(View view) {
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        // Returns null for a view that carries no holder tag.
        return holder == null ? null : holder.getContactId();
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // The first visible position, its item id and the child's top offset are read before
        // super.changeCursor, because after the swap these calls would describe the new data. The
        // offset is 0 when the list has no children.
        if (listView != null) {
            int initialPosition = listView.getFirstVisiblePosition();
            long initialId = listView.getItemIdAtPosition(initialPosition);

            View firstView = this.listView.getChildAt(0);
            int topOffset = (firstView == null) ? 0 : firstView.getTop();

            super.changeCursor(cursor);
            if (cursor != null) {
                ContactsProvider.LookupCursor lookupCursor = (ContactsProvider.LookupCursor) cursor;
                // The indexer is built before updateSectionStarts runs, because
                // updateSectionStarts queries it. A null cursor leaves the old indexer and
                // sectionStarts in place.
                indexer = createSectionIndexer(lookupCursor);
                updateSectionStarts(lookupCursor);

                // Example: the id at first visible position 10 had its top at -15 px and is now at
                // position 12, so position 12 is placed at -15 px.
                listView.setSelectionFromTop(this.findPositionForId(initialId, initialPosition), topOffset);
            }
        } else {
            // Without a list view, the cursor and section data are refreshed but no scroll
            // position is restored.
            super.changeCursor(cursor);
            if (cursor != null) {
                indexer = createSectionIndexer((ContactsProvider.LookupCursor) cursor);
                updateSectionStarts((ContactsProvider.LookupCursor) cursor);
            }
        }
    }

    /**
     * The argument is a list position. Subtracting 2 gives the cursor row, so position 5 reads row
     * 3. This moves the adapter's own cursor, and getLabelsAt, getDisplayNameAt and isFavoriteAt
     * do the same.
     */
    public ContactsProvider.ContactId getContactIdAt(int position) {
        getCursor().moveToPosition(position - 2);
        return provider.getContactIdFromCursor(getCursor());
    }

    public List getLabelsAt(int position) {
        getCursor().moveToPosition(position - 2);
        return provider.getEmailsFromCursor((ContactsProvider.LookupCursor) getCursor());
    }

    public ListView getListView() {
        return listView;
    }

    public String getDisplayNameAt(int position) {
        getCursor().moveToPosition(position - 2);
        return provider.getDisplayNameOrDefault((ContactsProvider.LookupCursor) getCursor());
    }

    /**
     * The three SectionIndexer methods delegate to indexer and need changeCursor to have run with
     * a non-null cursor first.
     */
    @Override
    public int getPositionForSection(int section) {
        return indexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return indexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return indexer.getSections();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    protected AlphabetIndexer createSectionIndexer(ContactsProvider.LookupCursor cursor) {
        // The alphabet is the "!" label followed by the localized section alphabet. The compare
        // override turns a null name into "" before the superclass compares it, so rows with no
        // name still get a section.
        return new AlphabetIndexer(cursor, cursor.getNameColumn(), nonLetterSection + context.getResources().getString(TravelerResourceIds.sectionAlphabet)) {

            @Override
            public int compare(String word, String other) {
                word = word == null ? "" : word;
                other = other == null ? "" : other;
                return super.compare(word, other);
            }
        };
    }

    public boolean isFavoriteAt(int position) {
        getCursor().moveToPosition(position - 2);
        return provider.isStarredRow((ContactsProvider.LookupCursor) getCursor());
    }

    /**
     * Expects a list position, the same kind as bindRow's displayPosition.
     */
    public void setHighlightedPosition(int position) {
        this.highlightedPosition = position;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // params, while the adapter still returns it.
        View view = inflater.inflate(ResourceIdsA.contactListRow, parent, false);

        // The item background drawable is applied only when the rows are shown inside a
        // ContactsActivity.
        if (context instanceof ContactsActivity) {
            view.setBackgroundResource(DrawableIds2.listItemBackground);
        }

        ContactViewHolder holder = new ContactViewHolder();

        holder.setRowContainer((LinearLayout) view.findViewById(ResourceIds.resLowN1));
        holder.setPhotoView((CircularImageView) view.findViewById(ResourceIds.resG0));
        holder.setStatusView((CircularImageView) view.findViewById(ResourceIds.resLowL1));
        holder.setPresenceIcon((ImageView) view.findViewById(ResourceIds.resTa));
        holder.setNameView((TextView) view.findViewById(ResourceIds.resLowO1));
        holder.setFavoriteIcon((ImageView) view.findViewById(ResourceIds.resLowJ4));
        holder.setSectionHeader((TextView) view.findViewById(ResourceIds.resD));
        holder.setSectionDivider((ImageView) view.findViewById(ResourceIds.resLowHa));

        // Locale setup for the name view is done once per inflated row, not on every bind.
        LoggableApplication.Companion.getLocaleUtil().setupTextView(holder.getNameView(), true);

        view.setTag(holder);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // bindRow treats the list view's tag as the activated display position, so clearing it
        // here leaves no row activated on tablets after any data change.
        if (listView != null) {
            listView.setTag(null);
        }
        super.notifyDataSetChanged();
    }

    /**
     * Only rows in sectionStarts show a header, and row 0 never shows the divider image. The
     * header letter is the first character of the name, upper-cased in the default locale. A
     * non-letter, including the "!" used for an empty name, shows the non-letter header. A letter
     * found in the alphabet is shown as it is. A letter missing from the alphabet hides both
     * views. Rows that are not section starts keep the header's space (INVISIBLE) but drop the
     * divider (GONE).
     */
    void updateSectionHeader(Cursor cursor, ImageView sectionImage, TextView sectionHeader, String displayName) {

        if (sectionStarts.contains(cursor.getPosition())) {
            sectionImage.setVisibility(cursor.getPosition() == 0 ? View.GONE : View.VISIBLE);

            String sectionDivider = (displayName == null) || (displayName.length() <= 0) ?
                    nonLetterSection : ((String) displayName.subSequence(0, 1)).toUpperCase(Locale.getDefault());
            char divider = sectionDivider.charAt(0);

            // The section letter is one character, so contains here tests whether that letter is
            // in the alphabet.
            String sectionDividers =  nonLetterSection + context.getResources().getString(TravelerResourceIds.sectionAlphabet); // non-letter section followed by the indexed alphabet

            if (!Character.isLetter(divider)) {
                sectionHeader.setText(context.getResources().getString(TravelerResourceIds.nonLetterSectionHeader));
                sectionHeader.setVisibility(View.VISIBLE);
            } else if (sectionDividers.contains(sectionDivider)) {
                sectionHeader.setText(sectionDivider);
                sectionHeader.setVisibility(View.VISIBLE);
            } else {
                sectionHeader.setVisibility(View.INVISIBLE);
                sectionImage.setVisibility(View.GONE);
            }
        } else {
            sectionHeader.setVisibility(View.INVISIBLE);
            sectionImage.setVisibility(View.GONE);
        }
    }

    /**
     * The steps run in order: section header, tablet activation, row type, photo or status, name,
     * presence and favourite. Each step sets visibility in both branches, because a recycled row
     * keeps whatever the previous contact left.
     */
    private void bindRow(Context context, View rowView, ContactViewHolder holder, ContactsProvider.LookupCursor cursor) {
        LinearLayout rowContainer;
        CircularImageView statusView;
        View photoView;
        ImageView presenceIcon;
        TextView nameView;
        ImageView favoriteIcon;
        TextView sectionHeader;
        ImageView sectionDivider;

        rowContainer = holder.getRowContainer();
        statusView = holder.getStatusView();
        photoView = holder.getPhotoView();
        presenceIcon = holder.getPresenceIcon();
        nameView = holder.getNameView();
        favoriteIcon = holder.getFavoriteIcon();
        sectionHeader = holder.getSectionHeader();
        sectionDivider = holder.getSectionDivider();

        // Refreshed on every bind, because recycled rows change contacts.
        holder.setContactId(provider.getContactIdFromCursor(cursor));
        List emails = provider.getEmailsFromCursor(cursor);
        int position = cursor.getPosition();
        // The list position of this cursor row, e.g. cursor row 0 is list position 2. It is used
        // for the activated tag, isItemChecked and highlightedPosition.
        int displayPosition = position + 2;

        String displayName = provider.getDisplayNameOrDefault(cursor);
        updateSectionHeader(cursor, sectionDivider, sectionHeader, displayName);

        if (CommonUtil.isTablet(context)) {
            if ((listView == null) || (listView.getTag() == null)) {
                rowView.setActivated(false);
            } else {
                // The cast to Integer is unboxed before ==, so the comparison is numeric, not by
                // reference.
                rowView.setActivated((Integer) listView.getTag() == displayPosition);
            }
        }

        // Row type 2 gets the alternate background, and row type 1 is kept in the layout but not
        // drawn. Any other type is visible with the default background.
        if (rowContainer != null) {
            rowContainer.setBackgroundResource(
                    (provider.getRowType(cursor) == 2) ? StringIds.stringResUpperQ : StringIds.defaultRowBackground);
            rowContainer.setVisibility(
                    (provider.getRowType(cursor) == 1) ? View.INVISIBLE : View.VISIBLE);
        }

        if (statusView != null) {
            if (cursor.isSearched()) {
                // Tag and background are cleared before the thumbnail request, so nothing from a
                // recycled row's previous image remains.
                statusView.setTag(null);
                statusView.setBackgroundDrawable(null);
                photoView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
                // The photo view works as a check mask: alpha 1 when this list position is checked
                // and 0 when it is not.
                boolean multiSelected = listView.isItemChecked(displayPosition);
                // the highlighted row keeps its current check mask
                if (highlightedPosition != displayPosition)
                    photoView.setAlpha(multiSelected ? 1 : 0);
                // The addresses are registered with sametime before the image request, so
                // presence can be looked up for them.
                if (emails != null) {
                    for (Object email : emails) {
                        sametime.addUser((String) email);
                    }
                }

                // Concatenating with "" gives a non-null String before the newline search. For a
                // name "Ann\nSales", only "Ann" is passed on.
                String name = "" + provider.getDisplayName(cursor);
                int newlineIndex = name.indexOf('\n');    // keep only the first line
                if (newlineIndex != -1) {
                    name = name.substring(0, newlineIndex);
                }
                thumbnailProvider.displayContactImage(provider.getContactIdFromCursor(cursor), emails, name, statusView);
            } else {
                // Rows that are not search results show neither the photo nor the status image.
                photoView.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
            }
        }

        if (nameView != null) {
            String secondaryName = provider.getAltName(cursor);
            CharSequence formattedName;
            BidiHandler localeUtil = LoggableApplication.Companion.getLocaleUtil();

            // With an alternate name, the text is the formatted primary name, a newline and the
            // formatted alternate name, allowed two lines. The appearance span starts at the
            // unformatted display name's length plus one and runs to the end of the text.
            if (!TextUtils.isEmpty(secondaryName)) {
                String primaryName = displayName;
                nameView.setMaxLines(2);
                formattedName = new SpannableString(localeUtil.format(primaryName) + "\n" + localeUtil.format(secondaryName));
                ((SpannableString) formattedName).setSpan(
                        new TextAppearanceSpan(context, ResourceIdsE.secondaryNameAppearance), displayName.length() + 1, ((SpannableString) formattedName).length(), 0);
            } else {
                nameView.setMaxLines(1);
                formattedName = new SpannableString(localeUtil.format(displayName));
            }
            nameView.setText(formattedName);
        }

        // The last address with a positive presence code wins: codes 3, 0, 5 give 5, and all codes
        // at or below 0 give 0. A null list hides the icon instead of setting it.
        if (emails != null) {
            int status = 0;
            for (Object email : emails) {
                int code = sametime.getPresenceCode((String) email);
                if (code > 0) {
                    status = code;
                }
            }
            sametime.setStatusIcon(presenceIcon, status);
        } else {
            presenceIcon.setVisibility(View.GONE);
        }
        // The star shows only when the server supports favourites and the row's rank is above 0.
        favoriteIcon.setVisibility((favoritesSupported && (provider.getRank(cursor) > 0L)) ? View.VISIBLE : View.GONE);
    }
}
