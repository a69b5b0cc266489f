/*
 * Holds two string sets, engaged features and viewed coach marks, and converts them to and from
 * kotlinx.serialization formats. Serializer describes a structure of two optional elements, writes
 * them through write$Self and reads them into the mask-taking constructor, where each unset bit
 * leaves that set empty. The fields are final, so copy and copy$default return new instances
 * instead of changing one. Equality and hashing compare both sets by content.
 */
package app.coachmark;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.LinkedHashSetSerializer;

import kotlin.collections.SetsKt;

import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.descriptors.SerialDescriptor;

@Serializable
public final class CoachMarkData {

    public static final Companion Companion = new Companion(null);
    public static final int $stable = 8;
    /**
     * Both elements use a LinkedHashSetSerializer of strings, so decoded sets keep input order and
     * drop repeated entries; index 0 is engagedFeatures and index 1 is coachmarksViewed, matching
     * the descriptor order.
     */
    private static final KSerializer[] $childSerializers = {new LinkedHashSetSerializer(StringSerializer.INSTANCE), new LinkedHashSetSerializer(StringSerializer.INSTANCE)};

    private final Set engagedFeatures;
    private final Set coachmarksViewed;

    /**
     * Bit 1 of seenMask means engagedFeatures was present and bit 2 means coachmarksViewed was; a
     * clear bit replaces the passed value with an empty set. For input holding only
     * coachmarksViewed, seenMask is 2, so engagedFeatures becomes empty and the null passed for it
     * is ignored.
     */
    public CoachMarkData(int seenMask, Set engagedFeatures, Set coachmarksViewed, SerializationConstructorMarker serializationConstructorMarker) {
        if ((seenMask & 1) == 0) {
            this.engagedFeatures = SetsKt.emptySet();
        } else {
            this.engagedFeatures = engagedFeatures;
        }
        if ((seenMask & 2) == 0) {
            this.coachmarksViewed = SetsKt.emptySet();
        } else {
            this.coachmarksViewed = coachmarksViewed;
        }
    }

    public CoachMarkData(Set engagedFeatures, Set coachmarksViewed) {
        this.engagedFeatures = engagedFeatures;
        this.coachmarksViewed = coachmarksViewed;
    }

    /**
     * Bit 1 of defaultsMask substitutes an empty set for engagedFeatures and bit 2 does so for
     * coachmarksViewed, so a mask of 3 with two nulls gives both sets empty, as CoachMarkStore
     * uses for a fresh state.
     */
    public CoachMarkData(Set engagedFeatures, Set coachmarksViewed, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        this((defaultsMask & 1) != 0 ? SetsKt.emptySet() : engagedFeatures, (defaultsMask & 2) != 0 ? SetsKt.emptySet() : coachmarksViewed);
    }

    public final CoachMarkData copy(Set engagedFeatures, Set coachmarksViewed) {
        return new CoachMarkData(engagedFeatures, coachmarksViewed);
    }

    /**
     * Set bits keep the receiver's current value instead of the argument: mask 1 keeps
     * engagedFeatures and replaces coachmarksViewed, mask 2 does the reverse, so null can be
     * passed for the kept field. The marker argument is not read.
     */
    public static CoachMarkData copy$default(CoachMarkData coachMarkData, Set engagedFeatures, Set coachmarksViewed, int defaultsMask, Object marker) {
        if ((defaultsMask & 1) != 0) {
            engagedFeatures = coachMarkData.engagedFeatures;
        }
        if ((defaultsMask & 2) != 0) {
            coachmarksViewed = coachMarkData.coachmarksViewed;
        }
        return coachMarkData.copy(engagedFeatures, coachmarksViewed);
    }

    public final Set getCoachmarksViewed() {
        return this.coachmarksViewed;
    }

    public final Set getEngagedFeatures() {
        return this.engagedFeatures;
    }

    @Override
    public String toString() {
        return "CoachMarkData(engagedFeatures=" + this.engagedFeatures + ", coachmarksViewed=" + this.coachmarksViewed + ")";
    }

