package app.glance;

public final class GlanceCalendarStateStore extends GlanceFileState<GlanceCalendarState> {
    public static final GlanceCalendarStateStore INSTANCE = new GlanceCalendarStateStore();

    private GlanceCalendarStateStore() {
        // The default comes from a lambda, so each call builds a fresh state with the clock time
        // of that call.
        super("gc", GlanceCalendarState.Companion.serializer(), () -> createDefaultState());
    }

    // Mask 124 leaves every optional field at its default, so the timestamp is the current time.
    private static final GlanceCalendarState createDefaultState() {
        return new GlanceCalendarState("", "", null, null, null, null, 0L, 124, null);
    }
}
