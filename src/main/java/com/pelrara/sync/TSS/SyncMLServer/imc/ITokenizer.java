/*
 * Splits content-line text from a Reader into names, separators, parameter values and property
 * values, one character at a time. A three-slot pushback stack lets each method look ahead and
 * return characters. skipFolding removes line folds inside tokens, so callers see one logical
 * line. The atEOF flag reflects the last real read and is cleared whenever a character is pushed
 * back. Each reader leaves the character that ended its token unread for the next call.
 */
package com.pelrara.sync.TSS.SyncMLServer.imc;

import java.io.IOException;
import java.io.Reader;

public class ITokenizer
{
	/**
	 * Pushed-back characters, read head first. -1 marks an empty slot, so at most three characters
	 * can wait.
	 */
	private int pushbackHead;
	private int pushbackSecond;
	private int pushbackThird;
	private boolean atEOF;
	private final Reader in;

	public ITokenizer(Reader reader)
	{
		super();
		this.pushbackHead = -1;
		this.pushbackSecond = -1;
		this.pushbackThird = -1;
		this.atEOF = false;
		this.in = reader;
	}

	protected boolean atEOF()
	{
		return this.atEOF;
	}

	/**
	 * This method is used to get variables, including property
	 * names and parameter names.
	 */
	protected String getName()
		throws IOException
	{
		int c;
		StringBuffer name;

		// Skips leading spaces and tabs. A name is a run of ASCII letters, digits and hyphens, and
		// a line fold inside it is removed. If the first character is none of these, it is pushed
		// back and null is returned.
		skipWS();
		if (atEOF()) return null;

		c = read();
		if (atEOF()) return null;
		switch (c)
		{
			case '-':
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
			case 'A':
			case 'B':
			case 'C':
			case 'D':
			case 'E':
			case 'F':
			case 'G':
			case 'H':
			case 'I':
			case 'J':
			case 'K':
			case 'L':
			case 'M':
			case 'N':
			case 'O':
			case 'P':
			case 'Q':
			case 'R':
			case 'S':
			case 'T':
			case 'U':
			case 'V':
			case 'W':
			case 'X':
			case 'Y':
			case 'Z':
			case 'a':
			case 'b':
			case 'c':
			case 'd':
			case 'e':
			case 'f':
			case 'g':
			case 'h':
			case 'i':
			case 'j':
			case 'k':
			case 'l':
			case 'm':
			case 'n':
			case 'o':
			case 'p':
			case 'q':
			case 'r':
			case 's':
			case 't':
			case 'u':
			case 'v':
			case 'w':
			case 'x':
			case 'y':
			case 'z':
				break;
			default:
				pushback(c);
				return null;
		}

		name = new StringBuffer();
		name.append((char) c);
		for (;;)
		{
			skipFolding();
			c = read();
			if (atEOF()) break;
			switch (c)
			{
				case '-':
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
				case 'A':
				case 'B':
				case 'C':
				case 'D':
				case 'E':
				case 'F':
				case 'G':
				case 'H':
				case 'I':
				case 'J':
				case 'K':
				case 'L':
				case 'M':
				case 'N':
				case 'O':
				case 'P':
				case 'Q':
				case 'R':
				case 'S':
				case 'T':
				case 'U':
				case 'V':
				case 'W':
				case 'X':
				case 'Y':
				case 'Z':
				case 'a':
				case 'b':
				case 'c':
				case 'd':
				case 'e':
				case 'f':
				case 'g':
				case 'h':
				case 'i':
				case 'j':
				case 'k':
				case 'l':
				case 'm':
				case 'n':
				case 'o':
				case 'p':
				case 'q':
				case 'r':
				case 's':
				case 't':
				case 'u':
				case 'v':
				case 'w':
				case 'x':
				case 'y':
				case 'z':
					break;
				default:
					// The character that ends the name, such as ';' or ':', stays unread for
					// getSeparator.
					pushback(c);
					return name.toString();
			}
			name.append((char) c);
		}
		return name.toString();
	}

	protected String getParamValue()
		throws IOException
	{
		int c;
		boolean escaped;
		StringBuffer buffer;

		// Leading whitespace is not skipped here. A quoted value runs to the closing quote, which
		// is consumed, or up to a control character; neither quote is kept, so "a;b" gives a;b. A
		// bare value stops before a control character, ';', ':', ',' or '"'. If the first
		// character cannot start a value, it is pushed back and null is returned.
		skipFolding();
		c = read();
			if (atEOF()) return null;
			escaped = c == '"';
			if (Character.isISOControl((char) c) || c == ':' || c == ';' || c == ',')
			{
				pushback(c);
				return null;
			}
			buffer = new StringBuffer();
		if (escaped)
		{
			for (;;)
			{
				skipFolding();
				c = read();
				if (atEOF()) break;
				if (Character.isISOControl((char) c))
				{
					pushback(c);
					break;
				}
				if (c == '"')
				{
					break;
				}
				buffer.append((char) c);
			}
		}
		else
		{
			buffer.append((char) c);
				for (;;)
				{
					skipFolding();
					c = read();
				if (atEOF()) break;
					if (Character.isISOControl((char) c) || c == ';' || c == ':' || c == ',' || c == '"')
					{
						pushback(c);
						break;
					}
				buffer.append((char) c);
			}
		}
		return buffer.toString();
	}

