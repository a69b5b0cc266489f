package com.pelrara.sync.syncml4j;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Serializes <code>SyncElement</code>s into WBXML or XML. 
 * NOT PUBLIC API
 */
public final class WbxmlWriter extends TagStack {

	/**
	 * Null when the writer fills a caller-supplied buffer; flushBuffer then writes nothing, and
	 * the buffer only grows.
	 */
	private OutputStream out;
	/**
	 * End-tag bytes reserved for each open depth, counted in pendingLength. The size of 20 matches
	 * the TagStack arrays, so nesting deeper than 20 overflows them.
	 */
	private final int[] tagLengths = new int[20];
	/**
	 * Buffer position where the current child at each depth began, used by rollback. The value -1
	 * means no child has been recorded.
	 */
	private final int[] tagStart = new int[20];
	public int maxChunk;
	/** Maximum number of bytes to output, or -1 for no limit. */
	private int limit;

	/**
	 * Bytes still owed for the end tags of open elements, counted against limit by getRemaining.
	 */
	private int pendingLength;
	private final int base;
	public byte[] buf;
	public int pos;
	/**
	 * End of finished output: flushBuffer never writes past it, so a partly written element can
	 * still be rolled back.
	 */
	private int flushMark;
	/**
	 * Bytes already sent to out, so getOffset and getRemaining stay absolute across flushes.
	 */
	private int bufferOffset;
	public boolean useCdata;
	/**
	 * Bits of a tag code read here: 0x3000 set to 0x2000 means no markup and 0 means empty
	 * element; 0x700 selects the code page; 0x800 marks a chunked value; 0x4000 marks a required
	 * child.
	 */
	public int currentTag; 
	private static final byte[] CDATA_START = { 0x3c, 0x21, 0x5b, 0x43, 0x44, 0x41, 0x54, 0x41, 0x5b }; // <![CDATA[

	private static final byte[] CDATA_END_ESCAPE = { 0x5d, 0x5d, 0x26, 0x67, 0x74, 0x3b, 0x3c, 0x21, 0x5b, 0x43, 0x44,
		0x41, 0x54, 0x41, 0x5b }; // ]]&gt;<![CDATA[
	private static final byte[] CDATA_END = { 0x5d, 0x5d, 0x3e }; // ]]>

	private static final byte[] XMLNS_ATTR = { 0x20, 0x78, 0x6d, 0x6c, 0x6e, 0x73, 0x3d, 0x27 }; // xmlns='

	/**
	 * Creates a <code>WbxmlWriter</code> that writes into <code>buf</code>
	 * starting at <code>base</code>. Ownership of the <code>buf</code> array
	 * is given to this instance - do not modify it.
	 * @see #reset
	 */
	public WbxmlWriter(WbxmlTable[] codePages, boolean xmlMode, byte[] buf, int base, int limit) {
		super(xmlMode, codePages);
		this.base = base;
		this.buf = buf;
		setLimit(limit);
	}

	/**
	 * Creates a <code>WbxmlWriter</code> that writes to an <code>OutputStream</code>
	 * in a buffered fashion, using a new buffer of <code>size</code> bytes.
	 * @see #reset
	 */
	public WbxmlWriter(WbxmlTable[] codePages, boolean xmlMode, int size, int limit, OutputStream out) {
		this(codePages, xmlMode, new byte[size], 0, limit);
		this.out = out;
	}

	/**
	 * Escapes each ]]&gt; in the next <code>len</code> bytes of the buffer,
	 * as it would end the CDATA section. <code>count</code> is the number of
	 * ']' bytes just before them; returns the updated count.
	 */
	private int escapeCdata(int count, int len) {
		// count carries across calls, so a "]]" split over two chunks is still caught.
		int i;
		for (i = 0; i < len; i++) {
			byte currByte = buf[pos++];

			if (']' == currByte) {
				count++;
			} else if ('>' == currByte && 2 <= count) {
				// The original ]]> has already closed the section; the escape re-emits it as text
				// and reopens CDATA, adding 15 bytes per match after shifting the unread tail.
				pos += len - i - 1; // keep the unread tail in any flush
				ensureCapacity(CDATA_END_ESCAPE.length);
				pos -= len - i - 1;
				System.arraycopy(buf, pos, buf, pos + CDATA_END_ESCAPE.length, len - i - 1); // shift tail
				System.arraycopy(CDATA_END_ESCAPE, 0, buf, pos, CDATA_END_ESCAPE.length);
				pos += CDATA_END_ESCAPE.length;
				count = 0;
			} else {
				count = 0;
			}
		}
		return count;
	}

