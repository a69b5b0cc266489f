package codec;

/**
 * Callbacks of a StreamDecoder. Offsets point into the buffer being decoded; a character
 * reference's position is the offset just past its source text.
 */
public interface WbxmlHandler {
    void startTag(byte[] buffer, int offset, int length);

    void endTag(byte[] buffer, int offset, int length);

    void attributeName(byte[] buffer, int offset, int length);

    void endAttribute();

    /** A character of an attribute value. */
    void character(int ch, boolean raw, int position);

    /** A character of content; raw means ch is a byte to keep as it is. */
    void charRef(int ch, boolean raw, int position);

    void data(byte[] data, int offset, int length);

    /** A piece of an attribute value. */
    void stringData(byte[] buffer, int offset, int length);

    /** The name of a tag whose start has been read in full. */
    void extension(byte[] name, int offset, int length);

    void token(int token);

    void reserved(int token, boolean hasContent);

    void finish();

    void publicId(byte[] fpi, int offset, int length);

    void publicIdCode(int fpiCode);

    void setCodePage(int codePage);

    void endDocument();
}
