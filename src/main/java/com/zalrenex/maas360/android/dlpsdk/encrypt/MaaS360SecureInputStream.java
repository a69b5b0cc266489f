/*
 * Decorator for InputStream that decrypts 16-byte blocks as they are read. It keeps one block of
 * lookahead: nextBuffer holds the next cipher block and buffer holds the current decrypted block.
 * When buffer is used up, read() decrypts nextBuffer and fetches another block, which shows
 * whether the current block is the last one and so where to stop before its padding. ECB
 * algorithms decrypt each block on its own. CBC chains each block to the previous cipher block for
 * AES_256_CBC_PCKS7, and the 128 KB variant restarts from the original IV at each multiple of
 * EncryptionInfo.KILOBYTES_128 read. Other CBC algorithms restart the chain on every block. A null
 * EncryptionInfo passes the bytes through unchanged.
 */
package com.zalrenex.maas360.android.dlpsdk.encrypt;

import android.util.Base64;

import com.zalrenex.openssl.MaaSCbcEncryption;
import com.zalrenex.openssl.MaaSEcbEncryption;
import com.zalrenex.secure.EncryptionInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * This class decrypts the input stream or byte[] on-the-fly
 *
 */
public class MaaS360SecureInputStream extends InputStream {

	protected InputStream is;
	/**
	 * currentBufferPosition counts the bytes left in buffer minus one. After a refill it is 15,
	 * and 16 - 15 - 1 gives index 0.
	 */
	private byte[] buffer = new byte[16];
	private byte[] nextBuffer = null;
	private int currentBufferPosition = -1;
	private boolean nextBufferIslastBuffer = false;

	private byte[] mKey;
	private byte[] mInitVector;
	private byte[] mOriginalInitVector;
	protected EncryptionInfo mEncryptionInfo;
	/**
	 * This is the number of trailing bytes of the last block that are never returned. With padding
	 * 5, positions 15 down to 5 are served, which is eleven bytes.
	 */
	private int paddingOffset = 0;
	private int nextBufferLength;
	/**
	 * This counts the CBC ciphertext bytes decrypted so far, and the 128 KB variant uses it to
	 * decide when to restart the chain. setCbcBytesRead lets a caller set that count.
	 */
	private long cbcBytesRead;

	public MaaS360SecureInputStream(final InputStream is, final int packageID) throws IllegalStateException {
		this.is = is;
		// Construction fails with IllegalStateException per the throws clause, and the key comes
		// from SDKKeyManager for the given package ID.
		initialize(SDKKeyManager.getInstance().getEncryptionInfo(packageID));
	}

	public MaaS360SecureInputStream(final InputStream is) throws IllegalStateException {
		this.is = is;
		initialize(SDKKeyManager.getInstance().getEncryptionInfo());
	}

	public MaaS360SecureInputStream(final InputStream is, final EncryptionInfo encryptionInfo) {
		this.is = is;
		initialize(encryptionInfo);
	}
	
	protected void initialize(final EncryptionInfo encryptionInfo){
		this.mEncryptionInfo = encryptionInfo;
		if(mEncryptionInfo != null) {
			mKey = Base64.decode(mEncryptionInfo.getEncodedKey(), Base64.DEFAULT);
			mOriginalInitVector = Base64.decode(mEncryptionInfo.getInitVector(), Base64.DEFAULT);
			// This is a working copy, so chaining can overwrite mInitVector while
			// mOriginalInitVector stays available for restarts.
			mInitVector = new byte[mOriginalInitVector.length];
			System.arraycopy(mOriginalInitVector, 0, mInitVector, 0, mOriginalInitVector.length);
		}
	}
	
	public InputStream getOriginalInputStream() {
		return is; 
	}

	@Override
	public int available() throws IOException {
		return is.available();
	}

