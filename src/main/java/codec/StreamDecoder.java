package codec;

/**
 * Reads an encoded message and reports what it finds to a WbxmlHandler.
 */
public interface StreamDecoder {
    /**
     * Decodes buffer[offset, offset + length) and returns the offset just past the last byte read.
     */
    int decode(byte[] buffer, int offset, int length, WbxmlHandler handler);

    void reset();
}
