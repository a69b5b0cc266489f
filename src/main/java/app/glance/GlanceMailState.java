/*
 * Immutable snapshot of a mail widget: account uuid and address, folder, unread count, a list of
 * GlanceMailItem, an error message and a timestamp, with a kotlinx.serialization serializer. Only
 * uuid and emailAddress are required. The other seven have defaults: -1, "", "0", "", an empty
 * list, "" and the current time. Those defaults appear in three places that must agree: the
 * default-mask constructor, the seen-mask constructor used by deserialize, and write, which omits
 * values equal to them. The mails list is encoded through a list serializer over GlanceMailItem
 * kept at index 6 of $childSerializers.
 */
package app.glance;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

import java.util.List;

@Serializable
public final class GlanceMailState {
    /**
     * Indexed like the descriptor. Only index 6 (mails) holds a serializer, a list serializer over
     * GlanceMailItem. The other slots are null because those elements go through primitive encode
     * and decode calls. childSerializers, deserialize and write all share this array.
     */
    private static final KSerializer[] $childSerializers = {null, null, null, null, null, null, new ArrayListSerializer(GlanceMailItem.GlanceMailItemSerializer.INSTANCE), null, null};
    public static final int $stable = 8;

    private final String emailAddress;

    private final String errorMessage;
    /**
     * -1 when absent from the input or left to its default.
     */
    private final long folderId;

    private final String folderName;

    private final String headerInfoContentDescription;

    /**
     * The empty list when absent from the input or left to its default.
     */
    private final List<GlanceMailItem> mails;
    /**
     * Milliseconds from System.currentTimeMillis when defaulted, taken at the moment of
     * construction.
     */
    private final long timestamp;

    /**
     * Kept as text, with "0" as its default.
     */
    private final String unreadCount;

    private final String uuid;

    public static final GlanceMailStateCompanion Companion = new GlanceMailStateCompanion(null);

    public static final class GlanceMailStateSerializer implements GeneratedSerializer<GlanceMailState> {
        public static final GlanceMailStateSerializer INSTANCE;
        private static final SerialDescriptor descriptor;
        public static final int fieldCount = 8;

        private GlanceMailStateSerializer() {
        }

