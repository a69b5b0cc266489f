/*
 * Holds one account's eight properties and converts them to and from kotlinx serialization
 * formats. The nested serializer's serialize hands each instance to writeSelf, which skips a
 * property equal to its default unless the encoder asks for defaults. Its deserialize gathers
 * whichever elements are present into locals and a bit mask, then calls the mask constructor,
 * which gives each absent property the same default. copy combines both paths through a JSON
 * string. The profile picture and uuid defaults are not constants: they come from a feature toggle
 * and from AccountsDataStore each time a default is needed.
 */
package accounts;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.Json;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.calendar.FeatureToggle;

/**
 * Account data storage.
 * @property displayName Display name of this account.
 * @property emailAddress Email address of the account.
 * @property syncStatus Sync status of the account.
 * @property lastUpdateTime Time of the last update of this account.
 * @property profilePicture Profile picture ("avatar_xxx") of the account.
 * @property uuid Id (uuid) of the account.
 * @property serialNumber Serial number of the account.
 * @property deviceAdministratorRequired Determines whether administrator privilege for this device
 * is required or not.
 */
@Serializable
public final class AccountData {
    /**
     * Single companion instance; its serializer method is what copy and outside callers use to get
     * the serializer.
     */
    public static final Companion Companion = new Companion(null);
    public static final int $stable;
    /**
     * Properties 42 to 49 map in this order to serial element indexes 0 to 7 and to mask bits 1,
     * 2, 4, ... 128 in both constructors, writeSelf and deserialize, so reordering one place means
     * reordering all.
     */
    private String displayName;
    private String emailAddress;
    /**
     * -1 is the default; writeSelf omits a value of -1 unless defaults are requested.
     */
    private int syncStatus;
    /**
     * -1L is the default, handled like syncStatus.
     */
    private long lastUpdateTime;
    private String profilePicture;
    private String uuid;
    /**
     * -1 is the default, handled like syncStatus.
     */
    private int serialNumber;
    /**
     * false is the default, so writeSelf writes this property only when it is true or defaults are
     * requested.
     */
    private boolean deviceAdministratorRequired;

    static {
        $stable = 8;
    }

    /**
     * Constructor used by the generated serializer; every field whose bit is not set in
     * {@code seenMask} takes its default value.
     */
    public AccountData(int seenMask,
                       String displayName,
                       String emailAddress,
                       int syncStatus,
                       long lastUpdateTime,
                       String profilePicture,
                       String uuid,
                       int serialNumber,
                       boolean deviceAdministratorRequired,
                       SerializationConstructorMarker marker) {
        // Each test checks whether deserialize saw element i; for example seenMask 5 (bits 1 and
        // 4) keeps displayName and syncStatus from the arguments and defaults the other six.
        if ((seenMask & 1) == 0) {
            this.displayName = "";
        } else {
            this.displayName = displayName;
        }
        if ((seenMask & 2) == 0) {
            this.emailAddress = "";
        } else {
            this.emailAddress = emailAddress;
        }
        if ((seenMask & 4) == 0) {
            this.syncStatus = -1;
        } else {
            this.syncStatus = syncStatus;
        }
        if ((seenMask & 8) == 0) {
            this.lastUpdateTime = -1L;
        } else {
            this.lastUpdateTime = lastUpdateTime;
        }
        if ((seenMask & 16) == 0) {
            // The default depends on the toggle's state at construction time: "" when enabled,
            // "avatar_0" otherwise.
            this.profilePicture = FeatureToggle.instance.isEnabled("Update Account Header Avatar") ? "" : "avatar_0";
        } else {
            this.profilePicture = profilePicture;
        }
        if ((seenMask & 32) == 0) {
            // A missing uuid is not left empty; a new one is taken from AccountsDataStore.
            this.uuid = AccountsDataStore.INSTANCE.newUuid();
        } else {
            this.uuid = uuid;
        }
        if ((seenMask & 64) == 0) {
            this.serialNumber = -1;
        } else {
            this.serialNumber = serialNumber;
        }
        if ((seenMask & 128) == 0) {
            this.deviceAdministratorRequired = false;
            // The early return only skips the assignment below, which would otherwise overwrite
            // the false default.
            return;
        }
        this.deviceAdministratorRequired = deviceAdministratorRequired;
    }

