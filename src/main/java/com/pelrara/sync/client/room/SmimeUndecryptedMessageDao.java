/*
 * Declares the storage operations for undecrypted messages keyed by luid, along with the immutable
 * value type those operations pass around. Each operation takes a Continuation and returns Object,
 * which is how a Kotlin suspend function looks when called from Java. The implementing class
 * supplies the SQL behind these signatures.
 */
package com.pelrara.sync.client.room;

import kotlin.Unit;

import java.util.List;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Intrinsics;

public interface SmimeUndecryptedMessageDao {

    /**
     * The value holds a luid and a non-null message. Equality, hash and text form are all built
     * from both fields.
     */
    final class SmimeUnDecryptedMessage {
        private final long luid;
        private final String message;

        public SmimeUnDecryptedMessage(long luid, String message) {
            // Throws if message is null, so every instance has a non-null message and hashCode can
            // call message.hashCode without a check.
            Intrinsics.checkNotNullParameter(message, "message");
            this.luid = luid;
            this.message = message;
        }

        public final long getLuid() {
            return this.luid;
        }

        public final String getMessage() {
            return this.message;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof SmimeUnDecryptedMessage)) {
                return false;
            }
            SmimeUnDecryptedMessage smimeUnDecryptedMessage = (SmimeUnDecryptedMessage) obj;
            // luid is compared first, and the messages are compared only when the luids are equal.
            return this.luid != smimeUnDecryptedMessage.luid ? false : Intrinsics.areEqual(this.message, smimeUnDecryptedMessage.message);
        }

        @Override
        public int hashCode() {
            // For example, luid 1 and message "a" give Long.hashCode(1) = 1, times 31 is 31, plus
            // "a".hashCode() = 97, for a hash of 128.
            return (Long.hashCode(this.luid) * 31) + this.message.hashCode();
        }

        @Override
        public String toString() {
            return "SmimeUnDecryptedMessage(luid=" + this.luid + ", message=" + this.message + ")";
        }
    }

    Object deleteAll(Continuation<? super Unit> continuation);

    Object deleteByLuid(long luid, Continuation<? super Unit> continuation);

    Object getAll(Continuation<? super List<SmimeUnDecryptedMessage>> continuation);

    Object getByLuid(long luid, Continuation<? super SmimeUnDecryptedMessage> continuation);

    Object insert(SmimeUnDecryptedMessage smimeUnDecryptedMessage, Continuation<? super Unit> continuation);
}
