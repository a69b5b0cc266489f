/*
 * Base for controllers that follow one condition for a set of work specs. replaceWorkSpecs keeps
 * the specs for which the subclass's hasConstraint is true, records their ids, and then calls
 * tracker.c(this) if any remain or tracker.f(this) if none do. a(value) stores the latest value.
 * Any change of value, spec set or listener reports the matching specs to the listener as met or
 * not met through the subclass's isConstraintMet.
 */
package work.constraints;

import d7.ConstraintTracker;

import e7.WorkSpec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import vc.Intrinsics;

public abstract class ConstraintController implements b7.a_2 {

    private final ConstraintTracker tracker;
    /**
     * Holds field a of each matching spec, rebuilt together with matchingWorkSpecs in the same
     * order.
     */
    private final List matchingIds;
    private final List matchingWorkSpecs;
    private ConstraintListener listener;
    /**
     * Null until a(...) is first called; updateListener treats null as met, but isTracking treats
     * it as not tracking.
     */
    private Object currentValue;

    public ConstraintController(ConstraintTracker tracker) {
        Intrinsics.checkNotNullParameter(tracker, "tracker");
        this.tracker = tracker;
        this.matchingWorkSpecs = new ArrayList();
        this.matchingIds = new ArrayList();
    }

    private final void updateListener(ConstraintListener listener, Object value) {
        // Nothing is reported when no spec matched or no listener is set.
        if (!this.matchingWorkSpecs.isEmpty() && listener != null) {
            // Example: a Boolean controller that receives true finds it not met and calls
            // onConstraintsNotMet; false or a still-null value calls onConstraintsMet.
            if (value != null && !this.isConstraintMet(value)) {
                listener.onConstraintsNotMet(this.matchingWorkSpecs);
            } else {
                listener.onConstraintsMet(this.matchingWorkSpecs);
            }
        }
    }

    public final boolean isTracking(String workSpecId) {
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        Object v = this.currentValue;
        // True only after a value has arrived, the value satisfies the constraint, and the id
        // belongs to a matching spec.
        return v != null && this.isConstraintMet(v) && this.matchingIds.contains(workSpecId);
    }

    public final void replaceWorkSpecs(Iterable workSpecs) {
        Intrinsics.checkNotNullParameter(workSpecs, "workSpecs");
        // Both lists are cleared first, so a spec that no longer qualifies drops out rather than
        // lingering from an earlier call.
        this.matchingWorkSpecs.clear();
        this.matchingIds.clear();
        Collection destination = this.matchingWorkSpecs;
        for (Object element : workSpecs) {
            WorkSpec it = (WorkSpec) element;
            if (this.hasConstraint(it)) {
                destination.add(element);
            }
        }

        for (Object item : this.matchingWorkSpecs) {
            WorkSpec it = (WorkSpec) item;
            this.matchingIds.add(it.a);
        }

        if (this.matchingWorkSpecs.isEmpty()) {
            this.tracker.f(this);
        } else {
            this.tracker.c(this);
        }

        // Reports the new spec set right away against the last known value.
        this.updateListener(this.listener, this.currentValue);
    }

    public final void reset() {
        if (!this.matchingWorkSpecs.isEmpty()) {
            this.matchingWorkSpecs.clear();
            this.tracker.f(this);
        }
    }

    public final void setListener(ConstraintListener listener) {
        // Compared by identity, so setting the same listener again sends nothing, while a new
        // listener is told the current state at once.
        if (this.listener != listener) {
            this.listener = listener;
            this.updateListener(listener, this.currentValue);
        }
    }

    public abstract boolean hasConstraint(WorkSpec p0);

    @Override
    public void a(Object value) {
        this.currentValue = value;
        this.updateListener(this.listener, value);
    }

    public abstract boolean isConstraintMet(Object p0);

    /**
     * Both callbacks receive the controller's own matchingWorkSpecs list, not a copy.
     */
    public interface ConstraintListener {
        void onConstraintsNotMet(List p0);
        void onConstraintsMet(List p0);
    }
}
