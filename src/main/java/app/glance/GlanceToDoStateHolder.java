/*
 * Keeps the single GlanceToDoState store, giving GlanceFileState the key "gt", the state's
 * serializer and a factory for a blank default.
 */
package app.glance;

public final class GlanceToDoStateHolder extends GlanceFileState<GlanceToDoState> {

    public static final GlanceToDoStateHolder instance = new GlanceToDoStateHolder();

    private GlanceToDoStateHolder() {
        super("gt", GlanceToDoState.Companion.serializer(), () -> createDefaultState());
    }

    private static final GlanceToDoState createDefaultState() {
        // Mask 508 defaults everything except the empty uuid and email, so the 0L timestamp is
        // replaced by the current time.
        return new GlanceToDoState("", "", null, null, null, null, null, null, 0L, 508, null);
    }
}
