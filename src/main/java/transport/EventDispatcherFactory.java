/*
 * Injection factory for EventDispatcher that holds a provider for each of the five constructor
 * dependencies and, on every get, pulls one value from each to build a new dispatcher.
 */
package transport;

import fc.Provider;

import java.util.concurrent.Executor;

import o7.BackendRegistry;

import p7.Factory;

import u7.EventStore;

import v7.DataStore;

import w7.TaskRunner;

public final class EventDispatcherFactory implements Factory<EventDispatcher> {

    private final Provider<Executor> executorProvider;

    private final Provider<BackendRegistry> registryProvider;

    private final Provider<EventStore> storeProvider;

    private final Provider<DataStore> dataStoreProvider;

    private final Provider<TaskRunner> taskRunnerProvider;

    /**
     * Only stores the providers; no dependency is resolved until get.
     */
    public EventDispatcherFactory(
            Provider<Executor> executorProvider, Provider<BackendRegistry> registryProvider,
            Provider<EventStore> storeProvider, Provider<DataStore> dataStoreProvider,
            Provider<TaskRunner> taskRunnerProvider) {
        this.executorProvider = executorProvider;
        this.registryProvider = registryProvider;
        this.storeProvider = storeProvider;
        this.dataStoreProvider = dataStoreProvider;
        this.taskRunnerProvider = taskRunnerProvider;
    }

    /**
     * Static creation entry point, equivalent to calling the constructor.
     */
    public static EventDispatcherFactory create(
            Provider<Executor> executorProvider, Provider<BackendRegistry> registryProvider,
            Provider<EventStore> storeProvider, Provider<DataStore> dataStoreProvider,
            Provider<TaskRunner> taskRunnerProvider) {
        return new EventDispatcherFactory(executorProvider, registryProvider, storeProvider, dataStoreProvider, taskRunnerProvider);
    }

    /**
     * Builds a dispatcher from ready dependencies, passing them in the constructor's order.
     */
    public static EventDispatcher newDispatcher(Executor executor, BackendRegistry registry, EventStore store, DataStore dataStore, TaskRunner taskRunner) {
        return new EventDispatcher(executor, registry, store, dataStore, taskRunner);
    }

    @Override
    public EventDispatcher get() {
        // Each call fetches values from all five providers, so whether dispatchers share
        // dependencies depends on those providers.
        return newDispatcher(executorProvider.get(), registryProvider.get(), storeProvider.get(), dataStoreProvider.get(), taskRunnerProvider.get());
    }

}
