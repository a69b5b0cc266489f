/*
 * Declares storage operations for S/MIME decryption status records keyed by a long luid, together
 * with the record type itself. SmimeDecryptionStatus is an immutable value whose constructor
 * rejects a null strength or alias, so equals, hashCode and toString can use those fields
 * directly. The four operations take a Continuation and return Object, the Java form of suspending
 * calls: insert, lookup by luid, delete by luid and delete everything.
 */
package com.pelrara.sync.client.room;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public interface SmimeDecryptionStatusDao {

    final class SmimeDecryptionStatus {

        private final String alias;

        private final long luid;

        private final String strength;

        public SmimeDecryptionStatus(long luid, String strength, String alias) {

            // Both checks throw before any field is assigned, so no constructed instance holds a
            // null strength or alias.
            Intrinsics.checkNotNullParameter(strength, "strength");

            Intrinsics.checkNotNullParameter(alias, "alias");
            this.luid = luid;
            this.strength = strength;
            this.alias = alias;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof SmimeDecryptionStatus)) {
                return false;
            }
            SmimeDecryptionStatus other = (SmimeDecryptionStatus) obj;
            // luid is compared first, then the two strings through Intrinsics.areEqual.
            if (luid != other.luid) {
                return false;
            } else {
                if (!Intrinsics.areEqual(strength, other.strength)) {
                    return false;
                }
                return Intrinsics.areEqual(alias, other.alias);
            }
        }

        public final String getAlias() {
            return alias;
        }

        public final long getLuid() {
            return luid;
        }

        public final String getStrength() {
            return strength;
        }

        @Override
        public int hashCode() {
            // Has no null guards and relies on the constructor checks; the value is the luid hash
            // × 31² plus the strength hash × 31 plus the alias hash.
            return ((Long.hashCode(luid) * 31 + strength.hashCode()) * 31) + alias.hashCode();
        }

        @Override
        public String toString() {
            long i = luid;
            StringBuilder sb = new StringBuilder("SmimeDecryptionStatus(luid=");
            sb.append(i);
            sb.append(", strength=");
            sb.append(strength);
            sb.append(", alias=");
            sb.append(alias);
            sb.append(")");
            return sb.toString();
        }
    }

    Object deleteAll(Continuation<? super Unit> continuation);

    Object deleteByLuid(long luid, Continuation<? super Unit> continuation);

    /**
     * The implementation hands null to the continuation when no row has the luid.
     */
    Object getByLuid(long luid, Continuation<? super SmimeDecryptionStatus> continuation);

    Object insert(SmimeDecryptionStatus smimeDecryptionStatus, Continuation<? super Unit> continuation);
}
