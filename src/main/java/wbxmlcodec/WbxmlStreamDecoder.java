package wbxmlcodec;

import codec.StreamDecoder;
import codec.WbxmlException;
import codec.WbxmlHandler;

/**
 * Decodes WBXML 1.x (version, public id, charset, string table, then the body tokens).
 */
public class WbxmlStreamDecoder implements StreamDecoder {
    private byte[] buffer;
    private int pos;
    private int end;
    private int stringTable;
    private int stringTableLength;

    @Override
    public void reset() {
        buffer = null;
        pos = end = stringTable = stringTableLength = 0;
    }

    @Override
    public int decode(byte[] buffer, int offset, int length, WbxmlHandler handler) {
        this.buffer = buffer;
        pos = offset;
        end = offset + length;
        readByte(); // version
        int publicIdCode = readInt();
        int publicIdIndex = publicIdCode == 0 ? readInt() : -1;
        readInt(); // charset: UTF-8 is assumed
        stringTableLength = readInt();
        stringTable = pos;
        pos += stringTableLength;
        if (pos > end)
            throw new WbxmlException("Invalid string table");
        if (publicIdCode == 0)
            handler.publicId(buffer, stringTable + publicIdIndex, stringLength(stringTable + publicIdIndex));
        else
            handler.publicIdCode(publicIdCode);

        while (pos < end) {
            int start = pos;
            int token = readByte();
            switch (token) {
            case 0x00: // SWITCH_PAGE
                handler.setCodePage(readByte());
                break;
            case 0x01: // END
                handler.endTag(null, -1, -1);
                break;
            case 0x02: // ENTITY
                int ch = readInt();
                handler.charRef(ch, false, pos);
                break;
            case 0x03: { // STR_I
                int len = stringLength(pos);
                handler.data(buffer, pos, len);
                pos += len + 1;
                break;
            }
            case 0x83: { // STR_T
                int index = stringTable + readInt();
                handler.data(buffer, index, stringLength(index));
                break;
            }
            case 0xc3: { // OPAQUE
                int len = readInt();
                if (pos + len > end)
                    throw new WbxmlException("Invalid opaque length");
                handler.data(buffer, pos, len);
                pos += len;
                break;
            }
            case 0x40: case 0x41: case 0x42: // EXT_I_n
                handler.reserved(token, false);
                pos += stringLength(pos) + 1;
                break;
            case 0x80: case 0x81: case 0x82: // EXT_T_n
                handler.reserved(token, false);
                readInt();
                break;
            case 0xc0: case 0xc1: case 0xc2: // EXT_n
            case 0x43: // PI
                handler.reserved(token, false);
                break;
            case 0x04: case 0x44: case 0x84: case 0xc4: { // LITERAL
                int index = stringTable + readInt();
                int len = stringLength(index);
                handler.startTag(buffer, index, len);
                handler.extension(buffer, index, len);
                if ((token & 0x80) != 0)
                    throw new WbxmlException("Attributes not supported");
                if ((token & 0x40) == 0)
                    handler.endTag(null, -1, -1);
                break;
            }
            default:
                handler.startTag(buffer, start, 1);
                if ((token & 0x80) != 0)
                    throw new WbxmlException("Attributes not supported");
                handler.token(token & 0x3f);
                if ((token & 0x40) == 0)
                    handler.endTag(null, -1, -1);
            }
        }
        handler.endDocument();
        return pos;
    }

    private int readByte() {
        if (pos >= end)
            throw new WbxmlException("Unexpected end of message");
        return buffer[pos++] & 0xff;
    }

    /** Reads a multi-byte integer: seven bits a byte, high bit set on all but the last. */
    private int readInt() {
        int value = 0, b;
        do {
            b = readByte();
            value = (value << 7) | (b & 0x7f);
        } while ((b & 0x80) != 0);
        return value;
    }

    /** Length of the string at index, up to its terminating 0 or the end of its table or message. */
    private int stringLength(int index) {
        int limit = index >= stringTable && index < stringTable + stringTableLength
                ? stringTable + stringTableLength : end;
        int i = index;
        while (i < limit && buffer[i] != 0)
            i++;
        return i - index;
    }
}
