/*
 * Extends Executor with one boolean query, isMainThread, for implementations to answer.
 */
package app.concurrency;

import java.util.concurrent.Executor;

public interface SerialTaskExecutor extends Executor {
    boolean isMainThread();
}
