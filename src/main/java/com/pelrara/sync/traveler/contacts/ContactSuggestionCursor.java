/*
 * Builds a Cursor of contact suggestions from a map of distinguished names to email addresses,
 * filtered by a typed search key. search walks the map and reuses a stored contact when the name
 * is a known group or address-book address; otherwise it builds a transient contact with
 * createTransientContact. It converts each match to a ContactsProvider row with toEntry, then
 * trims the rows to the filled count, sorts them and copies them into a MatrixCursor using the
 * provider's contact projection.
 */
package com.pelrara.sync.traveler.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import com.pelrara.sync.TSS.Util.HtmlStringUtil;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.client.Recipient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class ContactSuggestionCursor {
	Context context;
	
	public ContactSuggestionCursor(Context context){
		this.context = context;
	}

	protected ContactsProvider.ContactRow toEntry(Contact contact, int rank) {

        // get display name
        String altDisplayName = contact.lookupKey != null && contact.lookupKey.equals("-5") ? contact.display_name : contact.getAltDisplayNameFromData();

        // Only the first three email slots are copied, so contact.email needs at least three
        // entries; the rank argument goes first and contact.getRank() is passed separately.
        return  ContactsProvider.getInstance(context).new ContactRow(
                rank,
                contact.contactId,
                contact.lookupKey,
                contact.display_name,
                altDisplayName,
                contact.email[0],
                contact.email[1],
                contact.email[2],
                contact.organization,
                contact.department,
                contact.title,
                contact.getRank(),
                contact.isGroup);
	}
	
	protected Contact createTransientContact(int id, String distinguishedName, String email){
	    
        Contact contact = new Contact();

        contact.contactId = id;
        // This "-5" key is what toEntry checks to recognise a transient contact.
        contact.lookupKey = "-5";
        String[] emails = new String[4];
        
        Recipient recipient = Recipient.parse(HtmlStringUtil.abbreviateName(distinguishedName));
        
        contact.display_name = recipient.getDisplayName();
        // Slot 0 holds the address parsed from the abbreviated name and slot 2 the raw address
        // from the caller's map; slots 1 and 3 stay empty.
        emails[0] = recipient.getEmailAddress();
        emails[1] = null;
        emails[2] = email;
        emails[3] = null;
        contact.email = emails;
        
        // Falls back to the unabbreviated name when parsing yields no display name.
        if (TextUtils.isEmpty(contact.display_name))
            contact.display_name = distinguishedName;
	    
	    return contact;
	}
	
	public Cursor search(String key, HashMap<String,String> dnMap, int callingActivity) {
		String name = key.toLowerCase();

		HashSet existingGroupNames = ContactsDatabase.getInstance(context).getAllGroupNames();

		ContactsProvider provider = ContactsProvider.getInstance(context);
		
		ContactsProvider.NameSet addressBookAddresses = provider.getAllAddresses(true);
		
		int counter = 0;
		// Sized for every map entry; skipped names leave unused slots at the end, which
		// trimEntries removes later.
		ContactsProvider.ContactRow matchedProfiles[]
		        = new ContactsProvider.ContactRow[dnMap.size()];

		for (String dn : dnMap.keySet())
		{
		    // simplify name
		    String addr = HtmlStringUtil.abbreviateName(dn).toLowerCase();
		    Contact contact = null;
            
		    // try to match to existing contact
            if (existingGroupNames.contains(dn) || addressBookAddresses.contains(dn)){
                contact = provider.getContactByName(addr);
                // A stored non-group contact is kept only when one of its unique addresses equals
                // the abbreviated name; groups are kept as found.
                if (contact != null && (!contact.isGroup && !contact.getAllUniqueEmailAddresses().contains(addr))) 
                    contact = null;
            }
            
            if (contact == null){
                // counter is the number of matches so far, so a transient contact's id equals the
                // array slot it will fill if it matches.
                contact = createTransientContact(counter, dn, dnMap.get(dn));
            }
		    
            // test if this contact corresponds to display name and email
            if ((name.length() != 0)
                && !(addr.contains(name) || contact.display_name.toLowerCase().contains(name)))
            {
                continue;
            }
		    
		    matchedProfiles[counter] = toEntry(contact, callingActivity);
		    
		    counter++;
		}
		// Example: a map of 4 names with 1 skipped leaves counter at 3, so a 3-row array is
		// sorted.
		matchedProfiles = trimEntries(matchedProfiles, counter);

		// sort the matched contacts
		Arrays.sort(matchedProfiles);

		// create and return a new cursor containing the contacts
		MatrixCursor matrixCursor = new MatrixCursor(ContactsProvider.CONTACT_PROJECTION,
				matchedProfiles.length);
		for (int i = 0; i < matchedProfiles.length; ++i) {
			matrixCursor.addRow(matchedProfiles[i].values);
		}
		return matrixCursor;
	}

	// return a shortened array when fewer than all entries were filled
	protected ContactsProvider.ContactRow[] trimEntries(ContactsProvider.ContactRow[] entries, int nValues) {
		// Returns the same array when nValues equals its length; otherwise copies the first
		// nValues rows, e.g. 3 of 5.
		if (nValues < entries.length) {
			// allocate new array of size n and just copy n entries to it
			ContactsProvider.ContactRow[] result = new ContactsProvider.ContactRow[nValues];
			System.arraycopy(entries, 0, result, 0, nValues);
			return result;
		} else {
			return entries; // all are valid
		}
	}

}
