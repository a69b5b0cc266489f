package com.pelrara.sync.TSS.SyncMLServer.imc;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Reads vCard 2.1, vCal 1.0, vNote and vBookmark text for VParser: names, parameters and the
 * separators '.', '=', ':' and ';' as tokens, then a value in plain, quoted-printable or base64
 * form up to the end of its line.
 */
public class VTokenizer {
	private final Reader in;
	private final Deque<Integer> pushback = new ArrayDeque<Integer>();
	private boolean atEOF;

	public VTokenizer(Reader reader) {
		this.in = reader;
	}

	public VTokenizer(InputStream in) throws UnsupportedEncodingException {
		this(new InputStreamReader(in, "UTF-8"));
	}

	private int read() throws IOException {
		if (!this.pushback.isEmpty()) {
			return this.pushback.pop();
		}
		int c = this.in.read();
		if (c < 0) {
			this.atEOF = true;
		}
		return c;
	}

	public void pushback(int c) {
		if (c >= 0) {
			this.pushback.push(c);
		}
	}

	/**
	 * True once nothing but white space and line ends is left.
	 */
	public boolean atEOF() throws IOException {
		skipWSLS();
		int c = read();
		pushback(c);
		return c < 0;
	}

	private static boolean isSeparator(int c) {
		return c == '.' || c == '=' || c == ':' || c == ';';
	}

	private static boolean isWS(int c) {
		return c == ' ' || c == '\t';
	}

	private static boolean isLS(int c) {
		return c == '\r' || c == '\n';
	}

	public void skipWSLS() throws IOException {
		int c;
		do {
			c = read();
		} while (isWS(c) || isLS(c));
		pushback(c);
	}

	/**
	 * Returns a separator as a one-character token, or a run of other characters, or null at the
	 * end of the input.
	 */
	public String getToken() throws IOException {
		int c;
		do {
			c = read();
		} while (isWS(c));
		if (c < 0) {
			return null;
		}
		if (isSeparator(c)) {
			return String.valueOf((char) c);
		}
		StringBuilder token = new StringBuilder();
		while (c >= 0 && !isSeparator(c) && !isWS(c) && !isLS(c)) {
			token.append((char) c);
			c = read();
		}
		pushback(c);
		return token.toString();
	}

	/**
	 * Reads to the end of the line; a following line that starts with white space continues it.
	 */
	private String readLine(boolean unfold) throws IOException {
		StringBuilder line = new StringBuilder();
		while (true) {
			int c = read();
			if (c < 0) {
				return line.toString();
			}
			if (isLS(c)) {
				if (c == '\r') {
					int n = read();
					if (n != '\n') {
						pushback(n);
					}
				}
				int next = read();
				if (unfold && isWS(next)) {
					continue;
				}
				pushback(next);
				return line.toString();
			}
			line.append((char) c);
		}
	}

	public String getValue(String charset) throws IOException {
		return readLine(true);
	}

	/**
	 * Lines ending in '=' are soft breaks; the decoded bytes are read in the given charset, or in
	 * ISO-8859-1 without one.
	 */
	public String getQuotedPrintableValue(String charset) throws IOException {
		StringBuilder raw = new StringBuilder();
		while (true) {
			String line = readLine(false);
			raw.append(line);
			if (!line.endsWith("=") || this.atEOF) {
				break;
			}
			raw.setLength(raw.length() - 1);
		}
		byte[] bytes = Property.Encodings.quotedPrintableDecode(raw.toString());
		return new String(bytes, charset == null ? "ISO-8859-1" : charset);
	}

	/**
	 * A base64 value runs over the following lines up to a blank line or the next property line;
	 * white space inside it is dropped.
	 */
	public String getBase64Value() throws IOException {
		StringBuilder value = new StringBuilder(readLine(false).trim());
		while (!this.atEOF) {
			int c = read();
			pushback(c);
			if (!isWS(c)) {
				break;
			}
			String line = readLine(false).trim();
			if (line.isEmpty()) {
				break;
			}
			value.append(line);
		}
		return value.toString();
	}
}
