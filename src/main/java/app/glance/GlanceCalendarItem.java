/*
 * Holds one calendar event as an immutable value and converts it to and from kotlinx.serialization
 * formats. Encoding goes through the nested serializer's encodeItem, which opens a structure and
 * hands the fields to writeSelf in element order 0 to 9. Decoding goes through deserialize, which
 * collects the elements together with a presence bitmask and passes both to the marker
 * constructor. That constructor rejects input lacking any of the first nine elements and gives the
 * description its default when absent. The companion's serializer() returns the one shared
 * serializer instance, whose descriptor fixes the element names, their order and which element is
 * optional.
 */
package app.glance;

import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Serializable
public final class GlanceCalendarItem {
    /**
     * Lets callers obtain the serializer through GlanceCalendarItem.Companion without naming the
     * nested serializer class.
     */
    public static final GlanceCalendarItemCompanion Companion = new GlanceCalendarItemCompanion(null);
    /**
     * These fields, in declaration order, match descriptor element indexes 0 through 9; writeSelf,
     * deserialize and childSerializers all depend on that same order, so a field added or moved
     * here must be changed in all of them.
     */
    private final long syncId;
    private final int eventType;
    private final boolean isGhosted;
    private final int noticeAction;
    private final long startTime;
    private final boolean isAllDay;
    private final String summary;
    private final long startTimeGmt;
    private final String startEndTime;
    private final String eventItemInfoContentDescription;

