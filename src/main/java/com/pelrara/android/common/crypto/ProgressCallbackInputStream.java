/*
 * Reports read progress to an optional listener, passing the running byte total from
 * ProgressFileInputStream and the encrypted file length fixed at construction.
 */
package com.pelrara.android.common.crypto;

import java.io.FileNotFoundException;

final class ProgressCallbackInputStream extends ProgressFileInputStream {
	
	final EncryptedFileHelper.DecryptNotifyProgressListener progressCallback;
	final long encryptedFileLength;
	
	ProgressCallbackInputStream(final String filename,
			final EncryptedFileHelper.DecryptNotifyProgressListener progressCallback,
			final long encryptedFileLength) throws FileNotFoundException {
		super(filename);
		this.progressCallback = progressCallback;
		this.encryptedFileLength = encryptedFileLength;
	}

	@Override
	protected void notifyProgress(final long totalBytesRead) {	
		// A null listener is allowed, and progress is then dropped.
		if (progressCallback != null) {
			progressCallback.onNotifyProgress(totalBytesRead,
					encryptedFileLength);
		}
	}
}
