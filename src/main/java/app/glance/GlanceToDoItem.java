/*
 * Serializable to-do entry for a widget: an id, a subject, three nullable timestamps, a completion
 * flag and a content description that defaults to empty. The nested serializer fixes seven
 * elements in one index order, and writeSelf, childSerializers and deserialize must all keep that
 * same order. Decoding records each element it reads as one bit in a mask. The mask-taking
 * constructor rejects any item missing one of the first six elements and uses an empty description
 * when bit 64 is clear. Encoding drops an empty description unless the encoder asks for defaults,
 * so a round trip restores it through that same default.
 */
package app.glance;

import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.builtins.BuiltinSerializersKt;

@Serializable
public final class GlanceToDoItem {
    /**
     * Shared companion; its serializer() hands back the one GlanceToDoItemSerializer instance, so
     * every caller uses the same descriptor.
     */
    public static final GlanceToDoItemCompanion Companion = new GlanceToDoItemCompanion(null);
    private final boolean isComplete;
    private final Long completeDate;
    private final Long dueDate;
    private final Long startDate;
    private final String subject;
    private final long syncId;
    private final String todoItemInfoContentDescription;

    public static final class GlanceToDoItemCompanion {
        private GlanceToDoItemCompanion() {
        }

        /**
         * Marker-taking constructor that only delegates to the private one; the marker argument is
         * ignored.
         */
        public GlanceToDoItemCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final KSerializer serializer() {
            return GlanceToDoItemSerializer.INSTANCE;
        }
    }

    /**
     * Used by deserialize: seenFields carries one bit per decoded element, from 1 for syncId,
     * doubling per index, up to 64 for the description.
     */
    public GlanceToDoItem(int seenFields, long syncId, String subject, Long dueDate, Long startDate, Long completeDate, boolean isComplete, String todoItemInfoContentDescription, SerializationConstructorMarker serializationConstructorMarker) {
        // The low six bits mark the required fields; bit 64 marks the optional description.
        if (63 != (seenFields & 63)) {
            // For example, a mask of 35 (syncId 1, subject 2, isComplete 32) gives 35 & 63 = 35,
            // not 63, so this throws and no field is assigned. The dates count as required here
            // even though their value may be null.
            PluginExceptionsKt.throwMissingFieldException(seenFields, 63, GlanceToDoItemSerializer.INSTANCE.getDescriptor());
        }
        this.syncId = syncId;
        this.subject = subject;
        this.dueDate = dueDate;
        this.startDate = startDate;
        this.completeDate = completeDate;
        this.isComplete = isComplete;
        // A clear bit 64 means the description was absent from the input, so the empty default
        // applies, which is exactly the case writeSelf may leave out.
        if ((seenFields & 64) == 0) {
            this.todoItemInfoContentDescription = "";
        } else {
            this.todoItemInfoContentDescription = todoItemInfoContentDescription;
        }
    }

    /**
     * Direct constructor: subject and description must be non-null, while the three dates may be
     * null.
     */
    public GlanceToDoItem(long syncId, String subject, Long dueDate, Long startDate, Long completeDate, boolean isComplete, String todoItemInfoContentDescription) {
        Intrinsics.checkNotNullParameter(subject, "subject");
        Intrinsics.checkNotNullParameter(todoItemInfoContentDescription, "todoItemInfoContentDescription");
        this.syncId = syncId;
        this.subject = subject;
        this.dueDate = dueDate;
        this.startDate = startDate;
        this.completeDate = completeDate;
        this.isComplete = isComplete;
        this.todoItemInfoContentDescription = todoItemInfoContentDescription;
    }

    public final Long getDueDate() {
        return this.dueDate;
    }

    public final Long getStartDate() {
        return this.startDate;
    }

    public final String getSubject() {
        return this.subject;
    }

    public final long getSyncId() {
        return this.syncId;
    }

    public final String getTodoItemInfoContentDescription() {
        return this.todoItemInfoContentDescription;
    }

