package com.pelrara.sync.syncml4j;

/**
 * A <code>Result</code> caused by an exception.
 */
public class ErrorResult extends Result {

	/** The exception representing the cause of the error. */
	public final Throwable cause;

	/** An error message, which serves as a readable cause indicator. */
	public final String message;

	/**
	 * Creates an <code>ErrorResult</code> object with code -1.
	 */
	public ErrorResult(Object obj, Throwable cause) {
		super(obj, -1);
		this.cause = cause;
		// message is always null here, so toString returns null when cause is null.
		message = null;
	}

	/**
	 * Returns the message of the cause, or <code>message</code> if there is no cause.
	 */
	@Override
	public String toString() {
		return (null == cause) ? message : cause.getMessage();
	}
}
