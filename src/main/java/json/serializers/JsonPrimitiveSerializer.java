/*
 * A singleton serializer whose descriptor carries the name
 * kotlinx.serialization.json.JsonPrimitive. Decoding takes one element from the decoder and
 * accepts it only if it is an x_2. Encoding sends the value to one of two encoders, depending on
 * whether it is a t_2.
 */
package json.serializers;

import vc.Intrinsics;
import vc.q0_2;

public final class JsonPrimitiveSerializer implements xd.b_2 {

    public static final JsonPrimitiveSerializer INSTANCE = new JsonPrimitiveSerializer();

    private static final zd.f_2 descriptor = zd.i_2.d("kotlinx.serialization.json.JsonPrimitive", zd.e_2.i_2.a, new zd.f_2[0], null, 8, null);

    private JsonPrimitiveSerializer() {
    }

    @Override
    public zd.f_2 a() {
        return descriptor;
    }

    @Override
    public void d(ae.f_2 encoder, Object value) {
        serialize(encoder, (x_2) value);
    }

    @Override
    public x_2 b(ae.e_2 decoder) {
        Intrinsics.g(decoder, "decoder");
        i_2 element = l_2.d(decoder).j();
        // Any other element type fails with code -1, and the message carries the element's class
        // and text.
        if (!(element instanceof x_2)) {
            throw de.u_2.e(-1, "Unexpected JSON element, expected JsonPrimitive, had " + q0_2.b(element.getClass()), element.toString());
        }
        return (x_2) element;
    }

    public void serialize(ae.f_2 encoder, x_2 value) {
        Intrinsics.g(encoder, "encoder");
        Intrinsics.g(value, "value");
        l_2.c(encoder);
        // A t_2 value is always written as t_2.INSTANCE, whichever instance was passed in.
        if (value instanceof t_2) {
            encoder.s(u_2.a, t_2.INSTANCE);
        } else {
            encoder.s(q_2.a, (p_2) value);
        }
    }
}
