/*
 * Holds a state record of two required strings, two header texts, a list of GlanceCalendarItem
 * values, an error text and a millisecond timestamp, and serializes it with kotlinx.serialization.
 * Encoding runs through encodeState into writeSelf, which skips optional elements equal to their
 * defaults unless the format asks for defaults. Decoding runs through deserialize, which builds a
 * presence bitmask and passes it to the marker constructor; that constructor requires uuid and
 * emailAddress and fills every other absent element with its default. The events element is
 * handled by one list serializer over the item serializer, kept in a static array that writeSelf,
 * deserialize and childSerializers share.
 */
package app.glance;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

import kotlin.collections.CollectionsKt;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;

@Serializable
public final class GlanceCalendarState {
    /**
     * Lets callers obtain the serializer through GlanceCalendarState.Companion without naming the
     * nested class.
     */
    public static final GlanceCalendarStateCompanion Companion = new GlanceCalendarStateCompanion(null);
    public static final int bitCount;
    /**
     * Indexed by element; only slot 4, events, holds a serializer, and the code reads only that
     * slot, so the null slots are never used.
     */
    private static final KSerializer[] childSerializers;
    private final String uuid;
    private final String emailAddress;
    private final String currentDateText;
    private final String headerInfoContentDescription;
    private final List events;
    private final String errorMessage;
    private final long timestamp;

    static {
        bitCount = 8;
        // Wraps GlanceCalendarItem's serializer so each list entry is encoded and decoded by that
        // item serializer.
        KSerializer collectionSerializer = new ArrayListSerializer(GlanceCalendarItem.GlanceCalendarItemSerializer.INSTANCE);
        childSerializers = new KSerializer[]{null, null, null, null, collectionSerializer, null, null};
    }

    // Bit n of seen is set when element n was present in the decoded input; absent optional elements take their defaults.
    public GlanceCalendarState(int seen, String uuid, String emailAddress, String currentDateText, String headerInfoContentDescription, List events, String errorMessage, long timestamp, SerializationConstructorMarker marker) {
        // Mask 3 covers bits 0 and 1, uuid and emailAddress. Example: input with only uuid gives
        // seen 1, and 1 & 3 is 1, not 3, so throwMissingFieldException is raised against the
        // descriptor.
        if (3 != (seen & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, GlanceCalendarStateSerializer.INSTANCE.getDescriptor());
        }
        this.uuid = uuid;
        this.emailAddress = emailAddress;
        // From here on each clear bit, 4 through 64, means that optional element was absent, and
        // the field takes the same default the defaults constructor uses.
        if ((seen & 4) == 0) {
            this.currentDateText = "";
        } else {
            this.currentDateText = currentDateText;
        }
        if ((seen & 8) == 0) {
            this.headerInfoContentDescription = "";
        } else {
            this.headerInfoContentDescription = headerInfoContentDescription;
        }
        if ((seen & 16) == 0) {
            this.events = CollectionsKt.emptyList();
        } else {
            this.events = events;
        }
        if ((seen & 32) == 0) {
            this.errorMessage = "";
        } else {
            this.errorMessage = errorMessage;
        }
        if ((seen & 64) == 0) {
            // An absent timestamp takes the clock reading at decode time, so decoding the same
            // input twice can produce two states that are not equal.
            this.timestamp = System.currentTimeMillis();
        } else {
            this.timestamp = timestamp;
        }
    }

    // Each set bit of defaults replaces the matching argument with its default value.
    public GlanceCalendarState(String uuid, String emailAddress, String currentDateText, String headerInfoContentDescription, List events, String errorMessage, long timestamp, int defaults, DefaultConstructorMarker marker) {
        // Example: defaults 124 is 4+8+16+32+64, so all five optional arguments are replaced and
        // only uuid and emailAddress are taken as passed; bits 1 and 2 are never tested, so those
        // two always come from the arguments.
        this(uuid, emailAddress, (defaults & 4) != 0 ? "" : currentDateText, (defaults & 8) != 0 ? "" : headerInfoContentDescription, (defaults & 16) != 0 ? CollectionsKt.emptyList() : events, (defaults & 32) != 0 ? "" : errorMessage, (defaults & 64) != 0 ? System.currentTimeMillis() : timestamp);
    }

