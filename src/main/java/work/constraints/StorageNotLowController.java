/*
 * Applies to work specs whose j.i() is true. The tracked Boolean is negated, so false means met
 * and true means not met.
 */
package work.constraints;

import d7.ConstraintTracker;

import e7.WorkSpec;

import vc.Intrinsics;

public final class StorageNotLowController extends ConstraintController {
    public StorageNotLowController(ConstraintTracker tracker) {
        super(tracker);
        Intrinsics.checkNotNullParameter(tracker, "tracker");
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        Intrinsics.checkNotNullParameter(workSpec, "workSpec");
        return workSpec.j.i();
    }

    @Override
    public boolean isConstraintMet(Object value) {
        return negate((Boolean) value);
    }

    public boolean negate(boolean value) {
        return !value;
    }
}
