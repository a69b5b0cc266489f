/*
 * Injection factory that produces AppPreferences by fetching a Handler from its provider and
 * passing it to ConfigModule.provide.
 */
package transport;

import static p7.Preconditions.checkNotNull;

import fc.Provider;

import p7.Factory;

import u7.AppPreferences;

import x7.Handler;

public final class ConfigFactory implements Factory<AppPreferences> {
    private final Provider<Handler> provider;

    public ConfigFactory(Provider<Handler> provider) {
        this.provider = provider;
    }

    public static AppPreferences provideConfig(Handler handler) {
        // The result passes through checkNotNull, whose message states that this method may not
        // return null.
        return checkNotNull(ConfigModule.provide(handler), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ConfigFactory create(Provider<Handler> provider) {
        return new ConfigFactory(provider);
    }

    @Override
    public AppPreferences get() {
        return provideConfig(provider.get());
    }
}
