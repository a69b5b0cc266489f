/*
 * Pairs a main-thread Executor with a SerialTaskExecutor; executeOnBackground forwards each
 * Runnable to the latter on every call.
 */
package app.concurrency;

import java.util.concurrent.Executor;

public interface TaskExecutors {
    Executor getMainThreadExecutor();
    SerialTaskExecutor getBackgroundExecutor();

    default void executeOnBackground(Runnable command) {
        this.getBackgroundExecutor().execute(command);
    }

}
