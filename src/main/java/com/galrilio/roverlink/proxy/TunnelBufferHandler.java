/*
 * Decrypts a chunked stream made of a base64 header block, ended by two newline bytes in a row,
 * followed by an encrypted body. While headersPending is set, process sends chunks to
 * processHeaders, which collects bytes until that blank line and then decrypts the whole header
 * block at once. Any bytes after the blank line go into decryptStream, whose plaintext lands in
 * plainBuffer. After that, processBody drains plainBuffer on each call. Chunks must arrive in
 * stream order, and isFin may be set only on the last one, because it closes decryptStream.
 */
package com.galrilio.roverlink.proxy;

import a.a.a.e_2;
import a.a.a.j.j;
import a.a.a.z;

import android.util.Base64;
import android.util.Log;

import com.galrilio.roverlink.roverlink.RoverError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Scanner;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.ArrayUtils;

public class TunnelBufferHandler {
    private static String TAG = "TunnelBufferHandler";

    // State variables
    byte prevByte = 0;
    /**
     * Set from the first line of the decrypted headers; a value of 400 or more triggers the
     * Content-Type scan.
     */
    int statusCode = 0;
    /**
     * True only when the status is 400 or more and a Content-Type header equals
     * RoverError.contentType; while set, body plaintext is also copied to handleError.
     */
    boolean errorContent = false;
    /**
     * Cleared once the blank line has been handled, even if decryption failed; every later chunk
     * then goes to processBody.
     */
    boolean headersPending = true;

    // Key and buffers
    SecretKey secretKey;
    /**
     * Raw header bytes seen so far, including the first newline of the ending pair but not the
     * second.
     */
    ByteArrayOutputStream encodedBuffer;
    /**
     * Collects the decrypted error body across calls so it can be parsed in one piece on the final
     * chunk.
     */
    ByteArrayOutputStream errorBuffer;
    /**
     * Output of decryptStream; the caller drains and resets it after each read, so each read
     * returns only new plaintext.
     */
    ByteArrayOutputStream plainBuffer;
    /**
     * Kept open across calls so cipher state and partial blocks carry over from one chunk to the
     * next.
     */
    CipherOutputStream decryptStream;

    /**
     * plainBuffer must exist before decryptStream wraps it, and secretKey must be set before
     * createCipher reads it.
     */
    public TunnelBufferHandler(SecretKey secretKey) {
        this.secretKey = secretKey;

        plainBuffer = new ByteArrayOutputStream();
        decryptStream = new CipherOutputStream(plainBuffer, createCipher());
        encodedBuffer = new ByteArrayOutputStream();
        errorBuffer = new ByteArrayOutputStream();

        headersPending = true;
        statusCode = 0;
    }

    /**
     * Returns the plaintext that is ready for this chunk. If the header block ends inside a
     * non-final chunk, only the header bytes are returned now, and the body plaintext already
     * written waits in plainBuffer for the next processBody call.
     */
    public byte[] process(byte[] buf, int offset, int len, boolean isFin) {
        byte[] ret;
        if (headersPending) {
            ret = processHeaders(buf, offset, len, isFin);
            // On a final chunk that also held the header end, processBody will not run, so the
            // flushed body is appended here.
            if (isFin) {
                byte[] unparsed = plainBuffer.toByteArray();
                if (errorContent) {
                    handleError(unparsed, true);
                }
                ret = ArrayUtils.addAll(ret, unparsed);
                plainBuffer.reset();
            }
        }
        else {
            ret = processBody(buf, offset, len, isFin);
        }
        return ret;
    }

