/*
 * Holds the single shared GlanceMailState store, built by the GlanceFileState base from a
 * serializer for the state and a factory for its default value.
 */
package app.glance;

import kotlin.jvm.functions.Function0;

public final class GlanceMailConfig extends GlanceFileState<GlanceMailState> {
    public static final GlanceMailConfig INSTANCE = new GlanceMailConfig();

    /**
     * The constructor is private, so INSTANCE is the only instance.
     */
    private GlanceMailConfig() {
        super("gm", GlanceMailState.Companion.serializer(), new Function0() {
            @Override // kotlin.jvm.functions.Function0
            public final Object invoke() {
                return GlanceMailConfig.createDefaultState();
            }
        });
    }

    private static final GlanceMailState createDefaultState() {
        return new GlanceMailState("", "", 0L, null, null, null, null, null, 0L, 508, null);
    }
}
