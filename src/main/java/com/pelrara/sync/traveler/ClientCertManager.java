/*
 * Tracks whether a client certificate alias is needed, requested or chosen, keeping one manager
 * per default UUID in a static concurrent map. The public methods retry, resume, cancel,
 * selectAlias and getStateAlias each forward to the current State object. Those states move the
 * manager to a new state, store or clear the alias, and call the ActionHandler. Every move goes
 * through setState, which logs the new status and tells the registered listeners synchronously.
 * The starting state depends on whether the handler already has a stored alias.
 */
package com.pelrara.sync.traveler;

import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.logging.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class ClientCertManager {

    /**
     * Callbacks the states make into storage or UI; getSelectedAlias is read only once, in the
     * constructor, to pick the starting state.
     */
    public interface ActionHandler {
        String getSelectedAlias();
        void onAliasChosen(String alias);
        void onClear();
        void onRequest();
    }

    /**
     * Called with the new Status each time setState runs, on the thread that caused the change.
     */
    public interface StateListener {
        void onStateChanged(Status status);
    }

    public enum Status {
        INIT,
        REQUESTED,
        REQUIRED,
        SELECTED_ALIAS,
        NOT_NEEDED,
        ERROR;

        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    }


    /**
     * Default behavior that subclasses override in part. getAlias returns null, selecting an alias
     * always leads to SELECTED_ALIAS, and cancelling leads to REQUIRED plus a request; resume and
     * retry do nothing. These are inner classes, so each one acts on the manager that created it.
     */
    public abstract class State {
        public State() {}

        public String getAlias() {
            return null;
        }

        public abstract Status getStatus();

        public void onAliasSelected(String alias) {
            // The alias is stored before the state changes, so listeners told of SELECTED_ALIAS
            // already read the new alias from getAlias.
            ClientCertManager.this.setAlias(alias);
            ClientCertManager.this.setState(new SelectedAliasState());
            ClientCertManager.this.getHandler().onAliasChosen(alias);
        }

        public void onCancel() {
            ClientCertManager.this.setState(new RequiredState());
            ClientCertManager.this.getHandler().onRequest();
        }

        public void onResume() {
        }

        public void onRetry() {
        }
    }

    /**
     * Retry moves to NOT_NEEDED without calling the handler. Cancel asks the handler again but
     * stays in ERROR.
     */
    public final class ErrorState extends State {
        public ErrorState() {
            super();
        }

        @Override
        public Status getStatus() {
            return Status.ERROR;
        }

        @Override
        public void onRetry() {
            ClientCertManager.this.setState(new NotNeededState());
        }

        @Override
        public void onCancel() {
            ClientCertManager.this.getHandler().onRequest();
        }
    }

    public final class InitState extends State {
        public InitState() {
            super();
        }

        @Override
        public Status getStatus() {
            return Status.INIT;
        }

        /**
         * Reading the alias is what moves INIT on to REQUESTED; the call itself still returns
         * null.
         */
        @Override
        public String getAlias() {
            ClientCertManager.this.setState(new RequestedState());
            return null;
        }

        @Override
        public void onAliasSelected(String alias) {
            // Here the state changes before the alias is stored, so listeners notified of
            // SELECTED_ALIAS still see the previous alias at that moment.
            ClientCertManager.this.setState(new SelectedAliasState());
            ClientCertManager.this.setAlias(alias);
            ClientCertManager.this.getHandler().onAliasChosen(alias);
        }
    }

    /**
     * Resume clears the handler's selection and the stored alias but stays in NOT_NEEDED. Cancel
     * asks again without changing state.
     */
    public final class NotNeededState extends State {
        public NotNeededState() {
            super();
        }

        @Override
        public Status getStatus() {
            return Status.NOT_NEEDED;
        }

        @Override
        public void onResume() {
            ClientCertManager.this.getHandler().onClear();
            ClientCertManager.this.setAlias(null);
        }

        @Override
        public void onCancel() {
            ClientCertManager.this.getHandler().onRequest();
        }
    }

    /**
     * Retry, resume and a second getAlias all lead to NOT_NEEDED. Example: a new manager with no
     * stored alias starts in INIT. The first getStateAlias returns null and moves to REQUESTED.
     * The second returns null, moves to NOT_NEEDED and calls onRequest.
     */
    public final class RequestedState extends State {
        public RequestedState() {
            super();
        }

        @Override
        public Status getStatus() {
            return Status.REQUESTED;
        }

        @Override
        public void onRetry() {
            ClientCertManager.this.setState(new NotNeededState());
            ClientCertManager.this.getHandler().onRequest();
        }

        @Override
        public void onResume() {
            ClientCertManager.this.setState(new NotNeededState());
            ClientCertManager.this.getHandler().onClear();
            ClientCertManager.this.setAlias(null);
        }

        @Override
        public String getAlias() {
            ClientCertManager.this.setState(new NotNeededState());
            ClientCertManager.this.getHandler().onRequest();
            return null;
        }
    }

    /**
     * Cancel is ignored here, while resume escalates to ERROR and asks the handler again.
     */
    public final class RequiredState extends State {
        public RequiredState() {
            super();
        }

        @Override
        public Status getStatus() {
            return Status.REQUIRED;
        }

        @Override
        public void onRetry() {
            ClientCertManager.this.setState(new NotNeededState());
        }

        @Override
        public void onResume() {
            ClientCertManager.this.setState(new ErrorState());
            ClientCertManager.this.getHandler().onRequest();
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Only this state returns the stored alias from getAlias. Cancelling drops to ERROR and asks
     * the handler again.
     */
    public final class SelectedAliasState extends State {
        public SelectedAliasState() {
            super();
        }

        @Override
        public Status getStatus() {
            return Status.SELECTED_ALIAS;
        }

        @Override
        public String getAlias() {
            return ClientCertManager.this.getAlias();
        }

        @Override
        public void onCancel() {
            ClientCertManager.this.setState(new ErrorState());
            ClientCertManager.this.getHandler().onRequest();
        }
    }

    public static final Companion Companion = new Companion(null);

    public static final ConcurrentHashMap getManagers() {
        return managers;
    }

    public static final int $stable = 8;
    /**
     * Shared by every thread and keyed by the default UUID, so two different default UUIDs get two
     * separate managers.
     */
    private static final ConcurrentHashMap managers = new ConcurrentHashMap();
    private ActionHandler handler;
    private final ArrayList listeners;
    private String alias;
    /**
     * Set by the constructor in every case, so the null checks in the accessors below matter only
     * if that changes.
     */
    private State state;


    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Every manager built this way uses the ClientCertAliasStore companion instance as its
         * handler; a null uuid fails the parameter check.
         */
        private static final ClientCertManager createManager(String uuid) {
            Intrinsics.checkNotNullParameter(uuid, "uuid");
            return new ClientCertManager(ClientCertAliasStore.Companion.getInstance());
        }

        private static final ClientCertManager invokeFactory(Function1 factory, Object key) {
            return (ClientCertManager) factory.invoke(key);
        }

        /**
         * computeIfAbsent builds a manager at most once per default UUID, and concurrent callers
         * receive the same instance. A null UUID makes ConcurrentHashMap throw
         * NullPointerException.
         */
        public final ClientCertManager getInstance() {
            ConcurrentHashMap managers = ClientCertManager.getManagers();
            Object key = LotusApplication.Companion.getInstance().getDefaultUuid();
            final Function1 factory = (s) -> ClientCertManager.Companion.createManager((String) s);

            Object result = managers.computeIfAbsent(key, (k) -> invokeFactory(factory, k));
            Intrinsics.checkNotNullExpressionValue(result, "computeIfAbsent(...)");
            return (ClientCertManager) result;
        }
    }

    public ClientCertManager(ActionHandler actionHandler) {
        Intrinsics.checkNotNullParameter(actionHandler, "actionHandler");
        // The listener list must exist before the first setState, which notifies listeners. No
        // listener can be registered yet, so the first state change notifies nobody.
        this.listeners = new ArrayList();
        this.handler = actionHandler;
        String selectedAlias = this.handler.getSelectedAlias();
        if (selectedAlias != null) {
            this.alias = selectedAlias;
            setState(new SelectedAliasState());
        } else {
            setState(new InitState());
        }
    }

    /**
     * Listeners must not add or remove listeners from inside onStateChanged, because changing the
     * ArrayList during this iteration throws ConcurrentModificationException.
     */
    private final void notifyListeners(Status status) {
        Iterator it = this.listeners.iterator();
        Intrinsics.checkNotNullExpressionValue(it, "iterator(...)");
        while (it.hasNext()) {
            StateListener stateListener = (StateListener) it.next();
            if (status != null) {
                Intrinsics.checkNotNull(stateListener);
                stateListener.onStateChanged(status);
            }
        }
    }

    public final ActionHandler getHandler() {
        return this.handler;
    }

    public final String getAlias() {
        return this.alias;
    }

    public final Status getState() {
        State state = this.state;
        if (state == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
            state = null;
        }
        return state.getStatus();
    }

    public final void retry() {
        State state = this.state;
        if (state == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
            state = null;
        }
        state.onRetry();
    }

    public final void resume() {
        State state = this.state;
        if (state == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
            state = null;
        }
        state.onResume();
    }

    public final void addListener(StateListener stateListener) {
        // Null and duplicate listeners are ignored; duplicates are detected with equals.
        if (!this.listeners.contains(stateListener) && stateListener != null) {
            this.listeners.add(stateListener);
        }
    }

    /**
     * This call can change the state: in INIT it moves to REQUESTED, and in REQUESTED it moves to
     * NOT_NEEDED.
     */
    public final String getStateAlias() {
        State state = this.state;
        if (state == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
            state = null;
        }
        return state.getAlias();
    }

    /**
     * Only the in-memory alias is cleared; the handler is not told, so its stored selection is
     * left as it is.
     */
    public final void reset() {
        this.alias = null;
        setState(new InitState());
    }

    public final void selectAlias(String alias) {
        State state = this.state;
        if (state == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
            state = null;
        }
        state.onAliasSelected(alias);
    }

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Listeners run before the calling state method finishes. For example, in
     * State.onAliasSelected they hear SELECTED_ALIAS before handler.onAliasChosen is called.
     */
    protected final void setState(State newState) {
        Intrinsics.checkNotNullParameter(newState, "newState");
        AppLogger.Companion.logFormat("CBA: setting client cert state to %s", newState.getStatus());
        this.state = newState;
        notifyListeners(newState.getStatus());
    }

    public final void cancel() {
        State state = this.state;
        if (state == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currentState");
            state = null;
        }
        state.onCancel();
    }

    public final void removeListener(StateListener stateListener) {
        this.listeners.remove(stateListener);
    }
}
