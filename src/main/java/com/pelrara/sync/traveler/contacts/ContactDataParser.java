/*
 * Turns Android contact data rows, each a ContentValues holding a "mimetype" and data1 to data10
 * columns, into fields of one Contact. parseAll keeps the list items that are ContentValues and
 * hands them one by one, in list order, to parseRow. parseRow picks a branch by mimetype: email
 * and phone values go into array slots chosen by their type column, a name row fills the display
 * name or its parts, a postal row builds an Address, and an organization row sets organization,
 * title and department. Rows sharing a slot overwrite one another, so the order of the rows can
 * change the result. The column getters turn a missing column into an empty string.
 */
package com.pelrara.sync.traveler.contacts;

import android.content.ContentValues;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.notes.common.LoggableApplication;

import kotlin.collections.ArraysKt;

import java.util.ArrayList;

public final class ContactDataParser
{
	/**
	 * Single shared instance; the constructor is private, and parseAll reaches parseRow through
	 * it.
	 */
	public static final ContactDataParser INSTANCE = new ContactDataParser();

	private ContactDataParser()
	{
	}

	// Fills the name parts only when at least one of them is present
	private final void parseName(ContentValues values, Contact contact)
	{
		// Reads data2, data3 and data4 as given name, family name and prefix; a missing column
		// counts as empty.
		String given = values.getAsString("data2");
		String prefix = "";
		if (given == null)
		{
			given = "";
		}

		String family = values.getAsString("data3");
		if (family == null)
		{
			family = "";
		}

		String namePrefix = values.getAsString("data4");
		if (namePrefix != null)
		{
			prefix = namePrefix;
		}

		if (given.length() > 0 || family.length() > 0 || prefix.length() > 0)
		{
			contact.given_name = given;
			contact.family_name = family;
			contact.prefix = prefix;
		}
	}

	/**
	 * True when all seven structured columns, data4 to data10, are missing or empty; data1 is not
	 * checked, so a row holding only data1 still counts as empty.
	 */
	public final boolean isEmpty(ContentValues values)
	{
		return this.getPoBox(values).length() == 0 && this.getStreet(values).length() == 0 && this.getNeighborhood(values).length() == 0 && this.getCity(values).length() == 0 && this.getRegion(values).length() == 0 && this.getPostcode(values).length() == 0 && this.getCountry(values).length() == 0;
	}

	/**
	 * The postal getters each read one column and return "" when it is missing: data4 street,
	 * data5 PO box, data6 neighborhood, data7 city, data8 region, data9 postcode, data10 country.
	 */
	public final String getCity(ContentValues values)
	{
		String value = values.getAsString("data7");
		return value != null ? value : "";
	}

	public final String getCountry(ContentValues values)
	{
		String value = values.getAsString("data10");
		return value != null ? value : "";
	}

	/**
	 * For a postal row, data1 is used as the street when every structured column is empty.
	 */
	public final String getDisplayName(ContentValues values)
	{
		String value = values.getAsString("data1");
		return value != null ? value : "";
	}

	public final String getNeighborhood(ContentValues values)
	{
		String value = values.getAsString("data6");
		return value != null ? value : "";
	}

	public final String getPoBox(ContentValues values)
	{
		String value = values.getAsString("data5");
		return value != null ? value : "";
	}

	public final String getPostcode(ContentValues values)
	{
		String value = values.getAsString("data9");
		return value != null ? value : "";
	}

	public final String getRegion(ContentValues values)
	{
		String value = values.getAsString("data8");
		return value != null ? value : "";
	}

	public final String getStreet(ContentValues values)
	{
		String value = values.getAsString("data4");
		return value != null ? value : "";
	}

	// Maps an Android email type to its slot in Contact.email
	public final int getEmailIndex(int rawType)
	{
		// Example: type 2 goes to slot 0 and type 1 to slot 1; any other type, including 0 for a
		// missing type column, goes to slot 2.
		switch(rawType)
		{
			case 1:
				return 1;
			case 2:
				return 0;
			default:
				return 2;
		}
	}

	// Maps an Android phone type to its slot in Contact.phone
	public final int getPhoneIndex(int rawType)
	{
		// Type 19 is checked before the switch and goes to slot 4. Unknown types and 0 go to slot
		// 5. The slots used run from 0 to 7, so Contact.phone needs at least eight entries.
		if (rawType == 19)
		{
			return 4;
		}

		switch(rawType)
		{
			case 1:
				return 2;
			case 2:
				return 1;
			case 3:
				return 0;
			case 4:
				return 7;
			case 5:
				return 6;
			case 6:
				return 3;
			default:
				return 5;
		}
	}

	// Maps an Android postal address type to its slot in Contact.address
	public final int getAddressIndex(int rawType)
	{
		// Type 1 goes to slot 1 and every other type to slot 0, so only two address slots are
		// used.
		return rawType != 1 ? 0 : 1;
	}

