/*
 * Unchecked error that carries an error code and a protocol status code. Its message is built from
 * the localized texts for both codes, followed by the raw info string.
 */
package com.pelrara.sync.syncml4j;

public class SyncMLException extends RuntimeException {
    public final int errorCode;
    public final int statusCode;
    public final Throwable cause;

    private SyncMLException
            (
                    int error,
                    int status,
                    String info,
                    Throwable t
            ) {
        super(info);
        errorCode = error;
        statusCode = status;
        cause = t;
    }

    public static SyncMLException create
            (
                    int error,
                    int status,
                    Object info,
                    Throwable t
            ) {
        // info is turned into text with toString, so any object, such as the failing node, can be
        // passed.
        return new SyncMLException(error, status, (null == info) ? null : info.toString(), t);
    }

    public String getRawMessage() {
        String t = super.getMessage();
        // Falls back to the composed message when no info was given.
        return (null != t) ? t : getMessage();
    }

    public String getMessage() {
        // E.g. error 11, status 500 and info "x" give localize("E11") + ": " + localize("S500") +
        // " (x)". An error code of -1, or a status of 0 or less, leaves that part out.
        StringBuffer sb = new StringBuffer();

        if (-1 != errorCode) {
            sb.append(Messages.localize("E" + Integer.toString(errorCode))).append(": ");
        }
        if (0 < statusCode) {
            sb.append(Messages.localize("S" + Integer.toString(statusCode))).append(' ');
        }
        String t = super.getMessage();
        if (null != t) {
            sb.append('(').append(t).append(')');
        }
        return sb.toString();
    }
}
