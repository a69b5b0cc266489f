/*
 * Reads and writes WhatsNewContent enum values through WhatsNewContentWrapper's name-and-timestamp
 * form. Decoding accepts either a bare JSON string or a wrapper object, looks up the enum constant
 * by name and copies the timestamp onto it. Encoding writes the wrapper object through the
 * wrapper's serializer. Decoding casts the decoder to JsonDecoder, so only JSON input is
 * supported.
 */
package app.whatsnew;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.JsonDecoder;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonPrimitive;

public final class WhatsNewContentSerializer implements KSerializer {
    public static final int $stable = 8;
    public static final WhatsNewContentSerializer INSTANCE = new WhatsNewContentSerializer();
    /**
     * The same wrapper serializer is used for both decoding objects and encoding.
     */
    private static final KSerializer serializer = WhatsNewContentWrapper.Companion.serializer();
    private static final SerialDescriptor descriptor;

    private WhatsNewContentSerializer() {
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public WhatsNewContent deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        // The raw JSON element is needed to choose between the two input shapes; a decoder that is
        // not a JsonDecoder fails this cast with ClassCastException.
        JsonDecoder jsonDecoder = (JsonDecoder) decoder;
        JsonElement jsonElement = jsonDecoder.decodeJsonElement();
        WhatsNewContentWrapper wrapper;
        // A plain string holds only the name, without a timestamp
        if (jsonElement instanceof JsonPrimitive && ((JsonPrimitive) jsonElement).isString()) {
            JsonPrimitive primitive = (JsonPrimitive) jsonElement;
            // In this case the timestamp becomes 0L.
            wrapper = new WhatsNewContentWrapper(primitive.getContent(), 0L);
        } else {
            // Any other element must decode as a wrapper object that has both name and timestamp,
            // or the wrapper serializer throws.
            wrapper = (WhatsNewContentWrapper) jsonDecoder.getJson().decodeFromJsonElement(serializer, jsonElement);
        }

        // valueOf throws IllegalArgumentException when the stored name matches no constant.
        WhatsNewContent content = WhatsNewContent.valueOf(wrapper.getName());
        // Enum constants are singletons, so this sets the timestamp on the one shared instance;
        // the value decoded last wins for every holder of that constant.
        content.setTimestamp(wrapper.getTimestamp());
        return content;
    }

    public void writeValue(Encoder encoder, WhatsNewContent value) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(value, "value");
        // The enum's name and current timestamp are copied into a new wrapper for writing.
        WhatsNewContentWrapper wrapper = new WhatsNewContentWrapper(value.name(), value.getTimestamp());
        encoder.encodeSerializableValue(serializer, wrapper);
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        this.writeValue(encoder, (WhatsNewContent) value);
    }

    static {
        descriptor = SerialDescriptorsKt.PrimitiveSerialDescriptor(
                "WhatsNewContent",
                PrimitiveKind.STRING.INSTANCE
        );
    }
}
