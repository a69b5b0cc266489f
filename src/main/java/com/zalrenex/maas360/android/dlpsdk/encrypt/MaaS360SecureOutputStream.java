/*
 * Wraps an OutputStream: bytes written here are gathered into fixed-size blocks, and each block is
 * passed with the key to the ECB or CBC helper; the CBC helper also gets the running
 * initialization vector. The 16-byte results go to the wrapped stream. Every write goes through
 * writeInternal, which fills pendingQueue and moves each complete block's output into
 * mByteArrayOutputStream. It then sends that output to the wrapped stream in one call and drops
 * the used bytes from the queue. Bytes that do not fill a block wait in the queue until close,
 * which handles the last block, closes the wrapped stream and stores the queue's padding length
 * into the EncryptionInfo.
 */
package com.zalrenex.maas360.android.dlpsdk.encrypt;

import android.util.Base64;

import com.zalrenex.openssl.MaaSCbcEncryption;
import com.zalrenex.openssl.MaaSEcbEncryption;
import com.zalrenex.secure.EncryptionInfo;
import com.zalrenex.secure.EncryptionInfo.EncryptionAlgo;

import maas.sdk.core.logging.Logger;

import java.io.IOException;
import java.io.OutputStream;

public class MaaS360SecureOutputStream extends OutputStream {

    private static final String TAG = MaaS360SecureOutputStream.class.getSimpleName();

    /**
     * Receives every output block; close flushes and then closes it.
     */
    protected OutputStream originalOutputStream;

    /**
     * Key bytes Base64-decoded from the EncryptionInfo in the constructor.
     */
    protected byte[] key;

    /**
     * Working IV passed to each CBC call. After each block it holds either that block's 16-byte
     * output (chained) or a fresh copy of originalInitVector.
     */
    protected byte[] initVector;

    /**
     * This class assigns it only in the constructor and uses it as the source whenever initVector
     * is reset.
     */
    protected byte[] originalInitVector;

    /**
     * Destination argument for every block call, reused across blocks. Its 16 bytes are what get
     * written out, and in chained CBC they become the next initVector.
     */
    private byte[] outBuffer = new byte[16];

    /** Used only for AES CBC encryption. **/
    private long cbcBytesWritten = 0;

    /** A queue for incoming data waiting to be encrypted. **/
    private final EncryptionBlockQueue pendingQueue;

    /** Collects encrypted blocks before they are written to the original stream. **/
    private final MaaSByteArrayOutputStream mByteArrayOutputStream;

    /**
     * Read on every block to choose the ECB or CBC path; close writes the padding length back into
     * it.
     */
    protected EncryptionInfo mEncryptionInfo;

    /**
     * Inputs longer than this are split into chunks of this size by write.
     */
    private static final int ONE_MB = 1024 * 1024;

    /**
     * Create a new instance with the given EncryptionInfo.
     * 
     * @param originalOutputStream The original OutputStream.
     * @param encryptionInfo The EncryptionInfo holding the key, initialization vector and algorithm to use.
     */
    public MaaS360SecureOutputStream(OutputStream originalOutputStream, EncryptionInfo encryptionInfo) {
        this.originalOutputStream = originalOutputStream;

        pendingQueue = new EncryptionBlockQueue(16);
        mByteArrayOutputStream = new MaaSByteArrayOutputStream();
        mEncryptionInfo = encryptionInfo;
        key = Base64.decode(encryptionInfo.getEncodedKey(), Base64.DEFAULT);
        originalInitVector = Base64.decode(encryptionInfo.getInitVector(), Base64.DEFAULT);
        // Working copy, so chaining can overwrite initVector while originalInitVector stays intact
        // for resets.
        initVector = new byte[originalInitVector.length];
        System.arraycopy(originalInitVector, 0, initVector, 0, originalInitVector.length);

        cbcBytesWritten = 0;
    }
    
    /**
     * Create a new instance with the default EncryptionInfo from the SDKKeyManager.
     * 
     * @param originalOutputStream The original OutputStream.
     * @throws IllegalStateException If the SDK is not activated or no encryption key is available.
     */
    public MaaS360SecureOutputStream(OutputStream originalOutputStream) throws IllegalStateException {
        // Throws IllegalStateException when SDKKeyManager was never initialized or its key is null
        // or empty. The default info uses AES_256_CBC_PCKS7 with padding 0.
        this(originalOutputStream, SDKKeyManager.getInstance().getEncryptionInfo());
    }

