package com.pelrara.sync.TSS.SyncMLServer.imc;

/**
 * A vCard 3.0 object (read and written by IParser and VParser).
 */
public class VCard3 extends DataObject {
	public VCard3() {
		super("VCARD");
	}

	/** The formatted name (FN) of the card, else its name (N, all the email-only parse of a lookup keeps) as prefix, given, middle, family, suffix; null when it has neither. */
	public String getDisplayName() {
		String formatted = getSimpleProperty("FN");
		String name = getSimpleProperty("N");
		if (formatted != null || name == null) {
			return formatted;
		}
		String[] parts = (name + ";;;;").split(";", -1);
		StringBuilder shown = new StringBuilder();
		for (String part : new String[] {parts[3], parts[1], parts[2], parts[0], parts[4]}) {
			if (!part.trim().isEmpty()) {
				shown.append(shown.length() > 0 ? " " : "").append(part.trim());
			}
		}
		return shown.toString();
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
