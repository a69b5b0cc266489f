/*
 * Wraps a TrackedCursor so that string reads are decrypted through AppCrypto, unless decryption is
 * turned off at construction. The constructors pass the base's underlying cursor and manager to
 * super, and then move the manager's registration from the base to the wrapper. Window filling,
 * window access and moves go straight to that underlying cursor.
 */
package app.db;

import app.crypto.AppCrypto;
import app.crypto.CryptoException;

import android.database.CrossProcessCursor;
import android.database.CursorWindow;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.db.CursorManager;
import com.pelrara.android.common.storage.db.TrackedCursor;

public class DecryptingCursor extends TrackedCursor implements CrossProcessCursor {

	/**
	 * Stays true unless the two-argument constructor is given false; only getString reads it.
	 */
	boolean decryptEnabled = true;
	
	public DecryptingCursor(TrackedCursor base) {
		super(base.getCursor(), base.getCursorManager());
		attachToBase(base);
		AppLogger.trace("constructor");
	}
	
	public DecryptingCursor(TrackedCursor base, boolean decrypt) {
		super(base.getCursor(), base.getCursorManager());
		attachToBase(base);
		decryptEnabled = decrypt;
		AppLogger.trace("constructor %b", decrypt);
	}
	

	/**
	 * The wrapper is registered before the base is unregistered, so the manager tracks the wrapper
	 * in place of the base for the same underlying cursor.
	 */
	private void attachToBase(TrackedCursor base) {
		CursorManager cm = base.getCursorManager();
		cm.registerCursor(this);
		cm.unregisterCursor(base);
	}

	@Override
	public void fillWindow(int position, CursorWindow window) {
		cursor.fillWindow(position, window);
	}

	@Override
	public String getString(int column) {
		if (decryptEnabled) {
			String input = cursor.getString(column);
			try {
				// A CryptoException becomes a null result and does not propagate, so callers
				// cannot tell a decryption failure from a null value.
				return AppCrypto.getInstance().decrypt(input);
			} catch (CryptoException e) {
				// the secret is missing: log and return null
				AppLogger.trace("MissingSecretException: column %d", column);
				return null;
				
			}

		} else {
			// With decryption off, the read goes through the inherited TrackedCursor getString and
			// not directly to the underlying cursor.
			return super.getString(column);
		}
	}

	@Override
	public CursorWindow getWindow() {
		return cursor.getWindow();
	}

	@Override
	public boolean onMove(int oldPosition, int newPosition) {
		return cursor.onMove(oldPosition, newPosition);
	}
}