    @Override
    public int hashCode() {
        // Combines the two set hashes with multiplier 31, taking the same two sets in the same
        // order that equals compares.
        return (this.engagedFeatures.hashCode() * 31) + this.coachmarksViewed.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CoachMarkData)) {
            return false;
        }
        CoachMarkData coachMarkData = (CoachMarkData) obj;
        if (!Intrinsics.areEqual(this.engagedFeatures, coachMarkData.engagedFeatures)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.coachmarksViewed, coachMarkData.coachmarksViewed)) {
            return false;
        }
        return true;
    }

    /**
     * Writes each set only when the encoder asks for defaults at that index or the set differs
     * from the empty default. With an encoder that skips defaults, an instance with an empty
     * viewed set is written without that element, and reading it back restores an empty set
     * through the mask.
     */
    public static final void write$Self(CoachMarkData coachMarkData, CompositeEncoder compositeEncoder, SerialDescriptor serialDescriptor) {
        KSerializer[] kSerializerArr = $childSerializers;
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 0) || !Intrinsics.areEqual(coachMarkData.engagedFeatures, SetsKt.emptySet())) {
            compositeEncoder.encodeSerializableElement(serialDescriptor, 0, kSerializerArr[0], coachMarkData.engagedFeatures);
        }
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 1) || !Intrinsics.areEqual(coachMarkData.coachmarksViewed, SetsKt.emptySet())) {
            compositeEncoder.encodeSerializableElement(serialDescriptor, 1, kSerializerArr[1], coachMarkData.coachmarksViewed);
        }
    }

    /**
     * Reads and writes CoachMarkData as a two-element structure; INSTANCE is the object returned
     * by Companion.serializer().
     */
    public static final class Serializer implements GeneratedSerializer {

        private static final SerialDescriptor descriptor;
        public static final int $stable;

        public static final Serializer INSTANCE;

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        private Serializer() {
        }

        static {
            Serializer serializer = new Serializer();
            INSTANCE = serializer;
            // The true flags mark both elements optional, so input lacking one still decodes and
            // the mask constructor fills in the empty default.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.pelrara.sync.traveler.coachmark.CoachMarkData", serializer, 2);
            pluginGeneratedSerialDescriptor.addElement("engagedFeatures", true);
            pluginGeneratedSerialDescriptor.addElement("coachmarksViewed", true);
            descriptor = pluginGeneratedSerialDescriptor;
            $stable = 8;
        }

        @Override
        public KSerializer[] childSerializers() {
            KSerializer[] kSerializerArrGetChildSerializers = CoachMarkData.getChildSerializers();
            return new KSerializer[]{kSerializerArrGetChildSerializers[0], kSerializerArrGetChildSerializers[1]};
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (CoachMarkData) value);
        }

        public final void serialize(Encoder encoder, CoachMarkData value) {
            SerialDescriptor serialDescriptor = descriptor;
            CompositeEncoder compositeEncoderBeginStructure = encoder.beginStructure(serialDescriptor);
            CoachMarkData.write$Self(value, compositeEncoderBeginStructure, serialDescriptor);
            compositeEncoderBeginStructure.endStructure(serialDescriptor);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public final CoachMarkData deserialize(Decoder decoder) {
            Set set;
            Set set2;
            SerialDescriptor serialDescriptor = descriptor;
            CompositeDecoder compositeDecoderBeginStructure = decoder.beginStructure(serialDescriptor);
            KSerializer[] kSerializerArrGetChildSerializers = CoachMarkData.getChildSerializers();
            // Starts at 3 because the sequential branch always reads both elements; the other
            // branch replaces it with the bits actually seen.
            int seenMask = 3;
            Set set3 = null;
            if (compositeDecoderBeginStructure.decodeSequentially()) {
                set = (Set) compositeDecoderBeginStructure.decodeSerializableElement(serialDescriptor, 0, kSerializerArrGetChildSerializers[0], null);
                set2 = (Set) compositeDecoderBeginStructure.decodeSerializableElement(serialDescriptor, 1, kSerializerArrGetChildSerializers[1], null);
            } else {
                set = null;
                boolean decoding = true;
                // Each decoded index sets its bit here, 1 for index 0 and 2 for index 1. An index
                // seen twice is decoded again, with the earlier set passed as the previous value.
                int decodedMask = 0;
                while (decoding) {
                    int elementIndex = compositeDecoderBeginStructure.decodeElementIndex(serialDescriptor);
                    // -1 is the decoder's signal that no elements remain, which ends the loop.
                    if (elementIndex == -1) {
                        decoding = false;
                    } else if (elementIndex == 0) {
                        set3 = (Set) compositeDecoderBeginStructure.decodeSerializableElement(serialDescriptor, 0, kSerializerArrGetChildSerializers[0], set3);
                        decodedMask |= 1;
                    } else {
                        if (elementIndex != 1) {
                            // Any index other than 0, 1 or -1 stops decoding with this exception.
                            throw new UnknownFieldException(elementIndex);
                        }
                        set = (Set) compositeDecoderBeginStructure.decodeSerializableElement(serialDescriptor, 1, kSerializerArrGetChildSerializers[1], set);
                        decodedMask |= 2;
                    }
                }
                // In this branch set3 held element 0 and set held element 1; the swap moves them
                // into set and set2, so the constructor below receives engagedFeatures first.
                set2 = set;
                set = set3;
                seenMask = decodedMask;
            }
            compositeDecoderBeginStructure.endStructure(serialDescriptor);
            // For input with neither element the mask is 0, so both sets come out empty rather
            // than null.
            return new CoachMarkData(seenMask, set, set2, (SerializationConstructorMarker) null);
        }
    }

    public static final KSerializer[] getChildSerializers() {
        return $childSerializers;
    }

    /**
     * Exposes serializer(); the public constructor taking a marker only delegates to the private
     * one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final KSerializer serializer() {
            return Serializer.INSTANCE;
        }

        private Companion() {
        }
    }
}
