/*
 * Reads every row of a Cursor into Email objects, starting at its current position, and then hands
 * them out through the standard Enumeration interface.
 */
package com.pelrara.sync.client;

import android.database.Cursor;

import java.util.Enumeration;
import java.util.Vector;

public final class EmailEnumeration implements Enumeration<Email> {

    private Enumeration<Email> emails;

    public EmailEnumeration(Cursor aCursor) {
        // Rows are read eagerly in the constructor, so changes made to the database afterwards are
        // not reflected. Closing the cursor is left to the caller.
        Vector<Email> entries = new Vector();
        while (aCursor.moveToNext()) {
            entries.add(Email.fromCursor(aCursor));
        }
        emails = entries.elements();
    }

    public Enumeration<Email> getEmails() {
        return emails;
    }

    public void setEmails(Enumeration<Email> emails) {
        this.emails = emails;
    }

    @Override
    public boolean hasMoreElements() {
        return emails.hasMoreElements();
    }

    @Override
    public Email nextElement() {
        return emails.nextElement();
    }
}
