/*
 * Eagerly created singleton whose createService returns a new IntegrationSession for the given
 * Context on every call.
 */
package integration;

import android.content.Context;

public class SametimeServiceFactory {

    private static SametimeServiceFactory instance = new SametimeServiceFactory();

    private SametimeServiceFactory() {
    };

    public static SametimeServiceFactory getInstance() {
        return instance;
    }

    public SametimeService createService(Context context) {
        return new IntegrationSession(context);
    }
}
