/*
 * Gathers suppliers and turns them into a set of their results on the first get. Until then
 * addSupplier only records the supplier; afterwards it calls the supplier at once and adds the
 * result to the resolved set. Both states are guarded by the object's lock, and resolvePending
 * swaps the supplier set for the resolved set.
 */
package app.event;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

class LazySet<E> implements Supplier<Set<E>> {
    private volatile Set<E> resolvedSet;
    private volatile Set<Supplier<E>> pendingSuppliers;

    LazySet(Collection<Supplier<E>> initialProviders) {
        this.resolvedSet = null;
        // The set is backed by a ConcurrentHashMap, so a duplicate supplier is stored once and a
        // null one throws NullPointerException.
        this.pendingSuppliers = Collections.newSetFromMap(new ConcurrentHashMap<>());
        this.pendingSuppliers.addAll(initialProviders);
    }

    private synchronized void resolvePending() {

        Set<E> resolved = Collections.newSetFromMap(new ConcurrentHashMap<>());
        Iterator<Supplier<E>> iterator = this.pendingSuppliers.iterator();
        while (iterator.hasNext()) {
            Supplier<E> nextSupplier = iterator.next();
            // Equal results collapse into one element, and a supplier returning null makes this
            // add throw NullPointerException.
            resolved.add(nextSupplier.get());
        }

        this.resolvedSet = resolved;
        this.pendingSuppliers = null;
    }

    synchronized void addSupplier(Supplier<E> supplier) {
        if (this.resolvedSet == null) {
            this.pendingSuppliers.add(supplier);
            return;
        }

        this.resolvedSet.add(supplier.get());
    }

    @Override
    public Set<E> get() {
        if (this.resolvedSet == null) {
            synchronized (this) {
                if (this.resolvedSet == null) {
                    // Assigned by resolvePending once every pending supplier is resolved.
                    this.resolvePending();
                }
            }
        }

        // Callers get a read-only view of the live set, so results added later through addSupplier
        // still show through it.
        return Collections.unmodifiableSet(this.resolvedSet);
    }

    static LazySet fromCollection(Collection<Supplier<?>> providers) {
        // providers must really be a Set; any other Collection makes this cast throw
        // ClassCastException.
        Set providerSet = (Set) providers;
        return new LazySet(providerSet);
    }
}
