/*
 * Builds a tree of SyncElement objects from a WBXML message, or from XML text when constructed
 * with coerced set, by acting as the handler for a stream decoder and driving the tag stack it
 * inherits. parse hands the buffer to the decoder, which calls back here: tokens and named tags go
 * through processToken, which maps them to tag codes through the current code page and pushes
 * nodes, while end tags go through endElement, which pops them and reports each closed node to its
 * parent through set. Element content is kept as a window, dataOffset and dataLength, into the
 * same buffer and is compacted in place. Elements read that window back through getInt, getString
 * and the other getters while set runs. Bits 0x3000 of a tag code give its category, where 0x1000
 * marks content elements and 0x2000 attribute elements.
 */
package com.pelrara.sync.syncml4j;

import codec.StreamDecoder;
import codec.WbxmlException;
import codec.WbxmlHandler;
import wbxmlcodec.WbxmlStreamDecoder;
import xmlcodec.XmlStreamDecoder;

public class WbxmlParser extends TagStack implements WbxmlHandler {

    /**
     * Node of the element most recently closed by endElement; parse returns it, so after a
     * complete message it is the outermost element.
     */
    public SyncElement currentNode;
    private StreamDecoder decoder;
    private ElementFactory nodeFactory;
    /**
     * While skipping is set, callbacks only track nesting: skipDepth starts at 1, rises with each
     * start tag and falls with each end tag.
     */
    private int skipDepth;
    private boolean skipping;
    /**
     * Start of the current content run in buffer; dataLength is its byte count, and 0 means no
     * pending content.
     */
    public int dataOffset;
    /**
     * Attribute collected between attributeName and the next flushAttribute; pendingName is null
     * when none is open.
     */
    private String pendingName;
    private String pendingValue;
    public int dataLength;
    public byte[] buffer;

    /**
     * Text XML input uses the XML decoder, otherwise the binary WBXML decoder; both report to this
     * same handler.
     */
    public WbxmlParser(boolean coerced, WbxmlTable[] wbxmlTables) {
        super(coerced, wbxmlTables);
        if (coerced)
            decoder = new XmlStreamDecoder();
        else
            decoder = new WbxmlStreamDecoder();
    }

    public boolean contentEquals(byte[] data) {
        return SyncElement.compare(data, buffer, dataOffset, dataLength);
    }
    public byte[] getBuffer() {
        return buffer;
    }
    /**
     * Consumes the content window while parsing an optional minus sign and decimal digits,
     * advancing dataOffset; for the bytes "-42" the sign sets extra to -1, the digits give 4 then
     * 42, and -42 is returned.
     */
    public int getInt() {
        int extra = 1, value = 0;
        if ('-' == buffer[dataOffset]) { extra = -1; dataOffset++; dataLength--; }
        while (dataLength-- > 0)
            value = value * 10 + buffer[dataOffset++] - '0';
        return value * extra;
    }
    /**
     * Copies the window out, so the result stays valid after buffer is overwritten by later
     * compaction.
     */
    public byte[] getContentBytes() {
        byte[] returnVal = new byte[dataLength];
        System.arraycopy(buffer, dataOffset, returnVal, 0, dataLength);
        return returnVal;
    }
    public String getString() {
        return SyncElement.fromUTF(buffer, dataOffset, dataLength);
    }

