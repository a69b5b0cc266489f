/*
 * Sends events asynchronously: send hands the work to the executor and returns at once, and the
 * background task resolves the backend, encodes the payload, then saves and records it through the
 * task runner. The caller learns the outcome only through SendCallback, which gets null on success
 * or the failure otherwise.
 */
package transport;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import l7.SendCallback;

import n7.CellSpec;
import n7.DispatchTask;
import n7.Payload;

import o7.Backend;
import o7.BackendRegistry;

import u7.EventStore;

import v7.DataStore;

import w7.TaskRunner;

public class EventDispatcher implements Transport {

    private static final Logger logger = Logger.getLogger(DispatchTask.class.getName());

    private final Executor executor;

    private final BackendRegistry registry;

    private final EventStore store;

    private final DataStore dataStore;

    private final TaskRunner taskRunner;

    public EventDispatcher(
            Executor executor, BackendRegistry registry, EventStore store,
            DataStore dataStore, TaskRunner runner) {
        this.executor = executor;
        this.registry = registry;
        this.store = store;
        this.dataStore = dataStore;
        this.taskRunner = runner;
    }

    @Override
    public void send(final CellSpec cellSpec, final Payload payload, final SendCallback callback) {
        // Runs on the executor's thread, so the callback is invoked there, not on the thread that
        // called send.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Any exception from the lookup, encoding or the task runner is caught, logged and
                // passed to the callback.
                try {
                    // Steps run in a fixed order: lookup, encode, then save and record with a
                    // count of 1 inside the task runner. A payload that fails to encode is never
                    // saved, and success is reported only after taskRunner.run returns.
                    final Backend backend = registry.find(cellSpec.getBackend());
                    // backend was not registered
                    if (backend == null) {
                        // An unregistered backend name is reported to the callback as an
                        // IllegalArgumentException rather than thrown, and nothing is saved.
                        String msg = String.format(
                                "Transport backend '%s' is not registered", cellSpec.getBackend());
                        logger.warning(msg);
                        // notify the caller
                        callback.onComplete(new IllegalArgumentException(msg));
                        return;
                    }

                    // marshall payload
                    final Payload encoded = backend.encode(payload);

                    // persist and record the event through the task runner
                    taskRunner.run(() -> {
                        // persist marshalled event
                        dataStore.save(cellSpec, encoded);
                        // record with store
                        store.record(cellSpec, 1);
                        // all ok
                        return null;
                    });

                    // acknowledge event scheduling
                    callback.onComplete(null);
                } catch (Exception ex) {
                    // event could not be scheduled
                    logger.warning("Error scheduling event " + ex.getMessage());
                    // notify the caller
                    callback.onComplete(ex);
                }
            }
        });
    }
}
