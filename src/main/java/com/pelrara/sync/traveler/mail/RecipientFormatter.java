package com.pelrara.sync.traveler.mail;

import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Recipient;
import com.pelrara.sync.traveler.TravelerResourceIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * These are utilities to format recipients.
 * 
 */
public abstract class RecipientFormatter {
	
	/**
	 * Formats a list of recipients. Each item is the display name of the recipient if it has
	 * one; otherwise it's the email address. Items are joined with a localized separator.
	 * There are no duplicates.
	 * 
	 * @param recipients a list to recipients (a single recipient should be a Recipient object)
	 * @return formatted string
	 */
	public static String formatRecipients(List recipients) {

		// Remove duplicates
		recipients = removeDuplicates(recipients);

		Iterator it = recipients.iterator();
		StringBuffer buff = new StringBuffer();
		Recipient recipient;
		String s;

		while(it.hasNext()) {
			recipient = (Recipient)it.next();
			s = getRecipientLabel(recipient);

			// Blank recipients are skipped.
			if (s != null && s.trim().length() > 0) {
				if (buff.length() > 0) {
					// The separator goes before every label but the first, followed by a space: A,
					// B and C give "A<sep> B<sep> C".
					buff.append(EmailStore.instance().getContext().getString(TravelerResourceIds.recipientSeparator));
					buff.append(" ");
				}

				buff.append(s);
			}
		}

		return buff.toString();
	}

	/**
	 * Gets the label for a recipient. This returns the display name if available; otherwise the
	 * email address.
	 * 
	 * @param recipient incoming recipient
	 * @return display name (if available) else email address.
	 */
	static String getRecipientLabel(Recipient recipient) {
		String s = recipient.getDisplayName();

		// A display name made only of whitespace counts as missing.
		if (s == null || s.trim().length() == 0) {
			s = recipient.getEmailAddress();
		}

		return s; 
	}
	
	/**
	 * Removes duplicate recipients. Of equal recipients only the first is kept. The original
	 * list is not affected as it returns a new list.
	 * 
	 * @param recipients list of recipients
	 * @return a list with unique recipients.
	 */
	static List removeDuplicates(List recipients) {
		final List list = new ArrayList();
		
		// A null list gives an empty result, so formatRecipients returns an empty string.
		if (recipients != null) {
			for (Iterator i = recipients.iterator(); i.hasNext();) {
				Object o = i.next();
				
				// Uses the recipients' equals method; each contains call scans the whole list
				// built so far.
				if (!list.contains(o)) {
					list.add(o);
				}
			}
		}

		return list;
	}
}
