/*
 * Walks an array of folders and returns each folder's id as a Long. The object is its own Iterable
 * and its position never resets, so one instance gives a single pass, and a null array yields
 * nothing.
 */
package com.pelrara.sync.traveler.mail;

import com.pelrara.sync.client.Folder;

import java.util.Iterator;

public class FolderIterator implements Iterator<Long>, Iterable<Long> {

    private Folder[] folders;
    private int position;

    public FolderIterator(Folder[] aFolders) {
        folders = aFolders;
    }

    @Override
    public boolean hasNext() {
        return folders != null && folders.length > position;
    }

    @Override
    public Long next() {
        // No bounds check: callers must see hasNext() return true first, or the array index runs
        // past the end.
        return folders[position++].getId();
    }

    @Override
    public Iterator<Long> iterator() {
        return this;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