    @Override
    public void startTag(byte[] buffer, int offset, int length) {
        if (! skipping) {
            this.pendingName = null;
            attributes.clear();
        }
        else
            skipDepth++;
    }
    @Override
    public void endTag(byte[] buffer, int offset, int length) {
        // The end tag that finds skipDepth at 0 ends the skip; the element still on top of the
        // stack then takes as content the raw span from one byte before the unknown tag's name up
        // to two bytes before this end tag's name.
        if (skipping && skipDepth == 0) {
            // end of the skipped unknown element
            dataLength = offset - 2 - dataOffset;
            skipping = false; 
            // Restores the code page of the enclosing element, since the skipped span may have
            // switched it.
            codePage = codePageFor(tagCodes[depth]);
        }
        if (! skipping) {
            // Pending content must reach the element before it is closed and reported to its
            // parent.
            if (dataLength != 0)
                flushContent();
            endElement(buffer, offset, length);
        }
        else skipDepth--;
    }
    @Override
    public void attributeName(byte[] buffer, int offset, int length) {
        if (! skipping) {
            // Finishes the previous attribute first, because only one pending name and value are
            // held at a time.
            flushAttribute();
            this.pendingName = SyncElement.fromUTF(buffer, offset, length);
            this.pendingValue = "";
        }
    }
    @Override
    public void endAttribute() {
    }
    @Override
    public void character(int ch, boolean raw, int position) {
        if (! skipping)
            pendingValue += (char)ch;
    }
    @Override
    public void charRef(int ch, boolean raw, int position) {
        if (! skipping) {
            // Character references go into the content buffer as UTF-8, not into the attribute
            // value.
            appendChar(ch, raw, position);
        }
    }
    @Override
    public void data(byte[] data, int offset, int length) {
        if (! skipping) { 
            // Each data chunk is merged into the run and offered to the top element right away.
            appendData(data, offset, length);
            flushContent();
        }
    }
    @Override
    public void stringData(byte[] buffer, int offset, int length) {
        if (! skipping)
            pendingValue += SyncElement.fromUTF(buffer, offset, length);
    }
    @Override
    public void extension(byte[] name, int offset, int length) {
        if (skipping)
            return;
        flushAttribute();
        // With no code page selected the name resolves to token 0 and is handled as unknown.
        int token = codePage == null ? 0 : codePage.findTagCode(name, offset, length);
        if (0 == token) {
            int depth = this.depth;
            // An unknown tag is allowed only directly inside a content element (category 0x1000);
            // anywhere else the message is rejected.
            if (-1 == depth || (tagCodes[depth] & 0x3000) != 0x1000) {
                throw SyncMLException.create(15, 500, this, null);
            }
            // unknown tag: skip it together with its content
            dataOffset = offset - 1;
            skipping = true;
            skipDepth = 1;
        }
        else
            processToken(token);
        // In the skip branch dataOffset is kept and the real length is computed later in endTag.
        dataLength = 0;
    }
    @Override
    public void token(int token) {
        int tagCode = codePage.getTagCode(token);
        if (tagCode == 0)
            throw new WbxmlException("Invalid token : " + token);
        processToken(tagCode);
    }
    @Override
    public void reserved(int token, boolean hasContent) {
    }
    @Override
    public void finish() {
        // A null name makes endTag close the top element without checking its name or switching
        // code pages.
        endTag(null, -1, -1);
    }
    @Override
    public void publicId(byte[] fpi, int offset, int length) {
        // Selects page 0 of the code-page family whose public identifier equals the document's
        // FPI, searching from the last table.
        for (int index = codePages.length; index-- > 0;) {
            if (SyncElement.compare(codePages[index].getPublicId(), fpi, offset, length) &&
                    codePages[index].getCodePage() == 0) {
                codePage = codePages[index];
                return;
            }
        }
        throw new WbxmlException("Invalid FPI");
    }
    @Override
    public void publicIdCode(int fpiCode) {
        for (int index = codePages.length; index-- > 0;) {
            if (codePages[index].getPublicIdCode() == fpiCode &&
                    codePages[index].getCodePage() == 0) {
                codePage = codePages[index];
                return;
            }
        }
        throw new WbxmlException("Invalid FPI");
    }
    @Override
    public void setCodePage(int codePage) {
        // Switches within the family of the current code page, so a public identifier or xmlns
        // must have set codePage before this call.
        int fpiCode = this.codePage.getPublicIdCode();
        for (int index = codePages.length; index-- > 0;) {
            if (codePages[index].getPublicIdCode() == fpiCode &&
                    codePage == codePages[index].getCodePage()) {
                this.codePage = codePages[index];
                return;
            }
        }
        throw new WbxmlException("Invalid codePage");
    }
    @Override
    public void endDocument() {
        // Every opened element must have been closed and popped by the end of the document.
        if (depth != -1)
            throw new WbxmlException("Incomplete message/message fragment");
    }
    public void appendChar(int ch, boolean raw, int position) {
        if (skipping) return;
        // A new run starts three bytes before the reported position, and the encoded bytes are
        // written over the input buffer at that point.
        if (0 == dataLength) dataOffset = position - 3;
        int index;
        switch (index = dataLength + dataOffset) {
        case 0:
        default:
            if (raw)
                buffer[index++] = (byte)ch;
            else if (ch <= 0x7f)
                buffer[index++] = (byte)ch;
            else if (ch <= 0x7ff) {
                // Two-byte UTF-8 form; for ch 0xE9 this writes 0xC3 then 0xA9.
                buffer[index++] = (byte)(ch >> 6 |0xc0);
                buffer[index++] = (byte)(ch & 0x3f |0x80);
            }
            else {
                // Code points above 0x7FF are written as three bytes.
                buffer[index++] = (byte)(ch >> 12 | 0xe0);
                buffer[index++] = (byte)(ch >> 6 & 0x3f | 0x80);
                buffer[index++] = (byte)(ch & 0x3f | 0x80);
            }
            dataLength = index - dataOffset;
        }
    }
    private void appendData(byte[] data, int offset, int length) {
        if (skipping)
            return;
        // A first chunk is used in place; a later chunk that is not adjacent is copied right after
        // the run, so content at 10 with length 5 plus 3 bytes at 20 moves those bytes to 15 and
        // gives length 8.
        if (0 == dataLength) {
            dataOffset = offset;
            dataLength = length;
        }
        else {
            int thisIndex = dataOffset + dataLength;
            dataLength += length;
            if (thisIndex != offset)
                while (length-- > 0)
                    buffer[thisIndex++] = data[offset++];
        }
    }
    private void flushAttribute() {
        if (pendingName == null)
            return;
        // An xmlns value selects the code page whose header bytes match it and leaves codePage
        // null if none matches; it is not stored as an attribute.
        if ("xmlns".equals(pendingName)) {
            codePage = null;
            for (int index = codePages.length; index-- > 0;)
                if (codePages[index] != null && 
                        SyncElement.compare(codePages[index].getHeader(), pendingValue.getBytes(), 0, pendingValue.length())) {
                    codePage = codePages[index];
                    break;
                }
        } else {
            attributes.put(pendingName, pendingValue);
        }
        pendingName = null;
        pendingValue = null;
    }
    private void flushContent() {
        int depth = this.depth;
        if (-1 == depth)
            return;
        int tagCode = tagCodes[depth]; 
        // Content is delivered only to content elements that also carry flag 0x800.
        if (0x1000 != (tagCode & 0x3000) || 
                (tagCode & 0x800) == 0) 
            return;
        // set may move dataOffset while reading through the getters, so the end of the run is
        // saved first; the next run then starts right after it.
        int previousOffset = dataOffset + dataLength;
        elements[depth].set(tagCode, this, 0);
        dataOffset = previousOffset;
        dataLength = 0;
    }
    private void endElement(byte[] name, int offset, int length) {
        // Open attribute elements above the closing tag are closed first: each reports to its
        // parent, with an extra 0x8000-flagged call when it has global attributes and childIndex
        // is not negative, and is then popped.
        currentNode = elements[depth];
        int tagCode = tagCodes[depth];
        int bits;

        // close pending attribute elements first
        while (0x2000 == ((bits = (tagCode & 0x3000)))) {
            if (depth > 0) {
                if (globalAttrs[depth] != null && childIndex[depth] >= 0)
                    elements[depth - 1].set(tagCode | 0x8000, this, 0);
                elements[depth - 1].set(tagCode, this, pendingChildren[depth - 1]);
            }
            pop();
            currentNode = elements[depth];
            tagCode = tagCodes[depth];
            if (name != null)
                codePage = codePageFor(tagCode);
        }
        // The end tag's name must resolve to the same low byte as the element being closed.
        if (name != null && 
            (codePage.findTagCode(name, offset, length) & 0xff) != (tagCode & 0xff)) {
            throw SyncMLException.create(15, 500, this, null);
        }
        if (depth > 0) {
            // Content elements skip the 0x8000-flagged notification.
            if (currentNode != null && 0x1000 != bits && 
                    globalAttrs[depth] != null && childIndex[depth] >= 0)
                elements[depth - 1].set(tagCode | 0x8000, this, 0);
            elements[depth - 1].set(tagCode, this, pendingChildren[depth - 1]);
        }
        dataLength = 0;
        pop();
        // After the pop the parent's code page becomes current again for real end tags.
        if (depth != -1 && name != null)
            codePage = codePageFor(tagCodes[depth]);
    }
    private void processToken(int tagCode) {
        SyncElement node = null;
        // repeats while an attribute element is pushed or a content node is discarded
        while (true) {
            int bits;
            // With an empty stack the token becomes the root node; an attribute-typed root is
            // pushed and the loop continues to match its attributes.
            if (-1 == depth) {
                node = createNode(null, tagCode);
                int id = node.id;
                bits = id & 0x3000;
                if (0x2000 != bits)
                    break;
                push(id, node); //Treat pre-defined attr as tag
            } else {
                node = elements[depth];
                bits = tagCodes[depth] & 0x3000;
            }
            // On top of a content element a new element replaces that slot; unless it is
            // attribute-typed it is pushed as the token's own node.
            if (0x1000 == bits) {
                node = nodeFactory.createElement(null, tagCode);
                elements[depth] = node;
                int id = node.id;
                bits = id & 0x3000;
                if (0x2000 != bits)
                    break;
                push(id, node); //Treat pre-defined attr as tag
            }

            if (0x3000 == bits || 0x2000 == bits) {
                // Look for pre-defined attr=val
                int[] attributes = attrIndex[depth];
                if (attributes != null) {
                    int found = 0;
                    // Matches the token's low byte against the predefined list; pendingChildren
                    // counts repeats of the same entry and resets when another entry is matched.
                    for ( ; found < attributes.length  && (tagCode & 0xff) != (attributes[found] & 0xff); 
                            found++); 
                    if (found < attributes.length) {
                        if (found == childIndex[depth])
                            pendingChildren[depth]++;
                        else
                            pendingChildren[depth] = 0;
                        if (0x3000 == bits) {
                            childIndex[depth] = found;
                            // Entries without flag 0x8000 advance childIndex past themselves.
                            if ((attributes[found] & 0x00008000) == 0)
                                childIndex[depth] = found+1;
                        }
                        tagCode = attributes[found];
                        // Clears the 0x8000 and 0x4000 flags and the top bit of each upper byte
                        // before the code is used as the node's tag code.
                        tagCode &= 0x7f7f3fff;
                        node = createNode(node, tagCode);
                        if (0x2000 == (tagCode & 0x3000)) { 
                            push(tagCode, node);
                            // A nested attribute element is pushed and the loop reruns with its
                            // first predefined entry, which then matches at index 0.
                            tagCode = attrIndex[depth][0];
                            continue;
                        }
                        break;
                    }
                    else {
                        // After a miss the predefined list is dropped for this level, so later
                        // tokens here go straight to the global list.
                        attrIndex[depth] = null; // Reset if Not found
                        childIndex[depth] = 0;
                        pendingChildren[depth] = 0;
                    }
                }

                // Look for global attr=val
                attributes = globalAttrs[depth];
                if (attributes != null) {
                    // A global attribute must match, searching from the end, or the message is
                    // rejected with codes 15 and 500.
                    int index = attributes.length;
                    while (index-- > 0 && (attributes[index] & 0xff) != (tagCode & 0xff));
                    if (index == -1)
                        throw SyncMLException.create(15, 500, this, null);
                    if (childIndex[depth] == 0 && depth > 0) {
                        // pre-def attr does not follow global attr.
                        currentNode = node;
                        elements[depth - 1].set(tagCodes[depth] | 0x8000, this, 0);
                    }
                    // Dropping childIndex below 0 disables the 0x8000 notification when this
                    // element is closed.
                    childIndex[depth]--;
                    tagCode = attributes[index];
                    tagCode &= 0x7f7f3fff;
                    node = createNode(node, tagCode);
                    break;
                }
            }
            // An attribute element that cannot take the token is closed as if by an end tag, and
            // the token is retried against its parent; with the stack emptied, or for any other
            // category, the loop reaches the throw.
            if (0x2000 == bits) { // Treat matching content as end-tag.
                if (depth > 0) {
                    currentNode = node;
                    if (globalAttrs[depth] != null && childIndex[depth] >= 0)
                        elements[depth - 1].set(tagCodes[depth] | 0x8000, this, 0);
                    elements[depth - 1].set(tagCodes[depth], this, pendingChildren[depth - 1]);
                }
                pop(); // Discard content node
                if (-1 != depth)
                    continue;
            }
            throw SyncMLException.create(15, 500, this, null);
        }
        push(tagCode, node);
    }
    private SyncElement createNode(SyncElement parentNode, int tagCode) {
        SyncElement childNode = null;
        // Only tag codes whose 0x3800 bits are neither 0 nor exactly 0x1000 get a node, so a
        // content tag gets one only with flag 0x800; the others push null.
        int bits = tagCode & 0x3800;
        if (0x1000 != bits && 0 != bits) {
            childNode = nodeFactory.createElement(parentNode, tagCode);
        }
        return childNode;
    }
    @Override
    protected void resetState() {
        this.decoder.reset();
        dataLength = 0;
        super.resetState();
    }
    public SyncElement parse(byte[] buffer, int offset, int length, 
            ElementFactory nodeFactory, int codePage) {
        this.nodeFactory = nodeFactory;
        resetState();
        // A code page of -1 leaves none selected until the document's public identifier or an
        // xmlns attribute sets one.
        this.codePage = codePage == -1 ? null : codePages[codePage];
        this.buffer = buffer;
        // The decoder must consume exactly length bytes, otherwise parsing fails with codes 17 and
        // 412.
        if (offset + length != decoder.decode(buffer, offset, length, this))
            throw SyncMLException.create(17, 412, null, null);
        return currentNode;
    }
}
