package com.pelrara.android.common.crypto;

public class EncryptedFileHelper {
	
	public interface DecryptNotifyProgressListener {
		/**
		 * Called by encryption code so the implementer can monitor/notify
		 * user of decryption progress
		 * 
		 * @param numRead
		 *        - The current total bytes read
		 * @param totalNum
		 *        - The total number of bytes to read
		 */
		void onNotifyProgress(long numRead, long totalNum);
	}
}