    public AccountData(String displayName,
                       String emailAddress,
                       int syncStatus,
                       long lastUpdateTime,
                       String profilePicture,
                       String uuid,
                       int serialNumber,
                       boolean deviceAdministratorRequired) {
        // Kotlin null checks: a null string argument throws here before any field is set; the int,
        // long and boolean arguments need no check.
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        Intrinsics.checkNotNullParameter(emailAddress, "emailAddress");
        Intrinsics.checkNotNullParameter(profilePicture, "profilePicture");
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        this.displayName = displayName;
        this.emailAddress = emailAddress;
        this.syncStatus = syncStatus;
        this.lastUpdateTime = lastUpdateTime;
        this.profilePicture = profilePicture;
        this.uuid = uuid;
        this.serialNumber = serialNumber;
        this.deviceAdministratorRequired = deviceAdministratorRequired;
    }  // constructor

    /**
     * Default-argument bridge: unlike seenMask, a set bit here means "use the default". For
     * example mask 48 (bits 16 and 32) replaces profilePicture and uuid with their defaults and
     * passes the rest through.
     */
    public AccountData(String displayName, String emailAddress, int syncStatus, long lastUpdateTime, String profilePicture, String uuid, int serialNumber, boolean deviceAdministratorRequired, int mask, DefaultConstructorMarker marker) {
        this(((mask & 1) != 0) ? "" : displayName,
                ((mask & 2) != 0) ? "" : emailAddress,
                ((mask & 4) != 0) ? -1 : syncStatus,
                ((mask & 8) != 0) ? -1L : lastUpdateTime,
                ((mask & 16) != 0) ?
                        (FeatureToggle.instance.isEnabled("Update Account Header Avatar") ? "" : "avatar_0")
                        : profilePicture,
                ((mask & 32) != 0) ? AccountsDataStore.INSTANCE.newUuid() : uuid,
                ((mask & 64) != 0) ? -1 : serialNumber,
                ((mask & 128) != 0) ? false : deviceAdministratorRequired);
    } // constructor


    /**
     * @return TRUE if administrator privilege is required for this device.
     */
    public final boolean isDeviceAdministratorRequired() {
        return deviceAdministratorRequired;
    } // isDeviceAdministratorRequired

    /**
     * property getter
     * @return the display name of this account.
     */
    public final String getDisplayName() {
        return displayName;
    }

    /**
     * property getter
     * @return the email address of this account.
     */
    public final String getEmailAddress() {
        return emailAddress;
    }

    /**
     * @return TRUE if this account has no email address.
     */
    public final boolean isEmailAddressEmpty() {
        // Reads the field directly, so it never fails: the constructors and setter reject null
        // email addresses.
        return emailAddress.length() == 0;
    }

    /**
     * property getter
     * @return the sync status of this account.
     */
    public final int getSyncStatus() {
        return syncStatus;
    }

    /**
     * property getter
     * @return the last update time of this account.
     */
    public final long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * property getter
     * @return the profile picture of this account.
     */
    public final String getProfilePicture() {
        return profilePicture;
    }

    /**
     * property getter
     * @return the account UUID of this account.
     */
    public final String getUuid() {
        return uuid;
    }

    /**
     * property getter
     * @return the serial number of this account.
     */
    public final int getSerialNumber() {
        return serialNumber;
    }

    /** setter */
    public final void setDeviceAdministratorRequired(boolean deviceAdministratorRequired) {
        this.deviceAdministratorRequired = deviceAdministratorRequired;
    }