        static {
            GlanceMailStateSerializer glanceMailStateSerializer = new GlanceMailStateSerializer();
            INSTANCE = glanceMailStateSerializer;
            // Nine elements; only uuid and emailAddress are marked non-optional, which is why the
            // marker constructor requires mask bits 1 | 2 = 3.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.pelrara.sync.traveler.newwidgets.GlanceMailState", glanceMailStateSerializer, 9);
            pluginGeneratedSerialDescriptor.addElement("uuid", false);
            pluginGeneratedSerialDescriptor.addElement("emailAddress", false);
            pluginGeneratedSerialDescriptor.addElement("folderId", true);
            pluginGeneratedSerialDescriptor.addElement("folderName", true);
            pluginGeneratedSerialDescriptor.addElement("unreadCount", true);
            pluginGeneratedSerialDescriptor.addElement("headerInfoContentDescription", true);
            pluginGeneratedSerialDescriptor.addElement("mails", true);
            pluginGeneratedSerialDescriptor.addElement("errorMessage", true);
            pluginGeneratedSerialDescriptor.addElement("timestamp", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override // kotlinx.serialization.internal.GeneratedSerializer
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override // kotlinx.serialization.internal.GeneratedSerializer
        public KSerializer<?>[] childSerializers() {
            KSerializer kSerializer = GlanceMailState.$childSerializers[6];
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            LongSerializer longSerializer = LongSerializer.INSTANCE;
            // Array position matches element index: strings and longs for the scalars, the list
            // serializer at 6, and a long for timestamp at 8.
            return new KSerializer[]{stringSerializer, stringSerializer, longSerializer, stringSerializer, stringSerializer, stringSerializer, kSerializer, stringSerializer, longSerializer};
        }

        @Override // kotlinx.serialization.DeserializationStrategy
        public GlanceMailState deserialize(Decoder decoder) {
            String uuid;
            List list;
            String errorMessage;
            String headerInfoContentDescription;
            String unreadCount;
            String folderName;
            String emailAddress;
            long folderId;
            long timestamp;
            int seenMask;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            CompositeDecoder composite = decoder.beginStructure(desc);
            KSerializer[] kSerializerArr = GlanceMailState.$childSerializers;
            uuid = null;
            // Direct path for formats that guarantee every element in index order; no index
            // lookups are made.
            if (composite.decodeSequentially()) {
                uuid = composite.decodeStringElement(desc, 0);
                emailAddress = composite.decodeStringElement(desc, 1);
                folderId = composite.decodeLongElement(desc, 2);
                folderName = composite.decodeStringElement(desc, 3);
                unreadCount = composite.decodeStringElement(desc, 4);
                headerInfoContentDescription = composite.decodeStringElement(desc, 5);
                // null is the previous value because nothing has been decoded for this element
                // yet.
                list = (List) composite.decodeSerializableElement(desc, 6, kSerializerArr[6], null);
                errorMessage = composite.decodeStringElement(desc, 7);
                timestamp = composite.decodeLongElement(desc, 8);
                // All nine elements are present in a sequential decode
                seenMask = 511;
            } else {
                // Placeholders for elements that never arrive; the constructor ignores them for
                // unset bits and uses the defaults instead.
                timestamp = 0L;
                boolean reading = true;
                seenMask = 0;
                list = null;
                emailAddress = null;
                folderName = null;
                unreadCount = null;
                headerInfoContentDescription = null;
                errorMessage = null;
                folderId = 0L;
                while (reading) {
                    int elementIndex = composite.decodeElementIndex(desc);
                    switch (elementIndex) {
                        case CompositeDecoder.DECODE_DONE:
                            reading = false;
                            continue;
                        case 0:
                            uuid = composite.decodeStringElement(desc, 0);
                            // Example: input with only uuid, emailAddress and mails gives 1 | 2 |
                            // 64 = 67, so the constructor keeps those three and defaults the other
                            // six.
                            seenMask |= 1;
                            continue;
                        case 1:
                            emailAddress = composite.decodeStringElement(desc, 1);
                            seenMask |= 2;
                            continue;
                        case 2:
                            folderId = composite.decodeLongElement(desc, 2);
                            seenMask |= 4;
                            continue;
                        case 3:
                            folderName = composite.decodeStringElement(desc, 3);
                            seenMask |= 8;
                            continue;
                        case 4:
                            unreadCount = composite.decodeStringElement(desc, 4);
                            seenMask |= 16;
                            continue;
                        case 5:
                            headerInfoContentDescription = composite.decodeStringElement(desc, 5);
                            seenMask |= 32;
                            continue;
                        case 6:
                            list = (List) composite.decodeSerializableElement(desc, 6, kSerializerArr[6], list);
                            seenMask |= 64;
                            continue;
                        case 7:
                            errorMessage = composite.decodeStringElement(desc, 7);
                            seenMask |= 128;
                            continue;
                        case 8:
                            timestamp = composite.decodeLongElement(desc, 8);
                            seenMask |= 256;
                            continue;
                        default:
                            // Indices beyond 8 are rejected rather than skipped.
                            throw new UnknownFieldException(elementIndex);
                    }
                }
            }
            composite.endStructure(desc);
            // endStructure has already run, so a missing uuid or emailAddress surfaces from the
            // constructor only after the whole object is read.
            return new GlanceMailState(seenMask, uuid, emailAddress, folderId, folderName, unreadCount, headerInfoContentDescription, list, errorMessage, timestamp, null);
        }

        @Override // kotlinx.serialization.SerializationStrategy
        public void serialize(Encoder encoder, GlanceMailState value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder composite = encoder.beginStructure(desc);
            GlanceMailState.write(value, composite, desc);
            composite.endStructure(desc);
        }
    }

    public static final class GlanceMailStateCompanion {
        private GlanceMailStateCompanion() {
        }

        public final KSerializer<GlanceMailState> serializer() {
            return GlanceMailStateSerializer.INSTANCE;
        }

        public GlanceMailStateCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    // Bits of defaultMask select the default for each optional argument from folderId onwards
    public GlanceMailState(String uuid, String emailAddress, long folderId, String folderName, String unreadCount, String headerInfoContentDescription, List list, String errorMessage, long timestamp, int defaultMask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 1 and 2 have no effect here because uuid and emailAddress never take a default. For
        // example, defaultMask 4 | 256 = 260 gives folderId -1 and the current time as timestamp,
        // with every other argument used as passed.
        this(uuid, emailAddress, (defaultMask & 4) != 0 ? -1L : folderId, (defaultMask & 8) != 0 ? "" : folderName, (defaultMask & 16) != 0 ? "0" : unreadCount, (defaultMask & 32) != 0 ? "" : headerInfoContentDescription, (defaultMask & 64) != 0 ? CollectionsKt.emptyList() : list, (defaultMask & 128) != 0 ? "" : errorMessage, (defaultMask & 256) != 0 ? System.currentTimeMillis() : timestamp);
    }

    /**
     * Gives outside callers the same child serializer array that this class uses internally.
     */
    public static final KSerializer[] getChildSerializers() {
        return $childSerializers;
    }

    /**
     * uuid and emailAddress are always written. Each later element is written only when it differs
     * from its default or the format asks for defaults, so a mostly default state encodes to a
     * short object.
     */
    public static final void write(GlanceMailState glanceMailState, CompositeEncoder compositeEncoder, SerialDescriptor serialDescriptor) {
        KSerializer[] kSerializerArr = $childSerializers;
        compositeEncoder.encodeStringElement(serialDescriptor, 0, glanceMailState.uuid);
        compositeEncoder.encodeStringElement(serialDescriptor, 1, glanceMailState.emailAddress);
        // A folderId of -1 is omitted; a reader that finds no folderId rebuilds -1 from the mask.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 2) || glanceMailState.folderId != -1) {
            compositeEncoder.encodeLongElement(serialDescriptor, 2, glanceMailState.folderId);
        }
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 3) || !Intrinsics.areEqual(glanceMailState.folderName, "")) {
            compositeEncoder.encodeStringElement(serialDescriptor, 3, glanceMailState.folderName);
        }
        // unreadCount is compared with the text "0", not a number, so a value such as "00" is
        // still written.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 4) || !Intrinsics.areEqual(glanceMailState.unreadCount, "0")) {
            compositeEncoder.encodeStringElement(serialDescriptor, 4, glanceMailState.unreadCount);
        }
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 5) || !Intrinsics.areEqual(glanceMailState.headerInfoContentDescription, "")) {
            compositeEncoder.encodeStringElement(serialDescriptor, 5, glanceMailState.headerInfoContentDescription);
        }
        // Compared with the same CollectionsKt.emptyList() value that the constructors fall back to when mails is
        // absent.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 6) || !Intrinsics.areEqual(glanceMailState.mails, CollectionsKt.emptyList())) {
            compositeEncoder.encodeSerializableElement(serialDescriptor, 6, kSerializerArr[6], glanceMailState.mails);
        }
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 7) || !Intrinsics.areEqual(glanceMailState.errorMessage, "")) {
            compositeEncoder.encodeStringElement(serialDescriptor, 7, glanceMailState.errorMessage);
        }
        // Here the default is the clock at write time, so the timestamp is skipped only when it
        // equals the current millisecond. A skipped timestamp comes back as the reader's own
        // current time, not the stored one.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 8) || glanceMailState.timestamp != System.currentTimeMillis()) {
            compositeEncoder.encodeLongElement(serialDescriptor, 8, glanceMailState.timestamp);
        }
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final String getEmailAddress() {
        return this.emailAddress;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final long getFolderId() {
        return this.folderId;
    }

    public final String getFolderName() {
        return this.folderName;
    }

    public final String getHeaderInfoContentDescription() {
        return this.headerInfoContentDescription;
    }

    public final List<GlanceMailItem> getMails() {
        return this.mails;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getUnreadCount() {
        return this.unreadCount;
    }

    /**
     * Main constructor: every reference argument must be non-null; the two longs are stored
     * without range checks.
     */
    public GlanceMailState(String uuid, String emailAddress, long folderId, String folderName, String unreadCount, String headerInfoContentDescription, List<GlanceMailItem> mails, String errorMessage, long timestamp) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(emailAddress, "emailAddress");
        Intrinsics.checkNotNullParameter(folderName, "folderName");
        Intrinsics.checkNotNullParameter(unreadCount, "unreadCount");
        Intrinsics.checkNotNullParameter(headerInfoContentDescription, "headerInfoContentDescription");
        Intrinsics.checkNotNullParameter(mails, "mails");
        Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        this.uuid = uuid;
        this.emailAddress = emailAddress;
        this.folderId = folderId;
        this.folderName = folderName;
        this.unreadCount = unreadCount;
        this.headerInfoContentDescription = headerInfoContentDescription;
        this.mails = mails;
        this.errorMessage = errorMessage;
        this.timestamp = timestamp;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GlanceMailState)) {
            return false;
        }
        GlanceMailState glanceMailState = (GlanceMailState) obj;
        // Includes timestamp, so two states with the same content but built at different times are
        // unequal.
        if (!Intrinsics.areEqual(this.uuid, glanceMailState.uuid) || !Intrinsics.areEqual(this.emailAddress, glanceMailState.emailAddress) || this.folderId != glanceMailState.folderId || !Intrinsics.areEqual(this.folderName, glanceMailState.folderName) || !Intrinsics.areEqual(this.unreadCount, glanceMailState.unreadCount) || !Intrinsics.areEqual(this.headerInfoContentDescription, glanceMailState.headerInfoContentDescription) || !Intrinsics.areEqual(this.mails, glanceMailState.mails) || !Intrinsics.areEqual(this.errorMessage, glanceMailState.errorMessage) || this.timestamp != glanceMailState.timestamp) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the same nine fields as equals with multiplier 31, keeping hashCode consistent
        // with equals.
        return (((((((((((((((this.uuid.hashCode() * 31) + this.emailAddress.hashCode()) * 31) + Long.hashCode(this.folderId)) * 31) + this.folderName.hashCode()) * 31) + this.unreadCount.hashCode()) * 31) + this.headerInfoContentDescription.hashCode()) * 31) + this.mails.hashCode()) * 31) + this.errorMessage.hashCode()) * 31) + Long.hashCode(this.timestamp);
    }

    public String toString() {
        return "GlanceMailState(uuid=" + this.uuid + ", emailAddress=" + this.emailAddress + ", folderId=" + this.folderId + ", folderName=" + this.folderName + ", unreadCount=" + this.unreadCount + ", headerInfoContentDescription=" + this.headerInfoContentDescription + ", mails=" + this.mails + ", errorMessage=" + this.errorMessage + ", timestamp=" + this.timestamp + ")";
    }

    /**
     * Used by deserialize. With mask 3 the result has folderId -1, folderName "", unreadCount "0",
     * header description "", an empty mails list, errorMessage "" and the construction time as
     * timestamp. A mask of 1 throws a missing-field exception carrying the required mask 3.
     */
    public GlanceMailState(int seenMask, String uuid, String emailAddress, long folderId, String folderName, String unreadCount, String headerInfoContentDescription, List list, String errorMessage, long timestamp, SerializationConstructorMarker serializationConstructorMarker) {
        // Only uuid and emailAddress are required; the rest fall back to their defaults
        if (3 != (seenMask & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 3, GlanceMailStateSerializer.INSTANCE.getDescriptor());
        }
        this.uuid = uuid;
        this.emailAddress = emailAddress;
        if ((seenMask & 4) == 0) {
            this.folderId = -1L;
        } else {
            this.folderId = folderId;
        }
        if ((seenMask & 8) == 0) {
            this.folderName = "";
        } else {
            this.folderName = folderName;
        }
        if ((seenMask & 16) == 0) {
            this.unreadCount = "0";
        } else {
            this.unreadCount = unreadCount;
        }
        if ((seenMask & 32) == 0) {
            this.headerInfoContentDescription = "";
        } else {
            this.headerInfoContentDescription = headerInfoContentDescription;
        }
        if ((seenMask & 64) == 0) {
            this.mails = CollectionsKt.emptyList();
        } else {
            this.mails = list;
        }
        if ((seenMask & 128) == 0) {
            this.errorMessage = "";
        } else {
            this.errorMessage = errorMessage;
        }
        // An absent timestamp takes the time of decoding, so each read of the same input can yield
        // a different value.
        if ((seenMask & 256) == 0) {
            this.timestamp = System.currentTimeMillis();
        } else {
            this.timestamp = timestamp;
        }
    }
}
