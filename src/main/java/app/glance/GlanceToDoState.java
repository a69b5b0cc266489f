/*
 * Holds the serializable state of a to-do widget: account uuid and email, list name, incomplete
 * count kept as a string, a list URI path segment, header content description, the item list, an
 * error message and a timestamp. The nested Serializer writes through writeSelf. writeSelf always
 * writes uuid and email, and writes every other property only when it differs from its default or
 * the encoder asks for defaults. Decoding records which elements appeared in a bitmask and passes
 * it to the serialization constructor. That constructor fills in defaults for absent elements and
 * fails when uuid or email is missing, so omitted string and list defaults come back unchanged.
 */
package app.glance;

import kotlin.collections.CollectionsKt;


import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import java.util.List;

import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;

@Serializable
public final class GlanceToDoState {

    public static final Companion Companion = new Companion(null);

    public static final int FIELD_COUNT = 8;
    private final String uuid;
    private final String emailAddress;
    private final String errorMessage;
    private final String headerInfoContentDescription;
    private final String incompleteCount;
    /**
     * Elements are GlanceToDoItem values, read and written with the list serializer at index 6 of
     * childSerializers.
     */
    private final List items;
    /**
     * Epoch milliseconds; when left out, it defaults to System.currentTimeMillis() at construction
     * time.
     */
    private final long timestamp;
    private final String todoListName;
    private final String todoListUriPathSegment;

    /**
     * One slot per serial element, in descriptor order. Only index 6, the items list, needs an
     * explicit serializer. The other slots are null because the strings and the long go through
     * the primitive element calls.
     */
    private static final KSerializer[] childSerializers;

    /**
     * Reads and writes GlanceToDoState through the descriptor built in its static block. Element
     * indexes 0 to 8 are fixed by the order of the addElement calls.
     */
    public static final class Serializer implements GeneratedSerializer {

        public static final Serializer INSTANCE;

        public static final int fieldCount;

        private static final SerialDescriptor descriptor;

        private Serializer() {
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        /**
         * Wraps writeSelf between beginStructure and endStructure on the same descriptor.
         */
        public final void serializeValue(Encoder encoder, GlanceToDoState value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(desc);
            GlanceToDoState.writeSelf(value, output, desc);
            output.endStructure(desc);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serializeValue(encoder, (GlanceToDoState) value);
        }

        /**
         * Serializers by element index, in descriptor order: strings at 0 to 5, the items list at
         * 6, the error string at 7 and the long timestamp at 8.
         */
        @Override
        public final KSerializer[] childSerializers() {
            KSerializer listSerializer = GlanceToDoState.getChildSerializers()[6];
            KSerializer stringSerializer = StringSerializer.INSTANCE;
            return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, listSerializer, stringSerializer, LongSerializer.INSTANCE};
        }

        @Override
        public final GlanceToDoState deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(desc);
            // The array is read once, so index 6 supplies the list serializer to both decoding
            // paths.
            KSerializer[] childSerializers = GlanceToDoState.getChildSerializers();

