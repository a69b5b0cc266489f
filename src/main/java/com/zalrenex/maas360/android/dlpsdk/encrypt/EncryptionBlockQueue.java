/*
 * Queue of bytes that collects written data in a MaaSByteArrayOutputStream for block-wise
 * encryption. Callers check with doesBlockExist whether a full block sits at an offset, read those
 * bytes from the underlying buffer, and truncate what they have used. getLastBlock empties the
 * rest into one PKCS7-padded block and records the pad length for getPaddingLength.
 */
package com.zalrenex.maas360.android.dlpsdk.encrypt;

public class EncryptionBlockQueue {
	
	private int blockSize;
	private MaaSByteArrayOutputStream buffer;
	private int paddingSize;
	
	public EncryptionBlockQueue(int blockSize) {
		this.blockSize = blockSize;
		buffer = new MaaSByteArrayOutputStream();
	}
	
	public boolean doesBlockExist(int offset) {
		// With blockSize 16 and 40 bytes queued, offset 16 gives 32 <= 40, which is true, and
		// offset 32 gives 48 <= 40, which is false.
		return offset + blockSize <= buffer.size();
	}
	
	public int getBlockSize() {
		return blockSize;
	}
	/**
	 * 
	 * @return PKCS7 block in case remaining bytes in Queue are smaller than block size
	 */
	public byte[] getLastBlock() {
		// An empty queue gives a whole block of padding, for example sixteen bytes each holding
		// 16.
		if(buffer.size() == 0) {
			paddingSize = blockSize;
			byte[] block = new byte[paddingSize];
			for(int i = 0; i < paddingSize; i ++) {
				block[i] = (byte) paddingSize;
			}
			return block;
		}
		
		byte[] block = new byte[blockSize];
		int size = buffer.size();
		// The copy assumes no more than blockSize bytes remain, because block is exactly blockSize
		// bytes long.
		for(int i = 0; i < size; i ++) {
			block[i] = buffer.getUnderlyingBuffer()[i];
		}

		buffer.reset();
		// With 5 bytes queued and blockSize 16, paddingSize is 11, and bytes 5 to 15 are each set
		// to 11.
		paddingSize = blockSize - size;
		for(int i = size; i < blockSize; i ++) {
			block[i] = (byte) paddingSize;
		}
		return block;
	}
	public int getPaddingLength(){
		return paddingSize;
	}
	
	public int getSize() {
		return buffer.size();
	}
	
	public byte[] getUnderlyingBuffer() {
		return buffer.getUnderlyingBuffer();
	}
	
	public void truncate(int startPos) {
		buffer.truncate(startPos);
	}
	
	public void write(byte b[], int off, int len){
		buffer.write(b, off, len);
	}
}