    /**
     * Each call makes a new, independent cipher from the same key and the same 16-byte IV; the
     * result is null if any setup step throws.
     */
    private Cipher createCipher() {
        Cipher cipher = null;

        try {
            byte[] iv = new byte[16];
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        return cipher;
    }

    /**
     * Returns the decrypted headers plus a trailing CRLF once the blank line is found, or an empty
     * array while it has not arrived.
     */
    private byte[] processHeaders(byte[] buf, int offset, int len, boolean isFin) {
        // The first double-newline signals the end of the headers;
        // everything before it needs to be base64-decoded and decrypted.
        byte[] ret = null;
        found: {
            // end is exclusive.
            final int end = offset + len;
            for (int i = offset; i < end; i++) {
                byte curByte = buf[i];
                // prevByte outlives the call, so a newline pair split across two chunks is still
                // detected.
                if (curByte == 0xA && prevByte == 0xA) {

                    // Base64-decode the header buffer.
                    byte[] headerBuffer = encodedBuffer.toByteArray();
                    try {
                        // The header block is a complete ciphertext with its own padding, so it is
                        // decrypted in one doFinal, apart from the body stream.
                        Cipher cipher = createCipher();
                        byte[] base64Decoded = android.util.Base64.decode(headerBuffer, android.util.Base64.DEFAULT);
                        ret = cipher.doFinal(base64Decoded);

                        // Append the '\r\n' that ends the header block.
                        String headerString = new String(ret) + "\r\n";
                        // The header bytes returned include the appended CRLF.
                        ret = headerString.getBytes();
                        Scanner scanner = new Scanner(headerString);
                        j parser = new j();

                        // Parse the status line and extract the status code.
                        statusCode = j.a(scanner.nextLine(), parser).b();

                        // If it is an error status code, then we will likely be getting
                        // the error content type.  Scan ahead and set a flag if we are.
                        if (statusCode >= 400) {
                            // Stops at the first empty line or when the lines run out.
                            while (scanner.hasNextLine()) {
                                String headerLine = scanner.nextLine();
                                if (headerLine.length() == 0) {
                                    break;
                                }
                                try {
                                    // Lines that throw z are logged and skipped; if several match,
                                    // the last one decides errorContent.
                                    e_2 h = j.b(headerLine, parser);
                                    if (h.c().toLowerCase(Locale.US).equals("content-type")) {
                                        String contentType = h.d();
                                        // This is an exact comparison, so a value with parameters
                                        // after ';' does not count.
                                        errorContent = contentType != null && contentType.equals(RoverError.contentType);
                                    }
                                }
                                catch (z e) {
                                    Log.e(TAG, "Invalid header: " + headerLine);
                                }
                            }
                        }
                        scanner.close();
                        // For example, with offset 0 and len 9 and the second newline at index 5,
                        // bytes 6 to 8 (3 bytes) are written.
                        decryptStream.write(buf, i + 1, end - (i + 1));
                        // Closing flushes the last padded block into plainBuffer so that process
                        // can append it.
                        if (isFin) {
                            decryptStream.close();
                        }

                    }
                    catch (IllegalBlockSizeException e) {
                        e.printStackTrace();
                    }
                    catch (BadPaddingException e) {
                        e.printStackTrace();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }

                    headersPending = false;
                    break found;
                }
                else {
                    // The first newline of the pair is stored here too.
                    encodedBuffer.write(buf[i]);
                    prevByte = buf[i];
                }
            }
            // Reached only when the chunk ends without a blank line, because break found skips it.
            ret = new byte[0];
        }
        return ret;
    }

    /**
     * Output can lag behind input, since the decrypting stream may hold back the last block; the
     * rest appears only when isFin closes the stream.
     */
    private byte[] processBody(byte[] buf, int offset, int len, boolean isFin) {

        byte[] ret = null;

        try {
            // Decrypt and process data in the request or response body.
            if (len > 0) {
                decryptStream.write(buf, offset, len);
            }
            if (isFin) {
                decryptStream.close();
            }
            ret = plainBuffer.toByteArray();
            // The caller still receives these bytes; handleError gets the same bytes as well.
            if (errorContent) {
                handleError(ret, isFin);
            }
            plainBuffer.reset();

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (errorContent) {
            Log.e(TAG, "May be error content: " + new String(ret));
        }

        return ret;
    }

    /**
     * On the final chunk, parses the collected body as a RoverError and reports code ssl_error
     * through Catcher.reportError with 1001.
     */
    private void handleError(byte[] chunk, boolean isFin) {
        try {
            errorBuffer.write(chunk);
            if (isFin) {
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns its
                // contents.
                errorBuffer.close();
                RoverError error = new RoverError(new ByteArrayInputStream(errorBuffer.toByteArray()));

                String error_code = error.getCode();
                // A missing code is treated as empty so the comparison below cannot throw.
                if (error_code == null) {
                    error_code = "";
                }
                if (error_code.equals("ssl_error")) {
                    Catcher.reportError(1001, error.getMessage());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
