/*
 * Computes a value once, on the first get, using double-checked locking: the volatile read skips
 * the lock once the value is set, and the second read inside the lock stops two threads from both
 * running the initializer.
 */
package app.event;

import java.util.function.Supplier;

public class Lazy<T> implements Supplier<T> {
    /**
     * A private sentinel, so a null result from the initializer still counts as computed and is
     * not recomputed.
     */
    private static final Object UNINITIALIZED = new Object();
    private volatile Object value;
    private volatile Supplier<T> initializer;

    public Lazy(Supplier<T> initializer) {
        this.value = UNINITIALIZED;
        this.initializer = initializer;
    }

    @Override
    public T get() {
        Object value = this.value;
        if (value == UNINITIALIZED) {
            synchronized (this) {
                value = this.value;
                if (value == UNINITIALIZED) {
                    value = this.initializer.get();
                    this.value = value;
                    // Dropping the initializer lets anything it references be garbage-collected.
                    this.initializer = null;
                }
            }
        }

        return (T) value;
    }
}
