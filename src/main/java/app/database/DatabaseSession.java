/*
 * Closeable session whose runInTransaction takes a flag, a two-argument block and a coroutine
 * continuation.
 */
package app.database;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface DatabaseSession extends AutoCloseable {
    Object runInTransaction(boolean flag, Function2 block, Continuation<? super Object> continuation);
    @Override
    void close();
}
