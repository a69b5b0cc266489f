package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.database.Cursor;

import com.pelrara.sync.traveler.android.common.ProjectedCursor;

import java.util.List;

/**
 * Supplies MailMessageFragment with the mails matching searchText in the given folders; rows are
 * projected to RECEIVED_PROJECTION.
 */
public class FolderSearchLoader implements MailMessageFragment.CursorProvider {
    protected String searchText;
    protected List folders;
    
    public FolderSearchLoader(String name, List folderList) {
        searchText = name;
        folders = folderList;
    }
    
    @Override
    public Cursor getCursor(Context context) {
        return new ProjectedCursor(FolderCursors.searchMailFolders(context, searchText, folders), MailMessageFragment.RECEIVED_PROJECTION);
    }
}
