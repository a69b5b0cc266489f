/*
 * Immutable row of mail data for the widget, with a kotlinx.serialization serializer. deserialize
 * reads the eight elements either in order or by asking the decoder for each index. It records the
 * elements that arrived as a bit mask and passes values and mask to the marker constructor. That
 * constructor rejects input missing any of the first seven elements and fills the content
 * description with "" when it is absent. serialize hands element writing to the static write,
 * which leaves the content description out when it is "". equals, hashCode and toString cover all
 * eight fields.
 */
package app.glance;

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
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

/**
 * Serial elements in index order: sender, subject, preview, date, isUnread, numMessagesInThread,
 * luid, mailItemInfoContentDescription; each index is also the bit position used in the decoder's
 * seen mask.
 */
@Serializable
public final class GlanceMailItem {
    public static final GlanceMailItemCompanion Companion = new GlanceMailItemCompanion(null);

    private final String date;
    private final long luid;

    /**
     * The only optional serial element; it becomes "" when absent from the input and is left out
     * of the output when it is "".
     */
    private final String mailItemInfoContentDescription;
    private final int numMessagesInThread;

    private final String preview;

    private final String sender;

    private final String subject;
    private final boolean isUnread;

    /**
     * Singleton serializer; its element indices must stay in step with childSerializers,
     * deserialize, write and the required mask of 127 in the marker constructor.
     */
    public static final class GlanceMailItemSerializer implements GeneratedSerializer<GlanceMailItem> {
        public static final GlanceMailItemSerializer INSTANCE;
        private static final SerialDescriptor descriptor;
        public static final int fieldCount = 8;

        private GlanceMailItemSerializer() {
        }

        static {
            GlanceMailItemSerializer glanceMailItemSerializer = new GlanceMailItemSerializer();
            INSTANCE = glanceMailItemSerializer;
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.pelrara.sync.traveler.newwidgets.GlanceMailItem", glanceMailItemSerializer, 8);
            // The second argument marks an element optional; only the content description at index
            // 7 is, which matches the constructor requiring bits 0 to 6.
            pluginGeneratedSerialDescriptor.addElement("sender", false);
            pluginGeneratedSerialDescriptor.addElement("subject", false);
            pluginGeneratedSerialDescriptor.addElement("preview", false);
            pluginGeneratedSerialDescriptor.addElement("date", false);
            pluginGeneratedSerialDescriptor.addElement("isUnread", false);
            pluginGeneratedSerialDescriptor.addElement("numMessagesInThread", false);
            pluginGeneratedSerialDescriptor.addElement("luid", false);
            pluginGeneratedSerialDescriptor.addElement("mailItemInfoContentDescription", true);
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
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // Array position matches element index: four strings, then the boolean, int and long,
            // and the optional string at index 7.
            return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer, BooleanSerializer.INSTANCE, IntSerializer.INSTANCE, LongSerializer.INSTANCE, stringSerializer};
        }

