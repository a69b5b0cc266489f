/*
 * Builds and decodes the binary frames of a push channel in which each field is a tag byte, a
 * two-byte big-endian length and a value. Companion.parse reads an incoming frame into a
 * PushMessage, whose fields hold the decoded values. writePushRequest appends an outgoing login
 * request to a caller's stream: registration, device, version, login-mode and app-flag fields, in
 * that order. handleStatus and writeMultipleAccountsFlag tie both directions to the
 * multiple-accounts support reported by Util: a status of 2 clears a stored preference, and an
 * extra field is written into every request.
 */
package com.pelrara.sync.traveler.android.service;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;


import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.traveler.android.common.PushRegistrationHelper;
import com.pelrara.sync.traveler.android.common.Utilities;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Represents a push message.
 */
public final class PushMessage {

    public static final int FLAG_LIMIT = 8;

    /**
     * Holds the first byte of a parsed frame, as a sign-extended byte.
     */
    private int     type;
    /**
     * Single unsigned byte from tag 1, so 0 to 255.
     */
    private int     status;
    /**
     * Built from two value bytes of tag 3, high byte first, so 0 to 65535.
     */
    private int     heartbeat;
    private String  message;
    /**
     * Stays null unless a tag 5 entry with a nonzero length was parsed.
     */
    private byte[]  appFlags;
    /**
     * Has no getter; parse sets it and reads the field directly after allocating it.
     */
    private byte[]  nonce;
    /**
     * Text of the last tag 9 entry, decoded as UTF-8.
     */
    private String  uuid;

    /**
     * Single shared instance through which parse and the request writers are called.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Explicit defaults match the field defaults; the logger calls bracket construction.
     */
    public PushMessage() {
        AppLogger.Companion.entry2();
        this.type = 0;
        this.status = 0;
        this.heartbeat = 0;
        this.message = null;
        this.appFlags = null;
        this.nonce = null;
        this.uuid = null;
        AppLogger.Companion.exit2();
    }

    public final byte[] getAppFlags() {
        return this.appFlags;
    }

    public final int getType() {
        return this.type;
    }

    public final int getHeartbeat() {
        return this.heartbeat;
    }

