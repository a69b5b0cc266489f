package codec;

/**
 * Thrown when a WBXML or XML message cannot be decoded.
 */
public class WbxmlException extends RuntimeException {
    public WbxmlException(String message) {
        super(message);
    }
}