	/**
	 * Writes <code>i</code> as a WBXML multi-byte integer.
	 */ 
	private void writeMultiByteInt(int i) {
		// Seven bits per byte, most significant group first, with the high bit set on all but the
		// last. For example, 300 gives 0x82 0x2C.
		if (i >= (1 << 28)) {
		writeByte(((int) (i >> 28) & 0x7F) | 0x80);
		}
		if (i >= (1 << 21)) {
		writeByte(((int) (i >> 21) & 0x7F) | 0x80);
		}
		if (i >= (1 << 14)) {
		writeByte(((int) (i >> 14) & 0x7F) | 0x80);
		}
		if (i >= (1 << 7)) {
		writeByte(((int) (i >> 7) & 0x7F) | 0x80);
		}
		writeByte(((int) (i) & 0x7F));
	}

	private void writeByte(int b) {
		if (pos == buf.length) {
			// Grows only when the buffer is completely full, so single bytes never overflow.
			ensureCapacity(100);
		}
		buf[pos++] = (byte) b;
	}

	private void writeBytes(byte[] b) {
		writeBytesRange(b, 0, b.length);
	}

	private void writeBytesRange(byte[] b, int offset, int len) {
		ensureCapacity(len);
		System.arraycopy(b, offset, buf, pos, len);
		pos += len;
	}

	private void ensureCapacity(int len) {
		if (pos + len <= buf.length) {
			return;
		}

		// Flushing first frees finished bytes; the buffer grows only if that is not enough.
		flushBuffer();
		if (pos + len <= buf.length) {
			return;
		}

		// The new length is the old one plus the larger of twice the old length or len. A 100-byte
		// buffer asked for 50 grows to 300; asked for 500, it grows to 600. buf is replaced, so no
		// caller may keep the old array.
		byte[] x = new byte[buf.length + ((buf.length * 2 > len) ? buf.length * 2 : len)];
		System.arraycopy(buf, 0, x, 0, buf.length);
		buf = x;
	}

	/**
	 * Returns the number of bytes left before the limit is reached, 
	 * or -1 when there is no limit.
	 */
	public int getRemaining() {
		// For example, limit 1000, base 0, 400 bytes flushed, pos 300 and 20 pending give 280. The
		// result goes negative once output plus reserved end tags exceed the limit.
		return (-1 == limit) ? -1 : limit - pendingLength - pos + base - bufferOffset;
	}

	/**
	 * Returns the number of bytes output so far.
	 */
	public int getOffset() {
		return pos - base + bufferOffset;
	}

	public void startTag(SyncElement source) {
		if (-1 != depth) {
			// The parent's child count is raised before the push, so required-child checks and
			// rollback see this child.
			pendingChildren[depth]++;
		}

		if (0x2000 == (currentTag & 0x3000)) { // no markup for this tag
			push(currentTag, source);
			tagLengths[depth] = 0;
		} else {
			WbxmlTable codePage = codePageFor(currentTag);
			if (xmlMode) {
				byte[] tagName = codePage.getTagName(currentTag);

				writeByte('<');
				writeBytes(tagName);

				// The xmlns attribute is written only when the namespace header differs from the
				// enclosing page's header.
				if (this.codePage != codePage) {
					byte[] header = codePage.getHeader();
					if (null != header && (null == this.codePage || !SyncElement.compare(this.codePage.getHeader(), header, 0, header.length))) {
						writeBytes(XMLNS_ATTR);
						writeBytes(codePage.getHeader());
						writeByte('\'');
					}
					this.codePage = codePage;
				}

				if (0 != attributes.size()) {
					for (Enumeration iter = attributes.keys(); iter.hasMoreElements();) {
						String key = (String) iter.nextElement();
						writeByte(' ');
						writeBytes(SyncElement.toUTF(key));
						writeByte('=');
						writeByte('"');
						writeBytes(SyncElement.toUTF((String) attributes.get(key)));
						writeByte('"');
					}
				}

				// An element with no content closes as "/>"; pop writes no end tag for it.
				if (0 == (0x3000 & currentTag)) { // empty element
					writeByte('/');
				}
				super.push(currentTag, source);
				
				// For example, "Mem" reserves 6 bytes.
				tagLengths[depth] = tagName.length + 3; // length of </...>
				writeByte('>');
			} else { // wbxml
				if (this.codePage != codePage) {
					// A full header is written when there is no page yet, when the public id code
					// is -1, or when it differs. The string table length is one byte, so it is a
					// valid multi-byte int only below 128.
					if (null == this.codePage || -1 == codePage.getPublicIdCode() || this.codePage.getPublicIdCode() != codePage.getPublicIdCode()) {
						byte[] publicId = codePage.getPublicId();

						writeByte(0x02); // WBXML version 1.2
						writeByte(0); // public id is in the string table
						writeByte(0); // at index 0
						writeByte(0x6a); // charset UTF-8
						writeByte(publicId.length); // string table length
						writeBytes(publicId);
					} else if (this.codePage.getCodePage() != codePage.getCodePage()) {
						// The 0x00 token switches the code page, followed by the page number.
						writeByte(0x00); // just switch codepages
						writeByte(codePage.getCodePage());
					}
					this.codePage = codePage;
				}

				// 0x40 flags a tag that has content and therefore needs an END token.
				writeByte(codePage.unsignedByte(currentTag)
					| ((0 != (0x3000 & currentTag)) ? 0x40 : 0));

				super.push(currentTag, source);
				
				tagLengths[depth] = 1; // end tag
			}
		}
		// Without a limit, nothing is reserved and tagStart is left alone.
		if (-1 != limit) {
			tagStart[depth] = -1;
			pendingLength += tagLengths[depth]; // reserve room for the end tag
		}
	}

