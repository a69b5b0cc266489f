/*
 * Injection factory producing an EventStore: get fetches a Context, DataStore, AppPreferences and
 * Handler from their providers and hands them to StoreModule.provide.
 */
package transport;

import static p7.Preconditions.checkNotNull;

import android.content.Context;

import fc.Provider;

import p7.Factory;

import u7.AppPreferences;
import u7.EventStore;

import v7.DataStore;

import x7.Handler;

public final class StoreFactory implements Factory<EventStore> {
    private final Provider<Context> contextProvider;
    private final Provider<DataStore> storageProvider;
    private final Provider<AppPreferences> optionsProvider;
    private final Provider<Handler> handlerProvider;

    /**
     * Providers are only stored here; none is called until get.
     */
    public StoreFactory(Provider<Context> contextProvider, Provider<DataStore> storageProvider, Provider<AppPreferences> optionsProvider, Provider<Handler> handlerProvider) {
        this.contextProvider = contextProvider;
        this.storageProvider = storageProvider;
        this.optionsProvider = optionsProvider;
        this.handlerProvider = handlerProvider;
    }

    public static StoreFactory create(Provider<Context> contextProvider, Provider<DataStore> storageProvider, Provider<AppPreferences> optionsProvider, Provider<Handler> handlerProvider) {
        return new StoreFactory(contextProvider, storageProvider, optionsProvider, handlerProvider);
    }

    public static EventStore provideStore(Context context, DataStore dataStore, AppPreferences options, Handler handler) {
        // The result passes through checkNotNull, whose message states that this method may not
        // return null.
        return checkNotNull(StoreModule.provide(context, dataStore, options, handler), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public EventStore get() {
        // Providers are queried in parameter order on every call; whether the same store comes
        // back depends on StoreModule.provide.
        return provideStore(contextProvider.get(), storageProvider.get(), optionsProvider.get(), handlerProvider.get());
    }

}
