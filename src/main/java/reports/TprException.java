package reports;

/**
 * Failure while creating, uploading or exporting a problem report; the message is the user text.
 */
public class TprException extends Exception {

    public TprException(String message) {
        super(message);
    }

    public TprException(Throwable cause) {
        super(cause);
    }
}