	/** Reserves <code>i</code> more bytes for closing markup. */
	public void addPending(int i) {
		pendingLength += i;
	}

	public void setLimit(int i) {
		limit = i;
		resetState();
	}

	/**
	 * Sets a new limit and output stream and resets all state.
	 */
	public void reset(int limit, OutputStream out) {
		this.limit = limit;
		this.out = out;
		resetState();
	}

	/**
	 * Rolls back the last element for which data was generated.
	 */
	public void rollback() {
		if (-1 != depth) {
			if (0 < pendingChildren[depth]) {
				pendingChildren[depth]--;
				// Drops the last child of the current element, using the start that writeContent
				// recorded.
				pos = tagStart[depth];
			}
		} else {
			// At the top level everything written is discarded.
			pos = base;
		}
	}

	/**
	 * Writes <code>i</code> as a decimal string element; -1 writes nothing.
	 */
	public void writeInt(int i) {
		// Negative values other than -1 are written with a leading '-'.
		if (-1 != i) {
			startTag(null);
			if (!xmlMode) {
				writeByte(0x03); // inline string
			}

			if (i < 0) {
				writeByte('-');
				i *= -1;
			}

			// For example, 305 raises divisor to 1000, then writes 3, 0 and 5. For 0, divisor
			// stays at 10 and one '0' is written.
			int divisor = 10;
			while (divisor <= i) {
				divisor *= 10;
			}
			do {
				divisor /= 10;
				writeByte(i / divisor + '0');
				i = i % divisor;
			} while (1 != divisor);
			if (!xmlMode) {
				writeByte(0);
			}

			pop();
		}
	}

	/** Allows start tags to be defined anywhere in <code>SyncElement</code> serialization. */
	public void startTagOf(int tag, SyncElement source) {
		// The first call handles the tag the caller is serving; the second opens tag for source.
		startTag(null);
		currentTag = tag;
		startTag(source);
	}

	public void writeString(String val) {
		if (null != val) {
			int len = val.length();

			startTag(null);
			// In XML, byteLength is an upper bound of three bytes per char. In WBXML it is exact,
			// because it becomes the opaque length prefix.
			int byteLength = len * 3;

			if (xmlMode) {
				if (useCdata) {
					// CDATA is used only if still allowed on entry and the text is longer than 32
					// chars or holds '&', '<' or '>'.
					useCdata = len > 32;
					for (int i = len, ch; !useCdata && 0 < i--;) {
						ch = val.charAt(i);
						useCdata |= '&' == ch || '<' == ch || '>' == ch;
					}
				}
				if (useCdata) {
					writeBytes(CDATA_START);
				}
			} else {
				// compute precise length, not 3x
				byteLength = 0;
				for (int i = len, ch; i-- > 0;) {
					ch = val.charAt(i);
					if ((ch > 0) && (ch <= 0x7F)) {
						byteLength += 1;
					} else if (ch <= 0x07FF) {
						byteLength += 2;
					} else {
						byteLength += 3;
					}
				}

				writeByte(0xc3); // opaque data
				writeMultiByteInt(byteLength);
			}
			ensureCapacity(byteLength);

			int start = pos;
			for (int i = 0, ch, len1 = val.length(); i < len1; i++) {
				ch = val.charAt(i);

				// A char 0 falls through to the two-byte form C0 80, matching the count above.
				// Surrogate chars take three bytes each.
				if ((ch > 0) && (ch <= 0x7F)) {
					buf[pos++] = (byte) ch;
				} else if (ch <= 0x07FF) {
					buf[pos++] = (byte) (0xc0 | ((ch >> 6) & 0x1f));
					buf[pos++] = (byte) (0x80 | (ch & 0x3f));
				} else {
					buf[pos++] = (byte) (0xe0 | ((ch >> 12) & 0x0f));
					buf[pos++] = (byte) (0x80 | ((ch >> 6) & 0x3f));
					buf[pos++] = (byte) (0x80 | (ch & 0x3f));
				}
			}
			if (xmlMode && useCdata) {
				// UTF-8 may occupy up to 3x the input chars
				int written = pos - start;
				// Rewinds over the encoded text so escapeCdata can rescan it for ]]>.
				pos = start;
				escapeCdata(0, written);
				writeBytes(CDATA_END);
			}

			pop();
		}
	}