    /**
     * Compares all seven fields, including completeDate, which has no getter here. Nullable dates
     * match when both are null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GlanceToDoItem)) {
            return false;
        }
        GlanceToDoItem glanceToDoItem = (GlanceToDoItem) obj;
        if (this.syncId != glanceToDoItem.syncId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subject, glanceToDoItem.subject)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.dueDate, glanceToDoItem.dueDate)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.startDate, glanceToDoItem.startDate)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.completeDate, glanceToDoItem.completeDate)) {
            return false;
        }
        if (this.isComplete != glanceToDoItem.isComplete) {
            return false;
        }
        if (!Intrinsics.areEqual(this.todoItemInfoContentDescription, glanceToDoItem.todoItemInfoContentDescription)) {
            return false;
        }
        return true;
    }

    public final boolean isComplete() {
        return this.isComplete;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in the same order equals checks them, so equal items
        // hash equally; a null date contributes 0 to its step.
        int result = ((Long.hashCode(this.syncId) * 31) + this.subject.hashCode()) * 31;
        Long dueDate = this.dueDate;
        int completeDateHash = 0;
        int withDueDate = (result + (dueDate == null ? 0 : dueDate.hashCode())) * 31;
        Long startDate = this.startDate;
        int withStartDate = (withDueDate + (startDate == null ? 0 : startDate.hashCode())) * 31;
        Long completeDate = this.completeDate;
        if (completeDate != null) {
            completeDateHash = completeDate.hashCode();
        }
        return ((((withStartDate + completeDateHash) * 31) + Boolean.hashCode(this.isComplete)) * 31) + this.todoItemInfoContentDescription.hashCode();
    }

    @Override
    public String toString() {
        long syncId = this.syncId;
        String subject = this.subject;
        Long dueDate = this.dueDate;
        Long startDate = this.startDate;
        Long completeDate = this.completeDate;
        boolean isComplete = this.isComplete;
        String todoItemInfoContentDescription = this.todoItemInfoContentDescription;
        // Null dates print as the text null; the description prints empty when it took its
        // default.
        return "GlanceToDoItem(syncId=" + syncId + ", subject=" + subject + ", dueDate=" + dueDate + ", startDate=" + startDate + ", completeDate=" + completeDate + ", isComplete=" + isComplete + ", todoItemInfoContentDescription=" + todoItemInfoContentDescription + ")";
    }

    /**
     * Writes elements 0 to 6 in descriptor order. These indices must stay in step with the
     * descriptor built in the serializer and with the decode switch.
     */
    public static final void writeSelf(GlanceToDoItem glanceToDoItem, CompositeEncoder compositeEncoder, SerialDescriptor serialDescriptor) {
        compositeEncoder.encodeLongElement(serialDescriptor, 0, glanceToDoItem.syncId);
        compositeEncoder.encodeStringElement(serialDescriptor, 1, glanceToDoItem.subject);
        LongSerializer longSerializer = LongSerializer.INSTANCE;
        // The dates go through the nullable path so that a null is written as an explicit null
        // element, not skipped, keeping their bits set on decode.
        compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 2, longSerializer, glanceToDoItem.dueDate);
        compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 3, longSerializer, glanceToDoItem.startDate);
        compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 4, longSerializer, glanceToDoItem.completeDate);
        compositeEncoder.encodeBooleanElement(serialDescriptor, 5, glanceToDoItem.isComplete);
        // The description is only written when defaults are encoded or it differs from its default.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 6) || !Intrinsics.areEqual(glanceToDoItem.todoItemInfoContentDescription, "")) {
            compositeEncoder.encodeStringElement(serialDescriptor, 6, glanceToDoItem.todoItemInfoContentDescription);
        }
    }

    /**
     * Serializer singleton whose static descriptor fixes the names, indices and optional flags of
     * the seven elements.
     */
    public static final class GlanceToDoItemSerializer implements GeneratedSerializer {
        public static final int $stable;
        public static final GlanceToDoItemSerializer INSTANCE;
        private static final SerialDescriptor descriptor;

        static {
            GlanceToDoItemSerializer glanceToDoItemSerializer = new GlanceToDoItemSerializer();
            INSTANCE = glanceToDoItemSerializer;
            // Seven elements are added in index order. Only the description is flagged optional,
            // which is why its bit 64 lies outside the required mask 63.
            PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor(
                    "com.pelrara.sync.traveler.newwidgets.GlanceToDoItem", glanceToDoItemSerializer, 7);
            pluginDescriptor.addElement("syncId", false);
            pluginDescriptor.addElement("subject", false);
            pluginDescriptor.addElement("dueDate", false);
            pluginDescriptor.addElement("startDate", false);
            pluginDescriptor.addElement("completeDate", false);
            pluginDescriptor.addElement("isComplete", false);
            pluginDescriptor.addElement("todoItemInfoContentDescription", true);
            descriptor = pluginDescriptor;
            $stable = 8;
        }

        private GlanceToDoItemSerializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // The value is cast to GlanceToDoItem, so passing any other type fails with a
            // ClassCastException before encoding starts.
            encodeValue(encoder, (GlanceToDoItem) value);
        }

        @Override
        public KSerializer[] childSerializers() {
            // Element serializers in index order. The three dates use nullable wrappers around the
            // long serializer, matching the nullable calls in writeSelf and deserialize.
            LongSerializer longSerializer = LongSerializer.INSTANCE;
            KSerializer dueDateSerializer = BuiltinSerializersKt.getNullable(longSerializer);
            KSerializer startDateSerializer = BuiltinSerializersKt.getNullable(longSerializer);
            KSerializer completeDateSerializer = BuiltinSerializersKt.getNullable(longSerializer);
            KSerializer[] kSerializerArr = new KSerializer[7];
            kSerializerArr[0] = longSerializer;
            kSerializerArr[1] = StringSerializer.INSTANCE;
            kSerializerArr[2] = dueDateSerializer;
            kSerializerArr[3] = startDateSerializer;
            kSerializerArr[4] = completeDateSerializer;
            kSerializerArr[5] = BooleanSerializer.INSTANCE;
            kSerializerArr[6] = StringSerializer.INSTANCE;
            return kSerializerArr;
        }

        @Override
        public GlanceToDoItem deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = descriptor;
            // Every path through this method reaches endStructure on the same decoder before the
            // item is built.
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            String subject;
            String contentDescription;
            boolean isComplete;
            Long startDate;
            Long completeDate;
            Long dueDate;
            int seenFields;
            long syncId;
            // Sequential mode reads all seven elements in index order, so the mask is set to 127
            // with every bit on and the missing-field check always passes.
            if (input.decodeSequentially()) {
                syncId = input.decodeLongElement(serialDescriptor, 0);
                subject = input.decodeStringElement(serialDescriptor, 1);
                LongSerializer longSerializer = LongSerializer.INSTANCE;
                dueDate = (Long) input.decodeNullableSerializableElement(serialDescriptor, 2, longSerializer, null);
                startDate = (Long) input.decodeNullableSerializableElement(serialDescriptor, 3, longSerializer, null);
                completeDate = (Long) input.decodeNullableSerializableElement(serialDescriptor, 4, longSerializer, null);
                isComplete = input.decodeBooleanElement(serialDescriptor, 5);
                contentDescription = input.decodeStringElement(serialDescriptor, 6);
                seenFields = 127;
            } else {
                // Start values for elements that never arrive. A null subject or zero id never
                // reaches an item, because missing bits make the constructor throw first.
                boolean decoding = true;
                isComplete = false;
                startDate = null;
                completeDate = null;
                contentDescription = null;
                syncId = 0L;
                seenFields = 0;
                subject = null;
                dueDate = null;
                while (decoding) {
                    // Elements may arrive in any order. A repeated index overwrites the earlier
                    // value, and OR-ing its bit again leaves the mask unchanged.
                    int elementIndex = input.decodeElementIndex(serialDescriptor);
                    switch (elementIndex) {
                        // DECODE_DONE ends the structure; any index outside 0 to 6 throws
                        // UnknownFieldException.
                        case CompositeDecoder.DECODE_DONE:
                            decoding = false;
                            break;
                        case 0:
                            syncId = input.decodeLongElement(serialDescriptor, 0);
                            seenFields |= 1;
                            break;
                        case 1:
                            subject = input.decodeStringElement(serialDescriptor, 1);
                            seenFields |= 2;
                            break;
                        case 2:
                            // The current value is passed in as the previous one, so a repeated
                            // date index decodes against what was already read.
                            dueDate = (Long) input.decodeNullableSerializableElement(serialDescriptor, 2, LongSerializer.INSTANCE, dueDate);
                            seenFields |= 4;
                            break;
                        case 3:
                            startDate = (Long) input.decodeNullableSerializableElement(serialDescriptor, 3, LongSerializer.INSTANCE, startDate);
                            seenFields |= 8;
                            break;
                        case 4:
                            completeDate = (Long) input.decodeNullableSerializableElement(serialDescriptor, 4, LongSerializer.INSTANCE, completeDate);
                            seenFields |= 16;
                            break;
                        case 5:
                            isComplete = input.decodeBooleanElement(serialDescriptor, 5);
                            seenFields |= 32;
                            break;
                        case 6:
                            contentDescription = input.decodeStringElement(serialDescriptor, 6);
                            seenFields |= 64;
                            break;
                        default:
                            // Any index outside 0 to 6 stops decoding here, before endStructure
                            // runs.
                            throw new UnknownFieldException(elementIndex);
                    }
                }
            }
            // The structure is closed before validation, so a missing-field error comes only after
            // the whole input was consumed.
            input.endStructure(serialDescriptor);
            return new GlanceToDoItem(seenFields, syncId, subject, dueDate, startDate, completeDate, isComplete, contentDescription, (SerializationConstructorMarker) null);
        }

        /**
         * Opens a structure, lets writeSelf emit the elements, then closes it. A null encoder or
         * value fails the not-null checks before anything is written.
         */
        public final void encodeValue(Encoder encoder, GlanceToDoItem glanceToDoItem) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(glanceToDoItem, "value");
            SerialDescriptor serialDescriptor = descriptor;
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            GlanceToDoItem.writeSelf(glanceToDoItem, output, serialDescriptor);
            output.endStructure(serialDescriptor);
        }
    }
}
