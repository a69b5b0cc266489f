/*
 * Holds one mail address as a display name and an email address, parsed from forms such as '"Name"
 * <addr>', 'Name <addr>', a hierarchical 'Name/O=...', or a bare address. Static helpers split a
 * comma-separated list into Recipient objects and join them back through toString, which re-quotes
 * the display name. compareWith matches hierarchical addresses loosely. The Parcelable members
 * write and read the two fields in the same order.
 */
package com.pelrara.sync.client;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelrara.sync.TSS.Util.HtmlStringUtil;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.EmailAddresses;
import com.pelrara.sync.traveler.mail.MailUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.validator.routines.EmailValidator;

public class Recipient implements Parcelable {
	private String emailAddress = null;
	private String displayName = null;

	public static final String splitRegexOnCommaOutsideOfDoubleQuotes =
			",(\\s*)(?=([^\"]*\"[^\"]*\")*[^\"]*$)";

	enum LocationType {FROM, TO};

	public Recipient(String unparsedAddress) {
		// reset variables and skip obviously bogus data
		if (unparsedAddress == null) {
			this.displayName = "";
			this.emailAddress = "";
			return;
		}
		String text = HtmlStringUtil.abbreviateName(unparsedAddress.trim());
		int displayNameEnd = -1, emailBegin = -1, emailEnd = -1;
		int displayNameBegin = text.indexOf('\"');
		emailEnd = text.lastIndexOf('>');
		if (emailEnd > 0) {
			emailBegin = text.lastIndexOf('<', emailEnd);
		}

		if (emailBegin >= 0) {
			// there are full addresses in angle brackets: displayName <email>
			displayNameEnd = text.lastIndexOf('\"', emailBegin);
		} else {
			displayNameEnd = text.lastIndexOf('\"');
		}

		int slashPos = text.indexOf('/');

		// A lone double quote gives equal begin and end positions, so both are reset and no quoted
		// name is taken.
		if (displayNameEnd <= displayNameBegin) {
			displayNameEnd = displayNameBegin = -1;
		}
		if (emailEnd <= emailBegin) {
			emailEnd = emailBegin = -1;
		}

		// emailEnd remains greater than emailBegin if both are found...
		if (displayNameBegin != -1 &&
				displayNameEnd != -1 &&
				emailBegin != -1 &&
				emailEnd != -1) {
			this.displayName = text.substring(displayNameBegin + 1, displayNameEnd);
		}

		if (emailBegin != -1 && emailEnd != -1) {
			//form of Display Name <Email>
			if (this.displayName == null) {
				this.displayName = text.substring(0, emailBegin).trim();
			}
			this.emailAddress = text.substring(emailBegin + 1, emailEnd);
			if (!EmailValidator.getInstance().isValid(emailAddress) &&
					!HtmlStringUtil.isHierarchicalName(emailAddress)) {
				// not a usable address: keep the whole text as the address
				this.emailAddress = text;
				this.displayName = "";
			}
		} else if (slashPos != -1) {
			//form of Display Name /O=.....
			this.displayName = text.substring(0, slashPos);
			this.emailAddress = text;
		} else {
			//form without displayName
			this.emailAddress = text;
			this.displayName = "";
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Display names are compared after trimming, so 'Ann ' equals 'Ann'. Addresses must match
		// exactly, including case.
		if (!(obj instanceof Recipient)) return false;
		Recipient check = (Recipient) obj;
		if (emailAddress == null && check.emailAddress != null) return false;
		if (displayName == null && check.displayName != null) return false;
		if (emailAddress != null && !emailAddress.equals(check.emailAddress)) return false;
		if (displayName != null && !displayName.trim().equals(check.displayName.trim())) return false;
		return true;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public String getDisplayNameOrFullAddress() {
		if (this.displayName == null || this.displayName.equals("")) return this.emailAddress;
		return this.displayName;
	}

	String getDisplayNameWithMeSubstitution(LocationType locationType) {
		// The lowercased address is looked up among the user's own addresses. On a match, the
		// from-me or to-me string chosen by locationType replaces the name.
		if (MailUtilities.INSTANCE.getUserEmailAddresses().contains(emailAddress.toLowerCase()))
			return EmailStore.instance().getContext().getString(locationType == LocationType.FROM ? TravelerResourceIds.fromMe : TravelerResourceIds.toMe);
		else
			return getDisplayNameOrFullAddress();
	}

	public String getEmailAddress() {
		return this.emailAddress;
	}

	public static List<Recipient> addressStringToRecipients(String addresses) {
		List<Recipient> recipients = new ArrayList<Recipient>();
		if (addresses == null) return recipients;
		// Newlines, carriage returns and tabs are removed before splitting, so a folded header
		// parses as one list. Null or blank input gives an empty list.
		String trimmed = addresses.replaceAll("[\n\r\t]", "").trim();

		if (trimmed.length() == 0) return recipients;

		for (String address : trimmed.split(splitRegexOnCommaOutsideOfDoubleQuotes))
			recipients.add(new Recipient(address));

		return recipients;
	}

	/**
	 * Joins each recipient's toString with ', '; an empty list gives an empty string.
	 */
	public static String RecipientsToAddressString(List<Recipient> recipients) {
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		Iterator<Recipient> it = recipients.iterator();
		while (it.hasNext()) {
			if (!first) {
				sb.append(", ");
			}
			Recipient r = it.next();
			sb.append(r.toString());
			first = false;
		}
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public static Recipient parse(String text) {
		return new Recipient(text);
	}

	public boolean compareWith(Recipient r) {
		if (r == null) return false;
		if (getEmailAddress() == null || r.getEmailAddress() == null) return false;

		// Exact match
		if (getEmailAddress().equalsIgnoreCase(r.getEmailAddress())) return true;

		int slash1 = getEmailAddress().indexOf('/');
		int slash2 = r.getEmailAddress().indexOf('/');
		int at1 = getEmailAddress().indexOf('@');
		int at2 = r.getEmailAddress().indexOf('@');
		// The loose match applies only when both addresses contain a slash and exactly one has an
		// '@'. 'Ann Lee/Org' and 'Ann Lee/Org@dom' compare equal once the '@' part is cut off,
		// ignoring case.
		if (slash1 != -1 && slash2 != -1 && ((at1 == -1 && at2 != -1) || (at2 == -1 && at1 != -1))) {
			// only one of the addresses has a domain part; compare without it
			String e1 = getEmailAddress();
			if (at1 != -1) {
				e1 = e1.substring(0, at1);
			}
			String e2 = r.getEmailAddress();
			if (at2 != -1) {
				e2 = e2.substring(0, at2);
			}
			return e1.equalsIgnoreCase(e2);
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		boolean englishText = TextUtils.isEmpty(this.displayName);

		if (!englishText && getEmailAddress() != null && getDisplayName().equals(getEmailAddress())) {
			englishText = EmailAddresses.INSTANCE.toPunyAddressList(getDisplayName()).equals(getDisplayName());
		}

		if (englishText) {
			sb.append(getEmailAddress().trim());
		} else {
			sb.append("\"")
					.append(getDisplayName())
					.append("\" <")
					.append(getEmailAddress() + ">");
		}
		return sb.toString();
	}

	public static final Parcelable.Creator<Recipient> CREATOR = new Parcelable.Creator<Recipient>() {
		@Override
		public Recipient createFromParcel(Parcel parcel) {
			// The null argument sets both fields to empty strings. They are then overwritten,
			// without parsing, in the order writeToParcel writes them: display name first, then
			// address.
			Recipient recipient = new Recipient(null);

			Recipient.assignDisplayName(recipient, parcel.readString());
			Recipient.assignEmailAddress(recipient, parcel.readString());

			return recipient;
		}

		@Override
		public Recipient[] newArray(int size) {
			return new Recipient[size];
		}
	};

	static void assignDisplayName(Recipient recipient, String displayName) {
		recipient.displayName = displayName;
	}

	static void assignEmailAddress(Recipient recipient, String emailAddress) {
		recipient.emailAddress = emailAddress;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(displayName);
		dest.writeString(emailAddress);
	}

}