	/** Writes an empty element if <code>b</code> is <code>true</code>. */
	public void endIf(boolean b) {
		if (b) {
			startTag(null);
			pop();
		}
	}

	public void writeOpaque(byte[] val) {
		if (null != val) {
			writeOpaqueRange(val, 0, val.length);
		}
	}

	public void writeOpaqueRange(byte[] val, int off, int len) {
		if (null != val) {
			startTag(null);
			if (xmlMode) {
				if (useCdata) {
					writeBytes(CDATA_START);
				}
			} else {
				writeByte(0xc3); // opaque data
				writeMultiByteInt(len);
			}
			writeBytesRange(val, off, len);
			if (xmlMode && useCdata) {
				// Rescans the copied bytes in place for ]]>.
				pos -= len;
				escapeCdata(0, len);
				writeBytes(CDATA_END);
			}
			pop();
		}
	}

	@Override
	protected void pop() {
		// End markup is written only for tags that have markup and content.
		if (0x2000 != (0x3000 & tagCodes[depth]) 
			&& 0 != (0x3000 & tagCodes[depth])) {
			if (xmlMode) { // ...</...>
				byte[] tagName = codePage.getTagName(tagCodes[depth]);
				writeByte('<');
				writeByte('/');
				writeBytes(tagName);
				writeByte('>');
			} else {
				writeByte(0x01); // end
			}
		}
		if (-1 != limit) {
			pendingLength -= tagLengths[depth];
		}
		super.pop();

		// Restores the namespace of the nearest enclosing tag with markup, so the next xmlns check
		// compares against it.
		if (xmlMode) {
			for (int i = depth; -1 < i; i--) {
				if (0x2000 != (tagCodes[i] & 0x3000)) {
					codePage = codePageFor(tagCodes[i]);
					break;
				}
			}
		}
	}

	@Override
	public void resetState() {
		super.resetState();
		pendingLength = 0;
		pos = base;
		bufferOffset = 0;
		flushMark = 0;
	}

