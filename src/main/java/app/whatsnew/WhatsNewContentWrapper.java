/*
 * Holds a name and a long timestamp as a value type with equality, hashing and a text form, plus a
 * kotlinx.serialization serializer for it. The nested serializer's descriptor lists two required
 * elements, name at index 0 and timestamp at index 1. writeValue opens a structure and delegates
 * to writeSelf. deserialize reads the elements either in order or by reported index, then passes a
 * bitmask of the elements it saw to a constructor that rejects any missing one.
 * Companion.serializer returns the single serializer instance.
 */
package app.whatsnew;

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
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

@Serializable
public final class WhatsNewContentWrapper {
    public static final Companion Companion = new Companion(null);
    private final String name;
    private final long timestamp;

    /**
     * Called by deserialize: bit 0 of seen records name and bit 1 timestamp, and unless both are
     * set the missing-field exception is thrown. For example, seen = 1 means timestamp was absent.
     */
    public WhatsNewContentWrapper(
            int seen,
            String name,
            long timestamp,
            SerializationConstructorMarker serializationConstructorMarker
    ) {
        if (3 != (seen & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, WhatsNewContentWrapperSerializer.INSTANCE.getDescriptor());
        }
        this.name = name;
        this.timestamp = timestamp;
    }

    /**
     * Rejects a null name; any long is accepted as timestamp, including 0.
     */
    public WhatsNewContentWrapper(String name, long timestamp) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.timestamp = timestamp;
    }

    /**
     * Writes name and then timestamp at the element indices the descriptor declares; deserialize
     * reads from the same indices.
     */
    public static final void writeSelf(
            WhatsNewContentWrapper self,
            CompositeEncoder output,
            SerialDescriptor serialDesc
    ) {
        output.encodeStringElement(serialDesc, 0, self.name);
        output.encodeLongElement(serialDesc, 1, self.timestamp);
    }

    public final String getName() {
        return name;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WhatsNewContentWrapper)) {
            return false;
        }
        WhatsNewContentWrapper wrapper = (WhatsNewContentWrapper) other;
        if (!Intrinsics.areEqual(name, wrapper.name)) {
            return false;
        }
        return timestamp == wrapper.timestamp;
    }

    @Override
    public int hashCode() {
        // Combines both fields with multiplier 31, which keeps it consistent with equals comparing
        // both fields.
        return name.hashCode() * 31 + Long.hashCode(timestamp);
    }

    @Override
    public String toString() {
        return "WhatsNewContentWrapper(name=" + name + ", timestamp=" + timestamp + ")";
    }

    /**
     * Stateless singleton; INSTANCE and the descriptor are set up in the static block below.
     */
    public static final class WhatsNewContentWrapperSerializer implements GeneratedSerializer {
        public static final int $stable = 8;
        public static final WhatsNewContentWrapper.WhatsNewContentWrapperSerializer INSTANCE;
        private static final SerialDescriptor descriptor;

        private WhatsNewContentWrapperSerializer() {
        }

        @Override
        public final WhatsNewContentWrapper deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            String name;
            long timestamp;
            int seen;
            SerialDescriptor desc = WhatsNewContentWrapper.WhatsNewContentWrapperSerializer.descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            // In sequential mode the format supplies the elements in declaration order, so both
            // are read directly and marked seen as 3, meaning both bits are set.
            if (input.decodeSequentially()) {
                name = input.decodeStringElement(desc, 0);
                timestamp = input.decodeLongElement(desc, 1);
                seen = 3;
            } else {
                name = null;
                timestamp = 0L;
                int flags = 0;
                boolean reading = true;
                // Otherwise the format reports one element index at a time until DECODE_DONE. Each
                // hit sets its bit, a repeated element overwrites the earlier value, and an
                // unknown index throws.
                loop:
                while (reading) {
                    int index = input.decodeElementIndex(desc);
                    switch (index) {
                        case CompositeDecoder.DECODE_DONE:
                            reading = false;
                            break loop;
                        case 0:
                            name = input.decodeStringElement(desc, 0);
                            flags |= 1;
                            break;
                        case 1:
                            timestamp = input.decodeLongElement(desc, 1);
                            flags |= 2;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }

                // An absent element leaves its bit clear; for example, seeing only name gives 1,
                // which the constructor rejects.
                seen = flags;
            }

            // The structure is closed before the wrapper is built, matching the beginStructure
            // call above.
            input.endStructure(desc);
            return new WhatsNewContentWrapper(seen, name, timestamp, null);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public final KSerializer[] childSerializers() {
            // Element serializers in descriptor order: String for name, Long for timestamp.
            return new KSerializer[]{StringSerializer.INSTANCE, LongSerializer.INSTANCE};
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            this.writeValue(encoder, (WhatsNewContentWrapper) value);
        }

        public final void writeValue(Encoder encoder, WhatsNewContentWrapper value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = WhatsNewContentWrapper.WhatsNewContentWrapperSerializer.descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            WhatsNewContentWrapper.writeSelf(value, output, desc);
            output.endStructure(desc);
        }

        static {
            // The descriptor is built around this instance and declares two elements.
            WhatsNewContentWrapper.WhatsNewContentWrapperSerializer instance = new WhatsNewContentWrapper.WhatsNewContentWrapperSerializer();
            INSTANCE = instance;
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor(
                    "com.hcl.mobile.common.whatsnew.WhatsNewContentWrapper",
                    instance,
                    2
            );
            // false marks each element as not optional, which matches the constructor's
            // requirement that both bits be set.
            generatedDescriptor.addElement("name", false);
            generatedDescriptor.addElement("timestamp", false);
            descriptor = generatedDescriptor;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each call returns the same serializer instance, so callers need not refer to the nested
         * class.
         */
        public final KSerializer serializer() {
            return WhatsNewContentWrapper.WhatsNewContentWrapperSerializer.INSTANCE;
        }
    }
}
