/*
 * Shows folder rows from a cursor, adding a selected-state indicator and its own right-side
 * padding to MailCursorAdapter's rows. newView caches the indicator in the row's SparseArray tag,
 * which getView reads back to show or hide it.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.android.common.Utilities;

public class FolderListAdapter extends MailCursorAdapter {

	public FolderListAdapter(Context context, Cursor cursor, int[] checkBoxViews) {
		super(context,cursor,checkBoxViews);
	}

	@Override
	public View newView(ViewGroup parent) {
		View convertView = super.newView(parent);
		((SparseArray)convertView.getTag()).put(ResourceIds.folderSelectedIndicator, convertView.findViewById(ResourceIds.folderSelectedIndicator));
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView is passed in place of the recycled view.
		View row = super.getView(position, null, parent);
		Folder folder = (Folder) getItem(position);
		SparseArray tag = (SparseArray) row.getTag();
		// The indicator shows only for custom folders that are selected; all others hide it.
		Utilities.showViews(folder.isCustomFolder() && folder.getSelected(), (View)tag.get(ResourceIds.folderSelectedIndicator));
		return row;
	}

	@Override
	public int[] getPadding(Context c) {
		int padding[] = super.getPadding(c);		
		// Only padding[2] is replaced, by folderBucketPadding; the other entries keep the base
		// values.
		padding[2] = c.getResources().getDimensionPixelSize(ViewIds.folderBucketPadding);
		return padding;
	}

	@Override
	public int getLayoutResource()
	{
		return ResourceIdsA.folderListItem;
	}

}