    public final String getMessage() {
        return this.message;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final void setAppFlags(byte[] appFlags) {
        this.appFlags = appFlags;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setHeartbeat(int heartbeat) {
        this.heartbeat = heartbeat;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    /**
     * Writes the same field as setMessage.
     */
    public final void setMessageText(String message) {
        this.message = message;
    }

    public final void setNonce(byte[] nonce) {
        this.nonce = nonce;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public static final class Companion {
        /**
         * The marker argument is ignored; both constructors end in the private no-argument one.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        /**
         * Decodes entries from offset 1 up to dataLength, not data.length, so the caller must pass
         * the number of valid bytes. Any truncated header or over-long length makes the whole
         * result null, not a partial message.
         */
        public final PushMessage parse(byte[] data, long dataLength) {
            AppLogger.Companion companion = AppLogger.Companion;
            if (companion.isLoggable(AppLogger.TRACE)) {
                companion.info2(String.format("pushdataLength(%d) pushMessageString: (%s)", Long.valueOf(dataLength), Utilities.getLoggingStringFromRawBytes(data)));
            }
            // A null or empty array yields null before any field is read.
            if (data == null || data.length == 0) {
                companion.traceMessage("empty response from server, returning null");
                return null;
            }
            PushMessage pushMessage = new PushMessage();
            pushMessage.setType(data[0]);
            // Each entry is a tag byte, a two-byte big-endian length and the value
            int offset = 1;
            // Example: bytes 05 03 00 02 01 2C with dataLength 6 give type 5 and tag 3 with length
            // 2, so heartbeat is 0x012C = 300 and offset reaches 6.
            while (((long) offset) < dataLength) {
                // Fewer than three bytes left cannot hold a tag and its two length bytes.
                if (dataLength - ((long) offset) < 3) {
                    AppLogger.Companion.traceMessage("pushMessage ended prematurely, returning null");
                    return null;
                }
                byte tag = data[offset];
                // Both length bytes are masked to unsigned, so length is 0 to 65535 and never
                // negative.
                int length = ((data[offset + 1] & 255) << 8) + (data[offset + 2] & 255);
                int valueStart = offset + 3;
                // Rejects a value that would run past dataLength; the check is made before any
                // value byte is read.
                if (((long) length) > dataLength - ((long) valueStart)) {
                    AppLogger.Companion.trace2("pushMessage encoding length error. Msglen=%d, pushdatalen=%d, returning null", Integer.valueOf(length), Long.valueOf(dataLength));
                    return null;
                }
                if (tag == 9) {
                    pushMessage.setUuid(new String(data, valueStart, length, Charsets.UTF_8));
                    AppLogger.Companion.trace2("Received PUSH UUID: %s", pushMessage.getUuid());
                } else if (tag == 1) {
                    // Status advances by exactly one value byte, whatever the declared length
                    // says.
                    offset = valueStart + 1;
                    pushMessage.setStatus(data[valueStart] & 255);
                    AppLogger.Companion.trace2("pushMessage.status: %d", Integer.valueOf(pushMessage.getStatus()));
                    // Runs as soon as the status is read, so later entries in the same frame are
                    // still parsed afterwards.
                    handleStatus(pushMessage.getStatus());
                    continue;
                } else if (tag == 2) {
                    pushMessage.setMessage(new String(data, valueStart, length, Charsets.UTF_8));
                    AppLogger.Companion.trace2("pushMessage.message: %s", pushMessage.getMessage());
                } else if (tag == 3) {
                    // Heartbeat advances by exactly two value bytes, ignoring the declared length.
                    pushMessage.setHeartbeat((data[valueStart] & 255) << 8);
                    int heartbeat = pushMessage.getHeartbeat();
                    offset = valueStart + 2;
                    pushMessage.setHeartbeat(heartbeat + (data[valueStart + 1] & 255));
                    AppLogger.Companion.trace2("pushMessage.heartbeat: %d", Integer.valueOf(pushMessage.getHeartbeat()));
                    continue;
                } else if (tag == 5) {
                    AppLogger.Companion.traceMessage("received pushMessage.appflags");
                    // Since length cannot be negative, this only catches zero; the field then
                    // stays null and the offset moves just past the header.
                    if (length <= 0) {
                        offset = valueStart;
                        continue;
                    }
                    pushMessage.setAppFlags(new byte[length]);
                    byte[] appFlags = pushMessage.getAppFlags();
                    if (appFlags != null) {
                        System.arraycopy(data, valueStart, appFlags, 0, length);
                    }
                } else if (tag == 7) {
                    AppLogger.Companion.traceMessage("received pushMessage.nonce");
                    if (length <= 0) {
                        offset = valueStart;
                        continue;
                    }
                    pushMessage.setNonce(new byte[length]);
                    byte[] nonce = pushMessage.nonce;
                    if (nonce != null) {
                        System.arraycopy(data, valueStart, nonce, 0, length);
                    }
                } else {
                    // Unknown tags skip the header and the value
                    offset = valueStart + length;
                    continue;
                }
                // Known variable-length tags resume right after their value.
                offset = valueStart + length;
            }
            AppLogger.Companion.exit2();
            return pushMessage;
        }

        /**
         * Returns true only for initial and missed logins, whose answer arrives at once. A
         * continue login returns false. Any exception is logged and ends the request early with
         * the value reached so far.
         */
        public final boolean writePushRequest(int pushLoginType, ByteArrayOutputStream baos, int firstSequence, int lastSequence, char primaryFlag, char secondaryFlag, char tertiaryFlag, char extendedFlag, Context context, int operationType) {
            AppLogger.Companion companion = AppLogger.Companion;
            companion.trace2("enter getPushRequest: pushLoginType(%d), operationType(%d)", Integer.valueOf(pushLoginType), Integer.valueOf(operationType));
            boolean immediateResponseExpected = false;
            try {
                // Leading byte before the tagged fields, matching the type byte that parse reads
                // first.
                baos.write(0);
                writeMultipleAccountsFlag(baos);
                // A token is sent only when push is ready, a token exists and operationType is
                // nonzero.
                if (PushRegistrationHelper.isPushReady(context) && PushRegistrationHelper.getRegistrationToken(context) != null && operationType != 0) {
                    companion.traceMessage("adding FCM registration");
                    baos.write(8);
                    String registrationToken = PushRegistrationHelper.getRegistrationToken(context);
                    Charset charset = Charsets.UTF_8;
                    byte[] tokenBytes = registrationToken.getBytes(charset);
                    int tokenLength = tokenBytes.length;
                    baos.write((byte) ((tokenLength & 65535) >> 8 & 255));
                    baos.write((byte) (tokenLength & 255));
                    baos.write(tokenBytes);
                    if (Util.INSTANCE.serverSupportsMultipleAccounts()) {
                        companion.traceMessage("adding UUID to PUSH");
                        baos.write(9);
                        byte[] uuidBytes = Settings.INSTANCE.getActiveUUID().getBytes(charset);
                        int uuidLength = uuidBytes.length;
                        baos.write((byte) ((uuidLength & 65535) >> 8 & 255));
                        baos.write((byte) (uuidLength & 255));
                        baos.write(uuidBytes);
                    }
                } else if (PushRegistrationHelper.isServerPushEnabled(context)) {
                    companion.traceMessage("clearing FCM registration");
                    // Tag 8 with a length of 1 and a value of 0 asks the server to drop the
                    // registration.
                    baos.write(8);
                    baos.write(0);
                    baos.write(1);
                    baos.write(0);
                }
                // Tag 4 is always sent, with a single zero value byte.
                baos.write(4);
                baos.write(0);
                baos.write(1);
                baos.write(0);
                String version = Utilities.getVersion(context);
                if (version == null) {
                    companion.traceMessage("not adding version because it's null");
                } else if (StringsKt.contains(version, "%buildId%", false)) {
                    companion.traceMessage("not adding version since this is a private build");
                } else if (!MDM.instance().isMdmUpdating()) {
                    if (!CommonUtil.isInstalledFromPlayStore()) {
                        companion.trace2("adding version '%s'", version);
                        baos.write(6);
                        byte[] bytes = version.getBytes(Charsets.UTF_8);
                        // Example: a 9-byte version writes 00 09 and then its bytes.
                        int versionLength = (byte) (65535 & bytes.length);
                        baos.write(versionLength >> 8);
                        baos.write(versionLength);
                        baos.write(bytes);
                    } else {
                        companion.traceMessage("not adding version since we're installed from play store");
                    }
                } else {
                    companion.traceMessage("not adding version since MDM is managing updates");
                }
                // A missed-login range whose first and last sequence are equal is sent as an
                // initial login instead.
                if (pushLoginType == 3 && lastSequence == firstSequence) {
                    companion.trace2("going to do an initial push login instead of missed with [%d, %d]", firstSequence, lastSequence);
                    pushLoginType = 1;
                }
                baos.write(3);
                if (pushLoginType == 1) {
                    companion.traceMessage("doing PUSH_LOGIN_INITIAL");
                    immediateResponseExpected = true;
                    baos.write(0);
                    baos.write(1);
                    baos.write(pushLoginType);
                } else if (pushLoginType == 2) {
                    companion.traceMessage("doing PUSH_LOGIN_CONTINUE");
                    baos.write(0);
                    baos.write(3);
                    baos.write(pushLoginType);
                    // Only the low 16 bits of lastSequence are sent, high byte first.
                    baos.write((byte) (lastSequence >> 8));
                    baos.write((byte) lastSequence);
                    immediateResponseExpected = false;
                } else if (pushLoginType == 3) {
                    companion.traceMessage("doing PUSH_LOGIN_MISSED");
                    immediateResponseExpected = true;
                    baos.write(0);
                    baos.write(5);
                    baos.write(pushLoginType);
                    baos.write((byte) (firstSequence >> 8));
                    baos.write((byte) firstSequence);
                    // The end of the missed range is lastSequence only when it is larger;
                    // otherwise firstSequence is repeated, so the pair always has start no greater
                    // than end.
                    if (firstSequence < lastSequence) {
                        baos.write((byte) (lastSequence >> 8));
                        baos.write((byte) lastSequence);
                    } else {
                        baos.write((byte) (firstSequence >> 8));
                        baos.write((byte) firstSequence);
                    }
                } else {
                    immediateResponseExpected = false;
                }
            } catch (Exception e) {
                AppLogger.Companion.traceThrowable(e);
                return immediateResponseExpected;
            }

            // Each flag contributes only its low byte; a zero extended flag adds one entry
            // carrying bit 8.
            int extendedBits = ((byte) extendedFlag == 0) ? 8 : 0;
            int flagCount = extendedBits != 0 ? 1 : 0;
            // Collect bits for the flags whose value is zero
            byte secondaryByte = (byte) secondaryFlag;
            // Zero flags are folded into one bitmask entry: primary is bit 1, secondary bit 2,
            // tertiary bit 4.
            byte zeroFlagBits = secondaryByte == 0 ? (byte) 2 : 0;
            byte primaryByte = (byte) primaryFlag;
            if (primaryByte == 0) {
                zeroFlagBits |= 1;
            }
            byte tertiaryByte = (byte) tertiaryFlag;
            if (tertiaryByte == 0) {
                zeroFlagBits |= 4;
            }
            if (zeroFlagBits != 0) {
                flagCount++;
            }
            // Count the flags that carry an explicit value
            int valueCount = (primaryFlag != '\u00ff' && primaryByte != 0) ? 1 : 0;
            if (secondaryFlag != '\u00ff' && secondaryByte != 0) {
                valueCount++;
            }
            if (tertiaryFlag != '\u00ff' && tertiaryByte != 0) {
                valueCount++;
            }
            if (valueCount > 0) {
                flagCount++;
            }
            try {
                // Servers below 853200 get a second fixed entry (16, 255), so the count written
                // first must match what follows.
                int versionFlagCount = Utilities.getServerVersion() < 853200L ? 2 : 1;
                int totalFlags = flagCount + versionFlagCount;
                companion.trace2("%d appflags to send", Integer.valueOf(totalFlags));
                baos.write(5);
                // High length byte is fixed at zero, and the payload is at most 20 bytes, so the
                // single low byte written later always holds its size.
                baos.write(0);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Example: primary 'A', secondary 0, tertiary 0xFF, extended 1, newer server:
                // count 3, then 40 02, 08 FF, C0 01, 40 01 41, for a size of 10.
                stream.write(totalFlags);
                if (extendedBits != 0) {
                    stream.write(32);
                    stream.write(extendedBits);
                }
                if (zeroFlagBits != 0) {
                    stream.write(64);
                    stream.write(zeroFlagBits);
                }
                stream.write(8);
                stream.write(255);
                if (Utilities.getServerVersion() < 853200L) {
                    stream.write(16);
                    stream.write(255);
                }
                if (valueCount > 0) {
                    // Value entries are nested after 192 and their own count, each as 64, the flag
                    // bit and the flag's value.
                    stream.write(192);
                    stream.write(valueCount);
                    if (primaryFlag != '\u00ff' && primaryByte != 0) {
                        stream.write(64);
                        stream.write(1);
                        stream.write(primaryFlag);
                    }
                    if (secondaryFlag != '\u00ff' && secondaryByte != 0) {
                        stream.write(64);
                        stream.write(2);
                        stream.write(secondaryFlag);
                    }
                    if (tertiaryFlag != '\u00ff' && tertiaryByte != 0) {
                        stream.write(64);
                        stream.write(4);
                        stream.write(tertiaryFlag);
                    }
                }
                // The payload is built in a separate stream so that its size is known before the
                // length byte is written.
                baos.write(stream.size());
                stream.writeTo(baos);
                companion.debug2("immediateResponseExpected(%b) request = %s", immediateResponseExpected, Utilities.getLoggingStringFromRawBytes(baos.toByteArray()));
                return immediateResponseExpected;
            } catch (Exception e) {
                AppLogger.Companion.traceThrowable(e);
                return immediateResponseExpected;
            }
        }

        /**
         * Removing the key with commit writes the change to storage synchronously, and only for a
         * status of 2 on a server with multiple-accounts support.
         */
        public final void handleStatus(int status) {
            if (status == 2 && Util.INSTANCE.serverSupportsMultipleAccounts()) {
                EncryptedSharedPreferences.Companion.getInstance().edit().remove("tsVerseMultipleAccounts").commit();
            }
        }

        /**
         * Adds tag 10 with a length of 1 and a value of 2, only when the server supports multiple
         * accounts.
         */
        public final void writeMultipleAccountsFlag(ByteArrayOutputStream baos) {
            if (Util.INSTANCE.serverSupportsMultipleAccounts()) {
                baos.write(10);
                baos.write((byte) 0);
                baos.write((byte) 1);
                baos.write(2);
            }
        }
    }
}
