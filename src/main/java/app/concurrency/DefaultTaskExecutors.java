/*
 * Implements TaskExecutors with two fixed executors: one runs work on the Android main thread
 * through a Handler, and the other is a SerialExecutor created once around the executor given to
 * the constructor.
 */
package app.concurrency;

import android.os.Handler;
import android.os.Looper;

import executor.SerialExecutor;

import java.util.concurrent.Executor;

public class DefaultTaskExecutors implements TaskExecutors {
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // post queues the command, so it runs later even when execute is called from the main
            // thread itself.
            mainHandler.post(command);
        }
    };
    private final SerialExecutor backgroundExecutor;

    public DefaultTaskExecutors(Executor executor) {
        this.backgroundExecutor = new SerialExecutor(executor);
    }

    @Override
    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @Override
    public SerialExecutor getBackgroundExecutor() {
        return backgroundExecutor;
    }
}