	/**
	 * Writes the tag <code>tagCode</code> with its content, or ends the 
	 * current tag when <code>tagCode</code> is 0. Returns false if the ended
	 * tag lacked a required child and was rolled back.
	 */
	public boolean writeContent(int tagCode, SyncElement source) {
		int startDepth = depth;
		int childIndex;
		if (0 == tagCode) { // end of the current tag
			// A required element that got no children is closed and then removed entirely.
			if ((0 == pendingChildren[depth] && ((globalAttrs[depth][0] & 0x4000) != 0))) {
				pop();
				rollback();
				return false;
			}
			pop();
			childIndex = 0;
		} else {
			if (-1 != depth && null != elements[depth]) {
				for (childIndex = globalAttrs[depth].length; 0 < childIndex
				&& (globalAttrs[depth][--childIndex] & 0x7f7f3fff) == tagCode;);
				if (-1 == childIndex) {
					throw SyncMLException.create(16, 500, "Invalid child", null);
				}
				// Rollback point for this child.
				tagStart[depth] = pos;
			} else {
				childIndex = 0;
			}
			currentTag = tagCode;
			startTag(source);
		}

		// for each value (text/value, children)
		for (;;) {
			int current = depth;
			if (-1 == current) {
				break;
			}
			SyncElement e = elements[current];

			// value written by the element in chunks
			if ((0x800 & tagCodes[current]) != 0) {
				// The element writes up to maxChunk bytes per get call straight into buf at pos.
				int pL = pos, writtenLen = 0;
				if (xmlMode && useCdata) {
					addPending(CDATA_END.length);
					writeBytes(CDATA_START);
					// childIndex is reused here as the count of trailing ']' bytes between chunks.
					childIndex = 0;
				}
				for (;;) {
					if (-1 != limit) {
						maxChunk = getRemaining();
						if (maxChunk > buf.length - base) {
							maxChunk = buf.length;
						}
					} else {
						maxChunk = buf.length;
					}
					if (!xmlMode && pos == pL) {
						// room for the opaque prefix and length
						maxChunk -= 6;
						pos += 6;
					}

					if (maxChunk <= 0) {
						break;
					}
					int sent = bufferOffset;
					ensureCapacity(maxChunk);
					pL -= bufferOffset - sent; // follow the shift of a flush
					boolean more = e.get(this, 0);

					if (!xmlMode) {
						writtenLen += maxChunk;
						pos += maxChunk;
					} else if (useCdata) {
						childIndex = escapeCdata(childIndex, maxChunk);
					} else {
						pos += maxChunk;
					}
					// In XML, lets a flush from ensureCapacity emit chunks already written; WBXML
					// waits until its prefix is filled.
					if (xmlMode) {
						flushMark = pos; // buffer may be flushed after value is written
					}
					if (!more) {
						break;
					}
				}

				if (xmlMode && useCdata) {
					removePending(CDATA_END.length);
					writeBytes(CDATA_END);
				} else if (!xmlMode) {
					pos = pL + 1;
					buf[pL] = (byte) 0xc3; // insert prefix and length
					writeMultiByteInt(writtenLen);
					// Moves the data back over the unused part of the six reserved bytes.
					System.arraycopy(buf, pL + 6, buf, pos, writtenLen); // shift values
					pos += writtenLen;
				}
			} else if (null != e) {
				int[] children = attrIndex[current];
				if (null != children) {
					// The loop resumes at the saved child and stops when a child leaves a tag
					// open, so the outer loop descends into it first.
					for (childIndex = this.childIndex[current]; 
						childIndex < children.length && current == depth; childIndex++) {
						attributes.clear();
						useCdata = true;

						// Clearing 0x800 hands the element the tag without the chunk flag.
						currentTag = children[childIndex] & 0x7f7f37ff;
						boolean more = e.get(this, pendingChildren[current]);

						currentTag = children[childIndex] & 0x7f7f3fff; // reset
						if (0 == pendingChildren[current]
						&& 0x4000 == (children[childIndex] & 0x4000)) {
							throw SyncMLException.create(16, 500, "Missing : " + children[childIndex],
								null);
						}
						if (!more || depth == current) {
							this.childIndex[current]++;
							pendingChildren[current] = 0;
						}
					}

					if (current != depth) {
						continue; // a child tag is still open
					}
					attrIndex[current] = null;
					this.childIndex[current] = 0;
					pendingChildren[current] = 0;
				}
				// The element stays open for the caller to add children with later calls.
				if (null != globalAttrs[depth]) {
					break; // the tag stays open for more children
				}
			}
			pop();
		}

		// check the limit
		if (-1 != limit) {
			if (0 > getRemaining()) {
				// Over the limit: close the tags this call opened, drop the last child, then
				// throw.
				while (depth > startDepth) {
					pop();
				}
				rollback();
				throw new SyncRuntimeException();
			}
			if (-1 != depth
			&& null != globalAttrs[depth]
			&& ((globalAttrs[depth][0] & 0x4000) != 0)
			&& 0 >= pendingChildren[depth]) {
				return true;
			}
		}
		flushMark = pos; // buffer may be flushed after value is written

		return true;
	}

	/**
	 * Writes the finished part of the buffer to the output stream, if any.
	 */
	public void flushBuffer() {
		if (null != out && flushMark > base) {
			try {
				// Only [base, flushMark) is written. The unfinished tail moves to base, and pos
				// and tagStart shift down by the written amount. For example, base 0, flushMark
				// 300 and pos 350 write 300 bytes and leave pos at 50.
				out.write(buf, base, flushMark - base);
			} catch (IOException e) {
				throw SyncMLException.create(4, 0, null, e);
			}
			System.arraycopy(buf, flushMark, buf, base, pos - flushMark); // shift currents tags etc
			flushMark -= base;
			
			pos -= flushMark;
			for (int i = depth; i >= 0; i--) {
				if (-1 != tagStart[i]) {
					tagStart[i] -= flushMark;
				}
			}
			bufferOffset += flushMark;
			flushMark = base;
		}
	}

	public void removePending(int i) {
		pendingLength -= i;
	}
}