	@Override
	@Deprecated
	public int read() throws IOException {

		int readResult = 0;

		// Only the first call reaches here, and it fetches the first block. An empty source
		// returns the end marker at once.
		if (nextBuffer == null) {
			nextBuffer = new byte[16];
			currentBufferPosition = -1;
			readResult = readBlock(nextBuffer);
			// When encryption is on, a block shorter than 16 bytes means the source is not a whole
			// number of cipher blocks.
			if (readResult % 16 != 0 && readResult != -1 && mEncryptionInfo != null) {
				throw new IllegalStateException("Found only " + readResult + ". Expected 16");
			}

			if (readResult == -1) {
				nextBufferIslastBuffer = true;
				return Integer.MIN_VALUE;
			}
		}

		// This is true on the first call, when the position is -1, and whenever the current block
		// has been used up.
		if ((currentBufferPosition - paddingOffset) < 0) {
			if (nextBufferIslastBuffer) {
				return Integer.MIN_VALUE;
			}

			// Decrypt the prefetched block into the current buffer
			if (mEncryptionInfo != null) {
				if ((mEncryptionInfo.getAlgo() != EncryptionInfo.EncryptionAlgo.AES_256_ECB_PKCS5)
						&& (mEncryptionInfo.getAlgo() != EncryptionInfo.EncryptionAlgo.AES_128_ECB_PKCS5)) {
					MaaSCbcEncryption.a(nextBuffer, mKey, mInitVector, buffer);
					cbcBytesRead += nextBuffer.length;
					if (mEncryptionInfo.getAlgo() != EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7
							&& (mEncryptionInfo.getAlgo() != EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7_128KB 
										|| (cbcBytesRead % EncryptionInfo.KILOBYTES_128 == 0))) {
						// Restart the chain from the original init vector
						System.arraycopy(mOriginalInitVector, 0, mInitVector, 0, mOriginalInitVector.length);
					}else{
						// Chain with the cipher block just decrypted
						System.arraycopy(nextBuffer, 0, mInitVector, 0, nextBuffer.length);
					}
					
				} else {
					MaaSEcbEncryption.a(nextBuffer, mKey, buffer);
				}
			} else {
				// In pass-through mode the bytes the read did not fill are hidden. If the last
				// chunk holds 10 bytes, paddingOffset becomes 6 and only 10 bytes are returned.
				System.arraycopy(nextBuffer, 0, buffer, 0, 16);
				paddingOffset = 16 - nextBufferLength;
			}
			currentBufferPosition = 15;

			// Prefetch the next block so the last block, and its padding, can be detected
			readResult = 0;
			if (!nextBufferIslastBuffer) {
				readResult = readBlock(nextBuffer);
				if (readResult % 16 != 0 && readResult != -1 && mEncryptionInfo != null) {
					throw new IllegalStateException("Found only " + readResult + ". Excepted 16");
				}
			}

			// A result of 0 or -1 means nothing follows, so the block just decrypted is the last
			// one.
			if (readResult == 0 || readResult == -1) {
				nextBufferIslastBuffer = true;
			}

			if (nextBufferIslastBuffer && mEncryptionInfo != null) {
				// The padding from EncryptionInfo is applied only to the last encrypted block.
				paddingOffset = mEncryptionInfo.getPadding();
			}
		}

		// When padding is 16, the whole last block is pad and reading ends here.
		if ((currentBufferPosition - paddingOffset) < 0) {
			return Integer.MIN_VALUE;
		} else {
			// Return the decrypted char and advance
			return buffer[16 - currentBufferPosition-- - 1];
		}
	}

	@Override
	public int read(final byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public int read(final byte[] b, final int off, final int len) throws IOException {
		Objects.requireNonNull(b);
		// These bounds checks follow the InputStream contract, and a zero length returns 0 without
		// reading anything.
		if ((off < 0) || (len < 0) || (len > (b.length - off))) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return 0;
		}

		// read() returns Integer.MIN_VALUE at end of stream, and this method turns that into -1.
		// An IOException on the first byte reaches the caller.
		int c = read();
		if (c == Integer.MIN_VALUE) {
			return -1;
		}
		b[off] = (byte) c;

		int i = 1;
		try {
			// After the first byte, an IOException stops the loop and returns the count copied so
			// far instead of throwing.
			for (; i < len; i++) {
				c = read();
				if (c == Integer.MIN_VALUE) {
					break;
				}
				b[off + i] = (byte) c;
			}
		} catch (IOException ee) {
		}
		return i;
	}

	/**
	 * Loops because the wrapped stream may return fewer bytes than asked for. A short read at end
	 * of stream returns the partial count, and the read result (-1 or 0) is returned only when no
	 * bytes were read. nextBufferLength records how many bytes were actually filled.
	 */
	private int readBlock(final byte[] dest) throws IOException {
		int total = 0;
		while (total < 16) {
			int n = is.read(dest, total, 16 - total);
			if (n <= 0) {
				nextBufferLength = total;
				return total == 0 ? n : total;
			}
			total += n;
		}
		nextBufferLength = total;
		return total;
	}

	public long getCbcBytesRead() {
		return cbcBytesRead;
	}

	public void setCbcBytesRead(final long cbcOffset) {
		this.cbcBytesRead = cbcOffset;
	}

}