    /** setter */
    public final void setDisplayName(String displayName) {
        Intrinsics.checkNotNullParameter(displayName, "<set-?>");
        this.displayName = displayName;
    }

    /** setter */
    public final void setEmailAddress(String emailAddress) {
        Intrinsics.checkNotNullParameter(emailAddress, "<set-?>");
        this.emailAddress = emailAddress;
    }

    /** setter */
    public final void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /** setter */
    public final void setProfilePicture(String profilePicture) {
        Intrinsics.checkNotNullParameter(profilePicture, "<set-?>");
        this.profilePicture = profilePicture;
    }

    /** setter */
    public final void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    /** setter */
    public final void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * @return a copy of this object, made by a JSON round trip.
     */
    public final AccountData copy() {
        // Produces an independent instance by encoding to JSON and decoding back. With the
        // library's default settings, properties equal to their defaults are left out of the
        // string and are refilled by the mask constructor.
        Json.Default json = Json.Default;
        json.getSerializersModule();
        // Both steps must use the same serializer so element names and order match.
        String encoded = json.encodeToString(Companion.serializer(), this);
        json.getSerializersModule();
        // The cast is needed because decodeFromString is generic and returns Object here.
        return (AccountData) json.decodeFromString(Companion.serializer(), encoded);
    }

    @Override
    public boolean equals(Object other) {
        // Compares all eight properties in declaration order and stops at the first difference;
        // strings use null-aware equality.
        if (this == other) {
            return true;
        }
        if (!(other instanceof AccountData)) {
            return false;
        }
        AccountData accountData = (AccountData) other;
        if (!Intrinsics.areEqual(displayName, accountData.displayName)) {
            return false;
        }
        if (!Intrinsics.areEqual(emailAddress, accountData.emailAddress)) {
            return false;
        }
        if (syncStatus != accountData.syncStatus) {
            return false;
        }
        if (lastUpdateTime != accountData.lastUpdateTime) {
            return false;
        }
        if (!Intrinsics.areEqual(profilePicture, accountData.profilePicture)) {
            return false;
        }
        if (!Intrinsics.areEqual(uuid, accountData.uuid)) {
            return false;
        }
        if (serialNumber != accountData.serialNumber) {
            return false;
        }
        return deviceAdministratorRequired == accountData.deviceAdministratorRequired;
    }

    @Override
    public int hashCode() {
        // Combines all eight properties in the same order as equals with the usual multiply-by-31
        // chaining, so equal objects hash equally. Overflow just wraps.
        return ((((((((displayName.hashCode() * 31 + emailAddress.hashCode()) * 31 + Integer.hashCode(syncStatus)) * 31 + Long.hashCode(lastUpdateTime)) * 31 + profilePicture.hashCode()) * 31 + uuid.hashCode()) * 31) + Integer.hashCode(serialNumber)) * 31) + Boolean.hashCode(deviceAdministratorRequired);
    }

    /**
     * Represents this object in string form
     * @return a textual representation of this object.
     */
    @Override
    public String toString() {
        // Includes every property, including the email address, so the result is not suitable for
        // logs that must not hold it.
        return "AccountData(displayName=" + displayName + ", emailAddress=" + emailAddress + ", syncStatus=" + syncStatus + ", lastUpdateTime=" + lastUpdateTime + ", profilePicture=" + profilePicture + ", uuid=" + uuid + ", serialNumber=" + serialNumber + ", deviceAdministratorRequired=" + deviceAdministratorRequired + ')';
    }