	public final boolean isAddressEmpty(Contact.Address address)
	{
		// Every field of the address must be non-null, because length() is called on each one.
		return address.street.length() == 0 && address.city.length() == 0 && address.region.length() == 0 && address.zip.length() == 0 && address.country.length() == 0 && address.neighborhood.length() == 0 && address.poBox.length() == 0;
	}

	/**
	 * Items that are not ContentValues are skipped. When rows share a slot, the later row decides
	 * the value.
	 */
	public final void parseAll(ArrayList data, Contact contact)
	{
		ArrayList<ContentValues> rows = new ArrayList<>();
		for (Object item : data)
		{
			if (item instanceof ContentValues)
			{
				rows.add((ContentValues)item);
			}
		}

		for (ContentValues values : rows)
		{
			INSTANCE.parseRow(values, contact);
		}
	}

	public final void parseRow(ContentValues values, Contact contact)
	{
		AppLogger.Companion logger = AppLogger.Companion;
		logger.traceMessage("ContactData: Raw values: " + values);
		String mimeType = values.getAsString("mimetype");
		// data1 holds the value for email, phone and organization rows; a missing value is stored
		// as "".
		String value = values.getAsString("data1");
		String name = "";
		if (value == null)
		{
			value = "";
		}

		// A row with no mimetype is ignored and nothing is logged.
		if (mimeType != null)
		{
			switch(mimeType)
			{
				case "vnd.android.cursor.item/email_v2":
				{
					Integer typeValue = values.getAsInteger("data2");
					// A missing type column reads as 0, which the index mappers send to their
					// default slot.
					int rawType = typeValue != null ? typeValue.intValue() : 0;
					contact.email[this.getEmailIndex(rawType)] = value;
					return;
				}
				case "vnd.android.cursor.item/name":
				{
					CharSequence displayName = contact.display_name;
					// Once a display name is set, later name rows change nothing, so the first
					// name row that fills it wins.
					if (displayName != null && displayName.length() != 0)
					{
						return;
					}

					String data1 = values.getAsString("data1");
					if (data1 != null)
					{
						name = data1;
					}

					// A non-empty data1 becomes the display name and is split into parts. Only
					// when data1 is empty does parseName use the separate columns data2 to data4.
					if (name.length() > 0)
					{
						contact.display_name = name;
						contact.parseDisplayNameToParts(LoggableApplication.Companion.getAppContext(), contact.display_name);
						return;
					}

					this.parseName(values, contact);
					return;
				}
				case "vnd.android.cursor.item/postal-address_v2":
				{
					Integer typeValue = values.getAsInteger("data2");
					int rawType = typeValue != null ? typeValue.intValue() : 0;
					// getOrNull gives null both for an empty slot and for an index past the end of
					// the array.
					boolean needsCreate = ArraysKt.getOrNull(contact.address, this.getAddressIndex(rawType)) == null;
					// A row with no structured columns stores data1 as the street, in the second
					// constructor argument. It does this only when the slot is empty or holds an
					// all-empty address, so an address from an earlier structured row is kept.
					if (this.isEmpty(values) && (needsCreate || this.isAddressEmpty(contact.address[this.getAddressIndex(rawType)])))
					{
						contact.address[this.getAddressIndex(rawType)] = contact.new Address("", this.getDisplayName(values), "", "", "", "", "");
						return;
					}

					// A row with structured columns always replaces whatever address the slot
					// held.
					if (!this.isEmpty(values))
					{
						String poBox = this.getPoBox(values);
						String street = this.getStreet(values);
						String neighborhood = this.getNeighborhood(values);
						String city = this.getCity(values);
						String region = this.getRegion(values);
						String postcode = this.getPostcode(values);
						String country = this.getCountry(values);
						contact.address[this.getAddressIndex(rawType)] = contact.new Address(poBox, street, neighborhood, city, region, postcode, country);
						return;
					}

					// This is reached when the row has no structured columns and the slot already
					// holds a non-empty address, which is then left unchanged.
					return;
				}
				case "vnd.android.cursor.item/phone_v2":
				{
					Integer typeValue = values.getAsInteger("data2");
					int rawType = typeValue != null ? typeValue.intValue() : 0;
					// A later phone of the same type overwrites this slot.
					contact.phone[this.getPhoneIndex(rawType)] = value;
					return;
				}
				case "vnd.android.cursor.item/organization":
				{
					// The organization name comes from data1, the title from data4 and the
					// department from data5; missing ones become "".
					contact.organization = value;
					String title = values.getAsString("data4");
					contact.title = title == null ? "" : title;
					String department = values.getAsString("data5");
					contact.department = department != null ? department : "";
					return;
				}
				default:
					break;
			}

			// Rows with other mimetypes are logged at trace level and otherwise skipped.
			logger.traceMessage("ContactData: Unhandled mimetype: " + mimeType);
		}
	}
}
