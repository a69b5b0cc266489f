package com.pelrara.sync.TSS.SyncMLServer.imc;

/**
 * A vCard 3.0 object (read and written by IParser and VParser).
 */
public class VCard3 extends DataObject {
	public VCard3() {
		super("VCARD");
	}

	/** The formatted name (FN) of the card, else its name (N, all the email-only parse of a lookup keeps); null when it has neither. */
	public String getDisplayName() {
		String formatted = getSimpleProperty("FN");
		return formatted != null ? formatted : getSimpleProperty("N");
	}

	/** True for a card whose KIND is group. */
	public boolean isGroup() {
		return "group".equalsIgnoreCase(getSimpleProperty("KIND"));
	}

	/** True for a card whose KIND is database (a mail-in database of the directory). */
	public boolean isDatabase() {
		return "database".equalsIgnoreCase(getSimpleProperty("KIND"));
	}
}
