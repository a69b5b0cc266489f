/*
 * A navigation drawer entry for a mail folder. It shows the folder's cached unread count and, when
 * selected, closes the drawer and reports itself to a listener after a short delay.
 */
package com.pelrara.sync.traveler.android.common;

import i18n.LocaleUtil;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.notes.common.LoggableApplication;

public class DrawerFolderItem extends DrawerItem {
    private long folderId;
    private OnDrawerItemSelectedListener listener;

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public void setListener(OnDrawerItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDrawerItemSelectedListener {
        void onItemSelected(DrawerFolderItem drawerFolderItem);
    }

    @Override
    protected View getItemView(Context context, DrawerItem.ViewHolder viewHolder) {
        TextView extraView = viewHolder.extraView;
        // Hidden first so that a reused view holder does not keep a count from an earlier item; it
        // is shown again only for a positive count.
        Utilities.showViews(false, extraView);
        viewHolder.labelView.setText(getLabel());
        LocaleUtil.applyLocale(viewHolder.labelView, true);
        viewHolder.iconView.setBackgroundResource(getIconId());

        int unreadCount;
        if (getFolderId() == -2) {
            // unread count across custom folders
            unreadCount = EmailStore.instance().getCachedUnreadMailInCustomFoldersCount();
        } else {
            unreadCount = EmailStore.instance().getCachedUnreadMailCount(getFolderId());
        }

        if (unreadCount > 0) {
            extraView.setText(String.format("%d", unreadCount));
            Utilities.showViews(unreadCount > 0, extraView);
        }
        return null;
    }

    @Override
    protected void selectItem() {
        closeDrawer();
        // Handler() binds to the calling thread's looper, so the listener runs there 250 ms later.
        // The listener field is read at that moment, so one set or cleared in the meantime is the
        // one that counts.
        new Handler().postDelayed(() -> {
            if (listener != null) {
                listener.onItemSelected(DrawerFolderItem.this);
            }
        }, 250);

    }
}