        @Override // kotlinx.serialization.DeserializationStrategy
        public GlanceMailItem deserialize(Decoder decoder) {
            boolean isUnread;
            String sender;
            String subject;
            String preview;
            String date;
            long luid;
            String contentDescription;
            int seenMask;
            int numMessages;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            CompositeDecoder composite = decoder.beginStructure(desc);
            String loopDate = null;
            // decodeSequentially is true only when the format promises every element in index
            // order, so each index is read directly without asking the decoder which comes next.
            if (composite.decodeSequentially()) {
                String decodedSender = composite.decodeStringElement(desc, 0);
                String decodedSubject = composite.decodeStringElement(desc, 1);
                String decodedPreview = composite.decodeStringElement(desc, 2);
                String decodedDate = composite.decodeStringElement(desc, 3);
                boolean decodedUnread = composite.decodeBooleanElement(desc, 4);
                int decodedCount = composite.decodeIntElement(desc, 5);
                long decodedLuid = composite.decodeLongElement(desc, 6);
                contentDescription = composite.decodeStringElement(desc, 7);
                preview = decodedPreview;
                date = decodedDate;
                // All eight elements are present in a sequential decode
                seenMask = 255;
                sender = decodedSender;
                numMessages = decodedCount;
                luid = decodedLuid;
                isUnread = decodedUnread;
                subject = decodedSubject;
            } else {
                // Placeholders for the indexed path. An element that never arrives keeps its null,
                // zero or false here, and the constructor then either throws for it or, for the
                // content description, substitutes "".
                isUnread = false;
                sender = null;
                subject = null;
                preview = null;
                date = null;
                luid = 0;
                int loopCount = 0;
                String loopContentDescription = null;
                boolean reading = true;
                int loopMask = 0;
                while (reading) {
                    int elementIndex = composite.decodeElementIndex(desc);
                    switch (elementIndex) {
                        // DECODE_DONE marks the end of the object.
                        case CompositeDecoder.DECODE_DONE:
                            reading = false;
                            continue;
                        case 0:
                            sender = composite.decodeStringElement(desc, 0);
                            // Each element sets bit 1 << index; for example, input with only
                            // sender, subject and luid gives 1 | 2 | 64 = 67.
                            loopMask |= 1;
                            continue;
                        case 1:
                            subject = composite.decodeStringElement(desc, 1);
                            loopMask |= 2;
                            continue;
                        case 2:
                            preview = composite.decodeStringElement(desc, 2);
                            loopMask |= 4;
                            continue;
                        case 3:
                            loopDate = composite.decodeStringElement(desc, 3);
                            loopMask |= 8;
                            continue;
                        case 4:
                            isUnread = composite.decodeBooleanElement(desc, 4);
                            loopMask |= 16;
                            continue;
                        case 5:
                            loopCount = composite.decodeIntElement(desc, 5);
                            loopMask |= 32;
                            continue;
                        case 6:
                            luid = composite.decodeLongElement(desc, 6);
                            loopMask |= 64;
                            continue;
                        case 7:
                            loopContentDescription = composite.decodeStringElement(desc, 7);
                            loopMask |= 128;
                            continue;
                        default:
                            // Any index outside 0 to 7 is rejected rather than skipped.
                            throw new UnknownFieldException(elementIndex);
                    }
                }
                seenMask = loopMask;
                numMessages = loopCount;
                contentDescription = loopContentDescription;
                date = loopDate;
            }
            // endStructure runs after the last element is read and before the object is built, so
            // a missing-field failure is raised only once the whole structure has been consumed.
            composite.endStructure(desc);
            // The marker argument only selects this constructor; the mask alone decides which
            // decoded values are kept.
            return new GlanceMailItem(seenMask, sender, subject, preview, date, isUnread, numMessages, luid, contentDescription, null);
        }

