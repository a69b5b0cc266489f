package integration;

/**
 * Exception that always carries an ErrorCode status, never null.
 */
public class SametimeException extends Exception {

    public static enum ErrorCode {
        /**
         * Sametime application is not installed on the device
         */
        ST_NOT_INSTALLED,
        /**
         * Sametime application is not running on the device
         */
        ST_NOT_RUNNING,
        /**
         * Sametime application is not compatible
         */
        ST_NOT_COMPATIBLE,
        /**
         * Logged in Sametime session required to process request is not available
         */
        ST_NOT_CONNECTED,
        /**
         * Logged in Sametime session required to process request is closed
         */
        ST_SESSION_CLOSED,
        /**
         * Invalid input for the sametime operation
         */
        ST_INVALID_INPUT,
        /**
         * Internal error occurred during sametime operation
         */
        ST_INTERNAL_ERROR,
        /**
         * Unexpected error occurred during sametime operation
         */
        ST_UNKNOWN_ERROR

    }

    private ErrorCode status;

    public SametimeException(ErrorCode errorCode) {
        this(errorCode, null, null);
    }

    public SametimeException(ErrorCode errorCode, String message, Throwable cause) {
        // The message is the given text, else the code name, else String.valueOf(cause), which is
        // "null" when code, message and cause are all null.
        super(message == null
                ? errorCode != null
                        ? errorCode.toString()
                        : String.valueOf(cause)
                : message, cause);
        // A null code becomes ST_UNKNOWN_ERROR after the message is chosen, so the message then
        // comes from the cause, not this code's name.
        this.status = (errorCode == null) ? ErrorCode.ST_UNKNOWN_ERROR : errorCode;
    }

    @Override
    public String toString() {
        String statusString = String.valueOf(status);
        StringBuilder bldr = new StringBuilder(this.getClass().getName());
        bldr.append("[");
        bldr.append(statusString);
        bldr.append(']');
        String errString = getLocalizedMessage();
        // The message is appended only when it differs from the status name, so new
        // SametimeException(ST_NOT_RUNNING) prints
        // "integration.SametimeException[ST_NOT_RUNNING]".
        if (errString != null && !errString.equals(statusString)) {
            bldr.append(": ");
            bldr.append(errString);
        }
        return bldr.toString();
    }
}
