/*
 * Presents rows from a ContactListAdapter2 in a RecyclerView by delegating the count, view
 * creation and binding to that adapter and its cursor. Each ItemViewHolder records its position
 * plus 2 and uses it to read the checked state from the adapter's ListView. It forwards clicks and
 * long clicks to AdapterView listeners with that offset position and the item id of the unshifted
 * row.
 */
package com.pelrara.sync.traveler.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrara.android.common.ui.view.CheckableLinearLayout;

/**
 * Adapter for the RecyclerView based on an existing ListAdapter class.
 */
public class GroupMembersAdapter extends RecyclerView.Adapter {

    ContactListAdapter2 cursorAdapter;
    Context context;
    AdapterView.OnItemClickListener itemClickListener;
    AdapterView.OnItemLongClickListener itemLongClickListener;

    public GroupMembersAdapter(Context context, ContactListAdapter2 cursorAdapter, AdapterView.OnItemClickListener itemClickListener, AdapterView.OnItemLongClickListener itemLongClickListener) {
        super();
        this.cursorAdapter = cursorAdapter;
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public int getItemCount() {
        return cursorAdapter.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void refresh() {
        // Both adapters are notified so the RecyclerView and the wrapped adapter see the new data.
        super.notifyDataSetChanged();
        cursorAdapter.notifyDataSetChanged();
    }
    
    public void bindItem(ItemViewHolder holder, int position)
    {
        // The cursor is moved first because bindView reads whatever row it currently points at.
        cursorAdapter.getCursor().moveToPosition(position);
        cursorAdapter.bindView(holder.itemView, context, cursorAdapter.getCursor());
        holder.bindPosition(position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = cursorAdapter.newView(context, cursorAdapter.getCursor(), parent);
        v.setFocusable(true);
        return new ItemViewHolder(v);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        
        int position;
        
        public int getBoundPosition()
        {
            return position;
        }
        
        public void bindPosition(int position)
        {
            // The stored position includes the offset. Clicks pass this offset value as the
            // position (getItemId gets it minus the offset), and the checked-state lookup uses it.
            this.position = position + 2; // list positions are offset by 2
            // Example: adapter position 0 is stored as 2, so the ListView's checked state at 2 is
            // shown.
            boolean checked = cursorAdapter.getListView().isItemChecked(this.position );
            
                if (itemView instanceof CheckableLinearLayout)
                    ((CheckableLinearLayout) itemView).setChecked(checked);
        }
        
        public ItemViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // The AdapterView argument is null, and the id is looked up at the unshifted
                // position, e.g. a stored 5 gives getItemId(3).
                itemClickListener.onItemClick(null, view, getBoundPosition(), cursorAdapter.getItemId(getBoundPosition() - 2));
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null) {
                return itemLongClickListener.onItemLongClick(null, view, getBoundPosition(), cursorAdapter.getItemId(getBoundPosition() - 2));
            }
            // Without a listener the long click is not consumed.
            return false;
        }
    }
}
