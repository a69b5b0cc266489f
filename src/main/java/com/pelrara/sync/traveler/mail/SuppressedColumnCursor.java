/*
 * Wraps a cursor so that getInt on FolderCursors.countColumnIndex gives the real count only at
 * position 0; for example, rows 1 and 2 read 0.
 */
package com.pelrara.sync.traveler.mail;

import android.database.Cursor;
import android.database.CursorWrapper;

public class SuppressedColumnCursor extends CursorWrapper
{
	public SuppressedColumnCursor(Cursor cursor)
	{
		super(cursor);
	}
	@Override
	public int getInt(int columnIndex)
	{
		if(FolderCursors.countColumnIndex == columnIndex && getPosition() > 0)  //suppress any counts but the first
			return 0;
		else
			return super.getInt(columnIndex);
	}
}