            int seen;
            String uuid;
            String emailAddress;
            String todoListName;
            String incompleteCount;
            String todoListUriPathSegment;
            String headerInfoContentDescription;
            String errorMessage;
            List items;
            long timestamp;
            // When the format reports sequential decoding, every element is read in index order
            // without index lookups. All nine bits are then counted as seen: 511 is 2^9 - 1.
            if (input.decodeSequentially()) {
                String decodedUuid = input.decodeStringElement(desc, 0);
                String decodedEmailAddress = input.decodeStringElement(desc, 1);
                String decodedTodoListName = input.decodeStringElement(desc, 2);
                String decodedIncompleteCount = input.decodeStringElement(desc, 3);
                String decodedPathSegment = input.decodeStringElement(desc, 4);
                String decodedHeaderDescription = input.decodeStringElement(desc, 5);
                // The list is decoded with no previous value, since this path reads each element
                // exactly once.
                List decodedItems = (List) input.decodeSerializableElement(desc, 6, childSerializers[6], null);
                uuid = decodedUuid;
                errorMessage = input.decodeStringElement(desc, 7);
                timestamp = input.decodeLongElement(desc, 8);
                todoListUriPathSegment = decodedPathSegment;
                headerInfoContentDescription = decodedHeaderDescription;
                items = decodedItems;
                incompleteCount = decodedIncompleteCount;
                emailAddress = decodedEmailAddress;
                seen = 511;
                todoListName = decodedTodoListName;
            } else {
                boolean shouldContinue = true;
                seen = 0;
                uuid = null;
                emailAddress = null;
                todoListName = null;
                incompleteCount = null;
                todoListUriPathSegment = null;
                headerInfoContentDescription = null;
                errorMessage = null;
                items = null;
                timestamp = 0;
                // Elements may come in any order or be left out. Each one read sets its bit in
                // seen so the constructor can tell present from absent.
                while (shouldContinue) {
                    int index = input.decodeElementIndex(desc);
                    switch (index) {
                        // DECODE_DONE means the structure has no more elements.
                        case CompositeDecoder.DECODE_DONE:
                            shouldContinue = false;
                            break;
                        case 0:
                            uuid = input.decodeStringElement(desc, 0);
                            seen |= 1;
                            break;
                        case 1:
                            emailAddress = input.decodeStringElement(desc, 1);
                            seen |= 2;
                            break;
                        case 2:
                            todoListName = input.decodeStringElement(desc, 2);
                            seen |= 4;
                            break;
                        case 3:
                            incompleteCount = input.decodeStringElement(desc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            todoListUriPathSegment = input.decodeStringElement(desc, 4);
                            seen |= 16;
                            break;
                        case 5:
                            headerInfoContentDescription = input.decodeStringElement(desc, 5);
                            seen |= 32;
                            break;
                        case 6:
                            // The list decoded so far is passed as the old value, in case the
                            // element appears more than once.
                            items = (List) input.decodeSerializableElement(desc, 6, childSerializers[6], items);
                            seen |= 64;
                            break;
                        case 7:
                            errorMessage = input.decodeStringElement(desc, 7);
                            seen |= 128;
                            break;
                        case 8:
                            timestamp = input.decodeLongElement(desc, 8);
                            seen |= 256;
                            break;
                        default:
                            // Any index outside 0 to 8 raises an error rather than being skipped.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            input.endStructure(desc);
            // The trailing null fills the SerializationConstructorMarker slot, which selects the
            // constructor that reads the seen bits.
            return new GlanceToDoState(seen, uuid, emailAddress, todoListName, incompleteCount, todoListUriPathSegment, headerInfoContentDescription, items, errorMessage, timestamp, null);
        }

        static {
            Serializer serializer = new Serializer();
            INSTANCE = serializer;
            // The order of these calls fixes the indexes used by writeSelf and deserialize. The
            // second argument marks an element optional, so only uuid and email are required.
            PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor("com.pelrara.sync.traveler.newwidgets.GlanceToDoState", serializer, 9);
            desc.addElement("uuid", false);
            desc.addElement("emailAddress", false);
            desc.addElement("todoListName", true);
            desc.addElement("incompleteCount", true);
            desc.addElement("todoListUriPathSegment", true);
            desc.addElement("headerInfoContentDescription", true);
            desc.addElement("items", true);
            desc.addElement("errorMessage", true);
            desc.addElement("timestamp", true);
            descriptor = desc;
            fieldCount = 8;
        }
    }

    static {
        // Index 6 holds the serializer for a list of GlanceToDoItem values. The null slots match
        // the properties handled with primitive element calls.
        childSerializers = new KSerializer[]{null, null, null, null, null, null, new ArrayListSerializer(GlanceToDoItem.GlanceToDoItemSerializer.INSTANCE), null, null};
    }

    // Bits in seen mark which properties were present in the decoded input; absent ones take their defaults.
    public GlanceToDoState(int seen, String uuid, String emailAddress, String todoListName, String incompleteCount, String todoListUriPathSegment, String headerInfoContentDescription, List items, String errorMessage, long timestamp, SerializationConstructorMarker marker) {
        // Bits 1 and 2 stand for uuid and email. Example: input holding both gives seen & 3 == 3
        // and passes. Input without email gives seen & 3 == 1, so the missing-field exception is
        // thrown against the required mask 3.
        if (3 != (seen & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, Serializer.INSTANCE.getDescriptor());
        }
        this.uuid = uuid;
        this.emailAddress = emailAddress;
        // Each absent optional element takes its default: an empty string, "0" for the count, or
        // an empty list for items.
        if ((seen & 4) == 0) {
            this.todoListName = "";
        } else {
            this.todoListName = todoListName;
        }
        if ((seen & 8) == 0) {
            this.incompleteCount = "0";
        } else {
            this.incompleteCount = incompleteCount;
        }
        if ((seen & 16) == 0) {
            this.todoListUriPathSegment = "";
        } else {
            this.todoListUriPathSegment = todoListUriPathSegment;
        }
        if ((seen & 32) == 0) {
            this.headerInfoContentDescription = "";
        } else {
            this.headerInfoContentDescription = headerInfoContentDescription;
        }
        if ((seen & 64) == 0) {
            this.items = CollectionsKt.emptyList();
        } else {
            this.items = items;
        }
        if ((seen & 128) == 0) {
            this.errorMessage = "";
        } else {
            this.errorMessage = errorMessage;
        }
        if ((seen & 256) == 0) {
            // An absent timestamp becomes the time of decoding, not a value that was stored.
            this.timestamp = System.currentTimeMillis();
        } else {
            this.timestamp = timestamp;
        }
    }

    /**
     * Rejects null for every reference argument; timestamp is a primitive and needs no check.
     */
    public GlanceToDoState(String uuid, String emailAddress, String todoListName, String incompleteCount, String todoListUriPathSegment, String headerInfoContentDescription, List items, String errorMessage, long timestamp) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(emailAddress, "emailAddress");
        Intrinsics.checkNotNullParameter(todoListName, "todoListName");
        Intrinsics.checkNotNullParameter(incompleteCount, "incompleteCount");
        Intrinsics.checkNotNullParameter(todoListUriPathSegment, "todoListUriPathSegment");
        Intrinsics.checkNotNullParameter(headerInfoContentDescription, "headerInfoContentDescription");
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        this.uuid = uuid;
        this.emailAddress = emailAddress;
        this.todoListName = todoListName;
        this.incompleteCount = incompleteCount;
        this.todoListUriPathSegment = todoListUriPathSegment;
        this.headerInfoContentDescription = headerInfoContentDescription;
        this.items = items;
        this.errorMessage = errorMessage;
        this.timestamp = timestamp;
    }

    public static final KSerializer[] getChildSerializers() {
        return childSerializers;
    }

    public static final void writeSelf(GlanceToDoState self, CompositeEncoder output, SerialDescriptor serialDesc) {
        KSerializer[] serializers = childSerializers;
        // uuid and email are required in the descriptor, so they are always written.
        output.encodeStringElement(serialDesc, 0, self.uuid);
        output.encodeStringElement(serialDesc, 1, self.emailAddress);
        if (output.shouldEncodeElementDefault(serialDesc, 2) || !Intrinsics.areEqual(self.todoListName, "")) {
            output.encodeStringElement(serialDesc, 2, self.todoListName);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 3) || !Intrinsics.areEqual(self.incompleteCount, "0")) {
            output.encodeStringElement(serialDesc, 3, self.incompleteCount);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 4) || !Intrinsics.areEqual(self.todoListUriPathSegment, "")) {
            output.encodeStringElement(serialDesc, 4, self.todoListUriPathSegment);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 5) || !Intrinsics.areEqual(self.headerInfoContentDescription, "")) {
            output.encodeStringElement(serialDesc, 5, self.headerInfoContentDescription);
        }
        // Items are compared with an empty list by equality, so any empty list counts as the
        // default and is left out.
        if (output.shouldEncodeElementDefault(serialDesc, 6) || !Intrinsics.areEqual(self.items, CollectionsKt.emptyList())) {
            output.encodeSerializableElement(serialDesc, 6, serializers[6], self.items);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 7) || !Intrinsics.areEqual(self.errorMessage, "")) {
            output.encodeStringElement(serialDesc, 7, self.errorMessage);
        }
        // The timestamp's default is the current time. It is left out only when the stored value
        // equals System.currentTimeMillis() at the moment of writing.
        if (output.shouldEncodeElementDefault(serialDesc, 8) || self.timestamp != System.currentTimeMillis()) {
            output.encodeLongElement(serialDesc, 8, self.timestamp);
        }
    }

    public final String getEmailAddress() {
        return this.emailAddress;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final String getHeaderInfoContentDescription() {
        return this.headerInfoContentDescription;
    }

    public final String getIncompleteCount() {
        return this.incompleteCount;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GlanceToDoState)) {
            return false;
        }
        GlanceToDoState that = (GlanceToDoState) other;
        // Every property takes part, timestamp included, so two states that differ only in
        // timestamp are unequal.
        return Intrinsics.areEqual(this.uuid, that.uuid) && Intrinsics.areEqual(this.emailAddress, that.emailAddress) && Intrinsics.areEqual(this.todoListName, that.todoListName) && Intrinsics.areEqual(this.incompleteCount, that.incompleteCount) && Intrinsics.areEqual(this.todoListUriPathSegment, that.todoListUriPathSegment) && Intrinsics.areEqual(this.headerInfoContentDescription, that.headerInfoContentDescription) && Intrinsics.areEqual(this.items, that.items) && Intrinsics.areEqual(this.errorMessage, that.errorMessage) && this.timestamp == that.timestamp;
    }

    public final List getItems() {
        return this.items;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getTodoListName() {
        return this.todoListName;
    }

    @Override
    public int hashCode() {
        // Combines the same nine properties as equals with the usual multiplier of 31, so equal
        // states produce equal hashes.
        return (((((((((((((((this.uuid.hashCode() * 31) + this.emailAddress.hashCode()) * 31) + this.todoListName.hashCode()) * 31) + this.incompleteCount.hashCode()) * 31) + this.todoListUriPathSegment.hashCode()) * 31) + this.headerInfoContentDescription.hashCode()) * 31) + this.items.hashCode()) * 31) + this.errorMessage.hashCode()) * 31) + Long.hashCode(this.timestamp);
    }

    public final String getTodoListUriPathSegment() {
        return this.todoListUriPathSegment;
    }

    public final String getUuid() {
        return this.uuid;
    }

    @Override
    public String toString() {
        String uuidValue = this.uuid;
        String emailValue = this.emailAddress;
        String listName = this.todoListName;
        String incomplete = this.incompleteCount;
        String pathSegment = this.todoListUriPathSegment;
        String headerDescription = this.headerInfoContentDescription;
        List itemList = this.items;
        String error = this.errorMessage;
        long time = this.timestamp;
        // Prints every property; items appears through the list's own toString.
        return "GlanceToDoState(uuid=" + uuidValue + ", emailAddress=" + emailValue + ", todoListName=" + listName + ", incompleteCount=" + incomplete + ", todoListUriPathSegment=" + pathSegment + ", headerInfoContentDescription=" + headerDescription + ", items=" + itemList + ", errorMessage=" + error + ", timestamp=" + time + ")";
    }

    // Bits in mask select default values for arguments that were left out.
    public GlanceToDoState(String uuid, String emailAddress, String todoListName, String incompleteCount, String todoListUriPathSegment, String headerInfoContentDescription, List items, String errorMessage, long timestamp, int mask, DefaultConstructorMarker marker) {
        // Mask bit n stands for parameter n, with uuid as bit 0. Example: mask 508 =
        // 4+8+16+32+64+128+256 defaults every parameter except uuid and email, so the timestamp
        // passed in is replaced by the current time.
        this(uuid, emailAddress, (mask & 4) != 0 ? "" : todoListName, (mask & 8) != 0 ? "0" : incompleteCount, (mask & 16) != 0 ? "" : todoListUriPathSegment, (mask & 32) != 0 ? "" : headerInfoContentDescription, (mask & 64) != 0 ? CollectionsKt.emptyList() : items, (mask & 128) != 0 ? "" : errorMessage, (mask & 256) != 0 ? System.currentTimeMillis() : timestamp);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the single Serializer instance, which GlanceToDoStateHolder passes to its base
         * class.
         */
        public final KSerializer serializer() {
            return Serializer.INSTANCE;
        }
    }
}
