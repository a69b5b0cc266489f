package com.pelrara.sync.TSS.SyncMLServer.imc;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One content line of a vCard or calendar object: an optional group, a name, its parameters and
 * a value. Names compare ignoring case.
 */
public class Property {
	private final DataObject parent;
	private final String group;
	private final String name;
	private final List<Parameter> parameters = new ArrayList<Parameter>();
	private String value;

	public Property(DataObject parent, String group, String name, Parameter[] parameters, String value) {
		this.parent = parent;
		this.group = group;
		this.name = name;
		if (parameters != null) {
			for (Parameter p : parameters) {
				this.parameters.add(p);
			}
		}
		this.value = value;
	}

	public String getGroup() {
		return this.group;
	}

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean hasName(String name) {
		return this.name.equalsIgnoreCase(name);
	}

	/**
	 * Keeps duplicates and order; use setParameter to replace same-named parameters.
	 */
	public void addParameter(Parameter parameter) {
		this.parameters.add(parameter);
	}

	public void setParameter(Parameter parameter) {
		for (Iterator<Parameter> iterator = this.parameters.iterator(); iterator.hasNext();) {
			if (iterator.next().hasName(parameter.getName())) {
				iterator.remove();
			}
		}
		this.parameters.add(parameter);
	}

	/**
	 * Returns null rather than an empty array when there are no parameters.
	 */
	public Parameter[] getParameters() {
		if (this.parameters.isEmpty()) {
			return null;
		}
		return this.parameters.toArray(new Parameter[this.parameters.size()]);
	}

	/**
	 * Returns the parameters with this name in order, or null when there is none.
	 */
	public Parameter[] getParameters(String name) {
		List<Parameter> found = new ArrayList<Parameter>();
		for (Parameter p : this.parameters) {
			if (p.hasName(name)) {
				found.add(p);
			}
		}
		if (found.isEmpty()) {
			return null;
		}
		return found.toArray(new Parameter[found.size()]);
	}

	public Parameter getSingleParameter(String name) {
		for (Parameter p : this.parameters) {
			if (p.hasName(name)) {
				return p;
			}
		}
		return null;
	}

	public String getSimpleParameter(String name) {
		Parameter p = getSingleParameter(name);
		return p == null ? null : p.getValue();
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		if (this.group != null) {
			buf.append(this.group).append('.');
		}
		buf.append(this.name);
		for (Parameter p : this.parameters) {
			buf.append(';').append(p);
		}
		buf.append(':').append(this.value);
		return buf.toString();
	}

	/**
	 * The date and date-time forms of calendar values. The formats are not thread-safe, so each
	 * user keeps its own set.
	 */
	public static class DateFormats {
		public final DateFormat[] dateFormats;
		public final DateFormat[] gmtFormats;
		public final DateFormat[] localFormats;

		public DateFormats() {
			this.dateFormats = new DateFormat[] {format("yyyyMMdd", null), format("yyyy-MM-dd", null)};
			TimeZone gmt = TimeZone.getTimeZone("GMT");
			this.gmtFormats = new DateFormat[] {format("yyyyMMdd'T'HHmmss'Z'", gmt),
					format("yyyy-MM-dd'T'HH:mm:ss'Z'", gmt), format("yyyyMMdd'T'HHmm'Z'", gmt)};
			this.localFormats = new DateFormat[] {format("yyyyMMdd'T'HHmmss", null),
					format("yyyy-MM-dd'T'HH:mm:ss", null), format("yyyyMMdd'T'HHmm", null)};
		}

		private static DateFormat format(String pattern, TimeZone zone) {
			SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
			f.setLenient(false);
			if (zone != null) {
				f.setTimeZone(zone);
			}
			return f;
		}
	}

	/**
	 * Quoted-printable coding of property values (RFC 2045, soft line breaks as "=" CRLF).
	 */
	public static class Encodings {
		private static final char[] HEX = "0123456789ABCDEF".toCharArray();

		public static String quotedPrintableEncode(byte[] bytes) {
			StringBuilder out = new StringBuilder();
			int lineLength = 0;
			for (byte b : bytes) {
				int c = b & 0xff;
				String piece;
				if ((c >= 33 && c <= 126 && c != '=') || c == ' ' || c == '\t') {
					piece = String.valueOf((char) c);
				} else {
					piece = "=" + HEX[c >> 4] + HEX[c & 0xf];
				}
				if (lineLength + piece.length() > 75) {
					out.append("=\r\n");
					lineLength = 0;
				}
				out.append(piece);
				lineLength += piece.length();
			}
			return out.toString();
		}

		public static byte[] quotedPrintableDecode(String text) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '=' && i + 2 < text.length() && Character.digit(text.charAt(i + 1), 16) >= 0
						&& Character.digit(text.charAt(i + 2), 16) >= 0) {
					out.write(Character.digit(text.charAt(i + 1), 16) * 16 + Character.digit(text.charAt(i + 2), 16));
					i += 2;
				} else if (c == '=') {
					// soft line break: "=" followed by the line end
					while (i + 1 < text.length() && (text.charAt(i + 1) == '\r' || text.charAt(i + 1) == '\n')) {
						i++;
					}
				} else {
					out.write(c);
				}
			}
			return out.toByteArray();
		}
	}
}