        @Override // kotlinx.serialization.SerializationStrategy
        public void serialize(Encoder encoder, GlanceMailItem value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder composite = encoder.beginStructure(desc);
            GlanceMailItem.write(value, composite, desc);
            composite.endStructure(desc);
        }
    }

    public static final class GlanceMailItemCompanion {
        private GlanceMailItemCompanion() {
        }

        /**
         * Returns the shared singleton, the serializer to pass to Json encode and decode calls for
         * this type.
         */
        public final KSerializer<GlanceMailItem> serializer() {
            return GlanceMailItemSerializer.INSTANCE;
        }

        public GlanceMailItemCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Used by deserialize. With mask 127 the content description becomes ""; with 255 the decoded
     * one is kept; with 126 (sender missing) it throws a missing-field exception that carries both
     * masks and the descriptor.
     */
    public GlanceMailItem(int seenMask, String sender, String subject, String preview, String date, boolean isUnread, int numMessagesInThread, long luid, String mailItemInfoContentDescription, SerializationConstructorMarker serializationConstructorMarker) {
        // The first seven elements are required; only the content description may be missing
        if (127 != (seenMask & 127)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 127, GlanceMailItemSerializer.INSTANCE.getDescriptor());
        }
        this.sender = sender;
        this.subject = subject;
        this.preview = preview;
        this.date = date;
        this.isUnread = isUnread;
        this.numMessagesInThread = numMessagesInThread;
        this.luid = luid;
        if ((seenMask & 128) == 0) {
            this.mailItemInfoContentDescription = "";
        } else {
            this.mailItemInfoContentDescription = mailItemInfoContentDescription;
        }
    }

    /**
     * Writes in index order. Indices 0 to 6 are always written, so reading the output back always
     * sets bits 0 to 6 of the mask.
     */
    public static final void write(GlanceMailItem glanceMailItem, CompositeEncoder compositeEncoder, SerialDescriptor serialDescriptor) {
        compositeEncoder.encodeStringElement(serialDescriptor, 0, glanceMailItem.sender);
        compositeEncoder.encodeStringElement(serialDescriptor, 1, glanceMailItem.subject);
        compositeEncoder.encodeStringElement(serialDescriptor, 2, glanceMailItem.preview);
        compositeEncoder.encodeStringElement(serialDescriptor, 3, glanceMailItem.date);
        compositeEncoder.encodeBooleanElement(serialDescriptor, 4, glanceMailItem.isUnread);
        compositeEncoder.encodeIntElement(serialDescriptor, 5, glanceMailItem.numMessagesInThread);
        compositeEncoder.encodeLongElement(serialDescriptor, 6, glanceMailItem.luid);
        // The content description is skipped when it is "" unless the format asks for defaults;
        // reading that output back restores "" through the constructor, so the round trip keeps
        // the value.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 7) || !Intrinsics.areEqual(glanceMailItem.mailItemInfoContentDescription, "")) {
            compositeEncoder.encodeStringElement(serialDescriptor, 7, glanceMailItem.mailItemInfoContentDescription);
        }
    }

    public final String getDate() {
        return this.date;
    }

    public final long getLuid() {
        return this.luid;
    }

    public final String getMailItemInfoContentDescription() {
        return this.mailItemInfoContentDescription;
    }

    public final int getNumMessagesInThread() {
        return this.numMessagesInThread;
    }

    public final String getPreview() {
        return this.preview;
    }

    public final String getSender() {
        return this.sender;
    }

    public final String getSubject() {
        return this.subject;
    }

    public final boolean isUnread() {
        return this.isUnread;
    }

    /**
     * Public constructor: every string must be non-null, while the number, long and flag are taken
     * as given with no range checks.
     */
    public GlanceMailItem(String sender, String subject, String preview, String date, boolean isUnread, int numMessagesInThread, long luid, String mailItemInfoContentDescription) {
        Intrinsics.checkNotNullParameter(sender, "sender");
        Intrinsics.checkNotNullParameter(subject, "subject");
        Intrinsics.checkNotNullParameter(preview, "preview");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(mailItemInfoContentDescription, "mailItemInfoContentDescription");
        this.sender = sender;
        this.subject = subject;
        this.preview = preview;
        this.date = date;
        this.isUnread = isUnread;
        this.numMessagesInThread = numMessagesInThread;
        this.luid = luid;
        this.mailItemInfoContentDescription = mailItemInfoContentDescription;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GlanceMailItem)) {
            return false;
        }
        GlanceMailItem glanceMailItem = (GlanceMailItem) obj;
        // Compares all eight fields, so items that differ only in content description are unequal.
        if (!Intrinsics.areEqual(this.sender, glanceMailItem.sender) || !Intrinsics.areEqual(this.subject, glanceMailItem.subject) || !Intrinsics.areEqual(this.preview, glanceMailItem.preview) || !Intrinsics.areEqual(this.date, glanceMailItem.date) || this.isUnread != glanceMailItem.isUnread || this.numMessagesInThread != glanceMailItem.numMessagesInThread || this.luid != glanceMailItem.luid || !Intrinsics.areEqual(this.mailItemInfoContentDescription, glanceMailItem.mailItemInfoContentDescription)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the same eight fields as equals with multiplier 31, so equal items hash alike.
        return (((((((((((((this.sender.hashCode() * 31) + this.subject.hashCode()) * 31) + this.preview.hashCode()) * 31) + this.date.hashCode()) * 31) + Boolean.hashCode(this.isUnread)) * 31) + Integer.hashCode(this.numMessagesInThread)) * 31) + Long.hashCode(this.luid)) * 31) + this.mailItemInfoContentDescription.hashCode();
    }

    public String toString() {
        return "GlanceMailItem(sender=" + this.sender + ", subject=" + this.subject + ", preview=" + this.preview + ", date=" + this.date + ", isUnread=" + this.isUnread + ", numMessagesInThread=" + this.numMessagesInThread + ", luid=" + this.luid + ", mailItemInfoContentDescription=" + this.mailItemInfoContentDescription + ")";
    }
}