    /**
     * Every reference argument is null-checked, so a state built here never holds a null field;
     * timestamp is a primitive and needs no check.
     */
    public GlanceCalendarState(String uuid, String emailAddress, String currentDateText, String headerInfoContentDescription, List events, String errorMessage, long timestamp) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(emailAddress, "emailAddress");
        Intrinsics.checkNotNullParameter(currentDateText, "currentDateText");
        Intrinsics.checkNotNullParameter(headerInfoContentDescription, "headerInfoContentDescription");
        Intrinsics.checkNotNullParameter(events, "events");
        Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        this.uuid = uuid;
        this.emailAddress = emailAddress;
        this.currentDateText = currentDateText;
        this.headerInfoContentDescription = headerInfoContentDescription;
        this.events = events;
        this.errorMessage = errorMessage;
        this.timestamp = timestamp;
    }

    /**
     * Returns the shared array itself, so writeSelf, deserialize and the serializer's
     * childSerializers all use one list serializer instance.
     */
    public static final KSerializer[] childSerializers() {
        return childSerializers;
    }

    // Optional elements are written only when they differ from their defaults or the format asks for defaults.
    public static final void writeSelf(GlanceCalendarState self, CompositeEncoder output, SerialDescriptor serialDesc) {
        KSerializer[] serializers = childSerializers;
        output.encodeStringElement(serialDesc, 0, self.uuid);
        output.encodeStringElement(serialDesc, 1, self.emailAddress);
        if (output.shouldEncodeElementDefault(serialDesc, 2) || !Intrinsics.areEqual(self.currentDateText, "")) {
            output.encodeStringElement(serialDesc, 2, self.currentDateText);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 3) || !Intrinsics.areEqual(self.headerInfoContentDescription, "")) {
            output.encodeStringElement(serialDesc, 3, self.headerInfoContentDescription);
        }
        // The list is compared by equality with an empty list, so any empty list counts as the
        // default and is left out.
        if (output.shouldEncodeElementDefault(serialDesc, 4) || !Intrinsics.areEqual(self.events, CollectionsKt.emptyList())) {
            output.encodeSerializableElement(serialDesc, 4, serializers[4], self.events);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 5) || !Intrinsics.areEqual(self.errorMessage, "")) {
            output.encodeStringElement(serialDesc, 5, self.errorMessage);
        }
        // The stored value is compared with the clock read at write time, so the timestamp is
        // written unless it equals the current millisecond at that moment.
        if (output.shouldEncodeElementDefault(serialDesc, 6) || self.timestamp != System.currentTimeMillis()) {
            output.encodeLongElement(serialDesc, 6, self.timestamp);
        }
    }

    public final String getCurrentDateText() {
        return this.currentDateText;
    }

    public final String getEmailAddress() {
        return this.emailAddress;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final List getEvents() {
        return this.events;
    }

    public final String getHeaderInfoContentDescription() {
        return this.headerInfoContentDescription;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getUuid() {
        return this.uuid;
    }

    @Override
    public int hashCode() {
        // Multiply-by-31 fold over all seven fields in the order equals checks them; the events
        // hash depends on each item's hashCode.
        return (((((((((((this.uuid.hashCode() * 31) + this.emailAddress.hashCode()) * 31) + this.currentDateText.hashCode()) * 31) + this.headerInfoContentDescription.hashCode()) * 31) + this.events.hashCode()) * 31) + this.errorMessage.hashCode()) * 31) + Long.hashCode(this.timestamp);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GlanceCalendarState)) {
            return false;
        }
        GlanceCalendarState glanceCalendarState = (GlanceCalendarState) o;
        if (!Intrinsics.areEqual(this.uuid, glanceCalendarState.uuid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.emailAddress, glanceCalendarState.emailAddress)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currentDateText, glanceCalendarState.currentDateText)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.headerInfoContentDescription, glanceCalendarState.headerInfoContentDescription)) {
            return false;
        }
        // List equality compares items pairwise with GlanceCalendarItem.equals, so two states with
        // equal event lists in the same order match.
        if (!Intrinsics.areEqual(this.events, glanceCalendarState.events)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.errorMessage, glanceCalendarState.errorMessage)) {
            return false;
        }
        if (this.timestamp != glanceCalendarState.timestamp) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        String uuid = this.uuid;
        String emailAddress = this.emailAddress;
        String currentDateText = this.currentDateText;
        String headerInfoContentDescription = this.headerInfoContentDescription;
        List events = this.events;
        String errorMessage = this.errorMessage;
        long timestamp = this.timestamp;
        return "GlanceCalendarState(uuid=" + uuid + ", emailAddress=" + emailAddress + ", currentDateText=" + currentDateText + ", headerInfoContentDescription=" + headerInfoContentDescription + ", events=" + events + ", errorMessage=" + errorMessage + ", timestamp=" + timestamp + ")";
    }

    /**
     * The public marker constructor only delegates to the private one and is used to create the
     * static Companion field.
     */
    public static final class GlanceCalendarStateCompanion {
        private GlanceCalendarStateCompanion() {
        }

        public GlanceCalendarStateCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer serializer() {
            return GlanceCalendarState.GlanceCalendarStateSerializer.INSTANCE;
        }
    }

    /**
     * Singleton serializer; the static block builds its seven-element descriptor once, and the
     * companion returns this instance.
     */
    public static final class GlanceCalendarStateSerializer implements GeneratedSerializer {
        public static final GlanceCalendarStateSerializer INSTANCE;
        private static final SerialDescriptor descriptor;
        public static final int bitCount;

        static {
            GlanceCalendarStateSerializer glanceCalendarStateSerializer = new GlanceCalendarStateSerializer();
            INSTANCE = glanceCalendarStateSerializer;
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.pelrara.sync.traveler.newwidgets.GlanceCalendarState", glanceCalendarStateSerializer, 7);
            serialDescriptor.addElement("uuid", false);
            serialDescriptor.addElement("emailAddress", false);
            // true marks elements 2 to 6 optional, matching the bits 4, 8, 16, 32 and 64 that the
            // marker constructor fills with defaults when clear.
            serialDescriptor.addElement("currentDateText", true);
            serialDescriptor.addElement("headerInfoContentDescription", true);
            serialDescriptor.addElement("events", true);
            serialDescriptor.addElement("errorMessage", true);
            serialDescriptor.addElement("timestamp", true);
            descriptor = serialDescriptor;
            bitCount = 8;
        }

        private GlanceCalendarStateSerializer() {
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public final KSerializer[] childSerializers() {
            // Reuses the list serializer from the class's static array instead of building a new
            // one; the remaining slots are string serializers and a long serializer, in element
            // order.
            KSerializer kSerializer = GlanceCalendarState.childSerializers()[4];
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer, kSerializer, stringSerializer, LongSerializer.INSTANCE};
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // Casts the untyped value; an argument of any other type fails here with
            // ClassCastException.
            encodeState(encoder, (GlanceCalendarState) value);
        }

        @Override
        public final GlanceCalendarState deserialize(Decoder decoder) {
            int seen;
            String currentDateText;
            String headerInfoContentDescription;
            String uuid = null;
            String emailAddress;
            List events;
            String errorMessage;
            long timestamp;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            KSerializer[] serializers = GlanceCalendarState.childSerializers();
            // A sequential decoder supplies all seven elements in index order, so seen is set to
            // 127, bits 0 to 6, and no default is applied.
            if (input.decodeSequentially()) {
                uuid = input.decodeStringElement(desc, 0);
                emailAddress = input.decodeStringElement(desc, 1);
                currentDateText = input.decodeStringElement(desc, 2);
                headerInfoContentDescription = input.decodeStringElement(desc, 3);
                // null is passed as the previous value because no list has been read yet on this
                // path.
                events = (List) input.decodeSerializableElement(desc, 4, serializers[4], null);
                errorMessage = input.decodeStringElement(desc, 5);
                timestamp = input.decodeLongElement(desc, 6);
                seen = 127;
            } else {
                // Locals start at null or zero so the constructor receives a value for elements
                // that never arrive; its mask, not these placeholders, decides what the fields
                // get.
                timestamp = 0L;
                boolean reading = true;
                seen = 0;
                events = null;
                emailAddress = null;
                currentDateText = null;
                headerInfoContentDescription = null;
                errorMessage = null;
                while (reading) {
                    int index = input.decodeElementIndex(desc);
                    switch (index) {
                        case CompositeDecoder.DECODE_DONE:
                            reading = false;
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
                            currentDateText = input.decodeStringElement(desc, 2);
                            seen |= 4;
                            break;
                        case 3:
                            headerInfoContentDescription = input.decodeStringElement(desc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            // Passes the list decoded so far as the previous value; on the first
                            // occurrence that is null.
                            events = (List) input.decodeSerializableElement(desc, 4, serializers[4], events);
                            seen |= 16;
                            break;
                        case 5:
                            errorMessage = input.decodeStringElement(desc, 5);
                            seen |= 32;
                            break;
                        case 6:
                            timestamp = input.decodeLongElement(desc, 6);
                            seen |= 64;
                            break;
                        default:
                            // Any index outside 0 to 6 is one this descriptor does not define.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            // Closes the structure before construction; a missing uuid or emailAddress then
            // surfaces from the constructor's mask check.
            input.endStructure(desc);
            return new GlanceCalendarState(seen, uuid, emailAddress, currentDateText, headerInfoContentDescription, events, errorMessage, timestamp, null);
        }

        /**
         * Pairs beginStructure and endStructure around writeSelf so the element writes happen
         * inside an open structure; serialize routes every call here.
         */
        public final void encodeState(Encoder encoder, GlanceCalendarState value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            GlanceCalendarState.writeSelf(value, output, desc);
            output.endStructure(desc);
        }
    }
}
