package com.pelrara.sync.traveler.android.common;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrara.android.common.view.CircularImageView;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.service.Settings;

import java.util.ArrayList;

/**
 * Drawer list adapter
 */
public class DrawerArrayAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Static, so every adapter instance reads the same list and each constructor replaces it.
     */
    private static ArrayList items;
    private ThumbnailProvider thumbnailProvider;

    public DrawerArrayAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        DrawerArrayAdapter.items = items;
        inflater = LayoutInflater.from(activity);
        thumbnailProvider = ThumbnailProvider.getInstance(activity);
    }

    // view holder pattern
    static class ViewHolder {
        protected TextView text;
        protected TextView sub;
        protected CircularImageView icon;
    }

    // create view
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View vi = view;
        ViewHolder viewHolder;
        int unreadCount = 0;
        // A holder is created only for new rows; recycled rows reuse the holder stored in the tag.
        if (vi == null) {
            vi = inflater.inflate(R.layout.drawer_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) vi.findViewById(R.id.text1);
            viewHolder.text.setTextColor(Color.WHITE);
            viewHolder.icon = (CircularImageView) vi.findViewById(R.id.icon);
            vi.setTag(viewHolder);
        } else {
            // the getTag returns the viewHolder in the convertView
            viewHolder = (ViewHolder) vi.getTag();
        }

        TextView countView = (TextView) vi.findViewById(R.id.navigableContainerItem_count);
        // Hidden first because a recycled row may still show an earlier count. It is shown again
        // only for counts above zero.
        Utilities.showViews(false, countView);

        // Load user name and photo for view 0
        if ((position == 0)) {
            viewHolder.icon.setTag(Settings.getUserID());
            thumbnailProvider.loadContactImage(Settings.getUserID(), viewHolder.icon);
            viewHolder.text.setText(Html.fromHtml(((DrawerItem)items.get(position)).getLabel()));
            viewHolder.text.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            viewHolder.text.setText(((DrawerItem)items.get(position)).getLabel());
            viewHolder.icon.setImageResource(((DrawerItem)items.get(position)).getIconId());
            // -2 stands for the combined custom folders entry
            if (((DrawerItem)items.get(position)).getFolderLuid() == -2L) {
                unreadCount = EmailStore.instance(activity).getCachedUnreadMailInCustomFoldersCount();
            } else {
                // getItemId returns the position, so the cache lookup is keyed by row position.
                unreadCount = EmailStore.instance(activity).getCachedUnreadMailCount(getItemId(position));
            }
        }

        if (unreadCount > 0) {
            countView.setText(Integer.toString(unreadCount));
            Utilities.showViews((unreadCount > 0), countView);
        }

        return vi;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // Fill unread counts whenever notified about changes
        EmailStore.instance(activity).populateUnreadMailCache();
        super.notifyDataSetChanged();
    }
}
