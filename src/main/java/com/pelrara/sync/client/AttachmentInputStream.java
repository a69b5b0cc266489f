/*
 * Reads a locally stored attachment file, either raw or through a decrypting cipher stream. The
 * constructor decides once which mode applies, using BaseStore.isTempFile, and every read and
 * close follows that choice. When cipher setup fails, the file is closed and construction fails,
 * so a caller never gets a half-built stream.
 */
package com.pelrara.sync.client;

import app.crypto.AppCrypto;

import com.pelrara.android.common.logging.AppLogger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.crypto.CipherInputStream;

public class AttachmentInputStream {
    FileInputStream fis;
    CipherInputStream cis;

    /**
     * The default is decrypted reading, and only temporary files switch to the plain stream.
     */
    boolean encrypted = true;

    public int read() throws IOException {
        if (encrypted) {
            return (cis.read());
        } else {
            return (fis.read());
        }
    }

    public int read(byte[] buffer) throws IOException {
        if (encrypted) {
            return (cis.read(buffer));
        } else {
            return (fis.read(buffer));
        }
    }

    public int read(byte[] buffer, int off, int len) throws IOException {
        if (encrypted) {
            return (cis.read(buffer, off, len));
        } else {
            return (fis.read(buffer, off, len));
        }
    }

    public AttachmentInputStream(String localFileName)
            throws FileNotFoundException {
        if (BaseStore.isTempFile(localFileName)) {
            encrypted = false;
        }

        fis = new FileInputStream(localFileName);

        if (encrypted) {
            try {
                // Names holding _CTR_ match the pattern from AttachmentHandler.getLocalPath, and
                // these are decrypted with the file name passed in. Other files use the default
                // decryption.
                if (localFileName.contains("_CTR_")) { // $NON-NLS-1$
                    cis = AppCrypto.getInstance().decryptStream(fis, localFileName);
                } else {
                    cis = AppCrypto.getInstance().decryptStreamDefault(fis);
                }
                // A null cipher is turned into an exception so that it takes the same
                // close-and-fail path below.
                if (cis == null) {
                    throw new IllegalStateException("No cipher stream"); // $NON-NLS-1$
                }
            } catch (Exception e) {
                // A setup failure is logged, the file is closed and the constructor fails.
                AppLogger.trace(e, "Exception in cipher setup: "); // $NON-NLS-1$
                try {
                    fis.close();
                } catch (IOException closeException) {
                    // Nothing more can be done here; the setup failure is reported below.
                }
                // The cause is wrapped in FileNotFoundException so the constructor keeps its
                // declared exception type and the original error stays attached.
                FileNotFoundException failure = new FileNotFoundException("Cipher setup failed"); // $NON-NLS-1$
                failure.initCause(e);
                throw failure;
            }
        }
    }

    /**
     * Closing a CipherInputStream also closes its underlying stream, so the following fis.close is
     * then a no-op.
     */
    public void close() throws IOException {
        if (encrypted) {
            cis.close();
        }

        fis.close();
    }
}