    /**
     * Static companion object.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Public entry used for the static Companion field; it delegates to the private
         * constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * @return the serializer for {@link AccountData}.
         */
        public final KSerializer<AccountData> serializer() {
            // Always returns the same shared serializer instance.
            return AccountDataSerializer.INSTANCE;
        }
    } // Companion

    /**
     * Generated serializer for {@link AccountData}.
     */
    public static final class AccountDataSerializer implements GeneratedSerializer<AccountData> {
        /**
         * Shared stateless instance; the descriptor below is built once in the static block.
         */
        public static final AccountDataSerializer INSTANCE = new AccountDataSerializer();
        private static final SerialDescriptor descriptor;
        public static final int $stable;

        static {
            // Eight elements, each marked optional (true), so a missing key is filled in by the
            // mask constructor's defaults instead of failing decoding.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.hcl.mobile.common.account.AccountData", INSTANCE, 8);
            serialDescriptor.addElement("displayName", true);
            serialDescriptor.addElement("emailAddress", true);
            serialDescriptor.addElement("syncStatus", true);
            serialDescriptor.addElement("lastUpdateTime", true);
            serialDescriptor.addElement("profilePicture", true);
            serialDescriptor.addElement("uuid", true);
            serialDescriptor.addElement("serialNumber", true);
            serialDescriptor.addElement("deviceAdministratorRequired", true);
            descriptor = serialDescriptor;
            $stable = 8;
        }

        private AccountDataSerializer() {
        }

        /**
         * @return serial descriptor object for this object.
         */
        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // No type parameters, so the interface default is used.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }


        /**
         * @return an array of child serializers.
         */
        @Override
        public final KSerializer<?>[] childSerializers() {
            // One serializer per element index 0 to 7, in descriptor order; the types must match
            // the decode and encode calls used for each index.
            return new KSerializer<?>[]{
                    StringSerializer.INSTANCE,
                    StringSerializer.INSTANCE,
                    IntSerializer.INSTANCE,
                    LongSerializer.INSTANCE,
                    StringSerializer.INSTANCE,
                    StringSerializer.INSTANCE,
                    IntSerializer.INSTANCE,
                    BooleanSerializer.INSTANCE
            };
        }

        /**
         * Deserializes an {@link AccountData}.
         * @param decoder  object used to deserialize our object.
         * @return the decoded object.
         */
        @Override
        public final AccountData deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = descriptor;
            // Every beginStructure is paired with the endStructure call after decoding.
            CompositeDecoder input = decoder.beginStructure(desc);
            String displayName;
            String emailAddress;
            int syncStatus;
            long lastUpdateTime;
            String profilePicture;
            String uuid;
            int serialNumber;
            boolean deviceAdministratorRequired;
            int seenMask;
            // Formats that report sequential decoding supply all eight elements in index order, so
            // nothing is missing and the mask is full.
            if (input.decodeSequentially()) {
                // all elements are read in declaration order
                displayName = input.decodeStringElement(desc, 0);
                emailAddress = input.decodeStringElement(desc, 1);
                syncStatus = input.decodeIntElement(desc, 2);
                lastUpdateTime = input.decodeLongElement(desc, 3);
                profilePicture = input.decodeStringElement(desc, 4);
                uuid = input.decodeStringElement(desc, 5);
                serialNumber = input.decodeIntElement(desc, 6);
                deviceAdministratorRequired = input.decodeBooleanElement(desc, 7);
                // 255 sets all eight bits, so the constructor keeps every decoded value.
                seenMask = 255;
            } else {
                // Placeholders only; when a field's bit stays clear, the constructor ignores this
                // value and uses the default.
                displayName = null;
                emailAddress = null;
                profilePicture = null;
                uuid = null;
                seenMask = 0;
                syncStatus = 0;
                lastUpdateTime = 0L;
                deviceAdministratorRequired = false;
                serialNumber = 0;
                boolean reading = true;
                while (reading) {
                    // Any index outside 0 to 7 is rejected with an exception.
                    int index = input.decodeElementIndex(desc);
                    switch (index) {
                        // The decoder reports the end of the object with this constant; the loop
                        // ends without setting any bit.
                        case CompositeDecoder.DECODE_DONE:
                            reading = false;
                            continue;
                        case 0:
                            displayName = input.decodeStringElement(desc, 0);
                            // Marks element 0 as seen. A repeated key overwrites the earlier value
                            // and sets the same bit again.
                            seenMask |= 1;
                            continue;
                        case 1:
                            emailAddress = input.decodeStringElement(desc, 1);
                            seenMask |= 2;
                            continue;
                        case 2:
                            syncStatus = input.decodeIntElement(desc, 2);
                            seenMask |= 4;
                            continue;
                        case 3:
                            lastUpdateTime = input.decodeLongElement(desc, 3);
                            seenMask |= 8;
                            continue;
                        case 4:
                            profilePicture = input.decodeStringElement(desc, 4);
                            seenMask |= 16;
                            continue;
                        case 5:
                            uuid = input.decodeStringElement(desc, 5);
                            seenMask |= 32;
                            continue;
                        case 6:
                            serialNumber = input.decodeIntElement(desc, 6);
                            seenMask |= 64;
                            continue;
                        case 7:
                            deviceAdministratorRequired = input.decodeBooleanElement(desc, 7);
                            seenMask |= 128;
                            continue;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            }
            // Ends the structure before the object is built, so the decoder has consumed the whole
            // object even when fields were skipped.
            input.endStructure(desc);
            return new AccountData(seenMask,
                    displayName,
                    emailAddress,
                    syncStatus,
                    lastUpdateTime,
                    profilePicture,
                    uuid,
                    serialNumber,
                    deviceAdministratorRequired,
                    null);
        }

        /**
         * Serialize this object.
         * @param encoder The encoder to write to.
         * @param value The account data to write.
         */
        @Override
        public final void serialize(Encoder encoder, AccountData value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            // All property writing is done by writeSelf; this method only opens and closes the
            // structure around it.
            AccountData.writeSelf(value, output, desc);
            output.endStructure(desc);
        }

    } // AccountDataSerializer


    /**
     * Writes the contents of the {@code AccountData}; a property is written when it differs
     * from its default or when the output asks for defaults.
     *
     * @param self An instance to serialize.
     * @param output The output where the data will be written to.
     * @param serialDesc The serial descriptor.
     */
    public static final void writeSelf(
            AccountData self,
            CompositeEncoder output,
            SerialDescriptor serialDesc) {
        // Each of the eight checks writes the element when the encoder wants defaults or when the
        // value differs from the default used by the constructors; with defaults off, an empty
        // displayName is omitted.
        if (output.shouldEncodeElementDefault(serialDesc, 0) || !Intrinsics.areEqual(self.displayName, "")) {
            output.encodeStringElement(serialDesc, 0, self.displayName);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 1) || !Intrinsics.areEqual(self.emailAddress, "")) {
            output.encodeStringElement(serialDesc, 1, self.emailAddress);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 2) || self.syncStatus != -1) {
            output.encodeIntElement(serialDesc, 2, self.syncStatus);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 3) || self.lastUpdateTime != -1L) {
            output.encodeLongElement(serialDesc, 3, self.lastUpdateTime);
        }
        // The toggle is read at write time, so the value treated as default is the one matching
        // the toggle's current state.
        if (output.shouldEncodeElementDefault(serialDesc, 4) || Intrinsics.areEqual(self.profilePicture,
                (FeatureToggle.instance.isEnabled("Update Account Header Avatar")
                        ? "" : "avatar_0"))
                ^ true) {
            output.encodeStringElement(serialDesc, 4, self.profilePicture);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 5)
                || Intrinsics.areEqual(self.uuid, AccountsDataStore.INSTANCE.newUuid()) ^ true) {
            output.encodeStringElement(serialDesc, 5, self.uuid);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 6) || self.serialNumber != -1) {
            output.encodeIntElement(serialDesc, 6, self.serialNumber);
        }
        // For a boolean, "differs from default" reduces to being true.
        if (output.shouldEncodeElementDefault(serialDesc, 7) || self.deviceAdministratorRequired) {
            output.encodeBooleanElement(serialDesc, 7, self.deviceAdministratorRequired);
        }
    }}
