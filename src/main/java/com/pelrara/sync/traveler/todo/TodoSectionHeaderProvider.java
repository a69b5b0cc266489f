package com.pelrara.sync.traveler.todo;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.ColorIds;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ItemComparator;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.SortableItem;
import com.pelrara.sync.traveler.android.common.Utilities;

/**
 * Handles the rendering of To Do section headers.
 */
public class TodoSectionHeaderProvider extends BaseTodoListAdapterItemProvider {
    /**
     * Header payload passed as the first data argument to getView and createView.
     */
    public static class SectionHeaderItem extends SortableItem {
        public final int itemId;
        public final String title;
        /**
         * Stored only; nothing in this class reads it.
         */
        public final Cursor cursor;
        /**
         * Left null unless setComparator is called; not final so it can be attached after
         * construction.
         */
        public ItemComparator comparator;
        public int backgroundRes;
        public int textColorRes;

        /**
         * Falls back to the shared section-header background drawable and text colour.
         */
        public SectionHeaderItem(int itemId, String title, Cursor cursor) {
            this(itemId, title, cursor, DrawableIds2.sectionHeaderBackground, ColorIds.sectionHeaderText);
        }

        public SectionHeaderItem(int itemId, String title, Cursor cursor, int backgroundRes, int textColorRes) {
            // itemId is passed as both of the first two base constructor arguments.
            super(itemId, itemId, false);
            this.itemId = itemId;
            this.title = title;
            this.cursor = cursor;
            // Goes through the fluent setters, which each assign the field and return this so
            // calls can be chained, e.g. new SectionHeaderItem(1, t, c).setComparator(cmp).
            this.setBackgroundRes(backgroundRes);
            this.setTextColorRes(textColorRes);
        }
        
        public SectionHeaderItem setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }

        public SectionHeaderItem setComparator(ItemComparator comparator) {
            this.comparator = comparator;
            return this;
        }

        public SectionHeaderItem setTextColorRes(int textColorRes) {
            this.textColorRes = textColorRes;
            return this;
        }
    }

    /**
     * Default section header view provider.
     * 
     * @param context
     *            the context used for view creation
     */
    public TodoSectionHeaderProvider(Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(Context context, View view, ViewGroup root, Object... data) {
        // if we can't render the data, let the base class
        // render it or throw an exception
        if ((null == data) || (1 > data.length) ||
            (!SectionHeaderItem.class.isAssignableFrom(data[0].getClass()))) {
            // Non-header data is rendered by the base provider.
            return super.getView(context, view, root, data);
        }

        // A null view means there is no recycled row. createView receives data already known to
        // hold a header, so it inflates the header layout.
        if (null == view) {
            view = this.createView(context, root, data);
        }

        // Recycled views are expected to carry the SparseArray tag set in createView, since the
        // title lookup below casts the tag.
        SectionHeaderItem item = (SectionHeaderItem) data[0];

        // update the Title name
        TextView text = (TextView) ((SparseArray) view.getTag()).get(ResourceIds.sectionHeaderTitle);
        text.setText(item.title);
        // textColorRes is a colour resource id resolved through the view's resources, not a colour
        // value.
        text.setTextColor(view.getResources().getColor(item.textColorRes));
        LoggableApplication.Companion.getTextFormatter().applyTextDirection(text, true);

        // apply background
        view.setBackgroundResource(item.backgroundRes);

        // set padding on the view to mirror those on the list view
        Utilities.setViewPadding(view, 16, 6, 16, 6);

        return view;
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public boolean matches(Object... args) {
        // Operator precedence groups the right side as one conjunction, so the result is true when
        // the base matches or when a non-empty args starts with a SectionHeaderItem.
        return super.matches(args) ||
                (null != args) && args.length > 0 && SectionHeaderItem.class.isAssignableFrom(args[0].getClass());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View createView(Context context, ViewGroup root, Object... data) {
        // if we can't render the data, let the base class
        // render it or throw an exception
        if ((null == data) || (1 > data.length) ||
            (!SectionHeaderItem.class.isAssignableFrom(data[0].getClass()))) {
            return super.createView(context, root, data);
        }

        // Uses the context held by the base provider, not the context parameter.
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false, so root only supplies layout parameters and the caller
        // adds the view.
        View view = inflater.inflate(LayoutIds.layoutSectionHeader, root, false);

        // note title for later changes
        SparseArray tags = new SparseArray();
        // Caching the title view in the tag spares getView a findViewById on each bind.
        tags.put(ResourceIds.sectionHeaderTitle, view.findViewById(ResourceIds.sectionHeaderTitle));
        view.setTag(tags);

        return view;
    }
}
