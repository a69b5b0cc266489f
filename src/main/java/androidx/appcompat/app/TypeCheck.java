package androidx.appcompat.app;

/**
 * Type check on a value the caller looks up and then discards; it has no effect.
 */
public final class TypeCheck {

    private TypeCheck() {
    }

    public static void check(Object value) {
    }
}
