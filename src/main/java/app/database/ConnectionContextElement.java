/*
 * Wraps an ImportedEventLoader as a coroutine context element so it can be carried in a
 * CoroutineContext and looked up again by one shared key. The context operations minusKey, plus,
 * get and fold all delegate to the standard Element default implementations, which match elements
 * through the key returned by getKey.
 */
package app.database;

import kc.CoroutineContext;

import uc.Function2;

import vc.DefaultConstructorMarker;
import vc.Intrinsics;

final class ConnectionContextElement implements CoroutineContext.Element {
    /**
     * One key object shared by every element of this class; because getKey returns this same
     * instance, a lookup with KEY finds the element.
     */
    public static final ConnectionContextElement.ConnectionElementKey KEY = new ConnectionContextElement.ConnectionElementKey((DefaultConstructorMarker)null);
    private final ImportedEventLoader connection;

    public ConnectionContextElement(ImportedEventLoader connectionWrapper) {
        Intrinsics.checkNotNullParameter(connectionWrapper, "connectionWrapper");
        this.connection = connectionWrapper;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    public final ImportedEventLoader getConnection() {
        return this.connection;
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public CoroutineContext.Key getKey() {
        return KEY;
    }

    public static final class ConnectionElementKey implements CoroutineContext.Key<ConnectionContextElement> {
        private ConnectionElementKey() {
        }

        /**
         * Ignores its marker argument and calls the private constructor, which is how the KEY
         * initializer creates the instance.
         */
        public ConnectionElementKey(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