	/**
	 * @return An integer representing the character found, or -1 if none found
	 * @throws IOException
	 */
	protected int getSeparator()
		throws IOException
	{
		int c;

			skipWS();
			c = read();
		if (atEOF()) return -1;
		// Any other character goes back to the stream so the caller can try another token.
		if (c != ':' && c != '=' && c != ';' && c != ',' && c != '.')
			{
				pushback(c);
		return -1;
			}
		return c;
	}

	protected String getValue(boolean ical)
		throws IOException
	{
		int c;
		StringBuffer buffer;

		skipFolding();
		c = read();
		if (atEOF()) return null;
		// A leading control character other than CR, LF or tab gives null. A CR or LF passes this
		// check and, when it is not a fold, ends the loop at once with an empty string.
		if (Character.isISOControl((char) c) && c != '\r' && c != '\n' && c != '\t')
			return null;
		buffer = new StringBuffer();

		pushback(c);

		for (;;)
		{
			skipFolding();
			c = read();
			if (atEOF())
			{
				return buffer.toString();
			}
			else if (Character.isISOControl((char) c) && c != '\t' && c != 14 && ! (c >= 0x80 && c < 0xa0))
			{
				// Control characters end the value and are left unread. Tab, code 14 and the range
				// 0x80 to 0x9F are kept as text.
				pushback(c);
				return buffer.toString();
			}
			else if (c == '\\')
			{
				// \n or \N becomes CRLF. With ical the backslash is kept: a doubled backslash
				// stays doubled, and any other escaped character is read again, so a\,b stays
				// a\,b. Without ical the backslash is dropped, and a\,b gives a,b.
				c = read();
				if (! atEOF() && (c == 'n' || c == 'N'))
				{
					buffer.append("\r\n");
				}
				else if (ical)
				{
					buffer.append('\\');
					if (c == '\\') buffer.append('\\');
					else pushback(c);
				}
				else
				{
					buffer.append((char) c);
				}
			}
			else
			{
				buffer.append((char) c);
			}
		}
	}

	protected void pushback(int c)
	{
		// The character pushed last is read first, so skipFolding's pushes of c, '\n' and '\r'
		// read back as CR, LF, c. A fourth pending character throws.
		if (this.pushbackThird >= 0) throw new RuntimeException("IParser.java error: try to pushback more than 3 chars");
		// A pushed-back character can be read again, so end of stream no longer holds.
		this.atEOF = false;
		this.pushbackThird = this.pushbackSecond;
		this.pushbackSecond = this.pushbackHead;
		this.pushbackHead = c;
	}

	int read()
		throws IOException
	{
		int result;
		if (this.pushbackHead >= 0)
		{
			result = this.pushbackHead;
			this.pushbackHead = this.pushbackSecond;
			this.pushbackSecond = this.pushbackThird;
			this.pushbackThird = -1;
			return result;
		}

		// atEOF changes only on real reads; handing out pushed-back characters never sets it.
		result = this.in.read();
		this.atEOF = result < 0;
		return result;
	}

	/**
	 * This method is used to skip whitespace that might need to be ignored, including
	 * \r\n (CRLF) at the beginning of a line.
	 */
	protected void skipFolding()
		throws IOException
	{
		int c, c2;

		c = read();
		if (atEOF()) return;

		// A CRLF followed by a space or tab is a fold and is consumed together with that
		// whitespace. A CR without LF, or a CRLF followed by other text, is pushed back so the
		// line end stays visible.
		if ('\r' == c)
		{
			do // one or more CRs
			{
				if ('\r' != c)
				{
					pushback(c);
					pushback('\n');
					pushback('\r');
					return;
				}
				// expected failure, the \r could be literal

				c2 = read();
				if (atEOF()) return;

				if ('\n' != c2)
				{
					pushback(c2);
					pushback('\r');
					return;
				}
					// expected failure, the \r could be literal

				c = read();
			} while (!atEOF() && (' ' != c && '\t' != c));
			return;
		}
		else if ('\n' != c)
		{
			pushback(c);
			return;
		}
		// A bare LF is handled the same way, for input that uses LF line ends.
		do
		{
			if ('\n' != c)
			{
				pushback(c);
				pushback('\n');
				return;
			}
			c = read();
		} while (!atEOF() && (' ' != c && '\t' != c));
		return;
	}

	protected void skipWS()
		throws IOException
	{
		int c;
		for (;;)
		{
			c = read();
			if (atEOF()) return;
			if (c != '\t' && c != ' ') break;
		}
		pushback(c);
	}

	/**
	 * Like skipWS, but also passes over CR and LF, so empty lines are skipped too.
	 */
	protected void skipWSLS()
		throws IOException
	{
		int c;
			for (;;)
			{
				c = read();
		if (atEOF()) return;
				if (c != '\t' && c != '\n' && c != '\r' && c != ' ') break;
			}
			pushback(c);
	}
}