    // Bit n of seen is set when element n was present in the decoded input.
    public GlanceCalendarItem(int seen, long syncId, int eventType, boolean isGhosted, int noticeAction, long startTime, boolean isAllDay, String summary, long startTimeGmt, String startEndTime, String eventItemInfoContentDescription, SerializationConstructorMarker marker) {
        // 511 is bits 0 to 8, so elements 0 through 8 are all required. Example: input lacking
        // summary (bit 6, value 64) but otherwise complete gives seen 959, and 959 & 511 is 447,
        // not 511, so throwMissingFieldException reports it against the descriptor.
        if (511 != (seen & 511)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 511, GlanceCalendarItemSerializer.INSTANCE.getDescriptor());
        }
        this.syncId = syncId;
        this.eventType = eventType;
        this.isGhosted = isGhosted;
        this.noticeAction = noticeAction;
        this.startTime = startTime;
        this.isAllDay = isAllDay;
        this.summary = summary;
        this.startTimeGmt = startTimeGmt;
        this.startEndTime = startEndTime;
        // Bit 9 (value 512) clear means the description never arrived, so it takes the default "";
        // without this the field would keep the null that deserialize passes for an unread
        // element.
        this.eventItemInfoContentDescription = (seen & 512) == 0 ? "" : eventItemInfoContentDescription;
    }

    /**
     * Used by code that builds items directly; the three strings are null-checked so a null fails
     * here instead of later in hashCode, equals or encoding.
     */
    public GlanceCalendarItem(long syncId, int eventType, boolean isGhosted, int noticeAction, long startTime, boolean isAllDay, String summary, long startTimeGmt, String startEndTime, String eventItemInfoContentDescription) {
        Intrinsics.checkNotNullParameter(summary, "summary");
        Intrinsics.checkNotNullParameter(startEndTime, "startEndTime");
        Intrinsics.checkNotNullParameter(eventItemInfoContentDescription, "eventItemInfoContentDescription");
        this.syncId = syncId;
        this.eventType = eventType;
        this.isGhosted = isGhosted;
        this.noticeAction = noticeAction;
        this.startTime = startTime;
        this.isAllDay = isAllDay;
        this.summary = summary;
        this.startTimeGmt = startTimeGmt;
        this.startEndTime = startEndTime;
        this.eventItemInfoContentDescription = eventItemInfoContentDescription;
    }

    // The optional description is written only when it is not empty or the format asks for defaults.
    public static final void writeSelf(GlanceCalendarItem self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // Each index passed here must match the position of the same name in the descriptor's
        // addElement calls; out of step, named formats would label values with the wrong field.
        output.encodeLongElement(serialDesc, 0, self.syncId);
        output.encodeIntElement(serialDesc, 1, self.eventType);
        output.encodeBooleanElement(serialDesc, 2, self.isGhosted);
        output.encodeIntElement(serialDesc, 3, self.noticeAction);
        output.encodeLongElement(serialDesc, 4, self.startTime);
        output.encodeBooleanElement(serialDesc, 5, self.isAllDay);
        output.encodeStringElement(serialDesc, 6, self.summary);
        output.encodeLongElement(serialDesc, 7, self.startTimeGmt);
        output.encodeStringElement(serialDesc, 8, self.startEndTime);
        // Example: with a format that omits defaults, an item whose description is "" writes only
        // elements 0 to 8, and decoding that output restores "" through the missing-bit branch of
        // the marker constructor.
        if (output.shouldEncodeElementDefault(serialDesc, 9) || !Intrinsics.areEqual(self.eventItemInfoContentDescription, "")) {
            output.encodeStringElement(serialDesc, 9, self.eventItemInfoContentDescription);
        }
    }

    public final String getEventItemInfoContentDescription() {
        return this.eventItemInfoContentDescription;
    }

    public final int getEventType() {
        return this.eventType;
    }

    public final int getNoticeAction() {
        return this.noticeAction;
    }

    public final String getStartEndTime() {
        return this.startEndTime;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    @Override
    public int hashCode() {
        // Folds all ten fields with the multiply-by-31 pattern in the same order equals compares
        // them, so equal items hash equally; the strings are dereferenced directly, relying on
        // them being non-null.
        return ((((((((Long.hashCode(this.syncId) * 31 + Integer.hashCode(this.eventType)) * 31 + Boolean.hashCode(this.isGhosted)) * 31
                + Integer.hashCode(this.noticeAction)) * 31 + Long.hashCode(this.startTime)) * 31 + Boolean.hashCode(this.isAllDay)) * 31 + this.summary.hashCode()) * 31
                + Long.hashCode(this.startTimeGmt)) * 31 + this.startEndTime.hashCode()) * 31 + this.eventItemInfoContentDescription.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Compares every field: primitives by value, strings through Intrinsics.areEqual, which
        // also treats two nulls as equal.
        if (this == o) {
            return true;
        }
        if (!(o instanceof GlanceCalendarItem)) {
            return false;
        }
        GlanceCalendarItem glanceCalendarItem = (GlanceCalendarItem) o;
        if (this.syncId != glanceCalendarItem.syncId) {
            return false;
        }
        if (this.eventType != glanceCalendarItem.eventType) {
            return false;
        }
        if (this.isGhosted != glanceCalendarItem.isGhosted) {
            return false;
        }
        if (this.noticeAction != glanceCalendarItem.noticeAction) {
            return false;
        }
        if (this.startTime != glanceCalendarItem.startTime) {
            return false;
        }
        if (this.isAllDay != glanceCalendarItem.isAllDay) {
            return false;
        }
        if (!Intrinsics.areEqual(this.summary, glanceCalendarItem.summary)) {
            return false;
        }
        if (this.startTimeGmt != glanceCalendarItem.startTimeGmt) {
            return false;
        }
        if (!Intrinsics.areEqual(this.startEndTime, glanceCalendarItem.startEndTime)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.eventItemInfoContentDescription, glanceCalendarItem.eventItemInfoContentDescription)) {
            return false;
        }
        return true;
    }

    public final long getStartTimeGmt() {
        return this.startTimeGmt;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final long getSyncId() {
        return this.syncId;
    }

    public final boolean isGhosted() {
        return this.isGhosted;
    }

    @Override
    public String toString() {
        return "GlanceCalendarItem(syncId=" + this.syncId + ", eventType=" + this.eventType + ", isGhosted=" + this.isGhosted + ", noticeAction=" + this.noticeAction + ", startTime=" + this.startTime + ", isAllDay=" + this.isAllDay + ", summary=" + this.summary + ", startTimeGmt=" + this.startTimeGmt + ", startEndTime=" + this.startEndTime + ", eventItemInfoContentDescription=" + this.eventItemInfoContentDescription + ")";
    }

    /**
     * The public constructor taking a DefaultConstructorMarker only delegates to the private one;
     * the static Companion field is created through it with a null marker.
     */
    public static final class GlanceCalendarItemCompanion {
        private GlanceCalendarItemCompanion() {
        }

        public GlanceCalendarItemCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer serializer() {
            return GlanceCalendarItem.GlanceCalendarItemSerializer.INSTANCE;
        }
    }

    /**
     * Singleton serializer; its static block builds the descriptor once, and the same instance is
     * returned by the companion and wrapped by GlanceCalendarState's list serializer for its
     * events.
     */
    public static final class GlanceCalendarItemSerializer implements GeneratedSerializer {
        public static final GlanceCalendarItemSerializer INSTANCE;
        private static final SerialDescriptor descriptor;
        public static final int bitCount;

        static {
            GlanceCalendarItemSerializer glanceCalendarItemSerializer = new GlanceCalendarItemSerializer();
            INSTANCE = glanceCalendarItemSerializer;
            // The element count of 10 given here must equal the number of addElement calls below,
            // and element positions follow the call order.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.pelrara.sync.traveler.newwidgets.GlanceCalendarItem", glanceCalendarItemSerializer, 10);
            serialDescriptor.addElement("syncId", false);
            serialDescriptor.addElement("eventType", false);
            serialDescriptor.addElement("isGhosted", false);
            serialDescriptor.addElement("noticeAction", false);
            serialDescriptor.addElement("startTime", false);
            serialDescriptor.addElement("isAllDay", false);
            serialDescriptor.addElement("summary", false);
            serialDescriptor.addElement("startTimeGmt", false);
            serialDescriptor.addElement("startEndTime", false);
            // true marks this as the only optional element, which is why the marker constructor
            // treats bit 9 (512) as optional and the other nine bits as required.
            serialDescriptor.addElement("eventItemInfoContentDescription", true);
            descriptor = serialDescriptor;
            bitCount = 8;
        }

        private GlanceCalendarItemSerializer() {
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            // The class has no type parameters, so the library's default handling is used.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public final KSerializer[] childSerializers() {
            // One serializer per element in index order (long, int, boolean, int, long, boolean,
            // string, long, string, string); this order must match the descriptor.
            return new KSerializer[]{LongSerializer.INSTANCE, IntSerializer.INSTANCE, BooleanSerializer.INSTANCE, IntSerializer.INSTANCE, LongSerializer.INSTANCE, BooleanSerializer.INSTANCE, StringSerializer.INSTANCE, LongSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE};
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // Casts the untyped value; an argument of any other type fails here with
            // ClassCastException.
            encodeItem(encoder, (GlanceCalendarItem) value);
        }

        @Override
        public final GlanceCalendarItem deserialize(Decoder decoder) {
            long syncId;
            long startTime;
            long startTimeGmt;
            int seen = 0;
            String eventItemInfoContentDescription;
            int noticeAction;
            String summary;
            String startEndTime;
            int eventType;
            boolean isAllDay;
            boolean isGhosted;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            // A decoder that answers true here supplies every element in index order without
            // reporting indexes, so all ten are read and seen is set to 1023, bits 0 to 9.
            if (input.decodeSequentially()) {
                syncId = input.decodeLongElement(desc, 0);
                eventType = input.decodeIntElement(desc, 1);
                isGhosted = input.decodeBooleanElement(desc, 2);
                noticeAction = input.decodeIntElement(desc, 3);
                startTime = input.decodeLongElement(desc, 4);
                isAllDay = input.decodeBooleanElement(desc, 5);
                summary = input.decodeStringElement(desc, 6);
                startTimeGmt = input.decodeLongElement(desc, 7);
                startEndTime = input.decodeStringElement(desc, 8);
                eventItemInfoContentDescription = input.decodeStringElement(desc, 9);
                seen = 1023;
            } else {
                // Locals start at null or zero so the constructor always receives a value, even
                // for elements that never arrive; its mask check decides whether an absence is
                // allowed.
                summary = null;
                boolean reading = true;
                isAllDay = false;
                noticeAction = 0;
                isGhosted = false;
                syncId = 0L;
                startTime = 0L;
                startTimeGmt = 0L;
                eventItemInfoContentDescription = null;
                startEndTime = null;
                eventType = 0;
                while (reading) {
                    // Elements may come in any order; each case records its bit in seen, a
                    // repeated element overwrites the earlier value, and DECODE_DONE ends the
                    // loop.
                    int index = input.decodeElementIndex(desc);
                    switch (index) {
                        case CompositeDecoder.DECODE_DONE:
                            reading = false;
                            break;
                        case 0:
                            syncId = input.decodeLongElement(desc, 0);
                            seen |= 1;
                            break;
                        case 1:
                            eventType = input.decodeIntElement(desc, 1);
                            seen |= 2;
                            break;
                        case 2:
                            isGhosted = input.decodeBooleanElement(desc, 2);
                            seen |= 4;
                            break;
                        case 3:
                            noticeAction = input.decodeIntElement(desc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            startTime = input.decodeLongElement(desc, 4);
                            seen |= 16;
                            break;
                        case 5:
                            isAllDay = input.decodeBooleanElement(desc, 5);
                            seen |= 32;
                            break;
                        case 6:
                            summary = input.decodeStringElement(desc, 6);
                            seen |= 64;
                            break;
                        case 7:
                            startTimeGmt = input.decodeLongElement(desc, 7);
                            seen |= 128;
                            break;
                        case 8:
                            startEndTime = input.decodeStringElement(desc, 8);
                            seen |= 256;
                            break;
                        case 9:
                            eventItemInfoContentDescription = input.decodeStringElement(desc, 9);
                            seen |= 512;
                            break;
                        default:
                            // Any index outside 0 to 9 is one this descriptor does not define.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            // Closes the structure opened by beginStructure before building the item; a missing
            // required element then surfaces from the constructor's mask check rather than from
            // the decoder.
            input.endStructure(desc);
            return new GlanceCalendarItem(seen, syncId, eventType, isGhosted, noticeAction, startTime, isAllDay, summary, startTimeGmt, startEndTime, eventItemInfoContentDescription, null);
        }

        /**
         * Pairs beginStructure and endStructure around writeSelf, so the element writes always
         * happen inside an open structure; serialize routes every call here.
         */
        public final void encodeItem(Encoder encoder, GlanceCalendarItem value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            GlanceCalendarItem.writeSelf(value, output, desc);
            output.endStructure(desc);
        }
    }
}