    /**
     * Queues the bytes, then steps through the queue buffer from offset 0 one block at a time
     * while a full block remains. Each block's output is collected, written in a single call, and
     * the used prefix is truncated. Example with 16-byte blocks: 5 queued bytes plus 40 new ones
     * make 45, so offsets 0 and 16 yield 32 bytes and 13 bytes stay queued.
     */
    private void writeInternal(byte[] data, int offset, int numBytes) throws IOException {
        pendingQueue.write(data, offset, numBytes);
        int currentSize = pendingQueue.getSize();
        try {
            int bufferStart = 0;
            while (currentSize >= pendingQueue.getBlockSize() && pendingQueue.doesBlockExist(bufferStart)) {
                // The two ECB values take the call without an IV; every other algorithm takes the
                // CBC call that uses initVector.
                if (mEncryptionInfo.getAlgo() == EncryptionAlgo.AES_256_ECB_PKCS5 || 
                        mEncryptionInfo.getAlgo() == EncryptionAlgo.AES_128_ECB_PKCS5) {
                    MaaSEcbEncryption.b(pendingQueue.getUnderlyingBuffer(), bufferStart,
                            pendingQueue.getBlockSize(), key, outBuffer);
                } else {
                    MaaSCbcEncryption.b(pendingQueue.getUnderlyingBuffer(), bufferStart,
                        pendingQueue.getBlockSize(), key, initVector, outBuffer);
                    // Counted before the next IV is chosen, so the test below sees a total that
                    // includes this block.
                    cbcBytesWritten += pendingQueue.getBlockSize();
                    // AES_256_CBC_PCKS7 always chains. The 128KB variant also chains, except when
                    // cbcBytesWritten has just reached a multiple of EncryptionInfo.KILOBYTES_128,
                    // where the IV returns to originalInitVector. Any other CBC algorithm resets
                    // on every block.
                    if (mEncryptionInfo.getAlgo() == EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7
                            || (mEncryptionInfo.getAlgo() == EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7_128KB && cbcBytesWritten
                                    % EncryptionInfo.KILOBYTES_128 != 0)) {
                        System.arraycopy(outBuffer, 0, initVector, 0, outBuffer.length);
                    } else {
                        System.arraycopy(originalInitVector, 0, initVector, 0, originalInitVector.length);
                    }
                }

                // Collected here and sent to the wrapped stream only after the loop ends.
                mByteArrayOutputStream.write(outBuffer);
                bufferStart += pendingQueue.getBlockSize();
                currentSize -= pendingQueue.getBlockSize();
            }
            // One write per call; when no full block was processed the size is 0 and nothing is
            // sent.
            originalOutputStream.write(mByteArrayOutputStream.getUnderlyingBuffer(), 0, mByteArrayOutputStream.size());
            // Truncation moves the unused tail to the front of the queue, so the next call starts
            // scanning at offset 0 again.
            if (bufferStart != 0) {
                pendingQueue.truncate(bufferStart);
            }
        } catch (Exception e) {
            Logger.logExceptionWithMessage(TAG, e, "Error while writing encrypted data.");
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
            // Resetting in finally stops a failed call's collected bytes from being written again
            // by the next call.
            mByteArrayOutputStream.reset();
        }
    }

    @Override
    public void close() throws IOException {
        close(true);
    }
    
    /**
     * When the queue has a last block and writeLastBlock is true, that block goes through the ECB
     * or CBC c call and exactly getBlockSize bytes of outBuffer are written. With false, those
     * bytes are dropped. In both cases the wrapped stream is flushed and closed.
     */
    public void close(boolean writeLastBlock) throws IOException {
        byte[] lastBlockArray = pendingQueue.getLastBlock();
        if (lastBlockArray != null && writeLastBlock) {
            if (mEncryptionInfo.getAlgo() == EncryptionAlgo.AES_256_ECB_PKCS5 || 
                    mEncryptionInfo.getAlgo() == EncryptionAlgo.AES_128_ECB_PKCS5) {
                MaaSEcbEncryption.c(lastBlockArray, key, outBuffer);
            } else {
                MaaSCbcEncryption.c(lastBlockArray, key, initVector, outBuffer);
                // Keeps getCbcBytesWritten complete for the final block; no IV update follows
                // because nothing more is written.
                cbcBytesWritten += lastBlockArray.length;
            }
            originalOutputStream.write(outBuffer, 0, pendingQueue.getBlockSize());
        }

        originalOutputStream.flush();
        originalOutputStream.close();

        // Recorded after the wrapped stream is closed, so callers must read the padding from the
        // EncryptionInfo only after close returns.
        mEncryptionInfo.setPadding(pendingQueue.getPaddingLength());
    }

    /**
     * @return The padding length of the pending data queue.
     */
    public int getPaddingLength() {
        return pendingQueue.getPaddingLength();
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        // Example: 2,621,440 bytes go through the 1 MB temp buffer as 1,048,576, 1,048,576 and
        // 524,288 bytes, with processedLength moving the source offset each time. Inputs of
        // exactly 1 MB or less go straight to writeInternal.
        if (length > ONE_MB) {
            byte[] tempBuffer = new byte[ONE_MB];
            int processedLength = 0;
            while (length > 0) {
                int bytesToCopy;
                if (length > ONE_MB) {
                    bytesToCopy = ONE_MB;
                } else {
                    bytesToCopy = length;
                }
                System.arraycopy(buffer, offset + processedLength, tempBuffer, 0, bytesToCopy);
                writeInternal(tempBuffer, 0, bytesToCopy);
                processedLength += bytesToCopy;
                length -= bytesToCopy;
            }
        } else {
            writeInternal(buffer, offset, length);
        }
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    @Override
    public void write(int oneByte) throws IOException {
        // A single byte takes the same path and stays queued until a full block has accumulated.
        byte[] buffer = new byte[1];
        buffer[0] = (byte)oneByte;
        write(buffer, 0, 1);
    }

    public OutputStream getOriginalOutputStream() {
        return originalOutputStream;
    }
    
    public long getCbcBytesWritten() {
        return cbcBytesWritten;
    }

    /**
     * The 128KB IV reset is computed from this counter, so changing it moves where the next reset
     * falls.
     */
    public void setCbcBytesWritten(long cbcBytesWritten) {
        this.cbcBytesWritten = cbcBytesWritten;
    }
    
    public EncryptionInfo getEncryptionInfo() {
        return mEncryptionInfo;
    }

}
