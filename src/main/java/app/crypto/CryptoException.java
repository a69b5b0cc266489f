/*
 * Runtime exception for crypto failures that sends itself to AppLogger.trace as soon as it is
 * constructed.
 */
package app.crypto;

import com.pelrara.android.common.logging.AppLogger;

public class CryptoException extends RuntimeException {
	public CryptoException() {
		logException();
	}

	public CryptoException(String message) {
		super(message);
		logException();
	}

	private void logException() {
		AppLogger.trace(this);
	}
}
