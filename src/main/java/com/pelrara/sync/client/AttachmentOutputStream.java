/*
 * Writes to a file through an encrypting cipher stream from AppCrypto, forwarding each write and
 * close to it. If cipher setup throws or returns null, the file stream is closed and a
 * FileNotFoundException carrying the cause is thrown. Call close to flush the cipher's final
 * block.
 */
package com.pelrara.sync.client;

import app.crypto.AppCrypto;

import com.pelrara.android.common.logging.AppLogger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.CipherOutputStream;

class AttachmentOutputStream {
  private CipherOutputStream cos = null;

  public void write(byte[] buffer) throws IOException {
    cos.write(buffer);
  }

  public void write(byte[] buffer, int offset, int count) throws IOException {
    cos.write(buffer, offset, count);
  }

  public void write(int oneByte) throws IOException {
    cos.write(oneByte);
  }

  AttachmentOutputStream(String outputFileName) throws FileNotFoundException {
    FileOutputStream os = new FileOutputStream(outputFileName);
    try {
      cos = AppCrypto.getInstance().encryptStream(os, outputFileName);
      if (cos == null) {
        throw new IllegalStateException("No cipher stream");
      }
    } catch (Exception e) {
      AppLogger.trace(e, "Exception in cipher setup: ");
      try {
        // Closes the file stream here because no caller receives it to close once construction
        // fails.
        os.close();
      } catch (IOException ignored) {
        // already failing; the original cause is rethrown below
      }
      FileNotFoundException fnf = new FileNotFoundException("Cipher setup failed");
      fnf.initCause(e);
      throw fnf;
    }
  }

  public void close() throws IOException {
    cos.close();
  }
}
