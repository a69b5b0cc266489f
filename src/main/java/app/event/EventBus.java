/*
 * Routes events to handlers registered per event class, each handler paired with the executor it
 * runs on. Until dispatchPending runs, post only appends events to a queue. dispatchPending takes
 * that queue once, sets the field to null and posts each held event again, so those events and
 * every later one are dispatched straight away. Dispatch gets the subscriber entries for an event
 * and hands each one to its executor in a DispatchTask. Registration and the queue swap both
 * happen under the bus's own lock.
 */
package app.event;

import app.events.Event;
import app.events.EventHandler;
import app.events.EventPoster;
import app.events.EventRegistry;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus implements EventPoster, EventRegistry {
    /**
     * Keyed by event class, with an inner map from handler to executor, so registering the same
     * handler again for a class replaces its executor instead of adding a second entry.
     */
    private final Map<Class<?>, Map<EventHandler<?>, Executor>> subscribers = new HashMap<>();
    /**
     * Non-null until dispatchPending runs; while it is non-null, post only queues.
     */
    private Queue<Event> pendingEvents = new ArrayDeque<>();
    /**
     * Executor given to handlers registered through subscribe.
     */
    private final Executor executor;

    EventBus(Executor executor) {
        this.executor = executor;
    }

    private synchronized Set<Map.Entry<EventHandler<?>, Executor>> findSubscribers(Event event) {
        throw null;
    }

    /**
     * The raw cast lets any Event reach the handler, whatever type parameter the handler declares.
     */
    public static void invokeSubscriber(Map.Entry<EventHandler<?>, Executor> subscriberEntry, Event event) {
        ((EventHandler) subscriberEntry.getKey()).handle(event);
    }

    @Override
    public void subscribe(Class<?> cls, EventHandler<?> eventHandler) {
        this.subscribeOn(cls, this.executor, eventHandler);
    }

    @Override
    public synchronized void subscribeOn(Class<?> cls, Executor executor, EventHandler<?> eventHandler) {
        Preconditions.checkNotNull(cls);
        Preconditions.checkNotNull(eventHandler);
        Preconditions.checkNotNull(executor);

        // The inner map is created on the first registration for a class.
        if (!this.subscribers.containsKey(cls))
            this.subscribers.put(cls, new ConcurrentHashMap<>());

        this.subscribers.get(cls).put(eventHandler, executor);
    }

    void dispatchPending() {
        Collection<Event> pending;

        // Take the queued events once; later posts are dispatched directly
        synchronized (this) {
            pending = this.pendingEvents;

            if (pending != null) {
                this.pendingEvents = null;
            } else {
                pending = null;
            }
        }

        // A null queue means the held events were already taken, so a second call does nothing.
        if (pending != null) {
            Iterator<Event> pendingIterator = pending.iterator();

            while (pendingIterator.hasNext()) {
                Event event = pendingIterator.next();
                androidx.appcompat.app.s_2.a(event);
                // pendingEvents is now null, so post dispatches each event instead of queueing it
                // again, in the queue's first-in, first-out order.
                post(event);
            }
        }
    }

    public void post(Event event) {
        Preconditions.checkNotNull(event);

        synchronized (this) {
            Queue<Event> pendingEvents = this.pendingEvents;

            if (pendingEvents != null) {
                pendingEvents.add(event);
                return;
            }
        }

        Iterator<Map.Entry<EventHandler<?>, Executor>> subscriberIterator = findSubscribers(event).iterator();

        while (subscriberIterator.hasNext()) {
            Map.Entry<EventHandler<?>, Executor> subscriberEntry = subscriberIterator.next();
            Executor executor = subscriberEntry.getValue();
            // The bus does not wait for the handler; when and on which thread it runs is up to
            // that entry's executor.
            executor.execute(new DispatchTask(subscriberEntry, event));
        }
    }
}
